/*
 * Fills a list of group members, each row showing a round avatar and either the owner label or the
 * member's title. Rows reuse inflated views through GroupNumHolder. Tapping a row passes that
 * member's user id to the hosting GroupDetailActivity.
 */
package com.dornelin.spacetime.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.GroupDetailActivity;
import com.dornelin.spacetime.bean.GroupDetail;
import com.dornelin.spacetime.utils.glide.GlideUtils;

import java.util.List;

/**
 * @desc: 组群成员列表
 */
public class GroupNumAdapter extends android.widget.BaseAdapter {
    private List<GroupDetail.FriendGroupAndMemberVo.FriendGroupMemberVoList> mList;
    private Context mContext;

    /**
     * The list must be non-null, since getCount calls size on it; it is held by reference, so
     * later changes show after notifyDataSetChanged.
     */
    public GroupNumAdapter(Context mContext, List<GroupDetail.FriendGroupAndMemberVo.FriendGroupMemberVoList> mList) {
        this.mList = mList;
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public GroupDetail.FriendGroupAndMemberVo.FriendGroupMemberVoList getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position itself serves as the id.
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        GroupNumHolder mHolder;
        // Child views are inflated and looked up only for a new row; a recycled row reuses the
        // holder stored in its tag.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(
                    R.layout.item_group_number, viewGroup, false);
            mHolder = new GroupNumHolder();
            mHolder.iv_user = (ImageView) view.findViewById(R.id.iv_user);
            mHolder.tv_name = (TextView) view.findViewById(R.id.tv_name);
            view.setTag(mHolder);
        } else {
            mHolder = (GroupNumHolder) view.getTag();
        }

        GlideUtils.loadRoundImage(mContext, mHolder.iv_user, getItem(i).getHeadUrl(), R.drawable.abc_morentouxiang_group);
        // Only the type text "GROPUMAIN", compared exactly as spelled, shows the fixed owner
        // label; any other type, including null, shows the member's title.
        if (getItem(i).getGroupUserType() != null && getItem(i).getGroupUserType().equals("GROPUMAIN")) {
            mHolder.tv_name.setText("群主");
        } else {
            mHolder.tv_name.setText(getItem(i).getGroupUserTitle());
        }
        // A new listener is set on every bind, so a recycled row acts on its current position. The
        // context must be a GroupDetailActivity or the cast fails on click, and members with no
        // user id do nothing.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(getItem(i).getUserId()!=null){
                    ((GroupDetailActivity) mContext).buildRequestBody(getItem(i).getUserId());
                }
            }
        });
        return view;
    }

    class GroupNumHolder {
        public ImageView iv_user;
        public TextView tv_name;
    }
}
