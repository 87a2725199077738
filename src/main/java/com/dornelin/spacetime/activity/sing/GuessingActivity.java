/*
 * Runs a daily guessing page where the user picks three teams and/or a champion for the current
 * phase, and shows prizes, winners and a countdown. Each page load is posted through
 * SessionNetWork. onMessage passes the returned JSON to canDownload, which parses it with Gson,
 * stores the phase state in fields and refreshes every adapter in place. Team picks arrive through
 * the GuessingAdapter listener and the champion through the popup, both into shared selection
 * fields. The ok button opens a GuessResultDialog, whose close callback joins the picks into
 * comma-separated strings and posts them through GuessNetWork. Every successful page load clears
 * the selections, and every reply stops the refresh spinner.
 */
package com.dornelin.spacetime.activity.sing;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.adapter.sing.BaileLuckyAdapter;
import com.dornelin.spacetime.adapter.sing.GuessLuckyAdapter;
import com.dornelin.spacetime.adapter.sing.GuessingAdapter;
import com.dornelin.spacetime.adapter.sing.GuessingPartAdapter;
import com.dornelin.spacetime.adapter.sing.GuessingRuleAdapter;
import com.dornelin.spacetime.adapter.sing.LastLotteryAdapter;
import com.dornelin.spacetime.adapter.sing.TodayLotteryAdapter;
import com.dornelin.spacetime.bean.sing.GuessIndexPage;
import com.dornelin.spacetime.dialog.GuessResultDialog;
import com.dornelin.spacetime.dialog.GuessShareDialog;
import com.dornelin.spacetime.network.song.GuessNetWork;
import com.dornelin.spacetime.network.song.SessionNetWork;
import com.dornelin.spacetime.popupwindow.GuessingChampionPopupWindow;
import com.dornelin.spacetime.utils.CommonUtils;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import com.google.gson.Gson;
import com.meituan.android.walle.WalleChannelReader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * 竞猜
 */
public class GuessingActivity extends BaseActivity {

