/*
 * Drives a timed guessing screen. A swipe refresh posts one index request, and its JSON reply
 * arrives through onMessage code 0. fetchDownloadCode parses that reply into awardData, the shared
 * state most other methods read. From it the screen fills the balance labels, current-match and
 * next-match tabs with three pick slots each, the A/B/C option marks, the winner banner and
 * match-info grid, and a countdown whose end triggers the next refresh. Picks come from
 * GuessSearchDialog, btn_submit sends them with the chosen option, and the replies come back as
 * further onMessage codes. A chat panel joins a room by id, shows its messages newest at the
 * bottom of a reversed list, and sends text messages carrying the sender's profile as attributes.
 */
package com.dornelin.spacetime.activity.guessing;

import android.content.Context;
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
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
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

import com.bumptech.glide.request.RequestOptions;
import com.cy.translucentparent.StatusNavUtils;
import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.activity.UserActivity;
import com.dornelin.spacetime.adapter.BaseAdapter;
import com.dornelin.spacetime.base.GlideHelper;
import com.dornelin.spacetime.bean.InstantAward;
import com.dornelin.spacetime.bean.User;
import com.dornelin.spacetime.bean.new_.MatchTeam;
import com.dornelin.spacetime.bean.sing.GuessIndexPage;
import com.dornelin.spacetime.dialog.GuessShareDialog;
import com.dornelin.spacetime.dialog.InstantAwardDialog;
import com.dornelin.spacetime.dialog.TipDialog;
import com.dornelin.spacetime.dialog.guessing.CustomerServiceDialog;
import com.dornelin.spacetime.dialog.guessing.GuessSearchDialog;
import com.dornelin.spacetime.holder.BaseHolder;
import com.dornelin.spacetime.request.AddInstantAwardNetWork;
import com.dornelin.spacetime.request.CreateForecastNetWork;
import com.dornelin.spacetime.request.InstantAwardNetWork;
import com.dornelin.spacetime.request.RoomNoNetWork;
import com.dornelin.spacetime.request.SessionInfoNetWork;
import com.dornelin.spacetime.utils.CommonUtils;
import com.dornelin.spacetime.utils.IntentUtils;
import com.dornelin.spacetime.utils.PreferenceUtils;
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
 * Views given this as their click listener are handled in onSubClick, switched by view id. Network
 * replies and chat callbacks are handled in onMessage, switched by integer code.
 */
