/*
 * Adapter for new-ranking entries: one new_rank_item row per NewRank, each bound by a
 * NewRankHolder.
 */
package com.dornelin.spacetime.adapter.match;

import android.content.Context;
import android.view.View;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.adapter.BaseAdapter;
import com.dornelin.spacetime.bean.NewRank;
import com.dornelin.spacetime.holder.BaseHolder;
import com.dornelin.spacetime.holder.match.NewRankHolder;

import java.util.List;

/**
 * 比赛新榜单
 */
public class NewRankAdapter extends BaseAdapter<NewRank> {

	public NewRankAdapter(Context context, List items) {
		super(context, items);
	}

	@Override
	protected BaseHolder createHolder(View itemView, Context context, int position) {
		return new NewRankHolder(itemView, context, position);
	}

	public void replaceAll(List<NewRank> newRanks) {
		if (items != null) {
			items.clear();
			items.addAll(newRanks);
		} else {
			// With no list yet, the given list itself becomes items, so later appends write into
			// the caller's list.
			items = newRanks;
		}
		notifyDataSetChanged();
	}

	public void appendAll(List<NewRank> newRanks) {
		// Before any list exists this does nothing, not even a redraw.
		if (items != null) {
			items.addAll(newRanks);
			notifyDataSetChanged();
		}
	}

	@Override
	protected int getLayoutId(int resourceId) {
		return R.layout.new_rank_item;
	}

}
