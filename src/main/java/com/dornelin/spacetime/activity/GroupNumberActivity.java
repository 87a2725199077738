/*
 * Shows a group's members in two grids and lets the current user remove members, demote managers
 * or appoint new ones. initData parses the group JSON from getIntentTagString and posts
 * MyFriendNetWork. Its kind 0 reply stores the friend list, builds both grids through sortUsers
 * and attaches their adapters. The manager grid holds nine cells, padded with blank entries and
 * with the owner moved to the centre; the ordinary grid holds the rest. Results come back through
 * onMessage kinds 8888, 5546 and 1 and through onActivityResult, with selectUser carrying the
 * member across each round trip. Changes are announced over EMClient chat messages.
 */
package com.dornelin.spacetime.activity;

import android.content.Intent;
import android.os.Message;
import android.text.Editable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.chat.AppointLeaderActivity;
import com.dornelin.spacetime.adapter.GroupNumXDAdapter;
import com.dornelin.spacetime.dao.InviteMessageDao;
import com.dornelin.spacetime.bean.Friends;
import com.dornelin.spacetime.bean.GroupDetail;
import com.dornelin.spacetime.bean.User;
import com.dornelin.spacetime.dialog.GroupMemberActionDialog;
import com.dornelin.spacetime.network.ChangeRankNetWork;
import com.dornelin.spacetime.friend.DeleteGroupMemberNetWork;
import com.dornelin.spacetime.friend.MyFriendNetWork;
import com.dornelin.spacetime.utils.PreferenceUtils;
import com.dornelin.spacetime.widget.IosStyleSearch;
import com.dornelin.spacetime.widget.layoutmanager.FullyGridLayoutManager;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMMessage;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class GroupNumberActivity extends BaseActivity {

    private RecyclerView managerGrid;
    private RecyclerView ordinaryGrid;
    private IosStyleSearch ajxSearchBar;

    /**
     * Holds owners and managers plus blank padding entries, nine in all after sortUsers. The
     * adapters hold these list objects, so sortUsers clears and refills them in place rather than
     * replacing them.
     */
    private List<GroupDetail.FriendGroupAndMemberVo.FriendGroupMemberVoList> manager =  null;
    private List<GroupDetail.FriendGroupAndMemberVo.FriendGroupMemberVoList> ordinary =  null;
    /**
     * The source member list that sortUsers rebuilds both grids from. Kind 8888 removes the member
     * from it, so a removed member is not sorted back in.
     */
    private GroupDetail.FriendGroupAndMemberVo groupNumberDetails;
    /**
     * The member being acted on. demoteToOrdinary and openAppointLeader set it, kind 5546 and
     * onActivityResult read it, and an error reply clears it.
     */
    private GroupDetail.FriendGroupAndMemberVo.FriendGroupMemberVoList selectUser;
    /**
     * Stays null when the friend reply is blank; in that case canDownload(String) reports no one
     * as a friend.
     */
    private Friends friends;
    /**
     * The current user's role as last found by sortUsers: 0 owner, 1 manager, 2 ordinary.
     * showMemberMenu chooses dialog options from it.
     */
    private int userTag;
    /**
     * Read from the "Group_isThis" extra; while it is false, showMemberMenu returns before opening
     * any dialog.
     */
    private boolean groupIsThis;

    @Override
    public int getLayoutId() {
        return R.layout.activity_group_number;
    }

    @Override
    public void onSubClick(View v, int requestCode) {}

    @Override
    public void onMessage(Message msg, int tag, Object obj) {

        // Every reply kind dismisses the progress dialog before it is handled.
        dismissProgress();

        int i = 0;
        GroupDetail.FriendGroupAndMemberVo.FriendGroupMemberVoList userDetails;

        switch (tag) {
            case 0:
                // A null reply becomes the text "null" and is skipped, which leaves friends null.
                String data = obj + "";
                if (!isBlank(data) && !data.equals("null")) {
                    friends = new Gson().fromJson(data, Friends.class);
                }

                groupIsThis = getIntent().getBooleanExtra("Group_isThis", false);

                // Three columns lay the nine manager cells out as a 3x3 square, which puts index 4
                // in the centre. sortUsers must run before the adapters are built because it
                // creates both lists.
                ordinaryGrid.setLayoutManager(new FullyGridLayoutManager(this, 4));
                managerGrid.setLayoutManager(new FullyGridLayoutManager(this, 3));
                sortUsers();
                ordinaryGrid.setAdapter(new GroupNumXDAdapter(this, ordinary, false));
                managerGrid.setAdapter(new GroupNumXDAdapter(this, manager, true));
                ajxSearchBar.setSearchText(getString(R.string.group_number_search));
                break;
            case 1:
                selectUser = null;
                showErrorMessage(obj + "");
                break;
            case 8888:
                userDetails = (GroupDetail.FriendGroupAndMemberVo.FriendGroupMemberVoList) obj;
                // The manager cell is swapped for a blank entry at the same index, so the grid
                // keeps nine cells and the other members stay in place. A member at index 2 is
                // pushed to 3 by the insert and then removed, leaving the blank at 2.
                if (manager.contains(userDetails)) {
                    int index = manager.indexOf(userDetails);
                    manager.add(index, new GroupDetail.FriendGroupAndMemberVo.FriendGroupMemberVoList());
                    manager.remove(userDetails);
                    managerGrid.getAdapter().notifyDataSetChanged();
                } else {
                    // Ordinary members just leave the list; that grid has no fixed size.
                    ordinary.remove(userDetails);
                    ordinaryGrid.getAdapter().notifyDataSetChanged();
                }

                // Clears the current user's stored invite records for this member in this group.
                InviteMessageDao.getInstance(this).deleteByUserFriendAndName(
                        PreferenceUtils.getCurrentUser(this).getUserId(), userDetails.getUserId(),
                        userDetails.getGroupNo());

                //发送透传消息
                sendRemoveGroupCmd(userDetails);
                // The notice is sent before the next line removes the member from
                // groupNumberDetails, so the removed member is still in the @ list that
                // buildRequestBody collects.
                buildRequestBody(userDetails.getNickName() + "已被移出了群");
                groupNumberDetails.getFriendGroupMemberVoList().remove(userDetails);
                break;
            case 5546:
                // Every manager cell holding the demoted member's id becomes a blank entry at the
                // same index, so the grid stays at nine. i starts at 0 from its declaration above.
                for (; i < manager.size(); i ++) {
                    if (!isBlank(manager.get(i).getUserId()) && manager.get(i).getUserId().equals(selectUser.getUserId())) {
                        manager.remove(i);
                        manager.add(i, new GroupDetail.FriendGroupAndMemberVo.FriendGroupMemberVoList());
                    }
                }

                selectUser.setGroupUserType("ORDINARY");
                ordinary.add(selectUser);
                managerGrid.getAdapter().notifyDataSetChanged();
                ordinaryGrid.getAdapter().notifyDataSetChanged();
                // Only the type has changed so far, so the notice names the title the member has
                // just lost.
                buildRequestBody(selectUser.getNickName() + "的职位" + selectUser.getGroupUserTitle() + "被罢免");
                break;
        }
    }

    @Override
    public void initData() {
        hideLoadingView();
        // Shown before the friend request posts and dismissed by whichever reply reaches onMessage
        // first.
        showProgressRes(R.string.group_number_loading);
        getLoadingAnimation();

        Gson parser = new Gson();
        // Only the inner member group is kept, and sortUsers reads it when the kind 0 reply is
        // handled.
        groupNumberDetails = parser.fromJson(getIntentTagString(), GroupDetail.class).getFriendGroupAndMemberVo();
        setTransparentStatusBar();
    }

    private void getLoadingAnimation() {
        new MyFriendNetWork(this).post();
    }

    @Override
    public void initListener() {

        ajxSearchBar.setTextWatcher(new IosStyleSearch.TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Typing before the kind 0 reply has attached both adapters does nothing.
                if (managerGrid.getAdapter() == null || ordinaryGrid.getAdapter() == null)
                    return;

                // Both lists are rebuilt through sortUsers, then non-blank text filters them and
                // empty text refreshes them.
                if (!isBlank(s + ""))  {
                    sortUsers();
                    ((GroupNumXDAdapter)managerGrid.getAdapter()).filter(s + "", manager);
                    ((GroupNumXDAdapter)ordinaryGrid.getAdapter()).filter(s + "", ordinary);
                } else {
                    sortUsers();
                    ((GroupNumXDAdapter)managerGrid.getAdapter()).refresh(manager);
                    ((GroupNumXDAdapter)ordinaryGrid.getAdapter()).refresh(ordinary);
                }

            }
        });

        ajxSearchBar.setOnSearchCancelListener(new IosStyleSearch.OnSearchCancelListener() {
            @Override
            public void onCancel() {
                // Cancel rebuilds both lists and shows them unfiltered, as clearing the text does.
                sortUsers();
                ((GroupNumXDAdapter)managerGrid.getAdapter()).refresh(manager);
                ((GroupNumXDAdapter)ordinaryGrid.getAdapter()).refresh(ordinary);
            }
        });
    }

    @Override
    public void initView() {
        managerGrid = (RecyclerView) findView(R.id.manager_grid);
        ordinaryGrid = (RecyclerView) findView(R.id.ordinary_grid);
        ajxSearchBar = (IosStyleSearch) findView(R.id.gn_ajx_search);
    }


    private void sortUsers() {
        logMessage("GroupNumber", "-------------str = " + getIntentTagString());

        List<GroupDetail.FriendGroupAndMemberVo.FriendGroupMemberVoList> friendList = null;
        try {
            friendList = groupNumberDetails.getFriendGroupMemberVoList();
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }

        String tempId = PreferenceUtils.getCurrentUser(this).getUserId();
        if (manager != null) {
            manager.clear();
        } else {
            manager = new ArrayList<>();
        }

        if (ordinary != null) {
            ordinary.clear();
        } else {
            ordinary = new ArrayList<>();
        }

        for (int i = 0; i < friendList.size(); i ++) {
            GroupDetail.FriendGroupAndMemberVo.FriendGroupMemberVoList userDetails = friendList.get(i);
            String userType = userDetails.getGroupUserType();
            String userId = userDetails.getUserId();
            // Entries without a user id, including the text "null", are left out of both grids.
            if (isBlank(userId) || userId.equals("null"))
                continue;
            // The owner type is matched exactly as "GROPUMAIN"; any type other than the three
            // checked here is dropped.
            if (userType.equals("GROPUMAIN")) {
                if (userId.equals(tempId)) {
                    userTag = 0;
                }
                if (manager == null) {
                    manager = new ArrayList<>();
                }
                manager.add(userDetails);
            } else if (userType.equals("MANAGER")) {
                if (userId.equals(tempId)) {
                    userTag = 1;
                }
                manager.add(userDetails);
            } else if (userType.equals("ORDINARY")) {
                if (userId.equals(tempId)) {
                    userTag = 2;
                }
                ordinary.add(userDetails);
            }
        }

        // 管理区固定为 9 格，群主放在中间
        if (manager.size() < 9) {
            // Blank entries have no user id. showMemberMenu ignores them, and onActivityResult
            // fills the first one with a newly appointed manager.
            for (int i = manager.size(); i < 9; i ++) {
                manager.add(new GroupDetail.FriendGroupAndMemberVo.FriendGroupMemberVoList());
            }
        } else if (manager.size() > 9) {
            // Removing from the end drops managers past the ninth: with 11 entries, index 10 goes
            // and then index 9.
            for (int i = manager.size() - 1; i >= 9; i --) {
                manager.remove(i);
            }
        }
        // The first owner found moves to index 4. With the owner at 0, remove(0) shifts the next
        // four members left and add(4) puts the owner after them, with the rest following.
        for (int j = 0; j < manager.size(); j ++) {
            if (manager.get(j).getGroupUserType().equals("GROPUMAIN")) {
                if (j != 4) {
                    GroupDetail.FriendGroupAndMemberVo.FriendGroupMemberVoList userDetails = manager.get(j);
                    manager.remove(j);
                    manager.add(4, userDetails);
                }
                break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 666 is also the request code that openAppointLeader uses, but only the result code is
        // checked here.
        if (resultCode == 666) {
            ordinary.remove(selectUser);
            selectUser.setGroupUserTitle(data.getStringExtra("title"));
            selectUser.setGroupUserType("MANAGER");
            // The appointed member takes the first blank manager cell. If all nine cells are
            // taken, the member leaves the ordinary list without appearing in the manager grid.
            for (int i = 0; i < manager.size(); i ++) {
                if (isBlank(manager.get(i).getUserId())) {
                    manager.remove(i);
                    manager.add(i, selectUser);
                    break;
                }
            }
            managerGrid.getAdapter().notifyDataSetChanged();
            ordinaryGrid.getAdapter().notifyDataSetChanged();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 发送将成员移除群的消息
     *
     */
    private void sendRemoveGroupCmd(GroupDetail.FriendGroupAndMemberVo.FriendGroupMemberVoList mem) {

        // Sends a CMD message with action "remove_group" directly to the removed member's user
        // name. It carries the group name, number, image and child group number from the intent
        // extras, plus the acting user's id.
        EMMessage cmdMsg = EMMessage.createSendMessage(EMMessage.Type.CMD);
        EMCmdMessageBody cmdBody = new EMCmdMessageBody("remove_group");
        cmdMsg.setTo(mem.getUserName());
        cmdMsg.addBody(cmdBody);

        cmdMsg.setAttribute("spacetime.remove_group", true);
        cmdMsg.setAttribute("groupName", getIntent().getStringExtra("groupName"));
        cmdMsg.setAttribute("groupNo", getIntent().getStringExtra("groupNo"));
        cmdMsg.setAttribute("img", getIntent().getStringExtra("groupImg"));
        cmdMsg.setAttribute("userId", PreferenceUtils.getCurrentUser(this).getUserId());
        cmdMsg.setAttribute("childGroupNo", getIntent().getStringExtra("childGroupNo"));

        EMClient.getInstance().chatManager().sendMessage(cmdMsg);
    }

    /**
     * 群公告
     *
     */
    private void buildRequestBody(String groupName) {
        //发送群公告
        if (groupNumberDetails == null || !EMClient.getInstance().isConnected())
            return;

        // Sends the given text as a group notice, so the parameter holds notice text rather than a
        // group name. The method does nothing without group details or a connected chat client.
        final User user = PreferenceUtils.getCurrentUser(this);
        // Every member's user name is collected, the acting user's included, and attached as
        // msg_at_list only when the list is not empty.
        List<String> atList = new ArrayList<>();
        if (groupNumberDetails.getFriendGroupMemberVoList() != null) {
            for (int i = 0; i < groupNumberDetails.getFriendGroupMemberVoList().size(); i ++) {
                atList.add(groupNumberDetails.getFriendGroupMemberVoList().get(i).getUserName());
            }
        }

        // The text starts with the mention of all members and goes to the conversation named by
        // the group number; setChatType below marks it as a group chat.
        EMMessage message = EMMessage.createTxtSendMessage("@所有人 " + groupName, groupNumberDetails.getGroupNo());

        if (atList.size() > 0)
            message.setAttribute("msg_at_list", new JSONArray(atList));

        message.setAttribute("userId", user.getUserId());
        message.setAttribute("userName", user.getUserName());
        message.setAttribute("nickName", user.getNickName());
        message.setAttribute("userImage", user.getHeadUrl());
        message.setAttribute("groupName", groupNumberDetails.getGroupName());
        message.setAttribute("groupImage", groupNumberDetails.getGroupHead());

        message.setChatType(EMMessage.ChatType.GroupChat);

        EMClient.getInstance().chatManager().sendMessage(message);

        // The broadcast carries updateTag 6 and the id of the message just sent, for receivers of
        // "UPDATE_GROUPNAME".
        Intent intent = new Intent("UPDATE_GROUPNAME")
                .putExtra("updateTag", 6)
                .putExtra("msgId", message.getMsgId());
        sendBroadcast(intent);
    }

    /**
     * 撤免群成员
     *
     */
    public void dismissLeader(GroupDetail.FriendGroupAndMemberVo.FriendGroupMemberVoList u) {
        // Posts a request to delete this member from the group; the progress dialog stays up until
        // onMessage gets a reply.
        showProgress(getString(R.string.contact_process_remove_user));
        BaseNetWork netWork = new DeleteGroupMemberNetWork(this);
        netWork.init(u);
        netWork.post();
    }

    /**
     * 设为普通成员
     *
     */
    public void demoteToOrdinary(GroupDetail.FriendGroupAndMemberVo.FriendGroupMemberVoList userDetails) {
        // Saved so that the kind 5546 handler knows whose manager cell to blank and which member
        // to move to the ordinary list.
        selectUser = userDetails;
        logMessage("Group", "---------------type = " + selectUser.getGroupUserType());
        showProgress(getString(R.string.group_remove_manager));
        BaseNetWork netWork = new ChangeRankNetWork(this);
        // The new rank is sent as a one-member parameter list with the ordinary-user title and
        // type ORDINARY, together with the member's group id and the "groupNo" extra.
        netWork.init(userDetails.getGroupId(),
                getIntent().getStringExtra("groupNo"),
                buildMemberParams(userDetails.getUserId(), userDetails.getUserName(), "普通用户", "ORDINARY"));
        netWork.post();
    }

    /**
     * 各种操作
     *
     */
    public void showMemberMenu(GroupDetail.FriendGroupAndMemberVo.FriendGroupMemberVoList user, boolean isDel) {
        //判断当前item是否有数据
        if (isBlank(user.getUserId()) || !groupIsThis)
            return;

        //若是当前点击的是自己头像则不进行操作
        if (user.getUserId().equals(PreferenceUtils.getCurrentUser(this).getUserId()))
            return;

        // Blank padding cells, groups where Group_isThis is false, and the user's own avatar have
        // already returned above. sign combines the user's role with isDel: an owner gives 2 or 0,
        // a manager 3 or 1, and any other role 3. For example, a manager tapping without isDel
        // gets 1.
        int sign;
        switch (userTag) {
            case 0:
                if (isDel) {
                    sign = 2;
                } else {
                    sign = 0;
                }
                break;
            case 1:
                if (isDel) {
                    sign = 3;
                } else {
                    sign = 1;
                }
                break;
            default:
                sign = 3;
                break;
        }

        // Before the dialog opens, the member is marked as a friend or not, using the friend list
        // fetched at start.
        user.setIsFriend(canDownload(user.getUserId()));
        new GroupMemberActionDialog(this, user, sign).show();
    }

    public void addRank(GroupDetail.FriendGroupAndMemberVo.FriendGroupMemberVoList user) {
        openAppointLeader(user);
    }

    public void deleteRank(GroupDetail.FriendGroupAndMemberVo.FriendGroupMemberVoList user) {
        demoteToOrdinary(user);
    }

    public void deleteNumber(GroupDetail.FriendGroupAndMemberVo.FriendGroupMemberVoList user) {
        dismissLeader(user);
    }

    /**
     * 打开任命职位页面
     *
     */
    public void openAppointLeader(GroupDetail.FriendGroupAndMemberVo.FriendGroupMemberVoList user) {
        // Saved so that onActivityResult can move this member once the appointment page returns
        // result 666.
        selectUser = user;
        Intent intent = new Intent(this, AppointLeaderActivity.class);
        intent.putExtra("userId", user.getUserId());
        intent.putExtra("userName", user.getUserName());
        intent.putExtra("groupId", user.getGroupId());
        intent.putExtra("userImage", user.getHeadUrl());
        intent.putExtra("nickName", user.getNickName());
        intent.putExtra("group", getIntentTagString());
        intent.putExtra("groupNo", getIntent().getStringExtra("groupNo"));
        startActivityForResult(intent, 666);
    }

    /**
     * Builds the single-entry list that the rank request takes, with an empty job field.
     */
    private List<Map<String, String>> buildMemberParams(String userId, String userName, String pro, String type) {
        List<Map<String, String>> paramsList = new ArrayList<>();

        Map<String, String> sonMap = new HashMap<>(); // 构建内部参数
        sonMap.put("userId", userId);
        sonMap.put("userName", userName); // 用户名
        sonMap.put("groupUserTitle", pro); // 职位
        sonMap.put("groupUserType", type); // 成员类型
        sonMap.put("groupUserJob", ""); // 工作
        paramsList.add(sonMap);

        return paramsList;
    }

    private boolean canDownload (String userId) {
        if (friends == null)
            return false;

        // Scans the friend list in order, skipping null entries and entries without an id, and
        // returns true at the first match.
        for (int i = 0; i < friends.getFriendVoList().size(); i ++) {
            if (friends.getFriendVoList().get(i) == null || isBlank(friends.getFriendVoList().get(i).getUserId()))
                continue;
            if (friends.getFriendVoList().get(i).getUserId().equals(userId)) {
                return true;
            }
        }

        return false;
    }

}
