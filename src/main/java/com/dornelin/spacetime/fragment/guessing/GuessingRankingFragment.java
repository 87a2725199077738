/*
 * Shows a list of guess winners in a vertical RecyclerView. newInstance stores the list in the
 * fragment's arguments, onCreate reads it back, initView binds the view and sets up its layout,
 * and initData hands the list to a GuessingLuckyAdapter. The Butter Knife binding made in initView
 * is released in onDestroyView.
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
import com.dornelin.spacetime.adapter.guessing.GuessingLuckyAdapter;
import com.dornelin.spacetime.bean.sing.GuessIndexPage;
import com.dornelin.spacetime.fragment.BaseFragment;

import java.io.Serializable;
import java.util.List;

@SuppressLint("ValidFragment")
public class GuessingRankingFragment extends BaseFragment {

    /**
     * Bound by ButterKnife.bind in initView and set back to null by unbind() in onDestroyView.
     */
    @BindView(R.id.guessing_ranking_recyclerview)
    RecyclerView guessing_ranking_recyclerview;

    private Unbinder unbinder;
    /**
     * Stays null when the fragment has no arguments, and that null is passed on to the adapter as
     * is.
     */
    private List<GuessIndexPage.DataBean.GuessWinnerVosBean> winnerList;
    private GuessingLuckyAdapter adapter;

    /**
     * Needs the list view already bound, so it can only run after initView; the list comes from
     * onCreate.
     */
    @Override
    public void initData() {
        adapter = new GuessingLuckyAdapter(getContext(), winnerList);
        guessing_ranking_recyclerview.setAdapter(adapter);
    }

    @Override
    public void initView() {
        // The returned Unbinder is kept so onDestroyView can clear the bound field.
        unbinder = ButterKnife.bind(this, contentView);
        guessing_ranking_recyclerview.setLayoutManager(new LinearLayoutManager(getContext()));
        // Tells the RecyclerView that adapter content changes do not alter its own size.
        guessing_ranking_recyclerview.setHasFixedSize(true);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent when the fragment is created with the constructor instead of
        // newInstance.
        if (getArguments() != null) {
            // The key must match the one used in newInstance; the cast is unchecked, so a list of
            // another element type fails only when an element is used.
            winnerList = (List<GuessIndexPage.DataBean.GuessWinnerVosBean>) getArguments().getSerializable("guessingRankings");
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.guessing_ranking_fragment;
    }

    @Override
    public void onMessage(Message msg, int state, Object obj) {

    }

    @Override
    public void initListener() {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs after the parent's teardown; a second call on the same Unbinder throws, since the
        // binding's target is already null.
        unbinder.unbind();
    }


    @Override
    public void onSubClick(View v, int id) {

    }

    /**
     * The cast to Serializable throws ClassCastException if the list class does not implement it;
     * a null list is stored as null.
     */
    public static GuessingRankingFragment newInstance(List<GuessIndexPage.DataBean.GuessWinnerVosBean> guessingRankings){
        GuessingRankingFragment fragment = new GuessingRankingFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("guessingRankings",(Serializable)guessingRankings);
        fragment.setArguments(bundle);
        return fragment;
    }

}
