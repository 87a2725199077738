/*
 * Binds one row of a ranking list. View type 0 is an empty-state row holding only a message. Other
 * view types show the rank, avatar and nickname, plus either the user's winning coins or a share
 * button. The share button opens ChatActivity for a one-to-one chat with that user and passes a
 * fixed invitation text for the chat to use.
 */
package com.dornelin.spacetime.holder.discover.luck;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.chat.ChatActivity;
import com.dornelin.spacetime.bean.LuckFriendsList;
import com.dornelin.spacetime.holder.BaseHolder;
import com.dornelin.spacetime.utils.ImageLoader;

public class FriendsListHolder extends BaseHolder<LuckFriendsList.LuckyGodRankVoListBean> {

    /**
     * tv_no_data is found only for view type 0; all the other views are found only for other view
     * types.
     */
    private TextView tv_num, tv_name, tv_money, tv_w, tv_no_data, tv_share;
    private ImageView iv_user;
    private LinearLayout ll_money;

    public FriendsListHolder(View view, Context context, int viewType) {
        super(view, context, viewType);
    }

    /**
     * The TAG extra carries the user name, and isGroup false marks the chat as one-to-one.
     */
    private void shareToChat() {
        Intent intent = new Intent(mContext, ChatActivity.class);
        intent.putExtra("luck", "幸运神送福利 猜中赔100倍 奖金可提现 好玩好赚，快来一起玩吧");
        intent.putExtra("TAG", mData.getUserName());
        intent.putExtra("nickName", mData.getNickName());
        intent.putExtra("userImage", mData.getHeadUrl());
        intent.putExtra("isGroup", false);
        intent.putExtra("userId", mData.getUserId());
        mContext.startActivity(intent);
    }

    @Override
    protected void initListener() {
        // tv_share is null in the empty-state holder, so no listener is set there.
        if (tv_share != null)
            tv_share.setOnClickListener(this);
    }

    @Override
    public <T> void initSubData(int position, int viewType) {
        if (viewType == 0) {
            tv_no_data.setTextColor(Color.parseColor("#000000"));
        } else {
            // position is zero-based, so the top three rows get their own colours and every later
            // row is grey.
            tv_num.setTextColor(Color.parseColor(position == 0 ? "#FFFF4D4D" :
                    position == 1 ? "#FF5299E0" :
                            position == 2 ? "#FFFA7F38" : "#FF8C8C8C"));

            // For position 0 the text is "名次\n1". The label and newline take three characters, so
            // the span from index 3 to the end resizes only the number; for position 9 it covers
            // "10" at indices 3 to 5. The false argument means the size is in pixels.
            SpannableString spanString = new SpannableString("名次\n" + (position + 1));
            AbsoluteSizeSpan span = new AbsoluteSizeSpan(mContext.getResources().
                    getDimensionPixelSize(2131165379), false);
            spanString.setSpan(span, 3, ("名次\n" + (position + 1)).length(),
                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            tv_num.setText(spanString);

            ImageLoader.loadHeadImage(mContext, iv_user, mData.getHeadUrl(),
                    2131689571);

            tv_name.setText(mData.getNickName());
            // A positive isPay shows the coin amount and hides sharing; zero or less hides the
            // amount and offers the share button.
            if (mData.getIsPay() > 0) {
                ll_money.setVisibility(View.VISIBLE);
                tv_share.setVisibility(View.GONE);
                tv_money.setText(mData.getWinnerCoin() + "");
            } else {
                ll_money.setVisibility(View.GONE);
                tv_share.setVisibility(View.VISIBLE);
            }
        }
    }


    @Override
    protected void initView(int viewType) {
        if (viewType == 0) {
            tv_no_data = findView(R.id.tv_no_data);
        } else {
            tv_num = findView(R.id.tv_num);
            iv_user = findView(R.id.iv_user);
            tv_name = findView(R.id.tv_name);
            ll_money = findView(R.id.ll_money);
            tv_money = findView(R.id.tv_money);
            tv_w = findView(R.id.tv_w);
            tv_share = findView(R.id.tv_share);
        }
    }

    @Override
    protected void onSubClick(View view, int resId) {
        switch (resId) {
            case R.id.tv_share:
                shareToChat();
                break;
        }
    }
}
