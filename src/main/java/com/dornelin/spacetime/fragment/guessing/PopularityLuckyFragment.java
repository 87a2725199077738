/*
 * Shows a list of lucky winners in a vertical RecyclerView. newInstance puts the list into the
 * arguments Bundle, onCreate reads it back into luckies, initView binds the RecyclerView and gives
 * it a linear layout, and initData hands luckies to PopularityLuckyAdapter. initData uses the view
 * bound in initView, so it relies on initView having run first, and onDestroyView releases that
 * binding through unbinder.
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
public class PopularityLuckyFragment extends BaseFragment {

    @BindView(R.id.popularity_lucky_recyclerview)
    RecyclerView popularity_lucky_recyclerview;

    private PopularityLuckyAdapter adapter;

    /**
     * Stays null when the fragment has no arguments; it is passed to the adapter unchanged.
     */
    private List<GuessIndexPage.DataBean.GuessWinnerVosFourBean> luckies;

    private Unbinder unbinder;

    public static PopularityLuckyFragment newInstance(List<GuessIndexPage.DataBean.GuessWinnerVosFourBean> luckies) {
        PopularityLuckyFragment fragment = new PopularityLuckyFragment();
        Bundle bundle = new Bundle();
        // The cast throws ClassCastException if the list's class does not implement Serializable;
        // ArrayList does.
        bundle.putSerializable("popularityLuckies", (Serializable) luckies);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_popularity_lucky;
    }

    @Override
    public void initData() {
        // The adapter takes two lists; this fragment fills only the first, while the ranking
        // fragment fills only the second.
        adapter = new PopularityLuckyAdapter(getContext(), luckies, null);
        popularity_lucky_recyclerview.setAdapter(adapter);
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
        popularity_lucky_recyclerview.setLayoutManager(new LinearLayoutManager(getContext()));
        // Fixed size lets RecyclerView skip relayouts of itself when items change.
        popularity_lucky_recyclerview.setHasFixedSize(true);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            luckies = (List<GuessIndexPage.DataBean.GuessWinnerVosFourBean>) getArguments().getSerializable("popularityLuckies");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Needs the Unbinder set in initView; a second unbind throws IllegalStateException.
        unbinder.unbind();
    }

    @Override
    public void onSubClick(View v, int tag) {

    }
}
