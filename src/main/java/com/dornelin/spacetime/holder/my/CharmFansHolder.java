/*
 * Lists fans with avatar, name, note, verification tag and amount, or a single message when the
 * list is empty. View type 0 finds only the message view and every other type finds only the fan
 * views. Because of this, initListener checks for the avatar and onSubClick checks for a record
 * before use. Tapping the avatar opens the user's profile, and any other tap on the row opens a
 * chat.
 */
package com.dornelin.spacetime.holder.my;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.UserActivity;
import com.dornelin.spacetime.activity.chat.ChatActivity;
import com.dornelin.spacetime.bean.CharmFans;
import com.dornelin.spacetime.holder.BaseHolder;
import com.dornelin.spacetime.utils.IntentUtils;
import com.dornelin.spacetime.utils.ImageLoader;

public class CharmFansHolder extends BaseHolder<CharmFans> {

    private ImageView iv_user;
    private TextView tv_name, tv_content, tv_tag, tv_money, tv_j, tv_no_data;

    public CharmFansHolder(View convertView, Context context, int type) {
        super(convertView, context, type);
    }

    @Override
    protected void initListener() {
        // For view type 0 iv_user stays null, so the message row gets no click listener.
        if (iv_user != null) {
            mView.setOnClickListener(this);
            iv_user.setOnClickListener(this);
        }
    }

    @Override
    public void initSubData(int position, int size) {
        if (size == 0) {
            // -1 is opaque white as a colour int; a shadow radius of 0 removes the text shadow.
            tv_no_data.setTextColor(-1);
            tv_no_data.setShadowLayer(0, 0, 0, 2131099710);
        } else {
            ImageLoader.loadImage(mContext, iv_user, mData.getHeadUrl(), 2131689571);
            tv_name.setText(mData.getNickName());
            tv_content.setText(mData.getContent());
            if (isEmpty(mData.getContent())) {
                tv_content.setVisibility(View.GONE);
            }
            // An allCommonFans value of exactly 1000 hides the tag, marker and amount; any other
            // value shows the tag and amount.
            if (mData.getAllCommonFans() == 1000) {
                tv_tag.setVisibility(View.GONE);
                tv_j.setVisibility(View.GONE);
                tv_money.setVisibility(View.GONE);
            } else {
                tv_tag.setVisibility(View.VISIBLE);
                tv_money.setVisibility(View.VISIBLE);
                tv_money.setText("" + mData.getAmount());
                // isAuth 0 picks one background with "未认证"; any other value picks the other with
                // "已认证".
                tv_tag.setBackgroundDrawable(mContext.getResources().getDrawable(
                        mData.getIsAuth() == 0 ? 2131232207 : 2131232208));
                tv_tag.setText(mData.getIsAuth() == 0 ? "未认证" : "已认证");
                // The tv_j marker appears only on the row at position 0.
                tv_j.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
            }
            // Visibility is set both ways here so a reused row shows content again when the new
            // record has some.
            tv_content.setVisibility(isEmpty(mData.getContent()) ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    protected void onSubClick(View v, int position) {
        if (mData == null) return;
        // Here position holds the clicked view id.
        if (position == R.id.iv_user) {
            IntentUtils.startActivityWithString(mContext, UserActivity.class, mData.getUserId());
        } else {
            Intent intent = new Intent(mContext, ChatActivity.class);
            // The chat screen receives the user name under "TAG" along with the nickname, avatar
            // and user id.
            intent.putExtra("TAG", mData.getUserName());
            intent.putExtra("nickName", mData.getNickName());
            intent.putExtra("userImage", mData.getHeadUrl());
            intent.putExtra("userId", mData.getUserId());
            mContext.startActivity(intent);
        }
    }

    @Override
    protected void initView(int type) {
        if (type == 0) {
            tv_no_data = (TextView) findView(R.id.tv_no_data);
        } else {
            iv_user = (ImageView) findView(R.id.iv_user);
            tv_name = (TextView) findView(R.id.tv_name);
            tv_content = (TextView) findView(R.id.tv_content);
            tv_tag = (TextView) findView(R.id.tv_tag);
            tv_money = (TextView) findView(R.id.tv_money);
            tv_j = (TextView) findView(R.id.tv_j);
        }
    }
}
