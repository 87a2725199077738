/*
 * Adapter for home-page player entries. It shows a single placeholder row when isNoData() is true,
 * and one home_page_rec_item_mode2 row per entry otherwise. Each holder gets the fragment,
 * context, position and the mode chosen at construction.
 */
package com.dornelin.spacetime.adapter.match;

import android.content.Context;
import android.view.View;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.adapter.BaseAdapter;
import com.dornelin.spacetime.bean.HomePageMatch;
import com.dornelin.spacetime.fragment.BaseFragment;
import com.dornelin.spacetime.holder.BaseHolder;
import com.dornelin.spacetime.holder.match.HomePageAdapterHolder;

import java.util.List;

/**
 * 首页面
 */
public class HomePageAdapter extends BaseAdapter<HomePageMatch.RandomPlayerVosBean> {

	private int holderMode;
	private BaseFragment fragment;

	/**
	 * items is a raw List, so its element type is not checked here. mode is passed unchanged to
	 * every holder this adapter creates.
	 */
	public HomePageAdapter(BaseFragment fragment, Context context, List items, int mode) {
		super(context, items);
		this.fragment = fragment;
		this.holderMode = mode;
	}

	@Override
	protected BaseHolder createHolder(View itemView, Context context, int position) {
		return new HomePageAdapterHolder(fragment, itemView, context, position, holderMode);
	}

	/**
	 * If items is null the new data is dropped, but the list is still redrawn.
	 */
	public void replaceAll(List<HomePageMatch.RandomPlayerVosBean> datas) {
		if (items != null) {
			items.clear();
			items.addAll(datas);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		// When isNoData() is true a single row is reported, with view type 0 (home_page_item).
		// Otherwise every row uses type 1 (home_page_rec_item_mode2).
		return isNoData() ? 1 : super.getItemCount();
	}

	@Override
	public int getItemViewType(int position) {
		return isNoData() ? 0 : 1;
	}

	public void appendAll(List<HomePageMatch.RandomPlayerVosBean> datas) {
		if (items != null) {
			items.addAll(datas);
		} else {
			items = null;
		}
		notifyDataSetChanged();
	}

	/**
	 * Returns the live list rather than a copy, so changes made by callers show up in the adapter.
	 */
	public List<HomePageMatch.RandomPlayerVosBean> getItems() {
		return items;
	}

	@Override
	protected int getLayoutId(int resourceId) {
		return resourceId == 1 ? R.layout.home_page_rec_item_mode2 : R.layout.home_page_item;
	}
}
