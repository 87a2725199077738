/*
 * Lists group members in item_group_number_xd rows and hands itself to each GroupNumXDHolder, so
 * holders can read the addCare flag and the avatar size fixed at construction. filter rebuilds the
 * shown list from a source list by nickname substring and rebinds every row.
 */
package com.dornelin.spacetime.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.bean.GroupDetail;
import com.dornelin.spacetime.holder.BaseHolder;
import com.dornelin.spacetime.holder.GroupNumXDHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 圈子成员列表
 */
public class GroupNumXDAdapter extends BaseAdapter<GroupDetail.FriendGroupAndMemberVo.FriendGroupMemberVoList> {

    private boolean addCare;
    /**
     * Pixel size read once from one of two dimension resources, chosen by addCare.
     */
    private int avatarSize;

    public GroupNumXDAdapter(Context context, List<GroupDetail.FriendGroupAndMemberVo.FriendGroupMemberVoList> items, boolean addCare) {
        super(context, items);
        this.addCare = addCare;
        this.avatarSize = measureAvatarSize(addCare);
    }

    private int measureAvatarSize(boolean addCare) {
        // getDimension returns a float in pixels; the cast drops the fraction.
        return (int) (addCare ? context.getResources().getDimension(2131165340) :
                context.getResources().getDimension(2131165429));
    }

    public boolean isAddCare() {
        return addCare;
    }

    public int getAvatarSize() {
        return avatarSize;
    }

    @Override
    protected int getLayoutId(int viewType) {
		return R.layout.item_group_number_xd;
    }

    @Override
    protected BaseHolder createHolder(View itemView, Context context, int viewType) {
        return new GroupNumXDHolder(itemView, context, viewType, this);
    }

    /**
     * 按昵称模糊查询成员数据
     *
     * @param contains 只要昵称包含这个数据，就显示
     * @param friends  在这个数据基础上进行模糊查询
     */
    public void filter(String contains, List<GroupDetail.FriendGroupAndMemberVo.FriendGroupMemberVoList> friends) {
        // A null source leaves the shown list unchanged.
        if (friends == null) return;
        List<GroupDetail.FriendGroupAndMemberVo.FriendGroupMemberVoList> filter = new ArrayList<>();
        for (int i = 0; i < friends.size(); i++) {
            GroupDetail.FriendGroupAndMemberVo.FriendGroupMemberVoList friend = friends.get(i);
            // Members with a null or empty nickname never match, even for an empty query.
            if (TextUtils.isEmpty(friend.getNickName())) continue;
            // A case-sensitive substring test, so contains must not be null; for nicknames "Ann",
            // "Bob" and "" with query "n", only "Ann" is kept.
            if (friend.getNickName().contains(contains)) {
                filter.add(friend);
            }
        }
        // Matches are gathered in a separate list first, so friends may be the very list items
        // holds without being emptied before it is read; items must not be null.
        items.clear();
        items.addAll(filter);
        notifyDataSetChanged();
    }

    public void refresh(List<GroupDetail.FriendGroupAndMemberVo.FriendGroupMemberVoList> friends) {
        notifyDataSetChanged();
    }

}
