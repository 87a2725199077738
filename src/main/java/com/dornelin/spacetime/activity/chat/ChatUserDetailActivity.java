/*
 * Settings screen for one chat peer: a switch that pins the conversation in TopMessageStore, a
 * chat background picker, and actions to block, delete or report the peer. Each server action
 * shows a progress dialog that outside touches do not close, and ends in onMessage, which
 * dismisses it and branches on the what code: 0 finishes a friend deletion, 666 a block, 1 shows
 * an error and 10010 confirms a report. Three identifiers are used: peerId from the "userId"
 * extra, peerName from "username", and the intent tag string, which keys the top-message and
 * background stores and the Hyphenate blacklist. With the "art_report" extra the screen is cut
 * down to reporting and blocking.
 */
package com.dornelin.spacetime.activity.chat;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.alanapi.switchbutton.SwitchButton;
import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.networklibrary.aes.AES;
import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.application.App;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.dao.ChatBackgroundDao;
import com.dornelin.spacetime.dao.InviteMessageDao;
import com.dornelin.spacetime.dao.TopMessageStore;
import com.dornelin.spacetime.dao.ValidateStore;
import com.dornelin.spacetime.dialog.BaseDialog;
import com.dornelin.spacetime.dialog.FriendActionDialog;
import com.dornelin.spacetime.dialog.InputDialogBuilder;
import com.dornelin.spacetime.network.AddMsgNetWork;
import com.dornelin.spacetime.friend.DeleteFriendNetWork;
import com.dornelin.spacetime.utils.BackgroundExecutor;
import com.dornelin.spacetime.utils.CommonUtils;
import com.dornelin.spacetime.utils.FileUtils;
import com.dornelin.spacetime.utils.PreferenceUtils;
import com.dornelin.spacetime.widget.TitleLayout;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.exceptions.HyphenateException;

import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.FormBody;

import org.json.JSONObject;

