/*
 * Raw-typed adapter that renders its items in item_music_drafts rows, each bound by a
 * MusicDraftsHolder; nothing here checks what kind of objects the list holds.
 */
package com.dornelin.spacetime.adapter.media_edit;

import android.content.Context;
import android.view.View;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.adapter.BaseAdapter;
import com.dornelin.spacetime.holder.BaseHolder;
import com.dornelin.spacetime.holder.media_edit.MusicDraftsHolder;

import java.util.List;

public class MusicDraftsAdapter extends BaseAdapter {

    public MusicDraftsAdapter(Context context, List items) {
        super(context, items);
    }

    @Override
    protected BaseHolder createHolder(View view, Context context, int position) {
        // One holder type serves every position.
        return new MusicDraftsHolder(view, context, position);
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.item_music_drafts;
    }

}
