/*
 * Binds one filter entry of a filter strip to its row and passes long-touch start and stop events
 * to whichever editing activity hosts the list. The image registers this holder as its touch
 * listener. start applies the current item's filter type while the touch lasts, and stop tells the
 * host to reset. Both pick the host by comparing the context's exact runtime class.
 */
package com.dornelin.spacetime.holder.media_edit;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.media_edit.EditPictureActivity;
import com.dornelin.spacetime.activity.media_edit.EditSeVideoActivity;
import com.dornelin.spacetime.activity.media_edit.EditVideo3Activity;
import com.dornelin.spacetime.activity.media_edit.EditVideoTwoActivity;
import com.dornelin.spacetime.bean.media_edit.FilterModel;
import com.dornelin.spacetime.holder.BaseHolder;
import com.dornelin.spacetime.utils.ImageLoader;
import com.dornelin.spacetime.widget.media_edit.LongTouchImageView;

/**
 * Implementing LongTouchListener lets the image call start and stop on this holder, which reads
 * mData at that moment.
 */
public class VideoFilterHolder extends BaseHolder<FilterModel> implements LongTouchImageView.LongTouchListener {

    private TextView tv_name;
    private LongTouchImageView iv_beauty;

    public VideoFilterHolder(View convertView, Context context, int type) {
        super(convertView, context, type);
    }

    @Override
    protected void initListener() {
        // Touch callbacks replace BaseHolder click handling, and onSubClick does nothing here;
        // iv_beauty must already have been found in initView.
        iv_beauty.setOnTouchListener(this);
    }

    @Override
    public void initSubData(final int position, int size) {
        tv_name.setText(mData.getName());
        GradientDrawable drawable = new GradientDrawable();
        // Position 0 gets a fully transparent oval and every other position a grey one.
        drawable.setColor(Color.parseColor(position == 0 ? "#00000000" : "#9D9D9D"));
        drawable.setShape(GradientDrawable.OVAL);
        iv_beauty.setBackground(drawable);
        // A cover id of 0 loads nothing, leaving the image's current content untouched.
        if (mData.getCoverId() != 0) {
            ImageLoader.loadResource(mContext, iv_beauty, mData.getCoverId(), 2131231692);
        }
    }

    @Override
    protected void onSubClick(View v, int position) {

    }

    @Override
    protected void initView(int type) {
        tv_name = (TextView) findView(R.id.tv_name);
        iv_beauty = (LongTouchImageView) findView(R.id.iv_beauty);
    }

    @Override
    public void start() {
        // The comparison is exact class equality, not instanceof, so any other context, including
        // a subclass, is cast to EditSeVideoActivity.
        if (mContext.getClass() == EditVideo3Activity.class) {
            ((EditVideo3Activity) mContext).selectFilter(mData.getFilterType());
        } else if (mContext.getClass() == EditPictureActivity.class) {
            ((EditPictureActivity) mContext).showFilterBar(mData.getFilterType());
        } else if (mContext.getClass() == EditVideoTwoActivity.class) {
            ((EditVideoTwoActivity) mContext).applyFilterType(mData.getFilterType());
        } else {
            ((EditSeVideoActivity) mContext).startFilter(mData.getFilterType());
        }
    }

    @Override
    public void stop() {
        // The dispatch matches start, except that EditPictureActivity resets its timeline rather
        // than playback.
        if (mContext.getClass() == EditVideo3Activity.class) {
            ((EditVideo3Activity) mContext).resetPlayback();
        } else if (mContext.getClass() == EditPictureActivity.class) {
            ((EditPictureActivity) mContext).resetTimeline();
        } else if (mContext.getClass() == EditVideoTwoActivity.class) {
            ((EditVideoTwoActivity) mContext).resetPlayback();
        } else {
            ((EditSeVideoActivity) mContext).resetPlayback();
        }
    }

    private boolean isVideo3() {
        return mContext.getClass() == EditVideo3Activity.class;
    }
}
