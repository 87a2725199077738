/*
 * Lays out NewBlogItem entries in one row layout with a CreateBlogHolder per row. Each holder is
 * marked not recyclable before the shared BaseAdapter binding runs.
 */
package com.dornelin.spacetime.adapter.discover.blog;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.adapter.BaseAdapter;
import com.dornelin.spacetime.bean.NewBlogItem;
import com.dornelin.spacetime.holder.BaseHolder;
import com.dornelin.spacetime.holder.discover.blog.CreateBlogHolder;

import java.util.List;

public class CreateBlogAdapter extends BaseAdapter<NewBlogItem>{

    public CreateBlogAdapter(Context context, List<NewBlogItem> data) {
        super(context, data);
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.adapter_create_blog;
    }

    @Override
    protected BaseHolder createHolder(View view, Context context, int viewType) {
        return new CreateBlogHolder(view,context,viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Keeping the holder out of RecyclerView's recycled pool means its views are never reused
        // for another position; this flag is set before super.onBindViewHolder binds the item.
        holder.setIsRecyclable(false);
        super.onBindViewHolder(holder, position);
    }
}
