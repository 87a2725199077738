/*
 * Lists nearby friend groups, one NeabyGroupHolder per entry in the item_neaby_group layout, with
 * no empty-state row.
 */
package com.dornelin.spacetime.adapter.discover;

import android.content.Context;
import android.view.View;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.adapter.BaseAdapter;
import com.dornelin.spacetime.bean.NeabyGroup;
import com.dornelin.spacetime.holder.BaseHolder;
import com.dornelin.spacetime.holder.discover.NeabyGroupHolder;

import java.util.List;

public class NeabyGroupAdapter extends BaseAdapter<NeabyGroup.FriendGroupVoList> {
    public NeabyGroupAdapter(Context context, List<NeabyGroup.FriendGroupVoList> itemList) {
        super(context, itemList);
    }

    @Override
    protected BaseHolder createHolder(View root, Context context, int position) {
        return new NeabyGroupHolder(root, context, position);
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.item_neaby_group;
    }

    /**
     * Appends a page of groups after the current ones and rebinds all rows; items must already be
     * a list, since addAll is called on it directly.
     */
    public void addGroups(List<NeabyGroup.FriendGroupVoList> items) {
        this.items.addAll(items);
        notifyDataSetChanged();
    }

}
