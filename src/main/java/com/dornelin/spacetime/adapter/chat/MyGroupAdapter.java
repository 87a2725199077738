/*
 * Lists the user's group chats (Groups.FriendGroupList) with MyGroupHolder on the
 * item_select_group_num row layout.
 */
package com.dornelin.spacetime.adapter.chat;

import android.content.Context;
import android.view.View;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.adapter.BaseAdapter;
import com.dornelin.spacetime.bean.Groups;
import com.dornelin.spacetime.holder.BaseHolder;
import com.dornelin.spacetime.holder.chat.MyGroupHolder;

import java.util.List;

/**
 *
 * 我的群聊列表
 */

public class MyGroupAdapter extends BaseAdapter<Groups.FriendGroupList> {


    /**
     * Accepts a raw List, so element types are not checked when the list is passed in.
     */
    public MyGroupAdapter(Context context, List items) {
        super(context, items);
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.item_select_group_num;
    }

    @Override
    protected BaseHolder createHolder(View itemView, Context context, int viewType) {
        return new MyGroupHolder(itemView, context, viewType);
    }
}
