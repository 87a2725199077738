/*
 * Shows a match page made of three parts: a header row with the judges and their latest comments,
 * a three-column grid of paged works, and a countdown to the next half hour, plus a chat box for
 * judges. A refresh runs as a chain through onMessage: the judges request is posted, the case 0
 * handler posts the comment request, the case 4421 handler queues 70742 to request the page of
 * works, and the case 2 handler builds the grid and restarts the countdown. One MatchNew, match,
 * is shared as row 0 of the adapter and carries the judges, names and contents. opusIds and
 * opusIcons mirror the loaded works for openMedia.
 */
package com.dornelin.spacetime.fragment.new_;

import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.MediaActivity;
import com.dornelin.spacetime.adapter.new_.StarsAdapter;
import com.dornelin.spacetime.api.content.GetMatchTypeNetWork;
import com.dornelin.spacetime.api.content.GetStarsNetWork;
import com.dornelin.spacetime.network4.GetJudgesDiscussNetWork;
import com.dornelin.spacetime.network4.GetJudgesNetWork;
import com.dornelin.spacetime.network4.SendJudgesDiscussNetWork;
import com.dornelin.spacetime.bean.Stars;
import com.dornelin.spacetime.bean.new_.MatchNew;
import com.dornelin.spacetime.fragment.BaseFragment;
import com.dornelin.spacetime.utils.CommonUtils;
import com.dornelin.spacetime.utils.PreferenceUtils;
import com.dornelin.spacetime.widget.ChatRoomView;
import com.dornelin.spacetime.widget.LoadRecyclerView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MatchFragment extends BaseFragment implements LoadRecyclerView.LoadMoreListener,
        SwipeRefreshLayout.OnRefreshListener, ChatRoomView.OnSendListener {

    /**
     * Reused for every page; it is created on the first requestPage call.
     */
    private GetStarsNetWork matchListRequest;
    private SendJudgesDiscussNetWork chatSendRequest;
    private Gson gson;
    private SwipeRefreshLayout refreshLayout;
    private LoadRecyclerView recyclerView;
    private ChatRoomView chatRoomView;
    private TextView attrTitleView;
    private TextView attrContentView;
    private TextView hourView;
    private TextView minuteView;
    private TextView secondView;
    private LinearLayout emptyLayout;
    private CountDownTimer countDownTimer;
    /**
     * Header item kept at adapter position 0. Its judges, names and contents are replaced by the
     * case 0 and 4421 handlers, and the 8724 handler adds to the front of its lists.
     */
    private MatchNew match;
    /**
     * Parallel lists of work ids and icons in grid order, without the header row; openMedia passes
     * them to MediaActivity.
     */
    private ArrayList<String> opusIds;
    private ArrayList<String> opusIcons;

    /**
     * 1-based page of works: onRefresh resets it and onLoadMore advances it.
     */
    private int page = 1;

    /**
     * Deserializes each array element as Stars and wraps it in a MatchNew. On a JSONException the
     * items parsed before the failing element are still returned, and a string that is not an
     * array gives an empty list.
     */
    private List<MatchNew> parseStars(String string) {

        List<MatchNew> data = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(string);

            for (int i = 0; i < array.length(); i++) {

                MatchNew matchNew = new MatchNew();
                Stars stars = getGson().fromJson(array.getJSONObject(i).toString(),
                        Stars.class);
                matchNew.setStars(stars);
                data.add(matchNew);
            }
        } catch (JSONException e) {

            e.printStackTrace();
        }
        return data;
    }

    private void showCountdownText(String content) {

        // content must hold at least two colons; the parts go to hours, minutes and seconds in
        // that order.
        String[] txt = content.split(":");
        hourView.setText(txt[0]);
        minuteView.setText(txt[1]);
        secondView.setText(txt[2]);
    }

    /**
     * Counts the milliseconds from now to the next :00 or :30 in local time, e.g. 10:42:15 gives
     * 11:00:00, 17m45s = 1,065,000 ms, and 10:12 gives 10:30. The lenient Date constructor turns
     * hour 24 into midnight of the next day. The result is exact because now keeps its
     * milliseconds while the target has none.
     */
    private long millisToNextHalfHour() {

        Date date = new Date(System.currentTimeMillis());

        Date nextHalfHour = null;
        int minutes = date.getMinutes();
        if (minutes >= 30) {

            nextHalfHour = new Date(date.getYear(), date.getMonth(), date.getDate(), date.getHours() + 1, 0, 0);
        } else {

            nextHalfHour = new Date(date.getYear(), date.getMonth(), date.getDate(), date.getHours(), 30, 0);
        }
        return nextHalfHour.getTime() - date.getTime();
    }

    /**
     * Created lazily and then shared by all parseStars calls.
     */
    private Gson getGson() {

        if (gson == null) {
            gson = new Gson();
        }
        return gson;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_index_match_stars;
    }

    @Override
    public void onDestroyView() {

        // Cancels the timer so its ticks stop updating the destroyed views.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onSubClick(View v, int id) {

    }

    @Override
    public void initData() {

        match = new MatchNew();
        new GetMatchTypeNetWork(this).post();
        // Posted to the view's queue so the spinner and the first refresh run after initData
        // returns.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
                onRefresh();
            }
        });
    }

    @Override
    public void initListener() {

        recyclerView.setLoadMoreListener(this);
        refreshLayout.setOnRefreshListener(this);
        chatRoomView.setOnSendListener(this);
    }

    @Override
    public void initView() {

        recyclerView = (LoadRecyclerView) findView(R.id.recycler_view);
        attrTitleView = (TextView) findView(R.id.tv_attr_title);
        attrContentView = (TextView) findView(R.id.tv_attr_content);
        hourView = (TextView) findView(R.id.tv_hour);
        minuteView = (TextView) findView(R.id.tv_minute);
        secondView = (TextView) findView(R.id.tv_second);
        emptyLayout = (LinearLayout) findView(R.id.layout_empty);
        refreshLayout = (SwipeRefreshLayout) findView(R.id.refresh_layout);
        chatRoomView = (ChatRoomView) findView(R.id.chat_room);
    }

    /**
     * Starts the refresh chain with the judges request; the comments and the works are requested
     * later, by the case 0, 4421 and 70742 handlers.
     */
    private void requestRefresh() {

        new GetJudgesNetWork(this).post();
    }

    private void requestPage() {

        // The single request object is reused, and init(page) sets the page before each post.
        if (matchListRequest == null) {
            matchListRequest = new GetStarsNetWork(this);
        }
        matchListRequest.init(page);
        matchListRequest.post();
    }

    private void startCountdown() {

        // Any running timer is cancelled first so only one countdown drives the three views.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        // Runs until the next half hour with a tick every 998 ms; onFinish then shows zeros.
        countDownTimer = new CountDownTimer(
                millisToNextHalfHour(), 1000 - 2) {

            @Override
            public void onFinish() {

                showCountdownText("00:00:00");
            }

            @Override
            public void onTick(long millisUntilFinished) {

                updateCountdown(millisUntilFinished);
            }
        };
        countDownTimer.start();
    }

    private void updateCountdown(long mills) {

        showCountdownText(CommonUtils.formatTime(mills) + "");
    }

    @Override
    public void onLoadMore() {

        // The case 2 handler reads page to decide whether to replace the list or append to it.
        page++;
        requestPage();
    }

    @Override
    public void onRefresh() {

        // Page 1 makes the case 2 handler rebuild the list with a fresh header.
        page = 1;
        requestRefresh();
    }

    @Override
    public void onSendText(String content) {

        // Blank input and the text "null" are not sent; the single request object is reused with
        // the new content.
        if (!isEmptyText(content) && !"".equals(content) && !"null".equals(content)) {

            if (chatSendRequest == null) {
                chatSendRequest = new SendJudgesDiscussNetWork(this);
            }
            chatSendRequest.init(content);
            chatSendRequest.post();
        }
    }

    /**
     * Only shows the chat box, and only when the current user id matches one of match's judges; it
     * never hides the box, which the 8724 handler does after a send. When offline it just hides
     * the keyboard.
     */
    public void refreshChatVisibility() {

        if (isNetworkConnected()) {

            // 修改聊天输入框的显示隐藏
            String userId = PreferenceUtils.getUser(getActivity()).getUserId();
            if (match != null) {

                boolean visible = false;
                for (int i = 0; i < match.getJudges().size(); i++) {
                    if (userId.equals(match.getJudges().get(i).getUserId())) {
                        visible = true;
                        break;
                    }
                }

                if (visible) {
                    chatRoomView.setVisibility(View.VISIBLE);
                }
            }

        } else {
            hideKeyboard();
        }
    }

    @Override
    public void onMessage(Message msg, int what, Object obj) {

        switch (what) {

            // 法官列表已返回
            case 0:

                String string = obj + "";
                if (!isEmptyText(string) && !"null".equals(string) &&
                        !"".equals(string)) {

                    try {
                        JSONObject root = new JSONObject(string);
                        JSONArray array = root.getJSONArray("userRoleVoList");

                        List<MatchNew.Judges> judges = new ArrayList<>();

                        // Each judge needs all four keys; one missing key throws and leaves
                        // match's earlier judges in place.
                        for (int i = 0; i < array.length(); i++) {

                            JSONObject o = array.getJSONObject(i);
                            MatchNew.Judges judge = new MatchNew.Judges();

                            judge.setUserId(o.getString("userId"));
                            judge.setNickName(o.getString("nickName"));
                            judge.setHeadUrl(o.getString("headUrl"));
                            judge.setRoleName(o.getString("roleName"));

                            judges.add(judge);
                        }
                        match.setJudges(judges);

                        logMessage("MatchFragment", "----------------------null = " + (match.getJudges() == null));

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Posted outside the try so the comment request, and the rest of the chain, still
                // follows when the judges fail to parse.
                new GetJudgesDiscussNetWork(this).post();

                break;

            // 最新评论值已返回
            case 4421:

                String s = obj + "";
                if (!isEmptyText(s) && !"".equals(s) && !"null".equals(s)) {

                    try {

                        JSONObject root = new JSONObject(s);
                        JSONArray array = root.getJSONArray("roleCommentVos");

                        List<String> names = new ArrayList<>();
                        List<String> contents = new ArrayList<>();
                        // names and contents are index-aligned, one pair per comment.
                        for (int i = 0; i < array.length(); i++) {

                            JSONObject o = array.getJSONObject(i);
                            names.add(o.getString("nickName"));
                            contents.add(o.getString("content"));
                        }

                        match.setNames(names);
                        match.setContents(contents);

                    } catch (JSONException e) {

                        e.printStackTrace();
                    }
                }

                // The page is loaded once the comment response is handled, even if it failed to
                // parse.
                sendMessage(70742, null);

                break;

            // 加载作品列表
            case 70742:
                requestPage();

                break;

            case 8724:

                chatRoomView.setVisibility(View.GONE);
                // Puts the sent text and the user's nickname at index 0 of the header's lists,
                // then redraws only the header row.
                match.getContents().add(0, obj + "");
                match.getNames().add(0, PreferenceUtils.getUser(getActivity()).getNickName());
                if (recyclerView.getAdapter() != null) {
                    recyclerView.getAdapter().notifyItemChanged(0);
                }
                break;

            case 8521:

                String msgString = obj + "";
                // A null obj becomes the text "null", which is not empty but fails to parse and is
                // caught, leaving the titles unchanged.
                if (!TextUtils.isEmpty(msgString)) {
                    try {

                        JSONObject root = new JSONObject(msgString);
                        JSONObject compAttr = root.getJSONObject("competitionAttr");
                        attrTitleView.setText(compAttr.getString("attrTitle"));
                        attrContentView.setText(compAttr.getString("attrContent"));
                    } catch (JSONException e) {

                        e.printStackTrace();
                    }
                }

                break;

            // 赛事
            case 2: {
                // Every page result stops the spinner and restarts the countdown, whether or not
                // it holds works.
                refreshLayout.setRefreshing(false);

                // 计时器重新计时
                startCountdown();

                String json = obj + "";
                logMessage("MatchFragment", "------------------------obj = " + json);

                if (json != null && !json.equals("null") && !isEmptyText(json)) {
                    List<MatchNew> datas = parseStars(json);

                    // Page 1 rebuilds the adapter list as the header followed by the works; the
                    // adapter and grid are created on the first load.
                    if (page == 1) {

                        if (recyclerView.getAdapter() == null) {

                            List<MatchNew> adapterData = new ArrayList<>();
                            adapterData.add(match);
                            adapterData.addAll(datas);

                            GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
                            // Position 0 spans all three columns so the header is full width; each
                            // work takes one column.
                            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                                @Override
                                public int getSpanSize(int position) {
                                    if (position == 0) return 3;
                                    return 1;
                                }
                            });
                            recyclerView.setLayoutManager(layoutManager);
                            recyclerView.setAdapter(new StarsAdapter(this, getActivity(), adapterData));
                        } else {

                            List<MatchNew> adapterData = new ArrayList<>();
                            adapterData.add(match);
                            adapterData.addAll(datas);
                            ((StarsAdapter) recyclerView.getAdapter()).setData(adapterData);
                            recyclerView.getAdapter().notifyDataSetChanged();
                        }

                        updateOpusLists(true, datas);
                    } else {

                        // Later pages are appended. Without an adapter the works are dropped, but
                        // the loading footer is still hidden.
                        if (recyclerView.getAdapter() != null) {
                            ((StarsAdapter) recyclerView.getAdapter()).addData(datas);
                            recyclerView.getAdapter().notifyDataSetChanged();

                            updateOpusLists(false, datas);
                        }
                        recyclerView.hideLoad();
                    }

                } else {

                    // An empty or null later page marks the end of the list; an empty page 1
                    // leaves the list as it was.
                    if (page != 1) {
                        recyclerView.noMore();
                    }
                }
            }
        }
    }

    /**
     * 打开作品详情页
     * @param position 起始位置
     */
    public void openMedia(int position) {

        // position indexes opusIds and opusIcons, which hold only works; both lists are still null
        // before the first page loads.
        Intent i = new Intent(getActivity(), MediaActivity.class);
        i.putStringArrayListExtra("idList", opusIds);
        i.putStringArrayListExtra("typeList", opusIcons);
        i.putExtra("position", position);
        getActivity().startActivity(i);
    }

    /**
     * 收集作品id列表
     * @param newStack 是否先清空
     * @param datas 列表源
     */
    private void updateOpusLists(boolean newStack, List<MatchNew> datas) {

        if (opusIds == null) {
            opusIds = new ArrayList<>();
        }
        if (opusIcons == null) {
            opusIcons = new ArrayList<>();
        }
        // newStack clears both lists for page 1. Works without Stars are skipped, so the two lists
        // stay aligned.
        if (newStack) {
            opusIds.clear();
            opusIcons.clear();
        }
        for (int i = 0; i < datas.size(); i++) {
            Stars stars = datas.get(i).getStars();
            if (stars != null) {
                opusIds.add(stars.getOpusId());
                opusIcons.add(stars.getOpusIcon());
            }
        }
    }
}
