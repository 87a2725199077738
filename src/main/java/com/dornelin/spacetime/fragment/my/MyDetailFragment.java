/*
 * Shows a paged, pull-to-refresh list of one user's items for a content type ("OPUS", "ARTICLE" or
 * any other value, which means the vxiu list). setParams stores contentType, userId and viewType
 * and posts this Runnable to the refresh layout. run and onRefresh reset page to 1 and call
 * requestData, and the load-more listener increments page before requesting. Replies arrive in
 * onMessage, which parses the JSON into a User, picks the list for contentType, and either
 * replaces the adapter's items on page 1 or appends them on later pages. initView must run before
 * initData and initListener, because both use the views it finds.
 */
package com.dornelin.spacetime.fragment.my;

import android.content.Context;
import android.os.Message;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.UserActivity;
import com.dornelin.spacetime.adapter.my.MyDetailAdapter;
import com.dornelin.spacetime.bean.User;
import com.dornelin.spacetime.network.UserDetailNetWork2;
import com.dornelin.spacetime.fragment.BaseFragment;
import com.dornelin.spacetime.widget.LoadRecyclerView;

import com.google.gson.Gson;

import java.util.List;

public class MyDetailFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, Runnable {

    private SwipeRefreshLayout refreshLayout;
    private LoadRecyclerView recyclerView;
    private MyDetailAdapter adapter;

    private String contentType;
    private UserDetailNetWork2 dataPresenter;
    private String userId;
    private Gson jsonParser;
    private int page = 1;

    private int viewType;

    /**
     * Parses the reply with Gson and returns the list that matches contentType. It also calls
     * noMore when the page is short, and onMessage calls it up to three times per reply, so noMore
     * can fire more than once.
     */
    private List parseContent(String content) {
        User user = getJsonParser().fromJson(content, User.class);
        if (isLastPage(user) && recyclerView != null) recyclerView.noMore();
        return isOpus() ? user.getOpusVoList() :
                isArticle() ? user.getArticleVoList() : user.getVxiuVoList();
    }

    // A page holding fewer than 15 items is the last one
    private boolean isLastPage(User user) {
        // "ARTICLE" is judged by the article list and other types by the vxiu list. A null list
        // never counts as the last page.
        return isOpus() ?
                user.getOpusVoList() != null && user.getOpusVoList().size() < 15
                : isArticle() ? user.getArticleVoList() != null && user.getArticleVoList().size() < 15
                : user.getVxiuVoList() != null && user.getVxiuVoList().size() < 15;
    }

    /**
     * Built lazily and kept for every later parse.
     */
    private Gson getJsonParser() {
        if (null == jsonParser) {
            jsonParser = new Gson();
        }
        return jsonParser;
    }

    private void requestData() {
        if (null == dataPresenter)
            dataPresenter = new UserDetailNetWork2(this);
        // The first argument is always 0. The fourth is true only when the host activity's class
        // is exactly UserActivity, so a subclass gives false. getActivity() must be non-null here.
        dataPresenter.init(0, userId, page, getActivity().getClass() == UserActivity.class, contentType);
        dataPresenter.post();
    }

    private boolean isArticle() {
        // Needs contentType set; any value other than "ARTICLE" or "OPUS" falls through to the
        // vxiu list in the checks above.
        return contentType.equals("ARTICLE");
    }

    private boolean isOpus() {
        return contentType.equals("OPUS");
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_my_detail;
    }

    @Override
    public void onSubClick(View v, int id) {
    }

    /**
     * Used when page 1 comes back empty. It clears an existing adapter, or creates one with a null
     * item list, so no stale rows stay on screen.
     */
    private void refreshAdapter() {
        if (null != adapter) {
            adapter.clear();
            if (recyclerView.getAdapter() != null)
                recyclerView.getAdapter().notifyDataSetChanged();
            else
                recyclerView.setAdapter(adapter);
        } else {
            adapter = new MyDetailAdapter(this, getActivity(), null, contentType, viewType);
            recyclerView.setAdapter(adapter);
        }
    }

