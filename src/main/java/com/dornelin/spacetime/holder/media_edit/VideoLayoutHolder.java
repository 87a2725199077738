/*
 * Shows one zoom or layout option, held as a Float, and sends it to the host editing activity when
 * the row is tapped. The host's current scale acts as shared state. initSubData reads it to mark
 * the row selected when it equals this item's value, and onSubClick writes this item's value back.
 */
package com.dornelin.spacetime.holder.media_edit;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.media_edit.EditPictureActivity;
import com.dornelin.spacetime.activity.media_edit.EditSeVideoActivity;
import com.dornelin.spacetime.activity.media_edit.EditVideoTwoActivity;
import com.dornelin.spacetime.holder.BaseHolder;
import com.dornelin.spacetime.utils.ImageLoader;

public class VideoLayoutHolder extends BaseHolder<Float> {

    private TextView tv_name;
    private FrameLayout fl_background;
    private ImageView iv_beauty;

    public VideoLayoutHolder(View convertView, Context context, int type) {
        super(convertView, context, type);
    }

    @Override
    protected void initListener() {
        mView.setOnClickListener(this);
    }

    @Override
    protected void onSubClick(View v, int position) {
        // A context of any other class ignores the click.
        if (mContext.getClass() == EditVideoTwoActivity.class) {
            ((EditVideoTwoActivity) mContext).setVideoScale(mData);
        } else if (mContext.getClass() == EditPictureActivity.class) {
            ((EditPictureActivity) mContext).setVideoLayout(mData);
        } else if (mContext.getClass() == EditSeVideoActivity.class) {
            ((EditSeVideoActivity) mContext).setZoom(mData);
        }
    }

    @Override
    public void initSubData(int position, int size) {
        // Position 0 shows the value itself, e.g. 1.0 shows "1.0". Later positions show "M" plus
        // the position, e.g. position 3 shows "M3".
        if (position == 0) {
            tv_name.setText("" + mData);
        } else {
            tv_name.setText("M" + position);
        }

        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.parseColor(position == 0 ? "#00000000" : "#9D9D9D"));
        drawable.setShape(GradientDrawable.OVAL);
        iv_beauty.setBackground(drawable);
        // Position 0 loads no thumbnail and keeps only its transparent backdrop.
        if (position != 0) ImageLoader.loadResource(mContext, iv_beauty, getImage(position), 2131232339);
        // Any context that is neither EditVideoTwoActivity nor EditSeVideoActivity is cast to
        // EditPictureActivity. The row is selected only on exact float equality with the host's
        // value.
        float aFloat = mContext.getClass() == EditVideoTwoActivity.class ? ((EditVideoTwoActivity) mContext).getScale() :
                mContext.getClass() == EditSeVideoActivity.class ? ((EditSeVideoActivity) mContext).getLoadingAnimation().floatValue() : ((EditPictureActivity) mContext).getVideoScale();
        fl_background.setSelected(aFloat == mData.floatValue());
    }

    /**
     * Positions 1 to 4 map to four fixed values, and every other position maps to a fifth.
     * Position 1's value is also the one passed as the last argument to loadResource in
     * initSubData.
     */
    private int getImage(int position) {

        if (position == 1)
            return 2131232339;
        else if (position == 2)
            return 2131232340;
        else if (position == 3)
            return 2131232341;
        else if (position == 4)
            return 2131232342;
        else
            return 2131232343;
    }

    @Override
    protected void initView(int type) {
        tv_name = (TextView) findView(R.id.tv_name);
        fl_background = (FrameLayout) findView(R.id.fl_background);
        iv_beauty = (ImageView) findView(R.id.iv_beauty);
    }
}
