/*
 * Shows Rank entries in one row layout and hands every LuckGuessHolder the mode value fixed at
 * construction. setData replaces the list reference, while appendData adds to the current list.
 */
package com.dornelin.spacetime.adapter.discover.luck;

import android.content.Context;
import android.view.View;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.adapter.BaseAdapter;
import com.dornelin.spacetime.bean.Rank;
import com.dornelin.spacetime.holder.BaseHolder;
import com.dornelin.spacetime.holder.discover.luck.LuckGuessHolder;

import java.util.List;

public class LuckGuessAdapter extends BaseAdapter<Rank> {

    /**
     * This value is set once in the constructor and passed unchanged to each holder that
     * createHolder builds.
     */
    private int mode;

    public LuckGuessAdapter(Context context, List<Rank> data, int mode) {
        super(context, data);
        this.mode = mode;
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.adapter_guess;
    }

    @Override
    protected BaseHolder createHolder(View view, Context context, int viewType) {
        return new LuckGuessHolder(view, context, viewType,mode);
    }

    /**
     * Swaps in the given list as items, so the adapter then shares that list with the caller, and
     * redraws every row.
     */
    public void setData(List<Rank> data) {
        items = data;
        notifyDataSetChanged();
    }

    /**
     * While items is null this does nothing, not even a refresh.
     */
    public void appendData(List<Rank> data) {
        if (items != null) {
            items.addAll(data);
            notifyDataSetChanged();
        }
    }

}
