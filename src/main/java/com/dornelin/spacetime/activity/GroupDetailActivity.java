/*
 * Shows one group's profile screen and lets the current user view, edit, pin, mute, join, leave,
 * disband or complain about the group. onResume calls refreshGroupDetail, which posts a
 * UserDetailNetWork request keyed by the intent tag, and every server reply comes back through
 * onMessage with a numeric service code. Code 554 hands the raw JSON to bindGroupDetail, which
 * fills the views and sets groupDetail, selfMember and isOwner. Edits share the editType field: a
 * click sets it, then onConfirm or onActivityResult reads it to pick the field to change, and
 * onMessage code 565 reads it again to refresh that view and announce the change to the group.
 */
package com.dornelin.spacetime.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alanapi.switchbutton.SwitchButton;
import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.networklibrary.aes.AES;
import com.dornelin.qrcodelibrary.QrCodeUtils;
import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.chat.ChatActivity;
import com.dornelin.spacetime.activity.chat.InviteFriendActivity;
import com.dornelin.spacetime.activity.my.QrCodeActivity;
import com.dornelin.spacetime.adapter.GroupMemberAdapter;
import com.dornelin.spacetime.application.App;
import com.dornelin.spacetime.bean.GroupDetail;
import com.dornelin.spacetime.bean.User;
import com.dornelin.spacetime.dao.ChatBackgroundDao;
import com.dornelin.spacetime.dao.GroupNoNameDao;
import com.dornelin.spacetime.dao.InviteMessageDao;
import com.dornelin.spacetime.dao.MyGroupNameDao;
import com.dornelin.spacetime.dao.NoNotifyMsgDao;
import com.dornelin.spacetime.dao.TopMessageStore;
import com.dornelin.spacetime.dialog.BaseDialog;
import com.dornelin.spacetime.dialog.FriendActionDialog;
import com.dornelin.spacetime.dialog.InputDialogBuilder;
import com.dornelin.spacetime.network.AddMsgNetWork;
import com.dornelin.spacetime.network.DismissGroupNetWork;
import com.dornelin.spacetime.network.GetUpTokenNetWork;
import com.dornelin.spacetime.network.UpdateGroupNetWork;
import com.dornelin.spacetime.network.UserDetailNetWork;
import com.dornelin.spacetime.friend.DeleteGroupMemberNetWork;
import com.dornelin.spacetime.utils.CommonUtils;
import com.dornelin.spacetime.utils.FileUtils;
import com.dornelin.spacetime.utils.IntentUtils;
import com.dornelin.spacetime.utils.PreferenceUtils;
import com.dornelin.spacetime.utils.ImageLoader;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.exceptions.HyphenateException;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own confirm listener, so every dialog opened by showEditDialog reports back
 * to onConfirm. The complaint dialog uses a separate listener.
 */
public class GroupDetailActivity extends BaseActivity implements InputDialogBuilder.OnInputConfirmListener {
    private SwitchButton notifySwitch;
    private SwitchButton contactSwitch;
    private SwitchButton muteSwitch;
    private ImageView groupHeadImage;
    private ImageView qrCodeImage;
    private RelativeLayout nicknameLayout;
    /**
     * Stays null until the first successful bind. onConfirm changes fields on this object in
     * place, and then submitGroupUpdate sends the whole object.
     */
    private GroupDetail.FriendGroupAndMemberVo groupDetail;
    /**
     * Holds the raw text of the last detail response from code 554, not a bare id. It is passed on
     * as the TAG extra to GroupNumberActivity and InviteFriendActivity.
     */
    private String groupId;
    /**
     * Re-read from the intent tag on each refresh. It is encoded into the QR code and keys the
     * no-notify store.
     */
    private String groupNo;
    private String currentUserId;
    /**
     * The current user's own member entry, found while binding. The quit request sends it. It
     * stays null when the user is not among the members.
     */
    private GroupDetail.FriendGroupAndMemberVo.FriendGroupMemberVoList selfMember;
    /**
     * A fresh camera file path is created each time the photo dialog opens. onActivityResult
     * checks this path when the request code is 666.
     */
    private String photoPath;
    private InputDialogBuilder inputDialog;
    private User currentUser;
    // 0 = group head, 1 = name, 2 = profiles, 3 = bulletin, 4 = job, 6 = notice, 66 = own nickname / chat background
    private int editType;
    private GetUpTokenNetWork headUploadRequest;
    private String imagePath;
    private UpdateGroupNetWork updateGroupRequest;
    private TextView groupNoLabel;
    private TextView groupNameText;
    /**
     * Read from the "Group_isLook" extra. When it is true, the click handlers for editing, muting
     * and the nickname do nothing.
     */
    private boolean isLookMode;
    private RelativeLayout groupNumberLayout;
    private GridView memberGrid;
    private ScrollView scrollView;
    private TextView inviteFriendText;
    /**
     * A random key prefix made in uploadGroupHead. The same value goes to the token request and
     * then to the actual upload, so the two must match.
     */
    private String uploadTag;
    private TextView noticeText;
    private View unreadDot;
    private LinearLayout actionLayout;
    private TextView primaryActionText;
    private TextView groupNoText;
    private TextView locationText;
    private TextView gradeText;
    private TextView unusedText;
    private TextView createTimeText;
    private TextView genderCountText;
    private TextView jobText;
    private TextView profilesText;
    private TextView memberCountText;
    private TextView bulletinText;
    private TextView childGroupText;
    private TextView shareText;
    private TextView nicknameText;
    private TextView removeText;
    private Gson gson;
    /**
     * Set to true only when the user's member type is "GROPUMAIN". It gates the head, name,
     * profile, bulletin, job and notice edits.
     */
    private boolean isOwner = false;

