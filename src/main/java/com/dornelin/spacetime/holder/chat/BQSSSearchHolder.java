/*
 * Binds one sticker search result as an image and loads it from the sticker's image URL. The image
 * is sized to one eighth of the screen height and to the sticker's own width. Only the image view
 * takes clicks.
 */
package com.dornelin.spacetime.holder.chat;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.sticker.model.Sticker;
import com.dornelin.spacetime.holder.BaseHolder;
import com.dornelin.spacetime.utils.CommonUtils;
import com.dornelin.spacetime.utils.ImageLoader;

import org.json.JSONArray;

public class BQSSSearchHolder extends BaseHolder<Sticker> {

    /**
     * The one view this holder uses; it also carries the click listener.
     */
    private ImageView img;

    public BQSSSearchHolder(View itemView, Context context, int position) {
        super(itemView, context, position);
    }

    @Override
    protected void initListener() {
        img.setOnClickListener(this);
    }

    @Override
    public void initSubData(int mPosition, int position) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) img.getLayoutParams();
        // Example: on a screen 1920 pixels high the image is 240 pixels tall, while the width
        // comes from getWidth without scaling. The cast requires the image's parent to be a
        // LinearLayout.
        params.height = CommonUtils.getScreenHeight(mContext) / 8;
        params.width = mData.getWidth();
        img.setLayoutParams(params);
        ImageLoader.load(mContext, img, mData.getImageUrl());
        logI("BQSS", "----------------mData.getIs_animated()" + mData.getIsAnimated());
        logI("BQSS", "----------------mData.getText()" + mData.getText());
    }

    @Override
    protected void initView(int position) {
        img = (ImageView) findView(R.id.bqss_img);
    }

    @Override
    protected void onSubClick(View v, int position) {
        JSONArray msg = new JSONArray();
        msg.put(mData.getStickerId());
        msg.put(2);
        JSONArray msgArr = new JSONArray();
        msgArr.put(msg);
    }
}
