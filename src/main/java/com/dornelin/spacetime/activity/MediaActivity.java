/*
 * Hosts a vertical pager with one media page per entry in the intent's id and type lists, and
 * routes activity events to whichever page is primary. Each page is a video, micro-show, article
 * or music fragment. The adapter's setPrimaryItem records that page in currentFragment. Each
 * dispatch helper then matches its exact class and calls the matching method, so pause, resume,
 * chat broadcasts, chat messages and touches reach only that page. The activity also holds a child
 * user set by pages, and exposes one-line aliases that pages call on their host.
 */
package com.dornelin.spacetime.activity;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Message;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.cy.translucentparent.StatusNavUtils;
import com.dornelin.spacetime.R;
import com.dornelin.spacetime.bean.Play;
import com.dornelin.spacetime.fragment.BaseFragment;
import com.dornelin.spacetime.fragment.CircleBlogFragment;
import com.dornelin.spacetime.fragment.MicroShowFragment;
import com.dornelin.spacetime.fragment.MusicFragment;
import com.dornelin.spacetime.fragment.VideoFragment;
import com.dornelin.spacetime.utils.PreferenceUtils;
import com.dornelin.spacetime.widget.VerticalViewPager;

import java.util.ArrayList;
import java.util.List;

public class MediaActivity extends BaseActivity {

    /**
     * Parallel lists: entry i gives the type and id used to build page i. Flag 0 in onMessage can
     * rebuild both from a loaded play list.
     */
    private ArrayList<String> idList;
    private ArrayList<String> typeList;
    private VerticalViewPager viewPager;
    /**
     * Assigned only in MediaPagerAdapter.setPrimaryItem, so it stays null until the pager first
     * shows a page; that is why the helpers check it for null.
     */
    private BaseFragment currentFragment;
    private List<Play> playList;
    /**
     * Index into idList of the selected page, changed only in onPageSelected; getCurrentOpusId
     * reads idList at this index.
     */
    private int currentIndex;
    /**
     * Starts at -1 so the first setPrimaryItem call counts as a change for any position.
     */
    private int primaryIndex = -1;

    /**
     * Set together by updateChildUser and cleared together by getLoadingAnimation.
     */
    private String childUserId, childUserName, childUserImage;
    private int childType;

    private BaseFragment getCurrentFragment() {
        return this.currentFragment;
    }

    /**
     * Matching is by exact class, so any other BaseFragment, including a subclass of the four
     * types, yields null. A page must already be primary, because getClass is called on
     * currentFragment.
     */
    private Play getCurrentPlay() {
        BaseFragment currentFragment = getCurrentFragment();
        if (currentFragment.getClass() == MusicFragment.class) {
            return ((MusicFragment) currentFragment).getPlay();
        } else if (currentFragment.getClass() == VideoFragment.class) {
            return ((VideoFragment) currentFragment).getPlay();
        } else if (currentFragment.getClass() == MicroShowFragment.class) {
            return ((MicroShowFragment) currentFragment).getPlay();
        } else if (currentFragment.getClass() == CircleBlogFragment.class) {
            return ((CircleBlogFragment) currentFragment).getPlay();
        }
        return null;
    }

