/*
 * Plays one programme's video inside a MediaActivity or MindMediaActivity host, and adds comments,
 * likes, gifts, ratings, sharing and a chat room around the player. A Play arrives through the
 * constructor or through message 2. Message 2 calls playVideo, which sets the video source, fills
 * the counters and starts the comment and chat-room lookups. Network requests, timers and the
 * background rating check all report back through onMessage with an integer code. Delayed handler
 * messages run the timed behaviour: 666 updates progress every 100 ms, 233 hides the controls
 * after 5 s, and 998541 and 98854 end the gift and like animations. The chat room is joined only
 * after a lookup returns a room number; the join success then stores chatRoomId, and every chat
 * send depends on that id.
 */
package com.dornelin.spacetime.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.activity.ChatRoomAiteActivity;
import com.dornelin.spacetime.activity.MediaActivity;
import com.dornelin.spacetime.activity.MindMediaActivity;
import com.dornelin.spacetime.activity.OpusDiscussActivity;
import com.dornelin.spacetime.activity.UserActivity;
import com.dornelin.spacetime.activity.discover.TuhaoActivity;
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
import com.dornelin.spacetime.dialog.VideoQualityDialog;
import com.dornelin.spacetime.network.AddChatRoomNetWork;
import com.dornelin.spacetime.network.AddShareNetWork;
import com.dornelin.spacetime.network.CollectNetWork;
import com.dornelin.spacetime.network.FindRoomNetWork;
import com.dornelin.spacetime.network.FindRoomNetWork2;
import com.dornelin.spacetime.network.GetPlayNetWork;
import com.dornelin.spacetime.network.LikeNetWork;
import com.dornelin.spacetime.network.NewDiscussNetWork;
import com.dornelin.spacetime.network.PlayTimeNetWork;
import com.dornelin.spacetime.network.ReceiveOpusNetWork;
import com.dornelin.spacetime.network.SendDiscussNetWork;
import com.dornelin.spacetime.network.SendGiftNetWork;
import com.dornelin.spacetime.utils.BackgroundExecutor;
import com.dornelin.spacetime.utils.ClickGestureListener;
import com.dornelin.spacetime.utils.CommonUtils;
import com.dornelin.spacetime.utils.FriendUtils;
import com.dornelin.spacetime.utils.IntentUtils;
import com.dornelin.spacetime.utils.MusicPlayer;
import com.dornelin.spacetime.utils.PreferenceUtils;
import com.dornelin.spacetime.utils.ImageLoader;
import com.dornelin.spacetime.widget.AutoPollRecyclerView;
import com.dornelin.spacetime.widget.ChatRoomView;
import com.dornelin.spacetime.widget.DiscussView;
import com.dornelin.spacetime.widget.LoadRecyclerView;
import com.dornelin.spacetime.widget.MarqueeTextView;
import com.dornelin.spacetime.widget.MenuLayout;
import com.dornelin.spacetime.widget.ScaleImage;
import com.dornelin.spacetime.widget.VideoView;
import com.dornelin.spacetime.widget.voice.AudioRecordButton;
import com.hyphenate.EMCallBack;
import com.hyphenate.EMValueCallBack;
import com.hyphenate.chat.EMChatRoom;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.chat.EMVoiceMessageBody;
import com.melink.bqmmsdk.bean.Emoji;
import com.umeng.socialize.UMShareAPI;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频资源播放片段
 */
