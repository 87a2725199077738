/*
 * Lists draft files. When there is no data, a single placeholder row of type 0 with the no-data
 * layout is shown. Otherwise every row is type 1 and is bound by DraftsHolder.
 */
package com.dornelin.spacetime.adapter.show;

import android.content.Context;
import android.view.View;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.adapter.BaseAdapter;
import com.dornelin.spacetime.holder.BaseHolder;
import com.dornelin.spacetime.holder.show.DraftsHolder;

import java.io.File;
import java.util.List;

/**
 * 草稿箱专用adapter
 */

public class DraftsAdapter extends BaseAdapter<File> {

    public DraftsAdapter(Context context, List mList) {
        super(context, mList);
    }


    @Override
    public int getItemCount() {
        // Reporting one row when empty is what lets the placeholder appear at all.
        return isNoData() ? 1 : super.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        return  !isNoData() ? 1 : 0;
    }

    @Override
    protected int getLayoutID(int viewType) {
        if (viewType == 0){
            return R.layout.item_no_data;
        }
        return R.layout.item_drafts;
    }

    @Override
    protected BaseHolder getHolder(View itemView, Context context, int viewType) {
        return new DraftsHolder(itemView, context, viewType);
    }


    /**
     * The old list is emptied in place before the reference is swapped. The adapter then keeps the
     * passed list itself as its backing list and redraws every row.
     */
    public void refresh(List<File> file) {
        if (items != null) {
            items.clear();
            items = file;
        } else {
            items = file;
        }
        notifyDataSetChanged();
    }
}
