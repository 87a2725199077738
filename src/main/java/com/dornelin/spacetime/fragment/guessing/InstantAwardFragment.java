/*
 * Drives a timed guessing screen with a chat room beside it. onRefresh posts a session request,
 * and onMessage, keyed by a code, routes code 0 into loadAwardInfo. loadAwardInfo parses
 * awardInfo, restarts the countdown (whose end refreshes again) and redraws tabs, picks, balances
 * and winner lists. Picks for the current or next round go into nowUserRoleVos or nextUserRoleVos
 * through GuessSearchDialog, and submit posts them with the shown badge level. Code 9333 supplies
 * a room id that joinChatRoom joins through EMClient, after which code 12888 builds the chat list.
 * Background music plays through one MediaPlayer.
 */
package com.dornelin.spacetime.fragment.guessing;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.RequestOptions;
import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.activity.UserActivity;
import com.dornelin.spacetime.activity.guessing.GuessingRecordActivity;
import com.dornelin.spacetime.activity.my.DetailActivity;
import com.dornelin.spacetime.adapter.BaseAdapter;
import com.dornelin.spacetime.base.GlideHelper;
import com.dornelin.spacetime.bean.InstantAward;
import com.dornelin.spacetime.bean.User;
import com.dornelin.spacetime.bean.new_.MatchTeam;
import com.dornelin.spacetime.bean.sing.GuessIndexPage;
import com.dornelin.spacetime.dialog.guessing.CustomerServiceDialog;
import com.dornelin.spacetime.dialog.guessing.GuessSearchDialog;
import com.dornelin.spacetime.dialog.GuessShareDialog;
import com.dornelin.spacetime.dialog.InstantAwardDialog;
import com.dornelin.spacetime.dialog.TipDialog;
import com.dornelin.spacetime.request.AddInstantAwardNetWork;
import com.dornelin.spacetime.request.CreateForecastNetWork;
import com.dornelin.spacetime.request.InstantAwardNetWork;
import com.dornelin.spacetime.request.RoomNoNetWork;
import com.dornelin.spacetime.request.SessionInfoNetWork;
import com.dornelin.spacetime.fragment.BaseFragment;
import com.dornelin.spacetime.fragment.PrizeFragment;
import com.dornelin.spacetime.holder.BaseHolder;
import com.dornelin.spacetime.utils.AmountFormatter;
import com.dornelin.spacetime.utils.CommonUtils;
import com.dornelin.spacetime.utils.IntentUtils;
import com.dornelin.spacetime.utils.PreferenceUtils;
import com.dornelin.spacetime.utils.ToastUtils;
import com.dornelin.spacetime.utils.ImageLoader;
import com.dornelin.spacetime.widget.AutoPollRecyclerView;
import com.hyphenate.EMCallBack;
import com.hyphenate.EMValueCallBack;
import com.hyphenate.chat.EMChatRoom;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 速开
 */
