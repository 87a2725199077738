/*
 * Screen for sending a friend request or a group join application as a Hyphenate CMD message.
 * initData picks its texts from the boolean intent extra isUser and pre-fills the remark field.
 * Pressing confirm sends to the id extra. When isUser is true the message is add_friend with the
 * sender's profile and remark; otherwise it is apply_group with the group extras and the sender's
 * identity. A toast follows, then back navigation.
 */
package com.dornelin.spacetime.activity;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.bean.User;
import com.dornelin.spacetime.utils.UserUtils;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMMessage;

public class AddChatActivity extends BaseActivity {

    private Button confirmButton;

    private TextView titleView;

    private TextView descView;

    private EditText remarkInput;

    @Override
    public void onMessage(Message msg, int what, Object obj) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_add_chat;
    }

    @Override
    public void initView() {
        confirmButton = (Button) findView(R.id.confirm_btn);
        titleView = (TextView) findView(R.id.title);
        descView = (TextView) findView(R.id.desc);
        remarkInput = (EditText) findView(R.id.remark);
    }

    @Override
    public void initData() {
        hideLoadingView();
        confirmButton.setVisibility(View.VISIBLE);
        confirmButton.setText(getString(2131887293));
        // The remark starts as "我是" followed by the stored nickname, so nickname N gives "我是N",
        // and the cursor is then moved to its end.
        remarkInput.setText("我是" + UserUtils.getUser(this).getNickName());
        boolean isUser = getIntent().getBooleanExtra("isUser", false);
        // isUser defaults to false, so an intent without that extra shows the group texts and
        // sends a group application.
        titleView.setText(getString(isUser ? 2131886232 : 2131886234));
        descView.setText(getString(isUser ? 2131886233 : 2131886235));
        if (!isEmptyInput(remarkInput))
            remarkInput.setSelection(getInputText(remarkInput).length());
    }

    @Override
    public void initListener() {
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void onSubClick(View v, int id) {
        if (id == R.id.confirm_btn) {
            String toId = getIntent().getStringExtra("id");
            User user = UserUtils.getUser(this);
            // Both branches need the target id and a stored user, so a missing one stops with a
            // toast before any message is built.
            if (isBlank(toId) || user == null) {
                showToast("数据为空");
                return;
            }
            if (getIntent().getBooleanExtra("isUser", false)) {
                // Friend request: action add_friend, the spacetime.add_friend flag, the sender's
                // nickname, user name, getHeadUrl value and id, and the edited remark.
                EMMessage msg = EMMessage.createSendMessage(EMMessage.Type.CMD);
                EMCmdMessageBody body = new EMCmdMessageBody("add_friend");
                msg.setTo(toId);
                msg.addBody(body);
                msg.setAttribute("spacetime.add_friend", true);
                msg.setAttribute("nickName", user.getNickName());
                msg.setAttribute("userName", user.getUserName());
                msg.setAttribute("remark", getInputText(remarkInput));
                msg.setAttribute("img", user.getHeadUrl());
                msg.setAttribute("userId", user.getUserId());
                EMClient.getInstance().chatManager().sendMessage(msg);
            } else {
                // Group application: group number, id, name and image come from the intent extras;
                // img repeats groupImg here, whereas the friend branch sets img from the user.
                EMMessage msg = EMMessage.createSendMessage(EMMessage.Type.CMD);
                EMCmdMessageBody body = new EMCmdMessageBody("apply_group");
                msg.setTo(toId);
                msg.addBody(body);
                Intent intent = getIntent();
                msg.setAttribute("spacetime.apply_group", true);
                msg.setAttribute("groupNo", intent.getStringExtra("groupNo"));
                msg.setAttribute("groupId", intent.getStringExtra("groupId"));
                msg.setAttribute("groupName", intent.getStringExtra("groupName"));
                msg.setAttribute("groupImg", intent.getStringExtra("groupImg"));
                msg.setAttribute("userNickName", user.getNickName());
                msg.setAttribute("userName", user.getUserName());
                msg.setAttribute("userId", user.getUserId());
                msg.setAttribute("img", intent.getStringExtra("groupImg"));
                EMClient.getInstance().chatManager().sendMessage(msg);
            }
            // No send callback is set, so the toast and back navigation follow as soon as
            // sendMessage returns.
            showToast(getString(2131886898));
            onBackPressed();
        }
    }
}
