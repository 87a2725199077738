/*
 * Shows a paged list of winning records that grows as the user scrolls. initData requests page 1,
 * and each onLoadMore raises page and sends the same reused request again. onMessage parses the
 * returned JSON array into NewLuckWin objects. On page 1 it creates the adapter once; on later
 * pages it appends to the existing adapter. page is the state shared by the request, the load-more
 * callback and the failure path, which lowers it so the next load-more retries the same page.
 */
package com.dornelin.spacetime.activity.discover.lucky;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Message;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.adapter.discover.luck.NewLuckWinAdapter;
import com.dornelin.spacetime.bean.NewLuckWin;
import com.dornelin.spacetime.dialog.ShareDialog;
import com.dornelin.spacetime.network.luck.NewLuckNetWork;
import com.dornelin.spacetime.widget.LoadRecyclerView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class NewLuckWinActivity extends BaseActivity implements LoadRecyclerView.LoadMoreListener {

    private Gson gson;
    private LoadRecyclerView winList;
    private NewLuckNetWork winRequest;
    /**
     * Index of the last page requested, starting at 1; raised before each load-more request and
     * lowered again if that request fails.
     */
    private int page = 1;

    @Override
    public int getLayoutId() {
        return R.layout.activity_new_luck_win;
    }

    private void getLoadingAnimation() {
        // One request object is created lazily and reused; each call sends the current page as a
        // string.
        if (winRequest == null) {
            winRequest = new NewLuckNetWork(this);
        }
        winRequest.init(page + "");
        winRequest.post();
    }

    /**
     * Each array element is turned back into a JSON string and parsed with Gson. Malformed JSON is
     * logged and null is returned.
     */
    private List<NewLuckWin> canDownload(String content) {
        if (gson == null) {
            gson = new Gson();
        }
        try {
            JSONArray array = new JSONArray(content);
            List<NewLuckWin> win = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                win.add(gson.fromJson(array.getJSONObject(i).toString(), NewLuckWin.class));
            }
            // A batch of fewer than 30 items stops further loading; for example, a batch of 12
            // calls noMore on the list.
            if (win.size() < 30) {
                winList.noMore();
            }
            return win;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onMessage(Message msg, int what, Object obj) {
        switch (what) {
            // 请求成功
            case 0:
                String content = obj + "";
                if (!isBlank(content)) {
                    List<NewLuckWin> win = canDownload(content);
                    if (page == 1) {
                        // The adapter is created only if none exists, so a repeated page-1
                        // response does not replace the list.
                        if (winList.getAdapter() == null) {
                            winList.setLayoutManager(new LinearLayoutManager(this));
                            winList.setAdapter(new NewLuckWinAdapter(this, win));
                        }
                    } else {
                        // Later pages are appended to the existing adapter's data, and the whole
                        // list is refreshed.
                        if (winList.getAdapter() != null) {
                            ((NewLuckWinAdapter) winList.getAdapter()).addData(win);
                            winList.getAdapter().notifyDataSetChanged();
                        }
                    }
                } else {
                    // An empty reply still sets up an empty list on page 1, while on a later page
                    // it ends loading more.
                    if (page == 1) {
                        if (winList.getAdapter() == null) {
                            winList.setLayoutManager(new LinearLayoutManager(this));
                            winList.setAdapter(new NewLuckWinAdapter(this, null));
                        }
                    } else {
                        winList.noMore();
                    }
                }
                break;
            // 请求失败
            case 1:
                // Lowering page means the next load-more asks for the failed page again; page 1 is
                // never taken below 1.
                if (page > 1) {
                    page--;
                }
                showErrorMessage("" + obj);
                break;
        }
    }


    @Override
    public void initData() {
        getLoadingAnimation();

        // -------------------修改颜色背景------------------
        GradientDrawable shareDrawable = new GradientDrawable();
        shareDrawable.setCornerRadius(getResources().getDimensionPixelOffset(R.dimen
                .base_distance));
        shareDrawable.setColor(Color.parseColor("#FFFF2E1F"));
        findViewById(R.id.tv_share).setBackgroundDrawable(shareDrawable);
    }


    @Override
    public void initView() {
        winList = findView(R.id.rv_luck_win);
    }


    @Override
    public void initListener() {
        findViewById(R.id.tv_share).setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        winList.setLoadMoreListener(this);
    }

    @Override
    public void onLoadMore() {
        page++;
        getLoadingAnimation();
    }

    @Override
    public void onSubClick(View view, int viewId) {
        switch (viewId) {
            case R.id.tv_share:
                new ShareDialog(this).show();
                break;
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
