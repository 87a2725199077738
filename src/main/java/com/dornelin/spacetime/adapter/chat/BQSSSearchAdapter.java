/*
 * Pairs Sticker items with BQSSSearchHolder and a layout given by its raw resource id, on top of
 * BaseAdapter.
 */
package com.dornelin.spacetime.adapter.chat;

import android.content.Context;
import android.view.View;

import com.dornelin.spacetime.adapter.BaseAdapter;
import com.dornelin.spacetime.bqss.model.Sticker;
import com.dornelin.spacetime.holder.BaseHolder;
import com.dornelin.spacetime.holder.chat.BQSSSearchHolder;

public class BQSSSearchAdapter extends BaseAdapter<Sticker> {

    /**
     * Only this package or a subclass can call it, and it gives BaseAdapter a null context and a
     * null item list.
     */
    protected BQSSSearchAdapter() {
        super(null, null);
    }

    @Override
    protected int getLayoutId(int viewType) {
        return 2131558853;
    }

    @Override
    protected BaseHolder createHolder(View itemView, Context context, int viewType) {
        return new BQSSSearchHolder(itemView, context, viewType);
    }
}
