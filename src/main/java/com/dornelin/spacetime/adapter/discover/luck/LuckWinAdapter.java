/*
 * Shows a raw list through LuckWinHolder, with one placeholder row while isNoData() holds. In that
 * state getItemViewType returns 0 and getItemCount reports 1. getLayoutId maps type 0 to the empty
 * layout and any other type to adapter_luck_win.
 */
package com.dornelin.spacetime.adapter.discover.luck;

import android.content.Context;
import android.view.View;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.adapter.BaseAdapter;
import com.dornelin.spacetime.holder.BaseHolder;
import com.dornelin.spacetime.holder.discover.luck.LuckWinHolder;

import java.util.List;

public class LuckWinAdapter extends BaseAdapter {
    public LuckWinAdapter(Context context, List data) {
        super(context, data);
    }

    @Override
    protected BaseHolder createHolder(View view, Context context, int viewType) {
        return new LuckWinHolder(view, context, viewType);
    }

    @Override
    public int getItemCount() {
        return isNoData() ? 1 : super.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        return isNoData() ? 0 : 1;
    }

    @Override
    protected int getLayoutId(int viewType) {
        return viewType == 0 ? R.layout.layout_empty : R.layout.adapter_luck_win;
    }
}
