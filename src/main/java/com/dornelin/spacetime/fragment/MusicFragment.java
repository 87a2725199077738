/*
 * Plays one audio work inside a paging host screen. It fetches the work's details, streams a
 * reduced copy through a media player, and keeps lyrics, a seek bar, a background slideshow and a
 * scrolling comment row in step with playback. Network results, timers and background threads all
 * come back through onMessage, which dispatches on an integer what code; some codes re-queue
 * themselves, such as 666 for the progress tick and 233 for auto-hiding. Most actions do nothing
 * until play is set, and chat sends need a joined room in chatRoomId. The host must be
 * MediaActivity or MindMediaActivity, and initView must run before initData and initListener.
 */
package com.dornelin.spacetime.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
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
import com.dornelin.spacetime.dialog.MusicQualityDialog;
import com.dornelin.spacetime.dialog.PlaceholderDialog2;
import com.dornelin.spacetime.dialog.ShareDialog2;
import com.dornelin.spacetime.dialog.StarRatingDialog;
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
import com.dornelin.spacetime.widget.ChatRoomView;
import com.dornelin.spacetime.widget.DiscussView;
import com.dornelin.spacetime.widget.LoadRecyclerView;
import com.dornelin.spacetime.widget.MarqueeTextView;
import com.dornelin.spacetime.widget.MenuLayout;
import com.dornelin.spacetime.widget.ScaleImage;
import com.dornelin.spacetime.widget.lrc.LyricView;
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
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.umeng.socialize.UMShareAPI;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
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
 * The fragment is its own listener for comment paging, comment and chat sends, pull-to-refresh,
 * finished voice recordings and the player's completion, error and prepared events. The lint
 * suppression covers the two-argument constructor further down. Fragments normally avoid such
 * constructors because the system recreates them through the empty one.
 */