    @Override
    public void initData() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.top_bg));
    }

    @Override
    public void initListener() {
        recyclerView.setLoadMoreListener(new PageLoadListener());
        refreshLayout.setOnRefreshListener(this);
        // Starts the first load only when contentType and userId are both non-empty and no refresh
        // is running; the post defers run until the layout's message queue handles it.
        if (!isEmptyText(contentType) && !isEmptyText(userId) && !refreshLayout.isRefreshing())
            refreshLayout.post(this);
    }

    @Override
    public void initView() {
        recyclerView = (LoadRecyclerView) findView(R.id.rv_my_detail);
        refreshLayout = (SwipeRefreshLayout) findView(R.id.refresh_my_detail);
    }

    @Override
    public void onRefresh() {
        // Unlike run, this does not call setRefreshing(true), since a swipe already shows the
        // spinner.
        if (!isEmptyText(contentType)) {
            page = 1;
            requestData();
        }
    }

    @Override
    public void run() {
        if (!isEmptyText(contentType)) {
            refreshLayout.setRefreshing(true);
            page = 1;
            requestData();
        }
    }

    @Override
    public void onMessage(Message msg, int num, Object data) {
        // Any reply, success or failure, stops the spinner.
        if (refreshLayout != null) refreshLayout.setRefreshing(false);
        switch (num) {
            case 0:
                // viewType 0 gives the bg2 background and any other value gives a transparent one.
                if (getActivity() != null && contentView != null)
                    contentView.setBackgroundColor(getResources()
                            .getColor(viewType == 0 ? R.color.bg2 : android.R.color.transparent));
                // A null reply leaves the list as it is, hides the footer and steps the page back.
                if (data != null) {
                    // Example: with page 1 and a 10-item reply, the adapter gets those 10 items
                    // and refresh() runs, while parseContent has already called noMore because 10
                    // < 15.
                    if (parseContent("" + data).size() > 0) {
                        if (null == recyclerView)
                            recyclerView = (LoadRecyclerView) findView(R.id.rv_my_detail);
                        if (page == 1) {
                            if (null == adapter) {
                                adapter = new MyDetailAdapter(this, getActivity(), parseContent("" + data), contentType, viewType);
                                recyclerView.setAdapter(adapter);
                            } else {
                                adapter.setItems(parseContent("" + data), viewType);
                                if (recyclerView.getAdapter() == null) {
                                    // Sets a layout manager again before attaching the adapter, so
                                    // the list has one when it is first shown.
                                    recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                                    recyclerView.setAdapter(adapter);
                                } else {
                                    recyclerView.getAdapter().notifyDataSetChanged();
                                }
                            }
                            recyclerView.refresh();
                        } else {
                            // On later pages the new items are appended to what is already shown,
                            // not put in its place.
                            if (null != adapter)
                                adapter.addItems(parseContent("" + data), contentType, viewType);
                            if (recyclerView.getAdapter() == null) {
                                recyclerView.setAdapter(adapter);
                            } else {
                                recyclerView.getAdapter().notifyDataSetChanged();
                            }
                            recyclerView.hideLoad();
                        }
                    } else {
                        // An empty page 1 clears the list; an empty later page just marks the end.
                        if (page == 1) {
                            refreshAdapter();
                        } else {
                            recyclerView.noMore();
                        }
                    }
                } else {
                    if (page > 1) page--;
                    if (recyclerView != null) {
                        recyclerView.hideBottom();
                    }
                }
                break;
            case 1:
                // A failed request steps the page back, so the next load-more asks for it again.
                if (page > 1) page--;
                break;
        }
    }

    public void setParams(String contentType, String userId, Context context, int viewType) {
        this.contentType = contentType;
        this.userId = userId;
        this.viewType = viewType;
        // Posts only once the views exist; before that, initListener starts the first load.
        if (refreshLayout != null) refreshLayout.post(this);
    }

    /**
     * Fires when the list reaches its end and asks for the next page.
     */
    class PageLoadListener implements LoadRecyclerView.LoadMoreListener {

        @Override
        public void onLoadMore() {
            // Example: page goes from 2 to 3 before the request; if the reply fails, onMessage
            // steps it back to 2.
            page++;
            requestData();
        }
    }

    public void reloadWithParams(String contentType, String userId, Context context, int viewType) {
        // Resets paging right away, because setParams alone leaves page as it was.
        page = 1;
        setParams(contentType, userId, context, viewType);
    }
}
