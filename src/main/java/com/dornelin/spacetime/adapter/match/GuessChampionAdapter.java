/*
 * Shows guess details as a list whose first row uses a separate top layout and whose other rows
 * share a second layout, all bound through GuessChampionHolder.
 */
package com.dornelin.spacetime.adapter.match;

import android.content.Context;
import android.view.View;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.adapter.BaseAdapter;
import com.dornelin.spacetime.holder.BaseHolder;
import com.dornelin.spacetime.holder.match.GuessChampionHolder;

import java.util.List;

/**
 * 竞猜详情的
 */

public class GuessChampionAdapter extends BaseAdapter {

    public GuessChampionAdapter(Context context, List mList) {
        super(context, mList);
    }

    /**
     * Returning the position makes every row its own view type, and getLayoutID only checks for
     * type 0, so position 0 gets the top layout and every other position the regular one.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    protected int getLayoutID(int viewType) {
        if (viewType == 0){
            return R.layout.item_guess_champion_top;
        }
        return R.layout.item_guess_champion;
    }

    @Override
    protected BaseHolder getHolder(View itemView, Context context, int viewType) {
        return new GuessChampionHolder(itemView, context, viewType);
    }
}
