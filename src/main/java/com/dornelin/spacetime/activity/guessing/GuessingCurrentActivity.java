/*
 * Two-page screen with a guessing page and a popularity page, built from lists passed in the
 * intent extras. Two text tabs and a ViewPager stay in step both ways: swiping recolors the tabs,
 * and tapping a tab recolors them and jumps to its page. The status bar icon style is picked by
 * ROM type before the base activity is created.
 */
package com.dornelin.spacetime.activity.guessing;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.activity.events.EventThemeProvider;
import com.dornelin.spacetime.activity.events.StatusBarDarkModeHelper;
import com.dornelin.spacetime.bean.sing.GuessIndexPage;
import com.dornelin.spacetime.fragment.guessing.CurrentGuessingFragment;
import com.dornelin.spacetime.fragment.guessing.CurrentPopularityFragment;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.autosize.internal.CustomAdapt;

public class GuessingCurrentActivity extends BaseActivity implements CustomAdapt {

    @BindView(R.id.current_guessing)
    TextView current_guessing;
    @BindView(R.id.current_popularity)
    TextView current_popularity;
    @BindView(R.id.current_viewpager)
    ViewPager current_viewpager;

    private List<Fragment> fragments;
    private List<GuessIndexPage.DataBean.GuessRecordBean> guessingRecords;
    private List<GuessIndexPage.DataBean.TodayGuessChampionVosBean> popularityChampions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // ROM types 1, 2 and 3 pick the vendor or the standard helper. Any other value leaves the
        // status bar unchanged.
        switch (EventThemeProvider.getRomType()) {
            case 1:
                StatusBarDarkModeHelper.setMiuiStatusBarDark(this, true);
                break;
            case 2:
                StatusBarDarkModeHelper.setMeizuStatusBarDark(this, true);
                break;
            case 3:
                StatusBarDarkModeHelper.setSystemStatusBarDark(this, true);
                break;
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_guessing_current;
    }

    @Override
    public void initView() {
        // The bound fields are null until this runs, and both initListener and initData use them.
        ButterKnife.bind(this);
    }

    @Override
    public void initListener() {
        findViewById(R.id.rl_back).setOnClickListener(this);
        current_guessing.setOnClickListener(this);
        current_popularity.setOnClickListener(this);

        current_viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The page index matches the order of the fragments list, with 0 for guessing and
                // 1 for popularity.
                switch (position) {
                    case 0:
                        current_guessing.setTextColor(getResources().getColor(R.color.black_333333));
                        current_popularity.setTextColor(getResources().getColor(R.color.nor_color));
                        break;
                    case 1:
                        current_guessing.setTextColor(getResources().getColor(R.color.nor_color));
                        current_popularity.setTextColor(getResources().getColor(R.color.black_333333));
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onSubClick(View v, int resId) {
        switch (resId) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.current_guessing:
                current_guessing.setTextColor(getResources().getColor(R.color.black_333333));
                current_popularity.setTextColor(getResources().getColor(R.color.nor_color));
                // Passing false switches pages without animation. The page listener may fire and
                // set the same colors again.
                current_viewpager.setCurrentItem(0, false);
                break;
            case R.id.current_popularity:
                current_guessing.setTextColor(getResources().getColor(R.color.nor_color));
                current_popularity.setTextColor(getResources().getColor(R.color.black_333333));
                current_viewpager.setCurrentItem(1, false);
                break;
        }
    }

    @Override
    public void initData() {
        Bundle extras = getIntent().getExtras();
        // Both lists travel as Serializable extras under these keys and are cast without checks.
        // The extras bundle must not be null.
        guessingRecords = (List<GuessIndexPage.DataBean.GuessRecordBean>) extras.getSerializable("guessingParts");
        popularityChampions = (List<GuessIndexPage.DataBean.TodayGuessChampionVosBean>) extras.getSerializable("popularityParts");

        current_guessing.setTextColor(getResources().getColor(R.color.black_333333));

        fragments = new ArrayList<>();
        fragments.add(CurrentGuessingFragment.newInstance(guessingRecords));
        fragments.add(CurrentPopularityFragment.newInstance(popularityChampions));

        // The adapter returns the same two fragment instances from the list on each getItem call.
        current_viewpager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public Fragment getItem(int i) {
                return fragments.get(i);
            }
        });
        current_viewpager.setCurrentItem(0, false);
    }

    @Override
    public void onMessage(Message msg, int what, Object obj) {
    }

    @Override
    public boolean isBaseOnWidth() {
        // Scales against the screen height with a 736 dp design height.
        return false;
    }

    @Override
    public float getSizeInDp() {
        return 736;
    }
}
