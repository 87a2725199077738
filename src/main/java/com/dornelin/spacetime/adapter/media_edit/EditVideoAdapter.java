/*
 * Lists Bitmap frames in item_edit_video rows, passes one shared mode value to each
 * EditVideoHolder, and lets the caller swap in a whole new list.
 */
package com.dornelin.spacetime.adapter.media_edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.adapter.BaseAdapter;
import com.dornelin.spacetime.holder.BaseHolder;
import com.dornelin.spacetime.holder.media_edit.EditVideoHolder;

import java.util.List;

public class EditVideoAdapter extends BaseAdapter<Bitmap> {

    /**
     * Mode given to every holder; it is fixed at construction.
     */
    private int mode;

    public EditVideoAdapter(Context context, List items, int mode) {
        super(context, items);
        this.mode = mode;
    }

    @Override
    protected BaseHolder createHolder(View itemView, Context context, int position) {
        return new EditVideoHolder(itemView, context, position, mode);
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.item_edit_video;
    }

    /**
     * Keeps the caller's list by reference instead of copying into the old one, so later changes
     * to the passed list show up here; notifyDataSetChanged then rebinds every row.
     */
    public void setItems(List items) {
        this.items = items;
        notifyDataSetChanged();
    }
}
