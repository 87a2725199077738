/*
 * Runs a one-to-one or group chat screen on top of the EMClient chat SDK. initData reads the
 * launch intent to decide the chat id and group mode, loads the stored conversation newest-first
 * into ChatAdapter, registers the broadcast receivers, and sends any message the intent hands in.
 * Each outgoing message passes through sendChatMessage, which stamps sender and chat attributes,
 * attaches a SendCallback and prepends the message to the list. Failed sends are recorded in
 * ErrorMessageDao, and those records are deleted on success or resend. Network replies, EventBus
 * events and timed tasks arrive as integer codes in onMessage, which drives list refresh, scan
 * outcomes and the group online-member poll.
 */
package com.dornelin.spacetime.activity.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.networklibrary.aes.AES;
import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.activity.GroupDetailActivity;
import com.dornelin.spacetime.activity.MainActivity;
import com.dornelin.spacetime.activity.UserActivity;
import com.dornelin.spacetime.adapter.chat.ChatAdapter;
import com.dornelin.spacetime.adapter.chat.OLChatUserAdapter;
import com.dornelin.spacetime.application.App;
import com.dornelin.spacetime.bean.FriendBean;
import com.dornelin.spacetime.bean.GroupDetail;
import com.dornelin.spacetime.bean.User;
import com.dornelin.spacetime.dao.ChatBackgroundDao;
import com.dornelin.spacetime.dao.ErrorMessageDao;
import com.dornelin.spacetime.dao.GroupNoNameDao;
import com.dornelin.spacetime.dao.MyGroupNameDao;
import com.dornelin.spacetime.dao.VoiceRecordStore;
import com.dornelin.spacetime.dialog.ScrawlDialog;
import com.dornelin.spacetime.network.AddShareNetWork;
import com.dornelin.spacetime.network.UserDetailNetWork;
import com.dornelin.spacetime.network.UserDetailNetWork2;
import com.dornelin.spacetime.friend.GetChatNameNetWork;
import com.dornelin.spacetime.friend.GroupOnlineNetWork;
import com.dornelin.spacetime.holder.chat.BaseChatHolder;
import com.dornelin.spacetime.holder.chat.VoiceChatHolder;
import com.dornelin.spacetime.utils.CommonUtils;
import com.dornelin.spacetime.utils.IntentUtils;
import com.dornelin.spacetime.utils.PreferenceUtils;
import com.dornelin.spacetime.utils.VoicePlayer;
import com.dornelin.spacetime.utils.VoicePlayer2;
import com.dornelin.spacetime.utils.ImageLoader;
import com.dornelin.spacetime.widget.ChatView;
import com.dornelin.spacetime.widget.voice.AudioRecordButton;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.melink.bqmmsdk.bean.Emoji;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.zxing.Result;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Three input sources feed this activity: a swipe refresh loads older history, a finished
 * recording sends a voice message, and the input view's send callbacks send text and faces.
 */
