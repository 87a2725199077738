package com.dornelin.spacetime.holder.media_edit;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.holder.BaseHolder;

/**
 * One sample of a song's waveform strip (EditMusicActivity, EditAccompanyActivity): a bar as high as the
 * sample's value, drawn scale (1 or 2) pixels wide.
 */
public class AudioTrackHolder extends BaseHolder<Integer> {

    private final float scale;
    private View bar;

    public AudioTrackHolder(View view, Context context, int position, float scale) {
        super(view, context, position);
        this.scale = scale;
    }

    @Override
    protected void initView(int viewType) {
        bar = findView(R.id.track_bar);
    }

    @Override
    protected void initListener() {
    }

    @Override
    public void initSubData(int position, int viewType) {
        ViewGroup.LayoutParams params = bar.getLayoutParams();
        params.width = Math.max(1, Math.round(scale));
        params.height = mData == null ? 0 : Math.max(0, mData);
        bar.setLayoutParams(params);
    }

    @Override
    protected void onSubClick(View view, int id) {
    }
}
