/*
 * Hosts a three-page ViewPager of HomePageAdapterFragment instances under a header with three text
 * tabs, a search button and a popup menu button. initData builds the pages and depends on the
 * views that initView binds. Tab clicks and page swipes both end in selectTab, which moves the
 * pager and recolours the tabs so only the chosen one is highlighted. The menu popup is created on
 * first use and toggled open or closed on each click.
 */
package com.dornelin.spacetime.fragment.match;

import android.graphics.Color;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.SearchActivity;
import com.dornelin.spacetime.fragment.BaseFragment;
import com.dornelin.spacetime.popupwindow.DiscoverMenuPopup;
import com.dornelin.spacetime.utils.IntentUtils;

import java.util.ArrayList;
import java.util.List;

public class HomePageFragment extends BaseFragment implements ViewPager.OnPageChangeListener {

    private ImageView searchButton;
    private ImageView moreButton;
    /**
     * Created on first use in showMorePopup and then reused, so its showing state carries over
     * between clicks.
     */
    private DiscoverMenuPopup morePopup;

    private TextView matchTab;
    private TextView heartTab;
    private TextView followTab;
    private FrameLayout matchLayout;

    private ViewPager viewPager;

    /**
     * Page list read by PageAdapter; indexes 0, 1 and 2 match matchTab, heartTab and followTab in
     * selectTab.
     */
    private List<BaseFragment> fragments;

    /**
     * Toggles the menu popup, placing it relative to the more button.
     */
    private void showMorePopup() {
        if (morePopup == null) {
            morePopup = new DiscoverMenuPopup(getActivity());
        }

        // A click while the popup is open closes it instead of reopening it.
        if (morePopup.isShowing()) {
            morePopup.dismiss();
        } else {
            // The position below centres the popup horizontally on the button and aligns its
            // bottom edge with the button's bottom edge, then shifts both axes by the two
            // dimension offsets.
            int moreWidth = morePopup.getWidth();
            int moreHeight = morePopup.getHeight();

            int[] location = new int[2];
            moreButton.getLocationOnScreen(location);

            // For example, a 60x60 button at (900, 800), a 200x300 popup and offsets of 10
            // (popupDowon) and 20 (popupRight) give x = 900 + 30 - 100 - 10 = 820 and y = 800 -
            // 300 + 60 - 20 = 540.
            morePopup.showAtLocation(moreButton,
                    Gravity.NO_GRAVITY,
                    location[0] + moreButton.getWidth() / 2 - moreWidth / 2 - getActivity().getResources().getDimensionPixelOffset(R.dimen.popupDowon),
                    location[1] - moreHeight + moreButton.getHeight() - getActivity().getResources().getDimensionPixelOffset(R.dimen.popupRight));
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home_page;
    }

    @Override
    public void onMessage(Message message, int event, Object object) {

    }

    @Override
    public void initData() {
        // Needs viewPager already bound. The list is filled before the adapter is set because
        // PageAdapter takes its count and pages from it.
        fragments = new ArrayList<>();
        fragments.add(new HomePageAdapterFragment(0));
        fragments.add(new HomePageAdapterFragment(1));
        fragments.add(new HomePageAdapterFragment(2));

        viewPager.setAdapter(new PageAdapter(getChildFragmentManager()));
        // With only three pages, a limit of 3 keeps every page alive, so switching tabs does not
        // rebuild them.
        viewPager.setOffscreenPageLimit(3);
        // Starts on the middle page, index 1.
        selectTab(1);
    }

    @Override
    public void initListener() {
        // onSubClick switches on these views' ids; matchLayout, not matchTab, is the click target
        // for page 0.
        searchButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        heartTab.setOnClickListener(this);
        followTab.setOnClickListener(this);
        matchLayout.setOnClickListener(this);
        // Keeps tab colours in step with swipes; the fragment's own page-change methods further
        // down are empty.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                selectTab(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    @Override
    public void initView() {
        searchButton = (ImageView) findView(R.id.search);
        moreButton = (ImageView) findView(R.id.more);
        viewPager = (ViewPager) findView(R.id.viewPager);
        matchTab = (TextView) findView(R.id.tab1);
        heartTab = (TextView) findView(R.id.tab2);
        followTab = (TextView) findView(R.id.tab3);
        matchLayout = (FrameLayout) findView(R.id.matchLayout);
    }

    @Override
    public void onSubClick(View view, int mId) {
        switch (mId) {
            case R.id.search:
                // Opens search only when online; offline it just hides the keyboard.
                if (isNetworkConnected()) {
                    IntentUtils.startActivity(getActivity(), SearchActivity.class);
                } else {
                    hideKeyboard();
                }
                break;
            case R.id.more:
                showMorePopup();
                break;
            case R.id.tab2:
                selectTab(1);
                break;
            case R.id.tab3:
                selectTab(2);
                break;
            case R.id.matchLayout:
                logMessage("HomePage", "---------------------match");
                selectTab(0);
                break;
        }
    }

    /**
     * When i differs from the current page, setCurrentItem fires onPageSelected, which calls
     * selectTab once more. That second call asks for the page already shown, so the pager does not
     * fire again.
     */
    public void selectTab(int i) {
        viewPager.setCurrentItem(i);
        matchTab.setTextColor(Color.parseColor((i == 0 ? "#FFFC3850" : "#FF212121")));
        heartTab.setTextColor(Color.parseColor((i == 1 ? "#FFFC3850" : "#FF212121")));
        followTab.setTextColor(Color.parseColor((i == 2 ? "#FFFC3850" : "#FF212121")));
    }

    /**
     * Serves pages straight from the fragments list, so its count and order follow that list.
     */
    class PageAdapter extends FragmentPagerAdapter {

        public PageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Fixed titles for positions 0 and 1; every other position gets the third title.
            return position == 0 ? "赛场" : position == 1 ? "心仪" : "关注";
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
