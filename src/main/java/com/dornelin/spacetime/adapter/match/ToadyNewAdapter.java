/*
 * Shows the today-new list as TodayNew items in rows that all use the item_today_new layout, each
 * bound by a TodayNewHolder, through the layout and holder hooks that BaseAdapter declares.
 */
package com.dornelin.spacetime.adapter.match;

import android.content.Context;
import android.view.View;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.adapter.BaseAdapter;
import com.dornelin.spacetime.bean.TodayNew;
import com.dornelin.spacetime.holder.BaseHolder;
import com.dornelin.spacetime.holder.match.TodayNewHolder;

import java.util.List;

/***
 *
 * 今日新增adapter
 */

public class ToadyNewAdapter extends BaseAdapter<TodayNew> {


    public ToadyNewAdapter(Context context, List<TodayNew> mList) {
        super(context, mList);

    }

    @Override
    protected int getLayoutID(int viewType) {
        return R.layout.item_today_new;
    }

    @Override
    protected BaseHolder getHolder(View itemView, Context context, int viewType) {
        return new TodayNewHolder(itemView, context, viewType);
    }

}
