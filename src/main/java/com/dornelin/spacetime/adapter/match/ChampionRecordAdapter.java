/*
 * Binds a list to rows that all use the item_champion_record layout, each wrapped in a
 * ChampionRecordHolder, by supplying the layout and holder hooks that BaseAdapter declares; the
 * list itself is handed to BaseAdapter unchanged.
 */
package com.dornelin.spacetime.adapter.match;

import android.content.Context;
import android.view.View;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.adapter.BaseAdapter;
import com.dornelin.spacetime.holder.BaseHolder;
import com.dornelin.spacetime.holder.match.ChampionRecordHolder;

import java.util.List;

public class ChampionRecordAdapter extends BaseAdapter {

    public ChampionRecordAdapter(Context context, List mList) {
        super(context, mList);
    }

    @Override
    protected int getLayoutID(int viewType) {
        return R.layout.item_champion_record;
    }

    @Override
    protected BaseHolder getHolder(View itemView, Context context, int viewType) {
        return new ChampionRecordHolder(itemView, context, viewType);
    }
}
