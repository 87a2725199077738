/*
 * Shows the works and singers recorded for one accompaniment song and lets the user start singing
 * it. initData reads the song from the intent, builds both adapters over the previews and users
 * lists and asks AccompanyPreviewNetWork for page 1. The reply comes back through onMessage, and
 * canDownload parses it and appends it to those lists. Reaching the end of the horizontal user
 * list raises page and requests again, so the lists grow page by page. The sing button passes the
 * same song and the two path extras on to SingActivity.
 */
package com.dornelin.spacetime.activity.sing;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.example.library.banner.BannerLayout;
import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.activity.MediaActivity;
import com.dornelin.spacetime.adapter.sing.AccompanyPreviewAdapter;
import com.dornelin.spacetime.adapter.sing.AccompanyUserAdapter;
import com.dornelin.spacetime.bean.sing.AccompanyPreview;
import com.dornelin.spacetime.bean.sing.SongVosBean;
import com.dornelin.spacetime.network.song.AccompanyPreviewNetWork;
import com.dornelin.spacetime.widget.LoadRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class AccompanyPreviewActivity extends BaseActivity {

    @BindView(R.id.accompany_name)
    TextView accompanyName;
    @BindView(R.id.accompany_author)
    TextView accompanyAuthor;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.worksCount)
    TextView worksCount;
    @BindView(R.id.accompany_users)
    LoadRecyclerView recyclerView;
    @BindView(R.id.recycler_banner)
    BannerLayout recyclerBanner;

    /**
     * The "SongVosBean" extra; initData reads its title and singer, and each request its id, with
     * no null check, so the extra must be present.
     */
    private SongVosBean song;
    private AccompanyUserAdapter userAdapter;
    private AccompanyPreviewAdapter previewAdapter;
    private List<AccompanyPreview.DataBean.VxiuVosBean> previews;
    private List<AccompanyPreview.DataBean.VxiuUserVosBean> users;
    private AccompanyPreviewNetWork previewRequest;
    /**
     * Sent with each request; starts at 1 and only grows, by one per load-more.
     */
    private int page = 1;
    /**
     * This and musicPath are only read from the intent and forwarded to SingActivity.
     */
    private String originalPath;
    private String musicPath;

    /**
     * One request object is reused, re-initialised with the current page and a page size of 50
     * before each post for this song's id.
     */
    private void getLoadingAnimation() {

        if (previewRequest == null) {
            previewRequest = new AccompanyPreviewNetWork(this);
        }
        previewRequest.init(page, 50);
        previewRequest.setSongId(song.getSongId());
        previewRequest.post();

    }

    /**
     * Blank or literal "null" text means no data: on page 1 the user list gets an empty adapter,
     * and on later pages the list is told there is no more. Otherwise the page's works and users
     * are appended to previews and users, the lists the adapters were built with, and the adapters
     * are notified.
     */
    private void canDownload(String text) {
        if (isBlank(text) || "null".equals(text)) {
            if (page == 1) {
                recyclerView.setAdapter(new AccompanyUserAdapter(this, null));
            } else {
                if (recyclerView != null) {
                    if (recyclerView.getAdapter() != null)
                        recyclerView.noMore();
                }
            }
            return;
        }
        AccompanyPreview preview = new com.google.gson.Gson().fromJson(text, AccompanyPreview.class);
        if (preview.getData() == null || preview.getData().equals("null")) {
            Toast.makeText(this, "暂无数据", Toast.LENGTH_SHORT).show();
            return;
        }
        previews.addAll(preview.getData().getVxiuVos());
        if (previewAdapter == null) {
            previewAdapter = new AccompanyPreviewAdapter(this, previews);
            recyclerBanner.setAdapter(previewAdapter);
        } else {
            previewAdapter.notifyDataSetChanged();
        }
        users.addAll(preview.getData().getVxiuUserVos());
        if (userAdapter == null) {
            userAdapter = new AccompanyUserAdapter(this, users);
            recyclerView.setAdapter(userAdapter);
        } else {
            userAdapter.notifyDataSetChanged();
        }
        // The count comes from the first work's vxiu count, e.g. 12 shows "12个演唱"; with no works
        // the old text stays.
        if (!previews.isEmpty())
            worksCount.setText(previews.get(0).getVxiuCount() + "个演唱");

    }

    /**
     * Builds parallel id and type lists over every loaded work, each type "VXIU". Example: three
     * works and position 1 give three ids, three "VXIU" entries and position 1.
     */
    public void openMediaPlayer(int position) {
        ArrayList<String> idList = new ArrayList<>();
        ArrayList<String> typeList = new ArrayList<>();
        for (int i = 0; i < previews.size(); i++) {
            idList.add(previews.get(i).getVxiuId());
            typeList.add("VXIU");
        }
        Intent intent = new Intent(this, MediaActivity.class);
        intent.putStringArrayListExtra("idList", idList);
        intent.putStringArrayListExtra("typeList", typeList);
        intent.putExtra("position", position);
        startActivity(intent);
    }

    @Override
    public void initData() {
        song = (SongVosBean) getIntent().getSerializableExtra("SongVosBean");
        originalPath = getIntent().getStringExtra("ORIGINAL_PATH");
        musicPath = getIntent().getStringExtra("MUSIC_PATH");
        accompanyName.setText(song.getSongTitle());
        accompanyAuthor.setText(song.getSinger());
        previews = new ArrayList<>();
        previewAdapter = new AccompanyPreviewAdapter(this, previews);
        recyclerBanner.setAdapter(previewAdapter);
        users = new ArrayList<>();
        userAdapter = new AccompanyUserAdapter(this, users);
        recyclerView.setAdapter(userAdapter);
        recyclerView.hideBottom();
        getLoadingAnimation();
    }

    @Override
    public void initListener() {
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.sing).setOnClickListener(this);
    }

    @Override
    public void initView() {
        ButterKnife.bind(this);
        // The load-more listener raises page before requesting, so each call fetches the next page
        // and canDownload appends it.
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setLoadMoreListener(new LoadRecyclerView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                page++;
                getLoadingAnimation();
            }
        });
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.sing:
                Intent intent = new Intent(this, SingActivity.class);
                intent.putExtra("SongVosBean", song);
                intent.putExtra("ORIGINAL_PATH", originalPath);
                intent.putExtra("MUSIC_PATH", musicPath);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onSubClick(View view, int id) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onMessage(Message msg, int what, Object obj) {
        // Switches on msg.what: 0 carries the reply text and 1 an error message to show. The
        // progress bar is hidden after either, and after any other code.
        switch (msg.what) {
            case 0:
                canDownload((String) obj);
                break;
            case 1:
                Toast.makeText(this, (String) obj, Toast.LENGTH_SHORT).show();
                break;
        }
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public int getLayoutId() {
        return R.layout.ac_accompany_preview;
    }
}
