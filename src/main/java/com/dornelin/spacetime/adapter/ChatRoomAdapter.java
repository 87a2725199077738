/*
 * Shows chat messages with the single item_chat_room layout and a ChatRoomHolder for every row; it
 * uses the raw BaseAdapter type, so item types are unchecked, and it has no placeholder row, so an
 * empty list shows nothing.
 */
package com.dornelin.spacetime.adapter;

import android.content.Context;
import android.view.View;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.holder.BaseHolder;
import com.dornelin.spacetime.holder.ChatRoomHolder;

import java.util.List;

/**
 * 聊天的消息
 */
public class ChatRoomAdapter extends BaseAdapter {

    public ChatRoomAdapter(Context context, List items) {
        super(context, items);
    }

    @Override
    protected int getLayoutId(int viewType) {
		return R.layout.item_chat_room;
    }

    @Override
    protected BaseHolder createHolder(View itemView, Context context, int viewType) {
        return new ChatRoomHolder(itemView, context, viewType);
    }

}
