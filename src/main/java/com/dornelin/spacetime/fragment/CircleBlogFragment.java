/*
 * Shows one article inside a paging host screen, MediaActivity or MindMediaActivity, and handles
 * what surrounds it: the article page in a WebView, likes, comments, gifts, ratings, shares and a
 * chat room. Each onResume asks for the article detail. Its reply, code 88665, fills play, loads
 * the page through code 99877, writes the counters, asks for a chat room when none is joined yet
 * and loads the first comment page. Network replies and delayed self-messages come back through
 * onMessage keyed only by integer codes, so a request and the case that handles it are linked by
 * those numbers alone. The host-specific calls branch on the exact class of getActivity().
 */
package com.dornelin.spacetime.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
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
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.activity.ChatRoomAiteActivity;
import com.dornelin.spacetime.activity.MediaActivity;
import com.dornelin.spacetime.activity.MindMediaActivity;
import com.dornelin.spacetime.activity.OpusDiscussActivity;
import com.dornelin.spacetime.activity.UserActivity;
import com.dornelin.spacetime.activity.discover.TuhaoActivity;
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
import com.dornelin.spacetime.dialog.GiftRechargeDialog;
import com.dornelin.spacetime.dialog.InfoDialog;
import com.dornelin.spacetime.dialog.MediaMoreDialog;
import com.dornelin.spacetime.dialog.ShareDialog2;
import com.dornelin.spacetime.dialog.StarRatingDialog;
import com.dornelin.spacetime.network.AddChatRoomNetWork;
import com.dornelin.spacetime.network.AddShareNetWork;
import com.dornelin.spacetime.network.CollectNetWork;
import com.dornelin.spacetime.network.FindRoomNetWork;
import com.dornelin.spacetime.network.FindRoomNetWork2;
import com.dornelin.spacetime.network.LikeNetWork;
import com.dornelin.spacetime.network.NewDiscussNetWork;
import com.dornelin.spacetime.network.PlayTimeNetWork;
import com.dornelin.spacetime.network.SendDiscussNetWork;
import com.dornelin.spacetime.network.SendGiftNetWork;
import com.dornelin.spacetime.network5.BlogDataNetWork;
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
 * The lint suppression covers the two-argument constructor. When the system re-creates a fragment
 * it calls the empty constructor, which leaves blogId and play null. Runnable lets a poster reload
 * the detail through run; the listener interfaces route load-more, comment sends, chat sends and
 * finished voice recordings back into this class.
 */
