/*
 * Builds the conversation list from the Hyphenate chat client's conversations for the user stored
 * in preferences, with conversations pinned in TopMessageStore placed first. loadConversations
 * fills records, refresh reloads and redraws, and getItemCount loads lazily on first use. An empty
 * list shows as one placeholder row of view type 0, while real rows use type 1; ChatMessageHolder
 * serves both.
 */
package com.dornelin.spacetime.adapter.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.base.GlideHelper;
import com.dornelin.spacetime.bean.MsgRecord;
import com.dornelin.spacetime.bean.User;
import com.dornelin.spacetime.dao.TopMessageStore;
import com.dornelin.spacetime.holder.chat.ChatMessageHolder;
import com.dornelin.spacetime.utils.PreferenceUtils;
import com.dornelin.spacetime.utils.CommonUtils;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 作用: 聊天界面adapter
 */

public class ChatMessageAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Read from preferences at construction, and read again by getCurrentUser whenever it is still
     * null.
     */
    private User user;

    private List<MsgRecord> records;

    public ChatMessageAdapter(Context context) {
        this.context = context;
        user = PreferenceUtils.getUser(context);
    }

    private boolean isEmpty() {
        return records == null || records.size() == 0;
    }

    /**
     * True only when the given name equals the stored user's own user name, so a stored user must
     * exist.
     */
    public boolean isConversationWith(String userName){
        return getCurrentUser().getUserName().equals(userName);
    }

    public void refresh() {
        loadConversations();
        notifyDataSetChanged();
    }

    /**
     * Reuses and clears the existing records list; with no stored user the list stays empty.
     * Conversations failing CommonUtils.isValidConversation are skipped.
     */
    public void loadConversations() {
        if (this.records != null) {
            records.clear();
        } else {
            records = new ArrayList<>();
        }
        if (getCurrentUser() != null) {
            TopMessageStore topMessageStore = TopMessageStore.getInstance(context);
            String userId = user.getUserId();
            List<MsgRecord> topRecordsList = null;
            Map<String, EMConversation> conversations = EMClient.getInstance().chatManager().getAllConversations();
            Iterator<Map.Entry<String, EMConversation>> iterator = conversations.entrySet().iterator();
            while (iterator.hasNext()) {
                //添加消息, 过滤和判断
                Map.Entry<String, EMConversation> entry = iterator.next();

                if(!CommonUtils.isValidConversation(entry,context))
                    continue;

                MsgRecord record = new MsgRecord();
                // A positive pin time marks a pinned conversation, which keeps that time. Other
                // conversations take their last message's time instead, so both lists sort on a
                // timestamp.
                long topTime = topMessageStore.getTopTime(userId, entry.getValue().conversationId());
                record.setEmConversation(entry.getValue());
                record.setTopTime(topTime);
                if (topTime > 0) {
                    if (topRecordsList == null) topRecordsList = new ArrayList<>();
                    topRecordsList.add(record);
                } else {
                    record.setTopTime(entry.getValue().getLastMessage().getMsgTime());
                    records.add(record);
                }
            }

            if (records != null) {
                // Sorting by MsgRecord's own ordering and then reversing puts unpinned records in
                // the opposite of that ordering.
                Collections.sort(records);
                Collections.reverse(records);
            }

            if (topRecordsList != null) {
                Collections.sort(topRecordsList);
                // Inserting at 0 from the last pinned record backwards keeps their sorted order at
                // the front. Sorted [p1, p2, p3] puts p3 first, then p2 before it, then p1, giving
                // [p1, p2, p3, ...unpinned].
                for (int i = topRecordsList.size() - 1; i >= 0; i--) {
                    records.add(0, topRecordsList.get(i));
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        if (records == null) {
            loadConversations();
        }
        // Returns 1 for an empty list so the placeholder row can show.
        return (records == null || records.size() == 0) ? 1 : records.size();
    }

    @Override
    public int getItemViewType(int position) {
        return (records == null || records.size() == 0) ? 0 : 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The placeholder row gets a null record, since it has nothing to show.
        int viewType = getItemViewType(position);
        ((ChatMessageHolder) holder).initData(position, isEmpty() ? null : records.get(position), viewType);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int resId = viewType == 0 ? R.layout.item_no_data : R.layout.item_chat_message;
        View view = LayoutInflater.from(context).inflate(resId, parent, false);
        return new ChatMessageHolder(view, context, viewType, this);
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        // Stops any pending Glide load into the avatar view, so a recycled row does not receive
        // another conversation's image.
        clearImages(((ChatMessageHolder) holder).iv_user);
    }

    public User getCurrentUser() {
        if (user == null) {
            user = PreferenceUtils.getUser(context);
        }
        return user;
    }

    /**
     * 清除图片的加载
     */
    private void clearImages(ImageView... images) {
        if (images != null && images.length > 0) {
            for (int i = 0; i < images.length; i++) {
                if (images[i] != null)
                    GlideHelper.with(context).clear(images[i]);
            }
        }
    }
}
