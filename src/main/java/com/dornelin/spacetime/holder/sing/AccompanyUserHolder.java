/*
 * Shows one user's avatar and nickname in the accompaniment preview, and opens that user's profile
 * in UserActivity when the avatar is tapped.
 */
package com.dornelin.spacetime.holder.sing;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.UserActivity;
import com.dornelin.spacetime.bean.sing.AccompanyPreview;
import com.dornelin.spacetime.holder.BaseHolder;
import com.dornelin.spacetime.utils.IntentUtils;
import com.dornelin.spacetime.utils.ImageLoader;

public class AccompanyUserHolder extends BaseHolder<AccompanyPreview.DataBean.VxiuUserVosBean> {

    private ImageView accompanyUserIcon;
    private TextView accompanyUserName;

    public AccompanyUserHolder(View view, Context context, int type) {
        super(view, context, type);
    }

    @Override
    protected void onSubClick(View v, int position) {
        // Only the avatar has the listener, so taps on the name do nothing; the user id is passed
        // on with no login or empty check.
        IntentUtils.startActivity(mContext, UserActivity.class, mData.getUserId());
    }

    @Override
    protected void initListener() {
        accompanyUserIcon.setOnClickListener(this);
    }

    @Override
    public void initSubData(int position, int type) {
        // The default image is passed as the fallback for a missing or failed avatar.
        ImageLoader.loadAvatar(mContext, accompanyUserIcon, mData.getHeadUrl(), R.mipmap.ic_default);
        accompanyUserName.setText(mData.getNickName());
    }

    @Override
    protected void initView(int type) {
        accompanyUserIcon = (ImageView)findView(R.id.accompanyUserIcon);
        accompanyUserName = (TextView)findView(R.id.accompanyUserName);
    }
}
