/*
 * Adapter that shows items with AccompanySearchHolder on the search_item layout. Its only
 * constructor is protected and passes a null context and null items to BaseAdapter, so an instance
 * starts with neither.
 */
package com.dornelin.spacetime.adapter.sing;

import android.content.Context;
import android.view.View;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.adapter.BaseAdapter;
import com.dornelin.spacetime.holder.BaseHolder;
import com.dornelin.spacetime.holder.sing.AccompanySearchHolder;

public class AccompanySearchAdapter extends BaseAdapter {

    @Override
    protected BaseHolder createHolder(View view, Context context, int position) {
        return new AccompanySearchHolder(view, context, position);
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.search_item;
    }

    protected AccompanySearchAdapter() {
        super(null, null);
    }
}
