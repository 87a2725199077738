/*
 * Adapter that shows each item through AccompanyHolder on the search_item layout, the same layout
 * AccompanySearchAdapter uses. Every row gets that layout whatever its view type.
 */
package com.dornelin.spacetime.adapter.sing;

import android.content.Context;
import android.view.View;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.adapter.BaseAdapter;
import com.dornelin.spacetime.holder.BaseHolder;
import com.dornelin.spacetime.holder.sing.AccompanyHolder;

import java.util.List;

public class AccompanyAdapter extends BaseAdapter {


    public AccompanyAdapter(Context context, List items) {
        super(context, items);
    }

    @Override
    protected BaseHolder createHolder(View view, Context context, int position) {
        return new AccompanyHolder(view, context, position);
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.search_item;
    }

}
