/*
 * Runs one chat room inside a fragment: it joins the room identified by chatId, loads the local
 * conversation into a list kept newest-first, and shows it in a RecyclerView whose reversed layout
 * puts index 0 at the bottom. Each new outgoing text, emoji, image, scrawl or voice message goes
 * through sendChatMessage. That method stamps sender attributes, sends through EMClient, and
 * either prepends the message to the adapter or, before an adapter exists, to memMessageList.
 * Failed sends are recorded in ErrorMessageDao so the holders can show a resend button. Integer
 * codes posted with sendMessage/sendMessageInt come back through onMessage to scroll, refresh or
 * open other screens, and SoftKeyboardWatcher infers keyboard changes from the window's visible
 * height.
 */
package com.dornelin.spacetime.fragment.new_;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityOptionsCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.activity.GroupDetailActivity;
import com.dornelin.spacetime.activity.UserActivity;
import com.dornelin.spacetime.activity.chat.ChatActivity;
import com.dornelin.spacetime.activity.chat.LookImageActivity;
import com.dornelin.spacetime.application.App;
import com.dornelin.spacetime.base.GlideHelper;
import com.dornelin.spacetime.bean.ChatVoice;
import com.dornelin.spacetime.bean.GroupDetail;
import com.dornelin.spacetime.bean.User;
import com.dornelin.spacetime.dao.ErrorMessageDao;
import com.dornelin.spacetime.dao.MyGroupNameDao;
import com.dornelin.spacetime.dao.VoiceRecordStore;
import com.dornelin.spacetime.dialog.ScrawlDialog;
import com.dornelin.spacetime.fragment.BaseFragment;
import com.dornelin.spacetime.holder.BaseHolder;
import com.dornelin.spacetime.popupwindow.ShareMenuPopup;
import com.dornelin.spacetime.utils.CommonUtils;
import com.dornelin.spacetime.utils.IntentUtils;
import com.dornelin.spacetime.utils.PreferenceUtils;
import com.dornelin.spacetime.utils.VoicePlayer;
import com.dornelin.spacetime.utils.VoicePlayer2;
import com.dornelin.spacetime.utils.ImageLoader;
import com.dornelin.spacetime.widget.ChatView;
import com.dornelin.spacetime.widget.voice.AudioRecordButton;
import com.hyphenate.EMCallBack;
import com.hyphenate.EMValueCallBack;
import com.hyphenate.chat.EMChatRoom;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.chat.EMVoiceMessageBody;
import com.hyphenate.exceptions.HyphenateException;
import com.melink.bqmmsdk.bean.Emoji;
import com.melink.bqmmsdk.widget.BQMMMessageText;

import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * Chat-room screen that receives recorder results through onFinished and ChatView sends through
 * onSend and onSendFace; the ValidFragment lint is suppressed because of the argument constructor,
 * which is paired with the no-arg constructor used when the system recreates the fragment.
 */
