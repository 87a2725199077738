/*
 * Shows a work's comments in item_opus_discuss rows through OpusDiscussHolder, with no placeholder
 * row, so an empty list shows nothing. It removes, restatuses, appends, prepends and replaces
 * comments, rebinding every row after each change.
 */
package com.dornelin.spacetime.adapter;

import android.content.Context;
import android.view.View;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.bean.NewDiscuss;
import com.dornelin.spacetime.holder.BaseHolder;
import com.dornelin.spacetime.holder.OpusDiscussHolder;

import java.util.ArrayList;
import java.util.List;

public class OpusDiscussAdapter extends BaseAdapter<NewDiscuss.CommentVoList> {

    public OpusDiscussAdapter(Context context, List items) {
        super(context, items);
    }

    @Override
    protected int getLayoutId(int viewType) {
		return R.layout.item_opus_discuss;
    }

    @Override
    protected BaseHolder createHolder(View itemView, Context context, int viewType) {
        return new OpusDiscussHolder(itemView, context, viewType);
    }

    /**
     * 删除指定的评论记录
     *
     * @param position 删除的数据下标
     */
    public void removeComment(int position) {
        if (items == null || items.size() <= 0) return;
        items.remove(position);
        // notifyItemRemoved is followed by a full rebind, so rows after the removed one get their
        // new positions in initData.
        notifyItemRemoved(position);
        notifyDataSetChanged();
    }

    public void approveComment(int position) {
        if (this.items == null) return;
        // Only the status field of the comment at position changes, in place; position must be in
        // range.
        this.items.get(position)
                .setStatus("A");
        notifyDataSetChanged();
    }

    public void appendComments(List<NewDiscuss.CommentVoList> comment) {
    	// With no list yet the new comments are dropped.
    	if(this.items != null){
	    	this.items.addAll(comment);
	        notifyDataSetChanged();
    	}
    }

    public void addComment(NewDiscuss.CommentVoList comment) {
    	if(this.items != null){
	    	// New comments go to the front; a null list becomes a new list holding just this one.
	    	this.items.add(0, comment);
	        notifyDataSetChanged();
    	}else{
			this.items = new ArrayList<>();
			this.items.add(comment);
			notifyDataSetChanged();
    	}
    }

    public List<NewDiscuss.CommentVoList> getComments() {
        return items;
    }

    public void setComments(List<NewDiscuss.CommentVoList> comments) {
        // Keeps the caller's list itself rather than copying it; null is allowed and gives zero
        // rows.
        this.items = comments;
        notifyDataSetChanged();
    }
}
