/*
 * Shows one song's title and singer above a paged grid of items, and loops the song's audio once
 * the opening splash is gone. initData reads songId and starts a paged request through
 * SongVxiuListNetWork. Results reach onMessage, where buildRequestBody parses the JSON, picks the
 * audio URL and appends items to the list the adapter shares. canDownload starts playback from
 * whichever comes last among the response, the end of the splash fade and onResume; isPrepare and
 * isSplashAnimOver track that state. The record button branches on the "type" extra: PHOTO opens
 * picture selection, other values open the preview screen.
 */
package com.dornelin.spacetime.activity.sing;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.activity.MediaActivity;
import com.dornelin.spacetime.activity.media_edit.SelectPictureActivity;
import com.dornelin.spacetime.activity.sing.utils.GridLayoutDecorationUtil;
import com.dornelin.spacetime.adapter.sing.SingGuideAdapter;
import com.dornelin.spacetime.bean.sing.SingGuide;
import com.dornelin.spacetime.bean.sing.SongVosBean;
import com.dornelin.spacetime.network.song.SongVxiuListNetWork;
import com.dornelin.spacetime.utils.CommonUtils;
import com.dornelin.spacetime.utils.IntentUtils;
import com.dornelin.spacetime.widget.LoadRecyclerView;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import me.jessyan.autosize.internal.CustomAdapt;

/**
 * CustomAdapt makes screen adaptation use isBaseOnWidth and getSizeInDp, and OnVxiuClickListener
 * lets the adapter report taps through onItemClick.
 */
public class SingGuideActivity extends BaseActivity implements CustomAdapt, SingGuideAdapter.OnVxiuClickListener {


    @BindView(R.id.iv_splash)
    ImageView splashImage;
    @BindView(R.id.iv_music_state)
    ImageView musicState;
    @BindView(R.id.tv_music_name)
    TextView musicName;
    @BindView(R.id.tv_music_singer)
    TextView musicSinger;
    @BindView(R.id.irc_guide)
    LoadRecyclerView recyclerView;
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;

    /**
     * Backing list handed to the adapter. Each page is appended in place, so notifyDataSetChanged
     * shows the new rows without rebuilding the adapter.
     */
    private List<SingGuide.DataBean.VxiuVosBean> vxiuList;
    private SingGuideAdapter adapter;
    private ObjectAnimator splashAnimator;
    /**
     * Page number of the latest request, starting at 1. Load-more increments it before requesting,
     * and a failed request rolls it back by one.
     */
    private int page = 1;
    /**
     * True once a data source has been given to the player, which stops later page responses from
     * restarting playback. onResume clears it because onPause resets the player.
     */
    private boolean isPrepare = false;
    private MediaPlayer mediaPlayer;
    /**
     * URL of the audio played here: the song URL, or the accompaniment URL when the song URL is
     * null or empty.
     */
    private String accompanyUrl;
    private String songId;
    private SongVosBean songVo;
    /**
     * Gates item taps. It is true only after the splash fade ends, or on resume when the splash is
     * already hidden. Pause and opening an item clear it, so a second tap cannot start another
     * screen.
     */
    private boolean isSplashAnimOver = false;
    /**
     * Created on the first request and reused for every later page.
     */
    private SongVxiuListNetWork songRequest;

