/*
 * Shows the chat conversation list, built from the EMClient conversations plus notice summaries
 * stored in preferences, and keeps it current. initData registers a broadcast receiver and builds
 * the first list. Each broadcast, pin or delete then calls getLoadingAnimation, which rebuilds the
 * whole list with buildMessageList and pushes it into the existing ChatMessageAdapter. Pin times
 * are kept per user and conversation in TopMessageStore, and ConversationOptionDialog is what
 * writes them here.
 */
package com.dornelin.spacetime.activity.new_;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.adapter.new_.ChatMessageAdapter;
import com.dornelin.spacetime.bean.MsgRecord;
import com.dornelin.spacetime.bean.User;
import com.dornelin.spacetime.dao.TopMessageStore;
import com.dornelin.spacetime.dialog.BaseDialog;
import com.dornelin.spacetime.utils.PreferenceUtils;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Conversation list: three fixed system entries, an empty separator record, then pinned
 * conversations in their natural sort order (as ChatMessageAdapter lists them) and ordinary
 * conversations in reverse of theirs. It is rebuilt on every "new.msg.chat.list"
 * broadcast.
 */
public class ChatMessageActivity extends BaseActivity {

    private RecyclerView recyclerView;
    /**
     * Kept so onDestroy can unregister this same instance.
     */
    private BroadcastReceiver receiver;

    @Override
    public int getLayoutId() {
        return R.layout.activity_message_list;
    }

