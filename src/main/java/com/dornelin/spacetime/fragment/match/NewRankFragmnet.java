/*
 * Shows two ranked lists, one by time and one random, each in its own pull-to-refresh, load-more
 * list. One request type returns both arrays in a single reply. Refresh and load-more listeners
 * set loadingTime, update that list's page counter and copy it into the shared page field before
 * requesting. Replies reach onMessage, and parseRankData fills both lists the first time, then
 * only the list that loadingTime names. A reply shorter than 15 items ends paging for that list.
 */
package com.dornelin.spacetime.fragment.match;

import android.annotation.SuppressLint;
import android.os.Message;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.adapter.match.NewRankAdapter;
import com.dornelin.spacetime.api.content.NewRankNetWork;
import com.dornelin.spacetime.bean.NewRank;
import com.dornelin.spacetime.fragment.BaseFragment;
import com.dornelin.spacetime.widget.LoadRecyclerView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class NewRankFragmnet extends BaseFragment {

    private LoadRecyclerView timeList;
    private LoadRecyclerView randomList;
    private SwipeRefreshLayout timeRefresh;
    private SwipeRefreshLayout randomRefresh;

    /**
     * Each list keeps its own page counter; page holds the page last requested and loadingTime
     * records which list the next reply belongs to.
     */
    private int page = 1;
    private int timePage = 1;
    private int randomPage = 1;
    private boolean loadingTime;
    /**
     * Created on the first request and reused for every later page.
     */
    private NewRankNetWork newRankNetWork;
    private String rankType;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_new_rank;
    }

    /**
     * Expects an object holding both the indexCommonVoTime and indexCommonVoRand arrays, and Gson
     * turns each element into a NewRank. A missing key or bad JSON goes to the catch and leaves
     * both lists as they were.
     */
    private void parseRankData(String str) {
        try {
            JSONObject object = new JSONObject(str);
            JSONArray timeArray = object.getJSONArray("indexCommonVoTime");
            JSONArray randomArray = object.getJSONArray("indexCommonVoRand");
            List<NewRank> timeRanks = new ArrayList<>();
            List<NewRank> randomRanks = new ArrayList<>();
            Gson parser = new Gson();
            for (int i = 0; i < timeArray.length(); i++) {
                timeRanks.add(parser.fromJson(timeArray.getJSONObject(i).toString(), NewRank.class));
            }
            for (int i = 0; i < randomArray.length(); i++) {
                randomRanks.add(parser.fromJson(randomArray.getJSONObject(i).toString(), NewRank.class));
            }

            // No adapters means this is the first reply. Both lists get a layout manager and an
            // adapter built from their own array, whatever loadingTime says.
            if (timeList.getAdapter() == null && randomList.getAdapter() == null) {
                timeList.setLayoutManager(new LinearLayoutManager(getActivity()));
                randomList.setLayoutManager(new LinearLayoutManager(getActivity()));
                timeList.setAdapter(new NewRankAdapter(getActivity(), timeRanks));
                randomList.setAdapter(new NewRankAdapter(getActivity(), randomRanks));

            } else {

                // Later replies change only one list; the other array in the same reply is
                // discarded.
                if (loadingTime) {
                    // Page 1 comes from a refresh and replaces the rows. Higher pages append their
                    // rows and call hideLoad.
                    if (page == 1) {
                        ((NewRankAdapter) timeList.getAdapter()).replaceAll(timeRanks);
                    } else {
                        ((NewRankAdapter) timeList.getAdapter()).appendAll(timeRanks);
                        timeList.hideLoad();
                    }
                    // Fewer than 15 items ends paging for this list. For example, page 3 returning
                    // 9 items appends them and calls noMore, while 15 items leaves load-more on.
                    if (timeRanks.size() < 15) {
                        timeList.noMore();
                    }
                    timeList.getAdapter().notifyDataSetChanged();
                } else {
                    if (page == 1) {
                        ((NewRankAdapter) randomList.getAdapter()).replaceAll(randomRanks);
                    } else {
                        ((NewRankAdapter) randomList.getAdapter()).appendAll(randomRanks);
                        randomList.hideLoad();
                    }
                    if (randomRanks.size() < 15) {
                        randomList.noMore();
                    }
                    randomList.getAdapter().notifyDataSetChanged();
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the shared page and rankType. Callers must set page and loadingTime first, because the
     * reply is applied according to their values when it arrives.
     */
    private void requestRankData() {
        if (newRankNetWork == null) {
            newRankNetWork = new NewRankNetWork(this);
        }
        newRankNetWork.init(page, rankType);
        newRankNetWork.post();
    }

    @Override
    public void initData() {
        // The first load asks for page 1 with loadingTime false; both lists are filled because no
        // adapter exists yet.
        requestRankData();
    }

    @Override
    public void initListener() {
        timeList.setLoadMoreListener(new LoadRecyclerView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The flag and counter are set before the request so the reply is routed to the
                // time list at the right page.
                loadingTime = true;
                timePage++;
                page = timePage;
                requestRankData();
            }
        });
        randomList.setLoadMoreListener(new LoadRecyclerView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Same steps for the random list: its own counter advances, and loadingTime false
                // routes the reply here.
                loadingTime = false;
                randomPage++;
                page = randomPage;
                requestRankData();
            }
        });
        timeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh resets only this list's counter to 1, so the reply replaces its rows.
                loadingTime = true;
                timePage = 1;
                page = timePage;
                requestRankData();
                timeList.refresh();
            }
        });
        randomRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The same reset, applied to the random list's counter.
                loadingTime = false;
                randomPage = 1;
                page = randomPage;
                requestRankData();
                randomList.refresh();
            }
        });
    }

    @Override
    public void initView() {
        timeList = (LoadRecyclerView) findView(R.id.timeList);
        randomList = (LoadRecyclerView) findView(R.id.randomList);
        timeRefresh = (SwipeRefreshLayout) findView(R.id.timeRefresh);
        randomRefresh = (SwipeRefreshLayout) findView(R.id.randomRefresh);
    }

    @Override
    public void onMessage(Message message, int event, Object object) {
        // Event 0 carries the reply body and event 1 an error message. On event 0 both spinners
        // stop, because one reply serves both lists.
        switch (event) {
            case 0:
                randomRefresh.setRefreshing(false);
                timeRefresh.setRefreshing(false);
                // String concatenation turns the object into text; a null object becomes the text
                // null.
                String str = object + "";
                if (!isEmptyText(str)) {
                    parseRankData(str);
                }
                break;
            case 1:
                showError(object + "");
                break;
        }
    }

    @Override
    public void onSubClick(View view, int mId) {

    }
}
