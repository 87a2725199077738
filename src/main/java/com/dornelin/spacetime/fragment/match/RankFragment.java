/*
 * Shows one tab of ranked entries as rows of three, with pull-to-refresh, paging, a countdown to
 * the next half-hour slot and a scrolling banner for the last winner. refreshData and loadNextPage
 * set page and call requestRank, which picks a RankNetWork request shape from the tab title.
 * Replies arrive in onMessage, keyed by event number. parseRanks groups the JSON array into
 * three-item rows and caps paged totals, and the click methods flatten those rows back into id and
 * type lists for MediaActivity. Except on the dcZhibo tab, each first-page reply starts a timer
 * that refreshes when it runs out, and that refresh starts the next countdown.
 */
package com.dornelin.spacetime.fragment.match;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityOptionsCompat;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.MediaActivity;
import com.dornelin.spacetime.activity.discover.CircleBlogActivity;
import com.dornelin.spacetime.activity.discover.TuhaoActivity;
import com.dornelin.spacetime.adapter.match.RankAdapter;
import com.dornelin.spacetime.api.content.RankNetWork;
import com.dornelin.spacetime.bean.MatchWinner;
import com.dornelin.spacetime.bean.Rank;
import com.dornelin.spacetime.fragment.BaseFragment;
import com.dornelin.spacetime.utils.CommonUtils;
import com.dornelin.spacetime.utils.IntentUtils;
import com.dornelin.spacetime.widget.LoadRecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class RankFragment extends BaseFragment {

    private SwipeRefreshLayout refreshLayout;
    private LinearLayout winnerLayout;
    private LinearLayout bottomLayout;
    private TextView secondsText;
    private TextView hoursText;
    private TextView minutesText;
    private TextView winnerName;
    private TextView tipText;
    private ImageView bannerImage;
    private LoadRecyclerView rankList;
    private View emptyView;

    /**
     * Page last requested; refreshData resets it to 1 and loadNextPage advances it.
     */
    private int page = 1;
    private String subCategory;
    private String category;
    private RankNetWork rankNetWork;
    /**
     * At most one timer runs: startCountdown cancels the old one first, and onDestroy cancels it
     * for good.
     */
    private CountDownTimer countDownTimer;
    /**
     * Cleared and refilled before each MediaActivity launch.
     */
    private ArrayList<String> typeList;
    /**
     * Replaced by a new adapter on every non-empty first-page reply; further pages append to it.
     */
    private RankAdapter rankAdapter;
    private String tabTitle;

    private boolean isSpecialTab = false;
    /**
     * Set when the timer runs out, so an empty reply to the refresh it triggers keeps the current
     * rows. Every event 2 reply leaves it false.
     */
    private boolean countdownFinished;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_rank;
    }

    @Override
    public void onMessage(Message message, int event, Object object) {

        // Event 1 is an error, 2 a first page, 3 a further page, 88996 a countdown value and 233
        // the last winner.
        switch (event) {
            case 1:
                refreshLayout.setRefreshing(false);
                showError("" + object);
                break;
            case 2:
                String str = object + "";
                refreshLayout.setRefreshing(false);
                // An empty, null or [] first page shows the empty view, which also clears the
                // rows. If the timer has just fired, the old rows stay instead and the flag is
                // reset.
                if (isEmptyText(str) || str.equals("null") || str.equals("[]")) {
                    if (!countdownFinished) {
                        setEmptyVisibility(View.VISIBLE);
                    } else {
                        countdownFinished = false;
                    }
                } else {
                    countdownFinished = false;
                    // Unparseable JSON gives null, which is treated as no rows and falls through
                    // to the empty view.
                    List<Rank[]> ranks = parseRanks(object + "", true);
                    if (ranks == null) {
                        ranks = new ArrayList<>();
                    }
                    rankAdapter = new RankAdapter(getActivity(), ranks, this);

                    rankList.setAdapter(rankAdapter);
                    setEmptyVisibility(View.GONE);
                    if (ranks.size() == 0) {
                        setEmptyVisibility(View.VISIBLE);
                    }
                    rankList.hideLoad();
                }
                // Runs after every first-page reply, empty or not, so the countdown restarts after
                // each refresh.
                startCountdown(0);
                break;
            case 3:
                str = object + "";
                // An empty or null further page ends paging. Otherwise the new rows, possibly
                // trimmed by the cap in parseRanks, are appended.
                if (isEmptyText(str) || str.equals("null")) {
                    rankList.noMore();
                } else {
                    List<Rank[]> ranks = parseRanks(object + "", false);
                    rankAdapter.addRanks(ranks);
                    rankList.hideLoad();
                }
                break;
            case 88996:
                str = object + "";
                // Any text other than empty or err must be an integer, because Integer.parseInt
                // throws on anything else.
                if (!isEmptyText(str) && !str.equals("err")) {
                    startCountdown(Integer.parseInt(str));
                }
                break;
            case 233:
                winnerLayout.setVisibility(View.VISIBLE);
                MatchWinner winnerInfo = null;
                try {
                    // Bad JSON is caught and leaves winnerInfo null, which ends the case with the
                    // banner already visible.
                    winnerInfo = new Gson().fromJson(object + "", MatchWinner.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                if (winnerInfo == null) {
                    break;
                }
                winnerLayout.setVisibility(View.VISIBLE);
                winnerName.setText(winnerInfo.getUserId());

                // Slides the banner from one of its own widths to the right to one of its own
                // widths to the left. With a million repeats it keeps scrolling in practice
                // without end.
                TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
                animation.setDuration(10000);//设置动画持续时间
                animation.setRepeatCount(1000000);
                winnerLayout.setAnimation(animation);
                break;
        }

    }

    /**
     * Showing the empty view also clears the adapter's rows, so no stale rows remain behind it;
     * hiding it leaves the rows alone.
     */
    private void setEmptyVisibility(int visibility) {
        emptyView.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            if (rankAdapter != null) {
                rankAdapter.clearRanks();
            }
        }
    }

    @Override
    public void initData() {

        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.app_red));
        // Posting defers the first refresh to the view's message queue, so it runs after initData
        // returns and the layout manager below is set.
        refreshLayout.post(new RefreshTask());
        rankList.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Exact class match: inside TuhaoActivity the winner banner and the bottom bar are hidden.
        if (getActivity().getClass() == TuhaoActivity.class) {
            winnerLayout.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
        }
        // Tabs titled dcZhibo or dcDujinTitle also hide the bottom bar.
        if (!isEmptyText(tabTitle) && (tabTitle.equals(getTextById(R.string.dcZhibo)) || tabTitle.equals(getString(R.string.dcDujinTitle)))) {
            bottomLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void initListener() {
        refreshLayout.setOnRefreshListener(new PullRefreshListener());
        rankList.setLoadMoreListener(new RankLoadMoreListener());
    }

    @Override
    public void initView() {
        refreshLayout = (SwipeRefreshLayout) findView(R.id.refresh);
        winnerLayout = (LinearLayout) findView(R.id.lastWin);
        bottomLayout = (LinearLayout) findView(R.id.bottomLayout);
        secondsText = (TextView) findView(R.id.secondsText);
        hoursText = (TextView) findView(R.id.hoursText);
        minutesText = (TextView) findView(R.id.minutesText);
        winnerName = (TextView) findView(R.id.winnerName);
        tipText = (TextView) findView(R.id.tipText);
        rankList = (LoadRecyclerView) findView(R.id.rankList);
        bannerImage = (ImageView) findView(R.id.image);
        emptyView = (View) findView(R.id.emptyView);
    }

    @Override
    public void onSubClick(View view, int mId) {

    }

    @Override
    public void onDestroy() {
        // Cancelling stops onFinish from calling refreshData after the fragment is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (rankNetWork != null) {
            rankNetWork.destory();
        }
        super.onDestroy();
    }

    /**
     * @return the tab title, or "rank" when there is none
     */
    public String getRankKey() {
        return isEmptyText(tabTitle) ? "rank" : tabTitle;
    }

    /**
     * 刷新数据
     */
    public void refreshData() {

        // Views may not be bound yet when this is called, so each one is checked; page 1 is
        // requested either way.
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(true);
        }
        if (rankList != null) {
            rankList.refresh();
        }
        page = 1;
        requestRank();
    }

    private void requestRank() {
        // Without a tab title nothing is sent. On special tabs, dcZhibo uses type 1, dcTotalRank
        // or dcDujinTitle type 2 with ALL, and auTo type 3 with 0. On other tabs, dcDujinTitle
        // uses 4, dcRandomBlog 5, and any other title type 0 with category and subCategory.
        if (!isEmptyText(tabTitle)) {
            if (rankNetWork == null) {
                rankNetWork = new RankNetWork(this);
            }
            if (isSpecialTab) {
                if (tabTitle.equals(getTextById(R.string.dcZhibo))) {
                    rankNetWork.init(1, page);
                } else if (tabTitle.equals(getTextById(R.string.dcTotalRank)) || tabTitle.equals(getString(R.string.dcDujinTitle))) {
                    rankNetWork.init(2, page, "ALL");
                } else if (tabTitle.equals(getTextById(R.string.auTo))) {
                    rankNetWork.init(3, page, "0");
                }
            } else {
                logMessage("RankNetWork", "--------------title = " + tabTitle);
                if (tabTitle.equals(getString(R.string.dcDujinTitle))) {
                    rankNetWork.init(4, page);
                } else if (tabTitle.equals(getString(R.string.dcRandomBlog))) {
                    rankNetWork.init(5, page);
                } else {
                    rankNetWork.init(0, page, category, subCategory);
                }
            }
            rankNetWork.post();
        }
    }

    private void loadNextPage() {
        // Advances page before requesting the next slice.
        page++;
        requestRank();
    }

    private void updateCountdown(long millis) {
        // The output of formatTime must split on colons into at least three parts for
        // showCountdown.
        String strRet = CommonUtils.formatTime(millis);
        showCountdown("" + strRet);
    }

    private void showCountdown(String strRet) {
        // Parts 0, 1 and 2 go to hours, minutes and seconds; fewer than three parts would throw.
        String[] countdowns = strRet.split(":");
        hoursText.setText(countdowns[0]);
        minutesText.setText(countdowns[1]);
        secondsText.setText(countdowns[2]);
    }

    private void startCountdown(int dujin) {
        // The dcZhibo tab has no countdown. tabTitle must be non-null here, because equals is
        // called on it.
        if (!tabTitle.equals(getTextById(R.string.dcZhibo))) {
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }

            // Runs until the next half-hour boundary and ticks about once a second (every 998 ms).
            countDownTimer = new CountDownTimer(getMillisToNextSlot(), 998) {
                @Override
                public void onTick(long l) {
                    updateCountdown(l);
                }

                @Override
                public void onFinish() {
                    showCountdown("00:00:00");
                    // Set before refreshing, so an empty reply to this refresh keeps the current
                    // rows.
                    countdownFinished = true;
                    refreshData();
                }
            };
            countDownTimer.start();

        }
    }

    /**
     * Returns milliseconds until the next :00 or :30. At 14:45:20 the target is 15:00:00, 14 min
     * 40 s away; at 14:10 it is 14:30. At 23:45 hours becomes 24, which the lenient Date
     * constructor rolls over to midnight of the next day.
     */
    private long getMillisToNextSlot() {

        Date date = new Date(System.currentTimeMillis());

        int hours;
        int minutes = 0;

        // A time of exactly :30 counts as the later half, so the target is the next full hour; a
        // time of exactly :00 targets :30.
        if (date.getMinutes() >= 30) {
            hours = date.getHours() + 1;
            minutes = 0;
        } else {
            hours = date.getHours();
            minutes = 30;
        }

        Date nexDate = new Date(date.getYear(), date.getMonth(), date.getDate(), hours, minutes, 0);
        return nexDate.getTime() - date.getTime();

    }

    /**
     * needInit true marks a first page; false marks a further page that is trimmed to a row cap.
     * Any JSONException makes the method return null.
     */
    private List<Rank[]> parseRanks(String str, boolean needInit) {
        try {
            JSONArray ranks = new JSONArray(str);
            List<Rank[]> rankList = new ArrayList<>();
            Rank rank;
            Rank[] tempRanks = null;
            for (int i = 0; i < ranks.length(); i++) {

                // Seven objects give rows [0,1,2], [3,4,5] and [6,null,null]. Each row is filled
                // through the shared array reference after the row has been added.
                if (i == 0 || i % 3 == 0) {
                    tempRanks = new Rank[3];
                }

                JSONObject object = ranks.getJSONObject(i);
                rank = new Rank();
                // These key checks test the whole reply text, not this object. Once any element
                // has the key, getString runs on every element, and an element lacking it throws,
                // so the method returns null.
                if (str.contains("totalId")) {
                    rank.setTotalId(object.getString("totalId"));
                }
                if (str.contains("opusId")) {
                    rank.setOpusId(object.getString("opusId"));
                }
                if (str.contains("opusTitle")) {
                    rank.setOpusTitle(object.getString("opusTitle"));
                }
                // Article ids and titles are stored in the opus fields and overwrite opus values
                // when both are present.
                if (str.contains("articleId")) {
                    rank.setOpusId(object.getString("articleId"));
                }
                if (str.contains("articleTitle")) {
                    rank.setOpusTitle(object.getString("articleTitle"));
                }
                if (str.contains("opusIcon")) {
                    rank.setOpusIcon(object.getString("opusIcon"));
                }
                if (str.contains("opusLabel")) {
                    rank.setOpusLabel(object.getString("opusLabel"));
                }
                if (object.has("index")) {
                    rank.setIndex(object.getInt("index"));
                }
                // A non-null indexNo overrides index.
                if (object.has("indexNo") && !object.isNull("indexNo")) {
                    rank.setIndex(object.getInt("indexNo"));
                }

                // upIndex must exist, because get throws otherwise; a null or empty value leaves
                // it unset.
                if (!((object.get("upIndex") + "").equals("null") || isEmptyText(object.get("upIndex") + ""))) {
                    rank.setUpIndex(object.getInt("upIndex"));
                }
                if (str.contains("typeId")) {
                    rank.setTypeId(object.getString("typeId"));
                }
                if (str.contains("nickName")) {
                    rank.setNickName(object.getString("nickName"));
                }
                // userId and headUrl are required on every element.
                rank.setUserId(object.getString("userId"));
                rank.setHeadUrl(object.getString("headUrl"));
                if (object.has("createTime") && !object.isNull("createTime")) {
                    rank.setCreateTime(object.getLong("createTime"));
                }
                if (object.has("goldCount") && !object.isNull("goldCount")) {
                    rank.setGoldCount(object.getInt("goldCount"));
                }
                if (object.has("userTitle") && !object.isNull("userTitle")) {
                    rank.setUserTitle(object.getString("userTitle"));
                }
                // On the dcRandomBlog tab, id and title fill the opus id and the nick name.
                if (tabTitle.equals(getString(R.string.dcRandomBlog))) {
                    if (object.has("id")) {
                        rank.setOpusId(object.getString("id"));
                    }
                    if (object.has("title")) {
                        rank.setNickName(object.getString("title"));
                    }
                }
                tempRanks[i % 3] = rank;
                // a group of three is added once, when its first item is parsed
                if ((i >= ranks.length() || i % 3 != 0) && i != 0) {
                    continue;
                }
                if (rankList == null) {
                    rankList = new ArrayList<>();
                }

                rankList.add(tempRanks);
            }
            // Further pages are capped at 98 rows on the dcTotalRank tab and 28 rows on other
            // tabs, counting rows already in the adapter. With 20 rows shown, 10 parsed and a
            // 28-row cap, num is 8, so only the first 8 rows come back and paging ends.
            if (!needInit) {

                int max;
                if (tabTitle.equals(getTextById(R.string.dcTotalRank))) {
                    max = 98;
                } else {
                    max = 28;
                }

                if (rankAdapter.getRanks().size() + rankList.size() > max) {
                    int num = max - rankAdapter.getRanks().size();
                    List<Rank[]> reList = new ArrayList<>();
                    for (int i = 0; i < num; i++) {
                        reList.add(rankList.get(i));
                    }
                    // this.rankList is the list view; the local rankList shadows it.
                    this.rankList.noMore();
                    return reList;
                }
            }

            return rankList;
        } catch (JSONException e) {
            e.printStackTrace();
            logMessage("Rank", "---------error = " + e.getMessage());
        }
        return null;
    }

    /**
     * Tags every opus id with one fixed type and opens MediaActivity at the given position.
     */
    public void openVideo(int position, String transName, View view) {
        if (typeList == null) {
            typeList = new ArrayList<>();
        }
        typeList.clear();
        ArrayList<String> ids = rankAdapter.getOpusIds();
        for (int i = 0; i < ids.size(); i++) {
            typeList.add("VXIU");
        }
        startMediaActivity(position, ids, transName, view);
    }

    /**
     * Same as openVideo, but every id is typed ARTICLE.
     */
    public void openArticle(int position, String transName, View view) {
        if (typeList == null) {
            typeList = new ArrayList<>();
        }
        typeList.clear();
        ArrayList<String> ids = rankAdapter.getOpusIds();
        for (int i = 0; i < ids.size(); i++) {
            typeList.add("ARTICLE");
        }
        startMediaActivity(position, ids, transName, view);
    }

    /**
     * Passes the id and type lists, the start position and transName as TAG, and animates view
     * into the shared element named cover. The caller must fill typeList first.
     */
    private void startMediaActivity(int position, ArrayList<String> ids, String transName, View view) {
        Intent intent = new Intent(getActivity(), MediaActivity.class);
        intent.putStringArrayListExtra("idList", ids);
        intent.putStringArrayListExtra("typeList", typeList);
        intent.putExtra("position", position);
        intent.putExtra("TAG", transName);
        ActivityOptionsCompat compat = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), new Pair<>(view, "cover"));
        getActivity().startActivity(intent, compat.toBundle());
    }

    /**
     * The tab whose title matches the numeric string resource opens CircleBlogActivity for the
     * opus id. Otherwise an MV icon opens media with tag 1, and anything else opens media with tag
     * 0. The first two paths need a network connection and only hide the keyboard when offline.
     */
    public void onItemClick(Rank rank, int position, int clickPosition, String transName, View view) {
        if (tabTitle.equals(getString(2131886284))) {
            if (isNetworkConnected()) {
                IntentUtils.startActivityWithString(getActivity(), CircleBlogActivity.class, rank.getOpusId());
            } else {
                hideKeyboard();
            }
        } else if (rank.getOpusIcon() != null && rank.getOpusIcon().equals("MV")) {
            if (isNetworkConnected()) {
                openMediaAt(position, clickPosition, 1, transName, view);
            } else {
                hideKeyboard();
            }
        } else {
            openMediaAt(position, clickPosition, 0, transName, view);
        }
    }

    /**
     * Types come from each non-null rank's icon, row by row. The start index flattens row and
     * column, so row 4, column 2 gives 4 * 3 + 2 = 14. Empty slots, which parseRanks leaves only
     * in the last row of each parsed array, add no type.
     */
    private void openMediaAt(int position, int clickPosition, int tag, String transName, View view) {
        if (typeList == null) {
            typeList = new ArrayList<>();
        }
        typeList.clear();
        ArrayList<String> ids = rankAdapter.getOpusIds();
        for (int i = 0; i < rankAdapter.getRanks().size(); i++) {
            for (Rank item : rankAdapter.getRanks().get(i)) {
                if (item != null) {
                    typeList.add(item.getOpusIcon());
                }
            }
        }
        startMediaActivity(position * 3 + clickPosition, ids, transName, view);
    }

    /**
     * Posted from initData to load the first page after the current pass.
     */
    class RefreshTask implements Runnable {
        @Override
        public void run() {
            refreshData();
        }
    }

    /**
     * Pull-to-refresh reloads from page 1.
     */
    class PullRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
        @Override
        public void onRefresh() {
            refreshData();
        }
    }

    /**
     * Load-more fetches the following page.
     */
    class RankLoadMoreListener implements LoadRecyclerView.LoadMoreListener {
        @Override
        public void onLoadMore() {
            loadNextPage();
        }
    }
}
