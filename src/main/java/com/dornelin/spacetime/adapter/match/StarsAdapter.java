/*
 * Adapter for the user's star entries, with one stars_item row per entry. Each row is bound by a
 * StarsHolder that also receives the fragment given to the constructor.
 */
package com.dornelin.spacetime.adapter.match;

import android.content.Context;
import android.view.View;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.adapter.BaseAdapter;
import com.dornelin.spacetime.bean.Stars;
import com.dornelin.spacetime.fragment.BaseFragment;
import com.dornelin.spacetime.holder.BaseHolder;
import com.dornelin.spacetime.holder.match.StarsHolder;

import java.util.List;

/**
 * 我的明星
 */
public class StarsAdapter extends BaseAdapter<Stars> {
	private final BaseFragment fragment;

	public StarsAdapter(BaseFragment fragment, Context context, List items) {
		super(context, items);
		this.fragment = fragment;
	}

	@Override
	protected BaseHolder createHolder(View itemView, Context context, int position) {
		return new StarsHolder(fragment, itemView, context, position);
	}

	public void replaceAll(List<Stars> starses) {
		if (items != null) {
			items.clear();
			items.addAll(starses);
		} else {
			// A null items list is replaced by the given list itself rather than a copy, so later
			// appends change the caller's list.
			items = starses;
		}
		notifyDataSetChanged();
	}

	public void appendAll(List<Stars> starses) {
		// Until a list exists, appending is ignored and no redraw happens.
		if (items != null) {
			items.addAll(starses);
			notifyDataSetChanged();
		}
	}

	@Override
	protected int getLayoutId(int resourceId) {
		return R.layout.stars_item;
	}

}
