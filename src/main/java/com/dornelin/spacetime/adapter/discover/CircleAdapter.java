package com.dornelin.spacetime.adapter.discover;

import android.content.Context;
import android.view.View;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.adapter.BaseAdapter;
import com.dornelin.spacetime.bean.Blog;
import com.dornelin.spacetime.fragment.BaseFragment;
import com.dornelin.spacetime.holder.BaseHolder;
import com.dornelin.spacetime.holder.discover.CircleHolder;

import java.util.List;

/**
 * Feed adapter that passes the owning fragment to every CircleHolder; while isNoData() holds it
 * shows one empty-layout row instead of items.
 */
public class CircleAdapter extends BaseAdapter<Blog.AttentionAndFriendOpusArticleVoListBean> {

    private BaseFragment fragment;

    public CircleAdapter(BaseFragment fragment, Context context, List<Blog.AttentionAndFriendOpusArticleVoListBean> itemList) {
        super(context, itemList);
        this.fragment = fragment;
    }

    @Override
    protected BaseHolder createHolder(View root, Context context, int position) {
        return new CircleHolder(fragment, root,context,position);
    }

    @Override
    protected int getLayoutId(int viewType) {
        // empty-list layout or item layout
        return isNoData() ? R.layout.item_no_data : R.layout.item_circle;
    }

    @Override
    public int getItemCount() {
        // Reports one row when isNoData() holds so the empty layout can render.
        return isNoData() ? 1 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return isNoData() ? 0 : 1;
    }

    public void addItems(List<Blog.AttentionAndFriendOpusArticleVoListBean> _items) {
        // A null page is ignored and nothing is refreshed.
        if(_items != null) {
            items.addAll(_items);
            notifyDataSetChanged();
        }
    }
}