    @Override
    public void initView() {
        recyclerView = (RecyclerView) findView(R.id.recycler_message);

    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {
        // Registered before the user check, so the receiver exists, and is unregistered, even when
        // no user is logged in.
        registerMessageReceiver();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        User user = PreferenceUtils.getCurrentUser(this);
        // With no current user no adapter is set, and a later refresh creates one in
        // getLoadingAnimation once a user exists.
        if (user != null) {
            List<MsgRecord> msgRecords = buildMessageList(user);
            recyclerView.setAdapter(new ChatMessageAdapter(this, msgRecords));
        }
    }

    @Override
    public void onSubClick(View v, int vId) {

    }

    @Override
    public void onMessage(Message message, int what, Object obj) {

    }

    /**
     * Rebuilds the list from scratch, then either swaps it into the adapter and redraws, or
     * creates the layout manager and adapter if initData set none.
     */
    private void getLoadingAnimation() {
        User user = PreferenceUtils.getCurrentUser(this);
        if (user == null) {
            return;
        }
        List<MsgRecord> msgRecords = buildMessageList(user);
        if (msgRecords != null) {
            if (recyclerView.getAdapter() != null) {
                ((ChatMessageAdapter) recyclerView.getAdapter()).setMessages(msgRecords);
                recyclerView.getAdapter().notifyDataSetChanged();
            } else {
                recyclerView.setLayoutManager(new LinearLayoutManager(this));
                recyclerView.setAdapter(new ChatMessageAdapter(this, msgRecords));
            }
        }
    }

    private void registerMessageReceiver() {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                ChatMessageActivity.this.getLoadingAnimation();
            }
        };
        IntentFilter chatListFilter = new IntentFilter("new.msg.chat.list");
        registerReceiver(receiver, chatListFilter);
    }

    /**
     * Reads the long stored under a key made of a user id and a suffix; the three notice entries
     * use it for their times.
     */
    private long fetchDownloadCode(String userId) {
        return PreferenceUtils.getLong(this, userId);
    }

    /**
     * Returns the stored summary text, or the placeholder 暂无消息 when nothing non-blank is saved.
     */
    private String toNumericId(String key) {
        String result = PreferenceUtils.getString(this, key);
        if (!isBlank(result)) {
            return result;
        } else {
            return "暂无消息";
        }
    }

    /**
     * Deletes the conversation with the given id, if it exists, passing false as the second
     * argument, then rebuilds and redraws the list.
     */
    public void canDownload(String conversationId) {
        // 删除和某个user会话
        if (EMClient.getInstance().chatManager().getConversation(conversationId) != null) {
            EMClient.getInstance().chatManager().deleteConversation(conversationId, false);
        }
        // Refreshes only when an adapter exists, i.e. a user was present when the list was built.
        if (recyclerView.getAdapter() != null) {
            getLoadingAnimation();
        }
    }

    /**
     * True when the name equals the logged-in user's name, which decides which nickname attribute
     * is read for a one-to-one chat.
     */
    public boolean buildRequestBody(String userName) {
        return PreferenceUtils.getCurrentUser(this).getUserName().equals(userName);
    }

    @Override
    protected void onDestroy() {
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, and the catch lets super.onDestroy still run.
        try {
            unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Sorts each conversation into a pinned or an ordinary list, skipping any without a usable
     * last message, then adds the three notice entries.
     */
    private List<MsgRecord> buildMessageList(User user) {
        List<MsgRecord> defaultList = new ArrayList<>();
        List<MsgRecord> topList = null;
        List<MsgRecord> sysList = new ArrayList<>();
        List<MsgRecord> finalList = new ArrayList<>();
        TopMessageStore messageStore = TopMessageStore.getInstance(this);
        String userId = user.getUserId();
        for (Map.Entry<String, EMConversation> entry : EMClient.getInstance().chatManager().getAllConversations().entrySet()) {
            if (entry.getValue().getLastMessage() == null) {
                continue;
            }
            EMMessage emMessage = entry.getValue().getLastMessage();
            String chatName = "";
            if (entry.getValue().isGroup()) {
                // Group chats are named by groupName. For one-to-one chats friendNickName is read
                // when the last message came from the current user, nickName otherwise.
                chatName = emMessage.getStringAttribute("groupName", "");
            } else {
                if (buildRequestBody(emMessage.getFrom())) {
                    chatName = emMessage.getStringAttribute("friendNickName", "");
                } else {
                    chatName = emMessage.getStringAttribute("nickName", "");
                }
            }
            if (isBlank(chatName)) {
                continue;
            } else {
                String groupName = "";
                groupName = entry.getValue().getLastMessage().getStringAttribute("groupName", "");
                // A last message without a userId attribute is deleted from the conversation, and
                // the conversation is left out this time. On the next rebuild the message before
                // it becomes the last one and is checked the same way.
                if (TextUtils.isEmpty(entry.getValue().getLastMessage().getStringAttribute("userId", ""))) {
                    entry.getValue().removeMessage(entry.getValue().getLastMessage().getMsgId());
                    continue;
                }
                if (entry.getValue().isGroup() && !isBlank(groupName) && groupName.contains("会议室")) {
                    // The contains check ensures at least three characters, so the substring is in
                    // range: for a four-character name, substring(1, 4) tests the last three.
                    // Groups whose name ends in 会议室 are hidden.
                    if (groupName.substring(groupName.length() - 3, groupName.length()).equals("会议室")) {
                        continue;
                    }
                }
                MsgRecord msgRecord = new MsgRecord();
                // A stored top time above 0 marks a pinned conversation and is kept as its sort
                // key. Unpinned ones get their last message time instead, so both lists sort by a
                // timestamp.
                long top = messageStore.getTopTime(userId, entry.getValue().conversationId());
                msgRecord.setEmConversation(entry.getValue());
                msgRecord.setTopTime(top);
                if (top > 0) {
                    if (topList == null) {
                        topList = new ArrayList<>();
                    }
                    topList.add(msgRecord);
                } else {
                    msgRecord.setTopTime(entry.getValue().getLastMessage().getMsgTime());
                    defaultList.add(msgRecord);
                }
            }
        }
        // Three notice entries in a fixed order: invite, system notice, notice. Each reads its
        // text and time from keys made of the user id plus a suffix, e.g. user 42 reads
        // 42chatInviteReason and 42chatInviteTime.
        for (int i = 0; i < 3; i++) {
            MsgRecord msgRecord = new MsgRecord();
            msgRecord.setMsg(toNumericId(user.getUserId() + (i == 0 ? "chatInviteReason" : (i == 1 ? "chatSystemNoticeReason" : "chatNoticeReason"))));
            msgRecord.setTopTime(fetchDownloadCode(user.getUserId() + (i == 0 ? "chatInviteTime" : (i == 1 ? "chatSystemNoticeTime" : "chatNoticeTime"))));
            msgRecord.setTag(i == 0 ? "chatInvite" : (i == 1 ? "chatSystemNotice" : "chatNotice"));
            sysList.add(msgRecord);
        }
        Collections.sort(defaultList);
        Collections.reverse(defaultList);
        finalList.addAll(sysList);
        finalList.add(new MsgRecord());
        if (topList != null) {
            Collections.sort(topList);
            finalList.addAll(topList);
        }
        finalList.addAll(defaultList);
        return finalList;
    }

    public void showConversationDialog(EMConversation conversation) {
        ConversationOptionDialog dialog = new ConversationOptionDialog(this, conversation);
        dialog.show();
    }

    /**
     * Popup with two options for one conversation, pin or delete; each acts, then dismisses the
     * popup.
     */
    class ConversationOptionDialog extends BaseDialog {
        private EMConversation conversation;

        public ConversationOptionDialog(Context context, EMConversation conversation) {
            super(context);
            this.conversation = conversation;
        }

        @Override
        protected void configureWindow(Window window, WindowManager.LayoutParams lp) {

        }

        @Override
        public void initView() {

        }

        @Override
        public void initData() {

        }

        @Override
        public void initListener() {
            findViewById(R.id.text_top).setOnClickListener(this);
            findViewById(R.id.text_delete).setOnClickListener(this);
        }

        @Override
        public int getLayoutId() {
            return R.layout.dialog_conversation_option;
        }

        @Override
        public void onSubClick(View view, int vId) {
            switch (vId) {
                case R.id.text_top:
                    // Pinning stores the current time, so the rebuild right after this moves the
                    // conversation into the pinned group.
                    TopMessageStore.getInstance(context).saveTopTime(PreferenceUtils.getCurrentUser(context).getUserId(), conversation.conversationId(), System.currentTimeMillis());
                    ChatMessageActivity.this.getLoadingAnimation();
                    dismiss();
                    break;
                case R.id.text_delete:
                    // Deleting goes through canDownload, which removes the conversation and
                    // refreshes the list.
                    ChatMessageActivity.this.canDownload(conversation.conversationId());
                    dismiss();
                    break;
            }
        }
    }
}