@SuppressLint("ValidFragment")
public class MatchChatFragment extends BaseFragment implements AudioRecordButton.AudioFinishRecorderListener,
        ChatView.OnSendListener {

    /**
     * View types from ChatAdapter.getItemViewType; each send/receive pair picks a layout in
     * onCreateViewHolder and a holder class, and only the SEND_* types look up a resend button in
     * BaseChatHolder2.initView.
     */
    private static final int MSG_TYPE_SEND_TEXT = 0;
    private static final int MSG_TYPE_SEND_PIC = 1;
    private static final int MSG_TYPE_SEND_VOICE = 2;
    private static final int MSG_TYPE_RECEIVE_TEXT = 3;
    private static final int MSG_TYPE_RECEIVE_PIC = 4;
    private static final int MSG_TYPE_RECEIVE_VOICE = 5;
    private static final int MSG_TYPE_RECEIVE_FACE = 6;
    private static final int MSG_TYPE_SEND_FACE = 7;
    private static final int MSG_TYPE_RECEIVE_SHARE = 8;
    private static final int MSG_TYPE_SEND_SHARE = 9;
    private static final int MSG_TYPE_RECEIVE_LUCK = 10;
    private static final int MSG_TYPE_SEND_LUCK = 11;

    private RecyclerView messageList;

    private EditText inputEditText;
    private TextView sendButton;

    private ChatView chatView;
    private ChatAdapter chatAdapter;

    /**
     * Minimum shrink of b_frame's bottom, in pixels, that counts as the keyboard opening; it stays
     * 0 until the 12888 case sets it to a third of the display height, so before that any shrink
     * qualifies.
     */
    private int listHeightThreshold;

    /**
     * Holds sender user names (from getFrom), created lazily in insertAtUser and pruned in
     * sendTextMessage; the same user may appear twice if inserted twice.
     */
    private List<String> atUserList;//要@的用户

    private Map<String, String> atShownNames = new HashMap<>();//要@的用户在输入框中显示的"@昵称"

    /**
     * Lazily filled by getCurrentUser and reloaded from preferences in the 12888 case.
     */
    private User currentUser;

    /**
     * Replaced on every scrawl click; the confirm listener reads this field, so it must point at
     * the dialog currently shown.
     */
    private ScrawlDialog tuyaDialog;

    /**
     * Cached login name that isMyMessage compares with each message's sender; filled lazily by
     * getUserName4.
     */
    private String userName;

    /**
     * Only passed on as an extra to LookImageActivity.
     */
    private String friendUserId;

    /**
     * Room id used as the recipient of every outgoing message and as the key for the conversation,
     * the read-position preference and the error and voice records.
     */
    private String chatId;

    /**
     * chatId is kept in the arguments too: when the system recreates the fragment, the no-arg
     * constructor runs and initData reads it back. Sending is skipped while chatId is empty.
     */
    public MatchChatFragment(String chatId) {
        this.chatId = chatId;
        Bundle arguments = new Bundle();
        arguments.putString("chatId", chatId);
        setArguments(arguments);
    }

    /**
     * 设置列表样式
     */
    private void setupRecyclerView() {

        LinearLayoutManager mm = new LinearLayoutManager(getActivity());
        mm.setOrientation(LinearLayoutManager.HORIZONTAL);

        // Reverse layout plus stack-from-end puts adapter index 0 at the bottom, so the newest
        // message, which addMessage and the reversed history keep at index 0, shows last and
        // scrolling to position 0 reveals it.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        messageList.setLayoutManager(linearLayoutManager);
        linearLayoutManager.setReverseLayout(true);
        linearLayoutManager.setStackFromEnd(true);
        // The adapter holds the same list object as memMessageList, so later addMessage calls
        // change that list; each call builds a fresh adapter and rebinds every row.
        chatAdapter = new ChatAdapter(getActivity(), memMessageList);
        messageList.setAdapter(chatAdapter);
    }

    /**
     * Unlike onSend it does not check chatId first; sendChatMessage still sends and adds nothing
     * when chatId is empty.
     */
    public void sendMessage(String text) { sendTextMessage(text); }

    private void sendTextMessage(String text) {
        logMessage("ChatText", "-----------------sendTextMsg");

        if (atUserList != null && atUserList.size() > 0) {
            // Walks backwards so removing an entry does not shift the indices still to be checked.
            // Entries whose "@nickName", as inserted, is no longer in the text are dropped before
            // the list is attached.
            for (int i = atUserList.size() - 1; i >= 0; i--) {
                // Prefers the exact text insertAtUser appended and falls back to "@" plus the user
                // name. Example: insertAtUser("@Nick", "u1") stores "@Nick"; sending "hi @Nick"
                // keeps u1, while sending "hi" after the mention was deleted removes u1. Duplicate
                // entries for one user share the same shown text, so they are kept or dropped
                // together.
                String shown = atShownNames.get(atUserList.get(i));
                if (!text.contains(shown != null ? shown : "@" + atUserList.get(i))) {
                    atUserList.remove(i);
                }
            }
        }

        // The room id is the recipient; sendChatMessage later sets the chat type to ChatRoom
        // before sending.
        EMMessage message = EMMessage.createTxtSendMessage(text, chatId);
        if (atUserList != null && atUserList.size() > 0) {
            // Attached only when some mentions survived pruning, as a JSON array of user names
            // under msg_at_list.
            message.setAttribute("msg_at_list", new JSONArray(atUserList));
        }

        sendChatMessage(message, true);
    }

    /**
     * Set by the join callbacks; while false and no adapter exists, sendChatMessage builds the
     * list right after buffering a message.
     */
    private boolean isJoinedRoom;

    //加入聊天室
    private void joinChatRoom() {
        logMessage("Team", "----------------------chatId = " + chatId);
        // On success the room is posted as code 12888, which onMessage handles by loading history
        // and building the list; on failure the flag is cleared and the error is only logged.
        EMClient.getInstance().chatroomManager().joinChatRoom(chatId, new EMValueCallBack<EMChatRoom>() {
            @Override
            public void onSuccess(EMChatRoom value) {
                // Posted before isJoinedRoom becomes true, so the list setup happens in onMessage
                // rather than inside this callback.
                sendMessage(12888, value);
                isJoinedRoom = true;
                logMessage("Team", "----------------------加入聊天室成功");
            }

            @Override
            public void onError(int error, String errorMsg) {
                isJoinedRoom = false;
                logMessage("Team", "----------------------加入聊天室失败");
                logMessage("Team", "----------------------error" + error);
                logMessage("Team", "----------------------errorMsg" + errorMsg);
            }
        });
    }

    /***
     * 获取聊天昵称
     */
    private String getChatNickName() {
        // A per-user group-name override for this room wins; otherwise the profile nickname is
        // used. The result is what other members see as the nickName attribute.
        String chatNickname = MyGroupNameDao.getInstance(getActivity()).
                getGroupName(getUserName4(), chatId);
        if (isEmptyText(chatNickname)) {
            chatNickname = getCurrentUser().getNickName();
        }

        return chatNickname;
    }

    private String getSenderNickName() {
        return getChatNickName();
    }

    private User getCurrentUser() {
        if (currentUser == null) {
            currentUser = PreferenceUtils.getCurrentUser(getActivity());
        }
        return currentUser;
    }

    @Override
    public void initData() {
        // After recreation only the no-arg constructor has run, so chatId is read back from the
        // arguments; this must precede joinChatRoom and refreshConversation, which both use it.
        if (chatId == null && getArguments() != null) {
            chatId = getArguments().getString("chatId");
        }
        // The join is asynchronous, so refreshConversation may build the list from local history
        // before 12888 arrives.
        joinChatRoom();
        chatView.setSendBackground(Color.parseColor("#05B305"));
        chatView.setHint("这里输入内容…");
        refreshConversation();
        inputEditText.setHint("这里输入内容…");
        // Rounded green background for the send button; the corner radius is in pixels.
        GradientDrawable btnBD = new GradientDrawable();
        btnBD.setColor(Color.parseColor("#05B305"));
        btnBD.setCornerRadius(10);
        sendButton.setBackgroundDrawable(btnBD);


        GradientDrawable bd = new GradientDrawable();
        bd.setColor(Color.parseColor("#FFF2F2F2"));
        bd.setCornerRadius(5f);
        inputEditText.setBackgroundDrawable(bd);

    }

    @Override
    public void initListener() {
        // The scrawl dialog saves its board to an image file on confirm, sends that path as an
        // image message and then closes.
        chatView.setTuYaListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tuyaDialog = new ScrawlDialog(getActivity(), R.style.CustomDialog);
                tuyaDialog.setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String file = tuyaDialog.getBoard().saveImage();
                        sendImageMessage(file);
                        tuyaDialog.dismiss();
                    }
                });
                tuyaDialog.show();
            }
        });
        chatView.setAudioFinishRecorderListener(this);
        chatView.setOnSendListener(this);
        messageList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // A negative dy is an upward scroll toward older messages, which hides both the
                // keyboard and the input panel.
                if (dy < 0) {
                    chatView.hideSoftInput();
                    chatView.hide();
                }
            }
        });
        chatView.setOnEditListener(new ChatView.OnEditListener() {
            @Override
            public void onEdit(String content) {
            }
        });

        messageList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Hides the keyboard when a touch on the list ends; returning false lets the list
                // still scroll and its rows still get clicks.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    chatView.hideSoftInput();
                }
                return false;
            }
        });

        contentView.findViewById(R.id.b_frame).addOnLayoutChangeListener(
                new View.OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View v, int left, int top, int right,
                                               int bottom, int oldLeft, int oldTop, int oldRight,
                                               int oldBottom) {
                        // A bottom shrink larger than the threshold is treated as the keyboard
                        // opening. Example: display height 1920 gives threshold 640, and a bottom
                        // moving from 1800 to 1000 (800 px) qualifies. Zero bottoms are skipped
                        // because they come from layouts before measurement.
                        if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom > listHeightThreshold)) {
                            if (messageList.getLayoutManager() != null
                                    && messageList != null) {
                                int l = ((LinearLayoutManager)
                                        messageList.getLayoutManager()).findFirstVisibleItemPosition();
                                // In the reversed layout the first visible position is the bottom
                                // row, so a value other than 0 means the newest message is not in
                                // view and code 7489, handled in onMessage by scrolling to
                                // position 0, is posted.
                                if (l != 0) {
                                    sendMessageInt(7489, 300);
                                }
                            }
                        } else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom > listHeightThreshold)) {
                            // 键盘收缩
                        }
                    }
                });

        chatView.setOnShowEmojiListener(new ChatView.OnShowEmojiListener() {
            @Override
            public void onShow() {

            }
        });

        // A new watcher is registered on every initListener and detached in onDestroyView; on
        // keyboard hide it posts 27015 unless the voice panel is showing.
        keyboardWatcher = new SoftKeyboardWatcher(getActivity());
        keyboardWatcher.setListener(new SoftKeyboardWatcher.OnKeyboardChangeListener() {
            @Override
            public void onKeyboardHide(int height) {
                logMessage("MatchChatFragmnet", "-------------------keyBoardHide = " + height);
                if (!chatView.isShowVoice()) {
                    sendMessageInt(27015, 300);
                }
            }

            @Override
            public void onKeyboardShow(int height) {
                logMessage("MatchChatFragmnet", "-------------------keyBoardShow = " + height);
            }
        });

        // Clicks arrive in onSubClick under R.id.sendButton.
        sendButton.setOnClickListener(this);
    }

    @Override
    public void initView() {
        // initListener and initData dereference these fields, so they must be found before either
        // runs.
        messageList = findView(R.id.messageList);
        chatView = findView(R.id.chatView);

        inputEditText = findView(R.id.inputEditText);
        sendButton = findView(R.id.sendButton);
    }

    @Override
    public void onFinished(float seconds, String filepath) {
        sendVoiceMessage(seconds, filepath);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The emoji panel is initialised again on every resume.
        chatView.initBQMM();
    }

    private SoftKeyboardWatcher keyboardWatcher;

    @Override
    public void onDestroyView() {
        // Removes the global layout listener from the window's decor view so it stops calling back
        // into this destroyed view; nulling the field keeps a second call harmless.
        if (keyboardWatcher != null) {
            keyboardWatcher.detach();
            keyboardWatcher = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onSend(String text) {
        logMessage("ChatText", "-----------------onSend");
        if (!isEmptyText(chatId)) {
            sendTextMessage(text);
        }
    }

    @Override
    public void onSendFace(Emoji emoji, boolean flag) {
        JSONArray jasonarray = new JSONArray();
        jasonarray.put(emoji.getEmoCode());
        jasonarray.put(emoji.getId());
        JSONArray data = new JSONArray();
        data.put(jasonarray);
        sendFaceMessage(emoji.getEmoText(), data);
    }

    @Override
    public void onSubClick(View view, int id) {
        switch (id) {
            case R.id.sendButton:
                // Sends only when both the input and chatId are non-empty, and clears the input
                // only after sending, so rejected text stays in the box.
                if (!isEmptyText(getInputText(inputEditText)) && !isEmptyText(chatId)) {
                    sendTextMessage(getInputText(inputEditText));
                    inputEditText.setText("");
                }
                break;
        }
    }

    /**
     * Registers a global layout listener on the window's decor view at construction. The first
     * callback records the visible height as a baseline; a later change of more than 200 px
     * reports show (shrink) or hide (grow) with the difference and moves the baseline, while
     * changes of 200 px or less are ignored and leave the baseline unchanged. Example: baseline
     * 1800, visible 1000 gives onKeyboardShow(800) and baseline 1000; back to 1800 gives
     * onKeyboardHide(800).
     */
    public static class SoftKeyboardWatcher {

        private OnKeyboardChangeListener listener;
        private View decorView;
        /**
         * Holds the last accepted visible-frame height, not a keyboard height; 0 means no baseline
         * has been taken yet.
         */
        int keyboardHeight;
        private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

        public SoftKeyboardWatcher(Activity activity) {
            this.decorView = activity.getWindow().getDecorView();
            this.decorView.getViewTreeObserver()
                    .addOnGlobalLayoutListener(layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

                        @Override
                        public void onGlobalLayout() {
                            // 1、获取主窗口的应用区域
                            Rect r = new Rect();
                            // The visible display frame is the part of the window not covered by
                            // system UI such as the soft keyboard.
                            decorView.getWindowVisibleDisplayFrame(r);
                            // 2、获取可见区域的高度
                            int screenHeight = r.height();
                            System.out.println("" + screenHeight);
                            // 3、计算软件键盘高度，并且判断软键盘是否弹出 or 收起
                            if (keyboardHeight == 0) { // 初始化记录可见区域高度
                                keyboardHeight = screenHeight;
                            } else if (keyboardHeight == screenHeight) {
                                // 高度不变，不作处理
                            } else {
                                if (keyboardHeight - screenHeight > 200) {// 当前高度变小超过200，说明键盘弹起
                                    if (listener != null) {
                                        listener.onKeyboardShow(keyboardHeight
                                                - screenHeight);
                                    }
                                    keyboardHeight = screenHeight;
                                } else if (screenHeight - keyboardHeight > 200) {// 当前高度变大超过200，说明键盘隐藏
                                    if (listener != null) {
                                        listener.onKeyboardHide(screenHeight
                                                - keyboardHeight);
                                    }
                                    keyboardHeight = screenHeight;
                                }
                            }
                        }
                    });
        }

        private void setListener(OnKeyboardChangeListener listener) {
            this.listener = listener;
        }

        /**
         * Removal works because the same listener instance was kept in layoutListener at
         * construction.
         */
        private void detach() {
            decorView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }

        /**
         * Builds and registers a watcher in one call; no reference to it is returned.
         */
        public static void attach(Activity activity, OnKeyboardChangeListener listener) {
            new SoftKeyboardWatcher(activity).setListener(listener);
        }

        /**
         * Both callbacks receive the positive change in visible height, in pixels, that crossed
         * the 200 px limit.
         */
        public interface OnKeyboardChangeListener {
            /**
             * 当键盘弹出隐藏的时候会 调用此方法。
             *
             * @param keyboardHeight 返回键盘高度
             */
            void onKeyboardShow(int keyboardHeight);

            void onKeyboardHide(int keyboardHeight);
        }
    }

    /**
     * Marks the room's conversation as read, stores the newest local message id for this user and
     * room while online, and builds the list from history only when no adapter rows and no
     * buffered messages exist.
     */
    public void refreshConversation() {
        if (!isEmptyText(chatId)) {
            EMConversation matchConversation = EMClient.getInstance().chatManager().getConversation(chatId);
            if (matchConversation != null) {
                matchConversation.markAllMessagesAsRead();
            }

            if (matchConversation != null) {
                logMessage("Mainmathc", "---------------clear------------chat_size_show_chat = " + matchConversation.getUnreadMsgCount());
            } else {
                logMessage("Mainmathc", "---------------clear------------chat_size_show_chat = nll" + chatId);
            }
            if (matchConversation != null && matchConversation.getAllMessages() != null && matchConversation.getAllMessages().size() > 0) {
                logMessage("MainFragmenttt0", "-------ss------chatId = " + chatId);
                if (isNetworkConnected()) {
                    // The key joins the prefix, room id and user id: room "r1" and user "u9" give
                    // "Match_Chat_Roomr1u9"; the value is the id of the last element of
                    // getAllMessages.
                    PreferenceUtils.putString(getActivity(), "Match_Chat_Room" + chatId + getMyUserId(), matchConversation.getAllMessages().get(matchConversation.getAllMessages().size() - 1).getMsgId());
                }
                logMessage("MainFragmenttt0", "-------ss------matchConversation.getAllMessages() = " + matchConversation.getAllMessages().size());
            }
            // The history is loaded only while the adapter is missing or empty, so a list that
            // already shows messages is not rebuilt here.
            if (matchConversation != null && ((chatAdapter != null && chatAdapter.getItemCount() == 0) || chatAdapter == null)) {
                // The conversation history is taken only when nothing is buffered yet, so messages
                // already queued by sendChatMessage are not replaced.
                if (memMessageList == null || memMessageList.size() == 0) {
                    memMessageList = matchConversation.getAllMessages();
                    // Reversed in place so the history matches addMessage, which puts each new
                    // message at index 0.
                    Collections.reverse(memMessageList);
                    setupRecyclerView();
                }
            }
        }
    }

    /**
     * Room id for the inner holders and the send callback.
     */
    public String getChatId2() {
        return chatId;
    }

    public String getMyUserId() {
        return getCurrentUser().getUserId();
    }

    /**
     * Reads the login name from preferences again while the cache is empty.
     */
    public String getUserName4() {
        if (isEmptyText(userName)) {
            userName = PreferenceUtils.getCurrentUser(getActivity()).getUserName();
        }
        return userName;
    }

    /**
     * Refreshes first so history is present, then shows the panel and keyboard only when the panel
     * is not already visible, so repeated calls do not reopen the keyboard.
     */
    public void showChatView() {
        logMessage("Team", "-------------------(chat_view != null) = " + (chatView != null));
        refreshConversation();
        if (chatView != null) {
            logMessage("Team", "-------------------chat_view.isShow() = " + chatView.isShow());
            logMessage("Team", "-------------------chat_view.visi) = " + (chatView.getVisibility() == View.VISIBLE));
            if (chatView.getVisibility() != View.VISIBLE) {
                chatView.setVisibility(View.VISIBLE);
                chatView.showSoftInput();
            }
        }
    }

    /**
     * Scrolls to adapter position 0 with no offset, which the reversed layout shows at the bottom
     * as the newest message.
     */
    private void scrollToTop(int pos) {
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) messageList.getLayoutManager();
        linearLayoutManager.scrollToPositionWithOffset(0, 0);
    }

    private boolean isValidId(String id) {
        // The literal "null" check matters because callers build the text with res + "", which
        // turns a null res into "null".
        return !isEmptyText(id) && !id.equals("null");
    }

    /**
     * 消息对象基类
     */
    class BaseChatHolder2 extends BaseHolder<EMMessage> {

        private TextView timeText;
        private ImageView avatarView;
        private TextView nicknameText;
        /**
         * Looked up only for SEND_* layouts; it stays null for received rows, so each use checks
         * for null.
         */
        private ImageView resendButton;//重发button

        /**
         * Needed to compare a row's time with its older neighbour.
         */
        private ChatAdapter chatAdapter;
        /**
         * Translucent oval drawn behind avatars when the host is not ChatActivity.
         */
        private GradientDrawable bd;

        protected int position;

        private String myUserImg;

        private String getMyUserImg() {
            if (isEmpty(myUserImg)) {
                myUserImg = PreferenceUtils.getCurrentUser(mContext).getHeadUrl();
            }
            return myUserImg;
        }

        private String getUserId() {
            return getMyUserId();
        }

        private String getUserImg() {
            // Own rows show the current profile picture from preferences rather than the userImage
            // attribute stamped when sending; others use that attribute, or "" when it is absent.
            if (isMy(mData)) {
                return getMyUserImg();
            }
            return mData.getStringAttribute("userImage", "");
        }

        private void setErrorReSend() {
            if (resendButton != null) {
                resendButton.setOnClickListener(this);
            }
        }

        public BaseChatHolder2(View view, Context context, int viewType, ChatAdapter chatAdapter) {
            super(view, context, viewType);
            this.chatAdapter = chatAdapter;

            bd = new GradientDrawable();
            bd.setShape(GradientDrawable.OVAL);
            bd.setColor(Color.parseColor("#12000000"));
        }

        protected boolean isMy(EMMessage message) {
            return isMyMessage(message);
        }

        protected String getChatId() {
            return getChatId2();
        }

        @Override
        protected void initListener() {
            avatarView.setOnClickListener(this);
        }

        @Override
        protected void initView(int viewType) {
            timeText = findView(R.id.timeText);
            avatarView = findView(R.id.avatarView);
            nicknameText = findView(R.id.nicknameText);

            if (viewType == MSG_TYPE_SEND_TEXT
                    || viewType == MSG_TYPE_SEND_VOICE
                    || viewType == MSG_TYPE_SEND_PIC
                    || viewType == MSG_TYPE_SEND_FACE
                    || viewType == MSG_TYPE_SEND_SHARE
                    || viewType == MSG_TYPE_SEND_LUCK
            ) {
                resendButton = findView(R.id.resendButton);
            }
        }

        @Override
        public void initSubData(final int position, int viewType) {
            this.position = position;

            if (mContext != null) {
                nicknameText.setVisibility(View.VISIBLE);
                // nickName is the attribute sendChatMessage stamps from getSenderNickName on the
                // sender's device.
                nicknameText.setText(mData.getStringAttribute("nickName", ""));
            }

            ImageLoader.loadAvatar(mContext, avatarView, getUserImg(), R.mipmap.default_avatar);

            timeText.setVisibility(View.VISIBLE);
            // Index 0 is the newest, so position + 1 is the older message shown above. The time
            // shows when the gap exceeds 60 s: 10:05:30 after 10:04:00 (90 s) shows it, after
            // 10:04:40 (50 s) hides it. The last, oldest row always shows its time.
            if (position < chatAdapter.getMessages().size() - 1) {
                long timeDelta = mData.getMsgTime() - chatAdapter.getMessages().get(position + 1).getMsgTime();
                if (timeDelta > 60 * 1000) {
                    timeText.setText(CommonUtils.formatTime(mData.getMsgTime()));
                } else {
                    timeText.setVisibility(View.GONE);
                }
            } else {
                timeText.setText(CommonUtils.formatTime(mData.getMsgTime()));
            }

            if (isMy(mData)) {
                // Matches the row SendMessageCallback.onError saved for this user, room and
                // message id; the resend button shows only while that row exists.
                boolean isError = ErrorMessageDao.getInstance(mContext)
                        .hasErrorMessage("userCode=? and friendCode=? and msgCode=?", new String[]{
                                getUserId(), getChatId(), mData.getMsgId()});

                if (resendButton != null) {
                    resendButton.setVisibility(isError ? View.VISIBLE : View.GONE);
                }

                setErrorReSend();
            } else {
                // Long-pressing someone else's avatar appends "@nickName " to the input and
                // records the sender for the mention list sent with the next text.
                avatarView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        insertAtUser("@" + mData.getStringAttribute("nickName", ""),
                                mData.getFrom());
                        return true;
                    }
                });
            }

            logI("BaseChatHolder", "--------------4-----------------------chat");

            // The adapter's context is the host activity; outside ChatActivity the avatar gets
            // padding and the oval, and the nickname is hidden again after being shown above, so
            // this must stay after that step.
            if (mContext != null && mContext.getClass() != ChatActivity.class) {
                logI("BaseChatHolder", "-------------------------------------chat");
                int padding = mContext.getResources().getDimensionPixelOffset(R.dimen.dp_6);
                avatarView.setPadding(padding, padding, padding, padding);
                avatarView.setBackgroundDrawable(bd);
                nicknameText.setVisibility(View.GONE);
            }
        }

        @Override
        protected void onSubClick(View v, int id) {
            switch (id) {
                case R.id.avatarView:
                    // Opening one's own profile casts the context to BaseActivity, so the host
                    // must be one; other users open UserActivity with the userId attribute.
                    if (isMy(mData)) {
                        ((App) (((BaseActivity) mContext).getApplication())).openMyProfile();
                    } else {
                        IntentUtils.startActivityWithString(mContext, UserActivity.class,
                                mData.getStringAttribute("userId", ""));
                    }
                    break;
                case R.id.resendButton:
                    // Delegates to the fragment, which moves the message to the newest slot and
                    // sends it again.
                    resendMessage(position, mData);
                    break;
            }
        }
    }

    //处理文字
    class TextChatHolder2 extends BaseChatHolder2 {

        private TextView textView;

        public TextChatHolder2(View view, Context context, int viewType,
                               ChatAdapter chatAdapter) {
            super(view, context, viewType, chatAdapter);
        }

        @Override
        protected void initListener() {
            super.initListener();
        }

        @Override
        protected void initView(int viewType) {
            super.initView(viewType);
            this.textView = findView(R.id.textView);
        }

        @Override
        public void initSubData(int position, int viewType) {
            super.initSubData(position, viewType);
            // Share and luck rows are also bound here; getItemViewType gives those types only to
            // TXT messages, so this cast holds for them.
            EMTextMessageBody txtBody = (EMTextMessageBody) mData.getBody();
            textView.setText(txtBody.getMessage());

            textView.setTransformationMethod(HideReturnsTransformationMethod.getInstance());

            // Lets the user select and copy the message text.
            textView.setTextIsSelectable(true);

            // The cast requires the text view's parent in both text layouts to be a
            // RelativeLayout.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) textView.getLayoutParams();
            layoutParams.topMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.dp_1);
            textView.setLayoutParams(layoutParams);
        }
    }

    //处理图片
    class ImageChatHolder2 extends BaseChatHolder2 implements View.OnLongClickListener {

        private ImageView imageView;
        private Bitmap bitmap;

        public ImageChatHolder2(View view, Context context, int viewType, ChatAdapter chatAdapter) {
            super(view, context, viewType, chatAdapter);
        }

        @Override
        protected void initListener() {
            super.initListener();
            imageView.setOnClickListener(this);
            imageView.setOnLongClickListener(this);
        }

        @Override
        public void initSubData(int position, int viewType) {
            super.initSubData(position, viewType);
            EMImageMessageBody imgBody = (EMImageMessageBody) mData.getBody();
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) imageView.getLayoutParams();
            // Width is a third of the screen, and height keeps the image's aspect ratio: screen
            // 1080 gives width 360, and an 800 wide, 600 high image gives 600 * 360 / 800 = 270.
            // Multiplying before dividing keeps integer precision; a missing dimension falls back
            // to a third of the screen height.
            int width = (int) (CommonUtils.getScreenWidth(mContext) / 3.0f);
            int hegiht = imgBody.getHeight() == 0 || imgBody.getWidth() == 0 ? CommonUtils.getScreenHeight(mContext) / 3 :
                    imgBody.getHeight() * width / imgBody.getWidth();
            layoutParams.width = width;
            layoutParams.height = hegiht;
            imageView.setLayoutParams(layoutParams);

            // Own messages load from the local file that was sent, others from the remote URL.
            ImageLoader.loadImage(mContext, imageView,
                    isMy(mData) ? imgBody.getLocalUrl() : imgBody.getRemoteUrl(), R.drawable.pic_default_min_l);

            // Clearing the bitmap stops a recycled holder from offering the previous image;
            // comparing boundMessage with mData discards a load that finishes after the holder was
            // bound to another message.
            bitmap = null;
            final EMMessage boundMessage = mData;
            GlideHelper.with(mContext).asBitmap().load(isMy(mData) ? imgBody.getLocalUrl() : imgBody.getRemoteUrl()).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> glideAnimation) {
                    if (boundMessage == mData) {
                        bitmap = resource;
                    }
                }
            });
        }

        @Override
        protected void initView(int viewType) {
            super.initView(viewType);
            imageView = findView(R.id.chat_img_img);
        }

        @Override
        protected void onSubClick(View v, int id) {
            super.onSubClick(v, id);
            if (id == R.id.chat_img_img) {
                EMImageMessageBody imgBody = (EMImageMessageBody) mData.getBody();
                // The viewer gets the local file for own images and the thumbnail URL for received
                // ones.
                lookImage(imageView, isMy(mData) ? imgBody.getLocalUrl() : imgBody.getThumbnailUrl());
            }
        }

        @Override
        public boolean onLongClick(View v) {
            switch (v.getId()){
                case R.id.chat_img_img:
                    // Shares whatever bitmap has loaded so far, which is null until the Glide load
                    // above completes.
                    new ShareMenuPopup(mContext, 0, bitmap).showAtAnchor(mView);
                    break;
            }
            return true;
        }
    }

    //处理语音
    class VoiceChatHolder2 extends BaseChatHolder2 {

        private TextView durationText;
        private View unreadDot;

        private LinearLayout voiceLayout;
        private ImageView voiceIcon;

        public VoiceChatHolder2(View view, Context context, int viewType, ChatAdapter chatAdapter) {
            super(view, context, viewType, chatAdapter);
        }

        @Override
        protected void initListener() {
            super.initListener();
            voiceLayout.setOnClickListener(this);
        }

        @Override
        protected void initView(int viewType) {
            super.initView(viewType);
            durationText = findView(R.id.durationText);
            unreadDot = findView(R.id.unreadDot);
            voiceLayout = findView(R.id.voiceLayout);
            voiceIcon = findView(R.id.voiceIcon);
        }

        @Override
        public void initSubData(int position, int viewType) {
            super.initSubData(position, viewType);

            EMVoiceMessageBody voiceBody = (EMVoiceMessageBody) mData.getBody();

            // The length is shown in whole seconds with a trailing quote mark: 5 becomes 5".
            durationText.setText(voiceBody.getLength() + "\"");

            if (!isMy(mData)) {
                // For received voice, the unread dot stays visible until VoiceRecordStore holds a
                // row for this user, room and message.
                boolean hasDot = VoiceRecordStore.getInstance(mContext)
                        .hasVoiceRecord("userCode=? and friendCode=? and msgCode=?",
                                new String[]{PreferenceUtils
                                        .getCurrentUser(mContext).getUserId(),
                                        getChatId(), mData.getMsgId()});

                unreadDot.setVisibility(hasDot ? View.GONE : View.VISIBLE);
            }
            ChatVoice currentVoice = VoicePlayer.getInstance()
                    .getCurrentVoice();
            if (currentVoice != null) {
                // When a voice is playing but on another icon or message, this recycled icon is
                // reset to its static image; with nothing playing the icon is left unchanged.
                if (currentVoice.getVoiceImg() != voiceIcon
                        || !currentVoice.getMsgId().equals(mData.getMsgId())) {
                    voiceIcon.setImageResource(isMy(mData)
                            ? R.drawable.chat_voice3 : R.drawable.chat_voice_left3);
                }
            }
        }

        @Override
        protected void onSubClick(View v, int id) {
            super.onSubClick(v, id);
            if (id == R.id.voiceLayout) {
                // Plays the message's local file, passing the icon and message id to the player.
                VoicePlayer2.getInstance(mContext)
                        .play(((EMVoiceMessageBody) mData.getBody()).getLocalUrl(),
                                voiceIcon, mContext, mData.getMsgId());
            }
        }
    }

    //展示消息列表
    public class ChatAdapter extends RecyclerView.Adapter {

        private Context context;

        private List<EMMessage> messages;

        /**
         * Last holder bound at each position, filled in onBindViewHolder.
         */
        private Map<Integer, RecyclerView.ViewHolder> holders;

        public ChatAdapter(Context context, List<EMMessage> messages) {
            this.context = context;
            this.messages = messages;
        }

        private boolean isMyItem(int pos) {
            return isMyMessage(messages.get(pos));
        }

        @Override
        public int getItemCount() {
            return messages == null ? 0 : messages.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Checked in order: a facetype txt_msgType wins, then luck_share, then any non-empty
            // msg_type, then plain text. Example: a TXT message with both facetype and luck_share
            // is a face. Every type other than TXT and IMAGE is treated as voice.
            boolean isMyItem = isMyItem(position);
            EMMessage.Type type = messages.get(position).getType();
            int viewType;
            if (type == EMMessage.Type.TXT) {
                if (messages.get(position).getStringAttribute("txt_msgType", "").equals("facetype")) {
                    viewType = isMyItem ? MSG_TYPE_SEND_FACE : MSG_TYPE_RECEIVE_FACE;
                } else {
                    if (messages.get(position).getBooleanAttribute("luck_share", false)) {
                        viewType = isMyItem ? MSG_TYPE_SEND_LUCK : MSG_TYPE_RECEIVE_LUCK;
                    } else {
                        if (!TextUtils.isEmpty(messages.get(position).getStringAttribute("msg_type", ""))) {
                            viewType = isMyItem ? MSG_TYPE_SEND_SHARE : MSG_TYPE_RECEIVE_SHARE;
                        } else {
                            viewType = isMyItem ? MSG_TYPE_SEND_TEXT : MSG_TYPE_RECEIVE_TEXT;
                        }
                    }
                }
            } else if (type == EMMessage.Type.IMAGE) {
                viewType = isMyItem ? MSG_TYPE_SEND_PIC : MSG_TYPE_RECEIVE_PIC;
            } else {
                viewType = isMyItem ? MSG_TYPE_SEND_VOICE : MSG_TYPE_RECEIVE_VOICE;
            }
            return viewType;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holders == null) {
                holders = new HashMap<>();
            }
            // Share and luck rows use TextChatHolder2, matching the holder onCreateViewHolder
            // builds for them.
            int viewType = getItemViewType(position);
            if (viewType == MSG_TYPE_RECEIVE_TEXT || viewType == MSG_TYPE_SEND_TEXT) {
                ((TextChatHolder2) holder).initData(position, messages.get(position), viewType);
            } else if (viewType == MSG_TYPE_RECEIVE_PIC || viewType == MSG_TYPE_SEND_PIC) {
                ((ImageChatHolder2) holder).initData(position, messages.get(position), viewType);
            } else if (viewType == MSG_TYPE_RECEIVE_VOICE || viewType == MSG_TYPE_SEND_VOICE) {
                ((VoiceChatHolder2) holder).initData(position, messages.get(position), viewType);
            } else if (viewType == MSG_TYPE_RECEIVE_FACE || viewType == MSG_TYPE_SEND_FACE) {
                ((FaceChatHolder) holder).initData(position, messages.get(position), viewType);
            } else if (viewType == MSG_TYPE_RECEIVE_SHARE || viewType == MSG_TYPE_SEND_SHARE) {
                ((TextChatHolder2) holder).initData(position, messages.get(position), viewType);
            } else if (viewType == MSG_TYPE_RECEIVE_LUCK || viewType == MSG_TYPE_SEND_LUCK) {
                ((TextChatHolder2) holder).initData(position, messages.get(position), viewType);
            }
            holders.put(position, holder);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Share and luck cards have no layout of this room's own: they show as text bubbles
            // (the card's text, e.g. "[分享]").
            int layoutId = viewType == MSG_TYPE_RECEIVE_TEXT || viewType == MSG_TYPE_RECEIVE_SHARE
                    || viewType == MSG_TYPE_RECEIVE_LUCK ? R.layout.adapter_chat_receive_text :
                    viewType == MSG_TYPE_SEND_TEXT || viewType == MSG_TYPE_SEND_SHARE
                            || viewType == MSG_TYPE_SEND_LUCK ? R.layout.adapter_chat_send_text :
                            viewType == MSG_TYPE_RECEIVE_PIC ? R.layout.adapter_chat_receive_image :
                                    viewType == MSG_TYPE_SEND_PIC ? R.layout.adapter_chat_send_image :
                                            viewType == MSG_TYPE_RECEIVE_VOICE ? R.layout.adapter_chat_receive_voice :
                                                    viewType == MSG_TYPE_SEND_VOICE ? R.layout.adapter_chat_send_voice :
                                                            viewType == MSG_TYPE_SEND_FACE ? R.layout.adapter_chat_send_face : R.layout.adapter_chat_receive_face;
            View view = LayoutInflater.from(context).inflate(layoutId, parent, false);
            if (viewType == MSG_TYPE_RECEIVE_VOICE || viewType == MSG_TYPE_SEND_VOICE) {
                return new VoiceChatHolder2(view, context, viewType, this);
            } else if (viewType == MSG_TYPE_RECEIVE_PIC || viewType == MSG_TYPE_SEND_PIC) {
                return new ImageChatHolder2(view, context, viewType, this);
            } else if (viewType == MSG_TYPE_RECEIVE_TEXT || viewType == MSG_TYPE_SEND_TEXT
                    || viewType == MSG_TYPE_RECEIVE_SHARE || viewType == MSG_TYPE_SEND_SHARE
                    || viewType == MSG_TYPE_RECEIVE_LUCK || viewType == MSG_TYPE_SEND_LUCK) {
                return new TextChatHolder2(view, context, viewType, this);
            }
            return new FaceChatHolder(view, context, viewType, this);
        }

        /**
         * Inserts at index 0, the newest slot, and notifies a single insert so existing rows shift
         * without a full rebind.
         */
        public void addMessage(EMMessage message) {
            if (messages == null) {
                messages = new ArrayList<>();
            }
            messages.add(0, message);
            notifyItemInserted(0);
        }

        //获取消息列表
        public List<EMMessage> getMessages() {
            return messages;
        }

        //替换单个消息 (先删除再添加)
        public void replaceMessage(int position, EMMessage message) {
            getMessages().remove(position);
            notifyItemRemoved(position);
            addMessage(message);
        }
    }

    /**
     * Renders emoji messages from the msg_data array that onSendFace builds.
     */
    class FaceChatHolder extends BaseChatHolder2 {
        private BQMMMessageText emojiText;

        public FaceChatHolder(View view, Context context, int viewType,
                              ChatAdapter chatAdapter) {
            super(view, context, viewType, chatAdapter);
        }

        @Override
        protected void initListener() {
            super.initListener();
        }

        @Override
        protected void initView(int viewType) {
            super.initView(viewType);
            emojiText = findView(R.id.emojitext);
        }

        @Override
        public void initSubData(int position, int viewType) {
            super.initSubData(position, viewType);
            try {
                String extension = "";
                // txt_msgType holds facetype for these messages and is passed as the extension
                // type.
                extension = mData.getStringAttribute("txt_msgType", "");

                // getJSONArrayAttribute throws HyphenateException when msg_data is missing; the
                // catch then logs it and the size setup below is skipped.
                emojiText.showMessage(
                        "", extension,
                        mData.getJSONArrayAttribute("msg_data"));
                // 390 px on screens at least 1080 wide, scaled proportionally below that: a 720 px
                // screen gives 390 * 720 / 1080 = 260.
                int emojiSize = 390;
                if (CommonUtils.getScreenWidth(mContext) < 1080) {
                    emojiSize = (390 * CommonUtils.getScreenWidth(mContext)) / 1080;
                }
                emojiText.setBigEmojiShowSize(emojiSize);
                emojiText.setSmallEmojiShowSize(emojiSize);
            } catch (HyphenateException e) {
                logI("CmdHolder", "--------error = " + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    /**
     * Appends the name plus a space to the input and records both the user name and the exact
     * shown text that sendTextMessage later searches for.
     */
    public void insertAtUser(String name, String username) {
        chatView.appendText(name + " ");
        if (atUserList == null) {
            atUserList = new ArrayList<>();
        }
        atUserList.add(username);
        atShownNames.put(username, name);
    }

    /**
     * Changes only the field; after recreation the id stored in the arguments by the constructor
     * comes back.
     */
    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    private void sendFaceMessage(String name, JSONArray data) {
        // The bracketed name is the plain body text, and the facetype marker makes getItemViewType
        // show the message as a face row.
        EMMessage emMsg = EMMessage.createTxtSendMessage("[" + name + "]", chatId);
        emMsg.setAttribute("msg_data", data);
        emMsg.setAttribute("txt_msgType", "facetype");
        sendChatMessage(emMsg, true);
    }

    private void sendVoiceMessage(float seconds, String filepath) {
        // The cast truncates the duration: 3.8 seconds becomes 3.
        EMMessage message = EMMessage.createVoiceSendMessage(filepath,
                (int) seconds, chatId);
        sendChatMessage(message, true);
    }

    /**
     * Status callback tied to one sent message; failures add its error row and successes remove
     * it.
     */
    class SendMessageCallback implements EMCallBack {

        private EMMessage eMessage;

        SendMessageCallback(EMMessage eMessage) {
            this.eMessage = eMessage;
        }

        @Override
        public void onError(int i, String s) {
            logMessage("ChatActivity", "--------error");
            logMessage("ChatActivity", "--------error_s = " + s);
            // The row is keyed by user id, room id and message id, the same triple the holders and
            // deleteMessageRecord query.
            ErrorMessageDao.getInstance(getActivity())
                    .saveErrorMessage(getCurrentUser().getUserId(),
                            getChatId2(), eMessage.getMsgId());
            // Code 55 makes onMessage refresh every row so the resend button appears.
            sendMessageInt(55, 0);
        }

        @Override
        public void onProgress(int i, String s) {
            logMessage("ChatActivity", "----------i = " + i);
        }

        @Override
        public void onSuccess() {
            deleteMessageRecord(eMessage.getMsgId());
            logMessage("ChatActivity", "--------onSuccess");
        }
    }

    private void deleteMessageRecord(String messageId) {
        // The where clause matches the triple saved by SendMessageCallback.onError.
        ErrorMessageDao.getInstance(getActivity())
                .deleteErrorMessage("userCode=? and friendCode=? and msgCode=?", new String[]{
                        PreferenceUtils.getCurrentUser(getActivity()).getUserId(),
                        getChatId2(),
                        messageId
                });
    }

    public void resendMessage(int position, EMMessage message) {
        // The error row is removed before the refresh so the rebound row hides its resend button.
        deleteMessageRecord(message.getMsgId());
        EMClient.getInstance().chatManager().sendMessage(message);
        // The message moves to index 0 and the list scrolls there; code 55 then refreshes all
        // rows.
        chatAdapter.replaceMessage(chatAdapter.getMessages().indexOf(message), message);
        messageList.scrollToPosition(0);
        sendMessageInt(55, 500);
        logMessage("ChatView", "---------------------reSend");
    }

    public void lookImage(View v, String path) {
        Intent intent = new Intent(getActivity(), LookImageActivity.class);
        intent.putExtra("TAG", path);
        intent.putExtra("chatId", chatId);
        intent.putExtra("friendUserId", friendUserId);
        intent.putExtra("isGroup", false);
        // The tapped view is the shared element, named "image", for the scene transition.
        ActivityOptionsCompat optionsCompat = ActivityOptionsCompat.makeSceneTransitionAnimation
                (getActivity(), new androidx.core.util.Pair<View, String>(v, "image"));
        int sdk = Build.VERSION.SDK_INT;
        // Uses the transition on SDK 16 and above except SDK 26, where the viewer opens without
        // it.
        if (sdk >= 16 && sdk != 26) {
            startActivity(intent, optionsCompat.toBundle());
        } else {
            startActivity(intent);
        }
    }

    public boolean isMyMessage(EMMessage message) {
        // A message is ours when its sender equals our login name.
        return getUserName4().equals(message.getFrom());
    }

    public void onActivityResultPick(int requestCode, int resultCode, Intent photosIntent) {
        // Each photo picked from the gallery becomes its own image message, in the order given; a
        // camera result is sent only when the file exists.
        if (requestCode == chatView.getOPEN_PICTURE()) {
            ArrayList<String> images = photosIntent.getStringArrayListExtra("SELECTED_PHOTOS");
            for (String path : images) {
                sendImageMessage(path);
            }
        } else if (requestCode == chatView.getOPEN_CAMERA()) {
            File file = new File(chatView.getCameraPath());
            if (file.exists()) {
                sendImageMessage(chatView.getCameraPath());
            }
        }
    }

    public void sendImageMessage(String filepath) {
        if (!isEmptyText(filepath)) {
            EMMessage emMessage = EMMessage.createImageSendMessage(
                    filepath.equals("camera") ? chatView.getCameraPath() : filepath, false, chatId);
            sendChatMessage(emMessage, true);
        }
    }

    /**
     * Used when the system recreates the fragment; initData then restores chatId from the
     * arguments.
     */
    public MatchChatFragment() {
    }

    /**
     * Newest-first message list, used as a buffer before the adapter exists and shared with the
     * adapter afterwards.
     */
    private List<EMMessage> memMessageList;

    /**
     * With isSend true the message is stamped and sent; with false it is treated as incoming.
     * Messages addressed to another id, or any message while chatId is empty, are ignored.
     */
    public void sendChatMessage(EMMessage MessageMessage, boolean isSend) {

        logMessage("Chatt", "------------to = " + MessageMessage.getTo());
        logMessage("Chatt", "------------chatId = " + chatId);

        if (!isEmptyText(chatId) && MessageMessage.getTo().equals(chatId)) {
            // An incoming copy of one of our own messages is dropped, since the original was added
            // when it was sent.
            if (!isSend && isMyMessage(MessageMessage)) {
                return;
            }
            logMessage("Chatt", "------------id = " + MessageMessage.getMsgId());
            if (isSend) {
                // These attributes are what receivers' holders read for the nickname, avatar and
                // profile link; sp_match_chat_room marks the message as coming from this room.
                MessageMessage.setAttribute("userId", getCurrentUser().getUserId());
                MessageMessage.setAttribute("userName", getCurrentUser().getUserName());
                MessageMessage.setAttribute("nickName", getSenderNickName());
                MessageMessage.setAttribute("userImage", getCurrentUser().getHeadUrl());
                MessageMessage.setAttribute("sp_match_chat_room", true);
                // The ChatRoom type and status callback are set before sendMessage so the send
                // uses them and a failure gets recorded.
                MessageMessage.setChatType(EMMessage.ChatType.ChatRoom);
                MessageMessage.setMessageStatusCallback(new SendMessageCallback(MessageMessage));
                EMClient.getInstance().chatManager().sendMessage(MessageMessage);
            }

            logMessage("Chatt", "--------mChatAdapter != null----id = " + (chatAdapter != null));
            if (memMessageList != null) {
                logMessage("Chatt", "--------memMessageList.size() = " + memMessageList.size());
            }
            logMessage("Chatt", "--------isAddChatRoom.size() = " + isJoinedRoom);
            if (chatAdapter != null) {
                chatAdapter.addMessage(MessageMessage);
                // Code 7489 scrolls to position 0 so the new message is in view.
                sendMessageInt(7489, 0);//显示最后一条
            } else {
                if (memMessageList == null) {
                    memMessageList = new ArrayList<>();
                }
                // Buffered at index 0 to keep the newest-first order the adapter expects.
                memMessageList.add(0, MessageMessage);
                if (memMessageList != null) {
                    logMessage("Chatt", "---222222-----memMessageList.size() = " + memMessageList.size());
                }
                // Before the room is joined the list is built right away from the buffer;
                // otherwise the 12888 case builds it.
                if (!isJoinedRoom) {
                    setupRecyclerView();
                }
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.chat_activity_match;
    }

    @Override
    public void onMessage(Message msg, int type, Object res) {
        // Dispatches the codes posted through sendMessage and sendMessageInt; cases 0 and 554
        // carry JSON in res describing a user or a group.
        switch (type) {
            case 1:
                hideProgress();
                break;
            case 0:
                hideProgress();
                if (isValidId(res + "")) {
                    User userDiscover = new Gson().fromJson(res + "", User.class);
                    // A friend opens a direct chat keyed by their user name and marks that
                    // conversation read; the catch covers a conversation that does not exist yet.
                    // Others open their profile.
                    if (userDiscover.getIsFriend() > 0) {
                        String namem = userDiscover.getUserName();
                        Intent chatIntent = new Intent(getActivity(), ChatActivity.class);
                        chatIntent.putExtra("TAG", namem);
                        chatIntent.putExtra("nickName", userDiscover.getNickName());//获取名字
                        chatIntent.putExtra("userImage", userDiscover.getHeadUrl());
                        chatIntent.putExtra("isGroup", false);
                        chatIntent.putExtra("userId", userDiscover.getUserId());

                        startActivity(chatIntent);

                        try {
                            EMClient.getInstance().chatManager().getConversation(namem).markAllMessagesAsRead();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        onReady();
                    } else {
                        IntentUtils.startActivityWithString(getActivity(), UserActivity.class, userDiscover.getUserId());
                    }
                }
                break;
            case 55:
                // A full refresh so error and resend states are rebound.
                if (chatAdapter != null) {
                    chatAdapter.notifyDataSetChanged();
                }
                break;
            case 12888:
                currentUser = PreferenceUtils.getCurrentUser(getActivity());

                // History is loaded only when nothing is buffered, so messages sent before the
                // join are kept.
                if (memMessageList == null || memMessageList.size() == 0){
                    if (EMClient.getInstance().chatManager().getConversation(chatId) != null) {
                        if (memMessageList == null) {
                            memMessageList = new ArrayList<>();
                        }
                        memMessageList = EMClient.getInstance().chatManager()
                                .getConversation(
                                        chatId).getAllMessages();
                        Collections.reverse(memMessageList);
                    }
                }
                setupRecyclerView();
                // Scrolls to the newest message only when there are rows.
                if (chatAdapter.getItemCount() > 0) {
                    scrollToTop(0);
                }
                sendMessage(55, null);
                sendMessageInt(7489, 500);
                // One third of the display height: a 2340 px display gives 780.
                listHeightThreshold = getActivity().getWindowManager().getDefaultDisplay().getHeight() / 3;//键盘改变的阀值
                break;
            case 12889:
                showToast("加入聊天室失败");
                break;
            case 7489:
                messageList.scrollToPosition(0);
                break;
            case 554://进入群
                hideProgress();

                if (isValidId(res + "")) {

                    GroupDetail groupDetail = new Gson().fromJson(res + "",
                            GroupDetail.class);

                    boolean isAddGroup = false;
                    // Membership is decided by finding our user id in the group's member list; the
                    // loop stops at the first match.
                    for (int i = 0; i < groupDetail.getFriendGroupAndMemberVo()
                            .getFriendGroupMemberVoList().size(); i++) {
                        if (getMyUserId().equals(groupDetail
                                .getFriendGroupAndMemberVo()
                                .getFriendGroupMemberVoList().get(i)
                                .getUserId())) {
                            isAddGroup = true;
                            break;
                        }

                    }

                    // Members open the group chat keyed by group number and mark it read;
                    // non-members see the group detail screen.
                    if (isAddGroup) {
                        String groupNo = groupDetail.getFriendGroupAndMemberVo().getGroupNo();
                        Intent intent = new Intent(getActivity(), ChatActivity.class);
                        intent.putExtra("TAG", groupNo);
                        intent.putExtra("nickName", groupDetail.getFriendGroupAndMemberVo().getGroupName());//获取名字
                        intent.putExtra("groupImage", groupDetail.getFriendGroupAndMemberVo().getGroupHead());//获取头像
                        intent.putExtra("isGroup", true);
                        startActivity(intent);

                        try {
                            EMClient.getInstance().chatManager().getConversation(groupNo).markAllMessagesAsRead();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        IntentUtils.startActivityWithString(getActivity(), GroupDetailActivity.class, groupDetail.getFriendGroupAndMemberVo().getGroupNo());
                    }
                }
                break;
        }
    }
}
