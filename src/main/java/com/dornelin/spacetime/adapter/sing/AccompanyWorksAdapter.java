/*
 * Adapter that shows each item with AccompanyWorksHolder on the square_works_item layout. The
 * layout is the same for every view type, and each holder is built from the row view, context and
 * position.
 */
package com.dornelin.spacetime.adapter.sing;

import android.content.Context;
import android.view.View;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.adapter.BaseAdapter;
import com.dornelin.spacetime.holder.BaseHolder;
import com.dornelin.spacetime.holder.sing.AccompanyWorksHolder;

import java.util.List;

public class AccompanyWorksAdapter extends BaseAdapter {

    public AccompanyWorksAdapter(Context context, List items) {
        super(context, items);
    }

    @Override
    protected BaseHolder createHolder(View view, Context context, int position) {
        return new AccompanyWorksHolder(view, context, position);
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.square_works_item;
    }

}
