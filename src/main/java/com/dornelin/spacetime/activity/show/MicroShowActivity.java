/*
 * Plays one short video work in a looping full-screen player and layers on top of it a slide-up
 * comment panel, a chat room feed shown in two marquees, a scrolling notice line, a queued gift
 * banner and tap gestures for liking and following. initView binds the views, initListener wires
 * the clicks and builds the player, and initData starts a detail request; onMessage case 2
 * receives the resulting Play, binds it and starts playback, after which bindOpusData looks up and
 * joins the chat room. Timers, animation ends and the background and chat callbacks post integer
 * codes that the onMessage switch handles, so most state changes happen there. opusPlay stays null
 * until that detail arrives, and most click handling and all tap counting are idle before then.
 */
package com.dornelin.spacetime.activity.show;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.networklibrary.aes.AES;
import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.activity.ChatRoomAiteActivity;
import com.dornelin.spacetime.activity.UserActivity;
import com.dornelin.spacetime.adapter.ChatRoomAdapter;
import com.dornelin.spacetime.adapter.NewDiscussAdapter;
import com.dornelin.spacetime.application.App;
import com.dornelin.spacetime.bean.ChatRoomGift;
import com.dornelin.spacetime.bean.NewDiscuss;
import com.dornelin.spacetime.bean.Play;
import com.dornelin.spacetime.bean.SendGifts;
import com.dornelin.spacetime.bean.User;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.dialog.GiftDialog;
import com.dornelin.spacetime.dialog.GiftRechargeDialog;
import com.dornelin.spacetime.dialog.MediaMoreDialog;
import com.dornelin.spacetime.dialog.PlaceholderDialog2;
import com.dornelin.spacetime.dialog.ShareDialog2;
import com.dornelin.spacetime.dialog.StarRatingDialog;
import com.dornelin.spacetime.network.AddChatRoomNetWork;
import com.dornelin.spacetime.network.FindRoomNetWork;
import com.dornelin.spacetime.network.FindRoomNetWork2;
import com.dornelin.spacetime.network.LikeNetWork;
import com.dornelin.spacetime.network.NewDiscussNetWork;
import com.dornelin.spacetime.network.SendDiscussNetWork;
import com.dornelin.spacetime.network.SendGiftNetWork;
import com.dornelin.spacetime.network.SlaveUserNetWork;
import com.dornelin.spacetime.network.vxiu.VxiuDetailNetWork;
import com.dornelin.spacetime.utils.BackgroundExecutor;
import com.dornelin.spacetime.utils.CommonUtils;
import com.dornelin.spacetime.utils.IntentUtils;
import com.dornelin.spacetime.utils.MusicPlayer;
import com.dornelin.spacetime.utils.PreferenceUtils;
import com.dornelin.spacetime.utils.ImageLoader;
import com.dornelin.spacetime.widget.AutoPollRecyclerView;
import com.dornelin.spacetime.widget.ChatRoomView;
import com.dornelin.spacetime.widget.DiscussView;
import com.dornelin.spacetime.widget.LoadRecyclerView;
import com.dornelin.spacetime.widget.MarqueeTextView;
import com.dornelin.spacetime.widget.ScaleImage;
import com.dornelin.spacetime.widget.voice.AudioRecordButton;
import com.hyphenate.EMCallBack;
import com.hyphenate.EMValueCallBack;
import com.hyphenate.chat.EMChatRoom;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.chat.EMVoiceMessageBody;
import com.ksyun.media.player.IMediaPlayer;
import com.ksyun.media.player.KSYMediaPlayer;
import com.melink.bqmmsdk.bean.Emoji;
import com.umeng.socialize.UMShareAPI;

import com.danikula.videocache.HttpProxyCacheServer;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微秀
 */

