/*
 * Shows a group member's avatar and nickname in the group detail list; tapping the row sends the
 * member's user id to GroupDetailActivity.buildRequestBody.
 */
package com.dornelin.spacetime.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.GroupDetailActivity;
import com.dornelin.spacetime.bean.GroupDetail;
import com.dornelin.spacetime.utils.ImageLoader;

/**
 * describe: 群信息列表的holder
 */
public class GroupNumHolder extends BaseHolder<GroupDetail.FriendGroupAndMemberVo.FriendGroupMemberVoList> {

    private  ImageView iv_user;
    private  TextView tv_name;

    public GroupNumHolder(View view, Context context, int viewType) {
        super(view, context, viewType);
    }

    @Override
    protected void initView(int viewType) {
        iv_user = findView(R.id.iv_user);
        tv_name = findView(R.id.tv_name);
    }

    @Override
    protected void initListener() {
        mView.setOnClickListener(this);
    }

    /**
     * 填充对应的值
     */
    @Override
    public <T> void initSubData(int position, int viewType) {
        ImageLoader.load(mContext,iv_user, mData.getHeadUrl(), 2131689571);
        tv_name.setText(mData.getNickName());
    }

    @Override
    protected void onSubClick(View view, int id) {
        // Members with a null or empty user id are skipped, so no request is built for them.
        if (isEmpty(mData.getUserId())) {
            return;
        }
        ((GroupDetailActivity) mContext).buildRequestBody(mData.getUserId());
    }

}
