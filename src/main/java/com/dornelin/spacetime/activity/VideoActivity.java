/*
 * Plays one opus as a video and wraps it with a comment panel, a chat-room ticker, gift banners
 * and tap-to-like. Playback starts in initData. A serialized download_local extra plays its local
 * file directly; otherwise GetPlayNetWork is asked for the Play, and onMessage code 2 hands it to
 * playVideo. playVideo plays through the app's caching proxy, fills the counters, loads comments
 * and looks up the chat room. onMessage dispatches every result and every delayed step on an
 * integer code that this class also posts to itself through the handler, so timers, queues and the
 * chat join all meet there. Chat events reach the screen as in-app broadcasts, filtered by
 * chatRoomId.
 */
package com.dornelin.spacetime.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.discover.TuhaoActivity;
import com.dornelin.spacetime.adapter.ChatRoomAdapter;
import com.dornelin.spacetime.adapter.NewDiscussAdapter;
import com.dornelin.spacetime.adapter.VideoAdapter;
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
import com.dornelin.spacetime.dialog.VideoQualityDialog;
import com.dornelin.spacetime.network.AddChatRoomNetWork;
import com.dornelin.spacetime.network.FindRoomNetWork;
import com.dornelin.spacetime.network.FindRoomNetWork2;
import com.dornelin.spacetime.network.LikeNetWork;
import com.dornelin.spacetime.network.NewDiscussNetWork;
import com.dornelin.spacetime.network.ReceiveOpusNetWork;
import com.dornelin.spacetime.network.SendDiscussNetWork;
import com.dornelin.spacetime.network.SendGiftNetWork;
import com.dornelin.spacetime.network.SlaveUserNetWork;
import com.dornelin.spacetime.api.content.GetPlayNetWork;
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
import com.dornelin.spacetime.widget.VideoView;
import com.dornelin.spacetime.widget.voice.AudioRecordButton;
import com.hyphenate.EMCallBack;
import com.hyphenate.EMValueCallBack;
import com.hyphenate.chat.EMChatRoom;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.chat.EMVoiceMessageBody;
import com.melink.bqmmsdk.bean.Emoji;
import com.umeng.socialize.UMShareAPI;

import com.danikula.videocache.HttpProxyCacheServer;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One object serves as the listener for the player, the comment list's load-more and
 * pull-to-refresh, the comment box, the chat box and the voice recorder, so initListener can
 * register this everywhere.
 */
