/*
 * Fills one row of the list of users who liked a post: avatar, nickname, formatted creation time
 * and aloneSign text. The row has no click handling; initListener and onSubClick are left empty,
 * so binding is the holder's only work.
 */
package com.dornelin.spacetime.holder.discover;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.bean.BlogListZan;
import com.dornelin.spacetime.holder.BaseHolder;
import com.dornelin.spacetime.utils.CommonUtils;
import com.dornelin.spacetime.utils.ImageLoader;

public class ZanHolder extends BaseHolder<BlogListZan.UserInfoVoListBean> {

    private ImageView iv_user;
    private TextView tv_ivname, tv_time, tv_ivcontent;

    public ZanHolder(View v, Context context, int type) {
        super(v, context, type);
    }

    @Override
    protected void initView(int type) {
        iv_user = (ImageView) findView(R.id.iv_user);
        tv_time = (TextView) findView(R.id.tv_time);
        tv_ivname = (TextView) findView(R.id.tv_ivname);
        tv_ivcontent = (TextView) findView(R.id.tv_ivcontent);
    }

    /**
     * No listener is registered, so taps on this row do nothing.
     */
    @Override
    protected void initListener() {
    }

    @Override
    public void initSubData(int p, int t) {
        ImageLoader.displayImage(mContext, iv_user, mData.getHeadUrl(), R.mipmap.ic_logo);
        tv_ivname.setText(mData.getNickName());
        // createTime goes through CommonUtils.formatTime before it is shown, so the row displays a
        // formatted time rather than the raw value.
        tv_time.setText(CommonUtils.formatTime(mData.getCreateTime()));
        tv_ivcontent.setText(mData.getAloneSign());

    }

    @Override
    protected void onSubClick(View v, int r_type) {
    }
}
