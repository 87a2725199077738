/*
 * Shows one article in a WebView, together with its counters, a sliding comment panel, tap
 * gestures that praise the article or follow its author, and a chat room whose messages scroll
 * past as marquees, banners and gift animations. Network work runs through the BaseNetWork
 * subclasses and background tasks, and their results come back as numbered codes into onMessage,
 * which updates the shared Play object `opus` and the views. The chat room id is set only after
 * the room has been joined, and every chat send path first checks it. Barrages and gifts wait in
 * FIFO lists that are drained one at a time, each animation's end starting the next. Handler codes
 * posted with a delay drive the timing of the praise and follow icons and of the tap counting.
 */
package com.dornelin.spacetime.activity.discover;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.activity.ChatRoomAiteActivity;
import com.dornelin.spacetime.activity.UserActivity;
import com.dornelin.spacetime.adapter.ChatRoomAdapter;
import com.dornelin.spacetime.adapter.NewDiscussAdapter;
import com.dornelin.spacetime.application.App;
import com.dornelin.spacetime.base.GlideApp;
import com.dornelin.spacetime.bean.ChatRoomGift;
import com.dornelin.spacetime.bean.NewDiscuss;
import com.dornelin.spacetime.bean.Play;
import com.dornelin.spacetime.bean.SendGifts;
import com.dornelin.spacetime.bean.User;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.dialog.FeedbackDialog;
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
import com.dornelin.spacetime.network5.BlogDataNetWork;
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
import com.melink.bqmmsdk.bean.Emoji;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.umeng.socialize.UMShareAPI;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own pull-to-refresh, load-more, comment-send, chat-send and voice-recording
 * callback, so the views set up in initListener call straight back into the methods below; run()
 * is the Runnable posted from initData.
 */
public class CircleBlogActivity extends BaseActivity implements Runnable,
        SwipeRefreshLayout.OnRefreshListener, LoadRecyclerView.LoadMoreListener, DiscussView.OnSendListener, ChatRoomView.OnSendListener, AudioRecordButton.AudioFinishRecorderListener

