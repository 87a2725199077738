/*
 * Lists CharmFans entries in item_charm_fan rows and falls back to one item_empty row when
 * isNoData reports no items, keeping the count, the view type and the layout choice in step.
 */
package com.dornelin.spacetime.adapter.my;

import android.content.Context;
import android.view.View;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.adapter.BaseAdapter;
import com.dornelin.spacetime.bean.CharmFans;
import com.dornelin.spacetime.holder.BaseHolder;
import com.dornelin.spacetime.holder.my.CharmFansHolder;

import java.util.List;

public class CharmFansAdapter extends BaseAdapter<CharmFans> {


    public CharmFansAdapter(Context context, List items) {
        super(context, items);
    }

    @Override
    protected BaseHolder createHolder(View view, Context context, int position) {
        return new CharmFansHolder(view, context, position);
    }

    @Override
    protected int getLayoutId(int viewType) {
        return viewType == 0 ? R.layout.item_empty :R.layout.item_charm_fan;
    }

    @Override
    public int getItemCount() {
        // Uses the base count when there is data, so the placeholder only adds a row in the empty
        // case: 0 items give 1 row, 7 items give 7.
        return isNoData() ? 1 : super.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        return isNoData() ? 0 : 1;
    }
}
