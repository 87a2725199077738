/*
 * Lists the users who liked a blog item, paged and refreshable. The request target comes from the
 * fragment arguments commonId and type, sent with the page number through CommonBlogListNetWork.
 * onMessage turns code 2 into a new BlogZanAdapter, code 3 into rows appended to it, and code 1
 * into an error with the page stepped back. A broadcast receiver registered in initData and
 * removed in onDestroy reloads page 1 whenever the refresh action is broadcast.
 */
package com.dornelin.spacetime.fragment.discover;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Message;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.adapter.discover.blog.BlogZanAdapter;
import com.dornelin.spacetime.bean.BlogListZan;
import com.dornelin.spacetime.network5.CommonBlogListNetWork;
import com.dornelin.spacetime.fragment.BaseFragment;
import com.dornelin.spacetime.widget.LoadRecyclerView;

import com.google.gson.Gson;

import java.util.List;

/**
 * 点赞用户列表
 */
public class ZanPeopleFragment extends BaseFragment {

    private SwipeRefreshLayout refreshLayout;
    private LoadRecyclerView recyclerView;
    private View emptyView;

    /**
     * Rows of the current first page; cleared and replaced by each first-page reply.
     */
    private List<BlogListZan.UserInfoVoListBean> userList;
    private CommonBlogListNetWork presenter;
    private int page = 1;
    private BroadcastReceiver refreshReceiver;
    private Gson gson;

    @Override
    public void onMessage(Message message, int code, Object obj) {
        switch (code) {
            case 2:
                logMessage("CircleFragment", "-----------obj = " + obj);
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
                // A blank or "null" body hides the list; otherwise old rows are cleared and a new
                // adapter is built from the parsed page, hiding the list when the page has no
                // rows.
                if (("" + obj).equals("null") || isEmptyText("" + obj)) {
                    setEmptyVisibility(View.VISIBLE);
                } else {
                    clearList();
                    userList = parseZanList("" + obj);
                    if (userList != null) {
                        showList(userList);
                        setEmptyVisibility(userList.size() == 0 ? View.VISIBLE : View.GONE);
                    }
                }
                break;
            // Failure: on page 1 the list is hidden; on later pages the counter goes back one, so
            // the next load-more asks for the failed page again.
            case 1:
                showError("" + obj);
                refreshLayout.setRefreshing(false);
                if (page == 1) {
                    setEmptyVisibility(View.VISIBLE);
                } else {
                    page--;
                }
                break;
            // Later page: rows are added to the adapter already set. A full page keeps load-more
            // open, e.g. 15 rows hide the loading footer while 6 rows mark the end; a null list
            // also marks the end.
            case 3:
                if (("" + obj).equals("null") || isEmptyText("" + obj)) {
                    recyclerView.noMore();
                } else {
                    List<BlogListZan.UserInfoVoListBean> list = parseZanList("" + obj);
                    if (list == null) {
                        recyclerView.noMore();
                        break;
                    }
                    ((BlogZanAdapter) recyclerView.getAdapter()).appendData(list);
                    if (list.size() >= 15) {
                        recyclerView.hideLoad();
                    } else {
                        recyclerView.noMore();
                    }
                }
                break;
        }
    }

    private void showList(List<BlogListZan.UserInfoVoListBean> list) {
        refreshLayout.setRefreshing(false);
        recyclerView.setAdapter(new BlogZanAdapter(getActivity(), list));
    }

    /**
     * Creates Gson once, maps the body onto BlogListZan and returns its user list, which may be
     * null.
     */
    private List<BlogListZan.UserInfoVoListBean> parseZanList(String data) {
        if (gson == null) {
            gson = new Gson();
        }
        return gson.fromJson(data, BlogListZan.class).getUserInfoVoList();
    }

    /**
     * Only the list's visibility changes: it is hidden when an empty state is asked for and shown
     * otherwise.
     */
    private void setEmptyVisibility(int visibility) {
        recyclerView.setVisibility(visibility == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    private void clearList() {
        if (userList != null) {
            userList.clear();
        }
    }

    @Override
    public void initData() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.top_bg));
        refreshLayout.post(new InitRefreshRunnable());
        registerRefreshReceiver();
    }

    @Override
    public void initView() {
        refreshLayout = (SwipeRefreshLayout) findView(R.id.refresh_fans);
        recyclerView = (LoadRecyclerView) findView(R.id.recycler_fans);
        emptyView = (View) findView(R.id.ll_empty);
    }

    @Override
    public void initListener() {
        refreshLayout.setOnRefreshListener(new RefreshHandler());
        recyclerView.setLoadMoreListener(new LoadMoreHandler());
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_circle;
    }

    @Override
    public void onSubClick(View view, int i) {

    }

    /**
     * 加载数据
     */
    private void loadData() {
        if (presenter == null) {
            presenter = new CommonBlogListNetWork(this);
        }

        // Without a commonId argument no request is sent; the type argument is passed on as it is,
        // even if absent.
        if (getArguments() != null && getArguments().getString("commonId") != null) {
            presenter.init(page, getArguments().getString("commonId"), getArguments().getString("type"));
            presenter.post();
        }
    }

    /**
     * 加载下一页
     */
    private void loadNextPage() {
        page++;
        loadData();
    }

    /**
     * 刷新数据
     */
    private void refreshData() {
        // Shows the spinner and goes back to page 1 before sending the request.
        refreshLayout.setRefreshing(true);
        page = 1;
        loadData();
        recyclerView.refresh();
    }

    /**
     * 注册刷新广播
     */
    private void registerRefreshReceiver() {
        // Any broadcast with the refresh_circle_or_vxiu action reloads page 1 of this list.
        refreshReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                refreshData();
            }
        };
        getActivity().registerReceiver(refreshReceiver, new IntentFilter
                ("com.spacetime.dornelin.refresh_circle_or_vxiu"));
    }

    @Override
    public void onDestroy() {
        // The receiver is unregistered from the same activity it was registered with, and only if
        // initData has registered it.
        if (refreshReceiver != null) {
            getActivity().unregisterReceiver(refreshReceiver);
        }
        super.onDestroy();
    }

    // 刚开始刷新
    class InitRefreshRunnable implements Runnable {

        @Override
        public void run() {
            refreshData();
        }
    }

    // 下拉刷新
    class RefreshHandler implements SwipeRefreshLayout.OnRefreshListener {

        @Override
        public void onRefresh() {
            refreshData();
        }
    }

    // 加载更多
    class LoadMoreHandler implements LoadRecyclerView.LoadMoreListener {

        @Override
        public void onLoadMore() {
            // Each scroll to the end asks for the following page.
            loadNextPage();
        }
    }

}
