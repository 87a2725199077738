/*
 * Backs a dynamics feed with DynamicHodler rows, and with one empty-layout row while isNoData()
 * holds. setData, appendData and the removal methods change the items list and then call
 * notifyDataSetChanged, and each recycled row has its user and content images passed to
 * clearImages.
 */
package com.dornelin.spacetime.adapter.discover;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.adapter.BaseAdapter;
import com.dornelin.spacetime.bean.Dynamic;
import com.dornelin.spacetime.holder.BaseHolder;
import com.dornelin.spacetime.holder.discover.DynamicHodler;

import java.util.List;

public class DynamicAdapter extends BaseAdapter<Dynamic.DynamicVosBean> {

    public DynamicAdapter(Context context, List itemList) {
        super(context, itemList);
    }

    @Override
    protected BaseHolder createHolder(View root, Context context, int position) {
        // Each holder also receives this adapter instance along with its root view and position.
        return new DynamicHodler(root, context, position,this);
    }

    @Override
    protected int getLayoutId(int viewType) {
        // empty-list layout or item layout
        return viewType == 0 ? R.layout.item_no_data : R.layout.item_dynamic;
    }

    /**
     * A null list empties the current one in place; a non-null list becomes items itself rather
     * than a copy, so changes the caller later makes to it appear on the next refresh.
     */
    public void setData(List<Dynamic.DynamicVosBean> items) {
        if(items == null)  {
            if (this.items != null) {
                this.items.clear();
            }
        } else {
            this.items = items;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Uses the base count when not empty; while isNoData() holds, one empty-layout row is
        // shown.
        return isNoData() ? 1 : super.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        return isNoData() ? 0 : 1;
    }


    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        if(holder != null) {
            ImageView[] ivs = { ((DynamicHodler) holder).iv_user, ((DynamicHodler) holder).iv_content };
            clearImages(ivs);
        }
    }

    /**
     * Adds to the end of the existing list, or adopts the passed list itself when items is still
     * null.
     */
    public void appendData(List<Dynamic.DynamicVosBean> items) {
        if(this.items != null) {
            this.items.addAll(items);
        } else {
            this.items = items;
        }

        notifyDataSetChanged();
    }

    public void removeAt(int pos) {
        if(items != null && items.size() > pos) {
            items.remove(pos);
            notifyDataSetChanged();
        }
    }

    /**
     * Removes only the first entry whose dynamic id equals id and then stops; with no match
     * nothing changes and no refresh happens.
     */
    public void removeById(String id) {
        if(items != null) {
            for(int i = 0; i < items.size(); i++) {
                if(items.get(i).getDynamicId().equals(id)) {
                    this.removeAt(i);
                    return ;
                }
            }
        }
    }

    public List<Dynamic.DynamicVosBean> getData() {
        return this.items;
    }

    // SearchDynamicActivity's names for setData / appendData / getData / removeById
    public void b(List<Dynamic.DynamicVosBean> items) { setData(items); }
    public void a(List<Dynamic.DynamicVosBean> items) { appendData(items); }
    public List<Dynamic.DynamicVosBean> b() { return getData(); }
    public void a(String id) { removeById(id); }
}
