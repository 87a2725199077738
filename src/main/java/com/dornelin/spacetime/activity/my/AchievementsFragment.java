/*
 * Shows the achievement list inside a fragment, following the same flow as the activity version.
 * The one difference is that the user id comes from the fragment arguments. initView reads that id
 * and binds the views, then initData posts the fragment as a Runnable to start the first load with
 * the spinner on. A swipe reloads through the same method. onMessage receives what 0 with the JSON
 * body or what 1 with an error text, then fills or clears the adapter.
 */
package com.dornelin.spacetime.activity.my;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.adapter.my.AchievementsAdapter;
import com.dornelin.spacetime.bean.Achievements;
import com.dornelin.spacetime.fragment.BaseFragment;
import com.dornelin.spacetime.network3.AchievementsNetWork;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * The one-argument constructor keeps userId in the arguments, so a fragment that the system
 * rebuilds through the empty constructor loads for the same user.
 */
@SuppressLint("ValidFragment")
public class AchievementsFragment extends BaseFragment implements Runnable, SwipeRefreshLayout.OnRefreshListener {

    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private AchievementsNetWork achievementNetWork;
    /**
     * Set in initView from the arguments. It stays null if the fragment was created without
     * arguments, and null is then passed to init.
     */
    private String userId;

    /**
     * Used when the system re-creates the fragment. The user id then comes from the saved
     * arguments instead of a constructor parameter.
     */
    public AchievementsFragment() {
    }

    public AchievementsFragment(String userid) {
        Bundle arguments = new Bundle();
        // The key must match the one read back in initView.
        arguments.putString("userId", userid);
        setArguments(arguments);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_achievements;
    }

    @Override
    public void onSubClick(View view, int id) {
    }

    @Override
    public void initView() {
        // Arguments are absent only when the empty constructor was used and no arguments were set
        // afterwards.
        if (getArguments() != null) {
            userId = getArguments().getString("userId");
        }
        refreshLayout = (SwipeRefreshLayout) findView(R.id.srl_frame);
        recyclerView = (RecyclerView) findView(R.id.recycler);
    }

    @Override
    public void initData() {
        refreshLayout.post(this);
    }

    @Override
    public void initListener() {
        refreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void onMessage(Message msg, int what, Object object) {
        // Turned off first so both branches end the refresh indicator.
        refreshLayout.setRefreshing(false);
        switch (what) {
            case 0:
                String resultData = object + "";
                // A null object becomes the text "null" through the concatenation above. That case
                // is treated like an empty body and clears the list.
                if (isEmptyText(resultData) || resultData.equals("null")) {
                    if (recyclerView.getAdapter() != null) {
                        ((AchievementsAdapter) recyclerView.getAdapter()).setItems(new ArrayList<Achievements.AchievementListBean>());
                    } else {
                        // The host activity serves as the context for the layout manager and the
                        // adapter.
                        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                        recyclerView.setAdapter(new AchievementsAdapter(getActivity(), new ArrayList<Achievements.AchievementListBean>()));
                    }
                } else {
                    // Once an adapter exists, new data replaces its items instead of building a
                    // new adapter.
                    if (recyclerView.getAdapter() != null) {
                        ((AchievementsAdapter) recyclerView.getAdapter()).setItems(parseAchievements(resultData));
                    } else {
                        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                        recyclerView.setAdapter(new AchievementsAdapter(getActivity(), parseAchievements(resultData)));
                    }
                }
                break;
            case 1:
                showError(object + "");
                break;
        }
    }

    @Override
    public void onRefresh() {
        loadAchievements();
    }

    @Override
    public void run() {
        // Runs via post on the UI thread after layout, so the spinner becomes visible for the
        // first load.
        refreshLayout.setRefreshing(true);
        loadAchievements();
    }

    private void loadAchievements() {
        // The network object is created lazily and reused across refreshes.
        if (achievementNetWork == null) {
            achievementNetWork = new AchievementsNetWork(this);
        }
        // Re-initialized before every post so each request carries the stored user id.
        achievementNetWork.init(userId);
        achievementNetWork.post();
    }

    private List<Achievements.AchievementListBean> parseAchievements(String result) {

        // Parses the JSON body into Achievements and returns its list for the adapter.
        return new Gson().fromJson(result, Achievements.class).getAchievementList();

    }
}
