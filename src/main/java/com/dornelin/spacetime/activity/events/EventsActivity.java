/*
 * Shows a paged list of events and opens a follow-up screen when certain items are tapped.
 * initView binds the list, initData creates the adapter over the shared articles list and requests
 * page 1 with 15 items, and each load-more raises page and requests again. canDownload parses
 * responses with Gson and appends their articles to that same list. An item titled "拉新活动" opens
 * InvitationEventsActivity for a result, and when that result comes back OK, it is passed on as
 * this screen's result and the screen closes. The status bar style is set before super.onCreate
 * runs.
 */
package com.dornelin.spacetime.activity.events;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.activity.discover.SSPGameActivity;
import com.dornelin.spacetime.adapter.events.WonderfulEventsAdapter;
import com.dornelin.spacetime.bean.events.Actions;
import com.dornelin.spacetime.request.list.PagedListNetWork;
import com.dornelin.spacetime.utils.IntentUtils;
import com.dornelin.spacetime.widget.LoadRecyclerView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.autosize.internal.CustomAdapt;

/**
 * 精彩活动页面
 */
public class EventsActivity extends BaseActivity implements CustomAdapt {


    @BindView(R.id.rv_events)
    LoadRecyclerView eventsRecyclerView;
    private WonderfulEventsAdapter eventsAdapter;
    /**
     * The same list object backs eventsAdapter, so appending to it and calling
     * notifyDataSetChanged is enough to show new pages.
     */
    private List<Actions.DataBean.ArticleVosBean> articles;
    private PagedListNetWork eventsRequest;
    private int page = 1;

    @Override
    public int getLayoutId() {
        return R.layout.activity_events;
    }

    @Override
    public void initData() {
        // eventsRecyclerView is only assigned by ButterKnife.bind in initView, so that must run
        // before this method uses it.
        articles = new ArrayList<>();
        eventsAdapter = new WonderfulEventsAdapter(this, articles);
        eventsRecyclerView.setAdapter(eventsAdapter);
        eventsAdapter.setOnEventClickListener(new WonderfulEventsAdapter.EventClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, View view, int position) {
                // Items with a null title, or with a title other than the two checked below, do
                // nothing when tapped.
                if (articles.get(position).getActivityTitle() != null) {
                    if (articles.get(position).getActivityTitle().equals("拉新活动")) {
                        // Request code 1001 is the value onActivityResult checks before passing
                        // the result on.
                        startActivityForResult(new Intent(EventsActivity.this, InvitationEventsActivity.class),
                                1001);
                    } else if (articles.get(position).getActivityTitle().equals("试玩中心")) {
                        IntentUtils.startActivity(EventsActivity.this, SSPGameActivity.class);
                    }
                }
            }
        });
        getLoadingAnimation();
    }

    private void getLoadingAnimation() {
        if (eventsRequest == null) {
            eventsRequest = new PagedListNetWork(this);
        }

        // Each request asks for the current page with 15 items per page.
        eventsRequest.init(page, 15);
        eventsRequest.post();
    }

    @Override
    public float getSizeInDp() {
        // Screen-size adaptation is based on height, with a design height of 736 dp.
        return 736;
    }

    @Override
    public boolean isBaseOnWidth() {
        return false;
    }

    @Override
    public void onMessage(Message msg, int what, Object obj) {
        switch (what) {
            // 请求成功
            case 0:
                canDownload((String) obj);
                break;
            // 请求失败
            case 1:
                // A failure only shows a toast and page is not lowered, so the next load-more asks
                // for the following page.
                Toast.makeText(this, (String) obj, Toast.LENGTH_SHORT).show();
                break;
        }
    }

    private void canDownload(String data) {
        // An empty or literal "null" reply gives an empty list on page 1 and ends loading on later
        // pages.
        if (isBlank(data) || "null".equals(data)) {
            if (page == 1) {
                // The list view gets a new adapter with no data, but the eventsAdapter field still
                // points to the earlier adapter over articles.
                eventsRecyclerView.setAdapter(new WonderfulEventsAdapter(this, null));
            } else {
                if (eventsRecyclerView != null) {
                    if (eventsRecyclerView.getAdapter() != null)
                        eventsRecyclerView.noMore();
                }
            }
            return;
        }
        Actions mPagedListBean = new Gson().fromJson(data, Actions.class);
        // A reply with no data shows a short toast and returns without touching the list or the
        // load-more state.
        if (mPagedListBean.getData() == null || mPagedListBean.getData().equals("null")) {
            Toast.makeText(this, "暂无数据", Toast.LENGTH_SHORT).show();
            return;
        }

        // Articles from each page are added to the shared list. Since initData always creates
        // eventsAdapter, the refresh branch is the one normally taken.
        if (mPagedListBean.getData().getArticleVos() != null) {
            articles.addAll(mPagedListBean.getData().getArticleVos());
            if (eventsAdapter == null) {
                eventsRecyclerView.setAdapter(eventsAdapter = new WonderfulEventsAdapter(EventsActivity.this, articles));
            } else {
                eventsAdapter.notifyDataSetChanged();
            }
        } else {
            // A reply whose article list is null ends loading more.
            eventsRecyclerView.noMore();
        }
    }

    @Override
    public void initView() {
        // Binding must come first; before it, eventsRecyclerView is null and the layout-manager
        // call would fail.
        ButterKnife.bind(this);
        eventsRecyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    public void initListener() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        eventsRecyclerView.setLoadMoreListener(new LoadRecyclerView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                page++;
                getLoadingAnimation();
            }
        });
    }

    @Override
    public void onSubClick(View view, int viewId) {
        switch (viewId) {
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Types 1 to 3 each call a different dark status bar helper; any other value leaves the
        // default status bar.
        switch (EventThemeProvider.getStatusBarType()) {
            case 1:
                StatusBarDarkModeHelper.setMiuiStatusBarDark(this, true);
                break;
            case 2:
                StatusBarDarkModeHelper.setMeizuStatusBarDark(this, true);
                break;
            case 3:
                StatusBarDarkModeHelper.setSystemStatusBarDark(this, true);
                break;

        }
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        setContext(this, EventsActivity.class.getSimpleName());
    }


    /**
     * 拉新活动页面返回后，回传结果并关闭
     */

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the screen started with 1001 is handled; its data becomes
        // this screen's result, and this screen closes too.
        if (resultCode == RESULT_OK && requestCode == 1001) {
            setResult(RESULT_OK, data);
            finish();
        }

    }
}