public class MicroShowActivity extends BaseActivity implements LoadRecyclerView.LoadMoreListener,
        SwipeRefreshLayout.OnRefreshListener, DiscussView.OnSendListener, ChatRoomView.OnSendListener, AudioRecordButton.AudioFinishRecorderListener {

    /**
     * Comment page to request, counted from 1: onRefresh resets it to 1 and onLoadMore adds one,
     * and bindDiscussList and case 88667 treat page 1 as a fresh list and any later page as an
     * append.
     */
    private int pageIndex = 1;
    private TextView voteCountView;
    private ImageView coverImage;
    private TextView opusInfoView;
    private TextView nicknameView, commentHintView;
    private MediaMoreDialog shareDialog;
    private LoadRecyclerView discussList;
    private SwipeRefreshLayout refreshLayout;
    private ScaleImage giftScaleImage;
    private ProgressBar loadingBar;
    private FrameLayout contentFrame;
    private View emptyView;
    private RelativeLayout bottomPanel;
    private MarqueeTextView leftMarquee, rightMarquee;

    /**
     * Notice texts waiting for noticeLabel, in arrival order: toNumericId appends to the tail and
     * showNextNotice always takes index 0.
     */
    private List<String> pendingNotices;
    private String currentNotice;
    private ImageView playIcon;
    private ProgressBar playProgress;

    private TextView admireCountView;
    /**
     * Built in initListener and released in onDestroy; onPause pauses it, and onResume restarts it
     * only once a work has been loaded.
     */
    private KSYMediaPlayer mediaPlayer;
    private TextView titleView;
    private int replyType;
    private String replyUserName;
    /**
     * Reply target chosen through setReplyTarget; while it is blank, sendChatMessage posts a
     * comment on the work itself rather than a reply to another comment.
     */
    private String replyUserId;
    private String replyCommentId;
    private LinearLayout actionPanel;
    private ImageView praiseIconLeft, praiseIconRight;
    /**
     * Records which praise icon showPraiseAnimation showed last, so playLikeAnimation swaps that
     * same icon to the done image.
     */
    private boolean useLeftIcon;
    private ChatRoomView chatRoomView;

    /**
     * Joined room id, blank until case 99887 sets it after a successful join; while it is blank
     * the chat send paths show a toast instead of sending.
     */
    private String chatRoomId;
    private ImageView shareButton, backButton;
    private TextView commentCountView;
    private TextView shareCountView;
    private TextView shareLabel;
    private TextView giftCountView;

    private RelativeLayout panelLayout;
    private DiscussView discussView;
    private TextView giftNameView;
    /**
     * Time of the last counted tap, or 0 while no tap sequence is running; case 88547 resets it
     * together with tapCount.
     */
    private long lastTapTime;
    private int tapCount;
    private ImageView giftIconView;
    private int touchRawY;
    /**
     * Raw screen coordinates of the latest ACTION_DOWN, which positionView uses to place the
     * praise icon just above the finger.
     */
    private int touchRawX;
    private LinearLayout giftBanner;
    /**
     * Length of the chat input at the previous edit, so that onEdit can tell a newly typed '@'
     * apart from text that shrank.
     */
    private int lastInputLength;
    /**
     * Gifts waiting for the banner: enqueueGift appends to the tail and showNextGift moves the
     * head into currentGift.
     */
    private List<ChatRoomGift> pendingGifts;
    private ChatRoomGift currentGift;
    /**
     * Filled on the first call to buildOpusVo and returned unchanged on every later call.
     */
    private User.OpusVoList opusVoCache;
    /**
     * Thumbnail URL built in bindOpusData; the share click handler sets it as the cover before
     * opening the share dialog.
     */
    private String coverUrl;
    private TextView visitCountView;
    private SurfaceView surfaceView;
    /**
     * The loaded work; null until onMessage case 2, and the null checks in the click, touch and
     * lifecycle paths keep those features idle until then.
     */
    private Play opusPlay;
    /**
     * Takes the caching proxy from the application; bindOpusData turns the remote video URL into a
     * proxy URL with it, so playback goes through the local cache server.
     */
    private HttpProxyCacheServer getVideoProxy() {
        return getApp().getVideoProxy(getApplicationContext());
    }
    private SurfaceHolder surfaceHolder;
    private ShareDialog2 coverShareDialog;
    private SendGiftNetWork giftSender;
    private GiftDialog giftDialog;
    // 刷新评论请求
    private NewDiscussNetWork commentListRequest;
    // 发送评论请求
    private SendDiscussNetWork messageSender;
    /**
     * Posts each chat line the user sent; created on first use in fetchDownloadCode and reused
     * afterwards.
     */
    private AddChatRoomNetWork commentPost;
    private AutoPollRecyclerView chatRoomRecycler;
    private User currentUser;

    private TextView noticeLabel;
    /**
     * Contents of the two marquees: lines from the work's owner go left and everyone else's go
     * right, each new line placed in front and separated by four tab characters.
     */
    private String leftChatText, rightChatText;
    private BroadcastReceiver chatReceiver;
    private PlaceholderDialog2 moreDialog;

    /**
     * Reads the stored user only on the first call and keeps that object, so later calls return
     * the same instance.
     */
    private User getCurrentUser() {
        if (currentUser == null){
            currentUser = PreferenceUtils.getCurrentUser(this);
        }
        return currentUser;
    }

    @Override
    public void initData() {
        ImageLoader.loadDrawable(MicroShowActivity.this, (ImageView) findViewById(R.id.iv_microshow_stroke), R.drawable.ic_stroke);
        // Pushes the comment panel down by its own height before it is ever shown, so showPanel
        // can slide it up from off screen.
        measurePanelHeight();
        discussView.hideEmojiUI();
        // Asks for the work's detail, using the string tag carried by the launching intent.
        requestShare();
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) praiseIconLeft.getLayoutParams();
        // Both praise icons share one square of five twelfths of the screen width; the integer
        // division happens first, so a 1080 px width gives 1080 / 12 * 5 = 450 px and a 1000 px
        // width gives 83 * 5 = 415 px.
        params.height = CommonUtils.getScreenWidth(this) / 12 * 5;
        params.width = CommonUtils.getScreenWidth(this) / 12 * 5;
        praiseIconLeft.setLayoutParams(params);
        praiseIconRight.setLayoutParams(params);
        ImageLoader.loadDrawable(MicroShowActivity.this, praiseIconLeft, R.drawable.praise_left2);
        ImageLoader.loadDrawable(MicroShowActivity.this, praiseIconRight, R.drawable.praise_right2);
        // Must run once per activity; onDestroy unregisters this same receiver.
        registerChatReceiver();
    }

    @Override
    public void initListener() {
        backButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        findViewById(R.id.fl_share_mis).setOnClickListener(this);
        findViewById(R.id.fl_gift_mis).setOnClickListener(this);
        findViewById(R.id.fl_visit_mis).setOnClickListener(this);
        findViewById(R.id.tv_panel_comment_mis).setOnClickListener(this);
        findViewById(R.id.tv_dead_n_mis).setOnClickListener(this);
        shareLabel.setOnClickListener(this);
        contentFrame.setOnClickListener(this);
        refreshLayout.setOnRefreshListener(this);
        discussList.setLoadMoreListener(this);
        // Any change in the comment list's scroll state closes the comment input and clears the
        // reply target.
        discussList.setOnScrollListener(new LoadRecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                hideDiscussInput();
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

            }
        });
        discussView.setOnSendListener(this);

        surfaceHolder = surfaceView.getHolder();
        // surfaceCreated fires once the view's surface exists after layout, by which time the
        // player built below is present; the player then draws into that surface.
        surfaceHolder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                mediaPlayer.setDisplay(holder);
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {

            }
        });

        mediaPlayer = new KSYMediaPlayer.Builder(this).build();
        mediaPlayer.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                // Code 8897 hides the loading bar and the play icon 800 ms after the player is
                // prepared.
                sendHandlerMessage(8897,800);

                // Focus is requested again at start, in addition to the request made in
                // bindOpusData.
                requestAudioFocus();
                // The surface is sized before playback starts, so the first frame already has the
                // final aspect ratio.
                adjustVideoSize(mp);
                mp.start();
            }
        });
        // Every completion restarts the player and turns looping on, so the video plays
        // continuously.
        mediaPlayer.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer iMediaPlayer) {
                iMediaPlayer.start();
                iMediaPlayer.setLooping(true);
            }
        });


        findViewById(R.id.tv_panel_send_n_mis).setOnClickListener(this);
        chatRoomView.setAudioFinishRecorderListener(this);
        chatRoomView.setOnSendListener(this);
        chatRoomView.setOnEditListener(new ChatRoomView.OnEditListener() {
            @Override
            public void onEdit(String content) {
                // Only input that grew and now ends in '@' opens the member picker: going from
                // "hi" to "hi@" (length 3 > 2) opens it, while deleting from "hi@x" back to "hi@"
                // does not, because the length shrank.
                if (content.length() > 0 && lastInputLength < content.length()) {
                    String item = content.substring(content.length() - 1, content.length());
                    if (item.equals("@")) {
                        // Starts the member picker for this room with request code 2633; the
                        // chosen name comes back through onActivityResult.
                        IntentUtils.startActivityForResultWithString(MicroShowActivity.this, ChatRoomAiteActivity.class, 2633, chatRoomId);
                    }
                }
                // Saved after every edit, including shrinking ones, so the next comparison is
                // always against the previous state.
                lastInputLength = content.length();
            }


        });

        findViewById(R.id.fl_icon_mis).setOnClickListener(this);
    }


    @Override
    public void initView() {
        backButton = (ImageView) findView(R.id.iv_back_mis);
        shareButton = (ImageView) findView(R.id.iv_share_mis);
        opusInfoView = (TextView) findView(R.id.tv_detail_info_mis);
        titleView = (TextView) findView(R.id.tv_info_title_mis);
        giftCountView = (TextView) findView(R.id.tv_gift_num_mis);
        visitCountView = (TextView) findView(R.id.tv_visit_num_mis);
        commentCountView = (TextView) findView(R.id.tv_comment_num_mis);
        admireCountView = (TextView) findView(R.id.tv_dead_num_mis);
        shareCountView = (TextView) findView(R.id.tv_share_num_mis);
        shareLabel = (TextView) findView(R.id.tv_label_share_mis);
        bottomPanel = (RelativeLayout) findView(R.id.rl_bottom_mis);
        panelLayout = (RelativeLayout) findView(R.id.rl_panel_mis);
        contentFrame = (FrameLayout) findView(R.id.fl_content_mis);
        loadingBar = (ProgressBar) findView(R.id.pb_loading_mis);
        refreshLayout = (SwipeRefreshLayout) findView(R.id.srl_comment_mis);
        discussList = (LoadRecyclerView) findView(R.id.lrv_discuss_mis);
        discussView = (DiscussView) findView(R.id.dv_discuss_mis);
        emptyView = findView(R.id.v_empty_mis);
        playIcon = (ImageView) findView(R.id.iv_play_mis);
        playProgress = (ProgressBar) findView(R.id.pb_above_mis);
        surfaceView = (SurfaceView) findView(R.id.sv_microshow_mis);
        nicknameView = (TextView) findView(R.id.tv_nickname_mis);
        commentHintView = (TextView) findView(R.id.tv_comment_mis);
        voteCountView = (TextView) findView(R.id.tv_vote_mis);
        actionPanel = (LinearLayout) findView(R.id.ll_panel_like_mis);
        praiseIconLeft = (ImageView) findView(R.id.iv_praise_left_mis);
        praiseIconRight = (ImageView) findView(R.id.iv_praise_right_mis);
        chatRoomView = (ChatRoomView) findView(R.id.crv_chat_mis);
        giftBanner = (LinearLayout) findView(R.id.ll_gift_mis);
        giftNameView = (TextView) findView(R.id.tv_gift_name_mis);
        giftIconView = (ImageView) findView(R.id.iv_gift_mis);
        giftScaleImage = (ScaleImage) findView(R.id.si_num_mis);
        chatRoomRecycler = (AutoPollRecyclerView) findView(R.id.arv_chat_mis);
        noticeLabel = (TextView) findView(R.id.tv_notice_label_mis);
        leftMarquee = (MarqueeTextView) findView(R.id.mtv_chat_left_mis);
        rightMarquee = (MarqueeTextView) findView(R.id.mtv_chat_right_mis);
        coverImage = (ImageView) findView(R.id.iv_cover_mis);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_microshow;
    }

    /**
     * Returns the text currently shown in the work description view.
     */
    public String getLoadingAnimation() {
        return getViewText(opusInfoView);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded to the share library so its share callbacks can complete.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        // A result code of 2633 carries the picked member's nickName extra, which is appended to
        // the chat input after the '@'.
        if (resultCode == 2633) {
            chatRoomView.appendText(data.getStringExtra("nickName"));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        discussView.initBQMM();
        // Playback resumes only after a work is loaded; before that the player has no data source
        // set.
        if (opusPlay != null) {
            playProgress.setVisibility(View.VISIBLE);
            playIcon.setVisibility(View.VISIBLE);
            mediaPlayer.start();
        }
    }

    @Override
    public void onRefresh() {
        pageIndex = 1;
        // Reloads from the first page; case 88667 then replaces the list contents instead of
        // appending.
        loadComments();
    }

    @Override
    public void onLoadMore() {
        pageIndex++;
        // Asks for the next page; bindDiscussList appends it and may mark the list as finished.
        loadComments();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mediaPlayer.pause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }


    /**
     * The dialog is created on first use and reused afterwards.
     */
    public void showMoreDialog() {
        if (moreDialog == null){
            moreDialog = new PlaceholderDialog2(this);
        }
        moreDialog.show();
    }
    // 获取详情
    private void requestShare(){
        // Detail request keyed by the string tag from the launching intent.
        BaseNetWork network = new VxiuDetailNetWork(this);
        network.init(getIntentTagString());
        network.post();
    }

    @Override
    public void onSubClick(View targetView, int id) {
        // The back arrow responds only while the bottom panel is not fully faded out, that is
        // while its alpha is above 0.
        if (id == R.id.iv_back_mis) {
            if (ViewHelper.getAlpha(bottomPanel) != 0){
                onBackPressed();
            }
        } else if (opusPlay != null && ViewHelper.getAlpha(bottomPanel) != 0) {
            switch (id) {
                //评论列表
                case R.id.tv_panel_comment_mis:
                case R.id.tv_comment_num_mis:
                    // In this branch and the ones below, a false isMobileNetwork() result only
                    // hides the keyboard.
                    if(isMobileNetwork()){
                        // Requires an alpha of exactly 1, so a tap while the bottom panel is still
                        // fading does nothing here.
                        if ((opusPlay != null && ViewHelper.getAlpha(bottomPanel) == 1)) {
                            // commentCountView's selected state mirrors whether the comment panel
                            // is open: the first tap opens it and loads comments only if the list
                            // has no adapter yet, while a tap with the panel open starts a comment
                            // on the work.
                            if (!commentCountView.isSelected()) {
                                showPanel();
                                if (discussList.getAdapter() == null) {
                                    loadComments();
                                }
                            } else {
                                showDiscussInput();
                                clearReplyTarget();
                            }
                        }
                    }else{
                        hideKeyboard();
                    }
                    break;
                //礼物列表
                case R.id.fl_gift_mis:
                case R.id.tv_gift_num_mis:
                    if(isMobileNetwork()){
                        if (opusPlay != null && ViewHelper.getAlpha(bottomPanel) != 0) {
                            // Created on first use and kept for the rest of the activity.
                            if (giftDialog == null)
                                giftDialog = new GiftDialog(MicroShowActivity.this);
                            giftDialog.show();
                        }
                    }else{
                        hideKeyboard();
                    }
                    break;
                case R.id.fl_visit_mis:
                case R.id.tv_visit_num_mis:
                    if(isMobileNetwork()){
                        if (opusPlay != null) {
                            // Fetches the score record in the background and then shows the rating
                            // dialog through code 9999.
                            requestRewardCount();
                        }
                    }else{
                        hideKeyboard();
                    }
                    break;
                case R.id.fl_share_mis:
                case R.id.tv_share_num_mis:
                    if(isMobileNetwork()){
                        if (opusPlay != null&&ViewHelper.getAlpha(bottomPanel) != 0){
                            // The share dialog reads the thumbnail as cover and the description as
                            // title from opusPlay.
                            opusPlay.setOpusCover(coverUrl);
                            opusPlay.setOpusTitle(opusPlay.getOpusInfo());
                            logMessage("Share","--------cover_music_onClick = "+coverUrl);
                            if (coverShareDialog == null)
                                coverShareDialog = new ShareDialog2(this, opusPlay, 3, 2);
                            coverShareDialog.show();
                        }
                    }else{
                        hideKeyboard();
                    }

                    break;
                //访问音乐人访客主页
                case R.id.fl_icon_mis:
                    if (isMobileNetwork()){
                        // When the work's author is the current user this opens the user's own
                        // profile; otherwise it opens UserActivity with the author's id.
                        if (opusPlay != null && !isBlank(opusPlay.getUserId())&&opusPlay.getUserId() != null&&opusPlay.getUserId().equals(PreferenceUtils.getCurrentUser(
                                this).getUserId()
                        )) {
                            ((App) getApplication()).openMyProfile();
                        } else {
                            IntentUtils.startActivityWithString(MicroShowActivity.this, UserActivity.class,
                                    opusPlay.getUserId()
                            );
                        }
                    }else{
                        hideKeyboard();
                    }
                    break;
                case R.id.tv_dead_n_mis:
                case R.id.tv_dead_num_mis:
                    if (!isMobileNetwork()) {
                        hideKeyboard();
                    }
                    break;
                case R.id.iv_share_mis:
                    if (opusPlay != null) {
                        // Built only once, so the dialog keeps the value object from the first
                        // click.
                        if (shareDialog == null)
                            shareDialog = new MediaMoreDialog(MicroShowActivity.this,3, buildOpusVo(opusPlay));
                        shareDialog.show();
                    }
                    break;
                case R.id.tv_label_share_mis:
                    // The share label closes the comment panel.
                    hidePanel();
                    break;
                default:
                    break;
            }
        }

        // The chat send button sits outside the checks above; it opens the chat input only after a
        // room has been joined.
        if (id == R.id.tv_panel_send_n_mis) {
            if (!isBlank(chatRoomId)){
                chatRoomView.setVisibility(View.VISIBLE);
                chatRoomView.showSoftInput();
                clearInputState();
            }
        }
    }

    private void clearInputState() {
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releasing the player ends video playback for this screen.
        mediaPlayer.release();
        discussView.destory();
        // Unregistering a receiver that is not registered throws, so the exception is caught and
        // only logged.
        try {
            unregisterReceiver(chatReceiver);
        } catch (Exception e){
            e.printStackTrace();
        }

        // Leaves the joined room, so the chat service stops delivering that room's messages for
        // this screen.
        if (!isBlank(chatRoomId)){
            EMClient.getInstance().chatroomManager().leaveChatRoom(chatRoomId);
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Lifting the finger closes the comment input when the panel is fully up; otherwise it
        // reruns the auto-hide logic in refreshHideTimer.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (panelLayout.getVisibility() == View.VISIBLE && ViewHelper.getTranslationY(panelLayout) == 0) {
                hideDiscussInput();
            } else {
                refreshHideTimer();
            }
        } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Boundary above the chat bar and the header margin: with a 1920 px screen, a 200 px
            // chat view and a 48 px margin it is 1672, so a touch with y below 1672 closes the
            // chat inputs.
            int maxY = CommonUtils.getScreenHeight(this) - chatRoomView.getMeasuredHeight() - getResources().getDimensionPixelOffset(
                    R.dimen.margin_header) - 0;
            if (event.getY() < maxY) {
                chatRoomView.hideAllOnINVIS();
            }

            // A touch cancels any pending auto-hide; the ACTION_UP branch decides whether to
            // schedule it again.
            removeHandlerMessage(233);

            // Taps are only counted for a loaded work, and their position is kept for placing the
            // praise icon.
            if (opusPlay != null && isMobileNetwork()) {
                touchRawX = (int) event.getRawX();
                touchRawY = (int) event.getRawY();
                countTapClick();
            }

        }
        return super.onTouchEvent(event);
    }

    /**
     * When the bottom panel is fully faded (alpha 0) this schedules code 233 after 5000 ms, whose
     * handler calls this method again while the chat view is not visible; otherwise it cancels
     * that code and closes the comment panel.
     */
    private void refreshHideTimer() {
        boolean needHide = ViewHelper.getAlpha(bottomPanel) == 0;
        if (needHide) {
            sendHandlerMessage(233, 5000);
        } else {
            removeHandlerMessage(233);
            hidePanel();
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the innermost layer first, in this order: chat input, chat view, emoji
        // picker, comment input, comment panel; only when none is open does the activity finish,
        // after the application closes its temporary activities.
        if (chatRoomView.isShow()) {
            chatRoomView.hide();
            return;
        }

        if (chatRoomView.isShown()) {
            chatRoomView.hideAll();
            // After the chat view closes, the 5000 ms auto-hide timer is scheduled again.
            sendHandlerMessage(233,5000);
            return;
        }

        if (discussView.emojiIsShow()) {
            discussView.hide();
            return;
        }

        if(discussView.getVisibility() == View.VISIBLE) {
            hideDiscussInput();
            logMessage("MicroShow","--------------onBackPressed");
            return;
        }

        if (panelLayout.getVisibility() == View.VISIBLE && ViewHelper.getTranslationY(panelLayout) == 0) {
            hidePanel();
            return;
        }

        getApp().finishTempActivities();
        super.onBackPressed();
    }

    /**
     * Runs a blocking POST on a background thread; a reply whose code is "10000" gives the score
     * from data, any other code or any exception gives 0, and the score reaches onMessage as code
     * 9999, where a non-zero value opens the rating dialog in its true mode.
     */
    private void requestRewardCount() {
        if (CommonUtils.isNetworkAvailable(this)) {
            BackgroundExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        OkHttpClient httpClient = new OkHttpClient.Builder().build();
                        Request.Builder httpRequest = new Request.Builder();
                        httpRequest.url(ApiEndpoints.selectOpusScoreRecordUrl);
                        FormBody.Builder builder = new FormBody.Builder();
                        // opusPlay is read on the background thread; the only caller runs this
                        // after checking that opusPlay is not null.
                        builder.add("opusId", opusPlay.getOpusId());
                        // The session id is sent from the value stored in preferences under
                        // "jessionId".
                        builder.add("jessionId", PreferenceUtils.getString(MicroShowActivity.this, "jessionId"));
                        httpRequest.post(builder.build());
                        Response response = httpClient.newCall(httpRequest.build()).execute();
                        JSONObject jsonObject = new JSONObject(response.body().string());
                        int score;
                        if (jsonObject.getString("code").equals("10000")) {
                            score = jsonObject.getInt("data");
                        } else {
                            score = 0;
                        }
                        sendMessage(9999, score);
                    } catch (Exception e) {
                        e.printStackTrace();
                        sendMessage(9999, 0);
                    }
                }
            });
        } else {
            // Without a network the request is skipped and only a toast is shown.
            showToast(getString(R.string.toast_no_network));
        }
    }

    private void hidePanel() {
        if (panelLayout.getVisibility() == View.VISIBLE) {
            // Puts the saved chat texts back into both marquees when the panel closes.
            updateMarquees();
            commentCountView.setSelected(false);
            // Slides the panel down by its own height over 300 ms and sets it to GONE when the
            // animation ends, so it no longer takes touches; showPanel undoes both steps.
            ViewPropertyAnimator.animate(panelLayout).setDuration(300L).translationY(panelLayout.getHeight()).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    panelLayout.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            // Closing the panel also closes the input and drops any reply target.
            hideDiscussInput();
            clearReplyTarget();
        }

    }

    private void updateMarquees() {
        leftMarquee.setContent(leftChatText);
        rightMarquee.setContent(rightChatText);
    }

    private void hideDiscussInput() {
        discussView.setVisibility(View.GONE);
        discussView.hide();
        clearReplyTarget();
    }

    private void clearReplyTarget() {
        // Leaves all three reply fields null, the same state as before any reply was chosen.
        replyUserName = replyCommentId = replyUserId = "";
        replyCommentId = replyUserName = replyUserId = null;
    }

    private void measurePanelHeight() {
        // measure(0, 0) passes UNSPECIFIED for both sides, so the panel reports its natural
        // height, which becomes the off-screen offset.
        panelLayout.measure(0, 0);
        ViewHelper.setTranslationY(panelLayout, panelLayout.getMeasuredHeight());
    }

    private void requestOpusDetail() {
        // Room lookup by work id; reached from case 88441 and from case 887451 when that reply has
        // no content.
        BaseNetWork network = new FindRoomNetWork(this);
        network.init(opusPlay.getOpusId(),"");
        network.post();
    }
    private boolean hasActiveSession() {
        // True only when the application is not ready, holds a current play, and is exiting;
        // sendVoiceMessage then broadcasts continueaudio before sending.
        return !((App) getApplication()).isReady() && ((App) getApplication()).getCurrentPlay() != null &&
                ((App) getApplication()).isExiting();
    }

    // 绑定作品数据
    private void bindOpusData() {
        // Appends an image-resize query asking for a 160 by 160 thumbnail to the cover URL.
        coverUrl = opusPlay.getOpusCover() + "?imageView2/1/w" + "/160/h/160";
        opusPlay.setOpusCover(opusPlay.getOpusCover());
        // Broadcasts the pauseaudio action before this video starts.
        sendBroadcast(new Intent("com.dornelin.spacetime.pauseaudio"));
        opusInfoView.setText(opusPlay.getOpusInfo());
        nicknameView.setText(opusPlay.getNickName());
        // A blank title or the literal text "null" hides the title view and stores the nickname as
        // the title, which the share paths later read.
        if (isBlank(opusPlay.getOpusTitle())||opusPlay.getOpusTitle().equals("null")){
            titleView.setVisibility(View.GONE);
            opusPlay.setOpusTitle(opusPlay.getNickName());
        }else {
            titleView.setText(opusPlay.getOpusTitle());
        }

        // The title fades out over 6 seconds.
        ViewPropertyAnimator.animate(titleView).alpha(0.0F).setDuration(6000L);
        // Playback goes through the caching proxy's URL instead of the remote one.
        String url = getVideoProxy().getProxyUrl(opusPlay.getOpusUrl());
        ImageLoader.loadWithPlaceholder(this, coverImage, opusPlay.getOpusIcon(), R.mipmap.def);

        try {
            // Preparation is asynchronous; the onPrepared listener set in initListener starts
            // playback. An IOException here is only logged.
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }

        requestAudioFocus();
        // All five counters are taken from the loaded work; later onMessage cases update them in
        // place.
        giftCountView.setText(opusPlay.getGiftCount() + "");
        visitCountView.setText(opusPlay.getVisitCount() + "");
        commentCountView.setText(opusPlay.getCommentCount() + "");
        admireCountView.setText(opusPlay.getAdmireCount() + "");
        shareCountView.setText(opusPlay.getShareCount() + "");

        updateVoteText();
        commentHintView.setText("");

        // Looks up the room only when none has been joined yet.
        if (isBlank(chatRoomId)){
            BaseNetWork network = new FindRoomNetWork2(this);
            network.init(opusPlay.getOpusId(),"");
            network.post();
        }

    }

    private void registerChatReceiver() {
        // Handles chat room messages broadcast within the app on the chat_room action;
        // RECEIVER_NOT_EXPORTED keeps other apps from delivering that action to this receiver.
        chatReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive (Context context, Intent intent){

                String chatRoomId = intent.getStringExtra("");
                // Only messages for the currently joined room are handled.
                if (!isBlank(MicroShowActivity.this.chatRoomId) && chatRoomId.equals(MicroShowActivity.this
                        .chatRoomId)) {
                    // A voice message shows its length in seconds as a marquee line; its local
                    // file is played unless the sender's userName equals the work owner's
                    // userName.
                    if (intent.getBooleanExtra("isVoice", false)) {
                        String voiceContent = intent.getIntExtra("length", 0) + "";

                        if (!opusPlay.getUserName().equals(intent.getStringExtra("userName"))) {
                            voiceContent = intent.getIntExtra("length", 0) + "";
                            playVoice(intent.getStringExtra("local"));
                        }
                        appendChatLine(false, false, intent.getStringExtra("userName"), voiceContent);
                    } else {
                        String content = intent.getStringExtra("text");

                        if (!getCurrentUser().getUserName().equals(
                                intent.getStringExtra("userName"))){
                            content = intent.getStringExtra("text");
                        }

                        // The broadcast text is rebuilt as a local message so it can follow the
                        // same display path as messages sent from this screen.
                        EMMessage message = EMMessage.createTxtSendMessage(content, MicroShowActivity.this
                                .chatRoomId);

                        // Gift and command messages whose msgTime is more than 60000 ms old are
                        // dropped: with the clock at 100000 and a msgTime of 30000, the age is
                        // 70000 ms, so the message is ignored. Plain text has no age limit.
                        if (intent.getBooleanExtra("gift", false) || intent.getBooleanExtra("cmd", false)) {
                            if (System.currentTimeMillis() - intent.getLongExtra("msgTime", 0) > 60000) {
                                return;
                            }
                        }

                        if (intent.getBooleanExtra("gift", false)) {
                            if (System.currentTimeMillis() - intent.getLongExtra("msgTime", 0) > 60000) {
                                return;
                            }
                            // The gift attributes are copied so toChatRoomGift can rebuild the
                            // banner entry.
                            message.setAttribute("gift", true);
                            message.setAttribute("giftUrl", intent.getStringExtra("giftUrl"));
                            // The count goes out as a number, which the receivers read with getIntAttribute.
                            message.setAttribute("giftCount", CommonUtils.parseCountOrZero(intent.getStringExtra("giftCount")));
                        }

                        if (intent.getBooleanExtra("cmd", false)) {
                            // The cmd attribute sends this line to the notice label instead of the
                            // marquees.
                            message.setAttribute("cmd", true);
                        }


                        message.setAttribute("userId", intent.getStringExtra("userId"));
                        message.setAttribute("userName", intent.getStringExtra("userName"));

                        // Passing false shows the message locally without sending it to the
                        // server: gifts go to the banner queue, command lines to the notice label
                        // and other text to a marquee.
                        sendRoomMessage(message, false);
                    }
                }

            }

        };
        registerReceiver(chatReceiver, new IntentFilter("com.spacetime.dornelin.chat_room"),
                RECEIVER_NOT_EXPORTED);
    }

    /**
     * Writes the encrypted work summary to files/microshow/<opusId>, replacing any earlier
     * content; nothing is written when buildOpusJson returns null.
     */
    private void cacheOpusJson() {
        File root = new File(getFilesDir(), "microshow");
        if (!root.exists()) {
            root.mkdirs();
        }

        String json = buildOpusJson();
        if (!isBlank(json)) {
            File target = new File(root, opusPlay.getOpusId());

            try {
                if (!target.exists()) {
                    target.createNewFile();
                }

                BufferedWriter writer = new BufferedWriter(new FileWriter(target.getAbsolutePath()));
                writer.write(json);
                writer.flush();
                writer.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Collects the work's fields into a JSON object, encrypts its bytes with the shared AES helper
     * and returns the result, or null on a JSONException.
     */
    private String buildOpusJson() {
        JSONObject object = new JSONObject();

        try {
            object.put("", opusPlay.getOpusId());
            object.put("vxiuContent", opusPlay.getOpusTitle());
            object.put("userId", opusPlay.getUserId());
            object.put("headUrl", opusPlay.getOpusIcon());
            object.put("", opusPlay.getOpusUrl());
            object.put("", opusPlay.getOpusCover());
            object.put("isTop", opusPlay.getIsTop());
            object.put("", opusPlay.getOpusUrl());
            object.put("", opusPlay.getNickName());
            logMessage("MicroShow","----------------json = "+object.toString());
            return AES.getInstance().encrypt(object.toString().getBytes());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Callers reach this only with a non-empty queue; the head is shown and its animation end
     * posts code 99854, which hides the label and shows the next notice, if any.
     */
    private void showNextNotice() {
        currentNotice = pendingNotices.get(0);
        pendingNotices.remove(0);
        noticeLabel.setVisibility(View.VISIBLE);
        noticeLabel.setText(currentNotice);

        TranslateAnimation animation = createMarqueeAnimation();
        noticeLabel.startAnimation(animation);
    }

    @NonNull
    private TranslateAnimation createMarqueeAnimation() {
        // Moves the label from one of its own widths to the right to one width to the left over
        // 8000 ms, so the text enters and leaves completely.
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1f,
                Animation.RELATIVE_TO_SELF, -1f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
        animation.setDuration(8000);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                sendMessage(99854, "");
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        return animation;
    }

    @NonNull
    private TranslateAnimation createGiftAnimation() {
        // Slides the banner from one of its own widths to the right into place over 1000 ms; at
        // the end the count animation starts and code 998541 is scheduled 3000 ms later to dismiss
        // the banner.
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
        animation.setDuration(1000);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                logMessage("CircleBlog","-------------count = "+currentGift.getCount());
                // The scale image plays the gift count of the banner currently shown.
                giftScaleImage.start(currentGift.getCount());
                sendHandlerMessage(998541, 3000);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        return animation;
    }

    /**
     * Reuses one request object and asks for the current pageIndex of the loaded work's comments.
     */
    private void loadComments() {
        if (commentListRequest == null){
            commentListRequest = new NewDiscussNetWork(this);
        }
        commentListRequest.init(opusPlay.getOpusId(), "", pageIndex);
                commentListRequest.post();
    }

    /**
     * Returns a list holding two copies of the greeting line.
     */
    private List<String> defaultShareTexts() {
        List<String> texts = new ArrayList<>();
        texts.add("大家好，我分享这个作品，希望多帮忙转发扩散，多送礼多评论多投票。谢谢！");
        texts.add("大家好，我分享这个作品，希望多帮忙转发扩散，多送礼多评论多投票。谢谢！");
        return texts;
    }

    /**
     * Returns a list holding two empty strings.
     */
    private List<String> emptyStringList() {
        List<String> texts = new ArrayList<>();
        texts.add("");
        texts.add("");
        return texts;
    }

    /**
     * Callers reach this only with a non-empty queue; the head becomes currentGift, whose count is
     * read when the slide-in ends.
     */
    private void showNextGift() {
        currentGift = pendingGifts.get(0);
        pendingGifts.remove(0);
        giftBanner.setVisibility(View.VISIBLE);
        // The gift text is trimmed before display.
        giftNameView.setText(currentGift.getContent().trim());
        logMessage("CircleBlog","-------------url = "+currentGift.getGiftUrl());
        ImageLoader.loadUrl(this, giftIconView, currentGift.getGiftUrl());
        giftScaleImage.setImageResource(R.drawable.drawable_gift_num);

        TranslateAnimation animation = createGiftAnimation();
        giftBanner.startAnimation(animation);
    }

    private void showPanel() {
        // Cancels the auto-hide so the bottom panel stays while the comments are open.
        removeHandlerMessage(233);
        commentCountView.setSelected(true);
        // The panel is made visible before it animates, so the slide from the offset set by
        // measurePanelHeight can be seen.
        panelLayout.setVisibility(View.VISIBLE);
        ViewPropertyAnimator.animate(panelLayout).setDuration(300L).translationY(0.0F).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                panelLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    private void showDiscussInput() {
        // The input opens only while the comment panel is open, which the selected state of
        // commentCountView records.
        if (commentCountView.isSelected()) {
            discussView.setVisibility(View.VISIBLE);
            discussView.showSoftInput();
            discussView.setHint("");
        }
    }

    private void playLikeAnimation() {
        // Shows the done image with a grow animation on whichever icon useLeftIcon names, then
        // hides both icons 3000 ms later through code 98854.
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.abc_grow);
        if (useLeftIcon) {
            ImageLoader.loadDrawable(this, praiseIconLeft, R.drawable.praise_done);
            praiseIconLeft.setAnimation(animation);
        } else {
            ImageLoader.loadDrawable(this, praiseIconRight, R.drawable.praise_done);
            praiseIconRight.setAnimation(animation);
        }

        sendHandlerMessage(98854, 3000);
    }
    /**
     * Joins the room; on success the room id is posted as code 99887, and a failure is only
     * logged, so chatRoomId stays blank and chat sending stays off.
     */
    private void buildRequestBody(String chatRoomId) {
        logMessage("Music", "--------------------roomId = " + chatRoomId);
        // 直接加入聊天室
        EMClient.getInstance().chatroomManager().joinChatRoom(chatRoomId, new EMValueCallBack<EMChatRoom>() {

            @Override
            public void onSuccess(EMChatRoom value) {
                //加入聊天室成功
                sendMessage(99887, value.getId());
                logMessage("Music", "----------------------加入聊天室成功");
            }

            @Override
            public void onError(int error, String errorMsg) {
                //加入聊天室失败
                logMessage("Music", "----------------------加入聊天室失败");
                logMessage("Music", "----------------------error" + error);
                logMessage("Music", "----------------------errorMsg" + errorMsg);
            }
        });
    }


    /**
     * The first tap counts as 1 and schedules code 88547 after 700 ms; each further tap within 250
     * ms of the previous one adds 1 and reschedules it to 500 ms. When it fires, a count of 2
     * likes the work and 3 or more follows the author.
     */
    private void countTapClick() {
        removeHandlerMessage(88547);
        if (lastTapTime == 0) {
            tapCount++;
            sendHandlerMessage(88547, 700);
        } else {
            logMessage("Musicoo", (System.currentTimeMillis() - lastTapTime) + "");
            if (System.currentTimeMillis() - lastTapTime < 250) {
                tapCount++;
                sendHandlerMessage(88547, 500);

            }
        }
        // Each tap stores its time, which the next tap is measured against.
        lastTapTime = System.currentTimeMillis();
    }


    /**
     * Scales the video to fit the screen below the status bar while keeping its aspect ratio, and
     * centres the surface. For example, on a 1080 px wide, 1980 px tall portrait screen with a 60
     * px status bar, the bounds are 1080 by 1920; a 2160 by 1080 video gives ratios 2.0 and
     * 0.5625, max 2, and a 1080 by 540 surface.
     */
    private void adjustVideoSize(IMediaPlayer mp) {
        int videoWidth = mp.getVideoWidth();
        int videoHeight = mp.getVideoHeight();
        float maxWidth;
        float maxHeight;

        logMessage("MicroShow", videoHeight + "");
        logMessage("MicroShow", videoWidth + "");

        maxWidth = CommonUtils.getScreenWidth(this);
        maxHeight = CommonUtils.getScreenHeight(this) - getStatusBarHeight(MicroShowActivity.this);

        float max;
        // In landscape the same screen measurements are used with width and height swapped.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            max = Math.max((float) videoWidth / maxWidth, (float) videoHeight / maxHeight);
        } else {
            max = Math.max(((float) videoWidth / maxHeight), (float) videoHeight / maxWidth);
        }

        // Dividing both sides by the larger ratio makes one side meet its bound exactly; ceil
        // rounds any fraction up.
        videoWidth = (int) Math.ceil((float) videoWidth / max);
        videoHeight = (int) Math.ceil((float) videoHeight / max);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) surfaceView.getLayoutParams();
        params.width = videoWidth;
        params.height = videoHeight;
        params.gravity = Gravity.CENTER;
        surfaceView.setLayoutParams(params);

    }

    @Override
    public void onSend(String name) {
        // Posts the comment-input text as a plain comment; "0" marks it as text, while onSendFace
        // uses "1" for an emoji.
        sendChatMessage(name, "0");
    }

    @Override
    public void onSendText(String text) {
        // Text typed in the chat view is sent to the room through canDownload.
        canDownload(text);
    }

    public void canDownload(String text) {
        // Prefixes the user's nickname and a colon, sends the line to the room and, through
        // sendRoomMessage, shows it in a marquee and posts it with fetchDownloadCode.
        if (!isBlank(chatRoomId)) {

            EMMessage message = EMMessage.createTxtSendMessage(getCurrentUser().getNickName() + ":" + text,
                    chatRoomId
            );
            sendRoomMessage(message, true);
        } else {
            showToast("");
        }
    }

    /**
     * Reads the platform's status_bar_height dimension; returns 0 when the resource is not found.
     */
    private int getStatusBarHeight(Context context) {
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Posts a chat line the user sent, together with the work id and the current user's id, user
     * name and nickname.
     */
    private void fetchDownloadCode(String msg) {
        if (commentPost == null) {
            commentPost = new AddChatRoomNetWork(this);
        }
        commentPost.init(opusPlay.getOpusId(), getCurrentUser().
                getUserId(), getCurrentUser().getUserName(), getCurrentUser().getNickName(), msg, "");

        commentPost.post();
    }

    /**
     * Queues a notice and shows it at once when the label is not on screen; otherwise it waits for
     * the current notice's animation to end.
     */
    private void toNumericId(String text) {
        if (pendingNotices == null) {
            pendingNotices = new ArrayList<>();
        }
        pendingNotices.add(text);
        if (!noticeLabel.isShown()) {
            showNextNotice();
        }
    }

    private void playVoice(String url) {
        // Uses the shared player instance with looping off, so a voice clip plays once.
        MusicPlayer player = MusicPlayer.getInstance();
        player.setLooping(false);
        player.play(url, this);
    }

    @Override
    public void onSendFace(Emoji emoji, boolean isDelete) {
        // Sends the emoji as a bracketed JSON array of its code and id, for example [[code,id]],
        // marked as an emoji with "1".
        JSONArray emojiArray = new JSONArray();

        emojiArray.put(emoji.getEmoCode());
        emojiArray.put(emoji.getId());
        new JSONArray().put(emojiArray);

        sendChatMessage("[" + emojiArray.toString() + "]", "1");
    }

    private void sendCommandMessage(String text) {
        // The cmd attribute makes appendChatLine route the line to the notice label rather than
        // the marquees.
        if (!isBlank(chatRoomId)) {
            EMMessage message = EMMessage.createTxtSendMessage(getCurrentUser().getNickName() + ":" + text, chatRoomId);
            message.setAttribute("cmd", true);
            sendRoomMessage(message, true);
        } else {
            showToast("");
        }
    }

    @Override
    public void onFinished(float seconds, String filePath) {
        sendVoiceMessage(seconds, filePath);
    }

    /**
     * Blank text only shows a toast. When a reply target is set, the request names the target
     * comment, its user, the reply type and the user name; otherwise it names the work and its
     * author.
     */
    private void sendChatMessage(String msg, String isFace) {
        if (!isBlank(msg)) {
            if (messageSender == null) {
                messageSender = new SendDiscussNetWork(this);
            }
            logMessage("Music","---------------isEmpty = "+isBlank(replyUserId));
            if (!isBlank(replyUserId)) {
                messageSender.init(3, replyCommentId, replyUserId, msg, isFace, false, replyType, replyUserName);
            } else {
                messageSender.init(3, opusPlay.getOpusId(), opusPlay.getUserId(), msg, isFace, true);
            }
            messageSender.post();
        } else {
            showToast(getString(R.string.no_discuss));
        }
    }
    // 显示点赞动画
    private void showPraiseAnimation(int clickType) {
        // Type 0 shows the left icon for a like; any other type shows the right icon for a follow,
        // and that icon stays hidden when the viewer is the work's author. 3000 ms later, code
        // 998854 runs playLikeAnimation.
        Animation animation = AnimationUtils.loadAnimation(this,
                R.anim.abc_grow);
        if (clickType == 0) {
            //作品赞
            ImageLoader.loadDrawable(this, praiseIconLeft, R.drawable.praise_left2);
            useLeftIcon = true;
            praiseIconLeft.setVisibility(View.VISIBLE);
            praiseIconLeft.setAnimation(animation);
            // The icon is placed at the position of the latest ACTION_DOWN.
            positionView(praiseIconLeft, touchRawX, touchRawY);
        } else {
            //关注
            ImageLoader.loadDrawable(this, praiseIconRight, R.drawable.praise_right2);
            useLeftIcon = false;
            if (!opusPlay.getUserId().equals(PreferenceUtils.getCurrentUser(
                    this).getUserId())) {
                praiseIconRight.setVisibility(View.VISIBLE);
                praiseIconRight.setAnimation(animation);
                positionView(praiseIconRight, touchRawX, touchRawY);
            }
        }

        sendHandlerMessage(998854, 3000);
    }

    @Override
    public void onMessage(Message msg, int type, final Object object) {
        switch (type) {
            case 0:
                showToast(getString(R.string.toast_system_reply));
                // A new comment is added to the list; a reply is added under the comment at
                // position msg.arg1.
                if (object.getClass() == NewDiscuss.CommentVoList.class) {
                    ((NewDiscussAdapter) discussList.getAdapter()).addComment((NewDiscuss
                            .CommentVoList) object);
                    // Only a new top-level comment sends a command line to the room.
                    sendCommandMessage("");
                } else if (object.getClass() == NewDiscuss.CommentVoList.ReplyVosBean.class) {
                    ((NewDiscussAdapter) discussList.getAdapter()).addReply((NewDiscuss
                            .CommentVoList.ReplyVosBean) object, msg.arg1);
                }

                discussList.getAdapter().notifyDataSetChanged();
                logMessage("Music",
                        "---------------obj.getClass() == NewDiscuss.CommentVoList.class = " + (object.getClass() ==
                                NewDiscuss.CommentVoList.class));
                hideDiscussInput();
                if (opusPlay != null) {
                    // The counter is bumped locally instead of reloading the work.
                    opusPlay.setCommentCount(opusPlay.getCommentCount() + 1);
                    commentCountView.setText(opusPlay.getCommentCount() + "");
                }
                break;
            case 1:
                loadingBar.setVisibility(View.GONE);
                hideDiscussInput();
                dismissProgress();
                // An error text is shown only when the object has content other than "null".
                if (object != null && !isBlank(object + "") && !(object + "").equals("null") && !object.equals("") && !object.equals("") && !object.equals("")) {
                    showErrorMessage(object + "");
                    refreshLayout.setRefreshing(false);
                }
                break;
            case 2:
                // Binds the loaded work, starts playback and writes the encrypted cache file.
                opusPlay = (Play) object;
                bindOpusData();
                cacheOpusJson();
                break;
            case 88667:
                loadingBar.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
                refreshLayout.setRefreshing(false);
                // A NewDiscuss result fills the list and updates the comment count; otherwise an
                // existing list or a page beyond 1 is marked as having no more, and an empty first
                // page gets an empty adapter.
                if (object != null && object.getClass() == NewDiscuss.class) {
                    final NewDiscuss discuss = (NewDiscuss) object;
                    bindDiscussList(discuss);
                    commentCountView.setText(discuss.getCommentCount() + "");
                } else {
                    if (discussList.getAdapter() != null || pageIndex != 1) {
                        discussList.noMore();
                    } else {
                        discussList.setLayoutManager(new LinearLayoutManager(this));
                        discussList.setAdapter(new NewDiscussAdapter(this, null));
                    }
                }
                break;

            case 98854:
                praiseIconRight.setVisibility(View.GONE);
                praiseIconLeft.setVisibility(View.GONE);
                break;
            case 998854:
                playLikeAnimation();
                break;
            case 88441:
                requestOpusDetail();
                break;
            case 99887:
                // Records the joined room, refreshes the marquees and starts the horizontally
                // auto-scrolling chat list with an empty adapter.
                chatRoomId = object + "";
                logMessage("CircleBlog", "--------------------chatRoomId = " + chatRoomId);
                defaultShareTexts();
                emptyStringList();
                updateMarquees();
                chatRoomRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
                chatRoomRecycler.setAdapter(new ChatRoomAdapter(this, new ArrayList<>()));
                chatRoomRecycler.start();
                break;
            case 99854:
                noticeLabel.setVisibility(View.GONE);
                if (pendingNotices != null && pendingNotices.size() > 0) {
                    showNextNotice();
                }
                break;
            case 998541:
                giftBanner.setVisibility(View.GONE);
                if (pendingGifts != null && pendingGifts.size() > 0) {
                    showNextGift();
                }
                break;
            case 887451:
                String result = "";
                result = object + "";
                if (!isBlank(result) && !result.equals("null")) {
                    try {
                        // Both marquee texts are reset, the left one to the greeting line, and
                        // then the room's recent records are appended.
                        JSONObject roomJson = new JSONObject(result);
                        leftChatText = "大家好，我分享这个作品，希望多帮忙转发扩散，多送礼多评论多投票。谢谢！";
                        rightChatText = "";
                        if (roomJson.has("roomRecordList")) {
                            JSONArray array = roomJson.getJSONArray("roomRecordList");

                            int leftNum = 0;
                            int rightNum = 0;
                            for (int i = 0; i < array.length(); i++) {
                                String userName = array.getJSONObject(i).getString("userName");
                                String content = array.getJSONObject(i).getString("commonContent");
                                if (userName.equals(opusPlay.getUserName())) {
                                    // Because the check is <= 10, each side can take up to eleven
                                    // records; the loop stops early once both sides have passed
                                    // ten.
                                    if (leftNum <= 10) {
                                        leftChatText = leftChatText + "\t\t\t\t" + content;
                                        leftNum++;
                                    }
                                } else {
                                    if (rightNum <= 10) {
                                        rightChatText = rightChatText + "\t\t\t\t" + content;
                                        rightNum++;
                                    }
                                }

                                if (rightNum > 10 && leftNum > 10) {
                                    break;
                                }
                            }
                        }

                        // The room number from the reply is joined whether or not it had records.
                        buildRequestBody(roomJson.getString("roomNo"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // An empty or "null" reply starts the room lookup instead.
                    requestOpusDetail();
                }
                break;
            case 884651:
                String resultText = "";
                resultText = object + "";
                // Resets both marquee texts, then joins the room when the reply names one.
                leftChatText = "大家好，我分享这个作品，希望多帮忙转发扩散，多送礼多评论多投票。谢谢！";
                rightChatText = "";
                if (!isBlank(resultText) && !resultText.equals("null")) {
                    try {
                        JSONObject roomJson = new JSONObject(resultText);
                        buildRequestBody(roomJson.getString("roomNo"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 233:
                // The auto-hide check is skipped while the chat view is visible, so typing chat
                // keeps the bottom panel.
                if (chatRoomView.getVisibility() != View.VISIBLE){
                    refreshHideTimer();
                }
                break;
            case 5656:
                dismissProgress();
                showToast(getString(R.string.toast_transmit_success));
                sendCommandMessage("");
                break;
            case 565996:
                dismissProgress();
                showToast(getString(R.string.toast_transmit_success));
                sendCommandMessage("");
                // A successful share also raises the shown share count by one.
                opusPlay.setShareCount(opusPlay.getShareCount() + 1);
                shareCountView.setText(opusPlay.getShareCount() + "");
                break;
            case 55566:
                sendCommandMessage("");
                // A count that is not a number (a hidden "?") is left as it is.
                try {
                    // The vote count is stored as a string, so it is parsed, increased and written
                    // back.
                    opusPlay.setVoteCount(String.valueOf(Integer.parseInt("" + opusPlay.getVoteCount()) + 1));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                updateVoteText();
                break;
            case 22233:
                dismissProgress();
                showToast(getString(R.string.toast_praise_success));
                break;
            case 66666:
                showToast(object + "");
                break;
            //送礼成功并更新礼物数量
            case 8888:
                dismissProgress();
                // The reply is split on '&': "Rose&iconUrl" gives t[0] = "Rose" as the gift text
                // and t[1] = "iconUrl" for the banner. msg.arg2 is deducted from the dialog's
                // balance and msg.arg1 is added to the gift count.
                String[] t = (object + "").split("\\&");
                if (giftDialog != null) {
                    giftDialog.deductBalance(msg.arg2);
                }
                sendGiftMessage(t, msg.arg1);

                opusPlay.setGiftCount(opusPlay.getGiftCount() + msg.arg1);
                giftCountView.setText(opusPlay.getGiftCount() + "");
                break;
            case 88547:
                logMessage("Musicoo", "----------------------------zanOrCareClickNum = " + tapCount);
                // A count of exactly 2 likes the work.
                if (tapCount == 2) {
                    //作品赞
                    BaseNetWork network = new LikeNetWork(this);
                    network.init(3, opusPlay.getOpusId(), opusPlay.getUserId());
                    network.post();
                    showPraiseAnimation(0);
                } else if (tapCount >= 3) {
                    //关注
                    BaseNetWork network = new SlaveUserNetWork(this);
                    network.init(opusPlay.getUserId());
                    network.post();
                    showPraiseAnimation(1);
                }
                // Resetting both values lets the next tap start a new sequence.
                tapCount = 0;
                lastTapTime = 0;
                break;
            case 88888:
                showToast(getString(R.string.toast_visit_success));
                sendCommandMessage("");
                if (opusPlay != null) {
                    opusPlay.setVisitCount(opusPlay.getVisitCount() + 1);
                    visitCountView.setText(opusPlay.getVisitCount() + "");
                }
                break;
            // 删除评论或回复
            case 5:
                dismissProgress();
                int chapterPosition = msg.arg1;
                // A true object removes the comment at msg.arg1; false removes reply msg.arg2
                // under that comment. Either way the count drops by one.
                if ((Boolean) object) {
                    ((NewDiscussAdapter) discussList.getAdapter()).removeComment(chapterPosition);
                } else {
                    ((NewDiscussAdapter) discussList.getAdapter()).removeReply(chapterPosition,
                            msg.arg2);
                }
                discussList.getAdapter().notifyDataSetChanged();
                if (opusPlay != null) {
                    opusPlay.setCommentCount(opusPlay.getCommentCount() - 1);
                    commentCountView.setText(opusPlay.getCommentCount() + "");
                }
                break;
            case 889965:
                showToastRes(R.string.toast_opius_dismiss);
                // The work is reported as gone and the screen closes.
                finish();
                break;
            case 8897:
                playProgress.setVisibility(View.GONE);
                playIcon.setVisibility(View.GONE);
                break;
            case 9999:
                // A score of 0 opens the rating dialog with false; any other score opens it with
                // true.
                new StarRatingDialog(MicroShowActivity.this, 0, opusPlay, (Integer) object == 0 ? false : true).show();
                break;
        }

    }





    private void bindDiscussList(NewDiscuss newDiscuss) {
        // A null result on page 1 shows an empty list, and on a later page ends loading. Page 1
        // creates or replaces the list, and later pages append.
        refreshLayout.setRefreshing(false);

        if (newDiscuss == null) {
            if (pageIndex == 1) {
                discussList.setLayoutManager(new LinearLayoutManager(this));
                discussList.setAdapter(new NewDiscussAdapter(this, null));
            } else {
                discussList.noMore();
                CommonUtils.log("NewDiscuss", "-------------------nomore");
            }
            CommonUtils.log("NewDiscuss", "-------------------null");
        } else {
            if (pageIndex == 1) {
                if (discussList.getAdapter() == null) {
                    discussList.setLayoutManager(new LinearLayoutManager(this));
                    discussList.setAdapter(new NewDiscussAdapter(this, newDiscuss.getCommentVoList()));
                } else {
                    ((NewDiscussAdapter) discussList.getAdapter()).setComments(newDiscuss.getCommentVoList());
                }
            } else {
                ((NewDiscussAdapter) discussList.getAdapter()).appendComments(newDiscuss.getCommentVoList());
                discussList.hideLoad();
                // A page shorter than 15 items is taken as the last: if page 3 returns 9 comments,
                // no further loads are offered.
                if (newDiscuss.getCommentVoList().size() < 15) {
                    discussList.noMore();
                }
            }
        }
    }

    /**
     * Called by the comment list to reply to a comment: it stores the target and opens the input,
     * whose hint starts with the user's name.
     */
    public void setReplyTarget(int type, String userId, String userName, String commentId) {
        replyType = type;
        replyUserId = userId;
        replyCommentId = commentId;
        replyUserName = userName;
        showDiscussInput();
        discussView.setHint("" + userName);
    }

    /**
     * gift[0] follows the nickname in the message text and gift[1] becomes the icon URL; sending
     * through sendRoomMessage with true also queues the local banner.
     */
    private void sendGiftMessage(String[] gift, int num) {
        if (!isBlank(chatRoomId)) {
            EMMessage message = EMMessage.createTxtSendMessage(getCurrentUser().getNickName() + "" + gift[0],
                    chatRoomId
            );
            message.setAttribute("giftUrl", gift[1]);
            message.setAttribute("giftCount", num);
            message.setAttribute("gift", true);
            sendRoomMessage(message, true);
        } else {
            showToast("");
        }
    }

    public void showGiftDialog(SendGifts.DataBean rechargeBean) {
        new GiftRechargeDialog(this, rechargeBean).show();
    }

    /**
     * Shows a progress dialog and posts the gift for this work and its author; the outcome arrives
     * in onMessage, with case 8888 for success.
     */
    public void sendGift(SendGifts.DataBean gift, String entityId, String num) {
        showProgress(getString(R.string.send_gift));
        if (giftSender == null) {
            giftSender = new SendGiftNetWork(this);
        }
        giftSender.setType(1);
        giftSender.init(3, gift, opusPlay.getOpusId(), opusPlay.getUserId(), entityId, num);
        giftSender.post();
    }

    /**
     * Requires isMobileNetwork() and a loaded work. The work's author may always act; otherwise,
     * with downloadOrgif the user must match either id, and without it the user must match opusId.
     */
    public boolean canManageOpus(boolean downloadOrgif,String opusId, String id) {
        if (isMobileNetwork() && opusPlay != null) {
            String userId = PreferenceUtils.getCurrentUser(this).getUserId();
            if (userId.equals(opusPlay.getUserId())) {
                return true;
            } else if(downloadOrgif){
                return userId.equals(id) || userId.equals(opusId);
            } else {
                return userId.equals(opusId);
            }
        }
        return false;
    }
    /**
     * Sends the recorded file with its length rounded down to whole seconds; when
     * hasActiveSession() is true, a continueaudio broadcast goes out first.
     */
    public void sendVoiceMessage(float seconds, String filePath) {
        if (!isBlank(chatRoomId)) {
            if (hasActiveSession()){
                sendBroadcast(new Intent("com.dornelin.spacetime.continueaudio"));
            }
            sendRoomMessage(EMMessage.createVoiceSendMessage(filePath, (int) seconds, chatRoomId), true);
        } else {
            showToast("");
        }
    }

    /**
     * Does nothing but show a toast when the chat client is disconnected. With sendToServer set,
     * it stamps the sender's fields, marks the message as a room message and sends it; with it
     * unset, only the user's own voice messages are played. In both cases the message is then
     * shown locally.
     */
    private void sendRoomMessage(EMMessage message, boolean sendToServer) {
        if (EMClient.getInstance().isConnected()) {
            if (sendToServer) {
                message.setAttribute("sp_chat_room", true);
                message.setAttribute("userId", getCurrentUser().getUserId());
                message.setAttribute("userName", getCurrentUser().getUserName());
                message.setAttribute("nickName", getCurrentUser().getNickName());
                message.setChatType(EMMessage.ChatType.ChatRoom);
                message.setMessageStatusCallback(new EMCallBack() {
                    @Override
                    public void onSuccess() {
                        logMessage("CircleBlog", "------------------success");
                    }

                    @Override
                    public void onError(int i, String s) {
                        logMessage("CircleBlog", "------------------error_i = " + i);
                        logMessage("CircleBlog", "------------------error_s = " + s);
                    }

                    @Override
                    public void onProgress(int i, String s) {

                    }
                });

                EMClient.getInstance().chatManager().sendMessage(message);
            } else if (getCurrentUser().getUserName().equals(message.getFrom()) && message.getType() == EMMessage.Type
                    .VOICE) {
                playVoice(((EMVoiceMessageBody) message.getBody()).getLocalUrl());
            }

            // Gift messages go to the banner queue; all others become a marquee or notice line
            // unless their text is blank.
            if (!message.getBooleanAttribute("gift", false)) {
                String msg = buildMessageText(message);
                if (!isBlank(msg)) {
                    logMessage("CircleBlog", "---------------userId = " + getCurrentUser().getUserName());
                    logMessage("CircleBlog", "---------------userName = " + message.getUserName());
                    logMessage("CircleBlog",message.getTo() + "");
                    appendChatLine(sendToServer, message.getBooleanAttribute("cmd", false),
                            message.getStringAttribute("userName", "145"), msg
                    );
                }
            } else {
                enqueueGift(toChatRoomGift(message));
            }

        } else {
            showToast("");
        }
    }

    @NonNull
    private ChatRoomGift toChatRoomGift(EMMessage message) {
        // Rebuilds a banner entry from the message text and its gift attributes; a missing count
        // reads as 0 and a missing URL as empty.
        ChatRoomGift gift = new ChatRoomGift();
        gift.setContent(((EMTextMessageBody) message.getBody()).getMessage());
        gift.setCount(message.getIntAttribute("giftCount", 0));
        gift.setGiftUrl(message.getStringAttribute("giftUrl", ""));
        return gift;
    }

    /**
     * The first gift is shown at once; later ones wait until code 998541 dismisses the current
     * banner.
     */
    private void enqueueGift(ChatRoomGift gift) {
        if (pendingGifts == null) {
            pendingGifts = new ArrayList<>();
        }

        pendingGifts.add(gift);
        if (!giftBanner.isShown()) {
            showNextGift();
        }
    }

    /**
     * Command lines go to the notice label. Other lines are put in front of the owner's or the
     * others' marquee text: with leftChatText "A" and msg "B" the result is "B" + four tabs + "A".
     * Lines sent by this user are also posted to the server.
     */
    private void appendChatLine(boolean will, boolean cmd, String from, String msg) {
        if (cmd) {
            toNumericId(msg);
        } else {
            logMessage("<MicroShow","-------------from = "+from);
            logMessage("<MicroShow","-------------userName = "+opusPlay.getUserName());
            if (opusPlay.getUserName().equals(from)) {
                leftChatText = msg + "\t\t\t\t" + leftChatText;
                leftMarquee.setContent(leftChatText);
            } else {
                rightChatText = msg + "\t\t\t\t" + rightChatText;
                rightMarquee.setContent(rightChatText);
            }

            if (will) {
                fetchDownloadCode(msg);
            }
        }
    }

    /**
     * Text messages return their body followed by two tabs; voice messages return the nickname, a
     * colon and the length; any other type returns an empty string, which appendChatLine's caller
     * skips.
     */
    private String buildMessageText(EMMessage message) {
        String result = "";
        if (message.getType() == EMMessage.Type.TXT) {
            result = ((EMTextMessageBody) message.getBody()).getMessage() + "\t\t";
        } else if (message.getType() == EMMessage.Type.VOICE) {
            result = message.getStringAttribute("nickName", "") + ":" + ((EMVoiceMessageBody) message.getBody())
                    .getLength() + "";
        }

        return result;

    }

    /**
     * Requests permanent focus on the music stream; the listener ignores focus changes, and the
     * result is only logged.
     */
    private void requestAudioFocus() {
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int result = audioManager.requestAudioFocus(new AudioManager.OnAudioFocusChangeListener() {
            @Override
            public void onAudioFocusChange(int i) {
            }
        }, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        Log.i("Audio", "------------result = " + result);
    }

    /**
     * Ranks above 30 are shown as "30+", so rank 45 reads "30+" and rank 7 reads "7"; the last
     * four characters, the double-tap prompt, get a separate text size.
     */
    private void updateVoteText() {
        String result = "名次 " + (opusPlay.getIndexNo() > 30 ? "30+" : "" + opusPlay.getIndexNo()) + "\t\t\t\t\t\t票数 " + opusPlay
                .getVoteCount() + "\t\t\t\t\t\t双击投票";
        SpannableString ss = new SpannableString(result);
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.textSize3));

        ss.setSpan(sizeSpan, result.length() - 4, result.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        voteCountView.setText(ss);
    }

    /**
     * Centres the icon horizontally on the touch and puts its bottom edge at the touch. With a
     * 1080 px screen the icon is 450 px; a touch at x = 1000 gives 775, which is over 1080 - 450 =
     * 630, so the left edge is clamped to 630, and the top margin is y - 450.
     */
    private void positionView(View view, int x, int y) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
        int height = CommonUtils.getScreenWidth(this) / 12 * 5;
        layoutParams.width = height;
        layoutParams.height = height;
        x = x - layoutParams.width / 2;
        int left = x > CommonUtils.getScreenWidth(this) - height ? CommonUtils.getScreenWidth(this) - height : x;
        left -= 0;
        layoutParams.setMargins(left, y - layoutParams.height, 0, 0);
        view.setLayoutParams(layoutParams);
    }

    /**
     * Copies the share-related fields of the first Play it is given; later calls return that same
     * object whatever play they pass.
     */
    private User.OpusVoList buildOpusVo(Play play) {
        if (opusVoCache == null){
            opusVoCache = new User.OpusVoList();
            opusVoCache.setOpusId(play.getOpusId());
            opusVoCache.setUserId(play.getUserId());
            opusVoCache.setTypeId(play.getTypeId());
            opusVoCache.setOpusTitle(play.getOpusTitle());
            opusVoCache.setOpusContext(play.getOpusInfo());
            opusVoCache.setOpusUrl(play.getOpusUrl());
            opusVoCache.setCopyright(play.getCopyright());
            opusVoCache.setMusicUrl(play.getMusicUrl());
            opusVoCache.setVideoUrl(play.getVideoUrl());
            opusVoCache.setMusicBgList(play.getMusicBgList());
        }
        return opusVoCache;
    }


    // ---- names the pages (fragments, holders) call on their host (one delegating line each)
    public boolean canDeleteDiscuss(boolean downloadOrgif, String opusId, String id) { return canManageOpus(downloadOrgif, opusId, id); }
}
