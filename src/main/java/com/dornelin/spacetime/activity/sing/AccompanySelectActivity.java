/*
 * Shows recommendTitle, then asks RecommendSearchNetWork for page 1 of that tag's songs. Each
 * load-more raises page and requests the next 15. Every reply is appended to the same list, and a
 * blank, unparsable or empty page tells the list there is no more. A request-233 result that comes
 * back OK is passed on as this screen's own result.
 */
package com.dornelin.spacetime.activity.sing;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.adapter.sing.AccompanyRecommendAdapter;
import com.dornelin.spacetime.bean.sing.AccompanySearch;
import com.dornelin.spacetime.bean.sing.SongVosBean;
import com.dornelin.spacetime.network.song.RecommendSearchNetWork;
import com.dornelin.spacetime.widget.LoadRecyclerView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类伴奏列表：the songs of one recommendation tag (findSongByTag), 15 a page. Opened from a tag of
 * AccompanyCategoryManagerActivity with the tag's title and content; with isSing false it was
 * opened for a result, which it passes back.
 */
public class AccompanySelectActivity extends BaseActivity {
    @BindView(R.id.category_icon)
    ImageView categoryIcon;
    @BindView(R.id.category_title)
    TextView categoryTitle;
    @BindView(R.id.accompany_recyclerview)
    LoadRecyclerView recyclerView;
    @BindView(R.id.progress)
    ProgressBar progressBar;

    /**
     * Shared with the adapter. Pages are only appended and never cleared, so the list grows 15
     * rows at a time.
     */
    private final List<SongVosBean> songs = new ArrayList<>();
    private AccompanyRecommendAdapter adapter;
    /**
     * Created on the first load and reused for every later page.
     */
    private RecommendSearchNetWork request;
    private String recommendTitle;
    /**
     * The page of the latest request. It starts at 1 and is raised before each load-more, so it
     * reads 3 after two load-mores.
     */
    private int page = 1;

    @Override
    public int getLayoutId() {
        return R.layout.activity_accompany_select;
    }

    @Override
    public void initView() {
        ButterKnife.bind(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    public void initData() {
        recommendTitle = getIntent().getStringExtra("recommendTitle");
        categoryTitle.setText(recommendTitle);
        // isSing defaults to false when the extra is missing, which is the opened-for-a-result
        // case.
        adapter = new AccompanyRecommendAdapter(this, songs, getIntent().getBooleanExtra("isSing", false));
        recyclerView.setAdapter(adapter);
        loadPage();
    }

    private void loadPage() {
        if (request == null) {
            request = new RecommendSearchNetWork(this);
        }
        // Page size 15: page 3 asks for songs 31 to 45 of the tag.
        request.init(page, 15, recommendTitle);
        request.post();
    }

    @Override
    public void initListener() {
        findViewById(R.id.back).setOnClickListener(this);
        recyclerView.setLoadMoreListener(new LoadRecyclerView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                page++;
                loadPage();
            }
        });
    }

    @Override
    public void onSubClick(View v, int id) {
        if (id == R.id.back) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request 233 is forwarded and closes this screen; any other result
        // leaves it open.
        if (resultCode == RESULT_OK && requestCode == 233) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    public void onMessage(Message msg, int what, Object obj) {
        // The spinner is hidden on every reply, errors included.
        progressBar.setVisibility(View.GONE);
        // Message 1 carries the error text, which is shown without touching the list.
        if (msg.what == 1) {
            Toast.makeText(this, (String) obj, Toast.LENGTH_SHORT).show();
            return;
        }
        // Blank text skips Gson and counts as an empty page.
        AccompanySearch result = isBlank((String) obj) ? null : new Gson().fromJson((String) obj, AccompanySearch.class);
        if (result == null || result.getData() == null || result.getData().getSongVos() == null
                || result.getData().getSongVos().isEmpty()) {
            // Any missing level or an empty songVos tells the list there is nothing further to
            // load.
            recyclerView.noMore();
            return;
        }
        // Appended, not replaced, so earlier pages stay above the new one.
        songs.addAll(result.getData().getSongVos());
        adapter.notifyDataSetChanged();
    }
}
