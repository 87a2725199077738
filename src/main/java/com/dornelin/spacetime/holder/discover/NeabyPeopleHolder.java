/*
 * Binds one nearby-user record to a list row, showing avatar, nickname, the homePage value and the
 * aloneSign text, and opens UserActivity for that user when the row is tapped. The overrides fill
 * BaseHolder's hooks: views are looked up once in initView, the row click is wired in
 * initListener, and each bind rewrites every field from mData.
 */
package com.dornelin.spacetime.holder.discover;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.UserActivity;
import com.dornelin.spacetime.bean.BlackList;
import com.dornelin.spacetime.holder.BaseHolder;
import com.dornelin.spacetime.utils.IntentUtils;
import com.dornelin.spacetime.utils.ImageLoader;

public class NeabyPeopleHolder extends BaseHolder<BlackList.UserInfoVoListData> {

    private ImageView iv_user;
    private TextView tv_name, tv_distance, tv_content;

    public NeabyPeopleHolder(View v, Context context, int type) {
        super(v, context, type);
    }

    @Override
    protected void initView(int type) {
        iv_user = (ImageView) findView(R.id.iv_user);
        tv_name = (TextView) findView(R.id.tv_name);
        tv_distance = (TextView) findView(R.id.tv_distance);
        tv_content = (TextView) findView(R.id.tv_content);
    }

    @Override
    protected void initListener() {
        mView.setOnClickListener(this);
    }

    @Override
    public <T> void initSubData(int p, int t) {
        // The logo mipmap is the placeholder while the head image loads or when it is missing.
        ImageLoader.displayImage(mContext, iv_user, mData.getHeadUrl(), R.mipmap.ic_logo);
        tv_name.setText(mData.getNickName());
        // Appending "" turns whatever getHomePage returns into a String for setText; a null shows
        // as the text "null".
        tv_distance.setText(mData.getHomePage() + "");
        tv_content.setText(mData.getAloneSign() + "");
    }

    @Override
    protected void onSubClick(View v, int r_type) {
        // Hands this row's userId to IntentUtils, which starts UserActivity with it.
        IntentUtils.startActivityWithString(mContext, UserActivity.class, mData.getUserId());
    }
}
