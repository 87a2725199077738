/*
 * Binds one guess-size record: a red rounded team badge, the guesser's avatar and nickname, a big
 * or small icon and the time of day of the guess. Tapping the avatar opens UserActivity for that
 * record's user.
 */
package com.dornelin.spacetime.holder.guess;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.UserActivity;
import com.dornelin.spacetime.bean.GuessSizeRecord;
import com.dornelin.spacetime.holder.BaseHolder;
import com.dornelin.spacetime.utils.CommonUtils;
import com.dornelin.spacetime.utils.IntentUtils;
import com.dornelin.spacetime.utils.ImageLoader;

public class GuessSizeRecordHolder extends BaseHolder<GuessSizeRecord.GuessSizeVosBean> {

    public GuessSizeRecordHolder(View itemView, Context context, int tag) {
        super(itemView, context, tag);
    }

    private ImageView iv_user, iv_size;
    private TextView tv_name, tv_team, tv_time;

    /**
     * Each holder has one badge background, built once in the initializer below and reused on
     * every bind.
     */
    private GradientDrawable drawable = new GradientDrawable();

    {
        drawable.setColor(Color.parseColor("#D03443"));
        drawable.setCornerRadius(5);
    }

    @Override
    public void initSubData(int position, int tag) {
        tv_team.setBackground(drawable);
        // Team number 3 reads 第3队.
        tv_team.setText("第" + mData.getGuessTeamNum() + "队");
        ImageLoader.loadImage(mContext, iv_user, mData.getHeadUrl(), R.drawable.head_s);
        tv_name.setText(mData.getNickName());
        // Only the exact value B picks the big icon, and anything else, null included, shows the
        // small one.
        iv_size.setImageResource("B".equals(mData.getGuessSize()) ? R.drawable.size_b : R.drawable.size_s);
        // Keeps the second space-separated part of the formatted date time, which is the time. If
        // the formatted string has no space, index 1 throws.
        tv_time.setText(CommonUtils.formatDateTime(mData.getCreateTime()).split(" ")[1]);
    }

    @Override
    protected void initView(int tag) {
        iv_user = findView(R.id.iv_user);
        iv_size = findView(R.id.iv_size);
        tv_name = findView(R.id.tv_name);
        tv_team = findView(R.id.tv_team);
        tv_time = findView(R.id.tv_time);
    }

    @Override
    protected void initListener() {
        iv_user.setOnClickListener(this);
    }

    @Override
    protected void onSubClick(View view, int position) {
        IntentUtils.startActivityWithString(mContext, UserActivity.class, mData.getUserId());
    }
}
