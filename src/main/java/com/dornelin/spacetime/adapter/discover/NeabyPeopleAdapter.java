/*
 * Lists nearby users as BlackList user entries, each bound by a NeabyPeopleHolder in the
 * item_neaby_people layout, with no empty-state row.
 */
package com.dornelin.spacetime.adapter.discover;

import android.content.Context;
import android.view.View;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.adapter.BaseAdapter;
import com.dornelin.spacetime.bean.BlackList;
import com.dornelin.spacetime.holder.BaseHolder;
import com.dornelin.spacetime.holder.discover.NeabyPeopleHolder;

import java.util.List;

public class NeabyPeopleAdapter extends BaseAdapter<BlackList.UserInfoVoListData> {


    public NeabyPeopleAdapter(Context context, List<BlackList.UserInfoVoListData> itemList) {
        super(context, itemList);
    }

    @Override
    protected BaseHolder createHolder(View root, Context context, int position) {
        return new NeabyPeopleHolder(root, context, position);
    }

    @Override
    protected int getLayoutId(int viewType) {

        return R.layout.item_neaby_people;
    }

    /**
     * Adds the new users after those already shown and rebinds every row; items must be non-null,
     * as addAll is called on it directly.
     */
    public void addUsers(List<BlackList.UserInfoVoListData> items) {
        this.items.addAll(items);
        notifyDataSetChanged();
    }
}