    /**
     * Reads the system SCREEN_BRIGHTNESS setting (0 to 255). When the setting is missing, the
     * exception is logged and 0 is returned.
     */
    private int getScreenBrightness() {
        int nowBrightnessValue = 0;
        ContentResolver resolver = getContentResolver();
        try {
            nowBrightnessValue = android.provider.Settings.System.getInt(
                    resolver, Settings.System.SCREEN_BRIGHTNESS);

        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return nowBrightnessValue;

    }

    /**
     * Does nothing when no page is primary or the page is none of the four known classes.
     */
    private void pauseCurrentFragment() {
        if (getCurrentFragment() != null && getCurrentFragment().getClass() == MicroShowFragment.class) {
            ((MicroShowFragment) getCurrentFragment()).pausePlay();
        } else if (getCurrentFragment() != null && getCurrentFragment().getClass() == MusicFragment.class) {
            ((MusicFragment) getCurrentFragment()).pausePlay();
        } else if (getCurrentFragment() != null && getCurrentFragment().getClass() == VideoFragment.class) {
            ((VideoFragment) getCurrentFragment()).pausePlay();
        } else if (getCurrentFragment() != null && getCurrentFragment().getClass() == CircleBlogFragment.class) {
            ((CircleBlogFragment) getCurrentFragment()).pausePlay();
        }
    }

    private void resumeCurrentFragment() {
        if (getCurrentFragment() != null && getCurrentFragment().getClass() == MicroShowFragment.class) {
            ((MicroShowFragment) getCurrentFragment()).startPlay();
        } else if (getCurrentFragment() != null && getCurrentFragment().getClass() == MusicFragment.class) {
            ((MusicFragment) getCurrentFragment()).startPlay();
        } else if (getCurrentFragment() != null && getCurrentFragment().getClass() == VideoFragment.class) {
            ((VideoFragment) getCurrentFragment()).startPlay();
        } else if (getCurrentFragment() != null && getCurrentFragment().getClass() == CircleBlogFragment.class) {
            ((CircleBlogFragment) getCurrentFragment()).startPlay();
        }
    }

    /**
     * Every chat-room broadcast goes to the current page's onChatRoomReceive; broadcasts that
     * arrive before a page is primary are dropped.
     */
    private void registerChatReceiver() {
        chatReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (getCurrentFragment() != null) {
                    BaseFragment currentFragment = getCurrentFragment();
                    if (currentFragment.getClass() == MusicFragment.class) {
                        ((MusicFragment) currentFragment).onChatRoomReceive(intent);
                    } else if (currentFragment.getClass() == VideoFragment.class) {
                        ((VideoFragment) currentFragment).onChatRoomReceive(intent);
                    } else if (currentFragment.getClass() == MicroShowFragment.class) {
                        ((MicroShowFragment) currentFragment).onChatRoomReceive(intent);
                    } else if (currentFragment.getClass() == CircleBlogFragment.class) {
                        ((CircleBlogFragment) currentFragment).onChatRoomReceive(intent);
                    }
                }
            }
        };
        registerReceiver(chatReceiver, new IntentFilter("com.spacetime.dornelin.chat_room"));
    }

    /**
     * Created and registered at most once, through the null check in initPager, and unregistered
     * in onDestroy.
     */
    private BroadcastReceiver chatReceiver;

    private ImageView coverView;

    /**
     * Window brightness is the system value scaled to 0..1 plus 0.2. For example, system 128 gives
     * 128 / 255 + 0.2 ≈ 0.70.
     */
    private void applyWindowBrightness() {
        WindowManager.LayoutParams lp_activity = getWindow().getAttributes();
        lp_activity.screenBrightness = getScreenBrightness() / 255.0F + 0.2F;
        getWindow().setAttributes(lp_activity);
    }


    @Override
    protected void onDestroy() {
        // unregisterReceiver throws if the receiver was never registered, for example when
        // initPager never ran; the exception is logged so super.onDestroy still runs.
        try {
            unregisterReceiver(chatReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        logMessage("MediaAct", "--------------------onPause");
        // Only music, video and micro-show pages are told about the pause; an article page gets no
        // call here.
        if (getCurrentFragment() != null) {
            if (getCurrentFragment().getClass() == MusicFragment.class)
                ((MusicFragment) getCurrentFragment()).onActivityPause();
            else if (getCurrentFragment().getClass() == VideoFragment.class)
                ((VideoFragment) getCurrentFragment()).onActivityPause();
            else if (getCurrentFragment().getClass() == MicroShowFragment.class)
                ((MicroShowFragment) getCurrentFragment()).onActivityPause();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        logMessage("MediaAct", "--------------------onResume");
        // Only a micro-show page hears about the resume, but the window brightness is reapplied on
        // every resume.
        if (getCurrentFragment() != null && getCurrentFragment()
                .getClass() == MicroShowFragment.class) {
            ((MicroShowFragment) getCurrentFragment()).onActivityResume();
        }

        applyWindowBrightness();
    }


    @Override
    protected void onStop() {
        super.onStop();
        logMessage("MediaAct", "--------------------onStop");
    }

    public boolean isMatch;

    /**
     * This runs only for events no child consumed. Those events were already forwarded in
     * dispatchTouchEvent, so they are not forwarded again here.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        logMessage("Media", "------------------onTouchEvent");

        return super.onTouchEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        logMessage("Media", "------------------dispatchTouchEvent");
        // Every touch goes to the current page, through dispatchTouch and then handleTouch, before
        // normal dispatch. The page therefore sees events that a child view later consumes, which
        // is what onTouchEvent relies on.
        if (getCurrentFragment() != null) {
            getCurrentFragment().dispatchTouch(ev);
            getCurrentFragment().handleTouch(ev);
        }

        return super.dispatchTouchEvent(ev);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_media;
    }

    @Override
    public void initData() {
        idList = getIntent().getStringArrayListExtra("idList");
        typeList = getIntent().getStringArrayListExtra("typeList");
        // The start page is the intent's position, defaulting to 0; isMatch is read from the
        // intent only after initPager has run.
        initPager(getIntent().getIntExtra("position", 0));
        isMatch = getIntent().getBooleanExtra("isMatch", false);
        getIntent().getBooleanExtra("isHide", false);
        getIntent().getBooleanExtra("isFinal", false);

        StatusNavUtils.setStatusBarColor(this, 0);


    }

    @Override
    public void initListener() {
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int i) {
                // Pauses and then resumes whatever currentFragment holds at that moment.
                // currentFragment itself is replaced in setPrimaryItem, not here.
                pauseCurrentFragment();
                currentIndex = i;
                resumeCurrentFragment();
                logMessage("MicroshowFragmenttt", "----media--------startTitleAnimationOrEnd----" + i);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        findViewById(R.id.iv_back).setOnClickListener(this);
    }


    /**
     * Afterwards the child-user getters return null until updateChildUser runs again;
     * onPanelClosed and onPanelHidden both land here.
     */
    public void getLoadingAnimation() {
        // 删除已有用户信息
        logMessage("MicroShow_Media", "----------------------childUserId_d = " + childUserId);
        childUserId = "";
        childUserName = "";
        childUserImage = "";

        childUserId = null;
        childUserName = null;
        childUserImage = null;

    }

    public String getChildUserImage() {
        return childUserImage;
    }

    public String getChildUserName() {
        return childUserName;
    }

    public int getChildType() {
        return childType;
    }

    public String getChildUserId() {
        logMessage("MicroShow_Media", "----------------------childUserId = " + childUserId);
        return childUserId;
    }

    /**
     * currentIndex changes only on page selection, so the id read here follows the last
     * onPageSelected.
     */
    public String getCurrentOpusId() {
        return idList.get(currentIndex);
    }

    /**
     * Video and music map to "OPUS" and article to "ARTICLE"; every other page, micro-show
     * included, maps to "VXIU". A page must be primary.
     */
    public String getOpusType() {
        BaseFragment fragment = getCurrentFragment();
        if (fragment.getClass() == VideoFragment.class) {
            return "OPUS";
        } else if (fragment.getClass() == MusicFragment.class) {
            return "OPUS";
        } else if (fragment.getClass() == CircleBlogFragment.class) {
            return "ARTICLE";
        } else {
            return "VXIU";
        }
    }

    /**
     * Called from setPrimaryItem on each switch of the primary page, so a newly shown micro-show
     * starts playing.
     */
    public void refreshMicroShow() {
        if (getCurrentFragment() != null && getCurrentFragment().getClass() ==
                MicroShowFragment.class) {
            ((MicroShowFragment) getCurrentFragment()).startPlay();
        }
    }

    @Override
    public void initView() {
        viewPager = (VerticalViewPager) findView(R.id.vp_view);
        coverView = (ImageView) findView(R.id.iv_image);
    }

    @Override
    public void onBackPressed() {
        // With a type list, back is handed to the current page's onReady instead of closing the
        // activity; without one, the activity finishes.
        if (typeList != null) {
            getCurrentFragment().onReady();
        } else {
            finish();
        }
    }

    @Override
    public void onMessage(Message msg, int flag, Object obj) {

        // The progress dialog is dismissed for every flag, including flags not handled below.
        dismissProgress();
        switch (flag) {
            // Flag 0 carries the loaded play list. When its size differs from idList, both lists
            // are rebuilt from it. The start position is remapped to where the originally
            // requested id now sits: if position 2 held id X and X is entry 5 of the new list, the
            // pager opens at 5. If X is absent, the intent position is kept.
            case 0:
                playList = (List<Play>) obj;
                int pos = getIntent().getIntExtra("position", 0);
                if (playList.size() != idList.size()) {
                    String oldId = idList.get(pos);
                    if (idList != null)
                        idList.clear();
                    if (typeList != null)
                        typeList.clear();
                    // If the old id occurs more than once, the last match sets pos.
                    for (int i = 0; i < playList.size(); i++) {
                        if (oldId.equals(playList.get(i).getOpusId())) {
                            pos = i;
                        }
                        idList.add(playList.get(i).getOpusId());
                        typeList.add(playList.get(i).getOpusIcon());
                    }
                }
                initPager(pos);
                break;
            case 1:
                showErrorMessage("" + obj);
                break;
            // Flag 5 forwards a chat-room message to the current page; obj must be a Boolean and a
            // page must be primary.
            case 5:
                BaseFragment fragment = getCurrentFragment();
                if (fragment.getClass() == MusicFragment.class) {
                    ((MusicFragment) fragment).onChatRoomMessage(msg, (boolean) obj);
                } else if (fragment.getClass() == VideoFragment.class) {
                    ((VideoFragment) fragment).onChatRoomMessage(msg, (boolean) obj);
                } else if (fragment.getClass() == MicroShowFragment.class) {
                    ((MicroShowFragment) fragment).onChatRoomMessage(msg, (boolean) obj);
                } else if (fragment.getClass() == CircleBlogFragment.class) {
                    ((CircleBlogFragment) fragment).onChatRoomMessage(msg, (boolean) obj);
                }
                break;
            // Flag 214 rebuilds the pager at the intent's original position.
            case 214:
                initPager(getIntent().getIntExtra("position", 0));
                break;

            case 998852:
                coverView.setVisibility(View.GONE);
                break;
        }
    }

    private void initPager(int position) {
        // A fresh adapter makes the pager rebuild its pages from the current idList and typeList,
        // so this also picks up lists rebuilt in onMessage.
        viewPager.setAdapter(new MediaPagerAdapter(getSupportFragmentManager()));
        viewPager.setOffscreenPageLimit(0);
        viewPager.setCurrentItem(position);
        // The chat receiver is registered on the first call only.
        if (chatReceiver == null)
            registerChatReceiver();
        if (currentFragment != null && currentFragment.getClass() == MicroShowFragment.class) {
            ((MicroShowFragment) currentFragment).startPlay();
        }
        coverView.setVisibility(View.GONE);
    }

    /**
     * Forwarded to VerticalViewPager; setDiscussShown calls this.
     */
    public void setNoScroll(boolean isNoScroll) {
        viewPager.isNoScroll(isNoScroll);
    }

    public void setStartScrolling(boolean isStart) {
        viewPager.isStart(isStart);
    }

    @Override
    public void onSubClick(View v, int vId) {
        switch (vId) {
            case R.id.iv_back:
                finish();
                break;
        }
    }


    /**
     * Reads idList and typeList live, so the count and page types follow the lists at the time
     * pages are created.
     */
    class MediaPagerAdapter extends FragmentPagerAdapter {

        public MediaPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public int getCount() {
            return idList.size();
        }

        @Override
        public Fragment getItem(int position) {
            return createFragment(typeList.get(position), idList.get(position), null);
        }

        /**
         * The fragment is removed rather than detached, so returning to that position builds a new
         * fragment through getItem. commitAllowingStateLoss lets this run even after state has
         * been saved.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            getSupportFragmentManager().beginTransaction().remove((Fragment) object)
                    .commitAllowingStateLoss();
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // This is called repeatedly with the same page; the guard limits the switch to a real
            // change of position or object. On a switch, the old page gets onPause, the new one
            // becomes current, and a micro-show restarts.
            if (primaryIndex != position || currentFragment != object) {
                primaryIndex = position;
                if (currentFragment != null) {
                    currentFragment.onPause();
                }
                currentFragment = (BaseFragment) object;
                refreshMicroShow();
            }
            logMessage("MicroShowFrmengt", "-----------setPrimaryItem--" + position);
            super.setPrimaryItem(container, position, object);
        }
    }

    /**
     * "MV" gives video, "VXIU" micro-show and "ARTICLE" article; any other value, null included,
     * gives music. getItem always passes a null Play.
     */
    private BaseFragment createFragment(String type, String id, Play play) {
        if ("MV".equals(type)) {
            return new VideoFragment(id, play);
        } else if ("VXIU".equals(type)) {
            return new MicroShowFragment(id, play);
        } else if ("ARTICLE".equals(type)) {
            return new CircleBlogFragment(id, play);
        } else {
            return new MusicFragment(id, play);
        }

    }

    /**
     * Stores the child user, then pushes it to the current page; a page must be primary.
     */
    public void updateChildUser(int type, String userId, String userName, String userImage) {
        childType = type;
        childUserId = userId;
        childUserImage = userImage;
        childUserName = userName;
        BaseFragment fragment = getCurrentFragment();
        if (fragment.getClass() == MicroShowFragment.class) {
            ((MicroShowFragment) fragment).setChildUser(type, userId, userName, userImage);
        } else if (fragment.getClass() == MusicFragment.class) {
            ((MusicFragment) fragment).setChildUser(type, userId, userName, userImage);
        } else if (fragment.getClass() == VideoFragment.class) {
            ((VideoFragment) fragment).setChildUser(type, userId, userName, userImage);
        } else if (fragment.getClass() == CircleBlogFragment.class) {
            ((CircleBlogFragment) fragment).setChildUser(type, userId, userName, userImage);
        }
        logMessage("MicroShow_Media", "----------------------childUserId_l = " + childUserId);
    }

    /**
     * Returns false when isMobileNetwork() is false or the current page has no Play. Otherwise it
     * returns true for the play's owner. For anyone else it depends on isSatcats: with it, the
     * user must equal family or master; without it, only master. Example: user "u1", owner "u2",
     * family "u1", isSatcats true gives true, and with isSatcats false it gives false unless
     * master is "u1".
     */
    public boolean hasPermission(boolean isSatcats, String master, String family) {
        Play play = getCurrentPlay();
        if (!isMobileNetwork() || play == null) {
            return false;
        }
        String userId = PreferenceUtils.getCurrentUser(this).getUserId();
        if (userId.equals(play.getUserId())) {
            return true;
        }
        if (isSatcats) {
            return userId.equals(family) || userId.equals(master);
        }
        return userId.equals(master);
    }



    // ---- names the pages (fragments, holders) call on their host (one delegating line each)
    public String getPlayingOpusId() { return getCurrentOpusId(); }

    /**
     * Each host alias returns exactly the child-user field called in its body, for example
     * childType for the position and childUserImage for the opus id.
     */
    public int getHostPosition() { return getChildType(); }

    public String getHostOpusId() { return getChildUserImage(); }

    public String getHostUserId() { return getChildUserId(); }

    public String getHostOpusTitle() { return getChildUserName(); }

    public void onPanelClosed() { getLoadingAnimation(); }

    public void onPanelHidden() { getLoadingAnimation(); }

    public void setDiscussShown(boolean shown) { setNoScroll(shown); }

    public boolean canDeleteDiscuss(boolean isSatcats, String master, String family) { return hasPermission(isSatcats, master, family); }
}
