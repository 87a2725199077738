/*
 * Lists group members of type FriendGroupMemberVoList, each in an item_select_group_num row bound
 * by CreateBoardroomHolder. There is no placeholder row, so an empty list shows nothing, and the
 * list is held by reference as in the base class.
 */
package com.dornelin.spacetime.adapter;

import android.content.Context;
import android.view.View;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.bean.GroupDetail;
import com.dornelin.spacetime.holder.BaseHolder;
import com.dornelin.spacetime.holder.CreateBoardroomHolder;

import java.util.List;

public class CreateBoardroomAdapter extends BaseAdapter<GroupDetail.FriendGroupAndMemberVo.FriendGroupMemberVoList> {

    public CreateBoardroomAdapter(Context context, List<GroupDetail.FriendGroupAndMemberVo.FriendGroupMemberVoList> items) {
        super(context, items);
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.item_select_group_num;
    }

    @Override
    protected BaseHolder createHolder(View itemView, Context context, int viewType) {
        return new CreateBoardroomHolder(itemView, context, viewType);
    }

}
