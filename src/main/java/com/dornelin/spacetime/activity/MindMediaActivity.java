/*
 * Shows a vertically paged feed where each position is an ad page or a content page: a video,
 * micro show, article or music fragment chosen by a type string. The parallel lists idList and
 * typeList hold the data, with null entries as ad placeholders appended at the tail; isAdSlot,
 * toRealPosition and computeStartIndex map pager positions to data indexes through adInterval.
 * Data comes from the intent or from list requests answered in onMessage, which grows the lists
 * and rebuilds or refreshes the pager. setPrimaryItem tracks the current fragment, which receives
 * page changes, lifecycle events, touches, chat broadcasts and comment replies by exact class.
 */
package com.dornelin.spacetime.activity;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.bean.Play;
import com.dornelin.spacetime.network.GetExcellentNetWork;
import com.dornelin.spacetime.network.MainListRequest;
import com.dornelin.spacetime.fragment.BaseFragment;
import com.dornelin.spacetime.fragment.CircleBlogFragment;
import com.dornelin.spacetime.fragment.DrawVodAdFragment;
import com.dornelin.spacetime.fragment.MicroShowFragment;
import com.dornelin.spacetime.fragment.MusicFragment;
import com.dornelin.spacetime.fragment.VideoFragment;
import com.dornelin.spacetime.utils.ChannelUtil;
import com.dornelin.spacetime.utils.CommonUtils;
import com.dornelin.spacetime.utils.ConfigHelper;
import com.dornelin.spacetime.utils.LogUtils;
import com.dornelin.spacetime.utils.PushManager;
import com.dornelin.spacetime.utils.ImageLoader;
import com.dornelin.spacetime.widget.VerticalViewPager;
import com.umeng.socialize.UMShareAPI;

