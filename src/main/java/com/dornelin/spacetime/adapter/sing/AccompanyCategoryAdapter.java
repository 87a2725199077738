/*
 * Adapter whose rows are AccompanyCategoryHolder instances on a single layout. The multiSelect
 * flag passes unchanged to every holder it creates, so all rows share one selection mode.
 */
package com.dornelin.spacetime.adapter.sing;

import android.content.Context;
import android.view.View;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.adapter.BaseAdapter;
import com.dornelin.spacetime.holder.BaseHolder;
import com.dornelin.spacetime.holder.sing.AccompanyCategoryHolder;

import java.util.List;

public class AccompanyCategoryAdapter extends BaseAdapter {

    /**
     * Set only in the constructor and never changed, so a different mode needs a new adapter.
     */
    private boolean multiSelect;

    public AccompanyCategoryAdapter(Context context, List items, boolean multiSelect) {
        super(context, items);
        this.multiSelect = multiSelect;
    }

    @Override
    protected BaseHolder createHolder(View view, Context context, int position) {
        return new AccompanyCategoryHolder(view, context, position, multiSelect);
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.accompany_holder2_item;
    }

}
