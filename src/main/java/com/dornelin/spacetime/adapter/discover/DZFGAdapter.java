/*
 * Lists user comment entries from DZFG data, one DZFGHolder per row, with a single empty-layout
 * row of view type 0 while isNoData() holds; markReplied and addItems change the items list and
 * then redraw every row.
 */
package com.dornelin.spacetime.adapter.discover;

import android.content.Context;
import android.view.View;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.adapter.BaseAdapter;
import com.dornelin.spacetime.bean.DZFG;
import com.dornelin.spacetime.holder.BaseHolder;
import com.dornelin.spacetime.holder.discover.DZFGHolder;

import java.util.List;

public class DZFGAdapter extends BaseAdapter<DZFG.UserCommentVoList> {

    public DZFGAdapter(Context context, List itemList) {
        super(context, itemList);
    }

    @Override
    protected BaseHolder createHolder(View root, Context context, int position) {
        return new DZFGHolder(root, context, position);
    }

    @Override
    protected int getLayoutId(int viewType) {
        // empty-list layout or item layout
        return viewType == 0 ? R.layout.item_no_data : R.layout.item_dzfg;
    }

    /**
     * Sets the reply flag of the entry at pos to "Y" and rebinds every row so its holder can show
     * the new state; pos must index an existing entry in items.
     */
    public void markReplied(int pos) {
        items.get(pos).setIsReply("Y");
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // While isNoData() holds, a single row of view type 0 stands in for the list.
        return isNoData() ? 1 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return isNoData() ? 0 : 1;
    }

    public void addItems(List<DZFG.UserCommentVoList> _items) {
        items.addAll(_items);
        notifyDataSetChanged();
    }


}