@SuppressLint("ValidFragment")
public class CircleBlogFragment extends BaseFragment implements Runnable,
        LoadRecyclerView.LoadMoreListener, DiscussView.OnSendListener, ChatRoomView.OnSendListener,
        AudioRecordButton.AudioFinishRecorderListener {

    private LinearLayout inputLayout;
    private EditText inputEditText;
    private MenuLayout menuLayout;
    private DiscussView discussView;

    /**
     * Three states drive the tap counter. 0 means no tap window is open. -1 is set by doLike and
     * makes handleDoubleTap ignore taps while a like request is pending. Any other value is the
     * System.currentTimeMillis() of the last counted ACTION_DOWN. The 55566, 5206 and 88547 cases
     * set it back to 0.
     */
    private long lastTapTime;
    /**
     * Taps counted in the current window. Case 88547 likes only when it is exactly 2 and then
     * clears it, so three quick taps produce no like.
     */
    private int tapCount;
    private ImageView bigLikeIcon;
    private ImageView smallLikeIcon;

    private FrameLayout maskLayout;
    private SwipeRefreshLayout refreshLayout;
    private RelativeLayout bottomPanel;
    private TextView sendEntryText;
    private TextView titleText;
    private TextView nickNameText;
    private TextView opusInfoText;
    private TextView dateText;
    private TextView voteText;
    private RelativeLayout backgroundLayout;
    /**
     * Raw screen coordinates of the last ACTION_DOWN with a loaded play. positionLikeIcon places
     * the like icon from them, and onTouchDown's scroll branch also overwrites touchY.
     */
    private int touchX;
    private int touchY;
    private LinearLayout commentListLayout;
    /**
     * Empty until a chat room join succeeds and case 99887 stores the id. Every chat send checks
     * it and shows a connecting toast while it is empty, and onDestroy leaves the room only when
     * it is set.
     */
    private String chatRoomId;
    private LinearLayout giftLayout;
    /**
     * First-in, first-out list of gifts waiting for the banner. showNextGift takes index 0, and
     * case 998541 keeps draining it after each banner finishes.
     */
    private List<ChatRoomGift> giftQueue;
    private List<String> messageQueue;
    /**
     * The gift whose banner is on screen. The slide animation's end listener reads its count, so
     * it must be set before that animation starts.
     */
    private ChatRoomGift currentGift;
    /**
     * Read from preferences on first use by getCurrentUser and reused for the life of the
     * fragment.
     */
    private User currentUser;
    private ImageView giftImage;
    private ScaleImage giftCountView;
    private TextView giftContentText;
    private ChatRoomView chatRoomView;
    private AutoPollRecyclerView autoPollList;
    /**
     * Records which like icon showLikeIcon last showed, so playLikeAnimation runs its second stage
     * on the same one.
     */
    private boolean useBigLikeIcon;
    private TextView shareCountText;
    private TextView messageTipText;
    private TextView giftCountText;
    private MarqueeTextView topMarquee;
    private MarqueeTextView bottomMarquee;
    private TextView scoreText;
    private TextView commentCountText;
    private TextView admireCountText;
    /**
     * Length of the chat input at the previous edit. Comparing with it makes a typed '@' open the
     * mention picker, while deleting text back to an '@' does not.
     */
    private int lastEditLength;
    private GiftDialog giftDialog;
    private AddChatRoomNetWork netWork;
    private InfoDialog infoDialog;
    private String blogId;
    private MediaMoreDialog menuDialog;
    private ScrollView scrollView;
    private ShareDialog2 shareMenuDialog;
    private ImageView floatingButton;
    private SendGiftNetWork giftNetWork;
    private FindRoomNetWork2 articleNetWork;
    private WebView webView;
    private FindRoomNetWork articleInfoNetWork;
    private Play play;
    private ImageView coverImage2;
    private BlogDataNetWork blogDetailNetWork;
    /**
     * Start time in milliseconds of the current reading session, or 0 before the first detail
     * reply. recordPlayTime replaces it with the elapsed time and then restarts it.
     */
    private long stopTime;
    private View unreadDot;
    private PlayTimeNetWork playTimeNetWork;
    private LoadRecyclerView commentList;
    private CollectNetWork rewardNetWork;
    private NewDiscussNetWork commentListNetWork;
    private LinearLayout commentContainer;
    private SendDiscussNetWork commentNetWork;
    /**
     * Kept so case 0 can cancel the running marquee before it starts one with a new duration.
     */
    private TranslateAnimation scrollAnimation;
    private LikeNetWork likeNetWork;

    /**
     * The play passed here may already hold data, but a detail reply overwrites most of its
     * fields.
     */
    public CircleBlogFragment(String id, Play play) {
        blogId = id;
        this.play = play;
    }

    public CircleBlogFragment() {
    }

    /**
     * Queues code 99877. That case loads play.getOpusUrl() itself rather than the value sent with
     * the message.
     */
    private void loadArticle() {
        sendMessage(99877, play.getOpusUrl());
    }

    /**
     * One FindRoomNetWork object is created and reused. It is re-initialised with the opus id and
     * the "ARTICLE" type before every post. Case 88441 and the empty-reply branch of case 887451
     * call this.
     */
    private void requestRoom() {
        if (articleInfoNetWork == null) {
            articleInfoNetWork = new FindRoomNetWork(this);
        }
        articleInfoNetWork.init(play.getOpusId(), "ARTICLE");
        articleInfoNetWork.post();
    }

    /**
     * Any host that is not exactly MediaActivity is cast to MindMediaActivity, so the fragment
     * must be attached to one of those two screens.
     */
    private void onPanelHidden() {
        if (isMediaActivity()) {
            ((MediaActivity) getActivity()).getLoadingAnimation();
        } else {
            ((MindMediaActivity) getActivity()).clearChildUserId();
        }
    }

    /**
     * Each request object is created lazily on first use, so only those that exist are released.
     */
    private void destroyNetWorks() {
        if (giftNetWork != null) {
            giftNetWork.destory();
        }
        if (commentNetWork != null) {
            commentNetWork.destory();
        }
        if (netWork != null) {
            netWork.destory();
        }
        if (blogDetailNetWork != null) {
            blogDetailNetWork.destory();
        }
        if (articleInfoNetWork != null) {
            articleInfoNetWork.destory();
        }
        if (articleNetWork != null) {
            articleNetWork.destory();
        }
        if (playTimeNetWork != null) {
            playTimeNetWork.destory();
        }
        if (rewardNetWork != null) {
            rewardNetWork.destory();
        }
    }

    /**
     * getHostOpusId and getHostMediaKey read the same host getter for each host type. sendComment
     * uses the key to choose between host-supplied ids and the play's own ids.
     */
    private String getHostOpusId() {
        if (isMediaActivity()) {
            return ((MediaActivity) getActivity()).getChildUserImage();
        }
        return ((MindMediaActivity) getActivity()).getUserIdBackup();
    }

    private String getHostMediaTitle() {
        if (isMediaActivity()) {
            return ((MediaActivity) getActivity()).getChildUserName();
        }
        return ((MindMediaActivity) getActivity()).getUserIdCache();
    }

    /**
     * Supplies the int that sendComment passes to SendDiscussNetWork when host ids are used.
     */
    private int getHostMediaIndex() {
        if (isMediaActivity()) {
            return ((MediaActivity) getActivity()).getChildType();
        }
        return ((MindMediaActivity) getActivity()).getPageCount();
    }

    private String getHostMediaKey() {
        if (isMediaActivity()) {
            return ((MediaActivity) getActivity()).getChildUserImage();
        }
        return ((MindMediaActivity) getActivity()).getUserIdBackup();
    }

    /**
     * Compares against play's opus id in onPause to tell whether the host has paged away from this
     * article.
     */
    private String getHostCurrentId() {
        String title = null;
        if (getActivity().getClass() == MediaActivity.class) {
            title = ((MediaActivity) getActivity()).getCurrentOpusId();
        } else {
            title = ((MindMediaActivity) getActivity()).getCurrentId();
        }
        return title;
    }

    /**
     * Requests comment page pageIndex, which is 1-based. The refresh listener sets it to 1 before
     * calling here and onLoadMore raises it first. A NewDiscuss result is drawn into the scrolling
     * strip by case 88667.
     */
    private void loadComments() {
        if (commentListNetWork == null) {
            commentListNetWork = new NewDiscussNetWork(this);
        }
        commentListNetWork.init(play.getOpusId(), "ARTICLE", pageIndex);
        commentListNetWork.post();
    }

    /**
     * Returns the preset share lines in random order. With a single entry the list comes back
     * unchanged.
     */
    private List<String> getShareMessages() {
        List<String> list = new ArrayList<>();
        list.add("大家好，我分享这个作品，希望多帮忙转发扩散，多送礼多评论多投票。谢谢！");
        Collections.shuffle(list);
        return list;
    }

    /**
     * Called from onResume and run. Each call posts a new request for blogId, and its reply is
     * handled by case 88665.
     */
    private void loadBlogDetail() {
        logMessage("CircleBlog", "--------------id = " + blogId);
        if (blogDetailNetWork == null) {
            blogDetailNetWork = new BlogDataNetWork(this);
        }
        blogDetailNetWork.init(blogId);
        blogDetailNetWork.post();
    }

    /**
     * Copies the play's user id, opus id and content URL into the OpusVoList that MediaMoreDialog
     * takes.
     */
    private User.OpusVoList buildOpusVoList() {
        User.OpusVoList opusVoLists = new User.OpusVoList();
        opusVoLists.setUserId(play.getUserId());
        opusVoLists.setOpusId(play.getOpusId());
        opusVoLists.setOpusContext(play.getOpusUrl());
        return opusVoLists;
    }

    /**
     * Both entries hold the same text, so shuffling never changes the result.
     */
    private List<String> getCheerMessages() {
        List<String> list = new ArrayList<>();
        list.add("感谢分享！精彩精彩！支持支持！加油加油！");
        list.add("感谢分享！精彩精彩！支持支持！加油加油！");
        Collections.shuffle(list);
        return list;
    }

    @NonNull
    private TranslateAnimation createGiftAnimation() {
        // Slides the banner in from one banner-width to the right of its place over 1000 ms.
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
        translateAnimation.setDuration(1000);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // When the slide ends, the count animation runs with the current gift's count.
                // Code 998541 is scheduled with 3000, and that case hides the banner and shows the
                // next queued gift.
                logMessage("CircleBlog", "-------------count = " + currentGift.getCount());
                giftCountView.start(currentGift.getCount());
                sendMessageInt(998541, 3000);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        return translateAnimation;
    }

    /**
     * The preferences are read only while the cache is null, so a user change after the first read
     * is not seen here.
     */
    private User getCurrentUser() {
        if (currentUser == null) {
            currentUser = PreferenceUtils.getCurrentUser(getActivity());
        }
        return currentUser;
    }

    /**
     * The vote count is a string. Case 55566 skips the increment when it contains "?".
     */
    private String getVoteCount() {
        return play.getVoteCount();
    }

    /**
     * Only closes the panel. When the panel is not visible, the host's scrolling flag is still
     * cleared and nothing else changes.
     */
    private void toggleBottomPanel() {
        setHostBottomVisible(false);
        boolean isShow = (bottomPanel.getVisibility() == View.VISIBLE);
        if (isShow) {
            resetFlags();
            contentView.findViewById(R.id.v_ban).setVisibility(View.GONE);
            commentCountText.setSelected(false);
            // Slides the panel down by its own height over 300 ms and sets it GONE only when the
            // animation ends, so the slide stays visible.
            ViewPropertyAnimator.animate(bottomPanel).setDuration(300L).translationY(bottomPanel.getHeight()).setListener(new Animator.AnimatorListener() {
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
            // hideInputPanel(true) already calls onPanelHidden, so the host callback runs twice on
            // this path.
            hideInputPanel(true);
            onPanelHidden();
        }
    }

    private void measureBottomPanel() {
        // measure(0, 0) passes MeasureSpec.UNSPECIFIED for both sides. This gives a measured
        // height before the first layout pass, which the translation below needs.
        bottomPanel.measure(0, 0);
        // moves the panel below its own height so it starts hidden
        ViewHelper.setTranslationY(bottomPanel, bottomPanel.getMeasuredHeight());
    }

    /**
     * Compares the exact class, so a subclass of MediaActivity would be treated as the other host.
     */
    private boolean isMediaActivity() {
        return getActivity().getClass() == MediaActivity.class;
    }

    /**
     * True only when the app is not ready, has a current play and is exiting. sendVoiceMessage
     * then broadcasts a continue-audio intent before sending.
     */
    private boolean isChatAvailable() {
        return !((App) getActivity().getApplication()).isReady() && ((App) getActivity().getApplication()).getCurrentPlay() != null && ((App) getActivity().getApplication()).isExiting();
    }

    /**
     * Compares the scaled content height with the visible height plus the scroll offset.
     * onTouchDown only logs the result.
     */
    private boolean isWebAtBottom() {
        return webView.getContentHeight() * webView.getScale() == webView.getHeight() + webView.getScrollY();
    }

    /**
     * Asks the server for the article's score record. The result opens the star-rating dialog
     * through code 9999.
     */
    private void requestShareCount() {
        if (CommonUtils.isNetworkAvailable(getActivity())) {
            BackgroundExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The blocking OkHttp call runs on BackgroundExecutor, not on the main
                        // thread. The result goes back to the handler as a message.
                        OkHttpClient okHttpClient = new OkHttpClient.Builder().build();
                        Request.Builder builder = new Request.Builder();
                        builder.url(ApiEndpoints.selectArticleScoreRecordUrl);
                        FormBody.Builder formBodyBuilder = new FormBody.Builder();
                        formBodyBuilder.add("articleId", play.getOpusId());
                        formBodyBuilder.add("jessionId", PreferenceUtils.getString(getActivity(), "jessionId"));
                        builder.post(formBodyBuilder.build());
                        Response response = okHttpClient.newCall(builder.build()).execute();
                        JSONObject json = new JSONObject(response.body().string());
                        // A code of "10000" forwards the integer in "data". Any other code, or any
                        // exception from the network, the body or the JSON parsing, forwards 0, so
                        // case 9999 always receives an Integer.
                        String code = json.getString("code");
                        if (code.equals("10000")) {
                            sendMessage(9999, json.getInt("data"));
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
            // Without a network only a toast is shown and no dialog opens.
            showToast(getString(2131886977));
        }
    }

    /**
     * Dialogs are created on demand, so each one is dismissed only if it exists.
     */
    private void dismissDialogs() {
        if (giftDialog != null) {
            giftDialog.dismiss();
        }
        if (menuDialog != null) {
            menuDialog.dismiss();
        }
        if (shareMenuDialog != null) {
            shareMenuDialog.dismiss();
        }
    }

    private void updateMessageTip() {
        floatingButton.getVisibility();
    }

    /**
     * Shows a banner only while the start overlay is GONE. Otherwise the gift stays queued until
     * the next enqueue or case 998541 tries again. Callers must make sure giftQueue is not empty,
     * because index 0 is read without a check.
     */
    private void showNextGift() {
        boolean enabled = floatingButton.getVisibility() == View.GONE;
        if (enabled) {
            currentGift = giftQueue.get(0);
            giftQueue.remove(0);
            giftLayout.setVisibility(View.VISIBLE);
            giftContentText.setText(currentGift.getContent().trim());
            logMessage("CircleBlog", "-------------url = " + currentGift.getGiftUrl());
            ImageLoader.load(getActivity(), giftImage, currentGift.getGiftUrl());
            // The count image is reset before the slide so the previous gift's count is not shown.
            giftCountView.setImageResource(2131232558);
            giftLayout.startAnimation(createGiftAnimation());
        }
    }

    /**
     * Places the floating start button one fifth of the screen height above the bottom. For
     * example, a 1920 px screen gives a 384 px bottom margin.
     */
    private void updateGiftIconMargin() {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) floatingButton.getLayoutParams();
        int height = CommonUtils.getScreenHeight(getActivity());
        layoutParams.bottomMargin = height / 5;
        floatingButton.setLayoutParams(layoutParams);
    }

    private void updateCountsText() {
        if (play.getIndexNo() > 30) {
        } else {
            String text = "" + play.getIndexNo();
        }
        // Renders as "评论   <comments>\t\t票数  <votes>\t\t双击投票". Case 55566 calls this after raising
        // the vote count.
        String countsText = "评论   " + play.getCommentCount() + "\t\t" + "票数  " + getVoteCount() + "\t\t双击投票";
        voteText.setText(countsText);
    }

    /**
     * The panel is made VISIBLE before the animation so the upward slide from its hidden
     * translation can be seen. The translation reaches 0 after 300 ms.
     */
    private void showBottomPanel() {
        setHostBottomVisible(true);
        contentView.findViewById(R.id.v_ban).setVisibility(View.VISIBLE);
        commentCountText.setSelected(true);
        bottomPanel.setVisibility(View.VISIBLE);
        ViewPropertyAnimator.animate(bottomPanel).setDuration(300L).translationY(0.0F).setListener(new Animator.AnimatorListener() {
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
     * The hint is cleared here, so onReplyTo must set its reply hint after calling this.
     */
    private void showCommentInput() {
        discussView.setVisibility(View.VISIBLE);
        discussView.showSoftInput();
        discussView.setHint("");
    }

    /**
     * Second stage of the like effect, reached through case 998854. It reloads the same drawable
     * into whichever icon showLikeIcon used and restarts the animation. Code 98854, scheduled with
     * 3000, then hides both icons.
     */
    private void playLikeAnimation() {
        Animation animation = AnimationUtils.loadAnimation(getActivity(), com.dornelin.spacetime.R.anim.r_7f01004d);
        if (useBigLikeIcon) {
            ImageLoader.load(getActivity(), bigLikeIcon, 2131232337);
            bigLikeIcon.setAnimation(animation);
        } else {
            ImageLoader.load(getActivity(), smallLikeIcon, 2131232337);
            smallLikeIcon.setAnimation(animation);
        }
        sendMessageInt(98854, 3000);
    }

    /**
     * Two paths call this, the background double-click and the tap counter. likeInProgress stops a
     * second request until the reply (55566, or the error 5206) resets it to 0.
     */
    private void doLike() {
        // Only MediaActivity exposes the isMatch flag. Under MindMediaActivity the time-limit
        // check never blocks.
        boolean isMatch = getActivity().getClass() == MediaActivity.class && ((MediaActivity) getActivity()).isMatch;
        if ("RESULT_SHOW_TIME".equals(PreferenceUtils.getString(getActivity(), "matchTime")) && isMatch) {
            showToast("点赞时限已过");
            return;
        }
        if (isNetworkConnected()) {
            // likeInProgress is the guard named above. A null play also stops the request, because
            // its ids are needed for init.
            if (play == null || likeInProgress != 0) {
                return;
            }
            if (likeNetWork == null) {
                likeNetWork = new LikeNetWork(this);
            }
            // The same LikeNetWork object is reused. Any earlier call is cancelled before it is
            // re-initialised.
            likeNetWork.cancel();
            likeNetWork.init(2, play.getOpusId(), play.getUserId(), play.isMatch());
            likeNetWork.post();
            // -1 closes the tap counter until a reply resets lastTapTime to 0.
            lastTapTime = -1;
            likeInProgress = 1;
        } else {
            showToast("需要登录才能操作");
        }
    }

    /**
     * Counts quick taps to detect a double tap. For example, the first ACTION_DOWN with
     * lastTapTime 0 sets tapCount to 1 and schedules 88547 with 700. A second tap 200 ms later
     * removes that message, sets tapCount to 2 and schedules 88547 with 500, and that case then
     * calls doLike. If the second tap comes 300 ms later, the pending message is removed and none
     * is scheduled.
     */
    private void handleDoubleTap() {
        // Any pending window-close message is cancelled first, so only the latest tap's message
        // can fire.
        removeMessages(88547);
        if (lastTapTime != -1) {
            if (lastTapTime == 0) {
                tapCount++;
                sendMessageInt(88547, 700);
            } else {
                logMessage("Musicoo", "-----------------------------" + "cu = " + (System.currentTimeMillis() - lastTapTime));
                if (System.currentTimeMillis() - lastTapTime < 250) {
                    tapCount++;
                    sendMessageInt(88547, 500);
                }
            }
            // The timestamp is recorded for every counted tap, whether or not it fell inside the
            // 250 ms window.
            lastTapTime = System.currentTimeMillis();
        }
    }

    /**
     * Sends "<nickName>:<text>" flagged with the "cmd" attribute. sendChatMessage passes the flag
     * on, so the line goes into the message queue instead of the normal chat display.
     */
    private void sendCmdMessage(String text) {
        if (!isEmptyText(chatRoomId)) {
            EMMessage emMessage = EMMessage.createTxtSendMessage(getCurrentUser().getNickName() + ":" + text, chatRoomId);
            emMessage.setAttribute("cmd", true);
            sendChatMessage(emMessage, true);
        } else {
            showToast("正在连接...");
        }
    }

    /**
     * Null checks let this run from onPause, onStop and onDestroy even when the marquee views are
     * not bound.
     */
    public void stopMarquee() {
        if (bottomMarquee != null) {
            bottomMarquee.stopRoll();
        }
        if (topMarquee != null) {
            topMarquee.stopRoll();
        }
    }

    @Override
    public void initData() {
        hideMusicButton();
        measureBottomPanel();
        discussView.hideEmojiUI();
        // A zero colour and zero background alpha make the WebView transparent, so the tiled
        // background set in case 88665 shows through.
        webView.setBackgroundColor(0);//设置背景色0：透明
        webView.getBackground().setAlpha(0);
        RelativeLayout.LayoutParams bigLikeIconParams = (RelativeLayout.LayoutParams) bigLikeIcon.getLayoutParams();
        // The integer division comes first. For example, a 1080 px width gives 1080 / 12 = 90 and
        // 5 * 90 = 450 px square.
        bigLikeIconParams.height = 5 * (CommonUtils.getScreenWidth(getActivity()) / 12);
        bigLikeIconParams.width = 5 * (CommonUtils.getScreenWidth(getActivity()) / 12);
        bigLikeIcon.setLayoutParams(bigLikeIconParams);
        // The same LayoutParams instance goes to both icons, so later size or margin changes made
        // through either icon apply to both.
        smallLikeIcon.setLayoutParams(bigLikeIconParams);
        ImageLoader.load(getActivity(), bigLikeIcon, 2131230878);
        ImageLoader.load(getActivity(), smallLikeIcon, 2131230808);
        // The start overlay begins visible. Gift banners, the more menu, the side menu and the
        // inline comment input all wait until the iv_start click hides it.
        floatingButton.setVisibility(View.VISIBLE);
        updateGiftIconMargin();
    }


    /**
     * Views registered with this are dispatched by id in onSubClick.
     */
    @Override
    public void initListener() {
        commentContainer.setOnClickListener(this);
        contentView.findViewById(R.id.iv_send).setOnClickListener(this);
        contentView.findViewById(R.id.iv_menu).setOnClickListener(this);
        contentView.findViewById(R.id.iv_more).setOnClickListener(this);
        // iv_more gets a listener but is hidden right away, so its case in onSubClick runs only if
        // the view is shown elsewhere.
        contentView.findViewById(R.id.iv_more).setVisibility(View.GONE);
        contentView.findViewById(R.id.fl_share).setOnClickListener(this);
        contentView.findViewById(R.id.fl_gifts).setOnClickListener(this);
        contentView.findViewById(R.id.fl_grade).setOnClickListener(this);
        contentView.findViewById(R.id.fl_discuss).setOnClickListener(this);
        contentView.findViewById(R.id.fl_zan).setOnClickListener(this);
        commentList.setLoadMoreListener(this);
        commentList.setOnScrollListener(new LoadRecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Any change in scroll state closes the input views and notifies the host.
                hideInputPanel(true);
            }
        });
        discussView.setOnSendListener(this);
        sendEntryText.setOnClickListener(this);
        maskLayout.setOnClickListener(this);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshLayout.setRefreshing(true);
                // Resetting to page 1 makes loadComments fetch the first page again.
                pageIndex = 1;
                loadComments();
            }
        });
        contentView.findViewById(R.id.tv_app).setOnClickListener(this);
        commentListLayout.setOnClickListener(this);
        contentView.findViewById(R.id.v_cr).setOnClickListener(this);
        chatRoomView.setOnSendListener(this);
        chatRoomView.setAudioFinishRecorderListener(this);
        chatRoomView.setOnEditListener(new ChatRoomView.OnEditListener() {
            @Override
            public void onEdit(String text) {
                // Opens the mention picker only when the text grew and now ends in '@'. For
                // example, "hi" becoming "hi@" opens it, while "hi@x" shrinking to "hi@" does not.
                // The picker is started with 2633 and the room id, and onActivityResult recognises
                // its answer by result code 2633.
                if (text.length() > 0) {
                    if (lastEditLength < text.length()) {
                        String end = text.substring(text.length() - 1, text.length());
                        if (end.equals("@")) {
                            IntentUtils.startActivityForResultWithString(getActivity(), ChatRoomAiteActivity.class, 2633, chatRoomId);
                        }
                    }
                }
                lastEditLength = text.length();
            }
        });
        floatingButton.setOnClickListener(this);
        contentView.findViewById(R.id.iv_user).setOnClickListener(this);
        contentView.findViewById(R.id.iv_add).setOnClickListener(this);
        contentView.findViewById(R.id.tv_gold).setOnClickListener(this);
        contentView.findViewById(R.id.tv_collect).setOnClickListener(this);
        contentView.findViewById(R.id.tv_turn).setOnClickListener(this);
        // The back arrow uses the same layered close order as the hardware back handler.
        contentView.findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onReady();
            }
        });
        // A double click on the background is a second route to doLike, next to the tap counter in
        // onTouchDown. The likeInProgress guard keeps the two routes from posting twice.
        backgroundLayout.setOnTouchListener(new ClickGestureListener(new ClickGestureListener.ClickCallback() {
            @Override
            public void onTripleClick() {

            }

            @Override
            public void onSingleClick() {

            }

            @Override
            public void onDoubleClick() {
                logMessage("CircleBlog", "----------------------zan");
                doLike();
            }
        }));
        contentView.findViewById(R.id.iv_zans).setOnClickListener(this);
        contentView.findViewById(R.id.iv_share).setOnClickListener(this);
        contentView.findViewById(R.id.iv_discuss).setOnClickListener(this);
        contentView.findViewById(R.id.iv_gifts).setOnClickListener(this);
        contentView.findViewById(R.id.iv_money).setOnClickListener(this);
    }

    /**
     * Most other methods and onMessage read these fields, so they stay null until this has run.
     */
    @Override
    public void initView() {
        shareCountText = (TextView) findView(R.id.tv_share);
        giftCountText = (TextView) findView(R.id.tv_gifts);
        scoreText = (TextView) findView(R.id.tv_grade);
        commentCountText = (TextView) findView(R.id.tv_discuss);
        admireCountText = (TextView) findView(R.id.tv_zan);
        webView = (WebView) findView(R.id.wv_circle_blog);
        unreadDot = (View) findView(R.id.v_red_discover);
        commentList = (LoadRecyclerView) findView(R.id.rv_discuss);

        discussView = (DiscussView) findView(R.id.discuss_view);
        bottomPanel = (RelativeLayout) findView(R.id.rl_discuss);
        sendEntryText = (TextView) findView(R.id.tv_hide);
        maskLayout = (FrameLayout) findView(R.id.fl_hide);
        refreshLayout = (SwipeRefreshLayout) findView(R.id.refresh_discuss);
        bigLikeIcon = (ImageView) findView(R.id.iv_zan);
        smallLikeIcon = (ImageView) findView(R.id.iv_care);

        titleText = (TextView) findView(R.id.tv_btitle);
        dateText = (TextView) findView(R.id.tv_time);

        nickNameText = (TextView) findView(R.id.tv_name);
        opusInfoText = (TextView) findView(R.id.tv_care);

        voteText = (TextView) findView(R.id.tv_vote);

        backgroundLayout = (RelativeLayout) findView(R.id.rl_all);
        commentListLayout = (LinearLayout) findView(R.id.ll_cr);
        giftLayout = (LinearLayout) findView(R.id.ll_gift);
        giftImage = (ImageView) findView(R.id.iv_gift);
        giftCountView = (ScaleImage) findView(R.id.iv_giftc);
        giftContentText = (TextView) findView(R.id.tv_gift);
        chatRoomView = (ChatRoomView) findView(R.id.cr_view);
        autoPollList = (AutoPollRecyclerView) findView(R.id.aprv_cmd);
        messageTipText = (TextView) findView(R.id.tv_cmd);
        topMarquee = (MarqueeTextView) findView(R.id.mv_other);
        bottomMarquee = (MarqueeTextView) findView(R.id.mv_me);
        scrollView = (ScrollView) findView(R.id.sv_cirle);
        floatingButton = (ImageView) findView(R.id.iv_start);
        // iv_user is bound here and also registered in initListener, and its click opens the
        // author's profile.
        coverImage2 = (ImageView) findView(R.id.iv_user);
        commentContainer = (LinearLayout) findView(R.id.ll_cmd);
        inputLayout = (LinearLayout) findView(R.id.ll_discuss);
        inputEditText = (EditText) findView(R.id.et_discuss);
        menuLayout = (MenuLayout) findView(R.id.menu_layout);
    }

    /**
     * 1-based comment page. See loadComments for how it moves.
     */
    private int pageIndex = 1;
    /**
     * Built for chat rooms by cases 884651 and 887451: a fixed thanks line, then up to eleven room
     * records.
     */
    private String shareText = "";
    /**
     * Held as a long but used as a flag: 0 when idle, 1 while a like request is pending.
     */
    private long likeInProgress = 0;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Share results are forwarded to UMShareAPI before the fragment checks its own result
        // code.
        UMShareAPI.get(getActivity()).onActivityResult(requestCode, resultCode, data);
        // The mention picker is matched by resultCode, not requestCode. data must then be non-null
        // and carry "nickName".
        if (resultCode == 2633) {
            chatRoomView.appendText(data.getStringExtra("nickName"));
            logMessage("ChatRoomAiteActivity", "---------------data = " + data);
        }
    }

    @Override
    public void onDestroy() {
        if (getActivity() != null) {
            // Release order: dialogs, the share API, the emoji input, the chat room and the
            // marquees, then every created network request. Finally contentView is detached from
            // its parent.
            dismissDialogs();
            UMShareAPI.get(getActivity()).release();
            if (discussView != null) {
                discussView.destory();
            }
            if (!isEmptyText(chatRoomId)) {
                // The room is left only once a join has succeeded and set chatRoomId.
                EMClient.getInstance().chatroomManager().leaveChatRoom(chatRoomId);
            }
            stopMarquee();
            destroyNetWorks();
            if (contentView != null && contentView.getParent() != null) {
                ((ViewGroup) contentView.getParent()).removeView(contentView);
            }
        }
        super.onDestroy();
    }

    /**
     * The recorder reports a duration in seconds and a file path, and both are sent to the room as
     * a voice message.
     */
    @Override
    public void onFinished(float seconds, String filePath) {
        sendVoiceMessage(seconds, filePath);
    }

    @Override
    public void onLoadMore() {
        pageIndex++;
        loadComments();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getActivity() != null) {
            // When the host's current id no longer matches this play, the start overlay returns
            // and the marquees stop. A later visit then starts from the overlay again.
            String id = getHostCurrentId();
            if (!isEmptyText(id) && play != null) {
                if (!id.equals(play.getOpusId())) {
                    if (floatingButton != null) {
                        floatingButton.setVisibility(View.VISIBLE);
                    }
                    stopMarquee();
                }
            }
        }
        logMessage("Media", "-----------------blog_onPause");
    }

    @Override
    public void onResume() {
        // The detail is requested on every resume. Its reply restarts the reading timer, reloads
        // the page and reloads the comments. setUserVisibleHint also calls onResume directly.
        loadBlogDetail();
        if (discussView != null) {
            discussView.initBQMM();
        }
        logMessage("Media", "-----------------blog_onResume");
        super.onResume();
    }

    /**
     * Tag "0" marks a plain text comment and tag "1" marks an emoji comment. Case 88667 shows only
     * tag-"0" comments, or comments with an empty or "null" type.
     */
    @Override
    public void onSend(String text) {
        sendComment(text, "0");
    }

    @Override
    public void onSendFace(Emoji emoji, boolean isBqmmEmoji) {
        JSONArray jsonArray = new JSONArray();
        jsonArray.put(emoji.getEmoCode());
        jsonArray.put(emoji.getId());
        JSONArray name = new JSONArray();
        name.put(jsonArray);
        // The content is a JSON array wrapped in one more bracket, [[emoCode, id]], posted with
        // tag "1".
        sendComment("[" + jsonArray.toString() + "]", "1");
    }

    @Override
    public void onSendText(String text) {
        sendTextMessage(text);
    }

    @Override
    public void onStop() {
        super.onStop();
        stopMarquee();
        logMessage("Media", "-----------------blog_onResume");
    }

    /**
     * Two switches run one after the other. A break leaves only the current switch, so an id
     * handled in the first switch is still tested by the second. The iv_user own-profile case
     * returns and skips the second switch.
     */
    @Override
    public void onSubClick(View v, int id) {
        switch (id) {
            case R.id.fl_discuss:
            case R.id.tv_discuss:
                if (play != null) {
                    if (isNetworkConnected()) {
                        // The first tap opens the panel and loads comments only if the list has no
                        // adapter yet. A tap while the panel is open shows the comment input
                        // instead.
                        if (bottomPanel.getVisibility() == View.GONE) {
                            showBottomPanel();
                            if (commentList.getAdapter() == null) {
                                loadComments();
                            }
                        } else {
                            showCommentInput();
                            onPanelHidden();
                        }
                    } else {
                        showToast("需要登录才能操作");
                    }
                }
                break;
            case R.id.fl_gifts:
            case R.id.tv_gifts:
                showGiftDialog();
                break;
            case R.id.fl_grade:
            case R.id.tv_grade:
                // Opens the rating flow: requestShareCount posts code 9999, which shows the
                // star-rating dialog.
                if (play != null) {
                    if (isNetworkConnected()) {
                        if (play != null) {
                            requestShareCount();
                        }
                    } else {
                        showToast("需要登录才能操作");
                    }
                }
                break;
            case R.id.fl_hide:
                hideInputPanel(true);
                break;
            case R.id.fl_share:
            case R.id.tv_share:
                showShareDialog();
                break;
            case R.id.fl_zan:
            case R.id.tv_zan:
                if (isNetworkConnected()) {
                    if (play != null) {
                    }
                } else {
                    showToast("需要登录才能操作");
                }
                break;
            // play must be non-null here, because its ids are read without a check.
            case R.id.iv_add:
                FriendUtils.sendFriendInvite(this, play.getUserId(), play.getUserName(), play.getNickName());
                break;
            case R.id.iv_more:
                // The more menu opens only after the start overlay has been dismissed.
                if (play != null && floatingButton.getVisibility() == View.GONE) {
                    menuDialog = new MediaMoreDialog(this, 1, buildOpusVoList());
                    menuDialog.show();
                }
                break;
            // Dismissing the overlay scrolls the article back to the top.
            case R.id.iv_start:
                logMessage("CircleFrag", "----------------------start");
                floatingButton.setVisibility(View.GONE);
                resetFlags();
                scrollView.scrollTo(0, 0);
                break;
            case R.id.iv_user:
                setHostMenuVisible(false);
                if (isNetworkConnected() && play != null) {
                    // Only the current user's own play takes the App profile shortcut. Every other
                    // case, including no network, opens UserActivity with play's user id.
                    if (!isEmptyText(play.getUserId()) && play.getUserId() != null) {
                        if (play.getUserId().equals(PreferenceUtils.getCurrentUser(getActivity()).getUserId())) {
                            ((App) getActivity().getApplication()).openMyProfile();
                            return;
                        }
                    }
                }
                IntentUtils.startActivityWithString(getActivity(), UserActivity.class, play.getUserId());
                break;
            // Opens a fixed web address with ACTION_VIEW, handled outside the app.
            case R.id.tv_app:
                Uri uri = Uri.parse("http://www.cloudsail.example/");
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
                break;
            // tv_hide sits on the panel, so this always closes it.
            case R.id.tv_hide:
                toggleBottomPanel();
                break;
            case R.id.v_cr:
                if (!isEmptyText(chatRoomId)) {
                }
                break;
            default:
                break;
        }
        switch (id) {
            case R.id.iv_discuss:
                openOpusDiscuss();
                break;
            case R.id.iv_gifts:
                showGiftDialog();
                break;
            case R.id.iv_menu:
                // The side menu toggles: a visible menu is hidden, and otherwise it is filled with
                // the author and shown.
                if (play != null && !floatingButton.isShown()) {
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
                if (play != null) {
                    if (isNetworkConnected()) {
                        // The input is cleared before the request so the text cannot be sent
                        // twice. Case 0 hides the progress dialog and the input when the reply
                        // comes.
                        String message = getInputText(inputEditText);
                        if (!isEmptyText(message)) {
                            showProgressRes(2131887298);
                            inputEditText.setText("");
                            sendComment(message, "0");
                        }
                    }
                }
                break;
            case R.id.iv_share:
                showShareDialog();
                break;
            case R.id.iv_zans:
                doLike();
                break;
            // Opens the inline comment input only while the start overlay is hidden.
            case R.id.ll_cmd:
                logMessage("NewDiscussNetWork", "--------------ll_cmd");
                if (play != null && isNetworkConnected()) {
                    if (!floatingButton.isShown()) {
                        inputLayout.setVisibility(View.VISIBLE);
                        inputEditText.requestFocus();
                        inputEditText.setFocusable(true);
                        inputEditText.setFocusableInTouchMode(true);
                    }
                }
                break;
            case R.id.tv_collect:
                if (isNetworkConnected()) {
                    showProgress(getString(2131886360));
                    if (rewardNetWork == null) {
                        rewardNetWork = new CollectNetWork(this);
                    }
                    // CollectNetWork is stored in rewardNetWork and reused, with type 1.
                    rewardNetWork.init(play.getOpusId(), 1);
                    rewardNetWork.post();
                } else {
                    showToast("需要登录才能操作");
                }
                break;
            case R.id.tv_gold:
                openTuhaoPage();
                break;
            case R.id.tv_turn:
                if (isNetworkConnected()) {
                    showProgressRes(2131886602);
                    BaseNetWork shareNetWork = new AddShareNetWork(this);
                    // A new AddShareNetWork is built on each click. Case 4388 shows the matching
                    // toast.
                    shareNetWork.init(2, play.getOpusId(), play.getUserId(), 6, "", "1", true);
                    shareNetWork.post();
                } else {
                    showToast("需要登录才能操作");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Each back press closes only the topmost open layer and returns: inline input, chat panel,
     * emoji board, comment input, then the bottom panel. The activity finishes only when none of
     * these is open.
     */
    @Override
    public void onReady() {
        if (inputLayout.isShown()) {
            inputLayout.setVisibility(View.GONE);
            return;
        }
        // isShow is ChatRoomView's own check. isShown is the standard View visibility test, which
        // leads to the fuller hideAll.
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
            hideInputPanel(true);
            return;
        }
        if (bottomPanel.getVisibility() == View.VISIBLE) {
            // The panel counts as open only when it is fully slid in. While it is still animating,
            // back falls through to finishing the activity.
            if (ViewHelper.getTranslationY(bottomPanel) == 0) {
                toggleBottomPanel();
                return;
            }
        }
        getActivity().finish();
    }

    public boolean canScrollContent() {
        View child = scrollView.getChildAt(0);
        logMessage("CircleFragment", "----------------child is null = " + (child == null));
        if (child != null) {
            logMessage("CircleFragment", "----------------child_height = " + child.getHeight());
            logMessage("CircleFragment", "----------------sv_height = " + scrollView.getHeight());
            // A ScrollView has a single child, so the content can scroll exactly when that child
            // is taller than the view.
            return scrollView.getHeight() < child.getHeight();
        }
        return false;
    }

    /**
     * Lets a poster reload the article detail through the Runnable interface.
     */
    @Override
    public void run() {
        loadBlogDetail();
    }

    public void openOpusDiscuss() {
        if (isNetworkConnected()) {
            if (play != null) {
                Intent MyBox = null;
                MyBox = new Intent(getActivity(), OpusDiscussActivity.class);
                // OpusDiscussActivity receives the opus id under "TAG", the type "ARTICLE", and
                // the comment and vote counts as strings.
                MyBox.putExtra("TAG", play.getOpusId());
                MyBox.putExtra("userId", play.getUserId());
                MyBox.putExtra("tag", "ARTICLE");
                MyBox.putExtra("dnum", "" + play.getCommentCount());
                MyBox.putExtra("votes", "" + play.getVoteCount());
                startActivity(MyBox);
            }

        } else {
            showToast("需要登录才能操作");
        }
    }

    /**
     * In a pager this hint decides visibility, so it is forwarded by hand to onResume and onPause
     * once the view exists. A page can therefore get onResume twice, and each call requests the
     * detail.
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

    /**
     * play must be set, because its ids are read without a check.
     */
    public void openTuhaoPage() {
        Intent intent = new Intent(getActivity(), TuhaoActivity.class);
        intent.putExtra("TAG", "1");
        intent.putExtra("id", play.getOpusId());
        intent.putExtra("userId", play.getUserId());
        getActivity().startActivity(intent);
    }

    public Play getPlay() {
        return play;
    }

    /**
     * Reports how long the article was open. For example, stopTime 1,000,000 and a call at
     * 1,045,000 give 45,000 ms. MindMediaActivity gets that value as a long and as an int,
     * PlayTimeNetWork posts it with "ARTICLE", and resetPlayStart starts a new session.
     */
    public void recordPlayTime() {
        logMessage("PlayTime", "---------------------sto0pTime = " + stopTime);
        // 0 means no detail reply has started a session yet, so nothing is reported.
        if (stopTime != 0) {
            stopTime = System.currentTimeMillis() - stopTime;
            if (getActivity().getClass() == MindMediaActivity.class) {
                ((MindMediaActivity) getActivity()).recordPlayTime(stopTime, (int) stopTime, play);
            }
            logMessage("PlayTime", "---------------------stopTime = " + stopTime);
            // If the elapsed time is not positive or play is null, no restart follows and stopTime
            // keeps the elapsed value.
            if (stopTime > 0 && play != null) {
                if (getActivity().getClass() == MediaActivity.class || getActivity().getClass() == MindMediaActivity.class) {
                    if (playTimeNetWork == null) {
                        playTimeNetWork = new PlayTimeNetWork(this);
                    }
                    playTimeNetWork.init(play.getOpusId(), "ARTICLE", stopTime, play.getOpusTitle(), (int) stopTime);
                    playTimeNetWork.post();
                }
                resetPlayStart();
            }
        }
    }

    public void resetPlayStart() {
        stopTime = System.currentTimeMillis();
    }

    /**
     * One GiftDialog is created and reused. Its balance is lowered by case 8888 after a gift is
     * sent.
     */
    public void showGiftDialog() {
        if (play != null) {
            if (isNetworkConnected()) {
                if (giftDialog == null) {
                    giftDialog = new GiftDialog(this);
                }
                giftDialog.show();
            } else {
                showToast("需要登录才能操作");
            }

        }
    }

    public void showShareDialog() {
        if (isNetworkConnected()) {
            if (play != null) {
                boolean isMatch = false;
                if (getActivity().getClass() == MediaActivity.class) {
                    isMatch = ((MediaActivity) getActivity()).isMatch;
                }
                if (shareMenuDialog == null) {
                    // The dialog is built once, with isMatch as it was at that moment, so later
                    // changes of the host flag are not seen.
                    shareMenuDialog = new ShareDialog2(this, play, 2, 3, isMatch);
                }
                shareMenuDialog.show();
            }
        } else {
            showToast("需要登录才能操作");
        }
    }

    public void showInfoDialog() {
        if (infoDialog == null) {
            infoDialog = new InfoDialog(getActivity());
        }
        infoDialog.show();
    }

    /**
     * Forwards the flag to whichever host is attached. onTouchDown and the iv_user click use it.
     */
    private void setHostMenuVisible(boolean enabled) {
        if (isMediaActivity()) {
            ((MediaActivity) getActivity()).setStartScrolling(enabled);
        } else {
            ((MindMediaActivity) getActivity()).setPagerStart(enabled);
        }
    }

    /**
     * Type 0 shows the big icon, after this user's own like reply. Any other type shows the small
     * icon, and not when the play belongs to the current user. The icon is placed at the last
     * touch, and code 998854 with 3000 starts the second stage.
     */
    private void showLikeIcon(int type) {
        Animation animation = AnimationUtils.loadAnimation(getActivity(), com.dornelin.spacetime.R.anim.r_7f01004d);
        if (type == 0) {
            ImageLoader.load(getActivity(), bigLikeIcon, 2131230878);
            useBigLikeIcon = true;
            bigLikeIcon.setVisibility(View.VISIBLE);
            bigLikeIcon.setAnimation(animation);
            positionLikeIcon(bigLikeIcon, touchX, touchY);
        } else {
            ImageLoader.load(getActivity(), smallLikeIcon, 2131230808);
            useBigLikeIcon = false;
            if (!play.getUserId().equals(PreferenceUtils.getCurrentUser(getActivity()).getUserId())) {
                smallLikeIcon.setVisibility(View.VISIBLE);
                smallLikeIcon.setAnimation(animation);
                positionLikeIcon(smallLikeIcon, touchX, touchY);
            }
        }
        sendMessageInt(998854, 3000);
    }

    /**
     * Messages are only collected here. The tip view is updated only while it is not on screen.
     */
    private void enqueueMessage(String message) {
        if (messageQueue == null) {
            messageQueue = new ArrayList<>();
        }
        messageQueue.add(message);
        boolean isShown = messageTipText.isShown();
        if (!isShown) {
            updateMessageTip();
        }
    }

    /**
     * Uses the shared MusicPlayer instance with looping turned off.
     */
    private void playVoiceLocal(String path) {
        MusicPlayer musicPlayer = MusicPlayer.getInstance();
        musicPlayer.setLooping(false);
        musicPlayer.play(path, getActivity());
    }

    /**
     * Sends "<nickName>:<text>" to the room through sendChatMessage with isLocal true.
     */
    public void sendTextMessage(String text) {
        if (!isEmptyText(chatRoomId)) {
            EMMessage emMessage = EMMessage.createTxtSendMessage(getCurrentUser().getNickName() + ":" + text, chatRoomId);
            sendChatMessage(emMessage, true);
        } else {
            showToast("正在连接...");
        }
    }

    /**
     * Called with true when the bottom panel opens and with false when it closes.
     */
    private void setHostBottomVisible(boolean enabled) {
        if (getActivity().getClass() == MediaActivity.class) {
            ((MediaActivity) getActivity()).setNoScroll(enabled);
        } else {
            ((MindMediaActivity) getActivity()).setPagerNoScroll(enabled);
        }
    }

    /**
     * Handles a chat message broadcast for this room. The intent must carry a non-null "id",
     * because equals is called on it.
     */
    public void onChatIntent(Intent intent) {
        if (!isEmptyText(chatRoomId)) {
            if (intent.getStringExtra("id").equals(chatRoomId)) {
                if (intent.getBooleanExtra("isVoice", false)) {
                    logMessage("CircleBlog", "-------------length = " + intent.getIntExtra("length", 0));
                    logMessage("CircleBlog", "-------------local = " + intent.getStringExtra("local"));
                    String voiceText = intent.getIntExtra("length", 0) + "秒";
                    // Received voice is played only when its sender is not the play's owner.
                    // Either way a "<n>秒" line is passed on.
                    if (!play.getUserName().equals(intent.getStringExtra("userName"))) {
                        voiceText = intent.getIntExtra("length", 0) + "秒";
                        playVoiceLocal(intent.getStringExtra("local"));
                    }
                    onMessageReceived(false, false, intent.getStringExtra("userName"), voiceText);
                } else {
                    String text = intent.getStringExtra("text");
                    if (!play.getUserName().equals(intent.getStringExtra("userName"))) {
                        text = intent.getStringExtra("text");
                    }
                    EMMessage emMessage = EMMessage.createTxtSendMessage(text, chatRoomId);
                    if (intent.getBooleanExtra("gift", false) || intent.getBooleanExtra("cmd", false)) {
                        long time = intent.getLongExtra("msgTime", 0);
                        // Gift and command messages older than one minute are dropped. For
                        // example, a msgTime 90,000 ms in the past exceeds 60,000 and is ignored.
                        if (System.currentTimeMillis() - time > 60000) {
                            return;
                        }
                    }
                    if (intent.getBooleanExtra("gift", false)) {
                        emMessage.setAttribute("gift", true);
                        emMessage.setAttribute("giftUrl", intent.getStringExtra("giftUrl"));
                        emMessage.setAttribute("giftCount", CommonUtils.parseCountOrZero(intent.getStringExtra("giftCount")));
                    }
                    if (intent.getBooleanExtra("cmd", false)) {
                        emMessage.setAttribute("cmd", true);
                    }
                    emMessage.setAttribute("userId", intent.getStringExtra("userId"));
                    emMessage.setAttribute("userName", intent.getStringExtra("userName"));
                    // isLocal false means the rebuilt message is only shown or queued here and is
                    // not sent back to the room.
                    sendChatMessage(emMessage, false);
                }
            }
        }
    }

    private boolean isViewHit(View v, float x, float y) {
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        int left = location[0];
        int top = location[1];
        int right = left + v.getMeasuredWidth();
        int bottom = top + v.getMeasuredHeight();
        // Bounds are screen coordinates with the measured size and inclusive edges. Views that are
        // not clickable never match.
        return v.isClickable() && y >= top && y <= bottom && x >= left && x <= right;
    }

    /**
     * Returns the first touchable view in getTouchables order that contains the point, or null.
     */
    private View findTouchedChild(View parent, float x, float y) {
        View touchedView = null;
        List<View> touchables = parent.getTouchables();
        for (View v : touchables) {
            if (isViewHit(v, x, y)) {
                touchedView = v;
                break;
            }
        }
        return touchedView;
    }

    /**
     * Text bodies become "<text>\t\t" and voice bodies become "<nickName>:<n>秒\t\t". Any other
     * type gives "", which sendChatMessage then skips.
     */
    private String getMessageText(EMMessage emMessage) {
        String text = "";
        if (emMessage.getType() == EMMessage.Type.TXT) {
            text = ((EMTextMessageBody) emMessage.getBody()).getMessage() + "\t\t";
        } else if (emMessage.getType() == EMMessage.Type.VOICE) {
            text = emMessage.getStringAttribute("nickName", "") + ":" + ((EMVoiceMessageBody) emMessage.getBody()).getLength() + "秒" + "\t\t";
        }
        return text;
    }

    /**
     * Empty content shows a toast and sends nothing.
     */
    private void sendComment(String content, String tag) {
        if (!isEmptyText(content)) {
            if (commentNetWork == null) {
                commentNetWork = new SendDiscussNetWork(this);
            }
            // A non-empty host key sends the comment under the host-supplied ids with the extra
            // index and title. Otherwise the play's own opus and user ids are used.
            if (!isEmptyText(getHostMediaKey())) {
                commentNetWork.init(2, getHostOpusId(), getHostMediaKey(), content, tag, false, getHostMediaIndex(), getHostMediaTitle());
            } else {
                commentNetWork.init(2, play.getOpusId(), play.getUserId(), content, tag, true);
            }
            commentNetWork.post();
        } else {
            showToast(getString(2131887304));
        }
    }

    private void joinChatRoom(String id) {
        logMessage("CircleBlog", "--------------------roomId = " + id);
        EMClient.getInstance().chatroomManager().joinChatRoom(id, new EMValueCallBack<EMChatRoom>() {
            @Override
            public void onSuccess(EMChatRoom value) {
                // The room id is handed to case 99887 through the handler rather than being stored
                // inside the SDK callback.
                sendMessage(99887, value.getId());
                logMessage("CircleBlog", "----------------------加入聊天室成功");
            }

            @Override
            public void onError(int error, String errorMsg) {
                // A failed join is only logged. chatRoomId stays empty, so chat sends keep showing
                // the connecting toast.
                logMessage("CircleBlog", "----------------------加入聊天室失败");
                logMessage("CircleBlog", "----------------------error" + error);
                logMessage("CircleBlog", "----------------------errorMsg" + errorMsg);
            }
        });
    }

    /**
     * Searches depth first in child order and returns the first leaf whose touchable view contains
     * the point. A ViewGroup itself is never returned.
     */
    private View findTouchedView(View parent, float x, float y) {
        View touchedView = null;
        if (parent instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) parent;
            for (int i = 0; i < group.getChildCount(); i++) {
                View v = group.getChildAt(i);
                View found = findTouchedView(v, x, y);
                if (found != null) {
                    touchedView = found;
                    break;
                }
            }
        } else {
            touchedView = findTouchedChild(parent, x, y);
        }
        return touchedView;
    }

    @Override
    public void onTouchDown(MotionEvent event) {
        // Only ACTION_DOWN with a loaded play records the raw touch and feeds the tap counter.
        if (event.getAction() == MotionEvent.ACTION_DOWN && play != null) {
            touchX = (int) event.getRawX();
            touchY = (int) event.getRawY();
            handleDoubleTap();
        }
        if (floatingButton.getVisibility() != View.GONE) {
            // While the start overlay shows, host paging is enabled unless the touch lands on the
            // floating button itself.
            setHostMenuVisible(findTouchedView(contentView, event.getX(), event.getY()) != floatingButton);
            int screenWidth = CommonUtils.getScreenWidth(getActivity());
            int screenHeight = CommonUtils.getScreenHeight(getActivity());
            // Paging is also disabled in the bottom band above a dimension offset and in the
            // lower-left area. For example, on 1080x1920 that area is y > 960 and x < 216.
            if (event.getY() > CommonUtils.getScreenHeight(getActivity()) - getActivity().getResources().getDimensionPixelOffset(2131165429) || (event.getY() > screenHeight / 2 && event.getX() < screenWidth / 5)) {
                setHostMenuVisible(false);
            }
            return;
        }
        // Once the overlay is gone, host paging is disabled for every touch.
        setHostMenuVisible(false);
        int height = CommonUtils.getScreenHeight(getActivity());
        int bottomPanelHeight = bottomPanel.getMeasuredHeight();
        int statusBarHeight = getResources().getDimensionPixelOffset(2131165388);
        int action = event.getAction();
        // When the content can scroll, only the drag distance is computed and logged.
        if (canScrollContent()) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    this.touchY = (int) event.getRawY();
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    int posY = (int) event.getRawY();
                    int changeY = posY - this.touchY;
                    CommonUtils.logDebug("ViewPagerScrollView", "----------------------changeY = " + changeY);
                    CommonUtils.logDebug("ViewPagerScrollView", "----------------------isWebBottom = " + isWebAtBottom());
                    CommonUtils.logDebug("ViewPagerScrollView", "----------------------******************************");
                    break;
                }
            }
        }
    }

    private void positionLikeIcon(View likeIcon, int touchX, int touchY) {
        RelativeLayout.LayoutParams bigLirParams = (RelativeLayout.LayoutParams) likeIcon.getLayoutParams();
        // For example, a 1080 px width gives a 450 px icon. touchX 1000 gives margin 775, which
        // the edge check lowers to 630. The bottom of the icon sits at the touch: touchY 300 gives
        // a top margin of -150. The left margin has no lower bound, so touchX 100 gives -125.
        int likeIconSize = CommonUtils.getScreenWidth(getActivity()) / 12 * 5;
        bigLirParams.width = likeIconSize;
        bigLirParams.height = likeIconSize;
        int margin = (touchX - likeIconSize / 2);
        // keeps the icon inside the right screen edge
        if (margin > CommonUtils.getScreenWidth(getActivity()) - likeIconSize) {
            margin = CommonUtils.getScreenWidth(getActivity()) - likeIconSize;
        }
        bigLirParams.setMargins(margin - 0, touchY - likeIconSize, 0, 0);
        likeIcon.setLayoutParams(bigLirParams);
    }

    /**
     * Opens the comment input and then shows the quoted text as a reply hint.
     */
    public void onReplyTo(int position, String nickName, String discussText, String discussId) {
        showCommentInput();
        discussView.setHint("回复：" + discussText);
    }

    /**
     * Builds a new GiftRechargeDialog for the given gift data on every call.
     */
    public void showGiftPreview(SendGifts.DataBean data) {
        new GiftRechargeDialog(getActivity(), data).show();
    }

    /**
     * Single entry point for network replies and self-scheduled messages. The code in what selects
     * the case and obj carries the payload. The code list is shared with the network classes and
     * the sendMessage calls in this class.
     */
    @Override
    public void onMessage(Message msg, int what, Object obj) {
        switch (what) {
            // A comment was posted. A CommentVoList payload is inserted into the scrolling strip,
            // and the count rises by one in every case.
            case 0: {
                hideProgress();
                showToast(getString(2131887299));
                if (obj.getClass() == NewDiscuss.CommentVoList.class) {
                    // Index 0 is the spacer view added by case 88667. Index 1 is removed only when
                    // it is the "说点什么..." placeholder.
                    if (commentContainer.getChildAt(1) != null) {
                        View removeComment = commentContainer.getChildAt(1);
                        TextView ttComment = (TextView) removeComment.findViewById(R.id.tv_name);
                        if (ttComment != null) {
                            String currentToastCmd = getViewText(ttComment);
                            if (currentToastCmd.equals("说点什么...")) {
                                commentContainer.removeView(removeComment);
                            }
                        }
                    }
                    NewDiscuss.CommentVoList commentVoList = ((NewDiscuss.CommentVoList) obj);
                    View commentItem = LayoutInflater.from(getActivity()).inflate(R.layout.layout_discuss_scroll, commentContainer, false);
                    TextView tvName = (TextView) commentItem.findViewById(R.id.tv_name);
                    TextView tvComment = (TextView) commentItem.findViewById(R.id.tv_content);
                    tvName.setText(commentVoList.getCommentNickName() + ":");
                    tvComment.setText(commentVoList.getCommentText());
                    commentContainer.addView(commentItem, 1);
                    if (scrollAnimation != null) {
                        scrollAnimation.cancel();
                    }
                    // The duration grows with the strip. For example, four children give 20,000 ms
                    // per pass.
                    scrollAnimation = createMarqueeAnimation(commentContainer.getChildCount() * 5000);
                    commentContainer.startAnimation(scrollAnimation);
                    ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(inputEditText.getWindowToken(), 0);
                }
                hideInputPanel(true);
                if (play != null) {
                    play.setCommentCount(play.getCommentCount() + 1);
                    commentCountText.setText("" + play.getCommentCount());
                }
                break;
            }
            // A generic text reply. Empty or "null" text and "已点赞过" show nothing, "已关注过" shows the
            // small like icon, and any other text stops the refresh spinner and is displayed.
            case 1:
                hideInputPanel(true);
                hideProgress();
                if (obj != null && !isEmptyText("" + obj) && !("" + obj).equals("null") && !obj.equals("已点赞过")) {
                    if (obj.equals("已关注过")) {
                        showLikeIcon(1);
                        break;
                    }
                    refreshLayout.setRefreshing(false);
                    showMessage("" + obj);
                }
                break;
            // A delete reply. The Boolean payload chooses between removing a comment and removing
            // a reply.
            case 5:
                updateCommentAdapter(msg, (Boolean) obj);
                break;
            case 4388:
                hideProgress();
                showToast("已转发朋友圈");
                break;
            case 5206:
                showToast("" + obj);
                // A failed like clears both guards so taps and doLike work again.
                lastTapTime = 0;
                likeInProgress = 0;
                break;
            case 5656:
                hideProgress();
                showToast(getString(2131887331));
                break;
            // A gift was sent. obj is "<name>&<url>" and is split on '&': index 0 goes into the
            // chat text and index 1 becomes the gift image. arg2 is taken from the dialog balance
            // and arg1 is the count shown.
            case 8888: {
                ((BaseActivity) getActivity()).dismissProgress();
                String[] gift = ("" + obj).split("\\&");
                logMessage("CircleBlog", "=====================obj = " + obj);
                logMessage("CircleBlog", "=====================gift[0] = " + gift[0]);
                if (giftDialog != null) {
                    giftDialog.deductBalance(msg.arg2);
                }
                sendGiftMessage(gift, msg.arg1);
                // The gift counter rises by one per send, whatever the count in arg1.
                play.setGiftCount(play.getGiftCount() + 1);
                giftCountText.setText("" + play.getGiftCount());
                break;
            }
            // The Integer from requestShareCount is turned into the dialog's boolean: any non-zero
            // value is true.
            case 9999:
                if (play != null) {
                    logMessage("CircleBlogAct", "---------------i = " + obj);
                    new StarRatingDialog(this, 1, play, ((Integer) obj) != 0).show();
                }
                break;
            case 22233:
                hideProgress();
                showToast(getString(2131886362));
                break;
            // A like reply. value defaults to 1 and is replaced by "admireCount" when the JSON has
            // it. For example, a vote count of "12" with admireCount 1 becomes "13". A parse
            // failure keeps 1.
            case 55566: {
                likeInProgress = 0;
                int value = 1;
                String ob = "" + obj;
                if (!isEmptyText(ob) && !"null".equals(ob) && !"".equals(ob)) {
                    try {
                        JSONObject jsonObject = new JSONObject(ob);
                        value = jsonObject.getInt("admireCount");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // A vote count containing "?" is left as it is. Any other value must parse as an
                // int.
                if (!play.getVoteCount().contains("?")) {
                    play.setVoteCount("" + (Integer.parseInt(play.getVoteCount()) + value));
                }
                updateCountsText();
                showLikeIcon(0);
                lastTapTime = 0;
                break;
            }
            case 66666:
                showToast("" + obj);
                break;
            case 88441:
                requestRoom();
                break;
            // The tap window has closed. Exactly two taps like the article, and the counter and
            // window are reset either way.
            case 88547: {
                logMessage("Musicoo", "----------------------------zanOrCareClickNum = " + tapCount);
                if (tapCount == 2) {
                    doLike();
                }
                tapCount = 0;
                lastTapTime = 0;
                break;
            }
            // An article detail reply. "articleVo" fills play, and the top-level "isStart" and
            // "tagVoList" set the match flag and the first tag. Parsing errors are caught, so
            // fields set before the failing key are kept.
            case 88665: {
                String result = "" + obj;
                if (result != null && !isEmptyText(result) && !result.equals("null")) {
                    if (play == null) {
                        // A reply with no play yet creates one, so play is null below only when
                        // the reply was empty and no play was passed to the constructor.
                        play = new Play();
                    }
                    try {
                        JSONObject resultJson = new JSONObject(result);
                        JSONObject dataJson = resultJson.getJSONObject("articleVo");
                        play.setUserId(dataJson.getString("userId"));
                        play.setOpusId(dataJson.getString("articleId"));
                        play.setOpusTitle(dataJson.getString("articleTitle"));
                        play.setOpusUrl(dataJson.getString("articleContent"));
                        play.setNickName(dataJson.getString("nickName"));
                        play.setOpusIcon(dataJson.getString("headUrl"));
                        play.setNotReadCount(dataJson.getInt("notReadCount"));
                        play.setUserName(dataJson.getString("userName"));
                        List<String> bgList = new ArrayList<>();
                        // headUrl is reused for the background list, cover, info image and head
                        // image. Only the cover gets the 160x160 thumbnail query.
                        bgList.add(dataJson.getString("headUrl"));
                        play.setMusicBgList(bgList);
                        play.setCreateTime(dataJson.getLong("createTime"));
                        play.setOpusCover(dataJson.getString("headUrl"));
                        play.setOpusInfo(dataJson.getString("headUrl"));
                        play.setType("ARTICLE");
                        play.setHeadUrl(dataJson.getString("headUrl"));
                        play.setOpusCover(play.getOpusCover() + "?imageView2/1/w/160/h/160");
                        logMessage("CircleBlogActivity", "------------obj = " + obj);
                        play.setVisitCount(dataJson.getInt("scoreCount"));
                        play.setScoreCount(dataJson.getInt("scoreCount"));
                        play.setGiftCount(dataJson.getInt("giftCount"));
                        play.setCommentCount(dataJson.getInt("commentCount"));
                        play.setShareCount(dataJson.getInt("shareCount"));
                        play.setAdmireCount(dataJson.getString("admireCount"));
                        play.setIndexNo(dataJson.getInt("indexNo"));
                        play.setVoteCount(dataJson.getString("admireCount"));
                        // Optional keys are read only when present. articleRemark is kept in
                        // localPath and later used as the tiled background image.
                        if (dataJson.has("isScreen"))
                            play.setIsScreen(dataJson.getString("isScreen"));
                        if (dataJson.has("articleRemark"))
                            play.setLocalPath(dataJson.getString("articleRemark"));
                        if (resultJson.has("isStart")) {
                            play.setMatch("Y".equals(resultJson.getString("isStart")));
                        }
                        logMessage("NetWork", "----------------ismatchcc= " + play.isMatch());
                        if (resultJson.has("tagVoList")) {
                            JSONArray tagArray = resultJson.getJSONArray("tagVoList");
                            if (tagArray != null && tagArray.length() > 0) {
                                play.setTagId(tagArray.getJSONObject(0).getString("tagId"));
                            }
                        }

                        // A fixed user id selects the alternative share text.
                        if (play.getUserId().equals("11111111111111111111111111")) {
                            play.setShareContent("云帆，中国好百星创意与才艺短视频大赛现场，天天都能猜名次赢巨奖！ ");
                        } else {
                            play.setShareContent("这是云帆中国好百星比赛的作品，来看看一起玩吧~");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Starts the reading timer that recordPlayTime turns into elapsed time. It
                // restarts on every detail reply, and onResume requests the detail again.
                stopTime = System.currentTimeMillis();
                if (play != null) {
                    try {
                        logMessage("CircleBlogActivity", "------------obj = " + obj);

                        // Queues the page load through code 99877 before the counters and header
                        // are filled.
                        loadArticle();
                        unreadDot.setVisibility(play.getNotReadCount() > 0 ? View.VISIBLE : View.GONE);
                        giftCountText.setText("" + play.getGiftCount());
                        scoreText.setText("" + play.getScoreCount());
                        commentCountText.setText("" + play.getCommentCount());
                        admireCountText.setText("" + play.getAdmireCount());
                        shareCountText.setText("" + play.getShareCount());

                        titleText.setText(play.getOpusTitle());
                        nickNameText.setText(play.getNickName());
                        logMessage("CircleBlogActivity", "------------head = " + play.getOpusInfo());
                        ImageLoader.loadWithPlaceholder(getActivity(), coverImage2, play.getOpusInfo(), 2131689571);
                        dateText.setText(CommonUtils.formatTime(play.getCreateTime()).replace("-", "."));
                        updateCountsText();

                        // The background image is decoded as a bitmap and tiled in both directions
                        // across backgroundLayout.
                        if (!isEmptyText(play.getLocalPath()) && !play.getLocalPath().equals("null")) {
                            GlideHelper.with(this)
                                    .asBitmap()
                                    .load(play.getLocalPath())
                                    .into(new SimpleTarget<Bitmap>() {
                                        @Override
                                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                            BitmapDrawable bd = new BitmapDrawable(resource);
                                            bd.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                                            bd.setDither(true);
                                            backgroundLayout.setBackgroundDrawable(bd);
                                        }
                                    });
                        }
                    } catch (Exception e) {
                        logMessage("CircleBlogActivity", "------------error = " + e.getMessage());
                        e.printStackTrace();
                    }
                    // A chat room is requested only while no room id is stored, so repeated
                    // resumes do not join again.
                    if (isNetworkConnected() && isEmptyText(chatRoomId)) {
                        if (articleNetWork == null) {
                            articleNetWork = new FindRoomNetWork2(this);
                        }
                        articleNetWork.init(play.getOpusId(), "ARTICLE");
                        articleNetWork.post();
                    }
                    loadComments();
                } else {
                    // With no play at all the screen cannot show anything, so a toast is shown and
                    // the host activity finishes.
                    showToastRes(2131886283);
                    getActivity().finish();
                }

                break;
            }
            // Rebuilds the scrolling comment strip from a NewDiscuss page. Child 0 is a 20 px high
            // spacer whose width comes from a dimension resource.
            case 88667: {
                commentContainer.removeAllViews();
                View mView = new View(getActivity());
                commentContainer.addView(mView);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mView.getLayoutParams();
                layoutParams.width = getActivity().getResources().getDimensionPixelOffset(2131165377);
                layoutParams.height = 20;
                mView.setLayoutParams(layoutParams);
                if (obj instanceof NewDiscuss) {
                    NewDiscuss commentVoList = (NewDiscuss) obj;
                    if (commentVoList != null) {
                        for (int i = 0; i < commentVoList.getCommentVoList().size(); i++) {
                            String addComment = commentVoList.getCommentVoList().get(i).getCommentText();
                            // Skipped entries: empty or "null" text, and texts with any of the
                            // listed activity phrases.
                            if (isEmptyText(addComment) || "".equals(addComment) || "null".equals(addComment)) {
                                continue;
                            }
                            if (addComment.contains("已评论") || addComment.contains("已转发") || addComment.contains("已评分") || addComment.contains("已投票") || addComment.contains("点了赞") || addComment.contains("分享了")) {
                                continue;
                            }
                            String commentType = commentVoList.getCommentVoList().get(i).getCommentType();
                            // Only entries whose comment type is "0", "null" or empty are kept,
                            // which leaves out tag-"1" emoji comments.
                            if (!commentType.equals("0") && !commentType.equals("null") && !isEmptyText(commentType)) {
                                continue;
                            }
                            View commentItem = LayoutInflater.from(getActivity()).inflate(R.layout.layout_discuss_scroll, commentContainer, false);
                            TextView tvName = (TextView) commentItem.findViewById(R.id.tv_name);
                            TextView tvComment = (TextView) commentItem.findViewById(R.id.tv_content);
                            tvName.setText(commentVoList.getCommentVoList().get(i).getCommentNickName() + ":");
                            tvComment.setText(addComment);
                            commentContainer.addView(commentItem);
                        }
                    } else {
                        View commentItem = LayoutInflater.from(getActivity()).inflate(R.layout.layout_discuss_scroll, commentContainer, false);
                        TextView tvName = (TextView) commentItem.findViewById(R.id.tv_name);
                        tvName.setText("说点什么...");
                        commentContainer.addView(commentItem);
                    }
                } else {
                    View commentItem = LayoutInflater.from(getActivity()).inflate(R.layout.layout_discuss_scroll, commentContainer, false);
                    TextView tvName = (TextView) commentItem.findViewById(R.id.tv_name);
                    tvName.setText("说点什么...");
                    commentContainer.addView(commentItem);
                }
                // The duration is 5000 ms per child, minus one share when there is more than one
                // child. Spacer plus three comments gives 20,000 - 5,000 = 15,000 ms. Spacer plus
                // placeholder gives 10,000 - 5,000 = 5,000 ms.
                long time = commentContainer.getChildCount() * 5000;
                if (time > 5000) {
                    time = time - 5000;
                }
                logMessage("NewDiscussNetWork", "-----------------count = " + commentContainer.getChildCount());
                logMessage("NewDiscussNetWork", "-----------------time = " + time);
                logMessage("NewDiscussNetWork", "-----------------cmd = " + commentContainer.getChildCount());
                scrollAnimation = createMarqueeAnimation(time);
                commentContainer.startAnimation(scrollAnimation);
                break;
            }
            // A rating reply. A "已评分！" command line goes into the room and the score counter rises
            // by one.
            case 88888: {
                showToast(getString(2131886658));
                sendCmdMessage("已评分！");
                if (play != null) {
                    play.setScoreCount(play.getScoreCount() + 1);
                    scoreText.setText("" + play.getScoreCount());
                }
                break;
            }
            case 98854: {
                smallLikeIcon.setVisibility(View.GONE);
                bigLikeIcon.setVisibility(View.GONE);
                break;
            }
            case 99854: {
                messageTipText.setVisibility(View.GONE);
                if (messageQueue != null && messageQueue.size() > 0) {
                    updateMessageTip();
                }
                break;
            }
            // Loads play's content URL. The client installed right after keeps every link inside
            // this WebView by loading it itself and returning true.
            case 99877: {
                String url = "" + obj;
                webView.loadUrl(play.getOpusUrl());
                webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        logMessage("CircleBlog", "-----------shouldOverrideUrlLoading---url = " + url);
                        view.loadUrl(url);
                        return true;
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                        // The request overload loads the URL only on Lollipop or later, and
                        // returns true either way.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            String url = request.getUrl().toString();
                            logMessage("CircleBlog", "-----------shouldOv_errideUrlLoading---url = " + url);
                            view.loadUrl(url);
                        }
                        return true;
                    }
                });
                // A newly loaded article starts at the top of the scroll view.
                scrollView.scrollTo(0, 0);
                break;
            }
            // A chat room join succeeded. The id is stored and the horizontal auto-scrolling list
            // starts with an empty ChatRoomAdapter.
            case 99887: {
                chatRoomId = "" + obj;
                logMessage("CircleBlog", "--------------------chatRoomId = " + chatRoomId);
                getShareMessages();
                getCheerMessages();
                if (floatingButton.getVisibility() == View.GONE) {
                    resetFlags();
                }
                autoPollList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
                autoPollList.setAdapter(new ChatRoomAdapter(getActivity(), new ArrayList<>()));
                autoPollList.start();
                break;
            }
            case 110215:
                showLikeIcon(1);
                break;
            case 139588:
                ((BaseActivity) getActivity()).dismissProgress();
                showToast("" + obj);
                break;
            case 139589:
                FriendUtils.sendAddFriendCmd(getActivity(), "" + obj);
                break;
            case 565996: {
                hideProgress();
                showToast(getString(2131887331));
                play.setShareCount(play.getShareCount() + 1);
                shareCountText.setText("" + play.getShareCount());
                break;
            }
            // A room reply with "roomNo". shareText is reset to the thanks line before the join.
            case 884651: {
                String result = "" + obj;
                shareText = "感谢分享！精彩精彩！支持支持！加油加油！";
                if (!isEmptyText(result) && !result.equals("null")) {
                    try {
                        joinChatRoom(new JSONObject(result).getString("roomNo"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
            // A room reply with history. Each "commonContent" is appended to shareText after four
            // tabs while addCount is at most 10, so at most eleven are added. For example, 15
            // records add entries 0 to 10 and then stop. An empty reply asks for a room again
            // through requestRoom.
            case 887451: {
                String result = ("" + obj);
                if (!isEmptyText(result) && !result.equals("null")) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        if (jsonObject.has("roomRecordList")) {
                            JSONArray jsonArray = jsonObject.getJSONArray("roomRecordList");
                            int addCount = 0;
                            for (int i = 0; i < jsonArray.length(); i++) {
                                String addText = jsonArray.getJSONObject(i).getString("commonContent");
                                if (addCount <= 10) {
                                    shareText += "\t\t\t\t" + addText;
                                    addCount++;
                                }
                                if (addCount > 10) {
                                    break;
                                }
                            }
                        }
                        // A missing "roomNo" throws and is caught, so no join is made.
                        joinChatRoom(jsonObject.getString("roomNo"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    requestRoom();
                }
                break;
            }
            // The banner's time is up. It is hidden and the next queued gift, if any, takes its
            // place.
            case 998541: {
                giftLayout.setVisibility(View.GONE);
                if (giftQueue != null && giftQueue.size() > 0) {
                    showNextGift();
                }
                break;
            }
            case 998854:
                playLikeAnimation();
                break;
            default:
                break;
        }
    }

    public void updateCommentAdapter(Message msg, boolean isComment) {
        hideProgress();
        // The adapter is cast without a check, so a delete reply must come after the first comment
        // page was loaded.
        if (isComment) {
            ((NewDiscussAdapter) commentList.getAdapter()).removeComment(msg.arg1);
        } else {
            ((NewDiscussAdapter) commentList.getAdapter()).removeReply(msg.arg1, msg.arg2);
        }
        // The comment counter drops by one for a removed comment and for a removed reply alike.
        commentList.getAdapter().notifyDataSetChanged();
        if (play != null) {
            play.setCommentCount(play.getCommentCount() - 1);
            commentCountText.setText("" + play.getCommentCount());
        }
    }

    private void hideInputPanel(boolean hideMenu) {
        inputLayout.setVisibility(View.GONE);
        discussView.setVisibility(View.GONE);
        discussView.hide();
        // true also notifies the host through onPanelHidden. All callers in this class pass true.
        if (hideMenu) {
            onPanelHidden();
        }
    }

    public void sendGift(SendGifts.DataBean data, String btn, String hint) {
        ((BaseActivity) getActivity()).showProgress(getString(2131887198));
        if (giftNetWork == null) {
            giftNetWork = new SendGiftNetWork(this);
        }
        // Type 1 is set before init on the shared request object. Case 8888 handles a successful
        // reply.
        giftNetWork.setType(1);
        giftNetWork.init(2, data, play.getOpusId(), play.getUserId(), btn, hint);
        giftNetWork.post();
    }

    private void sendGiftMessage(String[] gift, int num) {
        if (!isEmptyText(chatRoomId)) {
            // The text is "<nickName>\t\t送出<gift name>". The image URL, the count and the gift
            // flag travel as attributes.
            EMMessage emMessage = EMMessage.createTxtSendMessage(getCurrentUser().getNickName() + "\t\t送出" + gift[0], chatRoomId);
            emMessage.setAttribute("giftUrl", gift[1]);
            emMessage.setAttribute("giftCount", num);
            emMessage.setAttribute("gift", true);
            sendChatMessage(emMessage, true);
        } else {
            showToast("正在连接...");
        }
    }

    private void sendChatMessage(EMMessage emMessage, boolean isLocal) {
        if (EMClient.getInstance().isConnected()) {
            // Messages created here get the sender's id, user name and nick name and the chat-room
            // type, and are sent through the SDK. The status callback only logs.
            if (isLocal) {
                emMessage.setAttribute("sp_chat_room", true);
                emMessage.setAttribute("userId", getCurrentUser().getUserId());
                emMessage.setAttribute("userName", getCurrentUser().getUserName());
                emMessage.setAttribute("nickName", getCurrentUser().getNickName());
                emMessage.setChatType(EMMessage.ChatType.ChatRoom);
                emMessage.setMessageStatusCallback(new EMCallBack() {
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
                EMClient.getInstance().chatManager().sendMessage(emMessage);
            } else {
                // For a non-local message, a voice body is played only when its sender is the
                // current user.
                if (getCurrentUser().getUserName().equals(emMessage.getFrom())) {
                    if (emMessage.getType() == EMMessage.Type.VOICE) {
                        playVoiceLocal(((EMVoiceMessageBody) emMessage.getBody()).getLocalUrl());
                    }
                }
            }
            // Non-gift messages go to onMessageReceived. Gift messages, including this user's own,
            // go into the gift banner queue.
            if (!emMessage.getBooleanAttribute("gift", false)) {
                String text = getMessageText(emMessage);
                if (!isEmptyText(text)) {
                    logMessage("CircleBlog", "---------------userId = " + getCurrentUser().getUserName());
                    logMessage("CircleBlog", "---------------userName = " + emMessage.getUserName());
                    logMessage("CircleBlog", "---------------to = " + emMessage.getTo());
                    onMessageReceived(isLocal, emMessage.getBooleanAttribute("cmd", false), emMessage.getStringAttribute("userName", "145"), text);
                }
            } else {
                ChatRoomGift chatRoomGift = toChatRoomGift(emMessage);
                enqueueGift(chatRoomGift);
            }
        } else {
            showToast("正在连接...");
        }
    }

    /**
     * Only command messages are kept, and they are added to messageQueue.
     */
    private void onMessageReceived(boolean isLocal, boolean isCmd, String userName, String text) {
        if (isCmd) {
            enqueueMessage(text);
        }
    }

    @NonNull
    private ChatRoomGift toChatRoomGift(EMMessage emMessage) {
        ChatRoomGift chatRoomGift = new ChatRoomGift();
        chatRoomGift.setContent(((EMTextMessageBody) emMessage.getBody()).getMessage());
        // The body must be a text body. A missing count gives 0 and a missing URL gives "".
        chatRoomGift.setCount(emMessage.getIntAttribute("giftCount", 0));
        chatRoomGift.setGiftUrl(emMessage.getStringAttribute("giftUrl", ""));
        return chatRoomGift;
    }

    public void sendVoiceMessage(float seconds, String path) {
        if (!isEmptyText(chatRoomId)) {
            // When isChatAvailable is true, the continue-audio broadcast goes out before the voice
            // message is created.
            if (isChatAvailable()) {
                getActivity().sendBroadcast(new Intent("com.dornelin.spacetime.continueaudio"));
            }
            // The duration is cut to whole seconds: 3.9 becomes 3.
            EMMessage emMessage = EMMessage.createVoiceSendMessage(path, (int) seconds, chatRoomId);
            sendChatMessage(emMessage, true);
        } else {
            showToast("正在连接...");
        }
    }

    @NonNull
    private TranslateAnimation createMarqueeAnimation(long time) {
        // Moves the strip from one own width right of its place to one own width left of it, at
        // constant speed and with endless repeats.
        TranslateAnimation scrollBanner = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1f,
                Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
        scrollBanner.setDuration(time);
        scrollBanner.setStartOffset(0);
        scrollBanner.setStartTime(0);
        scrollBanner.setRepeatCount(-1);
        scrollBanner.setInterpolator(new LinearInterpolator());
        scrollBanner.setAnimationListener(new Animation.AnimationListener() {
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
        return scrollBanner;
    }

    private void enqueueGift(ChatRoomGift chatRoomGift) {
        if (giftQueue == null) {
            giftQueue = new ArrayList<>();
        }
        giftQueue.add(chatRoomGift);
        // A banner already on screen keeps the new gift queued until case 998541 fires.
        boolean isGiftShown = giftLayout.isShown();
        if (!isGiftShown) {
            showNextGift();
        }
    }

    private void resetFlags() {
    }

    /**
     * Layout that initView reads its views from.
     */
    @Override
    public int getLayoutId() {
        return R.layout.fragment_circle_blog;
    }

    // ---- names the host screens and dialogs call (one delegating line each)
    public void pausePlay() { recordPlayTime(); }

    /**
     * pausePlay and startPlay bracket one reading session: startPlay stamps stopTime and pausePlay
     * reports the elapsed time.
     */
    public void startPlay() { resetPlayStart(); }

    /**
     * Entry point used by the host screens for chat broadcasts. It goes through onChatIntent's
     * room-id and age checks.
     */
    public void onChatRoomReceive(Intent intent) { onChatIntent(intent); }

    /**
     * Delete replies forwarded by the host go through updateCommentAdapter, which lowers the
     * comment count.
     */
    public void onChatRoomMessage(Message msg, boolean isComment) { updateCommentAdapter(msg, isComment); }

    /**
     * The host's reply request only sets up the input and hint here. The position and ids are
     * passed through unused by onReplyTo.
     */
    public void setChildUser(int position, String nickName, String discussText, String discussId) { onReplyTo(position, nickName, discussText, discussId); }
}