    /**
     * Comma-separated index numbers from the last page load. canDownload splits this field for the
     * lucky-winner adapter; its local variable of the same name does not change the field.
     */
    private String indexNo;
    // ======================== 当前期投注 ==========================
    @BindView(R.id.tv_phase_num)
    TextView tvPhaseNum;
    @BindView(R.id.tv_total_amount)
    TextView tvTotalAmount;
    @BindView(R.id.count_down_hour)
    TextView countdownHour;
    @BindView(R.id.count_down_minute)
    TextView countdownMinute;
    @BindView(R.id.count_down_second)
    TextView countdownSecond;
    @BindView(R.id.tv_phase_tips)
    TextView tvPhaseTips;
    @BindView(R.id.ok_shadow)
    View okShadow;
    @BindView(R.id.ok)
    TextView ok;
    private ProgressDialog submitProgressDialog;
    @BindView(R.id.today_recyclerview)
    RecyclerView todayRecyclerView;    // 今日最新
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.guessing_recyclerview)
    RecyclerView guessingRecyclerView; // 竞猜
    @BindView(R.id.guessing_rule_recyclerview)
    RecyclerView ruleRecyclerView;     // 规则
    /**
     * These three lists are handed to their adapters once and later cleared and refilled in place.
     * Replacing the list objects would leave the adapters holding the old ones.
     */
    private List<String> todayNumbers = new ArrayList<>(); // 竞猜数据
    /**
     * Starts as three empty placeholders added in initData, until the first load replaces them
     * with the split index numbers.
     */
    private List<String> guessNumbers = new ArrayList<>();
    private List<String> rules = new ArrayList<>();// 竞猜规则
    private TodayLotteryAdapter todayAdapter;
    private GuessingAdapter guessingAdapter;
    private GuessingRuleAdapter ruleAdapter;
    /**
     * Champion candidates from the server, kept sorted. The currently selected champion is removed
     * from this list and put back when another one is chosen.
     */
    private List<GuessIndexPage.DataBean.UserRoleVosBean> userRoles;
    // ======================== 上期回顾 ==========================
    @BindView(R.id.last_recyclerview)
    RecyclerView lastRecyclerView;
    private LastLotteryAdapter lastAdapter;
    @BindView(R.id.tv_last_phase_winner_one)
    TextView lastPhaseWinnerOne;
    @BindView(R.id.tv_last_phase_winner_two)
    TextView lastPhaseWinnerTwo;
    @BindView(R.id.tv_last_phase_winner_three)
    TextView lastPhaseWinnerThree;
    @BindView(R.id.tv_last_phase_winner_baile)
    TextView lastPhaseWinnerBaile;
    @BindView(R.id.tv_last_phase_total_amount)
    TextView tvLastPhaseTotalAmount;
    @BindView(R.id.tv_today_winner)
    TextView todayWinner;
    @BindView(R.id.tv_today_baile)
    TextView todayBaile;
    private List<GuessIndexPage.DataBean.GuessWinnerVosBean> guessWinners = new ArrayList<>();
    private List<GuessIndexPage.DataBean.GuessWinnerVosBean> topTenGuessWinners = new ArrayList<>();
    private List<GuessIndexPage.DataBean.GuessChampionWinnerVosBean> championWinners = new ArrayList<>();
    private List<GuessIndexPage.DataBean.GuessChampionWinnerVosBean> topTenChampionWinners = new ArrayList<>();
    private GuessLuckyAdapter guessLuckyAdapter;
    private BaileLuckyAdapter baileLuckyAdapter;
    /**
     * Both tab flags survive reloads, so canDownload refills whichever tab is visible instead of
     * resetting to the first one.
     */
    private boolean guessLuckyTab = true; // true 猜中幸运 false 排行榜
    private boolean baileLuckyTab = true; // true 百乐幸运 false 排行榜
    @BindView(R.id.guess_lucky_title)
    TextView guessLuckyTitle;             // 猜中幸运title
    @BindView(R.id.guess_ranking_title)
    TextView guessRankingTitle;
    @BindView(R.id.baile_lucky_title)
    TextView baileLuckyTitle;
    @BindView(R.id.baile_ranking_title)
    TextView baileRankingTitle;
    @BindView(R.id.guess_recyclerview)
    RecyclerView guessRecyclerView;       // 猜中幸运recyclerView
    @BindView(R.id.baile_recyclerview)
    RecyclerView baileRecyclerView;
    // ======================== 期次部分 ==========================
    private List<GuessIndexPage.DataBean.GuessTotalsBean> guessTotals;  // 期次汇总信息
    private List<GuessIndexPage.DataBean.GuessChampionTotalVosBean> championTotals;
    private GuessingChampionPopupWindow championPopup;
    @BindView(R.id.guessing_part_recyclerview)
    RecyclerView guessingPartRecyclerView; // 猜中部分
    @BindView(R.id.baile_layout)
    FrameLayout baileLayout;
    @BindView(R.id.guess_part_title)
    TextView guessPartTitle;             // 猜中部分 title
    @BindView(R.id.baile_part_title)
    TextView bailePartTitle;
    @BindView(R.id.champion_name)
    TextView championName;
    @BindView(R.id.add)
    ImageView add;
    @BindView(R.id.indicator)
    ImageView indicator;
    private GuessingPartAdapter guessingPartAdapter;
    /**
     * canDownload passes this flag to guessingPartAdapter, so the part tab the user chose stays
     * selected after each reload.
     */
    private boolean partTab = true; // true 猜中部分 false 百乐部分
    private List<GuessIndexPage.DataBean.GuessRecordBean> todayGuessRecords = new ArrayList<>();
    private List<GuessIndexPage.DataBean.TodayGuessChampionVosBean> todayChampionVos = new ArrayList<>();
    private GuessIndexPage.DataBean.UserRoleVosBean selectedChampion;
    /**
     * Four parallel arrays of length 3, indexed by the row position reported by the team listener.
     * They stay null until the first pick, and onMessage sets them back to null after every
     * successful page load, so each new phase starts without picks.
     */
    private String[] selectedIndexNos;
    private String[] selectedGuessNums;
    private String[] selectedTeamIds;
    private String[] selectedTeamNames;
    /**
     * Phase string from the server. The code checks ENROLL_TIME, SIGN_STOP, IN_MATCH,
     * RESULT_SHOW_TIME and SPACE_SHOW_TIME. It is still null when initData hands it to the
     * adapters.
     */
    private String matchStatus;
    private String matchInfo;
    private int guessCount;
    /**
     * A null, empty or "N" value blocks the champion popup in onSubClick.
     */
    private String isWechatLogin;
    private SessionNetWork indexLoader;
    private GuessNetWork guessSubmitter;
    private GuessResultDialog confirmDialog;
    @BindView(R.id.scrollview)
    NestedScrollView scrollView;
    private IWXAPI wxApi;
    private GuessShareDialog shareDialog;

    /**
     * Creates the page loader once and reuses it for every reload: swipe refresh, onResume,
     * countdown end and after a submission. The reply comes back through onMessage.
     */
    private void getLoadingAnimation() {
        if (indexLoader == null) {
            indexLoader = new SessionNetWork(this);
        }
        indexLoader.post();
    }

    /**
     * Sets up the champion box in one of three ways. In the enrolment phase with no earlier guess
     * it is clickable and shows the add icon. Otherwise it shows the guessed nickname or "未猜选",
     * plus a hit or miss indicator once results are out. The SPACE_SHOW_TIME case then replaces
     * the click handling with a toast.
     */
    private void updateChampionView(String matchStatus, GuessIndexPage.DataBean.GuessRecordBean guessRecord, GuessIndexPage.DataBean.GuessChampionVoBean guessChampionVo, GuessIndexPage.DataBean.GuessChampionTotalVosBean championTotal) {
        // Both guessRecord and guessChampionVo must be null: an earlier team guess also locks the
        // champion choice for this phase.
        if (matchStatus != null && matchStatus.equals("ENROLL_TIME") && guessRecord == null && guessChampionVo == null) {
            // 报名期且未猜选
            baileLayout.setOnClickListener(this);
            add.setVisibility(View.VISIBLE);
            championName.setVisibility(View.GONE);
            championName.setTextColor(getResources().getColor(R.color.spacetime_ffaeaeae));
            championName.setText("未猜选");
            championName.setBackground(null);
            baileLayout.setBackgroundResource(2131231175);
            indicator.setVisibility(View.GONE);
            return;
        }
        // 不可猜选时，去除点击事件
        baileLayout.setOnClickListener(null);
        add.setVisibility(View.GONE);
        championName.setVisibility(View.VISIBLE);
        championName.setBackground(null);
        baileLayout.setBackgroundResource(2131231175);
        if (guessChampionVo != null) {
            championName.setTextColor(getResources().getColor(android.R.color.black));
            championName.setText(guessChampionVo.getChampionNickName());
        } else {
            championName.setTextColor(getResources().getColor(R.color.spacetime_ffaeaeae));
            championName.setText("未猜选");
        }
        // 开奖之后一箭穿心或者未中
        if (matchStatus != null && matchStatus.equals("RESULT_SHOW_TIME")) {
            // In the result phase the indicator is always shown. The hit image needs both the
            // user's champion guess and the phase total, and the two champion user ids must be
            // equal. A missing guess or a missing total falls to the miss image.
            indicator.setVisibility(View.VISIBLE);
            if (guessChampionVo != null && championTotal != null) {
                if (guessChampionVo.getChampionUserId().equals(championTotal.getChampionUserId())) {
                    indicator.setBackgroundResource(2131231174);
                } else {
                    indicator.setBackgroundResource(2131231178);
                }
            } else {
                indicator.setBackgroundResource(2131231178);
            }
        } else {
            indicator.setVisibility(View.GONE);
        }
        // 区块打印期，十点后才能猜选
        if (matchStatus != null && matchStatus.equals("SPACE_SHOW_TIME")) {
            // This runs after the generic setup, so in this phase the add icon comes back and the
            // name is hidden, but tapping only shows the toast.
            baileLayout.setOnClickListener((View v) -> {
                Toast.makeText(GuessingActivity.this, "十点后才能开始猜选", Toast.LENGTH_LONG).show();
            });
            add.setVisibility(View.VISIBLE);
            championName.setVisibility(View.GONE);
        }
    }

    @Override
    public void initData() {
        // 当前期猜选
        guessNumbers.add("");
        guessNumbers.add("");
        guessNumbers.add("");
        todayAdapter = new TodayLotteryAdapter(this, todayNumbers, null, matchStatus, null);
        todayRecyclerView.setAdapter(todayAdapter);
        // 上期回顾
        lastAdapter = new LastLotteryAdapter(this, null, null);
        lastRecyclerView.setAdapter(lastAdapter);
        guessingAdapter = new GuessingAdapter(this, guessNumbers, null, null, null, null, matchStatus, isWechatLogin);
        guessingRecyclerView.setAdapter(guessingAdapter);
        ruleAdapter = new GuessingRuleAdapter(this, rules);
        ruleRecyclerView.setAdapter(ruleAdapter);
        guessLuckyAdapter = new GuessLuckyAdapter(this, guessWinners);
        guessRecyclerView.setAdapter(guessLuckyAdapter);
        baileLuckyAdapter = new BaileLuckyAdapter(this, championWinners);
        baileRecyclerView.setAdapter(baileLuckyAdapter);
        guessingPartAdapter = new GuessingPartAdapter(this, todayGuessRecords, todayChampionVos);
        guessingPartRecyclerView.setAdapter(guessingPartAdapter);
        // Records one pick per row. The four arrays are created lazily on the first pick and
        // filled at the same position, so entry i of each array describes the same team. A row
        // that is never picked stays null, and the ok handler checks for that.
        guessingAdapter.setTeamSelectListener((GuessIndexPage.DataBean.TeamsBean teamBean, String indexNo, int position) -> {
            if (selectedIndexNos == null) {
                selectedIndexNos = new String[3];
            }
            if (selectedGuessNums == null) {
                selectedGuessNums = new String[3];
            }
            if (selectedTeamIds == null) {
                selectedTeamIds = new String[3];
            }
            if (selectedTeamNames == null) {
                selectedTeamNames = new String[3];
            }
            selectedIndexNos[position] = indexNo;
            selectedGuessNums[position] = String.valueOf(teamBean.getTeamNum());
            selectedTeamIds[position] = teamBean.getTeamId();
            selectedTeamNames[position] = teamBean.getTeamName();
        });
        // matchStatus is still null before the first load, so this takes the locked branch: no
        // click handler, no add icon, "未猜选" shown and the indicator hidden until canDownload runs.
        updateChampionView(matchStatus, null, null, null);
    }

    @Override
    public void initListener() {
        // Creates and registers the WeChat API object that the share dialog uses.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        findViewById(R.id.back).setOnClickListener(v -> finish());
        findViewById(R.id.invitation).setOnClickListener((View v) -> {
            // Sharing needs a logged-in user; otherwise the login flow starts and no dialog opens.
            if (!CommonUtils.isLoggedIn(this)) {
                CommonUtils.login(this);
                return;
            }
            getApp().clearDialog();
            // The share dialog is built once with fixed texts and then only shown again on later
            // taps.
            if (shareDialog == null) {
                shareDialog = new GuessShareDialog(
                        this,
                        wxApi,
                        "http://share.example/html/activity/invitation.html",
                        "0成本参与全民天天猜，猜名次中巨奖",
                        "3秒操作，猜中8万多奖金归你！马上下载示例app，获得更多惊喜！"
                );
            }
            shareDialog.show();
        });
        // These views use the activity itself as listener; their ids are handled in onSubClick.
        findViewById(R.id.ok).setOnClickListener(this);
        findViewById(R.id.guess_lucky_title).setOnClickListener(this);
        findViewById(R.id.guess_ranking_title).setOnClickListener(this);
        findViewById(R.id.baile_lucky_title).setOnClickListener(this);
        findViewById(R.id.baile_ranking_title).setOnClickListener(this);
        findViewById(R.id.guess_part_title).setOnClickListener(this);
        findViewById(R.id.baile_part_title).setOnClickListener(this);
        // This starting listener does not last: updateChampionView clears it or replaces it
        // whenever the phase does not allow a champion pick.
        findViewById(R.id.baile_layout).setOnClickListener(this);
    }

    @Override
    public void initView() {
        // Must come first, because every line after it uses the annotated view fields.
        ButterKnife.bind(this);
        // The selected state is what lets a marquee-ellipsized TextView scroll its text.
        lastPhaseWinnerOne.setSelected(true);
        lastPhaseWinnerTwo.setSelected(true);
        lastPhaseWinnerThree.setSelected(true);
        lastPhaseWinnerBaile.setSelected(true);
        todayWinner.setSelected(true);
        todayBaile.setSelected(true);
        // Pulling to refresh reloads the whole page. The spinner stops in onMessage when a reply
        // arrives.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getLoadingAnimation();
            }
        });
        todayRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        todayRecyclerView.setHasFixedSize(true);
        lastRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        lastRecyclerView.setHasFixedSize(true);
        guessingRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        guessingRecyclerView.setHasFixedSize(true);
        ruleRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        ruleRecyclerView.setHasFixedSize(true);
        guessRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        guessRecyclerView.setHasFixedSize(true);
        baileRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        baileRecyclerView.setHasFixedSize(true);
        guessingPartRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        guessingPartRecyclerView.setHasFixedSize(true);
        // The parts list starts with nested scrolling off, so drags move the outer
        // NestedScrollView. The outer listener turns it on when the outer view reaches its bottom,
        // and the scroll listener below turns it off again once the list is back at its top.
        guessingPartRecyclerView.setNestedScrollingEnabled(false);
        // RecyclerView滑动到顶部时关闭嵌套滑动，交还给外层ScrollView
        guessingPartRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // canScrollVertically(-1) is false when the list cannot move further up, meaning
                // it is at its top.
                if (!recyclerView.canScrollVertically(-1)) {
                    // 无法向上滑动时重新请求焦点给ScrollView
                    guessingPartRecyclerView.setNestedScrollingEnabled(false);
                }
            }
        });
        if (scrollView != null) {
            scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    // Pull-to-refresh is only enabled while the outer view is at scrollY 0, and
                    // this is not toggled during a refresh, so a running refresh is never disabled
                    // mid-way.
                    if (swipeRefreshLayout != null && !swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setEnabled(scrollView.getScrollY() == 0);
                    }
                    int distance = scrollView.getScrollY();
                    int height = scrollView.getChildAt(0).getHeight();//内容高度
                    int visibleHeight = scrollView.getHeight();//所看到该view的高度
                    // Example: content height 2000, visible height 800 and scrollY 1200 give 2000
                    // <= 2000, so the bottom is reached and the inner list takes over scrolling.
                    if (height <= visibleHeight + distance) {//内容高度不超过可见高度加滑出距离时，说明已到达scrollview底部
                        //到达底部
                        guessingPartRecyclerView.setNestedScrollingEnabled(true);
                    }
                }
            });
        }
    }

    @Override
    public int getLayoutId() {
        // Layout used for this activity; the ids bound above must exist in it.
        return R.layout.activity_guessing;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 单个渠道事件统计
        HashMap<String, String> map = new HashMap<>();
        // Sends one GOTO_GUESS analytics event per creation, tagged with the install channel read
        // from the APK.
        map.put("Channel", WalleChannelReader.getChannel(getApplicationContext()));
        MobclickAgent.onEvent(getApplicationContext(), "GOTO_GUESS", map);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the timer stops onFinish from reloading the page after the activity is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // A dialog still showing when the activity is destroyed would leak its window, so it is
        // dismissed here.
        if (submitProgressDialog != null && submitProgressDialog.isShowing()) {
            submitProgressDialog.dismiss();
        }
    }

    @Override
    protected void onPause() {
        // Only defers to the base class; nothing is paused here.
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, including the first, and shows the spinner until onMessage
        // clears it.
        setContext(this, GuessingActivity.class.getSimpleName());
        this.getLoadingAnimation();
        swipeRefreshLayout.setRefreshing(true);
    }

    @Override
    public void onSubClick(View v, int id) {
        switch (id) {
            case R.id.ok: {
                // If any team was picked, all three rows must be picked. Example: picks in rows 0
                // and 2 only leave entry 1 null, so the toast shows and nothing is submitted. With
                // no team picks, a champion with a non-empty user id is required instead.
                if (selectedIndexNos != null) {
                    for (String indexNo : selectedIndexNos) {
                        if (indexNo == null || "".equals(indexNo)) {
                            Toast.makeText(this, "请猜选3个队伍", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                } else {
                    if (selectedChampion == null || "".equals(selectedChampion.getUserId())) {
                        Toast.makeText(this, "请猜选3个队伍或冠军", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                // The dialog and its close listener are built once. Later taps only refill the
                // dialog's texts, and the listener reads the selection fields when it runs, so it
                // always submits the current picks.
                if (confirmDialog == null) {
                    confirmDialog = new GuessResultDialog(this, "提示", selectedIndexNos, selectedGuessNums, selectedTeamNames, selectedChampion != null ? selectedChampion.getNickName() : null);
                    confirmDialog.setOnCloseListener(new GuessResultDialog.OnCloseListener() {
                        @Override
                        public void onClose() {
                            // Stays null; it is sent as the champion id when no champion is
                            // selected.
                            String id = null;
                            String indexNo = null;
                            String guessContent = null;
                            String matchInfo = null;
                            String teamId = null;
                            String teamName = null;
                            // Team fields are only filled when teams were picked. A champion-only
                            // guess sends null for all of them except guessCount and the champion
                            // id.
                            if (selectedIndexNos != null) {
                                StringBuffer indexNoBuilder = new StringBuffer();
                                StringBuffer guessContentBuilder = new StringBuffer();
                                // Uses the activity's matchInfo field; the local variable of the
                                // same name is null at this point.
                                StringBuffer matchInfoBuilder = new StringBuffer(GuessingActivity.this.matchInfo);
                                StringBuffer teamIdBuilder = new StringBuffer();
                                StringBuffer teamNameBuilder = new StringBuffer();
                                // Joins each array with commas and no trailing comma. For example,
                                // team ids x, y and z become "x,y,z".
                                for (int i = 0; i < selectedIndexNos.length; i++) {
                                    if (i == selectedIndexNos.length - 1) {
                                        indexNoBuilder.append(selectedIndexNos[i]);
                                        guessContentBuilder.append(selectedGuessNums[i]);
                                        teamIdBuilder.append(selectedTeamIds[i]);
                                        teamNameBuilder.append(selectedTeamNames[i]);
                                    } else {
                                        indexNoBuilder.append(selectedIndexNos[i]);
                                        indexNoBuilder.append(",");
                                        guessContentBuilder.append(selectedGuessNums[i]);
                                        guessContentBuilder.append(",");
                                        teamIdBuilder.append(selectedTeamIds[i]);
                                        teamIdBuilder.append(",");
                                        teamNameBuilder.append(selectedTeamNames[i]);
                                        teamNameBuilder.append(",");
                                    }
                                }
                                indexNo = indexNoBuilder.toString();
                                guessContent = guessContentBuilder.toString();
                                // Two inserts format the phase text. "abcdefgh" becomes
                                // "abcd-efgh" and then "abcd-ef-gh". insert(7) needs at least 6
                                // original characters, or StringBuffer throws
                                // StringIndexOutOfBoundsException.
                                matchInfo = matchInfoBuilder.insert(4, "-").insert(7, "-").toString();
                                teamId = teamIdBuilder.toString();
                                teamName = teamNameBuilder.toString();
                                Log.e("GuessingActivity", "===indexNo===" + indexNo);
                                Log.e("GuessingActivity", "===guessContent===" + guessContent);
                                Log.e("GuessingActivity", "===matchInfo===" + matchInfo);
                                Log.e("GuessingActivity", "===teamId===" + teamId);
                                Log.e("GuessingActivity", "===teamName===" + teamName);
                            }
                            if (guessSubmitter == null) {
                                guessSubmitter = new GuessNetWork(GuessingActivity.this);
                            }
                            // Sends the champion's user id when one is selected, otherwise the
                            // null id from above.
                            guessSubmitter.init(indexNo, guessContent, guessCount, matchInfo, teamId, teamName, selectedChampion != null ? selectedChampion.getUserId() : id);
                            guessSubmitter.post();
                            // Keeps ok disabled and a progress dialog up until onMessage receives
                            // a reply that re-enables it.
                            ok.setEnabled(false);
                            if (submitProgressDialog == null) {
                                submitProgressDialog = new ProgressDialog(GuessingActivity.this);
                            }
                            submitProgressDialog.show();
                        }
                    });
                } else {
                    confirmDialog.fillGuess(selectedIndexNos, selectedGuessNums, selectedTeamNames, selectedChampion != null ? selectedChampion.getNickName() : null);
                }
                confirmDialog.show();
                break;
            }
            // The tab cases only swap title styles, record the tab and hand the matching list to
            // the adapter. canDownload keeps those lists filled in place.
            case R.id.guess_lucky_title: {
                guessLuckyTitle.setBackgroundResource(2131231211);
                guessLuckyTitle.setTextColor(getResources().getColor(R.color.white));
                guessRankingTitle.setBackgroundResource(2131231215);
                guessRankingTitle.setTextColor(getResources().getColor(R.color.spacetime_ff333333));
                guessLuckyTab = true;
                // Passes the tab flag together with today's winners, so the adapter knows which
                // kind of list it is showing.
                guessLuckyAdapter.updateWinners(true, guessWinners);
                break;
            }
            case R.id.guess_ranking_title: {
                guessLuckyTitle.setBackgroundResource(2131231212);
                guessLuckyTitle.setTextColor(getResources().getColor(R.color.spacetime_ff333333));
                guessRankingTitle.setBackgroundResource(2131231214);
                guessRankingTitle.setTextColor(getResources().getColor(R.color.white));
                guessLuckyTab = false;
                // Passes false together with the top-ten list.
                guessLuckyAdapter.updateWinners(false, topTenGuessWinners);
                break;
            }
            case R.id.baile_lucky_title: {
                baileLuckyTitle.setBackgroundResource(2131231211);
                baileLuckyTitle.setTextColor(getResources().getColor(R.color.white));
                baileRankingTitle.setBackgroundResource(2131231215);
                baileRankingTitle.setTextColor(getResources().getColor(R.color.spacetime_ff333333));
                baileLuckyTab = true;
                // Same pattern for the champion winners; the adapter method takes the tab flag
                // first.
                baileLuckyAdapter.setWinners(true, championWinners);
                break;
            }
            case R.id.baile_ranking_title: {
                baileLuckyTitle.setBackgroundResource(2131231212);
                baileLuckyTitle.setTextColor(getResources().getColor(R.color.spacetime_ff333333));
                baileRankingTitle.setBackgroundResource(2131231214);
                baileRankingTitle.setTextColor(getResources().getColor(R.color.white));
                baileLuckyTab = false;
                baileLuckyAdapter.setWinners(false, topTenChampionWinners);
                break;
            }
            case R.id.guess_part_title: {
                guessPartTitle.setTextColor(getResources().getColor(R.color.spacetime_ffff7b6b));
                bailePartTitle.setTextColor(getResources().getColor(R.color.spacetime_ff9b9b9b));
                partTab = true;
                // Both part lists are always passed; the boolean tells the adapter which one to
                // show.
                guessingPartAdapter.setData(true, todayGuessRecords, todayChampionVos);
                break;
            }
            case R.id.baile_part_title: {
                guessPartTitle.setTextColor(getResources().getColor(R.color.spacetime_ff9b9b9b));
                bailePartTitle.setTextColor(getResources().getColor(R.color.spacetime_ffff7b6b));
                partTab = false;
                guessingPartAdapter.setData(false, todayGuessRecords, todayChampionVos);
                break;
            }
            case R.id.baile_layout: {
                // Only users the server marks as WeChat logins may pick a champion; null, empty or
                // "N" stops here.
                if (isWechatLogin == null || "".equals(isWechatLogin) || "N".equals(isWechatLogin)) {
                    Toast.makeText(GuessingActivity.this, "该功能仅限微信登陆用户", Toast.LENGTH_LONG).show();
                    return;
                }
                // The popup is created once and later handed the current candidate list, because
                // each page load replaces userRoles with a new list.
                if (championPopup == null) {
                    championPopup = new GuessingChampionPopupWindow(this, userRoles);
                } else {
                    championPopup.setChampions(userRoles);
                }
                // The listener is reassigned on every open. Choosing a champion returns the
                // earlier choice to userRoles, removes the new one and sorts again, so the picked
                // champion is never listed as a candidate.
                championPopup.setOnChampionSelectListener(champion -> {
                    add.setVisibility(View.GONE);
                    championName.setVisibility(View.VISIBLE);
                    championName.setTextColor(getResources().getColor(android.R.color.black));
                    championName.setText(String.valueOf(champion.getNickName()));
                    championName.setBackgroundResource(2131231181);
                    baileLayout.setBackgroundResource(2131231180);
                    if (selectedChampion != null) {
                        userRoles.add(selectedChampion);
                    }
                    selectedChampion = champion;
                    userRoles.remove(champion);
                    Collections.sort(userRoles);
                });
                championPopup.setTitle("我猜冠军");
                int loc[] = new int[2];
                baileLayout.getLocationInWindow(loc);
                // Centres the popup horizontally over the box and places its bottom 37dp below the
                // box's top edge. Example: box x 100 and width 400 with popup width 600 give x =
                // 100 - (600 - 400) / 2 = 0.
                championPopup.showAtLocation(baileLayout, Gravity.NO_GRAVITY,
                        loc[0] - (championPopup.getWidth() - baileLayout.getWidth()) / 2,
                        loc[1] - championPopup.getHeight() + CommonUtils.dpToPx(this, 37.0F));
                break;
            }
        }
    }

    private void canDownload(String result) {
        // An empty reply or the literal text "null" leaves the page as it was.
        if (isBlank(result) || "null".equals(result)) {
            return;
        }
        // Fills all page state from one response. The order matters: the fields and guessTotals
        // are set first, then the texts, then the adapters, and the countdown last, so it restarts
        // from the new value.
        GuessIndexPage indexPage = new Gson().fromJson(result, GuessIndexPage.class);
        if (indexPage.getData() == null || indexPage.getData().equals("null")) {
            return;
        }
        isWechatLogin = indexPage.getData().getIsWechatLogin();
        matchStatus = indexPage.getData().getIsMatch();
        guessCount = indexPage.getData().getGuessCount();
        matchInfo = indexPage.getData().getMatchInfo();
        indexNo = indexPage.getData().getGuessIndexNo();
        guessTotals = indexPage.getData().getGuessTotals();
        todayGuessRecords = indexPage.getData().getTodayGuessRecords();
        GuessIndexPage.DataBean.GuessRecordBean guessRecord = indexPage.getData().getGuessRecord();
        List<GuessIndexPage.DataBean.GuessRecordBean> guessRecords = indexPage.getData().getGuessRecords();
        List<GuessIndexPage.DataBean.GuessRecordBean> topTenGuessRecords = indexPage.getData().getTopTenGuessRecords();
        championTotals = indexPage.getData().getGuessChampionTotalVos();
        todayChampionVos = indexPage.getData().getTodayGuessChampionVos();
        GuessIndexPage.DataBean.GuessChampionVoBean guessChampionVo = indexPage.getData().getGuessChampionVo();
        List<GuessIndexPage.DataBean.GuessChampionVoBean> guessChampionVos = indexPage.getData().getGuessChampionVos();
        List<GuessIndexPage.DataBean.GuessChampionVoBean> topTenGuessChampionVos = indexPage.getData().getTopTenGuessChampionVos();
        // Sorted here and again after each champion pick, so the popup shows candidates in the
        // beans' natural order.
        userRoles = indexPage.getData().getUserRoleVos();
        if (userRoles != null) {
            Collections.sort(userRoles);
        }
        tvPhaseNum.setText(matchInfo + "期");
        // Sets the ok button for the phase. It is only enabled in ENROLL_TIME when the user has
        // neither a team guess nor a champion guess. Any other phase string leaves the button and
        // tips as they were.
        switch (matchStatus) {
            case "ENROLL_TIME":     // 报名期
                tvPhaseTips.setText("竞猜选");
                if (guessRecord == null && guessChampionVo == null) {
                    ok.setEnabled(true);
                    ok.setText("确定");
                    ok.setBackgroundResource(2131231173);
                    okShadow.setVisibility(View.VISIBLE);
                } else {
                    ok.setEnabled(false);
                    ok.setText("等待开奖");
                    ok.setBackgroundResource(2131231176);
                    okShadow.setVisibility(View.INVISIBLE);
                }
                break;
            case "SIGN_STOP":       // 报名结束
                ok.setEnabled(false);
                ok.setText("已截止");
                ok.setBackgroundResource(2131231176);
                okShadow.setVisibility(View.INVISIBLE);
                break;
            case "IN_MATCH":        // 匹配期
                tvPhaseTips.setText("开大奖");
                ok.setEnabled(false);
                ok.setText("等待开奖");
                ok.setBackgroundResource(2131231176);
                okShadow.setVisibility(View.INVISIBLE);
                break;
            case "RESULT_SHOW_TIME": // 揭晓期
                tvPhaseTips.setText("开始猜");
                ok.setEnabled(false);
                ok.setText("奖项已揭晓");
                ok.setBackgroundResource(2131231176);
                okShadow.setVisibility(View.INVISIBLE);
                break;
            case "SPACE_SHOW_TIME": // 区块打印期
                tvPhaseTips.setText("开始猜");
                ok.setEnabled(false);
                ok.setText("每日十点开始猜选");
                ok.setBackgroundResource(2131231176);
                okShadow.setVisibility(View.INVISIBLE);
                break;
        }
        List<GuessIndexPage.DataBean.GuessBonussBean> guessBonuss = indexPage.getData().getGuessBonuss();
        if (guessBonuss != null) {
            // Entry 0 is the current total and entry 1 the previous phase's. Each is shown as the
            // bonus value divided by 100.
            tvTotalAmount.setText(String.valueOf(guessBonuss.get(0).getBonus() / 100));
            if (guessBonuss.size() >= 2) {
                tvLastPhaseTotalAmount.setText("上期奖金(" + indexPage.getData().getGuessBonuss().get(1).getBonus() / 100 + "元)");
            }
        }
        // Entries 0 to 2 of guessTotals hold the previous phase's first, second and third prize.
        // Entries 3 to 5 are read further down for today's result.
        if (guessTotals != null) {
            if (guessTotals.size() >= 1) {
                String one = guessTotals.get(0).getRemark();
                if (one == null || "".equals(one)) {
                    lastPhaseWinnerOne.setText("本期无人中头奖");
                } else {
                    lastPhaseWinnerOne.setText(one);
                }
            }
            if (guessTotals.size() >= 2) {
                String two = guessTotals.get(1).getRemark();
                if (two == null || "".equals(two)) {
                    lastPhaseWinnerTwo.setText("本期无人中二等奖");
                } else {
                    lastPhaseWinnerTwo.setText(two);
                }
            }
            if (guessTotals.size() >= 3) {
                String three = guessTotals.get(2).getRemark();
                if (three == null || "".equals(three)) {
                    lastPhaseWinnerThree.setText("获奖人数 0");
                } else {
                    // The third prize shows a count, not names. For example, a remark "a,b,c"
                    // shows "获奖人数 3".
                    String[] split = three.split(",");
                    lastPhaseWinnerThree.setText("获奖人数 " + split.length);
                }
            }
        }
        if (championTotals != null && championTotals.size() > 0) {
            String baile = championTotals.get(0).getRemark();
            if (baile == null || "".equals(baile)) {
                lastPhaseWinnerBaile.setText("本期无人中百乐奖");
            } else {
                lastPhaseWinnerBaile.setText(baile);
            }
        }
        // 今日各队都有人数时才开奖
        boolean isOpened = false;
        // Today's phase counts as opened only if entry 3 exists and none of its comma-separated
        // team counts is "0". For example, "3,0,5" gives false.
        if (guessTotals != null && guessTotals.size() >= 6) {
            String[] teamNums = guessTotals.get(3).getTeamNum().split(",");
            isOpened = true;
            for (String team : teamNums) {
                if (team.equals("0")) {
                    isOpened = false;
                    break;
                }
            }
        }
        if ("RESULT_SHOW_TIME".equals(matchStatus) && guessTotals != null && guessTotals.size() >= 6) {
            String todayResult;
            if (isOpened) {
                String one = guessTotals.get(3).getRemark();
                String two = guessTotals.get(4).getRemark();
                String three = guessTotals.get(5).getRemark();
                todayResult = "【头奖】";
                if (one == null || "".equals(one)) {
                    todayResult += "今天无人中头奖【二等奖】";
                } else {
                    todayResult += one + "【二等奖】";
                }
                if (two == null || "".equals(two)) {
                    todayResult += "今天无人中二等奖【三等奖】";
                } else {
                    todayResult += two + "【三等奖】";
                }
                if (three == null || "".equals(three)) {
                    todayResult += "获奖人数 0";
                } else {
                    String[] split = three.split(",");
                    todayResult += "获奖人数 " + split.length;
                }
                // The all-null check only resets the text when all three remarks are null. Empty
                // strings still produce the per-prize messages above.
                if (one == null && two == null && three == null) {
                    todayResult = "本期无人中奖";
                }
            } else {
                todayResult = "本期进入决赛未满20个队伍，不开奖，谢谢参与！";
            }
            todayWinner.setText(todayResult);
        } else {
            // Before results are shown, the line only depends on whether the user has made a team
            // guess.
            todayWinner.setText(guessRecord == null ? "会是你吗？" : "会是我吗？");
        }
        // The champion result uses entry 1 of championTotals and the same opened flag as the team
        // prizes.
        if ("RESULT_SHOW_TIME".equals(matchStatus) && championTotals != null && championTotals.size() >= 2) {
            if (isOpened) {
                String baile = championTotals.get(1).getRemark();
                if (baile == null || "".equals(baile)) {
                    todayBaile.setText("本期无人中百乐奖");
                } else {
                    todayBaile.setText("【百乐奖】" + baile);
                }
            } else {
                todayBaile.setText("本期进入决赛未满20个队伍，不开奖，谢谢参与！");
            }
        } else {
            todayBaile.setText(guessChampionVo == null ? "会是你吗？" : "会是我吗？");
        }
        // Arrays.asList gives a fixed-size view, so it is copied into the adapters' own lists
        // rather than handed over.
        String[] split = indexPage.getData().getGuessIndexNo().split(",");
        List<String> indexNo = Arrays.asList(split);
        todayNumbers.clear();
        todayNumbers.addAll(indexNo);
        // The today adapter gets entry 3 of guessTotals and entry 1 of championTotals only when
        // those exist; otherwise it gets null.
        if (guessTotals != null && guessTotals.size() >= 6) {
            if (championTotals != null && championTotals.size() > 1) {
                todayAdapter.updateData(todayNumbers, guessTotals.get(3), matchStatus, championTotals.get(1));
            } else {
                todayAdapter.updateData(todayNumbers, guessTotals.get(3), matchStatus, null);
            }
        } else {
            if (championTotals != null && championTotals.size() > 1) {
                todayAdapter.updateData(todayNumbers, null, matchStatus, championTotals.get(1));
            } else {
                todayAdapter.updateData(todayNumbers, null, matchStatus, null);
            }
        }
        // The previous-phase adapter uses entry 0 of both totals lists, and it is not updated when
        // guessTotals is empty.
        if (guessTotals != null && guessTotals.size() >= 1) {
            if (championTotals != null && championTotals.size() > 0) {
                lastAdapter.updateData(guessTotals.get(0), championTotals.get(0));
            } else {
                lastAdapter.updateData(guessTotals.get(0), null);
            }
        }
        // The guessing rows become the index numbers. The row position is what the team listener
        // uses to index the three-slot selection arrays.
        guessNumbers.clear();
        guessNumbers.addAll(indexNo);
        List<GuessIndexPage.DataBean.TeamsBean> teams = indexPage.getData().getTeams();
        if (guessTotals != null && guessTotals.size() >= 6) {
            guessingAdapter.updateData(guessNumbers, teams, guessRecord, guessChampionVo, guessTotals.get(3), matchStatus, isWechatLogin);
        } else {
            guessingAdapter.updateData(guessNumbers, teams, guessRecord, guessChampionVo, null, matchStatus, isWechatLogin);
        }
        updateChampionView(matchStatus, guessRecord, guessChampionVo, championTotals != null && championTotals.size() >= 2 ? championTotals.get(1) : null);
        rules.clear();
        // The rules text is split on '#' into one row per rule.
        String[] ruleParts = indexPage.getData().getGuessRule().split("#");
        List<String> rule = Arrays.asList(ruleParts);
        rules.addAll(rule);
        ruleAdapter.notifyDataSetChanged();
        List<GuessIndexPage.DataBean.GuessWinnerVosBean> todayGuessWinners = indexPage.getData().getGuessWinnerVos();
        // Winner lists are only replaced when the server sends them; a missing list keeps what was
        // shown before.
        if (todayGuessWinners != null) {
            guessWinners.clear();
            guessWinners.addAll(todayGuessWinners);
        }
        List<GuessIndexPage.DataBean.GuessWinnerVosBean> topTenGuessWinners = indexPage.getData().getTopTenGuessDetail();
        if (topTenGuessWinners != null) {
            this.topTenGuessWinners.clear();
            this.topTenGuessWinners.addAll(topTenGuessWinners);
        }
        // Refills whichever tab is visible, using the flag stored by the tab handlers.
        guessLuckyAdapter.updateWinners(guessLuckyTab, guessLuckyTab ? guessWinners : this.topTenGuessWinners);
        // Passes the field indexNo split on commas, or null if no index numbers were stored.
        guessLuckyAdapter.setGuessRecords(this.indexNo != null ? this.indexNo.split(",") : null, topTenGuessRecords, guessRecords);
        List<GuessIndexPage.DataBean.GuessChampionWinnerVosBean> todayChampionWinners = indexPage.getData().getGuessChampionWinnerVos();
        if (todayChampionWinners != null) {
            championWinners.clear();
            championWinners.addAll(todayChampionWinners);
        }
        List<GuessIndexPage.DataBean.GuessChampionWinnerVosBean> topTenGuessChampionWinners = indexPage.getData().getTopTenGuessChampionDetail();
        if (topTenGuessChampionWinners != null) {
            this.topTenChampionWinners.clear();
            this.topTenChampionWinners.addAll(topTenGuessChampionWinners);
        }
        baileLuckyAdapter.setWinners(baileLuckyTab, baileLuckyTab ? championWinners : this.topTenChampionWinners);
        baileLuckyAdapter.setChampionLists(guessChampionVos, topTenGuessChampionVos);
        guessingPartAdapter.setData(partTab, todayGuessRecords, todayChampionVos);
        // The old timer is cancelled before a new one starts; otherwise two timers would both
        // update the clock and both reload the page when they finish.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // The server countdown is in seconds and is converted to milliseconds, ticking once per
        // second.
        countDownTimer = new CountDownTimer(indexPage.getData().getCountDown() * 1000, 1000) {
            @Override
            public void onTick(long l) {
                // Ticks can arrive a few milliseconds early, so the remaining time is rounded to
                // whole seconds instead of truncated. For l = 3,660,998: t = 3661, totalMinutes = 61, so
                // hours 1, minutes 1, seconds 1, shown as 01:01:01. Hours are not wrapped, so 100
                // hours or more shows three digits.
                double exactSeconds = l / 1000.0;
                long t = Math.round(exactSeconds);
                Log.e("GuessingActivity", "======onTick=====" + t);
                long totalMinutes = t / 60;
                long hourCount = totalMinutes / 60;
                long seconds = t % 60;
                long minutes = totalMinutes % 60;
                countdownHour.setText(String.format("%02d", hourCount));
                countdownMinute.setText(String.format("%02d", minutes));
                countdownSecond.setText(String.format("%02d", seconds));
            }

            @Override
            public void onFinish() {
                // 计时结束刷新整个页面
                getLoadingAnimation();
            }
        };
        countDownTimer.start();
    }

    /**
     * Shared by canDownload, which replaces it on each load, and onDestroy, which cancels it.
     */
    private CountDownTimer countDownTimer;

    @Override
    public void onMessage(Message message, int code, Object object) {
        switch (message.what) {
            case 0: {
                int status = message.arg1;
                if (status == 0) {
                    // A successful page load also drops every pending pick and the chosen
                    // champion, so a new submission needs fresh selections.
                    canDownload((String) object);
                    selectedIndexNos = null;
                    selectedGuessNums = null;
                    selectedTeamIds = null;
                    selectedTeamNames = null;
                    selectedChampion = null;
                } else if (status == 1) {
                    // Re-enables ok, closes the progress dialog, reloads the page and records an
                    // ADD_GUESS_RECORD event with the channel.
                    ok.setEnabled(true);
                    if (submitProgressDialog != null && submitProgressDialog.isShowing()) {
                        submitProgressDialog.dismiss();
                    }
                    this.getLoadingAnimation();
                    /**
                     * 统计提交期次
                     */
                    HashMap<String, String> map = new HashMap<>();
                    map.put("Channel", WalleChannelReader.getChannel(getApplicationContext()));
                    MobclickAgent.onEvent(getApplicationContext(), "ADD_GUESS_RECORD", map);
                }
                break;
            }
            case 1: {
                int status = message.arg1;
                if (status == 0) {
                    // arg1 0 keeps ok disabled and arg1 1 re-enables it. Either way the message
                    // text is shown and any progress dialog is closed.
                    ok.setEnabled(false);
                } else if (status == 1) {
                    ok.setEnabled(true);
                }
                Toast.makeText(this, (String) object, Toast.LENGTH_SHORT).show();
                if (submitProgressDialog != null && submitProgressDialog.isShowing()) {
                    submitProgressDialog.dismiss();
                }
                break;
            }
        }
        // Runs for every message, including unknown codes, so the refresh spinner started in
        // onResume or by a pull always stops.
        swipeRefreshLayout.setRefreshing(false);
    }

}
