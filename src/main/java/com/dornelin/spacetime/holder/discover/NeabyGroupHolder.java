/*
 * Binds one nearby-group row, showing avatar with a default placeholder, name, bulletin, profile
 * text and total count, and opens that group's detail screen on a tap.
 */
package com.dornelin.spacetime.holder.discover;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.GroupDetailActivity;
import com.dornelin.spacetime.bean.NeabyGroup;
import com.dornelin.spacetime.holder.BaseHolder;
import com.dornelin.spacetime.utils.ImageLoader;

public class NeabyGroupHolder extends BaseHolder<NeabyGroup.FriendGroupVoList> {

    private ImageView iv_user;
    private TextView tv_name;
    private TextView tv_distance;
    private TextView tv_content;
    private TextView tv_num;
    private TextView tv_state;

    public NeabyGroupHolder(View item, Context context, int type) {
        super(item, context, type);
    }

    @Override
    protected void initView(int type) {
        iv_user = findView(R.id.iv_user);
        tv_name = findView(R.id.tv_name);
        tv_distance = findView(R.id.tv_distance);
        tv_content = findView(R.id.tv_content);
        tv_num = findView(R.id.tv_num);
        tv_state = findView(R.id.tv_state);
    }

    @Override
    public <T> void initSubData(int position, int type) {
        ImageLoader.loadImageWithPlaceholder(mContext, iv_user,
                mData.getGroupHead(), R.mipmap.default_user);
        tv_name.setText(mData.getGroupName());
        // The bulletin text goes into the view with the distance id.
        tv_distance.setText(mData.getGroupBulletin());
        tv_content.setText(mData.getGroupProfiles());
        // The count becomes a string first so setText does not treat the int as a resource id.
        tv_num.setText(mData.getTotalCount() + "");
    }

    @Override
    protected void initListener() {
        // The whole row is the only click target, so onSubClick ignores the id.
        mView.setOnClickListener(this);
    }

    @Override
    protected void onSubClick(View v, int id) {
        // The detail screen receives the group number under "TAG" and "Group_isLook" set to true.
        Intent intent = new Intent(mContext, GroupDetailActivity.class);
        intent.putExtra("Group_isLook", true);
        intent.putExtra("TAG", mData.getGroupNo());
        mContext.startActivity(intent);
    }
}