public class ChatUserDetailActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    /**
     * Bound to chat_detail_top; onCheckedChanged turns its state into saving or deleting a
     * TopMessageStore entry.
     */
    private SwitchButton muteSwitch;
    private TextView backgroundView, blockView, deleteView, reportView;

    private String peerId;
    /**
     * Path created in onSubClick before the background dialog opens; onActivityResult reads it
     * back for request 0x29a.
     */
    private String imagePath;
    private String peerName;

    /**
     * When offline, only a toast appears and no progress dialog is opened. When online, the form
     * from buildRequest is posted, and a reply whose "code" is "10000" counts as success.
     */
    private void addToBlacklist() {
        if (CommonUtils.isNetworkAvailable(this)) {
            showProgress(getString(R.string.is_processing));
            setCancelableOnTouchOutside(false);
            // The request runs off the main thread, and the result returns through sendMessage as
            // what 666 (success) or 1 (server message).
            BackgroundExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    OkHttpClient httpClient = new OkHttpClient.Builder().build();
                    Request.Builder request = new Request.Builder();
                    request.url(ApiEndpoints.insertBlacklistUrl);
                    request.post(buildRequest(new FormBody.Builder()));
                    Request builtRequest = request.build();
                    try {
                        // On any exception an error message is posted, so onMessage still
                        // closes the progress dialog.
                        String result = httpClient.newCall(builtRequest).execute().body().string();
                        logMessage("Chat_Detail", "-----------result = " + result);
                        JSONObject jsonObject = new JSONObject(result);
                        // A reply without "code" or "msg" makes getString throw, so the user sees
                        // the network-loss text rather than a server message.
                        if (jsonObject.getString("code").equals("10000")) {
                            sendMessage(666, null);
                        } else {
                            sendMessage(1, jsonObject.getString("msg"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        sendMessage(1, getString(R.string.network_loss));
                    }
                }
            });
        } else {
            showToast(getString(R.string.network_loss));
        }
    }

    //删除好友
    private void deleteFriend() {
        // Sends peerId to DeleteFriendNetWork; the follow-up cleanup for a deletion lives in the
        // what 0 branch of onMessage.
        showProgress(getString(R.string.is_delete_friend));
        setCancelableOnTouchOutside(false);
        BaseNetWork netWork = new DeleteFriendNetWork(this);
        netWork.init(peerId);
        netWork.post();
    }

    // 构建请求
    public RequestBody buildRequest(FormBody.Builder builder) {
        // The body carries two fields: "jsonString" with the encrypted parameters, and "jessionId"
        // read from preferences.
        builder.add("jsonString", buildEncryptedParams());
        logMessage("AddBlacklistNetWork", "-----jsonString = " + buildEncryptedParams());
        builder.add("jessionId", PreferenceUtils.getString(this, "jessionId"));
        return builder.build();
    }

    /**
     * Builds a JSON object holding only receiveUserId, taken from the "userId" extra, and
     * AES-encrypts its bytes.
     */
    private String buildEncryptedParams() {

        Map<String, String> params = new HashMap<>();
        params.put("receiveUserId", getIntent().getStringExtra("userId"));

        JSONObject jsonObject = new JSONObject(params);
        return AES.getInstance().encrypt(jsonObject.toString().getBytes());
    }

    /**
     * The actual confirmation happens inside BlockUserDialog, whose confirm button calls
     * addToBlacklist.
     */
    private void showBlockDialog() {
        BlockUserDialog dialog = new BlockUserDialog(this);
        dialog.show();
    }

    /**
     * The positive button starts deleteFriend; the negative one only closes the dialog.
     */
    private void showDeleteDialog() {
        Dialog dialog;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        dialog = builder.create();
        Window window = dialog.getWindow();
        window.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        window.requestFeature(Window.FEATURE_NO_TITLE);

        builder.setMessage(getString(R.string.is_delete_friends));
        builder.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteFriend();
                dialog.dismiss();
            }
        });

        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * The typed reason, up to 30 characters, becomes the complaint type passed to canDownload; a
     * blank entry only shows a toast.
     */
    private void showReportDialog() {
        InputDialogBuilder builder = new InputDialogBuilder(this, getString(R.string.complaint));
        builder.setHint(getString(R.string.footer_need));
        builder.setMaxLength(30);
        builder.setCallback(new InputDialogBuilder.OnInputConfirmListener() {
            @Override
            public void onConfirm(String result) {
                if (!isBlank(result)) {
                    canDownload(result);
                } else {
                    showToast("请输入投诉原因");
                }
            }
        });
        builder.show();
    }

    /**
     * Bottom-anchored confirmation for blocking; the confirm button and the cancel view both route
     * through onSubClick.
     */
    class BlockUserDialog extends BaseDialog {

        private Button confirmButton;

        public BlockUserDialog(Context context) {
            super(context);
        }

        @Override
        protected void configureWindow(Window window, WindowManager.LayoutParams params) {
            configureBottomWindow(window, params, 0);
        }

        @Override
        public void initData() {

        }

        @Override
        public void initListener() {
            confirmButton.setOnClickListener(this);
            findViewById(R.id.ll_cancel).setOnClickListener(this);
        }

        @Override
        public void initView() {
            confirmButton = (Button) findViewById(R.id.confirm_determine);
        }

        /**
         * Every click dismisses the dialog; only the confirm button first starts addToBlacklist.
         */
        @Override
        public void onSubClick(View v, int id) {
            if (id == R.id.confirm_determine) {
                addToBlacklist();
            }
            dismiss();
        }

        @Override
        public int getLayoutId() {
            return R.layout.dialog_block_user;
        }
    }

    /**
     * Opens a bottom sheet of report choices: two buttons report at once, with their label as the
     * reason, the third opens the free-text dialog, and cancel only closes the sheet.
     */
    public void getLoadingAnimation() {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM; // 底部
        params.windowAnimations = R.style.Dialog_tran; // 添加动画
        // Dims the activity behind the sheet to half strength.
        params.dimAmount = 0.5f;

        View view = LayoutInflater.from(this).inflate(R.layout.dialog_user, null, false);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);

        ((Button) view.findViewById(R.id.dialog_5)).setText(getString(R.string.report_friend_quan));
        ((Button) view.findViewById(R.id.dialog_6)).setText(getString(R.string.report_art_score));
        ((Button) view.findViewById(R.id.dialog_4)).setText(getString(R.string.report_complaint_e));

        view.findViewById(R.id.dialog_5).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                canDownload(getString(R.string.report_friend_quan));
                dialog.dismiss();
            }
        });

        view.findViewById(R.id.dialog_6).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                canDownload(getString(R.string.report_art_score));
                dialog.dismiss();
            }
        });

        view.findViewById(R.id.dialog_4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showReportDialog();
                dialog.dismiss();
            }
        });

        view.findViewById(R.id.ll_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        view.findViewById(R.id.dialog_5).setVisibility(View.VISIBLE);

        dialog.show();
    }

    /**
     * Reports the peer. The target is the intent tag string when present, otherwise peerId; the
     * message text is the reporter's nickname followed by a fixed suffix; the type is the reason;
     * and the category is "COMPLAINT". onMessage shows the success toast for what 10010.
     */
    public void canDownload(String type) {
        showProgress(getString(R.string.report_go_to_start));
        setCancelableOnTouchOutside(false);
        BaseNetWork netWork = new AddMsgNetWork(this);
        netWork.init(getIntentTagString() == null ? peerId : getIntentTagString(),
                PreferenceUtils.getCurrentUser(this).getNickName() + "投诉你", type, "COMPLAINT");
        netWork.post();
    }


    @Override
    public void initData() {

        // getStringExtra returns null for absent extras, so peerId and peerName stay null when the
        // caller omits them.
        try {
            peerId = getIntent().getStringExtra("userId");
            getIntent().getStringExtra("friendId");
            peerName = getIntent().getStringExtra("username");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The top switch is only initialised outside report mode, where its row is visible; it is
        // checked when a top record exists for this user and tag.
        if (!getIntent().getBooleanExtra("art_report", false)) {

            muteSwitch.setChecked(TopMessageStore.getInstance(this).hasTopMessage(
                    PreferenceUtils.getCurrentUser(this).getUserId(), getIntentTagString()));
        }

        setTransparentStatusBar();
    }

    @Override
    public void initListener() {
        muteSwitch.setOnCheckedChangeListener(this);
        backgroundView.setOnClickListener(this);
        blockView.setOnClickListener(this);
        deleteView.setOnClickListener(this);
        reportView.setOnClickListener(this);
    }

    @Override
    public void initView() {
        muteSwitch = (SwitchButton) findView(R.id.chat_detail_top);
        backgroundView = (TextView) findView(R.id.chat_detail_background);
        blockView = (TextView) findView(R.id.chat_detail_block);
        deleteView = (TextView) findView(R.id.chat_detail_delete);
        reportView = (TextView) findView(R.id.chat_detail_report);

        // Report mode hides the top row and the background and delete entries and retitles the
        // screen, leaving block and report.
        if (getIntent().getBooleanExtra("art_report", false)) {
            findViewById(R.id.art_report_top).setVisibility(View.GONE);
            ((TitleLayout) findViewById(R.id.title_name)).setTitle(getString(R.string.menu_report));
            backgroundView.setVisibility(View.GONE);
            deleteView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK leaves the stored background unchanged.
        if (resultCode == RESULT_OK) {
            // Request 0xE9 takes the file path from the returned Uri; a null Intent saves nothing.
            if (requestCode == 0xE9) {
                if (data != null) {
                    Uri uri = data.getData();
                    ChatBackgroundDao.getInstance(this).saveBackground(
                            PreferenceUtils.getCurrentUser(this).getUserId(),
                            getIntentTagString(), FileUtils.getFilePathFromUri(this, uri));
                }
            } else if (requestCode == 0x29a) {
                // Request 0x29a saves imagePath only if a file now exists at that path.
                if (CommonUtils.isFileExist(imagePath)) {
                    ChatBackgroundDao.getInstance(this).saveBackground(
                            PreferenceUtils.getCurrentUser(this).getUserId(),
                            getIntentTagString(), imagePath);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // While a progress dialog is showing, back only closes it and keeps the screen open; the
        // next back finishes the activity.
        if (getProgressDialog() != null && getProgressDialog().isShowing()) {
            getProgressDialog().dismiss();
        } else finish();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        if (buttonView.getId() == R.id.chat_detail_top) {
            if (isChecked) {
                // Pinning stores the current time as the top time for this user and tag.
                TopMessageStore.getInstance(this).saveTopTime(
                        PreferenceUtils.getCurrentUser(this).getUserId(),
                        getIntentTagString(), System.currentTimeMillis());
            } else {
                TopMessageStore.getInstance(this).deleteTopMessage(
                        PreferenceUtils.getCurrentUser(this).getUserId(), getIntentTagString());
            }
            // Sent after both pinning and unpinning, so receivers of "new.msg.chat.list" hear
            // about each change.
            sendBroadcast(new Intent("new.msg.chat.list"));
        }
    }

    @Override
    public void onSubClick(View v, int id) {
        switch (id) {
            case R.id.chat_detail_background:

                String userId = PreferenceUtils.getCurrentUser(this).getUserId();
                // When a background already exists, the dialog gets the tag as its friend code; a
                // fresh imagePath is created on every click.
                boolean isBackground = ChatBackgroundDao.getInstance(this).hasBackground(
                        userId, getIntentTagString());

                FriendActionDialog dialog = new FriendActionDialog(this);
                if (isBackground) {
                    dialog.setFriendCode(getIntentTagString());
                }

                imagePath = CommonUtils.createImagePath();
                dialog.setSavePath(imagePath);
                dialog.show();

                break;
            case R.id.chat_detail_block:

                showBlockDialog();

                break;
            case R.id.chat_detail_delete:
                showDeleteDialog();
                break;
            case R.id.chat_detail_report:

                getLoadingAnimation();

                break;
        }
    }

    @Override
    public void onMessage(Message msg, int what, Object result) {
        // Runs before the switch, so every what code, including unlisted ones, closes the progress
        // dialog.
        dismissProgress();
        switch (what) {
            // Deletion done: broadcast add_blacklist with the tag, drop invites by the "userId"
            // extra, remove the Hyphenate contact, notify the peer, clean invite and validate
            // records by peerName, then open main and leave.
            case 0:
                showToastRes(R.string.delete_friend_success);
                sendBroadcast(new Intent("com.spacetime.dornelin.add_blacklist").putExtra("userName", getIntentTagString()));
                //从邀请名单中删除对象
                InviteMessageDao.getInstance(this).deleteByUserAndFriendCode(
                        PreferenceUtils.getCurrentUser(this).getUserId(), getIntent().getStringExtra("userId"));

                // If deleteContact throws, the error is only logged; the notice message, the two
                // cleanups, openMain and closing the screen still run.
                try {
                    //删除好友
                    EMClient.getInstance().contactManager().deleteContact(peerName);
                } catch (HyphenateException e) {
                    e.printStackTrace();
                }

                    // The CMD message goes to peerName and carries the deleter's nickname, user
                    // name, avatar URL and user id as attributes, plus a delete_friend flag.
                    EMMessage cmdMsg = EMMessage.createSendMessage(EMMessage.Type.CMD);
                    EMCmdMessageBody body = new EMCmdMessageBody("delete_friend");
                    cmdMsg.setTo(peerName);
                    cmdMsg.addBody(body);
                    cmdMsg.setAttribute("delete_friend", true);
                    cmdMsg.setAttribute("nickName", PreferenceUtils.getCurrentUser(ChatUserDetailActivity.this).getNickName());
                    cmdMsg.setAttribute("userName", PreferenceUtils.getCurrentUser(ChatUserDetailActivity.this).getUserName());
                    cmdMsg.setAttribute("img", PreferenceUtils.getCurrentUser(ChatUserDetailActivity.this).getHeadUrl());
                    cmdMsg.setAttribute("userId", PreferenceUtils.getCurrentUser(ChatUserDetailActivity.this).getUserId());

                    EMClient.getInstance().chatManager().sendMessage(cmdMsg);
                    //删除已申请好友的邀请记录。
                    InviteMessageDao.getInstance(this).deleteByUserAndFriendCode(
                            PreferenceUtils.getCurrentUser(this).getUserId(), peerName);
                    //从好友申请对象中删除对象
                    ValidateStore.getInstance(this).deleteValidate(
                            PreferenceUtils.getCurrentUser(this).getUserId(), peerName);

                ((App) getApplication()).openMain();
                // The progress dialog was already dismissed at the top of onMessage, so this call
                // finishes the activity.
                onBackPressed();

                break;
            // Block accepted by the server: the user named by the tag string goes on the Hyphenate
            // blacklist, a broadcast announces it, invites are deleted by code and by peerName,
            // and main is opened; unlike what 0, this branch does not call onBackPressed.
            case 666:
                showToast(getString(R.string.add_blacklist_success));
                    String userName = getIntentTagString();
                try {
                    // If this throws, the error is only logged; the broadcast, invite cleanup and
                    // openMain still run.
                    EMClient.getInstance().contactManager().addUserToBlackList(userName, true);
                } catch (HyphenateException e) {
                    logMessage("ChatUser", "------------error = " + e.getMessage());
                    e.printStackTrace();
                }
                    sendBroadcast(new Intent("com.spacetime.dornelin.add_blacklist").putExtra("userName", userName));
                    //从邀请名单中删除对象
                    InviteMessageDao.getInstance(this).deleteByUserAndFriendCode(
                            PreferenceUtils.getCurrentUser(this).getUserId(), getIntent().getStringExtra("userId"));
                    InviteMessageDao.getInstance(getApplicationContext()).
                            deleteByUserAndFriendName(
                                    PreferenceUtils.getCurrentUser(getApplicationContext()).getUserId(), peerName);
                    ((App) getApplication()).openMain();
                break;
            case 1:
                // The result is concatenated, so a null message is shown as the text "null".
                showErrorMessage("" + result);
                break;
            case 10010:
                showToast(getString(R.string.report_success));
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_chat_user_detail;
    }
}
