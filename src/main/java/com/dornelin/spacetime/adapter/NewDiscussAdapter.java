/*
 * Shows comments and their replies, one item_new_discuss row per comment, or a single item_no_data
 * row when the list is null or empty. The add, remove and replace methods change the list in
 * place, or a reply list inside it, and then rebind every row; a full rebind also covers the
 * switch between the placeholder row and real rows. The short names at the end forward to these
 * methods.
 */
package com.dornelin.spacetime.adapter;

import android.content.Context;
import android.view.View;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.bean.NewDiscuss;
import com.dornelin.spacetime.holder.BaseHolder;
import com.dornelin.spacetime.holder.NewDiscussHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论列表，为空时显示一个空布局
 */
public class NewDiscussAdapter extends BaseAdapter<NewDiscuss.CommentVoList> {

    public NewDiscussAdapter(Context context, List items) {
        super(context, items);
    }

    @Override
    protected int getLayoutId(int viewType) {
        return viewType == 0 ? R.layout.item_no_data : R.layout.item_new_discuss;
    }

    @Override
    protected BaseHolder createHolder(View itemView, Context context, int viewType) {
        return new NewDiscussHolder(itemView, context, viewType);
    }

    /**
     * @return 返回列表
     */
    public List<NewDiscuss.CommentVoList> getComments() {
        // Returns the live list, not a copy; changes made through it show only after a notify.
        return items;
    }

    @Override
    public int getItemCount() {
        // For example, 0 comments give 1 placeholder row, and 4 comments give 4 rows.
        return isNoData() ? 1 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every position gets type 0 while the list is empty, which with the count of 1 means only
        // the placeholder row.
        return isNoData() ? 0 : 1;
    }

    /**
     * 加载更多数据
     *
     * @param items 更多数据
     */
    public void appendComments(List<NewDiscuss.CommentVoList> items) {
        // items must not be null here; new comments go at the end.
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * 删除评论
     *
     * @param position 评论位置
     */
    public void removeComment(int position) {
        // A null list skips the removal but still rebinds; position must be within the list.
        if (items != null)
            items.remove(position);
        notifyDataSetChanged();
    }

    /**
     * 添加评论
     *
     * @param item 评论
     */
    public void addComment(NewDiscuss.CommentVoList item) {
        // A new comment goes at index 0 so the newest shows first; a null list is replaced by a
        // new one holding just this comment.
        if (this.items == null) {
            this.items = new ArrayList<>();
            this.items.add(item);
        } else this.items.add(0, item);
        notifyDataSetChanged();
    }

    /**
     * 替换评论列表的数据
     *
     * @param comment 新的评论数据
     */
    public void setComments(List<NewDiscuss.CommentVoList> comment) {
        // With no list yet this does nothing, not even a rebind; otherwise the new comments are
        // copied into the existing list, so the list object held elsewhere stays the same.
        if (this.items != null) {
            this.items.clear();
            this.items.addAll(comment);
            notifyDataSetChanged();
        }
    }

    /**
     * 添加回复
     *
     * @param replyVosBean 回复
     * @param commentIndex 评论位置
     */
    public void addReply(NewDiscuss.CommentVoList.ReplyVosBean replyVosBean, int commentIndex) {
        // The reply goes first in the reply list of the comment at commentIndex; both the comment
        // list and that reply list must exist.
        this.items.get(commentIndex).getReplyVos()
                .add(0, replyVosBean);
        notifyDataSetChanged();
    }

    /**
     * 删除其中的一条回复
     *
     * @param commentIndex 评论位置
     * @param replyIndex   回复位置
     */
    public void removeReply(int commentIndex, int replyIndex) {
        // Only the comment list is null-checked; that comment's reply list must exist and
        // replyIndex must be in range.
        if (items != null)
            items.get(commentIndex)
                    .getReplyVos()
                    .remove(replyIndex);
        notifyDataSetChanged();
    }

    // ---- names the players call (one delegating line each)
    public void setData(List<NewDiscuss.CommentVoList> comments) { setComments(comments); }

    public void addData(List<NewDiscuss.CommentVoList> comments) { appendComments(comments); }

    public void removeItem(int position) { removeComment(position); }
}
