/*
 * Member card shown over a group member list: it loads the member's avatar and nickname and offers
 * jumps to their home page or a chat. Depending on tag, it also offers appointment or removal
 * actions that call back into GroupNumberActivity. The tag given at construction decides in
 * initData which controls stay visible, and the removal button's label set there is read back in
 * onSubClick. Every action dismisses the dialog after it runs.
 */
package com.dornelin.spacetime.dialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.AddChatActivity;
import com.dornelin.spacetime.activity.GroupNumberActivity;
import com.dornelin.spacetime.activity.UserActivity;
import com.dornelin.spacetime.activity.chat.ChatActivity;
import com.dornelin.spacetime.bean.GroupDetail;
import com.dornelin.spacetime.utils.UIControls;
import com.dornelin.spacetime.utils.glide.GlideUtils;
import com.hyphenate.chat.EMClient;

public class SetNumberDialog extends BaseDialog {

    private ImageView iv_cancel;
    private ImageView iv_user;
    private GroupDetail.FriendGroupAndMemberVo.FriendGroupMemberVoList mData;
    private TextView tv_name;
    private TextView tv_home_page;
    private TextView tv_chat;
    private TextView tv_removal;
    private TextView tv_out;
    private LinearLayout ll_level;
    private LinearLayout ll_bottom;
    /**
     * Values 0 to 3 select the layout in initData; any other value leaves the removal label and
     * bottom bar as the layout defines them.
     */
    private int tag;

    public SetNumberDialog(Context context, GroupDetail.FriendGroupAndMemberVo.FriendGroupMemberVoList data, int tag) {
        super(context);
        this.mData = data;
        this.tag = tag;
    }

    @Override
    protected void initWindow(Window window, WindowManager.LayoutParams params) {
        // A ColorDrawable of color 0 is fully transparent, so the window's default background does
        // not show around the layout.
        ColorDrawable colorDrawable = new ColorDrawable(0);
        window.setBackgroundDrawable(colorDrawable);
    }

    @Override
    public int getLayoutID() {
        return R.layout.dialog_set_number;
    }

    @Override
    public void initView() {
        iv_cancel = (ImageView) findView(R.id.iv_cancel);
        iv_user = (ImageView) findView(R.id.iv_user);
        ll_level = (LinearLayout) findView(R.id.ll_level);
        ll_bottom = (LinearLayout) findView(R.id.ll_bottom);
        tv_name = (TextView) findView(R.id.tv_name);
        tv_home_page = (TextView) findView(R.id.tv_home_page);
        tv_chat = (TextView) findView(R.id.tv_chat);
        tv_removal = (TextView) findView(R.id.tv_removal);
        tv_out = (TextView) findView(R.id.tv_out);
    }

    @Override
    public void initListener() {
        iv_cancel.setOnClickListener(this);
        tv_home_page.setOnClickListener(this);
        tv_chat.setOnClickListener(this);
        tv_removal.setOnClickListener(this);
        tv_out.setOnClickListener(this);
        ll_bottom = (LinearLayout) findView(R.id.ll_bottom);
    }

    @Override
    public void initData() {

        GlideUtils.loadImage(mContext, iv_user, mData.getHeadUrl(), R.mipmap.abc_morentouxiang_d);
        tv_name.setText(mData.getNickName());
        // For example, tag 0 labels the button for appointing a leader, tag 2 labels it for
        // cancelling an appointment, tag 1 hides only that button, and tag 3 hides the whole
        // bottom bar.
        if (tag == 0) {

            tv_removal.setText(getString(R.string.the_appointment_and_removal_of_leadership));

        } else if (tag == 1) {

            tv_removal.setVisibility(View.GONE);
        } else if (tag == 2) {
            tv_removal.setText(getString(R.string.cancel_the_appointment));
        } else if (tag == 3) {
            ll_bottom.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSubClick(View v, int id) {
        switch (id) {
            case R.id.iv_cancel:
                dismiss();
                break;
            case R.id.tv_home_page:
                UIControls.goOtherActivityPdata(mContext, UserActivity.class, mData.getUserId());
                dismiss();
                break;
            case R.id.tv_chat:
                // A friend opens the chat screen directly, but only while the EMClient connection
                // is up; if it is not, nothing starts, yet the dialog still dismisses below. A
                // non-friend goes to AddChatActivity with the username and isUser set to true
                // instead.
                if (mData.getIsFriend()) {
                    if (EMClient.getInstance().isConnected()) {
                        // ChatActivity receives the username under "TAG", plus the nickname,
                        // avatar URL and user id, with isGroup set to false.
                        Intent intent = new Intent(mContext, ChatActivity.class);
                        intent.putExtra("TAG", mData.getUserName());
                        intent.putExtra("nickName", mData.getNickName());
                        intent.putExtra("userImage", mData.getHeadUrl());
                        intent.putExtra("isGroup", false);
                        intent.putExtra("userId", mData.getUserId());
                        mContext.startActivity(intent);
                    }
                } else {
                    Intent intent = new Intent(mContext, AddChatActivity.class);
                    intent.putExtra("id", mData.getUserName());
                    intent.putExtra("isUser", true);
                    mContext.startActivity(intent);
                }
                dismiss();
                break;
            // Only the tag 0 label matches, so a tag 2 dialog calls deleteRank; both casts require
            // the host context to be a GroupNumberActivity.
            case R.id.tv_removal:
                // The button text tells whether the member is being appointed or removed
                if (tv_removal.getText().equals(getString(R.string.the_appointment_and_removal_of_leadership))) {
                    ((GroupNumberActivity) mContext).addRank(mData);
                } else {
                    ((GroupNumberActivity) mContext).deleteRank(mData);
                }
                dismiss();
                break;
            // Removing the member from the group is left to the host activity, which gets the same
            // member data.
            case R.id.tv_out:
                ((GroupNumberActivity) mContext).deleteNumber(mData);
                dismiss();
                break;
        }
    }
}
