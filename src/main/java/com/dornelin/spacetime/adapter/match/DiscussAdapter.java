/*
 * Adapter for discussion entries with two row kinds, chosen from each entry's type string. View
 * type 1 (discuss_commend_item) is used for a non-empty type other than "0" or "null", and view
 * type 0 (discuss_item) otherwise. replaceAll and appendAll change items, then redraw the list.
 */
package com.dornelin.spacetime.adapter.match;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.adapter.BaseAdapter;
import com.dornelin.spacetime.bean.Discuss;
import com.dornelin.spacetime.holder.BaseHolder;
import com.dornelin.spacetime.holder.match.DiscussHolder;

import java.util.List;

/**
 * 赛事讨论区
 */
public class DiscussAdapter extends BaseAdapter<Discuss.DiscussListData> {

    public DiscussAdapter(Context context, List<Discuss.DiscussListData> items) {
        super(context, items);
    }

    @Override
    protected BaseHolder createHolder(View itemView, Context context, int position) {
        return new DiscussHolder(itemView, context, position);
    }

    public void replaceAll(List<Discuss.DiscussListData> datas) {
        items.clear();
        items.addAll(datas);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        String type = items.get(position).getType();
        // For example, type "2" gives 1, while "0", "null" or "" give 0.
        return !(type.equals("0") || type.equals("null")) && !TextUtils.isEmpty(type)
                ? 1 : 0;
    }

    public void appendAll(List<Discuss.DiscussListData> datas) {
        items.addAll(datas);
        notifyDataSetChanged();
    }

    public void removeItem(Discuss.DiscussListData listData) {
        // Unlike replaceAll and appendAll, this does not call notifyDataSetChanged, so the list is
        // redrawn only when something else notifies it.
        items.remove(listData);
    }

    @Override
    protected int getLayoutId(int resourceId) {
        return resourceId == 0 ? R.layout.discuss_item : R.layout.discuss_commend_item;
    }
}
