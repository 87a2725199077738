/*
 * Lists the user's lucky lottery records page by page. getLoadingAnimation sends pageIndex through
 * one reused LuckLotteryRecordNetWork, and onMessage takes the reply as status 0 for data or 1 for
 * an error. canDownload turns the reply, a JSON array of strings, into a list and switches off
 * loading more when a page has fewer than 30 entries. The first reply creates the adapter and
 * later pages are appended.
 */
package com.dornelin.spacetime.activity.discover.lucky;

import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.adapter.discover.luck.LuckLotteryRecordAdapter;
import com.dornelin.spacetime.network5.LuckLotteryRecordNetWork;
import com.dornelin.spacetime.widget.LoadRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class LuckLotteryRecordActivity extends BaseActivity implements LoadRecyclerView
        .LoadMoreListener {

    /**
     * 1-based page number; raised by onLoadMore and lowered again after an error.
     */
    private int pageIndex = 1;
    private LuckLotteryRecordNetWork recordRequest;
    private LoadRecyclerView recordList;
    private ImageView backButton;

    @Override
    public int getLayoutId() {
        return R.layout.activity_luck_lottery_record;
    }

    @Override
    public void initView() {

        backButton = findView(R.id.back);
        recordList = findView(R.id.record_list);
    }

    @Override
    public void initListener() {

        backButton.setOnClickListener(this);
        recordList.setLoadMoreListener(this);
    }

    @Override
    public void initData() {

        getLoadingAnimation();
    }

    @Override
    public void onMessage(Message msg, int status, Object obj) {

        switch (status) {
            case 0:
                dismissProgress();
                // The first reply creates the adapter whatever the page; after that only pages
                // other than 1 are appended.
                if(recordList.getAdapter() == null) {
                    recordList.setLayoutManager(new LinearLayoutManager(this));
                    recordList.setAdapter(new LuckLotteryRecordAdapter(this, canDownload(obj + "")));
                } else if (pageIndex != 1){
                    ((LuckLotteryRecordAdapter) recordList.getAdapter()).appendData(canDownload
                            (obj + ""));
                    recordList.getAdapter().notifyDataSetChanged();
                }
                break;
            case 1:
                if (pageIndex > 1) {
                    // Rolls back the increment so the next load asks for the failed page again.
                    pageIndex--;
                }
                showToast(obj + "");
                break;
        }
    }

    @Override
    public void onSubClick(View v, int id) {

        switch (id) {
            case R.id.back:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onLoadMore() {
        pageIndex++;
        getLoadingAnimation();
    }

    private void getLoadingAnimation() {
        if(recordRequest == null) {
            recordRequest = new LuckLotteryRecordNetWork(this);
        }
        recordRequest.init(pageIndex);
        recordRequest.post();
    }

    /**
     * Returns null when the reply is not a JSON array, e.g. the text "null"; the adapter then
     * receives that null.
     */
    private List<String> canDownload(String data) {

        try {
            JSONArray array = new JSONArray(data);
            List<String> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(array.getString(i));
            }
            // 30 entries keep load-more active, while 29 or an empty array [] stop it; the check
            // runs during parsing, before the adapter sees the list.
            if (list.size() < 30) {
                recordList.noMore();
            }
            return list;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
