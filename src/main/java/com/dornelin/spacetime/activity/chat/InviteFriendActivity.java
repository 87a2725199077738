/*
 * Lets the user pick friends and invite them to a group by sending each one a chat command
 * message. The group and its member list come as JSON in the intent tag string. Friend data
 * arrives through onMessage: each response is parsed, people already in the group are removed on a
 * background thread, and the result is posted back under another tag before the fragment receives
 * the list. Page 0 uses friendList and any other page uses filteredFriends, and search, cancel and
 * page changes each push the matching list to the current fragment again. setFriendSelected builds
 * the selection that the header button sends invitations to.
 */
package com.dornelin.spacetime.activity.chat;

import android.os.Message;
import android.text.Editable;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.bean.Friends;
import com.dornelin.spacetime.bean.GroupDetail;
import com.dornelin.spacetime.bean.User;
import com.dornelin.spacetime.fragment.chat.InviteFriendFragment;
import com.dornelin.spacetime.network3.CareNetWork;
import com.dornelin.spacetime.friend.MyFriendNetWork;
import com.dornelin.spacetime.utils.BackgroundExecutor;
import com.dornelin.spacetime.utils.PreferenceUtils;
import com.dornelin.spacetime.widget.IosStyleSearch;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMMessage;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能	邀请好友页面
 */

