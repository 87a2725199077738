/*
 * Lists phone-contact friends (MobileFriends.FriendsData) by giving BaseAdapter one fixed row
 * layout and an AddFriendsHolder for every row. The view type is only forwarded to the holder and
 * never changes the layout.
 */
package com.dornelin.spacetime.adapter.chat;

import android.content.Context;
import android.view.View;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.adapter.BaseAdapter;
import com.dornelin.spacetime.bean.MobileFriends;
import com.dornelin.spacetime.holder.BaseHolder;
import com.dornelin.spacetime.holder.chat.AddFriendsHolder;

import java.util.List;

/**
 * 作用: 添加手机通讯录好友, 适配器
 */

public class AddFriendsAdapter extends BaseAdapter<MobileFriends.FriendsData> {

    public AddFriendsAdapter(Context context, List<MobileFriends.FriendsData> items) {
        super(context, items);
    }

    @Override
    protected int getLayoutId(int viewType) {
        // Reuses the same row layout as AgreeFriendAdapter, and AddFriendsHolder fills it with a
        // contact entry.
        return R.layout.item_agree_friend;
    }

    @Override
    protected BaseHolder createHolder(View itemView, Context context, int viewType) {
        return new AddFriendsHolder(itemView, context, viewType);
    }
}
