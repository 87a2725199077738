/*
 * Shows NewBlogItem entries through EditBlogHolder. Position 0 uses the adapter_add_pic layout and
 * every later position uses the adapter_create_blog layout, and one holder class serves both
 * kinds.
 */
package com.dornelin.spacetime.adapter.discover.blog;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.adapter.BaseAdapter;
import com.dornelin.spacetime.bean.NewBlogItem;
import com.dornelin.spacetime.holder.BaseHolder;
import com.dornelin.spacetime.holder.discover.blog.EditBlogHolder;

import java.util.List;

public class EditBlogAdapter extends BaseAdapter<NewBlogItem>{

    public EditBlogAdapter(Context context, List<NewBlogItem> data) {
        super(context, data);
    }

    @Override
    protected int getLayoutId(int viewType) {
        // viewType comes from getItemViewType: position 0 gives 0, and position 3, for example,
        // gives 1 and so the adapter_create_blog layout.
        return viewType==0?R.layout.adapter_add_pic : R.layout.adapter_create_blog;
    }

    @Override
    protected BaseHolder createHolder(View view, Context context, int viewType) {
        return new EditBlogHolder(view,context,viewType);
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0? 0:1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Marking the holder not recyclable stops its views being reused for another position, and
        // this must happen before the base binding.
        holder.setIsRecyclable(false);
        super.onBindViewHolder(holder, position);
    }
}
