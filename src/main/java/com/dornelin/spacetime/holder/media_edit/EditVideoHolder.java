package com.dornelin.spacetime.holder.media_edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.holder.BaseHolder;

/**
 * One frame of the thumbnail strip under the cut bar (EditVideoActivity, EditVideoOneStepActivity). The strip
 * is stripWidth pixels wide and shows ten frames of a short video, so each frame takes a tenth of it.
 */
public class EditVideoHolder extends BaseHolder<Bitmap> {

    /** Frames one strip width shows. */
    private static final int FRAMES_PER_STRIP = 10;
    private final int stripWidth;
    private ImageView frame;

    public EditVideoHolder(View view, Context context, int position, int stripWidth) {
        super(view, context, position);
        this.stripWidth = stripWidth;
    }

    @Override
    protected void initView(int viewType) {
        frame = findView(R.id.iv_frame);
    }

    @Override
    protected void initListener() {
    }

    @Override
    public void initSubData(int position, int viewType) {
        ViewGroup.LayoutParams params = frame.getLayoutParams();
        params.width = Math.max(1, stripWidth / FRAMES_PER_STRIP);
        frame.setLayoutParams(params);
        frame.setImageBitmap(mData);
    }

    @Override
    protected void onSubClick(View view, int id) {
    }
}