public class VideoActivity extends BaseActivity implements MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnInfoListener, MediaPlayer.OnErrorListener, MediaPlayer
        .OnCompletionListener, LoadRecyclerView.LoadMoreListener, DiscussView.OnSendListener, SwipeRefreshLayout
        .OnRefreshListener, ChatRoomView.OnSendListener, AudioRecordButton.AudioFinishRecorderListener {

    private TextView overlayText;
    private ProgressBar loadingBar;
    private SeekBar seekBar;
    private RelativeLayout bottomBar;
    private LinearLayout loadingLayout;
    /**
     * Stays blank until onMessage code 99887 stores the joined room's id. Every chat send, the
     * broadcast receiver and onDestroy test it with isBlank before using it, so nothing
     * chat-related happens until the join completes.
     */
    private String chatRoomId;
    private LinearLayout controlBar;
    private User currentUser;
    private LinearLayout landscapeBar;
    private ChatRoomView chatRoomView;
    private View statusView;
    private LinearLayout giftLayout;
    private View brightnessView;
    private TextView giftText;
    private GiftDialog moreDialog;
    private ImageView giftImage;
    private PlaceholderDialog2 shareDialog2;
    private ScaleImage giftScale;
    private MediaMoreDialog menuDialog;
    /**
     * Gifts waiting to be shown, created lazily by enqueueGift. showNextGift drains it head first,
     * once per banner, after each banner's 3-second hold ends with code 998541.
     */
    private List<ChatRoomGift> giftQueue;
    private ShareDialog2 actionDialog;
    /**
     * Command texts such as votes, shares and comments waiting for the ticker. showNextComment
     * drains them one at a time, each time an 8-second scroll ends with code 99854.
     */
    private List<String> commentQueue;
    private ChatRoomGift currentGift;
    private SendGiftNetWork giftRequest;
    private String currentComment;
    private AudioManager audioManager;
    private BroadcastReceiver chatReceiver;
    /**
     * Music-stream maximum, read once in initAudio. changeVolume clamps to the range 0..maxVolume
     * and scales drag distance by it.
     */
    private int maxVolume;
    private AutoPollRecyclerView autoPollList;
    /**
     * Volume captured at each touch-down. changeVolume adds the drag's offset to this base, so one
     * drag moves the volume relative to where the finger started instead of compounding every
     * scroll step.
     */
    private int currentVolume;
    /**
     * Records which float icon the last like animation used, so that showFloatIconEnd swaps the
     * image on that same icon.
     */
    private boolean leftIconShown;
    /**
     * Set on every onDown. It is true when the touch starts right of the screen's middle, and that
     * sends vertical drags to volume rather than brightness.
     */
    protected boolean rightSideTouch;
    private TextView commentTickerText;
    private GestureDetector gestureDetector;
    private MarqueeTextView selfMarquee;
    private MarqueeTextView otherMarquee;
    /**
     * Opacity of the dim overlay at touch-down. changeBrightness offsets from this value, so a
     * drag is relative to where it began.
     */
    private float startBrightness;
    /**
     * Marquee text for lines whose sender's user name equals play's owner. New lines are
     * prepended, and the canned opening text is set when the room lookup reply arrives.
     */
    private String selfChatText;
    private Play play;
    /**
     * Marquee text for every sender other than the opus owner. It is built the same way as
     * selfChatText.
     */
    private String otherChatText;
    /**
     * Built once by toOpusVo from the current play and then reused by the download menu.
     */
    private User.OpusVoList opusVo;
    /**
     * Length of the chat input at the previous edit. onEdit uses it so that an '@' opens the
     * mention picker only when that character was just typed, not when deleting text leaves an '@'
     * at the end.
     */
    private int lastInputLength;
    private String currentUrl;
    private AddChatRoomNetWork addChatRoomRequest;
    private VideoAdapter videoAdapter;
    private ImageView avatarImage;
    private TextView qualityText;
    private VideoQualityDialog qualityDialog;
    /**
     * Position to restore after a quality switch. startPlayback seeks to it when it is positive,
     * and onCompletion resets it to 0 so the next play starts at the beginning.
     */
    private int playPosition;
    private View unreadBadge;
    /**
     * Tells resumePlayback whether to restart the video. It is set true on the first start and
     * updated after each press of the play button.
     */
    private boolean wasPlaying;
    private NewDiscussNetWork discussRequest;
    private VideoView videoView;
    private DiscussView discussView;
    private RelativeLayout topBar;
    private SendDiscussNetWork commentRequest;
    private RelativeLayout screenContainer;
    private int replyId;
    private LoadRecyclerView recyclerView;
    /**
     * Together with replyId, replyNickname and replyText, this holds the reply target set by
     * setReplyTarget. While it is non-blank, sendComment posts a reply instead of a top-level
     * comment.
     */
    private String replyUserId;
    private ImageView shareButton;
    private String replyNickname;
    private ImageView tuhaoButton;
    private String replyText;
    private ImageView playButton;
    private SwipeRefreshLayout refreshLayout;
    private ImageView orientationButton;
    private ImageView coverImage;
    private TextView durationText;
    /**
     * Time of the previous counted tap, or 0 when no burst is in progress. Code 88547 resets it to
     * 0 together with tapCount.
     */
    private long lastTapTime;
    private TextView positionText;
    private int tapCount;
    private TextView titleText;
    private ImageView rightFloatIcon;
    private TextView nameText;
    private ImageView leftFloatIcon;
    private TextView giftCountText;
    /**
     * Raw screen coordinates of the last tap counted in onTouchEvent. positionFloatIcon uses
     * touchX and touchY to place the like icon at the finger.
     */
    private int touchX;
    private TextView visitCountText;
    private int touchY;
    private TextView commentCountText;
    private TextView rankText;
    private TextView admireCountText;
    private FrameLayout dimLayout;
    private TextView shareCountText;
    private TextView bottomToggleText;
    /**
     * Position captured in onPause. Zero means the video has not been paused since it was last
     * prepared, and startPlayback uses this to choose between a fresh start and restoring a paused
     * frame.
     */
    private int savedPosition = 0;
    /**
     * Playback position at touch-down. Horizontal drags seek relative to it, so each scroll
     * callback recomputes from the same base instead of stepping.
     */
    private int seekStartPosition;
    /**
     * Set by onScroll so that the ACTION_UP ending a drag does not also toggle the control bars.
     * onTouchEvent clears it on that same up.
     */
    private boolean scrolling = false;
    /**
     * Comment page number, starting at 1. onRefresh resets it to 1, onLoadMore increments it
     * before requesting, and updateDiscuss reads it to decide between replacing and appending.
     */
    private int pageNumber = 1;
    /**
     * Turns drags into seek, volume or brightness changes. Single and double taps are consumed
     * here and do nothing; the tap counting for likes and follows is done in onTouchEvent through
     * countTap.
     */
    GestureDetector.OnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            // Capture every base value at touch-down so that all onScroll calls in this gesture
            // compute from the same starting point.
            currentVolume = getCurrentVolume();
            rightSideTouch = e.getX() > CommonUtils.getScreenWidth(getApplicationContext()) / 2;
            startBrightness = ViewHelper.getAlpha(brightnessView);
            seekStartPosition = videoView.getCurrentPosition();
            return super.onDown(e);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Totals measured from the down event (e1) to the current event (e2), not per-step
            // distances. Positive deltaY means the finger moved up; positive deltaX means it moved
            // left.
            float deltaY = e1.getY() - e2.getY();
            float deltaX = e1.getX() - e2.getX();
            // Positive when the drag so far is more horizontal than vertical, which selects
            // seeking. Otherwise the side of the initial touch picks volume or brightness.
            float horizontalDominance = Math.abs(deltaX) - Math.abs(deltaY);
            scrolling = true;
            if (horizontalDominance > 0.0F) {
                // 横向滑动调节进度，纵向滑动右侧调音量、左侧调亮度
                int offset = -(int) (deltaX / CommonUtils.getScreenWidth(getApplicationContext()) / 10.0F
                        * videoView.getDuration());
                // A drag the full screen width seeks one tenth of the duration, and a drag to the
                // right seeks forward. Example: on a 1080 px screen, a 540 px right drag on a
                // 600000 ms video gives deltaX -540, then -0.5, then -0.05 of the duration
                // (-30000), negated to +30000 ms.
                videoView.seekTo(seekStartPosition + offset);
            } else if (rightSideTouch) {
                // An upward drag gives a positive deltaY and raises the volume. A downward drag
                // lowers it.
                changeVolume(deltaY);
            } else {
                // changeBrightness negates the distance, so an upward drag lowers the overlay's
                // opacity and brightens the picture.
                changeBrightness(deltaY);
            }
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {

        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            return true;
        }
    };

    /**
     * Showing the bars schedules code 233 five seconds later, which calls back here and hides
     * them. Hiding cancels any pending 233, so a stale timer cannot re-show bars the user just
     * hid. In portrait the control bar stays visible when the top bar hides.
     */
    private void toggleControlBars() {
        if (topBar.getVisibility() == View.VISIBLE) {
            handler.removeMessages(233);
            topBar.setVisibility(View.GONE);
            if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
                controlBar.setVisibility(View.GONE);
            }
        } else {
            topBar.setVisibility(View.VISIBLE);
            controlBar.setVisibility(View.VISIBLE);
            sendHandlerMessage(233, 5000);
        }
    }

    /**
     * Posts a chat room lookup for this opus. It is reached through code 88441, and through code
     * 887451 when that reply says there is no room.
     */
    private void findChatRoom() {
        BaseNetWork request = new FindRoomNetWork(this);
        request.init(play.getOpusId(), "OPUS");
        request.post();
    }

    /**
     * Leaves all three reply fields null, so the next sendComment posts a top-level comment.
     * replyId is not reset, but sendComment reads it only while replyUserId is non-blank.
     */
    private void clearReplyTarget() {
        replyUserId = replyNickname = replyText = "";
        replyUserId = replyNickname = replyText = null;
    }

    /**
     * Slides the ticker from one own width to the right to one own width to the left over 8
     * seconds. Its end posts code 99854, which hides the ticker and shows the next queued command.
     * A fresh animation is built for every item.
     */
    @NonNull
    private TranslateAnimation createTickerAnimation() {
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, -1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        animation.setDuration(8000);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                sendMessage(99854, (Object) "");
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        return animation;
    }

    /**
     * Requests whichever page pageNumber currently holds, so callers set pageNumber first. The
     * request object is created once and re-initialised on each call.
     */
    private void loadDiscuss() {
        if (discussRequest == null) {
            discussRequest = new NewDiscussNetWork(this);
        }
        discussRequest.init(play.getOpusId(), "OPUS", pageNumber);
        discussRequest.post();
    }

    /**
     * Canned opening line for the owner's marquee. With one entry the shuffle leaves the list
     * unchanged.
     */
    private List<String> buildSelfGreetings() {
        List<String> content = new ArrayList<>();
        content.add("大家好，我分享这个作品，希望多帮忙转发扩散，多送礼多评论多投票。谢谢！");
        Collections.shuffle(content);
        return content;
    }

    private List<String> buildOtherGreetings() {
        List<String> content = new ArrayList<>();
        content.add("感谢分享！精彩精彩！支持支持！加油加油！");
        content.add("感谢分享！精彩精彩！支持支持！加油加油！");
        Collections.shuffle(content);
        return content;
    }

    /**
     * Caching proxy held by the application. playUrl passes stream URLs through getProxyUrl so the
     * video is read through the proxy's local cache.
     */
    private HttpProxyCacheServer getVideoProxy() {
        return getApp().getVideoProxy(getApplicationContext());
    }

    private int getCurrentVolume() {
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    /**
     * Slides the gift banner in from one own width to the right over 1 second. When it lands, the
     * count animation starts with currentGift's count, and code 998541 is posted 3 seconds later
     * to hide the banner and show the next gift. showNextGift must have set currentGift before
     * this runs.
     */
    @NonNull
    private TranslateAnimation createGiftAnimation() {
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        animation.setDuration(1000);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                logMessage("CircleBlog", "-------------count = " + currentGift.getCount());
                giftScale.start(currentGift.getCount());
                sendHandlerMessage(998541, 3000);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        return animation;
    }

    /**
     * Loads the stored user on first use and then keeps it for the activity's life. Several other
     * methods call PreferenceUtils.getUser directly instead of this cache.
     */
    private User getCurrentUser() {
        if (currentUser == null) {
            currentUser = PreferenceUtils.getUser(this);
        }
        return currentUser;
    }

    /**
     * Acts only while the comment panel is visible. It slides the panel down by its own height
     * over 300 ms and sets it GONE only when the slide ends, so showBottomBar's GONE test still
     * sees it as open until then. It also refreshes the marquees and closes the comment box.
     */
    private void hideBottomBar() {
        if (bottomBar.getVisibility() == View.VISIBLE) {
            refreshMarquee();
            commentCountText.setSelected(false);
            // 收回关闭BottomBar
            ViewPropertyAnimator.animate(bottomBar).setDuration(300L).translationY(bottomBar.getHeight()).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    bottomBar.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            hideDiscussView();
            clearReplyTarget();

        }

    }

    /**
     * Closing the input also drops any reply target, so the next time the box opens it starts a
     * top-level comment.
     */
    private void hideDiscussView() {
        discussView.setVisibility(View.GONE);
        discussView.hide();
        clearReplyTarget();
    }

    /**
     * Unlike toggleControlBars, this leaves any pending code 233 in place. When that code fires,
     * toggleControlBars finds the top bar gone and shows both bars again.
     */
    private void hideControlBars() {
        if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
            controlBar.setVisibility(View.GONE);
        }
        topBar.setVisibility(View.GONE);
    }

    /**
     * Measures with unspecified sizes so the height is known before layout, then shifts the panel
     * down by that height without animation. showBottomBar later animates translationY back to 0.
     */
    private void hideBottomBarInstantly() {
        bottomBar.measure(0, 0);
        ViewHelper.setTranslationY(bottomBar, bottomBar.getMeasuredHeight());
    }

    /**
     * Starting overlay opacity of 0.3, which setBrightness maps to a window brightness of 0.8 -
     * 0.3 = 0.5.
     */
    private void initBrightness() {
        setBrightness(0.3f);
    }

    /**
     * The toolbar's back arrow calls onBackPressed, so it peels off open panels in the same order
     * as the system back key.
     */
    private void initToolbar() {
        Toolbar toolbar = findView(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        toolbar.setNavigationIcon(R.mipmap.back_white);
    }

    private void initAudio() {
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        currentVolume = getCurrentVolume();

    }

    /**
     * True only when the app is not ready, has a current play, and is exiting. sendVoice checks it
     * before broadcasting the continue-audio action.
     */
    private boolean shouldContinueAudio() {
        return !((App) getApplication()).isReady() && ((App) getApplication()).getCurrentPlay() != null && ((App) getApplication()).isExiting();
    }

    /**
     * On a background thread, asks whether a score record exists for this opus and always posts
     * code 9999 with an Integer. That Integer is the server's data value when code is "10000", and
     * 0 for any other code or any exception. onMessage turns non-zero into the rating dialog's
     * flag.
     */
    private void checkScoreRecord() {
        if (CommonUtils.isNetworkAvailable(this)) {
            BackgroundExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        OkHttpClient httpClient = new OkHttpClient.Builder().build();
                        Request.Builder builder = new Request.Builder();
                        builder.url(ApiEndpoints.selectOpusScoreRecordUrl);
                        FormBody.Builder formBodyBuilder = new FormBody.Builder();
                        formBodyBuilder.add("opusId", play.getOpusId());
                        formBodyBuilder.add("jessionId", PreferenceUtils.getString(VideoActivity.this, "jessionId"));
                        builder.post(formBodyBuilder.build());
                        Response response = httpClient.newCall(builder.build()).execute();
                        // OkHttp's body string() reads the whole body and closes it. A body that
                        // is not JSON, or that lacks code or data, throws and ends in the catch,
                        // which posts 0.
                        JSONObject object = new JSONObject(response.body().string());
                        if (object.getString("code").equals("10000")) {
                            sendMessage(9999, Integer.valueOf(object.getInt("data")));
                        } else {
                            sendMessage(9999, Integer.valueOf(0));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        sendMessage(9999, Integer.valueOf(0));
                    }
                }
            });

        } else {
            showToast(getString(R.string.network_is_no_ok_));
        }
    }

    /**
     * Renders chat events broadcast within the app. Events for any room other than chatRoomId are
     * ignored. A voice event shows its length in seconds and plays the clip unless the sender is
     * the opus owner. A text event is rebuilt as a message carrying the gift, cmd and user
     * attributes so that sendChatMessage routes it like any other message.
     */
    private void registerChatReceiver() {
        chatReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Matching is by exact room id, and chatRoomId must already be set, so events that
                // arrive before the join completes are dropped.
                if (!isBlank(chatRoomId) && intent.getStringExtra("id").equals(chatRoomId)) {
                    if (intent.getBooleanExtra("isVoice", false)) {
                        String content = intent.getIntExtra("length", 0) + "秒";
                        if (!play.getUserName().equals(intent.getStringExtra("userName"))) {
                            content = intent.getIntExtra("length", 0) + "秒";
                            playVoice(intent.getStringExtra("local"));
                        }
                        showChatMessage(false, false, intent.getStringExtra("userName"), content);
                    } else {
                        String text = intent.getStringExtra("text");
                        if (!play.getUserName().equals(intent.getStringExtra("userName"))) {
                            text = intent.getStringExtra("text");
                        }
                        EMMessage message = EMMessage.createTxtSendMessage(text, chatRoomId);
                        // Gift and command events whose msgTime is more than 60000 ms old are
                        // dropped, so replays do not re-animate old gifts or re-tick old commands.
                        // A missing msgTime reads as 0 and therefore always counts as stale.
                        if ((intent.getBooleanExtra("gift", false) || intent.getBooleanExtra("cmd", false)) && System
                                .currentTimeMillis() - intent.getLongExtra("msgTime", 0) > 60000) {
                            // 超过1分钟的礼物和命令不发了
                            return;
                        }
                        if (intent.getBooleanExtra("gift", false)) {
                            if (System.currentTimeMillis() - intent.getLongExtra("msgTime", 0) > 60000) {
                                // 超过1分钟的礼物和命令不发了
                                return;
                            }
                            message.setAttribute("gift", true);
                            message.setAttribute("giftUrl", intent.getStringExtra("giftUrl"));
                            // The count goes out as a number, which the receivers read with getIntAttribute.
                            message.setAttribute("giftCount", CommonUtils.parseCountOrZero(intent.getStringExtra("giftCount")));
                        }
                        if (intent.getBooleanExtra("cmd", false)) {
                            message.setAttribute("cmd", true);
                        }
                        // showChatMessage compares userName with play's owner to choose which
                        // marquee gets the line.
                        message.setAttribute("userId", intent.getStringExtra("userId"));
                        message.setAttribute("userName", intent.getStringExtra("userName"));
                        // With isSelf false, sendChatMessage only displays the message; it never
                        // sends it to the chat server.
                        sendChatMessage(message, false);
                    }
                }

            }
        };
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from this app. onDestroy
        // unregisters the receiver.
        registerReceiver(chatReceiver, new IntentFilter("com.spacetime.dornelin.chat_room"),
                RECEIVER_NOT_EXPORTED);
    }

    /**
     * Replays currentUrl only when Wi-Fi reports CONNECTED and a URL has already been chosen. A
     * connected Wi-Fi satisfies both outer conditions, so only the inner test decides. During
     * initData currentUrl is still unset, so that first call plays nothing.
     */
    private void checkNetwork() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo.State wifi = null, gprs = null;
        if (connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null) {
            wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
        }
        if (connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null) {
            gprs = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
        }
        if (wifi == null || gprs == null || NetworkInfo.State.CONNECTED == wifi || NetworkInfo.State.CONNECTED != gprs) {
            if (wifi == null || gprs == null || NetworkInfo.State.CONNECTED == wifi || NetworkInfo.State.CONNECTED == gprs) {
                if (wifi != null && NetworkInfo.State.CONNECTED == wifi && !isBlank(currentUrl)) {
                    loadingLayout.setVisibility(View.VISIBLE);
                    playUrl(currentUrl);
                }
            }
        }
    }

    /**
     * Dismisses whichever of the gift, menu and share dialogs have been created. onDestroy runs it
     * before the views are torn down.
     */
    private void dismissDialogs() {
        if (moreDialog != null) {
            moreDialog.dismiss();
        }
        if (menuDialog != null) {
            menuDialog.dismiss();
        }

        if (actionDialog != null) {
            actionDialog.dismiss();
        }
    }

    private void refreshMarquee() {
        selfMarquee.setContent(selfChatText);
        otherMarquee.setContent(otherChatText);
    }

    /**
     * Precondition: commentQueue is non-empty. Both callers make sure of this, either by having
     * just added an item or by checking the size. The head item is removed and then shown in the
     * ticker.
     */
    private void showNextComment() {
        currentComment = commentQueue.get(0);
        commentQueue.remove(0);
        commentTickerText.setVisibility(View.VISIBLE);
        commentTickerText.setText(currentComment);
        commentTickerText.startAnimation(createTickerAnimation());
    }

    /**
     * Follows the ticker's head-first pattern for gifts. currentGift is set here because the
     * banner's end callback reads its count. The count image is reset before each gift so that the
     * previous count never shows.
     */
    private void showNextGift() {
        currentGift = giftQueue.get(0);
        giftQueue.remove(0);
        giftLayout.setVisibility(View.VISIBLE);
        giftText.setText(currentGift.getContent().trim());
        logMessage("CircleBlog", "-------------url = " + currentGift.getGiftUrl());
        ImageLoader.load(this, giftImage, currentGift.getGiftUrl());
        giftScale.setImageResource(R.drawable.count_start);
        giftLayout.startAnimation(createGiftAnimation());
    }

    private void updatePlayButton() {
        playButton.setSelected(videoView.isPlaying());
    }

    /**
     * Shows the rank, the vote count and a double-tap hint, with ranks above 30 shown as "30+".
     * The span covers the last four characters, which is the hint, in the smaller text size. For
     * example, index 42 with 17 votes reads 名次 30+ … 票数 17 … 双击投票.
     */
    private void updateRankText() {
        boolean isLarge30 = play.getIndexNo() > 30;
        String rank = "名次 " + (isLarge30 ? "30+" : "" + play.getIndexNo()) + "\t\t\t\t\t\t" + "票数 " + play
                .getVoteCount() + "\t\t\t\t\t\t双击投票";
        SpannableString spanString = new SpannableString(rank);
        spanString.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.text_smallsmall)),
                rank.length() - 4, rank.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        rankText.setText(spanString);
    }

    /**
     * Joins the chat room numbered roomNo. On success it posts the joined room's id as code 99887,
     * which stores chatRoomId and starts the chat list. A failure is only logged, so chatRoomId
     * stays blank and every chat send shows the connecting toast.
     */
    private void buildRequestBody(String roomNo) {
        logMessage("Video", "--------------------roomId = " + roomNo);
        EMClient.getInstance().chatroomManager().joinChatRoom(roomNo, new EMValueCallBack<EMChatRoom>() {
            @Override
            public void onSuccess(EMChatRoom value) {
                sendMessage(99887, (Object) value.getId());
                logMessage("Video", "----------------------加入聊天室成功");
            }

            @Override
            public void onError(int error, String errorMsg) {
                logMessage("Video", "----------------------加入聊天室失败");
                logMessage("Video", "----------------------error" + error);
                logMessage("Video", "----------------------errorMsg" + errorMsg);
            }
        });
    }

    /**
     * Cancels the pending auto-hide (code 233) so the control bars do not toggle under the open
     * panel. It then shows the panel and slides it to translationY 0 over 300 ms. onBackPressed
     * treats the panel as open only once translationY is exactly 0.
     */
    private void showBottomBar() {
        removeHandlerMessage(233);
        commentCountText.setSelected(true);
        bottomBar.setVisibility(View.VISIBLE);
        ViewPropertyAnimator.animate(bottomBar).setDuration(300L).translationY(0.0F).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                bottomBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    /**
     * Stores the current user's own chat line on the server for this opus, reusing one request
     * object. showChatMessage calls it only for lines the user sent.
     */
    private void fetchDownloadCode(String content) {
        if (addChatRoomRequest == null) {
            addChatRoomRequest = new AddChatRoomNetWork(this);
        }
        addChatRoomRequest.init(play.getOpusId(), getCurrentUser().getUserId(), getCurrentUser().getUserName(),
                getCurrentUser().getNickName(), content, "OPUS");
        addChatRoomRequest.post();
    }

    /**
     * Opens the comment box with the keyboard and an empty hint. setReplyTarget calls this and
     * then replaces the hint with the reply target.
     */
    private void showDiscussView() {
        discussView.setVisibility(View.VISIBLE);
        discussView.showSoftInput();
        discussView.setHint("");
    }

    /**
     * Queues a command text and starts the ticker only if it is not already on screen. Otherwise
     * the running animation's end (code 99854) picks the item up.
     */
    private void toNumericId(String commentContent) {
        if (commentQueue == null) {
            commentQueue = new ArrayList<>();
        }
        commentQueue.add(commentContent);
        if (!commentTickerText.isShown()) {
            showNextComment();
        }
    }

    /**
     * Second stage of a like or follow, run 3 seconds after it by code 998854. It swaps the image
     * on the icon the first stage used, replays the animation, and schedules code 98854 to hide
     * both icons 3 seconds later.
     */
    private void showFloatIconEnd() {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.r_7f01004d);
        if (leftIconShown) {
            ImageLoader.load(this, leftFloatIcon, 2131232337);
            leftFloatIcon.setAnimation(animation);
        } else {
            ImageLoader.load(this, rightFloatIcon, 2131232337);
            rightFloatIcon.setAnimation(animation);
        }
        sendHandlerMessage(98854, 3000);
    }

    /**
     * Requests the Play for the given tag with a GET. It is called at start when there is no local
     * file, and again after every completion, which replays the video.
     */
    private void fetchVideoUrl(String tag) {
        logMessage("Video", "-----------str = " + getIntentTagString());
        BaseNetWork request = new GetPlayNetWork(this);
        request.init(tag);
        request.get();
    }

    /**
     * Runs once the player is prepared. With savedPosition 0 it starts the video, sets the seek
     * bar's maximum to the duration, starts the progress loop, and restores a pending playPosition
     * from a quality switch. With a position saved by onPause it seeks there and stays paused.
     */
    private void startPlayback() {
        loadingLayout.setVisibility(View.GONE);
        if (savedPosition == 0) {
            // 没有播放过
            videoView.start();
            updatePlayButton();
            durationText.setText(CommonUtils.formatTime(videoView.getDuration()));
            seekBar.setMax(videoView.getDuration());
            // Starts the progress loop, which reposts code 666 every 100 ms.
            updateProgress();
            if (playPosition > 0) {
                videoView.seekTo(playPosition);
            }
            wasPlaying = true;
            logMessage("Video", "-----------------currentPlayPosition = " + playPosition);
        } else {
            videoView.seekTo(savedPosition);
            videoView.pause();
        }
    }

    /**
     * Plays a chat voice clip once through the shared MusicPlayer, so a new clip goes through the
     * same player as the previous one.
     */
    private void playVoice(String path) {
        MusicPlayer player = MusicPlayer.getInstance();
        player.setLooping(false);
        player.play(path, this);
    }

    /**
     * Updates the time label and the seek bar, then reposts itself through code 666 after 100 ms.
     * SeekListener seeks only on user drags, so these setProgress calls do not cause a seek.
     */
    private void updateProgress() {
        positionText.setText(CommonUtils.formatTime(videoView.getCurrentPosition()));
        seekBar.setProgress(videoView.getCurrentPosition());
        sendHandlerMessage(666, 100);
    }

    /**
     * With the Wi-Fi-only setting off, or while on Wi-Fi, the video plays at once. On mobile data,
     * the first call (currentUrl still blank) asks for confirmation and does not play, and
     * onPositiveClick later plays the currentUrl stored below. Later calls, such as after
     * completion, play without asking. The rest refreshes the header, counters and comments from
     * play.
     */
    private void playVideo(String url) {
        if (PreferenceUtils.isWifiOnly(this)) {
            if (CommonUtils.isWifi(this)) {
                playUrl(url);
            } else {
                if (!isFinishing() && isBlank(currentUrl)) {
                    showConfirmDialog("当前为2/3/4G网络，你确定播放吗?");
                }
                loadingLayout.setVisibility(View.GONE);
                if (!isBlank(currentUrl)) {
                    playUrl(url);
                }
            }
        } else {
            playUrl(url);
        }
        currentUrl = url;
        if (isMobileNetwork() && play != null) {
            BaseNetWork request = new ReceiveOpusNetWork(this);
            request.init(play.getOpusId(), play.getUserId());
            request.post();
        }
        // play must be set from here on. Both callers, initData after toPlay and onMessage code 2,
        // assign it before calling.
        unreadBadge.setVisibility(play.getNotReadCount() > 0 ? View.VISIBLE : View.GONE);
        titleText.setText(play.getOpusTitle());
        nameText.setText(play.getNickName());
        loadDiscuss();
        ImageLoader.loadWithPlaceholder(this, avatarImage, play.getHeadUrl(), 2131689571);
        giftCountText.setText("" + play.getGiftCount());
        visitCountText.setText("" + play.getVisitCount());
        commentCountText.setText("" + play.getCommentCount());
        admireCountText.setText("" + play.getAdmireCount());
        shareCountText.setText("" + play.getShareCount());
        updateRankText();
        // Looks up a room only while none is joined, so a replay after completion does not join
        // again.
        if (isBlank(chatRoomId)) {
            BaseNetWork request = new FindRoomNetWork2(this);
            request.init(play.getOpusId(), "OPUS");
            request.post();
        }
    }

    // 连续点击计数：双击点赞，三击及以上关注
    private void countTap() {
        // Each tap cancels the pending evaluation. The first tap opens a 700 ms window, and each
        // tap within 250 ms of the previous one adds to the count and re-arms for 500 ms. A tap
        // 250 ms or more after the previous one cancels without re-arming and keeps the count.
        // Example: taps at 0, 200 and 400 ms count 3 and are evaluated at 900 ms.
        removeHandlerMessage(88547);
        if (lastTapTime == 0L) {
            tapCount++;
            sendHandlerMessage(88547, 700);
        } else {
            logMessage("Musicoo", "-----------------------------cu = " + (System.currentTimeMillis() - lastTapTime));
            if (System.currentTimeMillis() - lastTapTime < 250L) {
                tapCount++;
                sendHandlerMessage(88547, 500);
            }
        }
        lastTapTime = System.currentTimeMillis();
    }

    /**
     * Sends "nickname:text" with the cmd attribute, which receivers route to the ticker instead of
     * a marquee. Without a joined room only the connecting toast appears, and the text is not
     * kept.
     */
    private void sendCmdMessage(String text) {
        if (!isBlank(chatRoomId)) {
            EMMessage cmdMessage = EMMessage.createTxtSendMessage(getCurrentUser().getNickName() + ":" + text, chatRoomId);
            cmdMessage.setAttribute("cmd", true);
            sendChatMessage(cmdMessage, true);
        } else {
            showToast("正在连接...");
        }

    }

    /**
     * Each call cancels the pending hide and schedules a new one 200 ms later. During a continuous
     * drag the text therefore stays up until 200 ms after the last change.
     */
    private void showOverlayText(String text) {
        removeHandlerMessage(4444);
        overlayText.setVisibility(View.VISIBLE);
        overlayText.setText(text);
        sendHandlerMessage(4444, 200);
    }

    /**
     * Broadcasts the pause-audio action before switching source, so other audio in the app stops.
     * A blank URL is ignored. Every new source resets the brightness overlay to 0.3, and
     * startPlayback runs from onPrepared.
     */
    private void playUrl(String url) {
        sendBroadcast(new Intent("com.dornelin.spacetime.pauseaudio"));
        if (!isBlank(url)) {
            String proxyUrl = getVideoProxy().getProxyUrl(url);
            videoView.setVideoPath(proxyUrl);
            setBrightness(0.3f);
        }
    }

    public String getTitleText() {
        return getViewText(titleText);
    }

    public void showMoreDialog() {
        if (shareDialog2 == null) {
            shareDialog2 = new PlaceholderDialog2(this);
        }
        shareDialog2.show();
    }

    /**
     * Restores the full-screen UI, and restarts the video only if it was playing when the user
     * left it (wasPlaying).
     */
    public void resumePlayback() {
        setFullscreen(true);
        if (wasPlaying) {
            videoView.start();
        }
    }

    /**
     * Order matters here. Audio and brightness are set up before any gesture can read them,
     * checkNetwork runs before playVideo sets currentUrl, and the video source is chosen only
     * after the views are sized. The chat receiver is registered last.
     */
    @Override
    public void initData() {
        ImageLoader.load(this, coverImage, R.mipmap.defalt_cover);
        loadingLayout.setVisibility(View.VISIBLE);
        ((App) getApplication()).addTempActivity((Activity) this);
        initAudio();
        initBrightness();
        initToolbar();
        checkNetwork();
        // On phones the status view is hidden and the control bar gets the fixed control-bar
        // height.
        if (!CommonUtils.isTablet()) {
            statusView.setVisibility(View.GONE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) controlBar.getLayoutParams();
            params.height = (int) getResources().getDimension(R.dimen.height_controlbar);
            controlBar.setLayoutParams(params);
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        hideControlBars();
        // A download_local extra means the opus is already on disk. play is then built locally and
        // no fetch is made, so play carries only the ids, title, type, URLs and local path copied
        // in toPlay.
        User.OpusVoList item = (User.OpusVoList) getIntent().getSerializableExtra("download_local");
        if (item != null) {
            play = toPlay(item);
            playVideo(play.getLocalPath());
        } else {
            fetchVideoUrl(getIntentTagString());
        }
        // Starts locked in portrait. The reverse button and the back key change orientation
        // explicitly after that.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getIntent().getStringArrayListExtra("idList");
        getIntent().getIntExtra("position", 0);
        discussView.hideEmojiUI();
        hideBottomBarInstantly();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) leftFloatIcon.getLayoutParams();
        // Float icons are square, five twelfths of the screen width with integer division first.
        // On a 1080 px wide screen that is 1080 / 12 = 90, times 5 = 450 px.
        int i = CommonUtils.getScreenWidth(this) / 12 * 5;
        layoutParams.height = i;
        layoutParams.width = i;
        leftFloatIcon.setLayoutParams(layoutParams);
        rightFloatIcon.setLayoutParams(layoutParams);
        ImageLoader.load(this, leftFloatIcon, R.drawable.like_icon2);
        ImageLoader.load(this, rightFloatIcon, R.drawable.like_icon);
        registerChatReceiver();
    }

    /**
     * Registers this activity as the player, list, comment-box and chat listener. It also builds
     * the gesture detector that onTouchEvent feeds.
     */
    @Override
    public void initListener() {
        seekBar.setOnSeekBarChangeListener(new SeekListener());
        videoView.setOnPreparedListener(this);
        videoView.setOnInfoListener(this);
        videoView.setOnBufferingUpdateListener(this);
        videoView.setOnErrorListener(this);
        videoView.setOnCompletionListener(this);
        playButton.setOnClickListener(this);
        tuhaoButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        orientationButton.setOnClickListener(this);
        findViewById(R.id.share).setOnClickListener(this);
        findViewById(R.id.gift).setOnClickListener(this);
        findViewById(R.id.fl_grade).setOnClickListener(this);
        findViewById(R.id.comment).setOnClickListener(this);
        findViewById(R.id.admire).setOnClickListener(this);
        qualityText.setOnClickListener(this);
        recyclerView.setLoadMoreListener(this);
        gestureDetector = new GestureDetector(this, gestureListener);
        recyclerView.setLoadMoreListener(this);
        // Any scroll of the comment list closes the comment input.
        recyclerView.setOnScrollListener(new LoadRecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                discussView.hide();
            }
        });
        discussView.setOnSendListener(this);
        refreshLayout.setOnRefreshListener(this);
        bottomToggleText.setOnClickListener(this);

        dimLayout.setOnClickListener(this);
        findViewById(R.id.v_cr).setOnClickListener(this);

        chatRoomView.setOnSendListener(this);
        chatRoomView.setAudioFinishRecorderListener(this);
        chatRoomView.setOnEditListener(new ChatRoomView.OnEditListener() {
            @Override
            public void onEdit(String content) {
                // Opens the mention picker with request 2633 when the edit added characters and
                // the text now ends in '@'. onActivityResult appends the chosen nickname.
                if (content.length() > 0 && lastInputLength < content.length() && content.substring(content.length() - 1, content.length()).equals("@")) {
                    IntentUtils.startActivityForResultWithString(VideoActivity.this, ChatRoomAiteActivity.class, 2633, chatRoomId);
                }
                lastInputLength = content.length();
            }
        });

        findViewById(R.id.fl_user).setOnClickListener(this);
    }

    /**
     * Binds every view field that the other methods use. None of them null-checks these views, so
     * the binding must happen before they run.
     */
    @Override
    public void initView() {
        videoView = findView(R.id.video_view);
        topBar = findView(R.id.control);
        screenContainer = findView(R.id.screen_container);
        loadingLayout = findView(R.id.loading_layout);
        controlBar = findView(R.id.bottom_bar);
        landscapeBar = findView(R.id.title2_bar);
        recyclerView = findView(R.id.recycler_view);
        seekBar = findView(R.id.seek);
        shareButton = findView(R.id.download);
        tuhaoButton = findView(R.id.tuhao);
        playButton = findView(R.id.play);
        orientationButton = findView(R.id.reverse);
        durationText = findView(R.id.duration);
        positionText = findView(R.id.position);
        giftCountText = findView(R.id.gift_count);
        visitCountText = findView(R.id.visit_count);
        commentCountText = findView(R.id.comment_count);
        admireCountText = findView(R.id.admire_count);
        shareCountText = findView(R.id.share_count);
        titleText = findView(R.id.title);
        nameText = findView(R.id.name);
        overlayText = findView(R.id.overlay_text);
        statusView = findView(R.id.statusview);
        brightnessView = findView(R.id.brightness_view);
        qualityText = findView(R.id.quality);
        unreadBadge = findView(R.id.comment_badge);
        discussView = findView(R.id.discuss_view);
        refreshLayout = findView(R.id.refresh_layout);

        coverImage = findView(R.id.iv_cover);
        leftFloatIcon = findView(R.id.icon1);
        rightFloatIcon = findView(R.id.icon2);
        rankText = findView(R.id.rank);
        dimLayout = findView(R.id.dim_layout);
        bottomToggleText = findView(R.id.bottom_toggle);
        loadingBar = findView(R.id.progressBar);
        bottomBar = findView(R.id.bottom_ll);

        chatRoomView = findView(R.id.room_view);
        giftLayout = findView(R.id.gift_layout);
        giftText = findView(R.id.gift_text);
        giftImage = findView(R.id.rank_icon);
        giftScale = findView(R.id.gift_scale);
        autoPollList = findView(R.id.autoPollList_aiv);
        commentTickerText = findView(R.id.commentTicker);
        selfMarquee = findView(R.id.selfMarquee);
        otherMarquee = findView(R.id.otherMarquee);
        avatarImage = findView(R.id.user_avatar);
    }

    /**
     * Chat text goes out as "nickname:text", and getMessageText displays the body as it is, so
     * every reader sees the sender's prefix.
     */
    public void sendTextMessage(String text) {
        if (!isBlank(chatRoomId)) {
            sendChatMessage(EMMessage.createTxtSendMessage(getCurrentUser().getNickName() + ":" + text, chatRoomId), true);
        } else {
            showToast("正在连接...");
        }
    }

    /**
     * Forwards the result to the share SDK first. The mention picker is recognised by result code
     * 2633, not by the request code, and its data supplies the nickname to append.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        if (resultCode == 2633) {
            chatRoomView.appendText(data.getStringExtra("nickName"));

        }
    }

    /**
     * Closes the innermost open layer first: the chat input, then the whole chat view, the emoji
     * panel, the comment box, and the fully open comment panel. Only when none of these is open
     * does back leave. In landscape it switches to portrait instead, and in portrait it finishes
     * the app's temporary activities before the normal back.
     */
    @Override
    public void onBackPressed() {
        if (chatRoomView.isShow()) {
            chatRoomView.hide();
            return;
        }
        if (chatRoomView.isShown()) {
            chatRoomView.hideAll();
            return;
        }
        if (discussView.emojiIsShow()) {
            discussView.hide();
            return;
        }
        if (discussView.getVisibility() == View.VISIBLE) {
            hideDiscussView();
            return;
        }
        if (bottomBar.getVisibility() == View.VISIBLE && ViewHelper.getTranslationY(bottomBar) == 0.0F) {
            hideBottomBar();
            return;
        }
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            ((App) getApplication()).finishTempActivities();
            super.onBackPressed();
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Maps the buffered percent to milliseconds for the secondary bar. For example, 40% of a
     * 600000 ms video is 240000.
     */
    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // 几乎实时回调，回调每次缓冲的百分比
        int position = (int) (videoView.getDuration() * (percent / 100.0f));
        seekBar.setSecondaryProgress(position);
    }

    /**
     * Resets both resume positions so the next prepare starts at the beginning, then fetches the
     * Play again. That fetch comes back through code 2 and playVideo and plays the video again.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        videoView.suspend();
        savedPosition = 0;
        playPosition = 0;
        updatePlayButton();
        loadingLayout.setVisibility(View.VISIBLE);
        fetchVideoUrl(getIntentTagString());
    }

    /**
     * Portrait gives the video container the fixed dimension height and shows the portrait title
     * bar. Landscape makes the container fill its parent and hides that bar. setFullscreen follows
     * the same orientation test.
     */
    @Override
    public void onConfigurationChanged(Configuration configuration) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) screenContainer.getLayoutParams();
        layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        boolean landscape = getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT;
        if (!landscape) {
            layoutParams.height = (int) getResources().getDimension(2131165387);
            landscapeBar.setVisibility(View.VISIBLE);
        } else {
            layoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
            landscapeBar.setVisibility(View.GONE);
        }
        screenContainer.setLayoutParams(layoutParams);
        setFullscreen(landscape);
        super.onConfigurationChanged(configuration);
    }

    /**
     * unregisterReceiver throws if the receiver is not registered, hence the catch. The chat room
     * is left only when one was joined.
     */
    @Override
    protected void onDestroy() {
        videoView.destroyDrawingCache();
        dismissDialogs();
        UMShareAPI.get(this).release();
        discussView.destory();
        try {
            unregisterReceiver(chatReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!isBlank(chatRoomId)) {
            EMClient.getInstance().chatroomManager().leaveChatRoom(chatRoomId);
        }
        super.onDestroy();
    }

    /**
     * Hides the loader and shows an error toast, then returns false, so the error is not reported
     * as handled.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        showToast(getString(2131887650));
        loadingLayout.setVisibility(View.GONE);
        return false;
    }

    /**
     * A finished voice recording is sent to the chat room with its length in seconds.
     */
    @Override
    public void onFinished(float seconds, String filePath) {
        sendVoice(seconds, filePath);
    }

    /**
     * Shows the loader while the player rebuffers and hides it when buffering ends. Other info
     * codes are ignored, and true is returned for all of them.
     */
    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        switch (what) {
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                loadingLayout.setVisibility(View.VISIBLE);
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                loadingLayout.setVisibility(View.GONE);
                break;
        }

        return true;
    }

    /**
     * Requests the next page. updateDiscuss appends it and stops paging when fewer than 15
     * comments come back.
     */
    @Override
    public void onLoadMore() {
        pageNumber++;
        loadDiscuss();
    }

    /**
     * Saves the position before pausing. A non-zero savedPosition makes the next prepare restore a
     * paused frame instead of starting playback.
     */
    @Override
    protected void onPause() {
        savedPosition = videoView.getCurrentPosition();
        videoView.pause();
        updatePlayButton();
        super.onPause();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        startPlayback();
    }

    /**
     * Reloads page 1, which updateDiscuss uses to replace the whole list rather than append to it.
     */
    @Override
    public void onRefresh() {
        refreshLayout.setRefreshing(true);
        pageNumber = 1;
        loadDiscuss();
    }

    /**
     * Puts the seek bar back at the saved position before the player reports any progress.
     */
    @Override
    protected void onRestart() {
        if (savedPosition != 0) {
            seekBar.setProgress(savedPosition);
        }
        super.onRestart();
    }

    /**
     * Re-initialises the comment box's emoji keyboard on every resume.
     */
    @Override
    protected void onResume() {
        discussView.initBQMM();
        if (!isBlank(chatRoomId)) {
            MarqueeTextView marquee = selfMarquee;
        }
        super.onResume();
    }

    /**
     * Plain comments are sent with type "0"; faces use type "1".
     */
    @Override
    public void onSend(String content) {
        sendComment(content, "0");
    }

    /**
     * A face is sent as type "1", with content of the form [[emoCode,id]], a two-element JSON
     * array wrapped in an outer pair of brackets.
     */
    @Override
    public void onSendFace(Emoji emoji, boolean isGif) {
        JSONArray array = new JSONArray();
        array.put(emoji.getEmoCode());
        array.put(emoji.getId());
        new JSONArray().put(array);
        sendComment("[" + array.toString() + "]", "1");
    }

    @Override
    public void onSendText(String text) {
        sendTextMessage(text);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Dispatches clicks by view id. Most actions that reach the server first check isMobileNetwork
     * and need play loaded; when the check fails, they only hide the keyboard.
     */
    @Override
    public void onSubClick(View v, int id) {
        switch (id) {
            case R.id.comment:
            case R.id.comment_count:
                // The first tap opens the comment panel and loads comments only if no adapter
                // exists yet. A tap while the panel is open opens the input for a top-level
                // comment.
                if (isMobileNetwork()) {
                    if (play != null) {
                        if (bottomBar.getVisibility() == View.GONE) {
                            showBottomBar();
                            if (recyclerView.getAdapter() == null) {
                                loadDiscuss();
                            }
                        } else {
                            showDiscussView();
                            clearReplyTarget();
                        }
                    }
                } else {
                    hideKeyboard();
                }
                break;
            case R.id.gift:
            case R.id.gift_count:
                if (isMobileNetwork()) {
                    if (play != null) {
                        if (moreDialog == null) {
                            moreDialog = new GiftDialog(this);
                        }
                        moreDialog.show();
                    }
                } else {
                    hideKeyboard();
                }
                break;
            case R.id.fl_grade:
            case R.id.visit_count:
                if (isMobileNetwork()) {
                    if (play != null) {
                        checkScoreRecord();
                    }
                } else {
                    hideKeyboard();
                }
                break;
            case R.id.dim_layout:
                hideDiscussView();
                break;
            case R.id.share:
            case R.id.share_count:
                if (play != null) {
                    if (actionDialog == null) {
                        actionDialog = new ShareDialog2(this, play, 1);
                    }
                    actionDialog.show();
                }
                break;
            case R.id.fl_user:
                if (isMobileNetwork()) {
                    // If the viewer owns this opus, the app's own profile opens; for anyone else's
                    // opus, UserActivity opens with the owner's id.
                    if (play != null && !isBlank(play.getUserId()) && play.getUserId() != null
                            && play.getUserId().equals(PreferenceUtils.getUser(this).getUserId())) {
                        ((App) getApplication()).openMyProfile();
                    } else if (play != null) {
                        IntentUtils.startActivityWithString(this, UserActivity.class, play.getUserId());
                    }
                } else {
                    hideKeyboard();
                }
                break;
            case R.id.admire:
            case R.id.admire_count:
                if (!isMobileNetwork()) {
                    hideKeyboard();
                }
                break;
            case R.id.tuhao:
                if (play != null) {
                    Intent intent = new Intent(this, TuhaoActivity.class);
                    intent.putExtra("TAG", "0");
                    intent.putExtra("id", play.getOpusId());
                    startActivity(intent);
                }
                break;
            case R.id.download:
                if (play != null) {
                    // A new menu dialog is built each time, but toOpusVo returns the same
                    // converted object from its first call.
                    menuDialog = new MediaMoreDialog(this, 0, toOpusVo(play));
                    menuDialog.show();
                }
                break;
            case R.id.reverse:
                // Flips between portrait and landscape based on the requested orientation.
                // onConfigurationChanged then resizes the container.
                setRequestedOrientation(getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT ?
                        ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
            case R.id.play:
                if (videoView.isPlaying()) {
                    videoView.pause();
                } else {
                    videoView.start();
                }
                // Recorded after the toggle, so resumePlayback restarts only what the user left
                // playing.
                wasPlaying = videoView.isPlaying();
                updatePlayButton();
                break;
            case R.id.bottom_toggle:
                hideBottomBar();
                break;
            case R.id.quality:
                if (play != null) {
                    if (qualityDialog == null) {
                        // Maps the quality label to an index: HD is 0, SD is 1, and anything else
                        // is 2. The dialog is built only once, so its initial index reflects the
                        // label at first open. Opening the dialog pauses the video.
                        String typeName = getViewText(qualityText);
                        int type = 0;
                        if (!typeName.equals(getString(R.string.text_type_hd))) {
                            type = typeName.equals(getString(R.string.text_type_sd)) ? 1 : 2;
                        }
                        qualityDialog = new VideoQualityDialog(this, play, type);
                    }
                    qualityDialog.show();
                    videoView.pause();
                }
                break;
            // The chat input opens only after a room has been joined.
            case R.id.v_cr:
                if (!isBlank(chatRoomId)) {
                    chatRoomView.setVisibility(View.VISIBLE);
                    chatRoomView.showSoftInput();
                }
                break;
            default:
                break;
        }
    }

    /**
     * An up inside the video's vertical band toggles the control bars, unless the touch was a
     * drag. A down above the chat area closes the chat panels and, with play loaded, counts toward
     * a double or triple tap. Every event also feeds the gesture detector for drags.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int location[] = new int[2];
        videoView.getLocationInWindow(location);
        if (event.getY() < videoView.getHeight() + location[1] && event.getY() > location[1]) {
            int action = event.getAction();
            if (action == MotionEvent.ACTION_UP) {
                if (!scrolling) {
                    toggleControlBars();
                } else {
                    scrolling = false;
                }
            }
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {

            int chatRoomHeight = chatRoomView.getMeasuredHeight();
            // The threshold is the screen height minus the chat view's measured height minus the
            // chatroom_height dimension. Downs above that line close every chat panel.
            if (event.getY() < CommonUtils.getScreenHeight(this) - chatRoomHeight - getResources().getDimensionPixelOffset(R.dimen
                    .chatroom_height)) {
                chatRoomView.hideAll();
            }

            if (play != null && isMobileNetwork()) {
                touchX = (int) event.getRawX();
                touchY = (int) event.getRawY();
                countTap();
            }
        }
        gestureDetector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    private Play toPlay(User.OpusVoList opusVoList) {

        play = new Play();
        play.setOpusId(opusVoList.getOpusId());
        play.setOpusTitle(opusVoList.getOpusTitle());
        play.setTypeId(opusVoList.getTypeId());
        play.setUserId(opusVoList.getUserId());
        play.setOpusUrl(opusVoList.getOpusUrl());
        play.setCopyright(opusVoList.getCopyright());
        play.setMusicUrl(opusVoList.getMusicUrl());
        play.setVideoUrl(opusVoList.getVideoUrl());
        play.setLocalPath(opusVoList.getLocalPath());
        return play;
    }

    /**
     * Applies one of two fixed system UI flag sets, and shows the quality selector only in full
     * screen.
     */
    private void setFullscreen(boolean fullscreen) {
        if (fullscreen) {
            getWindow().getDecorView().setSystemUiVisibility(5894);
            qualityText.setVisibility(View.VISIBLE);
        } else {
            getWindow().getDecorView().setSystemUiVisibility(4352);
            qualityText.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the volume and shows a percentage computed on a 12-step scale, with the lowest quarter
     * shown as 0. For example, volume 9 gives 9/12 = 0.75, shown as 50%, and volume 3 or below
     * shows 0%.
     */
    private void setVolume(int volume) {
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
        double ratio = volume / 12.0F;
        showOverlayText("音量" + (!(ratio <= 0.25) ? (int) ((ratio - 0.25) * 100.0) : 0) + "%");
    }

    /**
     * Type 0 (like) shows the left icon at the tap. Type 1 (follow) shows the right icon only when
     * the viewer is not the owner. Either way, code 998854 runs the second stage 3 seconds later.
     */
    private void showLikeAnimation(int type) {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.r_7f01004d);
        if (type == 0) {
            ImageLoader.load(this, leftFloatIcon, R.drawable.like_icon2);
            leftIconShown = true;
            leftFloatIcon.setVisibility(View.VISIBLE);
            leftFloatIcon.setAnimation(animation);
            positionFloatIcon(leftFloatIcon, touchX, touchY);
        } else {
            ImageLoader.load(this, rightFloatIcon, R.drawable.like_icon);
            leftIconShown = false;
            if (!play.getUserId().equals(PreferenceUtils.getUser(this).getUserId())) {
                rightFloatIcon.setVisibility(View.VISIBLE);
                rightFloatIcon.setAnimation(animation);
                positionFloatIcon(rightFloatIcon, touchX, touchY);
            }
        }
        sendHandlerMessage(998854, 3000);
    }

    /**
     * Confirming the mobile-data prompt plays the URL that playVideo stored.
     */
    @Override
    public void onPositiveClick(DialogInterface dialog, int requestCode) {
        if (!isBlank(currentUrl)) {
            playUrl(currentUrl);
        }
    }

    /**
     * A drag of one full screen height covers the whole volume range; the result is offset from
     * the touch-down volume and clamped. For example, with maxVolume 15 on a 1920 px screen, a 640
     * px upward drag adds (int)(640 * 15 / 1920) = 5 steps.
     */
    private void changeVolume(float distance) {
        int delta = (int) (distance * ((float) maxVolume / CommonUtils.getScreenHeight(getApplicationContext())));
        int volume = currentVolume + delta;
        if (volume < 0) {
            volume = 0;
        } else if (volume > maxVolume) {
            volume = maxVolume;
        }
        setVolume(volume);
    }

    /**
     * With a reply target set, this posts a reply built from replyText, replyUserId, replyId and
     * replyNickname; otherwise it posts a top-level comment on the opus. Blank input only shows a
     * toast. One request object is reused for every send.
     */
    private void sendComment(String comment, String type) {
        if (!isBlank(comment)) {
            if (commentRequest == null) {
                commentRequest = new SendDiscussNetWork(this);
            }
            if (!isBlank(replyUserId)) {
                commentRequest.init(0, replyText, replyUserId, comment, type, false, replyId, replyNickname);
            } else {
                commentRequest.init(0, play.getOpusId(), play.getUserId(), comment, type, true);
            }
            commentRequest.post();
        } else {
            showToast(getString(R.string.s_is_null_not_operate));
        }

    }

    /**
     * Centres the icon on the tap horizontally and puts its bottom edge at the tap's height,
     * clamping the left margin so the icon stays inside the right edge. For example, on a 1080 px
     * screen with size 450 and a tap at x 1000, left 775 is clamped to 630.
     */
    private void positionFloatIcon(View view, int x, int y) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        int size = CommonUtils.getScreenWidth(this) / 12 * 5;
        layoutParams.width = size;
        layoutParams.height = size;
        int left = x - size / 2;
        layoutParams.setMargins(left > CommonUtils.getScreenWidth(this) - size ? CommonUtils.getScreenWidth(this) - size : left,
                y - size, 0, 0);
        view.setLayoutParams(layoutParams);
    }

    /**
     * Text messages show their body, and voice messages show "nickName:N秒". Both end in two tabs
     * as a separator. Any other type gives an empty string, which sendChatMessage does not
     * display.
     */
    private String getMessageText(EMMessage message) {
        String content = "";
        if (message.getType() == EMMessage.Type.TXT) {
            content = ((EMTextMessageBody) message.getBody()).getMessage() + "\t\t";
        } else if (message.getType() == EMMessage.Type.VOICE) {
            content = message.getStringAttribute("nickName", "") + ":" + ((EMVoiceMessageBody) message.getBody()).getLength()
                    + "秒\t\t";
        }
        return content;
    }

    /**
     * alpha is the dark overlay's opacity in 0..0.8. The window brightness is set to 0.8 - alpha,
     * and the overlay text shows that value as a percent of 0.8. For example, alpha 0.2 gives
     * window brightness 0.6, shown as 75%.
     */
    private void setBrightness(float alpha) {
        ViewHelper.setAlpha(brightnessView, alpha);
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        Log.d("Brightness", "set  lp.screenBrightness2 == " + getWindow().getAttributes().screenBrightness);
        attributes.screenBrightness = 0.8F - alpha;
        Log.d("Brightness", "set  lp.screenBrightness == " + attributes.screenBrightness);
        getWindow().setAttributes(attributes);
        showOverlayText("亮度" + (int) ((0.8 - alpha) / 0.8 * 100.0) + "%");
    }

    /**
     * Built on the first call only. Later calls return the same object even if play has been
     * replaced since.
     */
    private User.OpusVoList toOpusVo(Play play) {
        if (opusVo == null) {
            opusVo = new User.OpusVoList();
            opusVo.setOpusId(play.getOpusId());
            opusVo.setUserId(play.getUserId());
            opusVo.setTypeId(play.getTypeId());
            opusVo.setOpusTitle(play.getOpusTitle());
            opusVo.setOpusContext(play.getOpusInfo());
            opusVo.setOpusUrl(play.getOpusUrl());
            opusVo.setCopyright(play.getCopyright());
            opusVo.setMusicUrl(play.getMusicUrl());
            opusVo.setVideoUrl(play.getVideoUrl());
        }
        return opusVo;
    }

    /**
     * Switches quality without starting over. It keeps the position in playPosition, which
     * startPlayback seeks back to after prepare, and sets the URL directly rather than through the
     * caching proxy.
     */
    public void switchVideo(String url, String string) {
        logMessage("Video", "----------------reUrl = " + url);
        playPosition = videoView.getCurrentPosition();
        loadingLayout.setVisibility(View.VISIBLE);
        videoView.suspend();
        qualityText.setText(string);
        this.currentUrl = url;
        videoView.setVideoPath(url);
        videoView.seekTo(playPosition);
    }

    /**
     * Handles both network results and this class's own delayed steps, dispatched on what. Codes
     * 0, 1 and 2 are tested first, and all other codes go through the switch.
     */
    @Override
    public void onMessage(Message msg, int what, Object obj) {
        // what 0: a new comment or reply came back. It is added to the adapter, a top-level
        // comment is announced to the chat room, and the comment count goes up by one.
        if (what == 0) {
            showToast(getString(R.string.add_attention));
            if (obj.getClass() == NewDiscuss.CommentVoList.class) {
                ((NewDiscussAdapter) recyclerView.getAdapter()).addComment((NewDiscuss.CommentVoList) obj);
                sendCmdMessage("已评论！");
            } else if (obj.getClass() == NewDiscuss.CommentVoList.ReplyVosBean.class) {
                ((NewDiscussAdapter) recyclerView.getAdapter()).addReply((NewDiscuss.CommentVoList.ReplyVosBean) obj, msg.arg1);
            }
            recyclerView.getAdapter().notifyDataSetChanged();
            hideDiscussView();
            if (play != null) {
                play.setCommentCount(play.getCommentCount() + 1);
                commentCountText.setText("" + play.getCommentCount());
            }
        } else if (what == 1) {
            dismissProgress();
            if (obj != null && !isBlank("" + obj) && !("" + obj).equals("null") && !("" + obj).equals("已点赞过")
                    && !obj.equals("已关注过")) {
                showErrorMessage("" + obj);
                refreshLayout.setRefreshing(false);
            }
        } else if (what == 2) {
            // what 2: a Play arrived. The cover URL gets a fixed size suffix, and the video URL
            // matching the current quality label is played, with HD as the default.
            play = (Play) obj;
            play.setOpusCover(play.getOpusCover() + "?imageView2/1/w/160/h/160");
            String qualityName = getViewText(this.qualityText);
            int type = 0;
            if (!qualityName.equals(getString(R.string.text_type_hd))) {
                type = qualityName.equals(getString(R.string.text_type_sd)) ? 1 : 2;
            }
            playVideo(type == 0 ? play.getVideoUrl() : (type == 1 ? play.getNormalVideoUrl() : play.getMinVideoUrl()));
        } else {
            switch (what) {
                // A comment (obj true, index arg1) or a reply (arg1 and arg2) was deleted, and the
                // comment count drops by one.
                case 5:
                    dismissProgress();
                    if ((Boolean) obj) {
                        ((NewDiscussAdapter) recyclerView.getAdapter()).removeComment(msg.arg1);
                    } else {
                        ((NewDiscussAdapter) recyclerView.getAdapter()).removeReply(msg.arg1, msg.arg2);
                    }
                    recyclerView.getAdapter().notifyDataSetChanged();
                    if (play != null) {
                        play.setCommentCount(play.getCommentCount() - 1);
                        commentCountText.setText("" + play.getCommentCount());
                    }
                    break;
                case 233:
                    toggleControlBars();
                    break;
                case 666:
                    updateProgress();
                    break;
                case 4444:
                    overlayText.setVisibility(View.GONE);
                    break;
                case 5656:
                    dismissProgress();
                    showToast(getString(R.string.already_play));
                    sendCmdMessage("已转发！");
                    break;
                // Gift sent. obj is "name&url", arg1 is the count added to the opus's gift total,
                // and arg2 is deducted from the gift dialog's balance. Both parts must survive the
                // split, because sendGiftMessage reads split[1].
                case 8888: {
                    dismissProgress();
                    String[] split = ("" + obj).split("\\&");
                    if (moreDialog != null) {
                        moreDialog.deductBalance(msg.arg2);
                    }
                    sendGiftMessage(split, msg.arg1);
                    play.setGiftCount(play.getGiftCount() + msg.arg1);
                    giftCountText.setText("" + play.getGiftCount());
                    break;
                }
                case 9999:
                    // Any non-zero result from checkScoreRecord becomes the rating dialog's
                    // boolean flag.
                    new StarRatingDialog(this, 0, play, (Integer) obj != 0).show();
                    break;
                case 22233:
                    dismissProgress();
                    showToast(getString(R.string.be_able));
                    break;
                case 33322:
                    dismissProgress();
                    showToast(getString(R.string.can_download));
                    break;
                case 55566:
                    // A count that is not a number (a hidden "?") is left as it is.
                    try {
                        play.setVoteCount(String.valueOf(Integer.parseInt("" + play.getVoteCount()) + 1));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    sendCmdMessage("已投票！");
                    updateRankText();
                    break;
                case 66666:
                    showToast("" + obj);
                    break;
                case 88441:
                    findChatRoom();
                    break;
                // End of a tap burst (see countTap). Exactly two taps like the opus, three or more
                // follow the owner, and one tap does nothing. Both counters are reset in every
                // case.
                case 88547:
                    logMessage("Musicoo", "----------------------------zanOrCareClickNum = " + tapCount);
                    if (tapCount == 2) {
                        // 双击赞
                        BaseNetWork request = new LikeNetWork(this);
                        request.init(0, play.getOpusId(), play.getUserId());
                        request.post();
                        showLikeAnimation(0);
                    } else if (tapCount >= 3) {
                        // 三击关注
                        BaseNetWork request = new SlaveUserNetWork(this);
                        request.init(play.getUserId());
                        request.post();
                        showLikeAnimation(1);
                    }
                    tapCount = 0;
                    lastTapTime = 0L;
                    break;
                case 88667:
                    // 刷新评论列表
                    refreshLayout.setRefreshing(false);
                    // A NewDiscuss result goes to updateDiscuss. With no result on page 1 and no
                    // adapter yet, an empty adapter is installed; in every other case paging
                    // stops.
                    if (obj != null && obj.getClass() == NewDiscuss.class) {
                        updateDiscuss((NewDiscuss) obj);
                        commentCountText.setText("" + ((NewDiscuss) obj).getCommentCount());
                    } else if (recyclerView.getAdapter() == null && pageNumber == 1) {
                        recyclerView.setLayoutManager(new LinearLayoutManager(this));
                        recyclerView.setAdapter(new NewDiscussAdapter(this, null));
                    } else {
                        recyclerView.noMore();
                    }
                    unreadBadge.setVisibility(View.GONE);
                    break;
                case 88888:
                    showToast(getString(R.string.App_praise));
                    sendCmdMessage("已评分！");
                    if (play != null) {
                        play.setVisitCount(play.getVisitCount() + 1);
                        visitCountText.setText("" + play.getVisitCount());
                    }
                    break;
                case 98854:
                    rightFloatIcon.setVisibility(View.GONE);
                    leftFloatIcon.setVisibility(View.GONE);
                    break;
                // The ticker animation ended, so the next queued command is shown if there is one.
                case 99854:
                    commentTickerText.setVisibility(View.GONE);
                    if (commentQueue != null && commentQueue.size() > 0) {
                        showNextComment();
                    }
                    break;
                // Room joined. Storing the id unlocks every chat send, and the horizontally
                // scrolling chat list starts with an empty adapter.
                case 99887: {
                    chatRoomId = "" + obj;
                    logMessage("CircleBlog", "--------------------chatRoomId = " + chatRoomId);
                    EMConversation conversation = EMClient.getInstance().chatManager().getConversation(chatRoomId, EMConversation.EMConversationType.ChatRoom);
                    logMessage("CircleBlog", "--------------------conversation = " + (conversation == null));
                    buildSelfGreetings();
                    buildOtherGreetings();
                    refreshMarquee();
                    autoPollList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
                    autoPollList.setAdapter(new ChatRoomAdapter(this, new ArrayList<>()));
                    autoPollList.start();
                    break;
                }
                case 565996:
                    dismissProgress();
                    showToast(getString(R.string.already_play));
                    sendCmdMessage("已转发！");
                    play.setShareCount(play.getShareCount() + 1);
                    shareCountText.setText("" + play.getShareCount());
                    break;
                // A room lookup reply. It resets both marquees to the canned lines and joins the
                // roomNo in the JSON. A blank reply, "null", or the room-missing text leaves the
                // room unjoined.
                case 884651: {
                    String token = "" + obj;
                    selfChatText = "大家好，我分享这个作品，希望多帮忙转发扩散，多送礼多评论多投票。谢谢！";
                    otherChatText = "感谢分享！精彩精彩！支持支持！加油加油！";
                    if (!isBlank(token) && !token.equals("null") && !token.equals("聊天室不存在")) {
                        try {
                            buildRequestBody(new JSONObject(token).getString("roomNo"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                }
                // A lookup reply that also carries history. Up to 11 recent lines per side are
                // appended to the canned marquee text before joining. When the reply is blank or
                // says the room is missing, findChatRoom is tried instead.
                case 887451: {
                    String token = "" + obj;
                    if (!isBlank(token) && !token.equals("null") && !token.equals("聊天室不存在")) {
                        try {
                            JSONObject object = new JSONObject(token);
                            selfChatText = "大家好，我分享这个作品，希望多帮忙转发扩散，多送礼多评论多投票。谢谢！";
                            otherChatText = "感谢分享！精彩精彩！支持支持！加油加油！";
                            if (object.has("roomRecordList")) {
                                JSONArray jsonArray = object.getJSONArray("roomRecordList");
                                int otherCount = 0;
                                int selfCount = 0;
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    String userName = jsonArray.getJSONObject(i).getString("userName");
                                    String content = jsonArray.getJSONObject(i).getString("commonContent");
                                    if (userName.equals(play.getUserName())) {
                                        // The test "<= 10" admits counts 0 through 10, so each
                                        // side takes at most 11 lines. The loop stops early once
                                        // both sides pass 10.
                                        if (selfCount <= 10) {
                                            selfChatText += "\t\t\t\t" + content;
                                            selfCount++;
                                        }
                                    } else if (otherCount <= 10) {
                                        otherChatText += "\t\t\t\t" + content;
                                        otherCount++;
                                    }
                                    if (otherCount > 10 && selfCount > 10) {
                                        break;
                                    }
                                }
                            }
                            buildRequestBody(object.getString("roomNo"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        findChatRoom();
                    }
                    break;
                }
                // The gift banner's hold ended. It is hidden and the next queued gift starts if
                // there is one.
                case 998541:
                    giftLayout.setVisibility(View.GONE);
                    if (giftQueue != null && giftQueue.size() > 0) {
                        showNextGift();
                    }
                    break;
                case 998854:
                    showFloatIconEnd();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Stores the reply target, with replyBuddyName going into replyText, which sendComment passes
     * as the reply request's second argument. It then opens the input and shows the target's name
     * in the hint.
     */
    public void setReplyTarget(int replyId, String replyTargetId, String replyTargetName, String replyBuddyName) {
        this.replyId = replyId;
        this.replyUserId = replyTargetId;
        this.replyText = replyBuddyName;
        this.replyNickname = replyTargetName;
        showDiscussView();
        discussView.setHint("回复：" + replyTargetName);
    }

    /**
     * Page 1 replaces the adapter's comments, creating the adapter on the first load. Later pages
     * append and stop paging when fewer than 15 arrive. A null result on page 1 makes sure an
     * empty adapter exists; on later pages it stops paging.
     */
    private void updateDiscuss(NewDiscuss discuss) {
        refreshLayout.setRefreshing(false);
        if (discuss == null) {

            if (pageNumber == 1) {
                if (recyclerView.getAdapter() == null) {
                    recyclerView.setLayoutManager(new LinearLayoutManager(this));
                    recyclerView.setAdapter(new NewDiscussAdapter(this, null));
                }
            } else {
                recyclerView.noMore();
                CommonUtils.logDebug("NewDiscuss", "-------------------" + "nomore");
            }
            CommonUtils.logDebug("NewDiscuss", "-------------------" + "null");
        } else {
            if (pageNumber == 1) {
                if (recyclerView.getAdapter() == null) {
                    recyclerView.setLayoutManager(new LinearLayoutManager(this));
                    recyclerView.setAdapter(new NewDiscussAdapter(this, discuss.getCommentVoList()));
                } else {
                    ((NewDiscussAdapter) recyclerView.getAdapter()).setComments(discuss.getCommentVoList());
                }

            } else {
                ((NewDiscussAdapter) recyclerView.getAdapter()).appendComments(discuss.getCommentVoList());
                recyclerView.hideLoad();
                if (discuss.getCommentVoList().size() < 15) {
                    recyclerView.noMore();
                }
            }
        }

    }

    public void showGiftDialog(SendGifts.DataBean data) {
        new GiftRechargeDialog(this, data).show();
    }

    /**
     * A drag of one screen height moves the opacity by 1.0, clamped to 0..0.8. For example, on a
     * 1920 px screen starting from 0.3, a 384 px upward drag gives 0.3 - 0.2 = 0.1, which is
     * brighter.
     */
    protected void changeBrightness(float distance) {
        float delta = -distance * (1.0F / CommonUtils.getScreenHeight(getApplicationContext()));
        float alpha = startBrightness + delta;
        if (alpha < 0.0F) {
            alpha = 0.0F;
        } else if (alpha > 0.8F) {
            alpha = 0.8F;
        }
        setBrightness(alpha);
    }

    /**
     * Shows a progress dialog that the result handlers in onMessage dismiss, then posts the gift
     * for this opus's owner with one reused request.
     */
    public void sendGift(SendGifts.DataBean data, String giftId, String content) {
        showProgress(getString(R.string.music_processing));
        if (giftRequest == null) {
            giftRequest = new SendGiftNetWork(this);
        }
        giftRequest.init(0, data, play.getOpusId(), play.getUserId(), giftId, content);
        giftRequest.post();
    }

    /**
     * Opens item i as a video when its icon is "MV" and as music otherwise. It passes the
     * adapter's whole URL list and the position, so the next screen can step through the same
     * list.
     */
    public void openOpus(User.OpusVoList vo, int i) {
        Intent intent = new Intent(this, !isBlank(vo.getOpusIcon()) && vo.getOpusIcon().equals("MV") ?
                VideoActivity.class : MusicActivity.class);
        intent.putStringArrayListExtra("idList", videoAdapter.getUrls());
        intent.putExtra("position", i);
        intent.putExtra("TAG", videoAdapter.getUrls().get(i));
        startActivity(intent);
    }

    /**
     * The opus owner may act on anything. Otherwise, with isData the viewer must own the opus or
     * be the author, and without it must be the author. It returns false when the network check
     * fails or play is missing.
     */
    public boolean canOperate(boolean isData, String userId, String opusUserId) {
        if (isMobileNetwork() && play != null) {
            String currentUserId = PreferenceUtils.getUser(this).getUserId();
            if (currentUserId.equals(play.getUserId())) {
                return true;
            }
            if (isData) {
                return currentUserId.equals(opusUserId) || currentUserId.equals(userId);
            }
            return currentUserId.equals(userId);
        }
        return false;
    }

    /**
     * The recording's length is truncated to whole seconds, so 3.9 s is sent as 3.
     */
    public void sendVoice(float seconds, String filePath) {
        if (!isBlank(chatRoomId)) {
            if (shouldContinueAudio()) {
                sendBroadcast(new Intent("com.dornelin.spacetime.continueaudio"));
            }
            EMMessage message = EMMessage.createVoiceSendMessage(filePath, (int) seconds, chatRoomId);
            sendChatMessage(message, true);
        } else {
            showToast("正在连接...");
        }
    }

    /**
     * A single path for outgoing (isSelf) and incoming messages. Outgoing ones get the sender
     * attributes and the sp_chat_room flag before sending, and incoming voice from the current
     * user is played. Both are then shown locally: gifts go to the gift queue, and everything else
     * goes through showChatMessage. When disconnected, only a toast appears.
     */
    private void sendChatMessage(EMMessage message, boolean isSelf) {
        if (EMClient.getInstance().isConnected()) {
            if (isSelf) {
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
            } else {
                if (getCurrentUser().getUserName().equals(message.getFrom()) && message.getType() == EMMessage.Type.VOICE) {
                    playVoice(((EMVoiceMessageBody) message.getBody()).getLocalUrl());
                }
            }
            if (!message.getBooleanAttribute("gift", false)) {
                String content = getMessageText(message);
                if (!isBlank(content)) {
                    logMessage("CircleBlog", "---------------userId = " + getCurrentUser().getUserName());
                    logMessage("CircleBlog", "---------------userName = " + message.getUserName());
                    logMessage("CircleBlog", "---------------to = " + message.getTo());
                    // When the userName attribute is missing, a fixed placeholder name is used for
                    // the marquee choice.
                    showChatMessage(isSelf, message.getBooleanAttribute("cmd", false), message.getStringAttribute("userName", "145"), content);
                }
            } else {
                enqueueGift(toGift(message));
            }
        } else {
            showToast("正在连接...");
        }
    }

    /**
     * The text reads "nickname  送出 name", with the giftUrl from split[1] and the count as an
     * integer. sendChatMessage also queues it locally, so the sender sees their own banner.
     */
    private void sendGiftMessage(String[] split, int giftCount) {
        if (!isBlank(chatRoomId)) {
            EMMessage message = EMMessage.createTxtSendMessage(getCurrentUser().getNickName() + "\t\t送出" + split[0], chatRoomId);
            message.setAttribute("giftUrl", split[1]);
            message.setAttribute("giftCount", giftCount);
            message.setAttribute("gift", true);
            sendChatMessage(message, true);
        } else {
            showToast("正在连接...");
        }
    }

    /**
     * Missing attributes default to a count of 0 and an empty URL. The count is read as an int
     * attribute.
     */
    @NonNull
    private ChatRoomGift toGift(EMMessage message) {
        ChatRoomGift gift = new ChatRoomGift();
        gift.setContent(((EMTextMessageBody) message.getBody()).getMessage());
        gift.setCount(message.getIntAttribute("giftCount", 0));
        gift.setGiftUrl(message.getStringAttribute("giftUrl", ""));
        return gift;
    }

    /**
     * The banner starts at once only when none is on screen; otherwise the running banner's end
     * picks up this gift.
     */
    private void enqueueGift(ChatRoomGift gift) {
        if (giftQueue == null) {
            giftQueue = new ArrayList<>();
        }
        giftQueue.add(gift);
        if (!giftLayout.isShown()) {
            showNextGift();
        }
    }

    /**
     * Commands go to the ticker. Other lines are prepended to the owner's marquee or to the
     * others' marquee, depending on whether userName matches play's owner. The user's own lines
     * are also stored on the server.
     */
    private void showChatMessage(boolean isSelf, boolean cmd, String userName, String content) {
        if (cmd) {
            toNumericId(content);
        } else {
            if (play.getUserName().equals(userName)) {
                selfChatText = content + "\t\t\t\t" + selfChatText;
                selfMarquee.setContent(selfChatText);
            } else {
                otherChatText = content + "\t\t\t\t" + otherChatText;
                otherMarquee.setContent(otherChatText);
            }
            if (isSelf) {
                fetchDownloadCode(content);
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_video;
    }

    /**
     * Seeks only when the change comes from the user, so the progress loop's own setProgress calls
     * move the bar without seeking.
     */
    class SeekListener implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (fromUser) {
                videoView.seekTo(progress);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }

    // ---- names the pages (fragments, holders) call on their host (one delegating line each)
    public boolean canDeleteDiscuss(boolean isData, String userId, String opusUserId) { return canOperate(isData, userId, opusUserId); }

    /**
     * Returns the title label's text through getTitleText.
     */
    public String getLoadingAnimation() { return getTitleText(); }
}
