/*
 * Shows one group member's avatar and nickname with actions to open their profile, start a
 * one-to-one chat, change their role or remove them. The constructor receives the member record
 * and a role code. initData uses that code to relabel or hide the role button or the whole admin
 * container, and onSubClick later reads the button's label back to decide which role change to
 * request. Role changes and removal are delegated to the context cast to GroupNumberActivity, and
 * every handled click ends by dismissing the dialog.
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
import com.dornelin.spacetime.activity.GroupNumberActivity;
import com.dornelin.spacetime.activity.UserActivity;
import com.dornelin.spacetime.activity.chat.ChatActivity;
import com.dornelin.spacetime.bean.GroupDetail;
import com.dornelin.spacetime.utils.IntentUtils;
import com.dornelin.spacetime.utils.ImageLoader;
import com.hyphenate.chat.EMClient;

public class GroupMemberActionDialog extends BaseDialog {

    private ImageView closeIcon;
    private ImageView avatarView;
    private LinearLayout contentLayout;
    private LinearLayout adminLayout;
    private TextView nickNameView;
    private TextView profileButton;
    private TextView chatButton;
    private TextView actionButton;
    private TextView kickButton;
    private GroupDetail.FriendGroupAndMemberVo.FriendGroupMemberVoList memberInfo;
    /**
     * Role code read only in initData: 0, 1, 2 and 3 are the handled values, and any other value
     * leaves the layout as inflated.
     */
    private int memberRole;

    public GroupMemberActionDialog(Context context,GroupDetail.FriendGroupAndMemberVo.FriendGroupMemberVoList memberInfo,int memberRole) {
        super(context);
        this.memberRole=memberRole;
        this.memberInfo=memberInfo;
    }

    @Override
    protected void configureWindow(Window window, WindowManager.LayoutParams layoutParams) {
        // A ColorDrawable of 0 is fully transparent, so only the layout's own backgrounds show.
        window.setBackgroundDrawable(new ColorDrawable(0));
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_group_member_action;
    }

    @Override
    public void initData() {
        // Relies on initView having bound every view it writes to, and on memberInfo being
        // non-null.
        ImageLoader.loadRoundImage(context,avatarView,memberInfo.getHeadUrl(),R.mipmap.user_head_default);
        nickNameView.setText(memberInfo.getNickName());
        // Code 0 labels the action as appointing a leader and code 2 labels it as demoting to an
        // ordinary member. Code 1 hides only the action button, while code 3 hides the whole
        // admin_layout5 container.
        if (memberRole==0){
            actionButton.setText(getString(R.string.group_leader));

        }else if(memberRole==1){
            actionButton.setVisibility(View.GONE);
        }else if (memberRole==2){
            actionButton.setText(getString(R.string.ordinary_people));

        }else if (memberRole==3){
            adminLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void initListener() {
        closeIcon.setOnClickListener(this);
        profileButton.setOnClickListener(this);
        chatButton.setOnClickListener(this);
        actionButton.setOnClickListener(this);
        kickButton.setOnClickListener(this);
        adminLayout = (LinearLayout) findViewById(R.id.admin_layout5);
    }

    @Override
    public void initView() {
        closeIcon = (ImageView) findViewById(R.id.closeButton);
        avatarView = (ImageView) findViewById(R.id.group_member_avatar);
        contentLayout = (LinearLayout) findViewById(R.id.dialog_group_layout);
        adminLayout = (LinearLayout) findViewById(R.id.admin_layout5);
        nickNameView = (TextView) findViewById(R.id.nickname_text1);
        profileButton = (TextView) findViewById(R.id.profile_button1);
        chatButton = (TextView) findViewById(R.id.chat_button);
        actionButton = (TextView) findViewById(R.id.action_button);
        kickButton = (TextView) findViewById(R.id.kick_button);

    }

    @Override
    public void onSubClick(View view, int i) {
        switch (i) {
            case R.id.closeButton:
                dismiss();
                break;

            case R.id.profile_button1:
                IntentUtils.startActivityWithString(context,UserActivity.class,memberInfo.getUserId());
                dismiss();
                break;

            case R.id.chat_button:
                // The chat opens only when the Hyphenate EMClient reports a live connection;
                // otherwise the dialog still closes and the user gets no message.
                boolean connected = EMClient.getInstance().isConnected();
                if (connected) {
                    Intent intent=new Intent(context,ChatActivity.class);
                    // The member's user name goes under "TAG", alongside nickname, avatar URL and
                    // user id, and isGroup is false for a one-to-one chat.
                    intent.putExtra("TAG",memberInfo.getUserName());
                    intent.putExtra("nickName",memberInfo.getNickName());
                    intent.putExtra("userImage",memberInfo.getHeadUrl());
                    intent.putExtra("isGroup",false);
                    intent.putExtra("userId",memberInfo.getUserId());
                    context.startActivity(intent);
                }
                dismiss();
                break;


            case R.id.action_button:
                // The branch depends on the visible label set in initData. Only the group_leader
                // text leads to openAppointLeader; any other label, including the code-2
                // ordinary_people text, leads to demoteToOrdinary.
                if (actionButton.getText().equals(getString(R.string.group_leader))) {
                    ((GroupNumberActivity)context).openAppointLeader(memberInfo);
                }else{
                    ((GroupNumberActivity)context).demoteToOrdinary(memberInfo);

                }

                dismiss();
                break;

            // Removal is passed to the activity's dismissLeader with the same member record, then
            // the dialog closes.
            case R.id.kick_button:
                ((GroupNumberActivity)context).dismissLeader(memberInfo);
                dismiss();
                break;




            default:
                break;
        }

    }

}
