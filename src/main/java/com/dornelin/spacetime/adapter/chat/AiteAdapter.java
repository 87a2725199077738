/*
 * Binds group members (FriendGroupMemberVoList) to rows of the shared item_select_group_num layout
 * through AiteHolder, for the list used when picking someone to @-mention.
 */
package com.dornelin.spacetime.adapter.chat;

import android.content.Context;
import android.view.View;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.adapter.BaseAdapter;
import com.dornelin.spacetime.bean.GroupDetail;
import com.dornelin.spacetime.holder.BaseHolder;
import com.dornelin.spacetime.holder.chat.AiteHolder;

import java.util.List;

/**
 * 作用: @ 列表显示的适配器
 */

public class AiteAdapter extends BaseAdapter<GroupDetail.FriendGroupAndMemberVo.FriendGroupMemberVoList> {

    /**
     * Takes a raw List, so nothing here checks that it holds group member entries.
     */
    public AiteAdapter(Context context, List items) {
        super(context, items);
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.item_select_group_num;
    }

    @Override
    protected BaseHolder createHolder(View itemView, Context context, int viewType) {
        return new AiteHolder(itemView, context, viewType);
    }
}
