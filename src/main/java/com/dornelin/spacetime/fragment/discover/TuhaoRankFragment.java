/*
 * Shows a paged, refreshable ranking of users by gift gold for one tab of TuhaoActivity. The type
 * given to the constructor selects both the JSON array that is parsed and the id the activity
 * supplies for the request. loadData passes the activity's values, the page and the type to a
 * TuhaoRankNetWork. Replies arrive in onMessage, where rows are packed three to an array into the
 * shared rankList that backs each new TuhaoRankAdapter.
 */
package com.dornelin.spacetime.fragment.discover;

import android.annotation.SuppressLint;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.discover.TuhaoActivity;
import com.dornelin.spacetime.adapter.discover.TuhaoRankAdapter;
import com.dornelin.spacetime.bean.TuhaoRank;
import com.dornelin.spacetime.network5.TuhaoRankNetWork;
import com.dornelin.spacetime.fragment.BaseFragment;
import com.dornelin.spacetime.widget.LoadRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The ValidFragment lint check is suppressed because the class has a constructor that takes the
 * tab type.
 */
@SuppressLint("ValidFragment")
public class TuhaoRankFragment extends BaseFragment {

    private SwipeRefreshLayout refreshLayout;
    private LoadRecyclerView recyclerView;

    private LinearLayout topLayout, bottomLayout;
    private View emptyView;
    private int page = 1, type;
    private TuhaoRankNetWork presenter;
    /**
     * Each element is an array of up to three ranked users; the list grows across pages and is
     * cleared only by a non-empty first-page reply.
     */
    private List<TuhaoRank.GiftGiveOrderVoList[]> rankList;

    public TuhaoRankFragment() {
    }

    /**
     * Type 0 reads giftGiveOrderVoList and any other value reads whoLoveMeVoList; the same value
     * picks the id through getIdAt.
     */
    public TuhaoRankFragment(int type) {
        this.type = type;
    }

    @Override
    public void onMessage(Message message, int code, Object obj) {
        switch (code) {
            // First page: a blank or "null" body shows the no-data text; otherwise earlier rows
            // are cleared before parsing so the new adapter holds only this page, and no-data
            // shows if nothing survived parsing.
            case 2:
                String data = obj + "";
                logMessage("TuhaoRank", "----------data = " + data);
                if (isEmptyText(data) || data.equals("null")) {
                    refreshLayout.setRefreshing(false);
                    setEmptyVisibility(View.VISIBLE);
                } else {
                    if (rankList != null) {
                        rankList.clear();
                    }
                    refreshLayout.setRefreshing(false);
                    recyclerView.setAdapter(new TuhaoRankAdapter(getActivity(), parseRankList("" + obj)));
                    setEmptyVisibility(rankList.size() == 0 ? View.VISIBLE : View.GONE);
                }
                break;
            case 1:
                refreshLayout.setRefreshing(false);
                // No-data is shown only when no rows are already listed, so a failed later page
                // keeps the rows shown so far.
                if (rankList == null || rankList.size() == 0) {
                    setEmptyVisibility(View.VISIBLE);
                }
                break;
            case 3:
                // Later page: parseRankList adds to rankList, so the new adapter receives every
                // page loaded so far; a blank reply switches off load-more.
                if (!isEmptyText("" + obj) && !("" + obj).equals("null")) {
                    recyclerView.setAdapter(new TuhaoRankAdapter(getActivity(), parseRankList("" + obj)));
                } else {
                    recyclerView.noMore();
                }
                break;
        }
    }

    /**
     * Keeps only entries with a nonzero giftGold, then packs them in threes. Example: 7 kept
     * entries become [0,1,2], [3,4,5] and [6,null,null], adding three arrays to rankList. The
     * check against the page size of 15 counts entries after zero-gold ones are dropped.
     */
    private List<TuhaoRank.GiftGiveOrderVoList[]> parseRankList(String data) {
        List<TuhaoRank.GiftGiveOrderVoList> mList = null;
        try {
            mList = new ArrayList<>();
            JSONObject jsonObject = new JSONObject(data);
            JSONArray jsonArray = jsonObject.getJSONArray(type == 0 ? "giftGiveOrderVoList" : "whoLoveMeVoList");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                int gold = object.getInt("giftGold");
                if (gold != 0) {
                    TuhaoRank.GiftGiveOrderVoList giftGiveOrder = new TuhaoRank.GiftGiveOrderVoList();
                    giftGiveOrder.setUserId(object.getString("userId"));
                    giftGiveOrder.setNickName(object.getString("nickName"));
                    giftGiveOrder.setHeadUrl(object.getString("headUrl"));
                    giftGiveOrder.setGiftGold(gold);
                    mList.add(giftGiveOrder);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (mList.size() < 15) {
            recyclerView.noMore();
        }

        // 每3个为一组
        TuhaoRank.GiftGiveOrderVoList[] gives = new TuhaoRank.GiftGiveOrderVoList[0];
        if (rankList == null) {
            rankList = new ArrayList<>();
        }

        for (int i = 0; i < mList.size(); i++) {
            int pos = i % 3;
            if (pos == 0 || i == 0) {
                gives = new TuhaoRank.GiftGiveOrderVoList[3];
            }
            gives[pos] = mList.get(i);


            // An array joins rankList as soon as its first slot is filled; the later slots are
            // written into that same array object, so they still appear in the list.
            if (pos == 0 || i == 0) {
                rankList.add(gives);
            }
            logMessage("Tuhao", "-------------gold 2= " + mList.get(i).getGiftGold());

        }
        return rankList;
    }


    @Override
    public void initData() {
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.top_bg));
        refreshLayout.post(new InitRefreshRunnable());
        topLayout.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        loadData();
    }

    @Override
    public void initView() {
        refreshLayout = (SwipeRefreshLayout) findView(R.id.refresh_tuhao);
        topLayout = (LinearLayout) findView(R.id.ll_top_tuhao);
        bottomLayout = (LinearLayout) findView(R.id.ll_bottom_tuhao);
        recyclerView = (LoadRecyclerView) findView(R.id.recycler_tuhao);
        emptyView = (View) findView(R.id.ll_empty);
    }

    @Override
    public void initListener() {
        refreshLayout.setOnRefreshListener(new RefreshHandler());
        recyclerView.setLoadMoreListener(new LoadMoreHandler());
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_rank;
    }

    @Override
    public void onSubClick(View view, int i) {

    }

    /**
     * 加载数据
     */
    private void loadData() {
        if (presenter == null) {
            presenter = new TuhaoRankNetWork(this);
        }
        // The activity supplies its getLoadingAnimation value and the id for this tab from
        // getIdAt(type).
        presenter.init(((TuhaoActivity) getActivity()).getLoadingAnimation(),
                ((TuhaoActivity) getActivity()).getIdAt(type), page, type);
        presenter.post();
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
        page = 1;
        loadData();
        recyclerView.refresh();
    }

    private void setEmptyVisibility(int visibility) {
        // The getActivity check skips the view update when a reply arrives after the fragment has
        // left its activity; it toggles tv_no_data inside contentView.
        if (getActivity() != null) {
            contentView.findViewById(R.id.tv_no_data).setVisibility(visibility);
        }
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
