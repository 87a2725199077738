/*
 * Shows one TodayNew item as its title and a head image loaded through GlideUtils. Tapping the
 * image hands the bound item to the hosting TodayNewActivity.
 */
package com.dornelin.spacetime.holder.match;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.match.TodayNewActivity;
import com.dornelin.spacetime.bean.TodayNew;
import com.dornelin.spacetime.holder.BaseHolder;
import com.dornelin.spacetime.utils.glide.GlideUtils;

public class TodayNewHolder extends BaseHolder<TodayNew> {

    private TextView tv_name;
    private ImageView iv_user;

    public TodayNewHolder(View itemView, Context context, int rootViewId) {
        super(itemView, context, rootViewId);
    }

    /**
     * Every click, whatever its view id, passes mData to the host; the context must be a
     * TodayNewActivity, or the cast throws ClassCastException.
     */
    @Override
    protected void onSubClick(View v, int viewId) {
        ((TodayNewActivity) mContext).enterPlayActivity(mData);
    }

    @Override
    protected void initListener() {
        // Only the image gets the listener; tapping the title does nothing.
        iv_user.setOnClickListener(this);
    }

    @Override
    protected void initView(int rootViewId) {
        tv_name = findView(R.id.tv_name);
        iv_user = findView(R.id.iv_user);
    }

    @Override
    public <T> void initSubData(int data, int position) {
        // Both the title and the image URL are read from mData, the item this row is bound to.
        tv_name.setText(mData.getOpusTitle());
        GlideUtils.loadImage(mContext, iv_user, mData.getHeadUrl());
    }
}
