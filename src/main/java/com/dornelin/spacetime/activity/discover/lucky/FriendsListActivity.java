/*
 * Shows the current user's friends list page by page. getLoadingAnimation posts a request for
 * pageIndex, which starts at 1 and is raised by onLoadMore; the reply reaches onMessage as status
 * 0 for data or 1 for an error. On data, canDownload turns the JSON into a list, the first page
 * creates the adapter and later pages are appended to it. A page shorter than 30 items ends
 * further loading, and an error rolls pageIndex back so the next load asks for the same page
 * again.
 */
package com.dornelin.spacetime.activity.discover.lucky;

import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.adapter.discover.luck.FriendsListAdapter;
import com.dornelin.spacetime.bean.LuckFriendsList;
import com.dornelin.spacetime.network.luck.FriendsListNetWork;
import com.dornelin.spacetime.utils.IntentUtils;
import com.dornelin.spacetime.utils.PreferenceUtils;
import com.dornelin.spacetime.widget.LoadRecyclerView;

import com.google.gson.Gson;

import java.util.List;

public class FriendsListActivity extends BaseActivity implements LoadRecyclerView
        .LoadMoreListener {

    /**
     * 1-based page number sent with each request; changed only by onLoadMore and by the error
     * rollback in onMessage.
     */
    private int pageIndex = 1;
    /**
     * Created once and reused; each call re-inits it with the current page and user.
     */
    private FriendsListNetWork friendsRequest;
    private Gson gson;
    private LoadRecyclerView friendList;
    private TextView groupEntry;

    @Override
    public int getLayoutId() {
        return R.layout.activity_friends_list;
    }

    @Override
    public void initView() {
        friendList = findView(R.id.friends_list);
        groupEntry = findView(R.id.group_entry);
    }

    @Override
    public void initListener() {
        findViewById(R.id.back).setOnClickListener(this);
        friendList.setLoadMoreListener(this);
        groupEntry.setOnClickListener(this);
    }

    @Override
    public void onMessage(Message msg, int status, Object obj) {
        switch (status) {
            case 0:
                String msgText = obj + "";
                if (msgText == null || "null".equals(msgText) || isBlank(msgText)) {
                    // An empty first page still installs an adapter with a null list so the view
                    // has an adapter even with no friends; an empty later page just stops further
                    // loading.
                    if (pageIndex == 1) {
                        if (friendList.getAdapter() == null) {
                            friendList.setLayoutManager(new LinearLayoutManager(this));
                            friendList.setAdapter(new FriendsListAdapter(this, null));
                        }
                    } else {
                        friendList.noMore();
                    }
                } else {

                    List<LuckFriendsList.LuckyGodRankVoListBean> lists = canDownload(msgText);

                    // 30 is treated as the full page size: a page of 12 items calls noMore, while
                    // a page of exactly 30 leaves load-more active and a following empty page
                    // stops it.
                    if (lists == null || lists.size() < 30) {
                        friendList.noMore();
                    }

                    if (pageIndex == 1) {
                        // Only the first page creates the adapter; if one already exists,
                        // first-page data is not applied here.
                        if (friendList.getAdapter() == null) {
                            friendList.setLayoutManager(new LinearLayoutManager(this));
                            friendList.setAdapter(new FriendsListAdapter(this, lists));
                        }
                    } else {
                        if (lists != null) {
                            ((FriendsListAdapter) friendList.getAdapter()).addData(lists);
                            friendList.getAdapter().notifyDataSetChanged();
                        }
                        friendList.hideLoad();
                    }
                }
                break;
            case 1:
                // Undoes the increment from onLoadMore, e.g. a failed page 3 drops pageIndex back
                // to 2, so the next onLoadMore requests page 3 again.
                if (pageIndex > 1) {
                    pageIndex--;
                    friendList.hideLoad();
                }
                showErrorMessage(obj + "");
                break;
        }
    }

    @Override
    public void onSubClick(View v, int id) {
        switch (id) {
            case R.id.group_entry:
                // Opens the group list screen.
                IntentUtils.startActivity(this, GroupActivity.class);
                break;
            case R.id.back:
                finish();
                break;
        }
    }

    @Override
    public void initData() {
        getLoadingAnimation();
    }

    @Override
    public void onLoadMore() {
        pageIndex++;
        getLoadingAnimation();
    }

    /**
     * 获取好友列表
     */
    private void getLoadingAnimation() {
        if (friendsRequest == null) {
            friendsRequest = new FriendsListNetWork(this);
        }
        // Needs a current user from PreferenceUtils; its userId is sent together with the page
        // number as a string.
        friendsRequest.init(pageIndex + "", PreferenceUtils.getCurrentUser(this).getUserId());
        friendsRequest.post();
    }

    /**
     * 解析好友列表
     */
    private List<LuckFriendsList.LuckyGodRankVoListBean> canDownload(String data) {
        // The Gson instance is created on first use and kept for later pages.
        if (gson == null) {
            gson = new Gson();
        }
        LuckFriendsList school = gson.fromJson(data, LuckFriendsList.class);
        List<LuckFriendsList.LuckyGodRankVoListBean> list = null;
        // Returns null when Gson yields nothing. Otherwise it returns luckyGodRankVoList as given.
        if (school != null) {
            list = school.getLuckyGodRankVoList();
        }
        return list;
    }
}
