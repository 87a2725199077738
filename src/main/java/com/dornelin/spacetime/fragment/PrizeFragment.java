/*
 * Hosts two child pages in a ViewPager, GuessSizeFragment at index 0 and InstantAwardFragment at
 * index 1. It forwards header button clicks, chat messages and reset requests to them by casting
 * entries of pages. selectTab keeps the two header tabs, the pager and the two underline views in
 * step, and pauses the music of each page that is not shown. A call made before the tab views
 * exist is stored in pendingTab, which initData applies once the pages are built. On resume the
 * header shows either the stored user's avatar or a login icon, and a UiState flag shows or hides
 * the unLogin view.
 */
package com.dornelin.spacetime.fragment;

import com.dornelin.spacetime.activity.MainActivity;
import com.dornelin.spacetime.activity.UserActivity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.base.GlideHelper;
import com.dornelin.spacetime.bean.User;
import com.dornelin.spacetime.data.vm.UiState;
import com.dornelin.spacetime.fragment.guessing.GuessSizeFragment;
import com.dornelin.spacetime.fragment.guessing.InstantAwardFragment;
import com.dornelin.spacetime.internet.KtToolsKt;
import com.dornelin.spacetime.utils.CommonUtils;
import com.dornelin.spacetime.utils.IntentUtils;
import com.dornelin.spacetime.utils.PreferenceUtils;
import com.dornelin.spacetime.utils.ImageLoader;
import com.hyphenate.chat.EMMessage;

import java.util.ArrayList;
import java.util.List;

public class PrizeFragment extends BaseFragment {
    private TextView guessTab;
    private TextView awardTab;
    private ViewPager viewPager;
    /**
     * Tab requested while guessTab was still null; defaults to page 0.
     */
    private int pendingTab;
    /**
     * Null until initData. Every cast in this class relies on the fixed order: GuessSizeFragment
     * first, then InstantAwardFragment.
     */
    private List<Fragment> pages;

    private ImageView awardButton;
    private ImageView guessButton;
    private ImageView loginAvatar;
    private ImageView userAvatar;

    /**
     * Also called back from onPageSelected after a swipe, so the header styling follows both taps
     * and swipes.
     */
    public void selectTab(int position) {
        logMessage("PrizeFragment","----------------positiong = "+position);
        if (guessTab != null) {
            // 17 sp marks the selected tab and 16 sp the other. guessTab is styled as selected at
            // position 1, the InstantAwardFragment page, and awardTab at position 0.
            guessTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, position == 1 ? 17 : 16);
            awardTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, position == 0 ? 17 : 16);
            guessTab.setTextColor(Color.parseColor(position == 1 ? "#333333" : "#999999"));
            awardTab.setTextColor(Color.parseColor(position == 0 ? "#333333" : "#999999"));
            // Pauses music on whichever page is not being shown, so leaving a page silences it.
            if (position != 0) {
                ((GuessSizeFragment) pages.get(0)).pauseMusic();
            }
            if (position != 1) {
                ((InstantAwardFragment) pages.get(1)).pauseMusic();
            }
            viewPager.setCurrentItem(position);

