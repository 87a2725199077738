/*
 * Shows two pages, a lucky page at index 0 and a ranking page at index 1, in a ViewPager with two
 * tab labels above it. Both lists arrive through arguments from newInstance and are handed to the
 * two child fragments in initData. A tab tap or a swipe sets the tab colours and moves the pager;
 * a page change also tells the host GuessingRecordActivity whether to show its tip, which it does
 * only on the ranking page. Page indexes 0 and 1 must match the order in which initData adds the
 * pages.
 */
package com.dornelin.spacetime.fragment.guessing;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.guessing.GuessingRecordActivity;
import com.dornelin.spacetime.bean.sing.GuessIndexPage;
import com.dornelin.spacetime.fragment.BaseFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class PopularityFragment extends BaseFragment {

    /**
     * Tab label for page 0; orange while that page is shown, otherwise textColor1.
     */
    @BindView(R.id.popularity_lucky)
    TextView popularity_lucky;

    /**
     * Tab label for page 1, coloured the same way as the lucky tab.
     */
    @BindView(R.id.popularity_ranking)
    TextView popularity_ranking;

    @BindView(R.id.popularity_viewpager)
    ViewPager popularity_viewpager;

    private Unbinder unbinder;
    /**
     * Holds the two page fragments in page order; the adapter reads them by position.
     */
    private List<Fragment> fragments;

    /**
     * Both lists stay null when there are no arguments and are then passed on as null to the
     * pages.
     */
    private List<GuessIndexPage.DataBean.GuessWinnerVosFourBean> luckies;
    private List<GuessIndexPage.DataBean.TopTenGuessFourDetailBean> rankings;

    /**
     * Requires the views bound by initView. The lucky tab starts orange to match page 0, the page
     * shown first.
     */
    @Override
    public void initData() {
        popularity_lucky.setTextColor(getResources().getColor(R.color.myOrange));
        fragments = new ArrayList<>();
        // Adding order fixes the page indexes: lucky is 0 and ranking is 1, as onPageSelected and
        // onSubClick assume.
        fragments.add(PopularityLuckyFragment.newInstance(luckies));
        fragments.add(PopularityRankingFragment.newInstance(rankings));
        // The adapter uses this fragment's child fragment manager, so the pages live and die with
        // this fragment.
        popularity_viewpager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });
        // No animation; the pager is already at 0 for a new adapter, so this causes no page
        // change.
        popularity_viewpager.setCurrentItem(0,false);
    }

    @Override
    public void initView() {
        // The Unbinder is kept so onDestroyView can clear the three bound fields.
        unbinder = ButterKnife.bind(this, contentView);

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            luckies = (List<GuessIndexPage.DataBean.GuessWinnerVosFourBean>) getArguments().getSerializable("popularityLuckies");
            rankings = (List<GuessIndexPage.DataBean.TopTenGuessFourDetailBean>) getArguments().getSerializable("popularityRankings");
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.popularity_fragment;
    }

    @Override
    public void onMessage(Message msg, int state, Object obj) {

    }

    @Override
    public void initListener() {
        // The fragment itself is set as the click listener for both tabs; onSubClick below
        // switches on the same two ids.
        popularity_lucky.setOnClickListener(this);
        popularity_ranking.setOnClickListener(this);
        popularity_viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        popularity_lucky.setTextColor(getResources().getColor(R.color.myOrange));
                        popularity_ranking.setTextColor(getResources().getColor(R.color.textColor1));
                        break;
                    case 1:
                        popularity_lucky.setTextColor(getResources().getColor(R.color.textColor1));
                        popularity_ranking.setTextColor(getResources().getColor(R.color.myOrange));
                        break;
                }
                ((GuessingRecordActivity)getActivity()).setTipVisible(position==1);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onSubClick(View v, int id) {
        // Colours are set at once, then the pager jumps without animation; when the page really
        // changes, the listener's onPageSelected runs and sets the same colours again and updates
        // the tip.
        switch (id) {
            case R.id.popularity_lucky:
                popularity_lucky.setTextColor(getResources().getColor(R.color.myOrange));
                popularity_ranking.setTextColor(getResources().getColor(R.color.textColor1));
                popularity_viewpager.setCurrentItem(0,false);
                break;
            case R.id.popularity_ranking:
                popularity_lucky.setTextColor(getResources().getColor(R.color.textColor1));
                popularity_ranking.setTextColor(getResources().getColor(R.color.myOrange));
                popularity_viewpager.setCurrentItem(1,false);
                break;
        }
    }

    // Returns -1 while the view pager is not bound.
    public int getCurrentPosition() {
        // The field is null before binding and after unbind() in onDestroyView.
        if (popularity_viewpager != null) {
            return popularity_viewpager.getCurrentItem();
        }
        return -1;
    }

    /**
     * Takes rankings first and luckies second, while the keys are stored in the other order;
     * callers must pass the lists in this order or the pages get each other's data. Each list must
     * be Serializable or null, or the cast throws.
     */
    public static PopularityFragment newInstance(List<GuessIndexPage.DataBean.TopTenGuessFourDetailBean> rankings, List<GuessIndexPage.DataBean.GuessWinnerVosFourBean> luckies) {
        PopularityFragment fragment = new PopularityFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("popularityLuckies", (Serializable) luckies);
        bundle.putSerializable("popularityRankings", (Serializable) rankings);
        fragment.setArguments(bundle);
        return fragment;
    }
}
