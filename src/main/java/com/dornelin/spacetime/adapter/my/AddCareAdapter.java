/*
 * Lists UserMessageVoList entries in item_add_care rows and passes a fixed mode to each
 * AddCareHolder; one method replaces the list and another appends a page.
 */
package com.dornelin.spacetime.adapter.my;

import android.content.Context;
import android.view.View;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.adapter.BaseAdapter;
import com.dornelin.spacetime.bean.AddCare;
import com.dornelin.spacetime.holder.BaseHolder;
import com.dornelin.spacetime.holder.my.AddCareHolder;

import java.util.List;

/**
 * Function:我的关注配适器
 */
public class AddCareAdapter extends BaseAdapter<AddCare.UserMessageVoList> {

    private int mode;

    public AddCareAdapter(Context context, List<AddCare.UserMessageVoList> items, int mode) {
        super(context, items);
        this.mode = mode;
    }

    @Override
    protected BaseHolder createHolder(View view, Context context, int position) {
        return new AddCareHolder(view, context, position, mode);
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.item_add_care;
    }

    /**
     * Empties and refills the same list object, so the list given to the constructor must be
     * non-null and mutable. By contrast, addItems keeps the existing rows and appends after them.
     */
    public void replaceItems(List<AddCare.UserMessageVoList> newData) {
        items.clear();
        items.addAll(newData);
        notifyDataSetChanged();
    }

    /**
     * Appends after the current rows and rebinds every row, not just the new range. For example,
     * 20 shown plus 10 more gives 30 rows.
     */
    public void addItems(List<AddCare.UserMessageVoList> moreData) {
        items.addAll(moreData);
        notifyDataSetChanged();
    }

}
