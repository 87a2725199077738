/*
 * Lists lucky guess winners in a vertical RecyclerView and serves as page 0 of GuessingFragment's
 * pager. newInstance stores the list in the arguments under "guessingLuckies", onCreate restores
 * it, initView binds the view and sets a linear layout, and initData gives the list to a
 * GuessingLuckyAdapter. initData needs the RecyclerView that initView binds, so initView must run
 * first; onDestroyView releases the binding.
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
public class GuessingLuckyFragment extends BaseFragment {


    private Unbinder unbinder;

    @BindView(R.id.guessing_lucky_recyclerview)
    RecyclerView guessing_lucky_recyclerview;

    private GuessingLuckyAdapter adapter;

    /**
     * Null when the fragment has no arguments; in that case null goes straight into the adapter.
     */
    private List<GuessIndexPage.DataBean.GuessWinnerVosBean> luckies;

    public static GuessingLuckyFragment newInstance(List<GuessIndexPage.DataBean.GuessWinnerVosBean> list) {
        GuessingLuckyFragment currentGuessingFragment = new GuessingLuckyFragment();
        Bundle args = new Bundle();
        // GuessingFragment uses the same key, but in its own bundle, so the two do not clash. The
        // cast throws ClassCastException if the list is not Serializable.
        args.putSerializable("guessingLuckies", (Serializable) list);
        currentGuessingFragment.setArguments(args);
        return currentGuessingFragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_guessing_lucky;
    }

    @Override
    public void onMessage(Message msg, int what, Object obj) {

    }

    @Override
    public void initData() {
        // The adapter gets the restored list as is, with no copy or null check here.
        adapter = new GuessingLuckyAdapter(getContext(),luckies);
        guessing_lucky_recyclerview.setAdapter(adapter);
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
        guessing_lucky_recyclerview.setLayoutManager(new LinearLayoutManager(getContext()));
        // Tells the RecyclerView that its own size does not depend on the adapter's contents, so
        // item changes do not force it to relayout.
        guessing_lucky_recyclerview.setHasFixedSize(true);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (null != getArguments()) {
            luckies = (List<GuessIndexPage.DataBean.GuessWinnerVosBean>) getArguments().getSerializable("guessingLuckies");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the binding made in initView; a second unbind on the same Unbinder throws
        // IllegalStateException.
        unbinder.unbind();
    }


}