import com.meituan.android.walle.WalleChannelReader;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MindMediaActivity extends BaseActivity {

    /**
     * One entry per pager position: real ids come first and null entries stand for ad pages, so
     * the adapter's getCount is simply this list's size.
     */
    private ArrayList<String> idList;
    /**
     * Runs parallel to idList, index for index; createFragment reads the entry at the same data
     * index to pick the page class, and a null slot matches an ad placeholder.
     */
    private ArrayList<String> typeList;
    private VerticalViewPager pager;
    private BaseFragment currentFragment;
    private BroadcastReceiver chatReceiver;
    /**
     * Page number for list requests; loadMore increments it before posting, so the page = 0 set in
     * initData makes the first request ask for page 1.
     */
    private int page = 1;
    /**
     * Set by loadMore and cleared by reply codes 8895 and 1402 (and the empty excellent branch),
     * so onPageSelected posts at most one load-more at a time.
     */
    private boolean loading = false;
    /**
     * Starts at -1 so the first setPrimaryItem call always counts as a page change and sets
     * currentFragment.
     */
    private int primaryItemIndex = -1;
    private ImageView loadingView3;
    private String type;
    private String tagId;
    private boolean autoPlayPending;//是否自动播放微炫
    private int pageCount;
    private String childUserId;
    private String userIdCache;
    private String userIdBackup;
    private LinearLayout bottomPanel;
    private boolean excellent;
    private boolean paddedAds;

    /**
     * 广告位间隔，大于0时按此间隔插入广告位
     */
    private int adInterval = 0;

    private BaseFragment getCurrentFragment() {
        return currentFragment;
    }

    /**
     * Advances the page and posts the matching request; the reply comes back through onMessage as
     * code 1402 on success or 8895 on failure.
     */
    private void loadMore() {
        loading = true;
        page++;
        if (!excellent) {
            if (mainListRequest == null) {
                mainListRequest = new MainListRequest(this);
            }
            mainListRequest.init(page, tagId, type);
            mainListRequest.post();
        } else {
            // In excellent mode with the bottom panel selected, page and loading are still
            // advanced but no request is posted.
            if (!bottomPanel.isSelected()) {
                if (excellentListRequest == null) {
                    excellentListRequest = new GetExcellentNetWork(this);
                }
                excellentListRequest.init(page);
                excellentListRequest.post();
            }
        }
    }

    //获取手机屏幕的亮度
    private int getScreenBrightness() {
        // Stays 0 when the system setting is missing, which applyScreenBrightness turns into 0.2.
        int value = 0;
        ContentResolver cr = getContentResolver();
        try {
            value = Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return value;

    }

    private void showBottomPanel() {
        // Before the first layout getHeight() is 0, so the size measured by measure(0, 0) in
        // initData is used instead.
        int h = bottomPanel.getHeight() == 0 ? bottomPanel.getMeasuredHeight() : bottomPanel.getHeight();
        // Slides the panel down by its own full height over 200 ms, the same offset initData
        // starts it at.
        ViewPropertyAnimator.animate(bottomPanel).translationY(h).setDuration(200L);
    }

    private void hideBottomPanel() {
        // Returns the panel to translation 0, except while excellent mode has the panel selected,
        // where the offset is left as it is.
        if (excellent && bottomPanel.isSelected()) return;
        ViewPropertyAnimator.animate(bottomPanel).translationY(0.0F).setDuration(200L);
    }

    private void pauseCurrentFragment() {
        // Called in onPageSelected before the new page starts, so the fragment held at that moment
        // records its play time; matching uses exact classes, so subclasses are not handled.
        if (getCurrentFragment() != null && getCurrentFragment().getClass() == MicroShowFragment.class) {
            ((MicroShowFragment) getCurrentFragment()).recordWatchTime();
        } else if (getCurrentFragment() != null && getCurrentFragment().getClass() == MusicFragment.class) {
            ((MusicFragment) getCurrentFragment()).recordPlayTime();
        } else if (getCurrentFragment() != null && getCurrentFragment().getClass() == VideoFragment.class) {
            ((VideoFragment) getCurrentFragment()).reportPlayTime();
        } else if (getCurrentFragment() != null && getCurrentFragment().getClass() == CircleBlogFragment.class) {
            ((CircleBlogFragment) getCurrentFragment()).recordPlayTime();
        }

    }

    /**
     * Second half of a page switch: restarts or resets the play timers of whatever fragment
     * currentFragment holds, again matched by exact class.
     */
    private void stopCurrentFragment() {
        if (getCurrentFragment() != null && getCurrentFragment().getClass() == MicroShowFragment.class) {
            ((MicroShowFragment) getCurrentFragment()).resumePlayback();
        } else if (getCurrentFragment() != null && getCurrentFragment().getClass() == MusicFragment.class) {
            ((MusicFragment) getCurrentFragment()).startPlayTimer();
        } else if (getCurrentFragment() != null && getCurrentFragment().getClass() == VideoFragment.class) {
            ((VideoFragment) getCurrentFragment()).resetPlayCounters();
        } else if (getCurrentFragment() != null && getCurrentFragment().getClass() == CircleBlogFragment.class) {
            ((CircleBlogFragment) getCurrentFragment()).resetPlayStart();

        }

    }


    /**
     * Counts are recomputed first because getCount reads idList, which getLoadingAnimation may
     * extend with ad placeholders; with no adapter yet the pager is built at index 0.
     */
    private void refreshPager() {
        getLoadingAnimation();
        if (pager.getAdapter() == null) {
            setupPager(0);
        } else {
            pager.getAdapter().notifyDataSetChanged();
        }
    }

    private void registerChatReceiver() {
        // Registers at most once, because setupPager runs again each time onMessage code 0
        // arrives.
        if (chatReceiver != null) {
            return;
        }
        chatReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Each chat-room broadcast goes only to the page currently on screen; nothing
                // happens while currentFragment is null.
                if (getCurrentFragment() != null) {
                    BaseFragment fragment = getCurrentFragment();
                    if (fragment.getClass() == MusicFragment.class) {
                        ((MusicFragment) fragment).handleChatIntent(intent);
                    } else if (fragment.getClass() == VideoFragment.class) {
                        ((VideoFragment) fragment).onChatBroadcast(intent);
                    } else if (fragment.getClass() == MicroShowFragment.class) {
                        ((MicroShowFragment) fragment).handleChatIntent(intent);
                    } else if (fragment.getClass() == CircleBlogFragment.class) {
                        ((CircleBlogFragment) fragment).onChatIntent(intent);
                    }
                }
            }
        };
        registerReceiver(chatReceiver, new IntentFilter("com.spacetime.dornelin.chat_room"));
    }

    private void applyScreenBrightness() {
        //获取当前屏幕的亮度
        WindowManager.LayoutParams windowParams = getWindow().getAttributes();

        // System brightness runs 0 to 255 and is lifted by 0.2; for example a setting of 128 gives
        // 128 / 255 + 0.2, about 0.70.
        float f = getScreenBrightness();
        float fix = f / 255;
        windowParams.screenBrightness = 0.2f + fix;
        getWindow().setAttributes(windowParams);
    }

    private void startRotateAnimation() {
        // One full turn around the view's centre every 6 seconds, repeated without end at constant
        // speed.
        RotateAnimation animation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF
                , 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(6000);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setInterpolator(new LinearInterpolator());
        findViewById(R.id.radio_icon).setAnimation(animation);
    }

    /**
     * log 数据位置状态
     */
    private void logPageState() {
        // Debug aid: compares the tracked adCount and realCount with a fresh count of null and
        // non-null entries and logs where the nulls sit.
        LogUtils.logDebug("TraceMicroShow", "testTrue START");
        LogUtils.logDebug("TraceMicroShow", "totalSize = " + idList.size());
        LogUtils.logDebug("TraceMicroShow", "adSize = " + adCount);
        LogUtils.logDebug("TraceMicroShow", "realSize = " + realCount);
        int adNum = 0;
        int realNum = 0;
        ArrayList<Integer> p = new ArrayList<>();
        for (int i1 = 0; i1 < idList.size(); i1++) {
            if (idList.get(i1) != null) {
                realNum++;
            } else {
                adNum++;
                p.add(i1);
            }
        }
        LogUtils.logDebug("TraceMicroShow", "ad1 = " + adNum);
        LogUtils.logDebug("TraceMicroShow", "real1 = " + realNum);
        LogUtils.logDebug("TraceMicroShow", "p = " + p.toString());
        LogUtils.logDebug("TraceMicroShow", "testTrue END");
    }

    /**
     * Ad placeholders already appended to idList; getLoadingAnimation adds only the difference,
     * and onMessage code 0 resets it to 0 when the lists are rebuilt.
     */
    int adCount = 0;
    int realCount = 0;

    /**
     * 按广告间隔在列表末尾补充广告占位，并更新真实数据数量
     */
    synchronized void getLoadingAnimation() {
        // Counts the non-null entries and, one ad per adInterval real entries, appends as many
        // null placeholders to both lists as are still missing.
        if (adInterval > 0 && !idList.isEmpty()) {
            int realSize = 0;
            for (int j = 0; j < idList.size(); j++) {
                if (idList.get(j) != null) realSize++;
            }
            int adSize = realSize / adInterval;
            // For example with adInterval 6, 14 real entries and adCount 0: adSize = 14 / 6 = 2,
            // so two nulls are appended, giving size 16 and total 16 - 2 = 14.
            for (int k = 0; k < adSize - adCount; k++) {
                idList.add(null);
                typeList.add(null);
            }
            int total = idList.size();
            total -= adSize;
            // If the list already held other nulls the subtraction disagrees, and the real count
            // wins after logging.
            if (total != realSize) {
                LogUtils.logDebug("TraceMicroShow2", "NOT EQUAL!!! " + realSize);
                total = realSize;
            }
            LogUtils.logDebug("MyAd", "realSize = " + total + "--total--"
                    + idList.size() + "--adSize--" + adSize);
            realCount = total;
            adCount = adSize;
        } else {
            // With ads off every entry is real, so realCount is the whole size.
            realCount = idList.size();
        }
    }

    /**
     * Resets the three user id fields to null; onPanelClosed and onPanelHidden both call this.
     */
    public void clearChildUserId() {
        logMessage("MicroShow_Media", "----------------------childUserId_d = " + childUserId);
        userIdCache = "";
        childUserId = "";
        userIdBackup = "";
        userIdCache = null;
        userIdBackup = null;
        childUserId = null;
    }

    public String getUserIdBackup() {
        return userIdBackup;
    }

    public String getUserIdCache() {
        return userIdCache;
    }

    public int getPageCount() {
        return pageCount;
    }

    public String getChildUserId() {
        logMessage("MicroShow_Media", "----------------------childUserId = " + childUserId);
        return childUserId;
    }

    public String getCurrentId() {
        //计算真正在显示的 position 位置
        String id = "";
        // Called with auto false, isAdSlot first recomputes currentPosition from selectedIndex, so
        // the id read below follows the latest selected page; ad pages yield "".
        if (!isAdSlot(selectedIndex, false)) {
            int clampedPosition = currentPosition;
            // currentPosition can run past the list end, so it is clamped to the last index before
            // reading.
            if (currentPosition > idList.size() - 1) {
                clampedPosition = idList.size() - 1;
            }
            if (!TextUtils.isEmpty(idList.get(clampedPosition))) {
                //目前显示的id
                id = idList.get(clampedPosition);
            }
        }
        return id;
    }

    /**
     * Data index of the item to open first, taken from the intent's "position" extra.
     */
    int startPosition = 0;

    /**
     * Turns the data index startPosition into a pager index by adding the ad slots before it, for
     * example adInterval 6 and startPosition 10: i3 = 1, i4 = 11 / 6 = 1, i5 = 11, not an ad, and
     * toRealPosition(11) gives back 10.
     */
    int computeStartIndex() {
        if (adInterval <= 0) {
            return startPosition;
        }
        int i3 = startPosition / adInterval;
        //是广告位，下移一位
        int i4 = (i3 + startPosition) / adInterval;
        int i5 = i4 + startPosition;

        //指向广告位
        if (isAdSlot(i5, false)) {
            return i5 + 1;
        }
        return i5;
    }

    public int getBannerVisibility() {
        // Visibility of the bell view, which initData sets from the intent's tag string.
        return findViewById(R.id.bell).getVisibility();
    }

    public void pauseMicroShow() {
        // Calls resumePlayback on a current MicroShowFragment unless the activity is finishing;
        // setPrimaryItem runs it on every switch to a non-ad page.
        if (getCurrentFragment() != null
                && getCurrentFragment().getClass() == MicroShowFragment.class && !isFinishing()) {
            ((MicroShowFragment) getCurrentFragment()).resumePlayback();
        }

    }

    /**
     * Each touch reaches the current page through onTouchUp and then onTouchDown before normal
     * dispatch, and the return value stays that of the default dispatch.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        logMessage("Media", "------------------dispatchTouchEvent");
        if (getCurrentFragment() != null) {
            getCurrentFragment().onTouchUp(ev);
            getCurrentFragment().onTouchDown(ev);
        }

        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void initData() {
        // Excellent mode picks the request class in loadMore, shows a fading loading image here
        // and allows list padding in reply 1402.
        excellent = getIntent().getBooleanExtra("isExcellent", false);
        adInterval = ConfigHelper.intPrefStore.get("DrawAD", 0);
        // A DrawAD value of 5 becomes an interval of 6, so positions 6, 12, 18 are ads with five
        // content pages between them; the ad library is initialised only in that case.
        if (adInterval > 0) {
            adInterval += 1;
            PushManager.getInstance().initAdSuyi();
        }
        if (excellent) {
            ImageView imageView = (ImageView) findView(R.id.loading_view2);
            imageView.setVisibility(View.VISIBLE);
            ImageLoader.display(this, imageView, R.drawable.loading_video);

            // Fades the loading image from opaque to transparent over 4 seconds, then removes it
            // from the layout.
            ViewPropertyAnimator.animate(imageView).alphaBy(1.0F).alpha(0.0F)
                    .setDuration(4000L).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator viewAnimation) {

                }

                @Override
                public void onAnimationEnd(Animator viewAnimation) {
                    findViewById(R.id.loading_view2).setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator viewAnimation) {

                }

                @Override
                public void onAnimationRepeat(Animator viewAnimation) {

                }
            });
        }
        // Measuring here gives showBottomPanel a height before layout, and the panel starts pushed
        // down by the bottom_panel_height dimension.
        bottomPanel.setVisibility(View.VISIBLE);
        bottomPanel.measure(0, 0);
        ViewHelper.setTranslationY(bottomPanel,
                getResources().getDimensionPixelSize(R.dimen.bottom_panel_height));


        // With both lists in the intent the pager opens at once; otherwise the feed starts empty
        // and waits for the first request's reply.
        idList = getIntent().getStringArrayListExtra("idList");
        typeList = getIntent().getStringArrayListExtra("typeList");
        startPosition = getIntent().getIntExtra("position", 0);
        if (idList != null && typeList != null) {
            tagId = getIntent().getStringExtra("tagId");
            type = getIntent().getStringExtra("type");
            idList.addAll(idList);
            typeList.addAll(typeList);
            setupPager(startPosition);
        } else {
            // loadMore increments first, so the first request goes out for page 1.
            page = 0;
            loadMore();
        }

        com.cy.translucentparent.StatusNavUtils.setStatusBarColor(this, 0);

        View view = findViewById(R.id.bell);
        String tagV = getIntentTagString();
        String stringMain = getIntent().getStringExtra("TAG1");//提取红点的标志；
        // The bell shows only when the tag string contains "isMain"; an "&" in it (more than one
        // part after split) also shows the first red dot.
        if (isBlank(tagV) || !tagV.contains("isMain")) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
            String[] strings = tagV.split("&");
            if (strings.length > 1) {
                findViewById(R.id.red_dot).setVisibility(View.VISIBLE);
            }
            // One red oval drawable is shared as background by both dots.
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(Color.parseColor("#FF0000"));
            drawable.setShape(GradientDrawable.OVAL);
            findViewById(R.id.red_dot).setBackground(drawable);
            String[] mainParts = stringMain.split("&");
            if (mainParts.length>1) {
                findViewById(R.id.red_dot1).setVisibility(View.VISIBLE);

            }
            findViewById(R.id.red_dot1).setBackground(drawable);
        }
        // The icon spins only while the bell is visible.
        if (view.getVisibility() == View.VISIBLE) {
            startRotateAnimation();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_mind_media;
    }

    @Override
    public void initView() {
        pager = (VerticalViewPager) findView(R.id.vertical_pager);
        loadingView3 = (ImageView) findView(R.id.loading_view3);
        bottomPanel = (LinearLayout) findView(R.id.bottom_panel);
        container = (RelativeLayout) findView(R.id.container);
    }

    @Override
    public void initListener() {
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int i) {
                // The page being left records its time first; ad pages never start the play timers
                // of stopCurrentFragment.
                pauseCurrentFragment();
                if (!isAdSlot(i, false)) {
                    LogUtils.logDebug("TraceMicroShow", "onPageSelectedPlay id = " + idList.get(toRealPosition(i)));
                    logPageState();
                    stopCurrentFragment();
                }
                logMessage("MindAct", "--------------i = " + i);
                logMessage("MindAct", "--------------idList.size() = " + idList.size());
                // Prefetch starts near the end, for example with 20 entries once i reaches 15, and
                // only if no request is already running.
                if (i >= idList.size() - 5 && !loading) {
                    loadMore();
                }

                // On the last page, while a request runs and the panel is still offset, the panel
                // is slid back to translation 0.
                if (i == idList.size() - 1 && ViewHelper.getTranslationY(bottomPanel) != 0
                        && loading) {
                    hideBottomPanel();
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        findViewById(R.id.back_img).setOnClickListener(this);
        findViewById(R.id.find_btn).setOnClickListener(this);
        findViewById(R.id.mine_btn).setOnClickListener(this);
        findViewById(R.id.mvLayout).setOnClickListener(this);
        findViewById(R.id.menu_btn).setOnClickListener(this);
        findViewById(R.id.menu).setOnClickListener(this);
        findViewById(R.id.bell_btn).setOnClickListener(this);
        // For one specific distribution channel the mvLayout button is hidden unless
        // ChannelUtil.isValid() holds.
        String channel = WalleChannelReader.getChannel(this);
        if ("TENCENT01".equals(channel) && !ChannelUtil.isValid()) {
            findViewById(R.id.mvLayout).setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onSubClick(View v, int id) {
        // Back returns result 1124; the other buttons return 654 with a "tag" extra of 0 to 4
        // saying which button closed the screen.
        switch (id) {
            case R.id.back_img:
                setResult(1124);
                finish();
                break;
            case R.id.mine_btn:
                finishWithTag(0);
                break;
            case R.id.find_btn:
                finishWithTag(4);
                break;
            case R.id.bell_btn:
                finishWithTag(2);
                break;
            case R.id.mvLayout:
                finishWithTag(3);
                break;
            case R.id.menu_btn:
                // When isMobileNetwork() is false CommonUtils.requireLogin runs and the activity
                // stays open.
                if (isMobileNetwork()) {
                    finishWithTag(1);
                } else {
                    CommonUtils.requireLogin(this);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        logMessage("Media", "------------------onTouchEvent");
        return super.onTouchEvent(event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        logMessage("MediaAct", "--------------------onPause");
        // Pauses playback of the visible page when the activity goes to the background; article
        // pages get no call here.
        if (getCurrentFragment() != null && getCurrentFragment().getClass() == MusicFragment.class) {
            ((MusicFragment) getCurrentFragment()).pauseForBackground();
        } else if (getCurrentFragment() != null && getCurrentFragment().getClass() == VideoFragment.class) {
            ((VideoFragment) getCurrentFragment()).pausePlayback();
        } else if (getCurrentFragment() != null && getCurrentFragment().getClass() == MicroShowFragment.class) {
            ((MicroShowFragment) getCurrentFragment()).pausePlayback();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        logMessage("MediaAct", "--------------------onResume");
        // Only a micro show page resumes here; the window brightness is applied again on each
        // resume.
        if (getCurrentFragment() != null && getCurrentFragment().getClass() == MicroShowFragment.class) {
            ((MicroShowFragment) getCurrentFragment()).startPlaybackIfPlaying();
        }
        applyScreenBrightness();
    }

    @Override
    protected void onStop() {
        super.onStop();
        logMessage("MediaAct", "--------------------onStop");
    }

    @Override
    protected void onDestroy() {
        // chatReceiver is only registered once setupPager has run, so the exception from
        // unregistering a receiver that was never registered is caught and printed.
        try {
            unregisterReceiver(chatReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Result 1124 is set again so the caller gets it however the activity ends.
        setResult(1124);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Once the pager holds data, back is passed to the current page through onReady instead of
        // closing the screen.
        if (typeList != null && getCurrentFragment() != null) {
            getCurrentFragment().onReady();
        } else {
            setResult(1124);
            finish();
        }
    }

    private void setupPager(int i) {
        // Placeholders and counts are fixed before the new adapter reads getCount.
        getLoadingAnimation();
        pager.setAdapter(new MindMediaPagerAdapter(getSupportFragmentManager()));
        pager.setOffscreenPageLimit(0);

        int index = i;
        // Only the intent's start index is mapped through computeStartIndex; any other index is
        // used as a pager position as it is.
        if (i == startPosition) {
            index = computeStartIndex();
        }
        pager.setCurrentItem(index);
        // Registered here rather than in initData, so chat broadcasts arrive only once pages
        // exist.
        registerChatReceiver();
        if (currentFragment != null && currentFragment.getClass() == MicroShowFragment.class) {
            ((MicroShowFragment) currentFragment).resumePlayback();
        }
        loadingView3.setVisibility(View.GONE);
    }

    /**
     * Builds one fragment per pager position: ad positions get a DrawVodAdFragment and the rest a
     * page for the mapped data index.
     */
    class MindMediaPagerAdapter extends FragmentPagerAdapter {
        public MindMediaPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return idList.size();
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // setPrimaryItem runs repeatedly for the same position, so the switch work happens
            // only when the position actually changes.
            if (primaryItemIndex != position) {
                primaryItemIndex = position;
                if (currentFragment != null) {
                    // The previous page gets onPause called directly before it stops being
                    // current.
                    currentFragment.onPause();
                }
                // isAdSlot, called with auto false, also updates currentPosition and selectedIndex
                // for the new position; non-ad pages call pauseMicroShow and clear
                // autoPlayPending.
                currentFragment = (BaseFragment) object;
                //目前最终选中的position
                if (!isAdSlot(position, false)) {
                    LogUtils.logDebug("TraceMicroShow", "setPrimaryItem id = " + idList.get(toRealPosition(position)));
                    pauseMicroShow();
                    autoPlayPending = false;
                }
                switchCount++;
            }
            logMessage("MindMediaActivity", "-----mind------setPrimaryItem--" + position);
            super.setPrimaryItem(container, position, object);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the fragment instead of detaching it, so a page scrolled back into range is
            // built anew through getItem.
            FragmentManager manager = getSupportFragmentManager();
            Fragment fragment = (Fragment) object;
            manager.beginTransaction().remove(fragment).commitAllowingStateLoss();
            LogUtils.logDebug("DrawVodAdFragment", "destroyItem position " + position);
        }

        @Override
        public Fragment getItem(int position) {
            // toRealPosition returns -1 for ad positions, which selects the ad page.
            int pps = toRealPosition(position);
            if (pps == -1) {
                return new DrawVodAdFragment();
            }
            LogUtils.logDebug("TraceMicroShow", "getItem id = " + idList.get(pps));
            return createFragment(typeList.get(pps), idList.get(pps), null);
        }
    }

    /**
     * Incremented on every real page change in setPrimaryItem.
     */
    int switchCount = 1;

    /**
     * Ends the screen with result 654 and the button's tag for the caller to read.
     */
    private void finishWithTag(int tag) {
        Intent intent = new Intent();
        intent.putExtra("tag", tag);
        setResult(654, intent);
        finish();
    }


    public void setPagerNoScroll(boolean start) {
        pager.isNoScroll(start);
    }

    public void setPagerStart(boolean start) {
        pager.isStart(start);
    }

    /**
     * Subtracts the ads before a position, for example adInterval 6 and position 13: 13 / 6 = 2,
     * so the data index is 11; positions 6 and 12 return -1.
     */
    int toRealPosition(int position) {
        int pps = 0;//数据集的真实位置
        if (adInterval > 0) {
            if (isAdSlot(position, false)) {
                pps = -1;
                return pps;
            } else {
                pps = position / adInterval;
            }
        }
        pps = position - pps;
        LogUtils.logDebug("TraceMicroShow3", "current realPosition = " + pps + "--pos--" + position);
        return pps;
    }

    private BaseFragment createFragment(String type, String id, Play play) {
        // "MV", "VXIU" and "ARTICLE" map to their pages and any other non-null type to music; a
        // null type or id falls back to a micro show page.
        if (type != null && id != null) {
            if (type.equals("MV"))
                return new VideoFragment(id, play);
            if (type.equals("VXIU")) {
                return new MicroShowFragment(id, play);
            }
            if (type.equals("ARTICLE")) {
                return new CircleBlogFragment(id, play);
            } else {
                return new MusicFragment(id, play);
            }
        } else {
            return new MicroShowFragment(id, play);
        }
    }

    @Override
    public void onMessage(Message msg, int what, Object o) {
        // Reply dispatch: 0 holds a Play list, 1 and 8895 errors, 5 a comment result, 1402
        // load-more JSON and 998852 hides the loading view.
        hideProgress();
        switch (what) {
            case 0:
                LogUtils.logDebug("TraceMicroShow2", "Contract.SUCCESS");
                int num = 0;
                playList = (List<Play>) o;
                num = getIntent().getIntExtra("position", 0);
                // When the intent brought no lists, or the returned list differs in size, both
                // lists are built from it and num moves to the new index of the id that was at the
                // intent's position. If that id is not found, the intent position is kept.
                if (idList == null || playList.size() != idList.size()) {
                    String oId = idList != null ? idList.get(num) : null;
                    if (idList != null) {
                        idList.clear();
                    } else {
                        idList = new ArrayList<>();
                    }
                    if (typeList != null) {
                        typeList.clear();
                    } else {
                        typeList = new ArrayList<>();
                    }
                    // The lists were rebuilt without placeholders, so all ad nulls must be
                    // appended again by getLoadingAnimation.
                    adCount = 0;
                    for (int i = 0; i < playList.size(); i++) {
                        if (oId != null && oId.equals(playList.get(i).getOpusId())) {
                            num = i;
                        }
                        idList.add(playList.get(i).getOpusId());
                        typeList.add(playList.get(i).getOpusIcon());
                    }
                }
                // num equals startPosition only when it was not remapped, and only then is it run
                // through computeStartIndex.
                setupPager(num);
                break;
            case 1:
                showErrorMessage(o + "");
                break;
            case 5:
                // The boolean payload and message go to the comment handler of whichever page type
                // is current.
                BaseFragment fragment = getCurrentFragment();
                if (fragment.getClass() == MusicFragment.class) {
                    ((MusicFragment) fragment).removeComment(msg, (boolean) o);
                } else if (fragment.getClass() == VideoFragment.class) {
                    ((VideoFragment) fragment).updateCommentEntry(msg, (boolean) o);
                } else if (fragment.getClass() == MicroShowFragment.class) {
                    ((MicroShowFragment) fragment).removeComment(msg, (boolean) o);
                } else if (fragment.getClass() == CircleBlogFragment.class) {
                    ((CircleBlogFragment) fragment).updateCommentAdapter(msg, (boolean) o);
                }
                break;
            case 8895:
                // Failure reply: clears loading so prefetch can be tried again and slides the
                // panel down.
                loading = false;
                showBottomPanel();
                showErrorMessage("" + o);
                break;
            case 1402:
                LogUtils.logDebug("TraceMicroShow2", "1402");
                // New ids go in at realCount, right after the real entries and before the trailing
                // ad placeholders, keeping real ids in front.
                int realPosition = realCount;
                String response = "" + o;
                logMessage("MindMediaAcitivty", "----------------------------data = " + response);
                // An empty or "null" reply means the server has no more items.
                if (isBlank(response) || "null".equals(response)) {
                    showBottomPanel();
                    if (excellent && idList != null && idList.size() > 0 && typeList != null && typeList.size() > 0) {
                        paddedAds = true;
                        // In excellent mode, when the user is within the last few positions, every
                        // loaded real id is copied again at the insert point so the feed keeps
                        // running.
                        if (selectedIndex > idList.size() - 6) {
                            realPosition = Math.max(realPosition, 0);
                            ArrayList<String> loadedIds = new ArrayList<>();
                            ArrayList<String> loadedTypes = new ArrayList<>();
                            for (int j = 0; j < idList.size(); j++) {
                                if (idList.get(j) != null) {
                                    loadedIds.add(idList.get(j));
                                    loadedTypes.add(typeList.get(j));
                                }
                            }
                            idList.addAll(realPosition, loadedIds);
                            typeList.addAll(realPosition, loadedTypes);
                        }
                        loading = false;
                        refreshPager();
                    }
                    return;
                }
                try {
                    JSONObject json = new JSONObject(response);
                    // Each element of "randomPlayerVos" supplies a commonId and commonIcon pair.
                    JSONArray j = json.getJSONArray("randomPlayerVos");
                    if (idList == null) {
                        idList = new ArrayList<>();
                    }
                    if (typeList == null) {
                        typeList = new ArrayList<>();
                    }
                    realPosition = Math.max(realPosition, 0);
                    ArrayList<String> idTemp = new ArrayList<>();//本次拿到的id
                    ArrayList<String> typeTemp = new ArrayList<>();//本次拿到的分类型
                    for (int i1 = 0; i1 < j.length(); i1++) {
                        JSONObject obj = j.getJSONObject(i1);
                        String id = obj.getString("commonId");
                        // Ids already in the list are skipped, so a repeated reply adds nothing.
                        if (!idList.contains(id)) {
                            idTemp.add(obj.getString("commonId"));
                            typeTemp.add(obj.getString("commonIcon"));
                        }
                    }
                    if (!idTemp.isEmpty()) {
                        // Both lists get the same count at the same index, keeping them in step.
                        idList.addAll(realPosition, idTemp);
                        typeList.addAll(realPosition, typeTemp);
                    }
                    Log.i("MindMediaAcitivty", "-------------------currentPosition = " + currentPosition);
                    Log.i("MindMediaAcitivty", "-------------------iSize = " + idList.size());
                    Log.i("MindMediaAcitivty", "-------------------tSize = " + typeList.size());
                    Log.i("MindMediaAcitivty", "-------------------j.length = " + j.length());
                    refreshPager();
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // Runs on success and on JSON failure alike, so a bad reply still clears
                    // loading.
                    showBottomPanel();
                    loading = false;
                }
                break;
            case 998852:
                // Only hides the third loading image; no list state changes.
                loadingView3.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }


    private List<Play> playList;
    private GetExcellentNetWork excellentListRequest;
    private MainListRequest mainListRequest;
    /**
     * Data index of the page in view, written by isAdSlot; recordPlayTime keys its maps with it.
     */
    private int currentPosition;
    /**
     * 记录停止播放的时间
     */
    private Map<Integer, Long> stopTimes;
    /**
     * 当前放到的Play
     */
    private Map<Integer, Play> playByPosition;

    /**
     * Stores each page's stop time and Play under currentPosition; at every sixth position it
     * picks the recent page with the largest stop time and loads more of that Play's tag and type.
     */
    public void recordPlayTime(long stopTime, int currentPosition, Play play) {
        if (stopTimes == null) {
            stopTimes = new HashMap<>();
        }
        if (playByPosition == null) {
            playByPosition = new HashMap<>();
        }
        Log.i("MindMediaActivity", "----------------------stopTime = " + stopTime);
        Log.i("MindMediaActivity", "----------------------currentPosition = " + this.currentPosition);
        // Entries are keyed by the activity's currentPosition field.
        stopTimes.put(this.currentPosition, stopTime);
        playByPosition.put(this.currentPosition, play);//当前放到的play
        // For example at currentPosition 12 with at least 6 entries stored, keys 11 down to 6 are
        // checked; if key 9 has the largest stop time, its Play drives the next request.
        if (this.currentPosition != 0 && this.currentPosition % 6 == 0 && stopTimes != null) {
            List<Long> times = new ArrayList<>();
            int cp = 0;
            long max = 0;
            int tCS = this.currentPosition;
            // Looks back over at most six earlier positions, fewer while the map is smaller.
            int t = Math.min(stopTimes.size(), 6);
            int lastPosition = tCS;
            for (int j = tCS; j > tCS - t; j--) {
                if (stopTimes.containsKey(j - 1)) {
                    cp++;
                    if (max < stopTimes.get((j - 1))) {
                        max = stopTimes.get((j - 1));
                        lastPosition = j - 1;//最后停留位置
                    }
                    times.add(stopTimes.get((j - 1)));
                }
            }

            Log.i("MindMediaActivity", "----------------------cp = " + lastPosition);
            Log.i("MindMediaActivity", "----------------------max = " + max);
            Log.i("MindMediaActivity", "----------------------***************************************");

            // If no earlier stop time exceeds 0, lastPosition stays the current position, whose
            // Play was stored above.
            Play lastPlay = playByPosition.get(lastPosition);
            if (lastPlay != null) {
                tagId = lastPlay.getTagId();
                type = lastPlay.getType();
                loadMore();
            }
        }
    }


    private RelativeLayout container;
    /**
     * Pager position last passed to isAdSlot with auto false, ad slots included; getCurrentId
     * recomputes from it.
     */
    private int selectedIndex;

    /**
     * Returns whether a pager position is an ad slot and, unless auto is true, also stores it in
     * selectedIndex and its data index in currentPosition.
     */
    private boolean isAdSlot(int destination, boolean auto) {
        if (adInterval <= 0) {
            currentPosition = destination;
            selectedIndex = destination;
            return false;
        }
        // Positions past the real data are capped at realCount before dividing, for example
        // adInterval 6, realCount 14 and destination 8: 8 / 6 = 1 ad before it, so currentPosition
        // becomes 7.
        int realSize = destination <= realCount - 1 ? destination : realCount;
        int extend = realSize / adInterval;
        int realPosition = destination - extend;//真实位置
        if (!auto) {
            currentPosition = realPosition;//当前轮播真正位置
            selectedIndex = destination;
        }
        //判定是否在广告位
        return destination > 0 && destination % adInterval == 0;
    }


    // ---- names the pages (fragments, holders) call on their host (one delegating line each)
    public String getPlayingOpusId() { return getCurrentId(); }

    public int getHostPosition() { return getPageCount(); }

    public String getHostOpusId() { return getUserIdBackup(); }

    public String getHostUserId() { return getChildUserId(); }

    public String getHostOpusTitle() { return getUserIdCache(); }

    /**
     * Both panel callbacks reset the same three id fields.
     */
    public void onPanelClosed() { clearChildUserId(); }

    public void onPanelHidden() { clearChildUserId(); }

    /**
     * The shown flag is passed straight to the pager's isNoScroll.
     */
    public void setDiscussShown(boolean shown) { setPagerNoScroll(shown); }
}
