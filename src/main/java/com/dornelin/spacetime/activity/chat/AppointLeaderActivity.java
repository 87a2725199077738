/*
 * Sets a title and job for one group member and promotes them to "MANAGER". initData fills the
 * name and avatar from intent extras and parses the "group" extra into friendGroup, which both the
 * request builder and the announcement depend on. Confirm requires a non-blank title, then posts
 * ChangeRankNetWork with the group id, group number and a map for the chosen member. Reply 5546
 * sends a group text message @-ing every member, broadcasts "UPDATE_GROUPNAME", and returns the
 * title with result code 666.
 */
package com.dornelin.spacetime.activity.chat;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.bean.GroupDetail;
import com.dornelin.spacetime.bean.User;
import com.dornelin.spacetime.network.ChangeRankNetWork;
import com.dornelin.spacetime.utils.PreferenceUtils;
import com.dornelin.spacetime.utils.ImageLoader;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class AppointLeaderActivity extends BaseActivity {

    private TextView confirmButton;
    private TextView nameText;
    private EditText titleInput;
    private EditText jobInput;
    private ImageView avatarImage;

    /**
     * Parsed once in initData; buildMemberMaps and sendLeaderAnnouncement both read it afterwards.
     */
    private GroupDetail.FriendGroupAndMemberVo friendGroup;

    @Override
    public int getLayoutId() {
        return R.layout.activity_appoint_leader;
    }

    @Override
    public void initView() {
        confirmButton = (TextView) findView(R.id.tv_appoint_leader_confirm);
        nameText = (TextView) findView(R.id.tv_appoint_leader_name);
        titleInput = (EditText) findView(R.id.ev_appoint_leader_title);
        jobInput = (EditText) findView(R.id.ev_appoint_leader_job);
        avatarImage = (ImageView) findView(R.id.iv_appoint_leader_icon);
    }

    @Override
    public void initData() {
        nameText.setText(getIntent().getStringExtra("userName"));
        ImageLoader.loadImage(this, avatarImage, getIntent().getStringExtra("userImage"),
                R.drawable.image_default_group);
        Gson parser = getLoadingAnimation();
        // The "group" extra must hold a full GroupDetail JSON document; only its
        // FriendGroupAndMemberVo part is kept.
        friendGroup = parser.fromJson(getIntent().getStringExtra("group"), GroupDetail.class).getFriendGroupAndMemberVo();
    }

    private Gson getLoadingAnimation() {
        return new Gson();
    }

    @Override
    public void initListener() {
        confirmButton.setOnClickListener(this);
    }


    @Override
    public void onSubClick(View v, int id) {
        switch (id) {
            case R.id.tv_appoint_leader_confirm:
                String title = getInputText(titleInput);
                String job = getInputText(jobInput);
                Intent intent = getIntent();
                // Only the title is required; a blank job is still sent.
                if (isBlank(title)) {
                    showToast(getString(R.string.input_appoint_leader_title) + "");
                } else {
                    showProgress(getString(R.string.commiting_information));

                    BaseNetWork rankNetWork = new ChangeRankNetWork(this);
                    rankNetWork.init(intent.getStringExtra("groupId"),
                            intent.getStringExtra("groupNo"), buildMemberMaps(intent.getStringExtra("userId"),
                                    intent.getStringExtra("userName"), getInputText(titleInput),
                                    "MANAGER", getInputText(jobInput)));
                    rankNetWork.post();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onMessage(Message msg, int what, Object obj) {
        // dismissProgress runs for any reply code before the switch.
        dismissProgress();
        switch (what) {
            case 1:
                showErrorMessage(obj + "");
                break;

            case 5546:
                sendLeaderAnnouncement();
                dismissProgress();
                // The returned title is read from the input field again, after the announcement
                // has used the same value.
                setResult(666, new Intent().putExtra("title", getInputText(titleInput)));
                onBackPressed();
                break;
            default:
                break;
        }
    }

    private void sendLeaderAnnouncement() {
        // The announcement and broadcast are skipped when the group wasn't parsed or the chat
        // client isn't connected, but the result is still set and the screen closed.
        if (friendGroup != null && EMClient.getInstance().isConnected()) {

            User user = PreferenceUtils.getUser(this);
            List<String> list = new ArrayList<>();
            if (friendGroup.getFriendGroupMemberVoList() != null) {
                for (int i = 0; i < friendGroup.getFriendGroupMemberVoList().size(); i++) {
                    list.add(friendGroup.getFriendGroupMemberVoList().get(i).getUserName());
                }
            }
            // The message is addressed to the group number and marked as a group chat below.
            EMMessage msg = EMMessage.createTxtSendMessage("@\u6240\u6709\u4eba " + getIntent().getStringExtra("nickName")
                    + "\u88ab\u4efb\u547d\u4e3a" + getInputText(titleInput), friendGroup.getGroupNo());
            if (list.size() > 0) {
                // msg_at_list carries every member's userName as a JSON array, added only when the
                // group has members.
                msg.setAttribute("msg_at_list", new JSONArray(list));
            }

            msg.setAttribute("userId", user.getUserId());
            msg.setAttribute("userName", user.getUserName());
            msg.setAttribute("nickName", user.getNickName());
            msg.setAttribute("userImage", user.getHeadUrl());
            msg.setAttribute("groupName", friendGroup.getGroupName());
            msg.setAttribute("groupImage", friendGroup.getGroupHead());
            msg.setChatType(EMMessage.ChatType.GroupChat);
            EMClient.getInstance().chatManager().sendMessage(msg);
            // The broadcast carries updateTag 6 and the id of the message just sent.
            sendBroadcast(new Intent("UPDATE_GROUPNAME").putExtra("updateTag", 6).putExtra("msgId", msg.getMsgId()));
        }
    }

    //需要更新的群成员信息存入map中，并添加到List<Map>,用于发请求
    private List<Map<String, String>> buildMemberMaps(String userId, String userName,
                                                      String groupUserTitle, String groupUserType, String groupUserJob) {
        // Returns a map only for members whose userId matches the target, e.g. three members with
        // one match give a list of size 1 with five keys; no match gives an empty list.
        List<GroupDetail.FriendGroupAndMemberVo.FriendGroupMemberVoList> list = null;
        try {
            list = friendGroup.getFriendGroupMemberVoList();
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        GroupDetail.FriendGroupAndMemberVo.FriendGroupMemberVoList info = null;
        List<Map<String, String>> members = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            info = list.get(i);
            Map<String, String> member = new HashMap<>();
            if (info.getUserId().equals(userId)) {
                member.put("userId", userId);
                member.put("userName", userName);
                member.put("groupUserTitle", groupUserTitle);
                member.put("groupUserType", groupUserType);
                member.put("groupUserJob", groupUserJob);
                members.add(member);
            }
        }
        return members;
    }

}
