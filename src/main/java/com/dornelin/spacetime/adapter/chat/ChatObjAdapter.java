/*
 * Lists friends or groups (FriendOrGroup) as item_chat_object rows. Each row is bound by a
 * ChatObjHolder that also receives the chat type given at construction.
 */
package com.dornelin.spacetime.adapter.chat;

import android.content.Context;
import android.view.View;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.adapter.BaseAdapter;
import com.dornelin.spacetime.bean.FriendOrGroup;
import com.dornelin.spacetime.holder.BaseHolder;
import com.dornelin.spacetime.holder.chat.ChatObjHolder;

import java.util.List;

public class ChatObjAdapter extends BaseAdapter<FriendOrGroup> {

    /**
     * 聊天的类型
     */
    private int chatType;

    public ChatObjAdapter(Context context, List<FriendOrGroup> items, int chatType) {
        super(context, items);
        this.chatType = chatType;
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.item_chat_object;
    }

    @Override
    protected BaseHolder createHolder(View itemView, Context context, int viewType) {
        // Every holder gets the same chatType, which nothing changes after the constructor.
        return new ChatObjHolder(itemView, context, viewType, chatType);
    }
}