    @Override
    public void initListener() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.iv_recordSing).setOnClickListener(this);
        musicState.setOnClickListener(this);
    }

    @Override
    public void initView() {
        ButterKnife.bind(this);
        // Three-column grid, with a 1dp item decoration sized for three spans.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.getRecyclerView().addItemDecoration(new GridLayoutDecorationUtil(
                3, CommonUtils.dpToPx(this, 1.0F), false));
        recyclerView.getRecyclerView().setHasFixedSize(true);
        recyclerView.hideBottom();
        // Reaching the end asks for the next page. If that request fails, onMessage rolls page
        // back, so page 3 failing drops to 2 and the next load-more asks for 3 again.
        recyclerView.setLoadMoreListener(new LoadRecyclerView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                page++;
                getLoadingAnimation();
            }
        });
    }

    /**
     * 开启网络请求
     */
    private void getLoadingAnimation() {
        if (songRequest == null) {
            songRequest = new SongVxiuListNetWork(this);
        }
        // Each request sends the current page, a page size of 20, the song id and the screen's
        // type extra.
        songRequest.init(page, 20, songId, getIntent().getStringExtra("type"));
        songRequest.post();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // PHOTO mode hides the splash at once and swaps the record button's background; other
        // types fade the splash out after a delay.
        if ("PHOTO".equals(getIntent().getStringExtra("type"))) {
            splashImage.setVisibility(View.GONE);
            ((ImageView) findViewById(R.id.iv_recordSing)).setBackgroundResource(2131689739);
        } else {
            // Fades the splash from opaque to transparent over 500 ms. Message 1001, posted 2500
            // ms later, starts the fade, so the splash stays fully shown for 2.5 s first.
            splashAnimator = ObjectAnimator.ofFloat(splashImage, "alpha", 1.0F, 0.0F);
            splashAnimator.setDuration(500);
            splashAnimator.addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationEnd(Animator animation) {
                    splashImage.setVisibility(View.GONE);
                    isSplashAnimOver = true;
                    // If the audio URL arrived while the splash was still visible, playback was
                    // held back and starts here.
                    if (accompanyUrl != null) {
                        canDownload(accompanyUrl);
                    }
                }
            });
            handler.sendEmptyMessageDelayed(1001, 2500);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_sing_guide;
    }

    @Override
    public void initData() {
        songId = getIntent().getStringExtra("songId");
        vxiuList = new ArrayList<>();
        adapter = new SingGuideAdapter(this, vxiuList, this);
        recyclerView.setAdapter(adapter);
        // The adapter is attached before the first request so results can be appended to vxiuList.
        getLoadingAnimation();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player is released only here; onPause merely stops and resets it so it can be
        // reused.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Blocks item taps while paused; onResume re-enables them only if the splash is hidden.
        isSplashAnimOver = false;
        if (mediaPlayer != null) {
            // stop then reset puts the player back to idle and drops its data source, so onResume
            // has to prepare it again.
            mediaPlayer.stop();
            mediaPlayer.reset();
        }
        // Switches the play-state icon to the same resource the pause branch of the toggle uses.
        musicState.setBackgroundResource(2131689980);
    }

    @Override
    protected void onResume() {
        super.onResume();
        setContext(this, SingGuideActivity.class.getSimpleName());
        // A splash that is still visible means its fade has not ended, so taps stay blocked until
        // onAnimationEnd.
        if (splashImage.getVisibility() == View.GONE) {
            isSplashAnimOver = true;
        }
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        // Cleared because onPause reset the player; the known URL is prepared again so the music
        // resumes on return.
        isPrepare = false;
        if (accompanyUrl != null) {
            canDownload(accompanyUrl);
        }
    }

    @Override
    public void onSubClick(View v, int id) {
        switch (id) {
            case R.id.iv_back:
                finish();
                break;
            // Toggles between pause and start, and swaps the icon to match the new state.
            case R.id.iv_music_state:
                if (mediaPlayer != null) {
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                        musicState.setBackgroundResource(2131689980);
                    } else {
                        mediaPlayer.start();
                        musicState.setBackgroundResource(2131689981);
                    }
                }
                break;
            case R.id.iv_recordSing:
                // PHOTO mode passes smId, songId and a background-music URL that prefers the song
                // URL over the accompaniment, then closes this screen. bgmUrl is left out if no
                // song data has arrived yet.
                if ("PHOTO".equals(getIntent().getStringExtra("type"))) {
                    Intent intent = new Intent(SingGuideActivity.this, SelectPictureActivity.class)
                            .putExtra("smId", getIntent().getStringExtra("smId"))
                            .putExtra("songId", getIntent().getStringExtra("songId"));
                    if (songVo != null) {
                        intent.putExtra("bgmUrl", isBlank(songVo.getSongUrl()) ?
                                songVo.getAccompanimentUrl() : songVo.getSongUrl());
                    }
                    intent.putExtra("isEdit", true);
                    startActivity(intent);
                    finish();
                } else {
                    // Other types open the preview only when the song data has at least one
                    // non-empty audio URL. Otherwise a toast is shown and the screen stays open.
                    if (songVo != null && (!TextUtils.isEmpty(songVo.getAccompanimentUrl())
                            || !TextUtils.isEmpty(songVo.getSongUrl()))) {
                        IntentUtils.startActivityWithString(this, SingPreviewActivity.class,
                                songVo.getSongId());
                        finish();
                    } else {
                        Toast.makeText(this, "音频文件缺失", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }

    @Override
    public void onMessage(Message msg, int what, Object obj) {
        // Case 0 parses the object as a response body and case 1 shows it as an error text; 1001
        // is the delayed splash trigger posted from onCreate.
        switch (what) {
            case 0:
                String result = (String) obj;
                buildRequestBody(result);
                progressBar.setVisibility(View.GONE);
                break;
            case 1:
                String error = (String) obj;
                // Undoes the load-more increment so the same page is asked for again; page never
                // drops below 1.
                if (page > 1) {
                    page--;
                }
                Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
                progressBar.setVisibility(View.GONE);
                break;
            case 1001:
                splashAnimator.start();
                break;
        }
    }

    /**
     * 用于解析json
     *
     * @param result json
     */
    private void buildRequestBody(String result) {
        // A blank body or the literal "null" counts as no data for this page.
        if (!isBlank(result) && !"null".equals(result)) {
            SingGuide singGuide = new Gson().fromJson(result, SingGuide.class);
            if (singGuide.getData() == null || singGuide.getData().equals("null")) {
                Toast.makeText(this, "暂无数据", Toast.LENGTH_SHORT).show();
                return;
            }
            // Only the first song entry is used. If a later page has none, the earlier songVo and
            // URL stay in place.
            if (singGuide.getData().getSongVos() != null
                    && singGuide.getData().getSongVos().size() > 0) {
                songVo = singGuide.getData().getSongVos().get(0);
            }
            if (songVo != null) {
                musicName.setText(songVo.getSongTitle());
                musicSinger.setText(songVo.getSinger());
                String songUrl = songVo.getSongUrl();
                if (songUrl == null || "".equals(songUrl)) {
                    accompanyUrl = songVo.getAccompanimentUrl();
                } else {
                    accompanyUrl = songUrl;
                }
            }

            // Audio starts here only when no splash is in the way and nothing has been prepared
            // yet, so later pages do not restart playback.
            if (splashImage.getVisibility() == View.GONE && (!isPrepare)) {
                canDownload(accompanyUrl);
            }
            // A page with items appends them to the shared list; a page without items ends paging.
            if (singGuide.getData().getVxiuVos() != null) {
                vxiuList.addAll(singGuide.getData().getVxiuVos());
                if (adapter == null) {
                    adapter = new SingGuideAdapter(this, vxiuList, this);
                    recyclerView.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
            } else {
                recyclerView.noMore();
            }
        } else {
            // An empty first page gets an adapter with no data; an empty later page just ends
            // paging.
            if (page == 1) {
                recyclerView.setAdapter(new SingGuideAdapter(this, null, null));
            } else {
                if (recyclerView != null && recyclerView.getAdapter() != null) {
                    recyclerView.noMore();
                }
            }
        }
    }

    /**
     * recyclerview的item的点击事件
     *
     * @param vxiu     点击的条目
     * @param position 点击的位置
     */
    @Override
    public void onItemClick(SingGuide.DataBean.VxiuVosBean vxiu, int position) {
        // Passes the id of every loaded item, each tagged VXIU, plus the tapped index, so the next
        // screen can move through the whole loaded list. For example, with 40 items loaded,
        // tapping the fifth sends 40 ids and position 4.
        if (isSplashAnimOver) {
            ArrayList<String> idList = new ArrayList<>();
            ArrayList<String> typeList = new ArrayList<>();
            for (int i = 0; i < vxiuList.size(); i++) {
                idList.add(vxiuList.get(i).getVxiuId());
                typeList.add("VXIU");
            }
            startActivity(new Intent(SingGuideActivity.this, MediaActivity.class)
                    .putStringArrayListExtra("idList", idList)
                    .putStringArrayListExtra("typeList", typeList)
                    .putExtra("position", position));
            // Blocks further taps until this activity resumes.
            isSplashAnimOver = false;
        }
    }

    /**
     * 音频准备
     *
     * @param url 音频url
     */

    private void canDownload(String url) {
        // Blank, empty or literal "null" URLs prepare nothing and leave isPrepare unchanged.
        if (!isBlank(url) && !("".equals(url)) && (!"null".equals(url))) {
            isPrepare = true;
            try {
                // Listeners are set before the data source, so even a quick preparation triggers
                // looping playback and the playing icon.
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        Log.e("SingGuideActivity", "=======onPrepared=====");
                        mediaPlayer.setLooping(true);
                        mediaPlayer.start();
                        musicState.setBackgroundResource(2131689981);
                    }
                });
                mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        Log.e("SingGuideActivity", "=======onError=====");
                        // Only error code 1 shows the unsupported-format toast, and returning
                        // false leaves the error unhandled by this listener.
                        if (what == 1) {
                            Toast.makeText(SingGuideActivity.this, "该伴奏资源格式不支持", Toast.LENGTH_SHORT).show();
                        }
                        return false;
                    }
                });
                mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                    @Override
                    public boolean onInfo(MediaPlayer mp, int what, int extra) {
                        Log.e("SingGuideActivity", "=======onInfo===what==" + what);
                        // Pauses while the stream buffers and resumes when buffering ends.
                        switch (what) {
                            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                                mp.pause();
                                break;
                            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                                mp.start();
                                break;
                        }
                        return false;
                    }
                });
                mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                    @Override
                    public void onBufferingUpdate(MediaPlayer mp, int percent) {
                        Log.e("SingGuideActivity", "=======onBufferingUpdate=====" + percent);
                    }
                });
                // reset lets a player that already had a source take a new one. prepareAsync
                // prepares without blocking the UI thread, and onPrepared then starts playback.
                mediaPlayer.reset();
                mediaPlayer.setDataSource(url);
                mediaPlayer.prepareAsync();
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(this, "该伴奏资源不可用", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public boolean isBaseOnWidth() {
        return false;
    }

    @Override
    public float getSizeInDp() {
        return 736;
    }
}
