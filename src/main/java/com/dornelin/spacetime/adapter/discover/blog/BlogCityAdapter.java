/*
 * Turns a list of BlogCity items into rows through the shared BaseAdapter. Every row uses one
 * fixed layout and gets a BlogCityHolder, which receives the view type unchanged.
 */
package com.dornelin.spacetime.adapter.discover.blog;

import android.content.Context;
import android.view.View;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.adapter.BaseAdapter;
import com.dornelin.spacetime.bean.BlogCity;
import com.dornelin.spacetime.holder.BaseHolder;
import com.dornelin.spacetime.holder.discover.blog.BlogCityHolder;

import java.util.List;

public class BlogCityAdapter extends BaseAdapter<BlogCity> {
    public BlogCityAdapter(Context context, List<BlogCity> data) {
        super(context, data);
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.adapter_blog_city;
    }

    @Override
    protected BaseHolder createHolder(View view, Context context, int viewType) {
        return new BlogCityHolder(view, context, viewType);
    }
}