public class InstantAwardActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    private AutoPollRecyclerView winnerScroll;
    private RecyclerView matchInfoList;
    private ImageView pick1Avatar, pick2Avatar, pick3Avatar, optionAMark, optionBMark, optionCMark, forecastImage;
    private TextView pick1Name, pick2Name, pick3Name, countdownText, matchStageTitle, matchStageText, matchStatusLeft, matchStatusView,
            todayTimeTab, nextTimeTab, pick1Placeholder, pick2Placeholder, pick3Placeholder;

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView chatList;
    private EditText chatInput;
    private SessionInfoNetWork guessIndexRequest;
    /**
     * Last parsed index reply. It is null until the first code 0 message, so click handlers check
     * it before reading fields.
     */
    private InstantAward awardData;
    /**
     * Only one timer exists at a time: setupCountdownTimer cancels the previous one before
     * starting another, and onDestroy cancels it so no refresh is posted after the screen is gone.
     */
    private CountDownTimer countDownTimer;
    /**
     * Three slots per tab, filled by the rank buttons as mapped in showGuessDialog; a null slot
     * means no pick yet. The first array belongs to the current (left) tab, the second to the next
     * (right) tab.
     */
    private GuessIndexPage.DataBean.UserRoleVosBean[] nowGuessPicks, nextGuessPicks;
    private AddInstantAwardNetWork submitRequest;
    private InstantAwardNetWork userInfoRequest;
    /**
     * guessRank is the rank of the button that last opened the search dialog, read later by the
     * dialog's select listener. pageNo is set by the chat scroll listener and read by code 5255: 1
     * replaces the comment list, larger values append to it.
     */
    private int guessRank, pageNo = 1;
    /**
     * Reused lists handed to the history screen. buildLuckyWinners and buildRankingWinners rebuild
     * them from awardData on each tap.
     */
    private List<GuessIndexPage.DataBean.GuessWinnerVosBean> luckyWinners, rankingWinners;
    private MediaPlayer bgMusicPlayer;
    private GuessSearchDialog guessDialog;
    private GuessShareDialog shareDialog;
    private InstantAwardDialog userInfoDialog;
    private String chatRoomId;
    private List<EMMessage> chatMessages;
    /**
     * joinedChatRoom becomes true only in the join success callback and decides whether onDestroy
     * leaves the room. The two loaded flags record that a guess exists for that tab, and
     * selectGuessTab hides btn_submit when the flag for the shown tab is set.
     */
    private boolean joinedChatRoom, nowRecordLoaded = false, nextRecordLoaded = false;
    private IWXAPI wxApi;
    /**
     * Stays empty until initData reads the stored user. CommentHolder compares it with each
     * comment's userId to draw the row on the right (own) or left side.
     */
    private String currentUserId = "";
    /**
     * Cached stored user. getSenderAvatar reads it without a null check, so it must be loaded (by
     * code 12888 or getCurrentUser) before any message is converted.
     */
    private User currentUser;

    @Override
    public int getLayoutId() {
        return R.layout.activity_guessing_instant;
    }

    @Override
    public void initData() {
        // Registers with the WeChat API; the same wxApi is later handed to the share dialog opened
        // by wx_share.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        ImageLoader.load(this, (ImageView) findViewById(R.id.head1), R.mipmap.instant_head1);
        ImageLoader.load(this, (ImageView) findViewById(R.id.head2), R.mipmap.instant_head2);

        ImageView bgImage = (ImageView) findView(R.id.activity_bg);
        // The bitmap is decoded only to read its size. Height = width × bitmapHeight / bitmapWidth
        // keeps the aspect ratio, e.g. a 1080 px screen and a 750 × 1500 image give a height of
        // 2160 px.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.bg_instant_award);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) bgImage.getLayoutParams();
        params.width = CommonUtils.getScreenWidth(this);
        params.height = params.width * bitmap.getHeight() / bitmap.getWidth();
        // A negative top margin pulls the background up by the y210 dimension so its top edge sits
        // above the frame.
        params.topMargin = -getResources().getDimensionPixelOffset(R.dimen.y210);
        bgImage.setLayoutParams(params);
        ImageLoader.load(this, bgImage, R.mipmap.bg_instant_award);

        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.parseColor("#C81326"));
        drawable.setShape(GradientDrawable.OVAL);
        findViewById(R.id.btn_all).setBackgroundDrawable(drawable);

        // adjustPosterSize and onRefresh use views bound in initView, so initView must have run
        // before this point; onRefresh starts the first load and shows the spinner.
        adjustPosterSize();
        onRefresh();

        // One drawable instance is shared by the six rank and search buttons, so changing it later
        // would change all of them.
        drawable = new GradientDrawable();
        drawable.setColor(Color.parseColor("#E27936"));
        drawable.setCornerRadius(5);
        findViewById(R.id.btn_guess1).setBackgroundDrawable(drawable);
        findViewById(R.id.btn_guess2).setBackgroundDrawable(drawable);
        findViewById(R.id.btn_guess3).setBackgroundDrawable(drawable);
        findViewById(R.id.btn_searchG1).setBackgroundDrawable(drawable);
        findViewById(R.id.btn_searchG2).setBackgroundDrawable(drawable);
        findViewById(R.id.btn_searchG3).setBackgroundDrawable(drawable);

        StatusNavUtils.setStatusBarColor(this, Color.TRANSPARENT);
        drawable = new GradientDrawable();
        drawable.setColor(Color.parseColor("#12000000"));
        drawable.setCornerRadius(5);
        findViewById(R.id.share_layout).setBackgroundDrawable(drawable);

        drawable = new GradientDrawable();
        drawable.setColor(Color.parseColor("#05B305"));
        drawable.setCornerRadius(5);
        findViewById(R.id.btn_post).setBackgroundDrawable(drawable);

        // currentUserId is filled only when isMobileNetwork() is true. Otherwise it stays empty,
        // and comments with a non-empty userId then all render on the left.
        getIntentTagString();
        if (isMobileNetwork()) {
            currentUserId = PreferenceUtils.getUser(this).getUserId();
        }
        drawable = new GradientDrawable();
        drawable.setColor(Color.parseColor("#F2F2F2"));
        drawable.setCornerRadius(100);
        findViewById(R.id.customer_service).setBackground(drawable);

        // Asks for the chat room number. onMessage code 9333 takes a room id and joins it, while
        // code 9334 shows a text in tv_user instead.
        if (isMobileNetwork()) {
            new RoomNoNetWork(this).post();
        }
    }

    @Override
    public void initListener() {
        findViewById(R.id.option_a).setOnClickListener(this);
        findViewById(R.id.option_b).setOnClickListener(this);
        findViewById(R.id.option_c).setOnClickListener(this);
        findViewById(R.id.wx_share).setOnClickListener(this);
        findViewById(R.id.btn_history).setOnClickListener(this);
        findViewById(R.id.btn_all).setOnClickListener(this);
        findViewById(R.id.rules).setOnClickListener(this);
        matchStatusLeft.setOnClickListener(this);
        matchStatusView.setOnClickListener(this);
        refreshLayout.setOnRefreshListener(this);
        findViewById(R.id.guess_8).setOnClickListener(this);
        findViewById(R.id.guess_10).setOnClickListener(this);
        findViewById(R.id.guess_12).setOnClickListener(this);
        findViewById(R.id.btn_submit).setOnClickListener(this);
        todayTimeTab.setOnClickListener(this);
        nextTimeTab.setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.btn_post).setOnClickListener(this);
        chatList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // When canScrollVertically(1) is false the list is at its bottom end, which in
                // this reversed layout holds position 0, the newest message, so paging restarts at
                // page 1.
                if (!chatList.canScrollVertically(1)) {
                    pageNo = 1;
                    loadMoreComments();
                }
                // When canScrollVertically(-1) is false the list is at its oldest end, and with at
                // least 15 rows the next page number is requested.
                if (!chatList.canScrollVertically(-1) && chatList != null && chatList.getAdapter() != null && chatList.getAdapter().getItemCount() >= 15) {
                    pageNo += 1;
                    loadMoreComments();
                }
            }
        });
        findViewById(R.id.iv_music).setOnClickListener(this);
        findViewById(R.id.customer_service).setOnClickListener(this);
    }

    private void loadMoreComments() {

    }

    @Override
    public void initView() {
        // Binds the view fields the other methods use; the SwipeRefreshLayout is the view with id
        // parent and wraps the screen for pull-to-refresh.
        winnerScroll = (AutoPollRecyclerView) findView(R.id.winner_scroll);
        optionAMark = (ImageView) findView(R.id.mark_a);
        optionBMark = (ImageView) findView(R.id.mark_b);
        optionCMark = (ImageView) findView(R.id.mark_c);
        matchStatusLeft = (TextView) findView(R.id.match_1);
        matchStatusView = (TextView) findView(R.id.match_2);
        matchInfoList = (RecyclerView) findView(R.id.match_info_list);
        forecastImage = (ImageView) findView(R.id.forecast_image);
        todayTimeTab = (TextView) findView(R.id.match_time_1);
        nextTimeTab = (TextView) findView(R.id.match_time_2);
        refreshLayout = (SwipeRefreshLayout) findView(R.id.parent);
        countdownText = (TextView) findView(R.id.tv00);
        matchStageTitle = (TextView) findView(R.id.match_stage_title);
        matchStageText = (TextView) findView(R.id.match_stage);
        pick1Avatar = (ImageView) findView(R.id.pick1_avatar);
        pick2Avatar = (ImageView) findView(R.id.pick2_avatar);
        pick3Avatar = (ImageView) findView(R.id.pick3_avatar);
        pick1Placeholder = (TextView) findView(R.id.pick1_placeholder);
        pick2Placeholder = (TextView) findView(R.id.pick2_placeholder);
        pick3Placeholder = (TextView) findView(R.id.pick3_placeholder);
        pick1Name = (TextView) findView(R.id.pick1_name);
        pick2Name = (TextView) findView(R.id.pick2_name);
        pick3Name = (TextView) findView(R.id.pick3_name);
        chatInput = (EditText) findView(R.id.content_edit);
        chatList = (RecyclerView) findView(R.id.chat_list);
    }

    @Override
    protected void onDestroy() {
        // Cancelling first stops a pending countdown from calling onRefresh and posting a request
        // after destruction.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        // Releasing the player frees its media resources; the field is nulled so a later check
        // does not touch a released player.
        if (bgMusicPlayer != null) {
            bgMusicPlayer.release();
            bgMusicPlayer = null;
        }
        // Leaves the room only when the join callback reported success.
        if (joinedChatRoom) {
            EMClient.getInstance().chatroomManager().leaveChatRoom(chatRoomId);
            joinedChatRoom = false;
        }
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        // The spinner is switched off again when code 0 or code 1 arrives in onMessage.
        refreshLayout.setRefreshing(true);
        // One request object is created lazily and reused for every refresh.
        if (guessIndexRequest == null) {
            guessIndexRequest = new SessionInfoNetWork(this);
        }
        guessIndexRequest.post();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebinding the rows recomputes each time label from the current clock, so today and
        // yesterday labels stay correct after returning to the screen.
        if (chatList != null && chatList.getAdapter() != null) {
            chatList.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void onSubClick(View v, int id) {
        switch (id) {
            // match_1 and match_2 are the current and next guess tabs. Switching redraws the pick
            // slots, option marks and submit button for that tab.
            case R.id.match_1: {
                selectGuessTab(0);
                break;
            }
            case R.id.match_2: {
                selectGuessTab(1);
                break;
            }
            // Each rank button first runs shouldBlockGuess, which may show its own toast, then
            // opens the search dialog for rank 8, 10 or 12.
            case R.id.guess_10: {
                if (shouldBlockGuess()) {
                    return;
                }
                showGuessDialog(10);
                break;
            }
            case R.id.guess_12: {
                if (shouldBlockGuess()) {
                    return;
                }
                showGuessDialog(12);
                break;
            }
            case R.id.guess_8: {
                if (shouldBlockGuess()) {
                    return;
                }
                showGuessDialog(8);
                break;
            }
            case R.id.btn_history: {
                // The history screen receives both winner lists, rebuilt from awardData and passed
                // as serializable lists under fixed keys.
                if (awardData != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("type", "INSTANT");
                    bundle.putSerializable("guessingRankings", (Serializable) buildRankingWinners());
                    bundle.putSerializable("guessingLuckies", (Serializable) buildLuckyWinners());
                    IntentUtils.startActivity(this, GuessingRecordActivity.class, bundle);
                }
                break;
            }
            case R.id.btn_all: {
                if (awardData != null) {
                    // Shows a tip dialog with the point value from the last index reply.
                    new TipDialog(this, awardData.getPoint()).show();
                }
                break;
            }
            case R.id.rules: {
                if (isMobileNetwork()) {
                    new CreateForecastNetWork(this).post();
                } else {
                    hideKeyboard();
                }
                break;
            }
            case R.id.iv_music: {
                // Toggles the music only when a music address exists: a playing player is paused,
                // otherwise playBackgroundMusic creates the player on first use or resumes it.
                if (this.awardData != null && !isBlank(awardData.getBackgroundMusic())) {
                    if (bgMusicPlayer != null && bgMusicPlayer.isPlaying()) {
                        if (bgMusicPlayer != null) {
                            bgMusicPlayer.pause();
                        }
                    } else {
                        playBackgroundMusic();
                    }
                }
                break;
            }
            case R.id.match_time_1: {
                selectTimeTab(0);
                break;
            }
            case R.id.match_time_2: {
                selectTimeTab(1);
                break;
            }
            // authority true makes a tap on an already marked option clear that mark instead of
            // keeping it.
            case R.id.option_a: {
                updateOptionSelection(0, true);
                break;
            }
            case R.id.option_b: {
                updateOptionSelection(1, true);
                break;
            }
            case R.id.option_c: {
                updateOptionSelection(2, true);
                break;
            }
            case R.id.wx_share: {
                // The share dialog is built once with fixed title and text and reused on later
                // taps.
                getApp().clearDialog();
                if (shareDialog == null) {
                    shareDialog = new GuessShareDialog(this, wxApi, "http://share.app.example/html/activity/invitation.html", "随时随地，看比赛抽奖", "0成本50%中奖率，百万奖金等你来瓜分！我已多次中大奖！快戳一起赢 >>");
                }
                shareDialog.show();
                break;
            }
            case R.id.btn_submit: {
                if (awardData != null) {
                    if (!isMobileNetwork()) {
                        hideKeyboard();
                        return;
                    }
                    // A hidden submit button means the shown tab already has a guess or is closed,
                    // so taps do nothing.
                    if (findViewById(R.id.btn_submit).getVisibility() != View.VISIBLE) {
                        return;
                    }
                    // The next tab accepts a guess only when nextCanGuess or isTwentyToTen is "Y".
                    if (matchStatusView.isSelected() && !("Y".equals(awardData.getNextCanGuess())) && !"Y".equals(awardData.getIsTwentyToTen())) {
                        showToast("未到猜奖时间");
                        return;
                    }
                    // The button's selected state marks a submission in flight. It blocks repeat
                    // taps until onMessage code 1 or 5511 clears it.
                    if (!v.isSelected()) {
                        if (shouldBlockGuess()) {
                            return;
                        }
                        // The picks array follows the selected tab, and all three slots must be
                        // filled before anything is sent.
                        GuessIndexPage.DataBean.UserRoleVosBean[] guessPicks = matchStatusLeft.isSelected() ? nowGuessPicks : nextGuessPicks;
                        if (guessPicks == null) {
                            showToast("请猜选3个用户");
                            return;
                        }
                        for (int i = 0; i < guessPicks.length; i++) {
                            if (guessPicks[i] == null) {
                                showToast("请猜选3个用户");
                                return;
                            }
                        }
                        // The option letter comes from whichever mark is visible, checked A, then
                        // B, then C; with none visible the option stays empty.
                        String option = "";
                        if (optionAMark.isShown()) {
                            option = "A";
                        } else if (optionBMark.isShown()) {
                            option = "B";
                        } else if (optionCMark.isShown()) {
                            option = "C";
                        }
                        showProgress("正在提交...");
                        v.setSelected(true);
                        if (submitRequest == null) {
                            submitRequest = new AddInstantAwardNetWork(this);
                        }
                        // Sends the selected tab's match info, the picks and the option. The picks
                        // then take the option letter as their status, which selectGuessTab reads
                        // back to restore the mark.
                        submitRequest.init(matchStatusLeft.isSelected() ? awardData.getNowMatchInfo() : awardData.getNextMatchInfo(), guessPicks, option);
                        submitRequest.post();
                        for (int i = 0; i < guessPicks.length; i++) {
                            guessPicks[i].setStatus(option);
                        }
                    }
                }
                break;
            }
            case R.id.customer_service: {
                if (isMobileNetwork()) {
                    new CustomerServiceDialog(this).show();
                } else {
                    hideKeyboard();
                }
                break;
            }
            case R.id.back: {
                finish();
                break;
            }
            case R.id.btn_post: {
                if (isMobileNetwork()) {
                    // Trimmed input is sent to the chat room by toNumericId and the box is
                    // cleared; blank input is ignored and the box keeps its text.
                    String content = getInputText(chatInput).trim();
                    if (!isBlank(content)) {
                        toNumericId(content);
                        chatInput.setText("");
                    }
                } else {
                    hideKeyboard();
                }
                break;
            }

        }

    }

    @Override
    public void onMessage(Message msg, int what, Object obj) {
        switch (what) {
            // Code 0 carries the index JSON, which fetchDownloadCode parses and renders; blank
            // text is skipped but the spinner still stops.
            case 0: {
                refreshLayout.setRefreshing(false);
                String recordJson = "" + obj;
                if (!isBlank(recordJson)) {
                    fetchDownloadCode(recordJson);
                }
                break;
            }
            // Code 1 carries an error text. It clears the submit lock, the progress dialog and the
            // spinner before the toast.
            case 1: {
                dismissProgress();
                findViewById(R.id.btn_submit).setSelected(false);
                refreshLayout.setRefreshing(false);
                showToast("" + obj);
                break;
            }
            // Code 327 carries a JSON object whose guessForecast.forecastContent is an image
            // address loaded into forecastImage. The view is made visible before parsing, and a
            // missing key only logs.
            case 327: {
                String recordJson = "" + obj;
                if (isBlank(recordJson) || "null".equals(recordJson) || "".equals(recordJson)) {
                    return;
                }
                try {
                    forecastImage.setVisibility(View.VISIBLE);
                    recordJson = new JSONObject(recordJson).getJSONObject("guessForecast").getString("forecastContent");
                    ImageLoader.load(this, forecastImage, recordJson);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            }

            // Code 5511 is the submit reply. It updates the balance from canWithdraw; isNow "Y"
            // selects tab 0, anything else tab 1, after marking that tab as loaded so its submit
            // button hides.
            case 5511: {
                dismissProgress();
                showToast("提交成功");
                findViewById(R.id.btn_submit).setSelected(false);
                JSONObject object;
                try {
                    object = new JSONObject("" + obj);
                    ((TextView) findViewById(R.id.tv13)).setText("可用鲸币\n" + object.getString("canWithdraw"));
                    if (object.has("isNow")) {
                        int index = "Y".equals(object.getString("isNow")) ? 0 : 1;
                        if (index == 0) {
                            nowRecordLoaded = true;
                        } else {
                            nextRecordLoaded = true;
                        }
                        selectGuessTab(index);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            }
            // Code 623943 carries one comment bean, added at position 0, the bottom row of the
            // reversed layout. An empty adapter is created first if none exists.
            case 623943: {
                dismissProgress();
                if (chatList.getAdapter() == null) {
                    showChatList(new ArrayList<>());
                }
                List<MatchTeam.RoleCommentVosForTwoDaysAgoBean> roleCommentVos = ((CommentAdapter) chatList.getAdapter()).getData();
                if (roleCommentVos == null) {
                    roleCommentVos = new ArrayList<>();
                }
                roleCommentVos.add(0, (MatchTeam.RoleCommentVosForTwoDaysAgoBean) obj);
                chatList.getAdapter().notifyDataSetChanged();
                chatList.scrollToPosition(0);
                break;
            }
            // Code 12888 follows a successful room join. Stored conversation messages are loaded
            // only when none are held yet, and reversed so the newest is index 0, the bottom row
            // of the reversed list.
            case 12888: {
                currentUser = PreferenceUtils.getUser(this);
                if (chatMessages == null || chatMessages.size() == 0) {
                    if (EMClient.getInstance().chatManager().getConversation(chatRoomId) != null) {
                        if (chatMessages == null) {
                            chatMessages = new ArrayList<>();
                        }
                        chatMessages = EMClient.getInstance().chatManager().getConversation(chatRoomId).getAllMessages();
                        Collections.reverse(chatMessages);
                    }
                }
                // initChatList converts messages, and converting reads the sender avatar from
                // currentUser, so currentUser has to be set above first.
                initChatList();
                if (chatList.getAdapter().getItemCount() > 0) {
                    ((LinearLayoutManager) chatList.getLayoutManager()).scrollToPositionWithOffset(0, 0);
                }
                // Scrolls to the newest message again after 500 ms through code 7489.
                sendHandlerMessage(7489, 500);
                break;
            }
            // Code 5255 carries a comment page: page 1 replaces the list and later pages append.
            // Unparseable or blank input leaves an existing list as is, or creates an empty one if
            // there is none.
            case 5255: {
                if (chatList != null) {
                    List<MatchTeam.RoleCommentVosForTwoDaysAgoBean> comments = canDownload("" + obj);
                    if (comments != null) {
                        if (chatList.getAdapter() == null) {
                            showChatList(comments);
                        } else {
                            if (pageNo == 1) {
                                ((CommentAdapter) chatList.getAdapter()).replaceData(comments);
                                chatList.getAdapter().notifyDataSetChanged();
                            } else {
                                ((CommentAdapter) chatList.getAdapter()).appendData(comments);
                                chatList.getAdapter().notifyDataSetChanged();
                            }
                        }
                    } else {
                        if (chatList.getAdapter() == null) {
                            showChatList(new ArrayList<>());
                        }
                    }
                }
                break;
            }
            // Code 8517 carries user details for the dialog opened by showUserInfo; nothing
            // happens if that dialog was never created.
            case 8517: {
                if (userInfoDialog != null) {
                    userInfoDialog.bindData("" + obj);
                }
                break;
            }
            // Code 9333 carries the chat room id. It shows ali_pay, hides tv_user, and joins only
            // when the id is non-blank and not the text null.
            case 9333: {
                findViewById(R.id.ali_pay).setVisibility(View.VISIBLE);
                findViewById(R.id.tv_user).setVisibility(View.GONE);
                chatRoomId = "" + obj;
                if (!isBlank(chatRoomId) && !"".equals(chatRoomId) && !"null".equals(chatRoomId)) {
                    getLoadingAnimation();
                }
                break;
            }
            // Code 9334 hides ali_pay and shows the carried text in tv_user instead.
            case 9334: {
                findViewById(R.id.ali_pay).setVisibility(View.INVISIBLE);
                findViewById(R.id.tv_user).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.tv_user)).setText("" + obj);
                break;
            }
            // Code 7489 scrolls to position 0, the newest message at the bottom; it is posted
            // after loading the room and after sending.
            case 7489: {
                if (chatList != null) {
                    chatList.scrollToPosition(0);
                }
                break;
            }
        }
    }

    /**
     * Returns true when a guess must not start, and it reads awardData, so that must already be
     * loaded. On the closed current tab it blocks in every case but toasts only when no first pick
     * exists. The next tab is open only with nextCanGuess or isTwentyToTen "Y".
     */
    private boolean shouldBlockGuess () {
        if (!isMobileNetwork()) {
            hideKeyboard();
            return true;
        }
        if (matchStatusLeft.isSelected() && !("Y".equals(awardData.getCanGuessNow()))) {
            GuessIndexPage.DataBean.UserRoleVosBean[] guessPicks = nowGuessPicks;
            if (guessPicks == null || guessPicks[0] == null) {
                showToast("已过猜选时间");
            }
            return true;
        }
        if (matchStatusView.isSelected() && !("Y".equals(awardData.getNextCanGuess())) && !"Y".equals(awardData.getIsTwentyToTen())) {
            showToast("未到猜奖时间");
            return true;
        }

        return false;
    }

    /**
     * Builds the dialog's choice list from the selected tab's member pool, leaving out members
     * whose userId already sits in one of that tab's slots. E.g. pool A, B, C with picks [B, null,
     * null] gives A and C.
     */
    private List<GuessIndexPage.DataBean.UserRoleVosBean> buildUnpickedMembers() {
        List<GuessIndexPage.DataBean.UserRoleVosBean> members = new ArrayList<>();
        List<InstantAward.MemberVosBean> poolList = matchStatusLeft.isSelected() ? awardData.getMemberVos() : awardData.getNextMemberVos();
        if (poolList != null) {
            GuessIndexPage.DataBean.UserRoleVosBean[] selected = matchStatusLeft.isSelected() ? nowGuessPicks : nextGuessPicks;
            for (int i = 0; i < poolList.size(); i++) {
                boolean alreadyChosen = false;
                if (selected != null) {
                    for (int j = 0; j < selected.length; j++) {
                        if (selected[j] != null && selected[j].getUserId().equals(poolList.get(i).getUserId())) {
                            alreadyChosen = true;
                            break;
                        }
                    }
                }
                if (!alreadyChosen) {
                    GuessIndexPage.DataBean.UserRoleVosBean member = new GuessIndexPage.DataBean.UserRoleVosBean();
                    member.setUserId(poolList.get(i).getUserId());
                    member.setNickName(poolList.get(i).getNickName());
                    member.setHeadUrl(poolList.get(i).getHeadUrl());
                    member.setUserName(poolList.get(i).getUserName());
                    members.add(member);
                }
            }
        }
        return members;
    }


    /**
     * Refills the reused lucky list from the ten-match totals, copying each entry into a winner
     * bean with totalId as winnerId and the instant flag set.
     */
    private List<GuessIndexPage.DataBean.GuessWinnerVosBean> buildLuckyWinners() {
        if (luckyWinners == null) {
            luckyWinners = new ArrayList<>();
        }
        luckyWinners.clear();
        if (awardData != null && awardData.getImmediateTotalForTenMatch() != null && awardData.getImmediateTotalForTenMatch().size() > 0) {
            for (int i = 0; i < awardData.getImmediateTotalForTenMatch().size(); i++) {
                GuessIndexPage.DataBean.GuessWinnerVosBean winner = new GuessIndexPage.DataBean.GuessWinnerVosBean();
                winner.setBonus(awardData.getImmediateTotalForTenMatch().get(i).getBonus());
                winner.setCreateTime(awardData.getImmediateTotalForTenMatch().get(i).getCreateTime());
                winner.setMatchInfo(awardData.getImmediateTotalForTenMatch().get(i).getMatchInfo());
                winner.setSortNum(awardData.getImmediateTotalForTenMatch().get(i).getSortNum());
                winner.setUserId(awardData.getImmediateTotalForTenMatch().get(i).getUserId());
                winner.setRemark(awardData.getImmediateTotalForTenMatch().get(i).getRemark());
                winner.setWinnerId(awardData.getImmediateTotalForTenMatch().get(i).getTotalId());
                winner.setNickName(awardData.getImmediateTotalForTenMatch().get(i).getNickName());
                winner.setInstant(true);
                luckyWinners.add(winner);
            }
        }
        return luckyWinners;
    }

    /**
     * Applies the same copy to the top-ten guess details, but a fresh list is assigned on every
     * call.
     */
    private List<GuessIndexPage.DataBean.GuessWinnerVosBean> buildRankingWinners() {
        if ((rankingWinners = new ArrayList<>()) == null) {
            rankingWinners = new ArrayList<>();
        }
        rankingWinners.clear();
        if (awardData != null && awardData.getTopTenGuessDetail() != null && awardData.getTopTenGuessDetail().size() > 0) {
            for (int i = 0; i < awardData.getTopTenGuessDetail().size(); i++) {
                GuessIndexPage.DataBean.GuessWinnerVosBean winner = new GuessIndexPage.DataBean.GuessWinnerVosBean();
                winner.setBonus(awardData.getTopTenGuessDetail().get(i).getBonus());
                winner.setCreateTime(awardData.getTopTenGuessDetail().get(i).getCreateTime());
                winner.setMatchInfo(awardData.getTopTenGuessDetail().get(i).getMatchInfo());
                winner.setSortNum(awardData.getTopTenGuessDetail().get(i).getSortNum());
                winner.setUserId(awardData.getTopTenGuessDetail().get(i).getUserId());
                winner.setRemark(awardData.getTopTenGuessDetail().get(i).getRemark());
                winner.setWinnerId(awardData.getTopTenGuessDetail().get(i).getTotalId());
                winner.setNickName(awardData.getTopTenGuessDetail().get(i).getNickName());
                winner.setInstant(true);
                rankingWinners.add(winner);
            }
        }
        return rankingWinners;
    }

    /**
     * Reverse layout with stack-from-end puts position 0 at the bottom, so a newest-first message
     * list reads oldest to newest downward.
     */
    private void initChatList() {
        new LinearLayoutManager(this).setOrientation(LinearLayoutManager.HORIZONTAL);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        chatList.setLayoutManager(layoutManager);
        layoutManager.setReverseLayout(true);
        layoutManager.setStackFromEnd(true);
        chatList.setAdapter(new CommentAdapter(this, convertMessages(chatMessages)));
    }

    /**
     * Copies the server's saved picks for each tab into its slots, reusing existing beans, so at
     * most three records fit the three-slot array. With no records the slots are nulled so the tab
     * shows empty. A loaded flag set here or by code 5511 stays set for the life of the screen.
     */
    private void updateGuessPicks() {
        if (awardData.getNowImmediateRecord() != null && awardData.getNowImmediateRecord().size() > 0) {
            if (nowGuessPicks == null) {
                nowGuessPicks = new GuessIndexPage.DataBean.UserRoleVosBean[3];
            }
            for (int i = 0; i < awardData.getNowImmediateRecord().size(); i++) {
                GuessIndexPage.DataBean.UserRoleVosBean user = nowGuessPicks[i] == null ? new GuessIndexPage.DataBean.UserRoleVosBean() : nowGuessPicks[i];
                user.setUserId(awardData.getNowImmediateRecord().get(i).getUserId());
                user.setNickName(awardData.getNowImmediateRecord().get(i).getNickName());
                user.setHeadUrl(awardData.getNowImmediateRecord().get(i).getHeadUrl());
                user.setUserName(awardData.getNowImmediateRecord().get(i).getUserName());
                user.setStatus(awardData.getNowImmediateRecord().get(i).getStatus());
                nowGuessPicks[i] = user;
            }
            nowRecordLoaded = true;
        } else {
            if (nowGuessPicks != null) {
                for (int i = 0; i < nowGuessPicks.length; i++) {
                    nowGuessPicks[i] = null;
                }
            } else {
                nowGuessPicks = new GuessIndexPage.DataBean.UserRoleVosBean[3];
            }
        }
        if (awardData.getNextImmediateRecord() != null && awardData.getNextImmediateRecord().size() > 0) {
            if (nextGuessPicks == null) {
                nextGuessPicks = new GuessIndexPage.DataBean.UserRoleVosBean[3];
            }
            for (int i = 0; i < awardData.getNextImmediateRecord().size(); i++) {
                GuessIndexPage.DataBean.UserRoleVosBean user = nextGuessPicks[i] == null ? new GuessIndexPage.DataBean.UserRoleVosBean() : nextGuessPicks[i];
                user.setUserId(awardData.getNextImmediateRecord().get(i).getUserId());
                user.setNickName(awardData.getNextImmediateRecord().get(i).getNickName());
                user.setHeadUrl(awardData.getNextImmediateRecord().get(i).getHeadUrl());
                user.setUserName(awardData.getNextImmediateRecord().get(i).getUserName());
                user.setStatus(awardData.getNextImmediateRecord().get(i).getStatus());
                nextGuessPicks[i] = user;
            }
            nextRecordLoaded = true;
        } else {
            if (nextGuessPicks != null) {
                for (int i = 0; i < nextGuessPicks.length; i++) {
                    nextGuessPicks[i] = null;
                }
            } else {
                nextGuessPicks = new GuessIndexPage.DataBean.UserRoleVosBean[3];
            }
        }
    }

    /**
     * Opens the search dialog for one rank; nothing opens while btn_submit is hidden. The dialog
     * is built once, then on later opens its selections are reset and it is refreshed with the
     * current unpicked members.
     */
    private void showGuessDialog(int rank) {
        if (isMobileNetwork()) {
            if (awardData != null) {
                if (findViewById(R.id.btn_submit).getVisibility() != View.VISIBLE) {
                    return;
                }
                guessRank = rank;
                if (guessDialog == null) {
                    guessDialog = new GuessSearchDialog(this, false, "我猜第" + rank + "名", null, buildUnpickedMembers());
                } else {
                    guessDialog.setSelectedTeam((GuessIndexPage.DataBean.TeamsBean) null);
                    guessDialog.setSelectedTeams((GuessIndexPage.DataBean.TeamsBean[]) null);
                    guessDialog.setSelectedUser((GuessIndexPage.DataBean.UserRoleVosBean) null);
                    guessDialog.setSelectedIndex(0);
                    guessDialog.refresh("我猜第" + rank + "名", buildUnpickedMembers());
                }
                // A new listener replaces the old one on each open. It reads guessRank when a user
                // is chosen, so the slot filled belongs to the rank opened last.
                guessDialog.setOnSelectListener(new GuessSearchDialog.OnSelectListener() {
                    @Override
                    public void onSelect(boolean isTeam, GuessIndexPage.DataBean.TeamsBean team,
                            GuessIndexPage.DataBean.UserRoleVosBean user) {
                        // Draws the chosen user into the matching slot at once, then stores the
                        // user in the selected tab's array, creating the array if missing.
                        if (user != null) {
                            if (guessRank == 8) {
                                pick1Placeholder.setVisibility(View.GONE);
                                pick1Avatar.setVisibility(View.VISIBLE);
                                ImageLoader.loadWithPlaceholder(InstantAwardActivity.this, pick1Avatar, user.getHeadUrl(), R.mipmap.ic_default_icon);
                                pick1Name.setText(user.getNickName());
                            } else if (guessRank == 10) {
                                pick2Placeholder.setVisibility(View.GONE);
                                pick2Avatar.setVisibility(View.VISIBLE);
                                ImageLoader.loadWithPlaceholder(InstantAwardActivity.this, pick2Avatar, user.getHeadUrl(), R.mipmap.ic_default_icon);
                                pick2Name.setText(user.getNickName());
                            } else if (guessRank == 12) {
                                pick3Placeholder.setVisibility(View.GONE);
                                pick3Avatar.setVisibility(View.VISIBLE);
                                ImageLoader.loadWithPlaceholder(InstantAwardActivity.this, pick3Avatar, user.getHeadUrl(), R.mipmap.ic_default_icon);
                                pick3Name.setText(user.getNickName());
                            }
                            // 8/10/12 名分别对应第 0/1/2 个猜选位
                            int slot = guessRank == 8 ? 0 : (guessRank == 10 ? 1 : 2);
                            if (matchStatusLeft.isSelected()) {
                                if (nowGuessPicks == null) {
                                    nowGuessPicks = new GuessIndexPage.DataBean.UserRoleVosBean[3];
                                }
                                nowGuessPicks[slot] = user;
                            } else {
                                if (nextGuessPicks == null) {
                                    nextGuessPicks = new GuessIndexPage.DataBean.UserRoleVosBean[3];
                                }
                                nextGuessPicks[slot] = user;
                            }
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
     * Grid cell for a member of a previous match. It shows avatar and nickname, plus the admire
     * count and rank from the first teamMemberCommonVos entry, which must exist; tapping the cell
     * opens the user info dialog.
     */
    class MatchInfoHolder extends BaseHolder<InstantAward.YesterdayMatchInfoBean> {

        private ImageView avatar;
        private TextView nameView, admireCountView, rankView;
        private GradientDrawable bg = new GradientDrawable();

        public MatchInfoHolder(View itemView, Context context, int type) {
            super(itemView, context, type);
            bg.setShape(GradientDrawable.OVAL);
            bg.setColor(Color.parseColor("#22000000"));
        }

        @Override
        protected void initListener() {
            mView.setOnClickListener(this);
        }

        @Override
        public <T> void initSubData(int position, int size) {
            avatar.setBackgroundDrawable(bg);
            if (mData != null) {
                ImageLoader.loadWithPlaceholder(mContext, avatar, mData.getHeadUrl(), R.mipmap.ic_default_icon);
                nameView.setText(mData.getNickName());
                admireCountView.setText(mData.getTeamMemberCommonVos().get(0).getCommonAdmireCount());
                rankView.setText("第" + mData.getTeamMemberCommonVos().get(0).getCommonIndexNo() + "名");
            }
        }

        @Override
        protected void initView(int type) {
            avatar = (ImageView) findView(R.id.image);
            nameView = (TextView) findView(R.id.name);
            admireCountView = (TextView) findView(R.id.admire_count);
            rankView = (TextView) findView(R.id.rank);
        }

        @Override
        protected void onSubClick(View v, int id) {
            showUserInfo(mData);
        }
    }

    class MatchInfoAdapter extends BaseAdapter<InstantAward.YesterdayMatchInfoBean> {

        public MatchInfoAdapter(Context context, List<InstantAward.YesterdayMatchInfoBean> elements) {
            super(context, elements);
        }

        @Override
        protected BaseHolder createHolder(View itemView, Context context, int type) {
            return new MatchInfoHolder(itemView, context, type);
        }

        @Override
        protected int getLayoutId(int type) {
            return R.layout.item_guessing_match_info;
        }

        @Override
        public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
            super.onViewRecycled(holder);
            // Clears the avatar image when a row is recycled, so the next bind does not flash the
            // old picture.
            clearImages(new ImageView[]{((MatchInfoHolder) holder).avatar});
        }

        /**
         * Swaps in a new list; setting items directly means the adapter holds the caller's list,
         * not a copy.
         */
        public void replaceData(List<InstantAward.YesterdayMatchInfoBean> list) {
            this.items = list;
            notifyDataSetChanged();
        }
    }

    /**
     * Index 0 returns the current match's previous-member list; any other index returns the next
     * match's list.
     */
    private List<InstantAward.YesterdayMatchInfoBean> getYesterdayList (int index) {
        if (index == 0) {
            return awardData.getYesterdayMatchInfo();
        } else {
            return awardData.getYesterdayNextMatchInfo();
        }
    }

    /**
     * Banner cell for a recent winner showing avatar and bonus; tapping the avatar opens that
     * user's profile.
     */
    class WinnerHolder extends BaseHolder<InstantAward.ThreeDayImmediateWinnersBean> {
        private ImageView avatar;
        private TextView bonusView, extraLabel;
        private GradientDrawable bg = new GradientDrawable();


        public WinnerHolder(View itemView, Context context, int type) {
            super(itemView, context, type);
            bg.setColor(Color.parseColor("#22000000"));
            bg.setShape(GradientDrawable.OVAL);
        }

        @Override
        protected void initListener() {
            avatar.setOnClickListener(this);
        }

        @Override
        public <T> void initSubData(int position, int size) {
            avatar.setBackgroundDrawable(bg);
            if (mData != null) {
                ImageLoader.loadWithPlaceholder(mContext, avatar, mData.getHeadUrl(), R.mipmap.ic_default_icon);
            }
            bonusView.setVisibility(View.VISIBLE);
            bonusView.setText("" + mData.getBonus());
            extraLabel.setVisibility(View.GONE);
        }

        @Override
        protected void initView(int type) {
            avatar = (ImageView) findView(R.id.image);
            bonusView = (TextView) findView(R.id.bonus);
            extraLabel = (TextView) findView(R.id.remark);
        }

        @Override
        protected void onSubClick(View v, int id) {
            IntentUtils.startActivity(mContext, UserActivity.class, mData.getUserId());
        }
    }

    /**
     * Feeds the auto-scrolling banner; the item count is the list size, and 0 for a null or empty
     * list.
     */
    class WinnerAdapter extends BaseAdapter<InstantAward.ThreeDayImmediateWinnersBean> {

        public WinnerAdapter(Context context, List<InstantAward.ThreeDayImmediateWinnersBean> elements) {
            super(context, elements);
        }

        @Override
        protected BaseHolder createHolder(View itemView, Context context, int type) {
            return new WinnerHolder(itemView, context, type);
        }

        @Override
        protected int getLayoutId(int type) {
            return R.layout.item_guessing_winner;
        }

        @Override
        public int getItemCount() {
            return items != null && items.size() > 0 ? items.size() : 0;
        }

        /**
         * position % size keeps the index inside the list, and a null item is passed when the list
         * is empty.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((BaseHolder) holder).initData(position, items != null && items.size() > 0 ? items.get(position % items.size()) : null, getItemViewType(position));
        }

        @Override
        public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
            super.onViewRecycled(holder);
            // Image clearing is skipped once the activity is finishing.
            if (!InstantAwardActivity.this.isFinishing()) {
                clearImages(new ImageView[]{((WinnerHolder) holder).avatar});
            }
        }

        public void replaceData(List<InstantAward.ThreeDayImmediateWinnersBean> list) {
            this.items = list;
            notifyDataSetChanged();
        }
    }

    /**
     * Chat row with mirrored left and right layouts: comments whose userId equals currentUserId
     * use the right side, all others the left. Each side gets a judge tag, time label, highlighted
     * content, avatar and an optional first cover image.
     */
    class CommentHolder extends BaseHolder<MatchTeam.RoleCommentVosForTwoDaysAgoBean> {
        private TextView leftContent, rightContent, rightTime, leftTime, rightTag, leftTag;
        private RelativeLayout rightContainer, leftContainer;
        private ImageView leftAvatar, rightAvatar, rightCover, leftCover;
        private GradientDrawable tagBg;

        public CommentHolder(View itemView, Context context, int type) {
            super(itemView, context, type);
        }

        @Override
        protected void initListener() {
            rightAvatar.setOnClickListener(this);
            leftAvatar.setOnClickListener(this);
            leftContainer.setOnClickListener(this);
            rightContainer.setOnClickListener(this);
        }

        @Override
        public <T> void initSubData(int position, int size) {
            String timeStr = getTime(mData.getCreateTime());
            if (currentUserId.equals(mData.getUserId())) {
                // The tag is hidden when isJudges is empty or the text null; otherwise it shows
                // the value on a coloured background.
                rightTag.setVisibility("null".equals(mData.getIsJudges()) || isEmpty(mData.getIsJudges()) ? View.GONE : View.VISIBLE);
                rightTag.setBackgroundDrawable(getTagBackground(mData.getIsJudges()));
                rightTag.setText(mData.getIsJudges());
                rightContainer.setVisibility(View.VISIBLE);
                leftContainer.setVisibility(View.GONE);
                highlightMention(rightContent);
                rightTime.setText(timeStr);
                ImageLoader.loadWithPlaceholder(mContext, rightAvatar, mData.getHeadUrl(), R.mipmap.ic_default_icon);
                if (mData.getCoverList() != null && mData.getCoverList().size() > 0) {
                    rightCover.setVisibility(View.VISIBLE);
                    ImageLoader.load(mContext, rightCover, mData.getCoverList().get(0));
                } else {
                    rightCover.setVisibility(View.GONE);
                }
            } else {
                leftTag.setVisibility("null".equals(mData.getIsJudges()) || isEmpty(mData.getIsJudges()) ? View.GONE : View.VISIBLE);
                leftTag.setBackgroundDrawable(getTagBackground(mData.getIsJudges()));
                leftTag.setText(mData.getIsJudges());
                rightContainer.setVisibility(View.GONE);
                leftContainer.setVisibility(View.VISIBLE);
                leftTime.setText(timeStr);
                highlightMention(leftContent);
                ImageLoader.loadWithPlaceholder(mContext, leftAvatar, mData.getHeadUrl(), R.mipmap.ic_default_icon);
                if (mData.getCoverList() != null && mData.getCoverList().size() > 0) {
                    leftCover.setVisibility(View.VISIBLE);
                    ImageLoader.load(mContext, leftCover, mData.getCoverList().get(0));
                } else {
                    leftCover.setVisibility(View.GONE);
                }
            }
        }

        @Override
        protected void initView(int type) {
            leftContainer = (RelativeLayout) findView(R.id.left_container);
            leftContent = (TextView) findView(R.id.left_content);
            leftAvatar = (ImageView) findView(R.id.left_avatar);
            rightContainer = (RelativeLayout) findView(R.id.right_container);
            rightContent = (TextView) findView(R.id.right_content);
            rightTime = (TextView) findView(R.id.right_time);
            rightAvatar = (ImageView) findView(R.id.right_avatar);
            leftTime = (TextView) findView(R.id.left_time);
            rightTag = (TextView) findView(R.id.right_tag);
            leftTag = (TextView) findView(R.id.left_tag);
            leftCover = (ImageView) findView(R.id.left_cover);
            rightCover = (ImageView) findView(R.id.right_cover);
        }

        /**
         * Formats a comment time. Within 24 h it gives HH:mm, prefixed with the yesterday text
         * when formatDate differs from today's. An older time whose date matches yesterday also
         * gets the prefix; otherwise it shows month and day, adding the year when the first dash
         * field of formatDate differs from now. E.g. 09:30 two hours ago on the same day gives
         * 09:30.
         */
        private String getTime(long time) {
            String timeStr;
            long s = System.currentTimeMillis() - time;
            if (s < 24 * 60 * 60 * 1000) {
                timeStr = (CommonUtils.formatDate(time).equals(CommonUtils.formatDate(System.currentTimeMillis())) ? "" : "昨天") + timedate(time).split(" ")[1];
            } else if (CommonUtils.formatDate(time).equals(CommonUtils.formatDate(System.currentTimeMillis() - 24 * 60 * 60 * 1000))) {
                timeStr = "昨天" + timedate(time).split(" ")[1];
            } else {

                if (CommonUtils.formatDate(time).split("-")[0].equals(CommonUtils.formatDate(System.currentTimeMillis()).split("-")[0])) {
                    String[] xx = timedate(time).split(" ")[0].split("-");
                    timeStr = xx[1] + "月" + xx[2] + "日" + "\t" + timedate(time).split(" ")[1];
                } else {
                    String[] xx = timedate(time).split(" ")[0].split("-");
                    timeStr = xx[0] + "年" + xx[1] + "月" + xx[2] + "日" + "\t" + timedate(time).split(" ")[1];
                }
            }
            return timeStr;

        }

        /**
         * Fixed pattern yyyy-MM-dd HH:mm: getTime splits it at the space for the time and at the
         * dashes for year, month and day.
         */
        private String timedate(long time) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            return dateFormat.format(new Date(time));
        }

        @Override
        protected void onSubClick(View v, int id) {
            switch (id) {
                // Only avatar taps open the profile; container taps reach this switch but match no
                // case.
                case R.id.right_avatar:
                case R.id.left_avatar: {
                    IntentUtils.startActivity(mContext, UserActivity.class, mData.getUserId());
                }
            }
        }

        private void highlightMention (TextView contentView) {
            if (mData.getNameList() != null && mData.getNameList().size() > 0) {
                logI("MatchSpeakActivity", "-------------------cotent = " + mData.getContent());
                if (mData.getContent().equals("@" + mData.getNameList().get(0).trim())) {
                    contentView.setText(Html.fromHtml("<font color='#FF0000'>@" + mData.getNameList().get(0) + "</font>"));
                } else {
                    SpannableString msp = new SpannableString(mData.getContent());
                    int start = mData.getContent().indexOf(mData.getNameList().get(0).trim()) - 1;
                    if (start < 0) {
                        start = 0;
                    }
                    int end = mData.getContent().indexOf(mData.getNameList().get(0).trim()) + mData.getNameList().get(0).length();
                    if (end > mData.getContent().length()) {
                        end = mData.getContent().length();
                    }
                    // The span is set only when the name occurs in the content; otherwise the text
                    // shows without colour.
                    if (mData.getContent().contains(mData.getNameList().get(0).trim()))
                    msp.setSpan(new ForegroundColorSpan(Color.parseColor("#FF0000")), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    contentView.setText(msp);
                }
            } else {
                contentView.setText(mData.getContent());
            }

        }

        /**
         * One drawable per holder is shared by both tags, and its colour is reset on each bind:
         * blue for the value 评委, orange for any other value.
         */
        private Drawable getTagBackground(String judge) {
            if (tagBg == null) {
                tagBg = new GradientDrawable();
                tagBg.setCornerRadius(5);
                tagBg.setSize(mContext.getResources().getDimensionPixelOffset(R.dimen.x16), mContext.getResources().getDimensionPixelOffset(R.dimen.y16));
            }
            tagBg.setColor(Color.parseColor("评委".equals(judge) ? "#478CD1" : "#DC8630"));
            return tagBg;
        }
    }

    /**
     * replaceData swaps the list, appendData adds a page at the end, and insertTop puts a new
     * message at position 0, the bottom row of the reversed layout.
     */
    class CommentAdapter extends BaseAdapter<MatchTeam.RoleCommentVosForTwoDaysAgoBean> {

        public CommentAdapter(Context context, List<MatchTeam.RoleCommentVosForTwoDaysAgoBean> elements) {
            super(context, elements);
        }

        @Override
        protected BaseHolder createHolder(View itemView, Context context, int type) {
            return new CommentHolder(itemView, context, type);
        }

        @Override
        protected int getLayoutId(int type) {
            return R.layout.item_wx_comment;
        }

        public void replaceData(List<MatchTeam.RoleCommentVosForTwoDaysAgoBean> list) {
            this.items = list;
            notifyDataSetChanged();
        }

        @Override
        public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
            super.onViewRecycled(holder);
            // Clears all four images of a recycled row, both covers and both avatars, since either
            // side may have been used.
            clearImages(new ImageView[]{((CommentHolder) holder).rightCover, ((CommentHolder) holder).leftCover, ((CommentHolder) holder).rightAvatar, ((CommentHolder) holder).leftAvatar});
        }

        public void appendData(List<MatchTeam.RoleCommentVosForTwoDaysAgoBean> list) {
            // appendData needs a non-null list, as it adds to the existing items.
            items.addAll(list);
            notifyDataSetChanged();
        }

        /**
         * Returns the adapter's own list, so callers adding to it change what the adapter shows
         * after a notify.
         */
        public List<MatchTeam.RoleCommentVosForTwoDaysAgoBean> getData() {
            return items;
        }


        public void insertTop(MatchTeam.RoleCommentVosForTwoDaysAgoBean comment) {
            if (items == null) {
                items = new ArrayList<>();
            }
            items.add(0, comment);
            notifyItemInserted(0);
        }
    }


    /**
     * Posts the user info request for that member and shows the dialog at once; the details fill
     * in when code 8517 arrives.
     */
    private void showUserInfo(InstantAward.YesterdayMatchInfoBean info) {
        if (userInfoRequest == null) {
            userInfoRequest = new InstantAwardNetWork(this);
        }
        userInfoRequest.init(info.getUserId());
        userInfoRequest.post();
        if (userInfoDialog == null) {
            userInfoDialog = new InstantAwardDialog(this);
        }
        userInfoDialog.show();
    }

    /**
     * Groups winners by isToday 0, 1 and 2 in that order, dropping other values, and flags the
     * first of each group with setShow. E.g. isToday values 1, 0, 1, 2 become 0, 1, 1, 2 with
     * items one, two and four flagged.
     */
    private void setupWinnerBanner(List<InstantAward.ThreeDayImmediateWinnersBean> winnerList) {
        List<InstantAward.ThreeDayImmediateWinnersBean> winners;
        if (winnerList != null && winnerList.size() > 0) {
            winners = new ArrayList<>();
            List<InstantAward.ThreeDayImmediateWinnersBean> before = new ArrayList<>();
            List<InstantAward.ThreeDayImmediateWinnersBean> today = new ArrayList<>();
            List<InstantAward.ThreeDayImmediateWinnersBean> after = new ArrayList<>();
            for (int i = 0; i < winnerList.size(); i++) {
                if (winnerList.get(i).getIsToday() == 0) {
                    before.add(winnerList.get(i));
                } else if (winnerList.get(i).getIsToday() == 1) {
                    today.add(winnerList.get(i));
                } else if (winnerList.get(i).getIsToday() == 2) {
                    after.add(winnerList.get(i));
                }
            }
            if (before.size() > 0) before.get(0).setShow(true);
            if (today.size() > 0) today.get(0).setShow(true);
            if (after.size() > 0) after.get(0).setShow(true);
            winners.addAll(before);
            winners.addAll(today);
            winners.addAll(after);
        } else {
            winners = new ArrayList<>();
        }
        // The auto-scrolling adapter is created and started once; later calls only swap its data.
        if (winnerScroll.getAdapter() == null) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            winnerScroll.setLayoutManager(layoutManager);
            winnerScroll.setAdapter(new WinnerAdapter(this, winners));
            winnerScroll.start();
        } else {
            ((WinnerAdapter) winnerScroll.getAdapter()).replaceData(winners);
            winnerScroll.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * authority true is a user tap: it does nothing while btn_submit is hidden, and tapping the
     * mark already shown hides it. authority false forces the mark for index shown, and index 3
     * hides all three. E.g. tapping B while B shows hides every mark, while selectGuessTab passing
     * 1 shows B.
     */
    private void updateOptionSelection(int index, boolean authority) {
        if (findViewById(R.id.btn_submit).getVisibility() != View.VISIBLE && authority) {
            return;
        }
        optionAMark.setVisibility(index == 0 && (!optionAMark.isShown() || !authority) ? View.VISIBLE : View.GONE);
        optionBMark.setVisibility(index == 1 && (!optionBMark.isShown() || !authority) ? View.VISIBLE : View.GONE);
        optionCMark.setVisibility(index == 2 && (!optionCMark.isShown() || !authority) ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows the previous match result: the link view when entries exist, no_match otherwise. Each
     * entry goes to a slot by its first commonIndexNo: 8 to C1, 10 to C2, anything else to C3, and
     * its avatar opens that user's profile.
     */
    private void showBackMatchInfo(List<InstantAward.BackMatchInfoBean> info) {
        if (info == null || info.size() == 0) {
            findViewById(R.id.link).setVisibility(View.GONE);
            findViewById(R.id.no_match).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.link).setVisibility(View.VISIBLE);
            findViewById(R.id.no_match).setVisibility(View.GONE);
        }
        if (info != null) {
            for (int i = 0; i < info.size(); i++) {
                if (info.get(i) != null) {
                    String index = info.get(i).getTeamMemberCommonVos().get(0).getCommonIndexNo();
                    TextView nameView = (TextView) findView("8".equals(index) ? R.id.nameC1 : ("10".equals(index) ? R.id.nameC2 : R.id.nameC3));
                    ImageView headView = (ImageView) findView("8".equals(index) ? R.id.head_c1 : ("10".equals(index) ? R.id.head_c2 : R.id.head_c3));
                    nameView.setText(info.get(i).getNickName());
                    ImageLoader.loadWithPlaceholder(this, headView, info.get(i).getHeadUrl(), R.mipmap.ic_default_icon);
                    String authorId = info.get(i).getUserId();
                    headView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            IntentUtils.startActivity(InstantAwardActivity.this, UserActivity.class, authorId);
                        }
                    });
                }
            }
        }

    }

    /**
     * Parses a comment page from roleCommentVos. Every plainly read field is required, and one
     * missing key makes the whole page return null. isJudges and the three list keys are optional,
     * each list stored as a one-element list of its raw string; blank or null text also returns
     * null.
     */
    private List<MatchTeam.RoleCommentVosForTwoDaysAgoBean> canDownload(String json) {
        if (!isBlank(json) && !"null".equals(json)) {
            try {
                JSONArray commentArray = new JSONObject(json).getJSONArray("roleCommentVos");
                List<MatchTeam.RoleCommentVosForTwoDaysAgoBean> comments = new ArrayList<>();
                for (int i = 0; i < commentArray.length(); i++) {
                    JSONObject item = commentArray.getJSONObject(i);
                    MatchTeam.RoleCommentVosForTwoDaysAgoBean comment = new MatchTeam.RoleCommentVosForTwoDaysAgoBean();
                    comment.setUserId(item.getString("userId"));
                    comment.setUserName(item.getString("userName"));
                    comment.setNickName(item.getString("nickName"));
                    comment.setHeadUrl(item.getString("headUrl"));
                    comment.setContent(item.getString("content"));
                    comment.setCreateTime(item.getLong("createTime"));
                    comment.setRcId(item.getString("rcId"));
                    comment.setStatus(item.getString("status"));
                    comment.setRemark(item.getString("remark"));
                    if (item.has("isJudges")) {
                        comment.setIsJudges(item.getString("isJudges"));
                        logMessage("MatchSpeak", "---------------------isJudges = " + item.getString("isJudges"));
                    }
                    if (item.has("vxiuIdList")) {
                        List<String> idList = new ArrayList<>();
                        idList.add(item.getString("vxiuIdList"));
                        comment.setIdList(idList);
                    }
                    if (item.has("nickNameList")) {
                        List<String> nameList = new ArrayList<>();
                        nameList.add(item.getString("nickNameList"));
                        comment.setNameList(nameList);
                    }
                    if (item.has("coverUrlList")) {
                        List<String> coverList = new ArrayList<>();
                        coverList.add(item.getString("coverUrlList"));
                        comment.setCoverList(coverList);
                    }
                    comments.add(comment);
                }
                return comments;
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    /**
     * Maps the match status to the stage label shown above the countdown; unknown statuses give an
     * empty label.
     */
    private String buildRequestBody(String matchStatus) {
        String matchName;
        if ("SIGN_STOP".equals(matchStatus)) {
            matchName = "本场竞猜";
        } else if ("DRAW_AWARD".equals(matchStatus)) {
            matchName = "本场开奖";
        } else if ("MATCH_START".equals(matchStatus)) {
            matchName = "下场开赛";
        } else {
            matchName = "";
        }
        return matchName;
    }

    /**
     * Parses the index JSON with Gson and renders it, stopping when parsing yields null or the
     * activity is finishing. updateGuessPicks must run before selectGuessTab, which draws the
     * slots from the pick arrays, and both tab calls keep whichever side was selected before the
     * refresh.
     */
    private void fetchDownloadCode(String recordJson) {
        awardData = new com.google.gson.Gson().fromJson(recordJson, InstantAward.class);
        if (awardData == null || isFinishing()) {
            return;
        }
        // Restarts the countdown from the new data, replacing any running timer.
        setupCountdownTimer();
        matchStageText.setText(buildRequestBody(awardData.getIsMatch()));
        ((TextView) findViewById(R.id.count_A)).setText(awardData.getABall() + "鲸币");
        ((TextView) findViewById(R.id.count_B)).setText(awardData.getBBall() + "鲸币");
        ((TextView) findViewById(R.id.count_C)).setText(awardData.getCBall() + "鲸币");
        ((TextView) findViewById(R.id.tv13)).setText("可用鲸币\n" + (!isBlank(awardData.getCanWithdraw()) ? awardData.getCanWithdraw() : "0"));
        ((TextView) findViewById(R.id.tv31)).setText("今天收益\n" + (!isBlank(awardData.getTodayBalance()) ? awardData.getTodayBalance() : "0"));
        ((TextView) findViewById(R.id.tv3)).setText("历史收益\n" + (!isBlank(awardData.getTotalBalance()) ? awardData.getTotalBalance() : "0"));

        // Builds the last-session label from a value shaped like YYYY-MM-DD hh:mm: the day field,
        // then the hour, e.g. day 07 and hour 20 give 07日20点场.
        if (!isBlank(awardData.getBackMatchInfoTime())) {
            ((TextView) findViewById(R.id.last_time)).setText(awardData.getBackMatchInfoTime().split(" ")[0].split("-")[2] + "日" + awardData.getBackMatchInfoTime().split(" ")[1].split(":")[0] + "点场");
        }
        updateGuessPicks();
        selectGuessTab(matchStatusView.isSelected() ? 1 : 0);
        selectTimeTab(nextTimeTab.isSelected() ? 1 : 0);
        ImageView ruleImage = (ImageView) findViewById(R.id.rule_image);
        GlideHelper
                .with(this)
                .load(awardData.getRULES())
                .apply(new RequestOptions().skipMemoryCache(true).format(com.bumptech.glide.load.DecodeFormat.PREFER_ARGB_8888).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL))
                .into(ruleImage);
        showBackMatchInfo(awardData.getBackMatchInfo());
        setupWinnerBanner(awardData.getThreeDayImmediateWinners());
        // The forecast image shows only when isDisplay is set and a forecast exists; otherwise it
        // is hidden.
        if (awardData.isIsDisplay() && awardData.getGuessForecast() != null) {
            forecastImage.setVisibility(View.VISIBLE);
            ImageLoader.load(this, forecastImage, awardData.getGuessForecast().getForecastContent());
        } else {
            forecastImage.setVisibility(View.GONE);
        }
    }

    /**
     * formatCountdown must return at least three colon-separated fields; setCountdownText shows
     * only the first three.
     */
    private void setCountdown(long ms) {
        setCountdownText("" + CommonUtils.formatCountdown(ms));
    }

    private void setCountdownText(String time) {
        String[] xx = time.split(":");
        countdownText.setText(xx[0] + ":" + xx[1] + ":" + xx[2]);
    }

    /**
     * Selects the time tab and fills the match-info grid with that index's previous-match list.
     * Each tab's second line, the time, gets the x12 size: the span starts after the first line, 3
     * characters for 本场\n or 5 for 20点场\n.
     */
    private void selectTimeTab(int index) {
        if (awardData != null) {
            todayTimeTab.setSelected(index == 0);
            nextTimeTab.setSelected(index == 1);
            todayTimeTab.setTextColor(Color.parseColor(index == 0 ? "#CD2838" : "#999999"));
            nextTimeTab.setTextColor(Color.parseColor(index == 1 ? "#CD2838" : "#999999"));
            // drawAwardTime and nextMatchInfo are read as a date, a space and HH:mm; only the
            // hours and minutes are shown.
            todayTimeTab.setText((("Y".equals(awardData.getIsTwentyToTen())) ? "20点场\n开奖时间" : "本场\n开奖时间") + awardData.getDrawAwardTime().split(" ")[1].split(":")[0] + ":" + awardData.getDrawAwardTime().split(" ")[1].split(":")[1]);
            nextTimeTab.setText("下场\n开赛时间" + awardData.getNextMatchInfo().split(" ")[1].split(":")[0] + ":" + awardData.getNextMatchInfo().split(" ")[1].split(":")[1]);

            Spannable significant = new SpannableString(todayTimeTab.getText());
            significant.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.x12)), (("Y".equals(awardData.getIsTwentyToTen())) ? "20点场\n" : "本场\n").length(), todayTimeTab.getText().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            todayTimeTab.setText(significant);

            significant = new SpannableString(nextTimeTab.getText());
            significant.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.x12)), "下场\n".length(), nextTimeTab.getText().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            nextTimeTab.setText(significant);

            // The four-column grid and adapter are built once; later calls swap the list.
            if  (matchInfoList.getAdapter() == null) {
                matchInfoList.setLayoutManager(new GridLayoutManager(this, 4));
                matchInfoList.setAdapter(new MatchInfoAdapter(this, getYesterdayList(index)));
            } else {
                ((MatchInfoAdapter) matchInfoList.getAdapter()).replaceData(getYesterdayList(index));
                matchInfoList.getAdapter().notifyDataSetChanged();
            }
        }

    }

    /**
     *
     * @param tabIndex 0/1 本场/下场
     */
    private void selectGuessTab(int tabIndex) {
        // Redraws the guess tabs with the same labels as selectTimeTab, marks the chosen tab
        // selected, and redraws the three slots from that tab's picks. It restores the option mark
        // from the status of the last filled slot.
        if (awardData != null) {
            matchStatusLeft.setTextColor(Color.parseColor(tabIndex == 0 ? "#CD2838" : "#999999"));
            matchStatusView.setTextColor(Color.parseColor(tabIndex == 1 ? "#CD2838" : "#999999"));
            matchStatusLeft.setText((("Y".equals(awardData.getIsTwentyToTen())) ? "20点场\n开奖时间" : "本场\n开奖时间") + awardData.getDrawAwardTime().split(" ")[1].split(":")[0] + ":" + awardData.getDrawAwardTime().split(" ")[1].split(":")[1]);
            matchStatusView.setText("下场\n开赛时间" + awardData.getNextMatchInfo().split(" ")[1].split(":")[0] + ":" + awardData.getNextMatchInfo().split(" ")[1].split(":")[1]);

            Spannable significant = new SpannableString(matchStatusLeft.getText());
            significant.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.x12)), (("Y".equals(awardData.getIsTwentyToTen())) ? "20点场\n" : "本场\n").length(), matchStatusLeft.getText().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            matchStatusLeft.setText(significant);

            significant = new SpannableString(matchStatusView.getText());
            significant.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.x12)), "下场\n".length(), matchStatusView.getText().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            matchStatusView.setText(significant);

            matchStatusLeft.setSelected(tabIndex == 0);
            matchStatusView.setSelected(tabIndex == 1);
            String option = "";
            GuessIndexPage.DataBean.UserRoleVosBean[] guessPicks = tabIndex == 0 ? nowGuessPicks : nextGuessPicks;
            // Loops over three slots even when the array is null, so every slot is reset to the
            // empty prompt.
            for (int i = 0; i < (guessPicks != null ? guessPicks.length : 3); i++) {
                TextView hint = i == 0 ? pick1Placeholder : (i == 1 ? pick2Placeholder : pick3Placeholder);
                ImageView head = i == 0 ? pick1Avatar : (i == 1 ? pick2Avatar : pick3Avatar);
                TextView name = i == 0 ? pick1Name : (i == 1 ? pick2Name : pick3Name);
                if (guessPicks != null && guessPicks[i] != null) {
                    hint.setVisibility(View.GONE);
                    head.setVisibility(View.VISIBLE);
                    ImageLoader.loadWithPlaceholder(this, head, guessPicks[i].getHeadUrl(), R.mipmap.ic_default_icon);
                    name.setText(guessPicks[i].getNickName());
                    option = guessPicks[i].getStatus();
                } else {
                    hint.setVisibility(View.VISIBLE);
                    head.setVisibility(View.GONE);
                    // On the current tab after guessing closes, an empty slot reads as not
                    // guessed, in smaller text, instead of the + prompt.
                    boolean timedOut = tabIndex == 0 && !("Y".equals(awardData.getCanGuessNow()));
                    hint.setTextSize(TypedValue.COMPLEX_UNIT_SP, timedOut ? 15 : 36);
                    name.setText(timedOut ? "" : "点击猜选");
                    hint.setText(timedOut ? "未猜选" : "+");
                }
            }
            // Submit shows on tab 0 only when no guess is loaded and canGuessNow is "Y", and on
            // tab 1 only when no guess is loaded. E.g. tab 0 with canGuessNow "N" keeps it hidden.
            findViewById(R.id.btn_submit).setVisibility((tabIndex != 0 || !nowRecordLoaded && "Y".equals(awardData.getCanGuessNow())) && (tabIndex != 1 || !nextRecordLoaded) ? View.VISIBLE : View.GONE);
            // Status A, B or C becomes mark 0, 1 or 2; anything else becomes 3, which hides all
            // marks.
            int index = "A".equals(option) ? 0 : ("B".equals(option) ? 1 : ("C".equals(option) ? 2 : 3));
            updateOptionSelection(index, false);
        }
    }

    /**
     * Poster width is the screen width minus two x145 and two x58 insets, and height keeps a
     * 288:296 ratio, e.g. width 576 gives 592.
     */
    private void adjustPosterSize() {
        int size = CommonUtils.getScreenWidth(this) - getResources().getDimensionPixelOffset(R.dimen.x145) * 2 - getResources().getDimensionPixelOffset(R.dimen.x58) * 2;
        FrameLayout.LayoutParams forecastParams = (FrameLayout.LayoutParams) forecastImage.getLayoutParams();
        forecastParams.width = size;
        forecastParams.height = size * 296 / 288;
        forecastImage.setLayoutParams(forecastParams);
    }

    /**
     * Cancels any running timer first, so refreshes are not scheduled twice.
     */
    private void setupCountdownTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        // When there is no data or a countdown of zero or less, another refresh is requested
        // after 5 s, not at once, so such responses do not reload in a loop.
        if (awardData == null || awardData.getCountDown() <= 0) {
            countDownTimer = new CountDownTimer(5000, 5000) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    onRefresh();
                }
            }.start();
            return;
        }
        // getCountDown is in seconds, e.g. 90 gives 90000 ms. Ticks every 998 ms update the label,
        // and a tick with under 988 ms left starts the refresh early; onFinish shows zeros and
        // refreshes.
        countDownTimer = new CountDownTimer(awardData.getCountDown() * 1000, 998) {
            @Override
            public void onTick(long millisUntilFinished) {
                setCountdown(millisUntilFinished);
                if (millisUntilFinished < 988) {
                    onRefresh();
                }

            }

            @Override
            public void onFinish() {
                setCountdownText("00:00:00");
                onRefresh();
            }
        }.start();
    }

    /**
     * Creates the player on first use, prepares asynchronously and starts once prepared; on
     * completion it restarts and turns on looping. A setDataSource failure releases the player so
     * a later tap retries. An existing player is only resumed when paused.
     */
    private void playBackgroundMusic() {
        if (bgMusicPlayer == null) {
            try {
                bgMusicPlayer = new MediaPlayer();
                bgMusicPlayer.setDataSource(awardData.getBackgroundMusic());
                bgMusicPlayer.prepareAsync();
                bgMusicPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mediaPlayer) {
                        mediaPlayer.start();
                    }
                });
                bgMusicPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        mediaPlayer.start();
                        mediaPlayer.setLooping(true);
                    }
                });

            } catch (IOException e) {
                e.printStackTrace();
                bgMusicPlayer.release();
                bgMusicPlayer = null;
            }
        } else {
            if (!bgMusicPlayer.isPlaying()) {
                bgMusicPlayer.start();
            }
        }
    }

    /**
     * Converts each chat message to a comment bean, keeping the order; null or empty input gives
     * an empty list.
     */
    private List<MatchTeam.RoleCommentVosForTwoDaysAgoBean> convertMessages(List<EMMessage> originList) {
        List<MatchTeam.RoleCommentVosForTwoDaysAgoBean> commentList = new ArrayList<>();
        if (originList != null && originList.size() > 0) {
            for (int i = 0; i < originList.size(); i++) {
                EMMessage message = originList.get(i);
                MatchTeam.RoleCommentVosForTwoDaysAgoBean comment = convertToComment(message);
                commentList.add(comment);
            }
        }
        return commentList;
    }

    /**
     * Like initChatList, but takes ready comment beans instead of chat messages, with the same
     * reversed layout.
     */
    private void showChatList(List<MatchTeam.RoleCommentVosForTwoDaysAgoBean> memMessageList) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        chatList.setLayoutManager(layoutManager);
        layoutManager.setReverseLayout(true);
        layoutManager.setStackFromEnd(true);
        layoutManager.scrollToPositionWithOffset(0, Integer.MIN_VALUE);
        chatList.setAdapter(new CommentAdapter(this, memMessageList));
    }

    /**
     * Joins the room with chatRoomId. Success passes through sendMessage to code 12888, which
     * builds the chat list, and sets joinedChatRoom; failure clears the flag and logs the error.
     */
    private void getLoadingAnimation() {
        EMClient.getInstance().chatroomManager().joinChatRoom(chatRoomId, new EMValueCallBack<EMChatRoom>() {

            @Override
            public void onSuccess(EMChatRoom value) {
                //加入聊天室成功，显示聊天列表
                sendMessage(12888, value);
                joinedChatRoom = true;
                logMessage("InstantAward", "----------------------加入聊天室成功");
            }

            @Override
            public void onError(final int error, String errorMsg) {
                //加入聊天室失败，记录错误原因
                joinedChatRoom = false;
                logMessage("InstantAward", "----------------------加入聊天室失败" + " ____error = " + error + "--------------errorMsg = " + errorMsg);
            }

        });

    }

    /**
     * Sends content as a text message to chatRoomId, with the sender's userId, userName, nickName
     * and head url as attributes that convertToComment reads back. It sends only when the room id
     * is non-blank and the message's recipient matches it. The message shows at once: inserted at
     * the bottom row and scrolled to, or, with no adapter yet, kept in chatMessages and the list
     * built if the room is not joined.
     */
    private void toNumericId(String content) {
        logMessage("ChatText", "-----------------sendTextMsg");
        EMMessage message = EMMessage.createTxtSendMessage(content, chatRoomId);
        logMessage("Chatt", "------------to = " + message.getTo());
        logMessage("Chatt", "------------chatId = " + chatRoomId);
        if (!isBlank(chatRoomId) && message.getTo().equals(chatRoomId)) {
            logMessage("Chatt", "------------id = " + message.getMsgId());
            message.setAttribute("userId", getCurrentUser().getUserId());
            message.setAttribute("userName", getCurrentUser().getUserName());
            message.setAttribute("nickName", getCurrentUser().getNickName());
            message.setAttribute("userImage", getCurrentUser().getHeadUrl());
            message.setAttribute("sp_match_chat_room", true);
            message.setChatType(EMMessage.ChatType.ChatRoom);
            //发送消息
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
            if (chatMessages != null) {
                logMessage("Chatt", "--------memMessageList.size() = " + chatMessages.size());
            }
            logMessage("Chatt", "--------isAddChatRoom.size() = " + joinedChatRoom);
            if (chatList.getAdapter() != null) {
                ((CommentAdapter) chatList.getAdapter()).insertTop(convertToComment(message));
                sendHandlerMessage(7489, 0);
            } else {
                if (chatMessages == null) {
                    chatMessages = new ArrayList<>();
                }
                chatMessages.add(0, message);
                if (chatMessages != null) {
                    logMessage("Chatt", "---222222-----memMessageList.size() = " + chatMessages.size());
                }
                if (!joinedChatRoom) {
                    initChatList();
                }
            }
        }
    }

    /**
     * Loads the stored user on first use and caches it for later messages.
     */
    private User getCurrentUser() {
        if (currentUser == null) {
            currentUser = PreferenceUtils.getUser(this);
        }
        return currentUser;
    }

    /**
     * Builds a comment bean from a message, whose body must be a text body. userId and nickName
     * come from attributes, userName is the sender account, and createTime is the message time.
     */
    private MatchTeam.RoleCommentVosForTwoDaysAgoBean convertToComment (EMMessage message) {
        MatchTeam.RoleCommentVosForTwoDaysAgoBean bean = new MatchTeam.RoleCommentVosForTwoDaysAgoBean();
        bean.setNickName(message.getStringAttribute("nickName", ""));
        bean.setHeadUrl(getSenderAvatar(message));
        bean.setCreateTime(message.getMsgTime());
        bean.setUserId(message.getStringAttribute("userId", ""));
        bean.setUserName(message.getFrom());
        bean.setContent(((EMTextMessageBody) message.getBody()).getMessage());
        return bean;
    }

    /**
     * Own messages use the current user's head url, others the userImage attribute; currentUser
     * must be loaded before this runs.
     */
    private String getSenderAvatar (EMMessage message) {
        String avatar = "";
        if (currentUser.getUserName().equals(message.getFrom())) {
            avatar = currentUser.getHeadUrl();
        } else {
            avatar = message.getStringAttribute("userImage", "");
        }
        return avatar;
    }

}
