/*
 * Binds a list of Integer items to rows of the item_sub_music layout, and gives each
 * AudioTrackHolder the same volume value fixed when the adapter is built.
 */
package com.dornelin.spacetime.adapter.media_edit;

import android.content.Context;
import android.view.View;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.adapter.BaseAdapter;
import com.dornelin.spacetime.holder.BaseHolder;
import com.dornelin.spacetime.holder.media_edit.AudioTrackHolder;

import java.util.List;

public class AudioTrackAdapter extends BaseAdapter<Integer> {

    /**
     * Volume handed to every holder. It is set only in the constructor, so a new value means
     * building a new adapter.
     */
    private float volume;

    public AudioTrackAdapter(Context context, List items, float volume) {
        super(context, items);
        this.volume = volume;
    }

    @Override
    protected BaseHolder createHolder(View view, Context context, int position) {
        return new AudioTrackHolder(view, context, position, volume);
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.item_sub_music;
    }
}
