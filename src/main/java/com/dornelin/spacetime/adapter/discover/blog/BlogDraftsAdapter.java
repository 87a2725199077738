package com.dornelin.spacetime.adapter.discover.blog;

import android.content.Context;
import android.view.View;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.adapter.BaseAdapter;
import com.dornelin.spacetime.bean.BlogDrafts;
import com.dornelin.spacetime.holder.BaseHolder;
import com.dornelin.spacetime.holder.discover.blog.BlogDraftsHolder;

import java.util.List;

public class BlogDraftsAdapter extends BaseAdapter<BlogDrafts> {
    public BlogDraftsAdapter(Context context, List<BlogDrafts> data) {
        super(context, data);
    }

    @Override
    protected int getLayoutId(int viewType) {
        // The layout is chosen from isNoData() at creation time, not from viewType, so both must
        // agree when the holder is created.
        return isNoData()?R.layout.layout_empty:R.layout.adapter_blog_drafts;
    }

    @Override
    public int getItemCount() {
        // While isNoData() holds, a single row is reported so the empty placeholder still shows.
        return isNoData()?1:super.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        return isNoData()?0:1;
    }

    @Override
    protected BaseHolder createHolder(View view, Context context, int viewType) {
        return new BlogDraftsHolder(view, context, viewType);
    }

    /**
     * The first call keeps the caller's list as items, and later calls copy into that same list.
     * data must not be null.
     */
    public void setData(List<BlogDrafts> data) {
        if (items == null || items == data) {
            items = data;
        } else {
            items.clear();
            items.addAll(data);
        }
        notifyDataSetChanged();
    }
}
