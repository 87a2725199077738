/*
 * Shows friends (Friends.FriendVoList) for invitation using the shared item_select_group_num row
 * and InviteFriendHolder. The view type is only forwarded to the holder.
 */
package com.dornelin.spacetime.adapter.chat;

import android.content.Context;
import android.view.View;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.adapter.BaseAdapter;
import com.dornelin.spacetime.bean.Friends;
import com.dornelin.spacetime.holder.BaseHolder;
import com.dornelin.spacetime.holder.chat.InviteFriendHolder;

import java.util.List;

/**
 * 作用: 邀请好友的适配器
 */

public class InviteFriendAdapter extends BaseAdapter<Friends.FriendVoList> {

    public InviteFriendAdapter(Context context, List<Friends.FriendVoList> items) {
        super(context, items);
    }

    @Override
    protected int getLayoutId(int viewType) {
        // AiteAdapter, MyGroupAdapter and SelectGroupNumAdapter use the same row layout, so
        // changing it affects all of them.
        return R.layout.item_select_group_num;
    }

    @Override
    protected BaseHolder createHolder(View itemView, Context context, int viewType) {
        return new InviteFriendHolder(itemView, context, viewType);
    }
}
