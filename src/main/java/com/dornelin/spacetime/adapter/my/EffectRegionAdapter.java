/*
 * Shows BlogCity entries in item_curian rows through EffectRegionHolder, and replaces them with a
 * single item_empty placeholder row when isNoData is true.
 */
package com.dornelin.spacetime.adapter.my;

import android.content.Context;
import android.view.View;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.adapter.BaseAdapter;
import com.dornelin.spacetime.bean.BlogCity;
import com.dornelin.spacetime.holder.BaseHolder;
import com.dornelin.spacetime.holder.my.EffectRegionHolder;

import java.util.List;

/**
 * Function:影响力排行地区适配器
 */
public class EffectRegionAdapter extends BaseAdapter<BlogCity> {

    public EffectRegionAdapter(Context context, List items) {
        super(context, items);
    }

    @Override
    protected BaseHolder createHolder(View view, Context context, int position) {
        return new EffectRegionHolder(view, context, position);
    }

    @Override
    protected int getLayoutId(int viewType) {
        // View type 0 occurs only in the empty case set by getItemViewType, so an empty list maps
        // to item_empty and every real row maps to item_curian.
        return viewType == 0 ? R.layout.item_empty :R.layout.item_curian;
    }

    @Override
    public int getItemCount() {
        return isNoData() ? 1 : super.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        // The type depends only on whether the whole list is empty, not on the position, so all
        // rows share one type at any time.
        return isNoData() ? 0 : 1;
    }
}
