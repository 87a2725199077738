/*
 * Lists achievements for the user whose id arrives as the intent tag string, fetched through
 * AchievementsNetWork and shown by AchievementsAdapter in a RecyclerView inside a
 * SwipeRefreshLayout. initData posts the activity itself as a Runnable, so the spinner is switched
 * on and the first load starts once the view is laid out. A swipe triggers the same loader.
 * Results come back through onMessage: what 0 carries the JSON text and what 1 carries an error
 * message.
 */
package com.dornelin.spacetime.activity.my;

import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.adapter.my.AchievementsAdapter;
import com.dornelin.spacetime.bean.Achievements;
import com.dornelin.spacetime.network3.AchievementsNetWork;
import com.dornelin.spacetime.utils.PreferenceUtils;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * Description 我的成就页面
 */

public class AchievementsActivity extends BaseActivity implements Runnable, SwipeRefreshLayout.OnRefreshListener {

    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Created on the first load and reused for every later refresh.
     */
    private AchievementsNetWork achievementNetWork;
    private TextView tv_user_popularity;

    @Override
    public int getLayoutId() {
        return R.layout.activity_achievements;
    }

    @Override
    public void onSubClick(View view, int id) {
    }

    @Override
    public void initView() {

        refreshLayout = (SwipeRefreshLayout) findView(R.id.srl_frame);
        recyclerView = (RecyclerView) findView(R.id.recycler);
        tv_user_popularity = (TextView) findView(R.id.tv_user_popularity);
    }

    @Override
    public void initData() {

        refreshLayout.post(this);
        // An intent tag equal to the stored current user's id means the viewer is looking at their
        // own achievements, which picks the title wording.
        tv_user_popularity.setText(getIntentTagString().equals(PreferenceUtils.getCurrentUser(this).getUserId()) ?
                R.string.my_achievement : R.string.he_her_achievement);
    }

    @Override
    public void initListener() {

        refreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void onMessage(Message msg, int what, Object object) {

        // Stopped before the switch so the spinner ends on both success and error.
        refreshLayout.setRefreshing(false);
        switch (what) {
            case 0:
                // Concatenation turns a null object into the text "null", which is why the check
                // below also tests for that literal.
                String resultData = object + "";
                if (isBlank(resultData) || resultData.equals("null")) {
                    // The adapter is built once, on the first result. Later results only replace
                    // its items, and an empty or "null" body clears the list.
                    if (recyclerView.getAdapter() != null) {
                        ((AchievementsAdapter) recyclerView.getAdapter()).setItems(new ArrayList<Achievements.AchievementListBean>());
                    } else {
                        recyclerView.setLayoutManager(new LinearLayoutManager(this));
                        recyclerView.setAdapter(new AchievementsAdapter(this, new ArrayList<Achievements.AchievementListBean>()));
                    }
                } else {
                    if (recyclerView.getAdapter() != null) {
                        ((AchievementsAdapter) recyclerView.getAdapter()).setItems(canDownload(resultData));
                    } else {
                        recyclerView.setLayoutManager(new LinearLayoutManager(this));
                        recyclerView.setAdapter(new AchievementsAdapter(this, canDownload(resultData)));
                    }
                }
                break;
            case 1:
                showErrorMessage(object + "");
                break;
        }
    }

    @Override
    public void onRefresh() {

        getLoadingAnimation();
    }

    @Override
    public void run() {

        // Runs through post on the UI thread, so the refresh indicator can show before the request
        // goes out.
        refreshLayout.setRefreshing(true);
        getLoadingAnimation();
    }

    private void getLoadingAnimation() {

        if (achievementNetWork == null) {
            achievementNetWork = new AchievementsNetWork(this);
        }

        // init is called before every post so each request uses the current intent tag.
        achievementNetWork.init(getIntentTagString());
        achievementNetWork.post();
    }

    private List<Achievements.AchievementListBean> canDownload(String result) {

        // Parses the body into an Achievements object and returns its achievement list, which is
        // the adapter's item type.
        return new Gson().fromJson(result, Achievements.class).getAchievementList();

    }

}
