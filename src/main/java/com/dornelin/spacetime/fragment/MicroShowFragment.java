/*
 * Runs one full-screen short-video page inside a swipeable host that is either a MediaActivity or
 * a MindMediaActivity. It binds a Play's details, plays the clip in a loop with a fade at the end
 * of each pass, and layers a scrolling comment ticker, chat-room barrage and gift banners, likes,
 * ratings, gifts, shares and follows on top. onMessage dispatches on integer flags posted with
 * sendMessage and sendMessageInt, and delayed flags drive the timers: the 100 ms volume poll, the
 * single-tap delay, the controls timeout and the title animation. Shared state includes play,
 * chatRoomId, the three pause flags, the gift and barrage queues and the watch-time counters. The
 * video starts only while the host's current opus id matches this play and the host is the top
 * activity, so the host's pause and resume calls and the lifecycle callbacks decide when it runs.
 */
package com.dornelin.spacetime.fragment;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.activity.ChatRoomAiteActivity;
import com.dornelin.spacetime.activity.MediaActivity;
import com.dornelin.spacetime.activity.MindMediaActivity;
import com.dornelin.spacetime.activity.OpusDiscussActivity;
import com.dornelin.spacetime.activity.UserActivity;
import com.dornelin.spacetime.activity.discover.TuhaoActivity;
import com.dornelin.spacetime.activity.sing.SingGuideActivity;
import com.dornelin.spacetime.adapter.ChatRoomAdapter;
import com.dornelin.spacetime.adapter.NewDiscussAdapter;
import com.dornelin.spacetime.application.App;
import com.dornelin.spacetime.base.GlideHelper;
import com.dornelin.spacetime.bean.ChatRoomGift;
import com.dornelin.spacetime.bean.NewDiscuss;
import com.dornelin.spacetime.bean.Play;
import com.dornelin.spacetime.bean.SendGifts;
import com.dornelin.spacetime.bean.User;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.dialog.GiftDialog;
import com.dornelin.spacetime.dialog.PlaceholderDialog2;
import com.dornelin.spacetime.dialog.ShareDialog2;
import com.dornelin.spacetime.dialog.StarRatingDialog;
import com.dornelin.spacetime.network.AddChatRoomNetWork;
import com.dornelin.spacetime.network.AddFriendNoticeNetWork;
import com.dornelin.spacetime.network.AddShareNetWork;
import com.dornelin.spacetime.network.CollectNetWork;
import com.dornelin.spacetime.network.FindRoomNetWork;
import com.dornelin.spacetime.network.FindRoomNetWork2;
import com.dornelin.spacetime.network.LikeNetWork;
import com.dornelin.spacetime.network.NewAddFriendNetWork;
import com.dornelin.spacetime.network.NewDiscussNetWork;
import com.dornelin.spacetime.network.PlayTimeNetWork;
import com.dornelin.spacetime.network.SendDiscussNetWork;
import com.dornelin.spacetime.network.SendGiftNetWork;
import com.dornelin.spacetime.network.vxiu.VxiuDetailNetWork;
import com.dornelin.spacetime.utils.BackgroundExecutor;
import com.dornelin.spacetime.utils.ClickGestureListener;
import com.dornelin.spacetime.utils.CommonUtils;
import com.dornelin.spacetime.utils.IntentUtils;
import com.dornelin.spacetime.utils.LogUtils;
import com.dornelin.spacetime.utils.MusicPlayer;
import com.dornelin.spacetime.utils.PreferenceUtils;
import com.dornelin.spacetime.utils.ImageBlurTransform;
import com.dornelin.spacetime.utils.ImageLoader;
import com.dornelin.spacetime.widget.AnimationView;
import com.dornelin.spacetime.widget.AutoPollRecyclerView;
import com.dornelin.spacetime.widget.ChatRoomView;
import com.dornelin.spacetime.widget.DiscussView;
import com.dornelin.spacetime.widget.LoadRecyclerView;
import com.dornelin.spacetime.widget.MarqueeTextView;
import com.dornelin.spacetime.widget.MenuLayout;
import com.dornelin.spacetime.widget.PLVideoView;
import com.dornelin.spacetime.widget.ScaleImage;
import com.dornelin.spacetime.widget.SoundView;
import com.dornelin.spacetime.widget.gudiesing.GudieSingView;
import com.dornelin.spacetime.widget.voice.AudioRecordButton;
import com.hyphenate.EMCallBack;
import com.hyphenate.EMValueCallBack;
import com.hyphenate.chat.EMChatRoom;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.chat.EMVoiceMessageBody;
import com.melink.bqmmsdk.bean.Emoji;
import com.pili.pldroid.player.PLOnCompletionListener;
import com.pili.pldroid.player.PLOnInfoListener;
import com.pili.pldroid.player.PLOnPreparedListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.utils.ContextUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The ValidFragment suppression covers the argument constructor. A fragment the framework
 * re-creates goes through the empty constructor, so playOpusId and play are null in that case. The
 * fragment is itself the load-more, refresh, chat-send and record-finish listener, so the widgets
 * wired in initListener call straight back into it.
 */
