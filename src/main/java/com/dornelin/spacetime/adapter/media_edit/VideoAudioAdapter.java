/*
 * Shows MusicDrafts entries in item_video_audio rows through VideoAudioHolder, and refreshes them
 * with setItems, which reuses the existing list object when there is one.
 */
package com.dornelin.spacetime.adapter.media_edit;

import android.content.Context;
import android.view.View;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.adapter.BaseAdapter;
import com.dornelin.spacetime.bean.media_edit.MusicDrafts;
import com.dornelin.spacetime.holder.BaseHolder;
import com.dornelin.spacetime.holder.media_edit.VideoAudioHolder;

import java.util.List;

public class VideoAudioAdapter extends BaseAdapter {

    public VideoAudioAdapter(Context context, List items) {
        super(context, items);
    }

    @Override
    protected BaseHolder createHolder(View view, Context context, int position) {
        return new VideoAudioHolder(view, context, position);
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.item_video_audio;
    }

    /**
     * If a list already exists it is cleared and refilled, so anyone else holding that list object
     * sees the new contents, and a null argument just empties it. Only when no list exists yet is
     * the given list kept by reference. Example: an old list of 3 and a new list of 2 leave the
     * same object holding 2 items.
     */
    public void setItems(List<MusicDrafts> items) {
        if (this.items != null) {
            this.items.clear();
            if (items != null) this.items.addAll(items);
        } else {
            this.items = items;
        }
        notifyDataSetChanged();
    }
}
