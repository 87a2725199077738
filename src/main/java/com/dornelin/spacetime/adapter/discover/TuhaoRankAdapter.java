/*
 * Shows a ranking where each item is an array of gift-giving entries bound by TuhaoRankHolder; the
 * top row has a layout of its own and there is no empty-state row.
 */
package com.dornelin.spacetime.adapter.discover;

import android.content.Context;
import android.view.View;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.adapter.BaseAdapter;
import com.dornelin.spacetime.bean.TuhaoRank;
import com.dornelin.spacetime.holder.BaseHolder;
import com.dornelin.spacetime.holder.discover.TuhaoRankHolder;

import java.util.List;

public class TuhaoRankAdapter extends BaseAdapter<TuhaoRank.GiftGiveOrderVoList[]> {

    public TuhaoRankAdapter(Context context, List itemList) {
        super(context, itemList);
    }

    @Override
    protected BaseHolder createHolder(View root, Context context, int position) {
        return new TuhaoRankHolder(root, context, position);
    }

    @Override
    protected int getLayoutId(int viewType) {
        // first row uses its own layout
        return viewType == 0 ? R.layout.item_rank_top : R.layout.item_rank;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 0 : 1;
    }
}
