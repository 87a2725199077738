/*
 * Binds one recent-visitor record to a list row. The row shows the avatar, the nickname with a sex
 * icon, a visit-count badge, a friend badge, an unread dot and a relative visit time. The two
 * badge backgrounds are built once per holder in the constructor and reapplied on each bind.
 * Tapping the avatar opens the visitor's user page, using the giving-user id.
 */
package com.dornelin.spacetime.holder.chat;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.UserActivity;
import com.dornelin.spacetime.bean.RecentVisit;
import com.dornelin.spacetime.holder.BaseHolder;
import com.dornelin.spacetime.utils.CommonUtils;
import com.dornelin.spacetime.utils.IntentUtils;
import com.dornelin.spacetime.utils.ImageLoader;

/**
 * 页面描述：最近来访最小单元适配器
 */

public class RecentVisitItemHolder extends BaseHolder<RecentVisit.UserPageVosBean> {

    private View v_red;
    private ImageView iv_user;
    private TextView tv_name;
    private TextView tv_time;
    private TextView tv_num;
    private TextView tv_friend;
    /**
     * One drawable per holder, shared by every record this recycled holder binds, so it is not
     * rebuilt on each bind.
     */
    private final GradientDrawable numDrawable = new GradientDrawable();
    private final GradientDrawable friendDrawable;

    public RecentVisitItemHolder(View itemView, Context activity, int position) {
        super(itemView, activity, position);
        // Colours use the #AARRGGBB form, so the 0x12 alpha gives a faint tint. The large corner
        // radius rounds the badge ends into a pill.
        numDrawable.setColor(Color.parseColor("#124A90E2"));
        numDrawable.setCornerRadius(100);
        friendDrawable = new GradientDrawable();
        friendDrawable.setColor(Color.parseColor("#12FF9E39"));
        friendDrawable.setCornerRadius(100);
    }

    @Override
    protected void initView(int position) {
        v_red = findView(R.id.v_red);
        iv_user = findView(R.id.iv_user);
        tv_name = findView(R.id.tv_name);
        tv_time = findView(R.id.tv_time);
        tv_num = findView(R.id.tv_num);
        tv_friend = findView(R.id.tv_friend);
    }

    @Override
    protected void initListener() {
        iv_user.setOnClickListener(this);
    }

    @Override
    protected void onSubClick(View v, int id) {
        switch (id) {
            case R.id.iv_user:
                IntentUtils.startActivityWithString(mContext, UserActivity.class, mData.getGiveUserId());
                break;
        }
    }

    @Override
    public void initSubData(int position, int viewType) {
        tv_num.setBackground(numDrawable);
        tv_friend.setBackground(friendDrawable);
        ImageLoader.loadAvatar(mContext, iv_user, mData.getGiveHeadUrl(), R.mipmap.default_portrait);
        tv_num.setText("Ta的第" + mData.getInPageCount() + "次来访");
        tv_friend.setText("是你的朋友");
        // The badge is shown only when isFriend is exactly "Y"; null or any other value hides it.
        tv_friend.setVisibility("Y".equals(mData.getIsFriend())?View.VISIBLE:View.GONE);
        tv_name.setText(mData.getGiveNickName());
        tv_time.setText(transTimeByTimeStamp(mData.getCreateTime()));
        // "0" picks the male icon; any other value, including null, picks the female icon.
        Drawable drawable = mContext.getResources().getDrawable("0".equals(mData.getGiveSex()) ? R.mipmap.icon_male_circus : R.mipmap.icon_female_circus);
        // setCompoundDrawables draws nothing for a drawable without bounds, so the bounds are set
        // to its own minimum size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tv_name.setCompoundDrawables(null, null, drawable, null);
        // The unread dot appears only for "N"; null or any other value hides it.
        v_red.setVisibility("N".equals(mData.getIsRead())?View.VISIBLE:View.GONE);
    }

    /**
     * 时间显示规则
     * 一天以上 显示时间戳对应的日期
     * 一小时-一天 显示x小时前
     * 一分钟-一小时 显示x分钟前
     * 其余 显示刚刚
     * 时间晚于当前时间 显示--
     *
     * @param millisecond 毫秒的对应时间
     * @return 结果字符串
     */
    private String transTimeByTimeStamp(long millisecond) {
        // Computes the elapsed time since the visit. For example, a visit 90 minutes ago gives
        // 5,400,000 ms, which lands in the hour branch: 5,400,000 / 3,600,000 = 1, so the result
        // is "1小时前".
        long currentTime = System.currentTimeMillis();
        long time = currentTime - millisecond;
        // A visit time equal to now or in the future gives "--".
        if (time <= 0)
            return "--";
        // The first three branches all format a date, so anything older than a day shows a date.
        // The trailing long literal makes only the last multiply a long one; the int product
        // before it (31,536,000) still fits in an int.
        if (time > 365 * 24 * 3600 * 1000l)
            return CommonUtils.formatDate(millisecond);
        else if (time < 365 * 24 * 3600 * 1000l && time > 30 * 24 * 3600 * 1000l)
            return CommonUtils.formatDate(millisecond);
        else if (time < 30 * 24 * 3600 * 1000l && time > 24 * 3600 * 1000l)
            return CommonUtils.formatDate(millisecond);
        else if (time < 24 * 3600 * 1000l && time > 3600 * 1000l)
            return time / (3600 * 1000l) + "小时前";
        else if (time < 3600 * 1000l && time > 60 * 1000l)
            return time / (60 * 1000l) + "分钟前";
        else return "刚刚";
    }
}
