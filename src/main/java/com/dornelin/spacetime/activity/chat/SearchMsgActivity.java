/*
 * Lets the user filter their local chat conversations by display name and open one in
 * ChatActivity. initData copies every conversation from the chat SDK into dataList once. Each
 * change to the search text then rebuilds showList from dataList and refreshes the adapter, which
 * holds that same list. Names, avatars and peer ids come from string attributes on each
 * conversation's last message. The attribute key used depends on whether that message was sent by
 * the current user. Tapping a result starts ChatActivity with those values and closes this screen.
 */
package com.dornelin.spacetime.activity.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.adapter.BaseAdapter;
import com.dornelin.spacetime.bean.User;
import com.dornelin.spacetime.holder.BaseHolder;
import com.dornelin.spacetime.utils.PreferenceUtils;
import com.dornelin.spacetime.utils.TimeUtils;
import com.dornelin.spacetime.utils.ImageLoader;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 搜索会话页面
 */
public class SearchMsgActivity extends BaseActivity implements TextWatcher {

    /**
     * Filled lazily by getLoadingAnimation and stays null until the first name lookup needs it.
     */
    private User currentUser;
    private RecyclerView rvContent;
    private EditText etContent;
    private ImageView ivCleanContent;
    private TextView tvCancel;
    /**
     * Every conversation captured in initData; it is not reloaded while this screen is open.
     */
    private List<EMConversation> dataList;
    /**
     * Filtered subset shown in the list. The adapter holds this same instance, so it is cleared
     * and refilled in place rather than replaced.
     */
    private List<EMConversation> showList;

    @Override
    public int getLayoutId() {
        return R.layout.activity_search_msg;
    }

    /**
     * 获取当前用户对象，为空时从本地读取
     */
    private User getLoadingAnimation() {
        // Reads preferences only on first use; later calls reuse the cached object.
        if (currentUser == null){
            currentUser = PreferenceUtils.getCurrentUser(this);
        }
        return currentUser;
    }

    /**
     *  当前用户判断是否是目标用户
     */
    private boolean canDownload(String otherUserName) {
        // Compares the current user's name with a message's sender. Callers read the
        // friend-prefixed attributes when this is true and the plain ones otherwise. A stored
        // current user is required, or this call throws.
        return getLoadingAnimation().getUserName().equals(otherUserName);
    }

    @Override
    public void onMessage(Message msg, int what, Object result) {

    }

    @Override
    public void initData() {
        etContent.setHint(getString(R.string.input_search_text));
        // 获取会话列表
        dataList = new ArrayList<>();
        Map<String, EMConversation> conversations = EMClient.getInstance().chatManager().getAllConversations();
        // Map keys are dropped; only the conversation objects are kept, in the map's iteration
        // order.
        for (Map.Entry<String, EMConversation> item : conversations.entrySet()) {
            dataList.add(item.getValue());
        }
        showList = new ArrayList<>();
        rvContent.setLayoutManager(new LinearLayoutManager(this));
        // The adapter wraps showList directly, so onTextChanged only has to change that list and
        // notify.
        rvContent.setAdapter(new ConversationAdapter(this, showList));
    }

    @Override
    public void initListener() {
        etContent.addTextChangedListener(this);
        tvCancel.setOnClickListener(this);
        ivCleanContent.setOnClickListener(this);
    }

    @Override
    public void initView() {
        tvCancel = findView(R.id.tv_cancel);
        etContent = findView(R.id.et_content);
        ivCleanContent = findView(R.id.iv_clean_content);
        rvContent = findView(R.id.rv_content);
    }

