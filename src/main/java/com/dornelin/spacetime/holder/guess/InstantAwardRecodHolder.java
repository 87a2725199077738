/*
 * Binds one instant-award record: the avatar, nickname and time of day, plus three result lines
 * for the eight, ten and twelve slots. The tag icon is hidden on every bind. Only the avatar is
 * clickable, and it opens UserActivity for the record's user.
 */
package com.dornelin.spacetime.holder.guess;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.UserActivity;
import com.dornelin.spacetime.bean.InstantAwardRecord;
import com.dornelin.spacetime.holder.BaseHolder;
import com.dornelin.spacetime.utils.CommonUtils;
import com.dornelin.spacetime.utils.IntentUtils;
import com.dornelin.spacetime.utils.ImageLoader;

public class InstantAwardRecodHolder extends BaseHolder<InstantAwardRecord.GuessImmediateVosBean> {

    public InstantAwardRecodHolder(View itemView, Context context, int tag) {
        super(itemView, context, tag);
    }

    private ImageView iv_user, iv_tag;
    private TextView tv_name, tv_time, tv_record1, tv_record2, tv_record3;

    /**
     * Index 0 picks the eight name and user, 1 the ten pair, and any other index the twelve pair.
     * Html.fromHtml draws the name and its colon in #666666 and leaves the user part in the
     * default colour. For i = 1 the line is the ten name and a colon in grey, then the ten user.
     */
    private void setRecord(TextView textView, int i) {
        textView.setText(Html.fromHtml("<font color='#666666'>" + (i == 0 ? mData.getEightName() : i ==
                1 ? mData.getTenName() : mData.getTwelveName()) + ":</font>" + (i == 0 ? mData.getEightUser() :
                i == 1 ? mData.getTenUser() : mData.getTwelveUser())));
    }

    @Override
    protected void initListener() {
        iv_user.setOnClickListener(this);
    }

    @Override
    public void initSubData(int position, int tag) {
        ImageLoader.loadImage(mContext, iv_user, mData.getHeadUrl(), R.drawable.head_s);
        iv_tag.setVisibility(View.GONE);
        setRecord(tv_record1, 0);
        setRecord(tv_record2, 1);
        setRecord(tv_record3, 2);
        // Shows only the second space-separated part of the formatted date time, and a string with
        // no space makes this throw.
        tv_time.setText(CommonUtils.formatDateTime(mData.getCreateTime()).split(" ")[1]);
        tv_name.setText(mData.getNickName());
    }

    @Override
    protected void initView(int tag) {
        iv_user = findView(R.id.iv_user);
        iv_tag = findView(R.id.iv_tag);
        tv_name = findView(R.id.tv_name);
        tv_time = findView(R.id.tv_time);
        tv_record1 = findView(R.id.tv_record1);
        tv_record2 = findView(R.id.tv_record2);
        tv_record3 = findView(R.id.tv_record3);
    }

    @Override
    protected void onSubClick(View view, int position) {
        IntentUtils.startActivityWithString(mContext, UserActivity.class, mData.getUserId());
    }
}
