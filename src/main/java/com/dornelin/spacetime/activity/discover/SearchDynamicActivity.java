/*
 * Searches posts by keyword or, when the intent carries a tag, shows one user's posts. Public
 * methods toggleAdmire, showCategoryDialog and loadList act on single posts. A non-blank keyword
 * resets to page 1 and searches at once; reaching the list end increments page, and
 * pull-to-refresh resets it. Replies arrive in onMessage by code: 1415 carries a page as JSON for
 * Gson, 2436 and 33879 a list index, 8517 a pin flag, and 1 an error text. category is shared
 * state, set by showCategoryDialog and read by removal and pinning.
 */
package com.dornelin.spacetime.activity.discover;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.adapter.discover.DynamicAdapter;
import com.dornelin.spacetime.network5.DynamicSearchNetWork;
import com.dornelin.spacetime.network5.RemoveDynamicNetWork;
import com.dornelin.spacetime.network5.RemoveDynamicZanNetWork;
import com.dornelin.spacetime.network5.SetDynamicTopNetWork;
import com.dornelin.spacetime.network5.ZanDynamicNetWork;
import com.dornelin.spacetime.bean.Dynamic;
import com.dornelin.spacetime.dialog.SearchOptionDialog;
import com.dornelin.spacetime.utils.PreferenceUtils;
import com.dornelin.spacetime.widget.LoadRecyclerView;

import com.google.gson.Gson;

import java.util.List;

/**
 * description：查询动态
 */
