/*
 * Binds a phone contact in the add-friends list and drives its single action button. initSubData
 * shows the name, avatar and an optional account line, then labels tv_agree from getIsUser. A
 * value of 1 means already a friend, 2 a registered user who is not a friend, and any other value
 * a contact who can be invited. Local RequestStore and ValidateStore records, keyed by what
 * AddFriendActivity returns from getLoadingAnimation, switch the label to invited or awaiting
 * verification. onSubClick acts on the same three states, so the context must be an
 * AddFriendActivity.
 */
package com.dornelin.spacetime.holder.chat;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.AddChatActivity;
import com.dornelin.spacetime.activity.UserActivity;
import com.dornelin.spacetime.activity.chat.AddFriendActivity;
import com.dornelin.spacetime.bean.MobileFriends;
import com.dornelin.spacetime.dao.RequestStore;
import com.dornelin.spacetime.dao.ValidateStore;
import com.dornelin.spacetime.holder.BaseHolder;
import com.dornelin.spacetime.utils.IntentUtils;
import com.dornelin.spacetime.utils.ImageLoader;

public class AddFriendsHolder extends BaseHolder<MobileFriends.FriendsData> {

    private TextView tv_name;
    private TextView tv_reason;
    private ImageView iv_user;
    private TextView tv_agree;
    private TextView tv_no_agree;
    private TextView tv_type;

    public AddFriendsHolder(View itemView, Context context, int position) {
        super(itemView, context, position);
    }

    @Override
    protected void initListener() {
        // Only the action button is clickable; the row itself has no listener.
        tv_agree.setOnClickListener(this);
    }

    @Override
    public void initSubData(int mPosition, int position) {
        // This row never uses the reject button or the type label, so both are hidden on each
        // bind.
        tv_no_agree.setVisibility(View.GONE);
        tv_type.setVisibility(View.GONE);
        ImageLoader.loadWithPlaceholder(mContext, iv_user, mData.getHeadUrl(), R.drawable.ic_heads);
        tv_name.setText(mData.getTelName());
        // The literal string "null" counts as no user name, the same as empty. The account line
        // shows only for a user name, so a reused row does not keep the previous contact's.
        if (!isEmpty(mData.getUserName()) && !mData.getUserName().equals("null") && tv_reason != null) {
            tv_reason.setText("划时空账号：" + mData.getUserName());
            tv_reason.setVisibility(View.VISIBLE);
        } else if (tv_reason != null) {
            tv_reason.setVisibility(View.GONE);
        }
        // Each bind resets the button to the default look, because the awaiting-verification
        // branch below restyles it and holders are reused.
        tv_agree.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.btn_bg));
        // A value of 1 shows "好友" (friend) and 2 shows "添加朋友" (add friend). Any other value shows
        // "已邀请" (invited) when an invite to this phone number is stored, and "邀请" (invite)
        // otherwise.
        tv_agree.setText(mData.getIsUser() == 1 ? "好友" : (mData.getIsUser() == 2 ? "添加朋友" : ((RequestStore.getInstance(mContext).hasRequest(((AddFriendActivity) mContext).getLoadingAnimation(),
                mData.getTelephone())) ? "已邀请" : "邀请")));
        tv_agree.setTextColor(mContext.getResources().getColor(R.color.white));
        // A registered non-friend with a stored validation request is relabeled "等待验证" (awaiting
        // verification) on a transparent background with gray text. onSubClick checks the label
        // text, so this also stops the add path.
        if (mData.getIsUser() == 2 && ValidateStore.getInstance(mContext).hasValidate(((AddFriendActivity) mContext).getLoadingAnimation(), String.valueOf(mData.getUserName()))) {
            tv_agree.setBackgroundDrawable(mContext.getResources().getDrawable(android.R.color.transparent));
            tv_agree.setText("等待验证");
            tv_agree.setTextColor(mContext.getResources().getColor(android.R.color.darker_gray));
        }
    }

    @Override
    protected void initView(int position) {
        iv_user = (ImageView) findView(R.id.iv_user);
        tv_name = (TextView) findView(R.id.tv_name);
        tv_reason = (TextView) findView(R.id.tv_reason);
        tv_agree = (TextView) findView(R.id.tv_agree);
        tv_no_agree = (TextView) findView(R.id.tv_no_agree);
        tv_type = (TextView) findView(R.id.tv_type);
    }

    @Override
    protected void onSubClick(View v, int position) {
        // The second argument is compared with the button's id, so the action runs only when that
        // id is passed.
        if (position == tv_agree.getId()) {
            if (mData.getIsUser() == 1) {
                IntentUtils.startActivityWithString(mContext, UserActivity.class, mData.getUserId() + "");
            } else if (mData.getIsUser() == 2) {
                // This depends on the label set in initSubData, so awaiting-verification rows do
                // nothing here.
                if (tv_agree.getText().equals("添加朋友")) {
                    Intent intent = new Intent(mContext, AddChatActivity.class);
                    intent.putExtra("isUser", true);
                    intent.putExtra("id", mData.getUserName());
                    mContext.startActivity(intent);
                }
            } else {
                ((AddFriendActivity) mContext).sendInvite(mData);
            }
        }
    }
}