    /**
     * Allows up to 12 characters on a single line. The caller must set editType to 66 first, so
     * that onConfirm stores the result locally instead of sending it to the server.
     */
    private void showNicknameDialog() {
        showEditDialog(12, getViewText(nicknameText), getString(2131887097), false);
    }

    /**
     * Creates the parser once, on first use, and reuses it for every later bind.
     */
    private Gson getGson() {
        if (gson == null) {
            gson = new Gson();
        }
        return gson;
    }

    /**
     * Scans the members in order and returns the first one whose type is "GROPUMAIN". It returns
     * null when no member has that type. The result is passed as the "id" extra when opening
     * AddChatActivity.
     */
    private String getOwnerUserName() {
        for (int i = 0; i < groupDetail.getFriendGroupMemberVoList().size(); i++) {
            GroupDetail.FriendGroupAndMemberVo.FriendGroupMemberVoList member = groupDetail.getFriendGroupMemberVoList()
                    .get(i);
            if (member.getGroupUserType().equals("GROPUMAIN")) {
                return member.getUserName();
            }
        }
        return null;
    }

    /**
     * Does nothing when the intent tag is blank, so the screen keeps whatever it last showed. The
     * reply arrives in onMessage as code 554.
     */
    private void refreshGroupDetail() {
        groupNo = getIntentTagString();
        if (!isBlank(groupNo)) {
            BaseNetWork userDetail = new UserDetailNetWork(this);
            userDetail.init(groupNo);
            userDetail.post();
        }
    }

    /**
     * Looks up a per-group nickname stored locally under the user name and group number. When none
     * is stored, it falls back to the account's own nickname.
     */
    private String getGroupNickName() {
        String nickName = MyGroupNameDao.getInstance(this).getGroupName(getCurrentUser().getUserName(), groupDetail
                .getGroupNo());
        nickName = isBlank(nickName) ? getCurrentUser().getNickName() : nickName;
        return nickName;
    }

    private void uploadGroupHead() {
        // Builds the tag from the clock plus a random double in [100000, 1000000). For example,
        // 1000 ms and a random value of 0.5 give 1000 followed by "550000.0", so the tag is
        // "1000550000.0".
        uploadTag = "" + System.currentTimeMillis() + ((1 + Math.random() * 9) * 100000d);
        showProgress(getString(2131887589));
        if (headUploadRequest == null) {
            headUploadRequest = new GetUpTokenNetWork(this);
        }
        // The upload key is the tag followed by the file name, taken from the last "/" inclusive.
        // For "/sdcard/a.jpg" the key is tag + "/a.jpg". The token reply comes back as onMessage
        // code 0.
        headUploadRequest.init(1, uploadTag + imagePath.substring(imagePath.lastIndexOf("/"), imagePath.length()), uploadTag);
        logMessage("GroupDetail", "--------size = " + imagePath);
        headUploadRequest.get();
    }

    /**
     * Loads the stored user once and caches it. Other methods here still read PreferenceUtils
     * directly, without this cache.
     */
    private User getCurrentUser() {
        if (currentUser == null) {
            currentUser = PreferenceUtils.getCurrentUser(this);
        }
        return currentUser;
    }

    /**
     * Uses its own listener instead of onConfirm, so editType is not involved. The reason is
     * limited to 30 characters. A blank reason shows a toast, and anything else is posted through
     * canDownload.
     */
    private void showComplaintDialog() {
        InputDialogBuilder inputDialog = new InputDialogBuilder(this, getString(2131887192));
        inputDialog.setHint(getString(2131886769));
        inputDialog.setMaxLength(30);
        inputDialog.setOnInputConfirmListener(new InputDialogBuilder.OnInputConfirmListener() {
            @Override
            public void onConfirm(String text) {
                if (!isBlank(text)) {
                    canDownload(text);
                } else {
                    showToast("请输入投诉原因");
                }
            }
        });
        inputDialog.show();
    }

