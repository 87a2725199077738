/*
 * Gives the project's BaseAdapter what it needs to show instant-award records:
 * item_guessing_records is the layout for every view type, and each row is bound by an
 * InstantAwardRecodHolder. setRecords replaces the whole list and redraws every row.
 */
package com.dornelin.spacetime.adapter.guessing;

import android.content.Context;
import android.view.View;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.adapter.BaseAdapter;
import com.dornelin.spacetime.bean.InstantAwardRecord;
import com.dornelin.spacetime.holder.BaseHolder;
import com.dornelin.spacetime.holder.guess.InstantAwardRecodHolder;

import java.util.List;

public class InstantAwardRecordAdapter extends BaseAdapter<InstantAwardRecord.GuessImmediateVosBean> {

    /**
     * Accepts an untyped List, which is passed straight to the base class.
     */
    public InstantAwardRecordAdapter(Context context, List items) {
        super(context, items);
    }

    @Override
    protected BaseHolder createHolder(View item, Context context, int type) {
        return new InstantAwardRecodHolder(item, context, type);
    }

    @Override
    protected int getLayoutId(int type) {
        return R.layout.item_guessing_records;
    }


    /**
     * Points the adapter at the given list, keeping it as passed, and then refreshes every visible
     * row at once.
     */
    public void setRecords(List<InstantAwardRecord.GuessImmediateVosBean> records) {
        items = records;
        notifyDataSetChanged();
    }
}
