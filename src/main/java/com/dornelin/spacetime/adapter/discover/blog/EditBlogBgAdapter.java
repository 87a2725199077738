/*
 * Turns a list of strings into rows that all share one layout. It creates an EditBlogBgHolder for
 * each row and passes the view type through unchanged.
 */
package com.dornelin.spacetime.adapter.discover.blog;

import android.content.Context;
import android.view.View;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.adapter.BaseAdapter;
import com.dornelin.spacetime.holder.BaseHolder;
import com.dornelin.spacetime.holder.discover.blog.EditBlogBgHolder;

import java.util.List;

public class EditBlogBgAdapter extends BaseAdapter<String>{
    public EditBlogBgAdapter(Context context, List<String> data) {
        super(context, data);
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.adapter_edit_blog_bg;
    }

    @Override
    protected BaseHolder createHolder(View view, Context context, int viewType) {
        return new EditBlogBgHolder(view,context,viewType);
    }
}