public class InviteFriendActivity extends BaseActivity implements IosStyleSearch.TextWatcher,
        IosStyleSearch.OnSearchCancelListener, ViewPager.OnPageChangeListener {
    /**
     * Friends shown on page 0; first set by the Gson parse in buildRequestBody, then replaced by
     * the copy without group members that arrives under tag 2223.
     */
    private List<Friends.FriendVoList> friendList;
    private Button inviteButton;
    private IosStyleSearch searchView;
    private ViewPager viewPager;
    private List<InviteFriendFragment> fragments;
    private TabLayout tabLayout;
    /**
     * Index of the page whose fragment gets search and cancel updates; onPageSelected moves it
     * only after refreshing the page being left.
     */
    private int currentTab = 0;
    /**
     * Parsed from the intent in initData; both background filters and fetchDownloadCode compare
     * user ids against its member list.
     */
    private GroupDetail.FriendGroupAndMemberVo groupDetail;
    /**
     * Created lazily by setFriendSelected; when null or empty, the invite button only shows a
     * prompt.
     */
    private List<Friends.FriendVoList> selectedFriends;
    /**
     * Friends parsed from a tag 3 response, used as the list for any page other than index 0.
     */
    private List<Friends.FriendVoList> filteredFriends;

    @SuppressWarnings("unchecked")
    @Override
    public void onMessage(Message msg, int tag, Object result) {

        // result is turned into text with result + "", so a null result becomes the string "null";
        // that is why each check rejects that string as well as blank text.
        switch (tag) {
            case 0:
                dismissProgress();
                String data = result + "";
                logMessage("InviteFriend", "----------------data = " + data);
                // A usable payload goes to buildRequestBody, whose background filter answers with
                // tag 2223; an empty one goes straight to getLoadingAnimation, which is also how
                // tag 2223 ends.
                if (!isBlank(data) && !data.equals("null")) {
                    buildRequestBody(data);
                } else {
                    getLoadingAnimation();
                }

                break;
            case 3:
                if (!isBlank(result + "") && !(result + "").equals("null")) {
                    // canDownload may return only the entries parsed before a JSON error, after
                    // sending tag 1; filterExistingMembers then removes group members from
                    // whatever came back.
                    filteredFriends = canDownload(result + "");
                    filterExistingMembers();
                } else {
                    sendMessage(55678, friendList);
                }
                break;
            case 55678:
                // Only fragment 0 is given the sorted list, and the progress dialog is dismissed
                // once it has it.
                fragments.get(0).sortFriends(friendList);
                dismissProgress();
                break;
            case 1:
                dismissProgress();
                showErrorMessage(result + "");
                break;
            case 2223:
                // The member-free copy built in buildRequestBody replaces friendList; the
                // unchecked cast relies on that being the only sender of tag 2223.
                friendList = (List<Friends.FriendVoList>) result;
                getLoadingAnimation();
                break;
        }
    }

    @Override
    public void initData() {
        hideLoadingView();
        showProgress(getString(R.string.loading));
        inviteButton.setText("邀请");
        inviteButton.setVisibility(View.VISIBLE);
        inviteButton.setTextColor(getResources().getColor(R.color.white));
        try {

            // The intent tag string holds a GroupDetail JSON; if it is malformed, the exception is
            // only printed and groupDetail stays unset.
            Gson jp = new Gson();
            groupDetail = jp
                    .fromJson(getIntentTagString(), GroupDetail.class)
                    .getFriendGroupAndMemberVo();
            for (int i = 0; i < groupDetail.getFriendGroupMemberVoList().size(); i++) {

                logMessage("InviteFriend",
                        "---------------------userId = " + groupDetail.getFriendGroupMemberVoList().get(i).getUserId());
                logMessage("InviteFriend",
                        "---------------------nickName = " + groupDetail.getFriendGroupMemberVoList().get(i).getNickName());
                logMessage("InviteFriend", "------------------************************************************");
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        // Runs after groupDetail is parsed, so the member list is in place for the filters that
        // run on the responses.
        loadGroupMembers();
        fragments = new ArrayList<>();
        // After a recreation the pager shows the page the system restored, so that one is used.
        for (Fragment restored : getSupportFragmentManager().getFragments()) {
            if (restored instanceof InviteFriendFragment) fragments.add((InviteFriendFragment) restored);
        }
        // If no fragment was restored, one fragment for index 0 is created, so the pager has a
        // single page.
        if (fragments.isEmpty()) fragments.add(new InviteFriendFragment(0));
        viewPager.setAdapter(new InviteFriendPagerAdapter(getSupportFragmentManager()));
        tabLayout.setupWithViewPager(viewPager);
        searchView.setSearchText(getString(R.string.search_friend));
        tabLayout.setVisibility(View.GONE);
        setTransparentStatusBar();
    }

    private void loadGroupMembers() {

        // Built with this activity and posted; nothing else is set on it before post.
        MyFriendNetWork request = new MyFriendNetWork(this);
        request.post();

    }

    /**
     * 功能	过滤已经是群组成员
     */
    private void filterExistingMembers() {

        try {
            // Filtering runs off the main thread, and the result goes back through sendMessage
            // rather than touching views here.
            BackgroundExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    // Membership means an exact userId match. Matching friends are collected and
                    // removed after the scan, because removing during the index loop would skip
                    // the next element.
                    List<GroupDetail.FriendGroupAndMemberVo.FriendGroupMemberVoList> groupMembers = groupDetail
                            .getFriendGroupMemberVoList();
                    List<Friends.FriendVoList> tempReviseList = new ArrayList<>();
                    for (int l = 0; l < filteredFriends.size(); l++) {
                        Friends.FriendVoList resultObj = filteredFriends
                                .get(l);
                        for (int j = 0; j < groupMembers
                                .size(); j++) {
                            if (resultObj.getUserId().equals(
                                    groupMembers.get(j).getUserId())) {

                                tempReviseList.add(resultObj);
                                break;
                            }
                        }
                        // Every friend, whether removed or kept, has its invite selection cleared.
                        resultObj.setInviteSelect(false);
                    }
                    filteredFriends.removeAll(tempReviseList);
                    // The removal applies to filteredFriends, while this message hands friendList
                    // to tag 55678, which sorts it into fragment 0.
                    sendMessage(55678, friendList);
                }
            });

        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            logMessage("InviteFriend", "----------------error = " + e.getMessage());

            // A JsonSyntaxException is reported through tag 1, which dismisses the progress dialog
            // and shows the message.
            sendMessage(1, e.getMessage());
        }

    }

    @SuppressWarnings("unchecked")
    @Override
    public void initListener() {
        inviteButton.setOnClickListener(this);
        searchView.setTextWatcher(this);
        searchView.setOnSearchCancelListener(this);
        viewPager.setOnPageChangeListener(this);

    }

    @Override
    public void initView() {
        inviteButton = (Button) findView(R.id.home_head_operate);
        searchView = (IosStyleSearch) findView(R.id.iosSearch);
        tabLayout = (TabLayout) findView(R.id.tab);
        viewPager = (ViewPager) findView(R.id.vp);
    }

    @Override
    public int getLayoutId() {

        return R.layout.activity_invite_friend;
    }

    @Override
    public void onSubClick(View v, int id) {
        // Only the header operate button triggers inviting; other ids are ignored.
        if (id == R.id.home_head_operate) {

            inviteSelectedFriends();

        }
    }

    /**
     * 功能	邀请添加选中的好友
     */
    private void inviteSelectedFriends() {

        // Without a selection nothing is sent; the user only gets a prompt toast.
        if (selectedFriends != null && selectedFriends.size() > 0) {

            showProgress(getString(R.string.sending_add_group));
            User who = PreferenceUtils.getUser(this);
            // Records whether any message went out; selected friends who are already group members
            // are skipped.
            boolean sent = false;

            for (int i = 0; i < selectedFriends.size(); i++) {
                // 判断集合中是否存在当前的好友，如果存在，就不发送邀请信息，如果不存在，就发送邀请信息
                if (!fetchDownloadCode(selectedFriends.get(i).getUserId())) {

                    //创建扩展消息
                    EMMessage message = EMMessage.createSendMessage(EMMessage.Type.CMD);
                    // Each invitation is a CMD message with action "add_group", addressed to the
                    // friend's userName. It carries the group's number, id, name and head image,
                    // plus the sender's nickname and user id, as attributes.
                    EMCmdMessageBody cmdMessageBody = new EMCmdMessageBody("add_group");
                    message.setTo(selectedFriends.get(i).getUserName());
                    message.addBody(cmdMessageBody);
                    message.setAttribute("spacetime.add_group", true);
                    message.setAttribute("groupNo", groupDetail.getGroupNo());
                    message.setAttribute("groupId", groupDetail.getGroupId());
                    message.setAttribute("groupName", groupDetail.getGroupName());
                    message.setAttribute("userNickName", who.getNickName());
                    message.setAttribute("userId", who.getUserId());
                    message.setAttribute("img", groupDetail.getGroupHead());
                    // Sent one per friend through the EMClient chat manager; the loop checks no
                    // delivery result.
                    EMClient.getInstance().chatManager().sendMessage(message);
                    sent = true;

                }

            }
            // Example: with three friends selected, two of them already members, one message is
            // sent, the toast shows and the page closes. If all three were members, the progress
            // dialog just disappears and the page stays open.
            dismissProgress();
            // Shown only when at least one message was sent.
            if (sent) {
                showToast(getString(R.string.invite_group_has_sended));
                onBackPressed();
            }
        } else {
            showToast(getString(R.string.please_select_friend));

        }

    }

    /**
     * 功能	解析data数据，获取好友集合
     *
     * @param resultAnwser 要解析的数据
     * @return 好友集合
     */
    private List<Friends.FriendVoList> canDownload(String resultAnwser) {

        logMessage("InviteFriendActivity", "---------------------fanlist = " + resultAnwser);

        // Reads the "friendVoList" array field by field, and every field is required. A missing
        // key raises JSONException, sends tag 1 with its message, and returns the entries parsed
        // so far. Example: if entry 3 lacks headUrl, entries 1 and 2 come back.
        List<Friends.FriendVoList> lists = new ArrayList<>();
        try {
            JSONObject json = new JSONObject(resultAnwser);
            JSONArray array = json.getJSONArray("friendVoList");
            for (int m = 0; m < array.length(); m++) {
                JSONObject bj = array.getJSONObject(m);
                Friends.FriendVoList obj = new Friends.FriendVoList();
                obj.setUserId(bj.getString("userId"));

                obj.setUserName(bj.getString("userName"));
                obj.setNickName(bj.getString("nickName"));
                obj.setHeadUrl(bj.getString("headUrl"));
                obj.setCreateTime(bj.getLong("createTime"));
                lists.add(obj);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            sendMessage(1, e.getMessage());

        }
        return lists;
    }


    /**
     * 功能		解析加载数据的方法
     *
     * @param data 数据
     */
    private void buildRequestBody(String data) {

        try {

            // friendList is replaced at once; the member filter then runs in the background on a
            // copy, which replaces friendList when tag 2223 is handled.
            Gson jp = new Gson();
            // Gson maps the whole payload onto Friends, and only its friend list is kept.
            friendList = jp
                    .fromJson(data, Friends.class).getFriendVoList();
            final List<Friends.FriendVoList> parsed = new ArrayList<>(friendList);
            BackgroundExecutor.execute(new Runnable() {

                @Override
                public void run() {
                    List<GroupDetail.FriendGroupAndMemberVo.FriendGroupMemberVoList> groupMembers = groupDetail
                            .getFriendGroupMemberVoList();
                    List<Friends.FriendVoList> tempReviseList = new ArrayList<>();
                    for (int l_i = 0; l_i < parsed.size(); l_i++) {
                        Friends.FriendVoList resultObj = parsed
                                .get(l_i);
                        for (int j_i = 0; j_i < groupMembers
                                .size(); j_i++) {
                            GroupDetail.FriendGroupAndMemberVo.FriendGroupMemberVoList bj = groupMembers
                                    .get(j_i);
                            // Unlike the check in filterExistingMembers, this one skips null
                            // entries and blank ids, so such friends are kept rather than matched.
                            if (resultObj != null && bj != null &&
                                    !isBlank(resultObj.getUserId()) &&
                                    !isBlank(bj.getUserId())
                                    && resultObj.getUserId().equals(bj.getUserId())) {
                                tempReviseList.add(resultObj);
                                break;
                            }
                        }
                        resultObj.setInviteSelect(false);
                        logMessage("InviteFriend", "--------------l_i = " + l_i);
                    }
                    parsed.removeAll(tempReviseList);
                    // onMessage tag 2223 swaps this list into friendList.
                    sendMessage(2223, parsed);
                }
            });

        } catch (JsonSyntaxException e) {
            // A malformed payload is only logged: friendList keeps its earlier value and no tag or
            // further request follows.
            e.printStackTrace();
            logMessage("InviteFriend", "----------------error = " + e.getMessage());

        }
    }

    /**
     * 功能		获取群组成员，判断集合中是否存在当前的好友
     *
     * @param userId 好友的用户Id
     * @return 是否存在
     */
    private boolean fetchDownloadCode(String userId) {

        // Linear scan of the group members: blank member ids are skipped and the first exact match
        // returns true. An empty member list or a null userId gives false.
        for (int i = 0; i < groupDetail.getFriendGroupMemberVoList().size(); i++) {
            if (!isBlank(groupDetail.getFriendGroupMemberVoList()
                    .get(i).getUserId())) {
                if (groupDetail.getFriendGroupMemberVoList().get(i)
                        .getUserId().equals(userId)) {
                    return true;
                }
            }

        }
        return false;
    }

    private void getLoadingAnimation() {

        // Builds a CareNetWork with the current user's id and the fixed arguments 0, "2" and
        // "1000", then posts it. It is reached both from an empty tag 0 response and after tag
        // 2223.
        BaseNetWork request = new CareNetWork(this);
        request.init(0, PreferenceUtils.getUser(this).getUserId(), "2",
                "1000");

        request.post();
    }

    @Override
    public void onTextChanged(CharSequence text, int i, int i1, int i2) {

        // The text is trimmed, so a query of only spaces counts as empty and resets the current
        // page to its full list instead of filtering it.
        String key = (text + "").trim();
        if (isBlank(key)) {
            // Page 0 draws on friendList and every other page on filteredFriends, the same choice
            // onCancel and onPageSelected make.
            fragments.get(currentTab).updateFriends(currentTab == 0 ? friendList : filteredFriends);
        } else {
            fragments.get(currentTab).filterFriends(currentTab == 0 ? friendList : filteredFriends, key);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    @Override
    public void onCancel() {
        // Guards against a cancel before initData has built the fragments, or with currentTab past
        // the fragment count.
        if (fragments != null && currentTab < fragments.size()) {
            // 更新Fragment数据
            fragments.get(currentTab).updateFriends(currentTab == 0 ? friendList : filteredFriends);
        }
    }

    /**
     * Serves the fragments list as pages. getCount follows the list size, and titles are
     * my_friends for position 0 and my_groups for any other position.
     */
    class InviteFriendPagerAdapter extends FragmentPagerAdapter {
        public InviteFriendPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int i) {
            return fragments.get(i);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getString(position == 0 ? R.string.my_friends : R.string.my_groups);
        }
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int position) {

        // 更新Fragment数据
        fragments.get(currentTab).updateFriends(currentTab == 0 ? friendList : filteredFriends);
        // The page being left is refreshed with its full list, using the old currentTab, before
        // currentTab moves to the new position.
        currentTab = position;

    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    /**
     * 功能	选中好友
     *
     * @param isChecked    是否已经被选中
     * @param friendObject 好友数据模型
     */
    public void setFriendSelected(boolean isChecked, Friends.FriendVoList friendObject) {
        // Created on first use, so the first check also creates the selection.
        if (selectedFriends == null) {
            selectedFriends = new ArrayList<>();
        }
        if (friendObject != null) {
            if (isChecked) {
                // The contains checks keep each friend in the list at most once and make
                // unchecking an absent friend do nothing.
                if (!selectedFriends.contains(friendObject)) {
                    selectedFriends.add(friendObject);
                }
            } else {
                if (selectedFriends.contains(friendObject)) {
                    selectedFriends.remove(friendObject);
                }
            }
        }
        // The label shows the count only when it is non-zero: two selected gives "邀请(2)", none
        // gives "邀请". A null friendObject changes nothing but still redraws the label.
        inviteButton.setText("邀请" + (selectedFriends.size() > 0 ? "(" + selectedFriends.size() + ")" : ""));
    }
}
