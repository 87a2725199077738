/*
 * Plays one audio work through a bound AudioService and builds a player screen around it:
 * downloaded lyrics, rotating background images, a paged comment list, and a chat room whose
 * messages appear as marquee text, sliding danmu lines or queued gift animations. Network request
 * classes and background runnables report back as numbered messages to onMessage, which changes
 * fields and views on the UI side. The same numbered messages also act as timers: 233 auto-hides
 * the bars, 666 polls playback progress, 88547 ends a tap sequence, and 99854 and 998541 move the
 * danmu and gift queues along. initData picks where currentPlay comes from, and bindPlayback then
 * starts and binds the service, loads comments and looks up the chat room. chatRoomId stays blank
 * until the join succeeds, and every chat send checks it first.
 */
package com.dornelin.spacetime.activity;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.MotionEvent;
import android.view.View;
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
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.R;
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
import com.dornelin.spacetime.dialog.MusicQualityDialog;
import com.dornelin.spacetime.dialog.PlaceholderDialog2;
import com.dornelin.spacetime.dialog.ShareDialog2;
import com.dornelin.spacetime.dialog.StarRatingDialog;
import com.dornelin.spacetime.network.AddChatRoomNetWork;
import com.dornelin.spacetime.network.FindRoomNetWork;
import com.dornelin.spacetime.network.FindRoomNetWork2;
import com.dornelin.spacetime.network.FollowNetWork;
import com.dornelin.spacetime.network.LikeNetWork;
import com.dornelin.spacetime.network.NewDiscussNetWork;
import com.dornelin.spacetime.network.ReceiveOpusNetWork;
import com.dornelin.spacetime.network.SendDiscussNetWork;
import com.dornelin.spacetime.network.SendGiftNetWork;
import com.dornelin.spacetime.api.content.GetPlayNetWork;
import com.dornelin.spacetime.service.AudioService;
import com.dornelin.spacetime.utils.BackgroundExecutor;
import com.dornelin.spacetime.utils.CommonUtils;
import com.dornelin.spacetime.utils.IntentUtils;
import com.dornelin.spacetime.utils.MusicPlayer;
import com.dornelin.spacetime.utils.PreferenceUtils;
import com.dornelin.spacetime.utils.ImageLoader;
import com.dornelin.spacetime.widget.ChatRoomView;
import com.dornelin.spacetime.widget.DiscussView;
import com.dornelin.spacetime.widget.LoadRecyclerView;
import com.dornelin.spacetime.widget.MarqueeTextView;
import com.dornelin.spacetime.widget.ScaleImage;
import com.dornelin.spacetime.widget.lrc.LyricView;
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

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.FormBody;

import okio.BufferedSource;
import okio.Okio;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Besides being the screen, the activity is the listener for comment paging (onLoadMore),
 * pull-to-refresh (onRefresh), the comment input (onSend, onSendFace), the chat input (onSendText)
 * and finished voice recordings (onFinished). Each of these feeds the shared request and message
 * flow in onMessage.
 */
