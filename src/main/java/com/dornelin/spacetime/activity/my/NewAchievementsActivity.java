/*
 * Shows achievements and profit for the user in the intent tag as two ViewPager pages, with two
 * text tabs above them. isSelf, worked out in initData, picks the labels and sets page 0's title.
 * It also hides the TabLayout and the llForAllRange block when the page is someone else's. The
 * isWithDraw extra opens the profit page directly. Tab clicks move the pager, and page changes
 * recolour the tabs.
 */
package com.dornelin.spacetime.activity.my;

import android.graphics.Color;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.activity.discover.UpAndRuleActivity;
import com.dornelin.spacetime.fragment.BaseFragment;
import com.dornelin.spacetime.fragment.my.ProfitFragment;
import com.dornelin.spacetime.utils.IntentUtils;
import com.dornelin.spacetime.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;

public class NewAchievementsActivity extends BaseActivity {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private TextView achievementsTab, profitTab;
    /**
     * Set once in initData; read there and by the adapter's page titles.
     */
    private boolean isSelf;

    @Override
    public void initData() {
        String userId = getIntentTagString();
        // Own page needs a matching id; otherwise the third-person labels are used.
        isSelf = PreferenceUtils.getCurrentUser(this).getUserId().equals(userId);
        List<BaseFragment> fragments = new ArrayList<>();
        // Page order matters: index 0 is achievements and index 1 is profit, matching the tab
        // clicks, colours and titles.
        fragments.add(new AchievementsFragment(userId));
        fragments.add(new ProfitFragment(userId));
        viewPager.setAdapter(new AchievementsPagerAdapter(getSupportFragmentManager(), fragments));
        if (isSelf) {
            // The TabLayout is wired after setAdapter, so it takes its tabs and titles from the
            // adapter.
            tabLayout.setupWithViewPager(viewPager);
        } else {
            tabLayout.setVisibility(View.GONE);
        }
        if (getIntent().getBooleanExtra("isWithDraw", false)) {
            // Guards against a list with one page; with the two pages added here, isWithDraw
            // always lands on profit.
            if (fragments.size() > 1) {
                viewPager.setCurrentItem(1);
            }
        }
        achievementsTab.setText(isSelf ? R.string.achievement : R.string.tAchieve);
        profitTab.setText(isSelf ? R.string.myProfit : R.string.tProfit);
        // This section is shown only on the own page.
        findViewById(R.id.llForAllRange).setVisibility(isSelf ? View.VISIBLE : View.GONE);
        setTransparentStatusBar();
    }

    @Override
    public void initListener() {
        findViewById(R.id.ivBack).setOnClickListener(this);
        achievementsTab.setOnClickListener(this);
        profitTab.setOnClickListener(this);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                achievementsTab.setTextColor(Color.parseColor(position == 0 ? "#C81326" : "#999999"));
                profitTab.setTextColor(Color.parseColor(position == 1 ? "#C81326" : "#999999"));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        findViewById(R.id.llAwardList).setOnClickListener(this);
        findViewById(R.id.llForPlan).setOnClickListener(this);
    }

    @Override
    public void initView() {
        tabLayout = (TabLayout) findView(R.id.tabLayout);
        viewPager = (ViewPager) findView(R.id.viewpager);
        achievementsTab = (TextView) findView(R.id.achievementsTab);
        profitTab = (TextView) findView(R.id.profitTab);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_new_achievements;
    }

    @Override
    public void onMessage(Message msg, int what, Object object) {
        // Progress is closed for every message code, not just for errors.
        dismissProgress();
        switch (what) {
            case 1:
                showErrorMessage("" + object);
                break;
        }
    }

    @Override
    public void onSubClick(View v, int id) {
        switch (id) {
            case R.id.achievementsTab:
                viewPager.setCurrentItem(0);
                break;
            case R.id.profitTab:
                viewPager.setCurrentItem(1);
                break;
            case R.id.ivBack:
                finish();
                break;
            case R.id.llForPlan:
                // Opens the rule page with the fixed string "4" as its extra.
                IntentUtils.startActivityWithString(this, UpAndRuleActivity.class, "4");
                break;
            case R.id.llAwardList:
                // Passes the logged-in user's id, not the viewed user's.
                IntentUtils.startActivityWithString(this, ProfitPlanActivity.class, PreferenceUtils.getCurrentUser(this).getUserId());
                break;
        }
    }

    class AchievementsPagerAdapter extends FragmentPagerAdapter {
        private List<BaseFragment> fragments;

        public AchievementsPagerAdapter(FragmentManager fm, List<BaseFragment> fragments) {
            super(fm);
            this.fragments = fragments;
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
            // Page 0's title depends on isSelf; page 1 returns the same string in both cases.
            return position == 0 ? (isSelf ? "我的获奖" : "Ta的成就") : "我的收益";
        }
    }
}
