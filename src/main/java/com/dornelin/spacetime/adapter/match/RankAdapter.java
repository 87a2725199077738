/*
 * Adapter for ranking rows in which each row is a Rank array whose first three slots may hold
 * entries. Row 0 uses rank_item_ds and every other row uses rank_item_pt. Alongside items it keeps
 * opusIds, a flat list of the opus ids of all non-null slots in row order, rebuilt after each
 * append or clear.
 */
package com.dornelin.spacetime.adapter.match;

import android.content.Context;
import android.view.View;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.adapter.BaseAdapter;
import com.dornelin.spacetime.bean.Rank;
import com.dornelin.spacetime.fragment.match.RankFragment;
import com.dornelin.spacetime.holder.BaseHolder;
import com.dornelin.spacetime.holder.match.RankHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 赛事详情排行榜
 */
public class RankAdapter extends BaseAdapter<Rank[]> {

	private ArrayList<String> opusIds;

	private RankFragment fragment;

	public RankAdapter(Context context, List<Rank[]> items, RankFragment fragment) {
		super(context, items);
		this.fragment = fragment;
		buildOpusids();
	}

	/**
	 * Reads slots 0 to 2 of every row, so each array needs at least three elements. Null slots are
	 * skipped: rows [a,b,null] and [c,null,null] give the ids of a, b and c. After the first
	 * build, the same list object is cleared and refilled.
	 */
	private void buildOpusids() {
		if (items != null) {
			if (opusIds == null) {
				opusIds = new ArrayList<>();
			} else {
				opusIds.clear();
			}
			for (int i = 0; i < items.size(); i++) {
				if (items.get(i)[0] != null) {
					opusIds.add(items.get(i)[0].getOpusId());
				}
				if (items.get(i)[1] != null) {
					opusIds.add(items.get(i)[1].getOpusId());
				}
				if (items.get(i)[2] != null) {
					opusIds.add(items.get(i)[2].getOpusId());
				}
			}
		}
	}

	@Override
	protected BaseHolder createHolder(View itemView, Context context, int position) {
		return new RankHolder(itemView, context, position,fragment);
	}

	/**
	 * Returns the same list object that buildOpusids refills, so the caller sees later rebuilds.
	 */
	public ArrayList<String> getOpusIds() {
		return opusIds;
	}

	/**
	 * 供外部获取数据
	 */
	public List<Rank[]> getRanks() {
		return items;
	}

	/**
	 * 追加数据
	 */
	public void addRanks(List<Rank[]> ranks) {
		appendRanks(ranks);
	}

	/**
	 * 追加数据
	 */
	private void appendRanks(List<Rank[]> ranks) {
		if (ranks != null) {
			items.addAll(ranks);
			notifyDataSetChanged();
			buildOpusids();
		}
	}

	/**
	 * 清空数据
	 */
	public void clearRanks() {
		// opusIds is rebuilt here as well, so it is emptied along with items.
		if (items != null) {
			items.clear();
			notifyDataSetChanged();
			buildOpusids();
		}
	}

	@Override
	protected int getLayoutId(int resourceId) {
		return resourceId == 0 ? R.layout.rank_item_ds : R.layout.rank_item_pt;
	}

	@Override
	public int getItemViewType(int position) {
		return position == 0 ? 0 : 1;
	}
}