@SuppressLint("ValidFragment")
public class VideoFragment extends BaseFragment implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnInfoListener, MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener, LoadRecyclerView.LoadMoreListener,
        DiscussView.OnSendListener, SwipeRefreshLayout.OnRefreshListener, ChatRoomView.OnSendListener, AudioRecordButton.AudioFinishRecorderListener {

    private Play play;                                  // 节目详情

    private VideoView videoView;                        // 视频VideoView
    private RelativeLayout controlBar;                  // 视频控制栏
    private RelativeLayout videoContainer;              // 视频VideoView的容器
    private LinearLayout topControls;                   // 缓冲提示
    private LinearLayout bottomControls;                // 控制按钮的容器
    private LoadRecyclerView recyclerView;              // 评论的列表
    private LinearLayout bottomBar;                     // 竖屏时显示的底部区域
    private LinearLayout commentContainer;              // 滚动评论的容器
    private LinearLayout inputPanel;                    // 输入面板

    private SeekBar progressBar;                        // 播放进度的拖动条
    private TextView durationText, positionText;        // 视频的总时长和当前播放时间
    private TextView scoreText, giftCountText;          // 评分和礼物数
    private TextView titleText, nicknameText;           // 标题和昵称
    private TextView tipText;                           // 提示文字
    private TextView commentCountLabel, admireCountText, shareCountText;    // 评论、点赞、分享
    private TextView infoText;                          // 评论数与票数的显示
    private TextView fullscreenButton, discussButton;   // 清晰度按钮、收起评论面板的按钮
    private TextView giftNameText;                      // 礼物的名称
    private TextView chatTipText;                       // 聊天室提示

    /**
     * Hidden as soon as initView binds it; nothing else in the fragment reads it.
     */
    private View hiddenView;
    private View topBarView;
    private View unreadDot;                             // 未读消息的提醒

    private ImageView shareButton, moreButton;          // 分享、更多按钮
    private ImageView playPauseButton, lockButton;      // 播放按钮、锁按钮
    private ImageView playButton;                       // 中间的播放按钮
    private ImageView backgroundImage, posterImage, backgroundCover; // 背景图、作品图片、封面图
    private ImageView likeIconRight, likeIconLeft;      // 点赞时飞出的图片
    private ImageView giftIcon;                         // 送出的礼物

    private ChatRoomView chatRoomView;                  // 聊天
    private AutoPollRecyclerView autoPollList;
    private MarqueeTextView marqueeTitle, marqueeSubtitle;  // 跑马灯效果的显示

    private LinearLayout giftBanner;                    // 礼物的容器
    private RelativeLayout discussPanel;                // 评论面板
    private FrameLayout contentFrame;

    private ScaleImage giftScaleImage;                  // 礼物数量

    private DiscussView discussView;                    // 评论的控件
    private SwipeRefreshLayout refreshLayout;           // 刷新控件

    // 各种dialog
    private GiftDialog giftDialog;                      // 礼物
    private MediaMoreDialog shareDialog;                // 分享
    private ShareDialog2 payDialog;
    private VideoQualityDialog voteDialog;              // 清晰度
    private PlaceholderDialog2 loadingDialog;           // 加载

    private EditText commentInput;                      // 输入框

    private String videoUrl;                            // 视频地址
    private String chatRoomId;                          // 聊天室ID
    private boolean playing;                            // 主动标记是否进行播放
    /**
     * Key that loadChatRoom passes to GetPlayNetWork on every onResume, including the onResume
     * calls forwarded from setUserVisibleHint.
     */
    private String tagKey;
    /**
     * Screen coordinates of the last ACTION_DOWN, recorded in onTouchUp while a Play is set;
     * positionLikeIcon centres the like image on them.
     */
    private int touchRawX, touchRawY;

    /**
     * Millisecond position saved when playback pauses and reset to 0 on completion; startPlayback
     * seeks here instead of starting fresh when it is non-zero.
     */
    private int savedPosition = 0;                      // 保存播放到的位置
    /**
     * When true, the next ACTION_UP inside the video area clears this flag instead of toggling the
     * control bar.
     */
    private boolean skipToggle = false;

    private User currentUser;                           // 当前用户数据
    private MenuLayout menuLayout;                      // 菜单
    private int pageIndex = 1;                          // 评论数据加载页索引
    /**
     * Accumulates chat-room history text from message 887451, each entry prefixed with four tabs.
     */
    private String chatLog = "";                        // 聊天室记录

    // 接口请求
    private CollectNetWork likeRequest;
    private AddChatRoomNetWork detailRequest;
    private FindRoomNetWork2 opusStatRequest;
    private FindRoomNetWork opusInfoRequest;
    private SendGiftNetWork giftRequest;
    private SendDiscussNetWork commentRequest;
    private NewDiscussNetWork discussListRequest;
    private LikeNetWork praiseRequest;
    private GetPlayNetWork chatRoomRequest;
    private PlayTimeNetWork playRecordRequest;

    /**
     * A wall-clock start stamp while a session runs; reportPlayTime overwrites it with the elapsed
     * milliseconds before resetPlayCounters stores a fresh stamp.
     */
    private long playStartTime;                         // 单次播放开始时间
    /**
     * Duration in milliseconds from onPrepared; the reported watched length is playCount
     * multiplied by this value.
     */
    private int videoDuration;                          // 视频时长

    private int lastEditLength;                         // 最后一次编辑的长度
    /**
     * Starts at 1 and rises on each onCompletion, so after two completions of a 30000 ms video the
     * reported length is 3 × 30000 = 90000 ms.
     */
    private int playCount = 1;                          // 播放次数

    /**
     * Filled on the first share from the Play passed in, then returned as is by later calls to
     * buildShareInfo.
     */
    private User.OpusVoList shareInfo;                  // 分享的信息

    /**
     * 聊天室相关
     */
    private TranslateAnimation scrollAnimation;
    /**
     * FIFO of gift banners waiting to show; created on first use by enqueueGift and drained one
     * entry per 998541 message.
     */
    private List<ChatRoomGift> giftQueue;
    /**
     * Gift whose banner is on screen; read when its slide-in animation ends to start the count
     * animation.
     */
    private ChatRoomGift currentGift;
    /**
     * Pending tip texts for the chat tip line; created on first use by enqueueTip and checked
     * again when message 99854 hides a tip.
     */
    private List<String> messageQueue;

    /**
     * 赞或踩的动画
     */
    private boolean isLeftPraise;

    // 点赞请求是否已发出
    private long praiseSent = 0L;

    // 点击次数
    private int clickCount;

    /**
     * Stores the tag key and programme this page shows; neither is reloaded here, and playback
     * begins only when message 2 reaches playVideo.
     */
    public VideoFragment(String tagKey, Play play) {
        this.tagKey = tagKey;
        this.play = play;
    }

    /**
     * Android recreates fragments through a public no-argument constructor, so in this case play
     * and tagKey stay null and the null checks on play throughout the fragment apply.
     */
    public VideoFragment() {

    }


    /**
     * 初始化控件
     */
    @Override
    public void initView() {
        // Binds every view field from the layout; initData and initListener dereference these
        // fields, so they rely on this having run first.
        videoView = (VideoView) findView(R.id.m_video_view);
        controlBar = (RelativeLayout) findView(R.id.video_control_bottom);
        videoContainer = (RelativeLayout) findView(R.id.video_container);
        topControls = (LinearLayout) findView(R.id.activity_dot_layout);
        bottomControls = (LinearLayout) findView(R.id.music_control_right_layout);
        bottomBar = (LinearLayout) findView(R.id.bottom_bar);
        recyclerView = (LoadRecyclerView) findView(R.id.media_recycler_view);
        progressBar = (SeekBar) findView(R.id.music_seekbar);
        shareButton = (ImageView) findView(R.id.iv_share_vf);
        moreButton = (ImageView) findView(R.id.mv_vf);
        playPauseButton = (ImageView) findView(R.id.music_play_pause);
        lockButton = (ImageView) findView(R.id.lock);
        durationText = (TextView) findView(R.id.total_length_sec);
        positionText = (TextView) findView(R.id.video_control_time_left);
        giftCountText = (TextView) findView(R.id.gc_vf);
        scoreText = (TextView) findView(R.id.sc_vf);
        commentCountLabel = (TextView) findView(R.id.dc_vf);
        admireCountText = (TextView) findView(R.id.ping_vf);
        shareCountText = (TextView) findView(R.id.shanc_vf);
        titleText = (TextView) findView(R.id.music_name_tv_pre_column);
        nicknameText = (TextView) findView(R.id.nick_name);
        tipText = (TextView) findView(R.id.tv_tips);
        topBarView = findView(R.id.top_bar);
        hiddenView = findView(R.id.hiddenview);
        fullscreenButton = (TextView) findView(R.id.full_screen);
        unreadDot = findView(R.id.point);
        hiddenView.setVisibility(View.GONE);
        discussView = (DiscussView) findView(R.id.ed_vf);
        refreshLayout = (SwipeRefreshLayout) findView(R.id.swipe_media_vf);
        backgroundImage = (ImageView) findView(R.id.imagekg);
        likeIconRight = (ImageView) findView(R.id.like_right_vf);
        likeIconLeft = (ImageView) findView(R.id.like_left_vf);
        infoText = (TextView) findView(R.id.info);
        contentFrame = (FrameLayout) findView(R.id.full_frame);
        discussButton = (TextView) findView(R.id.text_discuss_vf);
        discussPanel = (RelativeLayout) findView(R.id.parent_ll);
        chatRoomView = (ChatRoomView) findView(R.id.chatroomview);
        giftBanner = (LinearLayout) findView(R.id.gift);
        giftNameText = (TextView) findView(R.id.gift_fragment_name);
        giftIcon = (ImageView) findView(R.id.giftimage);
        giftScaleImage = (ScaleImage) findView(R.id.gift_scaleimage);
        autoPollList = (AutoPollRecyclerView) findView(R.id.danmaku_view);
        chatTipText = (TextView) findView(R.id.tips);
        marqueeTitle = (MarqueeTextView) findView(R.id.tv_text_roll);
        marqueeSubtitle = (MarqueeTextView) findView(R.id.tv_text_float);
        playButton = (ImageView) findView(R.id.playbutton);
        posterImage = (ImageView) findView(R.id.imagephoto1);
        backgroundCover = (ImageView) findView(R.id.bc_vf);
        commentContainer = (LinearLayout) findView(R.id.broadlayout);
        inputPanel = (LinearLayout) findView(R.id.parent_control);
        commentInput = (EditText) findView(R.id.et_discuss_to_media_fragment);
        menuLayout = (MenuLayout) findView(R.id.menu);
    }

    /**
     * 初始化数据
     */
    @Override
    public void initData() {

        // 隐藏分享按钮
        shareButton.setVisibility(View.GONE);

        // 显示中间的播放按钮
        playButton.setVisibility(View.VISIBLE);

        // 设置背景图
        ImageLoader.display(getActivity(), backgroundImage, R.mipmap.bcm);

        // 显示缓冲提示
        topControls.setVisibility(View.VISIBLE);
        // Starts loading only when Wi-Fi is connected and a video URL is already stored; on the
        // first pass videoUrl has not been set yet by playVideo.
        checkNetworkChange();

        // On phones the top bar is removed and the control row is given the fixed x50 height.
        if (!CommonUtils.isTablet()) {
            topBarView.setVisibility(View.GONE);

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bottomControls.getLayoutParams();
            layoutParams.height = (int) getResources().getDimension(R.dimen.x50);
            bottomControls.setLayoutParams(layoutParams);
        }

        // The comment list needs a layout manager before any adapter that loadComments results
        // supply can lay out rows.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // 隐藏控制栏
        hideChrome();

        // 转为竖屏状态
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // 隐藏评论的表情布局
        discussView.hideEmojiUI();

        // 将评论面板移出屏幕
        collapseDiscussPanel();


        //根据屏幕大小设置参数
        RelativeLayout.LayoutParams l = (RelativeLayout.LayoutParams) likeIconRight.getLayoutParams();
        // The like image side is a fixed share of screen width, with integer division first: a
        // width of 1080 gives 1080/12 = 90, times 5 = 450 px; a width of 1000 gives 83 × 5 = 415.
        l.height = CommonUtils.getScreenWidth(getActivity()) / 12 * 5;
        l.width = CommonUtils.getScreenWidth(getActivity()) / 12 * 5;
        likeIconRight.setLayoutParams(l);
        likeIconLeft.setLayoutParams(l);

        // Preloads both like images; showLikeAnimation reloads the matching drawable each time
        // anyway, and showPraiseAnimation swaps in the floating one.
        ImageLoader.display(getActivity(), likeIconRight, R.drawable.deploy_black);
        ImageLoader.display(getActivity(), likeIconLeft, R.drawable.deploy_red);

        // Lifts the centre play button by a fifth of screen height.
        adjustPlayButtonMargin();

        // The cover stays over the player until the centre play button or an onPause/pausePlayback
        // cycle changes its visibility.
        if (play != null) {
            ImageLoader.display(getActivity(), backgroundCover, play.getOpusCover());
        }
    }

    /**
     * 设置监听
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void initListener() {
        // Most clicks route to onSubClick via the fragment itself; a few views get their own
        // listeners below.
        contentView.findViewById(R.id.iv_back).setOnClickListener(this);
        contentView.findViewById(R.id.send).setOnClickListener(this);
        commentContainer.setOnClickListener(this);
        progressBar.setOnSeekBarChangeListener(new SeekBarListener());
        videoView.setOnPreparedListener(this);
        videoView.setOnInfoListener(this);
        videoView.setOnBufferingUpdateListener(this);
        videoView.setOnErrorListener(this);
        videoView.setOnCompletionListener(this);
        playPauseButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        lockButton.setVisibility(View.INVISIBLE);
        contentView.findViewById(R.id.text_share).setOnClickListener(this);
        contentView.findViewById(R.id.text_gift).setOnClickListener(this);
        contentView.findViewById(R.id.text_score).setOnClickListener(this);
        contentView.findViewById(R.id.text_comment).setOnClickListener(this);
        contentView.findViewById(R.id.text_like).setOnClickListener(this);
        fullscreenButton.setOnClickListener(this);
        // Scrolling to the end of the list calls onLoadMore, which advances pageIndex.
        recyclerView.setLoadMoreListener(this);
        recyclerView.setLoadMoreListener(this);
        // Any change of scroll state closes the comment input and tells the host the panel closed.
        recyclerView.setOnScrollListener(new LoadRecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                hideInputPanels(true);
            }
        });
        discussView.setOnSendListener(this);
        refreshLayout.setOnRefreshListener(this);
        discussButton.setOnClickListener(this);
        contentFrame.setOnClickListener(this);
        contentView.findViewById(R.id.zan_tv_name).setOnClickListener(this);
        chatRoomView.setOnSendListener(this);
        chatRoomView.setAudioFinishRecorderListener(this);
        // Opens the member picker when the user has just typed an "@": the text must have grown
        // since the last callback and end in "@". Going from "hi" to "hi@" opens it; deleting from
        // "hi@x" back to "hi@" does not, because the length shrank.
        chatRoomView.setOnEditListener(new ChatRoomView.OnEditListener() {
            @Override
            public void onEdit(String content) {
                if (content.length() > 0 && (lastEditLength < content.length()) &&
                        content.substring(content.length() - 1, content.length()).equals("@")) {
                    // Request code 2633 matches the result code that onActivityResult checks
                    // before appending the picked nickname.
                    IntentUtils.startActivityForResultWithString(getActivity(), ChatRoomAiteActivity.class, 2633,
                            chatRoomId);
                }
                // Updated on every edit, including deletions, so that the next callback compares
                // against the latest length.
                lastEditLength = content.length();
            }
        });
        playButton.setOnClickListener(this);
        contentView.findViewById(R.id.imagephoto1).setOnClickListener(this);
        contentView.findViewById(R.id.share_media_vf).setOnClickListener(this);
        contentView.findViewById(R.id.porn).setOnClickListener(this);
        contentView.findViewById(R.id.zna).setOnClickListener(this);
        contentView.findViewById(R.id.zn).setOnClickListener(this);
        // Tapping this view runs the same back-press handling as onReady.
        contentView.findViewById(R.id.imgdz).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onReady();
            }
        });
        // A plain click posts message 998874 after 500 ms to toggle play/pause. The touch listener
        // cancels that pending message on double or triple tap, so a double tap likes without also
        // pausing.
        contentView.findViewById(R.id.lockLayout).setOnClickListener(this);
        contentView.findViewById(R.id.lockLayout).setOnTouchListener(new ClickGestureListener(
                new ClickGestureListener.ClickCallback() {
                    @Override
                    public void onTripleClick() {
                        // Drops the pending single-tap toggle so that a triple tap neither pauses
                        // nor resumes.
                        removeMessages(998874);
                    }

                    @Override
                    public void onDoubleClick() {
                        // 双击进行点赞
                        removeMessages(998874);
                        if (play != null && getActivity() != null) {
                            // Both play and a live host are required because sendPraise reads the
                            // host class and the programme ids.
                            sendPraise();
                        }
                    }

                    @Override
                    public void onSingleClick() {
                    }
                }));
        contentView.findViewById(R.id.dy_vf).setOnClickListener(this);
        contentView.findViewById(R.id.order_discuss_vf).setOnClickListener(this);
        contentView.findViewById(R.id.ord_vf).setOnClickListener(this);
        contentView.findViewById(R.id.ord_gift_vf).setOnClickListener(this);
        contentView.findViewById(R.id.ord_tuhao_vf).setOnClickListener(this);
    }


    /**
     * 视频准备好了，可以进行播放
     *
     * @param mediaPlayer
     */
    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // startPlayback decides between a fresh start and a resume at savedPosition; the duration
        // is recorded afterwards for play-time reports.
        startPlayback();
        videoDuration = mediaPlayer.getDuration();
    }

    /**
     * 视频加载过程中变化的监听
     *
     * @param mediaPlayer,what
     */
    @Override
    public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
        // Only the buffering start and end codes are acted on; they show and hide the buffering
        // hint. Returning true marks every info event as handled.
        switch (what) {
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:            //开始缓存
                topControls.setVisibility(View.VISIBLE);
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:              //缓存结束
                topControls.setVisibility(View.GONE);
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * 视频缓冲改变回调
     */
    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // Converts the buffered percentage into milliseconds so it shares units with the seek bar,
        // whose max is the duration. For example, a 200000 ms video at 25 % gives 200000 × 0.25 =
        // 50000.
        int currentProgress = (int) (videoView.getDuration() * (percent / 100.0f));
        progressBar.setSecondaryProgress(currentProgress);
    }

    /**
     * 视频播放错误回调
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Hides the buffering hint that initData and onCompletion leave visible; returning false
        // reports the error as unhandled under the MediaPlayer listener contract.
        showToast(getString(R.string.video_load_error));
        topControls.setVisibility(View.GONE);
        return false;
    }

    /**
     * 看完了
     */
    @Override
    public void onCompletion(MediaPlayer mp) {

        // Counts another full viewing, frees the player, clears the resume point and posts message
        // 2 with the same Play. playVideo then reloads the source and restarts, so the video
        // loops; playVideo also resets playStartTime while playCount keeps growing.
        playCount++;
        videoView.suspend();
        savedPosition = 0;
        syncPlayButton();
        topControls.setVisibility(View.VISIBLE);
        sendMessage(2, play);
    }

    @Override
    public void onResume() {
        // Reloads the tag's data through GetPlayNetWork on every resume, including each time the
        // page becomes visible through setUserVisibleHint.
        logMessage("Media", "-----------------video_onResume");
        loadChatRoom(tagKey);
        if (discussView != null) {
            discussView.initBQMM();
        }
        // Refreshes the total time and seek range from the player, which matters when the view is
        // reused after the page was off screen.
        if (play != null && videoView != null) {
            durationText.setText(CommonUtils.formatTime(videoView.getDuration()));
            progressBar.setMax(videoView.getDuration());
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        // Pauses only when the host reports another programme as playing, meaning the user paged
        // away. When the host's id is empty or equals this Play's id, playback keeps running
        // through the pause.
        logMessage("Media", "--------------------video_onPause");
        if (getActivity() != null) {
            String id = getPlayingOpusId();
            if (!isEmptyText(id) && play != null && !id.equals(play.getOpusId())) {
                if (videoView != null) {
                    // Saves the position before pausing so that the next prepare resumes here
                    // through startPlayback.
                    savedPosition = videoView.getCurrentPosition();
                    videoView.pause();
                    syncPlayButton();
                }
                stopMarquee();
                if (playButton != null) {
                    playButton.setVisibility(View.VISIBLE);
                }

                if (backgroundCover != null) {
                    backgroundCover.setVisibility(View.VISIBLE);
                }
            }
        }
        super.onPause();
    }

    @Override
    public void onStop() {
        // Stops the rolling text when the screen leaves view; the video itself is left to onPause.
        logMessage("Media", "--------------------video_onStop");
        stopMarquee();
        super.onStop();
    }

    /**
     * 分享回调
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The share SDK needs the activity result forwarded to finish its callbacks. resultCode
        // 2633 comes from the "@" member picker and carries the chosen nickname.
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(getActivity()).onActivityResult(requestCode, resultCode, data);
        if (resultCode == 2633) {
            chatRoomView.appendText(data.getStringExtra("nickName"));
        }
    }

    @Override
    public void onDestroy() {
        // Cleans up only while still attached, because every step below needs the activity.
        // Dialogs close first, the share SDK is released, the chat room is left and the view is
        // detached before requests are destroyed.
        if (getActivity() != null) {
            if (videoView != null) {
                videoView.destroyDrawingCache();
            }
            dismissDialogs();
            UMShareAPI.get(getActivity()).release();
            if (discussView != null) {
                discussView.destory();
            }
            if (!isEmptyText(chatRoomId)) {
                EMClient.getInstance().chatroomManager().leaveChatRoom(chatRoomId);
            }
            stopMarquee();
            // Detaching the retained view from its old parent lets it be added again later;
            // Android rejects adding a view that still has a parent.
            if (contentView != null && contentView.getParent() != null) {
                ((ViewGroup) contentView.getParent()).removeView(contentView);
            }
            destroyRequests();
        }
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Portrait gives the video container the fixed x192 height and shows the bottom bar; any
        // other orientation fills the screen and hides the bar. setFullscreenUi then applies the
        // matching system UI flags.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) videoContainer.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        boolean isFullScreen = getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT;
        if (!isFullScreen) {

            layoutParams.height = (int) getResources().getDimension(R.dimen.x192);
            bottomBar.setVisibility(View.VISIBLE);
        } else {
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            bottomBar.setVisibility(View.GONE);
        }
        videoContainer.setLayoutParams(layoutParams);
        setFullscreenUi(isFullScreen);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Forwards visibility changes to onResume and onPause by hand, as a pager page does. The
        // contentView check skips calls that arrive before the view exists, since both methods
        // touch views.
        if (contentView != null) {
            if (isVisibleToUser) {
                onResume();
            } else {
                onPause();
            }
        }
    }

    // ================================================================================
    // 对外公开方法
    // ================================================================================

    public Play getPlay() {
        return play;
    }

    /**
     * 上报播放时长
     */
    public void reportPlayTime() {
        // A zero playStartTime means no session was started, so nothing is reported.
        logMessage("PlayTime", "---------------------sto0pTime = " + playStartTime);
        if (playStartTime != 0) {
            // Reuses the field to hold elapsed milliseconds; for example a start at T and a stop
            // at T+45000 give 45000.
            playStartTime = System.currentTimeMillis() - playStartTime;

            // MindMediaActivity receives the raw figures before the positive check; the watched
            // length sent is playCount × videoDuration, so 2 × 30000 = 60000.
            if (getActivity().getClass() == MindMediaActivity.class) {
                ((MindMediaActivity) getActivity()).recordPlayTime(playStartTime, playCount * videoDuration, play);
            }
            logMessage("PlayTime", "---------------------stopTime = " + playStartTime);
            // Both host types post the record; the counters reset only after a positive elapsed
            // time.
            if (playStartTime > 0) {
                if (getActivity().getClass() == MediaActivity.class ||
                        getActivity().getClass() == MindMediaActivity.class) {
                    if (playRecordRequest == null) {
                        playRecordRequest = new PlayTimeNetWork(this);
                    }

                    // 发数据是毫秒
                    playRecordRequest.init(play.getOpusId(), "OPUS", playStartTime,
                            play.getOpusTitle(), playCount * videoDuration);
                    playRecordRequest.post();
                }
                resetPlayCounters();
            }
        }
    }

    /**
     * 暂停播放
     */
    public void pausePlayback() {
        // Saves the position so the next prepare resumes there, then shows the cover and centre
        // button over the paused frame.
        if (videoView != null) {
            savedPosition = videoView.getCurrentPosition();
            videoView.pause();
            syncPlayButton();
        }
        stopMarquee();
        if (playButton != null) {
            playButton.setVisibility(View.VISIBLE);
        }

        if (backgroundCover != null) {
            backgroundCover.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 清空播放次数和时长
     */
    public void resetPlayCounters() {
        // Starts a new measuring window: the count returns to one viewing and the stamp is taken
        // now.
        playCount = 1;
        playStartTime = System.currentTimeMillis();
    }

    // ----------------------------------------------------
    // @ 布局点击
    // ----------------------------------------------------

    @Override
    public void onSubClick(View v, int id) {
        // Two switch statements run in turn on the same id; each id is listed in only one of them,
        // so a click runs one branch.
        logMessage("VideoFrag", "-----------------onSubClick");
        // Passed as the type argument to CollectNetWork and AddShareNetWork below.
        Integer type = 0;
        switch (id) {
            // The first tap slides the comment panel up and requests comments if no adapter is set
            // yet. A tap while the panel is visible opens the input box and notifies the host
            // instead.
            case R.id.text_comment:
            case R.id.dc_vf:
                if (isNetworkConnected()) {
                    logMessage("VideoFragment", "------------------null = " + (play == null));
                    if (play != null) {
                        if (discussPanel.getVisibility() == View.GONE) {
                            showDiscussPanel();
                            if (recyclerView.getAdapter() == null) {
                                loadComments();
                            }
                        } else {
                            showInputBox();
                            notifyHostActivity();
                        }
                    }
                } else {
                    showToast("需要登录才能操作");
                }
                break;
            case R.id.text_gift:
            case R.id.gc_vf:
                // showGiftDialog does its own connection and Play checks.
                showGiftDialog();
                break;
            case R.id.text_score:
            case R.id.sc_vf:
                if (isNetworkConnected()) {
                    // 评分
                    if (play != null) {
                        // checkScoreState asks the server first; its answer arrives as message
                        // 9999, which opens the rating dialog.
                        checkScoreState();
                    }
                } else {
                    showToast("需要登录才能操作");
                }
                break;
            case R.id.full_frame:
                // A tap on the content frame closes the input panels and notifies the host.
                hideInputPanels(true);
                break;
            case R.id.text_like:
            case R.id.ping_vf:
                if (!isNetworkConnected()) {
                    showToast("需要登录才能操作");
                }
                break;
            case R.id.share_media_vf:
                // Sends a friend invite to the programme's owner.
                FriendUtils.sendFriendInvite(this, play.getUserId(), play.getUserName(), play.getNickName());
                break;
            case R.id.mv_vf:
                if (play != null) {
                    // Opens TuhaoActivity with TAG "0" and the opus id; openTuhaoActivity also
                    // passes the owner's user id.
                    Intent intent = new Intent(getActivity(), TuhaoActivity.class);
                    intent.putExtra("TAG", "0");
                    intent.putExtra("id", play.getOpusId());
                    startActivity(intent);
                }
                break;
            case R.id.iv_share_vf:
                if (play != null) {
                    // The share dialog is built anew on each tap, but its share data comes from
                    // buildShareInfo.
                    shareDialog = new MediaMoreDialog(this, 0, buildShareInfo(play));
                    shareDialog.show();
                }
                break;
            case R.id.playbutton:
                logMessage("VideoFragment", "-----------------start");
                // Clears the overlays and starts the video directly; syncPlayButton then shows the
                // pause state.
                playButton.setVisibility(View.GONE);
                backgroundCover.setVisibility(View.GONE);
                stopPlaybackTimers();
                videoView.start();
                syncPlayButton();
                break;
            case R.id.imagephoto1:
                // Opens the user's own profile when the owner's id matches the stored current
                // user; otherwise it opens UserActivity for the owner.
                if (isNetworkConnected() && play != null && !isEmptyText(play.getUserId()) && play.getUserId() != null &&
                        play.getUserId().equals(PreferenceUtils.getCurrentUser(getActivity()).getUserId())) {
                    ((App) getActivity().getApplication()).openMyProfile();
                } else {
                    IntentUtils.startActivityWithString(getActivity(), UserActivity.class, play.getUserId());
                }
                break;
            case R.id.music_play_pause:
                // Toggles playback and records the real player state in playing, which
                // resumePlayback reads later.
                if (videoView.isPlaying()) {
                    videoView.pause();
                } else {
                    videoView.start();
                }
                playing = videoView.isPlaying();
                syncPlayButton();
                break;
            case R.id.lockLayout:
                // Restarts the 500 ms single-tap delay on each click, so taps in quick succession
                // keep only the last pending toggle.
                removeMessages(998874);
                sendMessageInt(998874, 500);
                break;
            case R.id.text_discuss_vf:
                hideDiscussPanel();
                break;
            case R.id.full_screen:
                if (play != null) {
                    if (voteDialog == null) {
                        // Derives the dialog's starting choice from the button label: the HD label
                        // gives 0, the standard label gives 1, and anything else gives 2. The
                        // dialog is built once, so later label changes do not change this starting
                        // index.
                        String voteText = getViewText(fullscreenButton);
                        int resolutionIndex = voteText.equals(getString(R.string.video_quality_hd)) ? 0 :
                                (voteText.equals(getString(R.string.video_quality_standard)) ? 1 : 2);
                        voteDialog = new VideoQualityDialog(getActivity(), play, resolutionIndex);
                    }
                    voteDialog.show();
                    // Pauses while the quality dialog is open; message 2 later reloads the URL
                    // that matches the label.
                    videoView.pause();
                }
                break;
            case R.id.zan_tv_name:
                if (!isEmptyText(chatRoomId)) {
                    marqueeSubtitle.isRun();
                }
                break;
            default:
                break;
        }

        switch (id) {
            case R.id.text_share:
            case R.id.shanc_vf:
                showPayDialog();
                break;
            case R.id.ord_vf:
                openDiscussActivity();
                break;
            case R.id.ord_gift_vf:
                showGiftDialog();
                break;
            case R.id.iv_back:
                // Toggles the side menu, giving it the owner's id and avatar before showing it.
                if (play != null && menuLayout != null) {
                    if (menuLayout.isShown()) {
                        menuLayout.hide();
                    } else {
                        menuLayout.setMediaFragmentAndUser(this, play.getUserId(), play.getHeadUrl());
                        menuLayout.showAll(4);
                    }
                }
                break;
            case R.id.ord_tuhao_vf:
                openTuhaoActivity();
                break;
            case R.id.send:
                if (play != null && isNetworkConnected()) {
                    // Clears the box before the request returns, so the text is gone even if
                    // posting fails; the result arrives as message 0 or 22233.
                    String content = getInputText(commentInput);
                    // 发表评论
                    if (!isEmptyText(content)) {
                        showProgressRes(R.string.media_send_comment);
                        commentInput.setText("");
                        sendComment(content, "0");
                    }
                }
                break;
            case R.id.order_discuss_vf:
                showPayDialog();
                break;
            case R.id.dy_vf:
                sendPraise();
                break;
            case R.id.broadlayout:
                // The input opens only while the centre play button is hidden, that is, while the
                // video is not showing its paused overlay.
                if (play != null && isNetworkConnected() && !playButton.isShown()) {
                    inputPanel.setVisibility(View.VISIBLE);
                    commentInput.requestFocus();
                    commentInput.setFocusable(true);
                    commentInput.setFocusableInTouchMode(true);
                }
                break;
            case R.id.zna:
                if (isNetworkConnected()) {
                    showProgress(getString(R.string.msg_wait));
                    // Built once and reused; each tap re-initialises it with the current opus id
                    // and type 0.
                    if (likeRequest == null) {
                        likeRequest = new CollectNetWork(this);
                    }
                    likeRequest.init(play.getOpusId(), type);
                    likeRequest.post();
                } else {
                    showToast("需要登录才能操作");
                }
                break;
            case R.id.porn:
                openTuhaoActivity();
                break;
            case R.id.zn:
                if (isNetworkConnected()) {
                    showProgressRes(R.string.sharing);
                    // A new share request is built per tap; its success message updates the share
                    // counter.
                    BaseNetWork request = new AddShareNetWork(this);
                    request.init(type, play.getOpusId(), play.getUserId(), 6, "", "1", true);
                    request.post();
                } else {
                    showToast("需要登录才能操作");
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onSend(String content) {
        // Text comments are sent with type "0".
        sendComment(content, "0");
    }

    @Override
    public void onSendFace(Emoji emoji, boolean onClick) {
        // The emoji becomes a JSON pair of its code and id wrapped in an outer array, such as
        // [["code","id"]], and is sent as comment type "1".
        JSONArray messageArray = new JSONArray();
        messageArray.put(emoji.getEmoCode());
        messageArray.put(emoji.getId());

        JSONArray allMessageArray = new JSONArray();
        allMessageArray.put(messageArray);
        sendComment("[" + messageArray.toString() + "]", "1");
    }

    @Override
    public void onSendText(String text) {
        // Chat-room text goes to the room, not to the comment list.
        sendTextMessage(text);
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh always restarts from page 1.
        refreshLayout.setRefreshing(true);
        pageIndex = 1;
        loadComments();
    }

    @Override
    public void onLoadMore() {
        // 加载更多
        pageIndex++;
        // The page index moves forward before the request, so the next page is asked for.
        loadComments();
    }

    @Override
    public void onMessage(Message msg, int what, Object object) {
        // Handler entry for network callbacks, timers and the background rating check; each
        // integer code selects one response below.
        switch (what) {
            case 0: {
                hideProgress();
                showToast(getString(R.string.msg_discussed));
                // Only a returned comment object updates the rolling strip; other payloads just
                // close the input and bump the counter.
                if (object.getClass() == NewDiscuss.CommentVoList.class) {
                    // Index 0 holds the 1 px spacer added by message 88667, so index 1 is the
                    // first real row or the "说点什么..." placeholder, which is removed here.
                    if (commentContainer.getChildAt(1) != null) {
                        View childAt = commentContainer.getChildAt(1);
                        TextView nickName = (TextView) childAt.findViewById(R.id.nick_name);
                        if (nickName != null && getViewText(nickName).equals("说点什么...")) {
                            commentContainer.removeView(childAt);
                        }
                    }
                    NewDiscuss.CommentVoList list = (NewDiscuss.CommentVoList) object;
                    View aView1 = LayoutInflater.from(getActivity()).inflate(R.layout.adapter_item_scroll_list, commentContainer, false);
                    TextView nickName = (TextView) aView1.findViewById(R.id.nick_name);
                    TextView commentContent = (TextView) aView1.findViewById(R.id.comment_content);
                    nickName.setText(list.getCommentNickName() + ":");
                    commentContent.setText(list.getCommentText());
                    // Places the new comment right after the spacer so it scrolls in first.
                    commentContainer.addView(aView1, 1);

                    if (scrollAnimation != null) {
                        scrollAnimation.cancel();
                    }
                    // The marquee restarts at 5000 ms per child; a spacer plus three comments
                    // gives 4 × 5000 = 20000 ms.
                    scrollAnimation = createMarqueeAnimation(commentContainer.getChildCount() * 5000);
                    commentContainer.startAnimation(scrollAnimation);

                    // 关闭输入法
                    InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(commentInput.getWindowToken(), 0);
                }
                hideInputPanels(true);
                if (play != null) {
                    play.setCommentCount(play.getCommentCount() + 1);
                    commentCountLabel.setText(play.getCommentCount() + "");
                }
            }
            break;
            case 1:
                hideProgress();
                // Suppresses empty, "null", already-liked and already-followed replies; any other
                // text is shown as an error, and only then does the refresh spinner stop.
                if (object != null && !isEmptyText(object + "") && !(object + "").equals("null") && !(object + "").equals("已点赞过")
                        && !object.equals("已关注过")) {
                    showError(object + "");
                    refreshLayout.setRefreshing(false);
                }
                break;
            case 2: {
                // Replaces the current programme and starts it at the quality matching the button
                // label: HD maps to the main URL, standard to the normal URL, and anything else to
                // the minimum URL.
                play = (Play) object;
                int screenWidth = CommonUtils.getScreenWidth(getActivity()) / 2;
                int screenHeight = CommonUtils.getScreenHeight(getActivity()) / 2;

                int index = 0;
                if (play != null) {
                    String text = getViewText(fullscreenButton);
                    if (!text.equals(getString(R.string.video_quality_hd))) {
                        if (text.equals(getString(R.string.video_quality_standard))) {
                            index = 1;
                        } else {
                            index = 2;
                        }
                    }
                    playVideo(index == 0 ? play.getVideoUrl() : (
                            index == 1 ? play.getNormalVideoUrl() : play.getMinVideoUrl()
                    ));
                }
            }
            break;
            case 5:
                // The Boolean payload picks whether a whole comment or a single reply is removed.
                updateCommentEntry(msg, (Boolean) object);
                break;
            case 233:
                // Fires 5 s after toggleControls shows the bar and hides it again.
                toggleControls();
                break;
            case 666:
                // The self-rescheduling progress tick posted by updateProgress.
                updateProgress();
                break;
            case 4388:
                hideProgress();
                showToast("已转发朋友圈");
                break;
            case 4444:
                tipText.setVisibility(View.GONE);
                break;
            case 5206:
                praiseSent = 0;
                showToast(object + "");
                break;
            case 5656:
                hideProgress();
                showToast(getString(R.string.share_success));
                break;
            case 8888: {
                // 礼物赠送成功
                ((BaseActivity) getActivity()).dismissProgress();
                // The payload is "name&url"; name and url become parts 0 and 1 of the chat gift
                // message.
                String[] result = (object + "").split("\\&");

                if (giftDialog != null) {
                    // arg2 carries the updated count for the gift dialog, and arg1 carries how
                    // many were sent for the chat banner.
                    giftDialog.updateCount(msg.arg2);
                }

                sendGiftMessage(result, msg.arg1);
                // The gift counter grows by one per successful send, whatever count arg1 holds.
                play.setGiftCount(play.getGiftCount() + 1);
                giftCountText.setText(play.getGiftCount() + "");
            }
            break;
            case 9999:
                // A non-zero server value opens the rating dialog with its flag set.
                new StarRatingDialog(this, 0, play, ((Integer) object).intValue() != 0).show();
                break;
            case 22233:
                hideProgress();
                showToast(getString(R.string.msg_discuss_failed));
                break;
            case 33322:
                hideProgress();
                showToast(getString(R.string.data_save_failed));
                break;
            case 55566: {
                // Clearing praiseSent lets sendPraise issue its next request. sendPraise sets it
                // to 1 and refuses further likes until this branch or message 5206 runs.
                praiseSent = 0;
                // 点赞成功
                String result = object + "";
                int newVoteCount = 1;
                if (!isEmptyText(result) && !"null".equals(result) && !"".equals(result)) {
                    try {
                        // Uses the server's admireCount when the reply parses; otherwise the
                        // increment stays 1.
                        newVoteCount = new JSONObject(result).getInt("admireCount");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Adds the increment to the vote string unless it contains "?"; "12" with
                // admireCount 3 becomes "15".
                if (!play.getVoteCount().contains("?")) {
                    play.setVoteCount("" + (Integer.parseInt(play.getVoteCount()) + newVoteCount));
                }

                updateCommentText();
                // Tag 0 shows the right-hand image and later floats it through message 998854.
                showLikeAnimation(0);
            }
            break;
            case 66666:
                showToast(object + "");
                break;
            case 88441:
                // Asks FindRoomNetWork again for the programme's chat room.
                requestOpusInfo();
                break;
            case 88547: {
                removeMessages(998874);
                logMessage("Musicoo", "----------------------------zanOrCareClickNum = " + clickCount);
                // Two counted taps like the programme; three or more reset the playback state; the
                // counter then restarts.
                if (clickCount == 2) {
                    sendPraise();
                } else if (clickCount >= 3) {
                    resetPlaybackState();
                }
                clickCount = 0;
            }
            break;
            case 88667: {
                // Rebuilds the rolling strip from scratch: a 1 px spacer of width x180 comes
                // first, then the comments.
                commentContainer.removeAllViews();
                View aView = new View(getActivity());
                commentContainer.addView(aView);
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) aView.getLayoutParams();
                lp.width = getActivity().getResources().getDimensionPixelOffset(R.dimen.x180);
                lp.height = 1;
                aView.setLayoutParams(lp);
                if (object instanceof NewDiscuss) {
                    NewDiscuss newDiscuss = (NewDiscuss) object;
                    if (newDiscuss != null) {
                        for (int i = 0; i < newDiscuss.getCommentVoList().size(); i++) {
                            String content = newDiscuss.getCommentVoList().get(i).getCommentText();
                            // Drops empty texts and system notices (commented, forwarded, rated,
                            // voted, liked, shared) and keeps only comments whose type is null,
                            // "0", "null" or empty.
                            if (!isEmptyText(content) && !"".equals(content) && !"null".equals(content) && !content.contains("已评论")
                                    && !content.contains("已转发") && !content.contains("已评分") && !content.contains("已投票")
                                    && !content.contains("点了赞") && !content.contains("分享了")) {
                                String contentType = newDiscuss.getCommentVoList().get(i).getCommentType();
                                if (contentType == null || contentType.equals("0") || contentType.equals("null") || isEmptyText(contentType)) {
                                    View itemView = LayoutInflater.from(getActivity()).inflate(R.layout.adapter_item_scroll_list, commentContainer, false);

                                    TextView nickname = (TextView) itemView.findViewById(R.id.nick_name);
                                    TextView commentContentText = (TextView) itemView.findViewById(R.id.comment_content);

                                    nickname.setText(newDiscuss.getCommentVoList().get(i).getCommentNickName() + ":");
                                    commentContentText.setText(content);
                                    commentContainer.addView(itemView);
                                }
                            }
                        }
                    } else {
                        View aView1 = LayoutInflater.from(getActivity()).inflate(R.layout.adapter_item_scroll_list, commentContainer, false);
                        TextView nickName = (TextView) aView1.findViewById(R.id.nick_name);
                        nickName.setText("说点什么...");
                        commentContainer.addView(aView1);
                    }
                } else {
                    // A non-list payload leaves just the spacer and the "说点什么..." placeholder.
                    View aView1 = LayoutInflater.from(getActivity()).inflate(R.layout.adapter_item_scroll_list, commentContainer, false);
                    TextView nickName = (TextView) aView1.findViewById(R.id.nick_name);
                    nickName.setText("说点什么...");
                    commentContainer.addView(aView1);
                }
                // The duration is 5000 ms per child, minus one child's worth once above 5000. A
                // spacer and four comments give 25000 − 5000 = 20000. The spacer and placeholder
                // give 10000 − 5000 = 5000. The spacer alone stays at 5000.
                long time = commentContainer.getChildCount() * 5000;
                if (time > 5000) {
                    time -= 5000;
                }
                logMessage("MusicFragmentq", "-----------------count = " + commentContainer.getChildCount());
                logMessage("MusicFragmentq", "-----------------time = " + time);

                scrollAnimation = createMarqueeAnimation(time);
                commentContainer.startAnimation(scrollAnimation);
            }
            break;
            case 88888:
                showToast(getString(R.string.score_success));
                // Announces the rating in the chat room as a command message, which queues it as a
                // tip.
                sendCmdMessage("已评分！");
                break;
            case 98854:
                // Ends the like animation 3 s after showPraiseAnimation swapped in the floating
                // image.
                likeIconLeft.setVisibility(View.GONE);
                likeIconRight.setVisibility(View.GONE);
                break;
            case 99854: {
                chatTipText.setVisibility(View.GONE);
                // Shows the next queued tip once the current one is hidden.
                if (messageQueue != null && messageQueue.size() > 0) {
                    showNextTip();
                }
            }
            break;
            case 99887:
                // Set from the successful join callback; every chat send checks this id first.
                chatRoomId = object + "";
                logMessage("CircleBlog", "--------------------chatRoomId = " + chatRoomId);

                if (videoView.isPlaying() && !marqueeTitle.isRun() && !marqueeSubtitle.isRun()) {
                    stopPlaybackTimers();
                }
                break;
            case 139588:
                ((BaseActivity) getActivity()).dismissProgress();
                showToast(object + "");
                break;
            case 139589:
                // Sends a friend-add command through FriendUtils with the payload as its argument.
                FriendUtils.sendAddFriendCmd(getActivity(), object + "");
                break;
            case 565996:
                hideProgress();
                showToast(getString(R.string.share_success));
                // Bumps the share counter after a successful share request.
                play.setShareCount(play.getShareCount() + 1);
                shareCountText.setText(play.getShareCount() + "");
                break;
            case 884651: {
                String content = object + "";
                // A room reply other than empty, "null" or "聊天室不存在" is parsed for its roomNo and
                // joined.
                if (!isEmptyText(content) && !content.equals("null") && !content.equals("聊天室不存在")) {
                    try {
                        JSONObject jsonObject = new JSONObject(content);
                        joinChatRoom(jsonObject.getString("roomNo"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            break;
            case 887451: {
                // 通过作品查询聊天室
                String result = object + "";
                // A room that exists adds up to 11 history entries to chatLog and is joined;
                // otherwise the lookup falls back to requestOpusInfo.
                if (!isEmptyText(result) && !result.equals("null") && !result.equals("聊天室不存在")) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        if (jsonObject.has("roomRecordList")) {
                            JSONArray contentArray = jsonObject.getJSONArray("roomRecordList");
                            int count = 0;
                            for (int i = 0; i < contentArray.length(); i++) {
                                String commonContent = contentArray.getJSONObject(i).getString("commonContent");
                                // count starts at 0 and each entry increments it while count ≤ 10,
                                // so entries 0 to 10 are added and the loop breaks once count
                                // reaches 11.
                                if (count <= 10) {
                                    chatLog = chatLog + "\t\t\t\t" + commonContent;
                                    count++;
                                }

                                if (count > 10) {
                                    break;
                                }
                            }
                        }
                        joinChatRoom(jsonObject.getString("roomNo"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    requestOpusInfo();
                }
            }
            break;
            case 998541: {
                // 隐藏礼物动画
                giftBanner.setVisibility(View.GONE);
                // Hides the finished banner and starts the next queued gift, if any.
                if (giftQueue != null && giftQueue.size() > 0) {
                    showNextGift();
                }
                break;
            }
            case 998854:
                // Posted 3 s after showLikeAnimation, to swap in the floating image.
                showPraiseAnimation();
                break;
            case 998874:
                // The delayed single-tap toggle posted by the lockLayout click.
                resumePlayback();
                break;
            default:
                break;
        }
    }

    private void resetPlaybackState() {
    }

    private void stopPlaybackTimers() {
    }

    /**
     * 收起讨论面板
     */
    private void collapseDiscussPanel() {
        // Measuring with unspecified specs yields a height before layout, so the panel can be
        // pushed exactly its own height below its slot; showDiscussPanel animates it back to 0.
        discussPanel.measure(0, 0);
        ViewHelper.setTranslationY(discussPanel, discussPanel.getMeasuredHeight());
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_video_vf;
    }

    // ================================================================================
    // 私有方法
    // ================================================================================

    /**
     * 检测是否为MediaActivity
     * 不是则是MindMediaActivity
     */
    private boolean isMediaActivity() {
        // Every host that is not MediaActivity is cast to MindMediaActivity by the helpers below,
        // so the host must be one of the two.
        return getActivity().getClass() == MediaActivity.class;
    }

    /**
     * 通知宿主activity面板已关闭
     */
    private void notifyHostActivity() {
        // Tells whichever host owns the fragment that the panel closed.
        if (isMediaActivity()) {
            ((MediaActivity) getActivity()).onPanelClosed();
        } else {
            ((MindMediaActivity) getActivity()).onPanelClosed();
        }
    }

    /**
     * 获取播放的节目ID
     */
    private String getPlayingOpusId() {
        // The host's idea of which programme is playing; onPause and resumePlayback compare it
        // with this Play's opus id.
        return isMediaActivity() ? ((MediaActivity) getActivity()).getPlayingOpusId() : ((MindMediaActivity) getActivity()).getPlayingOpusId();
    }

    private int getHostPosition() {
        return isMediaActivity() ? ((MediaActivity) getActivity()).getHostPosition() : ((MindMediaActivity) getActivity()).getHostPosition();
    }

    private String getHostOpusId() {
        return isMediaActivity() ? ((MediaActivity) getActivity()).getHostOpusId() : ((MindMediaActivity) getActivity()).getHostOpusId();
    }

    private String getHostUserId() {
        return isMediaActivity() ? ((MediaActivity) getActivity()).getHostUserId() : ((MindMediaActivity) getActivity()).getHostUserId();
    }

    private String getHostOpusTitle() {
        return isMediaActivity() ? ((MediaActivity) getActivity()).getHostOpusTitle() : ((MindMediaActivity) getActivity()).getHostOpusTitle();
    }

    /**
     * 主动结束资源
     */
    private void destroyRequests() {
        // Releases each request built so far; fields never created stay null and are skipped.
        if (giftRequest != null) {
            giftRequest.destory();
        }

        if (commentRequest != null) {
            commentRequest.destory();
        }

        if (detailRequest != null) {
            detailRequest.destory();
        }

        if (opusInfoRequest != null) {
            opusInfoRequest.destory();
        }

        if (opusStatRequest != null) {
            opusStatRequest.destory();
        }

        if (playRecordRequest != null) {
            playRecordRequest.destory();
        }

        if (likeRequest != null) {
            likeRequest.destory();
        }

        if (chatRoomRequest != null) {
            chatRoomRequest.destory();
        }
    }

    /**
     * dialog关闭
     */
    private void dismissDialogs() {
        // Closes the dialogs that were created; the quality and loading dialogs are not touched
        // here.
        if (giftDialog != null) {
            giftDialog.dismiss();
        }

        if (shareDialog != null) {
            shareDialog.dismiss();
        }

        if (payDialog != null) {
            payDialog.dismiss();
        }
    }

    /**
     * 当前用户
     */
    private User getCurrentUser() {
        // Reads the stored user once and caches it for the fragment's lifetime, so later changes
        // to the stored user are not seen.
        if (currentUser == null) {
            currentUser = PreferenceUtils.getCurrentUser(getActivity());
        }
        return currentUser;
    }

    /**
     * 加入聊天室
     */
    private void joinChatRoom(String chatRoomId) {
        logMessage("Video", "--------------------roomId = " + chatRoomId);
        // Success posts message 99887 with the room id, which stores chatRoomId; failures are only
        // logged, so chatRoomId stays empty and chat sends show "正在连接...".
        EMClient.getInstance().chatroomManager().joinChatRoom(chatRoomId, new EMValueCallBack<EMChatRoom>() {
            @Override
            public void onSuccess(EMChatRoom emChatRoom) {
                sendMessage(99887, emChatRoom.getId());
                logMessage("Video", "----------------------加入聊天室成功");
            }

            @Override
            public void onError(int i, String s) {
                logMessage("Video", "----------------------加入聊天室失败");
                logMessage("Video", "----------------------error" + i);
                logMessage("Video", "----------------------errorMsg" + s);
            }
        });
    }

    /**
     * 礼物进入动画，结束后显示数量
     */
    @NonNull
    private TranslateAnimation createTipAnimation() {
        // Slides the gift banner in from one own width to the right over 1000 ms.
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
        translateAnimation.setDuration(1000);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                logMessage("CircleBlog", "-------------count = " + currentGift.getCount());
                // Starts the count animation, then posts message 998541 so the banner hides 3 s
                // later and the next queued gift follows; each gift takes about 4 s.
                giftScaleImage.start(currentGift.getCount());
                sendMessageInt(998541, 3000);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        return translateAnimation;
    }

    /**
     * 切换控制栏的显示和隐藏
     */
    private void toggleControls() {
        // Hiding drops any pending auto-hide. Outside portrait the control row is hidden too,
        // while portrait keeps it.
        if (controlBar.getVisibility() == View.VISIBLE) {
            handler.removeMessages(233);
            controlBar.setVisibility(View.GONE);
            if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
                bottomControls.setVisibility(View.GONE);
            }
        } else {
            // Showing reveals both rows and queues message 233 to hide them after 5 s.
            controlBar.setVisibility(View.VISIBLE);
            bottomControls.setVisibility(View.VISIBLE);
            // 5秒后自动隐藏
            sendMessageInt(233, 5000);
        }
    }

    /**
     * 分享的信息
     */
    private User.OpusVoList buildShareInfo(Play play) {
        // Copies the fields the share dialog needs from the Play passed the first time; later
        // calls return the same object.
        if (shareInfo == null) {
            shareInfo = new User.OpusVoList();
            shareInfo.setOpusId(play.getOpusId());
            shareInfo.setUserId(play.getUserId());
            shareInfo.setTypeId(play.getTypeId());
            shareInfo.setOpusTitle(play.getOpusTitle());
            shareInfo.setOpusContext(play.getOpusInfo());
            shareInfo.setOpusUrl(play.getOpusUrl());
            shareInfo.setCopyright(play.getCopyright());
            shareInfo.setMusicUrl(play.getMusicUrl());
            shareInfo.setVideoUrl(play.getVideoUrl());
        }
        return shareInfo;
    }

    /**
     * 查询作品的聊天室
     */
    private void requestOpusInfo() {
        // Built once; each call looks up the room for the current opus with tag "OPUS", and the
        // reply comes back through onMessage.
        if (opusInfoRequest == null) {
            opusInfoRequest = new FindRoomNetWork(this);
        }
        opusInfoRequest.init(play.getOpusId(), "OPUS");
        opusInfoRequest.post();
    }

    /**
     * 查询评分状态后弹出评分窗口
     */
    private void checkScoreState() {
        // Runs the HTTP call off the main thread and posts message 9999 back. A reply with code
        // "10000" sends its data value; any other code, or any exception, sends 0.
        if (CommonUtils.isNetworkAvailable(getActivity())) {
            BackgroundExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        OkHttpClient client = new OkHttpClient.Builder().build();
                        Request.Builder requestBuilder = new Request.Builder();
                        requestBuilder.url(ApiEndpoints.SCORE_STATE_URL);
                        FormBody.Builder formBuilder = new FormBody.Builder();
                        formBuilder.add("opusId", play.getOpusId());
                        // The stored session id goes with the opus id so the server can check this
                        // user's rating.
                        formBuilder.add("jessionId", PreferenceUtils.getString(getActivity(), "jessionId"));
                        requestBuilder.post(formBuilder.build());
                        Response response = client.newCall(requestBuilder.build()).execute();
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
            showToast(getString(R.string.net_disconnected));
        }
    }

    /**
     * 在WiFi下自动加载视频
     */
    private void checkNetworkChange() {
        // Works out whether video may autoload. Mobile-only or no connection, when both networks
        // are known, stops here. Otherwise the video loads only with Wi-Fi connected and a stored
        // URL.
        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo.State mobileState = null;
        NetworkInfo.State wifiState;
        if (wifiInfo != null) {
            wifiState = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
        } else {
            wifiState = null;
        }
        if (connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null) {
            mobileState = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
        }
        // When both networks are known, a connected mobile network without Wi-Fi returns here.
        if (wifiState != null && mobileState != null) {
            NetworkInfo.State connected = NetworkInfo.State.CONNECTED;
            if (connected != wifiState && connected == mobileState) {
                return;
            }
        }
        if (wifiState != null && mobileState != null) {
            NetworkInfo.State connected = NetworkInfo.State.CONNECTED;
            if (connected != wifiState && connected != mobileState) {
                return;
            }
        }
        // If the mobile state is unknown but Wi-Fi is connected, the video still loads.
        if (wifiState != null && NetworkInfo.State.CONNECTED == wifiState && !isEmptyText(videoUrl)) {
            topControls.setVisibility(View.VISIBLE);
            setVideoSource(videoUrl);
        }
    }

    /**
     * 播放视频
     */
    private void playVideo(String url) {
        // A new play-time window starts here, so time measured before this call is dropped unless
        // reportPlayTime ran first.
        playStartTime = System.currentTimeMillis();
        // The source is set before videoUrl is stored; onPositiveClick and checkNetworkChange
        // reuse the stored URL later.
        setVideoSource(url);
        videoUrl = url;
        if (isNetworkConnected() && play != null) {
            BaseNetWork request = new ReceiveOpusNetWork(this);
            request.init(play.getOpusId(), play.getUserId());
            request.post();
        }
        // Fills every counter and label from the Play; unlike the guarded receive request above,
        // this part assumes play is set.
        unreadDot.setVisibility(play.getNotReadCount() > 0 ? View.VISIBLE : View.GONE);
        titleText.setText(play.getOpusTitle());
        nicknameText.setText(play.getNickName());
        // Loads the current pageIndex, which message 2 does not reset.
        loadComments();
        giftCountText.setText(play.getGiftCount() + "");
        scoreText.setText(play.getScoreCount() + "");
        commentCountLabel.setText(play.getCommentCount() + "");
        admireCountText.setText(play.getAdmireCount() + "");
        shareCountText.setText(play.getShareCount() + "");
        ImageLoader.displayWithPlaceholder(getActivity(), posterImage, play.getOpusInfo(), R.mipmap.play_default_cover);
        updateCommentText();

        // Looks up the chat room only while no room has been joined, so replaying through message
        // 2 does not join again.
        if (isNetworkConnected() && isEmptyText(chatRoomId)) {
            if (opusStatRequest == null) {
                opusStatRequest = new FindRoomNetWork2(this);
            }
            opusStatRequest.init(play.getOpusId(), "OPUS");
            opusStatRequest.post();
        }
    }

    private void loadChatRoom(String tagKey) {
        // Built once and re-initialised with the tag key for each GET.
        if (chatRoomRequest == null) {
            chatRoomRequest = new GetPlayNetWork(this);
        }
        chatRoomRequest.init(tagKey);
        chatRoomRequest.get();
    }

    /**
     * 删除评论之后的效果
     */
    public void updateCommentEntry(Message msg, boolean delete) {
        // A true flag removes comment arg1; false removes reply arg2 under comment arg1. Either
        // way the counter drops by one.
        hideProgress();
        if (delete) {
            ((NewDiscussAdapter) recyclerView.getAdapter()).removeComment(msg.arg1);
        } else {
            ((NewDiscussAdapter) recyclerView.getAdapter()).removeReply(msg.arg1, msg.arg2);
        }

        recyclerView.getAdapter().notifyDataSetChanged();
        if (play != null) {
            play.setCommentCount(play.getCommentCount() - 1);
            commentCountLabel.setText(play.getCommentCount() + "");
        }
    }

    /**
     * 设置视频播放源
     */
    private void setVideoSource(String url) {
        // Broadcasts a pause to the audio player before switching the video source; an empty URL
        // leaves the current source in place.
        getActivity().sendBroadcast(new Intent("com.dornelin.spacetime.pauseaudio"));
        if (!isEmptyText(url)) {
            videoView.setVideoPath(url);
        }
    }

    /**
     * 播放语音
     */
    private void playVoice(String path) {
        // Plays a voice file through the shared MusicPlayer instance.
        MusicPlayer.getInstance().play(path, getActivity());
    }

    /**
     * Text messages yield their body plus two tabs; voice messages yield "nickName:N秒". Any other
     * type yields an empty string, which sendChatMessage skips.
     */
    private String describeMessage(EMMessage message) {
        String content = "";
        if (message.getType() == EMMessage.Type.TXT) {
            EMTextMessageBody messageBody = (EMTextMessageBody) message.getBody();
            content = messageBody.getMessage() + "\t\t";
        } else if (message.getType() == EMMessage.Type.VOICE) {
            content = message.getStringAttribute("nickName", "") + ":" + ((EMVoiceMessageBody) message.getBody()).getLength() + "秒\t\t";
        }
        return content;
    }

    /**
     * 控制点赞图片显示
     */
    private void showLikeAnimation(int tag) {

        final Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_zan_play_music);
        // Tag 0 shows the right image and sets isLeftPraise so the later float uses that side. Any
        // other tag uses the left image, which stays hidden on the user's own programme.
        if (tag == 0) {
            // 右图
            ImageLoader.display(getActivity(), likeIconRight, R.drawable.deploy_black);
            isLeftPraise = true;
            likeIconRight.setVisibility(View.VISIBLE);
            likeIconRight.setAnimation(animation);
            positionLikeIcon(likeIconRight, touchRawX, touchRawY);
        } else {
            // 左图
            ImageLoader.display(getActivity(), likeIconLeft, R.drawable.deploy_red);
            isLeftPraise = false;
            if (!play.getUserId().equals(PreferenceUtils.getCurrentUser(getActivity()).getUserId())) {
                likeIconLeft.setVisibility(View.VISIBLE);
                likeIconLeft.setAnimation(animation);
                positionLikeIcon(likeIconLeft, touchRawX, touchRawY);
            }
        }
        // After 3 s, message 998854 swaps in the floating image.
        sendMessageInt(998854, 3000);
    }

    /**
     * 定位点赞图片的位置
     */
    private void positionLikeIcon(View view, int x, int y) {
        // Squares the image to 5/12 of screen width and centres it horizontally on the touch,
        // clamping only at the right edge. Width 1080 gives side 450 and half 225; x = 1000 gives
        // 775, clamped to 1080 − 450 = 630. The top margin is y − 450, so y = 800 gives 350.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        // 设置图片的宽高
        int zanWidth = CommonUtils.getScreenWidth(getActivity()) / 12 * 5;
        layoutParams.width = zanWidth;
        layoutParams.height = zanWidth;
        // 以触摸点为中心，不超出屏幕右侧
        int barrierWidth = zanWidth / 2;
        int realX = x - barrierWidth;
        realX = realX > CommonUtils.getScreenWidth(getActivity()) - zanWidth ? CommonUtils.getScreenWidth(getActivity()) - zanWidth : realX;
        layoutParams.setMargins(realX - 0, y - zanWidth, 0, 0);
        view.setLayoutParams(layoutParams);
    }

    /**
     * 处理聊天室消息，命令消息加入提示队列
     */
    private void handleVoiceReceived(boolean isSend, boolean isCmd, String userName, String content) {
        // Only command messages become tips; plain text and voice reach here but queue nothing.
        if (isCmd) {
            enqueueTip(content);
        }
    }

    /**
     * 滚动动画
     */
    @NonNull
    private TranslateAnimation createMarqueeAnimation(long time) {
        // Slides the strip from one own width right to one own width left, linearly and forever,
        // so the longer durations from message 88667 mean slower scrolling per row.
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
        translateAnimation.setDuration(time);
        translateAnimation.setStartOffset(0);
        translateAnimation.setStartTime(0);
        translateAnimation.setRepeatCount(Animation.INFINITE);
        translateAnimation.setInterpolator(new
                LinearInterpolator());
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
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
        return translateAnimation;
    }

    /**
     * 发表评论
     *
     * @param content
     * @param type
     */
    private void sendComment(String content, String type) {
        // When the host supplies a user id, the comment goes to the host's opus with its position
        // and title and the flag false. Otherwise it goes to this Play with the flag true. Empty
        // text shows a toast instead.
        if (!isEmptyText(content)) {
            if (commentRequest == null) {
                commentRequest = new SendDiscussNetWork(this);
            }

            if (!isEmptyText(getHostUserId())) {
                commentRequest.init(0, getHostOpusId(), getHostUserId(),
                        content, type, false, getHostPosition(), getHostOpusTitle());
            } else {
                commentRequest.init(0, play.getOpusId(), play.getUserId(), content, type, true);
            }

            commentRequest.post();
        } else {
            showToast(getString(R.string.cannot_empty));
        }
    }

    /**
     * 显示礼物
     */
    private void showNextGift() {
        // The queue must be non-empty; the head is removed, shown and slid in, with the count
        // image reset first.
        currentGift = giftQueue.get(0);
        giftQueue.remove(0);
        giftBanner.setVisibility(View.VISIBLE);
        giftNameText.setText(currentGift.getContent().trim());
        logMessage("CircleBlog", "-------------url = " + currentGift.getGiftUrl());
        ImageLoader.display(getActivity(), giftIcon, currentGift.getGiftUrl());
        giftScaleImage.setImageResource(R.drawable.x);
        giftBanner.startAnimation(createTipAnimation());
    }

    /**
     * 添加礼物
     */
    private void enqueueGift(ChatRoomGift gift) {
        // A banner already on screen leaves the new gift queued until message 998541 shows the
        // next one.
        if (giftQueue == null) {
            giftQueue = new ArrayList<>();
        }

        giftQueue.add(gift);
        if (!giftBanner.isShown()) {
            showNextGift();
        }
    }

    /**
     * 礼物消息
     */
    @NonNull
    private ChatRoomGift parseGiftMessage(EMMessage message) {
        // Missing attributes fall back to a count of 0 and an empty URL.
        EMTextMessageBody messageBody = (EMTextMessageBody) message.getBody();
        ChatRoomGift gift = new ChatRoomGift();
        gift.setContent(messageBody.getMessage());
        gift.setCount(message.getIntAttribute("giftCount", 0));
        gift.setGiftUrl(message.getStringAttribute("giftUrl", ""));
        return gift;
    }

    /**
     * 添加tip
     */
    private void enqueueTip(String message) {
        // The tip shows at once only when the tip line is not already visible; otherwise message
        // 99854 shows it later.
        if (messageQueue == null) {
            messageQueue = new ArrayList<>();
        }

        messageQueue.add(message);
        if (!chatTipText.isShown()) {
            showNextTip();
        }
    }


    private void showNextTip() {
    }

    /**
     * Does nothing but toast when the chat client is disconnected. Outgoing messages get the user
     * attributes and the chat-room type, then are sent. Incoming voice from the current user's own
     * name is played from its local file. Either direction then feeds a gift to the banner queue,
     * or otherwise passes the text to the tip handling.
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
            } else if (getCurrentUser().getUserName().equals(message.getFrom()) && message.getType() == EMMessage.Type.VOICE) {
                playVoice(((EMVoiceMessageBody) message.getBody()).getLocalUrl());
            }

            if (message.getBooleanAttribute("gift", false)) {
                enqueueGift(parseGiftMessage(message));
            } else {
                String tip = describeMessage(message);
                if (!isEmptyText(tip)) {
                    logMessage("CircleBlog", "---------------userId = " + getCurrentUser().getUserName());
                    logMessage("CircleBlog", "---------------userName = " + message.getUserName());
                    logMessage("CircleBlog", "---------------to = " + message.getTo());
                    handleVoiceReceived(isSend, message.getBooleanAttribute("cmd", false),
                            message.getStringAttribute("userName", "145"), tip);
                }
            }
        } else {
            showToast("正在连接...");
        }
    }

    /**
     * 发送语音消息
     *
     * @param length
     * @param file
     */
    public void sendVoiceMessage(float length, String file) {
        if (!isEmptyText(chatRoomId)) {
            if (hasValidSession()) {
                // Resumes background audio only when hasValidSession's three conditions hold.
                getActivity().sendBroadcast(new Intent("com.dornelin.spacetime.continueaudio"));
            }
            // The recorder's float seconds are truncated, so 3.7 s is sent as 3.
            EMMessage message = EMMessage.createVoiceSendMessage(file, (int) length, chatRoomId);

            sendChatMessage(message, true);
        } else {
            showToast("正在连接...");
        }
    }

    /**
     * 发送命令消息
     */
    private void sendCmdMessage(String messageContent) {
        if (!isEmptyText(chatRoomId)) {
            // Command text is "nickname:content" with the cmd flag, so receivers queue it as a
            // tip.
            String text = getCurrentUser().getNickName() + ":" + messageContent;

            EMMessage message = EMMessage.createTxtSendMessage(text, chatRoomId);
            message.setAttribute("cmd", true);
            sendChatMessage(message, true);
        } else {
            showToast("正在连接...");
        }
    }

    /**
     * 发送礼物消息
     */
    private void sendGiftMessage(String[] result, int count) {
        if (!isEmptyText(chatRoomId)) {
            // result must hold at least two parts: the gift name goes into the text and the URL
            // into an attribute, along with the count and the gift flag.
            String text = getCurrentUser().getNickName() + "\t\t送出" + result[0];

            EMMessage message = EMMessage.createTxtSendMessage(text, chatRoomId);
            message.setAttribute("giftUrl", result[1]);
            message.setAttribute("giftCount", count);
            message.setAttribute("gift", true);
            sendChatMessage(message, true);
        } else {
            showToast("正在连接...");
        }
    }

    /**
     * 发送文本消息
     *
     * @param text
     */
    public void sendTextMessage(String text) {
        if (!isEmptyText(chatRoomId)) {
            // Plain chat text is sent as "nickname:text" with no extra flags.
            EMMessage message = EMMessage.createTxtSendMessage(getCurrentUser().getNickName() + ":" + text, chatRoomId);
            sendChatMessage(message, true);
        } else {
            showToast("正在连接...");
        }
    }

    /**
     * 处理收到的聊天室广播
     */
    public void onChatBroadcast(Intent intent) {
        // Ignores broadcasts for other rooms or when no room is joined.
        if (!isEmptyText(chatRoomId) && intent.getStringExtra("id").equals(chatRoomId)) {
            if (intent.getBooleanExtra("isVoice", false)) {
                String message = intent.getIntExtra("length", 0) + "秒";
                // Voice from anyone but the programme owner's user name is played; either way the
                // tip text is "N秒".
                if (!play.getUserName().equals(intent.getStringExtra("userName"))) {
                    message = intent.getIntExtra("length", 0) + "秒";
                    playVoice(intent.getStringExtra("local"));
                }

                handleVoiceReceived(false, false, intent.getStringExtra("userName"), message);
            } else {
                String text = intent.getStringExtra("text");
                EMMessage message = EMMessage.createTxtSendMessage(!play.getUserName().equals(intent.getStringExtra("userName"))
                        ? intent.getStringExtra("text") : text, chatRoomId);

                // Gift and command messages older than 60000 ms are dropped; a missing msgTime
                // reads as 0, so such messages are always dropped.
                if ((intent.getBooleanExtra("gift", false) || intent.getBooleanExtra("cmd", false)) &&
                        (System.currentTimeMillis() - intent.getLongExtra("msgTime", 0) > 60000)) {
                    return;
                }

                if (intent.getBooleanExtra("gift", false)) {
                    if (System.currentTimeMillis() - intent.getLongExtra("msgTime", 0) > 60000) {
                        return;
                    } else {
                        message.setAttribute("gift", true);
                        message.setAttribute("giftUrl", intent.getStringExtra("giftUrl"));
                        // Rebuilds the gift attributes from the broadcast, parsing the count with
                        // CommonUtils.parseCountOrZero.
                        message.setAttribute("giftCount", CommonUtils.parseCountOrZero(intent.getStringExtra("giftCount")));
                    }
                }

                if (intent.getBooleanExtra("cmd", false)) {
                    message.setAttribute("cmd", true);
                }

                message.setAttribute("userId", intent.getStringExtra("userId"));
                message.setAttribute("userName", intent.getStringExtra("userName"));

                // Passed as incoming so that sendChatMessage only queues it and does not send it.
                sendChatMessage(message, false);
            }
        }
    }

    /**
     * 点赞后气泡飘动
     */
    private void showPraiseAnimation() {
        // Swaps the floating image into the side chosen by the last showLikeAnimation call and
        // hides both images after 3 s through message 98854.
        Animation translate = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_zan_play_music);
        if (isLeftPraise) {
            ImageLoader.display(getActivity(), likeIconRight, R.drawable.zan_fly);
            likeIconRight.setAnimation(translate);
        } else {
            ImageLoader.display(getActivity(), likeIconLeft, R.drawable.zan_fly);
            likeIconLeft.setAnimation(translate);
        }
        sendMessageInt(98854, 3000);
    }

    /**
     * 切换播放和暂停
     */
    private void resumePlayback() {
        // When the flag says playing, the video pauses. Otherwise it starts only if the host says
        // this programme is the current one. The flag is then re-read from the player.
        if (play != null) {
            if (playing) {
                playButton.setVisibility(View.VISIBLE);
                videoView.pause();
            } else if (getPlayingOpusId().equals(play.getOpusId())) {
                playButton.setVisibility(View.GONE);
                videoView.start();
            }

            playing = videoView.isPlaying();
            syncPlayButton();
        }
    }

    /**
     * 设置全屏状态
     * 是否 全屏
     */
    private void setFullscreenUi(boolean isFullscreen) {
        // Landscape hides the status and navigation bars in sticky immersive mode and shows the
        // quality button; portrait keeps only the stable and sticky flags and hides the button.
        if (isFullscreen) {
            getActivity().getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            fullscreenButton.setVisibility(View.VISIBLE);
        } else {
            getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            fullscreenButton.setVisibility(View.GONE);
        }
    }

    /**
     * 更新播放进度
     */
    private void updateProgress() {
        // 设置播放时间 设置播放进度
        positionText.setText(CommonUtils.formatTime(videoView.getCurrentPosition()));
        // The seek bar's max is the duration in ms, so the position can be set directly; the tick
        // repeats every 100 ms through message 666.
        progressBar.setProgress(videoView.getCurrentPosition());
        sendMessageInt(666, 100);
        // 更新播放状态
        syncPlayButton();
    }

    /**
     * 开始播放
     */
    private void startPlayback() {
        topControls.setVisibility(View.GONE);
        // A fresh start sets the duration, max and progress loop and marks playing. A non-zero
        // savedPosition instead seeks there and stays paused until the user resumes.
        if (savedPosition == 0) {
            syncPlayButton();
            durationText.setText(CommonUtils.formatTime(videoView.getDuration()));
            progressBar.setMax(videoView.getDuration());
            updateProgress();
            playing = true;
        } else {
            videoView.seekTo(savedPosition);
            videoView.pause();
        }
    }

    /**
     * 同步播放按钮的状态
     */
    private void syncPlayButton() {
        // The button's selected state mirrors whether the player is running.
        if (playPauseButton.isSelected() != videoView.isPlaying()) {
            playPauseButton.setSelected(videoView.isPlaying());
        }
    }

    /**
     * 设置中间按钮
     */
    private void adjustPlayButtonMargin() {
        // The bottom margin is a fifth of screen height; 1920 gives 384.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) playButton.getLayoutParams();
        layoutParams.bottomMargin = CommonUtils.getScreenHeight(getActivity()) / 5;
        playButton.setLayoutParams(layoutParams);
    }

    /**
     * 更新评论文字
     */
    private void updateCommentText() {
        if (play.getIndexNo() <= 30) {
            String temp = play.getIndexNo() + "";
        }

        // Builds "评论 N, 票数 V, 双击投票" separated by tabs from the Play's counts.
        String fin = "评论   " + play.getCommentCount() + "\t\t" + "票数  " + getVoteCountText() + "\t\t" + "双击投票";
        infoText.setText(fin);
    }

    /**
     * 显示输入框
     */
    private void showInputBox() {
        // Clears any reply hint left by setReplyHint.
        discussView.setVisibility(View.VISIBLE);
        discussView.showSoftInput();
        discussView.setHint("");
    }

    public void showPayDialog() {
        if (isNetworkConnected()) {
            if (play != null) {
                // The match flag is read only from a MediaActivity host. The dialog is built once
                // with the Play current at that time and reshown afterwards.
                boolean isMatch = getActivity().getClass() == MediaActivity.class && ((MediaActivity) getActivity()).isMatch;
                if (payDialog == null) {
                    payDialog = new ShareDialog2(this, play, 1, 0, isMatch);
                }

                payDialog.show();
            }
        } else {
            showToast("需要登录才能操作");
        }
    }

    /**
     * 礼物dialog
     */
    public void showGiftDialog() {
        if (isNetworkConnected()) {
            if (play != null) {
                // Built once and reused so message 8888 can update its count.
                if (giftDialog == null) {
                    giftDialog = new GiftDialog(this);
                }

                giftDialog.show();
            }
        } else {
            showToast("需要登录才能操作");
        }
    }

    /**
     * 赠送礼物
     */
    public void sendGift(SendGifts.DataBean items, String giftName, String number) {
        ((BaseActivity) getActivity()).showProgress(getString(R.string.gift_sending));
        // Progress shows through the host; success arrives as message 8888 carrying "name&url" and
        // the counts.
        if (giftRequest == null) {
            giftRequest = new SendGiftNetWork(this);
        }
        giftRequest.init(0, items, this.play.getOpusId(), this.play.getUserId(), giftName, number);
        giftRequest.post();
    }

    public void showGiftResult(SendGifts.DataBean item) {
        // Builds a new recharge dialog for the item each time.
        GiftRechargeDialog typeMoneyDialog = new GiftRechargeDialog(getActivity(), item);
        typeMoneyDialog.show();
    }

    /**
     * 展示加载中dialog
     */
    public void showLoadingDialog() {
        // Built once and reused on later calls.
        if (loadingDialog == null) {
            loadingDialog = new PlaceholderDialog2(getActivity());
        }
        loadingDialog.show();
    }

    /**
     * 隐藏控制栏
     */
    private void hideChrome() {
        // Outside portrait the control row is hidden as well as the control bar.
        if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
            bottomControls.setVisibility(View.GONE);
        }
        controlBar.setVisibility(View.GONE);
    }

    private void sendPraise() {

        // Likes are refused on a MediaActivity match page once the stored "matchTime" equals
        // "RESULT_SHOW_TIME".
        boolean isMatch = getActivity().getClass() == MediaActivity.class && ((MediaActivity) getActivity()).isMatch;
        String matchTime = PreferenceUtils.getString(getActivity(), "matchTime");
        boolean isEndTime = "RESULT_SHOW_TIME".equals(matchTime);
        if (isMatch && isEndTime) {
            showToast("点赞时限已过");
        } else {
            if (isNetworkConnected()) {
                if (play != null && praiseSent == 0) {
                    // 网络请求
                    if (praiseRequest == null) {
                        praiseRequest = new LikeNetWork(this);
                    }
                    // Cancels any earlier request before re-initialising it for this Play.
                    praiseRequest.cancel();
                    praiseRequest.init(0, play.getOpusId(), play.getUserId(), play.isMatch());
                    praiseRequest.post();
                    // Set only after post(), and cleared by the success message 55566 or the
                    // error message 5206.
                    praiseSent = 1;
                }
            } else {
                showToast("需要登录才能操作");
            }
        }
    }

    /**
     * True only when the App is not ready, has a current play, and is exiting.
     */
    private boolean hasValidSession() {
        return !((App) getActivity().getApplication()).isReady() && ((App) getActivity().getApplication()).getCurrentPlay() != null &&
                ((App) getActivity().getApplication()).isExiting();
    }

    /**
     * 打开评论区
     */
    public void openDiscussActivity() {
        if (isNetworkConnected()) {
            if (play != null) {
                // Passes the opus id, owner id, "OPUS" tag and the comment and vote counts as
                // strings.
                Intent intent = new Intent(getActivity(), OpusDiscussActivity.class);
                intent.putExtra("TAG", play.getOpusId());
                intent.putExtra("userId", play.getUserId());
                intent.putExtra("tag", "OPUS");
                intent.putExtra("dnum", play.getCommentCount() + "");
                intent.putExtra("votes", play.getVoteCount() + "");
                startActivity(intent);
            }
        } else {
            showToast("需要登录才能操作");
        }
    }

    @Override
    public void onTouchUp(MotionEvent event) {

        // Only the touch's y is compared with the video's top and bottom in the window, so the
        // horizontal position does not matter.
        int[] location = new int[2];
        videoView.getLocationInWindow(location);
        if (event.getY() < location[1] + videoView.getHeight() && event.getY() > location[1]) {

            if (event.getAction() == MotionEvent.ACTION_UP) {
                // A set skipToggle swallows one ACTION_UP; later ones toggle the controls.
                if (skipToggle) {
                    skipToggle = false;
                } else {
                    toggleControls();
                }
            } else {
                event.getAction();
            }
        }

        // The press point is saved whatever band it falls in, for positioning the like image.
        if (event.getAction() == MotionEvent.ACTION_DOWN && play != null) {
            touchRawX = (int) event.getRawX(); //相对屏幕X坐标
            touchRawY = (int) event.getRawY(); //相对屏幕Y坐标
        }
    }

    /**
     * 停止滚动提示消息
     */
    public void stopMarquee() {
        // Either view may be null before initView has run.
        if (marqueeTitle != null) {
            marqueeTitle.stopRoll();
        }
        if (marqueeSubtitle != null) {
            marqueeSubtitle.stopRoll();
        }
    }

    /**
     * 票数
     */
    private String getVoteCountText() {
        // Returned as is, including any "?" form the server sent.
        return play.getVoteCount();
    }

    public void openTuhaoActivity() {
        // Unlike the mv_vf branch, this also passes the owner's user id.
        Intent intent = new Intent(getActivity(), TuhaoActivity.class);
        intent.putExtra("TAG", "0");
        intent.putExtra("id", play.getOpusId());
        intent.putExtra("userId", play.getUserId());
        getActivity().startActivity(intent);
    }

    private void showDiscussPanel() {//显示讨论面板
        logMessage("VideoFragment", "---------------------show_Discuss");
        // Keeps the controls from auto-hiding by removing the pending 233 message, then slides the
        // panel to its slot over 300 ms.
        playButton.setVisibility(View.GONE);
        setHostChrome(true);
        removeMessages(233);
        commentCountLabel.setSelected(true);
        discussPanel.setVisibility(View.VISIBLE);
        ViewPropertyAnimator.animate(discussPanel).setDuration(300L).translationY(0.0F).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                discussPanel.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    private void hideDiscussPanel() {//隐藏讨论面板
        // The host is told the panel is hidden even when it is already gone; the animation and
        // notifications run only while it is visible.
        setHostChrome(false);
        if (discussPanel.getVisibility() == View.VISIBLE) {
            stopPlaybackTimers();
            commentCountLabel.setSelected(false);
            ViewPropertyAnimator.animate(discussPanel).setDuration(300L).translationY(discussPanel.getHeight()).setListener(new
                    Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // After the slide the panel is removed from layout, and the centre play button
                    // returns if the video is paused.
                    discussPanel.setVisibility(View.GONE);
                    if (videoView != null && !videoView.isPlaying()) {
                        playButton.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            hideInputPanels(true);
            notifyHostActivity();
        }
    }

    /**
     * Closes both the simple input row and the emoji comment box; the flag decides whether the
     * host is told.
     */
    private void hideInputPanels(boolean notifyHost) {
        inputPanel.setVisibility(View.GONE);
        discussView.setVisibility(View.GONE);
        discussView.hide();
        if (notifyHost) {
            notifyHostActivity();
        }
    }

    /**
     * Opens the comment box with a "回复：name" hint.
     */
    public void setReplyHint(int position, String userId, String userName, String commentId) {
        showInputBox();
        discussView.setHint("回复：" + userName);
    }

    /**
     * Tells the host whether the discussion panel is open.
     */
    private void setHostChrome(boolean flag) {
        if (getActivity().getClass() == MediaActivity.class) {
            ((MediaActivity) getActivity()).setDiscussShown(flag);
        } else {
            ((MindMediaActivity) getActivity()).setDiscussShown(flag);
        }
    }

    /**
     * 请求评论
     */
    private void loadComments() {
        // Built once; each call asks for the current pageIndex of this Play's comments, which must
        // be set.
        if (discussListRequest == null) {
            discussListRequest = new NewDiscussNetWork(this);
        }
        discussListRequest.init(play.getOpusId(), "OPUS", pageIndex);
        discussListRequest.post();
    }

    /**
     * 处理返回操作
     */
    @Override
    public void onReady() {
        // Closes the innermost open layer first: input row, chat room, emoji panel, comment box,
        // then the discussion panel. With nothing open, portrait finishes the activity and
        // landscape switches back to portrait.
        if (inputPanel.isShown()) {
            inputPanel.setVisibility(View.GONE);
        } else if (chatRoomView.isShow()) {
            chatRoomView.hide();
        } else if (chatRoomView.isShown()) {
            chatRoomView.hideAll();
        } else if (discussView.emojiIsShow()) {
            discussView.hide();
        } else if (discussView.getVisibility() == View.VISIBLE) {
            hideInputPanels(true);
        } else if (discussPanel.getVisibility() == View.VISIBLE && ViewHelper.getTranslationY(discussPanel) == 0.0F) {
            hideDiscussPanel();
        } else {
            // 竖屏则退出，否则切换为竖屏
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                getActivity().finish();
            } else {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    }

    @Override
    public void onFinished(float secs, String filePath) {
        // A finished recording becomes a chat-room voice message.
        sendVoiceMessage(secs, filePath);
    }

    @Override
    public void onPositiveClick(DialogInterface dialogInterface, int i) {
        // Reloads the last URL that playVideo stored.
        if (!isEmptyText(videoUrl)) {
            setVideoSource(videoUrl);
        }
    }

    /**
     * Only user drags seek the player; the progress that updateProgress sets every 100 ms arrives
     * with fromUser false and is ignored.
     */
    class SeekBarListener implements SeekBar.OnSeekBarChangeListener {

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


    // ---- names the host screens and dialogs call (one delegating line each)
    public void pausePlay() { reportPlayTime(); }

    /**
     * Only restarts the play-time window; it does not start the video.
     */
    public void startPlay() { resetPlayCounters(); }

    /**
     * Forwards the host's chat broadcast to the room filter and dispatch.
     */
    public void onChatRoomReceive(Intent intent) { onChatBroadcast(intent); }

    /**
     * Forwards a deletion result to the comment list update.
     */
    public void onChatRoomMessage(Message msg, boolean delete) { updateCommentEntry(msg, delete); }

    /**
     * Pauses the video and saves its position without reporting play time.
     */
    public void onActivityPause() { pausePlayback(); }

    /**
     * Opens the comment input with the reply hint for the given user name.
     */
    public void setChildUser(int position, String userId, String userName, String commentId) { setReplyHint(position, userId, userName, commentId); }
}
