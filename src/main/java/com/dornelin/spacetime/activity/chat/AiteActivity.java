/*
 * Loads a group's details for the id given as the intent tag and lists its members for selection.
 * initData shows a progress dialog and posts UserDetailNetWork; reply 554 is parsed with Gson into
 * GroupDetail and shown through AiteAdapter, after dropping "ORDINARY" members when the
 * "isBoardRoom" extra is true. onMemberSelected returns the chosen member's userName and nickName
 * with result code 2633 and closes the screen.
 */
package com.dornelin.spacetime.activity.chat;

import android.content.Intent;
import android.os.Message;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.adapter.chat.AiteAdapter;
import com.dornelin.spacetime.bean.GroupDetail;
import com.dornelin.spacetime.network.UserDetailNetWork;
import com.dornelin.spacetime.utils.PreferenceUtils;

import com.google.gson.Gson;

public class AiteActivity extends BaseActivity {

    private RecyclerView memberList;

    @Override
    public int getLayoutId() {
        return R.layout.activity_aite;
    }

    @Override
    public void initView() {
        memberList = (RecyclerView) findView(R.id.rv_member_list);
    }

    @Override
    public void initData() {
        hideLoadingView();
        showProgressRes(R.string.wait);
        getLoadingAnimation();
    }

    @Override
    public void onMessage(Message msg, int what, Object obj) {

        // The progress dialog is closed for every reply before the code is examined.
        dismissProgress();
        switch (what) {
            case 554:
                String group = "" + obj;
                // A null obj becomes the text "null" through concatenation, hence the extra
                // comparison.
                if (!isBlank(group) && !group.equals("null")) {
                    canDownload(group);
                }
                break;
            case 1:
                showErrorMessage(obj + "");
                break;
            default:
                break;
        }
    }

    private void getLoadingAnimation() {
        BaseNetWork userDetailNetWork = new UserDetailNetWork(this);
        userDetailNetWork.init(getIntentTagString());
        userDetailNetWork.post();
    }

    private void canDownload(String result) {
        GroupDetail detail = new Gson().fromJson(result, GroupDetail.class);
        Intent intent = getIntent();
        if (intent.getBooleanExtra("isBoardRoom", false)) {
            // Only in board-room mode, members typed "ORDINARY" are removed in place, e.g.
            // [ORDINARY, ADMIN] removes index 0, i drops to -1 and the next pass checks ADMIN at
            // index 0.
            for (int i = 0; i < detail.getFriendGroupAndMemberVo().getFriendGroupMemberVoList().size(); i++) {
                if (detail.getFriendGroupAndMemberVo().getFriendGroupMemberVoList().get(i).getGroupUserType()
                        .equals("ORDINARY")) {
                    detail.getFriendGroupAndMemberVo().getFriendGroupMemberVoList().remove(i);
                    // the next member has moved into this index
                    i--;
                }
            }
        }
        memberList.setLayoutManager(new LinearLayoutManager(this));
        memberList.setAdapter(new AiteAdapter(this,
                detail.getFriendGroupAndMemberVo().getFriendGroupMemberVoList()));
    }

    public void onMemberSelected(GroupDetail.FriendGroupAndMemberVo.FriendGroupMemberVoList voList) {
        // Picking the current user does nothing and the screen stays open.
        if (!voList.getUserId().equals(PreferenceUtils.getUser(this).getUserId())) {
            setResult(2633, new Intent()
                    .putExtra("userName", voList.getUserName())
                    .putExtra("nickName", voList.getNickName())
            );
            onBackPressed();
        }
    }

    @Override
    public void initListener() {

    }

    @Override
    public void onSubClick(View v, int id) {

    }

}
