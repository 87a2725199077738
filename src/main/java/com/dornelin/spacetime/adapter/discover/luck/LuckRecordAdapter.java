/*
 * Lays out LuckRecord.ListBean entries with LuckRecordHolder and shows a single placeholder row
 * while isNoData() holds. The count, view type and layout all read isNoData(), so a change in that
 * state must be followed by a refresh for the three to agree.
 */
package com.dornelin.spacetime.adapter.discover.luck;

import android.content.Context;
import android.view.View;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.adapter.BaseAdapter;
import com.dornelin.spacetime.bean.LuckRecord;
import com.dornelin.spacetime.holder.BaseHolder;
import com.dornelin.spacetime.holder.discover.luck.LuckRecordHolder;

import java.util.List;

public class LuckRecordAdapter extends BaseAdapter<LuckRecord.ListBean> {

    public LuckRecordAdapter(Context context, List<LuckRecord.ListBean> data) {
        super(context, data);
    }

    @Override
    protected int getLayoutId(int viewType) {
        // While isNoData() holds, the placeholder layout is used for the single row getItemCount
        // reports.
        return isNoData() ? R.layout.layout_empty : R.layout.adapter_luck_record;
    }

    @Override
    public int getItemCount() {
        return isNoData() ? 1 : super.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        // Returns 0 for the placeholder row and 1 for real rows, and createHolder passes this type
        // on to LuckRecordHolder.
        return isNoData() ? 0 : 1;
    }

    @Override
    protected BaseHolder createHolder(View view, Context context, int viewType) {
        return new LuckRecordHolder(view,context,viewType);
    }
}