    @Override
    public void onSubClick(View v, int id) {
        switch (id) {
            case R.id.tv_cancel:
                onBackPressed();
                break;
            case R.id.iv_clean_content:
                // Setting empty text fires onTextChanged with a blank query, which leaves showList
                // empty.
                etContent.setText("");
                break;
            default:
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // With no conversations there is nothing to search, and the list is left as it was.
        if (dataList == null || dataList.size() <= 0) {
            return;
        }
        String content = s + "";
        // Cleared before the blank check, so a blank query shows no results rather than every
        // conversation.
        showList.clear();
        if (!isBlank(content)) {
            for (EMConversation item : dataList) {
                EMMessage lastMsg = item.getLastMessage();
                // Conversations without a last message have no attributes to match and are
                // skipped.
                if (lastMsg == null) {
                    continue;
                }
                String name;
                if (item.isGroup()) {
                    name = lastMsg.getStringAttribute("groupName", "");
                } else {
                    // Example: the current user is u1. If the last message came from u1,
                    // friendNickName is matched; if it came from anyone else, nickName is. A
                    // missing attribute gives an empty string, which contains no non-blank query.
                    name = lastMsg.getStringAttribute(canDownload(lastMsg.getFrom()) ? "friendNickName" : "nickName", "");
                }
                // Case-sensitive substring test on the raw query text.
                if (name.contains(content)) {
                    showList.add(item);
                }
            }
        }
        rvContent.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Binds showList rows to the item_conversation layout, with one ConversationHolder per row.
     */
    class ConversationAdapter extends BaseAdapter<EMConversation> {

        public ConversationAdapter(Context context, List<EMConversation> list) {
           super(context, list);
        }

        @Override
        protected int getLayoutId(int viewType) {
            return R.layout.item_conversation;
        }

        @Override
        protected BaseHolder createHolder(View view,
                                          Context context, int viewType) {
            return new ConversationHolder(view, context, viewType);
        }
    }

    /**
     * Declared as an inner class so it can call the activity's canDownload, getString and finish.
     */
    class ConversationHolder extends BaseHolder<EMConversation> {

        private TextView tvTitle, tvContent, tvTime;
        private ImageView ivAvatar;
        /**
         * Avatar URL set in initSubData and reused by onSubClick for the chat intent.
         */
        private String imgAvatar;

        public ConversationHolder(View itemView, Context context, int type) {
            super(itemView, context, type);
        }

        @Override
        protected void initView(int type) {
            tvTitle = findView(R.id.tv_title);
            ivAvatar = findView(R.id.iv_avatar);
            tvContent = findView(R.id.tv_content);
            tvTime = findView(R.id.tv_time);
        }

        @Override
        protected void initListener() {
            mView.setOnClickListener(this);
        }

        @Override
        public void initSubData(int position, int type) {
            // Only conversations with a last message are added to showList, so lastMsg is non-null
            // here.
            EMMessage lastMsg = mData.getLastMessage();
            String name;
            if (mData.isGroup()) {
                name = lastMsg.getStringAttribute("groupName", "");
                imgAvatar = lastMsg.getStringAttribute("groupImage", "");
            } else {
                // Uses the same sender test as the search filter, so the title shown is the name
                // that was matched.
                name = lastMsg.getStringAttribute(canDownload(lastMsg.getFrom()) ? "friendNickName" : "nickName", "");
                imgAvatar = lastMsg.getStringAttribute(canDownload(lastMsg.getFrom()) ? "friendUserImage" : "userImage", "");
            }
            tvTitle.setText(name);
            tvContent.setText(getContent(mData.getLastMessage()));
            String time = TimeUtils.formatTime(mData.getLastMessage().getMsgTime());
            tvTime.setText(time);
            ImageLoader.loadImage(mContext, ivAvatar, imgAvatar, R.drawable.default_head);
        }

        /**
         * Text messages show their body. Image and CMD messages both show the picture label, and
         * voice messages the voice label. Any other type shows an empty string.
         */
        private String getContent(EMMessage msg) {
            EMMessage.Type type = msg.getType();
            String content = "";
            if (type == EMMessage.Type.TXT) {
                // The cast holds because TXT messages carry an EMTextMessageBody.
                content = ((EMTextMessageBody) msg.getBody()).getMessage();
            } else if (type == EMMessage.Type.IMAGE || type == EMMessage.Type.CMD) {
                content = getString(R.string.pic);
            } else if (type == EMMessage.Type.VOICE) {
                content = getString(R.string.voice);
            }
            return content;
        }

        @Override
        protected void onSubClick(View v, int id) {
            // Builds the intent from what this row shows. TAG is the conversation id and nickName
            // is the trimmed title text. The avatar goes under groupImage or userImage, depending
            // on the chat type.
            boolean isGroup = mData.isGroup();
            EMMessage lastMsg = mData.getLastMessage();
            String tag = mData.conversationId();
            Intent intent = new Intent(mContext, ChatActivity.class);
            intent.putExtra("TAG", tag);
            intent.putExtra("nickName", tvTitle.getText().toString().trim());
            intent.putExtra(isGroup ? "groupImage" : "userImage", imgAvatar);
            intent.putExtra("isGroup", isGroup);
            if (!isGroup) {
                // Only single chats get a peer id, chosen by the same sender test: friendUserId
                // when the current user sent the last message, otherwise userId.
                intent.putExtra("userId", lastMsg.getStringAttribute(canDownload(lastMsg.getFrom()) ? "friendUserId" : "userId", ""));
            }
            intent.putExtra("isGroup", isGroup);
            mContext.startActivity(intent);
            // Closes the search screen once the chat has been started.
            SearchMsgActivity.this.finish();
        }
    }
}
