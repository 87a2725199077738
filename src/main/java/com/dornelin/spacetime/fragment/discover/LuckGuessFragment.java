/*
 * Shows a paged three-column grid of ranked entries for one luckType, fetched through a single
 * reused LuckGuessNetWork. The page field is shared state: onLoadMore advances it, onRefresh
 * resets it to 1, and a failed response steps it back so the next load asks for the same page
 * again. Successful responses are parsed into Rank beans; page 1 replaces the adapter data while
 * later pages append to it, and the list is capped at 294 items.
 */
package com.dornelin.spacetime.fragment.discover;

import android.annotation.SuppressLint;
import android.os.Message;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.adapter.discover.luck.LuckGuessAdapter;
import com.dornelin.spacetime.bean.Rank;
import com.dornelin.spacetime.network5.LuckGuessNetWork;
import com.dornelin.spacetime.fragment.BaseFragment;
import com.dornelin.spacetime.widget.LoadRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 排名Fragment
 */
@SuppressLint("ValidFragment")
public class LuckGuessFragment extends BaseFragment implements LoadRecyclerView.LoadMoreListener,
        SwipeRefreshLayout.OnRefreshListener {
    private SwipeRefreshLayout refreshLayout;
    private LoadRecyclerView luckList;
    /**
     * One-based number of the page most recently requested.
     */
    private int page = 1;
    private LuckGuessNetWork luckRequest;
    private int luckType;

    public LuckGuessFragment(int luckType) {
        this.luckType = luckType;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_luck_guess;
    }

    /**
     * 解析排名数据
     *
     * @param data 数据
     */
    private void parseRanks(String data) {
        // Optional keys are checked on each item, so an item without one of them skips it.
        // An item without a required key throws, and the whole page is dropped.
        try {
            List<Rank> ranks = new ArrayList<>();
            JSONArray array = new JSONArray(data);
            for (int i = 0; i < array.length(); ++i) {
                JSONObject object = array.getJSONObject(i);
                Rank rank = new Rank();
                if (object.has("totalId"))
                    rank.setTotalId(object.getString("totalId"));
                if (object.has("opusId"))
                    rank.setOpusId(object.getString("opusId"));
                if (object.has("opusTitle"))
                    rank.setOpusTitle(object.getString("opusTitle"));
                // When both keys are present, articleId and articleTitle overwrite opusId and
                // opusTitle because they are read later; in the same way indexNo wins over index.
                if (object.has("articleId"))
                    rank.setOpusId(object.getString("articleId"));
                if (object.has("articleTitle"))
                    rank.setOpusTitle(object.getString("articleTitle"));
                if (object.has("opusIcon"))
                    rank.setOpusIcon(object.getString("opusIcon"));
                if (object.has("opusLabel"))
                    rank.setOpusLabel(object.getString("opusLabel"));
                if (object.has("index")) rank.setIndex(object.getInt("index"));
                if (object.has("indexNo")) rank.setIndex(object.getInt("indexNo"));
                // upIndex is set only when its text is neither "null" nor empty.
                if (!("" + object.get("upIndex")).equals("null")
                        && !isEmptyText("" + object.get("upIndex")))
                    rank.setUpIndex(object.getInt("upIndex"));
                if (object.has("typeId"))
                    rank.setTypeId(object.getString("typeId"));
                if (object.has("nickName"))
                    rank.setNickName(object.getString("nickName"));
                rank.setUserId(object.getString("userId"));
                rank.setHeadUrl(object.getString("headUrl"));
                if (object.has("createTime")) {
                    rank.setCreateTime(object.getLong("createTime"));
                }
                // For luckType 3 the shown title is the nickname and the id comes from the item's
                // id key.
                if (luckType == 3) {
                    rank.setOpusTitle(rank.getNickName());
                    rank.setOpusId(object.getString("id"));
                }
                rank.setGuessNum(0);
                ranks.add(rank);
            }
            // The first response only creates the grid; the no-more check and the cap below apply
            // to later responses.
            if (luckList.getAdapter() == null) {
                luckList.setLayoutManager(new GridLayoutManager(getActivity(), 3));
                luckList.setAdapter(new LuckGuessAdapter(getActivity(), ranks, luckType));
            } else {
                // A page with fewer than 30 items means nothing more is left to load.
                if (ranks.size() < 30) luckList.noMore();
                else if ((this.page == 1 ? 0 : luckList.getAdapter().getItemCount()) + ranks.size() > 294) {
                    int remove = ranks.size() - (294 - (this.page == 1 ? 0 : luckList.getAdapter().getItemCount()));
                    for (int i = 0; i < remove; ++i) ranks.remove(ranks.get(ranks.size() - 1));
                    luckList.getAdapter().notifyDataSetChanged();
                    luckList.noMore();
                }
                if (this.page == 1) {
                    ((LuckGuessAdapter) luckList.getAdapter()).setData(ranks);
                } else {
                    ((LuckGuessAdapter) luckList.getAdapter()).appendData(ranks);
                }
                luckList.getAdapter().notifyDataSetChanged();
                luckList.hideLoad();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 请求本页
     */
    private void requestPage() {
        // One request object is created on first use and re-initialised with the current type and
        // page for each call.
        if (luckRequest == null) luckRequest = new LuckGuessNetWork(this);
        luckRequest.init(this.luckType, this.page);
        luckRequest.post();
    }

    @Override
    public void onMessage(Message message, int endCode, Object response) {
        switch (endCode) {
            case 0:
                // Both a successful and a failed response stop the refresh spinner here.
                refreshLayout.setRefreshing(false);
                parseRanks(response + "");
                break;
            case 1:
                refreshLayout.setRefreshing(false);
                // Undoes the increment from onLoadMore; page 1 stays as it is.
                if (this.page > 1) this.page--;
                showError(response + "");
                break;
        }
    }

    @Override
    public void initData() {
        requestPage();
    }

    @Override
    public void initListener() {
        luckList.setLoadMoreListener(this);
        refreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void initView() {
        luckList = (LoadRecyclerView) findView(R.id.luck_guess_list);
        refreshLayout = (SwipeRefreshLayout) findView(R.id.swipe_refresh_layout);
    }

    @Override
    public void onLoadMore() {
        this.page++;
        requestPage();
    }

    @Override
    public void onSubClick(View v, int id) {

    }

    @Override
    public void onRefresh() {
        // Resetting to page 1 makes the response replace the shown data through setData instead of
        // appending to it.
        this.page = 1;
        requestPage();
        luckList.refresh();
    }
}
