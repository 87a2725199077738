/*
 * Binds one row of the invite-friends list, with a checkbox that mirrors the friend's inviteSelect
 * flag. Every check change is reported to the hosting InviteFriendActivity and then written back
 * to the friend.
 */
package com.dornelin.spacetime.holder.chat;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.chat.InviteFriendActivity;
import com.dornelin.spacetime.bean.Friends;
import com.dornelin.spacetime.holder.BaseHolder;
import com.dornelin.spacetime.utils.ImageLoader;

public class InviteFriendHolder extends BaseHolder<Friends.FriendVoList> implements CompoundButton.OnCheckedChangeListener {


    private CheckBox cb_select;
    private TextView tv_name;
    private ImageView iv_user;


    public InviteFriendHolder(View itemView, Context context, int position) {
        super(itemView, context, position);
    }

    /**
     * Left empty because the checkbox listener is attached in initSubData and the row itself takes
     * no clicks.
     */
    @Override
    protected void initListener() {

    }

    @Override
    public void initSubData(int position, int parentPosition) {
        // The listener is attached before setChecked. When a recycled checkbox's state differs
        // from this friend's flag, setChecked fires onCheckedChanged and the activity is told the
        // stored value again.
        cb_select.setOnCheckedChangeListener(this);
        tv_name.setText(mData.getNickName());
        ImageLoader.loadImage(mContext, iv_user, mData.getHeadUrl(), 2131689571);
        cb_select.setChecked(mData.getInviteSelect());
    }

    @Override
    protected void initView(int position) {
        cb_select = (CheckBox) findView(R.id.cb_select);
        tv_name = (TextView) findView(R.id.tv_name);
        iv_user = (ImageView) findView(R.id.iv_user);
    }

    @Override
    protected void onSubClick(View v, int action) {

    }

    /**
     * The activity is told first, then the friend's flag is updated, so both follow every toggle.
     * The cast requires the host to be InviteFriendActivity.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        ((InviteFriendActivity) mContext).setFriendSelected(isChecked, mData);
        mData.setInviteSelect(isChecked);
    }
}