@SuppressLint("ValidFragment")
public class MicroShowFragment extends BaseFragment implements LoadRecyclerView.LoadMoreListener, SwipeRefreshLayout.OnRefreshListener,
        DiscussView.OnSendListener, ChatRoomView.OnSendListener, AudioRecordButton.AudioFinishRecorderListener {

    /**
     * Horizontal comment ticker. Child 0 is a 1 px spacer added by flag 88667, the later children
     * are inflated comment rows, and createScrollAnimation slides the whole container.
     */
    private LinearLayout commentContainer;
    /**
     * Comment input row. While it is visible, a tap or the back key closes it before doing
     * anything else (see toggleVideoPlayback and onReady).
     */
    private LinearLayout inputLayout;
    private TextView commentCountText;
    private TextView scoreCountText;
    private TextView admireCountText;
    private TextView shareCountText;
    private TextView giftCountText;
    /**
     * Shown whenever playback is paused by a tap or by showPauseOverlay. It is hidden again when
     * toggleVideoPlayback or resumePlayback restarts the video.
     */
    private ImageView pauseIcon;
    private TextView nickNameText;
    private TextView subtitleText;
    private TextView commentVoteText;
    private ProgressBar discussProgress;

    /**
     * fixBottomLayoutHeight pushes this layout down by its own measured height. Elsewhere a
     * translationY of exactly 0 is read as meaning the sheet is raised.
     */
    private RelativeLayout bottomLayout;
    /**
     * The alpha of this layout is the visibility test for the controls: 0 means hidden. Most
     * action buttons and dialogs are ignored while it is 0.
     */
    private RelativeLayout controlsLayout;
    private ProgressBar refreshProgress;
    private LoadRecyclerView discussRecyclerView;
    private SwipeRefreshLayout refreshLayout;
    private ImageView heartImage;
    private ImageView tapEffectImage;
    private View overlayView;
    private FrameLayout tuhaoLayout;
    private ProgressBar loadingProgress;
    private GudieSingView singGuideView;
    private LinearLayout originalTitleLayout;
    private LinearLayout titleLayout;
    private ImageView blurredCover;
    private EditText commentInput;
    /**
     * 1-based page number of the comment list. onRefresh resets it to 1, and onLoadMore increments
     * it before loadDiscussList reads it.
     */
    private int commentPage = 1;
    /**
     * The ticker animation currently running, kept so that flag 0 can cancel it before a longer
     * one replaces it.
     */
    private TranslateAnimation commentAnimation;
    /**
     * Id of the joined chat room, set only when the join callback posts flag 99887. While it is
     * empty, every chat send shows the connecting toast instead of sending.
     */
    private String chatRoomId;
    private TextView scrollingTitleText;
    private ChatRoomView chatRoomView;
    private LinearLayout giftLayout;
    private TextView giftNameText;
    private ImageView giftIcon;
    private ScaleImage giftScaleImage;
    private AutoPollRecyclerView chatRecyclerView;
    private TextView barrageText;
    private MarqueeTextView marqueeTop;
    private MarqueeTextView marqueeBottom;
    /**
     * Set by showPauseOverlay. While it is true, resumePlayback keeps the video paused and shows
     * the pause icon. Only a tap that restarts playback clears it.
     */
    private boolean isPausedByUser = false;
    private TextView opusTitleText;
    private AnimationView heartAnimationView;
    private TextView titleText;
    /**
     * First-in, first-out list of barrage texts, created on first use by queueBarrage.
     */
    private List<String> barrageQueue;
    /**
     * First-in, first-out list of gift banners. showNextGift takes index 0, and flag 998541 drains
     * the rest one banner at a time.
     */
    private List<ChatRoomGift> giftQueue;
    /**
     * Cover URL with a fixed image query appended by bindOpusInfo. showShareDialog writes it back
     * into play before sharing.
     */
    private String opusCoverUrl;
    private FindRoomNetWork opusDetailNetWork;
    private CollectNetWork commentStatusNetWork;
    private MenuLayout menuLayout;
    private NewAddFriendNetWork friendNetWork;
    /**
     * Coordinates of the last ACTION_DOWN seen by onTouchUp. playTapEffect and positionTapView use
     * them to place the heart effects.
     */
    private int lastTouchY;
    private int lastTouchX;
    private LikeNetWork likeNetWork;
    private SendGiftNetWork giftSendNetWork;
    private PlayTimeNetWork watchTimeNetWork;
    /**
     * Number of times the clip has started during the current watch. onCompletion increments it,
     * and recordWatchTime reports playCount × videoDuration.
     */
    private int playCount = 1;
    /**
     * Clip length in milliseconds from getDuration. It is captured in onPrepared, and only when
     * this opus is the current one.
     */
    private int videoDuration;
    private SendDiscussNetWork sendCommentNetWork;
    private FindRoomNetWork2 opusStatusNetWork;
    private AddChatRoomNetWork discussNetWork;
    private NewDiscussNetWork commentListNetWork;
    private ShareDialog2 shareDialog;
    /**
     * Set to true after a tap pauses the video. resumePlayback will not restart playback while it
     * is set, and recordWatchTime clears it.
     */
    private boolean isVideoPaused;
    private int admireClickCount;
    private PlaceholderDialog2 loadingDialog;
    /**
     * Volume last applied by the end-of-clip fade, so that flag 13639 restores full volume only
     * when it has actually changed.
     */
    private float videoVolume;
    private GiftDialog actionDialog;
    private LinearInterpolator linearInterpolator;
    /**
     * Guards the two-second shrink so that flag 13639, which runs every 100 ms, starts it only
     * once. The animation's end callback clears it.
     */
    private boolean isScaleAnimating;
    /**
     * Current opus data. Flag 2 replaces it and nearly every handler reads it, so most methods
     * check it for null first.
     */
    private Play play;
    private AddFriendNoticeNetWork followNetWork;
    /**
     * Cached on the first getCurrentUser call, so a user saved to preferences later is not seen by
     * this fragment.
     */
    private User currentUser;

    private PLVideoView videoView;
    private SoundView soundView;
    /**
     * Gift whose banner is on screen. createGiftAnimation's end callback reads its count.
     */
    private ChatRoomGift currentGift;
    /**
     * Start of the current watch in epoch milliseconds, with 0 meaning no watch is open.
     * recordWatchTime turns it into the elapsed time before resetting it.
     */
    private long watchStartTime = 0L;

    private TextView contentText;
    private TextView closeText;
    /**
     * Recent room messages, joined by tabs. Flag 887451 is the only place that writes it, and it
     * only ever appends.
     */
    private String recentChatText = "";
    /**
     * Set by pausePlayback and cleared only by startPlaybackIfPlaying. While it is true,
     * resumePlayback does nothing.
     */
    private boolean isHostPaused;
    /**
     * Length of the chat input at the previous edit. Typing an '@' opens the mention picker, but
     * deleting back to an '@' does not.
     */
    private int lastCommentLength;
    /**
     * Opus id given to the constructor. loadPlayData sends it on every onResume.
     */
    private String playOpusId;
    private VxiuDetailNetWork playDataNetWork;

    /**
     * The given Play is what initData later posts as flag 2, so bindOpusInfo runs with it once the
     * views exist.
     */
    public MicroShowFragment(String opusId, Play play) {
        playOpusId = opusId;
        this.play = play;
    }

    public MicroShowFragment() {

    }

    /**
     * Forwards the flag to the host's no-scroll setter. Any host that is not a MediaActivity is
     * cast to MindMediaActivity, so the fragment must live in one of those two.
     */
    private void setActivityBarVisible(boolean visible) {
        if (getActivity().getClass() == MediaActivity.class)
            ((MediaActivity) getActivity()).setNoScroll(visible); else
            ((MindMediaActivity) getActivity()).setPagerNoScroll(visible);
    }

    /**
     * True only when this page's opus is the host's current one and the host is the top activity.
     * Every videoView.start call in this class sits behind this check, so a page that is preloaded
     * or covered by another screen stays paused.
     */
    private boolean isCurrentOpusPlaying() {
        return play != null &&
                getActivityOpusId().equals(play.getOpusId()) &&
                getActivity().getClass().getName().equals(
                        CommonUtils.getTopActivityName((getActivity())));
    }

    /**
     * With the controls at alpha 0 this only schedules flag 233 five seconds later. Otherwise it
     * cancels any pending 233 and hides the controls at once. Flag 233 calls back into this method
     * unless the chat-room panel is visible.
     */
    private void toggleControlsVisibility() {
        if (ViewHelper.getAlpha(controlsLayout) == 0.0F)
            sendMessageInt(233, 5000);
        else {
            removeMessages(233);
            hideControls();
        }
    }

    /**
     * Opus ids that are empty or the literal text "null" are skipped. The request object is built
     * once and re-initialised on each call.
     */
    private void requestOpusDetail() {
        if (play != null && !isEmptyText(play.getOpusId()) && !"".equals(play.getOpusId()) && !"null".equals(play.getOpusId())) {
            if (opusDetailNetWork == null) opusDetailNetWork = new FindRoomNetWork(this);
            opusDetailNetWork.init(play.getOpusId(), "VXIU");
            opusDetailNetWork.post();
        }
    }

    /**
     * The call made on the host depends on its type: a loading-animation getter on MediaActivity,
     * clearChildUserId on MindMediaActivity.
     */
    private void notifyHostActivity() {
        if (isMediaActivity())
            ((MediaActivity) getActivity()).getLoadingAnimation();
        else
            ((MindMediaActivity) getActivity()).clearChildUserId();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_micro_show;
    }

    private void releaseNetWorks() {
        if (giftSendNetWork != null) giftSendNetWork.destory();
        if (sendCommentNetWork != null) sendCommentNetWork.destory();
        if (discussNetWork != null) discussNetWork.destory();
        if (opusStatusNetWork != null) opusStatusNetWork.destory();
        if (opusDetailNetWork != null) opusDetailNetWork.destory();
        if (watchTimeNetWork != null) watchTimeNetWork.destory();
        if (commentStatusNetWork != null) commentStatusNetWork.destory();
        if (playDataNetWork != null) playDataNetWork.destory();
    }

    /**
     * The four getHost helpers read ids and a count from whichever host type is present.
     * sendComment uses them when getHostToken is not empty.
     */
    private String getHostPrimaryId() {
        return isMediaActivity() ? ((MediaActivity) getActivity()).getChildUserImage() : ((MindMediaActivity) getActivity()).getUserIdBackup();
    }

    private String getHostSecondaryId() {
        return isMediaActivity() ? ((MediaActivity) getActivity()).getChildUserName() : ((MindMediaActivity) getActivity()).getUserIdCache();
    }

    private int getHostCount() {
        return isMediaActivity() ? ((MediaActivity) getActivity()).getChildType() : ((MindMediaActivity) getActivity()).getPageCount();
    }

    private String getHostToken() {
        return isMediaActivity() ? ((MediaActivity) getActivity()).getChildUserId() : ((MindMediaActivity) getActivity()).getChildUserId();
    }

    /**
     * Returns an empty string when the fragment is detached, so comparisons against play's opus id
     * fail instead of throwing.
     */
    private String getActivityOpusId() {
        if (getActivity() != null) {
            if (getActivity().getClass() == MediaActivity.class)
                return ((MediaActivity) getActivity()).getCurrentOpusId();
            else
                return ((MindMediaActivity) getActivity()).getCurrentId();
        } else
            return "";
    }

    /**
     * Requests page commentPage of the comment list, but only for an opus id that is not empty and
     * not "null". The request object is created once.
     */
    private void loadDiscussList() {
        if (play != null && !isEmptyText(play.getOpusId()) && !"".equals(play.getOpusId()) && !"null".equals(play.getOpusId())) {
            if (commentListNetWork == null)
                commentListNetWork = new NewDiscussNetWork(this);
            commentListNetWork.init(play.getOpusId(), "VXIU", commentPage);
            commentListNetWork.post();
        }
    }

    /**
     * Called from every onResume, so the play data is requested again each time the page comes
     * back.
     */
    private void loadPlayData() {
        if (playDataNetWork == null)
            playDataNetWork = new VxiuDetailNetWork(this);
        LogUtils.logDebug("TraceMicroShow", "getPlayData id = " + playOpusId);
        playDataNetWork.init(playOpusId);
        playDataNetWork.post();
    }

    /**
     * Builds the 54 frame ids az_00 to az_53 for the heart animation. Indices below 10 get a
     * leading zero, so i = 7 looks up "az_07" and i = 12 looks up "az_12". getIdentifier returns 0
     * for a name it cannot find, and that 0 is added like any other id.
     */
    private List<Integer> buildAnimationFrameIds() {
        List<Integer> list = new ArrayList<>();
        for (int i = 0; i <= 53; i++) {
            int resId;
            if (i < 10)
                resId = getResources().getIdentifier("az_" + "0" + i, "drawable", ContextUtil.getPackageName());
            else
                resId = getResources().getIdentifier("az_" + i, "drawable", ContextUtil.getPackageName());
            list.add(resId);
        }
        return list;
    }

    @NonNull
    private TranslateAnimation createGiftAnimation() {
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f);
        animation.setDuration(1000L);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                logMessage("CircleBlog", "-------------count = " + currentGift.getCount());
                giftScaleImage.start(currentGift.getCount());
                sendMessageInt(998541, 3000);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        return animation;
    }

    private User getCurrentUser() {
        if (currentUser == null) currentUser = PreferenceUtils.getUser(getActivity());
        return currentUser;
    }

    @NonNull
    private LinearInterpolator getLinearInterpolator() {
        if (linearInterpolator == null) linearInterpolator = new LinearInterpolator();
        return linearInterpolator;
    }

    /**
     * play must not be null here. The vote count stays a string because it may hold "?", which
     * flag 55566 checks before adding to it.
     */
    private String getVoteCountText() {
        logMessage("GetShowNetWork", "-----------------------------isScreen = " + play.getIsScreen());
        return play.getVoteCount();
    }

    /**
     * Acts only when the text is fully opaque, so a fade-in still in progress from resumePlayback
     * is left alone.
     */
    private void hideSubtitle() {
        if (ViewHelper.getAlpha(contentText) == 1.0f) {
            ViewHelper.setAlpha(contentText, 0.0f);
            contentText.setVisibility(View.GONE);
        }
    }

    /**
     * Hiding is done entirely by the host, through setActivityBarVisible(false).
     */
    private void hideControls() {
        setActivityBarVisible(false);
    }

    /**
     * measure(0, 0) measures with UNSPECIFIED specs, so the layout reports its natural height even
     * before layout. Translating by that height moves it exactly its own height down.
     */
    private void fixBottomLayoutHeight() {
        bottomLayout.measure(0, 0);
        ViewHelper.setTranslationY(bottomLayout, bottomLayout.getMeasuredHeight());
    }

    /**
     * Precondition: an activity is attached. Any host that is not a MediaActivity counts as
     * MindMediaActivity in the getHost helpers.
     */
    private boolean isMediaActivity() {
        return getActivity().getClass() == MediaActivity.class;
    }

    /**
     * True only when the app is not ready, has a current play and is exiting. sendVoiceMessage
     * uses it to decide whether to send the continue-audio broadcast.
     */
    private boolean isGiftAvailable() {
        return !((App) getActivity().getApplication()).isReady() && ((App) getActivity().getApplication()).getCurrentPlay() != null && ((App) getActivity().getApplication()).isExiting();
    }

    /**
     * The HTTP call runs on BackgroundExecutor because OkHttp's execute() blocks. Every outcome
     * posts flag 9999: the server's integer data when code is "10000", otherwise 0, including on
     * any exception. Flag 9999 then opens the rating dialog with data != 0 as its flag. When
     * offline, only a toast is shown.
     */
    private void fetchRewardCount() {
        if (CommonUtils.isNetworkAvailable(getActivity())) {
            BackgroundExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        OkHttpClient httpClient = new OkHttpClient.Builder().
                                build();
                        Request.Builder httpRequest = new Request.
                                Builder();
                        httpRequest.url(ApiEndpoints.voteCountUrl);
                        FormBody.Builder builder = new FormBody.Builder();
                        builder.add("opusId", play.getOpusId());
                        builder.add("jessionId", PreferenceUtils.getString(getActivity(), "jessionId"));
                        httpRequest.post(builder.build());
                        Response response = httpClient.newCall(httpRequest.build()).execute();
                        JSONObject jsonObject = new JSONObject(response.body().string());
                        // Example: a body of {"code":"10000","data":3} posts 3; a body with any
                        // other code posts 0. A missing code or data field throws and also posts
                        // 0.
                        if (jsonObject.getString("code").equals("10000")) {
                            sendMessage(9999, jsonObject.getInt("data"));
                        } else
                            sendMessage(9999, 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                        sendMessage(9999, 0);
                    }
                }
            });

        } else
            showToast(getString(2131886977));
    }

    /**
     * Reached from a confirmed single tap through flag 998874. While the comment input is open, a
     * tap only closes it and leaves playback as it was, in both the playing and the paused branch.
     */
    private void toggleVideoPlayback() {
        if (videoView != null) {
            logMessage("MFragment", "-----------------------------pause1");
            if (videoView.isPlaying()) {
                if (inputLayout.getVisibility() == View.VISIBLE) {
                    hideEditAndRefresh(false);
                    return;
                }
                // The pause is remembered in isVideoPaused so that resumePlayback does not restart
                // the video behind the user's back.
                pauseIcon.setVisibility(View.VISIBLE);
                videoView.pause();
                isVideoPaused = true;
            } else {
                // A tap while the host is finishing releases the player instead of starting it.
                if (getActivity().isFinishing()) {
                    releaseVideoPlayer();
                    return;
                }
                logMessage("MSFragmnt", "---------------------1" + isPausedByUser);
                // Only the current opus is restarted, and both pause flags are cleared when it is.
                if (isCurrentOpusPlaying()) {
                    if (inputLayout.getVisibility() == View.VISIBLE) {
                        hideEditAndRefresh(false);
                        return;
                    }
                    pauseIcon.setVisibility(View.GONE);
                    videoView.start();
                    isVideoPaused = false;
                    isPausedByUser = false;
                }
            }
        }
    }

    /**
     * Fills the page from play and sets up the video. It runs when flag 2 delivers a Play, and
     * play must be non-null. The pauseaudio broadcast goes out before the video listeners are set.
     */
    private void bindOpusInfo() {
        opusCoverUrl = play.getOpusCover() + "?imageView2/1/w/160/h/160";
        play.setOpusCover(play.getOpusCover());
        getActivity().sendBroadcast(new Intent("com.dornelin.spacetime.pauseaudio"));
        opusTitleText.setText(play.getOpusTitle());
        nickNameText.setText(play.getNickName());
        // Empty content or the literal "null" hides the block. Otherwise the text gets two leading
        // tabs as an indent.
        if (isEmptyText(play.getContent()) || play.getContent().equals("null"))
            contentText.setVisibility(View.GONE); else
            contentText.setText("\t\t" + play.getContent());
        hideSubtitle();
        setupVideoListeners(play.getOpusUrl());
        // A zero gift count shows "?" for match-art opuses and "0" otherwise. For example, 0 with
        // isMatchArt() shows "?", and 7 shows "7".
        giftCountText.setText(play.getGiftCount() == 0 ? (play.isMatchArt() ? "?" : "0") : play.getGiftCount() + "");
        commentCountText.setText(play.getCommentCount() + "");
        admireCountText.setText(play.getAdmireCount() + "");
        shareCountText.setText(play.getShareCount() + "");
        logMessage("MicroShowFragment", "------------mPlay.getOpusInfo()-----" + play.getOpusInfo());
        GlideHelper.with(getActivity()).load(play.getOpusInfo()).placeholder(2131689571).into((ImageView) contentView.findViewById(R.id.iv_u));

        updateCommentCountText();

        // One status request per bind at most. It is skipped once chatRoomId is set, and it needs
        // a network and a valid opus id.
        if (isNetworkConnected() && isEmptyText(chatRoomId) && play != null && !isEmptyText(play.getOpusId()) && !"".equals(play.getOpusId()) && !"null".equals(play.getOpusId())) {
            if (opusStatusNetWork == null)
                opusStatusNetWork = new FindRoomNetWork2(this);
            opusStatusNetWork.init(play.getOpusId(), "VXIU");
            opusStatusNetWork.post();
        }
        // Opens the watch that recordWatchTime later closes and reports.
        watchStartTime = System.currentTimeMillis();
        logMessage("MisroShow", "----------------vxiuTYpe = " + play.getVxiuType());
        // The sing guide shows only for SONG and PHOTO opuses, and each type gets its own icon.
        singGuideView.setVisibility(play != null && ("SONG".equals(play.getVxiuType()) || "PHOTO".equals(play.getVxiuType())) ? View.VISIBLE : View.GONE);
        if (singGuideView.getVisibility() == View.VISIBLE)
            singGuideView.setImageResource("SONG".equals(play.getVxiuType()) ? 2131689977 : 2131689744);
        contentView.findViewById(R.id.iv_star).setVisibility(play.getUserRole() == 2 ? View.VISIBLE : View.GONE);
        updateAdmireIcon();
        // The title typeface is loaded from the bundled font asset on every bind.
        Typeface typeFace = Typeface.createFromAsset(getActivity().getAssets(), "华文新魏.ttf");
        if ("Y".equals(play.getIsOriginal())) {
            TextView leftText = (TextView) findView(R.id.tv_center_left), centerText = (TextView) findView(R.id.tv_center_c), rightText = (TextView) findView(R.id.tv_center_right);
            leftText.setTypeface(typeFace);
            rightText.setTypeface(typeFace);
            // Original titles are split at "·". The left part is cut to five characters and the
            // right part is kept whole, so "ABCDEFG·Tune" shows "ABCDE", a dot and "Tune". A title
            // without "·" leaves the three views' text untouched.
            String[] parts = play.getOpusTitle().split("·");
            if (parts.length > 1) {
                leftText.setText(parts[0].length() > 5 ? parts[0].substring(0, 5) : parts[0]);
                centerText.setText("•");
                rightText.setText(parts[1]);
            }
        } else {
            titleText.setTypeface(typeFace);
            // Other titles are cut to their first five characters.
            titleText.setText(play.getOpusTitle().length() > 5 ? play.getOpusTitle().substring(0, 5) : play.getOpusTitle());
        }
        ((TextView) contentView.findViewById(R.id.tv_calc)).setTypeface(typeFace);
        startTitleAnimation(true);
        // The content is trimmed and stripped of all whitespace before it scrolls, so line breaks
        // do not split the marquee. null content becomes an empty string.
        scrollingTitleText.setText(stripWhitespace(play.getContent() == null ? null : play.getContent().trim()));
        startTitleMarquee();
        // The red dot marks that comments exist. This method shows it but never hides it.
        if (play.getCommentCount() > 0) {
            GradientDrawable gd = new GradientDrawable();
            gd.setColor(Color.parseColor("#FF0000"));
            gd.setShape(GradientDrawable.OVAL);
            View view = (View) findView(R.id.v_discuss_red);
            view.setVisibility(View.VISIBLE);
            view.setBackground(gd);
        }
    }

    /**
     * Undoes the end-of-clip fade: the scale returns to 1 over 50 ms, the volume goes back to
     * full, and the 100 ms poll on flag 13639 restarts. Removing the flag before posting keeps
     * only one poll pending.
     */
    private void resetVideoVolume() {
        if (videoView != null) {
            ViewPropertyAnimator.animate(videoView).scaleX(1.0F).scaleY(1.0F).setDuration(50L).start();
            videoView.setVolume(1.0F, 1.0F);
            videoVolume = 1f;
            removeMessages(13639);
            sendMessageInt(13639, 100);
            logMessage("MicroShowFragment", "-------------------------reSetVideoLayoutAndVolume");
        }
    }

    /**
     * If suspend throws IllegalStateException, the field is not cleared. Once the field is null,
     * onMessage ignores every flag, because it requires a player.
     */
    private void releaseVideoPlayer() {
        if (videoView != null) {
            try {
                videoView.suspend();
                videoView = null;
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Precondition: giftQueue holds at least one gift. Takes the oldest gift, shows its text and
     * icon, resets the scale image and starts the slide-in. The chain then continues through
     * createGiftAnimation and flag 998541.
     */
    private void showNextGift() {
        currentGift = giftQueue.get(0);
        giftQueue.remove(0);
        giftLayout.setVisibility(View.VISIBLE);
        giftNameText.setText(currentGift.getContent().trim());
        logMessage("CircleBlog", "-------------url = " + currentGift.getGiftUrl());
        ImageLoader.loadImage(getActivity(), giftIcon, currentGift.getGiftUrl());
        giftScaleImage.setImageResource(2131232558);
        giftLayout.startAnimation(createGiftAnimation());
    }

    /**
     * Rebuilds the "comments N, votes V, double-tap to vote" line from play. Flag 55566 calls it
     * after each like so the new vote total appears.
     */
    private void updateCommentCountText() {
        String text = play.getIndexNo() > 30 ? "" : play.getIndexNo() + "";
        String commentVote = "评论   " + play.getCommentCount() + "\t\t票数  " + getVoteCountText() + "\t\t双击投票";
        commentVoteText.setText(commentVote);
    }

    private void updateAdmireIcon() {
        // setCompoundDrawables uses the drawable's bounds as given, so they are set to its minimum
        // size first. Otherwise the icon would keep empty bounds.
        Drawable drawable = getResources().getDrawable(play.isAdmire() ? 2131689689 : 2131689688);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        admireCountText.setCompoundDrawables(null, drawable, null, null);
    }

    /**
     * Asks the input method to show for commentInput. The ll_discuss click gives the field focus
     * before calling this.
     */
    private void showKeyboard() {
        commentCountText.isSelected();
        ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                .showSoftInput(commentInput, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Scrolls the title from startX, a dimension, to minus its estimated width, which is the
     * character count times a second dimension, repeating forever. Texts no wider than startX take
     * 7 s per pass, and longer ones take proportionally longer. Example: startX 1000 px, 40 px per
     * character and 30 characters give a 1200 px distance, so time = 1200 × 7000 / 1000 = 8400 ms.
     */
    private void startTitleMarquee() {
        int startX = getActivity().getResources().getDimensionPixelOffset(2131165371);
        int duration = getActivity().getResources().getDimensionPixelOffset(2131165361);
        duration = scrollingTitleText.getText().toString().length() * duration;
        long time = duration < startX ? 7000 : (duration * 7000 / startX);
        logMessage("MiscroSHowFFFF", "------------------------------duration--" + time);
        ObjectAnimator animator = ObjectAnimator.ofFloat(scrollingTitleText, "translationX", startX, -duration);
        animator.setDuration(time);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.start();
    }

    /**
     * When offline, this only hides the keyboard. Likes are refused with a toast once results are
     * shown in a match: that is, when the host is a MediaActivity in match mode and the stored
     * matchTime is RESULT_SHOW_TIME.
     */
    private void submitLike() {
        if (!isNetworkConnected()) {
            hideKeyboard();
            return;
        }
        boolean isMatch = getActivity().getClass() == MediaActivity.class && ((MediaActivity) getActivity()).isMatch;
        boolean isFinal = "RESULT_SHOW_TIME".equals(PreferenceUtils.getString(getActivity(), "matchTime")) && isMatch;
        logMessage("MicroSHow", "0----------------isFinal = " + isFinal);
        if (isFinal) {
            showToast("点赞时限已过");
            return;
        }
        if (isNetworkConnected()) {
            if (play == null || isEmptyText(play.getOpusId()) || "".equals(play.getOpusId()) || "null".equals(play.getOpusId()))
                return;
            logMessage("NetWork", "---------------------isMathc = " + play.isMatch());
            if (likeNetWork == null) likeNetWork = new LikeNetWork(this);
            // Cancelling first means rapid taps leave only the latest like request in flight. The
            // request object is reused.
            likeNetWork.cancel();
            likeNetWork.init(3, play.getOpusId(), play.getUserId(), play.isMatch());
            likeNetWork.post();
        } else
            hideKeyboard();
    }

    /**
     * Acts only when a play exists and the controls are visible. The dialog is built once, so
     * later calls reuse the play and match flag it was created with.
     */
    public void showShareDialog() {
        if (play != null && ViewHelper.getAlpha(controlsLayout) != 0.0F) {
            // Gives the share dialog the cover URL with the image query instead of the raw cover.
            play.setOpusCover(opusCoverUrl);
            logMessage("Share", "--------cover_music_onClick = " + opusCoverUrl);
            logMessage("Share", "--------title = " + play.getOpusTitle());
            logMessage("Share", "--------name = " + play.getNickName());
            boolean isMatch = getActivity().getClass() == MediaActivity.class && ((MediaActivity) getActivity()).isMatch;
            if (shareDialog == null) {
                shareDialog = new ShareDialog2(this, play, 3, 2, isMatch);
            }
            shareDialog.show();
        }
    }

    /**
     * The flag set here makes resumePlayback keep the video paused until a tap restarts it.
     */
    public void showPauseOverlay() {
        isPausedByUser = true;
        pauseIcon.setVisibility(View.VISIBLE);
    }

    public void showLoadingDialog() {
        if (loadingDialog == null)
            loadingDialog = new PlaceholderDialog2(getActivity());
        loadingDialog.show();
    }

    public void stopMarquees() {
        if (marqueeTop != null) marqueeTop.stopRoll();
        if (marqueeBottom != null) marqueeBottom.stopRoll();
    }

    /**
     * Bound to tv_turn. Sends the share-type request for the opus while showing progress. Invalid
     * opus ids do nothing, and when offline it only hides the keyboard.
     */
    public void submitOpusAction() {
        if (isNetworkConnected()) {
            if (play == null || isEmptyText(play.getOpusId()) || "".equals(play.getOpusId()) || "null".equals(play.getOpusId()))
                return;
            showProgressRes(2131886602);
            BaseNetWork netWork = new AddShareNetWork(this);
            netWork.init(3, play.getOpusId(), play.getUserId(), 6, "", "1", true);
            netWork.post();
        } else
            hideKeyboard();
    }


    /**
     * Runs once the views are bound. It sizes the tap effects, pushes the bottom sheet down, loads
     * the heart frames and posts flag 2 with the constructor's Play, so bindOpusInfo runs through
     * onMessage.
     */
    @Override
    public void initData() {
        ImageLoader.loadResource(getActivity(), (ImageView) contentView.findViewById(R.id.v_baohu), 2131230745);
        fixBottomLayoutHeight();
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) tapEffectImage.getLayoutParams();
        // Both tap images are a square whose side is 5/12 of the screen width, with the integer
        // division done first. For example, 1080 px gives 1080 / 12 × 5 = 450 px. positionTapView
        // uses the same size.
        params.height = CommonUtils.getScreenWidth(getActivity()) / 12 * 5;
        params.width = CommonUtils.getScreenWidth(getActivity()) / 12 * 5;
        tapEffectImage.setLayoutParams(params);
        heartImage.setLayoutParams(params);
        ImageLoader.loadResource(getActivity(), heartImage, 2131230808);
        // Posting instead of calling directly puts bindOpusInfo behind onMessage's guard, which
        // needs an attached activity and a player.
        sendMessage(2, play);
        heartAnimationView.setResList(buildAnimationFrameIds());
        LinearLayout.LayoutParams singparmas = (LinearLayout.LayoutParams) singGuideView.getLayoutParams();
        // Right margin is a fifth of the screen width minus a dimension; for example, 1080 px
        // gives 216 px minus that dimension.
        singparmas.rightMargin = CommonUtils.getScreenWidth(getActivity()) / 5 - getActivity().getResources().getDimensionPixelOffset(2131165417);
        singGuideView.setLayoutParams(singparmas);
        // In MindMediaActivity the back arrow is hidden while the host's banner is visible, and
        // shown otherwise.
        if (getActivity().getClass() == MindMediaActivity.class) {
            contentView.findViewById(R.id.iv_back).setVisibility(((MindMediaActivity) getActivity()).getBannerVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Most views register this fragment as their click listener. The full-screen layer also gets a
     * tap classifier, and the chat panel gets send, record and edit callbacks.
     */
    @Override
    public void initListener() {
        commentContainer.setOnClickListener(this);
        contentView.findViewById(R.id.iv_send).setOnClickListener(this);
        contentView.findViewById(R.id.fl_all).setOnClickListener(this);
        // Single and double taps on the full-screen layer are told apart by a delay. A single tap
        // posts flag 998874 400 ms later to toggle playback, and a second tap within that time
        // cancels it and likes the opus instead. A triple tap cancels it and does nothing else.
        contentView.findViewById(R.id.fl_all).setOnTouchListener(new ClickGestureListener(new ClickGestureListener.ClickCallback() {
            @Override
            public void onSingleClick() {
                logMessage("MShowFragmnet", "--------------------one");
                sendMessageInt(998874, 400);
            }

            @Override
            public void onDoubleClick() {
                removeMessages(998874);
                logMessage("MShowFragmnet", "--------------------two");
                if (play != null && getActivity() != null) {
                    submitLike();
                }
            }

            @Override
            public void onTripleClick() {
                removeMessages(998874);
                logMessage("MShowFragmnet", "--------------------three");
            }
        }));
        contentView.findViewById(R.id.iv_back).setOnClickListener(this);
        contentView.findViewById(R.id.iv_menu).setOnClickListener(this);
        contentView.findViewById(R.id.tv_shareCount).setOnClickListener(this);
        contentView.findViewById(R.id.tv_giftCount).setOnClickListener(this);
        contentView.findViewById(R.id.tv_commentCount).setOnClickListener(this);
        contentView.findViewById(R.id.tv_admireCount).setOnClickListener(this);
        closeText.setOnClickListener(this);
        tuhaoLayout.setOnClickListener(this);
        refreshLayout.setOnRefreshListener(this);
        discussRecyclerView.setLoadMoreListener(this);
        discussRecyclerView.setOnScrollListener(new LoadRecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int i, int i1) {

            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Any scroll-state change of the comment list closes the input row and notifies
                // the host.
                hideEditAndRefresh(true);
            }
        });
        contentView.findViewById(R.id.v_cr).setOnClickListener(this);
        chatRoomView.setAudioFinishRecorderListener(this);
        chatRoomView.setOnSendListener(this);
        chatRoomView.setOnEditListener(new ChatRoomView.OnEditListener() {
            @Override
            public void onEdit(String currentText) {
                // Opens the mention picker (request 2633) only when the text grew and its last
                // character is "@". For example, "hi" becoming "hi@" opens it, but "hi@x"
                // shortened to "hi@" does not.
                if (currentText.length() > 0 && lastCommentLength < currentText.length() && currentText.substring(currentText.length() - 1, currentText.length()).equals("@"))
                    IntentUtils.startActivityForResultWithString(getActivity(), ChatRoomAiteActivity.class, 2633, chatRoomId);
                lastCommentLength = currentText.length();
            }
        });
        contentView.findViewById(R.id.iv_user).setOnClickListener(this);
        contentView.findViewById(R.id.iv_u).setOnClickListener(this);
        contentView.findViewById(R.id.iv_add).setOnClickListener(this);
        contentView.findViewById(R.id.tv_gold).setOnClickListener(this);
        contentView.findViewById(R.id.tv_collect).setOnClickListener(this);
        contentView.findViewById(R.id.tv_turn).setOnClickListener(this);
        // tv_back acts like the back key and goes through onReady's layer-by-layer closing.
        contentView.findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onReady();
            }
        });

        singGuideView.setOnClickListener(this);
        contentView.findViewById(R.id.tv_admireCount).setOnClickListener(this);
        // The frame animation hides itself as soon as it stops.
        heartAnimationView.setOnStopListener(new AnimationView.OnStopListener() {
            @Override
            public void onStop() {
                heartAnimationView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Binds every view field. The other init methods and all message handlers assume these fields
     * are set.
     */
    @Override
    public void initView() {
        opusTitleText = (TextView) findView(R.id.tv_opusTitle);
        contentText = (TextView) findView(R.id.tv_micro_content);
        giftCountText = (TextView) findView(R.id.tv_giftCount);
        scoreCountText = (TextView) findView(R.id.tv_score);
        commentCountText = (TextView) findView(R.id.tv_commentCount);
        admireCountText = (TextView) findView(R.id.tv_admireCount);
        shareCountText = (TextView) findView(R.id.tv_shareCount);
        closeText = (TextView) findView(R.id.tv_close);
        controlsLayout = (RelativeLayout) findView(R.id.rl_videoLayout);
        bottomLayout = (RelativeLayout) findView(R.id.ll_bottom);
        tuhaoLayout = (FrameLayout) findView(R.id.fl_tuhao);
        refreshProgress = (ProgressBar) findView(R.id.pb_refresh);
        refreshLayout = (SwipeRefreshLayout) findView(R.id.sr_refresh);
        discussRecyclerView = (LoadRecyclerView) findView(R.id.rl_loadMore);
        overlayView = (View) findView(R.id.v_mask);
        discussProgress = (ProgressBar) findView(R.id.pb_discuss);
        nickNameText = (TextView) findView(R.id.tv_nickName);
        subtitleText = (TextView) findView(R.id.tv_subtitle);
        commentVoteText = (TextView) findView(R.id.tv_discuss_vote);
        tapEffectImage = (ImageView) findView(R.id.iv_dianzan);
        heartImage = (ImageView) findView(R.id.iv_tap_effect);
        chatRoomView = (ChatRoomView) findView(R.id.v_chat_room);
        giftLayout = (LinearLayout) findView(R.id.ll_gift_notice);
        giftNameText = (TextView) findView(R.id.tv_gift_notice_name);
        giftIcon = (ImageView) findView(R.id.iv_gift_notice);
        giftScaleImage = (ScaleImage) findView(R.id.siv_gift_notice);
        chatRecyclerView = (AutoPollRecyclerView) findView(R.id.cr_chat_message);
        barrageText = (TextView) findView(R.id.tv_chat_barrage);
        marqueeTop = (MarqueeTextView) findView(R.id.marquee_top);
        marqueeBottom = (MarqueeTextView) findView(R.id.marquee_bottom);
        pauseIcon = (ImageView) findView(R.id.iv_pauseUser);
        soundView = (SoundView) findView(R.id.sv_sound);
        blurredCover = (ImageView) findView(R.id.bluredBg);
        videoView = (PLVideoView) findView(R.id.videoPlayer);
        commentContainer = (LinearLayout) findView(R.id.ll_discuss);
        inputLayout = (LinearLayout) findView(R.id.ll_input);
        commentInput = (EditText) findView(R.id.et_discuss);
        menuLayout = (MenuLayout) findView(R.id.v_menu_layout);
        loadingProgress = (ProgressBar) findView(R.id.pb_loading);
        singGuideView = (GudieSingView) findView(R.id.iv_singGuide);
        titleText = (TextView) findView(R.id.tv_title);
        heartAnimationView = (AnimationView) findView(R.id.av_heart_effect);
        originalTitleLayout = (LinearLayout) findView(R.id.ll_original);
        titleLayout = (LinearLayout) findView(R.id.ll_titleLayout);
        scrollingTitleText = (TextView) findView(R.id.tv_microShowTitle);
    }

    /**
     * Results go to the share SDK first. A reply from the mention picker is recognised by its
     * result code 2633, and its nickName is appended to the chat input; data must be non-null in
     * that case.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(getActivity()).onActivityResult(requestCode, resultCode, data);
        if (resultCode == 2633) {
            chatRoomView.appendText(data.getStringExtra("nickName"));
        }
    }

    /**
     * Tears down in this order: the player, the pending play-data request, the chat-room
     * membership, the request objects, then the root view's link to its parent. The room is left
     * only if a join succeeded and set chatRoomId.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.logDebug("MicroShowOnDestroy", "release");
        releaseVideoPlayer();
        if (playDataNetWork != null) playDataNetWork.cancel();
        if (getActivity() != null) {
            releaseVideoPlayer();
            stopMarquees();
            if (!isEmptyText(chatRoomId)) {
                EMClient.getInstance().chatroomManager().leaveChatRoom(chatRoomId);
            }
            releaseNetWorks();
            if (contentView != null && contentView.getParent() != null) {
                ((ViewGroup) contentView.getParent()).removeView(contentView);
            }
            ((ViewGroup) contentView).getChildCount();
        }
    }

    /**
     * A finished recording is sent to the chat room as a voice message of that many seconds.
     */
    @Override
    public void onFinished(float seconds, String localUrl) {
        sendVoiceMessage(seconds, localUrl);
    }

    /**
     * The page number is incremented before the request, so the first load-more asks for page 2.
     */
    @Override
    public void onLoadMore() {
        commentPage++;
        loadDiscussList();
    }

    /**
     * Pauses the video and hides the subtitle without touching any pause flag, so resumePlayback
     * can restart it later.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (videoView != null) {
            logMessage("MFragment" , "-----------------------------pause5");
            if (videoView != null) {
                videoView.pause();
                hideSubtitle();
            }
            hideProgress();
        }
        logMessage("Media", "-----------------video_onPause");
    }

    /**
     * A pull to refresh starts the comment list again from page 1.
     */
    @Override
    public void onRefresh() {
        commentPage = 1;
        loadDiscussList();
    }

    /**
     * Requests the play data again every time the page resumes. With a play present it restarts
     * the sound view, and it refreshes the chat view only when a room is joined and both marquees
     * exist.
     */
    @Override
    public void onResume() {
        super.onResume();

        loadPlayData();
        if (play != null) {
            if (!isEmptyText(chatRoomId)) {
                if (marqueeTop != null && marqueeBottom != null)
                    refreshChatRoomView();
            }
            soundView.start();
        }
        logMessage("Media", "-----------------show_onResume");
        hideProgress();
    }

    @Override
    public void onSend(String current) {

    }

    @Override
    public void onSendFace(Emoji face, boolean normal) {
        JSONArray emojiArray = new JSONArray();
        emojiArray.put(face.getEmoCode());
        emojiArray.put(face.getId());
        new JSONArray().put(emojiArray);
    }

    /**
     * Typed chat text goes to the joined room through sendTextMessage.
     */
    @Override
    public void onSendText(String text) {
        sendTextMessage(text);
    }

    /**
     * Pauses the video and stops the sound view. The pause flags are left as they are.
     */
    @Override
    public void onStop() {
        super.onStop();
        logMessage("MFragment" , "-----------------------------pause0");
        if (videoView != null) {
            videoView.pause();
            soundView.stop();
            logMessage("MFragment" , "-----------------------------pause0" + videoView.isPlaying());
        }
        logMessage("Media", "-----------------video_onStop");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Works in three stages. iv_back always goes to onReady. The first switch handles the action
     * buttons only when a play exists and the controls are visible. The second switch then runs
     * for every id, regardless of those checks.
     */
    @Override
    public void onSubClick(View subView, int viewId) {
        if (viewId == R.id.iv_back) {
            onReady();
        } else if (play != null && ViewHelper.getAlpha(controlsLayout) != 0.0F) {
            switch (viewId) {
                case R.id.fl_discuss:
                case R.id.tv_commentCount:
                    openDiscussActivity();
                    break;
                case R.id.fl_gifts:
                case R.id.tv_giftCount:
                    showActionDialog();
                    break;
                case R.id.fl_grade:
                case R.id.tv_score:
                    onRewardClick();
                    break;
                case R.id.fl_share:
                case R.id.tv_shareCount:
                    showShareDialog();
                    break;
                case R.id.fl_zan:
                case R.id.tv_admireCount:
                    if (isNetworkConnected()) submitLike();
                    else
                        hideKeyboard();
                    break;
                case R.id.iv_add:
                    followUser(this, play.getUserId(), play.getUserName(), play.getNickName());
                    break;
                case R.id.iv_u:
                case R.id.iv_user:
                    if (isNetworkConnected()) {
                        // The user's own avatar opens their own profile through the app. When
                        // offline, or for any other user, it falls through to UserActivity with
                        // the owner's id.
                        if (play != null && !isEmptyText(play.getUserId()) && play.getUserId() != null && play.getUserId().equals(PreferenceUtils.getUser(getActivity()).getUserId())) {
                            ((App) getActivity().getApplication()).openMyProfile();
                            break;
                        }
                    }
                    IntentUtils.startActivityWithString(getActivity(), UserActivity.class, play.getUserId());
                    break;
                case R.id.tv_close:
                    hideControls();
                    break;
                default:
                    break;
            }
        }
        switch (viewId) {
            case R.id.iv_singGuide:
                if (isNetworkConnected()) {
                    // Needs a visible guide and a song id that is neither empty nor "null". The
                    // app is marked inactive and the video is paused as SingGuideActivity starts
                    // with the song id, type and smId.
                    if (play != null && singGuideView.getVisibility() == View.VISIBLE && !"null".equals(play.getSongId()) && !"".equals(play.getSongId()) && !isEmptyText(play.getSongId())) {
                        ((BaseActivity) getActivity()).getApp().setActive(false);
                        Intent intent = new Intent(getActivity(), SingGuideActivity.class);
                        intent.putExtra("songId", play.getSongId());
                        intent.putExtra("type", play.getVxiuType());
                        intent.putExtra("smId", play.getSmId());
                        startActivity(intent);
                        logMessage("MSFragmnte", "---------------video == null" + (videoView == null));
                        if (videoView != null) videoView.pause();
                    }
                } else
                    CommonUtils.showNetworkError(getActivity());
                break;
            case R.id.iv_discuss:
                openDiscussActivity();
                break;
            case R.id.iv_gifts:
                showActionDialog();
                break;
            case R.id.iv_menu:
                if (play != null && menuLayout != null) {
                    // A second tap on the menu button closes the menu.
                    if (menuLayout.isShown()) {
                        menuLayout.hide();
                        break;
                    }
                    menuLayout.showAll(4);
                    menuLayout.setMediaFragmentAndUser(this, play.getUserId(), play.getHeadUrl());
                }
                break;
            case R.id.iv_money:
                openTuhaoActivity();
                break;
            case R.id.iv_send:
                if (play != null && isNetworkConnected()) {
                    // The input is cleared before the request is sent, and empty text sends
                    // nothing. "0" goes as parentId.
                    String text = getInputText(commentInput);
                    if (!isEmptyText(text)) {
                        showProgressRes(2131887298);
                        commentInput.setText("");
                        sendComment(text, "0");
                    }
                }
                break;
            case R.id.iv_share:
                showShareDialog();
                break;
            case R.id.iv_zans:
                submitLike();
                break;
            // Opens the input row, focuses the field and then raises the soft keyboard.
            case R.id.ll_discuss:
                logMessage("MicroShowFragment", "----------------------ll_discuss");
                if (play != null && isNetworkConnected()) {
                    inputLayout.setVisibility(View.VISIBLE);
                    commentInput.requestFocus();
                    commentInput.setFocusable(true);
                    commentInput.setFocusableInTouchMode(true);
                    showKeyboard();
                }
                break;
            case R.id.tv_collect:
                if (isNetworkConnected()) {
                    if (play != null && !isEmptyText(play.getOpusId()) && !"".equals(play.getOpusId()) && !"null".equals(play.getOpusId())) {
                        showProgress(getString(2131886360));
                        if (commentStatusNetWork == null)
                            commentStatusNetWork = new CollectNetWork(this);
                        // The collect request uses type 3, the same as the other opus requests
                        // here.
                        commentStatusNetWork.init(play.getOpusId(), 3);
                        commentStatusNetWork.post();
                    }
                } else
                    hideKeyboard();
                break;
            case R.id.tv_gold:
                openTuhaoActivity();
                break;
            case R.id.tv_turn:
                submitOpusAction();
                break;
            default:
                break;
        }
    }

    /**
     * Back handling closes one layer per call: the input row, then the chat panel, then the full
     * chat view (rescheduling the controls timer), then the raised bottom sheet. Only when none of
     * these is open does it close the temporary activities and finish the host.
     */
    @Override
    public void onReady() {
        if (inputLayout.isShown()) {
            inputLayout.setVisibility(View.GONE);
            return;
        }
        if (chatRoomView.isShow()) {
            chatRoomView.hide();
            return;
        }
        if (chatRoomView.isShown()) {
            chatRoomView.hideAll();
            sendMessageInt(233, 5000);
            return;
        }
        if (bottomLayout.getVisibility() == View.VISIBLE && ViewHelper.getTranslationY(bottomLayout) == 0f) {
            hideControls();
            return;
        }

        ((BaseActivity) getActivity()).getApp().finishTempActivities();
        getActivity().finish();
    }

    /**
     * Passes the opus id, the owner id, a VXIU tag, the comment count and the vote count to the
     * comment screen. When offline it only hides the keyboard.
     */
    public void openDiscussActivity() {
        if (isNetworkConnected()) {
            if (play == null) return;
            Intent intent = new Intent(getActivity(), OpusDiscussActivity.class);
            intent.putExtra("TAG", play.getOpusId());
            intent.putExtra("userId", play.getUserId());
            intent.putExtra("tag", "VXIU");
            intent.putExtra("dnum", play.getCommentCount() + "");
            intent.putExtra("votes", getVoteCountText());
            startActivity(intent);
        } else
            hideKeyboard();
    }

    /**
     * Precondition: play is non-null.
     */
    public void openTuhaoActivity() {
        Intent intent = new Intent(getActivity(), TuhaoActivity.class);
        intent.putExtra("TAG", "3");
        intent.putExtra("id", play.getOpusId());
        intent.putExtra("userId", play.getUserId());
        getActivity().startActivity(intent);
    }

    /**
     * Every flag is dropped once the activity is gone or the player has been released.
     */
    @Override
    public void onMessage(Message message, int flag, Object obj) {
        if (getActivity() != null && videoView != null) {
            switch (flag) {
                // Flag 0 follows a sent comment. When obj is a CommentVoList, the "say something"
                // placeholder at index 1 is removed, the new row is inserted at index 1 right
                // after the spacer, and the ticker restarts at 5 s per child, so three children
                // give 15 000 ms. The comment count goes up by one whatever obj is.
                case 0: {
                    hideProgress();
                    showToast(getString(2131887299));
                    if (obj.getClass() == NewDiscuss.CommentVoList.class) {
                        if (commentContainer.getChildAt(1) != null) {
                            View headerLayout = commentContainer.getChildAt(1);
                            TextView headerText = (TextView) headerLayout.findViewById(R.id.tv_nickName);
                            if (headerText != null && getViewText(headerText).equals("说点什么...")) {
                                commentContainer.removeView(headerLayout);
                            }
                        }
                        NewDiscuss.CommentVoList commentVoList = (NewDiscuss.CommentVoList) obj;
                        View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_discuss_scroll, commentContainer, false);
                        TextView commentName = (TextView) view.findViewById(R.id.tv_nickName);
                        TextView commentText = (TextView) view.findViewById(R.id.tv_micro_content);
                        commentName.setText(commentVoList.getCommentNickName() + ":");
                        commentText.setText(commentVoList.getCommentText());
                        commentContainer.addView(view, 1);
                        if (commentAnimation != null)
                            commentAnimation.cancel();
                        commentAnimation = createScrollAnimation(commentContainer.getChildCount() * 5000);
                        commentContainer.startAnimation(commentAnimation);
                        InputMethodManager iMM = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        iMM.hideSoftInputFromWindow(commentInput.getWindowToken(), 0);
                    } else {
                        obj.getClass();
                    }
                    logMessage("Music", "---------------obj.getClass() == NewDiscuss.CommentVoList.class = " + (obj.getClass() == NewDiscuss.CommentVoList.class));
                    hideEditAndRefresh(true);
                    if (play != null) {
                        play.setCommentCount(play.getCommentCount() + 1);
                        commentCountText.setText(play.getCommentCount() + "");
                    }
                    break;
                }
                // Flag 1 carries an error text. "Already liked" and "already rated" appear as
                // toasts, "already followed" is ignored, and any other text goes to showError and
                // stops the refresh spinner.
                case 1:
                    refreshProgress.setVisibility(View.GONE);
                    hideEditAndRefresh(true);
                    hideProgress();
                    ((BaseActivity) getActivity()).dismissProgress();
                    if (obj != null && !isEmptyText(obj + "") && !(obj + "").equals("null")) {
                        if (obj.equals("已点赞过")) {
                            showToast(obj + "");
                            break;
                        }
                        if (obj.equals("已关注过")) break;
                        if (!obj.equals("已评分过")) {
                            showError(obj + "");
                            refreshLayout.setRefreshing(false);
                            break;
                        }
                        showToast(obj + "");
                    }
                    break;
                // Flag 2 replaces play and rebinds the page, unless the activity is finishing.
                case 2:
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        play = (Play) obj;
                        if (play != null) {
                            bindOpusInfo();
                            LogUtils.logDebug("TraceMicroShow", "Contract.REFRESH " + play.getOpusId());
                        }
                    }
                    break;
                case 5:
                    removeComment(message, (Boolean) obj);
                    break;
                // Controls timer: it toggles only while the chat panel is not visible.
                case 233:
                    if (chatRoomView.getVisibility() != View.VISIBLE)
                        toggleControlsVisibility();
                    break;
                // Posted one second after onPrepared to hide the loading spinner. Flag 13639 waits
                // for this before starting the shrink.
                case 327:
                    loadingProgress.setVisibility(View.GONE);
                    break;
                // obj is the target user id for the friend request.
                case 647:
                case 139589:
                    addFriend(getActivity(), obj + "");
                    break;
                case 4388:
                    hideProgress();
                    showToast("已转发朋友圈");
                    break;
                case 5206:
                    showToast(obj + "");
                    break;
                case 5656:
                    hideProgress();
                    showToast(getString(2131887331));
                    break;
                // Gift sent. obj is "name&giftUrl&total"; for example, "Rose&u&12" tells the room
                // that Rose was sent, with arg1 as the count, and sets the gift count to 12. arg2
                // is deducted from the dialog's balance. With fewer than three parts the count is
                // left alone.
                case 8888: {
                    ((BaseActivity) getActivity()).dismissProgress();
                    String str = obj + "";
                    String[] strs = str.split("\\&");
                    if (actionDialog != null) actionDialog.deductBalance(message.arg2);
                    sendGiftMessage(strs, message.arg1);
                    if (strs.length > 2 && !isEmptyText(strs[2]) && !"".equals(strs[2]) && !"null".equals(strs[2]))
                        play.setGiftCount(Integer.parseInt(strs[2]));
                    if (strs.length > 2)
                        giftCountText.setText("0".equals(strs[2]) ? (play.isMatchArt() ? "?" : "0") : strs[2] + "");
                    break;
                }
                case 8897:
                    discussProgress.setVisibility(View.GONE);
                    break;
                // obj is the integer from fetchRewardCount, and a non-zero value becomes the
                // dialog's boolean flag.
                case 9999:
                    new StarRatingDialog(this, 2, play, (int) obj != 0).show();
                    break;
                // End-of-clip fade, polled every 100 ms. In the last 2000 ms the volume is
                // remaining × 0.0005, so 1600 ms left gives 0.8 and 400 ms gives 0.2.
                case 13639: {
                    long videoDuration = videoView.getDuration();
                    long currentTime = videoView.getCurrentPosition();
                    long duration = videoDuration - currentTime;
                    float volumeRate = (float) duration * 0.05f * 0.01f;
                    if (duration <= 2000 && videoDuration > 0 && videoView.isPlaying()) {
                        logMessage("MicroShowFragment", "-------------------------isStartAnimation = v = " + isScaleAnimating);
                        logMessage("MicroShowFragmentt", "-------------------------isStartAnimationc = v = " + videoDuration);
                        logMessage("MicroShowFragmentt", "-------------------------isStartAnimationc = vf = " + currentTime);
                        logMessage("MicroShowFragmentt", "-------------------------isStartAnimationc = vf = " + "********************************************");
                        // The shrink to nothing starts only while more than 1500 ms remain and the
                        // spinner is gone, so a poll that first lands later skips it.
                        if (duration > 1500 && !isScaleAnimating && loadingProgress.getVisibility() == View.GONE) {
                            isScaleAnimating = true;
                            videoView.clearAnimation();
                            ScaleAnimation rotateAnimation = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
                            rotateAnimation.setDuration(2000L);
                            rotateAnimation.setInterpolator(getLinearInterpolator());
                            rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    isScaleAnimating = false;
                                    if (videoView != null) videoView.clearAnimation();
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {

                                }
                            });
                            videoView.setAnimation(rotateAnimation);
                        }
                        // At 0 ms remaining the rate is 0, and the volume last set is kept.
                        if (volumeRate > 0) {
                            videoView.setVolume(volumeRate, volumeRate);
                            videoVolume = volumeRate;
                        }
                        logMessage("MicroShowFragment", "-------------------------0x3547 = v = " + volumeRate);
                    } else {
                        if (videoView.getAnimation() != null)
                            videoView.clearAnimation();
                        if (videoVolume != 1) {
                            videoView.setVolume(1, 1);
                            videoVolume = 1f;
                        }
                    }
                    // Polling continues only while the host's current opus is this one. Otherwise
                    // the pending poll is removed.
                    if (getActivityOpusId().equals(play.getOpusId())) sendMessageInt(13639, 100);
                    else removeMessages(13639);
                    break;
                }
                case 22233:
                    hideProgress();
                    showToast(getString(2131886362));
                    break;
                // Like accepted. obj is JSON holding admireCount (1 when obj is empty or the field
                // is missing) and totalAdmireCount. Unless the shown texts hold "?", the total
                // replaces the admire count and the vote count grows by admireCount, so votes "12"
                // plus 1 becomes "13". It ends with the heart animation at the last touch point.
                case 55566: {
                    String responseString = obj + "";
                    int newAdmireCount = 1;
                    if (!isEmptyText(responseString) && !"null".equals(responseString) && !"".equals(responseString)) {
                        try {
                            newAdmireCount = new JSONObject(responseString).getInt("admireCount");
                            if (!getViewText(admireCountText).contains("?"))
                                admireCountText.setText(new JSONObject(responseString).getInt("totalAdmireCount") + "");
                            play.setAdmire(true);
                            updateAdmireIcon();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    if (!play.getVoteCount().contains("?"))
                        play.setVoteCount((Integer.parseInt(play.getVoteCount()) + newAdmireCount) + "");
                    updateCommentCountText();
                    playTapEffect(0);
                    logMessage("Musicoo", "----------------------------currentTime = " + admireClickCount);
                    break;
                }
                case 66666:
                    showToast(obj + "");
                    break;
                case 88441:
                    requestOpusDetail();
                    break;
                // Cancels a pending single tap. A click count of exactly 2 likes the opus, and the
                // count is reset to 0 in every case.
                case 88547: {
                    removeMessages(998874);
                    logMessage("Musicoo", "----------------------------zanOrCareClickNum = " + admireClickCount);
                    int clickNumber = admireClickCount;
                    if (clickNumber == 2) submitLike();
                    else if (clickNumber >= 3) {
                        clearPendingState();
                    }
                    admireClickCount = 0;
                    break;
                }
                // Rebuilds the ticker from a NewDiscuss. Child 0 is a 1 px high spacer of a fixed
                // width, followed by one row per plain comment. Texts with action markers
                // (commented, reposted, rated, voted, liked, shared) are left out, as are comments
                // whose type is not null, empty, "0" or "null". A non-NewDiscuss obj gets the "say
                // something" placeholder; a NewDiscuss with nothing eligible gets only the spacer.
                case 88667: {
                    commentContainer.removeAllViews();
                    View view = new View(getActivity());
                    commentContainer.addView(view);
                    LinearLayout.LayoutParams preParam = (LinearLayout.LayoutParams) view.getLayoutParams();
                    preParam.width = getActivity().getResources().getDimensionPixelOffset(2131165377);
                    preParam.height = 1;
                    view.setLayoutParams(preParam);
                    if (obj instanceof NewDiscuss) {
                        NewDiscuss newDiscuss = (NewDiscuss) obj;
                        if (newDiscuss != null) {
                            for (int i = 0; i < newDiscuss.getCommentVoList().size(); i++) {
                                String commentTextt = newDiscuss.getCommentVoList().get(i).getCommentText();
                                if (!isEmptyText(commentTextt) && !"".equals(commentTextt) && !"null".equals(commentTextt)
                                        && !commentTextt.contains("已评论") && !commentTextt.contains("已转发")
                                        && !commentTextt.contains("已评分") && !commentTextt.contains("已投票")
                                        && !commentTextt.contains("点了赞") && !commentTextt.contains("分享了")) {
                                    String type = newDiscuss.getCommentVoList().get(i).getCommentType();
                                    if (type == null || type.equals("0") || (type.equals("null") || isEmptyText(type))) {
                                        View commentView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_discuss_scroll, commentContainer, false);
                                        TextView commentName = (TextView) commentView.findViewById(R.id.tv_nickName);
                                        TextView commentText = (TextView) commentView.findViewById(R.id.tv_micro_content);
                                        commentName.setText(newDiscuss.getCommentVoList().get(i).getCommentNickName() + ":");
                                        commentText.setText(commentTextt);
                                        commentContainer.addView(commentView);
                                    }
                                }
                            }
                        } else {
                            view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_discuss_scroll, commentContainer, false);
                            ((TextView) view.findViewById(R.id.tv_nickName)).setText("说点什么...");
                            commentContainer.addView(view);
                        }
                    } else {
                        view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_discuss_scroll, commentContainer, false);
                        ((TextView) view.findViewById(R.id.tv_nickName)).setText("说点什么...");
                        commentContainer.addView(view);
                    }
                    // One child per 5 s, minus 5 s once there is more than the spacer. The spacer
                    // plus three comments gives 4 × 5000 − 5000 = 15 000 ms, and the spacer alone
                    // keeps 5000 ms.
                    long scrollDuration = commentContainer.getChildCount() * 5000;
                    commentAnimation = createScrollAnimation(scrollDuration > 5000 ? scrollDuration - 5000 : scrollDuration);
                    commentContainer.startAnimation(commentAnimation);
                    break;
                }
                // Rating done. The room receives a cmd line saying so, which appears as barrage,
                // and the score count goes up by one.
                case 88888:
                    showProgressRes(2131886658);
                    sendCmdMessage("已评分！");
                    if (play != null) {
                        play.setScoreCount(play.getScoreCount() + 1);
                        scoreCountText.setText(play.getScoreCount() + "");
                    }
                    break;
                // Hides both tap images.
                case 98854:
                    heartImage.setVisibility(View.GONE);
                    tapEffectImage.setVisibility(View.GONE);
                    break;
                // Barrage finished: hide it and show the next queued text, if any.
                case 99854:
                    barrageText.setVisibility(View.GONE);
                    if (barrageQueue != null && barrageQueue.size() > 0)
                        showNextBarrage();
                    break;
                case 99864:
                    commentContainer.startAnimation((Animation) obj);
                    break;
                // Join succeeded. The room id is stored, and the horizontally auto-scrolling
                // message list starts with an empty adapter.
                case 99887:
                    chatRoomId = obj + "";
                    logMessage("CircleBlog", "--------------------chatRoomId = " + chatRoomId);
                    refreshChatRoomView();
                    chatRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
                    chatRecyclerView.setAdapter(new ChatRoomAdapter(getActivity(), new ArrayList<>()));
                    chatRecyclerView.start();
                    break;
                case 139588:
                    ((BaseActivity) getActivity()).dismissProgress();
                    showToast(obj + "");
                    break;
                // Posted two seconds after the title finished appearing; runs the reverse
                // animation.
                case 205125:
                    titleLayout.setSelected(false);
                    startTitleAnimation(false);
                    break;
                // Share succeeded: the share count goes up by one.
                case 565996:
                    hideProgress();
                    showToast(getString(2131887331));
                    play.setShareCount(play.getShareCount() + 1);
                    shareCountText.setText(play.getShareCount() + "");
                    break;
                // obj is JSON whose roomNo is the room to join. Malformed JSON is only printed.
                case 884651: {
                    String token = obj + "";
                    if (!isEmptyText(token) && !token.equals("null")) {
                        try {
                            JSONObject jsonObject = new JSONObject(token);
                            joinChatRoom(jsonObject.getString("roomNo"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                }
                // Room info. Up to eleven commonContent texts from roomRecordList are appended to
                // recentChatText, each preceded by four tabs (curCount runs from 0 to 10 before
                // the break), and then roomNo is joined. An empty or "null" obj requests the opus
                // detail instead.
                case 887451: {
                    String chatRoomInfo = obj + "";
                    if (!isEmptyText(chatRoomInfo) && !chatRoomInfo.equals("null")) {
                        try {
                            JSONObject jsonObject = new JSONObject(chatRoomInfo);
                            if (jsonObject.has("roomRecordList")) {
                                JSONArray json = jsonObject.getJSONArray("roomRecordList");
                                for (int i = 0, curCount = 0; i < json.length(); i++) {
                                    json.getJSONObject(i).getString("userName");
                                    String commonContent = json.getJSONObject(i).getString("commonContent");
                                    if (curCount <= 10) {
                                        recentChatText = recentChatText + "\t\t\t\t" + commonContent;
                                        curCount++;
                                    }
                                    if (curCount > 10) break;
                                }
                            }
                            joinChatRoom(jsonObject.getString("roomNo"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        requestOpusDetail();
                    }
                    break;
                }
                case 889965:
                    getActivity().finish();
                    break;
                // Banner done: hide it and show the next queued gift, if any.
                case 998541:
                    giftLayout.setVisibility(View.GONE);
                    if (giftQueue != null && giftQueue.size() > 0)
                        showNextGift();
                    break;
                // Ends the heart effect and hides the tap image.
                case 998854:
                    stopHeartAnimation();
                    tapEffectImage.setVisibility(View.GONE);
                    break;
                // Confirmed single tap, posted 400 ms after the tap unless a second tap cancelled
                // it.
                case 998874:
                    logMessage("MicroShow", "---------------video == null" + (videoView == null));
                    if (play != null) toggleVideoPlayback();
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * Sends the CMD message "add_friend" to the user, carrying the current user's names, avatar
     * and id as attributes. It then shows a long toast with its first child text view enlarged to
     * 18.
     */
    private void addFriend(Context context, String userId) {
        ((BaseActivity) context).dismissProgress();
        User user = PreferenceUtils.getUser(context);
        EMMessage msg = EMMessage.createSendMessage(EMMessage.Type.CMD);
        EMCmdMessageBody cmdBody = new EMCmdMessageBody("add_friend");
        msg.setTo(userId);
        msg.addBody(cmdBody);
        msg.setAttribute("spacetime.add_friend", true);
        msg.setAttribute("nickName", user.getNickName());
        msg.setAttribute("userName", user.getUserName());
        msg.setAttribute("remark", user.getNickName() + "：向你发出交友请求");
        msg.setAttribute("img", user.getHeadUrl());
        msg.setAttribute("userId", user.getUserId());
        EMClient.getInstance().chatManager().sendMessage(msg);
        Toast toast = Toast.makeText(context, "你已成功关注对方，待对方同意后，对方将关注你", Toast.LENGTH_LONG);
        TextView textView = (TextView) ((LinearLayout) toast.getView()).getChildAt(0);
        textView.setTextSize(18);
        toast.show();
    }

    /**
     * When isComment is false, arg1 is the comment index and arg2 the reply index within it. The
     * shown count drops by one in both cases.
     */
    public void removeComment(Message message, boolean isComment) {
        hideProgress();
        if (isComment)
            ((NewDiscussAdapter) discussRecyclerView.getAdapter()).removeComment(message.arg1);
        else
            ((NewDiscussAdapter) discussRecyclerView.getAdapter()).removeReply(message.arg1, message.arg2);
        discussRecyclerView.getAdapter().notifyDataSetChanged();
        if (play != null) {
            play.setCommentCount(play.getCommentCount() - 1);
            commentCountText.setText(play.getCommentCount() + "");
        }
    }

    /**
     * Always closes the input row; only when notice is true is the host notified as well.
     */
    private void hideEditAndRefresh(boolean notice) {
        inputLayout.setVisibility(View.GONE);
        logMessage("MicroShow", "------------------hideEdit");
        if (notice) notifyHostActivity();
    }

    public void openCommentInput(int requestCode, String commentId, String userId, String nickName) {
        showKeyboard();
    }

    public void onInsufficientBalance(SendGifts.DataBean bean) {
        showToast("你的余额不足，充值功能已停用");
    }

    /**
     * Shows progress text and posts a gift request for the current opus and its owner. Nothing
     * happens for an empty or "null" opus id, and the request object is reused.
     */
    public void sendGift(SendGifts.DataBean bean, String introduce, String consume) {
        logMessage("MicroShowFragment", "--------------rechargeGifts");
        if (play != null && !isEmptyText(play.getOpusId()) && !"".equals(play.getOpusId()) && !"null".equals(play.getOpusId())) {
            ((BaseActivity) getActivity()).showProgressText(getString(2131887198));
            if (giftSendNetWork == null)
                giftSendNetWork = new SendGiftNetWork(this);
            giftSendNetWork.setType(1);
            giftSendNetWork.init(3, bean, play.getOpusId(), play.getUserId(), introduce, consume);
            giftSendNetWork.post();
        }
    }

    /**
     * Needs a joined room. When isGiftAvailable is true, the continue-audio broadcast goes out
     * first. The seconds are truncated, so 3.8 s is sent as 3.
     */
    public void sendVoiceMessage(float seconds, String localUrl) {
        if (!isEmptyText(chatRoomId)) {
            if (isGiftAvailable())
                getActivity().sendBroadcast(new Intent("com.dornelin.spacetime.continueaudio"));
            sendChatMessage(EMMessage.createVoiceSendMessage(localUrl, (int) seconds, chatRoomId), true);
        } else
            showToast("正在连接...");
    }

    public Play getPlay() {
        return play;
    }

    /**
     * Rating starts by fetching the reward count. The dialog opens only later, from flag 9999.
     */
    public void onRewardClick() {
        if (isNetworkConnected()) {
            if (play == null)
                return;
            fetchRewardCount();
        } else
            hideKeyboard();
    }

    /**
     * Closes the open watch. watchStartTime becomes the elapsed milliseconds, which go to
     * MindMediaActivity and to the play-time request together with playCount × videoDuration
     * (three plays of a 15 000 ms clip give 45 000). The counters are then reset. Whether or not a
     * watch was open, it cancels the view animation, pauses through onPause, clears isVideoPaused
     * and stops the fade poll.
     */
    public void recordWatchTime() {
        if (watchStartTime != 0 && watchStartTime > 0) {
            watchStartTime = System.currentTimeMillis() - watchStartTime;
            if (getActivity().getClass() == MindMediaActivity.class) {
                ((MindMediaActivity) getActivity()).recordPlayTime(watchStartTime, playCount * videoDuration, play);
            }
            logMessage("PlayTime", "---------------------stopTime = " + watchStartTime);
            if (watchStartTime > 0 && (getActivity().getClass() == MediaActivity.class || getActivity().getClass() == MindMediaActivity.class)) {
                if (play != null && !isEmptyText(play.getOpusId()) && !"".equals(play.getOpusId()) && !"null".equals(play.getOpusId())) {
                    if (watchTimeNetWork == null)
                        watchTimeNetWork = new PlayTimeNetWork(this);
                    watchTimeNetWork.init(play.getOpusId(), "VXIU", watchStartTime, play.getOpusTitle(), playCount * videoDuration);
                    watchTimeNetWork.post();
                }
            }
            playCount = 1;
            watchStartTime = 0L;
            logMessage("PlayTime", "---------------------*****************************************");
        }
        logMessage("PlayTime", "---------------------*****************************************pause");
        if (videoView != null) ViewPropertyAnimator.animate(videoView).cancel();
        // The lifecycle method is called directly to reuse its video pause and subtitle hiding.
        onPause();
        isVideoPaused = false;
        removeMessages(13639);
    }

    /**
     * Sets isHostPaused, which blocks resumePlayback until startPlaybackIfPlaying clears it.
     */
    public void pausePlayback() {
        logMessage("MFragment" , "-----------------------------pause8");
        if(videoView != null) {
            videoView.pause();
            isHostPaused = true;
        }
    }

    /**
     * Does nothing while a host pause is pending. Otherwise the video path is set again and
     * paused, and only a page that is current and not paused by the user is started. A page paused
     * by the user only shows its pause icon, and a page that is not current stops the fade poll.
     * Each call that reaches the end opens a new watch with playCount reset to 1.
     */
    public void resumePlayback() {
        logMessage("Musicoo", "--------hasPause--------" + isHostPaused);
        if(videoView != null && !isHostPaused) {
            logMessage("MFragment" , "-----------------------------pause6");
            if(play != null) {
                try {
                    videoView.setVideoPath(play.getOpusUrl());
                    videoView.pause();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (!isVideoPaused) {
                pauseIcon.setVisibility(View.GONE);
                if (videoView != null && play != null) {
                    if (getActivity() != null && getActivity().isFinishing()) {
                        releaseVideoPlayer();
                        return;
                    }
                    logMessage("MSFragmnt", "---------------------0" + isPausedByUser);
                    logMessage("MFragment" , "-----------------------------pause7");
                    if (isCurrentOpusPlaying()) {
                        if (!isPausedByUser) {
                            videoView.start();
                            soundView.start();
                            resetVideoVolume();
                            ViewPropertyAnimator.animate(contentText).alpha(1.0F).setDuration(6000L);
                            startTitleAnimation(true);
                        } else {
                            pauseIcon.setVisibility(View.VISIBLE);
                        }
                    } else {
                        removeMessages(13639);
                        videoView.pause();
                    }
                    playCount = 1;
                    watchStartTime = System.currentTimeMillis();
                }
            }
        }
    }

    /**
     * Clears the host pause only when it actually starts the current opus. Otherwise the pause
     * stays pending.
     */
    public void startPlaybackIfPlaying() {
        if (!(play == null || videoView == null) && isCurrentOpusPlaying()) {
            videoView.start();
            isHostPaused = false;
        }
    }

    /**
     * The gift dialog is built once and reused, and flag 8888 deducts from its balance. When
     * offline this only hides the keyboard.
     */
    public void showActionDialog() {
        if (isNetworkConnected()) {
            if (play != null && ViewHelper.getAlpha(controlsLayout) != 0.0F) {
                if (actionDialog == null) {
                    actionDialog = new GiftDialog(this);
                }
                actionDialog.show();
            }
        } else
            hideKeyboard();
    }

    /**
     * Fades and scales the title block in (isStart true) or out over one second around its centre,
     * keeping the end state. It runs only when the chosen title view is not selected and this opus
     * is current. After appearing it posts flag 205125 two seconds later, which runs the hide; the
     * hide clears the selection when it ends. The calc block and hot badge appear when play flags
     * them.
     */
    private void startTitleAnimation(final boolean isStart) {
        logMessage("MicroshowFragmenttt", "------------startTitleAnimationOrEnd----" + isStart + "----------count = " + play.getAdmireCount());
        titleLayout.setVisibility(View.VISIBLE);
        View view = "Y".equals(play.getIsOriginal()) ? originalTitleLayout : titleText;
        if (!view.isSelected() && isCurrentOpusPlaying()) {
            if(play.isAdmireCalc()) contentView.findViewById(R.id.ll_calc).setVisibility(View.VISIBLE);
            if("H".equals(play.getIsGood())) contentView.findViewById(R.id.iv_remen).setVisibility(View.VISIBLE);
            view.setVisibility(View.VISIBLE);
            titleLayout.setSelected(true);
            titleLayout.clearAnimation();
            AnimationSet animationSet = new AnimationSet(true);
            AlphaAnimation alphaAnimation = new AlphaAnimation(isStart ? 0.0f : 1.0f, isStart ? 1.0f : 0.0f);
            ScaleAnimation scaleAnimation = new ScaleAnimation(isStart ? 0.0f : 1.0f, isStart ? 1.0f : 0.0f, isStart ? 0.0f : 1.0f, isStart ? 1.0f : 0.0f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
            animationSet.addAnimation(alphaAnimation);
            animationSet.addAnimation(scaleAnimation);
            animationSet.setDuration(1000L);
            animationSet.setInterpolator(new LinearInterpolator());
            animationSet.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (isStart) sendMessageInt(205125, 2000);
                    else {
                        titleLayout.setSelected(false);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            animationSet.setFillAfter(true);
            titleLayout.startAnimation(animationSet);
        }
    }

    /**
     * On success the room id comes back as flag 99887. Failures are only logged, so chatRoomId
     * stays empty and sends keep showing the connecting toast.
     */
    private void joinChatRoom(String chatRoomId) {
        logMessage("Music", "--------------------roomId = " + chatRoomId);
        EMClient.getInstance().chatroomManager().joinChatRoom(chatRoomId, new EMValueCallBack<EMChatRoom>() {

            @Override
            public void onSuccess(final EMChatRoom room) {
                MicroShowFragment.this.sendMessage(99887, room.getId());
                MicroShowFragment.this.logMessage("Music", "----------------------加入聊天室成功");
            }

            @Override
            public void onError(final int error, String errorMsg) {
                MicroShowFragment.this.logMessage("Music", "----------------------加入聊天室失败");
                MicroShowFragment.this.logMessage("Music", "----------------------error" + error);
                MicroShowFragment.this.logMessage("Music", "----------------------errorMsg" + errorMsg);
            }
        });
    }

    /**
     * Starts showing barrage only when none is on screen. Otherwise flag 99854 picks up this text
     * later.
     */
    private void queueBarrage(String cmdMessage) {
        if (barrageQueue == null) {
            barrageQueue = new ArrayList<>();
        }
        barrageQueue.add(cmdMessage);
        if (!barrageText.isShown()) showNextBarrage();
    }

    /**
     * Registers completion, info and prepared listeners, then loads play's URL. Each listener
     * starts the video only when this opus is current and pauses it otherwise.
     */
    private void setupVideoListeners(String videoUrl) {
        videoView.setOnCompletionListener(new PLOnCompletionListener() {
            @Override
            public void onCompletion() {
                logMessage("MFragment" , "-----------------------------pause2");
                // Completion loops the clip, counts another play for the watch report and undoes
                // the fade.
                if (isCurrentOpusPlaying()) {
                    videoView.setLooping(true);
                    videoView.start();
                    playCount++;
                    resetVideoVolume();
                    logMessage("MicroShowFragment", "-----------------------------complea");
                }
                else {
                    videoView.pause();
                    videoView.pause();
                }
            }
        });
        videoView.setOnInfoListener(new PLOnInfoListener() {
            @Override
            public void onInfo(int what, int extra) {
                if (what == PLOnInfoListener.MEDIA_INFO_VIDEO_RENDERING_START) {
                    if (isCurrentOpusPlaying()) {
                        videoView.start();
                    } else videoView.pause();
                }
            }
        });
        videoView.setOnPreparedListener(new PLOnPreparedListener() {
            @Override
            public void onPrepared(int preparedTime) {
                logMessage("MicroShowSpeed", "-----------------------------onprepare = " + play.getNickName());
                int layoutDiff = videoView.getVideoHeight()*blurredCover.getWidth()/blurredCover.getHeight() - videoView.getVideoWidth();
                double w = videoView.getVideoHeight() / videoView.getVideoWidth();
                int type = w > 1.6 ? 1 : (w == 1.6 ? 0 : -1);
                // The video is always paused first, and only the current opus is started again
                // below, which records its duration and begins the fade poll.
                videoView.pause();
                logMessage("MFragment" , "-----------------------------pause3");
                if (isCurrentOpusPlaying()) {
                    videoDuration = (int) videoView.getDuration();
                    videoView.start();
                    sendMessageInt(13639, 100);
                    RequestOptions options = new RequestOptions()
                            .centerCrop()
                            .placeholder(R.color.black)
                            .error(R.color.black)
                            .diskCacheStrategy(DiskCacheStrategy.ALL);
                    RequestOptions blurOptions = RequestOptions.bitmapTransform(new ImageBlurTransform(getActivity()));
                    // The cover is loaded blurred into the background image behind the video.
                    GlideHelper.with(getActivity()).load(play.getOpusCover()).apply(blurOptions).into(blurredCover);
                } else {
                    removeMessages(13639);
                    videoView.pause();
                }
                // The spinner is hidden one second after preparation, whether or not the video
                // started.
                sendMessageInt(327, 1000);
            }
        });
        try {
            videoView.setVideoPath(play.getOpusUrl());
            logMessage("MicroShowSpeed", "-----------------------------play = " + play.getNickName());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Plays the file once through the shared player instance.
     */
    private void playLocalAudio(String contentUrl) {
        MusicPlayer player = MusicPlayer.getInstance();
        player.setLooping(false);
        player.play(contentUrl, getActivity());
    }

    /**
     * Removes every whitespace character, not just runs of them: "a b\nc" becomes "abc". null
     * becomes "".
     */
    private String stripWhitespace(String source) {
        if (source != null) {
            Pattern pattern = Pattern.compile("\t|\r|\n|\\s*");
            Matcher m = pattern.matcher(source);
            return m.replaceAll("");
        } else return "";
    }

    /**
     * Sends "nickname:text" with the cmd attribute, which sendChatMessage shows as barrage.
     */
    private void sendCmdMessage(String text) {
        if (!isEmptyText(chatRoomId)) {
            EMMessage message = EMMessage.createTxtSendMessage(getCurrentUser().getNickName() + ":" + text, chatRoomId);
            message.setAttribute("cmd", true);
            sendChatMessage(message, true);
        } else
            showToast("正在连接...");
    }

    /**
     * Sends "nickname:text" to the joined room; without a room only the connecting toast appears.
     */
    public void sendTextMessage(String text) {
        if (!isEmptyText(chatRoomId)) {
            EMMessage message = EMMessage.createTxtSendMessage(getCurrentUser().getNickName() + ":" + text, chatRoomId);
            sendChatMessage(message, true);
        } else
            showToast("正在连接...");
    }

    /**
     * Type 0 plays the 400 × 560 frame animation with its bottom centre at the last touch: a touch
     * at (500, 900) gives margins of left 300 and top 340, and flag 998854 follows after 200 ms.
     * Other types show the static heart centred on the touch, except on the user's own opus, and
     * clear it after three seconds.
     */
    private void playTapEffect(int type) {
        if (type == 0) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) heartAnimationView.getLayoutParams();
            layoutParams.width = 400;
            layoutParams.height = 560;
            layoutParams.setMargins(lastTouchX - 200, lastTouchY - 560, 0, 0);
            heartAnimationView.setLayoutParams(layoutParams);
            heartAnimationView.setVisibility(View.VISIBLE);
            heartAnimationView.start();
            sendMessageInt(998854, 200);
        } else {
            Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.r_7f01004d);
            ImageLoader.loadResource(getActivity(), heartImage, 2131230808);
            if (!play.getUserId().equals(PreferenceUtils.getUser(getActivity()).getUserId())) {
                heartImage.setVisibility(View.VISIBLE);
                heartImage.setAnimation(animation);
                positionTapView(heartImage, lastTouchX, lastTouchY);
            }
            sendMessageInt(998854, 3000);
        }
    }

    /**
     * Handles chat intents for the joined room only. A voice message appears as "<n> seconds", and
     * its local file is played unless the sender is the opus owner. A text message goes through
     * sendChatMessage with isSend false, so it is shown here and not sent again. Gift and cmd
     * messages whose msgTime is more than 60 000 ms old, say 70 000 ms, are dropped.
     */
    public void handleChatIntent(Intent intent) {
        if (!isEmptyText(chatRoomId) && intent.getStringExtra("id").equals(chatRoomId)) {
            if (intent.getBooleanExtra("isVoice", false)) {
                String content = intent.getIntExtra("length", 0) + "秒";
                if (!play.getUserName().equals(intent.getStringExtra("userName"))) {
                    content = intent.getIntExtra("length", 0) + "秒";
                    playLocalAudio(intent.getStringExtra("local"));
                }
                handleVoiceOrText(false, false, intent.getStringExtra("userName"), content);
            } else {
                String content = intent.getStringExtra("text");
                EMMessage message = EMMessage.createTxtSendMessage(getCurrentUser().getUserName().equals(intent.getStringExtra("userName")) ? intent.getStringExtra("text") : content, chatRoomId);
                if ((intent.getBooleanExtra("gift", false) || intent.getBooleanExtra("cmd", false)) && System.currentTimeMillis() - intent.getLongExtra("msgTime", 0) > 60000)
                    return;
                if (intent.getBooleanExtra("gift", false)) {
                    if (System.currentTimeMillis() - intent.getLongExtra("msgTime", 0) > 60000)
                        return;
                    message.setAttribute("gift", true);
                    message.setAttribute("giftUrl", intent.getStringExtra("giftUrl"));
                    // The count goes out as a number, which the receivers read with getIntAttribute.
                    message.setAttribute("giftCount", CommonUtils.parseCountOrZero(intent.getStringExtra("giftCount")));
                }
                if (intent.getBooleanExtra("cmd", false)) message.setAttribute("cmd", true);
                message.setAttribute("userId", intent.getStringExtra("userId"));
                message.setAttribute("userName", intent.getStringExtra("userName"));
                sendChatMessage(message, false);
            }
        }
    }

    /**
     * On ACTION_DOWN, a touch above the chat panel's top (screen height minus panel height minus a
     * dimension) collapses the chat; every down also cancels the controls timer and stores the
     * touch point. On ACTION_UP, the input is closed when the bottom sheet is raised, and the
     * controls are toggled otherwise.
     */
    @Override
    public void onTouchUp(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            int chatMessageHeight = CommonUtils.getScreenHeight(getActivity()) - chatRoomView.getMeasuredHeight() - getResources().getDimensionPixelOffset(2131165426);
            if (event.getY() < chatMessageHeight) chatRoomView.hideAllOnINVIS();
            removeMessages(233);
            if (play != null) {
                lastTouchX = (int) event.getX();
                lastTouchY = (int) event.getY();
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            if (bottomLayout.getVisibility() == View.VISIBLE && ViewHelper.getTranslationY(bottomLayout) == 0f)
                hideEditAndRefresh(false);
            else toggleControlsVisibility();
        }
    }

    /**
     * Text messages give their body and voice messages give "nickname:<n> seconds", each followed
     * by two tabs. Any other type returns "", which sendChatMessage skips.
     */
    private String buildMessageSummary(EMMessage message) {
        String content = "";
        if (message.getType() == EMMessage.Type.TXT)
            content = ((EMTextMessageBody) message.getBody()).getMessage() + "\t\t";
        else if (message.getType() == EMMessage.Type.VOICE)
            content = message.getStringAttribute("nickName", "") + ":" + ((EMVoiceMessageBody) message.getBody()).getLength() + "秒\t\t";
        return content;
    }

    /**
     * An empty comment shows only a toast. When the host has a token, the host's ids and count are
     * sent with the eight-argument init and false; otherwise the opus id and owner are sent with
     * true.
     */
    private void sendComment(String comment, String parentId) {
        if (isEmptyText(comment)) {
            showToast(getString(2131887304));
            return;
        }
        if (play == null || isEmptyText(play.getOpusId()) || "".equals(play.getOpusId()) || "null".equals(play.getOpusId()))
            return;
        if (sendCommentNetWork == null) {
            sendCommentNetWork = new SendDiscussNetWork(this);
        }
        logMessage("MicroShow", "---------------isEmpty = " + isEmptyText(getHostToken()));
        if (!isEmptyText(getHostToken())) {
            sendCommentNetWork.init(3, getHostPrimaryId(), getHostToken(), comment, parentId, false, getHostCount(), getHostSecondaryId());
        } else
            sendCommentNetWork.init(3, play.getOpusId(), play.getUserId(), comment, parentId, true);
        sendCommentNetWork.post();
    }

    /**
     * Centres a square whose side is 5/12 of the screen width on (x, y). With a 1080 px screen the
     * side is 450, and a touch at (540, 960) gives margins of 315 and 735.
     */
    private void positionTapView(View tapView, int x, int y) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) tapView.getLayoutParams();
        params.width = CommonUtils.getScreenWidth(getActivity()) / 12 * 5;
        params.height = CommonUtils.getScreenWidth(getActivity()) / 12 * 5;
        params.setMargins(x - CommonUtils.getScreenWidth(getActivity()) / 12 * 5 / 2, y - CommonUtils.getScreenWidth(getActivity()) / 12 * 5 / 2, 0, 0);
        tapView.setLayoutParams(params);
    }

    /**
     * When isMobileNetwork() is true, sends both the follow notice and a friend request with "N";
     * otherwise it only hides the keyboard. Both request objects are built once and reused.
     */
    private void followUser(BaseFragment fragment, String userId, String userName, String nickName) {
        if (((BaseActivity) fragment.getActivity()).isMobileNetwork()) {
            ((BaseActivity) fragment.getActivity()).showProgressRes(2131887306);
            if (followNetWork == null)
                followNetWork = new AddFriendNoticeNetWork(fragment);
            followNetWork.setFragment(fragment);
            followNetWork.init(userId, nickName, userName);
            followNetWork.post();
            if (friendNetWork == null)
                friendNetWork = new NewAddFriendNetWork(fragment);
            friendNetWork.init(userId, "N", userName);
            friendNetWork.post();
        } else
            ((BaseActivity) fragment.getActivity()).hideKeyboard();
    }

    /**
     * Central route for chat-room messages. With isSend, the current user's ids are stamped on,
     * the message is marked as a chat-room message and sent; a received voice message of the
     * user's own is played from its local file. Either way the message is then shown here: gifts
     * go to the banner queue, while text and voice go to handleVoiceOrText, where cmd messages
     * become barrage.
     */
    private void sendChatMessage(EMMessage message, boolean isSend) {
        if (EMClient.getInstance().isConnected()) {
            if (isSend) {
                message.setAttribute("sp_chat_room", true);
                message.setAttribute("userId", getCurrentUser().getUserId());
                message.setAttribute("userName", getCurrentUser().getUserName());
                message.setAttribute("nickName", getCurrentUser().getNickName());
                message.setChatType(EMMessage.ChatType.ChatRoom);
                message.setMessageStatusCallback(new EMCallBack() {
                    @Override
                    public void onError(int code, String error) {
                        MicroShowFragment.this.logMessage("CircleBlog", "------------------error_i = " + code);
                        MicroShowFragment.this.logMessage("CircleBlog", "------------------error_s = " + error);
                    }

                    @Override
                    public void onSuccess() {
                        MicroShowFragment.this.logMessage("CircleBlog", "------------------success");
                    }

                    @Override
                    public void onProgress(int progress, String status) {
                    }
                });
                EMClient.getInstance().chatManager().sendMessage(message);
            } else if (getCurrentUser().getUserName().equals(message.getFrom()) && message.getType() == EMMessage.Type.VOICE) {
                playLocalAudio(((EMVoiceMessageBody) message.getBody()).getLocalUrl());
            }
            if (!message.getBooleanAttribute("gift", false)) {
                String summary = buildMessageSummary(message);
                if (!isEmptyText(summary)) {
                    logMessage("CircleBlog", "---------------userId = " + getCurrentUser().getUserName());
                    logMessage("CircleBlog", "---------------userName = " + message.getUserName());
                    logMessage("CircleBlog", "---------------to = " + message.getTo());
                    // A missing userName attribute falls back to a fixed default.
                    handleVoiceOrText(isSend, message.getBooleanAttribute("cmd", false), message.getStringAttribute("userName", "145"), summary);
                }
            } else {
                queueGift(createGift(message));
            }
        } else
            showToast("正在连接...");
    }

    /**
     * giftInfo[0] is the gift name inside the text and giftInfo[1] its image URL. The count goes
     * as an int attribute, matching the getIntAttribute call in createGift.
     */
    private void sendGiftMessage(String[] giftInfo, int giftCount) {
        if (!isEmptyText(chatRoomId)) {
            EMMessage message = EMMessage.createTxtSendMessage(getCurrentUser().getNickName() + "\t\t送出" + giftInfo[0], chatRoomId);
            message.setAttribute("giftUrl", giftInfo[1]);
            message.setAttribute("giftCount", giftCount);
            message.setAttribute("gift", true);
            sendChatMessage(message, true);
        } else
            showToast("正在连接...");
    }

    @NonNull
    private ChatRoomGift createGift(EMMessage message) {
        ChatRoomGift gift = new ChatRoomGift();
        gift.setContent(((EMTextMessageBody) message.getBody()).getMessage());
        gift.setCount(message.getIntAttribute("giftCount", 0));
        gift.setGiftUrl(message.getStringAttribute("giftUrl", ""));
        return gift;
    }

    /**
     * Starts the banner chain only when no banner is on screen. Otherwise flag 998541 picks this
     * gift up later.
     */
    private void queueGift(ChatRoomGift gift) {
        if (giftQueue == null) {
            giftQueue = new ArrayList<>();
        }
        giftQueue.add(gift);
        if (!giftLayout.isShown()) showNextGift();
    }

    @NonNull
    private TranslateAnimation createScrollAnimation(long duration) {
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1f,
                Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f);
        animation.setDuration(duration);
        animation.setStartOffset(0L);
        animation.setStartTime(0L);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setInterpolator(getLinearInterpolator());
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        return animation;
    }

    /**
     * Only cmd messages produce output, and they appear as barrage; other messages are only
     * logged.
     */
    private void handleVoiceOrText(boolean isSelf, boolean isCmd, String from, String content) {
        if (isCmd) {
            queueBarrage(content);
        } else {
            logMessage("<MicroShow", "-------------from = " + from);
            logMessage("<MicroShow", "-------------userName = " + play.getUserName());
        }
    }

    private void clearPendingState() {
    }

    private void refreshChatRoomView() {
    }

    private void showNextBarrage() {
    }

    private void stopHeartAnimation() {
    }


    // ---- names the host screens and dialogs call (one delegating line each)
    public void pausePlay() { recordWatchTime(); }

    /**
     * Goes through resumePlayback, so it does nothing while a pause from onActivityPause is
     * pending.
     */
    public void startPlay() { resumePlayback(); }

    /**
     * Only intents whose id matches the joined room have any effect.
     */
    public void onChatRoomReceive(Intent intent) { handleChatIntent(intent); }

    /**
     * arg1 and arg2 of msg select the comment or reply to remove.
     */
    public void onChatRoomMessage(Message msg, boolean isComment) { removeComment(msg, isComment); }

    /**
     * Sets isHostPaused, which only the start branch behind onActivityResume clears.
     */
    public void onActivityPause() { pausePlayback(); }

    /**
     * When this opus is not current, nothing starts and the host pause stays pending.
     */
    public void onActivityResume() { startPlaybackIfPlaying(); }

    public void setChildUser(int requestCode, String commentId, String userId, String nickName) { openCommentInput(requestCode, commentId, userId, nickName); }

    public void showSharePanel() { showShareDialog(); }
}
