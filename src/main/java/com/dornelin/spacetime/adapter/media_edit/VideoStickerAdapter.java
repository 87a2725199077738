/*
 * Raw-typed adapter that shows its items in item_video_selector rows through VideoStickerHolder;
 * the element type is not declared, so the holder must match whatever objects the caller passes.
 */
package com.dornelin.spacetime.adapter.media_edit;

import android.content.Context;
import android.view.View;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.adapter.BaseAdapter;
import com.dornelin.spacetime.holder.BaseHolder;
import com.dornelin.spacetime.holder.media_edit.VideoStickerHolder;

import java.util.List;

public class VideoStickerAdapter extends BaseAdapter {
    public VideoStickerAdapter(Context context, List list) {
        super(context, list);
    }

    @Override
    protected BaseHolder createHolder(View view, Context context, int position) {
        return new VideoStickerHolder(view, context, position);
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.item_video_selector;
    }
}
