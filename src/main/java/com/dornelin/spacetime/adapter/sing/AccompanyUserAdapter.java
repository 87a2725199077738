/*
 * Adapter that shows each item with AccompanyUserHolder on the accompany_user_item layout. Every
 * row uses that one layout regardless of view type, and each holder receives the row view, context
 * and position.
 */
package com.dornelin.spacetime.adapter.sing;

import android.content.Context;
import android.view.View;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.adapter.BaseAdapter;
import com.dornelin.spacetime.holder.BaseHolder;
import com.dornelin.spacetime.holder.sing.AccompanyUserHolder;

import java.util.List;

public class AccompanyUserAdapter extends BaseAdapter {


    public AccompanyUserAdapter(Context context, List items) {
        super(context, items);
    }

    @Override
    protected BaseHolder createHolder(View view, Context context, int position) {
        return new AccompanyUserHolder(view, context, position);
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.accompany_user_item;
    }

}
