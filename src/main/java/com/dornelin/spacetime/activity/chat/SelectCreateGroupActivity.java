/*
 * Offers two ways to begin creating a group, choosing friends first or entering group details
 * directly, and opens the matching activity.
 */
package com.dornelin.spacetime.activity.chat;

import android.os.Message;
import android.view.View;
import android.widget.Button;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.utils.IntentUtils;

/**
 * 创建群 - 选择模块
 */
public class SelectCreateGroupActivity extends BaseActivity {

    private Button btnSelectFriends;
    private Button btnWriteGroupDetail;

    @Override
    public int getLayoutId() {
        return R.layout.activity_select_create_group;
    }

    @Override
    public void onMessage(Message msg, int what, Object result) {

    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {
        btnSelectFriends.setOnClickListener(this);
        btnWriteGroupDetail.setOnClickListener(this);
    }

    @Override
    public void initView() {
        btnSelectFriends = findView(R.id.btn_select_friends);
        btnWriteGroupDetail = findView(R.id.btn_write_group_detail);
    }

    @Override
    public void onSubClick(View v, int id) {
        // Each button opens its own next screen; any other id starts nothing.
        switch (id) {
            case R.id.btn_select_friends:
                IntentUtils.startActivity(this, SelectGroupNumActivity.class);
                break;
            case R.id.btn_write_group_detail:
                IntentUtils.startActivity(this, WriteGroupDetailActivity.class);
                break;
            default:
                break;
        }
        // Runs after every click, including unmatched ids, so this chooser always leaves the stack
        // after a tap.
        onBackPressed();
    }
}