public class MusicActivity extends BaseActivity implements LoadRecyclerView.LoadMoreListener,
        DiscussView.OnSendListener, SwipeRefreshLayout.OnRefreshListener,
        ChatRoomView.OnSendListener, AudioRecordButton.AudioFinishRecorderListener {

    /**
     * Held per MusicActivity instance. It is set
     * when message 2 delivers a Play, and written onto the Play before the share dialog opens.
     */
    private String coverUrl;

    private Toolbar toolbar;

    private ImageView backButton;
    private TextView titleText;
    private TextView nickNameText;
    private ImageView headImage;        // 发布者头像
    private ImageView playButton;
    private LinearLayout playerPanel;
    private LinearLayout bottomPanel;
    private LinearLayout optionPanel;
    private TextView shareCountText;
    private TextView giftCountText;
    private TextView visitCountText;
    private TextView commentCountText;
    private TextView admireCountText;
    private TextView durationText;
    private TextView positionText;
    private SeekBar progressBar;
    private TextView videoButton;
    private TextView nameText;
    private LinearLayout ownerPanel;
    private View divider;

    private LyricView lyricView;
    private ImageView backgroundImage;
    private ViewFlipper flipper;        // 背景图片翻页

    private View unreadBadge;
    private LoadRecyclerView discussList;

    private ProgressBar loadingBar;

    private SwipeRefreshLayout refreshLayout;
    private TextView followText;

    // 投票排名
    private TextView rankText;

    private ImageView leftHeartImage;
    private ImageView rightHeartImage;

    // 聊天
    private ChatRoomView chatRoomView;

    /**
     * Stays null or blank until message 99887 stores the id of a joined room. sendChatText,
     * canDownload, sendVoiceMessage and sendGiftMessage show a toast instead of sending while it
     * is blank, and onDestroy leaves the room only when it is set.
     */
    private String chatRoomId;
    // 礼物
    private LinearLayout giftPanel;
    private TextView giftText;
    private ImageView giftImage;

    private ScaleImage giftScaleImage;
    private LinearLayout giftContainer;
    // 文字弹幕
    private TextView danmuText;
    private MarqueeTextView meMarquee;
    private MarqueeTextView otherMarquee;
    /**
     * Marquee text for chat lines from users other than the work's owner. showIncomingMessage puts
     * new lines in front, and messages 884651 and 887451 reset it to a fixed greeting.
     */
    private String otherScrollText;
    /**
     * Marquee text for chat lines whose user name equals currentPlay's user name. It is built the
     * same way as otherScrollText.
     */
    private String meScrollText;

    private DiscussView discussView;
    private RelativeLayout inputPanel;
    private TextView mentionButton;
    private FrameLayout giftLayer;

    private User currentUser;
    /**
     * Built once by toOpusVoItem from the Play at the time of the first call. Later changes to
     * currentPlay do not update it.
     */
    private User.OpusVoList playItem;
    private Play currentPlay;

    /**
     * Records which heart showLikeAnimation last showed: true for the like heart (left), false for
     * the follow heart (right). showHeartAnimation reads it three seconds later to decide which
     * image gets the end animation.
     */
    private boolean isLeftHeart;

    /**
     * Index of the comment being replied to. It is passed with a reply in sendDiscuss, and message
     * 0 returns it as arg1 so the adapter can attach the reply to that comment.
     */
    private int replyIndex;

    /**
     * Page number of the comment list, starting at 1. onRefresh resets it to 1, onLoadMore
     * increments it before loading, and updateDiscussList and message 88667 use page 1 to decide
     * between replacing and appending.
     */
    private int pageNo = 1;
    /**
     * A non-blank replyTargetId makes sendDiscuss send a reply rather than a top-level comment.
     * setReplyTarget sets these three fields, and clearReplyState clears them whenever the discuss
     * panel hides.
     */
    private String replyTargetId;
    private String replyUserId;
    private String replyTargetName;
    private AddChatRoomNetWork addChatRoomRequest;
    private SendGiftNetWork giftRequest;                //赠送礼物
    private SendDiscussNetWork commentRequest;          // 评论回复
    private NewDiscussNetWork discussRequest;           // 评论列表
    /**
     * Length of the chat input at the previous edit. An "@" only opens the mention picker when the
     * text has just grown, so deleting back to an "@" does not open it again.
     */
    private int lastEditLength;

    private ServiceConnection audioConnection;
    private AudioService audioService;
    private BroadcastReceiver playReceiver;         // 监听重新播放的广播
    private BroadcastReceiver pauseReceiver;        // 监听暂停播放的广播
    private BroadcastReceiver chatReceiver;         // 聊天室转发广播

    /**
     * FIFO queue of gifts waiting for the gift panel. The head entry is removed when shown, and
     * message 998541 pulls the next one after each animation.
     */
    private List<ChatRoomGift> pendingGifts;

    /**
     * FIFO queue of command texts waiting for the single danmu line. Message 99854 pulls the next
     * entry when the previous slide ends.
     */
    private List<String> pendingDanmu;

    private PlaceholderDialog2 shareDialog;
    private MediaMoreDialog moreDialog;
    private ShareDialog2 coverDialog;
    private GiftDialog giftDialog;      // 赠送礼物弹框
    private MusicQualityDialog playModeDialog;
    /**
     * The gift now being animated. The end of the slide-in animation reads its count for the scale
     * effect.
     */
    private ChatRoomGift currentGift;
    private String currentDanmu;

    /**
     * Taps counted in the current sequence. Message 88547 resets it to 0, together with
     * lastTapTime, after acting on it: 2 likes, 3 or more follows.
     */
    private int tapCount;
    /**
     * Time of the last tap in ms. 0 means no sequence is running, which handleDoubleTap treats as
     * the first tap.
     */
    private long lastTapTime;

    /**
     * Raw screen coordinates of the last ACTION_DOWN. placeHeartView uses them to draw the like or
     * follow heart where the user tapped.
     */
    private int touchX, touchY;

    /**
     * Called on ACTION_UP when the input panel is not fully raised. It uses the same test as
     * toggleBarsOnTap.
     */
    private void toggleBarsOnTap2() {
        if (ViewHelper.getAlpha(playerPanel) == 0.0F) {
            sendHandlerMessage(233, 5000);
        } else {
            removeHandlerMessage(233);
            hideInputPanel();
        }
    }

    /**
     * The player panel's alpha is the class-wide test for whether the bars are showing. Most
     * actions in onSubClick require a non-zero alpha. At alpha 0 this schedules message 233 with
     * 5000. Otherwise it cancels pending 233 messages and lowers the input panel. Nothing in this
     * method changes the alpha itself.
     */
    private void toggleBarsOnTap() {
        if (ViewHelper.getAlpha(playerPanel) == 0.0F) {
            sendHandlerMessage(233, 5000);
        } else {
            removeHandlerMessage(233);
            hideInputPanel();
        }
    }

    /**
     * Does nothing without a current Play. Otherwise it asks the server for room data for this
     * work as type "OPUS". Messages 88441 and 887451 (the latter on an empty reply) call it again.
     */
    private void fetchOpusInfo() {
        if (currentPlay == null)
            return;
        BaseNetWork request = new FindRoomNetWork(this);
        request.init(currentPlay.getOpusId(), "OPUS");
        request.post();
    }

    /**
     * Leaves all three reply fields null, so the next sendDiscuss sees a blank replyTargetId and
     * posts a top-level comment on the work.
     */
    private void clearReplyState() {
        this.replyTargetName = "";
        this.replyTargetId = "";
        this.replyUserId = "";
        replyUserId = null;
        replyTargetName = null;
        replyTargetId = null;
    }

    /**
     * Opens the video screen with a one-item id list holding the current work, position 0, and the
     * same id as its tag.
     */
    private void openVideoPlayer() {
        ArrayList<String> idList = new ArrayList<>();
        idList.add(currentPlay.getOpusId());
        Intent intent = new Intent(this, VideoActivity.class);
        intent.putStringArrayListExtra("idList", idList);
        intent.putExtra("position", 0);
        intent.putExtra("TAG", idList.get(0));
        startActivity(intent);
    }

    @NonNull
    private TranslateAnimation createDanmuAnimation() {
        TranslateAnimation danmuAnimation = new TranslateAnimation(// 弹幕动画
                Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, -1.0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f
        );
        danmuAnimation.setDuration(8000);
        danmuAnimation.setAnimationListener(new Animation.AnimationListener() {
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
        return danmuAnimation;
    }

    /**
     * The request object is reused across pages, but pageNo is read at call time, so callers set
     * pageNo first. The NewDiscuss result is handled in message 88667.
     */
    private void loadDiscussPage() {
        if (discussRequest == null) {
            discussRequest = new NewDiscussNetWork(this);
        }
        discussRequest.init(currentPlay.getOpusId(), "OPUS", pageNo);
        discussRequest.post();
    }

    /**
     * Builds a list of fixed share texts and shuffles it. With a single entry the shuffle leaves
     * it unchanged.
     */
    private List<String> randomShareTexts() {
        List<String> shareTexts = new ArrayList<>();
        shareTexts.add("大家好，我分享这个作品，希望多帮忙转发扩散，" +
                "多送礼多评论多投票。谢谢！");
        Collections.shuffle(shareTexts);
        return shareTexts;
    }

    private List<String> randomThanksTexts() {
        List<String> thanksTexts = new ArrayList<>();
        thanksTexts.add("感谢分享！精彩精彩！支持支持！加油加油！");
        thanksTexts.add("感谢分享！精彩精彩！支持支持！加油加油！");
        Collections.shuffle(thanksTexts);
        return thanksTexts;
    }

    /**
     * Fetches the work named by the intent tag with a GET. The Play comes back as message 2, which
     * stores it and calls bindPlayback.
     */
    private void loadPlayInfo() {
        BaseNetWork request = new GetPlayNetWork(this);
        request.init(getIntentTagString());
        request.get();
    }

    @NonNull
    private TranslateAnimation createGiftAnimation() {
        TranslateAnimation giftAnimation = new TranslateAnimation(// 礼物平移动画
                Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f
        );
        giftAnimation.setDuration(1000);
        giftAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                logMessage("CircleBlog", "-------------count = " + currentGift.getCount());
                giftScaleImage.start(currentGift.getCount());
                sendHandlerMessage(998541, 3000);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        return giftAnimation;
    }

    /**
     * Reads the stored user once and keeps it for the life of the activity, so later changes to
     * the stored user are not seen here.
     */
    private User getCurrentUser() {
        if (this.currentUser == null)
            currentUser = PreferenceUtils.getCurrentUser(this);
        return this.currentUser;
    }

    /**
     * Acts only while the panel is visible. It slides the panel down by its own height over 300 ms
     * and sets GONE only when the slide ends, so the panel still reports VISIBLE during the slide.
     * That is why onBackPressed and onTouchEvent also check for a translationY of 0 to know it is
     * fully raised.
     */
    private void hideInputPanel() {
        if (inputPanel.getVisibility() == View.VISIBLE) {
            refreshScrollTexts();
            commentCountText.setSelected(false);
            ViewPropertyAnimator.animate(inputPanel)
                    .setDuration(300L)
                    .translationY(inputPanel.getHeight())
                    .setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animator) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {
                            inputPanel.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {
                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {
                        }
                    });
            // Hiding the comment list also hides the text input and drops any pending reply
            // target.
            hideDiscussPanel();
            clearReplyState();
        }
    }

    /**
     * Because this also clears the reply fields, any hide of the discuss view (scrolling the list,
     * tapping the gift layer, a sent comment) turns the next send back into a top-level comment.
     */
    private void hideDiscussPanel() {
        discussView.setVisibility(View.GONE);
        discussView.hide();
        clearReplyState();
    }

    /**
     * measure(0, 0) passes UNSPECIFIED specs, so the panel reports its natural height before
     * layout. Shifting it down by that much keeps it off-screen until showInputPanel animates it
     * back to 0.
     */
    private void measureInputPanel() {
        inputPanel.measure(0, 0);
        ViewHelper.setTranslationY(inputPanel, inputPanel.getMeasuredHeight());        // 预先隐藏底部区域
    }

    /**
     * The navigation arrow calls onBackPressed, so it gets the same layer-by-layer closing as the
     * system back key.
     */
    private void setupToolbar() {
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        toolbar.setNavigationIcon(R.mipmap.ic_left_arrow2);
    }

    /**
     * True only while App is not ready, App holds a current Play, and App's exiting flag is set.
     * onPrepared sets exiting to true and ready to false. sendVoiceMessage uses the result to
     * decide whether to send the continue-audio broadcast before a voice message.
     */
    private boolean canPlayOpus() {
        return !((App) getApplication()).isReady() && ((App) getApplication()).getCurrentPlay() != null &&
                ((App) getApplication()).isExiting();
    }

    /**
     * Requires a bound service; the only caller checks audioService for null first.
     */
    private boolean isPlaying() {
        return audioService.isPlaying();
    }

    /**
     * Posts the work id and the stored session value to the vote-count endpoint on a background
     * thread. A response code of "10000" forwards its integer data. Any other code, a parse
     * failure or a network exception forwards 0. Message 9999 then opens StarRatingDialog with the
     * flag set to whether the value was non-zero.
     */
    private void sendDanmuFromAudio() {
        if (CommonUtils.isNetworkAvailable(this)) {
            BackgroundExecutor.execute(new Runnable() {

                @Override
                public void run() {
                    try {
                        // 提交作品ID和会话ID，结果通过消息9999处理
                        OkHttpClient client = new OkHttpClient.Builder().build();
                        Request.Builder requestBuilder = new Request.Builder();
                        requestBuilder.url(ApiEndpoints.voteCountUrl);
                        FormBody.Builder formBuilder = new FormBody.Builder();
                        formBuilder.add("opusId", currentPlay.getOpusId());
                        formBuilder.add("jessionId", PreferenceUtils.getString(MusicActivity.this, "jessionId"));
                        requestBuilder.post(formBuilder.build());
                        okhttp3.Response response = client.newCall(requestBuilder.build()).execute();
                        JSONObject object = new JSONObject(response.body().string());
                        if (object.getString("code").equals("10000")) {
                            sendMessage(9999, object.getInt("data"));
                        } else {
                            sendMessage(9999, 0);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        sendMessage(9999, 0);
                    }
                }
            });
        } else {
            // Without a network nothing is sent and no 9999 message follows, so no rating dialog
            // opens.
            showToast(getString(R.string.common_not_network));
        }
    }

    /**
     * Null-safe for both the service and the button. It runs on onPause, onStop and onResume and
     * for the PAUSE_MUSIC broadcast. A selected play button means paused, which matches
     * refreshPlayerUi setting selected to !playing.
     */
    private void pausePlayback() {
        if (audioService != null)
            audioService.pausePlayback();
        if (playButton != null)
            playButton.setSelected(true);
    }

    /**
     * Not null-safe. The only caller first checks that audioService is set and prepared.
     */
    private void resumePlayback() {
        audioService.startPlayback();
        playButton.setSelected(false);
    }

    /**
     * Only intents whose "id" equals the joined room are used. A voice entry shows its length in
     * seconds, and it plays the local file only when the sender is not the work's owner. Any other
     * entry is rebuilt into a local EMMessage and handed to deliverMessage with fromSend false, so
     * it is displayed but not sent again.
     */
    private void registerChatReceiver() {
        chatReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (!isBlank(chatRoomId) && intent.getStringExtra("id").equals(chatRoomId)) {
                    if (intent.getBooleanExtra("isVoice", false)) {
                        String content = (intent.getIntExtra("length", 0) + "秒");
                        // 别人的语音进行播放
                        if (!currentPlay.getUserName().equals(intent.getStringExtra("userName"))) {
                            content = (intent.getIntExtra("length", 0) + "秒");
                            playLocalVoice(intent.getStringExtra("local"));
                        }
                        showIncomingMessage(false, false,
                                intent.getStringExtra("userName"), content);
                        return;
                    }
                    EMMessage message = EMMessage.createTxtSendMessage(isBlank(currentPlay.getUserName())
                                    || currentPlay.getUserName().equals(intent.getStringExtra("userName")) ?
                                    intent.getStringExtra("text") : (intent.getStringExtra("text")),
                            chatRoomId);
                    // A gift or command older than 60000 ms is dropped. A missing msgTime defaults
                    // to 0, so the age is the current epoch time, far above 60000, and such an
                    // entry is always dropped.
                    if ((intent.getBooleanExtra("gift", false) || intent.getBooleanExtra("cmd", false)) &&
                            System.currentTimeMillis() - intent.getLongExtra("msgTime", 0) > 60000)
                        return;
                    if (intent.getBooleanExtra("gift", false)) {
                        if (System.currentTimeMillis() - intent.getLongExtra("msgTime", 0) > 60000)
                            return;
                        message.setAttribute("gift", true);
                        message.setAttribute("giftUrl", intent.getStringExtra("giftUrl"));
                        // The count arrives as a string and is parsed to an int. Input that cannot
                        // be parsed becomes 0.
                        message.setAttribute("giftCount", CommonUtils.parseCountOrZero(intent.getStringExtra("giftCount")));
                    }
                    if (intent.getBooleanExtra("cmd", false))
                        message.setAttribute("cmd", true);
                    message.setAttribute("userId", intent.getStringExtra("userId"));
                    message.setAttribute("userName", intent.getStringExtra("userName"));
                    deliverMessage(message, false);
                }
            }
        };
        // RECEIVER_NOT_EXPORTED limits this receiver to broadcasts from this app. The same flag is
        // used for the pause and replay receivers.
        registerReceiver(chatReceiver,
                new IntentFilter("com.spacetime.dornelin.chat_room"), RECEIVER_NOT_EXPORTED);
    }

    private void registerPauseReceiver() {
        pauseReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                pausePlayback();
            }
        };
        registerReceiver(pauseReceiver,
                new IntentFilter("PAUSE_MUSIC"), RECEIVER_NOT_EXPORTED);
    }

    /**
     * On a replay broadcast the screen takes App's current Play and refreshes lyrics, titles and
     * background images (message 555). The service binding and comment list are not touched here.
     */
    private void registerPlayReceiver() {
        playReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                currentPlay = getApp().getCurrentPlay();
                loadLyric(currentPlay.getLrcUrl());
                titleText.setText(currentPlay.getOpusTitle());
                nickNameText.setText(currentPlay.getNickName());
                sendMessage(555, currentPlay.getMusicBgList());
            }
        };
        registerReceiver(playReceiver,
                new IntentFilter("com.spacetime.dornelin.replay_music"), RECEIVER_NOT_EXPORTED);
    }

    private void dismissDialogs() {
        if (giftDialog != null)
            giftDialog.dismiss();
        if (moreDialog != null)
            moreDialog.dismiss();
        if (coverDialog != null)
            coverDialog.dismiss();
    }

    /**
     * Restarts the auto-hide countdown, so each drag or play tap keeps the bars up for another
     * 5000.
     */
    private void showBarsBriefly() {
        removeHandlerMessage(233);
        sendHandlerMessage(233, 5000);
    }

    private void refreshScrollTexts() {
        meMarquee.setContent(meScrollText);
        otherMarquee.setContent(otherScrollText);
    }

    /**
     * Precondition: pendingDanmu is non-empty. toNumericId and message 99854 check this before
     * calling.
     */
    private void showNextDanmu() {
        currentDanmu = pendingDanmu.get(0);
        pendingDanmu.remove(0);
        TranslateAnimation danmuAnimation = createDanmuAnimation();
        danmuText.setVisibility(View.VISIBLE);
        danmuText.setText(currentDanmu);
        // 弹幕动画
        danmuText.startAnimation(danmuAnimation);
    }

    /**
     * Precondition: pendingGifts is non-empty. queueGift and message 998541 check this before
     * calling.
     */
    private void showNextGift() {
        currentGift = pendingGifts.get(0);
        pendingGifts.remove(0);
        giftPanel.setVisibility(View.VISIBLE);
        giftText.setText(currentGift.getContent().trim());
        logMessage("CircleBlog", "-------------url = " + currentGift.getGiftUrl());
        ImageLoader.loadUrl(this, giftImage, currentGift.getGiftUrl());
        giftScaleImage.setImageResource(R.drawable.gift_face);
        // 平移动画
        TranslateAnimation giftAnimation = createGiftAnimation();
        giftPanel.startAnimation(giftAnimation);
    }

    /**
     * Ranks above 30 show as "30+". The size span covers the last four characters, which are the
     * fixed tap hint at the end. For example, rank 45 with 12 votes gives "名次 30+", tabs, "票数 12",
     * tabs and the hint, with only the hint at font_2 size.
     */
    private void updateRankText() {
        String text = "名次 " + (currentPlay.getIndexNo() > 30 ? "30+" :
                "" + currentPlay.getIndexNo()) + "\t\t\t\t\t\t" + "票数 "
                + currentPlay.getVoteCount() + "\t\t\t\t\t\t" + "双击投票";
        SpannableString spannableString = new SpannableString(text);
        spannableString.setSpan(new AbsoluteSizeSpan(getResources()
                        .getDimensionPixelSize(R.dimen.font_2)), text.length() - 4,
                text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        rankText.setText(spannableString);
    }

    private void showInputPanel() {
        // Also keeps the bars from fading while the panel is open, since hideInputPanel is the
        // path that schedules 233 again.
        removeHandlerMessage(233);    // 显示输入面板就取消自动隐藏
        commentCountText.setSelected(true);
        inputPanel.setVisibility(View.VISIBLE);
        ViewPropertyAnimator.animate(inputPanel)
                .setDuration(300L)
                .translationY(0.0F)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // Sets VISIBLE again at the end because a hide slide that ended in between
                        // would have set GONE.
                        inputPanel.setVisibility(View.VISIBLE);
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
     * Queues a command text for the danmu line. If the line is not showing, it starts at once;
     * otherwise the running animation's end (message 99854) pulls it in turn.
     */
    private void toNumericId(String content) {
        if (pendingDanmu == null) {
            pendingDanmu = new ArrayList<>();
        }
        pendingDanmu.add(content);
        // 弹幕未显示时立即显示，否则排队等待
        if (!danmuText.isShown()) {
            showNextDanmu();
        }
    }

    private void showDiscussInput() {
        discussView.setVisibility(View.VISIBLE);
        discussView.showSoftInput();
        discussView.setHint("");
    }

    /**
     * Reads the whole lyric body into memory and sends it as a ByteArrayInputStream in message
     * 110, so the connection can close before LyricView reads it. A non-200 response or an
     * IOException sends nothing, and the view keeps what it had. A blank url sends 110 with null,
     * which shows the no-lyric state.
     */
    private void loadLyric(final String url) {
        logMessage("MusicActivity", "------------lrcUrl = " + url);
        if (!isBlank(url)) {
            BackgroundExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    HttpURLConnection connection = null;
                    try {
                        connection = (HttpURLConnection)
                                new URL(url).openConnection();
                        connection.setConnectTimeout(5000);
                        connection.setRequestMethod("GET");
                        int responseCode = connection.getResponseCode();
                        if (responseCode == HttpURLConnection.HTTP_OK) {
                            // 以流的形式返回，交给LyricView加载
                            try (BufferedSource body = Okio.buffer(Okio.source(connection.getInputStream()))) {
                                sendMessage(110, new ByteArrayInputStream(body.readByteArray()));
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        if (connection != null)
                            connection.disconnect();
                    }
                }
            });
        } else {
            sendMessage(110, (Object) null);
        }
    }

    /**
     * Runs as message 998854, three seconds after showLikeAnimation. It swaps the heart last shown
     * to its end image, replays the scale animation, and schedules message 98854 to hide both
     * hearts after another 3000.
     */
    private void showHeartAnimation() {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.animation_scale_double);
        if (this.isLeftHeart) {
            ImageLoader.loadResource(this, leftHeartImage, R.drawable.ic_heart_end);
            leftHeartImage.setAnimation(animation);
        } else {
            ImageLoader.loadResource(this, rightHeartImage, R.drawable.ic_heart_end);
            rightHeartImage.setAnimation(animation);
        }
        sendHandlerMessage(98854, 3000);
    }

    /**
     * Uses the shared MusicPlayer instance with looping turned off. A new voice therefore replaces
     * whatever that player was playing.
     */
    private void playLocalVoice(String path) {
        logMessage("Music", "-------------path = " + path);
        logMessage("Music", "-------------exist = " + new File(path).exists());
        MusicPlayer player = MusicPlayer.getInstance();
        player.setLooping(false);
        player.play(path, this);
    }

    /**
     * A polling loop: message 666 calls back in here and it always re-posts 666 with 100, even
     * before the service is prepared. refreshProgress removes any pending 666 first, so a second
     * loop is never started alongside the first.
     */
    private void refreshPlayerUi() {
        if (audioService.isPrepared()) {
            int position = audioService.getPosition();
            positionText.setText(CommonUtils.formatTime(position));
            progressBar.setProgress(position);
            lyricView.updateLyrics(position, audioService.getDuration());
            boolean playing = audioService.isPlaying();
            playButton.setSelected(!playing);
        }
        sendHandlerMessage(666, 100);
    }

    /**
     * Marked as a command, so showIncomingMessage routes it to the danmu line rather than the
     * marquees. This is also how the action notices from onMessage (commented, shared, voted,
     * rated) are shown.
     */
    private void sendChatText(String content) {
        if (!isBlank(chatRoomId)) {
            EMMessage message = EMMessage.createTxtSendMessage(getCurrentUser()
                    .getNickName() + ":" + content, chatRoomId);
            message.setAttribute("cmd", true);
            deliverMessage(message, true);
        } else {
            showToast("正在连接...");
        }
    }

    /**
     * Does nothing until the service is bound. The seek bar's max is the duration in the same
     * units as getPosition, so progress and position match one to one.
     */
    private void refreshProgress() {
        if (audioService != null) {
            handler.removeMessages(666);
            progressBar.setMax(audioService.getDuration());
            durationText.setText(CommonUtils.formatTime(audioService.getDuration()));
            refreshPlayerUi();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_music;
    }

    /**
     * The first tap (lastTapTime 0) counts 1 and schedules message 88547 with 700. A later tap
     * within 250 ms of the previous one adds 1 and schedules 88547 with 500 instead. A slower tap
     * cancels the pending 88547 without counting or rescheduling. Example: taps at 0, 200 and 400
     * ms reach a count of 3, and the 88547 sent 500 after the last tap follows the owner.
     */
    private void handleDoubleTap() {
        removeHandlerMessage(88547);
        if (lastTapTime == 0) {
            tapCount++;
            // 第一次点击计时700毫秒
            sendHandlerMessage(88547, 700);
        } else {
            logMessage("Musicoo", "-----------------------------cu = " + (System.currentTimeMillis() - lastTapTime));
            if (System.currentTimeMillis() - lastTapTime < 250) {
                tapCount++;
                // 后续点击计时500毫秒
                sendHandlerMessage(88547, 500);
            }
        }
        lastTapTime = System.currentTimeMillis();
    }

    /**
     * Returns the title text shown on screen.
     */
    public String getLoadingAnimation() {
        return getViewText(titleText);
    }

    /**
     * The dialog is created on first use and the same instance is reused after that.
     */
    public void showPlaceholderDialog() {
        if (shareDialog == null) {
            shareDialog = new PlaceholderDialog2(this);
        }
        shareDialog.show();
    }

    /**
     * Plain chat text from the chat input. It goes out without the command flag, so receivers show
     * it in a marquee, not the danmu line.
     */
    @Override
    public void onSendText(String content) {
        canDownload(content);
    }

    /**
     * Picks the Play from one of three sources. A downloaded item in "download_local" plays its
     * local file. If the intent tag equals App's IM token, this is the work App already holds, so
     * its Play, play path and quality name are reused. Otherwise the Play is fetched, and message
     * 2 calls bindPlayback.
     */
    @Override
    public void initData() {
        ImageLoader.loadResource(this, backgroundImage, R.drawable.bg_music);
        getApp().addTempActivity(this);
        setLightStatusBar();
        setupToolbar();
        divider.setVisibility(CommonUtils.isLoggedIn() ? View.VISIBLE : View.GONE);

        User.OpusVoList opus = (User.OpusVoList) getIntent().getSerializableExtra("download_local");
        if (opus != null) {
            currentPlay = toPlay(opus);
            bindPlayback(true, false);
        } else {
            App app = getApp();
            if (!isBlank(app.getImToken()) && app.getImToken().equals(getIntentTagString())) {
                currentPlay = app.getCurrentPlay();
                nameText.setText(getApp().getNickname());
                bindPlayback(false, true);
            } else {
                app.clearSelectedTags();
                loadPlayInfo();
            }
        }

        registerPlayReceiver();
        registerPauseReceiver();
        measureInputPanel();
        discussView.hideEmojiUI();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)
                leftHeartImage.getLayoutParams();
        // Integer division happens before the multiply, so a 1080 px screen gives 1080 / 12 = 90,
        // times 5 = 450 px per heart side.
        layoutParams.height = CommonUtils.screenWidth(this) / 12 * 5;
        layoutParams.width = CommonUtils.screenWidth(this) / 12 * 5;
        leftHeartImage.setLayoutParams(layoutParams);
        rightHeartImage.setLayoutParams(layoutParams);
        ImageLoader.loadResource(this, leftHeartImage, R.drawable.heart_requested);
        ImageLoader.loadResource(this, rightHeartImage, R.drawable.heart_liqiued);
        registerChatReceiver();
    }

    /**
     * Clicks on the listed views go through the base class to onSubClick, where the view id picks
     * the action.
     */
    @Override
    public void initListener() {
        backButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        findViewById(R.id.img_share).setOnClickListener(this);
        findViewById(R.id.img_gift).setOnClickListener(this);
        findViewById(R.id.img_score).setOnClickListener(this);
        findViewById(R.id.img_discuss).setOnClickListener(this);
        findViewById(R.id.img_admire).setOnClickListener(this);
        videoButton.setOnClickListener(this);
        nameText.setOnClickListener(this);
        progressBar.setOnSeekBarChangeListener(new ProgressSeekListener());
        discussList.setLoadMoreListener(this);
        mentionButton.setOnClickListener(this);
        giftLayer.setOnClickListener(this);
        discussList.setOnScrollListener(new LoadRecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                hideDiscussPanel();
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            }
        });
        discussView.setOnSendListener(this);
        refreshLayout.setOnRefreshListener(this);
        // 打开聊天输入
        findViewById(R.id.btn_send).setOnClickListener(this);
        // 文字聊天室
        chatRoomView.setOnSendListener(this);
        chatRoomView.setAudioFinishRecorderListener(this);
        chatRoomView.setOnEditListener(new ChatRoomView.OnEditListener() {
            @Override
            public void onEdit(String text) {
                // Opens the mention picker only when the text just grew and ends with "@". The
                // picker returns result code 2633, which onActivityResult uses to append the
                // chosen nickname.
                if (text.length() > 0 && lastEditLength < text.length()) {
                    if (text.substring(text.length() - 1,
                            text.length()).equals("@")) {
                        // 跳转过去选择了数据返回
                        IntentUtils.startActivityForResultWithString(MusicActivity.this,
                                ChatRoomAiteActivity.class, 2633, chatRoomId);
                    }
                }
                lastEditLength = text.length();
            }
        });
        findViewById(R.id.lay_user).setOnClickListener(this);
    }

    @Override
    public void initView() {
        toolbar = ((Toolbar) findView(R.id.toolbar));
        backButton = ((ImageView) findView(R.id.img_back));
        playButton = ((ImageView) findView(R.id.img_play));
        shareCountText = ((TextView) findView(R.id.txt_share_count));
        giftCountText = ((TextView) findView(R.id.txt_gift_count));
        visitCountText = ((TextView) findView(R.id.txt_visit_count));
        commentCountText = ((TextView) findView(R.id.txt_comment_count));
        admireCountText = ((TextView) findView(R.id.txt_admire_count));
        durationText = ((TextView) findView(R.id.txt_duration));
        positionText = ((TextView) findView(R.id.txt_position));
        titleText = ((TextView) findView(R.id.txt_play_title));
        nickNameText = ((TextView) findView(R.id.txt_nick_name));
        videoButton = ((TextView) findView(R.id.video_button));
        nameText = ((TextView) findView(R.id.txt_name));
        divider = findView(R.id.divider);
        flipper = ((ViewFlipper) findView(R.id.flipper_bg));
        progressBar = ((SeekBar) findView(R.id.pb_player));
        playerPanel = ((LinearLayout) findView(R.id.lay_player));
        bottomPanel = ((LinearLayout) findView(R.id.lay_bottom));
        optionPanel = ((LinearLayout) findView(R.id.lay_option));
        lyricView = ((LyricView) findView(R.id.lrc_play));
        unreadBadge = findView(R.id.rel_tips);
        discussList = ((LoadRecyclerView) findView(R.id.rv_discuss));
        loadingBar = ((ProgressBar) findView(R.id.pro_loading));
        discussView = ((DiscussView) findView(R.id.discuss_view));
        inputPanel = ((RelativeLayout) findView(R.id.rel_input));
        mentionButton = ((TextView) findView(R.id.txt_at2));
        giftLayer = ((FrameLayout) findView(R.id.frm_gift_container));
        refreshLayout = ((SwipeRefreshLayout) findView(R.id.refresh_layout));
        backgroundImage = ((ImageView) findView(R.id.img_bg_music));
        followText = ((TextView) findView(R.id.txt_follow));
        rankText = ((TextView) findView(R.id.txt_rank));
        ownerPanel = ((LinearLayout) findView(R.id.lay_bar));
        leftHeartImage = ((ImageView) findView(R.id.img_heart_count));
        rightHeartImage = ((ImageView) findView(R.id.rightHeart));
        chatRoomView = ((ChatRoomView) findView(R.id.live_view));
        giftPanel = ((LinearLayout) findView(R.id.lay_gift));
        giftText = ((TextView) findView(R.id.txt_gift_content));
        giftImage = ((ImageView) findView(R.id.img_area4));
        giftScaleImage = ((ScaleImage) findView(R.id.img_area5));
        giftContainer = ((LinearLayout) findView(R.id.lay_gift_panel));
        danmuText = ((TextView) findView(R.id.txt_danmu));
        meMarquee = ((MarqueeTextView) findView(R.id.mtv_single_line1));
        otherMarquee = ((MarqueeTextView) findView(R.id.mtv_single_line2));
        headImage = ((ImageView) findView(R.id.img_head));
    }

    /**
     * The result goes to the share SDK first so its callbacks still run. The mention picker is
     * recognised by its result code 2633, not by the request code.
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
     * Closes one layer per press, in this order: chat keyboard, chat view, emoji panel, comment
     * input, raised comment panel. Only when none is open does the activity clear App's temporary
     * activities and close.
     */
    @Override
    public void onBackPressed() {
        if (chatRoomView.isShow()) {
            chatRoomView.hide();
        } else if (chatRoomView.isShown()) {
            chatRoomView.hideAll();
            // After the chat view closes, the bars start their 5000 auto-hide countdown again.
            sendHandlerMessage(233, 5000);
        } else if (discussView.emojiIsShow()) {
            discussView.hide();
        } else if (discussView.getVisibility() == View.VISIBLE) {
            hideDiscussPanel();
        } else if (inputPanel.getVisibility() == View.VISIBLE &&
                ViewHelper.getTranslationY(inputPanel) == 0.0F) {
            hideInputPanel();
        } else {
            getApp().finishTempActivities();
            super.onBackPressed();
        }
    }

    /**
     * Releases the player and unbinds before the receivers go. If unregistering throws, the
     * exception is caught and teardown continues with the remaining steps, but any receivers after
     * the failing one in that try are not unregistered.
     */
    @Override
    protected void onDestroy() {
        if (audioService != null)
            audioService.releasePlayer();
        if (audioConnection != null)
            unbindService(audioConnection);
        if (playModeDialog != null)
            playModeDialog.dismiss();
        dismissDialogs();
        UMShareAPI.get(this).release();
        try {
            unregisterReceiver(playReceiver);
            unregisterReceiver(pauseReceiver);
            unregisterReceiver(chatReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        discussView.destory();
        if (flipper != null) {
            flipper.clearAnimation();
            flipper.removeAllViews();
        }
        currentPlay = null;
        // Leaves the chat room only if one was joined.
        if (!isBlank(chatRoomId))
            EMClient.getInstance().chatroomManager().leaveChatRoom(chatRoomId);
        super.onDestroy();
    }

    @Override
    public void onFinished(float seconds, String filePath) {
        sendVoiceMessage(seconds, filePath);
    }

    /**
     * Increments first so loadDiscussPage requests the next page.
     */
    @Override
    public void onLoadMore() {
        pageNo++;
        loadDiscussPage();
    }

    @Override
    protected void onPause() {
        super.onPause();
        pausePlayback();
    }

    /**
     * Going back to page 1 makes updateDiscussList replace the adapter's comments instead of
     * appending to them.
     */
    @Override
    public void onRefresh() {
        refreshLayout.setRefreshing(true);
        this.pageNo = 1;
        loadDiscussPage();
    }

    /**
     * Syncs the play button to the service state, then pauses, so playback is paused every time
     * the screen resumes.
     */
    @Override
    protected void onResume() {
        if (audioService != null)
            playButton.setSelected(!audioService.isPlaying());
        discussView.initBQMM();
        if (!isBlank(chatRoomId)) {
        }
        pausePlayback();
        super.onResume();
    }

    @Override
    public void onSend(String content) {
        // Type "0" marks a text comment.
        sendDiscuss(content, "0");
    }

    /**
     * Type "1" marks an emoji comment. The content wraps the [code, id] pair in an outer array,
     * for example code "c" and id "7" give [["c","7"]].
     */
    @Override
    public void onSendFace(Emoji emoji, boolean isBigEmotion) {
        JSONArray data = new JSONArray();
        data.put(emoji.getEmoCode());
        data.put(emoji.getId());
        // 数组封装数组
        JSONArray emotionContent = new JSONArray();
        emotionContent.put(data);
        sendDiscuss("[" + data.toString() + "]", "1");
    }

    @Override
    protected void onStop() {
        super.onStop();
        pausePlayback();
    }

    /**
     * Does nothing without a current Play. Most cases return early, so only txt_at2 and txt_name
     * break out and reach the hideInputPanel call at the end. For network-gated actions, no mobile
     * network only hides the keyboard.
     */
    @Override
    public void onSubClick(View v, int id) {
        Play play = currentPlay;
        if (play == null)
            return;
        switch (id) {
            // 评论
            case R.id.img_discuss:
            case R.id.txt_comment_count:
                if (isMobileNetwork()) {
                    // The first tap raises the comment panel and loads page 1 if no adapter exists
                    // yet. A tap while the panel is already up opens the text input for a
                    // top-level comment.
                    if (currentPlay != null && ViewHelper.getAlpha(playerPanel) != 0.0F) {
                        if (inputPanel.getVisibility() == View.GONE) {
                            showInputPanel();// 输入框的评论面板
                            if (discussList.getAdapter() == null) {
                                loadDiscussPage();      // 加载评论列表
                            }
                            return;
                        }
                        showDiscussInput();
                        clearReplyState();
                    }
                    return;
                }
                hideKeyboard();
                return;
            // 礼物
            case R.id.img_gift:
            case R.id.txt_gift_count:
                if (isMobileNetwork()) {
                    if (currentPlay != null && ViewHelper.getAlpha(playerPanel) != 0.0F) {
                        if (giftDialog == null)
                            giftDialog = new GiftDialog(this);
                        giftDialog.show();
                    }
                    return;
                }
                hideKeyboard();
                return;
            case R.id.img_score:
            case R.id.txt_visit_count:
                if (isMobileNetwork()) {
                    if (currentPlay != null && ViewHelper.getAlpha(playerPanel) != 0.0F) {
                        // Asks the server for the vote count first. The rating dialog opens from
                        // message 9999 when the reply comes back.
                        sendDanmuFromAudio();
                    }
                    return;
                }
                hideKeyboard();
                return;
            case R.id.frm_gift_container:
                hideDiscussPanel();
                return;
            // 分享
            case R.id.img_share:
            case R.id.txt_share_count:
                if (isMobileNetwork()) {
                    if (currentPlay != null && ViewHelper.getAlpha(playerPanel) != 0.0F) {      /*分享面板*/
                        // Gives the share dialog the 160x160 cover variant that message 2 stored,
                        // when one exists.
                        if (coverUrl != null)
                            currentPlay.setOpusCover(coverUrl);
                        logMessage("Share", "--------cover_music_onClick = " + coverUrl);
                        if (coverDialog == null)
                            coverDialog = new ShareDialog2(this, currentPlay, 0);
                        coverDialog.show();
                        logMessage("Share", "--------cover_music = " + currentPlay.getOpusCover());
                        logMessage("Share", "--------cover_music = " + currentPlay.getOpusIcon());
                        logMessage("Share", "--------cover_current_music = " +
                                getApp().getCurrentPlay().getOpusCover());
                    }
                    return;
                }
                hideKeyboard();
                return;
            // 发布者主页
            case R.id.lay_user:
                if (isMobileNetwork()) {
                    Play owner = currentPlay;
                    // The publisher's own user is sent to App's own-profile screen. Anyone else's
                    // id goes to UserActivity.
                    if (owner != null && !isBlank(owner.getUserId()) && currentPlay.getUserId() != null
                            && currentPlay.getUserId().equals(PreferenceUtils.getCurrentUser(this).getUserId())) {
                        ((App) getApplication()).openMyProfile();
                        return;
                    }
                    IntentUtils.startActivityWithString(this, UserActivity.class, currentPlay.getUserId());
                    return;
                }
                hideKeyboard();
                return;
            case R.id.img_admire:
            case R.id.txt_admire_count:
                if (isMobileNetwork()) {
                    if (currentPlay != null && ViewHelper.getAlpha(playerPanel) != 0.0F) {
                        // 暂无操作
                    }
                    return;
                }
                hideKeyboard();
                return;
            // 播放或暂停按钮
            case R.id.img_play:
                // Needs a prepared service. While the bars are hidden a tap only runs
                // toggleBarsOnTap and leaves playback alone.
                if (this.audioService != null && audioService.isPrepared()) {
                    if (ViewHelper.getAlpha(playerPanel) != 0.0F) {
                        showBarsBriefly();
                        if (audioService != null) {
                            if (isPlaying()) {
                                pausePlayback();
                                return;
                            }
                            // At the end of the track, position equals duration, so it seeks to 0
                            // before resuming and the track starts over.
                            if (audioService.getPosition() == audioService.getDuration())
                                audioService.seekTo(0);
                            resumePlayback();
                        }
                        return;
                    }
                    toggleBarsOnTap();
                }
                return;
            case R.id.img_back:
                if (play != null) {
                    if (moreDialog == null)
                        moreDialog = new MediaMoreDialog(this, 0, toOpusVoItem(currentPlay));
                    moreDialog.show();
                }
                return;
            case R.id.txt_at2:
                break;
            // 选择播放音质
            case R.id.txt_name:
                if (play != null && ViewHelper.getAlpha(playerPanel) != 0.0F) {
                    if (playModeDialog == null) {
                        // Maps the shown quality name to a starting index: the high name gives 0,
                        // the mid name gives 1, and anything else gives 2. The dialog is built
                        // once, so this index reflects only the first open.
                        String playMode = getViewText(nameText);
                        int index = !playMode.equals(getString(R.string.music_high)) ?
                                (playMode.equals(getString(R.string.music_mid)) ? 1 : 2) : 0;
                        playModeDialog = new MusicQualityDialog(this, currentPlay, index);
                    }
                    playModeDialog.show();
                }
                break;
            // 播放视频
            case R.id.video_button:
                if (isMobileNetwork()) {
                    if (currentPlay != null && ViewHelper.getAlpha(playerPanel) != 0.0F &&
                            !isBlank(currentPlay.getVideoUrl())) {
                        openVideoPlayer();
                        return;
                    }
                    showToast(getString(R.string.music_no_video));
                    return;
                }
                hideKeyboard();
                return;
            // Opens chat input only once a room is joined; before that the tap does nothing.
            case R.id.btn_send:
                if (!isBlank(chatRoomId)) {
                    chatRoomView.setVisibility(View.VISIBLE);
                    chatRoomView.showSoftInput();
                }
                return;
            default:
                return;
        }
        hideInputPanel();
    }

    /**
     * On ACTION_DOWN it closes the chat view for touches above the zone it may cover, cancels
     * auto-hide, and records the tap for like or follow. On ACTION_UP it closes the comment input
     * if the panel is raised, or toggles the bars otherwise. Example: a 1920 px screen, a 300 px
     * chat view and an 800 px keyboard height give a limit of 820, so touches above y 820 close
     * chat.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            int y = (int) CommonUtils.screenHeight(this) -
                    chatRoomView.getMeasuredHeight() -
                    getResources().getDimensionPixelOffset(R.dimen.keyboard_max_height);
            if (event.getY() < y) {
                chatRoomView.hideAll();
            }
            removeHandlerMessage(233);
            if (currentPlay != null && isMobileNetwork()) {
                touchX = (int) event.getRawX();
                touchY = (int) event.getRawY();
                handleDoubleTap();
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            if (inputPanel.getVisibility() == View.VISIBLE &&
                    ViewHelper.getTranslationY(inputPanel) == 0.0F) {
                hideDiscussPanel();
            } else {
                toggleBarsOnTap2();
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * Also assigns the result to currentPlay, not only returns it. Only the listed fields are
     * copied from the downloaded item; the rest keep Play's defaults.
     */
    private Play toPlay(User.OpusVoList opusListItem) {
        currentPlay = new Play();
        currentPlay.setOpusId(opusListItem.getOpusId());
        currentPlay.setOpusTitle(opusListItem.getOpusTitle());
        currentPlay.setTypeId(opusListItem.getTypeId());
        currentPlay.setUserId(opusListItem.getUserId());
        currentPlay.setOpusUrl(opusListItem.getOpusUrl());
        currentPlay.setCopyright(opusListItem.getCopyright());
        currentPlay.setMusicUrl(opusListItem.getMusicUrl());
        currentPlay.setVideoUrl(opusListItem.getVideoUrl());
        currentPlay.setLocalPath(opusListItem.getLocalPath());
        currentPlay.setMusicBgList(opusListItem.getMusicBgList());
        return currentPlay;
    }

    /**
     * A non-blank replyTargetId sends a reply to that comment and user with the reply index and
     * name. Otherwise it posts a top-level comment on the current work. Blank content is refused
     * with a toast and no request.
     */
    private void sendDiscuss(String content, String type) {
        if (!isBlank(content)) {
            if (commentRequest == null) {
                commentRequest = new SendDiscussNetWork(this);
            }
            logMessage("Music", "---------------isEmpty = " + isBlank(replyTargetId));
            if (!isBlank(replyTargetId)) {
                commentRequest.init(0, replyUserId, replyTargetId, content, type,
                        false, replyIndex, replyTargetName);
            } else {
                commentRequest.init(0, currentPlay.getOpusId(), currentPlay.getUserId(),
                        content, type, true);
            }
            commentRequest.post();
        } else {
            showToast(getString(R.string.music_discuss_empty));
        }
    }

    /**
     * The int parameter is a drawable resource id. Message 555 uses it to show one default image
     * when a work has no background list.
     */
    private View buildGiftView(int giftUrl) {
        ImageView giftView = new ImageView(this);
        ImageLoader.loadResourceSize(this, giftView, giftUrl, giftUrl);
        giftView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return giftView;
    }

    /**
     * Type 0 shows the like heart (left). Any other value shows the follow heart (right), and only
     * when the work is not the viewer's own. The heart is centred on the last touch. Message
     * 998854 is scheduled with 3000 to run the end animation.
     */
    private void showLikeAnimation(int discussType) {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.animation_scale_double);
        if (discussType == 0) {
            ImageLoader.loadResource(this, leftHeartImage, R.drawable.heart_requested);
            isLeftHeart = true;
            leftHeartImage.setVisibility(View.VISIBLE);
            leftHeartImage.setAnimation(animation);
            placeHeartView(leftHeartImage, touchX, touchY);
        } else {
            ImageLoader.loadResource(this, rightHeartImage, R.drawable.heart_liqiued);
            isLeftHeart = false;
            if (!currentPlay.getUserId().equals(PreferenceUtils.getCurrentUser(this).getUserId())) {
                rightHeartImage.setVisibility(View.VISIBLE);
                rightHeartImage.setAnimation(animation);
                placeHeartView(rightHeartImage, touchX, touchY);
            }
        }
        sendHandlerMessage(998854, 3000);
    }

    /**
     * Joins the chat room with the given id. Success posts the joined room's id as message 99887,
     * which sets chatRoomId. Failure is only logged, so chatRoomId stays blank and sends keep
     * showing the connecting toast.
     */
    private void buildRequestBody(String chatRoomId) {
        logMessage("CircleBlog", "--------------------roomId = " + chatRoomId);
        EMClient.getInstance().chatroomManager().joinChatRoom(chatRoomId,
                new EMValueCallBack<EMChatRoom>() {
                    @Override
                    public void onSuccess(EMChatRoom value) {
                        sendMessage(99887, (Object) value.getId());
                        logMessage("Music", "----------------------加入聊天室成功");
                    }

                    @Override
                    public void onError(int error, String errorMsg) {
                        logMessage("Music", "----------------------加入聊天室失败");
                        logMessage("Music", "----------------------error" + error);
                        logMessage("Music", "----------------------errorMsg" + errorMsg);
                    }
                });
    }

    /**
     * Records a sent chat line on the server with the sender's ids, names, the text and type
     * "OPUS". showIncomingMessage calls it for each non-command message this user sends.
     */
    private void fetchDownloadCode(String nickName) {
        if (addChatRoomRequest == null)
            addChatRoomRequest = new AddChatRoomNetWork(this);
        addChatRoomRequest.init(currentPlay.getOpusId(),
                getCurrentUser().getUserId(), getCurrentUser().getUserName(),
                getCurrentUser().getNickName(), nickName, "OPUS");
        addChatRoomRequest.post();
    }

    /**
     * Sends plain chat text prefixed with the nickname. Unlike sendChatText there is no command
     * flag, so the line goes to a marquee.
     */
    public void canDownload(String content) {
        if (!isBlank(chatRoomId)) {
            EMMessage message = EMMessage.createTxtSendMessage(getCurrentUser()
                    .getNickName() + ":" + content, chatRoomId);
            deliverMessage(message, true);
        } else {
            showToast("正在连接...");
        }
    }

    // 显示到滚动文字中的消息文本
    private String messageToText(EMMessage emMessage) {
        String messageText = "";
        if (emMessage.getType() == EMMessage.Type.TXT) {
            // 如果是txt类型消息，获取消息EMTextMessageBody
            EMTextMessageBody txtBody = (EMTextMessageBody) emMessage.getBody();
            messageText = txtBody.getMessage() + "\t\t";
        } else if (emMessage.getType() == EMMessage.Type.VOICE) {
            messageText = emMessage.getStringAttribute("nickName", "")
                    + ":" + ((EMVoiceMessageBody) emMessage.getBody()).getLength() + "秒" + "\t\t";
        }
        return messageText;
    }

    /**
     * isDown plays the local file. sameAsBefore replays App's existing path and skips saving the
     * playlist. Otherwise the "_min" variant is streamed. It stores the Play in App, derives the
     * quality URLs, starts and binds the audio service, loads lyrics, backgrounds, counts and page
     * 1 of comments, and asks for the chat room if none is known yet.
     */
    private void bindPlayback(boolean isDown, boolean sameAsBefore) {
        if (isMobileNetwork() && currentPlay != null) {
            BaseNetWork receiveOpus = new ReceiveOpusNetWork(this);
            receiveOpus.init(currentPlay.getOpusId(), currentPlay.getUserId());
            receiveOpus.post();
        }
        getApp().setCurrentPlay(currentPlay);
        getApp().setImToken(currentPlay.getOpusId());
        getApp().setNickname(getViewText(nameText));
        logMessage("Share", "--------cover_music_play = " + currentPlay.getOpusCover());
        unreadBadge.setVisibility(currentPlay.getNotReadCount() > 0 ? View.VISIBLE : View.GONE);
        try {
            if (currentPlay.getOpusUrl() == null) {
                return;
            }
            String bigUrl = currentPlay.getOpusUrl();
            // Anything from the first "=" on is dropped. Then "_min.mp3" and "_normal.mp3" replace
            // the extension. For example "a/b.mp3=x" gives "a/b.mp3", "a/b_min.mp3" and
            // "a/b_normal.mp3". A URL without ".mp3" switches the music URL to the normal variant.
            if (bigUrl.contains("=")) {
                bigUrl = bigUrl.substring(0, bigUrl.indexOf("="));
            }
            String smallUrl = bigUrl.substring(0, bigUrl.lastIndexOf("."))
                    + "_min.mp3";
            String midUrl = bigUrl.substring(0, bigUrl.lastIndexOf("."))
                    + "_normal.mp3";
            currentPlay.setMinMusicUrl(smallUrl);
            currentPlay.setNormalMusicUrl(midUrl);
            if (!bigUrl.contains(".mp3")) {
                currentPlay.setMusicUrl(midUrl);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        String addressUrl = currentPlay.getHeadUrl();
        ImageLoader.loadHeadImage(this, headImage, addressUrl, R.mipmap.img_mrtx_1);
        String url = isDown ? currentPlay.getLocalPath() : sameAsBefore ?
                getApp().getPlayPath() : currentPlay.getMinMusicUrl();
        loadLyric(currentPlay.getLrcUrl());
        titleText.setText(currentPlay.getOpusTitle());
        nickNameText.setText(currentPlay.getNickName());
        Intent intent = new Intent(MusicActivity.this, AudioService.class);
        intent.putExtra("AUDIO", url);
        startService(intent);
        // Only a newly opened work records the caller's id list and position in App. Reusing App's
        // current work leaves them as they were.
        if (!sameAsBefore) {
            getApp().setSelectedTags(getIntent().getStringArrayListExtra("idList"));
            getApp().setPosition(getIntent().getIntExtra("position", 0));
        }
        bindService(intent, audioConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // Binding completes asynchronously, so audioService is null until this runs.
                // Null-safe callers such as refreshProgress and pausePlayback skip their work
                // until then.
                audioService = ((AudioService.AudioBinder) service).service;
                audioService.setListener(new AudioService.PlayerCallback() {
                    @Override
                    public void onPrepared(MediaPlayer player) {
                        // A prepare that finishes after the activity started closing is ignored.
                        if (isFinishing())
                            return;
                        getApp().setExiting(true);
                        if (getApp().isReady()) {
                            getApp().setReady(false);
                        }
                        refreshProgress();
                    }

                    @Override
                    public void onCompletion(MediaPlayer player) {
                        playButton.setSelected(true);
                    }
                });
                refreshProgress();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, BIND_AUTO_CREATE);
        sendMessage(555, currentPlay.getMusicBgList());
        if (sameAsBefore) {
            // For a reused work the progress loop starts right away. refreshProgress does nothing
            // if the service is not bound yet, and onServiceConnected starts it again.
            refreshProgress();
        }
        videoButton.setBackgroundDrawable(getResources()
                .getDrawable(isBlank(currentPlay.getVideoUrl()) ? R.drawable.btn_outline :
                        R.drawable.btn_video));
        videoButton.setTextColor(getResources().getColor(isBlank(currentPlay.getVideoUrl()) ?
                R.color.bg_title : R.color.bg_main));
        loadDiscussPage();
        logMessage("Share", "--------cover_music_last = " + currentPlay.getOpusCover());
        giftCountText.setText(currentPlay.getGiftCount() + "");
        visitCountText.setText(currentPlay.getVisitCount() + "");
        commentCountText.setText(currentPlay.getCommentCount() + "");
        admireCountText.setText(currentPlay.getAdmireCount() + "");
        shareCountText.setText(currentPlay.getShareCount() + "");
        updateRankText();
        followText.setText("三击关注");
        // 拿聊天室Id
        if (isBlank(chatRoomId)) {
            BaseNetWork request = new FindRoomNetWork2(this);
            request.init(currentPlay.getOpusId(), "OPUS");
            request.post();
        }
    }

    // 切换播放音质
    public void changePlaybackUrl(String reMusicUrl, String reUserName) {
        getApp().setNickname(reUserName);
        nameText.setText(reUserName);
        if (CommonUtils.isNetworkAvailable(this)) {
            if (audioService != null && !isBlank(reMusicUrl)) {
                logMessage("MusicActivity", "-------------reMusicUrl = " + reMusicUrl);
                audioService.replay(reMusicUrl);
            } else {
                showToast(getString(R.string.common_not_network));
            }
        }
    }

    /**
     * Adds a resize query with the given size to the image URL and shows the default image until
     * it loads.
     */
    private View buildImageView(String bgUrl, int width, int height) {
        ImageView imageView = new ImageView(this);
        ImageLoader.loadUrlWithPlaceholder(this,
                imageView, bgUrl + "?imageView2/1/w/" + width + "/h/"
                        + height, R.drawable.img_def);
        logMessage("MusicActivity", "----------------img = " + bgUrl + "?imageView2/1/w/" + width + "/h/"
                + height);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }

    /**
     * Built on the first call and returned as-is after that, whatever Play is passed later.
     */
    private User.OpusVoList toOpusVoItem(Play param) {
        if (playItem == null) {
            playItem = new User.OpusVoList();
            playItem.setOpusId(param.getOpusId());
            playItem.setUserId(param.getUserId());
            playItem.setTypeId(param.getTypeId());
            playItem.setOpusTitle(param.getOpusTitle());
            playItem.setOpusContext(param.getOpusInfo());
            playItem.setOpusUrl(param.getOpusUrl());
            playItem.setCopyright(param.getCopyright());
            playItem.setMusicUrl(param.getMusicUrl());
            playItem.setVideoUrl(param.getVideoUrl());
            playItem.setMusicBgList(param.getMusicBgList());
        }
        return playItem;
    }

    /**
     * Central dispatch for request results and timer messages. obj carries the payload, and arg1
     * and arg2 carry indexes or counts for some codes. Each branch updates the Play and its views
     * on the activity's side.
     */
    @Override
    public void onMessage(Message msg, int what, final Object obj) {
        if (what == 0) {
            showToast(getString(R.string.share_share_music));
            // A new top-level comment is added to the list and announced in chat. A reply is
            // attached to the comment at arg1. Either way the comment count goes up by 1.
            if (obj.getClass() == NewDiscuss.CommentVoList.class) {
                ((NewDiscussAdapter) discussList.
                        getAdapter()).addComment(((NewDiscuss.CommentVoList) obj));
                sendChatText("已评论！");
            } else if (obj.getClass() == NewDiscuss.CommentVoList.ReplyVosBean.class) {
                ((NewDiscussAdapter) discussList.
                        getAdapter()).addReply((NewDiscuss.CommentVoList.ReplyVosBean) obj, msg.arg1);
            }
            discussList.getAdapter().notifyDataSetChanged();
            logMessage("Music", "---------------obj.getClass() == NewDiscuss.OpusCommentVoList.class = "
                    + (obj.getClass() == NewDiscuss.CommentVoList.class));
            hideDiscussPanel();
            if (currentPlay != null) {
                currentPlay.setCommentCount(currentPlay.getCommentCount() + 1);
                commentCountText.setText(currentPlay.getCommentCount() + "");
            }
        } else if (what == 1) {
            loadingBar.setVisibility(View.GONE);
            hideDiscussPanel();
            dismissProgress();
            // Null, blank or "null" payloads are not shown, and neither are the two replies
            // meaning already liked or already followed. Every other payload is shown as an error,
            // and the refresh spinner stops.
            if (obj != null && !isBlank(obj + "") && !(obj + "").equals("null")
                    && !obj.equals("已点赞过") && !obj.equals("已关注过")) {
                showErrorMessage(obj + "");
                refreshLayout.setRefreshing(false);
            }
        } else if (what == 2) {
            currentPlay = ((Play) obj);
            // Stores a 160x160 cover variant for the share dialog and keeps the original cover on
            // the Play.
            coverUrl = currentPlay.getOpusCover()
                    + "?imageView2/1/w/160/h/160";
            logMessage("Share", "--------cover_music_han = " + currentPlay.getOpusCover());
            currentPlay.setOpusCover(currentPlay.getOpusCover());
            bindPlayback(false, false);
        } else if (what == 5) {
            dismissProgress();
            // true removes the top-level comment at arg1. false removes reply arg2 of comment
            // arg1. The comment count goes down by 1.
            if ((Boolean) obj) {
                ((NewDiscussAdapter) discussList.getAdapter()).removeComment(msg.arg1);
            } else {
                ((NewDiscussAdapter) discussList.getAdapter()).removeReply(msg.arg1, msg.arg2);
            }
            discussList.getAdapter().notifyDataSetChanged();
            if (currentPlay != null) {
                currentPlay.setCommentCount(currentPlay.getCommentCount() - 1);
                commentCountText.setText(currentPlay.getCommentCount() + "");
            }
        } else if (what == 110) {
            if (obj != null) {
                InputStream stream = (InputStream) obj;
                lyricView.initLyricContent(stream);
                // The same stream is also kept in App after the lyric view has read it.
                getApp().setImageStream(stream);
            } else {
                lyricView.noLyricContent();
            }
        } else if (what == 233) {
            // While the chat view is up, the auto-hide message is ignored.
            if (chatRoomView.getVisibility() != View.VISIBLE) {
                toggleBarsOnTap();
            }
        } else if (what == 555) {
            // 背景图片轮播
            if (obj != null) {
                flipper.setInAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
                flipper.setOutAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));
                List list = (List) obj;
                if (flipper.getChildCount() > 0) {
                    flipper.removeAllViews();
                }
                // Each background is requested 500 px wide, with the height scaled by the screen's
                // height to width ratio so it fills the screen.
                int height = (int) (500 * (CommonUtils.screenHeight(this) / CommonUtils.screenWidth(this)));
                for (int i = 0; i < list.size(); i++) {
                    flipper.addView(buildImageView((String) list.get(i), 500, height));
                }
            } else {
                flipper.addView(buildGiftView(R.drawable.img_def));
            }
            flipper.setAutoStart(true);
            flipper.startFlipping();
        } else if (what == 666) {
            refreshPlayerUi();
        } else if (what == 5656) {
            dismissProgress();
            showToast(getString(R.string.work_delete_discuss));
            sendChatText("已转发！");
        } else if (what == 8888) {
            dismissProgress();
            // obj is "name&url" and is split on "&" into the gift name and image URL. arg1 is the
            // number sent and arg2 is the new balance shown in the gift dialog.
            String[] giftInfo = ("" + obj).split("\\&");
            if (giftDialog != null) {
                giftDialog.updateBalance(msg.arg2);
            }
            sendGiftMessage(giftInfo, msg.arg1);
            currentPlay.setGiftCount(currentPlay.getGiftCount() + msg.arg1);
            giftCountText.setText("" + currentPlay.getGiftCount());
        } else if (what == 9999) {
            logMessage("MusicAct", "--------------------i = " + obj);
            StarRatingDialog dialog = new StarRatingDialog(this, 0,
                    currentPlay, ((Integer) obj) != 0);
            dialog.show();
        } else if (what == 22233) {
            dismissProgress();
            showToast(getString(R.string.common_request_fail));
        } else if (what == 33322) {
            dismissProgress();
            showToast(getString(R.string.work_some_err));
        } else if (what == 55566) {
            sendChatText("已投票！");
            // A count that is not a number (a hidden "?") is left as it is.
            try {
                // The vote count is stored as a string, so it is parsed, incremented and written
                // back as a string.
                currentPlay.setVoteCount((Integer.parseInt("" + currentPlay.getVoteCount()) + 1) + "");
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            updateRankText();
        } else if (what == 66666) {
            showToast("" + obj);
        } else if (what == 88441) {
            fetchOpusInfo();
        } else if (what == 88547) {
            // 双击点赞，三击关注
            logMessage("Musicoo", "----------------------------zanOrCareClickNum = " + tapCount);
            int count = tapCount;
            // Exactly two taps like the work, unless the like heart is still showing. Three or
            // more follow the owner, unless the follow heart is showing. One tap does nothing. The
            // sequence state is reset either way.
            if (count == 2) {
                if (!leftHeartImage.isShown()) {
                    BaseNetWork request = new LikeNetWork(this);
                    request.init(0, currentPlay.getOpusId(), currentPlay.getUserId());
                    request.post();
                    showLikeAnimation(0);
                }
            } else if (count >= 3 && !rightHeartImage.isShown()) {
                BaseNetWork request = new FollowNetWork(this);
                request.init(currentPlay.getUserId());
                request.post();
                showLikeAnimation(1);
            }
            tapCount = 0;
            lastTapTime = 0L;
        } else if (what == 88667) {
            loadingBar.setVisibility(View.GONE);
            unreadBadge.setVisibility(View.GONE);
            refreshLayout.setRefreshing(false);
            // A NewDiscuss payload updates the list and the comment total. With no payload on page
            // 1 and no adapter, an empty list is installed. Otherwise no more pages are shown.
            if (obj != null && obj.getClass() == NewDiscuss.class) {
                NewDiscuss data = (NewDiscuss) obj;
                updateDiscussList(data);
                commentCountText.setText("" + data.getCommentCount());
            } else if (discussList.getAdapter() == null && this.pageNo == 1) {
                discussList.setLayoutManager(new LinearLayoutManager(this));
                discussList.setAdapter(new NewDiscussAdapter(this, null));
            } else {
                discussList.noMore();
            }
        } else if (what == 88888) {
            showToast(getString(R.string.score_success));
            sendChatText("已评分！");
            if (currentPlay != null) {
                currentPlay.setVisitCount(currentPlay.getVisitCount() + 1);
                visitCountText.setText("" + currentPlay.getVisitCount());
            }
        } else if (what == 98854) {
            rightHeartImage.setVisibility(View.GONE);
            leftHeartImage.setVisibility(View.GONE);
        } else if (what == 99854) {
            danmuText.setVisibility(View.GONE);
            if (pendingDanmu != null && pendingDanmu.size() > 0) {
                showNextDanmu();
            }
        } else if (what == 99887) {
            // A joined room makes chat sends possible from now on. The marquees get their texts
            // from the last room lookup.
            chatRoomId = "" + obj;
            logMessage("CircleBlog", "--------------------chatRoomId = " + chatRoomId);
            EMConversation conversation = EMClient.getInstance().chatManager()
                    .getConversation(chatRoomId, EMConversation.EMConversationType.ChatRoom);
            logMessage("CircleBlog", "--------------------conversation = " + (conversation == null));
            randomShareTexts();
            randomThanksTexts();
            refreshScrollTexts();
        } else if (what == 565996) {
            dismissProgress();
            showToast(getString(R.string.work_delete_discuss));
            sendChatText("已转发！");
            if (currentPlay != null) {
                currentPlay.setShareCount(currentPlay.getShareCount() + 1);
                shareCountText.setText(currentPlay.getShareCount() + "");
            } else {
                // Without a Play the count is read back from the view. Text that is not a number
                // is left unchanged.
                try {
                    shareCountText.setText("" + (Integer.parseInt(getViewText(shareCountText)) + 1));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            refreshScrollTexts();
            logMessage("MusicAct", "--------------------otherScroll = " + otherScrollText);
            logMessage("MusicAct", "--------------------meScroll = " + meScrollText);
        } else if (what == 884651) {
            String content = obj + "";
            meScrollText = "大家好，我分享这个作品，希望多帮忙转发扩散，" +
                    "多送礼多评论多投票。谢谢！";
            otherScrollText = "感谢分享！精彩精彩！支持支持！加油加油！";
            if (!isBlank(content) && !content.equals("null")) {
                try {
                    JSONObject jObject = new JSONObject(content);
                    // The room number comes from the JSON "roomNo" field. A reply that cannot be
                    // parsed is logged, and no room is joined.
                    buildRequestBody(jObject.getString("roomNo"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else if (what == 887451) {
            String content = obj + "";
            if (isBlank(content) || content.equals("null")) {
                fetchOpusInfo();
            } else {
                try {
                    JSONObject jObject = new JSONObject(content);
                    meScrollText = "大家好，我分享这个作品，希望多帮忙转发扩散，" +
                            "多送礼多评论多投票。谢谢！";
                    otherScrollText = "感谢分享！精彩精彩！支持支持！加油加油！";
                    // At most 11 history lines go to each marquee. A side skips once its count
                    // passes 10, and the loop stops when both have reached 11.
                    if (jObject.has("roomRecordList")) {
                        JSONArray roomRecordList = jObject.getJSONArray("roomRecordList");
                        int meCount = 0, otherCount = 0;
                        for (int i = 0; i < roomRecordList.length(); i++) {
                            String nickName = roomRecordList.getJSONObject(i).getString("userName");
                            String commonContext = roomRecordList.getJSONObject(i).getString("commonContent");
                            if (nickName.equals(currentPlay.getUserName())) {
                                if (meCount > 10)
                                    continue;
                                meScrollText = meScrollText + "\t\t\t\t" + commonContext;
                                meCount++;
                            } else {
                                if (otherCount > 10)
                                    continue;
                                otherScrollText = otherScrollText + "\t\t\t\t" + commonContext;
                                otherCount++;
                            }
                            if (otherCount > 10 && meCount > 10)
                                break;
                        }
                    }
                    buildRequestBody(jObject.getString("roomNo"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else if (what == 998541) {
            giftPanel.setVisibility(View.GONE);
            if (pendingGifts != null && pendingGifts.size() > 0) {
                showNextGift();
            }
        } else if (what == 998854) {
            showHeartAnimation();
        }
    }

    /**
     * Page 1 installs the adapter or replaces its comments. Later pages append, and a page of
     * fewer than 15 ends paging: page 3 with 7 comments calls noMore. A null result on page 1
     * installs an empty adapter.
     */
    private void updateDiscussList(NewDiscuss def) {
        refreshLayout.setRefreshing(false);
        if (def == null) {
            if (this.pageNo == 1) {
                this.discussList.setLayoutManager(new LinearLayoutManager(this));
                this.discussList.setAdapter(new NewDiscussAdapter(this, null));
            } else {
                this.discussList.noMore();
                CommonUtils.logDebug("NewDiscuss", "-------------------nomore");
            }
            CommonUtils.logDebug("NewDiscuss", "-------------------null");
        } else if (this.pageNo == 1) {
            if (this.discussList.getAdapter() == null) {
                this.discussList.setLayoutManager(new LinearLayoutManager(this));
                this.discussList.setAdapter(new NewDiscussAdapter(this, def.getCommentVoList()));
            } else {
                ((NewDiscussAdapter) this.discussList.getAdapter()).
                        setComments(def.getCommentVoList());
            }
        } else {
            ((NewDiscussAdapter) this.discussList.getAdapter()).appendComments(def.getCommentVoList());
            this.discussList.hideLoad();
            if (def.getCommentVoList().size() < 15)
                this.discussList.noMore();
        }
    }

    /**
     * The heart is screen width / 12 * 5 on a side, centred on x and placed with its bottom at y.
     * On a 1080 px screen the side is 450. A tap at x 1000 gives 775, which is past 630, so the
     * heart is clamped to 630. A tap at x 300 gives a left margin of 75.
     */
    private void placeHeartView(View view, int x, int y) {
        RelativeLayout.LayoutParams heartParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        int rightHeartImageWidth = CommonUtils.screenWidth(this) / 12 * 5;
        heartParams.width = rightHeartImageWidth;
        heartParams.height = rightHeartImageWidth;
        if ((x - (rightHeartImageWidth / 2)) >
                CommonUtils.screenWidth(this) - rightHeartImageWidth) {
            x = CommonUtils.screenWidth(this) - rightHeartImageWidth;
        } else {
            x = (x - (rightHeartImageWidth / 2));
        }
        heartParams.setMargins(x - 0, y - rightHeartImageWidth, 0, 0);
        view.setLayoutParams(heartParams);
    }

    /**
     * Opens the top-up dialog for the given gift.
     */
    public void showGiftDialog(SendGifts.DataBean giftBean) {
        GiftRechargeDialog dialog = new GiftRechargeDialog(this, giftBean);
        dialog.show();
    }

    public void sendGift(SendGifts.DataBean d, String num, String message) {
        // The progress shown here is dismissed by message 8888 on success, or by 22233 or 33322 on
        // failure.
        showProgress(getString(R.string.gift_send));
        if (giftRequest == null)
            giftRequest = new SendGiftNetWork(this);
        giftRequest.init(0, d, currentPlay.getOpusId(),
                currentPlay.getUserId(), num, message);
        giftRequest.post();
    }

    // 设置回复关系
    public void setReplyTarget(int replyIndex, String replyTargetId, String replyTargetName,
                               String replyUserId) {
        // Sets the reply target and opens the input with the reply hint. The next sendDiscuss will
        // post a reply unless the panel hides first and clears these fields.
        this.replyIndex = replyIndex;
        this.replyTargetId = replyTargetId;
        this.replyUserId = replyUserId;
        this.replyTargetName = replyTargetName;
        showDiscussInput();
        discussView.setHint("回复：" + replyTargetName);
    }

    // 判断用户条件
    public boolean isOwnerOrTarget(boolean matchEither, String replyUserId, String userId) {
        // False without a mobile network or a Play. The work's owner always passes. Otherwise,
        // with matchEither, either id may match the viewer. Without it, only replyUserId may
        // match.
        if (!isMobileNetwork() || currentPlay == null)
            return false;
        String mine = PreferenceUtils.getCurrentUser(this).getUserId();
        if (mine.equals(currentPlay.getUserId())) {
            return true;
        }
        if (matchEither) {
            return mine.equals(userId) || mine.equals(replyUserId);
        }
        return mine.equals(replyUserId);
    }

    /**
     * The length is cast to int, so a 3.7 s recording is sent as 3 s.
     */
    public void sendVoiceMessage(float length, String path) {
        if (!isBlank(chatRoomId)) {
            if (canPlayOpus()) {
                Intent intent = new Intent("com.dornelin.spacetime.continueaudio");
                sendBroadcast(intent);
            }
            deliverMessage(EMMessage.createVoiceSendMessage(path, (int) length, chatRoomId), true);
        } else {
            showToast("正在连接...");
        }
    }

    /**
     * For a message being sent, it adds the sender's id and names, marks it as a chat-room message
     * and sends it. A received voice from this user's own name is played locally. Gift messages go
     * to the gift queue and other messages to showIncomingMessage. While the IM client is
     * disconnected only the connecting toast appears, and nothing is sent or shown.
     */
    private void deliverMessage(EMMessage message, boolean fromSend) {
        if (EMClient.getInstance().isConnected()) {
            if (fromSend) {
                message.setAttribute("sp_chat_room", true);
                message.setAttribute("userId", getCurrentUser().getUserId());
                message.setAttribute("userName", getCurrentUser().getUserName());
                message.setAttribute("nickName", getCurrentUser().getNickName());
                message.setChatType(EMMessage.ChatType.ChatRoom);// 设置消息为聊天室消息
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
                if (getCurrentUser().getUserName().equals(message.getFrom()) &&
                        message.getType() == EMMessage.Type.VOICE) {
                    playLocalVoice(((EMVoiceMessageBody) message.getBody()).getLocalUrl());
                }
            }
            if (!message.getBooleanAttribute("gift", false)) {
                String content = messageToText(message);
                if (!isBlank(content)) {
                    logMessage("CircleBlog", "---------------userId = " + getCurrentUser().getUserName());
                    logMessage("CircleBlog", "---------------userName = " + message.getUserName());
                    logMessage("CircleBlog", "---------------to = " + message.getTo());
                    showIncomingMessage(fromSend,
                            message.getBooleanAttribute("cmd", false),
                            message.getStringAttribute("userName", "145"),
                            content);
                }
            } else {
                queueGift(parseGiftMessage(message));
            }
        } else {
            showToast("正在连接...");
        }
    }

    /**
     * param[0] is the gift name and param[1] its image URL, both from message 8888. The count goes
     * as an int attribute that receivers read back in parseGiftMessage.
     */
    private void sendGiftMessage(String[] param, int value) {
        if (!isBlank(chatRoomId)) {
            EMMessage message = EMMessage.createTxtSendMessage(getCurrentUser()
                    .getNickName() + "\t\t送出" + param[0], chatRoomId);
            message.setAttribute("giftUrl", param[1]);
            message.setAttribute("giftCount", value);
            message.setAttribute("gift", true);
            deliverMessage(message, true);
        } else {
            showToast("正在连接...");
        }
    }

    @NonNull
    private ChatRoomGift parseGiftMessage(EMMessage message) {
        ChatRoomGift gift = new ChatRoomGift();
        gift.setContent(((EMTextMessageBody) (message.getBody())).getMessage());
        gift.setCount(message.getIntAttribute("giftCount", 0));
        gift.setGiftUrl(message.getStringAttribute("giftUrl", ""));
        return gift;
    }

    /**
     * Queues a gift and shows it at once when the gift panel is not showing. Otherwise message
     * 998541 takes it in turn.
     */
    private void queueGift(ChatRoomGift gift) {
        if (pendingGifts == null) {
            pendingGifts = new ArrayList<>();
        }
        pendingGifts.add(gift);
        if (!giftPanel.isShown()) {
            showNextGift();
        }
    }

    /**
     * Command messages go to the danmu queue. Others are put at the front of the owner's or the
     * other marquee, chosen by whether userName equals the work owner's name. A message this user
     * sent is also recorded on the server.
     */
    private void showIncomingMessage(boolean fromSend, boolean fromCommand,
                                     String userName, String message) {
        if (fromCommand) {
            toNumericId(message);
        } else {
            if (currentPlay != null && !isBlank(currentPlay.getUserName()) &&
                    currentPlay.getUserName().equals(userName)) {
                meScrollText = message + "\t\t\t\t" + meScrollText;
                meMarquee.setContent(meScrollText);
            } else {
                otherScrollText = message + "\t\t\t\t" + otherScrollText;
                otherMarquee.setContent(otherScrollText);
            }
            if (fromSend) {
                fetchDownloadCode(message);
            }
        }
    }

    /**
     * Seeks only for drags by the user. The progress set by refreshPlayerUi reports fromUser as
     * false, so it never seeks back. Each drag also restarts the bar auto-hide countdown.
     */
    class ProgressSeekListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (audioService != null && fromUser) {
                showBarsBriefly();
                audioService.seekTo(progress);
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
    public boolean canDeleteDiscuss(boolean matchEither, String replyUserId, String userId) { return isOwnerOrTarget(matchEither, replyUserId, userId); }

    /**
     * Same dialog as showPlaceholderDialog, created once and reused.
     */
    public void showShareDialog() { showPlaceholderDialog(); }
}
