/*
 * Runs the home tab: a ViewPager of child fragments, a header panel that slides down over the page
 * to show a comment list with a text input, a login mask, and a row of shortcut buttons. Clicks
 * reach onSubClick, where one block runs only while isNetworkConnected() is true and a switch runs
 * for every click. The header is hidden above the screen before its first draw, slid halfway down
 * by hideHeaderAndLoad, and resized by a window layout listener that reads the shared headerOffset
 * field. Comment pages are fetched and comments posted by two network tasks whose results come
 * back through onMessage, which parses the JSON and fills CommentAdapter. Many public methods
 * forward to the MainMatchFragment stored at index 0 of fragments.
 */
package com.dornelin.spacetime.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.activity.MainActivity;
import com.dornelin.spacetime.activity.MindMediaActivity;
import com.dornelin.spacetime.activity.UserActivity;
import com.dornelin.spacetime.activity.WebActivity;
import com.dornelin.spacetime.activity.login.AgreementActivity;
import com.dornelin.spacetime.activity.login.newlogin.PhoneLoginActivity;
import com.dornelin.spacetime.activity.new_.MainMatchIngActivity;
import com.dornelin.spacetime.activity.sing.SingPreviewActivity;
import com.dornelin.spacetime.adapter.BaseAdapter;
import com.dornelin.spacetime.api.content.GetSpeakNetWork;
import com.dornelin.spacetime.base.GlideHelper;
import com.dornelin.spacetime.bean.User;
import com.dornelin.spacetime.bean.new_.MatchTeam;
import com.dornelin.spacetime.data.vm.UiState;
import com.dornelin.spacetime.network4.SendMatchSpeakNetWork;
import com.dornelin.spacetime.fragment.guessing.GuessingMainFragment;
import com.dornelin.spacetime.fragment.new_.MainMatchFragment;
import com.dornelin.spacetime.holder.BaseHolder;
import com.dornelin.spacetime.internet.KtToolsKt;
import com.dornelin.spacetime.module.search.SearchActivity;
import com.dornelin.spacetime.popupwindow.CreateMenuPopup;
import com.dornelin.spacetime.utils.CommonUtils;
import com.dornelin.spacetime.utils.IntentUtils;
import com.dornelin.spacetime.utils.PreferenceUtils;
import com.dornelin.spacetime.utils.ToastUtils;
import com.dornelin.spacetime.utils.ImageLoader;
import com.dornelin.spacetime.widget.LoadRecyclerView;
import com.hyphenate.chat.EMMessage;

import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.permissionx.guolindev.PermissionX;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Host fragment for the home tab; it is its own page listener, its comment list's load-more
 * listener and its refresh layout's listener, so those callbacks are all methods of this class.
 */
public class MainFragment extends BaseFragment implements ViewPager.OnPageChangeListener, LoadRecyclerView.LoadMoreListener, SwipeRefreshLayout.OnRefreshListener {

    private ViewPager viewPager;
    private TextView titleText, secondTabText, firstTabText, sendText;
    private RelativeLayout headerLayout;
    private ImageView toggleImage, avatarView, loginIconView;
    private EditText searchInput;
    private LoadRecyclerView commentList;
    private FrameLayout contentLayout, maskLayout;
    private SwipeRefreshLayout refreshLayout;

    /**
     * Visible window height seen at the last accepted change; 0 means no height has been measured
     * yet, and the next layout pass only stores a value.
     */
    private int lastWindowHeight = 0;
    /**
     * How far the header panel is pulled down, in pixels: half the screen height after
     * hideHeaderAndLoad, 0 once the toggle closes it; while it is 0 or less the keyboard listener
     * does nothing.
     */
    private int headerOffset = 0;

    /**
     * Child pages for viewPager; index 0 is cast to MainMatchFragment throughout, so it has to
     * hold that type.
     */
    private List<Fragment> fragments;

    private CreateMenuPopup publishPopup;
    /**
     * Cache filled lazily by getCurrentUser and cleared at the end of onResume, so the next access
     * re-reads the stored user.
     */
    private User currentUser;
    /**
     * selectedTabView is the tab view hidden by showTabView; the toggle click makes it visible
     * again and clears its selection.
     */
    private View selectedTabView, overlayView;
    private InputMethodManager inputMethodManager;

    /**
     * Page requested by loadData; when it is 1, onMessage replaces the adapter's list, and any
     * other value appends to it.
     */
    private int pageNumber = 1;

    /**
     * Both tasks are created on first use and then reused, with init called before every post;
     * their results are delivered to onMessage.
     */
    private GetSpeakNetWork commentLoadTask;
    private SendMatchSpeakNetWork commentSendTask;

    private View badgeView;

    @Override
    public int getLayoutId() {
        return R.layout.tab_main;
    }

    @Override
    public void initView() {
        // Every view is looked up here, before initListener and initData run, because both
        // dereference these fields without null checks.
        viewPager = findView(R.id.index_pager);

        secondTabText = findView(R.id.tv_second_default);
        titleText = findView(R.id.min_title);
        headerLayout = findView(R.id.index_header);
        toggleImage = findView(R.id.iv_toggle);

        searchInput = findView(R.id.search_input);
        sendText = findView(R.id.send_text);
        commentList = findView(R.id.index_tab_comment);
        contentLayout = findView(R.id.fl_content);

        refreshLayout = findView(R.id.tab_main_refresh);

        overlayView = findView(R.id.first_default_overlay);
        firstTabText = findView(R.id.tv_first_default);

        maskLayout = findView(R.id.framelayout_show_login_intent);

        avatarView = findView(R.id.iv_user);
        loginIconView = findView(R.id.iv_login_in);

        badgeView = findView(R.id.tab_one_bad_view);

        View statusLayout = findView(R.id.layout_status);
        // Adds padding to the status-bar area so content clears a display cutout.
        KtToolsKt.cutoutPadding(statusLayout);

        // Observers are tied to this fragment's lifecycle, so they stop delivering once it is
        // destroyed.
        observeViewModel();

    }

