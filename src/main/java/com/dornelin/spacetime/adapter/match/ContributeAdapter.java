/*
 * List adapter for contribution-board rows: every row uses contribute_item and a ContributeHolder
 * built from the row view, context and position.
 */
package com.dornelin.spacetime.adapter.match;

import android.content.Context;
import android.view.View;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.adapter.BaseAdapter;
import com.dornelin.spacetime.holder.BaseHolder;
import com.dornelin.spacetime.holder.match.ContributeHolder;

/**
 * 赛事贡献榜
 */
public class ContributeAdapter extends BaseAdapter<String> {

	@Override
	protected BaseHolder createHolder(View itemView, Context context, int position) {
		return new ContributeHolder(itemView, context, position);
	}

	@Override
	protected int getLayoutId(int resourceId) {
		return R.layout.contribute_item;
	}

	/**
	 * Hands null context and items to BaseAdapter. Being protected, it is callable only from this
	 * package or subclasses.
	 */
	protected ContributeAdapter() {
		super(null, null);
	}
}
