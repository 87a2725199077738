/*
 * Lists the members of a group passed in as JSON and lets the user pick some of them, then posts a
 * request that creates a boardroom from those picks. initData parses the intent's tag string into
 * a GroupDetail, drops some member types and hands the rest to CreateBoardroomAdapter. Picks
 * arrive through updateSelection, which fills two parallel lists of ids and names. On the create
 * tap, onSubClick turns those lists into JSON objects and posts them with the group id. onMessage
 * handles the reply: an error message, or a toast and result code 666 on success.
 */
package com.dornelin.spacetime.activity;

import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.R;
import com.dornelin.spacetime.adapter.CreateBoardroomAdapter;
import com.dornelin.spacetime.bean.GroupDetail;
import com.dornelin.spacetime.friend.CreateBoardroomNetWork;
import com.dornelin.spacetime.utils.PreferenceUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CreateBoardroomActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private TextView createButton;
    /**
     * Parallel to userNames: index i of one belongs to index i of the other, and updateSelection
     * adds to or removes from both. Both stay null until the first selection change.
     */
    private List<String> userIds;
    private List<String> userNames;

    @Override
    public int getLayoutId() {
        return R.layout.activity_create_boardroom;
    }

    /**
     * Copies the selected names and puts the current user's name in the extra last slot. For
     * example, picks A and B give [A, B, me].
     */
    private String[] getLoadingAnimation() {
        String[] strings = new String[userNames.size() + 1];

        for (int i = 0; i < userNames.size(); i++) {
            strings[i] = userNames.get(i);
        }

        strings[userNames.size()] = PreferenceUtils
                .getCurrentUser(this).getUserName();

        return strings;
    }

    /**
     * Pairs ids and names by index from the two helper arrays. The loop stops one short of the
     * end, so the current user in the last slot is not sent. Picks A and B give two objects,
     * {userId, userName} for A and for B.
     */
    private List<JSONObject> buildMemberJsonList() {
        List<JSONObject> jsonList = new ArrayList<>();

        String[] nameList = getLoadingAnimation();
        String[] idList = getUserIds();
        for (int i = 0; i < nameList.length - 1; i++) {
            Map<String, String> bodyMap = new HashMap<>();
            bodyMap.put("userId", idList[i]);
            bodyMap.put("userName", nameList[i]);
            jsonList.add(new JSONObject(bodyMap));
        }

        return jsonList;
    }

    /**
     * Same layout as getLoadingAnimation: the selected ids, then the current user's id in the last
     * slot, so that index i matches the name array.
     */
    private String[] getUserIds() {
        String[] userIds = new String[this.userIds.size() + 1];
        for (int i = 0; i < this.userIds.size(); i++) {
            userIds[i] = this.userIds.get(i);
        }

        userIds[this.userIds.size()] =  PreferenceUtils
                .getCurrentUser(this).getUserId();

        return userIds;
    }

    @Override
    public void onMessage(Message msg, int action, Object data) {
        // The progress shown by onSubClick is dismissed for every action, before the action is
        // read.
        dismissProgress();
        String messageData;

        switch (action) {
            case 1:
                messageData = data + "";
                showErrorMessage(messageData);
                break;
            case 0:
                messageData = data + "";
                logMessage("CreateB", "-----------data = " + messageData);
                // Success needs both action 0 and a data string of exactly "createBoardroom". Any
                // other action-0 data is only logged.
                if (messageData.equals("createBoardroom")) {
                    showToast(getString(R.string.create_boardroom_success));
                    setResult(666);
                    onBackPressed();
                }
                break;
        }
    }

    @Override
    public void initData() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        List<GroupDetail.FriendGroupAndMemberVo.FriendGroupMemberVoList> voList = null;
        try {
            GroupDetail detail = new Gson()
                    .fromJson(getIntentTagString(), GroupDetail.class);
            voList = detail
                    .getFriendGroupAndMemberVo().getFriendGroupMemberVoList();

        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }

        // Drops every member whose type is "ORDINARY" or "GROPUMAIN" and keeps the rest. For
        // example, types [ORDINARY, X, GROPUMAIN] leave only X.
        for (int i = 0; i < voList.size(); i++) {
            if (voList.get(i).getGroupUserType().equals("ORDINARY")
                    || voList.get(i).getGroupUserType().equals("GROPUMAIN")) {
                voList.remove(i);
                // the next member has moved to index i
                i--;
            }
        }

        // The create button is shown only when at least one member is left to pick.
        if (voList.size() > 0) {
            recyclerView.setAdapter(new CreateBoardroomAdapter(this, voList));
            createButton.setVisibility(View.VISIBLE);
        } else {
            showToast(getString(R.string.no_one_friend_can_boardroom));
            createButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void initListener() {
        createButton.setOnClickListener(this);
    }

    @Override
    public void initView() {
        recyclerView = findView(R.id.rv_list);
        createButton = findView(R.id.tv_create_boardroom);
    }

    @Override
    public void onSubClick(View v, int id) {
        switch (id) {
            case R.id.tv_create_boardroom:
                // At least one pick is needed before any network call. userIds is null until
                // updateSelection first runs.
                if (userIds == null || userIds.size() == 0) {
                    showToastRes(R.string.choose_one_before_create);
                    return;
                }
                showProgress(getString(R.string.creating_boardroom));

                BaseNetWork network = new CreateBoardroomNetWork(this);
                try {
                    // The group id is parsed again from the same intent JSON as initData. The
                    // member list comes from buildMemberJsonList.
                    network.init(new Gson()
                            .fromJson(getIntentTagString(), GroupDetail.class)
                            .getFriendGroupAndMemberVo().getGroupId(), buildMemberJsonList());
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                network.post();
                break;
            default:
                break;
        }
    }

    public boolean isSelected(String userId) {
        // Returns false before any selection, when the list is still null.
        return userIds != null && userIds.contains(userId);
    }

    /**
     * 改变勾选状态
     */
    public void updateSelection(String userId, String userName, boolean isChecked) {
        // Creates both lists on first use. Unchecking removes the first entry equal to each value.
        if (userIds == null) userIds = new ArrayList<>();
        if (userNames == null) userNames = new ArrayList<>();

        if (isChecked) {
            userIds.add(userId);
            userNames.add(userName);
        } else {
            userIds.remove(userId);
            userNames.remove(userName);
        }
    }
}
