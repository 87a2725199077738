/*
 * Shows user search results for adding friends, with one item_no_data placeholder row when there
 * are none. The addCare flag, fixed at construction, picks between two layouts for real rows and
 * is passed to every SearchFriendHolder.
 */
package com.dornelin.spacetime.adapter;

import android.content.Context;
import android.view.View;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.bean.Search;
import com.dornelin.spacetime.holder.BaseHolder;
import com.dornelin.spacetime.holder.SearchFriendHolder;
import com.dornelin.spacetime.utils.CommonUtils;

import java.util.List;

/**
 * 增加好友
 */
public class SearchFriendAdapter extends BaseAdapter {

	private boolean addCare;

	public SearchFriendAdapter(Context context, List items, boolean addCare){
		super(context, items);
		this.addCare = addCare;
	}

	@Override
	protected int getLayoutId(int viewType) {
		// Logs the flag each time a row layout is looked up, which the base class does only when a
		// new row view is created.
		CommonUtils.log("Search", "====================isAddCare = " + addCare);
		// Type 0 is the placeholder in either mode; with addCare true real rows use item_add_care,
		// otherwise item_search_friend.
		return viewType == 0 ? R.layout.item_no_data : addCare ?
		 R.layout.item_add_care : R.layout.item_search_friend;
	}

	public void clear(){
		CommonUtils.log("Search", "-------------clear");
		if(items != null){
			items.clear();
			notifyDataSetChanged();
		}
	}

	@Override
	public int getItemCount() {
		return isNoData() ? 1 : super.getItemCount();
	}

	@Override
	public int getItemViewType(int position) {
		return isNoData() ? 0 : 1;
	}

	@Override
	protected BaseHolder createHolder(View itemView, Context context, int viewType) {
		return new SearchFriendHolder(itemView, context, viewType, addCare);
	}


	public void appendResults(List<Search.SearchVoList> results) {
		// items must not be null here.
		items.addAll(results);
		notifyDataSetChanged();
	}

	public void setResults(List<Search.SearchVoList> results) {

		if(items != null){
			items.clear();
			if(results != null)
				items.addAll(results);
		}else{
			// With no list yet the results list itself is adopted; it may be null, which still
			// gives the placeholder row.
			items = results;
		}
		notifyDataSetChanged();
	}
}
