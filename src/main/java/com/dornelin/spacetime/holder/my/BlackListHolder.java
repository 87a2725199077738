/*
 * Shows one blocked user with avatar, name, prefixed signature and entry time. Tapping the row
 * asks AppSetLogicActivity to confirm for that user's id and user name.
 */
package com.dornelin.spacetime.holder.my;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.my.AppSetLogicActivity;
import com.dornelin.spacetime.bean.BlackList;
import com.dornelin.spacetime.holder.BaseHolder;
import com.dornelin.spacetime.utils.CommonUtils;
import com.dornelin.spacetime.utils.ImageLoader;

public class BlackListHolder extends BaseHolder<BlackList.UserInfoVoListData> {

    private ImageView iv_user;
    private TextView tv_name, tv_money, tv_num;

    public BlackListHolder(View convertView, Context context, int type) {
        super(convertView, context, type);
    }

    @Override
    protected void initListener() {
        mView.setOnClickListener(this);
        // The row and the avatar share one handler; onSubClick tells them apart by view id.
        iv_user.setOnClickListener(this);
    }

    @Override
    public <T> void initSubData(int position, int size) {
        ImageLoader.loadImage(mContext, iv_user, mData.getHeadUrl(), 2131689571);
        tv_name.setText(mData.getNickName());
        tv_money.setText(getString(2131887074) + mData.getAloneSign());
        // This time goes through formatTime, whereas CareHolder formats the same field with
        // formatDate.
        tv_num.setText(CommonUtils.formatTime(mData.getCreateTime()));
    }

    @Override
    protected void onSubClick(View v, int position) {
        // Here position holds the clicked view id, so an avatar tap returns early and only a row
        // tap reaches the dialog.
        if (position == R.id.iv_user) {
            return;
        }
        ((AppSetLogicActivity) mContext).showConfirmDialog(mData.getUserId(), mData.getUserName());
    }

    @Override
    protected void initView(int type) {
        iv_user = (ImageView) findView(R.id.iv_user);
        tv_name = (TextView) findView(R.id.tv_name);
        tv_money = (TextView) findView(R.id.tv_money);
        tv_num = (TextView) findView(R.id.tv_num);
    }
}
