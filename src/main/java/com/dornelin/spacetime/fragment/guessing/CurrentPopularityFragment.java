/*
 * Shows today's champion entries in a vertical RecyclerView through the same adapter class that
 * lists guess records. newInstance stores the list in the arguments under "currentPopularities",
 * onCreate restores it into popularities, initView binds the view and sets a linear layout, and
 * initData builds the adapter. initData reads the RecyclerView that initView binds, so initView
 * must come first; onDestroyView releases the binding.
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
import com.dornelin.spacetime.adapter.guessing.CurrentGuessingAdapter;
import com.dornelin.spacetime.bean.sing.GuessIndexPage;
import com.dornelin.spacetime.fragment.BaseFragment;

import java.io.Serializable;
import java.util.List;

@SuppressLint("ValidFragment")
public class CurrentPopularityFragment extends BaseFragment {

    private Unbinder unbinder;

    @BindView(R.id.current_popularity_recyclerview)
    RecyclerView current_popularity_recyclerview;
    /**
     * Null if no arguments were set; the adapter then receives null for its fourth parameter.
     */
    private List<GuessIndexPage.DataBean.TodayGuessChampionVosBean> popularities;
    private CurrentGuessingAdapter adapter;

    public static CurrentPopularityFragment newInstance(List<GuessIndexPage.DataBean.TodayGuessChampionVosBean> list) {
        CurrentPopularityFragment popularityFragment = new CurrentPopularityFragment();
        Bundle args = new Bundle();
        // The key must match the one read in onCreate. A non-Serializable list makes this cast
        // throw ClassCastException.
        args.putSerializable("currentPopularities", (Serializable) list);
        popularityFragment.setArguments(args);
        return popularityFragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_current_popularity;
    }

    @Override
    public void onMessage(Message msg, int what, Object obj) {

    }

    @Override
    public void initData() {
        // false, with null in the third slot and the list in the fourth, is the reverse of
        // CurrentGuessingFragment's call to the same constructor.
        adapter = new CurrentGuessingAdapter(getContext(), false, null, popularities);
        current_popularity_recyclerview.setAdapter(adapter);
    }

    @Override
    public void initListener() {

    }

    @Override
    public void onSubClick(View v, int id) {
    }

    @Override
    public void initView() {
        unbinder = ButterKnife.bind(this, contentView);
        current_popularity_recyclerview.setLayoutManager(new LinearLayoutManager(getContext()));
        // Tells the RecyclerView that adapter changes do not change its own size, which lets it
        // avoid a relayout of itself.
        current_popularity_recyclerview.setHasFixedSize(true);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (null != getArguments()) {
            popularities = (List<GuessIndexPage.DataBean.TodayGuessChampionVosBean>) getArguments().getSerializable("currentPopularities");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound field through the Unbinder made in initView; a second unbind throws.
        unbinder.unbind();
    }
}
