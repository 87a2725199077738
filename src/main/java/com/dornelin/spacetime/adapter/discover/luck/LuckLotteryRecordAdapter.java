/*
 * Shows rows through LuckLotteryRecordHolder with a raw, untyped BaseAdapter, and replaces the
 * list with one placeholder row while isNoData() holds. getItemCount, getItemViewType and
 * getLayoutId each check isNoData(), so the count, type and layout match.
 */
package com.dornelin.spacetime.adapter.discover.luck;

import android.content.Context;
import android.view.View;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.adapter.BaseAdapter;
import com.dornelin.spacetime.holder.BaseHolder;
import com.dornelin.spacetime.holder.discover.luck.LuckLotteryRecordHolder;

import java.util.List;

public class LuckLotteryRecordAdapter extends BaseAdapter {

    public LuckLotteryRecordAdapter(Context context, List data) {
        super(context, data);
    }

    @Override
    protected int getLayoutId(int viewType) {
        // Chosen from isNoData() directly, in step with the single placeholder row reported by
        // getItemCount.
        return isNoData() ? R.layout.layout_empty : R.layout.adapter_luck_lottery_record;
    }

    @Override
    public int getItemCount() {
        return isNoData() ? 1 : super.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 marks the placeholder, and the value is the same for every position.
        return isNoData() ? 0 : 1;
    }

    @Override
    protected BaseHolder createHolder(View view, Context context, int viewType) {
        return new LuckLotteryRecordHolder(view,context,viewType);
    }

    /**
     * The given strings go into the raw items list; when items is null the call is skipped and no
     * refresh happens.
     */
    public void appendData(List<String> data) {
        if (items != null) {
            items.addAll(data);
            notifyDataSetChanged();
        }
    }

}