public class ChatActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
        AudioRecordButton.AudioFinishRecorderListener, ChatView.OnSendListener {

    // 聊天用户的ID
    private String friendUserId ;

    // 是否为群聊
    private boolean isGroup;

    // 当前用户名，好友头像，群头像
    private String userName, userImage, groupImage;

    /**
     * For groups, onResume sets this to true when GroupNoNameDao has no entry for this user and
     * chat. isInputAllowed returns it for groups whose avatar is visible.
     */
    private boolean isMuted;

    // 是否为发帖成功后的分享
    private boolean shareSuccess;

    // 启动时传入的TAG
    private String parentTag = null;

    // 根据广播来接收消息
    private BroadcastReceiver newMessageReceiver, finishReceiver, groupNameReceiver;

    // 上次收到消息的时间
    private long lastReceiveTime;

    // 系统滚动到最底部
    private final static int scroll_bottom = 7489;

    // 群解散的广播
    private BroadcastReceiver removeGroupReceiver;

    // 通知聊天列表刷新的广播
    private Intent chatListIntent = null;
    // 群在线成员请求
    private GroupOnlineNetWork groupDetailRequest;

    // 昵称，头像，在线用户
    private TextView titleView;
    /**
     * The avatar's visibility also works as a mode flag. GONE marks a boardroom or customer chat,
     * and isInputAllowed, onResume and the @ picker extra all read it.
     */
    private ImageView avatarView, backgroundView;
    private RecyclerView onlineUsersView;
    /**
     * Stays null until a code 556 reply holds an entry whose userName equals chatId. onSubClick
     * uses it to decide which detail extras to send.
     */
    private FriendBean.FriendVoListBean friendVo;

    // 刷新控件，消息列表
    private SwipeRefreshLayout refreshLayout;
    /**
     * Uses a reversed layout, so adapter index 0 is the newest message at the bottom, and
     * scrolling to position 0 shows the latest message.
     */
    private RecyclerView messageList;

    // 聊天消息适配器
    private ChatAdapter messageAdapter;

    // 输入界面
    private ChatView inputView;

    // 涂鸦弹窗
    private ScrawlDialog imagePickerDialog;

    // 涂鸦背景选择的图片
    private ArrayList<String> selectedPhotos;

    // 判断键盘弹出
    private int keyboardHeightThreshold;

    // 判断@时的长度
    private int lastInputLength;

    // 用户的名称，群时是群的ID
    private String chatId;

    // @的用户名
    private List<String> atUserNames;

    // @的用户名对应输入框中显示的"@昵称"
    private Map<String, String> atDisplayNames = new HashMap<>();

    // 扫码后查询用户、群的请求
    private UserDetailNetWork2 addFriendRequest;
    /**
     * Each request object is created on first use and reused by later scans, with init called
     * again before each post.
     */
    private UserDetailNetWork joinGroupRequest;

    // 当前用户的信息
    private User currentUser;

    @Override
    public int getLayoutId() {
        return R.layout.activity_chat;
    }

    /**
     * 幸运分享时随机发送的文案
     */
    private static List<String> JOKE = Arrays.asList(
            "卧槽，屎胖子身板超宽，想插队门都没有哦。",
            "哇！几秒拍出几十万粉丝，真不是一般人了，是牛！",
            "哇靠，中了100倍，钱花不完怎么办？急死我了。",
            "天呀，不得了！原来手机可以这样划时代玩文章。",
            "说连微文和微秀都不知道，骂Low了，我还能怎么的？",
            "哇！才艺可以如此直接变钱，不靠，不靠。",
            "不自量力！别以为漂亮，就可以配得上我的丑。",
            "双击投票，就是爽，肿么了！肿么了！",
            "我正创几秒精彩，作千里传奇，你当然可在旁边围观。",
            "不得了了！好玩好赚，又不用杀人放火。",
            "别谈恋爱了，来吧，这里更好。",
            "她群里的人一个比一个凶，快来救命！");

    // 随机取一条幸运分享文案
    private String getRandomJoke() {
        // nextInt(size) returns an index from 0 to size minus 1. With the twelve entries above,
        // that is 0..11, so every line can be picked.
        Random mRandom = new Random();
        return JOKE.get(mRandom.nextInt(JOKE.size()));
    }

    // 群内昵称，未设置时使用自身昵称
    private String getCachedNickname() {
        // The per-group nickname is stored under the account user name and chatId. A blank value
        // falls back to the account's own nickname.
        String cacheNickname = MyGroupNameDao.getInstance(this)
                .getGroupName(getUserName(), chatId);
        cacheNickname = isBlank(cacheNickname) ? getCurrentUser().getNickName() : cacheNickname;
        return cacheNickname;
    }

    // 定时获取群在线成员
    private void refreshGroupDetail() {
        // Reschedules itself: each call posts code 88995 with a 30000 ms delay, and onMessage
        // routes that code back here. The request therefore repeats every 30 seconds while the
        // handler keeps running. Non-group chats never start the cycle.
        if (isGroup) {
            if (groupDetailRequest == null) {
                groupDetailRequest = new GroupOnlineNetWork(this);
            }
            groupDetailRequest.init(chatId);
            groupDetailRequest.get();
            sendHandlerMessage(88995, 30000);
        }
    }

    // 获取更多消息的历史
    private void loadMoreMessages() {
        // At least one message must be shown, because the oldest shown id is the anchor for the
        // database query. The spinner is stopped on every path, including an empty list.
        if (messageAdapter != null && messageAdapter.getMessages() != null && messageAdapter.getItemCount() > 0) {
            EMConversation conversation = EMClient.getInstance().chatManager().getConversation(chatId);
            if (conversation != null) {
                // Loads up to 20 messages older than the anchor id. appendMessages adds them at
                // the end of the newest-first list, which the reversed layout draws at the top.
                List<EMMessage> list = conversation.loadMoreMsgFromDB(getOldestMessageId(), 20);
                messageAdapter.appendMessages(list);
            }
        }
        refreshLayout.setRefreshing(false);
    }

    public String getUserId2() {
        return getCurrentUser().getUserId();
    }

    private EMMessage getLastMessage2() {
        // Dereferences the conversation for chatId directly, so it needs a stored conversation.
        // Callers reach it only after a broadcast for this chat.
        return EMClient.getInstance().chatManager().getConversation(chatId).getLastMessage();
    }

    /**
     * Single chats use the account nickname. Groups use the per-group nickname from
     * getCachedNickname.
     */
    private String getDisplayNickname() {
        String k = null;
        if (!isGroup) {
            k = getCurrentUser().getNickName();
        } else {
            k = getCachedNickname();
        }
        return k;
    }


    /**
     * Created once and reused for each chat-list refresh broadcast sent after a message.
     */
    private Intent getChatListIntent() {
        if (chatListIntent == null) {
            chatListIntent = new Intent("new.msg.chat.list");
        }
        return chatListIntent;
    }


    public String getUserName() {
        // Fills the cached user name from preferences only while it is blank.
        if (isBlank(userName)) {
            userName = PreferenceUtils.getCurrentUser(this).getUserName();
        }
        return userName;
    }

    private String getOldestMessageId() {
        // The last adapter index holds the oldest message because the list is kept newest-first.
        return messageAdapter.getMessages().get(messageAdapter.getItemCount() - 1).getMsgId();
    }

    private User getCurrentUser() {
        // Loads the account from preferences once. initData also assigns it directly.
        if (currentUser == null) {
            currentUser = PreferenceUtils.getCurrentUser(this);
        }
        return currentUser;
    }

    // 初始化Toolbar
    private void initToolbar() {

        Toolbar toolbar = (Toolbar) findView(R.id.aci_toolbar);
        toolbar.setTitle("");
        toolbar.setTitleTextColor(getResources().getColor(R.color.bg_toobar_other));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The back arrow goes through onBackPressed, so the share-success and input-panel rules
        // apply to it as well.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        toolbar.setNavigationIcon(R.mipmap.spaceu_project_1_55);

    }

    public boolean isInputAllowed() {

        // Single chats and boardroom chats (avatar GONE) always return true. Other groups return
        // isMuted as set by the last onResume.
        if (isGroup) {
            if (avatarView.getVisibility() == View.GONE) {
                return true;
            } else {
                return isMuted;
            }
        } else {
            return true;
        }
    }

    private boolean isMusicPlaying() {

        // True only when all three App conditions hold together: not ready, a current play
        // present, and exiting.
        return !((App) getApplication()).isReady()
                && ((App) getApplication()).getCurrentPlay() != null
                && ((App) getApplication()).isExiting();
    }

    public void pauseMusicIfPlaying() {
        if (isMusicPlaying()) {

            // Cancels any pending code 2566, which would broadcast continue-audio, before
            // broadcasting pause. This keeps a queued resume from undoing the pause.
            removeHandlerMessage(2566);
            sendBroadcast(new Intent("com.dornelin.spacetime.chatpauseaudio"));
        }
    }


    // 关闭聊天界面时的广播
    private void registerFinishReceiver() {
        // initData sends this same action before this receiver is registered, so the broadcast
        // targets other chat screens that are already open. This screen stays open, and any
        // earlier one finishes.
        finishReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                finish();
            }
        };
        registerAppReceiver(finishReceiver, new IntentFilter("com.dornelin.com.spacetime.finish.chat"));
    }

    // 注册仅接收本应用广播的接收器
    private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        // From Android 13 on they are registered as not exported, so these receivers accept only
        // broadcasts sent by this app; older versions have no such flag.
        if (Build.VERSION.SDK_INT >= 33) {
            // The three-argument overload that takes the export flag exists only from API 33.
            registerReceiver(receiver, filter, RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    // 收到消息刷新信息
    private void registerNewMessageReceiver() {
        // Reads these extras: chat.username, isThisChat, isGroup, from, body, img, userId, chatTo
        // and chatId. They decide whether the message belongs to this chat or should become a
        // notification.
        newMessageReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                if (intent != null) {
                    String chat_tag = intent.getStringExtra("chat.username");

                    boolean isThisChat = false;
                    if (ChatActivity.this.isGroup) {
                        // In a group, the isThisChat extra carries the group id and is compared
                        // with chatId. In a single chat, the message must be a non-group message
                        // whose sender equals chatId.
                        isThisChat = intent.getStringExtra("isThisChat").equals(chatId);
                    } else {
                        boolean from_group = intent.getBooleanExtra("isGroup", false);
                        if (!from_group && chat_tag.equals(chatId)) {
                            isThisChat = true;
                        } else {
                            isThisChat = false;
                        }
                    }

                    logMessage("ChatActivity", "--------isThisChat = " + isThisChat);
                    if (isThisChat) {
                        // Shows the conversation's last message when the list is empty, or when
                        // that message is from someone else and differs from the newest one shown.
                        // The user's own sends are skipped because sendChatMessage already
                        // prepended them. Passing false only displays the message and does not
                        // send it again.
                        if (messageAdapter != null && (messageAdapter.getItemCount() == 0 || (
                                !ChatActivity.this.getLastMessage2().getFrom().equals(ChatActivity.this.getCurrentUser().getUserName())
                                        && !ChatActivity.this.getLastMessage2().getMsgId().equals(messageAdapter.getFirstMessage().getMsgId())))) {

                            sendChatMessage(ChatActivity.this.getLastMessage2(), false);
                        }
                    }
                    String from = intent.getStringExtra("from");
                    // Measures the gap since the previous broadcast. lastReceiveTime starts at 0,
                    // so the first broadcast always passes the 3000 ms check. A second message
                    // arriving 1200 ms later raises no notification.
                    long time = System.currentTimeMillis() - lastReceiveTime;
                    lastReceiveTime = System.currentTimeMillis();
                    // Suppresses notifications whose sender name ends in 会议室. isBlank runs first,
                    // and contains guarantees at least three characters, so the substring call
                    // cannot go out of range. A blank sender passes straight through.
                    if (isBlank(from) || !from.contains("会议室") || !from.substring(from.length() - 3, from.length()).equals("会议室")) {
                        if (time >= 3000) {
                            if (!isThisChat) {
                                boolean from_group = intent.getBooleanExtra("isGroup", false);
                                // Builds an intent that reopens this activity for the other chat.
                                // CLEAR_TOP with SINGLE_TOP reuses an existing instance on top of
                                // the task instead of stacking another one.
                                Intent chatIntent = new Intent(getApplicationContext(), ChatActivity.class);
                                // Group messages are keyed by chatTo, the group id. Single
                                // messages are keyed by the sender name from chat.username.
                                chatIntent.putExtra("TAG", from_group ? intent.getStringExtra("chatTo") : chat_tag);
                                chatIntent.putExtra("nickName", from);
                                chatIntent.putExtra(from_group ? "groupImage" : "userImage", intent.getStringExtra("img"));
                                if (!from_group) {
                                    chatIntent.putExtra("userId", intent.getStringExtra("userId"));
                                }
                                chatIntent.putExtra("isGroup", from_group);
                                chatIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                        Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                showNotification(chatIntent, intent.getStringExtra("body"),
                                        from, intent.getStringExtra("chatId"));
                            }
                        }
                    }
                }
            }
        };
        registerAppReceiver(newMessageReceiver, new IntentFilter("new.msg.chat.now"));
    }

    // 删除群的广播
    private void registerRemoveGroupReceiver() {
        removeGroupReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // With the dismiss flag, the screen only leaves when the dismissed group is this
                // chat. Without the flag, every broadcast on this action returns to the main
                // screen, whatever chat is open.
                if (intent.getBooleanExtra("dismiss", false)) {
                    String groupId = intent.getStringExtra("groupId");

                    if (!isBlank(groupId) && groupId.equals(chatId)) {

                        ((App) getApplication()).openMain();
                        showToastRes(R.string.current_group_dismiss);
                    }
                } else {

                    ((App) getApplication()).openMain();
                }
            }
        };
        registerAppReceiver(removeGroupReceiver, new IntentFilter("com.spacetime.dornelin.remove_group"));
    }

    // 修改群名的广播
    private void registerGroupNameReceiver() {

        // Only group chats register this receiver. In single chats groupNameReceiver stays null,
        // and onDestroy unregisters it inside a try.
        if (isGroup) {

            groupNameReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // updateTag 1 renames the title, and 6 inserts the stored message with the
                    // given msgId at the newest position. Any other value, including the default
                    // 0, is ignored.
                    int tag = intent.getIntExtra("updateTag", 0);

                    if (tag == 1) {
                        titleView.setText(intent.getStringExtra("groupName"));
                    } else if (tag == 6) {
                        if (messageAdapter != null) {
                            EMMessage message = EMClient.getInstance().chatManager().getMessage(intent.getStringExtra("msgId"));
                            if (message != null) {
                                messageAdapter.prependMessage(message);
                            }
                        }
                    }
                }
            };
            IntentFilter filter = new IntentFilter("UPDATE_GROUPNAME");
            registerAppReceiver(groupNameReceiver, filter);
        }
    }

    private void shareLuckMessage() {

        // Sends a random joke as text with a msg_type object of type "4". url_image takes
        // userImage, which initData fills from the userImage extra only in single chats. The
        // luck_share flag marks the message.
        String joke = getRandomJoke();
        EMMessage message = EMMessage.createTxtSendMessage(joke, chatId);
        Map<String, String> json = new HashMap<>();
        json.put("url_image", userImage);
        json.put("id", PreferenceUtils.getCurrentUser(this).getUserId());
        json.put("title", joke);
        json.put("nickName", PreferenceUtils.getCurrentUser(this).getNickName());
        json.put("type", "4");
        message.setAttribute("msg_type", new JSONObject(json));
        message.setAttribute("luck_share", true);
        logMessage("Chat", "-------------------share = " + getIntent().getStringExtra("share"));
        sendChatMessage(message, true);
    }

    // 发送分享内容
    private void sendShareMessage() {
        try {
            EMMessage message = EMMessage.createTxtSendMessage("[分享]", chatId);
            // The whole share extra is parsed and attached as msg_type. The presence of
            // isBlogSuccess sets shareSuccess, which makes back open the main screen instead of
            // closing.
            JSONObject jsonObject = new JSONObject(getIntent().getStringExtra("share"));
            shareSuccess = jsonObject.has("isBlogSuccess");

            message.setAttribute("msg_type", jsonObject);
            logMessage("Chat", "-------------------share = " + getIntent().getStringExtra("share"));
            sendChatMessage(message, true);
            // The App dialog is left open only when the share JSON carries isAch.
            if (!jsonObject.has("isAch")) {

                ((App) getApplication()).dismissDialog();
            }
            // A type "20" share also posts an AddShareNetWork request with the JSON's id and
            // userId. A missing key throws JSONException, which the catch below logs.
            if (jsonObject.has("type") && "20".equals(jsonObject.getString("type"))) {

                BaseNetWork netWork = new AddShareNetWork(this);
                netWork.init(4, jsonObject.getString("id"),
                        jsonObject.getString("userId"), 0, "", "ALL");
                netWork.post();
            }
        } catch (JSONException e) {
            logMessage("Chat", "-------------------error = " + e.getMessage());
            e.printStackTrace();
        }
    }

    // 发送消息成功，删除错误消息
    private void fetchDownloadCode(String msgCode) {

        // Deletes the error record keyed by account user id, chatId (returned by
        // getLoadingAnimation) and message id. SendCallback.onSuccess and resendMessage call it.
        ErrorMessageDao.getInstance(this).deleteErrorMessage("userCode=? and friendCode=? and msgCode=?",
                new String[]{PreferenceUtils.getCurrentUser(this).getUserId(), getLoadingAnimation(), msgCode});
    }

    @Override
    public void initData() {

        // Steps run in order: the finish broadcast, the toolbar, chat identity and mode, the
        // history load, receiver registration, intent-supplied sends, then the scrolls and the
        // group poll. Sends need chatId, isGroup and the adapter to be set first.
        hideLoadingView();

        sendBroadcast(new Intent("com.dornelin.com.spacetime.finish.chat"));
        initToolbar();
        currentUser = PreferenceUtils.getCurrentUser(this);
        new LinearLayoutManager(this).setOrientation(RecyclerView.HORIZONTAL);

        refreshLayout.setColorSchemeColors(getResources().getColor(android.R.color.holo_blue_light));
        chatId = getIntentTagString();
        logMessage("Chat", "-----------chatId = " + chatId);
        // A boardroom launch hides the avatar and forces group mode. The hidden avatar is what
        // later code checks to recognise boardroom chats.
        if (getIntent().getBooleanExtra("boardroom", false)) {
            avatarView.setVisibility(View.GONE);
            isGroup = true;
        } else {

            isGroup = getIntent().getBooleanExtra("isGroup", false);
        }
        if (!isGroup) {
            // Single chats post a chat-name request for a one-element list that holds chatId, and
            // read the friend's image and user id from the intent.
            BaseNetWork netWork = new GetChatNameNetWork(ChatActivity.this);
            List<String> list = new ArrayList<>();
            list.add(chatId);
            netWork.init(list);
            netWork.post();
            userImage = getIntent().getStringExtra("userImage");
            friendUserId = getIntent().getStringExtra("userId");
        } else {

            groupImage = getIntent().getStringExtra("groupImage");
        }
        // A single chat with this fixed friend user id gets the fixed title 服务号. Every other chat
        // shows the nickName extra.
        if (!isGroup && "927d4693acc8422fb877ea3b14211e3a".equals(friendUserId)) {
            titleView.setText("服务号");
        } else {

            titleView.setText(getIntent().getStringExtra("nickName"));
        }
        parentTag = getIntent().getStringExtra("TAG");
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(chatId);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        messageList.setLayoutManager(linearLayoutManager);
        // Reverse layout with stackFromEnd puts index 0 at the bottom, which matches the
        // newest-first order built below.
        linearLayoutManager.setReverseLayout(true);
        linearLayoutManager.setStackFromEnd(true);
        // 如果存在则倒序查询
        List<EMMessage> messages = null;
        if (conversation != null) {
            List<EMMessage> allMessages = conversation.getAllMessages();
            // 第一次初始化只存了一条消息时，从数据库加载更早的消息
            messages = reverseMessageOrder(allMessages.size() == 1
                    ? conversation.loadMoreMsgFromDB(allMessages.get(0).getMsgId(), 20) : allMessages);
            if (allMessages.size() == 1) {
                messages.add(0, allMessages.get(0));
            }
        }
        messageAdapter = new ChatAdapter(this, messages);
        messageList.setAdapter(messageAdapter);
        // Code 55 makes the handler call notifyDataSetChanged.
        sendMessage(55, null);

        // 接收新消息
        registerNewMessageReceiver();

        // 接收关闭聊天界面
        registerFinishReceiver();

        // 接收删除群聊天
        registerRemoveGroupReceiver();

        // 接收修改聊天，更新对话名称
        registerGroupNameReceiver();

        // Each intent-supplied message is sent on its own, so one launch can send several, in this
        // order: code picture, share, text, luck. When the client is disconnected, sendChatMessage
        // only shows a toast.
        String codePic = getIntent().getStringExtra("codePicPath");
        if (!isBlank(codePic) && new File(codePic).exists()) {

            sendImageMessage(codePic);
        }
        if (!isBlank(getIntent().getStringExtra("share"))) {

            sendShareMessage();
        }
        if (!isBlank(getIntent().getStringExtra("text"))) {

            sendTextMessage(getIntent().getStringExtra("text"));
        }
        if (!isBlank(getIntent().getStringExtra("luck"))) {

            shareLuckMessage();
        }

        if (messageAdapter.getItemCount() > 0) {

            // Jumps to position 0, the newest message, right away. The delayed scroll_bottom below
            // repeats the jump after layout has settled.
            scrollToTop(0);
        }

        sendHandlerMessage(scroll_bottom, 500);
        if (isGroup) {

            refreshGroupDetail();
        }
        // Root-view shrinks larger than one third of the display height count as the keyboard
        // opening. A 1920 px display gives 640.
        keyboardHeightThreshold = getWindowManager().getDefaultDisplay().getHeight() / 3;

        if (getIntent().getBooleanExtra("isCustomer", false)) {
            // Customer chats also hide the avatar, so onResume skips the background for them, and
            // isInputAllowed allows input for them as for boardroom chats.
            avatarView.setVisibility(View.GONE);
        }

        if ("hsk168".equals(chatId)) {
            logMessage("ChatActivity","----grgrgr----------chatId = " + chatId);
        }
    }

    // 消息倒序
    private List<EMMessage> reverseMessageOrder(List<EMMessage> list) {
        List<EMMessage> reversed = new ArrayList<>();
        for (EMMessage message : list) {
            reversed.add(0, message);
        }
        return reversed;
    }

    // 滚动列表
    private void scrollToTop(int top) {
        ((LinearLayoutManager) messageList.getLayoutManager())
                    .scrollToPositionWithOffset(0, 0);
    }

    @Override
    public void initListener() {

        avatarView.setOnClickListener(this);
        refreshLayout.setOnRefreshListener(this);

        // 输入界面:
        // 涂鸦弹窗
        inputView.setTuYaListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap builds a new dialog and replaces the field. The request-669 result
                // loads its background into whichever dialog was created last.
                imagePickerDialog = new ScrawlDialog(ChatActivity.this, R.style.assemble_dialog);
                imagePickerDialog.setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The board is saved to a file, and the returned path is sent as an image
                        // message before the dialog closes.
                        String fileName = imagePickerDialog.getBoard().saveImage();
                        sendImageMessage(fileName);
                        imagePickerDialog.dismiss();
                    }
                });
                imagePickerDialog.show();
            }
        });
        inputView.setAudioFinishRecorderListener(this);
        inputView.setOnSendListener(this);

        // 消息列表
        // 滚动，隐藏输入界面和键盘
        messageList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Negative dy, an upward scroll toward older messages, hides both the keyboard and
                // the input panel.
                if (dy < 0) {
                    inputView.hideSoftInput();
                    inputView.hide();
                }
            }
        });

        // 输入@时进入AT界面
        inputView.setOnEditListener(new ChatView.OnEditListener() {
            @Override
            public void onEdit(String text) {
                if (ChatActivity.this.isGroup) {
                    if (text.length() > 0) {
                        // Opens the picker only when the text grew and now ends in @. "hi" to
                        // "hi@" (2 to 3) opens it, but deleting "hi@x" down to "hi@" (4 to 3) does
                        // not. The picker reports back with result code 2633, which
                        // onActivityResult checks as a resultCode.
                        if (lastInputLength < text.length()) {

                            String s = text.substring(text.length() - 1, text.length());
                            if (s.equals("@")) {
                                Intent intent = new Intent(ChatActivity.this, AiteActivity.class);
                                intent.putExtra("TAG", ChatActivity.this.chatId);
                                intent.putExtra("isBoardRoom", avatarView.getVisibility() == View.GONE);
                                startActivityForResult(intent, 2633);
                            }
                        }
                    }
                    // Tracked on every group edit, including empty text, so the next comparison
                    // uses the latest length.
                    lastInputLength = text.length();
                }
            }
        });

        // 聊天列表的触摸
        messageList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    inputView.hideSoftInput();
                }
                // Returning false leaves the event unconsumed, so the list still scrolls and
                // handles taps.
                return false;
            }
        });

        // 判断出现键盘时列表需要滚动
        findViewById(R.id.aci_rootView).addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {

                // Zero bottoms, as on the first layout, are skipped. With a 640 threshold, a
                // bottom moving from 1920 to 1100 shrinks by 820 and counts as the keyboard
                // opening. The scroll is queued only when the newest row is not already first
                // visible.
                if (oldBottom != 0 && bottom != 0 && oldBottom - bottom > keyboardHeightThreshold) {

                    if (((LinearLayoutManager) messageList.getLayoutManager()).findFirstVisibleItemPosition() != 0) {
                        sendHandlerMessage(scroll_bottom, 300);
                    }

                }
            }
        });

        // 弹出emoji时滚动到底部
        inputView.setOnShowEmojiListener(new ChatView.OnShowEmojiListener() {
            @Override
            public void onShow() {
                if (messageList != null && messageAdapter.getItemCount() > 0) {

                    // Showing the emoji panel scrolls to index 0, the newest message.
                    messageList.getLayoutManager().scrollToPosition(0);
                }
            }
        });

    }

    @Override
    protected void onDestroy() {

        // Pairs with the registration in onCreate.
        EventBus.getDefault().unregister(this);
        try {
            unregisterReceiver(newMessageReceiver);
            unregisterReceiver(finishReceiver);
            unregisterReceiver(removeGroupReceiver);
            // Placed last inside the try, so a failure here, as in single chats where this
            // receiver is null, cannot skip the other three.
            unregisterReceiver(groupNameReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ErrorMessageDao.getInstance(this).close();
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(chatId);
        if (conversation != null) {
            // Marks the conversation read before the chat-list broadcast, so the list refreshes
            // with no unread count.
            conversation.markAllMessagesAsRead();
        }
        sendBroadcast(new Intent("new.msg.chat.list"));
        VoicePlayer.getInstance().reset();
        VoicePlayer2.getInstance(this).stop();
        // Posts code 2566 immediately, which broadcasts continue-audio. Any pending 2566 is
        // removed first so only one resume happens.
        if (isMusicPlaying()) {
            removeHandlerMessage(2566);
            sendMessage(2566, null);
        }
        super.onDestroy();

    }

    @Override
    protected void onStop() {

        super.onStop();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Subscribes this activity to EventBus String events, which onEventMainThread receives.
        EventBus.getDefault().register(this);
    }

    @Subscribe
    public void onEventMainThread(String id) {

        // Each String event becomes handler code 2567, which passes the id to canDownload.
        sendMessage(2567, id);
    }

    @Override
    public void initView() {
        avatarView = (ImageView) findView(R.id.aci_img_avatar);
        backgroundView = (ImageView) findView(R.id.ic_iv_background);
        refreshLayout = (SwipeRefreshLayout) findView(R.id.aci_srl_refresh);
        messageList = (RecyclerView) findView(R.id.aci_rv_list);
        inputView = (ChatView) findView(R.id.aci_chat_view);
        titleView = (TextView) findView(R.id.aci_toolbar_title);
        onlineUsersView = (RecyclerView) findView(R.id.aci_rv_onlineUsers);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Successful results are routed by request code. The mention picker is recognised by
        // resultCode 2633 instead, so it skips the RESULT_OK branch.
        if (resultCode == RESULT_OK) {


            if (requestCode == inputView.getOPEN_PICTURE()) {
                ArrayList<String> strings = data.getStringArrayListExtra("SELECTED_PHOTOS");
                // Each selected photo path is sent as its own image message, in list order.
                for (String item : strings) {

                    sendImageMessage(item);
                }
            } else if (requestCode == inputView.getOPEN_CAMERA()) {
                // The camera result is sent only if the expected file exists, so a capture that
                // was cancelled or never written sends nothing.
                if (new File(inputView.getCameraPath()).exists()) {

                    sendImageMessage(inputView.getCameraPath());
                }
            } else if (requestCode == 669) {

                selectedPhotos = data.getStringArrayListExtra("SELECTED_PHOTOS");
                if (selectedPhotos != null) {

                    // Request 669 chooses the scrawl background, and only the first selected path
                    // is used.
                    imagePickerDialog.loadBackground(selectedPhotos.get(0));
                }
            }
        } else if (resultCode == 2633){

            if (data != null) {
                String nickName = data.getStringExtra("nickName");
                String userName = data.getStringExtra("userName");

                insertMention(nickName, userName);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {

        // Runs only for chats with a visible avatar: it loads the saved background for this user
        // and chat, or falls back to transparent.
        if (avatarView.getVisibility() == View.VISIBLE) {
            String background = ChatBackgroundDao.getInstance(this).queryBackground(getUserId2(), chatId);
            if (!isBlank(background)) {
                ImageLoader.loadImage(this, backgroundView, background);
            } else {
                ImageLoader.loadImage(this, backgroundView, android.R.color.transparent, android.R.color.transparent);
            }
            if (isGroup) {
                // A group counts as muted when GroupNoNameDao has no record for it. The list is
                // then redrawn so each row reflects the current value.
                isMuted = !GroupNoNameDao.getInstance(this).existsGroupNoName(getUserId2(), chatId);
                messageList.getAdapter().notifyDataSetChanged();
            }
        }
        // The emoji SDK is initialised again on every resume, before super.onResume.
        inputView.initBQMM();
        super.onResume();
    }

    @Override
    public void onBackPressed() {

        // After a successful blog share, back opens the main screen at the match blog. Otherwise
        // an open input panel is closed first, and only a second back closes the screen.
        if (shareSuccess) {
            getApp().openMainWithMatchBlog();
        } else if (inputView.isShow()) {

            inputView.hide();
        } else {

            super.onBackPressed();
        }
    }

    public BaseChatHolder getVoiceHolder(int position) {
        // Returns the adapter's holder for a position, which is null when no holder is bound for
        // it.
        return messageAdapter.getHolder(position);
    }

    public void playVoiceMessages(int currentPosition) {


        logMessage("Chat", "-------act------isMusicPlay = " + isMusicPlaying());
        List<VoiceChatHolder> list = new ArrayList<>();
        List<EMMessage> messages = messageAdapter.getMessages();
        // Walks from the tapped position toward index 0, that is, toward newer messages. It
        // collects the tapped voice message plus the run of voice messages from others that have
        // no played record. It stops at the first voice message that is one's own or already
        // recorded. Adding at index 0 puts the tapped one last: tapping 3 with unplayed 2 and 1
        // gives [h1, h2, h3]. Holders of other types, and rows with no holder on screen, do not
        // stop the walk; they only trigger a list refresh.
        for (int i = currentPosition; i >= 0; i--) {

            BaseChatHolder holder = getVoiceHolder(i);
            if (holder != null && holder.getClass() == VoiceChatHolder.class) {
                EMMessage message = messages.get(i);
                if (i == currentPosition) {

                    list.add(0, (VoiceChatHolder) holder);
                } else {
                    // A message counts as played when VoiceRecordStore holds a record keyed by
                    // account user id, chatId and message id.
                    if (message.getType() == EMMessage.Type.VOICE && !isOwnMessage(message)
                            && !VoiceRecordStore.getInstance(this).hasVoiceRecord("userCode=? and friendCode=? and msgCode=?",
                            new String[]{getUserId2(), chatId, message.getMsgId()})) {

                        list.add(0, (VoiceChatHolder) holder);
                    } else {

                        break;
                    }
                }
            } else {

                // Code 55 redraws the whole list so rows get holders bound, while the walk itself
                // goes on.
                sendMessage(55, null);
            }
        }
        // Hands the ordered holders to VoicePlayer2 together with this activity. A single tapped
        // message gives a list of one.
        VoicePlayer2.getInstance(this).playList(list, this);

    }

    public void canDownload(String code) {

        // Acts only when the event id equals the TAG the screen was launched with. It then opens
        // MainActivity on tab 2 and finishes. If TAG was "a1", an event "a1" leaves the screen and
        // "b2" does nothing.
        if (parentTag != null) {

            if (code.equals(parentTag)) {

                Intent intent = new Intent(this, MainActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("TAB_KEY", 2);
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
            }
        }
    }

    public void insertMention(String displayName, String userName) {

        // Only groups record mentions. The display name and a space go into the input, and the
        // user name is queued for msg_at_list. Picking the same user twice queues the name twice,
        // while the map keeps one display form per user name. A pick of nickname "Ann" with user
        // name "ann01" stores ann01 mapped to "@Ann".
        if (isGroup) {
            inputView.appendText(displayName + " ");
            if (atUserNames == null) {
                atUserNames = new ArrayList<>();
            }
            atUserNames.add(userName);
            // The avatar long-press passes "@nickName"; the member picker passes the nickname
            // alone, after the "@" the user typed.
            atDisplayNames.put(userName, displayName != null && displayName.startsWith("@") ? displayName : "@" + displayName);
        }
    }

    @Override
    public void onMessage(Message msg, int what, Object object) {

        // Set only by case 554, when the account is found among the group members.
        boolean isOne = false;
        switch (what) {

            case 55:
                // Code 55 redraws the whole message list.
                messageAdapter.notifyDataSetChanged();
                break;
            case 1:
                dismissProgress();

                break;
            case 2567:

                canDownload(object.toString());
                break;
            case 556:
                // Handles the friend-list reply for single chats only. It parses a FriendBean and
                // keeps the first entry whose userName equals chatId. A parse error leaves
                // friendVo as it was.
                if (object != null && !isGroup) {
                    FriendBean friendBean = null;
                    try {
                        friendBean = new Gson().fromJson(object.toString(), FriendBean.class);
                        if (friendBean != null && friendBean.getFriendVoList() != null) {

                            List<FriendBean.FriendVoListBean> friendVoList = friendBean.getFriendVoList();
                            for (int i = 0; i < friendVoList.size(); i++) {

                                if (friendVoList.get(i).getUserName().equals(chatId)) {

                                    friendVo = friendVoList.get(i);
                                    break;
                                }
                            }
                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 554:
                dismissProgress();
                // Handles a group lookup from a scanned code. If the account's user id is among
                // the members, a chat for that group opens. Otherwise the group detail screen
                // opens.
                if (buildRequestBody(object + "")) {

                    GroupDetail detail = new Gson().fromJson(object + "", GroupDetail.class);

                    for (int i = 0; i < detail.getFriendGroupAndMemberVo().getFriendGroupMemberVoList().size(); i++) {

                        if (getUserId2().equals(detail.getFriendGroupAndMemberVo().getFriendGroupMemberVoList().get(i).getUserId())) {

                            isOne = true;
                            break;
                        }
                    }

                    if (isOne) {

                        String groupNo = detail.getFriendGroupAndMemberVo().getGroupNo();
                        Intent intent = new Intent(this, ChatActivity.class);
                        intent.putExtra("TAG", groupNo);
                        intent.putExtra("nickName", detail.getFriendGroupAndMemberVo().getGroupName());
                        intent.putExtra("groupImage", detail.getFriendGroupAndMemberVo().getGroupHead());
                        intent.putExtra("isGroup", true);
                        startActivity(intent);
                        // Marking read sits in a try because the group may not have a local
                        // conversation yet.
                        try {
                            EMClient.getInstance().chatManager().getConversation(groupNo).markAllMessagesAsRead();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {

                        IntentUtils.startActivityWithString(this, GroupDetailActivity.class,
                                detail.getFriendGroupAndMemberVo().getGroupNo());
                    }
                }
                break;
            case 0:
                dismissProgress();
                // Handles a user lookup from a scanned code. For friends (isFriend above 0) it
                // opens that chat and then runs onBackPressed, whose branches decide whether this
                // screen closes. Non-friends open the user profile screen.
                if (buildRequestBody(object + "")) {

                    User user = new Gson().fromJson(object + "", User.class);
                    if (user.getIsFriend() > 0) {

                        String userName = user.getUserName();
                        Intent intent = new Intent(this, ChatActivity.class);
                        intent.putExtra("TAG", userName);
                        intent.putExtra("nickName", user.getNickName());
                        intent.putExtra("userImage", user.getHeadUrl());
                        intent.putExtra("isGroup", false);
                        intent.putExtra("userId", user.getUserId());
                        startActivity(intent);
                        try {
                            EMClient.getInstance().chatManager().getConversation(userName).markAllMessagesAsRead();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        onBackPressed();
                    } else {

                        IntentUtils.startActivityWithString(this, UserActivity.class, user.getUserId());
                    }
                }
                break;
            case 887745:
                // Passes the online-member JSON text to showOnlineUsers. A null object arrives as
                // the text "null", which showOnlineUsers rejects.
                showOnlineUsers(object + "");
                break;
            case scroll_bottom:
                messageList.scrollToPosition(0);
                break;
            case 88995:
                // The poll's own delayed code, which runs the next refresh.
                refreshGroupDetail();
                break;
            case 2566:
                sendBroadcast(new Intent("com.dornelin.spacetime.continueaudio"));
                break;
        }
    }

    @Override
    public void onSubClick(View v, int id) {

        if (id == R.id.aci_img_avatar) {
            // In a single chat, known friend data goes to the detail screen unless isNoFriend is
            // set. Otherwise the screen gets friendUserId with art_report set, plus the launch TAG
            // and nickName. Groups open the group detail screen instead.
            if (!isGroup) {

                Intent intent = null;
                if (!getIntent().getBooleanExtra("isNoFriend", false) && friendVo != null) {
                    intent = new Intent(this, ChatUserDetailActivity.class);

                    intent.putExtra("TAG", chatId);
                    intent.putExtra("userId", friendVo.getUserId());
                    intent.putExtra("friendId", friendVo.getFriendId());
                    intent.putExtra("username", friendVo.getUserName());
                    intent.putExtra("nickName", friendVo.getNickName());
                    intent.putExtra("img", friendVo.getHeadUrl());

                    startActivity(intent);
                } else {

                    intent = new Intent(this, ChatUserDetailActivity.class);
                    intent.putExtra("userId", friendUserId);
                    intent.putExtra("art_report", true);
                    intent.putExtra("username", getIntent().getStringExtra("TAG"));
                    intent.putExtra("nickName", getIntent().getStringExtra("nickName"));

                    startActivity(intent);
                }
            } else {

                IntentUtils.startActivityWithString(this, GroupDetailActivity.class,
                        chatId);
            }
        }
    }

    @Override
    public void onSendFace(Emoji emoji, boolean typeFrom) {

        // Builds the payload as a nested array, [[emoCode, id]], and the shown text is the emoji
        // name in brackets.
        JSONArray jsonArray = new JSONArray();
        jsonArray.put(emoji.getEmoCode());
        jsonArray.put(emoji.getId());
        JSONArray array = new JSONArray();
        array.put(jsonArray);
        sendFaceMessage(emoji.getEmoText(), array);
    }

    private void sendFaceMessage(String faceName, JSONArray jsonArray) {

        EMMessage message = EMMessage.createTxtSendMessage("[" + faceName + "]", chatId);
        message.setAttribute("msg_data", jsonArray);
        // txt_msgType facetype tells a face message apart from plain text that carries the same
        // bracketed name.
        message.setAttribute("txt_msgType", "facetype");
        sendChatMessage(message, true);
    }

    @Override
    public void onFinished(float seconds, String path) {

        sendVoiceMessage(seconds, path);
    }

    private void sendVoiceMessage(float seconds, String path) {
        // Broadcasts continue-audio before the voice message goes out, under the same condition
        // used by onDestroy.
        if (isMusicPlaying()) {

            sendBroadcast(new Intent("com.dornelin.spacetime.continueaudio"));
        }
        // The cast drops the fraction, so a 3.8 s recording is sent as 3 s.
        sendChatMessage(EMMessage.createVoiceSendMessage(path, (int) seconds, chatId), true);
    }

    private void sendImageMessage(String path) {
        // False asks the SDK not to send the original full-size image.
        sendChatMessage(EMMessage.createImageSendMessage(path, false, chatId), true);
    }

    // 处理扫码结果
    public void handleScanResult(Result result) {
        handleScan(result);
    }

    /**
     * Decrypts the scanned text and reads its tag and code. A code equal to chatId means this chat
     * is already open. For chat_User, the account's own id opens its profile, the current friend's
     * id shows a toast, and any other id starts a user lookup. chat_Group starts a group lookup.
     * Any exception from decryption or JSON closes the progress.
     */
    public void handleScan(Result result) {
        try {
            if (result != null) {
                String text = result.getText();
                if (!TextUtils.isEmpty(text)) {
                    showProgress(getString(R.string.is_scanning));
                    logMessage("MenuPounpWindow","-------text = " + text);
                    logMessage("MenuPounpWindow","-------code = " + AES.getInstance().decrypt(text));
                    JSONObject json = new JSONObject(AES.getInstance().decrypt(text));

                    String tag = json.getString("tag");
                    if (!json.getString("code").equals(chatId)) {
                        switch (tag) {

                            case "chat_User":
                                if (json.getString("code").equals(getUserId2())) {
                                    dismissProgress();

                                    ((App) getApplication()).openMyProfile();
                                } else {

                                    if (!isGroup && json.getString("code").equals(friendUserId)) {
                                        dismissProgress();

                                        showToast("已在聊天");
                                    } else {

                                        requestAddFriend(json.getString("code"));
                                    }
                                }
                                break;
                            case "chat_Group":
                                toNumericId(json.getString("code"));
                                break;
                        }
                    } else {
                        showToast("已在聊天");
                        dismissProgress();
                    }
                }
            } else {
                showToastRes(2131886756);
            }
        } catch (Exception e) {
            e.printStackTrace();
            logMessage("ChatActivity", "---------error = " + e.getMessage());
            dismissProgress();
        }
    }

    @Override
    public void onSend(String content) {
        logMessage("ChatText","-----------------onSend");
        // A blank chatId drops the send silently.
        if (!isBlank(chatId)) {
            sendTextMessage(content);
        }
    }

    private void sendTextMessage(String content) {
        logMessage("ChatText","-----------------sendTextMsg");

        if (atUserNames != null && atUserNames.size() > 0) {
            // 倒序移除已不在内容中的@用户
            for (int i = atUserNames.size() - 1; i >= 0; i--) {
                String shown = atDisplayNames.get(atUserNames.get(i));
                if (!content.contains(shown != null ? shown : "@" + atUserNames.get(i))) {
                    atUserNames.remove(i);
                }
            }
        }
        EMMessage message = EMMessage.createTxtSendMessage(content, chatId);
        if (atUserNames != null && atUserNames.size() > 0) {
            // The remaining user names are attached as a JSON array only when at least one is
            // left.
            message.setAttribute("msg_at_list", new JSONArray(atUserNames));
        }
        sendChatMessage(message, true);

    }

    public String getLoadingAnimation() {
        return chatId;
    }

    /**
     * Null messages count as not own. Otherwise the sender is compared with the account user name.
     */
    public boolean isOwnMessage(EMMessage message) {

        if (message == null) {
            return false;
        }
        return getUserName().equals(message.getFrom());
    }

    @Override
    public void onRefresh() {
        loadMoreMessages();
    }

    /**
     * Holds the message it was created for, so each callback acts on that message's id.
     */
    class SendCallback implements EMCallBack {

        private EMMessage message;

        SendCallback(EMMessage message) {
            this.message = message;
        }

        @Override
        public void onSuccess() {

            fetchDownloadCode(message.getMsgId());
                logMessage("ChatActivity","--------onSuccess");
        }

        @Override
        public void onError(int i, String s) {

                logMessage("ChatActivity","--------error");
                logMessage("ChatActivity","--------error_s = " + s);
            // Stores the failure keyed by account user id, chatId and message id so the row can
            // offer a resend. The list is then redrawn through handler code 55.
            ErrorMessageDao.getInstance(ChatActivity.this).saveErrorMessage(getCurrentUser().getUserId(),
                    getLoadingAnimation(), message.getMsgId());

            sendHandlerMessage(55, 0);
        }

        @Override
        public void onProgress(int i, String s) {
            logMessage("ChatActivity","----------i = " + i);
        }
    }

    /**
     * isFromSend true means a new outgoing message: it is stamped, given a callback and sent.
     * False only displays a received message. Either way it is prepended, scrolled into view, and
     * the chat list is told to refresh. While disconnected nothing is displayed, even for received
     * messages, and a toast is shown.
     */
    private void sendChatMessage(EMMessage message, boolean isFromSend) {

        if (EMClient.getInstance().isConnected()) {

            logMessage("Chat", "------------id = " + message.getMsgId());
            if (isFromSend) {

                message.setAttribute("userId", getCurrentUser().getUserId());
                message.setAttribute("userName", getCurrentUser().getUserName());
                message.setAttribute("nickName", getDisplayNickname());
                message.setAttribute("userImage", getCurrentUser().getHeadUrl());

                // The current title text is sent as the group name in groups or the friend
                // nickname in single chats.
                message.setAttribute(isGroup ? "groupName" : "friendNickName", ChatActivity.this.getViewText(titleView));

                if (ChatActivity.this.isGroup) {
                    message.setAttribute("groupImage", groupImage);
                } else {
                    message.setAttribute("friendUserImage", userImage);
                    message.setAttribute("friendUserId", friendUserId);
                }
                if (isGroup) {

                    // The chat type must be set before sendMessage, otherwise the message would go
                    // out as a single chat.
                    message.setChatType(EMMessage.ChatType.GroupChat);
                }
                // mobileCode joins the device code with the stored push-token error text.
                message.setAttribute("mobileCode", CommonUtils.getMobileCode(this) + "error = " + PreferenceUtils.getString(this, "uPushDeviceToken_error"));
                message.setMessageStatusCallback(new SendCallback(message));
                EMClient.getInstance().chatManager().sendMessage(message);
            }

            messageAdapter.prependMessage(message);

            sendHandlerMessage(scroll_bottom, 0);
            sendBroadcast(getChatListIntent());
        } else {

            showToast("正在连接...");
        }
    }

    public void resendMessage(int position, EMMessage em_message) {

        // Deletes the error record before sending the same message object again, then puts it back
        // at its current index and refreshes the list after 500 ms.
        fetchDownloadCode(em_message.getMsgId());
        EMClient.getInstance().chatManager().sendMessage(em_message);
        messageAdapter.replaceMessage(messageAdapter.getMessages().indexOf(em_message), em_message);
        messageList.scrollToPosition(0);
        sendHandlerMessage(55, 500);
        logMessage("ChatView", "---------------------reSend");
    }

    public void openImageViewer(View view, String url) {
        Intent intent = new Intent(this, LookImageActivity.class);
        intent.putExtra("TAG", url);
        intent.putExtra("chatId", chatId);
        intent.putExtra("friendUserId", friendUserId);
        intent.putExtra("isGroup",  isGroup);
        ActivityOptionsCompat activityOptions = ActivityOptionsCompat.makeSceneTransitionAnimation(this,
                Pair.create(view, "image"));
        // The shared-element transition is used on API 16 and above, except API 26, which gets a
        // plain start.
        if (Build.VERSION.SDK_INT >= 16 && Build.VERSION.SDK_INT != 26) {

            startActivity(intent, activityOptions.toBundle());
        } else {

            startActivity(intent);
        }
    }

    private boolean buildRequestBody(String data) {

        // True for any non-blank text other than the literal "null". "{}" passes, and "null" or ""
        // fail.
        return !isBlank(data) && !data.equals("null");
    }

    private void showOnlineUsers(String jsonData) {
        if (buildRequestBody(jsonData) && !jsonData.equals("null")) {

            try {
                JSONObject jsonObject = new JSONObject(jsonData);
                // Reads userInfoList, and an empty array leaves the online view as it was.
                JSONArray usersArray = jsonObject.getJSONArray("userInfoList");
                if (usersArray.length() > 0) {

                    Gson parser = new Gson();
                    List<User> list = new ArrayList<>();
                    for (int i = 0; i < usersArray.length(); i++) {
                        list.add(parser.fromJson(usersArray.getJSONObject(i).toString(), User.class));
                    }
                    onlineUsersView.setVisibility(View.VISIBLE);
                    // The first time, a horizontal adapter is created and the list is scrolled to
                    // the newest message. Later calls only replace the adapter's users.
                    if (onlineUsersView.getAdapter() == null) {

                        onlineUsersView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
                        onlineUsersView.setAdapter(new OLChatUserAdapter(this, list));
                        messageList.scrollToPosition(0);
                    } else {

                        ((OLChatUserAdapter) onlineUsersView.getAdapter()).setUsers(list);
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void toNumericId(String code) {
        // A blank group code closes the progress without a request. Otherwise the reused request
        // is posted for that code.
        if (!isBlank(code)) {
            if (joinGroupRequest == null) {

                joinGroupRequest = new UserDetailNetWork(ChatActivity.this);
            }
            joinGroupRequest.init(code);
            joinGroupRequest.post();
        } else {

            dismissProgress();
        }
    }

    private void requestAddFriend(String code) {

        // A blank user code closes the progress without a request. Otherwise the reused request is
        // posted with the code.
        if (!isBlank(code)) {
            if (addFriendRequest == null) {

                addFriendRequest = new UserDetailNetWork2(ChatActivity.this);
            }
            addFriendRequest.init(1, code, 1, true);
            addFriendRequest.post();
        } else {

            dismissProgress();
        }
    }

}
