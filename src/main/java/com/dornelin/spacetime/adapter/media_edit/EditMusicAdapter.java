/*
 * Shows LocalMusic entries in item_edit_music rows through EditMusicHolder, with no state of its
 * own beyond what BaseAdapter holds.
 */
package com.dornelin.spacetime.adapter.media_edit;

import android.content.Context;
import android.view.View;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.adapter.BaseAdapter;
import com.dornelin.spacetime.bean.media_edit.LocalMusic;
import com.dornelin.spacetime.holder.BaseHolder;
import com.dornelin.spacetime.holder.media_edit.EditMusicHolder;

import java.util.List;

public class EditMusicAdapter extends BaseAdapter<LocalMusic> {

    public EditMusicAdapter(Context context, List items) {
        super(context, items);
    }

    @Override
    protected BaseHolder createHolder(View view, Context context, int position) {
        // One holder type serves every position, so every row shares the same layout.
        return new EditMusicHolder(view, context, position);
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.item_edit_music;
    }
}
