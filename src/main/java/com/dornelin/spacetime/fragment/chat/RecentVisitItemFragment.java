/*
 * Shows one visitor list, today's or the 90-day one, chosen by period, which initView reads from
 * the arguments. Each onResume posts GetTodayNetWork. onMessage's GET_VISIT case parses a JSON
 * reply with Gson into RecentVisit, hands its entries to RecentVisitItemAdapter and writes the
 * count into the parent's tab TextView.
 */
package com.dornelin.spacetime.fragment.chat;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.adapter.chat.RecentVisitItemAdapter;
import com.dornelin.spacetime.bean.RecentVisit;
import com.dornelin.spacetime.friend.GetTodayNetWork;
import com.dornelin.spacetime.fragment.BaseFragment;

import com.google.gson.Gson;

@SuppressLint("ValidFragment")
public class RecentVisitItemFragment extends BaseFragment {
    /**
     * Every test here checks only for 0, so any other value is treated as the 90-day list.
     */
    private int period = 0;//0代表今天，1代表90天
    private RecyclerView recyclerView;

    /**
     * A TextView from the parent fragment's layout, not from this page's own view.
     */
    private TextView countView;

    private static final int GET_VISIT = 0;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_recent_visit_item;
    }

    @Override
    public void onMessage(Message msg, int flag, Object param) {
        switch (flag) {
            case GET_VISIT:
                // A fragment the system rebuilt finds its tab in the parent's view again.
                if (countView == null)
                    countView = getParentFragment().getView().findViewById(period == 0 ? R.id.tab_today : R.id.tab_recent);
                String result = "" + param;
                // "" + param turns a null param into "null", which this check rejects along with
                // empty text.
                if (!isEmptyText(result) && !"".equals(result) && !"null".equals(result)) {
                    RecentVisit recentVisit = new Gson().fromJson(result, RecentVisit.class);
                    recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                    recyclerView.setAdapter(new RecentVisitItemAdapter(getActivity(), recentVisit.getUserPageVos()));

                    // The today page shows getToDayCount and the other page shows
                    // getTotalDayCount, each after its label.
                    countView.setText(period == 0 ? "今日来访 " + recentVisit.getToDayCount() : "90日内来访 " + recentVisit.getTotalDayCount());
                } else {
                    // An empty reply shows a zero count and leaves any earlier list in the
                    // recycler view.
                    countView.setText(period == 0 ? "今日来访 0" : "90日内来访 0");
                }
                break;
            // Flag 1 shows param as a toast.
            case 1:
                showToast("" + param);
                break;
        }
    }

    @Override
    public void initData() {


    }

    @Override
    public void initView() {
        // Without arguments, period keeps its default 0.
        if (getArguments() != null)
            period = getArguments().getInt("period");
        recyclerView = findView(R.id.visit_recycler_view);
    }

    @Override
    public void initListener() {

    }

    @Override
    public void onSubClick(View view, int id) {

    }


    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the list reloads each time the page comes back; period 0 sends
        // Y, any other value sends N.
        GetTodayNetWork netWork = new GetTodayNetWork(this);
        netWork.init(period == 0 ? "Y" : "N");
        netWork.post();
    }

    public RecentVisitItemFragment() {
    }

    /**
     * period is kept in the arguments: when the system recreates the fragment, the no-arg
     * constructor runs, initView reads period back and onMessage finds countView again.
     */
    public RecentVisitItemFragment(int index, TextView countView) {
        Bundle arguments = new Bundle();
        arguments.putInt("period", index);
        setArguments(arguments);
        this.countView = countView;
    }
}
