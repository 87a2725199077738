/*
 * Shows the top-ten ranking in a vertical RecyclerView, built the same way as the lucky list.
 * newInstance stores the rankings in the arguments Bundle under its own key, onCreate reads them
 * back, initView binds and lays out the RecyclerView, and initData wraps rankings in
 * PopularityLuckyAdapter. initData relies on initView having bound the view, and onDestroyView
 * releases that binding.
 */
package com.dornelin.spacetime.fragment.guessing;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.adapter.guessing.PopularityLuckyAdapter;
import com.dornelin.spacetime.bean.sing.GuessIndexPage;
import com.dornelin.spacetime.fragment.BaseFragment;

import java.io.Serializable;
import java.util.List;

@SuppressLint("ValidFragment")
public class PopularityRankingFragment extends BaseFragment {

    @BindView(R.id.popularity_ranking_recyclerview)
    RecyclerView popularity_ranking_recyclerview;

    private PopularityLuckyAdapter adapter;

    /**
     * Null when no arguments were set; handed to the adapter unchanged.
     */
    private List<GuessIndexPage.DataBean.TopTenGuessFourDetailBean> rankings;

    private Unbinder unbinder;

    public static PopularityRankingFragment newInstance(List<GuessIndexPage.DataBean.TopTenGuessFourDetailBean> rankings) {
        PopularityRankingFragment fragment = new PopularityRankingFragment();
        Bundle bundle = new Bundle();
        // A list whose class is not Serializable makes this cast throw ClassCastException.
        bundle.putSerializable("popularityRankings", (Serializable) rankings);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_popularity_ranking;
    }

    @Override
    public void initData() {
        // Rankings go in the adapter's second list slot with the first left null, the reverse of
        // the lucky fragment.
        adapter = new PopularityLuckyAdapter(getContext(), null, rankings);
        popularity_ranking_recyclerview.setAdapter(adapter);
    }

    @Override
    public void onMessage(Message msg, int msgType, Object obj) {

    }

    @Override
    public void initListener() {

    }

    @Override
    public void initView() {
        unbinder = ButterKnife.bind(this, contentView);
        popularity_ranking_recyclerview.setLayoutManager(new LinearLayoutManager(getContext()));
        // Declares that item changes do not resize the RecyclerView itself, so it can skip its own
        // relayout.
        popularity_ranking_recyclerview.setHasFixedSize(true);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            rankings = (List<GuessIndexPage.DataBean.TopTenGuessFourDetailBean>) getArguments().getSerializable("popularityRankings");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Depends on the Unbinder from initView; unbinding twice throws IllegalStateException.
        unbinder.unbind();
    }

    @Override
    public void onSubClick(View v, int tag) {

    }
}
