/*
 * Shows GradeItem entries, each row bound by a GradeHolder, all sharing one layout.
 */
package com.dornelin.spacetime.adapter;

import android.content.Context;
import android.view.View;

import com.dornelin.spacetime.bean.GradeItem;
import com.dornelin.spacetime.holder.BaseHolder;
import com.dornelin.spacetime.holder.GradeHolder;

import java.util.List;

public class GradeAdapter extends BaseAdapter<GradeItem> {

    public GradeAdapter(Context context, List items) {
        super(context, items);
    }

    @Override
    protected int getLayoutId(int viewType) {
        // The fixed number is passed straight to the inflater as the layout resource for every
        // row.
        return 2131558909;
    }

    @Override
    protected BaseHolder createHolder(View itemView, Context context, int viewType) {
        return new GradeHolder(itemView, context, viewType);
    }
}
