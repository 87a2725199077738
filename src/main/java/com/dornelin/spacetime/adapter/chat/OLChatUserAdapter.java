/*
 * Lists online chat users with OLChatUserHolder on item_ol_chat_user rows. It extends the raw
 * BaseAdapter, so its items are untyped.
 */
package com.dornelin.spacetime.adapter.chat;

import android.content.Context;
import android.view.View;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.adapter.BaseAdapter;
import com.dornelin.spacetime.bean.User;
import com.dornelin.spacetime.holder.BaseHolder;
import com.dornelin.spacetime.holder.chat.OLChatUserHolder;

import java.util.List;

/**
 *
 * 在线聊天用户列表
 */

public class OLChatUserAdapter extends BaseAdapter {

    public OLChatUserAdapter(Context context, List items) {
        super(context, items);
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.item_ol_chat_user;
    }

    @Override
    protected BaseHolder createHolder(View itemView, Context context, int viewType) {
        return new OLChatUserHolder(itemView, context, viewType);
    }

    /**
     * Keeps the same list object when one exists, clearing and refilling it. Otherwise it adopts
     * the caller's list, so later edits by the caller show through. Every row is redrawn.
     */
    public void setUsers(List<User> users) {
        if (this.items != null) {
            this.items.clear();
            this.items.addAll(users);
        } else this.items = users;

        notifyDataSetChanged();
    }
}
