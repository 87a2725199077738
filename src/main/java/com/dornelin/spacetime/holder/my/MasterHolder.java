/*
 * Shows one user entry from a BlackList result as a round avatar, a nickname and a signature line.
 * Tapping anywhere on the row opens UserActivity for that entry's user id.
 */
package com.dornelin.spacetime.holder.my;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.UserActivity;
import com.dornelin.spacetime.bean.BlackList;
import com.dornelin.spacetime.holder.BaseHolder;
import com.dornelin.spacetime.utils.UIControls;
import com.dornelin.spacetime.utils.glide.GlideUtils;

public class MasterHolder extends BaseHolder<BlackList.UserInfoVoListData> {

    private ImageView iv_user;
    private TextView tv_name;
    private TextView tv_content;

    public MasterHolder(View itemView, Context context, int rootViewId) {
        super(itemView, context, rootViewId);
    }

    @Override
    protected void onSubClick(View v, int viewId) {
        // The bound entry's user id is passed along to UserActivity through goOtherActivityPdata.
        UIControls.goOtherActivityPdata(mContext, UserActivity.class, mData.getUserId());
    }

    @Override
    protected void initListener() {
        // The listener sits on the root view, so the whole row responds to taps, not just the
        // avatar or the text.
        mView.setOnClickListener(this);
    }

    @Override
    protected void initView(int rootViewId) {
        iv_user = findView(R.id.iv_user);
        tv_name = findView(R.id.tv_name);
        tv_content = findView(R.id.tv_content);
    }

    @Override
    public <T> void initSubData(int data, int position) {
        GlideUtils.loadCircleImage(mContext, iv_user, mData.getHeadUrl(), R.mipmap.abc_morentouxiang_d);
        tv_name.setText(mData.getNickName());
        // String concatenation always yields text, so a null signature is shown as the four
        // letters null.
        tv_content.setText(mData.getAloneSign() + "");
    }
}
