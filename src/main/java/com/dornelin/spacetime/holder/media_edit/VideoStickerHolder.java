/*
 * Shows one sticker, given as a string passed to Glide, labelled with its position, and on tap
 * hands that string to EditVideoTwoActivity as an overlay.
 */
package com.dornelin.spacetime.holder.media_edit;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.media_edit.EditVideoTwoActivity;
import com.dornelin.spacetime.base.GlideHelper;
import com.dornelin.spacetime.holder.BaseHolder;

public class VideoStickerHolder extends BaseHolder<String> {

    private ImageView img;
    private TextView tv_name;

    public VideoStickerHolder(View convertView, Context context, int type) {
        super(convertView, context, type);
    }

    @Override
    protected void initListener() {
        mView.setOnClickListener(this);
    }

    @Override
    public void initSubData(int position, int size) {
        // An empty string skips the Glide load, so the ImageView keeps whatever it showed before.
        if (!isEmpty(mData))
            GlideHelper.with(mContext)
                    .load(mData)
                    .into(img);
        // The label is the position as text, e.g. position 2 reads "2".
        tv_name.setText("" + position);
    }

    @Override
    protected void onSubClick(View v, int position) {
        ((EditVideoTwoActivity) mContext).addOverlay(mData);
    }

    @Override
    protected void initView(int type) {
        img = (ImageView) findView(R.id.img);
        tv_name = (TextView) findView(R.id.tv_name);
    }
}
