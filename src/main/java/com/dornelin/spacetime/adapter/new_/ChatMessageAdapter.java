/*
 * Adapter for a chat message list that builds a ChatMessageHolder for each row and chooses one of
 * two row layouts by view type. The signed-in user is read from preferences once and then cached.
 * The adapter passes itself to each holder, which gives holders access to that cached user and to
 * isCurrentUser.
 */
package com.dornelin.spacetime.adapter.new_;

import android.content.Context;
import android.view.View;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.adapter.BaseAdapter;
import com.dornelin.spacetime.bean.MsgRecord;
import com.dornelin.spacetime.bean.User;
import com.dornelin.spacetime.holder.BaseHolder;
import com.dornelin.spacetime.holder.new_.ChatMessageHolder;
import com.dornelin.spacetime.utils.PreferenceUtils;

import java.util.List;

public class ChatMessageAdapter extends BaseAdapter {

    private User currentUser;

    public ChatMessageAdapter(Context context, List items) {
        super(context, items);
    }

    @Override
    protected BaseHolder createHolder(View view, Context context, int position) {
        return new ChatMessageHolder(this, view, context, position);
    }

    /**
     * Loads the user on the first call only. Later calls return the cached object, so a user saved
     * to preferences afterwards is not seen by this adapter.
     */
    public User getCurrentUser() {
        if (currentUser == null) {
            currentUser = PreferenceUtils.getCurrentUser(context);
        }
        return currentUser;
    }

    public boolean isCurrentUser(String userId) {
        // Compares the cached user's name with userId using equals. A null user or a null user
        // name throws NullPointerException.
        return getCurrentUser().getUserName().equals(userId);
    }

    public void setMessages(List<MsgRecord> messageList) {
        // Clearing and refilling keeps the list instance the adapter already holds. The caller's
        // list is stored directly only when there is none yet.
        if (items != null) {
            items.clear();
            items.addAll(messageList);
        } else {
            items = messageList;
        }
        notifyDataSetChanged();
    }

    @Override
    protected int getLayoutId(int viewType) {
        return viewType == 0 ? R.layout.chat_record_item_current_user :
                R.layout.chat_record_item_other_user;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 3 ? 0 : 1;
    }
}
