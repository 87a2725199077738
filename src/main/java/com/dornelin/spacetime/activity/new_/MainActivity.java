/*
 * Hosts a three-page fragment pager with a tab row and a pop-up menu, and routes the Hyphenate IM
 * client's events for the logged-in user. SDK listeners registered in onResume forward raw message
 * lists to the activity handler through sendMessage. handleMessage then sends them to
 * onMessageReceived, onCmdMessageReceived or onDisconnected. Command messages become invite
 * records through a second handler hop (NOTIFY_INVITE_DB), which writes InviteMsgDao, sets
 * per-user red-dot keys in DataUtils and broadcasts fixed action strings so other screens refresh.
 * A handler message that reschedules itself polls the server about IM online state every minute.
 * Two receivers registered in initData delete conversations on a blacklist broadcast and open the
 * package installer when a DownloadManager download completes.
 */
package com.dornelin.spacetime.activity.new_;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.activity.chat.AgreeFriendActivity;
import com.dornelin.spacetime.activity.chat.ChatActivity;
import com.dornelin.spacetime.bean.Invite;
import com.dornelin.spacetime.bean.Notice;
import com.dornelin.spacetime.bean.User;
import com.dornelin.spacetime.dao.InviteMsgDao;
import com.dornelin.spacetime.dao.NoNotifyMsgDao;
import com.dornelin.spacetime.dialog.VersionDialog;
import com.dornelin.spacetime.fragment.match.HomePageAdapterFragment;
import com.dornelin.spacetime.fragment.new_.MatchFragment;
import com.dornelin.spacetime.network.CheckHXNetWork;
import com.dornelin.spacetime.network.CheckLoginNetWork;
import com.dornelin.spacetime.network.RegisterHXNetWork;
import com.dornelin.spacetime.network.SetLocationNetWork;
import com.dornelin.spacetime.network.login.CheckVersionNetWork;
import com.dornelin.spacetime.utils.DataUtils;
import com.dornelin.spacetime.utils.LocationUtils;
import com.dornelin.spacetime.utils.UIControls;
import com.dornelin.spacetime.utils.Utils;
import com.dornelin.spacetime.utils.update.utils.UpdateAppManager;
import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMGroupChangeListener;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMMessageBody;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.chat.EMVoiceMessageBody;
import com.hyphenate.util.NetUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;

/**
 * Implements OnPageChangeListener so that swiping the pager keeps the tab colours in step through
 * onPageSelected, just as tapping a tab does.
 */
