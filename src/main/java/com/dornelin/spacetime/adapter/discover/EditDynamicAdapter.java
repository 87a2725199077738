/*
 * Drives a grid of picked local videos in which a trailing null entry stands for an add slot.
 * appendVideos and removeAt keep that slot at the end while there are fewer than six entries, and
 * getVideosWithoutPlaceholder strips it before the list is handed on.
 */
package com.dornelin.spacetime.adapter.discover;

import android.content.Context;
import android.view.View;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.adapter.BaseAdapter;
import com.dornelin.spacetime.bean.media_edit.LocalVideo;
import com.dornelin.spacetime.holder.BaseHolder;
import com.dornelin.spacetime.holder.discover.EditDynamicHolder;

import java.util.ArrayList;
import java.util.List;

public class EditDynamicAdapter extends BaseAdapter<LocalVideo> {

    public EditDynamicAdapter(Context context, List itemList) {
        super(context, itemList);
    }

    @Override
    protected BaseHolder createHolder(View root, Context context, int position) {
        return new EditDynamicHolder(root, context, position);
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.item_edit_dynamic;
    }

    public void removeAt(int pos) {
        // After removal the slot is restored when missing: removing one of six videos leaves five
        // with a video last, so a null is appended.
        if(items != null && items.size() > 0 && items.size() > pos) {
            items.remove(pos);
            // a null entry at the end stands for the "add" slot
            if(items.size() == 0 || items.get(items.size() -1) != null) {
                items.add(null);
            }
            notifyDataSetChanged();
        }
    }

    public List<LocalVideo> getVideos() {
        return items;
    }

    public void appendVideos(List<LocalVideo> videos) {
        if(items == null) {
            items = new ArrayList<>();
        }
        // Example: four videos plus the slot; adding two drops the slot and gives six entries, so
        // no slot returns; adding one gives five, so the slot is added back.
        if(items.size() > 0 && items.get(items.size() - 1) == null) {
            items.remove(items.size() - 1);
        }
        items.addAll(videos);
        if(items.size() < 6) {
            items.add(null);
        }
        notifyDataSetChanged();
    }

    public List<LocalVideo> getVideosWithoutPlaceholder() {
        // Takes the slot out of the adapter's own list without a refresh, and the returned
        // reference is that same list.
        if(items.size() > 0 && items.get(items.size() - 1) == null) {
            items.remove(items.size() - 1);
        }
        return items;
    }
}
