/*
 * Lists chat room members of type AiteUser in item_select_group_num rows bound by
 * ChatRoomAiteHolder, or one item_no_data row when the list is null or empty. The count and view
 * type overrides together decide which of the two layouts a row gets.
 */
package com.dornelin.spacetime.adapter;

import android.content.Context;
import android.view.View;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.ChatRoomAiteActivity;
import com.dornelin.spacetime.holder.BaseHolder;
import com.dornelin.spacetime.holder.ChatRoomAiteHolder;

import java.util.List;

/**
 * 聊天室@成员列表，为空时显示一个空布局
 */
public class ChatRoomAiteAdapter extends BaseAdapter<ChatRoomAiteActivity.AiteUser> {

    public ChatRoomAiteAdapter(Context context, List items) {
        super(context, items);
    }

    @Override
    protected int getLayoutId(int viewType) {
        return viewType == 0 ? R.layout.item_no_data : R.layout.item_select_group_num;
    }

    @Override
    protected BaseHolder createHolder(View itemView, Context context, int viewType) {
        return new ChatRoomAiteHolder(itemView, context, viewType);
    }

    @Override
    public int getItemCount() {
        // An empty or null list still reports one row so the placeholder can show; for example, 0
        // users give a count of 1, and 3 users give 3.
        if (isNoData()) return 1;
        return super.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 selects item_no_data in getLayoutId; every real row is type 1.
        return isNoData() && position == 0 ? 0 : 1;
    }
}
