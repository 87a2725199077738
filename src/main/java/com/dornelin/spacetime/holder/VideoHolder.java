/*
 * Binds one work in a ranked list. initSubData shows the title, the visit, comment, gift, praise
 * and share counts, and the rank number, and stores the list position. A click on the row passes
 * the work and that stored position to the hosting VideoActivity's openOpus.
 */
package com.dornelin.spacetime.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.VideoActivity;
import com.dornelin.spacetime.bean.User;

public class VideoHolder extends BaseHolder<User.OpusVoList> {

    private TextView tv_name;
    private TextView tv_listen;
    private TextView tv_gift;
    private TextView tv_comments;
    private TextView tv_share;
    private TextView tv_praise;
    private TextView tv_rank;
    /**
     * Written by initSubData and read by onSubClick, so a click reports the position of the most
     * recent bind.
     */
    private int mPosition;

    public VideoHolder(View itemView, Context context, int position) {
        super(itemView, context, position);
    }

    @Override
    protected void initListener() {
        mView.setOnClickListener(this);
    }

    @Override
    public <T> void initSubData(int position, int subPosition) {
        mPosition = position;
        tv_name.setText(mData.getOpusTitle());
        // Appending an empty string turns the numeric counts into text, so setText does not read
        // them as resource ids.
        tv_listen.setText(mData.getVisitCount() + "");
        tv_comments.setText(mData.getCommentCount() + "");
        tv_gift.setText(mData.getGiftCount() + "");
        tv_praise.setText(mData.getAdmireCount() + "");
        tv_share.setText(mData.getShareCount() + "");
        // Ranks above 99 get a plus sign, so 120 shows as "120+"; 99 and below show the bare
        // number.
        tv_rank.setText((mData.getIndexNo() > 99 ? (mData.getIndexNo() + "+") : mData.getIndexNo()) + "");
    }

    @Override
    protected void initView(int position) {
        tv_name = (TextView) findView(R.id.tv_name);
        tv_listen = (TextView) findView(R.id.tv_listen);
        tv_gift = (TextView) findView(R.id.tv_gift);
        tv_comments = (TextView) findView(R.id.tv_comments);
        tv_share = (TextView) findView(R.id.tv_share);
        tv_praise = (TextView) findView(R.id.tv_praise);
        tv_rank = (TextView) findView(R.id.tv_rank);
    }

    /**
     * The context must be a VideoActivity, and mPosition holds a real value only after initSubData
     * has run.
     */
    @Override
    protected void onSubClick(View v, int position) {
        ((VideoActivity) mContext).openOpus(mData, mPosition);
    }
}