public class MainActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    /**
     * Handler what codes. Each must differ from the others and from the literal codes this class
     * also sends (6666 after IM login, 99874 from onResume), because one handler carries all of
     * them.
     */
    private static final int CHECK_HX_ONLINE = 88997;
    private static final int CHECK_UPDATE = 55566;
    private static final int NOTIFY_INVITE_DB = 666;
    private static final int ON_CMD_MESSAGE_RECEIVED = 9989;
    private static final int ON_DISCONNECTED = 888;
    private static final int ON_MESSAGE_RECEIVED = 999;

    /**
     * Tab labels at page indices 0, 1 and 2. changeType colours the one that matches the current
     * page.
     */
    private TextView tv_match;
    private TextView tv_mind;
    private ViewPager vp_match;
    /**
     * Fragments in page order. The index of each one must match the index that changeType and the
     * tab clicks use.
     */
    private List<Fragment> fragmentList;
    private TextView tv_friends;
    /**
     * rl_menu and iv_menu swap visibility: the iv_menu click opens the menu and the iv_add click
     * closes it, so one of the two is visible at a time.
     */
    private RelativeLayout rl_menu;
    private ImageView iv_menu;

    @Override
    public int getLayoutID() {
        return R.layout.activity_main_new;
    }

    @Override
    public void initView() {
        // findView comes from BaseActivity. The casts must match the view types in
        // activity_main_new or inflation-time ClassCastExceptions follow.
        tv_match = (TextView) findView(R.id.tv_match);
        tv_mind = (TextView) findView(R.id.tv_mind);
        tv_friends = (TextView) findView(R.id.tv_friends);
        vp_match = (ViewPager) findView(R.id.vp_match);
        rl_menu = (RelativeLayout) findView(R.id.rl_menu);
        iv_menu = (ImageView) findView(R.id.iv_menu);
    }

    @Override
    public void initListener() {
        tv_match.setOnClickListener(this);
        tv_mind.setOnClickListener(this);
        tv_friends.setOnClickListener(this);
        vp_match.addOnPageChangeListener(this);
        // Menu entries are bound by id only to receive clicks. What each one does is decided by
        // its case in onSubClick.
        findViewById(R.id.iv_menu).setOnClickListener(this);
        findViewById(R.id.fl_my).setOnClickListener(this);
        findViewById(R.id.fl_program).setOnClickListener(this);
        findViewById(R.id.fl_discover).setOnClickListener(this);
        findViewById(R.id.fl_msg).setOnClickListener(this);
        findViewById(R.id.fl_game).setOnClickListener(this);
        findViewById(R.id.fl_rule).setOnClickListener(this);
        findViewById(R.id.fl_search).setOnClickListener(this);
        findViewById(R.id.iv_add).setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Runs before the adapter is set. getCurrentItem is still 0, so for type 0 no page change
        // is attempted and only the tab colours are set.
        changeType(0);
        // fragmentList must be filled before setAdapter, because MatchAdapter reads it for
        // getCount and getItem as soon as the pager lays out.
        fragmentList = new ArrayList<>();
        fragmentList.add(new MatchFragment());
        fragmentList.add(new HomePageAdapterFragment(1));
        fragmentList.add(new HomePageAdapterFragment(2));
        vp_match.setAdapter(new MatchAdapter(getSupportFragmentManager()));

        // Both receivers are registered once per activity instance, here and not in onResume.
        registerAddBlackListReceiver();
        registerDownloadApkSuccess();

        // A stored app login triggers a silent IM login with the saved credentials.
        if (isLogin()) {
            loginToIMNoIMLogin();
        }

        // Starts the polling loop whether or not the user is logged in. checkHXOnLine reschedules
        // itself even when it skips the request.
        checkHXOnLine();

    }

    /**
     * Created lazily on the first poll while logged in, then reused with fresh init values on each
     * later poll.
     */
    private CheckHXNetWork mCheckHXNetWork;

    private void checkHXOnLine() {
        // Sends the online check only when both isLogin and the stored user agree, but always
        // queues the next CHECK_HX_ONLINE. handleMessage removes pending copies before calling
        // back here, which stops the loop from multiplying.
        logI("MainActivity", "---------------checkHXOnLine");
        User user = DataUtils.getUser(this);
        if (isLogin() && user != null) {
            if (mCheckHXNetWork == null) {
                mCheckHXNetWork = new CheckHXNetWork(this);
            }
            mCheckHXNetWork.init(user.getUserName(), user.getUserId());
            mCheckHXNetWork.get();
        }
        // 60 * 1000 ms is one minute between polls.
        sendEmptyMessageDelayed(CHECK_HX_ONLINE, 60 * 1000);
    }

    private void loginToIMNoIMLogin() {
        // Returns without logging in if there is no stored user, or if the user name or the
        // "password" preference is empty.
        User u = DataUtils.getUser(this);
        if (u == null) return;
        final String userName = u.getUserName();
        String pwd = DataUtils.getStrData(this, "password");
        if (isEmpty(userName) || isEmpty(pwd)) return;
        logI("main", "----------------------username = " + u.getUserName());
        // The callbacks arrive on an SDK thread. onSuccess posts 6666 to the handler and does not
        // touch views directly.
        EMClient.getInstance().login(userName, pwd, new EMCallBack() {
            @Override
            public void onSuccess() {
                sendMessage(6666, null);
                Log.d("main", "登录聊天服务器成功！");
            }

            @Override
            public void onProgress(int progress, String status) {
                logI("LoginActivity", "-----------------progress = " + progress);
            }

            @Override
            public void onError(int code, String message) {
                // In the Hyphenate SDK, 204 means the user is not found and 202 means
                // authentication failed. For 204 the server is asked to register with flag "0" and
                // the nickname; for 202 with flag "1" and no nickname. Login is not retried in
                // this method.
                if (code == 204) {
                    RegisterHXNetWork registerHXNetWork = new RegisterHXNetWork(MainActivity.this);
                    // Reads the user through the getUser_2 cache, not the local u loaded above.
                    // The password is read from preferences again.
                    registerHXNetWork.init(getUser_2().getUserName(), DataUtils.getStrData(
                            MainActivity.this, "password"), "0", getUser_2().getNickName());
                    registerHXNetWork.post();
                } else if (code == 202) {
                    RegisterHXNetWork registerHXNetWork = new RegisterHXNetWork(MainActivity.this);
                    registerHXNetWork.init(getUser_2().getUserName(), DataUtils.getStrData(
                            MainActivity.this, "password"), "1");
                    registerHXNetWork.post();
                }
                Log.d("main", "登录聊天服务器失败！");
                logI("LoginActivity", "-----------------hx_error_code = " + code);
                logI("LoginActivity", "-----------------hx_error_message = " + message);
            }

        });
    }

    /**
     * Cached stored user. onResume clears it while logged out, so the next getUser_2 reloads it
     * after a new login.
     */
    private User mUser;

    private User getUser_2() {
        // Loads once and then returns the cache. It returns null when DataUtils has no user, and
        // callers that chain getUserId or getUserName assume someone is logged in.
        if (mUser == null) {
            mUser = DataUtils.getUser(this);
        }
        return mUser;
    }

    @Override
    public void onSubClick(View v, int id) {
        // Tab ids map to page indices 0–2, and iv_menu/iv_add toggle the pop-up menu. Cases with
        // only a break do nothing when clicked.
        switch (id) {
            case R.id.fl_my:
                break;
            case R.id.fl_program:
                break;
            case R.id.fl_discover:
                break;
            case R.id.fl_msg:
                // The messages entry needs a login. Otherwise goLogin takes over.
                if (isLogin()) {
                    UIControls.goOtherActivity(this, ChatMessageActivity.class);
                } else {
                    goLogin();
                }
                break;
            case R.id.fl_game:
                break;
            case R.id.fl_rule:
                break;
            case R.id.fl_search:
                break;
            case R.id.iv_add:
                // Closing the menu shows the iv_menu button again and hides rl_menu. The iv_menu
                // case below does the reverse.
                iv_menu.setVisibility(View.VISIBLE);
                rl_menu.setVisibility(View.GONE);
                break;
            case R.id.iv_menu:
                iv_menu.setVisibility(View.GONE);
                rl_menu.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_match:
                changeType(0);
                break;
            case R.id.tv_mind:
                changeType(1);
                break;
            case R.id.tv_friends:
                changeType(2);
                break;
        }
    }

    private void changeType(int type) {
        // The selected tab gets #00F4FF and the others white. Example: changeType(1) gives tv_mind
        // the highlight and whitens tv_match and tv_friends.
        tv_match.setTextColor(Color.parseColor(type == 0 ? "#00F4FF" : "#ffffff"));
        tv_mind.setTextColor(Color.parseColor(type == 1 ? "#00F4FF" : "#ffffff"));
        tv_friends.setTextColor(Color.parseColor(type == 2 ? "#00F4FF" : "#ffffff"));
        // The guard stops a loop. Tapping tv_mind on page 0 calls setCurrentItem(1), which fires
        // onPageSelected(1) and calls changeType(1) again. That call sees current item 1 equal to
        // type 1 and stops after recolouring.
        if (vp_match.getCurrentItem() != type) {
            vp_match.setCurrentItem(type);
        }
    }

    @Override
    public void handleMessage(Message msg, int what, Object obj) {
        // Runs on the handler's thread, so SDK events that were forwarded here may touch views and
        // the DAOs. Each case casts obj to the type its sender posted.
        switch (what) {
            case CHECK_UPDATE:
                // Concatenation turns the payload into a string. A null obj would become the text
                // "null".
                final String o = obj + "";
                // Showing a dialog on a finishing activity can fail with a bad window token, so
                // the dialog is skipped then.
                if (!isFinishing()) {
                    final VersionDialog versionDialog = new VersionDialog(MainActivity.this, R.style.dialogWindowAnim_Transparent);
                    versionDialog.setUpdateListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The permission request is started, but the download begins straight
                            // away and does not wait for onRequestPermissionsResult.
                            getPersimmions();
                            versionDialog.dismiss();
                            UpdateAppManager.downloadApk(MainActivity.this, o.toString(),
                                    getString(R.string.version_upgrade), getString(R.string.app_name));
                        }
                    });
                    versionDialog.show();
                }
                break;
            case CHECK_HX_ONLINE:
                // Drops any other queued poll so that exactly the one scheduled by the next
                // checkHXOnLine stays pending.
                removeMessages(CHECK_HX_ONLINE);
                checkHXOnLine();
                break;
            case ON_CMD_MESSAGE_RECEIVED:
                // The payload is the list posted by msgListener.onCmdMessageReceived. The
                // unchecked cast relies on that sender.
                onCmdMessageReceived((List<EMMessage>) obj);
                break;
            case ON_MESSAGE_RECEIVED:
                onMessageReceived((List<EMMessage>) obj);
                break;
            case ON_DISCONNECTED:
                // Unboxes the Integer error code posted by connectionListener.
                onDisconnected((Integer) obj);
                break;
            case NOTIFY_INVITE_DB:
                // Keys match those written by sendNotifyInviteMsg. The seven-argument overload
                // sets no userId, groupId or friendUserName, so getString yields null for those.
                Bundle data = msg.getData();
                notifyToInviteDb(data.getString("reason"), data.getString("id"), data.getBoolean("isGroup"),
                        data.getString("state"), data.getString("userId"), data.getString("groupId"),
                        data.getString("friendUserName"), data.getString("name"), data.getString("img"),
                        data.getString("tag"));
                break;
        }
    }

    /**
     * 接收命令透传消息
     *
     * @param obj
     */
    private void onCmdMessageReceived(List<EMMessage> obj) {
        // A batch is split into one-element lists and handled recursively, so the code below only
        // ever deals with a single message.
        if (obj.size() > 1) {
            for (EMMessage each : obj) {
                onCmdMessageReceived(Collections.singletonList(each));
            }
            return;
        }
        //接收到加群透传消息
        EMMessage message = obj.get(0);
        // Command types are tested in this order and the first match wins. The last two branches
        // match on a non-empty "dot" or "type" string and not on a boolean flag.
        if (message.getBooleanAttribute("spacetime.add_group", false)) {
            // Builds the invite text from the inviter's nickname and the group name. Missing
            // attributes become empty strings through the "" defaults.
            String reason = message.getStringAttribute("userNickName", "") +
                    "邀请你加入" + message.getStringAttribute("groupName", "") + "群";
            // Group invitation: id is groupNo, state "agree", tag 0. friendUserName is left empty.
            sendNotifyInviteMsg(reason, message.getStringAttribute("groupNo", ""),
                    true, "agree", message.getStringAttribute("userId", "")
                    , message.getStringAttribute("groupId", ""), ""
                    , message.getStringAttribute("groupName", ""),
                    message.getStringAttribute("img", ""), 0);
        } else if (message.getBooleanAttribute("spacetime.agree_group", false)) {
            logI("MainChat", "---------------"
                    + (message.getBooleanAttribute("apply", false) ? "已同意你的入群申请" : "已同意加入你的群组"));

            String reason = message.getStringAttribute("userNickName", "")
                    + (message.getBooleanAttribute("apply", false) ? "已同意你的入群申请" : "已同意加入你的群组");
            // Uses the short overload, so no userId or groupId is stored. Tag 1 marks an accepted
            // application and tag 2 an accepted invitation, and the tag changes how
            // notifyToInviteDb keys the row.
            sendNotifyInviteMsg(reason, message.getStringAttribute("groupNo", ""),
                    true, "chat", message.getStringAttribute("name", ""),
                    message.getStringAttribute("img", ""), message.getBooleanAttribute("apply", false)
                            ? 1 : 2);
            // When an application was accepted, the user also greets the group through
            // sendFirstGroupMsg.
            if (message.getBooleanAttribute("apply", false)) {
                sendFirstGroupMsg(message.getStringAttribute("name", "")
                        , message.getStringAttribute("img", ""),
                        message.getStringAttribute("groupNo", ""));
            }
        } else if (message.getBooleanAttribute("spacetime.add_friend", false)) {
            // Friend requests are recorded only while DataUtils.isApply returns true. Otherwise
            // the command is dropped silently.
            if (DataUtils.isApply(this)) {
                String reason = message.getStringAttribute("nickName", "") +
                        "申请加你为好友   备注：" + message.getStringAttribute("remark", "");
                // Friend request: id is the requester's userName, isGroup false, state "agree",
                // tag 3.
                sendNotifyInviteMsg(reason, message.getStringAttribute("userName", ""),
                        false, "agree", message.getStringAttribute("userId", ""),
                        "", "", message.getStringAttribute("nickName", ""),
                        message.getStringAttribute("img", ""), 3);
            }
        } else if (message.getBooleanAttribute("spacetime.agree_friend", false)) {
            String reason = message.getStringAttribute("nickName", "")
                    + "已同意你的好友请求";
            // Friend acceptance: state "chat", tag 4, through the short overload.
            sendNotifyInviteMsg(reason, message.getStringAttribute("userName", ""),
                    false, "chat", message.getStringAttribute("nickName", "")
                    , message.getStringAttribute("img", ""), 4);
        } else if (message.getBooleanAttribute("spacetime.apply_group", false)) {
            logI("Main", "------------------------" + message.getStringAttribute("userNickName", "") + "申请加入群");
            String reason = message.getStringAttribute("userNickName", "") + "申请加入群"
                    + message.getStringAttribute("groupName", "");
            // Group application: tag 5, and friendUserName carries the applicant's userName. Each
            // applicant therefore gets its own row in notifyToInviteDb.
            sendNotifyInviteMsg(reason, message.getStringAttribute("groupNo", ""),
                    true, "agree", message.getStringAttribute("userId", "")
                    , message.getStringAttribute("groupId", ""), message.getStringAttribute("userName", "")
                    , message.getStringAttribute("groupName", ""),
                    message.getStringAttribute("img", ""), 5);
        } else if (message.getBooleanAttribute("spacetime.remove_group", false)) {
            //被移除群通知
            String reason = "您已被移除" + message.getStringAttribute("groupName", "") +
                    "群";
            // groupNo serves as both the record id and the groupId argument.
            String groupNo = message.getStringAttribute("groupNo", "");
            // Tag 6 and an empty state. notifyToInviteDb always lets tag "6" overwrite an existing
            // row.
            sendNotifyInviteMsg(reason, groupNo,
                    true, "", message.getStringAttribute("userId", "")
                    , groupNo, "", message.getStringAttribute("groupName", ""),
                    message.getStringAttribute("img", ""), 6);
            // Reuses the blacklist action so addBlackListReceiver deletes the group conversation
            // and, if one is given, the child group's conversation.
            sendBroadcast(new Intent("com.spacetime.dornelin.add_blacklist")
                    .putExtra("userName", groupNo).putExtra("childGroupNo"
                            , message.getStringAttribute("childGroupNo", "")));
            sendBroadcast(new Intent("com.spacetime.dornelin.remove_group"));
        } else if (message.getBooleanAttribute("delete_friend", false)) {
            // A deleted friend only makes invite lists refresh. Nothing is written here.
            sendBroadcast(new Intent("com.dornelin.spacetime.InviteMsg"));
        } else if (!isEmpty(message.getStringAttribute("dot", ""))) {
            logI("Main", "------------------------dot = " + message.getStringAttribute("dot", ""));

            // Stores the dot kind under a per-user key. Example: user id "42" and dot "GIFT" give
            // key "42redDiscover_GIFT" with value "GIFT". COMMENT, GIFT and SHARE have their own
            // notice text, and any other value gets the like text.
            String red = message.getStringAttribute("dot", "");
            DataUtils.saveData(this, getUser_2().getUserId() + "redDiscover_" + red, red);
            String content;
            if (red.equals("COMMENT")) {
                content = "有人评论了你";
            } else if (red.equals("GIFT")) {
                content = "有人给你送了礼物";
            } else if (red.equals("SHARE")) {
                content = "有人分享了你的作品";
            } else {
                content = "有人给你点了赞";
            }
            // Uses the mUser field directly. getUser_2 filled it on the key-building line just
            // above.
            DataUtils.saveData(getApplicationContext(), mUser.getUserId() + "chatSystemNoticeReason",
                    content);
            DataUtils.saveData(getApplicationContext(), mUser.getUserId() + "chatSystemNotice",
                    "red");
            DataUtils.saveData(getApplicationContext(), mUser.getUserId() + "chatSystemNoticeTime",
                    System.currentTimeMillis());
        } else if (!isEmpty(message.getStringAttribute("type", ""))) {
            // This local mUser shadows the field and is loaded fresh from the application context.
            User mUser = DataUtils.getUser(getApplicationContext());
            if (mUser != null) {
                String str = message.getStringAttribute("activity", "");
                // Builds a Notice from the push attributes and hands it to the app-level notifier.
                // Any exception in building or sending is printed and dropped.
                try {
                    Notice notice = new Notice();
                    notice.setUserCode(mUser.getUserId());
                    notice.setArticleId(message.getStringAttribute("push", ""));
                    notice.setArticleTitle(message.getStringAttribute("title", ""));
                    notice.setDate(message.getStringAttribute("date", ""));
                    notice.setImgUrl(message.getStringAttribute("cover", ""));
                    notice.setContent(message.getStringAttribute("title", ""));
                    Log.i("SpaceTimeaas", "---------------articleId = " + notice.getArticleId());
                    Log.i("SpaceTimeaas", "---------------articleTitle = " + notice.getArticleTitle());
                    Log.i("SpaceTimeaas", "---------------date = " + notice.getDate());
                    Log.i("SpaceTimeaas", "---------------imgUrl = " + notice.getImgUrl());
                    Log.i("SpaceTimeaas", "---------------activity = " + str);
                    Log.i("SpaceTimeaas", "---------------data = " + message.toString());
                    getApp().sendNotify(notice.getArticleTitle(), notice.getArticleTitle(),
                            mUser, str, notice, 256);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void sendFirstGroupMsg(String name, String img, String groupNo) {
        User user = DataUtils.getUser(this);
        EMMessage mEMMessage = EMMessage.
                createTxtSendMessage("大家好，我是" + user.getNickName(), groupNo);
        mEMMessage.setAttribute("userId", user.getUserId());
        mEMMessage.setAttribute("userName", user.getUserName());
        mEMMessage.setAttribute("nickName", user.getNickName());
        mEMMessage.setAttribute("userImage", user.getHeadUrl());
        mEMMessage.setAttribute("groupName", name);
        mEMMessage.setAttribute("groupImage", img);
        mEMMessage.setChatType(EMMessage.ChatType.GroupChat);
        EMClient.getInstance().chatManager().sendMessage(mEMMessage);
    }

    /**
     * 通知有人邀请或者回复的通知
     *
     * @param state "agree",同意请求，"chat",聊天群
     */

    private void sendNotifyInviteMsg(String reason, String id, boolean isGroup,
                                     String state, String name, String img, int tag) {
        // The Bundle travels in a NOTIFY_INVITE_DB message, so the DAO work runs later in
        // handleMessage on the handler thread. tag is stored as a string.
        Message message = new Message();
        message.what = NOTIFY_INVITE_DB;
        Bundle bundle = new Bundle();
        bundle.putString("reason", reason);
        bundle.putString("id", id);
        bundle.putBoolean("isGroup", isGroup);
        bundle.putString("state", state);
        bundle.putString("name", name);
        bundle.putString("img", img);
        bundle.putString("tag", tag + "");
        message.setData(bundle);
        mHandler.sendMessage(message);
    }

    /**
     * 通知有人邀请或者回复的通知
     *
     * @param state "agree",同意请求，"chat",聊天群
     */

    private void sendNotifyInviteMsg(String reason, String id, boolean isGroup,
                                     String state, String userId, String groupId,
                                     String friendUserName, String name, String img, int tag) {
        // Fuller form used where the record must carry the sender's userId, the groupId and, for
        // applications, the applicant's userName.
        logI("Main", "-------------------------state_send = " + state);
        Message message = new Message();
        message.what = NOTIFY_INVITE_DB;
        Bundle bundle = new Bundle();
        bundle.putString("reason", reason);
        bundle.putString("id", id);
        bundle.putBoolean("isGroup", isGroup);
        bundle.putString("state", state);
        bundle.putString("userId", userId);
        bundle.putString("groupId", groupId);
        bundle.putString("friendUserName", friendUserName);
        bundle.putString("name", name);
        bundle.putString("img", img);
        bundle.putString("tag", tag + "");
        message.setData(bundle);
        mHandler.sendMessage(message);
    }

    private void notifyToInviteDb(String reason, String id, boolean isGroup,
                                  String state, String userId, String groupId,
                                  String friendUserName, String name, String img, String t) {
        //对方邀请
        Invite invite = new Invite();
        // Upserts one invite row for the current user. When the row is new and the user is outside
        // AgreeFriendActivity, it also alerts them. Then it always refreshes the red-dot
        // preferences and broadcasts, unless the early return below is taken.
        User user = DataUtils.getUser(this);
        invite.setUserName(user.getUserName());
        invite.setReason(reason);
        invite.setUserCode(user.getUserId());
        invite.setFriendName(id);
        invite.setInviteState(state);
        invite.setChatType(isGroup ? "group" : "user");
        invite.setUserImage(img);
        invite.setName(name);
        invite.setFriendUserName(friendUserName);
        invite.setFriendUserCode(userId);
        if (isGroup) {
            invite.setFriendGroupId(groupId);
        }
        // Group rows also key on friendUserCode, except for tag "1". Example: tag "5"
        // (application) gives one row per applicant per group. Tag "1" gives one row per group.
        // Friend rows (isGroup false) key on user and id only.
        boolean dbState = !t.equals("1") && isGroup;
        String selection = "userCode=? and friendName=?" + (dbState ? " and friendUserCode=?" : "");
        String[] selectionArgs;
        if (dbState) {
            selectionArgs = new String[]{user.getUserId(), id, userId};
        } else {
            selectionArgs = new String[]{user.getUserId(), id};
        }
        List<Invite> inviteList = InviteMsgDao.getInstance(this).queryByValues(selection, selectionArgs);
        // A non-empty result means a matching row exists and is updated. An empty result means a
        // new row is inserted.
        boolean isSave = inviteList.size() > 0;
        if (isSave) {
            // The row is kept unchanged when its state is non-empty and not "agree", the new state
            // is not "agree", and the tag is not "6". Example: existing "chat" row and new "chat"
            // row → return. Existing "agree" row → overwritten.
            if (!inviteList.get(0).getInviteState().equals("agree") && !t.equals("6")
                    && !inviteList.get(0).getInviteState().equals("")
                    && !isEmpty(inviteList.get(0).getInviteState())
                    && !invite.getInviteState().equals("agree")) {
                // Returning here also skips the red-dot preferences and both broadcasts.
                return;
            }
            //更新
            InviteMsgDao.getInstance(this).update(invite, selection, selectionArgs);
        } else {
            //插入
            InviteMsgDao.getInstance(this).insert(invite);
            // New rows alert the user only when AgreeFriendActivity is not on top. In the
            // background a notification opens AgreeFriendActivity, and in the foreground the phone
            // gives a short vibration.
            if (!getCurrentActName().equals("com.dornelin.spacetime.activity.chat.AgreeFriendActivity")) {
                if (isBackground()) {
                    try {
                        // The notification id is the group id for group records and the sender's
                        // user id otherwise. Any exception from showNotification is printed and
                        // ignored.
                        showNotification(new Intent(getApplicationContext(), AgreeFriendActivity.class)
                                , reason, name, isGroup ? groupId : userId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    notifyShake();
                }
            }
        }
        // Per-user keys feed the invite entry's red dot: latest reason, a "red" marker and the
        // time in milliseconds.
        DataUtils.saveData(this, user.getUserId() + "chatInviteReason", reason);
        DataUtils.saveData(this, user.getUserId() + "chatInvite", "red");
        DataUtils.saveData(this, user.getUserId() + "chatInviteTime", System.currentTimeMillis());
        // Chat lists refresh, and invite screens get the reason as "TAG".
        sendBroadcast(new Intent("new.msg.chat.list"));
        sendBroadcast(new Intent("com.dornelin.spacetime.InviteMsg").putExtra("TAG", reason));
    }

    /**
     * 环信连接状态
     *
     * @param error
     */
    private void onDisconnected(int error) {
        // Code 207 does nothing. Code 206 asks the server about the login state through
        // CheckLoginNetWork. Any code other than 2 calls NetUtils.hasNetwork, and the result is
        // discarded.
        if (error == 207) {// 显示帐号已经被移除
        } else if (error == 206) {// 显示帐号在其他设备登录
            logI("MainActivity", "-------------显示帐号在其他设备登录");
            new CheckLoginNetWork(this).post();
        } else if (error != 2) {
            NetUtils.hasNetwork(this);
        }
    }

    /**
     * Static, so the chat-room dedupe state is shared by every MainActivity instance and outlives
     * any one of them.
     */
    private static long onMessageReceivedTime;//最后一次接收到信息的时间
    private static String onMessageReceivedId = "45";//最后一次接收到信息的id
    /**
     * Time of the last notifiable message, used to allow at most one alert per 3 seconds.
     */
    private long notifyTime;

    /**
     * 接收消息
     *
     * @param messages
     */
    private void onMessageReceived(List<EMMessage> messages) {
        // Batches are split and replayed one message at a time, as in onCmdMessageReceived.
        if (messages.size() > 1) {
            for (EMMessage each : messages) {
                onMessageReceived(Collections.singletonList(each));
            }
            return;
        }
        EMMessage message = messages.get(0);

        // Messages without userId or userName are removed from the sender's local conversation and
        // ignored. Only senders that set both, such as sendFirstGroupMsg, reach the user.
        if (TextUtils.isEmpty(message.getStringAttribute("userId", ""))
                || TextUtils.isEmpty(message.getStringAttribute("userName", ""))) {
            EMConversation conversation = EMClient.getInstance().chatManager()
                    .getConversation(message.getFrom());
            if (conversation != null) {
                EMClient.getInstance().chatManager().getConversation(message.getFrom())
                        .removeMessage(message.getMsgId());
            }
            return;
        }

        // Chat-room messages are only rebroadcast to the chat-room screen. They never go through
        // the notification path below.
        if (message.getBooleanAttribute("sp_chat_room", false)) {//活动聊天室
            String msgId = message.getMsgId();
            logI("Main", "-------------------id = " + msgId);
            logI("Main", "-------------------time = " + (System.currentTimeMillis() - onMessageReceivedTime));
            logI("Main", "-------------------tim0e = " + (System.currentTimeMillis() - message.getMsgTime()));
            logI("Main", "-------------------old_id = " + onMessageReceivedId);
            logI("Main", "-------------------from = " + message.getStringAttribute("userName", "145"));
            // Three filters apply: more than 200 ms since the previous chat-room message, a
            // different id from the last one, and a send time under 60 s ago. Example: two
            // messages 150 ms apart — the second is dropped even with a new id.
            if (System.currentTimeMillis() - onMessageReceivedTime > 200) {
                if (!msgId.equals(onMessageReceivedId)) {

                    if ((System.currentTimeMillis() - message.getMsgTime()) < 60000) {

                        Intent intent = new Intent("com.spacetime.dornelin.chat_room");
                        intent.putExtra("id", message.getTo());
                        intent.putExtra("cmd", message.getBooleanAttribute("cmd", false));
                        if (message.getBooleanAttribute("gift", false)) {
                            intent.putExtra("gift", true);
                            intent.putExtra("giftUrl", message.getStringAttribute("giftUrl", ""));
                            intent.putExtra("giftCount", message.getStringAttribute("giftCount", ""));
                        }
                        if (message.getBooleanAttribute("gift", false) || message.getBooleanAttribute("cmd", false)) {
                            intent.putExtra("msgTime", message.getMsgTime());
                        }
                        String str = "";
                        if (message.getType() == EMMessage.Type.TXT) {
                            // The text has five tab characters appended before it is broadcast.
                            // Voice messages leave "text" empty.
                            str = ((EMTextMessageBody) message.getBody()).getMessage() + "\t\t\t\t\t";
                        } else if (message.getType() == EMMessage.Type.VOICE) {
                            // The voice file's remote URL is sent under the "local" key together
                            // with its length.
                            intent.putExtra("local", ((EMVoiceMessageBody) message.getBody()).getRemoteUrl());
                            intent.putExtra("length", ((EMVoiceMessageBody) message.getBody()).getLength());
                            intent.putExtra("isVoice", true);
                        }
                        intent.putExtra("userId", message.getStringAttribute("userId", ""));
                        intent.putExtra("userName", message.getStringAttribute("userName", ""));
                        intent.putExtra("nickName", message.getStringAttribute("nickName", ""));
                        intent.putExtra("text", str);
                        sendBroadcast(intent);
                    }
                }
            }
            // Updated for every chat-room message, whether or not it was broadcast. A steady burst
            // with gaps under 200 ms therefore keeps dropping messages after the first one.
            onMessageReceivedTime = System.currentTimeMillis();
            onMessageReceivedId = msgId;
            logI("Main", "-------------------lastold_id = " + onMessageReceivedId);
            logI("Main", "-------------------*********************************************************************");
        } else {
            // Messages sent by the current account are not treated as incoming. The else branch
            // removes them from the local conversation.
            if (!message.getFrom().equals(getUser_2().getUserName())) {//不是自己发送的消息
                EMMessageBody body = message.getBody();
                String statement;
                if (body instanceof EMTextMessageBody) {
                    statement = ((EMTextMessageBody) body).getMessage();
                } else {
                    // Any body that is not text gets a placeholder string: the voice text for
                    // voice messages and the picture text for everything else.
                    statement = getString(body instanceof EMVoiceMessageBody ? R.string.chat_voice : R.string.chat_picture);
                }
                boolean isGroup = message.getChatType() == EMMessage.ChatType.GroupChat;
                sendBroadcast(new Intent("new.msg.chat.list"));

                String chatId;
                // The conversation key is the group id ("to") for groups and the sender ("from")
                // for one-to-one chats. It is used as both the ChatActivity TAG and the
                // notification id.
                if (isGroup) {
                    chatId = message.getTo();
                } else {
                    chatId = message.getFrom();
                }
                Intent intent = new Intent(MainActivity.this, ChatActivity.class);
                intent.putExtra("TAG", chatId);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                boolean isMy = getUser_2().getUserName().equals(message.getFrom());
                String nickName;
                String userImage;

                if (isGroup) {
                    nickName = message.getStringAttribute("groupName", "");
                    userImage = message.getStringAttribute("groupImage", "");
                } else {
                    nickName = message.getStringAttribute(isMy ? "friendNickName" : "nickName", "");
                    userImage = message.getStringAttribute(isMy ? "friendUserImage" : "userImage", "");
                }

                intent.putExtra("nickName", nickName);
                // The image extra is named groupImage or userImage by chat type, and userId is
                // added only for one-to-one chats.
                intent.putExtra(isGroup ? "groupImage" : "userImage", userImage);
                intent.putExtra("isGroup", isGroup);
                String userId = message.getStringAttribute(isMy ? "friendUserId" : "userId", "");
                if (!isGroup) {
                    intent.putExtra("userId", userId);
                }

                // Alerts only when the chat is not muted and more than 3000 ms have passed.
                // notifyTime resets on every notifiable message, so messages every 2 s alert only
                // on the first one.
                if (!isNoNotify(message)) {
                    if (System.currentTimeMillis() - notifyTime > 3000) {
                        if (isBackground()) {
                            showNotification(intent, statement, nickName, chatId);
                        } else {
                            // In the foreground it vibrates unless ChatActivity is on top, where
                            // the open chat screen presumably receives the new.msg.chat.now
                            // broadcast below.
                            if (!getCurrentActName().equals("com.dornelin.spacetime.activity.chat.ChatActivity")) {
                                notifyShake();
                            }
                        }
                    }
                    notifyTime = System.currentTimeMillis();
                }

                // Sent for every incoming non-chat-room message, muted or not, so open chat
                // screens and lists can update live.
                sendBroadcast(new Intent("new.msg.chat.now").
                        putExtra("chat.username", message.getFrom())
                        .putExtra("body", statement).putExtra("isThisChat", message.getTo())
                        .putExtra("isGroup", isGroup)
                        .putExtra("chatTo", message.getTo())
                        .putExtra("from", nickName)
                        .putExtra("chatId", chatId)
                        .putExtra("img", userImage)
                        .putExtra("userId", userId));
            } else {//自己发送的消息
                try {
                    // Looks up the conversation keyed by the user's own name and removes this
                    // message from it. Any SDK exception is printed and ignored.
                    EMConversation conversation = EMClient.getInstance().chatManager().getConversation(getUser_2().getUserName());
                    if (conversation != null)
                        conversation.removeMessage(message.getMsgId());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void notifyShake() {
        // A 10 ms pulse, used as a light alert while the app is in the foreground.
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        vibrator.vibrate(10);
    }

    private String getCurrentActName() {
        // Takes the top activity of the most recent task. On newer Android versions
        // getRunningTasks only reports the caller's own tasks, which is enough to compare against
        // this app's activity names.
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningTaskInfo cinfo = am.getRunningTasks(1).get(0);
        ComponentName component = cinfo.topActivity;
        return component.getClassName();
    }

    private boolean isBackground() {
        return Utils.isBackground(this);
    }

    private boolean isNoNotify(EMMessage message) {
        if (message.getChatType() == EMMessage.ChatType.GroupChat) {//群消息
            // Group names ending with the three-character meeting-room suffix are always silent.
            // contains() comes first, so the name has at least three characters before substring
            // takes the last three.
            String name = message.getStringAttribute("groupName", "");
            //是以"会议室"结尾的群
            if (!isEmpty(name) && name.contains("会议室")
                    && name.substring(name.length() - 3, name.length()).equals("会议室")) {
                return true;
            } else {
                try {
                    // An @-mention of the user's own name overrides any mute. Attribute or JSON
                    // errors are printed and the code falls through to the mute table.
                    JSONArray atJson = message.getJSONArrayAttribute("msg_at_list");//@
                    if (atJson != null) {
                        for (int i = 0; i < atJson.length(); i++) {
                            if (atJson.getString(i).equals(getUser_2().getUserName())) {
                                //@的人包括自己
                                return false;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Otherwise the group is silent when NoNotifyMsgDao has a row for this user id and
                // group id. One-to-one chats are never silent.
                return NoNotifyMsgDao.getInstance(this).isSave
                        (getUser_2().getUserId(), message.getTo());
            }
        } else {
            return false;
        }
    }

    @Override
    protected void onResume() {
        // The listener setup methods return early if already registered, so repeated resumes add
        // no duplicates. loginToIM skips the login when the IM client is already signed in.
        if (isLogin()) {
            initIMConnectListener();
            initIMMsgListener();
            initGroupListener();
            loginToIM();
            // Queues message 99874 after 2 s, and uploads the last known location when
            // LocationUtils has one.
            sendEmptyMessageDelayed(99874, 2000);
            Location location = LocationUtils.getInstance(this).getLocation();
            if (location != null) {
                SetLocationNetWork setLocationNetWork = new SetLocationNetWork(this);
                setLocationNetWork.init(location);
                setLocationNetWork.post();
            }
        } else {
            // While logged out, the cached user is cleared so the next login is reloaded.
            mUser = null;
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Unregisters the SDK listeners so the IM client stops calling into this destroyed
        // activity.
        if (connectionListener != null) {
            EMClient.getInstance().removeConnectionListener(connectionListener);
        }
        if (msgListener != null) {
            EMClient.getInstance().chatManager().removeMessageListener(msgListener);
        }
        if (groupChangeListener != null) {
            EMClient.getInstance().groupManager().removeGroupChangeListener(groupChangeListener);
        }
        super.onDestroy();
    }

    private void loginToIM() {
        // Unlike loginToIMNoIMLogin, this version first checks that the IM client is not already
        // logged in.
        if (isLogin() && !isIMLogin()) loginToIMNoIMLogin();
    }

    private EMGroupChangeListener groupChangeListener;
    private EMMessageListener msgListener;
    private EMConnectionListener connectionListener;

    private void initGroupListener() {
        // Registered once per instance. Only onGroupDestroyed does any work.
        if (groupChangeListener != null) {
            return;
        }
        EMClient.getInstance().groupManager().addGroupChangeListener(groupChangeListener = new EMGroupChangeListener() {
            @Override
            public void onInvitationReceived(String groupId, String groupName, String inviter, String reason) {
            }

            @Override
            public void onRequestToJoinReceived(String groupId, String groupName, String applyer, String reason) {
            }

            @Override
            public void onRequestToJoinAccepted(String groupId, String groupName, String accepter) {
            }

            @Override
            public void onRequestToJoinDeclined(String groupId, String groupName, String decliner, String reason) {
            }

            @Override
            public void onInvitationAccepted(String groupId, String inviter, String reason) {
            }

            @Override
            public void onInvitationDeclined(String groupId, String invitee, String reason) {
            }

            @Override
            public void onUserRemoved(String groupId, String groupName) {
            }

            @Override
            public void onGroupDestroyed(String groupId, String groupName) {
                // On group dissolution it broadcasts removal (dismiss true) and message deletion,
                // deletes this user's invite rows for the group, and refreshes invite lists. This
                // is skipped when no user is stored.
                if (getUser_2() != null) {
                    sendBroadcast(new Intent("com.spacetime.dornelin.remove_group")
                            .putExtra("dismiss", true).putExtra("groupId", groupId));
                    sendBroadcast(new Intent("spacetime.deleteMsg")
                            .putExtra("userName", groupId));
                    InviteMsgDao.getInstance(MainActivity.this)
                            .deleteByFriendName(getUser_2().getUserId(), groupId);
                    sendBroadcast(new Intent("com.dornelin.spacetime.InviteMsg"));
                }
            }

            @Override
            public void onAutoAcceptInvitationFromGroup(String groupId, String inviter, String inviteMessage) {

            }

            @Override
            public void onMuteListAdded(String groupId, List<String> mutes, long muteExpire) {

            }

            @Override
            public void onMuteListRemoved(String groupId, List<String> mutes) {

            }

            @Override
            public void onAdminAdded(String groupId, String administrator) {

            }

            @Override
            public void onAdminRemoved(String groupId, String administrator) {

            }

            @Override
            public void onOwnerChanged(String groupId, String newOwner, String oldOwner) {

            }
        });
    }

    private void initIMMsgListener() {
        if (msgListener != null) {
            return;
        }
        // The SDK invokes these callbacks off the main thread, so received messages are handed to
        // the handler. Messages arriving while logged out are not forwarded.
        msgListener = new EMMessageListener() {

            @Override
            public void onMessageReceived(List<EMMessage> messages) {
                if (isLogin()) {
                    sendMessage(ON_MESSAGE_RECEIVED, messages);
                }
                //收到消息
                logI("Main", "-----------------------onMessageReceived");
                // Logs the first message of each batch only.
                logI("ChatText", "-----------------to = " + messages.get(0).getTo());
                logI("ChatText", "-----------------from = " + messages.get(0).getFrom());
                logI("ChatText", "-----------------id = " + messages.get(0).getMsgId());
                logI("ChatText", "----------------------------------------------------------------");
            }

            @Override
            public void onCmdMessageReceived(List<EMMessage> messages) {
                //收到透传消息
                logI("Main", "-----------------------onCmdMessageReceived");
                // Command messages are forwarded under the same login check as normal messages.
                if (isLogin()) {
                    sendMessage(ON_CMD_MESSAGE_RECEIVED, messages);
                }
            }

            @Override
            public void onMessageRead(List<EMMessage> messages) {
                //收到已读回执
            }

            @Override
            public void onMessageDelivered(List<EMMessage> message) {
                //收到已送达回执
            }

            @Override
            public void onMessageChanged(EMMessage message, Object change) {
                //消息被更改
            }
        };
        //注册消息监听
        EMClient.getInstance().chatManager().addMessageListener(msgListener);
    }

    /**
     * 注册环信监听连接状态
     */
    private void initIMConnectListener() {
        // Added once. Every disconnect code is passed to the handler as ON_DISCONNECTED, and
        // onConnected does nothing.
        if (connectionListener != null) {
            return;
        }
        EMClient.getInstance().addConnectionListener(connectionListener = new EMConnectionListener() {
            @Override
            public void onConnected() {
            }

            @Override
            public void onDisconnected(int error) {
                sendMessage(ON_DISCONNECTED, error);
            }
        });
    }

    /**
     * Request code for the storage permission prompt. onRequestPermissionsResult does not check
     * it.
     */
    private final int SDK_PERMISSION_REQUEST = 127;
    private String permissionInfo;

    @TargetApi(23)
    private void getPersimmions() {
        // Runtime permissions exist only from API 23. Below that the method does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ArrayList<String> permissions = new ArrayList<>();
            // 读写权限
            if (addPermission(permissions, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // This line is reached when addPermission returns true, which happens when the
                // permission is already granted or when a rationale should be shown. Only the
                // false path adds to the request list.
                permissionInfo += "Manifest.permission.WRITE_EXTERNAL_STORAGE Deny \n";
            }
            if (permissions.size() > 0) {
                // Requests only the permissions collected in the list. When the list is empty, no
                // dialog appears.
                requestPermissions(permissions.toArray(new String[permissions.size()]),
                        SDK_PERMISSION_REQUEST);
            }
        }
    }

    @TargetApi(23)
    private boolean addPermission(ArrayList<String> permissionsList, String permission) {
        // 如果应用没有获得对应权限,则添加到列表
        // 中,进行请求
        if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            if (shouldShowRequestPermissionRationale(permission)) {
                return true;
            } else {
                permissionsList.add(permission);
                return false;
            }
        } else {
            return true;
        }
    }

    @TargetApi(23)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Only delegates. The grant result does not change what happens next.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the tab colours in step when the user swipes between pages.
        changeType(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * FragmentPagerAdapter keeps fragment instances alive. getItem hands back the pre-built
     * fragments by position, so the list order defines the pages.
     */
    class MatchAdapter extends FragmentPagerAdapter {

        public MatchAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }
    }

    private BroadcastReceiver addBlackListReceiver;
    private BroadcastReceiver downloadApkReceiver;

    private void registerAddBlackListReceiver() {
        // Deletes the named conversation and, when childGroupNo is non-empty, that one too. The
        // false argument asks the SDK not to delete the stored messages.
        addBlackListReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                String userName = intent.getStringExtra("userName");
                if (EMClient.getInstance().chatManager().getConversation(userName) != null) {
                    EMClient.getInstance().chatManager().deleteConversation(userName, false);
                }
                final String groupNo = intent.getStringExtra("childGroupNo");
                if (!isEmpty(groupNo) && EMClient.getInstance().chatManager()
                        .getConversation(groupNo) != null) {
                    EMClient.getInstance().chatManager().deleteConversation(groupNo, false);
                }
            }
        };
        registerReceiver(addBlackListReceiver, new IntentFilter("com.spacetime.dornelin.add_blacklist"));
    }

    private void registerDownloadApkSuccess() {
        downloadApkReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The -1 default only feeds the log line. The query below reads the id again with
                // a 0 default.
                long completeDownloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                Log.d("=====", "下载的IDonReceive: " + completeDownloadId);
                DownloadManager manager = (DownloadManager) context.getSystemService(context.DOWNLOAD_SERVICE);
                if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
                    // 获取当前下载ID
                    DownloadManager.Query query = new DownloadManager.Query();
                    // Looks up the finished download by id and reads its local file path.
                    long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
                    query.setFilterById(id);
                    // 获取下载文件的Uri
                    Cursor c = manager.query(query);
                    // moveToFirst is false when the id matches no row, and then nothing is
                    // installed.
                    if (c.moveToFirst()) {
                        String fileName = null;
                        // Above API 23, COLUMN_LOCAL_FILENAME is deprecated and restricted, so the
                        // path is taken from COLUMN_LOCAL_URI instead.
                        if (Build.VERSION.SDK_INT > 23) {
                            fileName = Uri.parse(c.getString(
                                    c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI))).getPath();
                        } else {
                            fileName = c.getString(
                                    c.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME));
                        }

                        if (fileName != null) {
                            Intent install = new Intent(Intent.ACTION_VIEW);
                            if (Build.VERSION.SDK_INT >= 24) {
                                File apkFile = new File(fileName);
                                install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                Uri contentUri = FileProvider.getUriForFile(context, "com.dornelin.spacetime", apkFile);
                                install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);                    //添加这一句表示对目标应用临时授权该Uri所代表的文件
                                install.setDataAndType(contentUri, "application/vnd.android" +
                                        ".package-archive");
                            } else {
                                // Older releases accept a plain file URI for the installer.
                                install.setDataAndType(Uri.parse("file://" + fileName),
                                        "application/vnd.android.package-archive");
                            }
                            startActivity(install);
                        }
                    }
                }
            }
        };
        registerReceiver(downloadApkReceiver, new IntentFilter
                (DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    private void checkVersion() {
        // Posts a version-check request with this activity as its context.
        new CheckVersionNetWork(this).post();
    }
}
