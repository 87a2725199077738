/*
 * Adapts a list of strings into rows with a single layout and a CircleBlogHolder for each row.
 */
package com.dornelin.spacetime.adapter.discover.blog;

import android.content.Context;
import android.view.View;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.adapter.BaseAdapter;
import com.dornelin.spacetime.holder.BaseHolder;
import com.dornelin.spacetime.holder.discover.blog.CircleBlogHolder;

public class CircleBlogAdapter extends BaseAdapter<String>{

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.adapter_circle_blog;
    }

    @Override
    protected BaseHolder createHolder(View view, Context context, int viewType) {
        return new CircleBlogHolder(view , context , viewType);
    }

    /**
     * This constructor is protected, so only this package or a subclass can call it, and it gives
     * BaseAdapter a null context and null data.
     */
    protected CircleBlogAdapter() {
        super(null, null);
    }

}
