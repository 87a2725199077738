/*
 * Shows the comments of one dynamic in a single layout with no empty-state row. The long-click
 * listener given to setChildLongClickListener is handed to each DynamicDiscussHolder as it is
 * created, and setData and addCommentAtTop replace or extend items before redrawing all rows.
 */
package com.dornelin.spacetime.adapter.discover;

import android.content.Context;
import android.view.View;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.adapter.BaseAdapter;
import com.dornelin.spacetime.bean.Dynamic;
import com.dornelin.spacetime.holder.BaseHolder;
import com.dornelin.spacetime.holder.discover.DynamicDiscussHolder;
import com.dornelin.spacetime.internet.DataListener;

import java.util.ArrayList;
import java.util.List;

public class DynamicDiscussAdapter extends BaseAdapter<Dynamic.DynamicVosBean.CommentVoListBean> {

    DataListener<Object> listener;
    public DynamicDiscussAdapter(Context context, List itemList) {
        super(context, itemList);
    }

    @Override
    protected BaseHolder createHolder(View root, Context context, int position) {
        // The listener is read only here, so it must be set before rows are created; holders made
        // earlier keep whatever value they got.
        DynamicDiscussHolder holder = new DynamicDiscussHolder(root, context, position);
        holder.setChildLongClick(listener);
        return holder;
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.item_dynamic_discuss;
    }

    public List<Dynamic.DynamicVosBean.CommentVoListBean> getData() {
        return items;
    }

    public void setChildLongClickListener(DataListener<Object> listener) {
        this.listener = listener;
    }

    public void setData(List<Dynamic.DynamicVosBean.CommentVoListBean> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Inserts at index 0 so the newest comment shows first, creating the list when items is null.
     */
    public void addCommentAtTop(Dynamic.DynamicVosBean.CommentVoListBean data) {
        if(items == null) {
            items = new ArrayList<>();
        }
        items.add(0, data);
        notifyDataSetChanged();
    }
}