@SuppressLint("ValidFragment")
public class MusicFragment extends BaseFragment implements LoadRecyclerView.LoadMoreListener,
        DiscussView.OnSendListener,
        SwipeRefreshLayout.OnRefreshListener,
        ChatRoomView.OnSendListener, AudioRecordButton.AudioFinishRecorderListener, IMediaPlayer.OnCompletionListener, IMediaPlayer.OnErrorListener, IMediaPlayer.OnPreparedListener {

    private TextView musicTitleText;
    private FrameLayout overlayFrame;
    /* 评论列表 */
    private LoadRecyclerView commentList;
    private SwipeRefreshLayout refreshLayout;
    private ProgressBar loadingBar;
    private LinearLayout inputLayout;   // 底部输入栏
    private EditText inputEdit;         // 输入框
    private TextView commentCountText;  // 评论数量
    private TextView shareCountText;    // 分享数量
    private TextView giftCountText;     // 礼物数量
    private TextView scoreCountText;    // 评分数量
    private TextView admireCountText;   // 点赞数量
    private TextView qualityText;       // 当前播放质量
    private TextView totalTimeText;     // 播放的总时间
    private TextView currentTimeText;   // 当前播放的时间
    private TextView titleText;         // 音乐的标题
    private TextView nickNameText;
    private TextView videoButton;
    private MenuLayout menuLayout;
    private TextView countInfoText;     // 评论数、票数
    private ViewFlipper bgFlipper;      // 背景图片
    private SeekBar seekBar;            // 进度条
    private LinearLayout bottomBar;
    private LyricView lyricView;        // 歌词界面
    private DiscussView discussView;
    private LinearLayout commentContainer;  // 滚动评论容器
    private ImageView shareButton;
    private ImageView playButton;
    private ImageView resumeButton;
    private ImageView userAvatar;
    private RelativeLayout detailPanel;
    private ChatRoomView chatRoomView;  // 聊天室输入框
    /**
     * Kept so that case 0 can cancel the running scroll before it starts a longer one.
     */
    private TranslateAnimation commentScrollAnimation;
    private NewDiscussNetWork commentRequest;       // 请求评论列表
    private SendDiscussNetWork discussSendRequest;  // 发送新评论
    private CollectNetWork favoriteRequest;         // 收藏
    private LikeNetWork voteRequest;                // 投票
    private AddChatRoomNetWork addChatRoomRequest;
    private FindRoomNetWork refreshRequest;
    private GetPlayNetWork opusDetailRequest;       // 请求作品详情
    private GiftDialog giftDialog;
    private MediaMoreDialog optionsDialog;
    private ShareDialog2 shareDialog;
    private PlaceholderDialog2 tipDialog;
    /**
     * Built once, on the first quality tap. The index it was given from the label at that moment
     * stays with it for later taps.
     */
    private MusicQualityDialog sortOptionsDialog;   // 选择播放质量
    private FindRoomNetWork2 opusInfoRequest;
    private SendGiftNetWork giftSendRequest;        // 发送礼物
    private PlayTimeNetWork listenRecordRequest;    // 播放时间记录

    /**
     * Set by the constructor or by case 2, and cleared in onDestroy. Nearly every action and
     * counter update checks it for null first.
     */
    private Play play;                          // 作品详情
    private User.OpusVoList opusVo;
    /**
     * Created once in playOpus and released in onDestroy. isPlaying, startPlayer and
     * sendVoiceMessage expect it to exist when they are called.
     */
    private KSYMediaPlayer mediaPlayer;

    private View unreadBadge;                   // 未读视图
    private TextView pendingNoticeText;
    private MarqueeTextView marqueeTextTop;
    private MarqueeTextView marqueeTextBottom;
    private ImageView leftPraiseIcon;
    private ImageView rightPraiseIcon;
    private ImageView giftImage;
    private ScaleImage giftScaleImage;
    private LinearLayout giftBanner;
    private TextView giftText;

    /**
     * Page sent with each comment request. onRefresh resets it to 1 and onLoadMore increments it
     * before requesting, so the second load-more with no refresh between them asks for page 3.
     */
    private int pageNo = 1;                     // 评论的请求页数
    /**
     * Raw screen coordinates of the last finger-down, stored only once play is loaded.
     * positionView uses them to place the praise icon above the tap.
     */
    private int touchX;
    private int touchY;                         // 控制“赞”弹出的位置
    /**
     * Non-zero while a user seek is in flight. updateProgress shows this value instead of the
     * player position until onSeekComplete sets it back to 0, so the thumb does not jump back
     * during the seek.
     */
    private int seekPosition = 0;
    /**
     * Starts at 1, and onCompletion adds one per finished loop. recordPlayTime multiplies it by
     * totalDuration, so three passes of a 200000 ms track report 600000. It resets to 1 after
     * reporting.
     */
    private int completionCount = 1;            // 播放的遍数
    /**
     * Duration in milliseconds, taken in onPrepared and truncated from the player's long value.
     */
    private int totalDuration;                  // 总时长
    /**
     * Length of the chat input at the previous edit. onEdit compares against it so that only
     * typing a new "@" opens the mention picker, not deleting back to one.
     */
    private int lastEditLength;
    /**
     * Read and reset to 0 by case 88547. Exactly 2 submits a vote, and 3 or more goes to
     * handleMultiClick.
     */
    private int zanClickCount;
    /**
     * Empty until joinChatRoom succeeds and case 99887 stores the room id. Every chat send checks
     * it and shows a connecting toast while it is empty.
     */
    private String chatRoomId;                  // 聊天室Id
    private String shareMessage;
    /**
     * Starts empty. Case 887451 appends each loaded room record, preceded by four tabs.
     */
    private String roomRecordText = "";         // 聊天室的留言记录
    /**
     * Id passed to the constructor. loadDetail requests details for it on every onResume.
     */
    private String opusId;
    /**
     * Records which icon showPraise used, so that showPraiseAnimation swaps the image on the same
     * icon.
     */
    private boolean isLeftPraise;
    /**
     * Filled lazily by getCurrentUser from stored preferences, then kept for the fragment's life.
     */
    private User currentUser;                   // 当前用户
    /**
     * submitVote is the only place that sets it, to 1, right after posting. Cases 55566 and 5206
     * put it back to 0.
     */
    private long voteInProgress = 0;            // 等于0时才能投票
    /**
     * Wall-clock milliseconds when playback timing began, or 0 when no session is open.
     * recordPlayTime turns it into elapsed time.
     */
    private long playStartTime = 0;
    /**
     * Notice texts waiting their turn. queueText adds to it, and case 99854 checks it after the
     * notice view hides.
     */
    private List<String> pendingTexts;
    /**
     * Queue of incoming gifts in arrival order. enqueueGift appends, and showNextGift takes index
     * 0, so one banner shows at a time.
     */
    private List<ChatRoomGift> giftQueue;       // 礼物的队列
    /**
     * The gift on the banner now. The slide-in animation's end reads its count.
     */
    private ChatRoomGift currentGift;

    /**
     * The system uses this constructor when it recreates the fragment, which leaves opusId and
     * play null.
     */
    public MusicFragment() {
    }

    /**
     * Called from onTouchUp on finger-up when the detail panel is not fully open. Its body matches
     * hidePanelIfMuted.
     */
    private void hidePanelIfSilent() {
        // When ViewHelper.getAlpha(bottomBar) is 0.0F, this only schedules 233 in 5 s. Otherwise it cancels
        // any pending 233 and hides the panel at once.
        if (ViewHelper.getAlpha(bottomBar) == 0.0F) {
            sendMessageInt(233, 5000);
        } else {
            removeMessages(233);
            hidePanel();
        }
    }

    /**
     * Run by case 233 while the chat input is hidden. While the bottom bar's alpha stays 0, the
     * 233 message keeps re-queuing itself every 5 s. The play button also calls it when the bar is
     * invisible.
     */
    private void hidePanelIfMuted() {
        if (ViewHelper.getAlpha(bottomBar) == 0.0F) {
            sendMessageInt(233, 5000);
        } else {
            removeMessages(233);
            hidePanel();
        }
    }

    /**
     * Re-sends the room lookup for the current work, reusing one request object. Case 88441 calls
     * it, and so does case 887451 when it got an empty or "null" result. Does nothing before play
     * is set.
     */
    private void requestRefresh() {
        if (play != null) {
            if (refreshRequest == null) {
                refreshRequest = new FindRoomNetWork(this);
            }
            refreshRequest.init(play.getOpusId(), "OPUS");
            refreshRequest.post();
        }
    }

    /**
     * Tells the host that the panel or input closed. Any host that is not exactly MediaActivity is
     * cast to MindMediaActivity, as in the helpers below.
     */
    private void notifyPanelHidden() {
        if (isMediaActivity()) {
            ((MediaActivity) getActivity()).onPanelHidden();
        } else {
            ((MindMediaActivity) getActivity()).onPanelHidden();
        }
    }

    /**
     * 请求评论——网络
     */
    private void loadComments() {
        // Nothing is requested before play is loaded. One request object is reused and
        // re-initialised with the current pageNo, so a refresh or a load-more only changes pageNo
        // first.
        if (play != null) {
            if (commentRequest == null) {
                commentRequest = new NewDiscussNetWork(this);
            }
            commentRequest.init(play.getOpusId(), "OPUS", pageNo);
            commentRequest.post();
        }
    }

    /**
     * 请求作品详情——网络
     */
    private void loadDetail() {
        // Called from each onResume, including the ones forced by setUserVisibleHint, so the
        // details are fetched again whenever the page becomes visible. Case 2 is the handler that
        // accepts a Play object.
        if (opusDetailRequest == null) {
            opusDetailRequest = new GetPlayNetWork(this);
        }
        opusDetailRequest.init(opusId);
        opusDetailRequest.get();
    }

    /**
     * 打开作品的视频页面
     */
    private void openMediaPage() {
        if (play != null) {
            // Opens MediaActivity with a one-item list: this work's id with type "MV" at position
            // 0.
            ArrayList<String> ids = new ArrayList<>();
            ArrayList<String> types = new ArrayList<>();
            ids.add(play.getOpusId());
            types.add("MV");
            Intent intent = new Intent(getActivity(), MediaActivity.class);
            intent.putStringArrayListExtra("idList", ids);
            intent.putStringArrayListExtra("typeList", types);
            intent.putExtra("position", 0);

            startActivity(intent);
        }
    }

    /**
     * These four getters read a reply target from whichever host holds the fragment, and each host
     * answers through its own differently named method. sendDiscuss uses them when
     * getActivityTypeName is not empty.
     */
    private String getActivityUserId() {
        if (isMediaActivity()) {
            return ((MediaActivity) getActivity()).getChildUserImage();
        } else {
            return ((MindMediaActivity) getActivity()).getUserIdBackup();
        }
    }

    private String getActivityOpusId() {
        if (isMediaActivity()) {
            return ((MediaActivity) getActivity()).getChildUserName();
        } else {
            return ((MindMediaActivity) getActivity()).getUserIdCache();
        }
    }

    private int getActivityPosition() {
        if (isMediaActivity()) {
            return ((MediaActivity) getActivity()).getChildType();
        } else {
            return ((MindMediaActivity) getActivity()).getPageCount();
        }
    }

    private String getActivityTypeName() {
        if (isMediaActivity()) {
            return ((MediaActivity) getActivity()).getChildUserId();
        } else {
            return ((MindMediaActivity) getActivity()).getChildUserId();
        }
    }

    /**
     * Compared with play's opus id. onPause pauses when the two differ, and togglePlay starts
     * playback only when they match.
     */
    private String getCurrentTypeTag() {
        if (getActivity().getClass() == MediaActivity.class) {
            return ((MediaActivity) getActivity()).getCurrentOpusId();
        } else {
            return ((MindMediaActivity) getActivity()).getCurrentId();
        }
    }

    /**
     * Uses exact class equality, so a subclass of MediaActivity would be handled as
     * MindMediaActivity.
     */
    private boolean isMediaActivity() {
        return getActivity().getClass() == MediaActivity.class;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_music;
    }

    @Override
    public void initData() {
        // Relies on initView having filled the view fields.
        shareButton.setVisibility(View.GONE);
        resumeButton.setVisibility(View.VISIBLE);
        //设置背景
        ImageLoader.load(getActivity(), (ImageView) contentView.findViewById(R.id.v_baohu), 2131230745);
        ((BaseActivity) getActivity()).getApp().addTempActivity(getActivity());

        // Runs first so that the detail panel starts pushed below its own top before anything can
        // show it.
        measurePanel();
        discussView.hideEmojiUI();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) leftPraiseIcon.getLayoutParams();

        // Praise icons take five twelfths of the screen width, with the division done first. A
        // 1080 px screen gives 1080 / 12 = 90, times 5 = 450 px square. The same params object is
        // set on both icons.
        int size = CommonUtils.getScreenWidth(getActivity()) / 12 * 5;
        layoutParams.height = size;
        layoutParams.width = size;
        leftPraiseIcon.setLayoutParams(layoutParams);
        rightPraiseIcon.setLayoutParams(layoutParams);

        ImageLoader.load(getActivity(), leftPraiseIcon, 2131230878);
        ImageLoader.load(getActivity(), rightPraiseIcon, 2131230808);

        adjustBottomMargin();
        // Lets the lyric text scroll by touch.
        lyricView.setMovementMethod(new ScrollingMovementMethod());
    }

    @Override
    public void initListener() {

        // The ids registered with this are the ones onSubClick switches on.
        contentView.findViewById(R.id.iv_back).setOnClickListener(this);
        contentView.findViewById(R.id.iv_menu).setOnClickListener(this);
        contentView.findViewById(R.id.iv_send).setOnClickListener(this);
        commentContainer.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        contentView.findViewById(R.id.fl_share).setOnClickListener(this);
        contentView.findViewById(R.id.fl_gifts).setOnClickListener(this);
        contentView.findViewById(R.id.fl_grade).setOnClickListener(this);
        contentView.findViewById(R.id.fl_discuss).setOnClickListener(this);
        contentView.findViewById(R.id.fl_zan).setOnClickListener(this);
        videoButton.setOnClickListener(this);
        qualityText.setOnClickListener(this);
        //seekbar的拖动
        seekBar.setOnSeekBarChangeListener(new ProgressSeekListener());

        //评论加载
        commentList.setLoadMoreListener(this);
        musicTitleText.setOnClickListener(this);
        overlayFrame.setOnClickListener(this);
        // Any scroll state change on the comment list closes the input. Because the flag is true,
        // it also notifies the host.
        commentList.setOnScrollListener(new LoadRecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // 闭合软键盘
                hideInputPanel(true);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

            }
        });
        discussView.setOnSendListener(this);
        refreshLayout.setOnRefreshListener(this);
        contentView.findViewById(R.id.v_cr).setOnClickListener(this);
        chatRoomView.setOnSendListener(this);
        chatRoomView.setAudioFinishRecorderListener(this);
        chatRoomView.setOnEditListener(new ChatRoomView.OnEditListener() {
            @Override
            public void onEdit(String text) {
                // Opens the mention picker with request code 2633 only when the text grew and now
                // ends with "@". Going from "hi" to "hi@" triggers it; deleting "hi@x" back to
                // "hi@" does not. lastEditLength is updated on every edit, including an empty one.
                if (text.length() > 0) {
                    if (lastEditLength < text.length()) {
                        if (text.substring(text.length() - 1, text.length()).equals("@")) {
                            IntentUtils.startActivityForResultWithString(getActivity(), ChatRoomAiteActivity.class, 2633, chatRoomId);
                        }
                    }
                }
                lastEditLength = text.length();
            }
        });

        resumeButton.setOnClickListener(this);
        contentView.findViewById(R.id.iv_user).setOnClickListener(this);
        contentView.findViewById(R.id.iv_add).setOnClickListener(this);
        contentView.findViewById(R.id.tv_gold).setOnClickListener(this);
        contentView.findViewById(R.id.tv_collect).setOnClickListener(this);
        contentView.findViewById(R.id.tv_turn).setOnClickListener(this);
        contentView.findViewById(R.id.rl_all).setOnClickListener(this);
        // A plain tap on this area goes to onSubClick, which queues 998874 to toggle playback
        // after 500 ms. A double tap removes that pending toggle and votes. A triple tap only
        // removes it.
        contentView.findViewById(R.id.rl_all).setOnTouchListener(new ClickGestureListener(new ClickGestureListener.ClickCallback() {
            @Override
            public void onTripleClick() {
                removeMessages(998874);
            }

            @Override
            public void onDoubleClick() {
                removeMessages(998874);
                if (play != null && getActivity() != null) {
                    submitVote();
                }
            }

            @Override
            public void onSingleClick() {

            }
        }));

        // The on-screen back label closes layers in the same order as the hardware back.
        contentView.findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onReady();
            }
        });

        contentView.findViewById(R.id.iv_zans).setOnClickListener(this);
        contentView.findViewById(R.id.iv_share).setOnClickListener(this);
        contentView.findViewById(R.id.iv_discuss).setOnClickListener(this);
        contentView.findViewById(R.id.iv_gifts).setOnClickListener(this);
        contentView.findViewById(R.id.iv_money).setOnClickListener(this);
    }

    @Override
    public void initView() {
        // Looks up every view field. initData and initListener dereference these fields, so this
        // must run before them.
        shareButton = (ImageView) findView(R.id.iv_more);
        playButton = (ImageView) findView(R.id.iv_audio);

        // 文本的初始化
        shareCountText = (TextView) findView(R.id.tv_share);
        giftCountText = (TextView) findView(R.id.tv_gifts);
        scoreCountText = (TextView) findView(R.id.tv_grade);
        commentCountText = (TextView) findView(R.id.tv_discuss);
        admireCountText = (TextView) findView(R.id.tv_zan);
        totalTimeText = (TextView) findView(R.id.tv_all_time);
        currentTimeText = (TextView) findView(R.id.tv_count_time);
        titleText = (TextView) findView(R.id.tv_title);
        nickNameText = (TextView) findView(R.id.tv_name);
        videoButton = (TextView) findView(R.id.tv_mv);
        qualityText = (TextView) findView(R.id.tv_mtype);

        bgFlipper = (ViewFlipper) findView(R.id.vf_music);

        // 进度条
        seekBar = (SeekBar) findView(R.id.sb_music);

        bottomBar = (LinearLayout) findView(R.id.ll_bottom);

        lyricView = (LyricView) findView(R.id.lyric_view);

        unreadBadge = (View) findView(R.id.v_red_discover);

        commentList = (LoadRecyclerView) findView(R.id.rv_discuss);

        loadingBar = (ProgressBar) findView(R.id.pb_discuss);
        discussView = (DiscussView) findView(R.id.discuss_view);

        detailPanel = (RelativeLayout) findView(R.id.rl_discuss);

        musicTitleText = (TextView) findView(R.id.tv_hide);

        overlayFrame = (FrameLayout) findView(R.id.fl_hide);
        refreshLayout = (SwipeRefreshLayout) findView(R.id.refresh_discuss);

        countInfoText = (TextView) findView(R.id.tv_vote);

        leftPraiseIcon = (ImageView) findView(R.id.iv_zan);
        rightPraiseIcon = (ImageView) findView(R.id.iv_care);

        // 聊天框
        chatRoomView = (ChatRoomView) findView(R.id.cr_view);
        giftBanner = (LinearLayout) findView(R.id.ll_gift);
        giftText = (TextView) findView(R.id.tv_gift);
        giftImage = (ImageView) findView(R.id.iv_gift);
        giftScaleImage = (ScaleImage) findView(R.id.iv_giftc);
        pendingNoticeText = (TextView) findView(R.id.tv_cmd);
        marqueeTextTop = (MarqueeTextView) findView(R.id.mv_me);
        marqueeTextBottom = (MarqueeTextView) findView(R.id.mv_other);
        resumeButton = (ImageView) findView(R.id.iv_start);
        userAvatar = (ImageView) findView(R.id.iv_user);

        commentContainer = (LinearLayout) findView(R.id.ll_cmd);
        inputLayout = (LinearLayout) findView(R.id.ll_discuss);
        inputEdit = (EditText) findView(R.id.et_discuss);
        menuLayout = (MenuLayout) findView(R.id.menu_layout);
    }

    private void resetChatUi() {

    }

    private void showPendingTexts() {

    }

    private void handleMultiClick() {

    }

    @Override
    public void onMessage(Message message, int what, Object obj) {

        switch (what) {
            // A comment was sent. When obj is the new comment, it goes to index 1 of the scrolling
            // row, after the spacer view that case 88667 puts at index 0. It replaces the
            // placeholder row if that row sat there.
            case 0: {
                hideProgress();
                showToast(getString(2131887299));
                if (obj.getClass() == NewDiscuss.CommentVoList.class) {
                    if (commentContainer.getChildAt(1) != null) {
                        View view = commentContainer.getChildAt(1);
                        TextView textView = (TextView) view.findViewById(R.id.tv_name);
                        if (textView != null && getViewText(textView).equals("说点什么...")) {
                            commentContainer.removeView(view);
                        }
                    }
                    NewDiscuss.CommentVoList newDiscuss = (NewDiscuss.CommentVoList) obj;
                    View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_discuss_scroll, commentContainer, false);
                    TextView myName = (TextView) view.findViewById(R.id.tv_name);
                    TextView myComment = (TextView) view.findViewById(R.id.tv_content);
                    myName.setText(newDiscuss.getCommentNickName() + ":");
                    myComment.setText(newDiscuss.getCommentText());
                    commentContainer.addView(view, 1);
                    if (commentScrollAnimation != null) {
                        commentScrollAnimation.cancel();
                    }
                    // Duration grows with the row. A spacer plus three comments is 4 children, so
                    // one pass takes 20000 ms; unlike case 88667, nothing is subtracted.
                    TranslateAnimation animation = createScrollAnimation(commentContainer.getChildCount() * 5000);
                    commentScrollAnimation = animation;
                    commentContainer.startAnimation(animation);
                    ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
                }
                logMessage("Music", "---------------obj.getClass() == NewDiscuss.CommentVoList.class = " + (obj.getClass() == NewDiscuss.CommentVoList.class));
                hideInputPanel(true);
                if (play != null) {
                    play.setCommentCount(play.getCommentCount() + 1);
                    commentCountText.setText("" + play.getCommentCount());
                }
                break;
            }
            // A request failed. Empty text, "null" and the two already-done replies are ignored
            // without a message. The refresh spinner is stopped only when a message is shown.
            case 1:
                loadingBar.setVisibility(View.GONE);
                hideInputPanel(true);
                hideProgress();
                if (obj != null && !isEmptyText("" + obj) && !("" + obj).equals("null") && !obj.equals("已点赞过") && !obj.equals("已关注过")) {
                    showErrorMessage("" + obj);
                    refreshLayout.setRefreshing(false);
                }
                break;
            // Replaces play with the fetched details and sets up playback. refreshProgress is
            // false because onPrepared sets up the seek bar once the player is ready.
            case 2:
                play = (Play) obj;
                if (play != null) {
                    int halfWidth = CommonUtils.getScreenWidth(getActivity()) / 2;
                    int halfHeight = CommonUtils.getScreenHeight(getActivity()) / 2;
                    logMessage("Share", "--------cover_music_han = " + play.getOpusCover());
                    play.setOpusCover(play.getOpusCover());

                    playOpus(false, false);
                }
                break;
            case 5:
                // obj is a Boolean that chooses a whole comment or a reply. The message's arg1 and
                // arg2 carry the positions.
                removeComment(message, ((Boolean) obj).booleanValue());
                break;
            // Lyrics come from loadLyric. Null means there is no lyric file; otherwise obj is an
            // in-memory stream.
            case 110:
                if (obj == null) {
                    lyricView.noLyricContent();
                    break;
                }
                lyricView.initLyricContent((InputStream) obj);
                break;
            case 233:
                // Auto-hide timer. It is skipped while the chat input is visible, so the panel
                // stays up while the user types.
                if (chatRoomView.getVisibility() != View.VISIBLE) {
                    hidePanelIfMuted();
                }
                break;
            case 555:
                // Builds the slideshow only once: the "start" tag blocks a rebuild on later calls
                // with a list. Each image is requested 500 px wide, with the height scaled by the
                // screen's aspect ratio; 1920 / 1080 ≈ 1.778 gives 888 px. A null list adds a
                // single fallback image instead.
                if (obj != null) {
                    if (bgFlipper.getTag() == null) {
                        bgFlipper.setInAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in));
                        bgFlipper.setOutAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_out));
                        List<String> urls = (List<String>) obj;
                        if (bgFlipper.getChildCount() > 0) {
                            bgFlipper.removeAllViews();
                        }
                        float flag = (float) CommonUtils.getScreenHeight(getActivity()) / CommonUtils.getScreenWidth(getActivity());
                        int height = (int) (500 * flag);
                        for (int i = 0; i < urls.size(); i++) {
                            bgFlipper.addView(createThumbView(urls.get(i), 500, height));
                        }
                        bgFlipper.setTag("start");
                    }
                    break;
                }
                bgFlipper.addView(createGiftView(2131231908));
                break;
            // Progress tick. updateProgress re-queues 666, so once started this runs every 100 ms.
            case 666:
                updateProgress();
                break;
            case 4388:
                //转发返回
                hideProgress();
                showToast("已转发朋友圈");
                break;
            case 5206:
                voteInProgress = 0;
                showToast("" + obj);
                break;
            case 5656:
                hideProgress();
                showToast(getString(2131887331));
                break;
            // arg1 is the gift count sent to the chat room, and arg2 goes to the gift dialog.
            // Splitting "Rose&rose.png" on "&" gives the name at index 0 and the image at index 1,
            // which sendGiftMessage reads.
            case 8888: {
                // 礼物发送成功，obj为“礼物名&礼物图片”
                ((BaseActivity) getActivity()).dismissProgress();
                String[] giftInfo = ("" + obj).split("\\&");
                if (giftDialog != null) {
                    giftDialog.onGiftSent(message.arg2);
                }
                sendGiftMessage(giftInfo, message.arg1);
                if (play != null) {
                    play.setGiftCount(play.getGiftCount() + 1);
                    giftCountText.setText("" + play.getGiftCount());
                }
                break;
            }
            // obj is the count fetched by fetchAdmireCount. Any non-zero value turns on the rating
            // dialog's boolean option.
            case 9999:
                logMessage("MusicAct", "--------------------i = " + obj);
                if (play != null) {
                    new StarRatingDialog(this, 0, play, ((Integer) obj).intValue() != 0).show();
                }
                break;
            case 22233:
                hideProgress();
                showToast(getString(2131886362));
                break;
            case 33322:
                hideProgress();
                showToast(getString(2131886460));
                break;
            // The response may carry admireCount; without it, or on bad JSON, the count rises by
            // 1. The vote count is stored as text and left alone when it contains "?"; otherwise
            // "12" plus 3 becomes "15". The left praise icon then plays.
            case 55566: {
                // 投票后的回调
                voteInProgress = 0;
                int addCount = 1;
                String result = "" + obj;
                if (!isEmptyText(result) && !"null".equals(result) && !"".equals(result)) {
                    try {
                        addCount = new JSONObject(result).getInt("admireCount");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (play != null && !play.getVoteCount().contains("?")) {
                    play.setVoteCount("" + (Integer.parseInt(play.getVoteCount()) + addCount));
                }
                updateHeaderCounts();
                showPraise(0);
                break;
            }
            case 66666:
                showToast("" + obj);
                break;
            // Another route to the room lookup.
            case 88441:
                requestRefresh();
                break;
            // Cancels any pending play toggle first. Then 2 counted taps vote, 3 or more go to
            // handleMultiClick, and the count always returns to 0.
            case 88547:
                removeMessages(998874);
                logMessage("Musicoo", "----------------------------zanOrCareClickNum = " + zanClickCount);
                if (play != null) {
                    if (zanClickCount == 2) {
                        submitVote();
                    } else if (zanClickCount >= 3) {
                        handleMultiClick();
                    }
                }
                zanClickCount = 0;
                break;
            // Row layout: a spacer 1 px high, with its width from a dimension resource, then one
            // view per plain comment. When obj is not a NewDiscuss, a placeholder row takes the
            // comments' place. Texts containing any of six activity markers are skipped, and only
            // comments whose type is null, "0", "null" or empty are shown.
            case 88667: {
                // 重建滚动评论
                commentContainer.removeAllViews();
                View spaceView = new View(getActivity());
                commentContainer.addView(spaceView);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) spaceView.getLayoutParams();
                layoutParams.width = getActivity().getResources().getDimensionPixelOffset(2131165377);
                layoutParams.height = 1;
                spaceView.setLayoutParams(layoutParams);
                if (obj instanceof NewDiscuss) {
                    NewDiscuss discuss = (NewDiscuss) obj;
                    if (discuss != null) {
                        for (int i = 0; i < discuss.getCommentVoList().size(); i++) {
                            String commentText = discuss.getCommentVoList().get(i).getCommentText();
                            if (!isEmptyText(commentText) && !"".equals(commentText) && !"null".equals(commentText)
                                    && !commentText.contains("已评论")
                                    && !commentText.contains("已转发")
                                    && !commentText.contains("已评分")
                                    && !commentText.contains("已投票")
                                    && !commentText.contains("点了赞")
                                    && !commentText.contains("分享了")) {
                                String commentType = discuss.getCommentVoList().get(i).getCommentType();
                                if (commentType == null || commentType.equals("0") || commentType.equals("null") || isEmptyText(commentType)) {
                                    View itemView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_discuss_scroll, commentContainer, false);
                                    TextView nameView = (TextView) itemView.findViewById(R.id.tv_name);
                                    TextView commentView = (TextView) itemView.findViewById(R.id.tv_content);
                                    nameView.setText(discuss.getCommentVoList().get(i).getCommentNickName() + ":");
                                    commentView.setText(commentText);
                                    commentContainer.addView(itemView);
                                }
                            }
                        }
                    } else {
                        View itemView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_discuss_scroll, commentContainer, false);
                        ((TextView) itemView.findViewById(R.id.tv_name)).setText("说点什么...");
                        commentContainer.addView(itemView);
                    }
                } else {
                    View itemView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_discuss_scroll, commentContainer, false);
                    ((TextView) itemView.findViewById(R.id.tv_name)).setText("说点什么...");
                    commentContainer.addView(itemView);
                }
                // One pass lasts 5000 ms per child, minus one child's worth when the total is
                // above 5000. Spacer plus placeholder gives 10000 − 5000 = 5000 ms; spacer plus
                // four comments gives 25000 − 5000 = 20000 ms. A lone spacer stays at 5000.
                long duration = commentContainer.getChildCount() * 5000;
                if (duration > 5000L) {
                    duration -= 5000L;
                }
                logMessage("MusicFragmentq", "-----------------count = " + commentContainer.getChildCount());
                logMessage("MusicFragmentq", "-----------------time = " + duration);
                TranslateAnimation animation = createScrollAnimation(duration);
                commentScrollAnimation = animation;
                commentContainer.startAnimation(animation);
                break;
            }
            // The rating was saved. Announces it in the chat room as a command message and bumps
            // the shown count.
            case 88888:
                showToast(getString(2131886658));
                sendCmdMessage("已评分！");
                if (play != null) {
                    play.setScoreCount(play.getScoreCount() + 1);
                    scoreCountText.setText("" + play.getScoreCount());
                }
                break;
            // Queued 3500 ms after the last buffering update. If no newer update arrives in that
            // time, the buffer bar is filled to the full duration.
            case 98745:
                if (mediaPlayer != null) {
                    seekBar.setSecondaryProgress((int) mediaPlayer.getDuration());
                }
                break;
            case 98854:
                rightPraiseIcon.setVisibility(View.GONE);
                leftPraiseIcon.setVisibility(View.GONE);
                break;
            // The notice finished; shows the next queued text, if any.
            case 99854:
                pendingNoticeText.setVisibility(View.GONE);
                if (pendingTexts != null && pendingTexts.size() > 0) {
                    showPendingTexts();
                }
                break;
            // The room was joined, so chat sends are allowed from now on.
            case 99887:
                chatRoomId = "" + obj;
                logMessage("CircleBlog", "--------------------chatRoomId = " + chatRoomId);
                if (isPlaying()) {
                    resetChatUi();
                }
                break;
            case 139588:
                ((BaseActivity) getActivity()).dismissProgress();
                showToast("" + obj);
                break;
            case 139589:
                FriendUtils.sendAddFriendCmd(getActivity(), "" + obj);
                break;
            // The share finished. Without play, the count is read from the label and bumped; a
            // label that is not a number is left as it is.
            case 565996:
                hideProgress();
                showToast(getString(2131887331));
                if (play != null) {
                    play.setShareCount(play.getShareCount() + 1);
                    shareCountText.setText("" + play.getShareCount());
                } else {
                    try {
                        shareCountText.setText("" + (Integer.parseInt(getViewText(shareCountText)) + 1));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                resetChatUi();
                logMessage("MusicAct", "--------------------otherScroll = " + roomRecordText);
                logMessage("MusicAct", "--------------------meScroll = " + shareMessage);
                break;
            // Joins the room named by roomNo in a JSON result. An empty result, "null" or bad JSON
            // does nothing.
            case 884651: {
                String result = "" + obj;
                shareMessage = "大家好，我分享这个作品，希望多帮忙转发扩散，多送礼多评论多投票。谢谢！";
                if (!isEmptyText(result) && !result.equals("null")) {
                    try {
                        joinChatRoom(new JSONObject(result).getString("roomNo"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
            // Takes at most 11 records, because recordCount is checked before each append and the
            // loop breaks once it passes 10. An empty or "null" result retries the lookup through
            // requestRefresh. The earlier break skips that retry after a success or a JSON error.
            case 887451: {
                // 聊天室信息：最多取11条留言记录，然后加入聊天室
                String result = "" + obj;
                if (!isEmptyText(result) && !result.equals("null")) {
                    try {
                        JSONObject object = new JSONObject(result);
                        shareMessage = "大家好，我分享这个作品，希望多帮忙转发扩散，多送礼多评论多投票。谢谢！";
                        if (object.has("roomRecordList")) {
                            JSONArray jsonArray = object.getJSONArray("roomRecordList");
                            int recordCount = 0;
                            for (int i = 0; i < jsonArray.length(); i++) {
                                jsonArray.getJSONObject(i).getString("userName");
                                String content = jsonArray.getJSONObject(i).getString("commonContent");
                                if (recordCount <= 10) {
                                    roomRecordText = roomRecordText + "\t\t\t\t" + content;
                                    recordCount++;
                                }
                                if (recordCount > 10) {
                                    break;
                                }
                            }
                        }
                        joinChatRoom(object.getString("roomNo"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                }
                requestRefresh();
                break;
            }
            // The gift banner's time is over; shows the next queued gift, if any.
            case 998541:
                giftBanner.setVisibility(View.GONE);
                if (giftQueue != null && giftQueue.size() > 0) {
                    showNextGift();
                }
                break;
            case 998854:
                showPraiseAnimation();
                break;
            case 998874:
                togglePlay();
                break;
            default:
                break;
        }
    }

    /**
     * Pages inside the host's pager get onResume or onPause forced on visibility changes, but only
     * once the view exists.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (contentView != null) {
            if (isVisibleToUser) {
                onResume();
            } else {
                onPause();
            }
        }
    }

    @Override
    public void onReady() {
        if (inputLayout.isShown()) {
            inputLayout.setVisibility(View.GONE);
        } else if (chatRoomView.isShow()) {
            chatRoomView.hide();
        } else if (chatRoomView.isShown()) {
            chatRoomView.hideAll();
            sendMessageInt(233, 5000);
        } else if (discussView.emojiIsShow()) {
            discussView.hide();
        } else if (discussView.getVisibility() == View.VISIBLE) {
            hideInputPanel(true);
        } else if (detailPanel.getVisibility() == View.VISIBLE && ViewHelper.getTranslationY(detailPanel) == 0.0F) {
            hidePanel();
        } else {
            getActivity().finish();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getActivity() != null) {
            String currentId = getCurrentTypeTag();

            if (!isEmptyText(currentId)) {
                if (play != null && !currentId.equals(play.getOpusId())) {
                    if (mediaPlayer != null) {
                        pausePlayer();
                    }
                    stopMarquee();
                    if (resumeButton != null) {
                        resumeButton.setVisibility(View.VISIBLE);
                    }
                    if (bgFlipper != null) {
                        bgFlipper.stopFlipping();
                    }
                }
            }
        }
        logMessage("Media", "-----------------music_onPause");
    }

    @Override
    public void onStop() {
        super.onStop();
        stopMarquee();
        logMessage("Media", "-----------------music_onStop");

    }

    /**
     * 向聊天室发送命令消息
     */
    private void sendCmdMessage(String content) {
        // Command messages carry the cmd attribute and are prefixed with the sender's nickname.
        // sendChatMessage then routes them to the notice queue.
        if (!isEmptyText(chatRoomId)) {
            EMMessage message = EMMessage.createTxtSendMessage(getCurrentUser().getNickName() + ":" + content, chatRoomId);
            message.setAttribute("cmd", true);
            sendChatMessage(message, true);
        } else {
            showToast("正在连接...");
        }
    }

    @Override
    public void onResume() {
        loadDetail();
        if (mediaPlayer != null) {
            playButton.setSelected(!mediaPlayer.isPlaying());
        }
        if (discussView != null) {
            discussView.initBQMM();
        }
        if (play != null) {
            if (mediaPlayer != null) {
                seekBar.setMax((int) mediaPlayer.getDuration());
                totalTimeText.setText(CommonUtils.formatTime(mediaPlayer.getDuration()));
            }
        }
        logMessage("Media", "-----------------music_onResume");

        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(getActivity()).onActivityResult(requestCode, resultCode, data);
        if (resultCode == 2633) {
            chatRoomView.appendText(data.getStringExtra("nickName"));
        }
    }

    @Override
    public void onDestroy() {
        if (getActivity() != null) {
            if (sortOptionsDialog != null) {
                sortOptionsDialog.dismiss();
            }
            dismissDialogs();
            UMShareAPI.get(getActivity()).release();
            if (discussView != null) {
                discussView.destory();
            }
            if (bgFlipper != null) {
                bgFlipper.clearAnimation();
                bgFlipper.removeAllViews();
                bgFlipper.stopFlipping();
            }
            play = null;
            if (!isEmptyText(chatRoomId)) {
                EMClient.getInstance().chatroomManager().leaveChatRoom(chatRoomId);
            }
            releasePlayer();
            stopMarquee();
            cancelRequests();
            if (contentView != null && contentView.getParent() != null) {
                ((ViewGroup) contentView.getParent()).removeView(contentView);
            }
        }
        super.onDestroy();
    }

    /**
     * 初始时把详情面板移到屏幕下方
     */
    private void measurePanel() {
        // measure(0, 0) passes UNSPECIFIED specs, so the measured height is the panel's natural
        // height. Shifting by that height places the panel just below its laid-out position.
        detailPanel.measure(0, 0);
        ViewHelper.setTranslationY(detailPanel, detailPanel.getMeasuredHeight());
    }

    /**
     * Expects mediaPlayer to be non-null.
     */
    private boolean isPlaying() {
        return mediaPlayer.isPlaying();
    }

    /**
     * 收起详情面板
     */
    private void hidePanel() {
        // The host paging lock is cleared even when the panel is already hidden. The panel slides
        // down by its height over 300 ms and becomes GONE at the end. The resume button reappears
        // at that point only if playback is paused.
        setBottomVisible(false);
        if (detailPanel.getVisibility() == View.VISIBLE) {
            resetChatUi();
            commentCountText.setSelected(false);
            ViewPropertyAnimator.animate(detailPanel)
                    .setDuration(300L)
                    .translationY(detailPanel.getHeight())
                    .setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationEnd(Animator animator) {
                            detailPanel.setVisibility(View.GONE);
                            if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
                                resumeButton.setVisibility(View.VISIBLE);
                            }
                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {

                        }

                        @Override
                        public void onAnimationStart(Animator animator) {

                        }
                    });
            hideInputPanel(true);
            notifyPanelHidden();
        }
    }

    /**
     * Passes the flag to the host's no-scroll setter. showDetailPanel passes true and hidePanel
     * passes false.
     */
    private void setBottomVisible(boolean visible) {
        if (getActivity() != null) {
            if (getActivity().getClass() == MediaActivity.class) {
                ((MediaActivity) getActivity()).setNoScroll(visible);
            } else {
                ((MindMediaActivity) getActivity()).setPagerNoScroll(visible);
            }
        }
    }

    /**
     * 在onDestroy中销毁所有请求
     */
    private void cancelRequests() {
        // Releases each request created so far. Each is created lazily, so any of them may still
        // be null.
        if (giftSendRequest != null) {
            giftSendRequest.destory();
        }
        if (discussSendRequest != null) {
            discussSendRequest.destory();
        }
        if (addChatRoomRequest != null) {
            addChatRoomRequest.destory();
        }
        if (opusInfoRequest != null) {
            opusInfoRequest.destory();
        }
        if (refreshRequest != null) {
            refreshRequest.destory();
        }
        if (listenRecordRequest != null) {
            listenRecordRequest.destory();
        }
        if (favoriteRequest != null) {
            favoriteRequest.destory();
        }
        if (opusDetailRequest != null) {
            opusDetailRequest.destory();
        }
    }

    /**
     * 在onDestroy中关闭对话框
     */
    private void dismissDialogs() {
        // Dismisses whichever of the three dialogs exist. Skipped once the fragment has no
        // activity.
        if (getActivity() != null) {
            if (giftDialog != null) {
                giftDialog.dismiss();
            }
            if (optionsDialog != null) {
                optionsDialog.dismiss();
            }
            if (shareDialog != null) {
                shareDialog.dismiss();
            }
        }
    }

    /**
     * Clears the hint, so replyToComment sets its own hint after calling this.
     */
    private void showInput() {
        discussView.setVisibility(View.VISIBLE);
        discussView.showSoftInput();
        discussView.setHint("");
    }

    /**
     * Reads the position and drives the time label, seek bar, lyrics and play button from it. It
     * re-queues 666 even while mediaPlayer is null, so the tick keeps running once started.
     * setupProgress removes a queued 666 before calling this, so only one tick is ever pending.
     */
    private void updateProgress() {
        if (mediaPlayer != null) {
            int currentTime = (int) mediaPlayer.getCurrentPosition();
            currentTimeText.setText(CommonUtils.formatTime(currentTime));

            if (seekPosition == 0) {
                seekBar.setProgress(currentTime);
            } else {
                seekBar.setProgress(seekPosition);
            }
            lyricView.updateLyrics(currentTime, (int) mediaPlayer.getDuration());
            playButton.setSelected(!mediaPlayer.isPlaying());
        }
        sendMessageInt(666, 100);
    }

    /**
     * Called from onPause, onStop, onDestroy and pauseForBackground to halt both marquee rows.
     */
    public void stopMarquee() {
        if (marqueeTextTop != null) {
            marqueeTextTop.stopRoll();
        }
        if (marqueeTextTop != null) {
            marqueeTextBottom.stopRoll();
        }
    }

    @Override
    public void onSubClick(View v, int vId) {

        if (vId == R.id.iv_back) {
            onReady();
            return;
        }
        if (vId == R.id.iv_start) {
            // Starts the player directly. The slideshow runs only when there is more than one
            // background.
            if (mediaPlayer != null && play != null) {
                resumeButton.setVisibility(View.GONE);
                mediaPlayer.start();
                seekBar.setSelected(true);
                if (play.getMusicBgList().size() > 1) {
                    bgFlipper.setAutoStart(true);
                    bgFlipper.startFlipping();
                }
            }
            return;
        }
        if (vId == R.id.iv_user && play != null) {
            // Opens the user's own profile when the work's owner matches the stored user;
            // otherwise opens the owner's user page.
            if (isNetworkConnected() && !isEmptyText(play.getUserId()) && play.getUserId() != null && play.getUserId().equals(PreferenceUtils.getUser(getActivity()).getUserId())) {
                ((App) getActivity().getApplication()).openMyProfile();
            } else {
                IntentUtils.startActivityWithString(getActivity(), UserActivity.class, play.getUserId());
            }
        }
        if (vId == R.id.iv_add && play != null) {
            FriendUtils.sendFriendInvite(this, play.getUserId(), play.getUserName(), play.getNickName());
        }
        if (play != null) {
            switch (vId) {
                /* 点击显示评论区域 */
                case R.id.fl_discuss:
                case R.id.tv_discuss:
                    if (isNetworkConnected()) {
                        logMessage("MusicFragment", "------------------null = " + (play == null));
                        logMessage("MusicFragment", "------------------gone = " + (resumeButton.getVisibility() == View.GONE));
                        // Several actions here run only when ViewHelper.getAlpha(bottomBar) is not 0.0F.
                        // When it is 0.0F the tap does nothing, except the play button, which
                        // reschedules hiding.
                        if (play != null && ViewHelper.getAlpha(bottomBar) != 0.0F) {
                            if (detailPanel.getVisibility() == View.GONE) {
                                showDetailPanel();
                                // The comment list is requested only the first time, while it has
                                // no adapter. If the panel is already open, the tap opens the
                                // input box instead.
                                if (commentList.getAdapter() == null) {
                                    loadComments();
                                }
                            } else {
                                showInput();
                                notifyPanelHidden();
                            }
                        }
                        break;
                    }
                    showToast("需要登录才能操作");
                    break;
                case R.id.fl_gifts:
                case R.id.tv_gifts:
                    showGiftPanel();
                    break;
                case R.id.fl_grade:
                case R.id.tv_grade:
                    if (isNetworkConnected()) {
                        if (play != null && ViewHelper.getAlpha(bottomBar) != 0.0F) {
                            fetchAdmireCount();
                        }
                        break;
                    }
                    showToast("需要登录才能操作");
                    break;
                case R.id.fl_hide:
                    hideInputPanel(true);
                    break;
                case R.id.fl_zan:
                case R.id.tv_zan:
                    if (isNetworkConnected()) {
                        if (play != null) {
                            // 只读取底栏的位置，没有其他操作
                            ViewHelper.getAlpha(bottomBar);
                        }
                        break;
                    }
                    showToast("需要登录才能操作");
                    break;
                case R.id.iv_audio:
                    if (mediaPlayer != null) {
                        // With the bar visible, a tap restarts the 5 s hide timer and toggles
                        // playback. It rewinds to 0 first when the position equals the duration,
                        // so a finished track starts over. With the bar invisible, it only re-runs
                        // the hide logic.
                        if (ViewHelper.getAlpha(bottomBar) != 0.0F) {
                            resetHideTimer();
                            if (mediaPlayer != null) {
                                if (isPlaying()) {
                                    pausePlayer();
                                } else {
                                    if (mediaPlayer.getCurrentPosition() == mediaPlayer.getDuration()) {
                                        mediaPlayer.seekTo(0L);
                                    }
                                    startPlayer();
                                }
                            }
                        } else {
                            hidePanelIfMuted();
                        }
                    }
                    break;
                case R.id.iv_more:
                    if (play != null) {
                        if (optionsDialog == null) {
                            // Built once from the cached toOpusVo copy, so later changes to play
                            // do not reach it.
                            optionsDialog = new MediaMoreDialog(this, 0, toOpusVo(play));
                        }
                        optionsDialog.show();
                    }
                    break;
                case R.id.rl_all:
                    // 延迟执行播放/暂停，双击时会被取消
                    removeMessages(998874);
                    sendMessageInt(998874, 500);
                    break;
                case R.id.tv_hide:
                    hidePanel();
                    break;
                /* 打开播放质量选择界面 */
                case R.id.tv_mtype:
                    // Maps the current label to an index: the first string resource gives 0, the
                    // second gives 1, anything else gives 2. The panel hides whether or not the
                    // dialog opens.
                    if (play != null && ViewHelper.getAlpha(bottomBar) != 0.0F) {
                        if (sortOptionsDialog == null) {
                            String quality = getViewText(qualityText);
                            int id = quality.equals(getString(2131886576)) ? 0 : quality.equals(getString(2131886704)) ? 1 : 2;
                            sortOptionsDialog = new MusicQualityDialog(this, play, id);
                        }
                        sortOptionsDialog.show();
                    }
                    hidePanel();
                    break;
                case R.id.tv_mv:
                    if (isNetworkConnected()) {
                        // Opens the video page only when a video URL exists. When offline, it goes
                        // to login instead.
                        if (play != null && ViewHelper.getAlpha(bottomBar) != 0.0F && !isEmptyText(play.getVideoUrl())) {
                            openMediaPage();
                            break;
                        }
                        showToast(getString(2131887488));
                        break;
                    }
                    startLogin();
                    break;
                case R.id.v_cr:
                    logMessage("MusicFragment", "-----------------------v_Cr");
                    if (!isEmptyText(chatRoomId)) {
                        marqueeTextBottom.isRun();
                    }
                    // Opens the comment input only while the resume button is hidden.
                    if (play != null && isNetworkConnected() && !resumeButton.isShown()) {
                        inputLayout.setVisibility(View.VISIBLE);
                        inputEdit.requestFocus();
                        inputEdit.setFocusable(true);
                        inputEdit.setFocusableInTouchMode(true);
                    }
                    break;
                default:
                    break;
            }
        }
        if (play != null) {
            switch (vId) {
                case R.id.fl_share:
                case R.id.tv_share:
                    openSharePanel();
                    break;
                case R.id.iv_discuss:
                    openDiscussPage();
                    break;
                case R.id.iv_gifts:
                    showGiftPanel();
                    break;
                case R.id.iv_menu:
                    if (play != null) {
                        if (menuLayout != null) {
                            if (menuLayout.isShown()) {
                                menuLayout.hide();
                                break;
                            }
                            menuLayout.setMediaFragmentAndUser(this, play.getUserId(), play.getHeadUrl());
                            menuLayout.showAll(4);
                        }
                    }
                    break;
                case R.id.iv_money:
                    openTuhaoPage();
                    break;
                case R.id.iv_send:
                    // Clears the field before posting, then sends the text as type "0".
                    if (play != null && isNetworkConnected()) {
                        String content = getViewText(inputEdit);
                        if (!isEmptyText(content)) {
                            showProgressRes(2131887298);
                            inputEdit.setText("");
                            sendDiscuss(content, "0");
                        }
                    }
                    break;
                case R.id.iv_share:
                    openSharePanel();
                    break;
                case R.id.iv_zans:
                    submitVote();
                    break;
                case R.id.ll_cmd:
                    if (play != null && isNetworkConnected() && !resumeButton.isShown()) {
                        inputLayout.setVisibility(View.VISIBLE);
                        inputEdit.requestFocus();
                        inputEdit.setFocusable(true);
                        inputEdit.setFocusableInTouchMode(true);
                    }
                    break;
                case R.id.tv_collect:
                    if (isNetworkConnected()) {
                        // Reuses one collect request for the current work. When offline, the login
                        // toast is shown instead.
                        showProgress(getString(2131886360));
                        if (favoriteRequest == null) {
                            favoriteRequest = new CollectNetWork(this);
                        }
                        favoriteRequest.init(play.getOpusId(), 0);
                        favoriteRequest.post();
                        break;
                    }
                    showToast("需要登录才能操作");
                    break;
                case R.id.tv_gold:
                    openTuhaoPage();
                    break;
                case R.id.tv_turn:
                    if (isNetworkConnected()) {
                        // Each tap posts a new share request with fixed arguments for this work
                        // and its owner.
                        showProgressRes(2131886602);
                        BaseNetWork work = new AddShareNetWork(this);
                        work.init(0, play.getOpusId(), play.getUserId(), 6, "", "1", true);
                        work.post();
                        break;
                    }
                    showToast("需要登录才能操作");
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 点赞投票——网络
     */
    private void submitVote() {
        // A vote is refused when a MediaActivity host is in a match and the stored match time
        // reads "RESULT_SHOW_TIME". It is also skipped while the left praise icon is showing and
        // while an earlier vote is still pending.
        boolean matchType = getActivity().getClass() == MediaActivity.class && ((MediaActivity) getActivity()).isMatch;

        boolean showResult = ("RESULT_SHOW_TIME".equals(PreferenceUtils.getString(getActivity(), "matchTime")) && matchType);

        if (showResult) {
            showToast("点赞时限已过");
            return;
        }
        boolean isPraisePlay = leftPraiseIcon.isShown();
        if (!isPraisePlay) {
            if (isNetworkConnected()) {
                if (play != null && voteInProgress == 0) {
                    if (voteRequest == null) {
                        voteRequest = new LikeNetWork(this);
                    }
                    // Cancels any earlier call on the shared request before reusing it.
                    voteRequest.cancel();
                    voteRequest.init(0, play.getOpusId(), play.getUserId(), play.isMatch());
                    voteRequest.post();
                    // This flag blocks further votes until message 55566 or 5206 clears it.
                    voteInProgress = 1;
                }
            } else {
                showToast("需要登录才能操作");
            }
        }
    }

    public Play getPlay() {
        return play;
    }

    /**
     * Pauses the player and marquees and shows the resume button, without the id check that
     * onPause makes.
     */
    public void pauseForBackground() {
        if (mediaPlayer != null) {
            pausePlayer();
        }
        stopMarquee();
        if (resumeButton != null) {
            resumeButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Resets the player before releasing it. The field is cleared only when both calls succeed.
     */
    private void releasePlayer() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = null;
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A selected play button is the paused look.
     */
    private void pausePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.pause();
            seekBar.setSelected(false);
            playButton.setSelected(true);
        }
    }

    /**
     * Pausing always works. Starting requires the host's current work to be this fragment's work,
     * so a background page cannot resume itself.
     */
    private void togglePlay() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                resumeButton.setVisibility(View.VISIBLE);
                mediaPlayer.pause();
                seekBar.setSelected(false);
            } else if (play != null && getCurrentTypeTag().equals(play.getOpusId())) {
                resumeButton.setVisibility(View.GONE);
                mediaPlayer.start();
                seekBar.setSelected(true);
            }
        }
    }

    /**
     * Expects mediaPlayer to be non-null.
     */
    private void startPlayer() {
        mediaPlayer.start();
        seekBar.setSelected(true);
        playButton.setSelected(false);
    }

    /**
     * Cancels and re-queues 233, so the panel hides 5 s after the last interaction.
     */
    private void resetHideTimer() {
        removeMessages(233);
        sendMessageInt(233, 5000);
    }

    /**
     * 记录播放时间
     */
    public void recordPlayTime() {
        logMessage("PlayTime", "---------------------sto0pTime = " + playStartTime);
        if (playStartTime != 0 && play != null) {
            // playStartTime is overwritten with the elapsed milliseconds, and zeroed once that is
            // reported, so the next call reports only after startPlayTimer or playOpus set it again.
            playStartTime = System.currentTimeMillis() - playStartTime;

            if (getActivity().getClass() == MindMediaActivity.class) {
                ((MindMediaActivity) getActivity()).recordPlayTime(playStartTime, completionCount * totalDuration, play);
            }
            logMessage("PlayTime", "---------------------stopTime = " + playStartTime);
            if (playStartTime > 0) {
                if (getActivity().getClass() == MediaActivity.class || getActivity().getClass() == MindMediaActivity.class) {
                    if (listenRecordRequest == null) {
                        listenRecordRequest = new PlayTimeNetWork(this);
                    }
                    //记录播放时间和总时间
                    listenRecordRequest.init(play.getOpusId(), "HQ", playStartTime, play.getOpusTitle(), completionCount * totalDuration);
                    listenRecordRequest.post();
                }
                completionCount = 1;
                playStartTime = 0;
            }
        }
    }

    /**
     * Opens a new timing session; recordPlayTime closes it.
     */
    public void startPlayTimer() {
        completionCount = 1;
        playStartTime = System.currentTimeMillis();
    }

    /**
     * 打开礼物赠送界面
     */
    public void showGiftPanel() {
        // Offline shows the login toast. Online, the panel also needs play and a visible bottom
        // bar.
        if (isNetworkConnected()) {
            if (play != null && ViewHelper.getAlpha(bottomBar) != 0.0F) {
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
     * Expects play to be non-null; both callers sit inside switches that check play.
     */
    public void openTuhaoPage() {
        Intent tuhaoIntent = new Intent(getActivity(), TuhaoActivity.class);
        tuhaoIntent.putExtra("TAG", "0");
        tuhaoIntent.putExtra("id", play.getOpusId());
        tuhaoIntent.putExtra("userId", play.getUserId());
        getActivity().startActivity(tuhaoIntent);
    }

    public void openSharePanel() {
        if (isNetworkConnected()) {
            if (play != null && ViewHelper.getAlpha(bottomBar) != 0.0F) {
                // The match flag is fixed when the dialog is first built and is reused after that.
                boolean isMatch = getActivity().getClass() == MediaActivity.class && ((MediaActivity) getActivity()).isMatch;
                if (shareDialog == null) {
                    shareDialog = new ShareDialog2(this, play, 0, 0, isMatch);
                }
                shareDialog.show();
                logMessage("Share", "--------cover_music = " + play.getOpusCover());
                logMessage("Share", "--------cover_music = " + play.getOpusIcon());
            }
        } else {
            showToast("需要登录才能操作");
        }
    }

    /**
     * 构建背景图片视图
     */
    private View createThumbView(String imgUrl, int width, int height) {
        // Appends width and height query parameters to the image URL, for example w/500/h/888. A
        // placeholder shows until the image loads, and the image is scaled with center-crop.
        ImageView imageView = new ImageView(getActivity());
        ImageLoader.load(getActivity(), imageView, imgUrl + "?imageView2/1/w/" + width + "/h/" + height, 2131231908);
        logMessage("MusicActivity", "----------------img = " + imgUrl + "?imageView2/1/w/" + width + "/h/" + height);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }

    /**
     * Loads a drawable resource and uses the same resource as its placeholder.
     */
    private View createGiftView(int resId) {
        ImageView giftView = new ImageView(getActivity());
        ImageLoader.load(getActivity(), giftView, resId, resId);
        giftView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return giftView;
    }

    /**
     * The left icon (index 0) always shows. The right icon shows only when the work's owner is not
     * the current user. Either way, 998854 is queued for 3 s later; it swaps the image and queues
     * 98854, which hides both icons 3 s after that.
     */
    private void showPraise(int imgIndex) {

        // 给赞放大动画
        Animation scaleAnimation = AnimationUtils.loadAnimation(getActivity(), com.dornelin.spacetime.R.anim.r_7f01004d);

        if (imgIndex == 0) {
            ImageLoader.load(getActivity(), leftPraiseIcon, 2131230878);
            isLeftPraise = true;
            leftPraiseIcon.setVisibility(View.VISIBLE);
            leftPraiseIcon.setAnimation(scaleAnimation);
            positionView(leftPraiseIcon, touchX, touchY);
        } else {
            ImageLoader.load(getActivity(), rightPraiseIcon, 2131230808);
            isLeftPraise = false;
            if (play != null && !play.getUserId().equals(PreferenceUtils.getUser(getActivity()).getUserId())) {
                rightPraiseIcon.setVisibility(View.VISIBLE);
                rightPraiseIcon.setAnimation(scaleAnimation);
                positionView(rightPraiseIcon, touchX, touchY);
            }
        }

        sendMessageInt(998854, 3000);
    }

    private void showPraiseAnimation() {
        Animation scaleAnimation = AnimationUtils.loadAnimation(getActivity(), com.dornelin.spacetime.R.anim.r_7f01004d);
        if (isLeftPraise) {
            ImageLoader.load(getActivity(), leftPraiseIcon, 2131232337);
            leftPraiseIcon.setAnimation(scaleAnimation);
        } else {
            ImageLoader.load(getActivity(), rightPraiseIcon, 2131232337);
            rightPraiseIcon.setAnimation(scaleAnimation);
        }
        sendMessageInt(98854, 3000);
    }

    /**
     * 拿到作品详情后初始化播放与界面
     */
    private void playOpus(boolean isPlayStatus, boolean refreshProgress) {
        // Works from the current play. It records the start time, notifies the server, derives the
        // stream URLs and loads lyrics. It then creates the player once, starts the slideshow and
        // comments, fills the counters and looks up the chat room.
        if (play == null) {
            return;
        }
        playStartTime = System.currentTimeMillis();

        if (isNetworkConnected() && play != null) {
            // Each call posts a receive request for this work and its owner.
            BaseNetWork network = new ReceiveOpusNetWork(this);
            network.init(play.getOpusId(), play.getUserId());
            network.post();
        }
        logMessage("Share", "--------cover_music_play = " + play.getOpusCover());
        unreadBadge.setVisibility(play.getNotReadCount() > 0 ? View.VISIBLE : View.GONE);

        try {
            if (play.getOpusUrl() == null) {
                return;
            }
            String opusUrl = play.getOpusUrl();
            // URL derivation: "dir/track.mp3=v2" is cut at "=" to "dir/track.mp3". Stripping the
            // last extension then yields "dir/track_min.mp3" and "dir/track_normal.mp3". A URL
            // without ".mp3", such as "dir/track.wav", also gets the normal URL as its music URL.
            // A URL with no "." throws inside the try and leaves the stored URLs unchanged.
            if (opusUrl.contains("=")) {
                opusUrl = opusUrl.substring(0, opusUrl.indexOf("="));
            }
            String params = opusUrl.substring(0, opusUrl.lastIndexOf(".")) + "_min.mp3";
            String normalUrl = opusUrl.substring(0, opusUrl.lastIndexOf(".")) + "_normal.mp3";
            play.setMinMusicUrl(params);
            play.setNormalMusicUrl(normalUrl);
            if (!opusUrl.contains(".mp3")) {
                play.setMusicUrl(normalUrl);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Playback uses the reduced copy.
        String url = play.getMinMusicUrl();

        loadLyric(play.getLrcUrl());
        titleText.setText(play.getOpusTitle());
        nickNameText.setText(play.getNickName());

        // The player is built only on the first call. Later calls, such as the one after each
        // resume, keep the existing player and its source.
        if (mediaPlayer == null) {
            try {
                mediaPlayer = new KSYMediaPlayer.Builder(getActivity()).build();
                mediaPlayer.setOnCompletionListener(this);
                mediaPlayer.setOnErrorListener(this);
                mediaPlayer.setOnPreparedListener(this);
                //拖动完成监听
                mediaPlayer.setOnSeekCompleteListener(new IMediaPlayer.OnSeekCompleteListener() {
                    @Override
                    public void onSeekComplete(IMediaPlayer iMediaPlayer) {
                        seekPosition = 0;
                    }
                });

                mediaPlayer.setOnBufferingUpdateListener(new IMediaPlayer.OnBufferingUpdateListener() {
                    @Override
                    public void onBufferingUpdate(IMediaPlayer iMediaPlayer, int i) {
                        removeMessages(98745);
                        // i is a percentage: 40 % of a 200000 ms track sets the secondary bar to
                        // 80000. A fresh 98745 is queued only while the bar is short of the full
                        // duration.
                        int buffer = (int) (iMediaPlayer.getDuration() * (i / 100.0f));
                        if (seekBar.getSecondaryProgress() < iMediaPlayer.getDuration()) {
                            seekBar.setSecondaryProgress(buffer);
                            sendMessageInt(98745, 3500);
                        }
                    }
                });

                mediaPlayer.setDataSource(url);
                // Preparation is asynchronous. onPrepared pauses the player and sets up the seek
                // bar.
                mediaPlayer.prepareAsync();
                logMessage("MusicFragment", "------------------url = " + url);
            } catch (IOException e) {
                e.printStackTrace();
                logMessage("MusicFragment", "------------------error = " + e.getMessage());
            }
        }

        sendMessage(555, play.getMusicBgList());
        if (refreshProgress) {
            setupProgress();
        }

        // The video button takes one of two backgrounds and text colours, depending on whether a
        // video URL exists.
        videoButton.setBackgroundDrawable(getResources().getDrawable(isEmptyText(play.getVideoUrl()) ? 2131232235 : 2131232234));
        videoButton.setTextColor(getResources().getColor(isEmptyText(play.getVideoUrl()) ? R.color.white_t : R.color.white));
        loadComments();
        logMessage("Share", "--------cover_music_last = " + play.getOpusCover());

        giftCountText.setText("" + play.getGiftCount());
        scoreCountText.setText("" + play.getScoreCount());
        commentCountText.setText("" + play.getCommentCount());
        admireCountText.setText("" + play.getAdmireCount());
        shareCountText.setText("" + play.getShareCount());
        updateHeaderCounts();
        logMessage("Music", "--------getOpusInfo = " + play.getOpusInfo());
        ImageLoader.loadWithPlaceholder(getActivity(), userAvatar, play.getOpusInfo(), 2131689571);
        // Looks up the chat room only when none is joined yet.
        if (isNetworkConnected() && isEmptyText(chatRoomId)) {
            if (opusInfoRequest == null) {
                opusInfoRequest = new FindRoomNetWork2(this);
            }
            opusInfoRequest.init(play.getOpusId(), "OPUS");
            opusInfoRequest.post();
        }
    }

    /**
     * Only command messages reach the notice queue; isText carries the cmd attribute passed in by
     * sendChatMessage.
     */
    private void queueNotice(boolean isEnter, boolean isText, String nickName, String info) {
        if (isText) {
            queueText(info);
        }
    }

    /**
     * 加入聊天室，成功后把聊天室id发到onMessage
     */
    private void joinChatRoom(String roomId) {
        // On success the room id goes through case 99887, so onMessage is where it gets stored.
        // Failures are only logged.
        logMessage("CircleBlog", "--------------------roomId = " + roomId);
        EMClient.getInstance().chatroomManager().joinChatRoom(roomId, new EMValueCallBack<EMChatRoom>() {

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
     * Expects play to be non-null.
     */
    private String getVoteCount() {
        return play.getVoteCount();
    }

    public void openDiscussPage() {
        if (isNetworkConnected()) {
            if (play != null) {
                Intent discussIntent = new Intent(getActivity(), OpusDiscussActivity.class);
                discussIntent.putExtra("TAG", play.getOpusId());
                discussIntent.putExtra("userId", play.getUserId());
                discussIntent.putExtra("tag", "OPUS");
                discussIntent.putExtra("dnum", "" + play.getCommentCount());
                discussIntent.putExtra("votes", "" + play.getVoteCount());
                startActivity(discussIntent);
            }
        } else {
            showToast("需要登录才能操作");
        }
    }

    /**
     * Posts the opus id and the stored jessionId on a background thread. A response code of
     * "10000" passes data on as the count. Any other code or any exception, including play being
     * cleared in the meantime, sends 0. The result always comes back as case 9999.
     */
    private void fetchAdmireCount() {
        if (play != null) {
            if (CommonUtils.isNetworkAvailable(getActivity())) {
                BackgroundExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            OkHttpClient httpClient = new OkHttpClient.Builder().build();
                            Request.Builder request = new Request.Builder();
                            request.url(ApiEndpoints.voteCountUrl);
                            FormBody.Builder body = new FormBody.Builder();
                            body.add("opusId", play.getOpusId());
                            body.add("jessionId", PreferenceUtils.getString(getActivity(), "jessionId"));
                            request.post(body.build());
                            okhttp3.Response response = httpClient.newCall(request.build()).execute();
                            JSONObject jsonObject = new JSONObject(response.body().string());
                            if (jsonObject.getString("code").equals("10000")) {
                                sendMessage(9999, Integer.valueOf(jsonObject.getInt("data")));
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
                showToast(getString(2131886977));
            }
        }
    }

    /**
     * Cached after the first read, so later changes to the stored user are not seen.
     */
    private User getCurrentUser() {
        if (currentUser == null) {
            currentUser = PreferenceUtils.getUser(getActivity());
        }
        return currentUser;
    }

    /**
     * A text message gives its body plus two tabs; a voice message gives "nickname:N秒". Other
     * types give an empty string, which sendChatMessage skips.
     */
    private String buildMessageText(EMMessage message) {
        String add = "";
        if (message.getType() == EMMessage.Type.TXT) {
            add = ((EMTextMessageBody) message.getBody()).getMessage() + "\t\t";
        } else if (message.getType() == EMMessage.Type.VOICE) {
            add = message.getStringAttribute("nickName", "") + ":" + ((EMVoiceMessageBody) message.getBody()).getLength() + "秒\t\t";
        }
        return add;
    }

    public void showGiftDialog(SendGifts.DataBean dataBean) {
        new GiftRechargeDialog(getActivity(), dataBean).show();
    }

    /**
     * Shows a progress indicator that case 8888 dismisses. The request object is reused across
     * gifts.
     */
    public void sendGift(SendGifts.DataBean dataBean, String giftName, String giftUrl) {
        if (play != null) {
            ((BaseActivity) getActivity()).showProgress(getString(2131887198));

            if (giftSendRequest == null) {
                giftSendRequest = new SendGiftNetWork(this);
            }
            giftSendRequest.init(0, dataBean, play.getOpusId(), play.getUserId(), giftName, giftUrl);
            giftSendRequest.post();
        }
    }

    /**
     * 发送评论
     */
    private void sendDiscuss(String content, String type) {
        // When the host supplies a non-empty type name, the comment goes to the host's target
        // along with its position. Otherwise it goes to this work.
        if (play != null) {
            if (!isEmptyText(content)) {
                if (discussSendRequest == null) {
                    discussSendRequest = new SendDiscussNetWork(this);
                }
                if (!isEmptyText(getActivityTypeName())) {
                    discussSendRequest.init(0, getActivityUserId(), getActivityTypeName(), content, type, false, getActivityPosition(), getActivityOpusId());
                } else {
                    discussSendRequest.init(0, play.getOpusId(), play.getUserId(), content, type, true);
                }
                discussSendRequest.post();
            } else {
                showToast(getString(2131887304));
            }
        }
    }

    /**
     * 向聊天室发送文字
     */
    public void sendText(String message) {
        if (!isEmptyText(chatRoomId)) {
            EMMessage emMessage = EMMessage.createTxtSendMessage(getCurrentUser().getNickName() + ":" + message, chatRoomId);
            sendChatMessage(emMessage, true);
        } else {
            showToast("正在连接...");
        }
    }

    /**
     * 向聊天室发送礼物
     */
    private void sendGiftMessage(String[] data, int count) {
        // data needs at least two entries: the gift name and the image URL.
        if (!isEmptyText(chatRoomId)) {
            EMMessage message = EMMessage.createTxtSendMessage(getCurrentUser().getNickName() + "\t\t送出" + data[0], chatRoomId);
            message.setAttribute("giftUrl", data[1]);
            message.setAttribute("giftCount", count);
            message.setAttribute("gift", true);
            sendChatMessage(message, true);
        } else {
            showToast("正在连接...");
        }
    }

    /**
     * 向聊天室发送语音
     */
    public void sendVoiceMessage(float seconds, String filePath) {
        // Sends a broadcast before the voice message when the work is playing.
        if (!isEmptyText(chatRoomId)) {
            if (mediaPlayer.isPlaying()) {
                ((BaseActivity) getActivity()).sendBroadcast(new Intent("com.dornelin.spacetime.continueaudio"));
            }
            EMMessage message = EMMessage.createVoiceSendMessage(filePath, (int) seconds, chatRoomId);
            sendChatMessage(message, true);
        } else {
            showToast("正在连接...");
        }
    }

    @Override
    public void onSend(String content) {
        sendDiscuss(content, "0");
    }

    @Override
    public void onSendText(String content) {
        sendText(content);
    }

    @Override
    public void onFinished(float seconds, String filePath) {
        sendVoiceMessage(seconds, filePath);
    }

    @Override
    public void onLoadMore() {
        pageNo++;
        loadComments();
    }

    @Override
    public void onRefresh() {
        refreshLayout.setRefreshing(true);
        pageNo = 1;
        loadComments();
    }

    @Override
    public void onSendFace(Emoji emoji, boolean bigPic) {
        JSONArray jsonArray = new JSONArray();
        jsonArray.put(emoji.getEmoCode());
        jsonArray.put(emoji.getId());
        JSONArray sendJsonArray = new JSONArray();
        sendJsonArray.put(jsonArray);
        sendDiscuss("[" + jsonArray.toString() + "]", "1");
    }

    public void showLoadingDialog() {
        if (tipDialog == null) {
            tipDialog = new PlaceholderDialog2(getActivity());
        }
        tipDialog.show();
    }

    /**
     * Shows the text at once only when the notice view is hidden. Otherwise the text waits for
     * case 99854.
     */
    private void queueText(String text) {
        if (pendingTexts == null) {
            pendingTexts = new ArrayList<>();
        }
        pendingTexts.add(text);
        if (!pendingNoticeText.isShown()) {
            showPendingTexts();
        }
    }

    /**
     * The resume button sits one fifth of the screen height above the bottom, so a 1920 px screen
     * gives 384 px.
     */
    private void adjustBottomMargin() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) resumeButton.getLayoutParams();
        layoutParams.bottomMargin = CommonUtils.getScreenHeight(getActivity()) / 5;
        resumeButton.setLayoutParams(layoutParams);
    }

    /**
     * 显示评论数和票数
     */
    private void updateHeaderCounts() {
        if (play != null) {
            if (play.getIndexNo() <= 30) {
                String indexNo = "" + play.getIndexNo();
            }
            // Builds the counts line from the comment and vote totals. The vote value is stored as
            // text and shown as stored.
            String message = "评论   " + play.getCommentCount() + "\t\t票数  " + getVoteCount() + "\t\t双击投票";
            countInfoText.setText(message);
        }
    }

    /**
     * Cancels auto-hide, locks host paging and slides the panel to translation 0 over 300 ms. The
     * panel is made visible before the animation so its movement can be seen.
     */
    private void showDetailPanel() {
        resumeButton.setVisibility(View.GONE);
        setBottomVisible(true);
        removeMessages(233);
        commentCountText.setSelected(true);
        detailPanel.setVisibility(View.VISIBLE);
        ViewPropertyAnimator.animate(detailPanel).setDuration(300L).translationY(0.0F).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animator) {
                detailPanel.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }

            @Override
            public void onAnimationStart(Animator animator) {

            }
        });
    }

    /**
     * isResult false, as onTouchUp passes, closes the inputs without telling the host.
     */
    private void hideInputPanel(boolean isResult) {
        inputLayout.setVisibility(View.GONE);
        discussView.setVisibility(View.GONE);
        discussView.hide();
        if (isResult) {
            notifyPanelHidden();
        }
    }

    @Override
    public boolean onError(IMediaPlayer iMediaPlayer, int i, int i1) {
        return false;
    }

    @Override
    public void onCompletion(IMediaPlayer iMediaPlayer) {
        completionCount++;
        iMediaPlayer.start();
        iMediaPlayer.setLooping(false);
    }

    @Override
    public void onPrepared(IMediaPlayer iMediaPlayer) {
        iMediaPlayer.pause();
        totalDuration = (int) iMediaPlayer.getDuration();
        setupProgress();
    }

    class ProgressSeekListener implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
            if (mediaPlayer != null && b) {
                resetHideTimer();
                mediaPlayer.seekTo(i);
                seekPosition = i;
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    }

    /**
     * 把“赞”图片放到点击位置上方，不超出屏幕右边
     */
    private void positionView(View view, int x, int y) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();

        int size = CommonUtils.getScreenWidth(getActivity()) / 12 * 5;
        layoutParams.height = size;
        layoutParams.width = size;
        x = x - size / 2;
        x = x > CommonUtils.getScreenWidth(getActivity()) - size ? CommonUtils.getScreenWidth(getActivity()) - size : x;
        layoutParams.setMargins(x - 0, y - size, 0, 0);
        view.setLayoutParams(layoutParams);
    }

    @Override
    public void onTouchUp(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            removeMessages(233);

            if (play != null) {
                touchX = (int) event.getRawX();
                touchY = (int) event.getRawY();
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            if (detailPanel.getVisibility() == View.VISIBLE && ViewHelper.getTranslationY(detailPanel) == 0.0F) {
                hideInputPanel(false);
            } else {
                hidePanelIfSilent();
            }
        }
    }

    public void replyToComment(int index, String type, String name, String content) {
        // showInput clears the hint, so the reply hint is set afterwards.
        showInput();
        discussView.setHint("回复：" + name);
    }

    /**
     * 处理收到的聊天室消息
     */
    public void playOpusIntent(Intent intent) {
        // Acts only on messages for the joined room while play is loaded. A voice message is
        // played from its local file unless the sender is the work's owner. A text message is
        // rebuilt locally with its attributes and displayed without being sent.
        if (!isEmptyText(chatRoomId) && intent.getStringExtra("id").equals(chatRoomId) && play != null) {
            if (intent.getBooleanExtra("isVoice", false)) {
                String lengthText = intent.getIntExtra("length", 0) + "秒";
                if (!play.getUserName().equals(intent.getStringExtra("userName"))) {
                    lengthText = intent.getIntExtra("length", 0) + "秒";
                    playLocalFile(intent.getStringExtra("local"));
                }
                queueNotice(false, false, intent.getStringExtra("userName"), lengthText);
            } else {
                String text = intent.getStringExtra("text");
                EMMessage emMessage = EMMessage.createTxtSendMessage(!isEmptyText(play.getUserName()) && !play.getUserName().equals(intent.getStringExtra("userName")) ? intent.getStringExtra("text") : text, chatRoomId);
                // 超过一分钟的礼物和命令消息不再显示
                if ((intent.getBooleanExtra("gift", false) || intent.getBooleanExtra("cmd", false))
                        && System.currentTimeMillis() - intent.getLongExtra("msgTime", 0L) > 60000L) {
                    return;
                }
                if (intent.getBooleanExtra("gift", false)) {
                    if (System.currentTimeMillis() - intent.getLongExtra("msgTime", 0L) > 60000L) {
                        return;
                    }
                    emMessage.setAttribute("gift", true);
                    emMessage.setAttribute("giftUrl", intent.getStringExtra("giftUrl"));
                    emMessage.setAttribute("giftCount", CommonUtils.parseCountOrZero(intent.getStringExtra("giftCount")));
                }
                if (intent.getBooleanExtra("cmd", false)) {
                    emMessage.setAttribute("cmd", true);
                }

                emMessage.setAttribute("userId", intent.getStringExtra("userId"));
                emMessage.setAttribute("userName", intent.getStringExtra("userName"));

                sendChatMessage(emMessage, false);
            }
        }
    }

    /**
     * With isSend true, the message is stamped with the current user's details and sent to the
     * room. With false, the user's own voice messages are played locally. In both cases gifts go
     * to the banner queue and other non-empty messages go to the notice path. When the client is
     * not connected, only a toast is shown.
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
                    public void onError(int i, String s) {
                        logMessage("CircleBlog", "------------------error_i = " + i);
                        logMessage("CircleBlog", "------------------error_s = " + s);
                    }

                    @Override
                    public void onSuccess() {
                        logMessage("CircleBlog", "------------------success");
                    }

                    @Override
                    public void onProgress(int i, String s) {

                    }
                });
                EMClient.getInstance().chatManager().sendMessage(message);
            } else if (getCurrentUser().getUserName().equals(message.getFrom()) && message.getType() == EMMessage.Type.VOICE) {
                playLocalFile(((EMVoiceMessageBody) message.getBody()).getLocalUrl());
            }

            if (!message.getBooleanAttribute("gift", false)) {
                String result = buildMessageText(message);
                if (!isEmptyText(result)) {
                    logMessage("CircleBlog", "---------------userId = " + getCurrentUser().getUserName());
                    logMessage("CircleBlog", "---------------userName = " + message.getUserName());
                    logMessage("CircleBlog", "---------------to = " + message.getTo());
                    queueNotice(isSend, message.getBooleanAttribute("cmd", false), message.getStringAttribute("userName", "145"), result);
                }
            } else {
                enqueueGift(parseGiftMessage(message));
            }
        } else {
            showToast("正在连接...");
        }
    }

    @NonNull
    private ChatRoomGift parseGiftMessage(EMMessage message) {
        ChatRoomGift gift = new ChatRoomGift();
        gift.setContent(((EMTextMessageBody) message.getBody()).getMessage());
        gift.setCount(message.getIntAttribute("giftCount", 0));
        gift.setGiftUrl(message.getStringAttribute("giftUrl", ""));
        return gift;
    }

    /**
     * Shows the gift at once when the banner is hidden. Otherwise case 998541 takes it later.
     */
    private void enqueueGift(ChatRoomGift gift) {
        if (giftQueue == null) {
            giftQueue = new ArrayList<>();
        }
        giftQueue.add(gift);
        if (!giftBanner.isShown()) {
            showNextGift();
        }
    }

    /**
     * Expects a non-empty queue; both callers make sure of that.
     */
    private void showNextGift() {
        currentGift = giftQueue.get(0);
        giftQueue.remove(0);
        giftBanner.setVisibility(View.VISIBLE);
        giftText.setText(currentGift.getContent().trim());
        logMessage("CircleBlog", "-------------url = " + currentGift.getGiftUrl());

        ImageLoader.load(getActivity(), giftImage, currentGift.getGiftUrl());
        giftScaleImage.setImageResource(2131232558);
        giftBanner.startAnimation(createSlideInAnimation());
    }

    @NonNull
    private TranslateAnimation createSlideInAnimation() {

        // Slides in from one own width to the right over 1000 ms. At the end the count animation
        // runs, and 998541 hides the banner 3 s later.
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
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

    @NonNull
    private TranslateAnimation createScrollAnimation(long time) {
        // Moves linearly from one own width to the right to one own width to the left. A repeat
        // count of -1 is Animation.INFINITE, so the row scrolls without end until it is replaced.
        TranslateAnimation translateUp = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        translateUp.setDuration(time);
        translateUp.setStartOffset(0);
        translateUp.setStartTime(0);
        translateUp.setRepeatCount(-1);
        translateUp.setInterpolator(new LinearInterpolator());
        translateUp.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(final Animation animation) {
            }

            @Override
            public void onAnimationRepeat(final Animation animation) {
            }
        });
        return translateUp;
    }

    /**
     * 播放本地语音文件
     */
    private void playLocalFile(String path) {
        // Uses the shared player instance with looping off.
        logMessage("Music", "-------------path = " + path);
        logMessage("Music", "-------------exist = " + new File(path).exists());
        MusicPlayer musicPlayer = MusicPlayer.getInstance();
        musicPlayer.setLooping(false);
        musicPlayer.play(path, getActivity());
    }

    /**
     * An empty URL posts null at once, so the view shows its no-lyric state. An IOException posts
     * nothing.
     */
    private void loadLyric(final String lrcUrl) {
        logMessage("MusicActivity", "------------lrcUrl = " + lrcUrl);
        if (!isEmptyText(lrcUrl)) {
            BackgroundExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    HttpURLConnection connection = null;
                    try {
                        connection = (HttpURLConnection) new URL(lrcUrl).openConnection();
                        // Waits at most 5000 ms to connect. A non-200 reply posts nothing, so the
                        // lyric view keeps its earlier content. The body is read here and handed
                        // to the main thread, where case 110 parses it.
                        connection.setConnectTimeout(5000);//设置超时时间
                        connection.setRequestMethod("GET");
                        if (connection.getResponseCode() == 200) {
                            // The whole body is buffered in memory, so the connection can be
                            // closed in finally while the main thread parses the copy.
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
     * Stores the id and any preloaded details. A preloaded play is replaced when case 2 arrives.
     */
    public MusicFragment(String opusId, Play play) {
        this.opusId = opusId;
        this.play = play;
    }

    /**
     * Sets the quality label. When the device is online but there is no player or no URL, a toast
     * is shown.
     */
    public void changeMusic(String versionUrl, String title) {
        qualityText.setText(title);
        if (CommonUtils.isNetworkAvailable(getActivity())) {
            if (mediaPlayer != null && !isEmptyText(versionUrl)) {
                logMessage("MusicActivity", "-------------reMusicUrl = " + versionUrl);
            } else {
                showToast(getString(2131886977));
            }
        }
    }

    /**
     * Removes a queued 666 first so that only one progress loop runs, then sets the max and total
     * time from the player.
     */
    private void setupProgress() {
        if (mediaPlayer != null) {
            handler.removeMessages(666);
            seekBar.setMax((int) mediaPlayer.getDuration());
            totalTimeText.setText(CommonUtils.formatTime(mediaPlayer.getDuration()));
            updateProgress();
        }
    }

    /**
     * 删除选中的评论或回复
     */
    public void removeComment(Message pos, boolean isComment) {
        hideProgress();
        if (isComment) {
            ((NewDiscussAdapter) commentList.getAdapter()).removeItem(pos.arg1);
        } else {
            ((NewDiscussAdapter) commentList.getAdapter()).removeReply(pos.arg1, pos.arg2);
        }

        commentList.getAdapter().notifyDataSetChanged();
        if (play != null) {
            play.setCommentCount(play.getCommentCount() - 1);
            commentCountText.setText("" + play.getCommentCount());
        }
    }

    /**
     * Built on the first call and cached after that, so later changes to play do not reach it.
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
            opusVo.setMusicBgList(play.getMusicBgList());
        }
        return opusVo;
    }


    // ---- names the host screens and dialogs call (one delegating line each)
    public void pausePlay() { recordPlayTime(); }

    /**
     * Host entry points that forward to the methods above. startPlay opens a timing session, and
     * pausePlay reports it.
     */
    public void startPlay() { startPlayTimer(); }

    /**
     * Both chat entry names feed received messages into playOpusIntent.
     */
    public void onChatRoomReceive(Intent intent) { playOpusIntent(intent); }

    public void handleChatIntent(Intent intent) { playOpusIntent(intent); }

    /**
     * Forwards to removeComment, passing the message's positions and the comment-or-reply flag.
     */
    public void onChatRoomMessage(Message msg, boolean isComment) { removeComment(msg, isComment); }

    /**
     * Pauses without checking which work the host is showing.
     */
    public void onActivityPause() { pauseForBackground(); }

    /**
     * Forwards to replyToComment, which opens the input with a reply hint.
     */
    public void setChildUser(int index, String type, String name, String content) { replyToComment(index, type, name, content); }

    public void showSharePanel() { openSharePanel(); }
}