@SuppressLint("ValidFragment")
public class InstantAwardFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Slots A, B and C map to the popularity_*_8, _10 and _12 layouts. selectGuessPerson uses 8,
     * 10 and 12 as slot keys, and index 0, 1 and 2 in the role arrays.
     */
    private ImageView athleteA;
    private ImageView athleteB;
    private ImageView athleteC;
    private TextView hintA;
    private TextView hintB;
    private TextView hintC;
    /**
     * Current-round picks, with index 0..2 matching slots A..C. The array stays null until
     * applyRecords or the first selection creates it with length 3. An unfilled slot stays null,
     * and submit refuses to post while any slot is null.
     */
    private GuessIndexPage.DataBean.UserRoleVosBean[] nowUserRoleVos;
    /**
     * Next-round picks, kept exactly like nowUserRoleVos but read when currentToNext is the
     * selected tab.
     */
    private GuessIndexPage.DataBean.UserRoleVosBean[] nextUserRoleVos;
    /**
     * Created on the first submit and reused afterwards. init is called with the round's match
     * info, picks and level before every post.
     */
    private AddInstantAwardNetWork guessNet;
    private TextView playerNameA;
    private TextView playerNameB;
    private TextView playerNameC;
    /**
     * Rebuilt by getGuessingLuckies on every call from awardInfo's immediateTotalForTenMatch.
     */
    private List<GuessIndexPage.DataBean.GuessWinnerVosBean> guessingLuckies;
    /**
     * Created once in openProfile. Its content arrives later through code 8517, which calls
     * bindData.
     */
    private InstantAwardDialog guessAwardDialog;
    /**
     * Created lazily in openProfile and re-initialised with a user id before each post.
     */
    private InstantAwardNetWork guessAwardNetWork;
    private List<GuessIndexPage.DataBean.GuessWinnerVosBean> guessingRankings;
    private EditText chatText;
    private RecyclerView chatList;
    /**
     * Created on the first openMusic from awardInfo's background music URL. It is released in
     * onDestroy, or at once when setDataSource throws.
     */
    private MediaPlayer mp;
    /**
     * Chat room id taken from code 9333, and "" after reset(). sendChatMessage ignores any message
     * whose target differs from it, and onDestroy leaves this room.
     */
    private String roomId;
    /**
     * Becomes true only in the join success callback. onDestroy leaves the room only when it is
     * set, and sendChatMessage builds the list itself while it is false.
     */
    private boolean isAddChatRoom;
    /**
     * Messages kept newest-first until the chat adapter exists. Index 0 is the newest, to match
     * the reversed layout.
     */
    private List<EMMessage> chatMessages;
    /**
     * Cached by getUser. onResume sets it to null so that the next getUser reads the stored user
     * again.
     */
    private User user;
    private AutoPollRecyclerView recyclerView;
    private View dotA;
    private ImageView subA;
    private View dotB;
    private ImageView subB;
    private View dotC;
    private ImageView subC;
    private View dotD;
    /**
     * The selected state of currentToNow versus currentToNext decides which round the picker, the
     * time checks and submit act on. addStyle selects exactly one of them.
     */
    private TextView currentToNow;
    private ImageView musicPlay;
    private TextView currentToNext;
    private ImageView musicPause;
    private RecyclerView yesterdayList;
    private IWXAPI api;
    private GuessShareDialog dialog;
    private ImageView forecastImage;
    /**
     * Second tab pair, drawn by addStyle1, that only switches the yesterday player grid between
     * current and next round data.
     */
    private TextView prizeLeft;
    private TextView prizeRight;
    private SwipeRefreshLayout refreshLayout;
    private SessionInfoNetWork netWork;
    /**
     * At most one countdown is kept here; startCountDown cancels the previous one before assigning
     * a new one.
     */
    private CountDownTimer timer;
    /**
     * Parsed session data. It is null before the first load and after reset(), and most handlers
     * return early while it is null.
     */
    private InstantAward awardInfo;
    private TextView countDownTextView;
    private TextView matchStatusLabel;
    private TextView matchStatusText;
    private GuessSearchDialog guessDialog;
    /**
     * Slot key 8, 10 or 12 of the slot whose picker was opened last. The dialog's select listener
     * reads it to know which slot and which array index to fill.
     */
    private int guessing;
    /**
     * True when the server returns a current-round record or code 5511 reports a current-round
     * submit. While true, addStyle hides submit on the current tab.
     */
    private boolean nowGuessed = false;
    private boolean nextGuessed = false;
    /**
     * Set to 1 when the chat list reaches its newest end and raised when it reaches its oldest
     * end. Code 5255 replaces the comments when it is 1 and appends them otherwise.
     */
    private int pageIndex = 1;
    /**
     * Set only by the second constructor. sendTextMessage forwards every sent message to it when set.
     */
    private PrizeFragment fragment;

    /**
     * With this constructor the fragment field stays null, so sent chat messages are not forwarded
     * anywhere.
     */
    public InstantAwardFragment() {
    }

    /**
     * Android recreates fragments through the no-argument constructor, so after recreation this
     * reference is gone and forwarding stops.
     */
    @SuppressLint("ValidFragment")
    public InstantAwardFragment(PrizeFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Drops all round and chat state so the next session load starts from scratch. It clears
     * picks, guessed flags and awardInfo, and empties the comment list in place. The empty roomId
     * makes the next code 9333 count as a new room and join it, and until then sendChatMessage
     * matches no message.
     */
    public void reset() {
        nextGuessed = false;
        nowGuessed = false;
        awardInfo = null;
        nextUserRoleVos = null;
        nowUserRoleVos = null;
        if (chatList != null && chatList.getAdapter() != null) {
            ((CommentAdapter) chatList.getAdapter()).clearComments();
            chatList.getAdapter().notifyDataSetChanged();
        }
        roomId = "";
    }

    @Override
    public void onSubClick(View v, int vId) {
        switch (vId) {
            case R.id.forward:
                //分享
                shareContent();
                break;
            case R.id.iv_teseluy:
                toggleMusic();
                break;
            // Badge indices 0, 1 and 2 show subA, subB and subC. When submit is tapped, the first
            // shown badge becomes level A, B or C.
            case R.id.ll_100:
                setBadgeSelect(1, true);
                break;
            case R.id.ll_20:
                setBadgeSelect(0, true);
                break;
            case R.id.ll_300:
                setBadgeSelect(2, true);
                break;
            // Every slot click first passes the lottery-conditions check, where a non-empty
            // condition text blocks it with a toast, then the guessing-time check. Only then does
            // it open the picker for that slot.
            case R.id.popularity_layout_10:
                if (!checkLotterySendDlg()) {
                    return;
                }
                if (onCheckGuessTime()) {
                    return;
                }
                selectGuessPerson(10);
                break;
            case R.id.popularity_layout_12:
                if (!checkLotterySendDlg()) {
                    return;
                }
                if (onCheckGuessTime()) {
                    return;
                }
                selectGuessPerson(12);
                break;
            case R.id.popularity_layout_8:
                if (!checkLotterySendDlg()) {
                    return;
                }
                if (onCheckGuessTime()) {
                    return;
                }
                selectGuessPerson(8);
                break;
            case R.id.ranking:
                openGuessRecords();
                break;
            case R.id.submit:
                // Submit needs loaded session data, a network and a visible submit button. The
                // button's selected state marks a request in flight, so further taps do nothing
                // until code 1 or 5511 clears it.
                if (awardInfo != null) {
                    if (!isNetworkConnected()) {
                        hideKeyboard();
                        return;
                    }
                    if (contentView.findViewById(R.id.submit).getVisibility() != View.VISIBLE) {
                        return;
                    }
                    // The next round accepts a submit when either NextCanGuess or IsTwentyToTen is
                    // "Y". With both flags off, it shows a toast and stops.
                    if (currentToNext.isSelected() && !"Y".equals(awardInfo.getNextCanGuess()) && !"Y".equals(awardInfo.getIsTwentyToTen())) {
                        showToast("未到猜奖时间");
                        return;
                    }
                    if (!v.isSelected()) {
                        if (onCheckGuessTime()) {
                            return;
                        }
                        // The tab selection picks the array: the current tab uses nowUserRoleVos
                        // and the next tab uses nextUserRoleVos.
                        GuessIndexPage.DataBean.UserRoleVosBean[] gList = currentToNow.isSelected() ? nowUserRoleVos : nextUserRoleVos;
                        if (gList == null) {
                            showToast("请选择三个比赛选手");
                            return;
                        }
                        // All three entries must be filled, because an array created by a
                        // selection has length 3 with null in every slot not yet chosen.
                        for (int i = 0; i < gList.length; i++) {
                            if (gList[i] == null) {
                                showToast("请选择三个比赛选手");
                                return;
                            }
                        }
                        // Level is taken from the first visible badge in A, B, C order, or "" when
                        // none is shown. isShown also requires every ancestor to be visible.
                        String level = subA.isShown() ? "A" :
                                (subB.isShown() ? "B" : (subC.isShown() ? "C" : ""));
                        ((BaseActivity) getActivity()).showProgress("正在提交...");
                        // Marking the button selected here is what blocks the repeated taps
                        // checked just above.
                        v.setSelected(true);
                        //提交
                        if (guessNet == null) {
                            guessNet = new AddInstantAwardNetWork(this);
                        }
                        // The match info string sent with the picks follows the same tab choice as
                        // gList.
                        guessNet.init(currentToNow.isSelected() ? awardInfo.getNowMatchInfo() : awardInfo.getNextMatchInfo(), gList, level);
                        guessNet.post();

                        // Statuses are written onto the picked beans right after post() is called.
                        // A later addStyle redraw therefore selects the badge for this level from
                        // them.
                        for (int i = 0; i < gList.length; i++) {
                            gList[i].setStatus(level);
                        }
                    }
                }
                break;
            case R.id.tv_cs:
                if (isNetworkConnected()) {
                    new CustomerServiceDialog(getActivity()).show();
                } else {
                    hideKeyboard();
                }
                break;
            case R.id.tv_forecast:
                if (isNetworkConnected()) {
                    new CreateForecastNetWork(this).post();
                } else {
                    hideKeyboard();
                }
                break;
            case R.id.tv_next:
                addStyle(1);
                break;
            case R.id.tv_next_player:
                addStyle1(1);
                break;
            // Opens DetailActivity with the current user's id under the "id" extra. The view is
            // made visible by code 9334 when no room is available.
            case R.id.tv_no_room: {
                //开进个人中心
                Intent intent = new Intent(getActivity(), DetailActivity.class);
                intent.putExtra("id", getUser().getUserId());
                startActivity(intent);
                break;
            }
            case R.id.tv_now:
                addStyle(0);
                break;
            case R.id.tv_now_player:
                addStyle1(0);
                break;
            // Input is trimmed, so whitespace-only text is never sent. The box is cleared only
            // after sendTextMessage has run.
            case R.id.tv_send:
                if (isNetworkConnected()) {
                    String msg = getInputText(chatText).trim();
                    if (!isEmptyText(msg)) {
                        sendTextMessage(msg);
                        chatText.setText("");
                    }
                } else {
                    hideKeyboard();
                }
                break;
            // Shows TipDialog with the session's point value. Nothing happens before the first
            // load.
            case R.id.tv_tips:
                if (awardInfo != null) {
                    TipDialog dialog = new TipDialog(getActivity(), awardInfo.getPoint());
                    dialog.show();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void initView() {
        recyclerView = (AutoPollRecyclerView) findViewById(R.id.rv_lucky);
        subA = (ImageView) findViewById(R.id.iv_20);
        subB = (ImageView) findViewById(R.id.iv_100);
        subC = (ImageView) findViewById(R.id.iv_300);
        currentToNow = (TextView) findViewById(R.id.tv_now);
        currentToNext = (TextView) findViewById(R.id.tv_next);
        yesterdayList = (RecyclerView) findViewById(R.id.rv_player);
        forecastImage = (ImageView) findViewById(R.id.iv_forecast);
        prizeLeft = (TextView) findViewById(R.id.tv_now_player);
        prizeRight = (TextView) findViewById(R.id.tv_next_player);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_award);
        countDownTextView = (TextView) findViewById(R.id.count_down_time);
        matchStatusLabel = (TextView) findViewById(R.id.tv_phase_num);
        matchStatusText = (TextView) findViewById(R.id.tv_phase_tips);
        athleteA = (ImageView) findViewById(R.id.popularity_icon_8);
        athleteB = (ImageView) findViewById(R.id.popularity_icon_10);
        athleteC = (ImageView) findViewById(R.id.popularity_icon_12);
        hintA = (TextView) findViewById(R.id.popularity_num_8);
        hintB = (TextView) findViewById(R.id.popularity_num_10);
        hintC = (TextView) findViewById(R.id.popularity_num_12);
        playerNameA = (TextView) findViewById(R.id.popularity_name_8);
        playerNameB = (TextView) findViewById(R.id.popularity_name_10);
        playerNameC = (TextView) findViewById(R.id.popularity_name_12);
        chatText = (EditText) findViewById(R.id.et_send);
        chatList = (RecyclerView) findViewById(R.id.rv_communication);
        dotA = findViewById(R.id.v_now);
        dotB = findViewById(R.id.v_next);
        dotC = findViewById(R.id.v_now_player);
        dotD = findViewById(R.id.v_next_player);
        musicPlay = (ImageView) findViewById(R.id.iv_teseluy);
        musicPause = (ImageView) findViewById(R.id.iv_teseluy_play);

        // Both icons run the same toggle. setMusicImage keeps exactly one of them visible, so the
        // visible icon reflects whether music is playing.
        musicPlay.setOnClickListener(v -> toggleMusic());
        musicPause.setOnClickListener(v -> toggleMusic());
        ImageLoader.loadResource(getActivity(), musicPlay, 2131231485);
        ImageLoader.loadResource(getActivity(), musicPause, 2131231487);
    }

    /**
     * Opens the records screen with type "INSTANT" and both winner lists rebuilt from awardInfo.
     * It does nothing before the first load.
     */
    public void openGuessRecords() {
        if (awardInfo != null) {
            Bundle bundle = new Bundle();
            bundle.putString("type", "INSTANT");
            bundle.putSerializable("guessingRankings", (Serializable) getGuessingRankings());
            bundle.putSerializable("guessingLuckies", (Serializable) getGuessingLuckies());
            IntentUtils.startActivityWithBundle(getActivity(), GuessingRecordActivity.class, bundle);
        }
    }

    /**
     * Draws the current (position 0) or next (position 1) guessing tab. It sets the dot and
     * colours, writes both tab labels with their times, fills the three slots from that round's
     * picks, and decides whether submit and which badge show.
     */
    private void addStyle(int position) {
        if (awardInfo != null) {
            if (position == 0) {
                dotA.setVisibility(View.VISIBLE);
                dotB.setVisibility(View.INVISIBLE);
                currentToNow.setTextColor(Color.parseColor("#CD2838"));
                currentToNext.setTextColor(Color.parseColor("#999999"));
            } else {
                dotA.setVisibility(View.INVISIBLE);
                dotB.setVisibility(View.VISIBLE);
                currentToNow.setTextColor(Color.parseColor("#999999"));
                currentToNext.setTextColor(Color.parseColor("#CD2838"));
            }
            // The time is cut from a value shaped like "<date> 20:30:00" by splitting on the space
            // and then on ':', which yields "20:30". A value without a space throws
            // ArrayIndexOutOfBoundsException.
            currentToNow.setText("本场\n开奖时间" + awardInfo.getDrawAwardTime().split(" ")[1].split(":")[0] + ":"
                    + awardInfo.getDrawAwardTime().split(" ")[1].split(":")[1]);
            currentToNext.setText("下场\n开赛时间" + awardInfo.getNextMatchInfo().split(" ")[1].split(":")[0] + ":"
                    + awardInfo.getNextMatchInfo().split(" ")[1].split(":")[1]);

            // The label starts with a two-character heading and a line break, which take indices 0
            // to 2. The size span from index 3 therefore resizes only the time text after them.
            Spannable currentSpan = new SpannableString(currentToNow.getText());
            currentSpan.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(2131165342)), 3, currentToNow.getText().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            currentToNow.setText(currentSpan);

            Spannable nextSpan = new SpannableString(currentToNext.getText());
            nextSpan.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(2131165342)), 3, currentToNext.getText().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            currentToNext.setText(nextSpan);

            currentToNow.setSelected(position == 0);
            currentToNext.setSelected(position == 1);

            GuessIndexPage.DataBean.UserRoleVosBean[] beans = position == 0 ? nowUserRoleVos : nextUserRoleVos;
            String status = "";
            // A null array still runs three times, so every slot is drawn in its empty state.
            for (int i = 0; i < (beans != null ? beans.length : 3); i++) {
                TextView hint = i == 0 ? hintA : (i == 1 ? hintB : hintC);
                ImageView athlete = i == 0 ? athleteA : (i == 1 ? athleteB : athleteC);
                TextView name = i == 0 ? playerNameA : (i == 1 ? playerNameB : playerNameC);
                // A filled slot shows its avatar and nickname. status keeps the value of the last
                // filled slot, which decides the badge below.
                if (beans != null && beans[i] != null) {
                    hint.setVisibility(View.GONE);
                    athlete.setVisibility(View.VISIBLE);
                    ImageLoader.loadImage(getActivity(), athlete, beans[i].getHeadUrl(), 2131689571);
                    name.setText(beans[i].getNickName());
                    status = beans[i].getStatus();
                } else {
                    hint.setVisibility(View.VISIBLE);
                    athlete.setVisibility(View.GONE);
                    // the current round can no longer be guessed
                    boolean closed = position == 0 && !"Y".equals(awardInfo.getCanGuessNow());
                    hint.setTextSize(2, closed ? 15.0F : 36.0F);
                    name.setText(closed ? "" : "点击猜选");
                    hint.setText(closed ? "未猜选" : "+");
                }
            }
            logMessage("InstantAward", "--------------getCanGuessNow-" + awardInfo.getCanGuessNow());
            // Submit is shown on the current tab only while nowGuessed is false and CanGuessNow is
            // "Y". On the next tab it is shown only while nextGuessed is false. Example: current
            // tab, CanGuessNow "Y" and nowGuessed true gives GONE.
            contentView.findViewById(R.id.submit).setVisibility(
                    (position != 0 || !nowGuessed && "Y".equals(awardInfo.getCanGuessNow())) && (position != 1 || !nextGuessed)
                            ? View.VISIBLE : View.GONE);
            // Status A maps to badge 0, B to 1 and C to 2. Anything else maps to 3, including ""
            // when no slot is filled, and index 3 hides all three badges in setBadgeSelect.
            int badge = 1;
            if ("A".equals(status)) {
                badge = 0;
            } else if (!"B".equals(status)) {
                badge = "C".equals(status) ? 2 : 3;
            }
            setBadgeSelect(badge, false);
        }
    }

    /**
     * Same tab drawing as addStyle for the prizeLeft and prizeRight pair. It also swaps the
     * yesterday grid between current and next round players.
     */
    private void addStyle1(int position) {
        if (awardInfo != null) {
            if (position == 0) {
                prizeLeft.setSelected(true);
                prizeRight.setSelected(false);
                prizeLeft.setTextColor(Color.parseColor("#CD2838"));
                prizeRight.setTextColor(Color.parseColor("#999999"));
                dotC.setVisibility(View.VISIBLE);
                dotD.setVisibility(View.INVISIBLE);
            } else {
                prizeLeft.setSelected(false);
                prizeRight.setSelected(true);
                prizeLeft.setTextColor(Color.parseColor("#999999"));
                prizeRight.setTextColor(Color.parseColor("#CD2838"));
                dotC.setVisibility(View.INVISIBLE);
                dotD.setVisibility(View.VISIBLE);
            }
            prizeLeft.setText("本场\n开奖时间" + awardInfo.getDrawAwardTime().split(" ")[1].split(":")[0] + ":"
                    + awardInfo.getDrawAwardTime().split(" ")[1].split(":")[1]);
            prizeRight.setText("下场\n开赛时间" + awardInfo.getNextMatchInfo().split(" ")[1].split(":")[0] + ":"
                    + awardInfo.getNextMatchInfo().split(" ")[1].split(":")[1]);

            Spannable currentSpan = new SpannableString(prizeLeft.getText());
            currentSpan.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(2131165342)), 3, prizeLeft.getText().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            prizeLeft.setText(currentSpan);

            Spannable nextSpan = new SpannableString(prizeRight.getText());
            nextSpan.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(2131165342)), 3, prizeRight.getText().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            prizeRight.setText(nextSpan);

            // The 4-column grid and its adapter are created on the first call only. Later calls
            // replace the list and refresh it.
            if (yesterdayList.getAdapter() == null) {
                yesterdayList.setLayoutManager(new GridLayoutManager(getActivity(), 4));
                yesterdayList.setAdapter(new YesterdayAdapter(getActivity(), getYesterdayMatches(position)));
            } else {
                ((YesterdayAdapter) yesterdayList.getAdapter()).replaceItems(getYesterdayMatches(position));
                yesterdayList.getAdapter().notifyDataSetChanged();
            }
        }
    }

    private List<InstantAward.YesterdayMatchInfoBean> getYesterdayMatches(int index) {
        // Index 0 gives yesterday's current-round players and any other index gives yesterday's
        // next-round players. awardInfo must already be loaded.
        return index == 0 ? awardInfo.getYesterdayMatchInfo() : awardInfo.getYesterdayNextMatchInfo();
    }

    /**
     * Returns false and toasts the condition text when the selected round has a non-empty lottery
     * condition. With no session it returns true and leaves the blocking to onCheckGuessTime.
     */
    private boolean checkLotterySendDlg() {
        if (awardInfo != null) {
            String notice = currentToNow.isSelected() ? awardInfo.getNowLotteryConditions() : awardInfo.getNextLotteryConditions();
            if (!TextUtils.isEmpty(notice)) {
                ToastUtils.showToast(notice);
                return false;
            }
        }
        return true;
    }

    /**
     * 判断开始时间
     */
    private boolean onCheckGuessTime() {
        // Returns true when a pick must be blocked. Being offline only hides the keyboard, and
        // having no session blocks silently.
        if (!isNetworkConnected()) {
            hideKeyboard();
            return true;
        }
        if (awardInfo == null) {
            return true;
        }
        // A closed current round always blocks. The toast appears only when no pick exists yet,
        // which means the first slot is empty, so a user who already picked is stopped without a
        // message.
        if (currentToNow.isSelected() && !"Y".equals(awardInfo.getCanGuessNow())) {
            GuessIndexPage.DataBean.UserRoleVosBean[] uList = currentToNow.isSelected() ? nowUserRoleVos : nextUserRoleVos;
            if (uList == null || uList[0] == null) {
                showToast("已过猜选时间");
            }
            return true;
        }

        // The next round opens when NextCanGuess or IsTwentyToTen is "Y", which matches the submit
        // check.
        if (currentToNext.isSelected() && !"Y".equals(awardInfo.getNextCanGuess()) && !"Y".equals(awardInfo.getIsTwentyToTen())) {
            showToast("未到猜奖时间");
            return true;
        }
        logMessage("InstantAward", "----------------checkGuessTime--");
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_instant_award;
    }

    @Override
    public void initListener() {
        contentView.findViewById(R.id.ll_20).setOnClickListener(this);
        contentView.findViewById(R.id.ll_100).setOnClickListener(this);
        contentView.findViewById(R.id.ll_300).setOnClickListener(this);
        contentView.findViewById(R.id.forward).setOnClickListener(this);
        contentView.findViewById(R.id.ranking).setOnClickListener(this);
        contentView.findViewById(R.id.tv_tips).setOnClickListener(this);
        contentView.findViewById(R.id.tv_forecast).setOnClickListener(this);
        currentToNow.setOnClickListener(this);
        currentToNext.setOnClickListener(this);

        refreshLayout.setOnRefreshListener(this);

        contentView.findViewById(R.id.popularity_layout_8).setOnClickListener(this);
        contentView.findViewById(R.id.popularity_layout_10).setOnClickListener(this);
        contentView.findViewById(R.id.popularity_layout_12).setOnClickListener(this);
        contentView.findViewById(R.id.submit).setOnClickListener(this);

        prizeLeft.setOnClickListener(this);
        prizeRight.setOnClickListener(this);
        contentView.findViewById(R.id.iv_back).setOnClickListener(this);
        contentView.findViewById(R.id.tv_send).setOnClickListener(this);

        // With the reversed layouts set in showComments and setupChatList, item 0 sits at the
        // bottom. Reaching the bottom therefore means the newest entries and resets paging to 1.
        // Reaching the top with at least 15 items moves to the next page of older entries.
        chatList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                //是否滑动到底部
                if (!chatList.canScrollVertically(1)) {
                    pageIndex = 1;
                    loadMoreComments();
                }
                //是否滑动到顶部
                if (!chatList.canScrollVertically(-1) && chatList != null && chatList.getAdapter() != null && chatList.getAdapter().getItemCount() >= 15) {
                    ++pageIndex;
                    loadMoreComments();
                }
            }
        });
        contentView.findViewById(R.id.iv_teseluy).setOnClickListener(this);
        contentView.findViewById(R.id.tv_cs).setOnClickListener(this);
        contentView.findViewById(R.id.tv_no_room).setOnClickListener(this);
    }

    private void loadMoreComments() {

    }

    @Override
    public void initData() {
        // Creates and registers the WeChat API handle that shareContent hands to GuessShareDialog,
        // so this has to run before any share.
        api = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WECHAT_APP_ID", false);
        api.registerApp("YOUR_WECHAT_APP_ID");

        ImageView imageView = (ImageView) findViewById(R.id.iv_top_bg);
        // The decoded bitmap is used only for its size. Its height-to-width ratio scales the
        // header to full screen width; a 750x400 image on a 1080-wide screen gets height
        // 1080*400/750 = 576.
        Bitmap b = BitmapFactory.decodeResource(getResources(), 2131230983);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) imageView.getLayoutParams();
        params.width = CommonUtils.getScreenWidth(getActivity());
        params.height = params.width * b.getHeight() / b.getWidth();
        // The negative top margin lifts the header image up by that dimension.
        params.topMargin = -getResources().getDimensionPixelOffset(2131165410);
        imageView.setLayoutParams(params);

        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(Color.parseColor("#C81326"));
        gradientDrawable.setShape(GradientDrawable.OVAL);
        contentView.findViewById(R.id.tv_tips).setBackgroundDrawable(gradientDrawable);

        resizeForecastImage();

        // One drawable instance backs all six ranking views, so any later change to it would show
        // on all six.
        GradientDrawable alphaDrawable = new GradientDrawable();
        alphaDrawable.setColor(Color.parseColor("#E27936"));
        alphaDrawable.setCornerRadius(5f);

        contentView.findViewById(R.id.guessing_one_ranking).setBackgroundDrawable(alphaDrawable);
        contentView.findViewById(R.id.guessing_two_ranking).setBackgroundDrawable(alphaDrawable);
        contentView.findViewById(R.id.guessing_three_ranking).setBackgroundDrawable(alphaDrawable);
        contentView.findViewById(R.id.result_one_ranking).setBackgroundDrawable(alphaDrawable);
        contentView.findViewById(R.id.result_two_ranking).setBackgroundDrawable(alphaDrawable);
        contentView.findViewById(R.id.result_three_ranking).setBackgroundDrawable(alphaDrawable);

        alphaDrawable = new GradientDrawable();
        alphaDrawable.setColor(Color.parseColor("#12000000"));
        alphaDrawable.setCornerRadius(5f);
        contentView.findViewById(R.id.fl_send).setBackgroundDrawable(alphaDrawable);

        alphaDrawable = new GradientDrawable();
        alphaDrawable.setColor(Color.parseColor("#05B305"));
        alphaDrawable.setCornerRadius(5f);
        contentView.findViewById(R.id.tv_send).setBackgroundDrawable(alphaDrawable);

        // A corner radius far above the dots' size makes them fully rounded. All four dots share
        // this single drawable.
        alphaDrawable = new GradientDrawable();
        alphaDrawable.setColor(Color.parseColor("#05B305"));
        alphaDrawable.setCornerRadius(100f);
        dotA.setBackground(alphaDrawable);
        dotB.setBackground(alphaDrawable);
        dotC.setBackground(alphaDrawable);
        dotD.setBackground(alphaDrawable);
    }

    /**
     * Width is the screen width minus two dimensions, each taken twice. Height keeps a 288:296
     * ratio, so a width of 936 gives 936*296/288 = 962 px.
     */
    private void resizeForecastImage() {
        int width = CommonUtils.getScreenWidth(getActivity()) - getResources().getDimensionPixelOffset(2131165382) * 2
                - getResources().getDimensionPixelOffset(2131165378) * 2;
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) forecastImage.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = width * 296 / 288;
        forecastImage.setLayoutParams(layoutParams);
    }

    /**
     * The message is addressed to the current room and, after sending, passed to fragment, when
     * set, with code 1.
     */
    private void sendTextMessage(String value) {
        logMessage("ChatText", "-----------------sendTextMsg");
        // The message target is roomId, which sendChatMessage requires before it does anything.
        EMMessage message = EMMessage.createTxtSendMessage(value, roomId);
        // true makes sendChatMessage attach the sender attributes, actually send, and show the
        // message locally.
        sendChatMessage(message, true);
        if (fragment != null) {
            fragment.dispatchMessage(message, 1);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (chatList != null && chatList.getAdapter() != null) {
            chatList.getAdapter().notifyDataSetChanged();
        }
        user = null;
        pauseMusic();

        loadComments();
        onRefresh();

        if (isNetworkConnected() && PreferenceUtils.getCurrentUser(getActivity()) != null) {
            PreferenceUtils.getCurrentUser(getActivity()).getUserId();
        }
    }

    /**
     * Requests room info only when a network is available. Nothing is queued for later when
     * offline.
     */
    public void loadComments() {
        if (isNetworkConnected()) {
            new RoomNoNetWork(this).post();
        }
    }

    @Override
    public void onMessage(Message msg, int who, Object obj) {
        switch (who) {
            case 0:
                // Code 0 carries the session JSON. An empty body only stops the spinner and keeps
                // the previous awardInfo.
                refreshLayout.setRefreshing(false);
                if (!isEmptyText(obj + "")) {
                    loadAwardInfo(obj + "");
                }
                break;
            case 1:
                ((BaseActivity) getActivity()).dismissProgress();
                contentView.findViewById(R.id.submit).setSelected(false);
                refreshLayout.setRefreshing(false);
                showToast(obj + "");
                break;
            case 327: {
                String s = obj + "";
                // Code 327 expects JSON with guessForecast.forecastContent, which is loaded as the
                // forecast image. A "null" or empty body is ignored.
                if (!isEmptyText(s) && !"null".equals(s) && !"".equals(s)) {
                    try {
                        forecastImage.setVisibility(View.VISIBLE);
                        JSONObject response = new JSONObject(s);
                        ImageLoader.loadImageNoPlaceholder(getActivity(), forecastImage, response.getJSONObject("guessForecast").getString("forecastContent"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
            case 5255:
                if (chatList != null) {
                    // Code 5255 carries a page of comments. A parse result of null only creates an
                    // empty adapter when none exists yet.
                    List<MatchTeam.RoleCommentVosForTwoDaysAgoBean> clist = parseComments(obj + "");
                    if (clist != null) {
                        if (chatList.getAdapter() == null) {
                            showComments(clist);
                        } else {
                            // Page 1 replaces the shown comments, and any later page is appended
                            // after them.
                            if (pageIndex == 1) {
                                ((CommentAdapter) chatList.getAdapter()).replaceComments(clist);
                            } else {
                                ((CommentAdapter) chatList.getAdapter()).appendComments(clist);
                            }
                            chatList.getAdapter().notifyDataSetChanged();
                        }
                    } else {
                        if (chatList.getAdapter() == null) {
                            showComments(new ArrayList<>());
                        }
                    }
                }
                break;
            case 7489:
                // Code 7489 scrolls to item 0, the newest message. It is sent with a 500 ms delay
                // from code 12888 and at once from sendChatMessage.
                if (chatList != null) {
                    chatList.scrollToPosition(0);
                }
                break;
            case 12888:
                // Code 12888 follows a successful room join. It reloads the user and fills the
                // cache from the local conversation only when nothing is cached. The list is
                // reversed so index 0 is the newest, matching the reversed layout.
                user = PreferenceUtils.getCurrentUser(getActivity());
                if ((chatMessages == null || chatMessages.size() == 0) && EMClient.getInstance().chatManager().getConversation(roomId) != null) {
                    if (chatMessages == null) {
                        chatMessages = new ArrayList<>();
                    }
                    chatMessages = EMClient.getInstance().chatManager().getConversation(roomId).getAllMessages();
                    Collections.reverse(chatMessages);
                }
                // setupChatList always installs a new adapter built from chatMessages, replacing
                // any comments shown before.
                setupChatList();
                if (chatList.getAdapter().getItemCount() > 0) {
                    ((LinearLayoutManager) chatList.getLayoutManager()).scrollToPositionWithOffset(0, 0);
                }
                sendMessageInt(7489, 500);
                break;
            case 623943: {
                // Code 623943 carries one comment bean in obj. It is inserted at index 0 of the
                // adapter's list, the newest position, and the list scrolls there.
                hideProgress();
                if (chatList.getAdapter() == null) {
                    showComments(new ArrayList<>());
                }
                List<MatchTeam.RoleCommentVosForTwoDaysAgoBean> list = ((CommentAdapter) chatList.getAdapter()).getComments();
                if (list == null) {
                    list = new ArrayList<>();
                }
                list.add(0, (MatchTeam.RoleCommentVosForTwoDaysAgoBean) obj);
                chatList.getAdapter().notifyDataSetChanged();
                chatList.scrollToPosition(0);
                break;
            }
            case 8517:
                // Code 8517 carries the detail data for the dialog opened by openProfile. It is
                // dropped when no dialog exists.
                if (guessAwardDialog != null) {
                    guessAwardDialog.bindData(obj + "");
                }
                break;
            case 9333:
                // Code 9333 carries a room id, and the same id as now changes nothing. A different
                // id while one is set clears the cached messages and shown comments before the
                // switch.
                if (!isEmptyText(roomId) && roomId.equals(obj + "")) break;
                if (!isEmptyText(roomId)) {
                    if (chatMessages != null) {
                        chatMessages.clear();
                    }
                    if (chatList.getAdapter() != null) {
                        ((CommentAdapter) chatList.getAdapter()).clearComments();
                        chatList.getAdapter().notifyDataSetChanged();
                    }
                }
                contentView.findViewById(R.id.ll_room).setVisibility(View.VISIBLE);
                contentView.findViewById(R.id.tv_no_room).setVisibility(View.GONE);
                roomId = obj + "";
                // The room is joined only for a real id. Empty text and the literal "null" are
                // skipped, although the room layout is already shown.
                if (!isEmptyText(roomId) && !"".equals(roomId) && !"null".equals(roomId)) {
                    joinChatRoom();
                }
                break;
            case 9334:
                // Code 9334 hides the chat area and shows obj as text in tv_no_room, whose tap
                // opens the user's detail screen.
                contentView.findViewById(R.id.ll_room).setVisibility(View.INVISIBLE);
                contentView.findViewById(R.id.tv_no_room).setVisibility(View.VISIBLE);
                ((TextView) contentView.findViewById(R.id.tv_no_room)).setText("" + obj);
                break;
            case 5511:
                ((BaseActivity) getActivity()).dismissProgress();
                showToast("提交成功");
                contentView.findViewById(R.id.submit).setSelected(false);
                try {
                    JSONObject object = new JSONObject(obj + "");
                    ((TextView) contentView.findViewById(R.id.tv_can_use)).setText("可用鲸币\n" + object.getString("canWithdraw"));
                    if (object.has("isNow")) {
                        // isNow "Y" marks the current round as guessed (tab 0). Any other value
                        // marks the next round (tab 1). addStyle then switches to that tab with
                        // submit hidden, and onRefresh reloads the session.
                        int id = !"Y".equals(object.getString("isNow")) ? 1 : 0;
                        if (id == 0) {
                            nowGuessed = true;
                        } else {
                            nextGuessed = true;
                        }
                        addStyle(id);
                        onRefresh();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Handles outgoing messages (isSendEnd true) and others passed in with false. Only messages
     * addressed to roomId are handled. With false, a message from this user is skipped, because it
     * was already shown when sent.
     */
    public void sendChatMessage(EMMessage message, boolean isSendEnd) {
        logMessage("Chatt", "------------to = " + message.getTo());
        logMessage("Chatt", "------------chatId = " + roomId);
        if (!isEmptyText(roomId) && message.getTo().equals(roomId)) {
            logMessage("Chatt", "------------id = " + message.getMsgId());
            if (!isSendEnd && getUser().getUserName().equals(message.getFrom())) {
                return;
            }
            if (isSendEnd) {
                // These attributes are read back by toCommentBean and getAvatarUrl on every device
                // that shows the message. The message is sent as a chat room message.
                message.setAttribute("userId", getUser().getUserId());
                message.setAttribute("userName", getUser().getUserName());
                message.setAttribute("nickName", getUser().getNickName());
                message.setAttribute("userImage", getUser().getHeadUrl());
                message.setAttribute("sp_instant_award_city", true);
                message.setChatType(EMMessage.ChatType.ChatRoom);
                message.setMessageStatusCallback(new EMCallBack() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onError(int i, String s) {

                    }

                    @Override
                    public void onProgress(int i, String s) {

                    }
                });
                EMClient.getInstance().chatManager().sendMessage(message);
            }
            if (chatMessages != null) {
                logMessage("Chatt", "--------memMessageList.size() = " + chatMessages.size());
            }
            logMessage("Chatt", "--------isAddChatRoom.size() = " + isAddChatRoom);
            // With an adapter present, the converted message goes to index 0 and the list scrolls
            // there at once.
            if (chatList.getAdapter() != null) {
                ((CommentAdapter) chatList.getAdapter()).prependComment(toCommentBean(message));
                sendMessageInt(7489, 0);
            } else {
                // Without an adapter, the message is cached at index 0. Before the room join has
                // succeeded, the list is built right away from the cache.
                if (chatMessages == null) {
                    chatMessages = new ArrayList<>();
                }
                chatMessages.add(0, message);
                if (chatMessages != null) {
                    logMessage("Chatt", "---222222-----memMessageList.size() = " + chatMessages.size());
                }
                if (!isAddChatRoom) {
                    setupChatList();
                }
            }
        }
    }

    /**
     * Turns a chat message into the bean the comment rows draw, using the sender attributes with
     * "" as the default. The body cast means only text messages convert.
     */
    private MatchTeam.RoleCommentVosForTwoDaysAgoBean toCommentBean(EMMessage message) {
        MatchTeam.RoleCommentVosForTwoDaysAgoBean bean = new MatchTeam.RoleCommentVosForTwoDaysAgoBean();
        bean.setNickName(message.getStringAttribute("nickName", ""));
        bean.setHeadUrl(getAvatarUrl(message));
        bean.setCreateTime(message.getMsgTime());
        bean.setUserId(message.getStringAttribute("userId", ""));
        bean.setUserName(message.getFrom());
        bean.setContent(((EMTextMessageBody) message.getBody()).getMessage());
        return bean;
    }

    /**
     * Reads the user field directly rather than through getUser, so user must already be loaded,
     * as code 12888 or an earlier getUser call does. This user's own messages use their stored
     * avatar, and other messages use the userImage attribute.
     */
    private String getAvatarUrl(EMMessage message) {
        if (user.getUserName().equals(message.getFrom())) {
            return user.getHeadUrl();
        } else {
            return message.getStringAttribute("userImage", "");
        }
    }

    /**
     * Reverse layout with stack-from-end puts item 0, the newest message, at the bottom, which is
     * why every insertion in this file goes to index 0.
     */
    private void setupChatList() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        final LinearLayoutManager rgManager = new LinearLayoutManager(getActivity());
        chatList.setLayoutManager(rgManager);
        rgManager.setReverseLayout(true);
        rgManager.setStackFromEnd(true);
        chatList.setAdapter(new CommentAdapter(getActivity(), convertMessages(chatMessages)));
    }

    /**
     * Same reversed layout as setupChatList, but filled with comments from the server rather than
     * with chat messages.
     */
    private void showComments(List<MatchTeam.RoleCommentVosForTwoDaysAgoBean> listData) {
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        chatList.setLayoutManager(manager);
        manager.setReverseLayout(true);
        manager.setStackFromEnd(true);
        manager.scrollToPositionWithOffset(0, Integer.MIN_VALUE);
        chatList.setAdapter(new CommentAdapter(getActivity(), listData));
    }

    /**
     * A null or empty message list gives an empty list rather than null, so the adapter always
     * gets a list.
     */
    private List<MatchTeam.RoleCommentVosForTwoDaysAgoBean> convertMessages(List<EMMessage> chatMessages) {
        List<MatchTeam.RoleCommentVosForTwoDaysAgoBean> list = new ArrayList<>();
        if (chatMessages != null && chatMessages.size() > 0) {
            for (int i = 0; i < chatMessages.size(); i++) {
                list.add(toCommentBean(chatMessages.get(i)));
            }
        }
        return list;
    }

    /**
     * Returns null for empty input, the literal "null", or any JSON error. userId, userName,
     * nickName, headUrl, content, createTime, rcId, status and remark must all be present, because
     * the getters throw for a missing key and that rejects the whole page.
     */
    private List<MatchTeam.RoleCommentVosForTwoDaysAgoBean> parseComments(String data) {
        if (!isEmptyText(data) && !"null".equals(data)) {
            try {
                JSONArray array = new JSONObject(data).getJSONArray("roleCommentVos");
                List<MatchTeam.RoleCommentVosForTwoDaysAgoBean> list = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.getJSONObject(i);
                    MatchTeam.RoleCommentVosForTwoDaysAgoBean bean = new MatchTeam.RoleCommentVosForTwoDaysAgoBean();
                    bean.setUserId(item.getString("userId"));
                    bean.setUserName(item.getString("userName"));
                    bean.setNickName(item.getString("nickName"));
                    bean.setHeadUrl(item.getString("headUrl"));
                    bean.setContent(item.getString("content"));
                    bean.setCreateTime(item.getLong("createTime"));
                    bean.setRcId(item.getString("rcId"));
                    bean.setStatus(item.getString("status"));
                    bean.setRemark(item.getString("remark"));
                    if (item.has("isJudges")) {
                        bean.setIsJudges(item.getString("isJudges"));
                        logMessage("MatchSpeak", "---------------------isJudges = " + item.getString("isJudges"));
                    }
                    // Each optional list field is stored as a one-element list holding the field's
                    // string value.
                    if (item.has("vxiuIdList")) {
                        List<String> ids = new ArrayList<>();
                        ids.add(item.getString("vxiuIdList"));
                        bean.setIdList(ids);
                    }
                    if (item.has("nickNameList")) {
                        List<String> names = new ArrayList<>();
                        names.add(item.getString("nickNameList"));
                        bean.setNameList(names);
                    }
                    if (item.has("coverUrlList")) {
                        List<String> covers = new ArrayList<>();
                        covers.add(item.getString("coverUrlList"));
                        bean.setCoverList(covers);
                    }
                    list.add(bean);
                }
                return list;
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    /**
     * Chat rows backed by BaseAdapter's items list. The public methods change that list and notify
     * the view.
     */
    class CommentAdapter extends BaseAdapter<MatchTeam.RoleCommentVosForTwoDaysAgoBean> {

        public CommentAdapter(Context context, List<MatchTeam.RoleCommentVosForTwoDaysAgoBean> items) {
            super(context, items);
        }

        @Override
        protected BaseHolder createHolder(View mView, Context mContext, int type) {
            return new CommentHolder(mView, mContext, type);
        }

        @Override
        protected int getLayoutId(int vType) {
            return R.layout.item_match_speak;
        }

        /**
         * Keeps the passed list itself as items, so later appends and prepends modify that same
         * list.
         */
        public void replaceComments(List<MatchTeam.RoleCommentVosForTwoDaysAgoBean> clist) {
            items = clist;
            notifyDataSetChanged();
        }

        public List<MatchTeam.RoleCommentVosForTwoDaysAgoBean> getComments() {
            return items;
        }

        /**
         * Passes all four image views of the recycled row to clearImages.
         */
        @Override
        public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
            super.onViewRecycled(holder);
            CommentHolder commentHolder = (CommentHolder) holder;
            clearImages(new ImageView[]{commentHolder.rightCover, commentHolder.leftCover, commentHolder.rightAvatar, commentHolder.leftAvatar});
        }

        /**
         * items must be non-null here, because addAll is called on it directly.
         */
        public void appendComments(List<MatchTeam.RoleCommentVosForTwoDaysAgoBean> clist) {
            items.addAll(clist);
            notifyDataSetChanged();
        }

        public void clearComments() {
            if (items != null) {
                items.clear();
            }
            notifyDataSetChanged();
        }

        /**
         * Creates the list on first use. The single-item insert notice puts the new row at index
         * 0, which the reversed layout shows at the bottom.
         */
        public void prependComment(MatchTeam.RoleCommentVosForTwoDaysAgoBean roleCommentVosBean) {
            if (items == null) {
                items = new ArrayList<>();
            }
            items.add(0, roleCommentVosBean);
            notifyItemInserted(0);
        }
    }

    /**
     * Every row holds a left layout for other users and a right layout for this user. initSubData
     * shows exactly one of them.
     */
    class CommentHolder extends BaseHolder<MatchTeam.RoleCommentVosForTwoDaysAgoBean> {

        private RelativeLayout leftLayout, rightLayout;
        private TextView leftTime, rightTime;
        private TextView leftTag, rightTag;
        private TextView leftContent, rightContent;
        private ImageView leftAvatar, rightAvatar;
        /**
         * One tag drawable per holder, created on first use and recoloured on every bind.
         */
        private GradientDrawable drawable;
        private ImageView leftCover;
        private ImageView rightCover;

        public CommentHolder(View mView, Context mContext, int vType) {
            super(mView, mContext, vType);
        }

        /**
         * Within 24 hours the result is only the time on the same CommonUtils.formatDate day, or
         * the prefix plus the time across midnight. Older times on the previous day also get the
         * prefix. The same year, compared by the first '-' part of formatDate, gives month and
         * day. Anything older also includes the year.
         */
        private String getTime(long time) {
            long diff = System.currentTimeMillis() - time;
            String yesterday = "昨天";
            if (diff < 86400000L) {
                return (CommonUtils.formatDate(time).equals(CommonUtils.formatDate(System.currentTimeMillis())) ? "" : yesterday)
                        + timedate(time).split(" ")[1];
            }
            if (CommonUtils.formatDate(time).equals(CommonUtils.formatDate(System.currentTimeMillis() - 86400000L))) {
                return "昨天" + timedate(time).split(" ")[1];
            }
            if (CommonUtils.formatDate(time).split("-")[0].equals(CommonUtils.formatDate(System.currentTimeMillis()).split("-")[0])) {
                String[] date = timedate(time).split(" ")[0].split("-");
                return date[1] + "月" + date[2] + "日\t" + timedate(time).split(" ")[1];
            }
            String[] date = timedate(time).split(" ")[0].split("-");
            return date[0] + "年" + date[1] + "月" + date[2] + "日\t" + timedate(time).split(" ")[1];
        }

        /**
         * Formats in the default time zone as "yyyy-MM-dd HH:mm". Splitting on the space gives
         * date and time, and splitting the date on '-' gives year, month and day.
         */
        private String timedate(long time) {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time));
        }

        @Override
        protected void initView(int mPosition) {
            leftLayout = findView(R.id.ll_other);
            leftContent = findView(R.id.tv_content_other);
            leftAvatar = findView(R.id.iv_user_other);
            rightLayout = findView(R.id.rl_my);
            rightContent = findView(R.id.tv_content_my);
            rightTime = findView(R.id.tv_time_my);
            rightAvatar = findView(R.id.iv_user_my);
            leftTime = findView(R.id.tv_time_other);
            rightTag = findView(R.id.tv_tag_my);
            leftTag = findView(R.id.tv_tag_other);
            leftCover = findView(R.id.iv_cover_other);
            rightCover = findView(R.id.iv_cover_my);
        }

        @Override
        protected void initListener() {
            rightAvatar.setOnClickListener(this);
            leftAvatar.setOnClickListener(this);
            leftLayout.setOnClickListener(this);
            rightLayout.setOnClickListener(this);
        }

        @Override
        public <T> void initSubData(int mPosition, int vType) {
            String timeRes = getTime(mData.getCreateTime());
            if (isLogin() && InstantAwardFragment.this.getUser().getUserId().equals(mData.getUserId())) {
                // The tag shows only when isJudges is neither empty nor the literal "null". Its
                // background colour follows the tag text through createTagDrawable.
                rightTag.setVisibility(!"null".equals(mData.getIsJudges()) && !isEmpty(mData.getIsJudges()) ? View.VISIBLE : View.GONE);
                rightTag.setBackgroundDrawable(createTagDrawable(mData.getIsJudges()));
                rightTag.setText(mData.getIsJudges());
                rightLayout.setVisibility(View.VISIBLE);
                leftLayout.setVisibility(View.GONE);
                setCommentContent(rightContent);
                rightTime.setText(timeRes);
                ImageLoader.loadImage(mContext, rightAvatar, mData.getHeadUrl(), 2131689571);

                if (mData.getCoverList() != null && mData.getCoverList().size() > 0) {
                    rightCover.setVisibility(View.VISIBLE);
                    ImageLoader.loadImageNoPlaceholder(mContext, rightCover, mData.getCoverList().get(0));
                } else {
                    rightCover.setVisibility(View.GONE);
                }
            } else {
                leftTag.setVisibility(!"null".equals(mData.getIsJudges()) && !isEmpty(mData.getIsJudges()) ? View.VISIBLE : View.GONE);
                leftTag.setBackgroundDrawable(createTagDrawable(mData.getIsJudges()));
                leftTag.setText(mData.getIsJudges());
                rightLayout.setVisibility(View.GONE);
                leftLayout.setVisibility(View.VISIBLE);
                leftTime.setText(timeRes);
                setCommentContent(leftContent);
                ImageLoader.loadImage(mContext, leftAvatar, mData.getHeadUrl(), 2131689571);

                if (mData.getCoverList() != null && mData.getCoverList().size() > 0) {
                    leftCover.setVisibility(View.VISIBLE);
                    ImageLoader.loadImageNoPlaceholder(mContext, leftCover, mData.getCoverList().get(0));
                } else {
                    leftCover.setVisibility(View.GONE);
                }
            }
        }

        // highlights the first mentioned name in red
        private void setCommentContent(TextView content) {
            // Content equal to "@" plus the name turns red as a whole through HTML. Otherwise the
            // span starts one character before the name, to cover the '@', and its end is clamped
            // to the content length. Example: "hi @Bob x" with name "Bob" gives indexOf 4, so the
            // span 3..7 colours "@Bob".
            if (mData.getNameList() != null && mData.getNameList().size() > 0) {
                logI("MatchSpeakActivity", "-------------------cotent = " + mData.getContent());
                if (mData.getContent().equals("@" + mData.getNameList().get(0).trim())) {
                    String str = "<font color='#FF0000'>@" + mData.getNameList().get(0) + "</font>";
                    content.setText(Html.fromHtml(str));
                } else {
                    SpannableString contentSpan = new SpannableString(mData.getContent());
                    int indexStart = mData.getContent().indexOf(mData.getNameList().get(0).trim()) - 1;
                    int end = mData.getContent().indexOf(mData.getNameList().get(0).trim()) + mData.getNameList().get(0).length();
                    // A name not found gives indexOf -1 and a start of -2, so no span is set. A
                    // name at index 0 gives -1, which is clamped to 0.
                    if (indexStart >= -1)
                    contentSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#FF0000")), indexStart >= 0 ? indexStart : 0, end > mData.getContent().length() ? mData.getContent().length() : end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    content.setText(contentSpan);
                }
            } else {
                content.setText(mData.getContent());
            }
        }

        private Drawable createTagDrawable(String tag) {
            // The same instance is returned for every bind of this holder. Only its colour
            // changes: blue when the tag equals the literal compared here, orange otherwise.
            if (drawable == null) {
                drawable = new GradientDrawable();
                drawable.setCornerRadius(5f);
                drawable.setSize(mContext.getResources().getDimensionPixelOffset(2131165385), mContext.getResources().getDimensionPixelOffset(2131165341));
            }
            drawable.setColor(Color.parseColor("评委".equals(tag) ? "#478CD1" : "#DC8630"));
            return drawable;
        }

        @Override
        protected void onSubClick(View v, int tId) {
            if (tId == R.id.iv_user_my || tId == R.id.iv_user_other) {
                IntentUtils.startActivityWithString(mContext, UserActivity.class, mData.getUserId());
            }
        }
    }

    /**
     * Grid adapter for yesterday's players, with the list replaced when the prize tab changes.
     */
    class YesterdayAdapter extends BaseAdapter<InstantAward.YesterdayMatchInfoBean> {

        public YesterdayAdapter(Context mContext, List<InstantAward.YesterdayMatchInfoBean> items) {
            super(mContext, items);
        }

        @Override
        protected BaseHolder createHolder(View mView, Context mContext, int type) {
            return new YesterdayHolder(mView, mContext, type);
        }

        @Override
        public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
            super.onViewRecycled(holder);
            clearImages(new ImageView[]{((YesterdayHolder) holder).avatar});
        }

        @Override
        protected int getLayoutId(int vType) {
            return R.layout.item_instant_award_player;
        }

        /**
         * Keeps the given list as items and redraws the whole grid.
         */
        public void replaceItems(List<InstantAward.YesterdayMatchInfoBean> items) {
            this.items = items;
            notifyDataSetChanged();
        }
    }

    /**
     * The oval translucent background sits behind each avatar. Every item needs at least one
     * getTeamMemberCommonVos entry, because its vote count and rank are read from entry 0.
     */
    class YesterdayHolder extends BaseHolder<InstantAward.YesterdayMatchInfoBean> {

        private ImageView avatar;
        private GradientDrawable drawable;
        private TextView nickName, admireCount, rankText;

        public YesterdayHolder(View mView, Context mContext, int vType) {
            super(mView, mContext, vType);
            drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.OVAL);
            drawable.setColor(Color.parseColor("#22000000"));
        }

        @Override
        protected void initView(int mPosition) {
            avatar = findView(R.id.iv_user);
            nickName = findView(R.id.tv_name);
            admireCount = findView(R.id.tv_vote);
            rankText = findView(R.id.tv_rank);
        }

        @Override
        protected void initListener() {
            mView.setOnClickListener(this);
        }

        @Override
        public <T> void initSubData(int mPosition, int vType) {
            avatar.setBackgroundDrawable(drawable);
            if (mData != null) {
                ImageLoader.loadImage(mContext, avatar, mData.getHeadUrl(), 2131689571);
                nickName.setText(mData.getNickName());
                admireCount.setText(mData.getTeamMemberCommonVos().get(0).getCommonAdmireCount());
                // The rank text is the common index number wrapped in the rank prefix and suffix
                // strings.
                rankText.setText("第" + mData.getTeamMemberCommonVos().get(0).getCommonIndexNo() + "名");
            }
        }

        @Override
        protected void onSubClick(View v, int tId) {
            openProfile(mData);
        }
    }

    /**
     * Posts the detail request for that user and shows the dialog at once. The data fills in later
     * through code 8517. The dialog and the network object are created once and reused.
     */
    private void openProfile(InstantAward.YesterdayMatchInfoBean mData) {
        if (guessAwardNetWork == null) {
            guessAwardNetWork = new InstantAwardNetWork(this);
        }
        guessAwardNetWork.init(mData.getUserId());
        guessAwardNetWork.post();
        if (guessAwardDialog == null) {
            guessAwardDialog = new InstantAwardDialog(getActivity());
        }
        guessAwardDialog.show();
    }

    /**
     * Winner strip adapter for the auto-scrolling list. The count equals the list size, or 0 for
     * null or empty.
     */
    class WinnerAdapter extends BaseAdapter<InstantAward.ThreeDayImmediateWinnersBean> {

        public WinnerAdapter(Context mContext, List<InstantAward.ThreeDayImmediateWinnersBean> items) {
            super(mContext, items);
        }

        @Override
        protected BaseHolder createHolder(View mView, Context mContext, int type) {
            return new WinnerHolder(mView, mContext, type);
        }

        @Override
        public int getItemCount() {
            return items != null && items.size() > 0 ? items.size() : 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((BaseHolder) holder).initData(position, items != null && items.size() > 0 ? items.get(position % items.size()) : null, getItemViewType(position));
        }

        @Override
        public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
            super.onViewRecycled(holder);
            // Image clearing is skipped once the fragment no longer has an activity.
            if (getActivity() != null) {
                clearImages(new ImageView[]{((WinnerHolder) holder).avatar});
            }
        }

        @Override
        protected int getLayoutId(int vType) {
            return R.layout.item_guess_lucky;
        }

        public void replaceItems(List<InstantAward.ThreeDayImmediateWinnersBean> items) {
            this.items = items;
            notifyDataSetChanged();
        }
    }

    /**
     * Winner avatar with a translucent oval backdrop and its bonus amount.
     */
    class WinnerHolder extends BaseHolder<InstantAward.ThreeDayImmediateWinnersBean> {

        private ImageView avatar;
        private TextView bonusText, hiddenText;
        private GradientDrawable maskDrawable;

        public WinnerHolder(View mView, Context mContext, int vType) {
            super(mView, mContext, vType);
            maskDrawable = new GradientDrawable();
            maskDrawable.setColor(Color.parseColor("#22000000"));
            maskDrawable.setShape(GradientDrawable.OVAL);
        }

        @Override
        protected void initView(int mPosition) {
            avatar = findView(R.id.iv_user);
            bonusText = findView(R.id.tv_count);
            hiddenText = findView(R.id.tv_tag);
        }

        @Override
        protected void initListener() {
            avatar.setOnClickListener(this);
        }

        @Override
        public <T> void initSubData(int mPosition, int vType) {
            avatar.setBackgroundDrawable(maskDrawable);

            if (mData != null) {
                ImageLoader.loadImage(mContext, avatar, mData.getHeadUrl(), 2131689571);
            }

            bonusText.setVisibility(View.VISIBLE);
            // The bonus is always shown, and the tag view is always hidden.
            setBonusText(bonusText, mData.getBonus());
            hiddenText.setVisibility(View.GONE);
        }

        /**
         * Integral values print without decimals and others print as given: 12.0 shows "12" and
         * 12.5 shows "12.5". The check compares the fractional part against 1e-10.
         */
        private void setBonusText(TextView bonusText, double v) {
            if (v - Math.floor(v) < 0.0000000001) {
                bonusText.setText((int) v + "");
            } else {
                bonusText.setText(v + "");
            }
        }

        @Override
        protected void onSubClick(View v, int tId) {
            IntentUtils.startActivityWithString(mContext, UserActivity.class, mData.getUserId());
        }
    }

    /**
     * Index 0..2 picks a badge and any other index hides all three. With click true, it does
     * nothing while submit is hidden, and tapping the visible badge hides it, leaving level "".
     * With click false, the indexed badge is forced visible.
     */
    private void setBadgeSelect(int index, boolean click) {
        if (contentView.findViewById(R.id.submit).getVisibility() != View.VISIBLE && click) {
            return;
        }
        subA.setVisibility(index == 0 ? (!subA.isShown() ? View.VISIBLE : (!click ? View.VISIBLE : View.GONE)) : View.GONE);
        subB.setVisibility(index == 1 ? (!subB.isShown() ? View.VISIBLE : (!click ? View.VISIBLE : View.GONE)) : View.GONE);
        subC.setVisibility(index == 2 ? (!subC.isShown() ? View.VISIBLE : (!click ? View.VISIBLE : View.GONE)) : View.GONE);
    }

    /**
     * Uses the first three ':' fields of the formatted value, so the formatter must return at
     * least three, such as "01:02:03".
     */
    private void setCountDownText(String time) {
        String[] times = time.split(":");
        countDownTextView.setText(times[0] + ":" + times[1] + ":" + times[2]);
    }

    private void onCountDownTick(long millisUntilFinished) {
        setCountDownText("" + CommonUtils.formatCountDown(millisUntilFinished));
    }

    /**
     * Cancels any running timer before starting another, so refreshes that reload the session
     * never leave two countdowns running. getCountDown() is taken as seconds: 90 gives a 90000 ms
     * timer. A zero or negative value starts no countdown and requests a refresh after 5 s.
     */
    private void startCountDown() {
        // Cancels any running countdown first so only one remains active.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (awardInfo != null && awardInfo.getCountDown() > 0) {
            // The tick interval is 998 ms. Each tick redraws the text, and the last tick, with
            // under 988 ms left, also requests a refresh, as onFinish does too. Each refresh that
            // loads data calls startCountDown again.
            timer = new CountDownTimer(awardInfo.getCountDown() * 1000, 998L) {
                @Override
                public void onFinish() {
                    setCountDownText("00:00:00");
                    onRefresh();
                }

                @Override
                public void onTick(long millisUntilFinished) {
                    onCountDownTick(millisUntilFinished);
                    if (millisUntilFinished < 988L) {
                        onRefresh();
                    }
                }
            };
            timer.start();
        } else {
            // Reloaded after 5 s, not at once, so a zero countdown does not reload in a loop.
            timer = new CountDownTimer(5000L, 5000L) {
                @Override
                public void onFinish() {
                    onRefresh();
                }

                @Override
                public void onTick(long millisUntilFinished) {
                }
            };
            timer.start();
        }
    }

    /**
     * On success it sends code 12888, the onMessage case that builds the chat list, and sets
     * isAddChatRoom. On failure it only logs and clears the flag, and nothing retries the join.
     */
    private void joinChatRoom() {
        EMClient.getInstance().chatroomManager().joinChatRoom(roomId, new EMValueCallBack<EMChatRoom>() {
            @Override
            public void onSuccess(EMChatRoom emChatRoom) {
                sendMessage(12888, emChatRoom);
                isAddChatRoom = true;
                logMessage("InstantAward", "----------------------加入聊天室成功");
            }

            @Override
            public void onError(int i, String s) {
                isAddChatRoom = false;
                logMessage("InstantAward", "----------------------加入聊天室失败" + " ____error = " + i
                        + "--------------errorMsg = " + s);
            }
        });
    }

    /**
     * Public entry that opens the same share dialog as the forward button.
     */
    public void showShareDialog() {
        shareContent();
    }

    /**
     * Clears dialogs held by the app first. The share dialog is built once with the WeChat handle
     * from initData, so initData must have run.
     */
    public void shareContent() {
        ((BaseActivity) getActivity()).getApp().clearDialog();
        if (dialog == null) {
            dialog = new GuessShareDialog(getActivity(), api, "http://share.example/html/activity/invitation.html",
                    "随时随地，看比赛抽奖",
                    "0成本50%中奖率，百万奖金等你来瓜分！我已多次中大奖！快戳一起赢 >>");
        }
        dialog.show();
    }

    /**
     * Pauses the player when one exists and always switches the icons to the not-playing state. It
     * runs on resume and on pause, so music never continues in the background.
     */
    public void pauseMusic() {
        if (mp != null) {
            mp.pause();
        }
        setMusicImage(false);
    }

    /**
     * Does nothing until the session provides a music URL. Otherwise it pauses a playing player
     * and starts or resumes it in every other case.
     */
    public void toggleMusic() {
        if (awardInfo != null && !isEmptyText(awardInfo.getBackgroundMusic())) {
            if (mp != null && mp.isPlaying()) {
                pauseMusic();
            } else {
                openMusic();
            }
        }
    }

    private void openMusic() {
        // The first call creates the player and prepares it asynchronously. onPrepared starts
        // playback. On completion the track restarts with looping turned on, so it repeats from
        // then on.
        if (mp == null) {
            try {
                mp = new MediaPlayer();
                mp.setDataSource(awardInfo.getBackgroundMusic());
                mp.prepareAsync();
                mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mp.start();
                    }
                });
                mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        mp.start();
                        mp.setLooping(true);
                    }
                });
            } catch (IOException e) {
                // When setDataSource fails, the player is released and cleared, and the icons are
                // left unchanged.
                e.printStackTrace();
                mp.release();
                mp = null;
                return;
            }
        } else {
            // Later calls resume the existing player without preparing it again.
            if (!mp.isPlaying()) {
                mp.start();
            }
        }
        // The icons switch to playing as soon as preparation is requested, before sound starts.
        setMusicImage(true);
    }

    /**
     * show true displays musicPause and hides musicPlay, and false does the reverse. It does
     * nothing before initView has bound the icons.
     */
    public void setMusicImage(boolean show) {
        if (musicPlay != null) {
            musicPlay.setVisibility(show ? View.GONE : View.VISIBLE);
            musicPause.setVisibility(show ? View.VISIBLE : View.GONE);
        }
        logMessage("PrizeFragmenttt", "------------------isp = " + show);
    }

    /**
     * Shows the result block for a non-empty list, otherwise the no-match text. Each entry goes to
     * the first, second or third place views by its first team member's commonIndexNo: "1", "2",
     * and anything else to third.
     */
    private void showBackMatchInfo(List<InstantAward.BackMatchInfoBean> list) {
        if (list != null && list.size() != 0) {
            contentView.findViewById(R.id.rl_reslut).setVisibility(View.VISIBLE);
            contentView.findViewById(R.id.tv_no_match).setVisibility(View.GONE);
        } else {
            contentView.findViewById(R.id.rl_reslut).setVisibility(View.GONE);
            contentView.findViewById(R.id.tv_no_match).setVisibility(View.VISIBLE);
        }
        if (list != null)
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i) != null) {
                    String commonIndexNo = list.get(i).getTeamMemberCommonVos().get(0).getCommonIndexNo();
                    TextView name = (TextView) findViewById("1".equals(commonIndexNo) ? R.id.result_one_team_name :
                            ("2".equals(commonIndexNo) ? R.id.result_name : R.id.result_three_team_name));
                    ImageView imageView = (ImageView) findViewById("1".equals(commonIndexNo) ? R.id.result_one_icon :
                            ("2".equals(commonIndexNo) ? R.id.result_icon : R.id.result_three_icon));
                    // Nicknames are cut to 8 by AmountFormatter. Each avatar tap opens that
                    // entry's own user, captured in uId.
                    name.setText(AmountFormatter.Companion.ellipsize(list.get(i).getNickName(), 8));
                    ImageLoader.loadImage(getActivity(), imageView, list.get(i).getHeadUrl(), 2131689571);
                    String uId = list.get(i).getUserId();
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            IntentUtils.startActivityWithString(getActivity(), UserActivity.class, uId);
                        }
                    });
                }
            }
    }

    /**
     * Groups winners by getIsToday value 0, 1 and 2, keeping their order, and drops other values.
     * The first of each group is marked for showing. Example: values [1, 0, 1, 2] give [0*, 1*, 1,
     * 2], with * marking shown.
     */
    private void showThreeDayWinners(List<InstantAward.ThreeDayImmediateWinnersBean> list) {
        List<InstantAward.ThreeDayImmediateWinnersBean> threeDays = null;
        if (list != null && list.size() > 0) {
            threeDays = new ArrayList<>();
            List<InstantAward.ThreeDayImmediateWinnersBean> firstList = new ArrayList<>();
            List<InstantAward.ThreeDayImmediateWinnersBean> secondList = new ArrayList<>();
            List<InstantAward.ThreeDayImmediateWinnersBean> thirdList = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getIsToday() == 0) {
                    firstList.add(list.get(i));
                } else if (list.get(i).getIsToday() == 1) {
                    secondList.add(list.get(i));
                } else if (list.get(i).getIsToday() == 2) {
                    thirdList.add(list.get(i));
                }
            }
            if (firstList.size() > 0) {
                firstList.get(0).setShow(true);
            }
            if (secondList.size() > 0) {
                secondList.get(0).setShow(true);
            }
            if (thirdList.size() > 0) {
                thirdList.get(0).setShow(true);
            }
            threeDays.addAll(firstList);
            threeDays.addAll(secondList);
            threeDays.addAll(thirdList);
        } else {
            threeDays = new ArrayList<>();
        }
        // The horizontal adapter is created and auto-scrolling started once. Later calls only swap
        // the list.
        if (recyclerView.getAdapter() == null) {
            LinearLayoutManager manager = new LinearLayoutManager(getActivity());
            manager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerView.setLayoutManager(manager);
            recyclerView.setAdapter(new WinnerAdapter(getActivity(), threeDays));
            recyclerView.start();
        } else {
            ((WinnerAdapter) recyclerView.getAdapter()).replaceItems(threeDays);
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        pauseMusic();
    }

    @Override
    public void onDestroy() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (mp != null) {
            mp.release();
            mp = null;
        }
        if (isAddChatRoom) {
            EMClient.getInstance().chatroomManager().leaveChatRoom(roomId);
            isAddChatRoom = false;
        }
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        refreshLayout.setRefreshing(true);
        if (netWork == null) {
            netWork = new SessionInfoNetWork(this);
        }
        netWork.post();
    }

    /**
     * Opens the picker for slot 8, 10 or 12, each with its own title. It does nothing offline,
     * before the first load, or while submit is hidden for the selected round.
     */
    private void selectGuessPerson(int id) {
        String select = "";
        if (id == 8) {
            select = "冠军";
        } else if (id == 10) {
            select = "亚军";
        } else if (id == 12) {
            select = "季军";
        }
        if (isNetworkConnected()) {
            if (awardInfo != null) {
                if (contentView.findViewById(R.id.submit).getVisibility() != View.VISIBLE) {
                    return;
                }
                guessing = id;
                //猜奖弹框
                if (guessDialog == null) {
                    guessDialog = new GuessSearchDialog(getActivity(), false, "我猜" + select, null, getUserBeans());
                } else {
                    guessDialog.setSelectedTeam((GuessIndexPage.DataBean.TeamsBean) null);
                    guessDialog.setSelectedTeams((GuessIndexPage.DataBean.TeamsBean[]) null);
                    guessDialog.setSelectedUser((GuessIndexPage.DataBean.UserRoleVosBean) null);
                    guessDialog.setSelectedPosition(0);
                    guessDialog.reloadUsers("我猜" + select, getUserBeans());
                }
                // The listener is set again on every open and reads the guessing field, so it
                // fills the slot that was tapped last. The chosen user is shown in that slot and
                // stored at index 0, 1 or 2 of the selected round's array.
                guessDialog.setSelectListener(new GuessSearchDialog.OnSelectListener() {
                    @Override
                    public void onSelected(boolean isNext, GuessIndexPage.DataBean.TeamsBean team, GuessIndexPage.DataBean.UserRoleVosBean user) {
                        if (user == null) {
                            return;
                        }
                        if (guessing == 8) {
                            hintA.setVisibility(View.GONE);
                            athleteA.setVisibility(View.VISIBLE);
                            ImageLoader.loadImage(getActivity(), athleteA, user.getHeadUrl(), 2131689571);
                            playerNameA.setText(user.getNickName());
                        } else if (guessing == 10) {
                            hintB.setVisibility(View.GONE);
                            athleteB.setVisibility(View.VISIBLE);
                            ImageLoader.loadImage(getActivity(), athleteB, user.getHeadUrl(), 2131689571);
                            playerNameB.setText(user.getNickName());
                        } else if (guessing == 12) {
                            hintC.setVisibility(View.GONE);
                            athleteC.setVisibility(View.VISIBLE);
                            ImageLoader.loadImage(getActivity(), athleteC, user.getHeadUrl(), 2131689571);
                            playerNameC.setText(user.getNickName());
                        }

                        if (currentToNow.isSelected()) {
                            if (nowUserRoleVos == null) {
                                nowUserRoleVos = new GuessIndexPage.DataBean.UserRoleVosBean[3];
                            }
                            nowUserRoleVos[guessing == 8 ? 0 : (guessing == 10 ? 1 : 2)] = user;
                        } else {
                            if (nextUserRoleVos == null) {
                                nextUserRoleVos = new GuessIndexPage.DataBean.UserRoleVosBean[3];
                            }
                            nextUserRoleVos[guessing == 8 ? 0 : (guessing == 10 ? 1 : 2)] = user;
                        }
                    }
                });
                guessDialog.show();
            }
        } else {
            hideKeyboard();
        }
    }

    /**
     * Rebuilds the lucky list from awardInfo's ten-match totals, with totalId copied into winnerId
     * and every entry flagged instant. An empty list is returned before the first load or when
     * there is no data.
     */
    private List<GuessIndexPage.DataBean.GuessWinnerVosBean> getGuessingLuckies() {
        if (guessingLuckies == null) {
            guessingLuckies = new ArrayList<>();
        }
        guessingLuckies.clear();
        if (awardInfo == null || awardInfo.getImmediateTotalForTenMatch() == null ||
                awardInfo.getImmediateTotalForTenMatch().size() <= 0) {
            return guessingLuckies;
        }
        for (int i = 0; i < awardInfo.getImmediateTotalForTenMatch().size(); i++) {
            GuessIndexPage.DataBean.GuessWinnerVosBean guessWinnerVosBean = new GuessIndexPage.DataBean.GuessWinnerVosBean();
            guessWinnerVosBean.setBonus(awardInfo.getImmediateTotalForTenMatch().get(i).getBonus());
            guessWinnerVosBean.setCreateTime(awardInfo.getImmediateTotalForTenMatch().get(i).getCreateTime());
            guessWinnerVosBean.setMatchInfo(awardInfo.getImmediateTotalForTenMatch().get(i).getMatchInfo());
            guessWinnerVosBean.setSortNum(awardInfo.getImmediateTotalForTenMatch().get(i).getSortNum());
            guessWinnerVosBean.setUserId(awardInfo.getImmediateTotalForTenMatch().get(i).getUserId());
            guessWinnerVosBean.setRemark(awardInfo.getImmediateTotalForTenMatch().get(i).getRemark());
            guessWinnerVosBean.setWinnerId(awardInfo.getImmediateTotalForTenMatch().get(i).getTotalId());
            guessWinnerVosBean.setNickName(awardInfo.getImmediateTotalForTenMatch().get(i).getNickName());
            guessWinnerVosBean.setInstant(true);
            guessingLuckies.add(guessWinnerVosBean);
        }
        return guessingLuckies;
    }

    /**
     * Builds a fresh ranking list from the top-ten guess details with the same field mapping as
     * getGuessingLuckies.
     */
    private List<GuessIndexPage.DataBean.GuessWinnerVosBean> getGuessingRankings() {
        guessingRankings = new ArrayList<>();
        if (guessingRankings == null) {
            guessingRankings = new ArrayList<>();
        }
        guessingRankings.clear();
        if (awardInfo == null || awardInfo.getTopTenGuessDetail() == null ||
                awardInfo.getTopTenGuessDetail().size() <= 0) {
            return guessingRankings;
        }
        for (int i = 0; i < awardInfo.getTopTenGuessDetail().size(); i++) {
            GuessIndexPage.DataBean.GuessWinnerVosBean bean = new GuessIndexPage.DataBean.GuessWinnerVosBean();
            bean.setBonus(awardInfo.getTopTenGuessDetail().get(i).getBonus());
            bean.setCreateTime(awardInfo.getTopTenGuessDetail().get(i).getCreateTime());
            bean.setMatchInfo(awardInfo.getTopTenGuessDetail().get(i).getMatchInfo());
            bean.setSortNum(awardInfo.getTopTenGuessDetail().get(i).getSortNum());
            bean.setUserId(awardInfo.getTopTenGuessDetail().get(i).getUserId());
            bean.setRemark(awardInfo.getTopTenGuessDetail().get(i).getRemark());
            bean.setWinnerId(awardInfo.getTopTenGuessDetail().get(i).getTotalId());
            bean.setNickName(awardInfo.getTopTenGuessDetail().get(i).getNickName());
            bean.setInstant(true);
            guessingRankings.add(bean);
        }
        return guessingRankings;
    }

    /**
     * Lists the selected round's members minus anyone already picked in any slot, compared by
     * userId. Example: members u1..u4 with picks [u2, null, null] give u1, u3, u4. awardInfo must
     * be loaded.
     */
    private List<GuessIndexPage.DataBean.UserRoleVosBean> getUserBeans() {
        List<GuessIndexPage.DataBean.UserRoleVosBean> userRoleVos = new ArrayList<>();
        List<InstantAward.MemberVosBean> imgs;
        if (currentToNow.isSelected()) {
            imgs = awardInfo.getMemberVos();
        } else {
            imgs = awardInfo.getNextMemberVos();
        }
        if (imgs != null) {
            GuessIndexPage.DataBean.UserRoleVosBean[] nUserRoleVos = currentToNow.isSelected() ? nowUserRoleVos : nextUserRoleVos;
            for (int i = 0; i < imgs.size(); i++) {
                boolean isHasTrue = false;
                if (nUserRoleVos != null) {
                    for (int j = 0; j < nUserRoleVos.length; j++) {
                        if (nUserRoleVos[j] != null && nUserRoleVos[j].getUserId().equals(imgs.get(i).getUserId())) {
                            isHasTrue = true;
                            break;
                        }
                    }
                }
                if (!isHasTrue) {
                    GuessIndexPage.DataBean.UserRoleVosBean bean = new GuessIndexPage.DataBean.UserRoleVosBean();
                    bean.setUserId(imgs.get(i).getUserId());
                    bean.setNickName(imgs.get(i).getNickName());
                    bean.setHeadUrl(imgs.get(i).getHeadUrl());
                    bean.setUserName(imgs.get(i).getUserName());
                    userRoleVos.add(bean);
                }
            }
        }
        return userRoleVos;
    }

    /**
     * Reads the stored user once and caches it until onResume clears it. It returns null when no
     * user is stored.
     */
    private User getUser() {
        if (user == null) {
            user = PreferenceUtils.getCurrentUser(getActivity());
        }
        return user;
    }

    /**
     * Copies the server's pick records into the two arrays, reusing existing bean objects, and
     * sets the guessed flags. Records are written by index into length-3 arrays, so at most three
     * per round are expected. Afterwards both arrays are always non-null.
     */
    private void applyRecords() {
        if (awardInfo.getNowImmediateRecord() != null && awardInfo.getNowImmediateRecord().size() > 0) {
            if (nowUserRoleVos == null) {
                nowUserRoleVos = new GuessIndexPage.DataBean.UserRoleVosBean[3];
            }
            for (int i = 0; i < awardInfo.getNowImmediateRecord().size(); i++) {
                GuessIndexPage.DataBean.UserRoleVosBean bean = nowUserRoleVos[i] == null ? new GuessIndexPage.DataBean.UserRoleVosBean() : nowUserRoleVos[i];
                bean.setUserId(awardInfo.getNowImmediateRecord().get(i).getUserId());
                bean.setNickName(awardInfo.getNowImmediateRecord().get(i).getNickName());
                bean.setHeadUrl(awardInfo.getNowImmediateRecord().get(i).getHeadUrl());
                bean.setUserName(awardInfo.getNowImmediateRecord().get(i).getUserName());
                bean.setStatus(awardInfo.getNowImmediateRecord().get(i).getStatus());
                nowUserRoleVos[i] = bean;
            }
            nowGuessed = true;
        } else {
            // With no record, the slots are emptied in place and the round counts as not guessed.
            // That drops any unsent local picks on every refresh.
            if (nowUserRoleVos != null) {
                for (int i = 0; i < nowUserRoleVos.length; i++) {
                    nowUserRoleVos[i] = null;
                }
            } else {
                nowUserRoleVos = new GuessIndexPage.DataBean.UserRoleVosBean[3];
            }
            nowGuessed = false;
        }
        if (awardInfo.getNextImmediateRecord() != null && awardInfo.getNextImmediateRecord().size() > 0) {
            if (nextUserRoleVos == null) {
                nextUserRoleVos = new GuessIndexPage.DataBean.UserRoleVosBean[3];
            }
            for (int i = 0; i < awardInfo.getNextImmediateRecord().size(); i++) {
                GuessIndexPage.DataBean.UserRoleVosBean bean = nextUserRoleVos[i] == null ? new GuessIndexPage.DataBean.UserRoleVosBean() : nextUserRoleVos[i];
                bean.setUserId(awardInfo.getNextImmediateRecord().get(i).getUserId());
                bean.setNickName(awardInfo.getNextImmediateRecord().get(i).getNickName());
                bean.setHeadUrl(awardInfo.getNextImmediateRecord().get(i).getHeadUrl());
                bean.setUserName(awardInfo.getNextImmediateRecord().get(i).getUserName());
                bean.setStatus(awardInfo.getNextImmediateRecord().get(i).getStatus());
                nextUserRoleVos[i] = bean;
            }
            nextGuessed = true;
        } else {
            if (nextUserRoleVos != null) {
                for (int i = 0; i < nextUserRoleVos.length; i++) {
                    nextUserRoleVos[i] = null;
                }
            } else {
                nextUserRoleVos = new GuessIndexPage.DataBean.UserRoleVosBean[3];
            }
            nextGuessed = false;
        }
    }

    /**
     * Maps the three match status codes to their label text. Any other value gives "".
     */
    private String getMatchStatusText(String isMatch) {
        return "SIGN_STOP".equals(isMatch) ? "竞猜选"
                : "DRAW_AWARD".equals(isMatch) ? "开 奖" : "MATCH_START".equals(isMatch) ? "下场开赛" : "";
    }

    /**
     * Parses the session with Gson, restarts the countdown, then redraws everything. When the
     * fragment has no activity, awardInfo is still replaced but nothing is drawn.
     */
    private void loadAwardInfo(String data) {
        awardInfo = new com.google.gson.Gson().fromJson(data, InstantAward.class);
        if (awardInfo == null || getActivity() == null) {
            return;
        }
        startCountDown();
        matchStatusText.setText(getMatchStatusText(awardInfo.getIsMatch()));
        ((TextView) contentView.findViewById(R.id.tv_aball)).setText(awardInfo.getABall() + "鲸币");
        ((TextView) contentView.findViewById(R.id.tv_bball)).setText(awardInfo.getBBall() + "鲸币");
        ((TextView) contentView.findViewById(R.id.tv_cball)).setText(awardInfo.getCBall() + "鲸币");

        ((TextView) contentView.findViewById(R.id.tv_can_use)).setText("可用鲸币\n" + (!isEmptyText(awardInfo.getCanWithdraw()) ? awardInfo.getCanWithdraw() : "0"));
        ((TextView) contentView.findViewById(R.id.tv_today_profit)).setText("今天收益\n" + (!isEmptyText(awardInfo.getTodayBalance()) ? awardInfo.getTodayBalance() : "0"));
        ((TextView) contentView.findViewById(R.id.tv_his_profit)).setText("历史收益\n" + (!isEmptyText(awardInfo.getTotalBalance()) ? awardInfo.getTotalBalance() : "0"));

        // Takes the third '-' part of the date as the day and the hour before ':'. A value ending
        // in "-07 21:00:00" yields day "07" and hour "21".
        if (!isEmptyText(awardInfo.getBackMatchInfoTime())) {
            ((TextView) contentView.findViewById(R.id.lottery_time))
                    .setText(awardInfo.getBackMatchInfoTime().split(" ")[0].split("-")[2] + "日" + awardInfo.getBackMatchInfoTime().split(" ")[1].split(":")[0] + "点场");
        }

        ((TextView) contentView.findViewById(R.id.guess_time)).setText("开奖时间:" + awardInfo.getDrawAwardTime().split(" ")[1].split(":")[0] + ":" + awardInfo.getDrawAwardTime().split(" ")[1].split(":")[1]);

        // Records must be applied before the tabs redraw so the slots show the server's picks. The
        // tab that was selected stays selected.
        applyRecords();
        addStyle(currentToNext.isSelected() ? 1 : 0);
        addStyle1(prizeRight.isSelected() ? 1 : 0);

        ImageView rulesImage = (ImageView) contentView.findViewById(R.id.iv_rule);
        // Skipping both memory and disk cache makes the rules image download again on every load,
        // so a changed image on the server shows at once.
        GlideHelper.with(this).load(awardInfo.getRULES())
                .apply(new RequestOptions().skipMemoryCache(true).format(DecodeFormat.PREFER_ARGB_8888).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE)).into(rulesImage);

        showBackMatchInfo(awardInfo.getBackMatchInfo());
        showThreeDayWinners(awardInfo.getThreeDayImmediateWinners());
        // The forecast image shows only when display is on and a forecast exists. Otherwise it is
        // hidden, even after code 327 showed it.
        if (awardInfo.isIsDisplay() && awardInfo.getGuessForecast() != null) {
            forecastImage.setVisibility(View.VISIBLE);
            ImageLoader.loadImageNoPlaceholder(getActivity(), forecastImage, awardInfo.getGuessForecast().getForecastContent());
        } else {
            forecastImage.setVisibility(View.GONE);
        }
    }
}
