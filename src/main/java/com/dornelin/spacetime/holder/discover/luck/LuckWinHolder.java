/*
 * Binds one row of a draw's winner list. View type 0 is an empty-state row with a fixed no-winner
 * message. Other view types show the winner's avatar, nickname and prize text. Tapping a row opens
 * UserActivity for that winner's user id.
 */
package com.dornelin.spacetime.holder.discover.luck;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.UserActivity;
import com.dornelin.spacetime.bean.LuckWin;
import com.dornelin.spacetime.holder.BaseHolder;
import com.dornelin.spacetime.utils.IntentUtils;
import com.dornelin.spacetime.utils.ImageLoader;

public class LuckWinHolder extends BaseHolder<LuckWin.Win> {

    private TextView tv_name, tv_num, tv_no_data;
    private ImageView iv_user;

    public LuckWinHolder(View view, Context context, int viewType) {
        super(view, context, viewType);
    }

    @Override
    protected void initListener() {
        mView.setOnClickListener(this);
    }

    @Override
    public void initSubData(int position, int viewType) {
        if (viewType == 0) {
            tv_no_data.setTextColor(Color.parseColor("#000000"));
            // A shadow radius of 0 removes the text shadow layer.
            tv_no_data.setShadowLayer(0, 0, 0, 2131099710);
            tv_no_data.setText("本期无人中奖");
        } else {
            ImageLoader.loadAvatar(mContext, iv_user, mData.getHeadUrl(), 2131689571);
            tv_name.setText(mData.getNickName());
            // Type 0 shows only the coin amount and unit. Any other type puts the remark and a
            // plus sign first, so a remark R with 500 coins shows "R+500鲸鱼".
            tv_num.setText((mData.getType() == 0 ? "" : mData.getRemark() + "+") + mData.getWinnerCoin() + "鲸鱼");
        }
    }


    @Override
    protected void initView(int viewType) {
        if (viewType == 0) {
            tv_no_data = findView(R.id.tv_no_data);
        } else {
            tv_name = findView(R.id.tv_name);
            iv_user = findView(R.id.iv_user);
            tv_num = findView(R.id.tv_num);
        }
    }

    @Override
    protected void onSubClick(View view, int resId) {
        // The root view gets a click listener in every holder, including the empty-state row, so
        // the item is checked for null before it is used.
        if (mData != null)
            IntentUtils.startActivityWithString(mContext, UserActivity.class, mData.getUserId());
    }
}
