/*
 * Shows search results in item_search rows, or one item_no_data placeholder row when there are
 * none. clear, appendResults and setResults change the held list in place and rebind every row, so
 * the list given at construction must not be null for them.
 */
package com.dornelin.spacetime.adapter;

import android.content.Context;
import android.view.View;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.bean.Search;
import com.dornelin.spacetime.holder.BaseHolder;
import com.dornelin.spacetime.holder.SearchHolder;

import java.util.List;

/**
 * 搜索结果
 */
public class SearchAdapter extends BaseAdapter<Search.SearchVoList> {

    public SearchAdapter(Context context, List<Search.SearchVoList> items) {
        super(context, items);
    }

    @Override
    protected int getLayoutId(int viewType) {
        return viewType == 0 ? R.layout.item_no_data : R.layout.item_search;
    }

    @Override
    protected BaseHolder createHolder(View itemView, Context context, int viewType) {
        return new SearchHolder(itemView, context, viewType);
    }

    public void clear() {
        // Clearing leaves one row, the placeholder, because the count falls back to 1.
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return isNoData() ? 1 : super.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        return isNoData() ? 0 : 1;
    }

    public void appendResults(List<Search.SearchVoList> results) {
        items.addAll(results);
        notifyDataSetChanged();
    }

    public void setResults(List<Search.SearchVoList> results) {
        items.clear();
        // A null results list just clears, which brings back the placeholder row.
        if (results != null)
            items.addAll(results);
        notifyDataSetChanged();
    }
}
