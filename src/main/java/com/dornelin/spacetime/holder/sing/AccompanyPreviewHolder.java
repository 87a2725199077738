/*
 * Shows one cover image in the accompaniment preview list. A tap on that image asks the hosting
 * AccompanyPreviewActivity to open its player at the position this holder was last bound to.
 */
package com.dornelin.spacetime.holder.sing;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.sing.AccompanyPreviewActivity;
import com.dornelin.spacetime.bean.sing.AccompanyPreview;
import com.dornelin.spacetime.holder.BaseHolder;
import com.dornelin.spacetime.utils.ImageLoader;

public class AccompanyPreviewHolder extends BaseHolder<AccompanyPreview.DataBean.VxiuVosBean> {

    private ImageView imageView;
    /**
     * Position from the latest initSubData call; onSubClick uses it instead of its own position
     * argument.
     */
    private int position;

    public AccompanyPreviewHolder(View view, Context context, int type) {
        super(view, context, type);
    }

    /**
     * The context is cast to AccompanyPreviewActivity, so this holder only works inside that
     * screen.
     */
    @Override
    protected void onSubClick(View v, int position) {
        ((AccompanyPreviewActivity)mContext).openMediaPlayer(this.position);
    }

    @Override
    protected void initListener() {
        imageView.setOnClickListener(this);
    }

    @Override
    public void initSubData(int position, int type) {
        this.position = position;
        // The same default image is passed as both the placeholder and the fallback image.
        ImageLoader.loadImageWithPlaceholders(mContext, imageView, mData.getVxiuCover(), R.mipmap.ic_default, R.mipmap.ic_default);
    }

    @Override
    protected void initView(int type) {
        imageView = (ImageView)findView(R.id.icon);
    }

}
