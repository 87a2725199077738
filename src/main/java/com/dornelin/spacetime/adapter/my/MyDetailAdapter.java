/*
 * Shows one kind of user content, chosen by the type string (OPUS, ARTICLE or VXIU), in editable
 * detail rows, with one item_empty placeholder when the list is null or empty. MyDetailHolder
 * receives this adapter so it can read the type and position and call openMedia. addItems appends
 * and may change the type; setItems replaces the rows but keeps the type.
 */
package com.dornelin.spacetime.adapter.my;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.MediaActivity;
import com.dornelin.spacetime.adapter.BaseAdapter;
import com.dornelin.spacetime.bean.User;
import com.dornelin.spacetime.fragment.BaseFragment;
import com.dornelin.spacetime.holder.BaseHolder;
import com.dornelin.spacetime.holder.my.MyDetailHolder;
import com.dornelin.spacetime.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Function:我的详情配适器
 */
public class MyDetailAdapter extends BaseAdapter {

    private String type;
    /**
     * Only stored and exposed through getPosition; it is separate from the position arguments of
     * openMedia and getItemViewType.
     */
    private int position;
    private ArrayList<String> typeList;
    private ArrayList<String> idList;
    private BaseFragment fragment;

    public MyDetailAdapter(BaseFragment fragment, Context context, List items, String type, int position) {
        super(context, items);
        this.type = type;
        this.position = position;
        this.fragment = fragment;
    }

    /**
     * These checks call equals on the type, so the type must be non-null whenever they run.
     */
    private boolean isArticle() {
        return getType().equals("ARTICLE");
    }

    private boolean isOpus() {
        return getType().equals("OPUS");
    }
    private boolean isVxiu() {
        return getType().equals("VXIU");
    }

    @Override
    protected int getLayoutId(int viewType) {
        // Picks the layout from isNoData rather than from viewType; this gives the same answer,
        // because getItemViewType uses the same test.
        return isNoData() ? R.layout.item_empty :R.layout.item_my_detail_editable;
    }

    public int getPosition() {
        return position;
    }

    public String getType() {
        return type;
    }

    public void clear() {
        if (items != null) {
            items.clear();
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return isNoData() ? 1 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // 22 marks the placeholder and 11 marks a real row.
        return isNoData() ? 22 : 11;
    }

    @Override
    protected BaseHolder createHolder(View view, Context context, int position) {
        return new MyDetailHolder(view, context, position, this);
    }

    /**
     * Here a null list also counts as no data, so getItemCount never reads a null list: a null or
     * empty list gives 1 placeholder row.
     */
    @Override
    public boolean isNoData() {
        return items == null || items.size() == 0;
    }

    /**
     * Appends to the current list, or keeps the given one by reference when none exists, then
     * records the type and position. The type applies to all rows, so callers pass items of the
     * same kind as those already held.
     */
    public void addItems(List items, String type, int position) {
        if (this.items != null) {
            this.items.addAll(items);
        } else {
            this.items = items;
        }
        this.type = type;
        this.position = position;
        notifyDataSetChanged();
    }

    /**
     * Replaces the contents in place when a list exists, so the argument must be non-null then;
     * the type is left as it was.
     */
    public void setItems(List items, int position) {
        if (this.items != null) {
            this.items.clear();
            this.items.addAll(items);
        } else {
            this.items = items;
        }
        this.position = position;
        notifyDataSetChanged();
    }

    public void openMedia(int position, String tag) {
        if (idList == null) idList = new ArrayList<>();
        if (typeList == null) typeList = new ArrayList<>();
        idList.clear();
        typeList.clear();

        for (int i = 0; i < items.size(); i++) {
            // The id comes from getOpusId, getArticleId or getVxiuId; any type other than OPUS or
            // ARTICLE is read as a VxiuVoList.
            String commonId = isOpus() ? ((User.OpusVoList) items.get(i)).getOpusId() :
                    (isArticle() ? ((User.ArticleVoList) items.get(i)).getArticleId() : ((User.VxiuVoList) items.get(i)).getVxiuId());
            // The kind is MV only for an OPUS item whose non-empty icon equals MV. Other OPUS
            // items get HQ, ARTICLE gives ARTICLE and VXIU gives VXIU; for example, OPUS with an
            // empty icon gives HQ.
            String s = isOpus() && !CommonUtils.isEmpty(((User.OpusVoList) items.get(i)).getOpusIcon()) && ((User.OpusVoList) items.get(i)).getOpusIcon().equals("MV") ? "MV" :
                    (isArticle() ? "ARTICLE" : (isVxiu() ? "VXIU" : "HQ"));
            idList.add(commonId);
            typeList.add(s);
        }

        Intent intent = new Intent(context, MediaActivity.class);
        intent.putStringArrayListExtra("idList", idList);
        intent.putStringArrayListExtra("typeList", typeList);
        intent.putExtra("position", position);
        intent.putExtra("TAG", tag);
        context.startActivity(intent);
    }
}
