/*
 * Lists MyAwards entries with MyAwardsHolder. It reports a single type-0 placeholder row while
 * isNoData() holds and type-1 rows otherwise. addData grows the list and redraws it, so the count
 * and type are checked again on that pass.
 */
package com.dornelin.spacetime.adapter.discover.luck;

import android.content.Context;
import android.view.View;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.adapter.BaseAdapter;
import com.dornelin.spacetime.bean.MyAwards;
import com.dornelin.spacetime.holder.BaseHolder;
import com.dornelin.spacetime.holder.discover.luck.MyAwardsHolder;

import java.util.List;

public class MyAwardsAdapter extends BaseAdapter<MyAwards> {
    public MyAwardsAdapter(Context context, List<MyAwards> data) {
        super(context, data);
    }

    @Override
    protected int getLayoutId(int viewType) {
        // Type 0 appears only while isNoData() holds and maps to the shared empty layout.
        return viewType == 0?R.layout.layout_empty:R.layout.adapter_luck_my_award;
    }

    @Override
    protected BaseHolder createHolder(View view, Context context, int viewType) {
        return new MyAwardsHolder(view, context, viewType);
    }

    /**
     * Counts one placeholder row while isNoData() holds, and otherwise falls back to the base
     * count.
     */
    @Override
    public int getItemCount() {
        return isNoData() ? 1 : super.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        return isNoData()?0:1;
    }

    /**
     * Appends in place to the existing list, or takes the given list as items when there is none,
     * so the adapter and caller then share it.
     */
    public void addData(List<MyAwards> data) {
        if(items!=null){
            items.addAll(data);
        }else{
            items = data;
        }
        notifyDataSetChanged();
    }
}
