/*
 * Hosts two pages, one built from the lucky winner list and one from the ranking list, in a
 * ViewPager below two text tabs. newInstance stores both lists in the arguments, onCreate restores
 * them, and initData wraps each in a child fragment, installs both in a FragmentPagerAdapter and
 * selects page 0. Tab taps handled in onSubClick and page changes seen by onPageSelected both give
 * the chosen tab the dark color and the other the light one. A page change also calls
 * setTipVisible on the host activity, with true only for page 1. initView binds the views that
 * initData and initListener then use.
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
public class GuessingFragment extends BaseFragment {

    private Unbinder unbinder;

    /**
     * Data for page 0. It stays null if no arguments were set and is passed on unchanged to
     * GuessingLuckyFragment.
     */
    private List<GuessIndexPage.DataBean.GuessWinnerVosBean> luckies;

    /**
     * Page fragments in page order: index 0 is the lucky page and index 1 the ranking page, which
     * is what the position and id switches below assume.
     */
    private List<Fragment> fragments;

    /**
     * Data for page 1, passed unchanged to GuessingRankingFragment; null if no arguments were set.
     */
    private List<GuessIndexPage.DataBean.GuessWinnerVosBean> rankings;

    @BindView(R.id.guessing_lucky)
    TextView guessing_lucky;
    @BindView(R.id.guessing_ranking)
    TextView guessing_ranking;

    @BindView(R.id.guessing_viewpager)
    ViewPager guessing_viewpager;


    public static GuessingFragment newInstance(List<GuessIndexPage.DataBean.GuessWinnerVosBean> luckies, List<GuessIndexPage.DataBean.GuessWinnerVosBean> rankings) {
        GuessingFragment guessingFragment = new GuessingFragment();
        Bundle args = new Bundle();
        args.putSerializable("guessingLuckies", (Serializable) luckies);
        args.putSerializable("guessingRankings", (Serializable) rankings);
        guessingFragment.setArguments(args);
        return guessingFragment;
    }

    @Override
    public int getLayoutId() {
        // The layout must contain the two tab
        // labels and the pager bound below.
        return R.layout.fragment_guessing;
    }

    @Override
    public void onMessage(Message msg, int what, Object obj) {

    }

    @Override
    public void initData() {

        // The first tab starts highlighted to match page 0, selected below. The same two
        // color ids swap in onPageSelected and onSubClick, so all three places must change
        // together.
        guessing_lucky.setTextColor(getResources().getColor(R.color.spacetime_ff333333));

        fragments = new ArrayList<>();
        fragments.add(GuessingLuckyFragment.newInstance(luckies));
        fragments.add(GuessingRankingFragment.newInstance(rankings));

        // Uses this fragment's child fragment manager, so the pages live and die with it. The
        // adapter only serves the instances already built in fragments.
        guessing_viewpager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public int getCount() {
                // The count comes from the list. A third page would also need cases in
                // onPageSelected and onSubClick to color a tab for it.
                return fragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                // FragmentPagerAdapter calls this only when the child manager holds no fragment
                // for the position yet; otherwise it reuses the one it holds.
                return fragments.get(position);
            }
        });
        // false jumps to page 0 without a scroll animation.
        guessing_viewpager.setCurrentItem(0, false);

    }

    @Override
    public void initListener() {
        // Passing this works because the base class is a View.OnClickListener; onSubClick's switch
        // handles these two ids.
        guessing_lucky.setOnClickListener(this);
        guessing_ranking.setOnClickListener(this);

        guessing_viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // Runs when the selected page changes, whether by swipe or by setCurrentItem, so the
            // tab colors follow either way. Positions other than 0 and 1 leave the colors alone.
            // The cast in the last line needs the host to be a GuessingRecordActivity, which
            // receives setTipVisible(true) for position 1 and false for any other position.
            @Override
            public void onPageSelected(int position) {

                switch (position) {
                    case 0:
                        guessing_lucky.setTextColor(getResources().getColor(R.color.spacetime_ff333333));
                        guessing_ranking.setTextColor(getResources().getColor(R.color.spacetime_ff999999));
                        break;
                    case 1:
                        guessing_lucky.setTextColor(getResources().getColor(R.color.spacetime_ff999999));
                        guessing_ranking.setTextColor(getResources().getColor(R.color.spacetime_ff333333));
                        break;
                }


                ((GuessingRecordActivity) getActivity()).setTipVisible(position == 1 ? true : false);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void initView() {
        unbinder = ButterKnife.bind(this, contentView);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (null != getArguments()) {
            luckies = (List<GuessIndexPage.DataBean.GuessWinnerVosBean>) getArguments().getSerializable("guessingLuckies");
            rankings = (List<GuessIndexPage.DataBean.GuessWinnerVosBean>) getArguments().getSerializable("guessingRankings");
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the two tabs and the pager, so getCurrentPosition returns -1 after this.
        unbinder.unbind();
    }

    @Override
    public void onSubClick(View v, int id) {
        // Colors the tabs at once and then moves the pager. If that changes the page,
        // onPageSelected runs as well, setting the same colors again and updating the host's tip.
        switch (id) {
            case R.id.guessing_lucky:
                guessing_lucky.setTextColor(getResources().getColor(R.color.spacetime_ff333333));
                guessing_ranking.setTextColor(getResources().getColor(R.color.spacetime_ff999999));
                guessing_viewpager.setCurrentItem(0, false);
                break;
            case R.id.guessing_ranking:
                guessing_lucky.setTextColor(getResources().getColor(R.color.spacetime_ff999999));
                guessing_ranking.setTextColor(getResources().getColor(R.color.spacetime_ff333333));
                guessing_viewpager.setCurrentItem(1, false);
                break;
        }
    }


    /**
     * 获是当前显示的界面位置
     */
    public int getCurrentPosition() {
        // Returns -1 before initView binds the pager or after onDestroyView clears it; for
        // example, it returns 1 while the ranking page shows.
        if (null != guessing_viewpager) {
            return guessing_viewpager.getCurrentItem();
        }
        return -1;
    }
}