{


    private TextView shareCountText, giftCountText, visitCountText, commentCountText, admireCountText, headerText;
    private TextView titleText, dateText, nickNameText, followHintText, rankText, closeDiscussText, giftContentText, barrageText;
    private ImageView shareIcon, tuhaoIcon, followIcon, praiseIcon, giftImage, coverImage;
    private RelativeLayout backgroundLayer, bottomPanel;
    private WebView contentWebView;
    private SwipeRefreshLayout refreshLayout, discussRefresh;
    private LoadRecyclerView discussList;

    private DiscussView discussView;
    private FrameLayout dimLayer;
    private GiftDialog rankDialog;
    private PlaceholderDialog2 menuDialog;
    private ShareDialog2 giftSendDialog;
    private MediaMoreDialog shareDialog;
    /**
     * One-based page of comments to request; pull-to-refresh on the comment list sets it to 1, and
     * onLoadMore increments it before each request.
     */
    private int pageIndex = 1;
    /**
     * Raw screen coordinates of the latest ACTION_DOWN, saved in dispatchTouchEvent so the praise
     * or follow icon can appear where the user tapped.
     */
    private int touchX, touchY;
    private Play opus;
    /**
     * Target of a reply while one is pending; a null or blank replyUserId makes sendCommentByType
     * post a top-level comment on the article instead.
     */
    private String replyUserId, replyCommentId, replyNickName;
    private NewDiscussNetWork discussWork;
    /**
     * Marquee text for the author's own chat lines and for everyone else's; new lines are
     * prepended in appendBarrage, and refreshDialogContent pushes both strings into the two
     * marquee views.
     */
    private String otherBarrageContent, myBarrageContent;
    private BroadcastReceiver chatReceiver;
    private int replyType;
    /**
     * Time of the previous counted touch in milliseconds; 0 means no tap sequence is running, and
     * case 88547 resets it to 0 after acting.
     */
    private long lastTapTime;
    /**
     * Number of quick taps in the current sequence; 2 praises the article and 3 or more follows
     * its author when case 88547 runs.
     */
    private int tapCount;

    private AddChatRoomNetWork commentWork;
    private LinearLayout voteLayout, giftLayout;
    private View coverMaskView;
    private ProgressBar loadingBar;
    private AutoPollRecyclerView autoPollList;
    /**
     * Id of the joined chat room, set in case 99887; while it is null or blank every chat send
     * shows "正在连接..." and the broadcast receiver ignores incoming messages.
     */
    private String chatRoomId;
    /**
     * Gift now shown in giftLayout; the slide-in listener reads its count, so it must be set
     * before the gift animation starts.
     */
    private ChatRoomGift currentGift;
    /**
     * Gifts and command texts waiting for their turn; both lists are created on first use and are
     * drained from index 0.
     */
    private List<ChatRoomGift> pendingGifts;
    private List<String> pendingBarrages;
    private MarqueeTextView otherBarrageView, myBarrageView;
    private String currentBarrage;
    private SendDiscussNetWork sendWork;
    private SendGiftNetWork giftRequestWork;
    /**
     * Lazily cached copy of the stored user, so it is read from preferences only once per activity
     * instance; see getCurrentUser.
     */
    private User currentUser;
    private ScaleImage giftScaleImage;
    /**
     * True when the last effect showed praiseIcon and false when it showed followIcon;
     * playLikeAnimation uses it to replay the animation on the same icon.
     */
    private boolean showLeftIcon;
    private ChatRoomView chatView;

    private BlogDataNetWork praiseWork;
    /**
     * Length of the chat input at the previous edit, used so that only a newly typed "@" opens the
     * mention picker and deleting back to an "@" does not.
     */
    private int lastInputLength;

    /**
     * Downloads the article body from the opus URL on a background thread and returns the whole
     * text to onMessage under code 99877; any exception is sent as code 1 with its message
     * instead, which case 1 shows as an error.
     */
    private void loadOpusContent() {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                BufferedReader reader = null;
                try {
                    URL httpUrl = new URL(opus.getOpusUrl());
                    connection = (HttpURLConnection) httpUrl.openConnection();
                    InputStream inputStream = connection.getInputStream();
                    reader = new BufferedReader(new InputStreamReader(inputStream));
                    StringBuffer stringBuffer = new StringBuffer();
                    String str;
                    // readLine strips line terminators, so a '\n' is appended after each line. The
                    // marker checks in case 99877 run on this text.
                    while ((str = reader.readLine()) != null) {
                        stringBuffer.append(str).append('\n');
                    }
                    String response = stringBuffer.toString();
                    sendMessage(99877, response);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Case 1 displays this message unless it is blank, the text "null" or one of
                    // the two status strings it checks for.
                    sendMessage(1, e.getMessage());
                } finally {
                    // The reader is closed and the connection dropped whether the read succeeded
                    // or failed, and a failure to close is only printed.
                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (connection != null)
                        connection.disconnect();
                }

            }
        });
    }

    /**
     * Requests the article's room data with FindRoomNetWork for the opus id and type "ARTICLE";
     * called from case 88441 and when case 887451 gets an empty result.
     */
    private void requestArticleDetail() {
        BaseNetWork netWork = new FindRoomNetWork(this);
        netWork.init(opus.getOpusId(), "ARTICLE");
        netWork.post();
    }

    /**
     * Clears all three reply fields at once, so the next comment goes to the article itself.
     */
    private void resetReplyTarget() {
        replyUserId = replyCommentId = replyNickName = null;
    }

    @NonNull
    private TranslateAnimation createBarrageAnimation() {
        // Moves the view from one full own width to the right of its place to one full own width
        // to the left, so it enters from the right edge and leaves fully to the left; a view 400
        // px wide travels from +400 to -400 px over the 8000 ms duration.
        TranslateAnimation translation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, -1f,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
        translation.setDuration(8000);
        translation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Code 99854 hides the banner and starts the next queued command text, which is
                // how the barrage queue advances.
                sendMessage(99854, "");
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        return translation;
    }

    /**
     * Reuses one NewDiscussNetWork and asks for the page in pageIndex, so callers set pageIndex
     * first: 1 for a fresh load or refresh, higher values for load-more.
     */
    private void loadDiscussList() {
        if (discussWork == null)
            discussWork = new NewDiscussNetWork(this);
        discussWork.init(opus.getOpusId(), "ARTICLE", pageIndex);
        discussWork.post();
    }

    private List<String> buildShareTexts() {
        List<String> shareTexts = new ArrayList<>();
        shareTexts.add("大家好，我分享这个作品，希望多帮忙转发扩散，多送礼多评论多投票。谢谢！");
        Collections.shuffle(shareTexts);
        return shareTexts;
    }

    /**
     * Turns on the page refresh spinner and requests the blog data for the tag string carried in
     * the launching intent; the spinner is turned off again by case 1 or case 99877.
     */
    private void requestPraise() {
        refreshLayout.setRefreshing(true);
        if (praiseWork == null)
            praiseWork = new BlogDataNetWork(this);
        praiseWork.init(getIntentTagString());
        praiseWork.post();
    }

    /**
     * Packs the author id, article id and article URL into the value object that the
     * MediaMoreDialog opened from iv_other receives.
     */
    private User.OpusVoList buildOpusVo() {
        User.OpusVoList opusVo = new User.OpusVoList();
        opusVo.setUserId(opus.getUserId());
        opusVo.setOpusId(opus.getOpusId());
        opusVo.setOpusContext(opus.getOpusUrl());
        return opusVo;
    }

    private List<String> buildThankTexts() {
        List<String> thankText = new ArrayList<>();
        thankText.add("感谢分享！精彩精彩！支持支持！加油加油！");
        thankText.add("感谢分享！精彩精彩！支持支持！加油加油！");
        Collections.shuffle(thankText);
        return thankText;
    }

    @NonNull
    private TranslateAnimation createGiftAnimation() {
        // Slides the gift row in from one own width to the right and stops at its normal position
        // after 1000 ms.
        TranslateAnimation translation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
        translation.setDuration(1000);
        translation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // After the slide, the scale image animates the gift count, and code 998541 is
                // posted for 3000 ms later to hide the row and show the next queued gift, so each
                // gift stays on screen about four seconds.
                logMessage("CircleBlog", "-------------count = " + currentGift.getCount());
                giftScaleImage.start(currentGift.getCount());
                sendHandlerMessage(998541, 3000);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        return translation;
    }

    /**
     * Reads the user from preferences only the first time; later calls return the same object even
     * if the stored user changes while this screen is open.
     */
    private User getCurrentUser() {
        if (currentUser == null)
            currentUser = PreferenceUtils.getUser(this);
        return currentUser;
    }

    /**
     * Only acts when the panel is visible: it refreshes the marquees, hides the v_ban overlay,
     * unselects the comment counter and slides the panel down by its own height over 300 ms,
     * setting it GONE when the slide ends. The input box is closed and any reply target cleared at
     * the same time.
     */
    private void hideBottomPanel() {
        if (bottomPanel.getVisibility() == View.VISIBLE) {
            refreshDialogContent();
            findViewById(R.id.v_ban).setVisibility(View.GONE);
            commentCountText.setSelected(false);
            ViewPropertyAnimator.animate(bottomPanel)
                    .setDuration(300)
                    .translationY(bottomPanel.getHeight())
                    .setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animator) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {
                            bottomPanel.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {
                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {
                        }
                    });
            hideInputPanel();
            resetReplyTarget();
        }
    }

    /**
     * Hides the comment input and its soft input and drops any pending reply target; many touch,
     * scroll and back paths call this, so it must stay cheap and idempotent.
     */
    private void hideInputPanel() {
        discussView.setVisibility(View.GONE);
        discussView.hide();
        resetReplyTarget();
    }

    /**
     * measure(0, 0) passes unspecified measure specs, giving a height before the first layout
     * pass; shifting the panel down by that height lets the first showBottomPanel slide it up from
     * off screen.
     */
    private void prepareBottomPanel() {
        bottomPanel.measure(0, 0);
        ViewHelper.setTranslationY(bottomPanel, bottomPanel.getMeasuredHeight());
    }

    /**
     * True only when the app has a current play, reports audio as playing and does not report it
     * as paused; sendVoiceMessage uses this before sending a recording.
     */
    private boolean shouldResumeAudio() {
        return !((App) getApplication()).isAudioPaused() && ((App) getApplication()).getCurrentPlay() != null && ((App) getApplication()).isAudioPlaying();
    }

    /**
     * Posts the article id and the stored "jessionId" session value to the article score record
     * endpoint with a blocking OkHttp call on a background thread. A reply with code "10000" sends
     * its integer data under code 9999; any other code or any exception sends 0. Case 9999 then
     * opens the rating dialog with a flag that is true when the value is non-zero, so
     * {"code":"10000","data":3} gives true.
     */
    private void fetchGiftCount() {
        if (CommonUtils.isNetworkConnected(this)) {
            BackgroundExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        OkHttpClient client = new OkHttpClient.Builder().build();
                        Request.Builder builder = new Request.Builder();
                        builder.url(ApiEndpoints.selectArticleScoreRecordUrl);
                        FormBody.Builder bodyBuilder = new FormBody.Builder();
                        bodyBuilder.add("articleId", opus.getOpusId());
                        bodyBuilder.add("jessionId", PreferenceUtils.getString(CircleBlogActivity.this, "jessionId"));
                        builder.post(bodyBuilder.build());
                        Response response = client.newCall(builder.build()).execute();
                        String result = response.body().string();
                        JSONObject jsonObject = new JSONObject(result);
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
     * Builds and registers the receiver that feeds chat room traffic into this screen; it stays
     * registered until onDestroy unregisters it.
     */
    private void registerChatReceiver() {
        chatReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Broadcasts are ignored until the room is joined and when they belong to another
                // room, so traffic for other rooms never reaches the barrages.
                if (isBlank(chatRoomId))
                    return;
                if (!intent.getStringExtra("id").equals(chatRoomId))
                    return;
                // Voice messages appear as "<length>秒"; the local file is played only when the
                // sender is not the article's author, and the line goes to the marquee for its
                // sender.
                if (intent.getBooleanExtra("isVoice", false)) {
                    logMessage("CircleBlog", "-------------length = " + intent.getIntExtra("length", 0));
                    logMessage("CircleBlog", "-------------local = " + intent.getStringExtra("local"));
                    String text = (intent.getIntExtra("length", 0) + "秒");
                    if (!opus.getUserName().equals(intent.getStringExtra("userName"))) {
                        text = (intent.getIntExtra("length", 0) + "秒");
                        playVoice(intent.getStringExtra("local"));
                    }
                    appendBarrage(false, false, intent.getStringExtra("userName"), text);
                } else {
                    // Text, gift and command messages are rebuilt as local EMMessage objects so
                    // they can take the same display path as outgoing ones; sendChatMessage is
                    // called with forceSync false, so nothing is sent again.
                    EMMessage message;
                    String txt = intent.getStringExtra("text");
                    if (!opus.getUserName().equals(intent.getStringExtra("userName")))
                        message = EMMessage.createTxtSendMessage(intent.getStringExtra("text"), chatRoomId);
                    else
                        message = EMMessage.createTxtSendMessage(txt, chatRoomId);
                    // gift and command messages older than a minute are dropped
                    if ((intent.getBooleanExtra("gift", false) || intent.getBooleanExtra("cmd", false)) && (System.currentTimeMillis()
                            - intent.getLongExtra("msgTime", 0)) > 60 * 1000)
                        return;
                    if (intent.getBooleanExtra("gift", false)) {
                        message.setAttribute("gift", true);
                        message.setAttribute("giftUrl", intent.getStringExtra("giftUrl"));
                        // The count arrives as a string and is parsed here, falling back to zero
                        // as the helper's name says, so toChatRoomGift can read it with
                        // getIntAttribute.
                        message.setAttribute("giftCount", CommonUtils.parseCountOrZero(intent.getStringExtra("giftCount")));
                    }
                    if (intent.getBooleanExtra("cmd", false))
                        message.setAttribute("cmd", true);
                    message.setAttribute("userId", intent.getStringExtra("userId"));
                    message.setAttribute("userName", intent.getStringExtra("userName"));
                    sendChatMessage(message, false);
                }
            }
        };
        // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps away from this receiver; only
        // senders inside this app reach it.
        registerReceiver(chatReceiver, new IntentFilter("com.spacetime.dornelin.chat_room"),
                RECEIVER_NOT_EXPORTED);
    }

    /**
     * Closes the dialogs that were created; ones never opened are still null and are skipped.
     */
    private void dismissDialogs() {
        if (rankDialog != null) rankDialog.dismiss();
        if (shareDialog != null) shareDialog.dismiss();
        if (giftSendDialog != null) giftSendDialog.dismiss();
    }

    /**
     * Pushes the current marquee strings into both marquee views; called once the room is joined
     * and whenever the comment panel closes.
     */
    private void refreshDialogContent() {
        myBarrageView.setContent(myBarrageContent);
        otherBarrageView.setContent(otherBarrageContent);
    }

    /**
     * Takes the oldest command text off the queue and slides it across the banner; the caller must
     * make sure the list is not empty, and the animation's end posts 99854 to continue with the
     * next one.
     */
    private void showNextBarrage() {
        currentBarrage = pendingBarrages.get(0);
        pendingBarrages.remove(0);
        barrageText.setVisibility(View.VISIBLE);
        barrageText.setText(currentBarrage);
        barrageText.startAnimation(createBarrageAnimation());
    }

    /**
     * Takes the oldest gift off the queue, shows its text and image and resets the scale image
     * before the slide-in starts; the list must not be empty when this is called.
     */
    private void showNextGift() {
        currentGift = pendingGifts.get(0);
        pendingGifts.remove(0);
        giftLayout.setVisibility(View.VISIBLE);
        giftContentText.setText(currentGift.getContent().trim());
        logMessage("CircleBlog", "-------------url = " + currentGift.getGiftUrl());
        ImageLoader.loadUrl(CircleBlogActivity.this, giftImage, currentGift.getGiftUrl());
        giftScaleImage.setImageResource(2131232558);
        giftLayout.startAnimation(createGiftAnimation());
    }

    /**
     * Builds the rank line from the article's index and vote count, showing "30+" for any index
     * above 30; for index 42 and 17 votes the text is "名次 30+", six tabs, "票数 17", six tabs,
     * "双击投票". The size span covers the last four characters, which are exactly "双击投票".
     */
    private void updateRankText() {
        String text = "名次 " + (opus.getIndexNo() > 30 ? "30+" : opus.getIndexNo() + "") + "\t\t\t\t\t\t" + "票数 " + opus.getVoteCount() + "\t\t\t\t\t\t" + "双击投票";
        SpannableString ss = new SpannableString(text);
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(getResources().getDimensionPixelSize(2131165354));
        ss.setSpan(ass, text.length() - 4, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        rankText.setText(ss);
    }

    /**
     * Shows the v_ban overlay, selects the comment counter and slides the panel back to
     * translation 0 over 300 ms; onBackPressed checks for translation 0 to know the panel is fully
     * open.
     */
    private void showBottomPanel() {
        findViewById(R.id.v_ban).setVisibility(View.VISIBLE);
        commentCountText.setSelected(true);
        bottomPanel.setVisibility(View.VISIBLE);
        ViewPropertyAnimator.animate(bottomPanel)
                .setDuration(300)
                .translationY(0)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        bottomPanel.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {
                    }
                });
    }

    /**
     * Shows the input box with an empty hint; setReplyTarget sets its own hint right after calling
     * this.
     */
    private void showInputBox() {
        discussView.setVisibility(View.VISIBLE);
        discussView.showSoftInput();
        discussView.setHint("");
    }

    /**
     * Second stage of the like effect: replays the scale animation with another image on whichever
     * icon the last effect used, then posts 98854 to hide both icons 3000 ms later.
     */
    private void playLikeAnimation() {
        Animation scaleAnimation = AnimationUtils.loadAnimation(this, com.dornelin.spacetime.R.anim.r_7f01004d);
        if (showLeftIcon) {
            ImageLoader.loadResource(this, praiseIcon, 2131232337);
            praiseIcon.setAnimation(scaleAnimation);
        } else {
            ImageLoader.loadResource(this, followIcon, 2131232337);
            followIcon.setAnimation(scaleAnimation);
        }
        sendHandlerMessage(98854, 3000);
    }

    // counts quick taps; the result is handled by message 88547
    private void countTap() {
        removeHandlerMessage(88547);
        if (lastTapTime == 0) {
            tapCount++;
            sendHandlerMessage(88547, 700);
        } else {
            logMessage("Developer", "-----------------------------cu = " + (System.currentTimeMillis() - lastTapTime));
            if (System.currentTimeMillis() - lastTapTime < 250) {
                tapCount++;
                sendHandlerMessage(88547, 500);
            }
        }
        lastTapTime = System.currentTimeMillis();
    }

    /**
     * Joins the given chat room; on success its id is posted as code 99887, which stores it and
     * starts the chat views, while a failure is only logged, so chatRoomId stays empty and sends
     * keep showing "正在连接...".
     */
    private void buildRequestBody(String roomId) {
        logMessage("CircleBlog", "--------------------roomId = " + roomId);
        EMClient.getInstance().chatroomManager().joinChatRoom(roomId, new EMValueCallBack<EMChatRoom>() {
            @Override
            public void onSuccess(EMChatRoom emChatRoom) {
                sendMessage(99887, emChatRoom.getId());
                logMessage("CircleBlog", "----------------------加入聊天室成功");
            }

            @Override
            public void onError(int i, String s) {
                logMessage("CircleBlog", "----------------------加入聊天室失败");
                logMessage("CircleBlog", "----------------------error" + i);
                logMessage("CircleBlog", "----------------------errorMsg" + s);
            }
        });
    }

    /**
     * Posts the barrage text with the article id, the user's id, user name and nick name and type
     * "ARTICLE" through one reused AddChatRoomNetWork; appendBarrage calls it only for lines this
     * device sent itself.
     */
    private void fetchDownloadCode(String text) {
        if (commentWork == null)
            commentWork = new AddChatRoomNetWork(this);
        commentWork.init(opus.getOpusId(), getCurrentUser().getUserId(), getCurrentUser().getUserName(), getCurrentUser().getNickName(), text, "ARTICLE");
        commentWork.post();
    }

    /**
     * Queues a command text for the sliding banner and starts it at once when the banner is not
     * showing; otherwise it waits for the running slide to finish.
     */
    private void toNumericId(String text) {
        if (pendingBarrages == null)
            pendingBarrages = new ArrayList<>();
        pendingBarrages.add(text);
        if (!barrageText.isShown())
            showNextBarrage();
    }

    /**
     * Plays the file once through the shared player, with looping turned off before each play.
     */
    private void playVoice(String fileName) {
        MusicPlayer player = MusicPlayer.getInstance();
        player.setLooping(false);
        player.play(fileName, this);
    }

    /**
     * Sends "<nickname>:<content>" to the room with the cmd flag, so every receiver shows it in
     * the sliding banner rather than in a marquee; nothing is sent until the room is joined.
     */
    private void sendCmdMessage(String content) {
        if (!isBlank(chatRoomId)) {
            EMMessage message = EMMessage.createTxtSendMessage(getCurrentUser().getNickName() + ":" + content, chatRoomId);
            message.setAttribute("cmd", true);
            sendChatMessage(message, true);
        } else
            showToast("正在连接...");
    }

    /**
     * Returns the text now shown in the article title view.
     */
    public String getLoadingAnimation() {
        return getViewText(titleText);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_circle_blog;
    }

    /**
     * The menu dialog is created once and reused, unlike the feedback dialog below, which is built
     * anew for each call.
     */
    public void showMenuDialog() {
        if (menuDialog == null)
            menuDialog = new PlaceholderDialog2(this);
        menuDialog.show();
    }

    /**
     * Opens a new feedback dialog for the article's author and article id.
     */
    public void showRewardDialog() {
        new FeedbackDialog(this, 2, opus.getUserId(), true, opus.getOpusId()).show();
    }

    /**
     * Watches every touch before the views see it, closing input areas on a touch above them and
     * feeding the tap counter.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Top of the comment area in screen pixels: screen height minus the panel's measured
        // height, a dimension resource and 30 px of margin; a touch with a smaller y is above it
        // and closes the comment input.
        int bottomTop = CommonUtils.getScreenHeight(this) - bottomPanel.getMeasuredHeight() - getResources().getDimensionPixelOffset(2131165388) - 30;
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (ev.getY() < bottomTop) hideInputPanel();
            // Same test for the chat view: a touch above its top closes all of its input parts.
            int chatTop = CommonUtils.getScreenHeight(this) - chatView.getMeasuredHeight() - getResources().getDimensionPixelOffset(2131165426);
            if (ev.getY() < chatTop) chatView.hideAll();
        }
        // Taps are counted only once the article is loaded and isMobileNetwork() returns true; the
        // raw position is saved so the icon can appear at the finger.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && opus != null && isMobileNetwork()) {
            touchX = (int) ev.getRawX();
            touchY = (int) ev.getRawY();
            countTap();
        }
        // The event is always passed on, so buttons and lists still receive the touch after the
        // checks above.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Sets up the initial state of the views and starts the first data load once the layout is
     * attached.
     */
    @Override
    public void initData() {
        shareIcon.setVisibility(View.VISIBLE);
        tuhaoIcon.setVisibility(View.INVISIBLE);
        hideLoadingView();
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.top_bg));
        // Posting this activity as a Runnable calls run() after the refresh layout is attached, so
        // requestPraise can show its spinner on a laid-out view.
        refreshLayout.post(this);
        shareIcon.setImageResource(2131689771);
        tuhaoIcon.setImageResource(2131689775);
        prepareBottomPanel();
        discussView.hideEmojiUI();
        contentWebView.setBackgroundColor(0); // 设置背景色
        contentWebView.getBackground().setAlpha(0); // 设置填充透明度 范围：0-255
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) praiseIcon.getLayoutParams();
        // Both icons get a square five twelfths of the screen width wide, with integer division
        // first: on a 1080 px screen 1080 / 12 = 90 and 90 * 5 = 450 px.
        layoutParams.height = CommonUtils.getScreenWidth(this) / 12 * 5;
        layoutParams.width = CommonUtils.getScreenWidth(this) / 12 * 5;
        praiseIcon.setLayoutParams(layoutParams);
        followIcon.setLayoutParams(layoutParams);
        ImageLoader.loadResource(this, praiseIcon, 2131230878);
        ImageLoader.loadResource(this, followIcon, 2131230808);
        followHintText.setText("三击关注");
        findViewById(R.id.fl_title).setBackgroundColor(Color.parseColor("#FF201F21"));
        ((Toolbar) findView(R.id.tb_title)).setNavigationIcon(2131689831);
        // The chat receiver is registered here and unregistered in onDestroy.
        registerChatReceiver();
    }

    /**
     * Registers this activity as the listener of the counters, the title buttons and the chat and
     * comment views.
     */
    @Override
    public void initListener() {
        shareIcon.setOnClickListener(this);
        tuhaoIcon.setOnClickListener(this);
        findViewById(R.id.fl_share).setOnClickListener(this);
        findViewById(R.id.fl_gifts).setOnClickListener(this);
        findViewById(R.id.fl_grade).setOnClickListener(this);
        findViewById(R.id.fl_discuss).setOnClickListener(this);
        findViewById(R.id.fl_zan).setOnClickListener(this);
        refreshLayout.setOnRefreshListener(this);
        discussList.setLoadMoreListener(this);
        discussList.setOnScrollListener(new LoadRecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Any change of scroll state in the comment list closes the comment input.
                hideInputPanel();
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

            }
        });
        discussView.setOnSendListener(this);
        closeDiscussText.setOnClickListener(this);
        dimLayer.setOnClickListener(this);
        discussRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull on the comment list reloads page 1; case 88667 turns the spinner off
                // again.
                discussRefresh.setRefreshing(true);
                pageIndex = 1;
                loadDiscussList();
            }
        });
        findViewById(R.id.tv_app).setOnClickListener(this);
        voteLayout.setOnClickListener(this);
        findViewById(R.id.v_cr).setOnClickListener(this);
        chatView.setOnSendListener(this);
        chatView.setAudioFinishRecorderListener(this);
        chatView.setOnEditListener(new ChatRoomView.OnEditListener() {
            @Override
            public void onEdit(String text) {
                // Opens the mention picker only when the text grew and now ends in "@": typing
                // "hi@" after "hi" (3 > 2) opens it, while deleting "hi@x" back to "hi@" does not.
                if (text.length() > 0 && lastInputLength < text.length() && text.substring(text.length() - 1, text.length()).equals("@"))
                    IntentUtils.startActivityForResultWithString(CircleBlogActivity.this, ChatRoomAiteActivity.class, 2633, chatRoomId);
                lastInputLength = text.length();
            }
        });
        findViewById(R.id.fl_user).setOnClickListener(this);
    }

    /**
     * Looks up every view field by id; initData and initListener use these fields, so this lookup
     * has to run before them.
     */
    @Override
    public void initView() {
        shareIcon = (ImageView) findView(R.id.iv_other);
        tuhaoIcon = (ImageView) findView(R.id.iv_other_two);
        shareCountText = (TextView) findView(R.id.tv_share);
        giftCountText = (TextView) findView(R.id.tv_gifts);
        visitCountText = (TextView) findView(R.id.tv_grade);
        commentCountText = (TextView) findView(R.id.tv_discuss);
        admireCountText = (TextView) findView(R.id.tv_zan);
        headerText = (TextView) findView(R.id.tv_title);
        contentWebView = (WebView) findView(R.id.wv_circle_blog);
        refreshLayout = (SwipeRefreshLayout) findView(R.id.refresh_circle);
        coverMaskView = findView(R.id.v_red_discover);
        discussList = (LoadRecyclerView) findView(R.id.rv_discuss);
        loadingBar = (ProgressBar) findView(R.id.pb_discuss);
        discussView = (DiscussView) findView(R.id.discuss_view);
        bottomPanel = (RelativeLayout) findView(R.id.rl_discuss);
        closeDiscussText = (TextView) findView(R.id.tv_hide);
        dimLayer = (FrameLayout) findView(R.id.fl_hide);
        discussRefresh = (SwipeRefreshLayout) findView(R.id.refresh_discuss);
        praiseIcon = (ImageView) findView(R.id.iv_zan);
        followIcon = (ImageView) findView(R.id.iv_care);
        titleText = (TextView) findView(R.id.tv_btitle);
        dateText = (TextView) findView(R.id.tv_time);
        nickNameText = (TextView) findView(R.id.tv_name);
        followHintText = (TextView) findView(R.id.tv_care);
        rankText = (TextView) findView(R.id.tv_vote);
        backgroundLayer = (RelativeLayout) findView(R.id.rl_all);
        voteLayout = (LinearLayout) findView(R.id.ll_cr);
        giftLayout = (LinearLayout) findView(R.id.ll_gift);
        giftImage = (ImageView) findView(R.id.iv_gift);
        giftScaleImage = (ScaleImage) findView(R.id.iv_giftc);
        giftContentText = (TextView) findView(R.id.tv_gift);
        chatView = (ChatRoomView) findView(R.id.cr_view);
        autoPollList = (AutoPollRecyclerView) findView(R.id.aprv_cmd);
        barrageText = (TextView) findView(R.id.tv_cmd);
        otherBarrageView = (MarqueeTextView) findView(R.id.mv_other);
        myBarrageView = (MarqueeTextView) findView(R.id.mv_me);
        coverImage = (ImageView) findView(R.id.iv_user);
    }


    @Override
    public void onSend(String text) {
        // Text comments are sent with type "0".
        sendCommentByType(text, "0");
    }

    @Override
    public void onSendFace(Emoji emoji, boolean isLike) {
        JSONArray emoArray = new JSONArray();
        emoArray.put(emoji.getEmoCode());
        emoArray.put(emoji.getId());
        JSONArray listArray = new JSONArray();
        listArray.put(emoArray);
        sendCommentByType("[" + emoArray.toString() + "]", "1");

    }

    /**
     * Sends "<nickname>:<content>" as a plain chat line without the cmd flag, so receivers show it
     * in a marquee rather than the sliding banner.
     */
    public void canDownload(String content) {
        if (!isBlank(chatRoomId))
            sendChatMessage(EMMessage.createTxtSendMessage(getCurrentUser().getNickName() + ":" + content, chatRoomId), true);
        else
            showToast("正在连接...");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are also handed to UMShareAPI so the share SDK sees its own activity results.
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        // The check is on resultCode, so the mention picker started with request code 2633 must
        // also finish with result code 2633 for the chosen nickname to be appended to the chat
        // input.
        if (resultCode == 2633) {
            chatView.appendText(data.getStringExtra("nickName"));

            logMessage("ChatRoomAiteActivity", "---------------data = " + data);
        }
    }

    @Override
    public void onBackPressed() {
        if (chatView.isShow())
            chatView.hide();
        else if (chatView.isShown())
            chatView.hideAll();
        else if (discussView.emojiIsShow())
            discussView.hide();
        else if (discussView.getVisibility() == View.VISIBLE)
            hideInputPanel();
        else if (bottomPanel.getVisibility() == View.VISIBLE && ViewHelper.getTranslationY(bottomPanel) == 0)
            hideBottomPanel();
        else {
            // When launched with isSuccess set, back goes to the app's main screen instead of the
            // previous one.
            if (getIntent().getBooleanExtra("isSuccess", false))
                getApp().backToMain();
            else
                super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        dismissDialogs();
        UMShareAPI.get(this).release();
        discussView.destory();
        // The unregister is wrapped because unregisterReceiver throws when the receiver is not
        // registered.
        try {
            unregisterReceiver(chatReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!isBlank(chatRoomId))
            EMClient.getInstance().chatroomManager().leaveChatRoom(chatRoomId);
        super.onDestroy();
    }

    @Override
    public void onFinished(float seconds, String filePath) {
        sendVoiceMessage(seconds, filePath);
    }

    @Override
    public void onLoadMore() {
        ++pageIndex;
        loadDiscussList();
    }

    @Override
    public void onRefresh() {
        requestPraise();
    }

    @Override
    protected void onResume() {
        // The comment view's emoji SDK is set up again on every resume, before the base class
        // resumes.
        discussView.initBQMM();
        super.onResume();
    }

    @Override
    public void onSendText(String content) {
        canDownload(content);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onSubClick(View v, int id) {
        switch (id) {
            case R.id.fl_discuss:
            case R.id.tv_discuss:
                if (opus != null) {
                    if (isMobileNetwork()) {
                        // First tap opens the comment panel and loads comments if the list has no
                        // adapter yet; a tap while it is open shows the input box for a top-level
                        // comment.
                        if (bottomPanel.getVisibility() == View.GONE) {
                            showBottomPanel();
                            if (discussList.getAdapter() == null)
                                loadDiscussList();
                        } else {
                            showInputBox();
                            resetReplyTarget();
                        }
                    } else
                        hideKeyboard();
                }
                break;
            case R.id.fl_gifts:
            case R.id.tv_gifts:
                if (opus != null) {
                    if (isMobileNetwork()) {
                        if (rankDialog == null)
                            rankDialog = new GiftDialog(this);
                        rankDialog.show();
                    } else
                        hideKeyboard();
                }
                break;
            case R.id.fl_grade:
            case R.id.tv_grade:
                if (opus != null) {
                    if (isMobileNetwork()) {
                        // The score record is fetched only here; its result opens the rating
                        // dialog in case 9999.
                        if (opus != null)
                            fetchGiftCount();
                    } else
                        hideKeyboard();
                }
                break;
            case R.id.fl_hide:
                hideInputPanel();
                break;
            case R.id.fl_share:
            case R.id.tv_share:
                if (opus != null) {
                    if (giftSendDialog == null)
                        giftSendDialog = new ShareDialog2(this, opus, 2, 3);
                    giftSendDialog.show();
                }
                break;
            case R.id.fl_user:
                if (isMobileNetwork()) {
                    // Tapping the author opens the user's own page when the author is the
                    // signed-in user, otherwise the author's profile.
                    if (opus != null && !isBlank(opus.getUserId()) && opus.getUserId() != null && opus.getUserId().equals(PreferenceUtils.getUser(this).getUserId()))
                        ((App) getApplication()).openMinePage();
                    else if (opus != null)
                        IntentUtils.startActivityWithString(this, UserActivity.class, opus.getUserId());
                } else
                    hideKeyboard();
                break;
            case R.id.fl_zan:
            case R.id.tv_zan:
                if (!isMobileNetwork())
                    hideKeyboard();
                break;
            case R.id.iv_other:
                if (opus != null) {
                    // A new more-options dialog is built for each tap from the article's author,
                    // id and URL.
                    shareDialog = new MediaMoreDialog(CircleBlogActivity.this, 1, buildOpusVo());
                    shareDialog.show();
                }
                break;
            case R.id.iv_other_two:
                if (opus != null) {
                    // Opens TuhaoActivity for this article, passing TAG "1" and the article id.
                    Intent intent = new Intent(this, TuhaoActivity.class);
                    intent.putExtra("TAG", "1");
                    intent.putExtra("id", opus.getOpusId());
                    startActivity(intent);
                }
                break;
            case R.id.tv_app:
                // Opens the fixed site link in an outside app through ACTION_VIEW.
                Uri uri = Uri.parse("http://www.company.example/");
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
                break;
            case R.id.tv_hide:
                hideBottomPanel();
                break;
            case R.id.v_cr:
                // The chat input opens only after the room has been joined.
                if (!isBlank(chatRoomId)) {
                    chatView.setVisibility(View.VISIBLE);
                    chatView.showSoftInput();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void run() {
        requestPraise();
    }

    /**
     * Blank content only shows a toast. With a reply target the comment is sent to that comment id
     * and user with the reply type and nickname; otherwise it goes to the article and its author
     * with the last flag set to true.
     */
    private void sendCommentByType(String content, String type) {
        if (!isBlank(content)) {
            if (sendWork == null)
                sendWork = new SendDiscussNetWork(this);
            if (!isBlank(replyUserId))
                sendWork.init(2, replyCommentId, replyUserId, content, type, false, replyType, replyNickName);
            else
                sendWork.init(2, opus.getOpusId(), opus.getUserId(), content, type, true);
            sendWork.post();
        } else
            showToast(getString(2131887304));
    }

    /**
     * Effect 0 shows the praise icon and effect 1 the follow icon at the last touch point, but the
     * follow icon stays hidden on the user's own article. After 3000 ms code 998854 runs
     * playLikeAnimation, which hides both icons another 3000 ms later.
     */
    private void playLikeEffect(int effect) {
        Animation scaleAnimation = AnimationUtils.loadAnimation(this, com.dornelin.spacetime.R.anim.r_7f01004d);
        if (effect == 0) {
            ImageLoader.loadResource(this, praiseIcon, 2131230878);
            showLeftIcon = true;
            praiseIcon.setVisibility(View.VISIBLE);
            praiseIcon.setAnimation(scaleAnimation);
            placeFloatingIcon(praiseIcon, touchX, touchY);
        } else {
            ImageLoader.loadResource(this, followIcon, 2131230808);
            showLeftIcon = false;
            if (!opus.getUserId().equals(PreferenceUtils.getUser(this).getUserId())) {
                followIcon.setVisibility(View.VISIBLE);
                followIcon.setAnimation(scaleAnimation);
                placeFloatingIcon(followIcon, touchX, touchY);
            }
        }
        sendHandlerMessage(998854, 3000);
    }

    /**
     * Text messages give their body plus two tabs, and voice messages give "<nickName>:<length>秒"
     * plus two tabs; any other type gives an empty string, which sendChatMessage then skips.
     */
    private String messageToText(EMMessage message) {
        String text = "";
        if (message.getType() == EMMessage.Type.TXT) {
            EMTextMessageBody body = (EMTextMessageBody) message.getBody();
            text += (body.getMessage() + "\t\t");
        } else if (message.getType() == EMMessage.Type.VOICE) {
            EMVoiceMessageBody body = (EMVoiceMessageBody) message.getBody();
            text += (message.getStringAttribute("nickName", "") + ":" + body.getLength() + "秒\t\t");
        }
        return text;
    }

    /**
     * Centres a square icon of five twelfths of the screen width on the tap, with its bottom at
     * the tap. On a 1080 px screen the size is 450; a tap at x 1000 gives left 775, which is
     * pulled back to 1080 - 450 = 630 so the icon stays inside the right edge, and top is y - 450.
     */
    private void placeFloatingIcon(View icon, int x, int y) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) icon.getLayoutParams();
        params.width = params.height = CommonUtils.getScreenWidth(this) / 12 * 5;
        int left = x - params.width / 2;
        if (left > (CommonUtils.getScreenWidth(this) - params.width))
            left = CommonUtils.getScreenWidth(this) - params.width;
        params.setMargins(left, y - params.width, 0, 0);
        icon.setLayoutParams(params);
    }

    /**
     * Stores the reply target and opens the input box with a "回复：" hint naming the person;
     * sendCommentByType uses these fields until they are cleared.
     */
    public void setReplyTarget(int replyType, String replyUserId, String userNickName, String commentId) {
        this.replyType = replyType;
        this.replyUserId = replyUserId;
        this.replyCommentId = commentId;
        this.replyNickName = userNickName;
        showInputBox();
        discussView.setHint("回复：" + userNickName);
    }

    /**
     * Opens the recharge dialog for the chosen gift.
     */
    public void showGiftDetail(SendGifts.DataBean data) {
        new GiftRechargeDialog(this, data).show();
    }

    @Override
    public void onMessage(Message msg, int w, Object obj) {
        switch (w) {
            case 0:
                showToast(getString(2131887299));
                // A top-level comment is added to the list and announced in the chat room; a reply
                // is added under the comment at position msg.arg1.
                if (obj.getClass() == NewDiscuss.CommentVoList.class) {
                    ((NewDiscussAdapter) discussList.getAdapter()).addComment((NewDiscuss.CommentVoList) obj);
                    sendCmdMessage("已评论！");
                } else if (obj.getClass() == NewDiscuss.CommentVoList.ReplyVosBean.class)
                    ((NewDiscussAdapter) discussList.getAdapter()).addReply((NewDiscuss.CommentVoList.ReplyVosBean) obj, msg.arg1);
                discussList.getAdapter().notifyDataSetChanged();
                hideInputPanel();
                if (opus != null) {
                    opus.setCommentCount(opus.getCommentCount() + 1);
                    commentCountText.setText(opus.getCommentCount() + "");
                }
                break;
            case 1:
                // Error path: stops spinners and closes input. "已点赞过" is ignored, and "已关注过" still
                // plays the follow effect as if the follow had just worked.
                refreshLayout.setRefreshing(false);
                hideInputPanel();
                dismissProgress();
                if (obj != null && !isBlank(obj + "") && !(obj + "").equals("null") && !obj.equals("已点赞过")) {
                    if (obj.equals("已关注过"))
                        playLikeEffect(1);
                    else {
                        discussRefresh.setRefreshing(false);
                        showErrorMessage(obj + "");
                    }
                }
                break;
            case 5:
                dismissProgress();
                // True in obj means a whole comment at msg.arg1 was deleted; false means reply
                // msg.arg2 under comment msg.arg1. The comment counter goes down by one either
                // way.
                if ((Boolean) obj)
                    ((NewDiscussAdapter) discussList.getAdapter()).removeComment(msg.arg1);
                else
                    ((NewDiscussAdapter) discussList.getAdapter()).removeReply(msg.arg1, msg.arg2);
                discussList.getAdapter().notifyDataSetChanged();
                if (opus != null) {
                    opus.setCommentCount(opus.getCommentCount() - 1);
                    commentCountText.setText(opus.getCommentCount() + "");
                }
                break;
            case 5656: {
                // Shares confirmed under this code are announced in the room but do not change the
                // share counter, unlike code 565996.
                dismissProgress();
                showToast(getString(2131887331));
                sendCmdMessage("已转发！");
                break;
            }
            case 8888: {
                dismissProgress();
                // The gift result is split at "&": the first part is the gift name used after "送出"
                // in the chat line, the second the gift image URL. msg.arg1 is the count added to
                // the gift counter and msg.arg2 the balance shown in the gift dialog.
                String[] gift = (obj + "").split("\\&");
                logMessage("CircleBlog", "=====================obj = " + obj);
                logMessage("CircleBlog", "=====================gift[0] = " + gift[0]);
                if (rankDialog != null)
                    rankDialog.updateBalance(msg.arg2);
                sendGiftMessage(gift, msg.arg1);
                opus.setGiftCount(opus.getGiftCount() + msg.arg1);
                giftCountText.setText(opus.getGiftCount() + "");
                break;
            }
            case 9999:
                if (opus != null) {
                    logMessage("CircleBlogAct", "---------------i = " + obj);
                    // Opens the rating dialog with a flag that is true when the score record value
                    // from fetchGiftCount is non-zero.
                    new StarRatingDialog(CircleBlogActivity.this, 1, opus, ((Integer) obj) != 0).show();
                }
                break;
            case 22233:
                dismissProgress();
                showToast(getString(2131886362));
                break;
            case 55566: {
                // After a vote the room is told and the vote count goes up by one; with "17"
                // stored the new value is "18".
                sendCmdMessage("已投票！");
                try {
                    opus.setVoteCount(String.valueOf(Long.parseLong(opus.getVoteCount().trim()) + 1));
                } catch (Exception e) {
                    opus.setVoteCount(opus.getVoteCount() + "1");
                }
                updateRankText();
                break;
            }
            case 66666:
                showToast(obj + "");
                break;
            case 88441:
                // Reloads the article's room data through requestArticleDetail.
                requestArticleDetail();
                break;
            case 88547: {
                // two taps praise the article, three or more follow its author
                logMessage("Developer", "----------------------------zanOrCareClickNum = " + tapCount);
                if (tapCount == 2) {
                    BaseNetWork netWork = new LikeNetWork(this);
                    netWork.init(2, opus.getOpusId(), opus.getUserId());
                    netWork.post();
                    playLikeEffect(0);
                } else if (tapCount >= 3) {

                    BaseNetWork netWork = new SlaveUserNetWork(this);
                    netWork.init(opus.getUserId());
                    netWork.post();
                    playLikeEffect(1);
                }
                // The counter and the timestamp are reset whatever the count was, so a single tap
                // does nothing and the next tap starts a new sequence.
                tapCount = 0;
                lastTapTime = 0;
                break;
            }
            case 88665: {
                String result = obj + "";
                // A blank or "null" article result shows a message and closes the screen.
                if (result == null || isBlank(result) || result.equals("null")) {
                    showToastRes(2131886283);
                    finish();
                    break;
                }
                // The Play object is created here on first load and reused afterwards, keeping the
                // same instance the dialogs received.
                if (opus == null)
                    opus = new Play();
                try {
                    JSONObject articleVo = new JSONObject(result).getJSONObject("articleVo");
                    opus.setUserId(articleVo.getString("userId"));
                    opus.setOpusId(articleVo.getString("articleId"));
                    opus.setOpusTitle(articleVo.getString("articleTitle"));
                    opus.setOpusUrl(articleVo.getString("articleContent"));
                    opus.setNickName(articleVo.getString("nickName"));
                    opus.setOpusIcon(articleVo.getString("headUrl"));
                    opus.setNotReadCount(articleVo.getInt("notReadCount"));
                    opus.setUserName(articleVo.getString("userName"));
                    List<String> musicBg = new ArrayList<>();
                    musicBg.add(articleVo.getString("headUrl"));
                    opus.setMusicBgList(musicBg);
                    opus.setCreateTime(articleVo.getLong("createTime"));
                    opus.setOpusCover(articleVo.getString("headUrl"));
                    // The same head URL serves as cover, icon and music background, and the cover
                    // gets an image-size query suffix appended.
                    opus.setOpusCover(opus.getOpusCover() + "?imageView2/1/w/160/h/160");
                    logMessage("CircleBlogActivity", "------------obj = " + obj);

                    opus.setVisitCount(articleVo.getInt("scoreCount"));
                    opus.setGiftCount(articleVo.getInt("giftCount"));
                    opus.setCommentCount(articleVo.getInt("commentCount"));
                    opus.setShareCount(articleVo.getInt("shareCount"));
                    opus.setAdmireCount(articleVo.getString("admireCount"));
                    opus.setIndexNo(articleVo.getInt("indexNo"));
                    // The vote count is taken from the same "admireCount" field as the admire
                    // counter.
                    opus.setVoteCount(articleVo.getString("admireCount"));

                    // articleRemark is stored as the local path and used below as the tiled page
                    // background.
                    opus.setLocalPath(articleVo.getString("articleRemark"));

                    // Starts downloading the article body; case 99877 renders it once it arrives.
                    loadOpusContent();
                    headerText.setText("划时空微文");
                    headerText.setTextColor(Color.parseColor("#FFFFFF"));
                    coverMaskView.setVisibility(opus.getNotReadCount() > 0 ? View.VISIBLE : View.GONE);
                    giftCountText.setText(opus.getGiftCount() + "");
                    visitCountText.setText(opus.getVisitCount() + "");
                    commentCountText.setText(opus.getCommentCount() + "");
                    admireCountText.setText(opus.getAdmireCount() + "");
                    shareCountText.setText(opus.getShareCount() + "");
                    titleText.setText(opus.getOpusTitle());
                    nickNameText.setText(opus.getNickName());
                    // Dashes in the formatted date are shown as dots, so "2-3" style separators
                    // become "2.3".
                    dateText.setText(CommonUtils.formatDate(opus.getCreateTime()).replace("-", "."));
                    updateRankText();

                    // the article remark holds a background image that is tiled behind the page
                    if (!isBlank(opus.getLocalPath()) && !opus.getLocalPath().equals("null"))
                        GlideApp.with(this).asBitmap().load(opus.getLocalPath()).into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                // The loaded bitmap repeats in both directions behind the page
                                // instead of being stretched.
                                BitmapDrawable bitmapDrawable = new BitmapDrawable(resource);
                                bitmapDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                                bitmapDrawable.setDither(true);
                                backgroundLayer.setBackgroundDrawable(bitmapDrawable);
                            }
                        });
                    ImageLoader.loadWithPlaceholder(this, coverImage, opus.getOpusIcon(), 2131689571);
                } catch (JSONException e) {
                    logMessage("CircleBlogActivity", "------------error = " + e.getMessage());
                    e.printStackTrace();
                }
                // Room data is requested only when no room has been joined, so a refresh does not
                // join again.
                if (isBlank(chatRoomId)) {
                    BaseNetWork netWork = new FindRoomNetWork2(this);
                    netWork.init(opus.getOpusId(), "ARTICLE");
                    netWork.post();
                }
                break;
            }
            case 88667: {
                // Comment page result: a NewDiscuss fills or extends the list; anything else
                // creates an empty adapter on the first page or ends load-more on later pages.
                loadingBar.setVisibility(View.GONE);
                coverMaskView.setVisibility(View.GONE);
                discussRefresh.setRefreshing(false);
                if (obj != null && obj.getClass() == NewDiscuss.class) {
                    NewDiscuss newDiscuss = (NewDiscuss) obj;
                    refreshDiscussList(newDiscuss);
                    commentCountText.setText("" + newDiscuss.getCommentCount());
                } else if (discussList.getAdapter() == null && pageIndex == 1) {
                    discussList.setLayoutManager(new LinearLayoutManager(CircleBlogActivity.this));
                    discussList.setAdapter(new NewDiscussAdapter(CircleBlogActivity.this, null));
                } else
                    discussList.noMore();
                break;
            }
            case 88888:
                // A rating is announced in the room and the score counter goes up by one.
                showToast(getString(2131886658));
                sendCmdMessage("已评分！");
                if (opus != null) {
                    opus.setVisitCount(opus.getVisitCount() + 1);
                    visitCountText.setText(opus.getVisitCount() + "");
                }
                break;
            case 98854:
                // Last stage of the like effect: both floating icons disappear.
                followIcon.setVisibility(View.GONE);
                praiseIcon.setVisibility(View.GONE);
                break;
            case 99854: {
                // The banner is hidden and the next queued command text, if any, starts sliding.
                barrageText.setVisibility(View.GONE);
                if (pendingBarrages != null && pendingBarrages.size() > 0)
                    showNextBarrage();
                break;
            }
            case 99877: {
                String content = obj + "";
                // known page layouts get their own title and date hidden, others are loaded by url
                if (content.contains("<div id='titleDiv'") || content.contains("text-align: center; line-height: 1.4; font-weight: 400; font-size: 24px; margin: 0; padding: 0;") || content.contains("style='font-size:1.6rem; padding-top:10px; padding-bottom:10px; text-align:center;'")) {
                    if (content.contains("<div id='titleDiv'")) {
                        content = content.replace("<div id='titleDiv'", "<div id='titleDiv' style=\"display:none;\"");
                        content = content.replace("<div id='dateDiv'", "<div id='dateDiv' style=\"display:none;\"");
                    } else if (content.contains("text-align: center; line-height: 1.4; font-weight: 400; font-size: 24px; margin: 0; padding: 0;")) {
                        content = content.replace("text-align: center; line-height: 1.4; font-weight: 400; font-size: 24px; margin: 0; padding: 0;",
                                "text-align: center; line-height: 1.4; font-weight: 400; font-size: 24px; margin: 0; padding: 0; display:none;");
                        content = content.replace("margin-bottom: 4px; line-height: 16px; margin-top: 8px; margin-bottom: 8px;",
                                "margin-bottom: 4px; line-height: 16px; margin-top: 8px; margin-bottom: 8px; display:none;");
                    } else if (content.contains("style='font-size:1.6rem; padding-top:10px; padding-bottom:10px; text-align:center;'")) {
                        content = content.replace("<html><head><title>", "<html><head><title style='display:none;'>");
                        content = content.replace("style='font-size:1.6rem; padding-top:10px; padding-bottom:10px; text-align:center;'", "style='font-size:1.6rem; padding-top:10px; padding-bottom:10px; text-align:center; display:none;'");
                        content = content.replace("style='font-size:0.8rem; padding-top:10px; padding-bottom:10px;'", "style='font-size:0.8rem; padding-top:10px; padding-bottom:10px; display:none;'");
                    }
                    // Patched HTML is loaded directly with no base URL; any page without one of
                    // the three markers is instead loaded from its URL below.
                    contentWebView.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
                    logMessage("CircleBlog", "-----------------url = " + content);
                } else {
                    contentWebView.loadUrl(opus.getOpusUrl());
                }
                // Every link tapped in the page is loaded inside this WebView instead of an
                // outside browser, for both the string and the request callback.
                contentWebView.setWebViewClient(new WebViewClient() {

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        logMessage("CircleBlog", "-----------shouldOverrideUrlLoading---url = " + url);
                        view.loadUrl(url);
                        return true; // 重写此方法表明点击网页里面的链接还是在当前的webview里跳转，不跳到浏览器那边  
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                        // The request URL is read only on API 21 and newer; on older versions the
                        // link is swallowed without loading.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            String url = request.getUrl().toString();
                            logMessage("CircleBlog", "-----------shouldOv_errideUrlLoading---url = " + url);
                            view.loadUrl(url);
                        }
                        return true;
                    }
                });
                // The page refresh spinner turned on by requestPraise stops once the content is
                // handed to the WebView.
                refreshLayout.setRefreshing(false);
                break;
            }
            case 99887: {
                // Stores the joined room id, which unlocks all chat sends, then shows the marquees
                // and starts the horizontal auto-scrolling list with an empty gift adapter.
                chatRoomId = obj + "";
                logMessage("CircleBlog", "--------------------chatRoomId = " + chatRoomId);
                buildShareTexts();
                buildThankTexts();
                refreshDialogContent();
                autoPollList.setLayoutManager(new LinearLayoutManager(CircleBlogActivity.this, LinearLayoutManager.HORIZONTAL, false));
                autoPollList.setAdapter(new ChatRoomAdapter(CircleBlogActivity.this, new ArrayList<ChatRoomGift>()));
                autoPollList.start();
                break;
            }
            case 110215: {
                // Plays the follow effect at the last tap point.
                playLikeEffect(1);
                break;
            }
            case 565996: {
                dismissProgress();
                showToast(getString(2131887331));
                sendCmdMessage("已转发！");
                // Unlike code 5656, this share confirmation also increments the share counter.
                opus.setShareCount(opus.getShareCount() + 1);
                shareCountText.setText(opus.getShareCount() + "");
                break;
            }
            case 884651: {
                String result = obj + "";
                // Room data without history: both marquees start from their fixed greeting and the
                // room named in "roomNo" is joined.
                myBarrageContent = "大家好，我分享这个作品，希望多帮忙转发扩散，多送礼多评论多投票。谢谢！";
                otherBarrageContent = "感谢分享！精彩精彩！支持支持！加油加油！";
                if (!isBlank(result) && !result.equals("null")) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String chatRoomId = jsonObject.getString("roomNo");
                        buildRequestBody(chatRoomId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
            case 887451: {
                String result = obj + "";
                // Room data with history; an empty or "null" result falls back to
                // requestArticleDetail instead.
                if (!isBlank(result) && !result.equals("null")) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String shareText = "大家好，我分享这个作品，希望多帮忙转发扩散，多送礼多评论多投票。谢谢！";
                        String thankText = "感谢分享！精彩精彩！支持支持！加油加油！";

                        myBarrageContent = shareText;
                        otherBarrageContent = thankText;
                        if (jsonObject.has("roomRecordList")) {
                            JSONArray jsonArray = jsonObject.getJSONArray("roomRecordList");
                            int other = 0;
                            int meCount = 0;
                            // Splits the history into the author's lines and everyone else's,
                            // appending each after four tabs. Each counter allows values 0 through
                            // 10, so at most 11 lines per side are added, and the loop stops early
                            // once both sides are full.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                String name = jsonArray.getJSONObject(i).getString("userName");
                                String barrage = jsonArray.getJSONObject(i).getString("commonContent");
                                if (name.equals(opus.getUserName())) {
                                    if (meCount <= 10) {
                                        myBarrageContent = myBarrageContent + "\t\t\t\t" + barrage;
                                        ++meCount;
                                    }
                                } else {
                                    if (other <= 10) {
                                        otherBarrageContent = otherBarrageContent + "\t\t\t\t" + barrage;
                                        ++other;
                                    }
                                }
                                logMessage("CircleBlog", "--------------other = " + other);
                                logMessage("CircleBlog", "--------------meCount = " + meCount);
                                if (other > 10 && meCount > 10)
                                    break;
                            }

                        }
                        // The room is joined after the history is read, so the marquees are ready
                        // when case 99887 shows them.
                        buildRequestBody(jsonObject.getString("roomNo"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else
                    requestArticleDetail();
                break;
            }
            case 998541:
                // Hides the gift row and starts the next queued gift if one is waiting.
                giftLayout.setVisibility(View.GONE);
                if (pendingGifts != null && pendingGifts.size() > 0)
                    showNextGift();
                break;
            case 998854:
                // Second stage of the like effect, three seconds after playLikeEffect.
                playLikeAnimation();
                break;
            default:
                break;
        }

    }

    /**
     * A null model on page 1 shows an empty list and on later pages ends load-more. Page 1 either
     * creates the adapter or replaces its data; later pages append to it.
     */
    private void refreshDiscussList(NewDiscuss refreshModel) {
        discussRefresh.setRefreshing(false);

        if (refreshModel == null) {
            if (pageIndex == 1) {
                discussList.setLayoutManager(new LinearLayoutManager(CircleBlogActivity.this));
                discussList.setAdapter(new NewDiscussAdapter(CircleBlogActivity.this, null));
            } else {
                discussList.noMore();
                CommonUtils.log("NewDiscuss", "-------------------nomore");
            }
            CommonUtils.log("NewDiscuss", "-------------------null");
        } else if (pageIndex == 1) {
            if (discussList.getAdapter() == null) {
                discussList.setLayoutManager(new LinearLayoutManager(CircleBlogActivity.this));
                discussList.setAdapter(new NewDiscussAdapter(CircleBlogActivity.this, refreshModel.getCommentVoList()));
            } else
                ((NewDiscussAdapter) discussList.getAdapter()).setData(refreshModel.getCommentVoList());
        } else {
            ((NewDiscussAdapter) discussList.getAdapter()).addData(refreshModel.getCommentVoList());
            discussList.hideLoad();
            // A page shorter than 15 comments is taken as the last one, so load-more stops.
            if (refreshModel.getCommentVoList().size() < 15)
                discussList.noMore();
        }
    }

    /**
     * Shows a progress dialog and sends the gift for this article and author with the given count
     * and pay password; case 8888 handles success and hides the progress.
     */
    public void sendGift(SendGifts.DataBean data, String giftCount, String payPassword) {
        showProgress(getString(2131887198));
        if (giftRequestWork == null)
            giftRequestWork = new SendGiftNetWork(this);
        giftRequestWork.setType(1);
        giftRequestWork.init(2, data, opus.getOpusId(), opus.getUserId(), giftCount, payPassword);
        giftRequestWork.post();
    }

    /**
     * The article's author may always manage; otherwise for gifts the current user must be either
     * given user, and for other items the first one. For example a user who is only the
     * targetUserId passes with byGift true and fails with byGift false. False when
     * isMobileNetwork() returns false or the article is not loaded.
     */
    public boolean canManageOpus(boolean byGift, String userId, String targetUserId) {
        if (isMobileNetwork() && opus != null) {
            String currentUserId = PreferenceUtils.getUser(this).getUserId();
            if (currentUserId.equals(opus.getUserId()))
                return true;
            if (byGift)
                return currentUserId.equals(userId) || currentUserId.equals(targetUserId);
            else
                return currentUserId.equals(userId);
        }
        return false;
    }

    private void sendGiftMessage(String[] gift, int c) {
        if (!isBlank(chatRoomId)) {
            // The chat line reads "<nickname>\t\t送出<gift name>", with the image URL and count as
            // attributes so receivers can build the gift animation.
            EMMessage message = EMMessage.createTxtSendMessage(getCurrentUser().getNickName() + "\t\t送出" + gift[0], chatRoomId);
            message.setAttribute("giftUrl", gift[1]);
            message.setAttribute("giftCount", c);
            message.setAttribute("gift", true);
            sendChatMessage(message, true);
        } else
            showToast("正在连接...");
    }

    /**
     * forceSync true sends the message to the room with the sender's identity attributes; false
     * only displays a message that came in through the broadcast. In both cases gift messages go
     * to the gift queue and others to the barrages, so senders see their own messages without
     * waiting for the echo.
     */
    private void sendChatMessage(EMMessage message, boolean forceSync) {
        if (EMClient.getInstance().isConnected()) {
            if (forceSync) {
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
            } else if (getCurrentUser().getUserName().equals(message.getFrom()))
                if (message.getType() == EMMessage.Type.VOICE) {
                    EMVoiceMessageBody voiceMessageBody = (EMVoiceMessageBody) message.getBody();
                    playVoice(voiceMessageBody.getLocalUrl());
                }
            if (!message.getBooleanAttribute("gift", false)) {
                String text = messageToText(message);
                if (!(isBlank(text))) {
                    logMessage("CircleBlog", "---------------userId = " + getCurrentUser().getUserName());
                    logMessage("CircleBlog", "---------------userName = " + message.getUserName());
                    logMessage("CircleBlog", "---------------to = " + message.getTo());
                    appendBarrage(forceSync, message.getBooleanAttribute("cmd", false), message.getStringAttribute("userName", "145"), text);
                }
            } else
                queueGift(toChatRoomGift(message));
        } else
            showToast("正在连接...");
    }

    /**
     * Command lines go to the sliding banner queue; others are put at the front of the author's or
     * the other marquee. For example "hi\t\t" from the author turns "old" into "hi\t\t" followed
     * by four tabs and "old". Lines this device sent are also recorded on the server through
     * fetchDownloadCode.
     */
    private void appendBarrage(boolean forceSync, boolean isCmd, String user, String text) {
        if (isCmd)
            toNumericId(text);
        else {
            if (opus.getUserName().equals(user)) {
                myBarrageContent = text + "\t\t\t\t" + myBarrageContent;
                myBarrageView.setContent(myBarrageContent);
            } else {
                otherBarrageContent = text + "\t\t\t\t" + otherBarrageContent;
                otherBarrageView.setContent(otherBarrageContent);
            }
            if (forceSync)
                fetchDownloadCode(text);
        }
    }

    @NonNull
    private ChatRoomGift toChatRoomGift(EMMessage message) {
        ChatRoomGift gift = new ChatRoomGift();
        EMTextMessageBody body = (EMTextMessageBody) message.getBody();
        gift.setContent(body.getMessage());
        gift.setCount(message.getIntAttribute("giftCount", 0));
        gift.setGiftUrl(message.getStringAttribute("giftUrl", ""));
        return gift;
    }

    /**
     * Before a recording is sent, a "continueaudio" broadcast goes out when shouldResumeAudio
     * reports that app audio was playing.
     */
    public void sendVoiceMessage(float seconds, String filePath) {
        if (!isBlank(chatRoomId)) {
            if (shouldResumeAudio())
                sendBroadcast(new Intent("com.dornelin.spacetime.continueaudio"));
            sendChatMessage(EMMessage.createVoiceSendMessage(filePath, (int) seconds, chatRoomId), true);
        } else
            showToast("正在连接...");
    }

    /**
     * Queues the gift and starts it at once when the gift row is not showing; otherwise the 998541
     * chain picks it up later.
     */
    private void queueGift(ChatRoomGift gift) {
        if (pendingGifts == null)
            pendingGifts = new ArrayList<>();
        pendingGifts.add(gift);
        if (!giftLayout.isShown())
            showNextGift();
    }


    // ---- names the pages (fragments, holders) call on their host (one delegating line each)
    public boolean canDeleteDiscuss(boolean byGift, String userId, String targetUserId) { return canManageOpus(byGift, userId, targetUserId); }
}
