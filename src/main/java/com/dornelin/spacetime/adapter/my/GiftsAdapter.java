/*
 * Lists GiftVoListData entries in item_gift rows bound by GiftsHolder, and lets callers append
 * further pages.
 */
package com.dornelin.spacetime.adapter.my;

import android.content.Context;
import android.view.View;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.adapter.BaseAdapter;
import com.dornelin.spacetime.bean.Gifts;
import com.dornelin.spacetime.holder.BaseHolder;
import com.dornelin.spacetime.holder.my.GiftsHolder;

import java.util.List;

/**
 * Function:礼物配适器
 */
public class GiftsAdapter extends BaseAdapter<Gifts.GiftVoListData> {

    public GiftsAdapter(Context context, List<Gifts.GiftVoListData> items) {
        super(context, items);
    }

    @Override
    protected BaseHolder createHolder(View view, Context context, int position) {
        return new GiftsHolder(view, context, position);
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.item_gift;
    }

    /**
     * Appends to the list given to the constructor, which must be non-null and mutable, then
     * rebinds every row. There is no placeholder row here, so an empty list shows nothing.
     */
    public void addItems(List<Gifts.GiftVoListData> moreData) {
        items.addAll(moreData);
        notifyDataSetChanged();
    }
}
