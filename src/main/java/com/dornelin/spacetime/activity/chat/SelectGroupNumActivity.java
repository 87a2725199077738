/*
 * Lets the user pick friends for a new group. The chosen ids and names, plus the current user's
 * own, are passed to WriteGroupDetailActivity. A friend-list request starts after the first layout
 * and on each pull-to-refresh, and results arrive through onMessage. There, what 0 carries fetched
 * JSON, what 1 reads friends saved in preferences, and what 233 carries a group-creation response;
 * for 233 a first group message is sent and the group chat is opened. allFriends keeps the full
 * parsed list so the search box can filter it and restore it. A broadcast can close the screen.
 */
package com.dornelin.spacetime.activity.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Message;
import android.text.Editable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.adapter.chat.SelectGroupNumAdapter;
import com.dornelin.spacetime.bean.Friends;
import com.dornelin.spacetime.bean.User;
import com.dornelin.spacetime.friend.MyFriendNetWork;
import com.dornelin.spacetime.utils.IntentUtils;
import com.dornelin.spacetime.utils.PreferenceUtils;
import com.dornelin.spacetime.widget.IosStyleSearch;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择好友创建群
 */
public class SelectGroupNumActivity extends BaseActivity implements IosStyleSearch.TextWatcher, Runnable,
        SwipeRefreshLayout.OnRefreshListener {

    private RecyclerView rvFriends;
    private Button btnConfirm;
    private IosStyleSearch iss;
    private TextView tvMyGroups;
    private SwipeRefreshLayout srl;
    /**
     * Parallel lists: index i of each describes the same chosen friend. Both stay null until the
     * first selection change.
     */
    private List<String> userIdList, userNameList;
    /**
     * Full parsed friend list, kept so that clearing the search can restore it.
     */
    private List<Friends.FriendVoList> allFriends;
    /**
     * Registered in initData and unregistered in onDestroy.
     */
    private BroadcastReceiver br;

    @Override
    public int getLayoutId() {
        return R.layout.activity_select_group_num;
    }

    private void getLoadingAnimation() {
        // Starts a friend-list request with this activity as context; nothing is returned here.
        MyFriendNetWork mf = new MyFriendNetWork(this);
        mf.post();
    }

    @Override
    public void onMessage(Message msg, int what, Object result) {
        // Stops the refresh spinner for every message, including group-creation results.
        srl.setRefreshing(false);
        switch (what) {
            case 0: {
                // A null result becomes the text "null", which is why the check below compares
                // against it.
                String json = "" + result;
                if (isBlank(json) || json.equals("null")) {
                    showEmptyView();
                } else {
                    // Example: a body holding three friends gives allFriends three entries, and
                    // the adapter gets its own separately parsed list of three. Filtering the
                    // adapter therefore never changes allFriends.
                    allFriends = buildRequestBody(json);
                    rvFriends.setAdapter(new SelectGroupNumAdapter(this, buildRequestBody("" + result)));
                    // Parse failures yield an empty list, so malformed JSON also ends in the empty
                    // view.
                    if (rvFriends.getAdapter().getItemCount() == 0) {
                        showEmptyView();
                    } else {
                        hideEmptyView();
                    }
                }
            }break;
            case 1: {
                String friends = PreferenceUtils.getFriends(this);
                // A blank stored value leaves the current adapter and allFriends untouched.
                if (!isBlank(friends)) {
                    allFriends = buildRequestBody(friends);
                    rvFriends.setAdapter(new SelectGroupNumAdapter(this, buildRequestBody(friends)));
                    if (allFriends.size() == 0) {
                        showEmptyView();
                    }
                }
            }break;
            case 233: {
                showToastRes(R.string.create_group_success);
                User currentUser = PreferenceUtils.getCurrentUser(this);
                if (currentUser != null) {
                    try {
                        // Any missing field throws JSONException, which skips the send and the
                        // navigation; the success toast has already been shown.
                        JSONObject resultJson = new JSONObject("" + result);
                        String id = resultJson.getJSONObject("friendGroup")
                                .getString("groupNo");
                        // 缺少 groupId 时抛出 JSONException
                        resultJson.getJSONObject("friendGroup").getString("groupId");
                        String groupName = resultJson.getJSONObject("friendGroup").getString("groupName");
                        String groupImage = resultJson.getJSONObject("friendGroup").getString("groupHead");
                        // The group number is both the message recipient and, below, the
                        // ChatActivity TAG.
                        EMMessage message = EMMessage.createTxtSendMessage(getString(R.string.create_group_success), id);
                        // These attributes are read back from a conversation's last message; the
                        // search screen, for example, reads groupName and groupImage.
                        message.setAttribute("userId", currentUser.getUserId());
                        message.setAttribute("userName", currentUser.getUserName());
                        message.setAttribute("nickName", currentUser.getNickName());
                        message.setAttribute("userImage", currentUser.getHeadUrl());
                        message.setAttribute("groupName", groupName);
                        message.setAttribute("groupImage", groupImage);
                        message.setChatType(EMMessage.ChatType.GroupChat);
                        EMClient.getInstance().chatManager().sendMessage(message);
                        // Tells receivers of this action that a new chat message exists.
                        sendBroadcast(new Intent("new.msg.chat.list"));
                        Intent intent = new Intent(this, ChatActivity.class);
                        intent.putExtra("TAG", id);
                        intent.putExtra("isGroup", true);
                        intent.putExtra("nickName", groupName);
                        intent.putExtra("groupImage", groupImage);
                        startActivity(intent);
                        finish();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }


            }break;
            default: break;
        }
    }

    /**
     * 当没有好友时，显示空布局提醒用户
     */
    private void showEmptyView() {
        // Reached both when the result is blank and when parsing yields no friends.
        showToast("\u81f3\u5c11\u9700\u8981\u9009\u62e9\u4e00\u4f4d\u597d\u53cb\u624d\u80fd\u521b\u5efa\u7fa4");
        findViewById(R.id.ll_empty).setVisibility(View.VISIBLE);
    }

    private void hideEmptyView() {
        findViewById(R.id.v_no_data).setVisibility(View.GONE);
    }

    @Override
    public void initData() {
        prepareView();
        btnConfirm.setVisibility(View.VISIBLE);
        btnConfirm.setText(getString(R.string.next_step));
        rvFriends.setLayoutManager(new LinearLayoutManager(this));
        iss.setSearchText(getString(R.string.id_search));
        srl.setColorSchemeColors(getResources().getColor(R.color.holo_blue_bright));
        // Posts this Runnable to the refresh layout, so the first load runs from its message queue
        // after initData returns.
        srl.post(this);
        registerFinishReceiver();
    }

    @Override
    public void initListener() {
        btnConfirm.setOnClickListener(this);
        tvMyGroups.setOnClickListener(this);
        iss.setTextWatcher(this);
        srl.setOnRefreshListener(this);
        iss.setOnSearchCancelListener(new IosStyleSearch.OnSearchCancelListener() {
            @Override
            public void onCancel() {
                // Restores the full list. The catch absorbs the exception raised when no adapter
                // has been set yet.
                try {
                    ((SelectGroupNumAdapter) rvFriends.getAdapter()).setFriends(allFriends);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void initView() {
        rvFriends = findView(R.id.rv_friends);
        btnConfirm = findView(R.id.btn_confirm);
        iss = findView(R.id.iss);
        tvMyGroups = findView(R.id.tv_my_groups);
        srl = findView(R.id.srl);
    }

    @Override
    public void onSubClick(View v, int id) {
        switch (id) {
            case R.id.btn_confirm:
                // At least one chosen friend is required; the array builders add the current user
                // on top.
                if (userIdList == null || userIdList.size() == 0) {
                    showToastRes(R.string.need_select_at_least_one_user);
                } else {
                    Intent intent = new Intent(this, WriteGroupDetailActivity.class);
                    intent.putExtra("userIds", getUserIdsArray());
                    intent.putExtra("userNames", getUserNamesArray());
                    startActivity(intent);
                }
                break;
            case R.id.tv_my_groups:
                IntentUtils.startActivity(this, MyGroupActivity.class);
                break;
            default:
                break;
        }
    }

    /**
     * 获取群用户ID数组
     */
    private String[] getUserIdsArray() {
        // One slot larger than the selection, for the current user. Example: two chosen ids give a
        // three-element array, with ids at 0 and 1 and the current user's id at 2.
        String[] userIds = new String[userIdList.size() + 1];
        for (int i = 0; i < userIdList.size(); i++) {
            userIds[i] = userIdList.get(i);
        }
        userIds[userIdList.size()] = PreferenceUtils.getCurrentUser(this).getUserId();
        return userIds;
    }

    /**
     * 获取群用户名数组
     */
    private String[] getUserNamesArray() {
        String[] userNames = new String[userNameList.size() + 1];
        for (int i = 0; i < userNameList.size(); i++) {
            userNames[i] = userNameList.get(i);
        }
        // Same layout as the id array, so index i of both arrays describes the same person.
        userNames[userNameList.size()] = PreferenceUtils.getCurrentUser(this).getUserName();
        return userNames;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String content = s + "";
        SelectGroupNumAdapter adapter = (SelectGroupNumAdapter) rvFriends.getAdapter();
        // Before any friend list has arrived there is no adapter and nothing to filter.
        if (adapter == null) {
            return;
        }
        // A blank query restores the full list.
        if (isBlank(content)) {
            try {
                adapter.setFriends(allFriends);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Stays null when nothing matches, so the adapter receives null rather than an empty
            // list.
            List<Friends.FriendVoList> allData = null;
            // A null allFriends is treated as empty. The match is a case-sensitive substring test
            // on nickname.
            for (Friends.FriendVoList friend : allFriends == null ? new ArrayList<Friends.FriendVoList>() : allFriends) {
                if (friend.getNickName().contains(content)) {
                    if (allData == null) {
                        allData = new ArrayList<>();
                    }
                    allData.add(friend);
                }
            }
            adapter.setFriends(allData);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * 验证是否选中了
     */
    public boolean canDownload(String userId) {
        // Selection is tracked by user id alone.
        return userIdList != null && userIdList.contains(userId);
    }

    /**
     * 更新选择状态
     */
    public void updateSelection(String userId, String userName, String userImg, boolean isChecked) {
        if (userIdList == null) {
            userIdList = new ArrayList<>();
        }
        if (userNameList == null) {
            userNameList = new ArrayList<>();
        }
        if (isChecked) {
            // Adds only when neither the id nor the name is present yet, and removes only when
            // both are. This keeps the two lists the same length.
            if (!userIdList.contains(userId) && !userNameList.contains(userName)) {
                userIdList.add(userId);
                userNameList.add(userName);
            }
        } else {
            if (userIdList.contains(userId) && userNameList.contains(userName)) {
                userIdList.remove(userId);
                userNameList.remove(userName);
            }
        }
        // Example: with two friends chosen, the button reads the next-step label followed by (2).
        // At zero the count is dropped.
        btnConfirm.setText(getString(R.string.next_step) + (userIdList.size() == 0 ? "" : "(" + userIdList.size() + ")"));
    }

    @Override
    protected void onDestroy() {
        try {
            // The catch covers an unregister that fails, such as a receiver that was never
            // registered.
            unregisterReceiver(br);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * 注册关闭页面广播
     */
    private void registerFinishReceiver() {
        br = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // Any broadcast with the finish_select_group action closes this screen.
                finish();
            }
        };
        registerReceiver(br, new IntentFilter("com.spacetime.dornelin.finish_select_group"));
    }

    @Override
    public void run() {
        reloadFriends();
    }

    private void reloadFriends() {
        // The spinner stays on until onMessage turns it off.
        srl.setRefreshing(true);
        getLoadingAnimation();
        // Clears the selection and the button count on every reload, so each new list starts with
        // no friends chosen.
        if (userIdList != null) {
            userIdList.clear();
        }
        if (userNameList != null) {
            userNameList.clear();
        }
        btnConfirm.setText(getString(R.string.next_step));
    }

    @Override
    public void onRefresh() {
        reloadFriends();
    }

    /**
     * 解析好友列表
     */
    private List<Friends.FriendVoList> buildRequestBody(String json) {
        // Gson syntax errors are caught and yield an empty list. Valid JSON is mapped to Friends,
        // and its friend list is returned.
        Friends friends = null;
        try {
            friends = new Gson().fromJson(json, Friends.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return friends == null ? new ArrayList<Friends.FriendVoList>() : friends.getFriendVoList();
    }

}