public class SearchDynamicActivity extends BaseActivity implements LoadRecyclerView.LoadMoreListener
        , SwipeRefreshLayout.OnRefreshListener {

    private LoadRecyclerView recyclerView;
    private EditText searchInput;
    private ProgressBar progressBar;
    private SwipeRefreshLayout refreshLayout;

    /**
     * Page number sent with each search. onMessage picks a different adapter call for page 1 than
     * for later pages.
     */
    private int page = 1;
    private String keyword;
    /**
     * User id read from the intent. When it is non-blank the screen lists that user's posts
     * instead of running a keyword search.
     */
    private String searchTag;
    private String category;            // 屏蔽动态的id
    private SetDynamicTopNetWork listRequest;
    private ZanDynamicNetWork admireRequest;
    private RemoveDynamicZanNetWork cancelAdmireRequest;
    private DynamicSearchNetWork searchRequest;

    @Override
    public int getLayoutId() {
        return R.layout.activity_search_dynamic;
    }

    @Override
    public void onSubClick(View v, int id) {

        switch (id) {
            case R.id.back:
            case R.id.dynamic_search_back:
                // 返回
                finish();
                break;
            case R.id.dynamic_clear_text:
                // 清空文字
                searchInput.setText("");
                break;
        }
    }

    @Override
    public void onMessage(Message msg, int which, Object message) {
        // Every reply, whatever its code, first hides the progress bar and stops the refresh
        // spinner.
        progressBar.setVisibility(View.GONE);
        refreshLayout.setRefreshing(false);
        switch (which) {
            case 1:

                showToast(message + "");
                dismissProgress();
                break;
            case 1415:

                String dynamicString = message + "";
                // message + "" turns a null message into "null", so a missing or blank reply
                // counts as the end of the list.
                if (isBlank(dynamicString) || "null".equals(dynamicString) || "".equals(dynamicString)) {
                    recyclerView.noMore();
                } else {

                    Dynamic dynamic = new Gson().fromJson(dynamicString, Dynamic.class);

                    // The first reply creates the layout manager and adapter. Later replies reuse
                    // the adapter and choose a call by page.
                    if (recyclerView.getAdapter() == null) {
                        recyclerView.setLayoutManager(new LinearLayoutManager(this));
                        recyclerView.setAdapter(new DynamicAdapter(this, dynamic.getDynamicVos()));
                    } else {
                        if (page == 1) {
                            ((DynamicAdapter) recyclerView.getAdapter()).b(dynamic.getDynamicVos());
                        } else {
                            ((DynamicAdapter) recyclerView.getAdapter()).a(dynamic.getDynamicVos());
                        }
                        recyclerView.getAdapter().notifyDataSetChanged();
                    }

                    // A page holds up to 15 items, so a shorter page marks the list as having no
                    // more to load. For example, 7 items on page 3 stop further loading.
                    if (dynamic.getDynamicVos().size() < 15) {
                        recyclerView.noMore();
                    }
                }
                break;
            case 33879:
            case 2436:

                dismissProgress();
                // message is a list index. The size check drops a reply whose index no longer
                // exists in the current list.
                int index = (Integer) message;
                List<Dynamic.DynamicVosBean> beanList = ((DynamicAdapter) recyclerView.getAdapter()).b();
                if (beanList != null && beanList.size() > index) {
                    // 2436 sets the flag to Y and adds one to the count, while 33879 sets N and
                    // subtracts one. For example, a count of 4 becomes 5 on 2436.
                    beanList.get(index).setIsAdmire(which == 2436 ? "Y" : "N");
                    beanList.get(index).setAdmireCount(beanList.get(index).getAdmireCount()
                            + (which == 2436 ? 1 : -1));
                    recyclerView.getAdapter().notifyDataSetChanged();
                }
                break;
            case 8517:
                boolean isTop = (boolean) message;
                showToast(isTop ? "置顶成功" : "取消置顶成功");
                // A pin change reloads from page 1 so the list shows the new pin state.
                onRefresh();
                break;
        }
    }

    /**
     * 显示分类dialog
     */
    public void showCategoryDialog(String userId, boolean isHotMan) {
        // The userId argument is kept in category for the later dialog action; the dialog itself
        // receives only isHotMan.
        category = userId;
        SearchOptionDialog dialog = new SearchOptionDialog(this, isHotMan);
        dialog.show();
    }

    /**
     * Ignores which option was chosen and always runs the removal in getLoadingAnimation.
     */
    public void onDialogClick(DialogInterface dialog, int which) {
        getLoadingAnimation();
    }

    public void getLoadingAnimation() {

        // Does nothing until showCategoryDialog has stored an id. Then it posts the removal and
        // updates the adapter at once, without waiting for the reply.
        if (!isBlank(category)) {
            RemoveDynamicNetWork request = new RemoveDynamicNetWork(this, category);
            request.post();

            if (recyclerView != null && recyclerView.getAdapter() != null) {
                ((DynamicAdapter)recyclerView.getAdapter()).a(category);
            }
        }
    }

    /**
     * 点赞
     *
     * @param vosBean 动态数据
     */
    public void toggleAdmire(Dynamic.DynamicVosBean vosBean, int index) {

        // Only the exact string Y counts as admired; null or any other value leads to admiring.
        if ("Y".equals(vosBean.getIsAdmire())) {
            cancelAdmire(vosBean, index);
        } else {
            admireDynamic(vosBean, index);
        }
    }

    /**
     * 取消点赞
     *
     * @param vosBean 动态数据
     */
    private void cancelAdmire(Dynamic.DynamicVosBean vosBean, int index) {
        showProgress("正在移除点赞，请稍后...");
        // Each request object is created once and reused, with init called with the new arguments
        // before every post.
        if (cancelAdmireRequest == null) {
            cancelAdmireRequest = new RemoveDynamicZanNetWork(this);
        }
        cancelAdmireRequest.init(vosBean.getDynamicId(), index);
        cancelAdmireRequest.post();
    }

    /**
     * 点赞
     *
     * @param vosBean 动态数据
     */
    private void admireDynamic(Dynamic.DynamicVosBean vosBean, int index) {
        showProgress("正在点赞，请稍后...");
        if (admireRequest == null) {
            admireRequest = new ZanDynamicNetWork(this);
        }
        // Sends the post id, the current user's id, the post author's id, the list index and true.
        admireRequest.init(vosBean.getDynamicId(), PreferenceUtils.getCurrentUser(this)
                .getUserId(), vosBean.getUserId(), index, true);
        admireRequest.post();
    }

    @Override
    public void initView() {
        searchInput = (EditText) findView(R.id.dynamic_search_input);
        recyclerView = (LoadRecyclerView) findView(R.id.dynamic_list);
        progressBar = (ProgressBar) findView(R.id.moment_progress);
        refreshLayout = (SwipeRefreshLayout) findView(R.id.dynamic_refresh_layout);
    }

    @Override
    public void initListener() {
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.dynamic_search_back).setOnClickListener(this);
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count
                    , int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start
                    , int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String key = s.toString();
                // Every non-blank change searches immediately, so typing a word posts one request
                // per keystroke.
                if (!isBlank(key)) {
                    keyword = key;
                    page = 1;
                    search();
                } else {
                    // A blank input posts no request and passes null to the adapter.
                    if (recyclerView.getAdapter() != null) {
                        ((DynamicAdapter) recyclerView.getAdapter()).b(null);
                    }
                }
            }
        });
        recyclerView.setLoadMoreListener(this);
        findViewById(R.id.dynamic_clear_text).setOnClickListener(this);
        refreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void initData() {

        searchTag = getIntentTagString();
        // With a tag, the search box, clear button and search back button are hidden and a fixed
        // title is shown. Without a tag, the box gets a rounded translucent background.
        if (!isBlank(searchTag)) {
            TextView textView = (TextView) findView(R.id.dynamic_list_title);
            textView.setVisibility(View.VISIBLE);
            textView.setText(R.string.search_all_dynamic_style);
            searchInput.setVisibility(View.GONE);
            findViewById(R.id.dynamic_clear_text).setVisibility(View.GONE);
            findViewById(R.id.dynamic_search_back).setVisibility(View.GONE);
        } else {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(Color.parseColor("#348E8E93"));
            drawable.setCornerRadius(10);
            searchInput.setBackgroundDrawable(drawable);
        }

        // Pull-to-refresh is enabled only in tag mode.
        refreshLayout.setEnabled(!isBlank(searchTag));

        setTransparentStatusBar();
    }

    /**
     * 搜索动态
     */
    private void search() {
        progressBar.setVisibility(View.VISIBLE);

        // With neither a keyword nor a tag, no request is posted.
        if (!isBlank(keyword) || !isBlank(searchTag)) {
            if (searchRequest == null) {
                searchRequest = new DynamicSearchNetWork(this);
            }
            searchRequest.init(page, keyword);
            // In tag mode the tag also goes to setUserId, next to a keyword that may still be
            // null.
            if (!isBlank(searchTag)) {
                searchRequest.setUserId(searchTag);
            }
            searchRequest.post();
        }
    }

    @Override
    public void onLoadMore() {
        // page is incremented before the request, so the first load-more asks for page 2.
        page++;
        search();
    }

    @Override
    public void onRefresh() {
        page = 1;
        search();
    }

    /**
     * 设置动态置顶
     *
     * @param isTop     是否置顶
     */
    public void loadList(boolean isTop) {
        if (listRequest == null) {
            listRequest = new SetDynamicTopNetWork(this);
        }
        // category holds the id stored by showCategoryDialog, and the flag sent is the opposite of
        // isTop.
        listRequest.init(category, !isTop);
        listRequest.post();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // In tag mode, each return to the screen reruns the search with whatever page is current.
        // This also covers the first load, since initData posts no request.
        if (!isBlank(searchTag)) {
            search();
        }
    }

}
