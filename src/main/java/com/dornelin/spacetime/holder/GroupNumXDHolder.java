/*
 * Binds a group member row whose look depends on the adapter's isAddCare mode, which is read on
 * every bind rather than stored. In that mode the row shows a role label instead of the nickname
 * and gets extra vertical margins around the avatar; otherwise it shows the nickname. The avatar
 * size comes from the adapter. A tap hands the member and the current mode to
 * GroupNumberActivity.showMemberMenu.
 */
package com.dornelin.spacetime.holder;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.GroupNumberActivity;
import com.dornelin.spacetime.adapter.GroupNumXDAdapter;
import com.dornelin.spacetime.bean.GroupDetail;
import com.dornelin.spacetime.utils.ImageLoader;

/**
 * describe: 群成员列表的holder
 */
public class GroupNumXDHolder extends BaseHolder<GroupDetail.FriendGroupAndMemberVo.FriendGroupMemberVoList> {

    private ImageView iv_user;
    private TextView tv_name;
    private TextView tv_dalao_name;

    private GroupNumXDAdapter mAdapter;

    public GroupNumXDHolder(View view, Context context, int viewType, GroupNumXDAdapter adapter) {
        // mAdapter is assigned only after the base constructor has run initView, so initView must
        // not use it.
        super(view, context, viewType);
        this.mAdapter = adapter;
    }

    @Override
    protected void initView(int viewType) {
        iv_user = findView(R.id.iv_user);
        tv_name = findView(R.id.tv_name);
        tv_dalao_name = findView(R.id.tv_dalao_name);
    }

    @Override
    protected void initListener() {
        mView.setOnClickListener(this);
    }

    /**
     * 填充对应的值
     */
    @Override
    public void initSubData(int position, int viewType) {
        if (mAdapter.isAddCare()) {
            tv_dalao_name.setVisibility(View.VISIBLE);
            tv_name.setVisibility(View.GONE);
            // A member whose group user type equals "GROPUMAIN" gets the fixed owner label; anyone
            // else, including a member with a null type, shows their group title.
            if (mData.getGroupUserType() != null
                    && mData.getGroupUserType().equals("GROPUMAIN")) {
                tv_dalao_name.setText("群主");
            } else {
                tv_dalao_name.setText(mData.getGroupUserTitle());
            }
        } else {
            tv_name.setVisibility(View.VISIBLE);
            tv_dalao_name.setVisibility(View.GONE);
            tv_name.setText(mData.getNickName());
        }
        // The avatar is resized to a square of getAvatarSize pixels on each bind, so a change to
        // the adapter's size takes effect when rows rebind.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) iv_user.getLayoutParams();
        params.height = mAdapter.getAvatarSize();
        params.width = mAdapter.getAvatarSize();
        if (mAdapter.isAddCare()) {
            params.topMargin = mContext.getResources().getDimensionPixelOffset(2131165420);
            params.bottomMargin = mContext.getResources().getDimensionPixelOffset(2131165420);
        }
        iv_user.setLayoutParams(params);
        ImageLoader.loadWithVisibility(mContext, iv_user, mData.getHeadUrl(),
                2131230901, mAdapter.isAddCare() ? 8 : 4);
    }

    @Override
    protected void onSubClick(View view, int id) {
        ((GroupNumberActivity) mContext).showMemberMenu(mData, mAdapter.isAddCare());
    }

}
