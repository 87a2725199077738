/*
 * Shows a list of guess records in a vertical RecyclerView. newInstance stores the list in the
 * arguments under "currentGuessings", onCreate reads it back into guessRecords, initView binds the
 * view and sets a linear layout, and initData gives the list to a CurrentGuessingAdapter. initData
 * uses the RecyclerView that initView binds, so initView has to run first; onDestroyView releases
 * that binding.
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
public class CurrentGuessingFragment extends BaseFragment {


    private Unbinder unbinder;
    @BindView(R.id.current_guessing_recyclerview)
    RecyclerView current_guessing_recyclerview;
    private CurrentGuessingAdapter adapter;

    /**
     * Stays null when the fragment has no arguments, and is then handed to the adapter as null.
     */
    private List<GuessIndexPage.DataBean.GuessRecordBean> guessRecords;


    public static CurrentGuessingFragment newInstance(List<GuessIndexPage.DataBean.GuessRecordBean> list) {
        CurrentGuessingFragment popularityFragment = new CurrentGuessingFragment();
        Bundle args = new Bundle();
        // The cast needs the caller's list to be Serializable; otherwise a ClassCastException is
        // thrown here.
        args.putSerializable("currentGuessings", (Serializable) list);
        popularityFragment.setArguments(args);
        return popularityFragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_current_guessing;
    }

    @Override
    public void onMessage(Message msg, int what, Object obj) {

    }

    @Override
    public void initData() {
        // Passes true, with the records in the third slot and null in the fourth;
        // CurrentPopularityFragment builds the same adapter class with false and the slots
        // swapped.
        adapter = new CurrentGuessingAdapter(getContext(),true,guessRecords,null);
        current_guessing_recyclerview.setAdapter(adapter);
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
        current_guessing_recyclerview.setLayoutManager(new LinearLayoutManager(getContext()));
        // Declares that adapter changes never resize the RecyclerView itself, so it can skip a
        // full relayout when items change.
        current_guessing_recyclerview.setHasFixedSize(true);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (null != getArguments()) {
            guessRecords = (List<GuessIndexPage.DataBean.GuessRecordBean>) getArguments().getSerializable("currentGuessings");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound RecyclerView field; calling unbind a second time on the same Unbinder
        // throws IllegalStateException.
        unbinder.unbind();
    }
}