    /**
     * Looks at the child group's conversation, not the main group's. The dot shows only when that
     * conversation exists and has at least one unread message. Before the first bind this method
     * does nothing.
     */
    private void updateUnreadBadge() {
        if (groupDetail != null) {
            unreadDot.setVisibility(EMClient.getInstance().chatManager().getConversation(groupDetail.getChildGroupNo()) != null
                    && EMClient.getInstance().chatManager().getConversation(groupDetail.getChildGroupNo()).getUnreadMsgCount() > 0
                    ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Reuses one request object for every edit and posts the whole groupDetail. Success arrives as
     * code 565, which depends on editType still holding the value from the edit.
     */
    private void submitGroupUpdate() {
        if (updateGroupRequest == null) {
            updateGroupRequest = new UpdateGroupNetWork(this);
        }
        updateGroupRequest.init(groupDetail);
        updateGroupRequest.post();
    }

    /**
     * Opens the child group's chat in "boardroom" mode. Its title is the group name with a suffix
     * added, and the group head is used as its image.
     */
    private void fetchDownloadCode(String childGroupNo) {
        Intent intent = new Intent(this, ChatActivity.class);
        intent.putExtra("nickName", groupDetail.getGroupName() + "的会议室");
        intent.putExtra("boardroom", true);
        intent.putExtra("TAG", childGroupNo);
        intent.putExtra("groupImage", groupDetail.getGroupHead());
        startActivity(intent);
    }

    // Encrypted payload shown as the group's QR code.
    private String toNumericId(String code) {
        Map map = new HashMap<>();
        map.put("tag", "chat_Group");
        map.put("code", code);
        map.put("otherMsg", "");
        return AES.getInstance().encrypt(new JSONObject(map).toString().getBytes());
    }

    /**
     * A parse error or a null result returns early and leaves all previous view state and fields
     * untouched. Otherwise this method rebuilds every view from the reply.
     */
    private void bindGroupDetail(String paramString) {
        GroupDetail detail;
        try {
            detail = getGson().fromJson(paramString, GroupDetail.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            detail = null;
        }
        if (detail == null) {
            return;
        }
        groupDetail = detail.getFriendGroupAndMemberVo();
        currentUserId = PreferenceUtils.getCurrentUser(this).getUserId();
        ImageLoader.loadImage(this, groupHeadImage, groupDetail.getGroupHead(), 2131689571);
        // The QR code encodes the number taken from the intent tag, not the group number in the
        // reply.
        qrCodeImage.setImageBitmap(QrCodeUtils.createQrCode(toNumericId(groupNo)));
        groupNoText.setText(groupDetail.getGroupNo());
        groupNameText.setText(groupDetail.getGroupName());
        locationText.setText(groupDetail.getLivingPlace());
        gradeText.setText("V" + groupDetail.getGrade());
        createTimeText.setText(CommonUtils.formatDate(groupDetail
                .getCreateTime()));
        memberCountText.setText(getString(2131886670) + "(" + groupDetail.getFriendGroupMemberVoList().size() + ")");
        // The female count is derived rather than read. For example, a total of 10 with 4 males
        // shows "女 (6)".
        genderCountText.setText("男 (" + groupDetail.getMaleCount() + ") 女 (" + (groupDetail.getTotalCount() - groupDetail.getMaleCount()) + ")");
        // A blank value and the literal text "null" both display as empty.
        jobText.setText(isBlank(groupDetail.getJobResponsibility()) || groupDetail.getJobResponsibility().equals("null") ?
                ""
                : "" + groupDetail.getJobResponsibility());
        profilesText.setText(groupDetail.getGroupProfiles());
        bulletinText.setText(groupDetail.getGroupBulletin());
        noticeText.setText(groupDetail.getGroupNotice());
        updateUnreadBadge();
        // Only members whose type is not "ORDINARY" go into the grid.
        List<GroupDetail.FriendGroupAndMemberVo.FriendGroupMemberVoList> memberVos = new ArrayList<>();
        for (int i = 0; i < groupDetail.getFriendGroupMemberVoList().size(); i++) {
            if (!groupDetail.getFriendGroupMemberVoList().get(i).getGroupUserType().equals("ORDINARY")) {
                memberVos.add(groupDetail.getFriendGroupMemberVoList().get(i));
            }
        }
        // The grid always shows nine cells.
        if (memberVos.size() < 9) {
            for (int i = memberVos.size(); i < 9; i++) {
                memberVos.add(new GroupDetail.FriendGroupAndMemberVo.FriendGroupMemberVoList());
            }
        } else if (memberVos.size() > 9) {
            for (int i = memberVos.size() - 1; i >= 9; i--) {
                memberVos.remove(i);
            }
        }
        // The group owner goes to the centre cell.
        for (int i = 0; i < memberVos.size(); i++) {
            if (memberVos.get(i).getGroupUserType().equals("GROPUMAIN")) {
                if (i != 4) {
                    GroupDetail.FriendGroupAndMemberVo.FriendGroupMemberVoList member = memberVos.get(i);
                    memberVos.remove(i);
                    memberVos.add(4, member);
                }
                break;
            }
        }
        memberGrid.setAdapter(new GroupMemberAdapter(this, memberVos));
        // The pin switch mirrors TopMessageStore. The contact switch is inverted: it is checked
        // when the group is not in the no-notify list.
        notifySwitch.setChecked(TopMessageStore.getInstance(this).hasTopMessage(PreferenceUtils.getCurrentUser(this).getUserId(), groupDetail.getGroupNo()));
        contactSwitch.setChecked(!NoNotifyMsgDao.getInstance(this).isNoNotify(currentUserId, groupNo));
        childGroupText.setText(getString(isBlank(groupDetail.getChildGroupNo()) ? 2131886390 : 2131886831));
        nicknameText.setText(getGroupNickName());
        String userId = PreferenceUtils.getCurrentUser(this).getUserId();
        // Hidden by default. The member loop below shows it again only for a "GROPUMAIN" or
        // "MANAGER" member.
        childGroupText.setVisibility(View.GONE);
        // Also inverted: the mute switch is checked when there is no GroupNoName record for this
        // user and group.
        if (GroupNoNameDao.getInstance(this).existsGroupNoName(getCurrentUser().getUserId(), groupDetail.getGroupNo())) {
            muteSwitch.setChecked(false);
        } else {
            muteSwitch.setChecked(true);
        }
        // Finds the user's own entry. If none is found, actionLayout stays hidden and
        // primaryActionText keeps the text set in initData. onSubClick treats that text as "join",
        // and getLoadingAnimation treats it as "not a member".
        for (int i = 0; i < groupDetail.getFriendGroupMemberVoList().size(); i++) {
            if (!isBlank(groupDetail.getFriendGroupMemberVoList().get(i).getUserId())
                    && groupDetail.getFriendGroupMemberVoList().get(i).getUserId().equals(userId)) {
                selfMember = groupDetail.getFriendGroupMemberVoList().get(i);
                actionLayout.setVisibility(View.VISIBLE);
                primaryActionText.setVisibility(View.VISIBLE);
                // The owner gets one label and any other member gets another. onSubClick compares
                // the owner label to open the disband dialog, and sends any non-default label to
                // the quit path.
                primaryActionText.setText(getString(groupDetail.getFriendGroupMemberVoList()
                        .get(i).getGroupUserType().equals("GROPUMAIN") ?
                        2131886447
                        : 2131886488));
                inviteFriendText.setVisibility(View.VISIBLE);
                if (!isBlank(groupDetail.getFriendGroupMemberVoList().get(i).getGroupUserType()) &&
                        !groupDetail.getFriendGroupMemberVoList().get(i).getGroupUserType().equals("null")) {
                    if (groupDetail.getFriendGroupMemberVoList().get(i).getGroupUserType().equals("GROPUMAIN")
                            || groupDetail.getFriendGroupMemberVoList().get(i).getGroupUserType()
                            .equals("MANAGER")) {
                        childGroupText.setVisibility(View.VISIBLE);
                    }
                    isOwner = (groupDetail.getFriendGroupMemberVoList().get(i).getGroupUserType()
                            .equals("GROPUMAIN")) ? true : false;
                    if (groupDetail.getFriendGroupMemberVoList().get(i).getGroupUserType().equals("GROPUMAIN")) {
                        removeText.setVisibility(View.GONE);
                    }
                }
                break;
            }
        }
        findViewById(R.id.btn_add_or_remove_group).setVisibility(View.GONE);
        // Posted so the scroll runs after the adapter and texts have been laid out. Without the
        // post, the page could keep an earlier scroll position.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(ScrollView.FOCUS_UP);
            }
        });
    }

    // Sends a group text message that mentions every member.
    private void sendAtAllMessage(String content) {
        // Sends nothing when there is no bound group or the IM client is disconnected.
        if (groupDetail != null && EMClient.getInstance().isConnected()) {
            List<String> userNames = new ArrayList<>();
            if (groupDetail.getFriendGroupMemberVoList() != null) {
                for (int i = 0; i < groupDetail.getFriendGroupMemberVoList().size(); i++) {
                    userNames.add(groupDetail.getFriendGroupMemberVoList().get(i).getUserName());
                }
            }
            EMMessage message = EMMessage.createTxtSendMessage("@所有人 " + content, groupDetail.getGroupNo());
            // The mention list holds every member's user name. The attributes that follow carry
            // the sender's identity and the group's name and image with the message. The broadcast
            // uses updateTag 6 and passes the message id along.
            if (userNames.size() > 0) {
                message.setAttribute("msg_at_list", new JSONArray(userNames));
            }
            message.setAttribute("userId", getCurrentUser().getUserId());
            message.setAttribute("userName", getCurrentUser().getUserName());
            message.setAttribute("nickName", getGroupNickName());
            message.setAttribute("userImage", getCurrentUser().getHeadUrl());
            message.setAttribute("groupName", groupDetail.getGroupName());
            message.setAttribute("groupImage", groupDetail.getGroupHead());
            message.setChatType(EMMessage.ChatType.GroupChat);
            EMClient.getInstance().chatManager().sendMessage(message);
            sendBroadcast(new Intent("UPDATE_GROUPNAME").putExtra("updateTag", 6).putExtra("msgId", message.getMsgId()));
        }
    }

    /**
     * On success, the group head becomes a fixed URL prefix plus the upload key, and the update
     * request is posted. The progress dialog stays up until onMessage dismisses it. On failure,
     * only the progress dialog is closed, and groupDetail is left unchanged.
     */
    private void uploadGroupHeadImage(String token) {
        uploadFile(uploadTag, imagePath, token, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                if (info.isOK()) {
                    groupDetail.setGroupHead("http://images.example/" + key);
                    submitGroupUpdate();
                    ImageLoader.loadImage(GroupDetailActivity.this, groupHeadImage, groupDetail.getGroupHead(),
                            2131689571);
                } else {
                    dismissProgress();
                }
            }
        });
    }

    /**
     * Opens the member list screen. "Group_isThis" is true when the primary action text differs
     * from the non-member default set in initData, which means the user was found among the
     * members. groupDetail must already be bound, and the only caller, onSubClick, checks this.
     */
    public void getLoadingAnimation() {
        if (!isBlank(groupId)) {
            if (groupId != null) {
                Intent intent = new Intent(this, GroupNumberActivity.class);
                intent.putExtra("TAG", groupId);
                intent.putExtra("groupNo", groupDetail.getGroupNo());
                intent.putExtra("Group_isThis", !getViewText(primaryActionText).equals(getString(2131886231)));
                intent.putExtra("groupName", groupDetail.getGroupName());
                intent.putExtra("groupImg", groupDetail.getGroupHead());
                intent.putExtra("childGroupNo", groupDetail.getChildGroupNo());
                startActivity(intent);
            }
        }
    }

    /**
     * Opens a bottom sheet with three buttons. The top and center buttons post a complaint at
     * once, using the button's own label as the reason. The bottom button opens the free-text
     * complaint dialog, and the cancel button only closes the sheet.
     */
    public void showMoreDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(0));
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.gravity = Gravity.BOTTOM;
        attributes.windowAnimations = 2131951920;
        attributes.dimAmount = 0.5F;
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_user_more, null, false);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        ((Button) view.findViewById(R.id.btn_ios_top)).setText(getString(2131887145));
        ((Button) view.findViewById(R.id.btn_ios_center)).setText(getString(2131886384));
        ((Button) view.findViewById(R.id.btn_ios_bottom)).setText(getString(2131887049));
        view.findViewById(R.id.btn_ios_top).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                canDownload(getString(2131887145));
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.btn_ios_center).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                canDownload(getString(2131886384));
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.btn_ios_bottom).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                showComplaintDialog();
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.R_id_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void initData() {
        actionLayout.setVisibility(View.GONE);
        primaryActionText.setText(getString(2131886231));
        isLookMode = getIntent().getBooleanExtra("Group_isLook", false);
        showLoadingView();
    }

    @Override
    public void initListener() {
        nicknameLayout.setOnClickListener(this);
        groupNumberLayout.setOnClickListener(this);
        muteSwitch.setOnClickListener(this);
        childGroupText.setOnClickListener(this);
        primaryActionText.setOnClickListener(this);
        notifySwitch.setOnClickListener(this);
        contactSwitch.setOnClickListener(this);
        removeText.setOnClickListener(this);
        shareText.setOnClickListener(this);
        groupHeadImage.setOnClickListener(this);
        groupNoLabel.setOnClickListener(this);
        jobText.setOnClickListener(this);
        profilesText.setOnClickListener(this);
        bulletinText.setOnClickListener(this);
        noticeText.setOnClickListener(this);
        groupNameText.setOnClickListener(this);
        qrCodeImage.setOnClickListener(this);
        inviteFriendText.setOnClickListener(this);
    }

    @Override
    public void initView() {
        nicknameLayout = (RelativeLayout) findView(R.id.layout_group_nickname_member);
        groupNumberLayout = (RelativeLayout) findView(R.id.layout_group_number);
        muteSwitch = (SwitchButton) findView(R.id.sw_mute_no_name_group);
        actionLayout = (LinearLayout) findView(R.id.layout_group_secondary_actions);
        primaryActionText = (TextView) findView(R.id.text_primary_group_action);
        groupNoText = (TextView) findView(R.id.text_group_no);
        locationText = (TextView) findView(R.id.text_new_location);
        gradeText = (TextView) findView(R.id.text_grade);
        unusedText = (TextView) findView(R.id.text_group_code_hint);
        createTimeText = (TextView) findView(R.id.text_create_time);
        genderCountText = (TextView) findView(R.id.text_gender_count);
        memberCountText = (TextView) findView(R.id.text_member_count);
        jobText = (TextView) findView(R.id.text_job);
        profilesText = (TextView) findView(R.id.text_group_brief);
        bulletinText = (TextView) findView(R.id.text_group_bulletin);
        noticeText = (TextView) findView(R.id.text_group_notice);
        childGroupText = (TextView) findView(R.id.text_child_group);
        shareText = (TextView) findView(R.id.text_chat_background);
        removeText = (TextView) findView(R.id.text_group_more);
        nicknameText = (TextView) findView(R.id.text_group_nickname);
        groupHeadImage = (ImageView) findView(R.id.img_group_detail_head_icon);
        qrCodeImage = (ImageView) findView(R.id.iv_group_qrcode);
        memberGrid = (GridView) findView(R.id.gv_friendsgroup_member);
        notifySwitch = (SwitchButton) findView(R.id.sw_notify_group);
        contactSwitch = (SwitchButton) findView(R.id.sw_contact_group);
        groupNoLabel = (TextView) findView(R.id.text_group_no_id);
        groupNameText = (TextView) findView(R.id.text_group_name);
        scrollView = (ScrollView) findView(R.id.sv_group_detail);
        inviteFriendText = (TextView) findView(R.id.text_friendsgroup_invite_friend);
        unreadDot = findView(R.id.viw_group_unread);
    }

    /**
     * Posts a message of type "COMPLAINT". Its title is the user's nickname with "投诉" appended,
     * and its body is the given reason. Success comes back as code 10010, which shows a toast.
     */
    public void canDownload(String complainReason) {
        BaseNetWork addMsg = new AddMsgNetWork(this);
        addMsg.init(PreferenceUtils.getCurrentUser(this).getUserId(), PreferenceUtils.getCurrentUser(this)
                .getNickName() + "投诉", complainReason, "COMPLAINT");
        addMsg.post();
    }

    /**
     * Opens the user's own profile when the id matches the current account. Any other id opens
     * UserActivity with that id.
     */
    public void buildRequestBody(String userId) {
        if (getCurrentUser().getUserId().equals(userId)) {
            ((App) getApplication()).openMyProfile();
        } else {
            IntentUtils.startActivityWithString(this, UserActivity.class, userId);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result code of 666 triggers a fresh detail load for any request code, and this check
        // runs before the RESULT_OK handling.
        if (resultCode == 666) {
            showProgress(getString(2131887215));
            refreshGroupDetail();
        }
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Request 233 returns a picked image as a URI. With editType 0 it becomes the new
                // group head and is uploaded. With any other editType it is saved as this chat's
                // background, keyed by user and intent tag.
                case 233:
                    if (data != null) {
                        Uri uri = data.getData();
                        if (editType == 0) {
                            imagePath = FileUtils.getFilePathFromUri(this, uri);
                            uploadGroupHead();
                        } else {
                            ChatBackgroundDao.getInstance(this).saveBackground(PreferenceUtils.getCurrentUser(this).getUserId(), getIntentTagString(), FileUtils.getFilePathFromUri(this, uri));
                        }
                    }
                    break;
                // Request 666 uses the camera file at photoPath, and only when that file exists.
                // It then follows the same editType split as the gallery case above.
                case 666:
                    if (CommonUtils.fileExists(photoPath)) {
                        if (editType == 0) {
                            imagePath = photoPath;
                            uploadGroupHead();
                        } else {
                            ChatBackgroundDao.getInstance(this).saveBackground(PreferenceUtils.getCurrentUser(this).getUserId(), getIntentTagString(), photoPath);
                        }
                    }
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // While a progress dialog is showing, Back closes only that dialog and stays on this
        // screen.
        if (getProgressDialog() != null && getProgressDialog().isShowing()) {
            getProgressDialog().dismiss();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        // Reloads on every resume, so returning from member, invite or QR screens shows fresh
        // data. The badge is first drawn from the old groupDetail and then redrawn when code 554
        // binds.
        refreshGroupDetail();
        updateUnreadBadge();
        super.onResume();
    }

    @Override
    public void onSubClick(View view, int id) {
        // Every click is ignored until the first bind has set groupDetail.
        if (groupDetail != null) {
            switch (id) {
                case R.id.iv_group_qrcode:
                    if (groupDetail != null) {
                        Intent toQrCodeAc = new Intent(this, QrCodeActivity.class);
                        // Passes the intent-tag number, which is the same value encoded in the
                        // on-screen QR code.
                        toQrCodeAc.putExtra("id", groupNo);
                        toQrCodeAc.putExtra("name", groupDetail.getGroupName());
                        toQrCodeAc.putExtra("image", groupDetail.getGroupHead());
                        toQrCodeAc.putExtra("isGroup", true);
                        startActivity(toQrCodeAc);
                    }
                    break;
                case R.id.img_group_detail_head_icon:
                    if (!isLookMode) {
                        if (isOwner) {
                            // editType 0 tells onActivityResult to upload the chosen image as the
                            // group head instead of saving it as a chat background.
                            editType = 0;
                            showPhotoDialog(false);
                        }
                    }
                    break;
                case R.id.layout_group_nickname_member:
                    if (!isLookMode) {
                        editType = 66;
                        showNicknameDialog();
                    }
                    break;
                case R.id.layout_group_number:
                    getLoadingAnimation();
                    break;
                case R.id.sw_contact_group:
                    // Reads the switch after it has toggled. Checked removes the group from the
                    // no-notify list, and unchecked adds it. currentUserId is set only by binding.
                    if (!isBlank(currentUserId)) {
                        if (contactSwitch.isChecked()) {
                            NoNotifyMsgDao.getInstance(this).removeNoNotify(getCurrentUser().getUserId(), groupNo);
                        } else {
                            NoNotifyMsgDao.getInstance(this).saveNoNotify(getCurrentUser().getUserId(), groupNo);
                        }
                    }
                    break;
                case R.id.sw_mute_no_name_group:
                    if (!isLookMode) {
                        // Inverted storage: checked deletes the GroupNoName record, and unchecked
                        // saves one. This matches how bindGroupDetail sets the switch.
                        if (muteSwitch.isChecked()) {
                            GroupNoNameDao.getInstance(this).deleteGroupNoName(getCurrentUser().getUserId(),
                                    groupDetail.getGroupNo());
                        } else {
                            GroupNoNameDao.getInstance(this).saveGroupNoName(getCurrentUser().getUserId(),
                                    groupDetail.getGroupNo());
                        }
                    }
                    break;
                case R.id.sw_notify_group:
                    // Checked stores a pin time for this group, and unchecked removes it. The
                    // broadcast tells the chat list to reload.
                    if (notifySwitch.isChecked()) {
                        TopMessageStore.getInstance(this).saveTopTime(PreferenceUtils.getCurrentUser(this).getUserId(),
                                groupDetail.getGroupNo(), (int) System.currentTimeMillis());
                    } else {
                        TopMessageStore.getInstance(this).deleteTopMessage(PreferenceUtils.getCurrentUser(this).getUserId(), groupDetail
                                .getGroupNo());
                    }
                    sendBroadcast(new Intent("new.msg.chat.list"));
                    break;
                case R.id.text_primary_group_action:
                    String actionText = getViewText(primaryActionText);
                    // The label decides the action. The default label opens AddChatActivity to
                    // join, with the owner's user name as "id". The owner label opens the disband
                    // dialog. Any other label quits the group by posting selfMember, with the
                    // progress dialog made non-cancellable by outside touch.
                    if (actionText.equals(getString(2131886231))) {
                        Intent intent = new Intent(this, AddChatActivity.class);
                        intent.putExtra("groupNo", groupDetail.getGroupNo());
                        intent.putExtra("groupId", groupDetail.getGroupId());
                        intent.putExtra("groupName", groupDetail.getGroupName());
                        intent.putExtra("groupImg", groupDetail.getGroupHead());
                        intent.putExtra("id", getOwnerUserName());
                        startActivity(intent);
                        return;
                    } else if (actionText.equals(getString(2131886447))) {
                        new DisbandGroupDialog(this).show();
                        return;
                    }
                    showProgress(getString(2131886495));
                    setCancelableOnTouchOutside(false);
                    BaseNetWork quitGroup = new DeleteGroupMemberNetWork(this);
                    quitGroup.init(selfMember);
                    quitGroup.post();
                    break;
                case R.id.text_group_more:
                    showMoreDialog();
                    break;
                case R.id.text_group_bulletin:
                    if (!isLookMode) {
                        if (isOwner) {
                            editType = 3;
                            // The bulletin, job, notice and profile editors allow 300 characters
                            // over multiple lines. The name editor below allows 7 characters on a
                            // single line.
                            showEditDialog(300, getViewText(bulletinText), getString(2131887087), true);
                        }
                    }
                    break;
                case R.id.text_group_name:
                    if (!isLookMode) {
                        if (isOwner) {
                            editType = 1;
                            showEditDialog(7, getViewText(groupNameText), getString(2131887091), false);
                        }
                    }
                    break;
                case R.id.text_friendsgroup_invite_friend:
                    // Invites are allowed only when the invite text is visible, which binding
                    // arranges only for members.
                    if (groupDetail != null && !isBlank(groupId)
                            && inviteFriendText.getVisibility() == View.VISIBLE) {
                        IntentUtils.startActivityWithString(this, InviteFriendActivity.class, groupId);
                    }
                    break;
                case R.id.text_job:
                    if (!isLookMode) {
                        if (isOwner) {
                            editType = 4;
                            showEditDialog(300, getViewText(jobText), getString(2131887106), true);
                        }
                    }
                    break;
                case R.id.text_child_group:
                    // Binding sets this label when the group has no child group number, so the
                    // click does nothing. Once code 4465 changes the label, the click opens the
                    // child group's chat.
                    if (childGroupText.getText().equals(getString(2131886390))) {
                        return;
                    }
                    fetchDownloadCode(groupDetail.getChildGroupNo());
                    break;
                case R.id.text_group_notice:
                    if (!isLookMode) {
                        if (isOwner) {
                            editType = 6;
                            showEditDialog(300, getViewText(noticeText), getString(2131887092), true);
                        }
                    }
                    break;
                case R.id.text_group_brief:
                    if (!isLookMode) {
                        if (isOwner) {
                            editType = 2;
                            showEditDialog(300, getViewText(profilesText), getString(2131887094), true);
                        }
                    }
                    break;
                case R.id.text_chat_background:
                    // The clear option appears only when a background is already stored. editType
                    // 66 sends the photo result to the chat background store instead of the head
                    // upload.
                    boolean hasBackground = ChatBackgroundDao.getInstance(this).hasBackground(PreferenceUtils.getCurrentUser(this)
                            .getUserId(), getIntentTagString());
                    editType = 66;
                    showPhotoDialog(hasBackground);
                    break;
                default:
                    break;
            }
        }
    }

    private void showEditDialog(int maxLength, String editText, String title, boolean isMultiple) {
        inputDialog = new InputDialogBuilder(this, title);
        inputDialog.setOnInputConfirmListener(this);
        inputDialog.setText(editText);
        // A maxLength of zero or less leaves the input without a length limit.
        if (maxLength > 0) {
            inputDialog.setMaxLength(maxLength);
        }
        if (isMultiple) {
            inputDialog.setMultiLine();
        }
        // The dialog is shown before its buttons are restyled, because AlertDialog creates its
        // buttons only when it is shown.
        AlertDialog dialog = inputDialog.create();
        dialog.show();
        Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        Button negativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        positiveButton.setTextColor(0xFFFF5E56);
        negativeButton.setTextColor(0xFF535557);
    }

    private void showPhotoDialog(boolean isCanClear) {
        FriendActionDialog photoDialog = new FriendActionDialog(this);
        if (isCanClear) {
            photoDialog.setClearTag(getIntentTagString());
        }
        // Assigns the new camera path to the field and passes it to the dialog in a single step,
        // so onActivityResult checks the same file that the camera writes.
        photoDialog.setPhotoPath(photoPath = CommonUtils.createPhotoPath());
        photoDialog.show();
    }

    @Override
    public void onConfirm(String content) {
        // Blank input is ignored for every editType.
        if (!isBlank(content)) {
            // Type 66 is purely local: the nickname is stored on the device and no request is
            // sent.
            if (editType == 66) {
                MyGroupNameDao.getInstance(this).saveGroupName(getCurrentUser().getUserName(), groupDetail.getGroupNo(),
                        content);
                nicknameText.setText(content);
            } else if (editType == 1) {
                // Each of these branches writes into groupDetail before posting. Code 565 later
                // reads the new value back from groupDetail to refresh the view.
                showProgress(getString(2131887589));
                groupDetail.setGroupName(content);
                submitGroupUpdate();
            } else if (editType == 2) {
                showProgress(getString(2131887589));
                groupDetail.setGroupProfiles(content);
                submitGroupUpdate();
            } else if (editType == 3) {
                showProgress(getString(2131887589));
                groupDetail.setGroupBulletin(content);
                submitGroupUpdate();
            } else if (editType == 6) {
                showProgress(getString(2131887589));
                groupDetail.setGroupNotice(content);
                submitGroupUpdate();
            } else if (editType == 4) {
                showProgress(getString(2131887589));
                groupDetail.setJobResponsibility(content);
                submitGroupUpdate();
            }
        }
    }

    @Override
    public void onMessage(Message msg, int serviceValues, Object obj) {
        // The progress dialog is dismissed for every reply code before the switch runs.
        dismissProgress();
        String value = "";
        switch (serviceValues) {
            case 554:
                dismissProgress();
                // The reply text is kept in groupId and bound only when it is neither blank nor
                // the literal text "null".
                groupId = "" + obj;
                if (!isBlank(groupId)
                        && !groupId.equals("null")) {
                    bindGroupDetail(groupId);
                }
                break;
            case 666:
                dismissProgress();
                try {
                    // After the join request succeeds, this also applies to the IM group with a
                    // fixed request message. An IM error is printed and does not stop the toast or
                    // the return to the previous screen.
                    EMClient.getInstance().groupManager()
                            .applyJoinToGroup(groupDetail.getGroupNo(),
                                    "求加入");
                } catch (HyphenateException e) {
                    e.printStackTrace();
                }
                showToast(getString(2131886898));
                onBackPressed();
                break;
            case 999:
                dismissProgress();
                // Broadcasts a delete for the group's chat, and for the child group's chat when
                // one exists. It then opens MainActivity on tab 2.
                sendBroadcast(new Intent(
                        "spacetime.deleteMsg").putExtra("userName",
                        groupDetail.getGroupNo()));
                if (!isBlank(groupDetail.getChildGroupNo())) {
                    sendBroadcast(new Intent(
                            "spacetime.deleteMsg").putExtra("userName",
                            groupDetail.getChildGroupNo()));
                }
                showToast(getString(2131886445));
                Intent mainIntent = new Intent(this,
                        MainActivity.class);
                Bundle tabBundle = new Bundle();
                tabBundle.putInt("TAB_KEY", 2);
                mainIntent.putExtras(tabBundle);
                startActivity(mainIntent);
                break;
            case 4465:
                dismissProgress();
                childGroupText.setText(getString(2131886831));
                try {
                    // Takes the new child group's number from "friendGroup.groupNo" in the reply
                    // and opens its chat straight away. A malformed reply is printed and nothing
                    // is opened.
                    JSONObject jsonObject = new JSONObject("" + obj);
                    JSONObject group = jsonObject.getJSONObject("friendGroup");
                    String groupNo = group.getString("groupNo");
                    fetchDownloadCode(groupNo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 565:
                logMessage("GroupDetail", "---------------------updateTag = " + editType);
                // Updating an attribute on the last message lets screens that read that message
                // show the new name or image. Edit type 66 never reaches this point because it
                // sends no request.
                EMConversation conversation = EMClient.getInstance().chatManager().getConversation(groupDetail.getGroupNo());
                switch (editType) {
                    case 1:
                        if (conversation != null) {
                            if (conversation.getLastMessage() != null) {
                                conversation.getLastMessage().setAttribute("groupName", groupDetail.getGroupName());
                            }
                        }
                        sendBroadcast(new Intent("UPDATE_GROUPNAME")
                                .putExtra("updateTag", 1)
                                .putExtra("groupName", groupDetail.getGroupName()));
                        groupNameText.setText(groupDetail.getGroupName());
                        sendAtAllMessage("修改群名:" + groupDetail.getGroupName());
                        break;
                    // A head change refreshes only the image and sends no @all message.
                    case 0:
                        if (conversation != null) {
                            if (conversation.getLastMessage() != null) {
                                conversation.getLastMessage().setAttribute("groupImage", groupDetail.getGroupHead());
                            }
                        }
                        ImageLoader.loadImage(this, groupHeadImage, groupDetail.getGroupHead(), 2131689571);
                        break;
                    case 6:
                        sendAtAllMessage("群公告:" + groupDetail.getGroupNotice());
                        noticeText.setText(groupDetail.getGroupNotice());
                        break;
                    case 2:
                        profilesText.setText(groupDetail.getGroupProfiles());
                        sendAtAllMessage("群简介:" + groupDetail.getGroupProfiles());
                        break;
                    case 3:
                        bulletinText.setText(groupDetail.getGroupBulletin());
                        sendAtAllMessage("群公约:" + groupDetail.getGroupBulletin());
                        break;
                    case 4:
                        // Uses the same blank-or-"null" rule as binding. The announcement then
                        // reads the text from the view, so an empty job becomes an empty
                        // announcement body.
                        jobText.setText(isBlank(groupDetail.getJobResponsibility()) || groupDetail.getJobResponsibility().equals("null") ?
                                value
                                : "" + groupDetail.getJobResponsibility());
                        sendAtAllMessage("岗位职责:" + getViewText(jobText));
                        break;
                }
                break;
            case 0:
                // The reply text is the upload token, which starts the actual file upload for the
                // group head.
                uploadGroupHeadImage("" + obj);
                break;
            case 1:
                dismissProgress();
                showErrorMessage("" + obj);
                break;
            case 10010:
                showToast("投诉申请已提交");
                break;
            case 8888:
                dismissProgress();
                showToast(getString(2131886490));
                try {
                    // These steps share one try block. If adding to the blacklist throws, the
                    // broadcasts and the switch to the main screen are skipped, but the invite
                    // records are already deleted.
                    InviteMessageDao.getInstance(this).deleteByUserAndFriendName(getCurrentUser().getUserId(), groupDetail
                            .getGroupNo());
                    EMClient.getInstance().contactManager().addUserToBlackList(groupDetail.getGroupNo(), true);
                    sendBroadcast(new Intent("com.spacetime.dornelin.add_blacklist").putExtra("userName", groupDetail.getGroupNo()));
                    if (!isBlank(groupDetail.getChildGroupNo())) {
                        sendBroadcast(new Intent("com.spacetime.dornelin.add_blacklist").putExtra("userName", groupDetail.getChildGroupNo()));
                    }
                    ((App) getApplication()).openMain();
                } catch (HyphenateException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_group_detail;
    }

    /**
     * A bottom dialog that confirms the disband. It reuses the blacklist dialog layout and
     * relabels the confirm button.
     */
    class DisbandGroupDialog extends BaseDialog {
        private Button confirmButton;

        public DisbandGroupDialog(Context context) {
            super(context);
        }

        @Override
        protected void configureWindow(Window window, WindowManager.LayoutParams params) {
            // Shown at the bottom of the screen with no dimming behind it.
            configureBottomWindow(window, params, 0.0F);
        }

        @Override
        public void initData() {
        }

        @Override
        public void initListener() {
            confirmButton.setOnClickListener(this);
            findViewById(R.id.R_id_cancel).setOnClickListener(this);
            confirmButton.setText(GroupDetailActivity.this.getText(2131886447));
        }

        @Override
        public void initView() {
            confirmButton = (Button) findView(R.id.btn_delete_or_add_friend);
        }

        @Override
        public void onSubClick(View view, int id) {
            // Only the confirm button posts the disband request, with the group id and number.
            // Both confirm and cancel close the dialog.
            if (id == R.id.btn_delete_or_add_friend) {
                GroupDetailActivity.this.showProgress(getResString(2131886449));
                GroupDetailActivity.this.setCancelableOnTouchOutside(false);
                BaseNetWork disband = new DismissGroupNetWork(GroupDetailActivity.this);
                disband.init(groupDetail.getGroupId(), groupDetail.getGroupNo());
                disband.post();
            }
            dismiss();
        }

        @Override
        public int getLayoutId() {
            return R.layout.dialog_add_black_list;
        }
    }
}
