/*
 * Adapts guess-size records to the shared BaseAdapter, which calls back here for the row layout
 * and for a GuessSizeRecordHolder to fill each row.
 */
package com.dornelin.spacetime.adapter.guessing;

import android.content.Context;
import android.view.View;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.adapter.BaseAdapter;
import com.dornelin.spacetime.bean.GuessSizeRecord;
import com.dornelin.spacetime.holder.BaseHolder;
import com.dornelin.spacetime.holder.guess.GuessSizeRecordHolder;

import java.util.List;

public class GuessSizeRecordAdapter extends BaseAdapter<GuessSizeRecord.GuessSizeVosBean> {

    public GuessSizeRecordAdapter(Context context, List list) {
        super(context, list);
    }

    @Override
    protected BaseHolder createHolder(View view, Context context, int position) {
        return new GuessSizeRecordHolder(view, context, position);
    }

    /**
     * Stores the passed list itself in the inherited items field, not a copy, and redraws every
     * row. Later edits to that list show only after another notify.
     */
    public void setData(List<GuessSizeRecord.GuessSizeVosBean> list) {
        this.items = list;
        notifyDataSetChanged();
    }

    @Override
    protected int getLayoutId(int position) {
        // Every position uses the same layout, so all rows share one view type.
        return R.layout.item_guess_size_record;
    }
}
