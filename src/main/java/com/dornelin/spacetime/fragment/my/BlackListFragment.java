/*
 * Paged list of blocked users with pull-to-refresh and load-more. refreshList resets to page 1 and
 * requests. Replies reach onMessage as code 2 (first page, new adapter), code 3 (later page,
 * appended) or code 1 (error). pageNumber ties requests to replies: onLoadMore increments it
 * before requesting, and a failed later page decrements it. initData posts this Runnable on the
 * refresh layout so the first refresh runs from the view's queue.
 */
package com.dornelin.spacetime.fragment.my;

import android.os.Message;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.adapter.my.BlackListAdapter;
import com.dornelin.spacetime.bean.BlackList;
import com.dornelin.spacetime.fragment.BaseFragment;
import com.dornelin.spacetime.network3.BlackListNetWork;
import com.dornelin.spacetime.widget.LoadRecyclerView;

import com.google.gson.Gson;

import java.util.List;

/**
 * 黑名单
 */
public class BlackListFragment extends BaseFragment implements LoadRecyclerView.LoadMoreListener, Runnable, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Rows of the latest first page, and the list the adapter is built on.
     */
    private List<BlackList.UserInfoVoListData> blackListItems;
    private LoadRecyclerView listView;
    /**
     * 1-based page index sent by requestBlackList.
     */
    private int pageNumber = 1;
    private SwipeRefreshLayout refreshLayout;
    private Gson jsonParser;
    private BlackListNetWork blackListRequest;
    private BlackListAdapter listAdapter;

    @Override
    public void initView() {
        listView = (LoadRecyclerView) findView(R.id.list);
        refreshLayout = (SwipeRefreshLayout) findView(R.id.swipeRefreshLayout);
    }

    @Override
    public void initData() {
        listView.setLayoutManager(new LinearLayoutManager(getActivity()));
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.blue_FF4d6eff));
        // The first refreshList, with its spinner, runs later from the refresh layout's message
        // queue rather than inside initData.
        refreshLayout.post(this);
    }

    @Override
    public void initListener() {
        refreshLayout.setOnRefreshListener(this);
        listView.setLoadMoreListener(this);
    }

    @Override
    public void onLoadMore() {
        pageNumber++;
        requestBlackList();
    }

    @Override
    public void onRefresh() {
        refreshList();
    }

    public void refreshList() {
        refreshLayout.setRefreshing(true);
        pageNumber = 1;
        requestBlackList();
        listView.refresh();
    }

    @Override
    public void run() {
        refreshList();
    }

    @Override
    public void onMessage(Message msg, int what, Object obj) {
        switch (what) {
            case 3:
                // next page loaded
                if (!isEmptyText("" + obj) && !("" + obj).equals("null")) {
                    List<BlackList.UserInfoVoListData> listData = parseBlackList("" + obj);
                    // listAdapter is created by case 2, so a later-page reply needs an earlier
                    // first-page reply.
                    listAdapter.addItems(listData);
                    // A page with fewer than 15 rows ends paging; for example, 12 rows are
                    // appended and then noMore is called.
                    if (listData.size() < 15) {
                        listView.noMore();
                    }
                } else {
                    listView.noMore();
                }
                break;

            case 2:
                // first page loaded
                if (isEmptyText("" + obj) || ("" + obj).equals("null")) {
                    showEmptyView();
                } else {
                    blackListItems = parseBlackList("" + obj);
                    // Each first-page reply replaces the adapter, dropping rows appended by
                    // earlier load-mores.
                    listAdapter = new BlackListAdapter(getActivity(), blackListItems);
                    listView.setAdapter(listAdapter);
                    if (blackListItems.size() == 0) {
                        showEmptyView();
                    } else {
                        showList();
                    }
                }
                // The spinner stops for both empty and filled first pages; case 3 leaves it as is.
                refreshLayout.setRefreshing(false);
                break;
            case 1:
                refreshLayout.setRefreshing(false);
                showError("" + obj);
                // Only a first-page failure shows the empty view. A failed load-more keeps the
                // rows, and its page is asked for again by the next load-more.
                if (pageNumber == 1) {
                    showEmptyView();
                } else {
                    pageNumber--;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onSubClick(View view, int id) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_black_list;
    }

    /**
     * One Gson instance is created and reused. The payload must parse as a BlackList, and its user
     * info list gives the rows.
     */
    private List<BlackList.UserInfoVoListData> parseBlackList(String list) {
        if (jsonParser == null) {
            jsonParser = new Gson();
        }
        BlackList blackList = jsonParser.fromJson(list, BlackList.class);
        return blackList.getUserInfoVoList();
    }

    /**
     * The request object is reused, and init sets the current page before each post.
     */
    private void requestBlackList() {
        if (blackListRequest == null)
            blackListRequest = new BlackListNetWork(this);
        blackListRequest.init(pageNumber);
        blackListRequest.post();
    }

    private void showList() {
        listView.setVisibility(View.VISIBLE);
    }

    /**
     * The empty view is looked up in contentView on each call.
     */
    private void showEmptyView() {
        contentView.findViewById(R.id.emptyView).setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
    }
}
