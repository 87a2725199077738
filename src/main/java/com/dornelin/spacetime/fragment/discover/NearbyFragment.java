/*
 * Shows a paged, pull-to-refresh list of either nearby groups or nearby people around the device's
 * location. initData reads the list kind from the hosting DiscoverActivity and posts the first
 * refresh. refreshData and loadNextPage set the shared page counter and call loadData, which gets
 * a location and hands type, page and location to a NearbyNetWork request. Replies come back
 * through onMessage: code 2 builds a new adapter for page 1, code 3 appends a later page, and code
 * 1 reports a failure and steps the page counter back.
 */
package com.dornelin.spacetime.fragment.discover;

import android.location.Location;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.discover.DiscoverActivity;
import com.dornelin.spacetime.adapter.BaseAdapter;
import com.dornelin.spacetime.adapter.discover.NeabyGroupAdapter;
import com.dornelin.spacetime.adapter.discover.NeabyPeopleAdapter;
import com.dornelin.spacetime.bean.BlackList;
import com.dornelin.spacetime.bean.NeabyGroup;
import com.dornelin.spacetime.network5.NearbyNetWork;
import com.dornelin.spacetime.fragment.BaseFragment;
import com.dornelin.spacetime.utils.LocationHelper;
import com.dornelin.spacetime.widget.LoadRecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the load-more, pull-to-refresh and Runnable callbacks itself, so this one instance is
 * the listener given to the recycler view and the refresh layout, and also the task posted at
 * start-up.
 */