    @Override
    public void initListener() {
        secondTabText.setOnClickListener(this);
        titleText.setOnClickListener(this);
        contentView.findViewById(R.id.tv_first_default).setOnClickListener(this);

        // The listener is attached to the activity's decor view because only the whole window's
        // visible frame shrinks when the soft keyboard opens.
        final View decorView = getActivity().getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                // The header is not pulled down yet, so there is no panel to resize.
                if (headerOffset <= 0) return;

                Rect rect = new Rect();
                decorView.getWindowVisibleDisplayFrame(rect);

                int currentHeight = rect.height();

                // The first measurement only seeds the baseline; nothing is animated.
                if (lastWindowHeight == 0) {
                    lastWindowHeight = currentHeight;
                    return;
                }

                if (lastWindowHeight == currentHeight) {
                    return;
                }

                // A change of more than 200 px counts as the keyboard appearing or disappearing.
                // For example 1800 to 1000 gives 800, so the panel is fitted to the smaller window
                // and the toggle shows drag_up. Changes of 200 px or less leave lastWindowHeight
                // untouched, so later comparisons still measure from the last accepted height.
                if (lastWindowHeight - currentHeight > 200) {

                    animateHeader(true, lastWindowHeight - currentHeight);

                    toggleImage.setImageResource(R.mipmap.drag_up);
                    toggleImage.setSelected(true);

                    lastWindowHeight = currentHeight;

                } else if (currentHeight - lastWindowHeight > 200) {

                    // Window grew by more than 200 px: the panel goes back to its half-screen
                    // position and the toggle's selected flag is cleared, which onSubClick reads
                    // to decide between closing the panel and hiding the keyboard.
                    animateHeader(false, currentHeight - lastWindowHeight);

                    toggleImage.setImageResource(R.mipmap.drag_down);
                    toggleImage.setSelected(false);

                    lastWindowHeight = currentHeight;

                }
            }
        });

        toggleImage.setOnClickListener(this);

        sendText.setOnClickListener(this);

        commentList.setLoadMoreListener(this);

        refreshLayout.setOnRefreshListener(this);

        // Pauses Glide requests while the list is being dragged or is flinging and resumes them
        // when it stops, so images are not fetched for rows that scroll past quickly.
        commentList.getRecyclerView().setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        // 停止滚动，恢复图片加载
                        try {
                            if (getContext() != null) {
                                GlideHelper.with(getContext()).resumeRequests();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        // 惯性滑动 - 暂停图片加载
                        try {
                            if (getContext() != null) {
                                GlideHelper.with(getContext()).pauseRequests();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        //拖动 - 暂停图片加载
                        try {
                            if (getContext() != null) {
                                GlideHelper.with(getContext()).pauseRequests();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    default:
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Each scroll step that reaches the end of the content calls onLoadMore, which
                // resets pageNumber to 1 and fetches again; any other scroll position hides the
                // loading footer.
                if (isListAtBottom(recyclerView)) {
                    onLoadMore();
                } else {
                    commentList.hideLoad();
                }
            }
        });

        contentView.findViewById(R.id.tab_main_btn_match).setOnClickListener(this);
        contentView.findViewById(R.id.tv_title_publish).setOnClickListener(this);
        contentView.findViewById(R.id.tv_login_title).setOnClickListener(this);
        contentView.findViewById(R.id.tv_init_report).setOnClickListener(this);
        contentView.findViewById(R.id.tv_init_person_sel).setOnClickListener(this);
        contentView.findViewById(R.id.tv_init_agreement).setOnClickListener(this);
        contentView.findViewById(R.id.tv_init_privacy).setOnClickListener(this);

        maskLayout.setOnClickListener(this);

        contentView.findViewById(R.id.fl_speak).setOnClickListener(this);
        contentView.findViewById(R.id.fl_search).setOnClickListener(this);
        contentView.findViewById(R.id.fl_publish).setOnClickListener(this);
        contentView.findViewById(R.id.fl_home_round).setOnClickListener(this);
        // Without isNetworkConnected() the message button shows the login mask instead of opening
        // the chat screen on its first tab.
        contentView.findViewById(R.id.fl_message).setOnClickListener(v -> {
            if (!isNetworkConnected()) {
                showLoginPrompt();
            } else {
                ((MainActivity) getActivity()).openChatWithTab(0);
            }
        });
        avatarView.setOnClickListener(this);
        loginIconView.setOnClickListener(this);

        contentView.findViewById(R.id.tab_mine_fl_top).setOnClickListener(this);

    }

    @Override
    public void initData() {
        // 动态设置顶部栏的高度
        LinearLayout mainTab = findView(R.id.index_top);
        FrameLayout.LayoutParams tabParams = (FrameLayout.LayoutParams) mainTab.getLayoutParams();
        // Top bar height scales with screen width at a 45:360 ratio; on a 1080 px wide screen that
        // is 1080 * 45 / 360 = 135 px.
        tabParams.height = CommonUtils.getScreenWidth(getContext()) * 45 / 360;
        mainTab.setLayoutParams(tabParams);

        fragments = new ArrayList<>();

        // The match page is the only entry, so fragments has one element; the adapter below reads
        // this list live, so it has to be filled before setAdapter.
        fragments.add(new MainMatchFragment(this));

        viewPager.setAdapter(new MainPagerAdapter(getChildFragmentManager()));
        viewPager.setCurrentItem(1);

        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.parseColor("#FFEBEBEB"));
        drawable.setStroke(1, Color.parseColor("#FFD6D6D6"));
        drawable.setCornerRadius(5);

        searchInput.setBackground(drawable);

        // Runs once, just before the first draw: the listener removes itself and moves the header
        // up by its full height so it starts off screen.
        headerLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                headerLayout.getViewTreeObserver().removeOnPreDrawListener(this);
                ViewHelper.setTranslationY(headerLayout, -headerLayout.getHeight());
                return true;
            }
        });

        // Text the list shows while a page is loading.
        commentList.setLoadText("正在获取最新信息，请稍候...");

        View topFirstV = findView(R.id.top_default_presser_first);
        View topSecondV = findView(R.id.top_default_presser_second);

        // One drawable instance is shared as the background of both tab underline views.
        GradientDrawable drawable_btn = new GradientDrawable();
        drawable_btn.setColor(Color.parseColor("#05B305"));
        drawable_btn.setCornerRadius(10);
        topFirstV.setBackgroundDrawable(drawable_btn);
        topSecondV.setBackgroundDrawable(drawable_btn);

        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);

        ImageView reportTitle = contentView.findViewById(R.id.iv_init_report);
        ImageLoader.loadResource(getActivity(), reportTitle, R.mipmap.text_false, R.mipmap.text_false);

        // Stored isConceal of 1 shows tv_login_title and hides tv_init_report; any other value
        // does the reverse, so exactly one of the two is visible.
        contentView.findViewById(PreferenceUtils.getInt(getActivity(), "isConceal") == 1 ? R.id.tv_login_title : R.id.tv_init_report).setVisibility(View.VISIBLE);
        contentView.findViewById(PreferenceUtils.getInt(getActivity(), "isConceal") == 1 ? R.id.tv_init_report : R.id.tv_login_title).setVisibility(View.GONE);

        ImageView agreementTitle = contentView.findViewById(R.id.iv_init_agreement);
        ImageLoader.loadResource(getActivity(), agreementTitle, R.mipmap.text_false, R.mipmap.text_false);

    }

    public void setCurrentPage(int position) {
        if (viewPager != null)
            viewPager.setCurrentItem(position);
    }

    /**
     * Reads the user from preferences only when the cache is empty; onResume clears it after use,
     * so each resume cycle sees the stored user again.
     */
    private User getCurrentUser() {
        if (currentUser == null) {
            currentUser = PreferenceUtils.getCurrentUser(getActivity());
        }
        return currentUser;
    }

    private void observeViewModel() {
        // A value of 1 or 3 opens the publish popup, and the value is then reset to 0; LiveData
        // hands its latest value to each new observer, so without the reset the popup would open
        // again when observation resumes.
        UiState.unreadCount.observe(this, group -> {
            if (group == null) return;
            if (group == 3 || (group == 1)) {
                showPublishPopup();
                UiState.unreadCount.setValue(0);
            }
        });
        // Shows or hides the tab badge as the flag changes; the null guard covers events that
        // arrive before initView has found the view.
        UiState.isMuted.observe(this, isUnread -> {
            if (badgeView == null) return;
            if (isUnread) {
                badgeView.setVisibility(View.VISIBLE);
            } else {
                badgeView.setVisibility(View.GONE);
            }
        });
    }

    public void setBadgeVisibility(int visibility) {
        if (badgeView != null) badgeView.setVisibility(visibility);
    }

    /**
     * The popup is built once and reused. Its callback asks for microphone and camera permission
     * through PermissionX and opens the sing preview only if both are granted; a callback value of
     * 1, or a false isNetworkConnected(), shows the login mask instead.
     */
    public void showPublishPopup() {
        if (publishPopup == null) {
            publishPopup = new CreateMenuPopup(getActivity(),
                    ((MainActivity) getActivity()).getWxApi(),
                    integer -> {
                        if (integer != 1 && isNetworkConnected()) {
                            PermissionX.init(getActivity()).permissions("android.permission.RECORD_AUDIO", "android.permission.CAMERA").request((granted, permissions, deniedPermissions) -> {
                                if (granted) {
                                    IntentUtils.startActivity(getActivity(), SingPreviewActivity.class);
                                } else {
                                    ToastUtils.showShortToast("拒绝权限无法使用该功能");
                                }
                            });
                        } else {
                            showLoginPrompt();
                        }
                    });
        }
        // The fragment reference is set again before every show, not only when the popup is first
        // built.
        publishPopup.setFragment(this);
        publishPopup.showAtAnchor(contentView.findViewById(R.id.fl_publish));
    }

    /**
     * Tells the match page to recount its unread chat badge; it is called on resume and for each
     * incoming chat message.
     */
    private void refreshMatchFragment() {

        if (fragments != null) {
            ((MainMatchFragment) fragments.get(0)).updateChatUnreadBadge();
        }
    }

    /**
     * Switches page, then tells the activity to show its floating image only when index is 0 and
     * the match page reports its chat entry hidden.
     */
    public void selectPage(int index) {
        if (fragments != null) {
            viewPager.setCurrentItem(index);
            if (fragments.get(0).getClass() == MainMatchFragment.class) {
                ((MainActivity) getActivity())
                        .updateFloatImage(((MainMatchFragment) fragments.get(0)).isChatEntryHidden() && index == 0);
            }
        }
    }

    /**
     * 主页加载数据
     *
     * @param index index
     */
    public void hideHeaderAndLoad(int index) {

        // Half the screen height becomes the panel's pulled-down depth; on a 1920 px tall screen
        // headerOffset is 960, which also switches on the keyboard listener.
        headerOffset = CommonUtils.getScreenHeight(getActivity()) / 2;

        ViewPropertyAnimator.animate(headerLayout).setInterpolator(new LinearInterpolator())
                .translationYBy(-headerLayout.getHeight()).translationY(-(CommonUtils.getScreenHeight(getActivity()) / 2)).
                setDuration(300L).start();

        // The list area is sized to headerOffset minus the count_toggle dimension, so it fits
        // inside the visible half of the panel.
        updateListHeight(false, headerOffset);

        // Comments are fetched only when the list has no adapter or no items, so reopening the
        // panel keeps comments already loaded.
        if (commentList.getAdapter() == null || commentList.getAdapter().getItemCount() == 0) {
            loadData();
        }
    }

    @Override
    public void onSubClick(View v, int viewId) {
        // This block runs only while isNetworkConnected() is true; the ids it handles have no case
        // in the switch below, so otherwise they fall to the default branch, which sends the user
        // to log in.
        if (isNetworkConnected()) {
            if (viewId == R.id.iv_toggle) {
                // Toggle not selected means the keyboard listener has not marked the keyboard as
                // open, so the panel slides fully back up, headerOffset drops to 0 (which turns
                // off the keyboard listener) and the hidden tab view is shown again.
                if (!toggleImage.isSelected()) {
                    ViewPropertyAnimator.animate(headerLayout).setInterpolator(new LinearInterpolator())
                            .translationYBy(-(headerLayout.getHeight() - headerOffset)).translationY(-headerLayout.getHeight()).
                            setDuration(300L).start();
                    headerOffset = 0;
                    View tabView = selectedTabView;
                    if (tabView != null) {
                        tabView.setVisibility(View.VISIBLE);
                        selectedTabView.setSelected(false);
                    }
                } else {
                    // With the keyboard marked open, the toggle only closes it; the layout
                    // listener then sees the window grow and moves the panel back.
                    inputMethodManager.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
                }
            } else if (viewId == R.id.tab_main_btn_match) {
                openMatchDetail();
            } else if (viewId == R.id.send_text) {
                // Whitespace-only input is treated as empty and nothing is sent. Otherwise a
                // progress dialog is shown, which onMessage dismisses when the result arrives, and
                // the input is cleared right after posting, without waiting for the result.
                String message = getInputText(searchInput).trim();
                if (!isEmptyText(message)) {
                    ((BaseActivity) getActivity()).showProgressRes(R.string.loadding);
                    if (commentSendTask == null) {
                        commentSendTask = new SendMatchSpeakNetWork(this);
                    }
                    commentSendTask.init(message);
                    commentSendTask.post();
                    searchInput.setText("");
                }
            }
        }
        // Runs for every click, after the block above, whatever isNetworkConnected() returns.
        switch (viewId) {
            case R.id.fl_home_round:
                ((MainActivity) getActivity()).showMatchDialog();
                break;
            case R.id.fl_publish:
            case R.id.tv_title_publish:
                showPublishPopup();
                break;
            case R.id.fl_speak:
                IntentUtils.startActivity(getActivity(), MindMediaActivity.class);
                break;
            case R.id.fl_search:
                startActivity(new Intent(getActivity(), SearchActivity.class));
                break;
            case R.id.tab_mine_fl_top:
                List<Fragment> fragments = this.fragments;
                if (fragments != null) {
                    ((MainMatchFragment) fragments.get(0)).openSpeakActivity();
                }
                break;
            case R.id.iv_login_in:
            case R.id.iv_user:
                if (isNetworkConnected()) {
                    // Opens the user's own profile, passing the cached user's id.
                    IntentUtils.startActivityWithString(getActivity(), UserActivity.class, getCurrentUser().getUserId());
                } else {
                    showLoginPrompt();
                }
                break;
            case R.id.tv_first_default:
                // Choosing the first tab also dismisses the login mask if it is showing.
                if (maskLayout.isShown()) {
                    maskLayout.setVisibility(View.GONE);
                }
                if (viewPager != null)
                    viewPager.setCurrentItem(0);
                break;
            case R.id.tv_second_default:
                if (viewPager != null)
                    viewPager.setCurrentItem(1);
                break;
            case R.id.min_title:
                IntentUtils.startActivity(getActivity(), MindMediaActivity.class);
                break;
            default:
                // Only reached when isNetworkConnected() is false and no case above matched. Taps
                // on the mask itself are excluded, so tapping the dimmed area does nothing; any
                // other unmatched id asks the user to log in.
                if (!isNetworkConnected()) {
                    if (viewId == R.id.tv_login_title || viewId == R.id.tv_init_report) {
                        IntentUtils.startActivity(getActivity(), PhoneLoginActivity.class);
                    } else if (viewId == R.id.tv_init_person_sel) {
                        ((MainActivity) getActivity()).refreshBindHelper();
                    } else if (viewId == R.id.tv_init_agreement) {
                        IntentUtils.startActivity(getActivity(), AgreementActivity.class);
                    } else if (viewId == R.id.tv_init_privacy) {
                        IntentUtils.startActivityWithString(getActivity(), WebActivity.class, "http://file.example/2018_10_26private_text.html");
                    } else if (viewId != R.id.framelayout_show_login_intent) {
                        CommonUtils.requestLogin(getActivity());
                    }
                }
                break;
        }
    }

    /**
     * 打开当前比赛的详情
     */
    public void openMatchDetail() {

        // Match data comes from the match page; it is null until that page has finished loading,
        // and the toast asks the user to wait.
        MatchTeam matchBean = getMatchTeam();
        if (matchBean == null) {
            showToast("请等待数据获取完成");
            return;
        }

        // The team screen opens only when the match page holds a valid chat id and the team data
        // includes the user's own team; in any other case the toast says the user has not joined.
        if (isMatchJoined() && getMatchTeam().getMyTeam() != null) {
            IntentUtils.startActivityWithSerializable(getActivity(), MainMatchIngActivity.class, getMatchTeam().getMyTeam());
        } else {
            showToast("您还没有参加比赛");
        }
    }

    public String getMatchStatus() {

        // Returns the match page's chat id, or an empty string when there are no child pages.
        String chatId = "";
        if (fragments != null && fragments.size() > 0) {
            chatId = ((MainMatchFragment) fragments.get(0)).getChatId();
        }

        return chatId;
    }

    public MatchTeam getMatchTeam() {
        return ((MainMatchFragment) fragments.get(0)).getMatchTeam();
    }

    public int getCurrentPage() {
        // Returns -1 before the pager exists, so callers can tell that apart from page 0.
        return viewPager != null ? viewPager.getCurrentItem() : -1;
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Selecting page 0 hides the single-tab top bar; no branch here makes it visible again.
        if (position == 0) {
            contentView.findViewById(R.id.ll_sole_tab_top).setVisibility(View.GONE);
        }

        if (position == 2 && fragments.size() > 2) {
            ((MainAdapterFragment) fragments.get(2)).openDetail(0, null, null, "");
        }

        log("MainMatchFragmentText", "----------------onPageSelected---" + position);

        // The match page is told it is playing only while page 1 is selected.
        setMatchVisible(position == 1);

        // Positions 0 and 1 restyle the two tab labels: the selected one is 18 sp, bold and dark,
        // the other 17 sp, normal and grey, and the underline views are toggled to match.
        if (position == 0 || position == 1) {
            secondTabText.setTextSize(TypedValue.COMPLEX_UNIT_SP, position == 1 ? 18 : 17);
            firstTabText.setTextSize(TypedValue.COMPLEX_UNIT_SP, position == 0 ? 18 : 17);
            secondTabText.setTypeface(Typeface.defaultFromStyle(position == 1 ? Typeface.BOLD : Typeface.NORMAL));
            firstTabText.setTypeface(Typeface.defaultFromStyle(position == 0 ? Typeface.BOLD : Typeface.NORMAL));
            secondTabText.setTextColor(Color.parseColor(position == 1 ? "#FF333333" : "#FF999999"));
            firstTabText.setTextColor(Color.parseColor(position == 0 ? "#FF333333" : "#FF999999"));

            contentView.findViewById(R.id.top_default_presser_second).setVisibility(position == 0 ? View.VISIBLE : View.GONE);
            contentView.findViewById(R.id.top_default_presser_first).setVisibility(position == 1 ? View.VISIBLE : View.GONE);
        }

        if (fragments != null) {
            if (position == 0) {
                ((GuessingMainFragment) fragments.get(0)).startLuckyScroll();
            } else {
                ((GuessingMainFragment) fragments.get(0)).stopLuckyScroll();
            }
        }

        if (position != 0) {
            ((GuessingMainFragment) fragments.get(0)).pauseVideo();
        }

    }

    /**
     * With isLeft true (window shrank) the list is the screen height minus diff minus
     * count_toggle; otherwise it is headerOffset minus count_toggle. Example: screen 1920 and diff
     * 800 give 1120 minus count_toggle; with isLeft false and headerOffset 960 it is 960 minus
     * count_toggle.
     */
    private void updateListHeight(boolean isLeft, int diff) {

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();

        params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        params.height = (isLeft ? CommonUtils.getScreenHeight(getActivity()) - diff : headerOffset) -
                getActivity().getResources().getDimensionPixelOffset(R.dimen.count_toggle);

        contentLayout.setLayoutParams(params);

    }

    /**
     * reverseLayout makes adapter position 0 the bottom row, so the comment inserted at index 0
     * after sending appears at the bottom end of the list; scrollToPositionWithOffset starts the
     * view at that row.
     */
    private void setupCommentList(List<MatchTeam.RoleCommentVosForTwoDaysAgoBean> comments) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());

        commentList.setLayoutManager(layoutManager);
        layoutManager.setReverseLayout(true);
        layoutManager.setStackFromEnd(true);
        layoutManager.scrollToPositionWithOffset(0, Integer.MIN_VALUE);

        commentList.setAdapter(new CommentAdapter(getActivity(), comments));
    }

    /**
     * Passes the team name on only when the first page really is a MainMatchFragment.
     */
    public void updateMatchKeyword(String teamName) {
        if (fragments.get(0).getClass() == MainMatchFragment.class) {
            ((MainMatchFragment) fragments.get(0)).setIngTitle(teamName);
        }
    }

    /**
     * At the end when the visible extent plus the scroll offset reaches the total range. Example:
     * range 3000, extent 1000, offset 2000 gives 3000 >= 3000, which is true; offset 1500 gives
     * false. A null list counts as not at the end.
     */
    protected boolean isListAtBottom(RecyclerView listView) {
        if (listView == null) {
            return false;
        }
        if (listView.computeVerticalScrollExtent() + listView.computeVerticalScrollOffset() >= listView.computeVerticalScrollRange()) {
            return true;
        }
        return false;
    }

    /**
     * Returns null for empty text, the literal string "null" (what onMessage produces when the
     * result object is null), or any JSONException. Every entry must contain all the read keys
     * except isJudges, because getString and getLong throw when a key is missing, and one bad
     * entry discards the whole page.
     */
    private List<MatchTeam.RoleCommentVosForTwoDaysAgoBean> parseComments(String content) {
        List<MatchTeam.RoleCommentVosForTwoDaysAgoBean> commentBeans = null;

        if (!isEmptyText(content) && !"null".equals(content)) {
            try {
                JSONObject object = new JSONObject(content);
                JSONArray array = object.getJSONArray("roleCommentVos");

                commentBeans = new ArrayList<>();

                for (int i = 0; i < array.length(); i++) {
                    JSONObject jsonObject = array.getJSONObject(i);

                    MatchTeam.RoleCommentVosForTwoDaysAgoBean commentBean = new MatchTeam.RoleCommentVosForTwoDaysAgoBean();
                    commentBean.setUserId(jsonObject.getString("userId"));
                    commentBean.setUserName(jsonObject.getString("userName"));
                    commentBean.setNickName(jsonObject.getString("nickName"));
                    commentBean.setHeadUrl(jsonObject.getString("headUrl"));
                    commentBean.setContent(jsonObject.getString("content"));
                    commentBean.setCreateTime(jsonObject.getLong("createTime"));
                    commentBean.setRcId(jsonObject.getString("rcId"));
                    commentBean.setStatus(jsonObject.getString("status"));
                    commentBean.setRemark(jsonObject.getString("remark"));

                    // isJudges is optional; without it the bean keeps its default, and the holder
                    // hides the tag when the value is empty or "null".
                    if (jsonObject.has("isJudges")) {
                        commentBean.setIsJudges(jsonObject.getString("isJudges"));
                    }

                    commentBeans.add(commentBean);
                }

            } catch (JSONException e) {
                e.printStackTrace();
                commentBeans = null;
            }
        }

        return commentBeans;
    }

    /**
     * isLeft true means the window shrank: the activity's team buttons are hidden, the list is
     * fitted to the smaller window, and the header moves so that its bottom edge sits at screen
     * height minus diff. Example: screen 1920, diff 800 and header height H give a translation of
     * -(H - 1120); the other branch moves it back to -(H - headerOffset).
     */
    private void animateHeader(boolean isLeft, int diff) {
        ((MainActivity) getActivity()).setTeamButtonsVisible(!isLeft);

        updateListHeight(isLeft, diff);

        if (isLeft) {
            ViewPropertyAnimator.animate(headerLayout).setInterpolator(new LinearInterpolator())
                    .translationYBy(-(headerLayout.getHeight() - headerOffset)).translationY(-(headerLayout.getHeight() - (CommonUtils.getScreenHeight(getActivity()) - diff))).
                    setDuration(150L).start();

        } else {
            ViewPropertyAnimator.animate(headerLayout).setInterpolator(new LinearInterpolator())
                    .translationYBy(-(headerLayout.getHeight() - (CommonUtils.getScreenHeight(getActivity()) - diff))).translationY(-(headerLayout.getHeight() - headerOffset)).
                    setDuration(150L).start();
        }
    }

    /**
     * 网络请求回调方法
     *
     * @param c what
     * @param o obj
     */
    @Override
    public void onMessage(Message msg, int c, Object o) {

        ((BaseActivity) getActivity()).dismissProgress();

        // Every callback first closes the progress dialog shown when a comment is sent, whatever
        // the result code is.
        List<MatchTeam.RoleCommentVosForTwoDaysAgoBean> comments;

        switch (c) {
            // Comment page result: the refresh spinner and footer stop, then the first response
            // creates the adapter, page 1 replaces its list and later pages append to it. A null
            // parse with no adapter still creates an empty one, so the send branch always has an
            // adapter to add to.
            case 5255:

                refreshLayout.setRefreshing(false);
                commentList.hideLoad();

                comments = parseComments("" + o);
                if (comments != null) {
                    if (commentList.getAdapter() == null) {
                        setupCommentList(comments);
                    } else if (pageNumber == 1) {
                        ((CommentAdapter) commentList.getAdapter()).setData(comments);
                        commentList.getAdapter().notifyDataSetChanged();
                    } else {
                        ((CommentAdapter) commentList.getAdapter()).addData(comments);
                        commentList.getAdapter().notifyDataSetChanged();
                    }
                } else {
                    if (commentList.getAdapter() == null) {
                        setupCommentList(new ArrayList<>());
                    }
                }

                // Fewer than 15 comments, or none at all, sets the refresh layout's selected flag;
                // onLoadMore clears it again.
                if (comments == null || comments.size() < 15) {
                    refreshLayout.setSelected(true);
                }
                break;
            case 1:
                // Shows the result object's text as a toast.
                showToast("" + o);
                break;
            case 623943:

                // 评论成功,插入评论
                if (commentList.getAdapter() == null) {
                    setupCommentList(new ArrayList<>());
                }

                // getData returns the adapter's own list, so inserting at index 0 changes what the
                // adapter shows; the list is then redrawn and scrolled so the new comment is in
                // view.
                List<MatchTeam.RoleCommentVosForTwoDaysAgoBean> beanList = ((CommentAdapter) commentList.getAdapter()).getData();
                if (beanList == null) beanList = new ArrayList<>();
                beanList.add(0, (MatchTeam.RoleCommentVosForTwoDaysAgoBean) o);
                commentList.getAdapter().notifyDataSetChanged();
                commentList.scrollToPosition(0);

                break;
        }
    }

    /**
     * Fetches pageNumber of the public comment feed; the parsed reply comes back to onMessage.
     */
    private void loadData() {
        if (commentLoadTask == null) {
            commentLoadTask = new GetSpeakNetWork(this);
        }
        commentLoadTask.init(pageNumber, "PUBLIC");
        commentLoadTask.post();
    }

    /**
     * 对联赛界面的显示隐藏进行控制
     *
     * @param visible 是否显示
     */
    public void setMatchVisible(boolean visible) {
        // Forwards the playing state to the match page; nothing happens when there are no child
        // pages.
        if (fragments != null && fragments.size() > 0) {
            MainMatchFragment matchFragment = (MainMatchFragment) fragments.get(0);
            matchFragment.setPlaying(visible);
        }
    }

    /**
     * Index 2 refreshes the third page only if that page exists; any other index refreshes the
     * match page when the first page is one.
     */
    public void refreshPage(int index) {
        if (fragments != null) {
            if (index == 2 && fragments.size() > 2) {
                ((MainAdapterFragment) fragments.get(2)).onRefresh();
            } else {
                if (fragments.get(0).getClass() == MainMatchFragment.class) {
                    ((MainMatchFragment) fragments.get(0)).onRefresh();
                }
            }
        }
    }

    /**
     * 在联赛界面改变联赛状态
     */
    public void changeMatchStatus(int state, String s) {
        if (fragments.get(0).getClass() == MainMatchFragment.class) {
            ((MainMatchFragment) fragments.get(0)).changeMatchFragmentAndRefresh(state, s);
        }
    }

    /**
     * The incoming message is not read; any chat message only refreshes the match page's unread
     * badge.
     */
    public void onChatMessage(EMMessage message) {
        refreshMatchFragment();
    }

    /**
     * 是否已经加入比赛
     *
     * @return boolean
     */
    public boolean isMatchJoined() {
        // Returns false when there are no child pages; otherwise the answer is whether the match
        // page holds a valid chat id.
        log("Main00000", "-------fragmentList == null-----" + (fragments == null));
        boolean isHasJoined = false;
        if (fragments == null) {
            return isHasJoined;
        } else {
            log("Main00000", "-------fragmendfdeftList == null-----" + ((MainMatchFragment) fragments.get(0)).hasValidChatId());
        }
        if (fragments.get(0).getClass() == MainMatchFragment.class) {
            isHasJoined = ((MainMatchFragment) fragments.get(0)).hasValidChatId();
        }
        return isHasJoined;
    }

    public boolean isMatchPageReady() {
        // With no child pages this reports true; otherwise it returns whether the match page hides
        // its chat entry.
        if (fragments == null) return true;
        if (fragments.get(0).getClass() == MainMatchFragment.class) {
            return ((MainMatchFragment) fragments.get(0)).isChatEntryHidden();
        }
        return false;
    }

    /**
     * 获取是否可以打分
     *
     * @return boolean
     */
    public boolean isMatchActive() {
        // Forwards to the match page with no null check, so it may only be called after initData
        // has filled fragments.
        return ((MainMatchFragment) fragments.get(0)).isJudge();
    }

    public boolean isMatchVisible() {
        if (fragments != null) {
            return ((MainMatchFragment) fragments.get(0)).isIngAndVisible();
        }
        return false;
    }


    @Override
    public void onPageScrollStateChanged(int state) {

    }

    public void onTabSelected(int index) {

    }

    @Override
    public void onPause() {
        super.onPause();
        log("MainFragment", "------------------onPause");
    }

    @Override
    public void onStop() {
        super.onStop();
        log("MainFragment", "------------------onStop");
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding the fragment also hides the login mask, so it is not left showing over the next
        // tab.
        if (hidden) {
            maskLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning while page 2 is shown moves the pager to page 1.
        if (viewPager != null && viewPager.getCurrentItem() == 2) {
            viewPager.setCurrentItem(1);
        }

        refreshMatchFragment();
        maskLayout.setVisibility(View.GONE);

        // With isNetworkConnected() the user's avatar is loaded, with a placeholder while it
        // loads; otherwise the avatar is cleared and the login icon is shown in its place.
        if (isNetworkConnected()) {
            GlideHelper.with(avatarView).load(getCurrentUser().getHeadUrl()).placeholder(R.mipmap.profile_photo_clip).into(avatarView);
            loginIconView.setVisibility(View.GONE);
        } else {
            avatarView.setImageResource(0);
            loginIconView.setVisibility(View.VISIBLE);
        }
        // Clears the cache after the avatar load, so later calls read the stored user again.
        currentUser = null;
        log("MainFragment", "------------------onResume");
    }

    /**
     * 显示登录提示弹窗
     */
    public void showLoginPrompt() {
        // Shows the mask with its pop-in animation and pauses the match page by calling its
        // onPause directly.
        if (maskLayout != null) {
            maskLayout.setVisibility(View.VISIBLE);
            playShowAnimation();
        }
        if (fragments != null && fragments.size() > 0) {
            MainMatchFragment matchFragment = (MainMatchFragment) fragments.get(0);
            matchFragment.onPause();
        }
    }

    private void playShowAnimation() {
        AnimationSet animationSet = new AnimationSet(true);//true->setInterpolator有效;false->setInterpolator无效.
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        // Scales from 0 to full size around the view's centre while fading in over 500 ms;
        // fill-after keeps the final visible state once the animation ends.
        ScaleAnimation scaleAnimation = new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animationSet.addAnimation(alphaAnimation);
        animationSet.addAnimation(scaleAnimation);
        animationSet.setDuration(500);
        animationSet.setFillAfter(true);
        contentView.findViewById(R.id.framelayout_bg).startAnimation(animationSet);
    }

    @Override
    public void onRefresh() {
        // Shows the spinner and loads the next page number, so this reply reaches onMessage's
        // append branch.
        refreshLayout.setRefreshing(true);
        pageNumber = pageNumber + 1;
        loadData();
    }

    @Override
    public void onLoadMore() {
        // Clears the selected flag set when a short page arrived, then loads page 1 again, so the
        // reply replaces the list.
        refreshLayout.setSelected(false);
        pageNumber = 1;
        loadData();
    }

    public void hideMaskLayout() {
        if (maskLayout != null) {
            maskLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 设置选中的区域
     */
    public void showTabView(int n, View view) {
        // Opens the panel and loads comments, then hides the chosen tab view with INVISIBLE, which
        // keeps its space in the layout, and marks it selected until the toggle restores it.
        hideHeaderAndLoad(n);
        selectedTabView = view;
        view.setVisibility(View.INVISIBLE);
        selectedTabView.setSelected(true);
    }

    class MainPagerAdapter extends FragmentPagerAdapter {

        public MainPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Reads the outer list at call time, so the list has to be filled before the adapter
            // is set.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    class CommentAdapter extends BaseAdapter<MatchTeam.RoleCommentVosForTwoDaysAgoBean> {

        public CommentAdapter(Context context, List<MatchTeam.RoleCommentVosForTwoDaysAgoBean> datas) {
            super(context, datas);
        }

        @Override
        protected int getLayoutId(int viewType) {
            return R.layout.view_item_comment;
        }

        @Override
        protected BaseHolder createHolder(View view, Context context, int viewType) {
            return new CommentViewHolder(view, context, viewType);
        }

        /**
         * Replaces the adapter's list with the given list instead of copying into it, so later
         * changes to that list show in the adapter.
         */
        public void setData(List<MatchTeam.RoleCommentVosForTwoDaysAgoBean> comments) {
            items = comments;
            notifyDataSetChanged();
        }

        public void addData(List<MatchTeam.RoleCommentVosForTwoDaysAgoBean> comments) {
            // Appends to the current list in place; it relies on items not being null.
            items.addAll(comments);
            notifyDataSetChanged();
        }

        public List<MatchTeam.RoleCommentVosForTwoDaysAgoBean> getData() {
            return items;
        }
    }

    /**
     * Binds one comment row: the user's own comments go into the self layout and everyone else's
     * into the other layout, with only one of the two visible for each row.
     */
    class CommentViewHolder extends BaseHolder<MatchTeam.RoleCommentVosForTwoDaysAgoBean> {

        private TextView selfTime, selfContent, otherContent, otherTime, selfTag, otherTag;
        private ImageView selfAvatar, otherAvatar;
        private LinearLayout judgeLayout;
        private RelativeLayout selfLayout;
        private String currentUserId;

        private GradientDrawable tagBackground;

        public CommentViewHolder(View convertView, Context context, int type) {

            super(convertView, context, type);
            // The current user's id is read once per holder, when it is built, and compared on
            // each bind to choose the layout.
            currentUserId = getCurrentUser().getUserId();

        }

        @Override
        protected void initListener() {
            selfAvatar.setOnClickListener(this);
            otherAvatar.setOnClickListener(this);
        }

        @Override
        public <T> void initSubData(int index, int position) {

            String time = getTime(mData.getCreateTime());

            // The order here matters because holders are reused: both layouts' visibility is set
            // on every bind, so a recycled row never shows the layout left over from its previous
            // comment.
            if (currentUserId.equals(mData.getUserId())) {
                selfTag.setVisibility(
                        ("null".equals(mData.getIsJudges()) || isEmpty(mData.getIsJudges())) ? View.GONE : View.VISIBLE);
                selfTag.setBackgroundDrawable(getTagDrawable(mData.getIsJudges()));
                selfTag.setText(mData.getIsJudges());
                selfLayout.setVisibility(View.VISIBLE);
                judgeLayout.setVisibility(View.GONE);
                selfContent.setText(mData.getContent());
                selfTime.setText(time);
                ImageLoader.loadUrl(mContext, selfAvatar, mData.getHeadUrl(), R.mipmap.profile_photo_clip);
            } else {
                otherTag.setVisibility(
                        ("null".equals(mData.getIsJudges()) || isEmpty(mData.getIsJudges())) ? View.GONE : View.VISIBLE);
                otherTag.setBackgroundDrawable(getTagDrawable(mData.getIsJudges()));
                otherTag.setText(mData.getIsJudges());
                selfLayout.setVisibility(View.GONE);
                judgeLayout.setVisibility(View.VISIBLE);
                otherTime.setText(time);
                otherContent.setText(mData.getContent());
                ImageLoader.loadUrl(mContext, otherAvatar, mData.getHeadUrl(), R.mipmap.profile_photo_clip);
            }
        }

        private Drawable getTagDrawable(String tag) {

            // One drawable is kept per holder and reused for both tags; only its colour changes on
            // each call. The tag text 评委 gets one colour and any other text gets the second.
            if (tagBackground == null) {
                tagBackground = new GradientDrawable();
                tagBackground.setCornerRadius(5f);
                tagBackground.setSize(mContext.getResources().getDimensionPixelOffset(R.dimen.name_size_tiny_text),
                        mContext.getResources().getDimensionPixelOffset(R.dimen.length_size_tiny_text));
            }

            tagBackground.setColor(Color.parseColor("评委".equals(tag) ? "#FF4A90E2" : "#FFE24A4A"));

            return tagBackground;
        }

        /**
         * Formats the comment time. Within 24 hours it is HH:mm, with 昨天 in front when the
         * calendar date from CommonUtils.formatDate differs from today's, so 20:30 yesterday seen
         * at 10:00 becomes 昨天20:30. An older time on yesterday's date also gets 昨天; otherwise the
         * month and day are shown with a tab before the time, plus the year when the first
         * dash-separated part of the date differs from the current one.
         */
        private String getTime(long times) {
            long currentTime = System.currentTimeMillis();
            if (currentTime - times < 1000 * 60 * 60 * 24) {
                String yesOrTo = "";
                if (!CommonUtils.formatDate(times).equals(CommonUtils.formatDate(System.currentTimeMillis()))) {
                    yesOrTo = "昨天";
                }
                yesOrTo += timedate(times).split(" ")[1];
                return yesOrTo;
            } else if (CommonUtils.formatDate(times).equals(CommonUtils.formatDate(System.currentTimeMillis() - 1000 * 60 * 60 * 24))) {
                return "昨天" + timedate(times).split(" ")[1];
            } else {
                if (CommonUtils.formatDate(times).split("-")[0].equals(CommonUtils.formatDate(System.currentTimeMillis()).split("-")[0])) {
                    String[] strings = timedate(times).split(" ")[0].split("-");
                    return strings[1] + "月" + strings[2] + "日" + "\t" + timedate(times).split(" ")[1];
                } else {
                    String[] strings = timedate(times).split(" ")[0].split("-");
                    return strings[0] + "年" + strings[1] + "月" + strings[2] + "日" + "\t" + timedate(times).split(" ")[1];
                }
            }
        }

        private String timedate(long time) {
            // The pattern yyyy-MM-dd HH:mm is what getTime depends on: splitting on the space
            // gives the date and the time, and splitting the date on dashes gives year, month and
            // day at indexes 0, 1 and 2.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            return sdf.format(new Date(time));
        }

        /**
         * Only the views used in initSubData are looked up; the self and other avatars receive
         * click listeners in initListener.
         */
        @Override
        protected void initView(int index) {
            judgeLayout = findView(R.id.ll_other_comment);
            otherContent = findView(R.id.tv_rel_info_context);
            otherAvatar = findView(R.id.iv_rel_head_photo);
            selfLayout = findView(R.id.ll_self_comment);
            selfContent = findView(R.id.tv_abs_info_context);
            selfTime = findView(R.id.tv_info_time);
            selfAvatar = findView(R.id.iv_abs_head_photo);
            otherTime = findView(R.id.tv_rel_info_time);
            selfTag = findView(R.id.tv_abs_info_tag);
            otherTag = findView(R.id.tv_rel_info_tag);
        }

        @Override
        protected void onSubClick(View v, int position) {
            // Either avatar opens the profile of the comment's author, not of the current user.
            IntentUtils.startActivityWithString(mContext, UserActivity.class, mData.getUserId());
        }

    }

}
