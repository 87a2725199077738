/*
 * Shows randomly matched players from HomePageMatch, passing the owning Fragment to each
 * MainAdapterHolder. Callers replace the list with setItems or grow it with addItems, and both
 * rebind every row.
 */
package com.dornelin.spacetime.adapter;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.dornelin.spacetime.bean.HomePageMatch;
import com.dornelin.spacetime.holder.BaseHolder;
import com.dornelin.spacetime.holder.MainAdapterHolder;

import java.util.List;

public class MainAdapterAdapter extends BaseAdapter<HomePageMatch.RandomPlayerVosBean> {

    private Fragment fragment;

    public MainAdapterAdapter(Fragment fragment, Context context, List<HomePageMatch.RandomPlayerVosBean> items) {
        super(context, items);
        this.fragment = fragment;
    }


    @Override
    protected int getLayoutId(int viewType) {
        // The fixed number is passed straight to the inflater as the layout resource for every
        // row.
        return 2131558949;
    }

    @Override
    protected BaseHolder createHolder(View itemView, Context context, int viewType) {
        return new MainAdapterHolder(fragment, itemView, context, viewType);
    }

    public void setItems(List<HomePageMatch.RandomPlayerVosBean> items, boolean isRefresh) {
        // The caller's list is kept by reference, not copied; with isRefresh true it must not be
        // null.
        this.items = items;
        if (isRefresh)
            for (int i = 0; i < this.items.size(); i++) {
                // On a refresh each item's cover bitmap is set to null before the rows rebind.
                this.items.get(i).setCoverBitmap(null);
            }
        notifyDataSetChanged();
    }

    public void addItems(List<HomePageMatch.RandomPlayerVosBean> items) {
        if (this.items != null) {
            this.items.addAll(items);
        } else {
            // With no list yet the given list is adopted, so later appends also change the
            // caller's list.
            this.items = items;
        }
        notifyDataSetChanged();
    }
}
