/*
 * Shows RandomPlayerVosBean entries in item_new_me rows, or a single item_empty row when isNoData
 * is true, and hands each NewMyHolder the owning fragment. When a row is recycled, the holder's
 * user ImageView is passed to clearImages; getItems exposes the adapter's own list.
 */
package com.dornelin.spacetime.adapter.my;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.adapter.BaseAdapter;
import com.dornelin.spacetime.bean.HomePageMatch;
import com.dornelin.spacetime.fragment.BaseFragment;
import com.dornelin.spacetime.holder.BaseHolder;
import com.dornelin.spacetime.holder.my.NewMyHolder;

import java.util.List;

/**
 * Function:新的我的匹配配适器
 */
public class NewMyAdapter extends BaseAdapter<HomePageMatch.RandomPlayerVosBean> {

    private BaseFragment fragment;

    public NewMyAdapter(BaseFragment fragment, Context context, List items) {
        super(context, items);
        this.fragment = fragment;
    }

    @Override
    protected BaseHolder createHolder(View view, Context context, int position) {
        return new NewMyHolder(fragment, view, context, position);
    }

    @Override
    protected int getLayoutId(int viewType) {
        // The order is the reverse of the other adapters: type 1 maps to the real row, and
        // anything else, including placeholder type 0, maps to item_empty.
        return viewType == 1 ? R.layout.item_new_me : R.layout.item_empty;
    }

    @Override
    public int getItemCount() {
        return isNoData() ? 1 : super.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        return isNoData() ? 0 : 1;
    }

    public List<HomePageMatch.RandomPlayerVosBean> getItems() {
        // Returns the adapter's own list, not a copy, so changes made through it need a notify
        // call before they show.
        return items;
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        // createHolder builds a NewMyHolder for both view types, so the cast also holds for the
        // placeholder row; the base call runs before the image is cleared.
        super.onViewRecycled((BaseHolder) holder);
        NewMyHolder h = (NewMyHolder) holder;
        clearImages(new ImageView[]{h.iv_user});
    }

    public void setItems(List<HomePageMatch.RandomPlayerVosBean> items) {
        // Appends to the existing list without clearing it first, so repeated calls add up rows.
        if (this.items != null)this.items.addAll(items);
        else this.items = null;
        notifyDataSetChanged();
    }
}
