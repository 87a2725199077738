/*
 * Adapter for MatchNew items, each shown by a StarsHolder that also receives the owning fragment.
 * Every position is its own view type, so only position 0 gets the first layout and every later
 * row gets the second.
 */
package com.dornelin.spacetime.adapter.new_;

import android.content.Context;
import android.view.View;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.adapter.BaseAdapter;
import com.dornelin.spacetime.bean.new_.MatchNew;
import com.dornelin.spacetime.fragment.BaseFragment;
import com.dornelin.spacetime.holder.BaseHolder;
import com.dornelin.spacetime.holder.new_.StarsHolder;

import java.util.List;

public class StarsAdapter extends BaseAdapter<MatchNew> {

    private BaseFragment fragment;

    public StarsAdapter(BaseFragment fragment, Context context, List items) {
        super(context, items);
        this.fragment = fragment;
    }

    @Override
    protected BaseHolder createHolder(View view, Context context, int position) {
        return new StarsHolder(fragment, view, context, position);
    }

    /**
     * Replaces the contents in place when a list exists, otherwise adopts the caller's list, then
     * redraws every row.
     */
    public void setData(List<MatchNew> data) {
        if (items != null) {
            items.clear();
            items.addAll(data);
        } else {
            items = data;
        }
        notifyDataSetChanged();
    }

    public void addData(List<MatchNew> newsL) {
        // Nothing is appended or redrawn while no list exists, so setData must come first.
        if (items != null) {
            items.addAll(newsL);
            notifyDataSetChanged();
        }
    }

    @Override
    protected int getLayoutId(int viewType) {
        return viewType == 0 ? R.layout.stars_holder1 : R.layout.stars_holder2;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }
}