public class NearbyFragment extends BaseFragment implements LoadRecyclerView.LoadMoreListener,
        SwipeRefreshLayout.OnRefreshListener, Runnable {

    private LoadRecyclerView recyclerView;
    /**
     * Holds either a NeabyGroupAdapter or a NeabyPeopleAdapter depending on type; code 3 in
     * onMessage casts it back to that class to append rows.
     */
    private BaseAdapter adapter;
    private SwipeRefreshLayout refreshLayout;

    // 4-群组，其他-附近的人
    private int type;
    private TextView titleView;
    private View emptyView;
    /**
     * One-based page number sent with each request; raised before a load-more and lowered again if
     * that load fails.
     */
    private int page = 1;
    private Gson gson;

    private NearbyNetWork presenter;
    /**
     * Cached position reused for every page of one listing; refreshData clears it so a new fix is
     * taken.
     */
    private Location location;
    /**
     * Read only in initData, so hideTitle has an effect only when called before initData runs.
     */
    private boolean showTitle = true;


    @Override
    public void onMessage(Message message, int code, Object obj) {
        switch (code) {
            // First-page reply: a blank or literal "null" body shows the empty view; otherwise a
            // fresh adapter replaces the old rows, and the empty view still shows if parsing found
            // no rows.
            case 2: {
                refreshLayout.setRefreshing(false);
                if (isEmptyText("" + obj) || ("" + obj).equals("null")) {
                    showEmpty();
                } else {
                    adapter = type == 4 ? new NeabyGroupAdapter(getActivity(), parseGroupList("" + obj)) :
                            new NeabyPeopleAdapter(getActivity(), parsePeopleList("" + obj));
                    recyclerView.setAdapter(adapter);
                    List list = type == 4 ? parseGroupList("" + obj) : parsePeopleList("" + obj);
                    if (list == null || list.size() == 0) {
                        showEmpty();
                    } else {
                        showContent();
                    }

                }
            }
            break;
            // Failure: on page 1 there is nothing to show, so the empty view appears; on later
            // pages the counter steps back, e.g. a failed page 3 leaves page at 2, so the next
            // scroll asks for page 3 again.
            case 1:
                refreshLayout.setRefreshing(false);
                showError(obj + "");
                if (page == 1) {
                    showEmpty();
                } else {
                    page--;
                    recyclerView.hideLoad();
                }
                break;
            // Later page: rows are added to the existing adapter instead of replacing it, so
            // earlier pages stay in the list.
            case 3:
                if (type == 4) {
                    ((NeabyGroupAdapter) adapter).addGroups(parseGroupList("" + obj));
                } else {
                    ((NeabyPeopleAdapter) adapter).addUsers(parsePeopleList("" + obj));
                }
                recyclerView.hideLoad();
                break;
        }
    }

    /**
     * Lazily creates one Gson instance that every people parse reuses.
     */
    private Gson getGson() {
        if (gson == null) {
            gson = new Gson();
        }
        return gson;
    }

    /**
     * Maps the body onto BlackList with Gson and takes its user list; malformed JSON is logged and
     * yields null. Pages hold 15 rows, so a shorter list, say 9 rows, means there is no further
     * page and load-more is switched off.
     */
    private List<BlackList.UserInfoVoListData> parsePeopleList(String data) {
        List<BlackList.UserInfoVoListData> list = null;
        try {
            list = getGson().fromJson(data, BlackList.class).getUserInfoVoList();
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        if (list != null && list.size() < 15) {
            recyclerView.noMore();
        }
        return list;
    }

    /**
     * Builds group rows field by field from the friendGroupVoList array. A missing field or bad
     * JSON stops the loop, keeping the rows parsed so far, and a missing array gives an empty
     * list; fewer than 15 rows switches off load-more.
     */
    private List<NeabyGroup.FriendGroupVoList> parseGroupList(String data) {
        List<NeabyGroup.FriendGroupVoList> list = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(data);
            JSONArray array = jsonObject.getJSONArray("friendGroupVoList");
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                NeabyGroup.FriendGroupVoList friendGroupVoList = new NeabyGroup.FriendGroupVoList();
                friendGroupVoList.setGroupId(object.getString("groupId"));
                friendGroupVoList.setGroupNo(object.getString("groupNo"));
                friendGroupVoList.setGroupName(object.getString("groupName"));
                friendGroupVoList.setGroupHead(object.getString("groupHead"));
                friendGroupVoList.setGroupProfiles(object.getString("groupProfiles"));
                friendGroupVoList.setGroupBulletin(object.getString("groupBulletin"));
                friendGroupVoList.setJobResponsibility(object.getString("jobResponsibility"));
                friendGroupVoList.setQrCode(object.getString("qrCode"));
                friendGroupVoList.setGrade(object.getInt("grade"));
                friendGroupVoList.setPeopleNumber(object.getInt("peopleNumber"));
                friendGroupVoList.setLongitude(object.getInt("longitude"));
                friendGroupVoList.setLatitude(object.getInt("latitude"));
                friendGroupVoList.setCreateTime(object.getLong("createTime"));
                friendGroupVoList.setTotalCount(object.getInt("totalCount"));
                list.add(friendGroupVoList);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (list.size() < 15) {
            recyclerView.noMore();
        }
        return list;
    }

    @Override
    public void initData() {
        // The activity's getLoadingAnimation value decides the list kind: 4 loads groups, any
        // other value loads people.
        type = ((DiscoverActivity) getActivity()).getLoadingAnimation();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setLoadMoreListener(this);
        // Picks one of two string resources for the title, depending on whether type is 3.
        titleView.setText(getString(type == 3 ? 2131886974 : 2131886972));
        titleView.setVisibility(showTitle ? View.VISIBLE : View.GONE);
        // Posting the first refresh to the refresh layout runs it through run() from the UI
        // message queue, after initData has returned.
        refreshLayout.post(this);
    }

    @Override
    public void initListener() {
        refreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void initView() {
        recyclerView = (LoadRecyclerView) findView(R.id.recycler_nearby);
        refreshLayout = (SwipeRefreshLayout) findView(R.id.refresh_nearby);
        titleView = (TextView) findView(R.id.tv_title_nearby);
        emptyView = (View) findView(R.id.ll_empty);
    }


    @Override
    public void onLoadMore() {
        loadNextPage();
    }

    private void loadNextPage() {
        page++;
        loadData();
    }

    @Override
    public void onRefresh() {
        refreshData();
    }

    private void refreshData() {
        refreshLayout.setRefreshing(true);
        // Clearing the cached location makes loadData request a fresh fix for the new listing.
        location = null;
        page = 1;
        recyclerView.refresh();
        loadData();
    }

    /**
     * Uses the cached location if there is one and otherwise asks LocationHelper. With no location
     * no request is sent, and a failure is reported under code 1, the same code onMessage handles
     * for network errors. The NearbyNetWork is created once and re-initialised with the current
     * type, page and location for each request.
     */
    private void loadData() {
        if (location == null) {
            location = LocationHelper.getInstance(getActivity()).startLocation();
        }
        if (location != null) {
            if (presenter == null) {
                presenter = new NearbyNetWork(this);
            }
            presenter.init(type, page, location);
            presenter.post();
        } else {
            sendMessage(1, "无法获取当前位置");
        }
    }

    /**
     * The empty view and the list are shown one at a time; showContent sets the opposite pair.
     */
    private void showEmpty() {
        emptyView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        logMessage("Nearby", "------------no_data");
    }

    private void showContent() {
        emptyView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_neaby;
    }

    @Override
    public void onSubClick(View view, int i) {

    }

    public void hideTitle() {
        showTitle = false;
    }

    @Override
    public void run() {
        // Runs the refresh that initData posts.
        refreshData();
    }

}
