/*
 * Uses the same item type and the same item_black_list layout as the black list adapter, but binds
 * rows with CareHolder, so the two lists look alike while row behaviour comes from the holder.
 */
package com.dornelin.spacetime.adapter.my;

import android.content.Context;
import android.view.View;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.adapter.BaseAdapter;
import com.dornelin.spacetime.bean.BlackList;
import com.dornelin.spacetime.holder.BaseHolder;
import com.dornelin.spacetime.holder.my.CareHolder;

import java.util.List;

/**
 * Function:我的关注配适器
 */
public class CareAdapter extends BaseAdapter<BlackList.UserInfoVoListData> {

    public CareAdapter(Context context, List<BlackList.UserInfoVoListData> items) {
        super(context, items);
    }

    @Override
    protected BaseHolder createHolder(View view, Context context, int position) {
        return new CareHolder(view, context, position);
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.item_black_list;
    }

    /**
     * Appends another page to the current list and refreshes the whole list; the list must already
     * exist and accept additions.
     */
    public void addItems(List<BlackList.UserInfoVoListData> moreData) {
        items.addAll(moreData);
        notifyDataSetChanged();
    }
}
