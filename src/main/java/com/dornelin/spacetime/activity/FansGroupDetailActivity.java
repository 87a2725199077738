/*
 * Shows the group detail layout. initView looks up its views into local variables only, and the
 * data, message, listener and click hooks have empty bodies.
 */
package com.dornelin.spacetime.activity;

import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.widget.NoScrollGridView;

public class FansGroupDetailActivity extends BaseActivity {


    @Override
    public int getLayoutId() {
        // Uses a layout named for a fragment, under this activity.
        return R.layout.fragment_group_detail;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        // Each view is held in a local variable, so nothing outside initView can reach these
        // references.
        ImageView ivGroupIcon = findView(R.id.iv_group_icon);
        TextView tvLabel = findView(R.id.tv_label);
        TextView tvGroupName = findView(R.id.tv_group_name);
        TextView tvGroupOwnerLabel = findView(R.id.tv_group_owner_label);
        ImageView ivGroupOwner = findView(R.id.iv_group_owner_head);
        TextView tvGroupOwnerName = findView(R.id.tv_group_owner_name);
        TextView tvGroupOwnerUId = findView(R.id.tv_group_owner_uid);
        TextView tvGroupNumberLable = findView(R.id.tv_group_number_lable);
        TextView tvGroupNumberValue = findView(R.id.tv_group_number_value);
        NoScrollGridView gvMemberList = findView(R.id.gv_group_list);
        TextView tvMoreMemberButton = findView(R.id.tv_more);
        TextView tvGroupReputation = findView(R.id.tv_reputation);
        TextView tvLikeNumberValue = findView(R.id.tv_like_number_value);
    }

    @Override
    public void onMessage(Message msg, int action, Object data) {

    }


    @Override
    public void initListener() {

    }

    @Override
    public void onSubClick(View v, int id) {

    }
}
