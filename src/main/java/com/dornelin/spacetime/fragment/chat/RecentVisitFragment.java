/*
 * Hosts two tabs over a ViewPager: page 0 shows today's visitors and page 1 the 90-day list. Each
 * page is a RecentVisitItemFragment given the tab TextView where it writes its count. Tab clicks
 * and page swipes both end in selectTab, which colors the chosen tab dark and the other grey.
 * initView has to run before initData and initListener, since both use the views it finds.
 */
package com.dornelin.spacetime.fragment.chat;

import android.graphics.Color;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class RecentVisitFragment extends BaseFragment {
    /**
     * Built in initData; the pager adapter reads positions 0 and 1 from it.
     */
    private List<Fragment> pages;

    private TextView tabToday;
    private TextView tabRecent;

    private ViewPager viewPager;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_recent_visit;
    }

    @Override
    public void onMessage(Message msg, int flag, Object param) {

    }

    @Override
    public void initData() {
        pages = new ArrayList<>();
        pages.add(new RecentVisitItemFragment(0, tabToday));
        pages.add(new RecentVisitItemFragment(1, tabRecent));

        // The child fragment manager nests the pages under this fragment, and that parent is what
        // their getParentFragment call finds.
        VisitPagerAdapter adapter = new VisitPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);
    }

    @Override
    public void initListener() {
        tabToday.setOnClickListener(this);
        tabRecent.setOnClickListener(this);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The pager is already on this page, so only the colors change.
                selectTab(position, false);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void initView() {
        tabToday = findView(R.id.tab_today);
        tabRecent = findView(R.id.tab_recent);
        viewPager = findView(R.id.view_pager);
    }

    @Override
    public void onSubClick(View view, int id) {
        switch (id) {
            case R.id.tab_today:selectTab(0, true);break;
            case R.id.tab_recent:selectTab(1, true);break;
        }
    }

    private void selectTab(int index, boolean shouldSwitch) {
        // A click moves the pager, and the onPageSelected that follows recolors once more with
        // shouldSwitch false.
        if (shouldSwitch)viewPager.setCurrentItem(index);

        tabToday.setTextColor(Color.parseColor(index == 0 ? "#333333" : "#9C9C9C"));
        tabRecent.setTextColor(Color.parseColor(index == 1 ? "#333333" : "#9C9C9C"));
    }

    class VisitPagerAdapter extends FragmentPagerAdapter {
        public VisitPagerAdapter(FragmentManager fm) {
            super(fm);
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

}
