/*
 * Shows UserInfoVoListData entries in item_black_list rows through BlackListHolder, and grows the
 * list page by page through addItems.
 */
package com.dornelin.spacetime.adapter.my;

import android.content.Context;
import android.view.View;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.adapter.BaseAdapter;
import com.dornelin.spacetime.bean.BlackList;
import com.dornelin.spacetime.holder.BaseHolder;
import com.dornelin.spacetime.holder.my.BlackListHolder;

import java.util.List;

/**
 * Function:黑名单配适器
 */
public class BlackListAdapter extends BaseAdapter<BlackList.UserInfoVoListData> {

    public BlackListAdapter(Context context, List<BlackList.UserInfoVoListData> items) {
        super(context, items);
    }

    @Override
    protected BaseHolder createHolder(View view, Context context, int position) {
        return new BlackListHolder(view, context, position);
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.item_black_list;
    }

    /**
     * Adds to the end of the existing list, which must be non-null and mutable.
     * notifyDataSetChanged rebinds all rows, so 15 existing plus 15 new rebinds 30.
     */
    public void addItems(List<BlackList.UserInfoVoListData> moreData) {
        items.addAll(moreData);
        notifyDataSetChanged();
    }
}
