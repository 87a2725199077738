package com.dornelin.spacetime.bean;

import android.text.SpannableStringBuilder;
import android.view.View;

/**
 * One block of a blog in the rich editor (CreateBlogActivity / EditBlogActivity): type 0 text, other types a
 * picture; item is the block's view (the EditText of a text block), content its text or picture path.
 */
public class NewBlogItem {

    private int type;
    private String content;
    private String cover;
    private View item;
    private boolean idEdit;
    private SpannableStringBuilder spannableStringBuilder;
    private int start;
    private int end;
    private int size;
    private String color;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public View getItem() {
        return item;
    }

    public void setItem(View item) {
        this.item = item;
    }

    public boolean getIdEdit() {
        return idEdit;
    }

    public void setIdEdit(boolean idEdit) {
        this.idEdit = idEdit;
    }

    public SpannableStringBuilder getSpannableStringBuilder() {
        return spannableStringBuilder;
    }

    public void setSpannableStringBuilder(SpannableStringBuilder spannableStringBuilder) {
        this.spannableStringBuilder = spannableStringBuilder;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setColor(String color) {
        this.color = color;
    }
}