            // instant_award_line is shown for page 0 and guess_size_line for page 1.
            contentView.findViewById(R.id.instant_award_line).setVisibility(position == 0 ? View.VISIBLE : View.GONE);
            contentView.findViewById(R.id.guess_size_line).setVisibility(position == 1 ? View.VISIBLE : View.GONE);
        } else {
            // The tab views are not found yet, so the position is kept for initData to replay.
            pendingTab = position;
        }
    }

    @Override
    public void initData() {
        // The pages must exist before the pager adapter below reads them.
        pages = new ArrayList<>();
        pages.add(new GuessSizeFragment(this));
        pages.add(new InstantAwardFragment(this));

        viewPager.setAdapter(new PrizeFragmentPagerAdapter(getChildFragmentManager()));

        // Applies a tab chosen before the views existed, or page 0 by default.
        selectTab(pendingTab);

        // A single rounded drawable serves as the background of both underline views.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.parseColor("#03FF03"));
        drawable.setCornerRadius(10);

        contentView.findViewById(R.id.instant_award_line).setBackground(drawable);

        contentView.findViewById(R.id.guess_size_line).setBackground(drawable);

    }

    @Override
    public void initListener() {
        contentView.findViewById(R.id.iv_music_control).setOnClickListener(this);
        contentView.findViewById(R.id.iv_guess).setOnClickListener(this);
        contentView.findViewById(R.id.iv_invite_share).setOnClickListener(this);
        contentView.findViewById(R.id.iv_award).setOnClickListener(this);
        contentView.findViewById(R.id.iv_friend_share).setOnClickListener(this);
        contentView.findViewById(R.id.iv_record_control).setOnClickListener(this);
        guessTab.setOnClickListener(this);
        awardTab.setOnClickListener(this);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

        contentView.findViewById(R.id.title_msg).setOnClickListener(this);
        userAvatar.setOnClickListener(this);
        loginAvatar.setOnClickListener(this);
    }

    @Override
    public void initView() {
        guessTab = (TextView) findView(R.id.guess_size);
        awardTab = (TextView) findView(R.id.instant_award);

        viewPager = (ViewPager) findView(R.id.view_pager);

        guessButton = (ImageView) findView(R.id.iv_music_control);
        awardButton = (ImageView) findView(R.id.iv_award_control);
        // 头像
        loginAvatar = (ImageView) findView(R.id.ivLoginUser);
        userAvatar = (ImageView) findView(R.id.iv_head);

        KtToolsKt.cutoutMargin((View) findView(R.id.head_layout), false, false);

        ImageLoader.loadImage(getActivity(), (ImageView) contentView.findViewById(R.id.im_award),
                R.drawable.gif_award, R.drawable.gif_award);

        // Registers the observer once, while the views are being looked up.
        observeLoginState();
    }

    @Override
    public void onMessage(Message message, int what, Object obj) {
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding this fragment pauses music on both pages. pages stays null until initData has
        // run.
        if (hidden && pages != null) {
            ((GuessSizeFragment) pages.get(0)).pauseMusic();
            ((InstantAwardFragment) pages.get(1)).pauseMusic();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // With network and a stored user, loads the avatar and clears the login icon. With network
        // but no stored user, both views are left as they were. Without network, clears the avatar
        // and shows the login icon.
        if (isNetworkConnected()) {
            User user = PreferenceUtils.getCurrentUser(requireContext());
            if (user == null) return;
            GlideHelper.with(userAvatar).load(user.getHeadUrl()).placeholder(R.drawable.headportrait_rect).into(userAvatar);
            loginAvatar.setImageResource(0);
        } else {
            userAvatar.setImageResource(0);
            loginAvatar.setImageResource(R.drawable.icon_login);
        }
    }

    @Override
    public void onSubClick(View v, int id) {
        switch (id) {
            case R.id.iv_guess:
            // Both ids toggle music on whichever page is currently shown.
            case R.id.iv_music_control:
                if (pages != null) {
                    if (viewPager.getCurrentItem() == 0) {
                        ((GuessSizeFragment) pages.get(0)).toggleMusic();
                    } else {
                        ((InstantAwardFragment) pages.get(1)).toggleMusic();
                    }
                }
                break;
            case R.id.iv_invite_share:
                if (pages != null)
                    ((InstantAwardFragment) pages.get(1)).showShareDialog();
                break;
            case R.id.iv_friend_share:
                if (pages != null)
                    ((GuessSizeFragment) pages.get(0)).showShareDialog("http://share.example/html/activity/invitation.html", 0);
                break;
            // Opens the record screen of the current page, while iv_record_control always opens
            // the guess page's records.
            case R.id.iv_award:
                if (pages != null) {
                    switch (viewPager.getCurrentItem()) {
                        case 0:
                            ((GuessSizeFragment) pages.get(0)).openGuessRecord();
                            break;
                        case 1:
                            ((InstantAwardFragment) pages.get(1)).openGuessRecords();
                            break;
                        default:
                            break;
                    }
                }
                break;
            case R.id.iv_record_control:
                if (pages != null) {
                    ((GuessSizeFragment) pages.get(0)).openGuessRecord();
                }
                break;
            // guess_size selects page 1 and instant_award selects page 0, matching the styling in
            // selectTab.
            case R.id.guess_size:
                selectTab(1);
                break;
            case R.id.instant_award:
                selectTab(0);
                break;
            case R.id.iv_head:
            case R.id.ivLoginUser:
                // The same check chooses between login and the user page. Login is opened when
                // there is no network or no stored user.
                if (!isNetworkConnected() || PreferenceUtils.getCurrentUser(getActivity()) == null) {
                    CommonUtils.toLogin(getContext());
                } else {
                    IntentUtils.startActivityWithString(getActivity(),
                            UserActivity.class, PreferenceUtils.getCurrentUser(getActivity()).getUserId());
                }
                break;
            case R.id.title_msg:
                ((MainActivity) getActivity()).openChatWithTab(2);
                break;
            default:
                break;
        }
    }

    public void refreshFragments() {
        if (pages != null) {
            ((InstantAwardFragment) pages.get(1)).reset();
            ((GuessSizeFragment) pages.get(0)).reset();
        }
    }

    /**
     * Returns 0 before the pager has been found.
     */
    public int currentTab() {
        return viewPager != null ? viewPager.getCurrentItem() : 0;
    }

    /**
     * unLogin is shown only while UiState.isMuted is true and the network is up. The observer is
     * registered with this fragment as its owner.
     */
    void observeLoginState() {
        View unLogin = findView(R.id.unLogin);
        UiState.isMuted.observe(this, (isMute) -> {
            if (unLogin == null) {
                return;
            }
            if (isMute && isNetworkConnected()) {
                unLogin.setVisibility(View.VISIBLE);
            } else {
                unLogin.setVisibility(View.GONE);
            }
        });
    }

    public void resetFragments() {
        if (pages != null) {
            ((InstantAwardFragment) pages.get(1)).loadComments();
            ((GuessSizeFragment) pages.get(0)).refreshGuessInfo();
        }
    }

    /**
     * An incoming message goes to both pages flagged false, whereas dispatchMessage sends a
     * message to one page only, flagged true.
     */
    public void onMessageReceived(EMMessage message) {
        logMessage("Teamchat","----------------message"+message.getFrom());
        if (pages != null) {
            ((InstantAwardFragment) pages.get(1)).sendChatMessage(message,false);
            ((GuessSizeFragment) pages.get(0)).addChatMessage(message,false);
        }
    }

    public void dispatchMessage(EMMessage message, int imageSourceTag) {
        if (pages != null) {
            // Tag 0 routes to the instant award page, and any other tag routes to the guess page.
            if (imageSourceTag == 0) {
                ((InstantAwardFragment) pages.get(1)).sendChatMessage(message,true);
            } else {
                ((GuessSizeFragment) pages.get(0)).addChatMessage(message,true);
            }
        }
    }

    /**
     * Serves the pages list as is, so its count and order follow that list.
     */
    class PrizeFragmentPagerAdapter extends FragmentPagerAdapter {
        public PrizeFragmentPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public Fragment getItem(int position) {
            return pages.get(position);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_prize_main;
    }
}
