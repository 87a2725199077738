/*
 * Searches songs by keyword and previews their audio in a looping MediaPlayer. The search button
 * doubles as cancel: its text tracks whether the field is empty, and search() reads that text to
 * decide whether to post a page-1 request through SearchNetWork or close the page. Replies arrive
 * in onMessage, and buildRequestBody merges them into songs, the list behind the adapter;
 * load-more raises page to fetch more with the same keyword. Tapping an item resets the shared
 * player and prepares that song asynchronously, and preparingUrl ties canDownload, the player
 * callbacks, onPause and onResume together so a song still loading does not start in the
 * background.
 */
package com.dornelin.spacetime.activity.sing;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.adapter.sing.AccompanyAdapter;
import com.dornelin.spacetime.adapter.sing.AccompanyRecommendAdapter;
import com.dornelin.spacetime.bean.sing.AccompanySearch;
import com.dornelin.spacetime.bean.sing.SongVosBean;
import com.dornelin.spacetime.network.song.SearchNetWork;
import com.dornelin.spacetime.widget.LoadRecyclerView;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AccompanySearchActivity extends BaseActivity {

    @BindView(R.id.search_edit)
    EditText searchEdit;
    @BindView(R.id.search)
    TextView search;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.accompany_recyclerview)
    LoadRecyclerView recyclerView;
    @BindView(R.id.search_hint)
    TextView searchHint;
    private AccompanyRecommendAdapter adapter;
    /**
     * Backs the adapter; cleared by each page-1 reply and appended to by later pages.
     */
    List<SongVosBean> songs = new ArrayList<>();
    /**
     * Set only by search(); load-more reuses it, so edits made since are not sent until search is
     * pressed again.
     */
    private String keyword;
    private SearchNetWork searchRequest;
    private int page = 1;
    private InputMethodManager inputMethodManager;
    /**
     * Created on the first item tap and released in onDestroy; until then it is null, which
     * onPause and onResume check.
     */
    private MediaPlayer mediaPlayer;
    /**
     * The "isSing" extra, passed to every adapter this page builds.
     */
    private boolean isSing = false;
    /**
     * The song still preparing; when the page pauses before it is ready, it is prepared again at
     * resume.
     */
    private String preparingUrl;

    /**
     * Posts a request for the current page, 15 songs each, with the stored keyword; the request
     * object is made once and re-initialised each time.
     */
    private void getLoadingAnimation() {

        if (searchRequest == null)
            searchRequest = new SearchNetWork(this);
        searchRequest.init(page, 15, keyword);
        searchRequest.post();

    }

    /**
     * 在线播放
     *
     * @param songUrl
     */
    private void canDownload(String songUrl) {
        // The player must be idle, as after new or reset, because setDataSource is called on it.
        // The listeners are attached before preparation starts. preparingUrl is set once
        // prepareAsync returns and is cleared by onPrepared or onError, so while it is set a
        // preparation is pending.
        try {
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    Log.e("AccompanySearchActivity", "=======onPrepared=====");
                    preparingUrl = null;
                    adapter.startPlaying();
                    // Looping keeps the preview going until another song is tapped or the page
                    // pauses.
                    mediaPlayer.start();
                    mediaPlayer.setLooping(true);
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    Log.e("AccompanySearchActivity", "=======onError===what==" + what);
                    preparingUrl = null;
                    // Only MEDIA_ERROR_UNKNOWN clears the adapter's playing state and shows the
                    // unsupported-format message; other codes are only logged.
                    if (what == MediaPlayer.MEDIA_ERROR_UNKNOWN) {
                        adapter.stopPlaying();
                        Toast.makeText(AccompanySearchActivity.this, "该伴奏资源格式不支持", Toast.LENGTH_SHORT).show();
                    }
                    return false;
                }
            });
            mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer mp, int what, int extra) {
                    Log.e("AccompanySearchActivity", "=======onInfo===what==" + what);
                    // While the stream buffers, playback and the adapter's playing state are
                    // paused; both resume when buffering ends.
                    switch (what) {
                        case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                            adapter.stopPlaying();
                            mp.pause();
                            break;
                        case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                            adapter.startPlaying();
                            mp.start();
                            break;
                    }
                    return false;
                }
            });
            mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                @Override
                public void onBufferingUpdate(MediaPlayer mp, int percent) {
                    Log.e("AccompanySearchActivity", "=======onBufferingUpdate=====" + percent);
                }
            });
            // An IOException here, for a source that cannot be opened, goes to the catch below,
            // which clears the adapter's playing state and shows a message.
            mediaPlayer.setDataSource(songUrl);
            mediaPlayer.prepareAsync();
            preparingUrl = songUrl;
        } catch (IOException e) {
            e.printStackTrace();
            adapter.stopPlaying();
            Toast.makeText(this, "该伴奏资源不可用", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Blank or literal "null" text clears the list on page 1 and marks the end of results on later
     * pages. A page-1 reply with data replaces the list, clears the selection and stops a playing
     * preview; later pages only append. Example: page 1 with 15 songs, then page 2 with 4, leaves
     * 19 rows.
     */
    private void buildRequestBody(String text) {
        if (isBlank(text) || "null".equals(text)) {
            if (page == 1) {
                songs.clear();
                adapter.notifyDataSetChanged();
            } else {
                if (recyclerView != null) {
                    if (recyclerView.getAdapter() != null)
                        recyclerView.noMore();
                }
            }
            return;
        }
        AccompanySearch search = new Gson().fromJson(text, AccompanySearch.class);
        if (search.getData() == null || search.getData().equals("null")) {
            Toast.makeText(this, "暂无数据", Toast.LENGTH_SHORT).show();
            return;
        }
        if (page == 1) {
            songs.clear();
            adapter.setSelectedPosition(-1);
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    mediaPlayer.stop();
                }
            }
        }
        if (search.getData().getSongVos() != null && search.getData().getSongVos().size() > 0) {
            songs.addAll(search.getData().getSongVos());
        }
        // initData has already built the adapter, so normally only the notify branch runs.
        if (adapter == null) {
            adapter = new AccompanyRecommendAdapter(this, songs, isSing);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        // A new search starts at the top of the list.
        if (page == 1) {
            recyclerView.scrollToPosition(0);
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void initData() {
        adapter = new AccompanyRecommendAdapter(this, songs, isSing);
        recyclerView.setAdapter(adapter);
        recyclerView.hideBottom();
        adapter.setOnItemClickListener(new AccompanyRecommendAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, View view, int position) {
                // The first tap creates the player; later taps stop and reset it back to idle so
                // canDownload can set a new data source.
                if (mediaPlayer == null) {
                    mediaPlayer = new MediaPlayer();
                } else {
                    mediaPlayer.stop();
                    mediaPlayer.reset();
                }
                String songUrl = songs.get(position).getSongUrl();
                // A missing or empty song URL falls back to the accompaniment URL.
                if (songUrl == null || "".equals(songUrl))
                    songUrl = songs.get(position).getAccompanimentUrl();
                canDownload(songUrl);
            }
        });
    }

    @Override
    public void initListener() {
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty field shows the hint and turns the button into cancel; any text turns
                // it back into search, which search() checks.
                if (s.length() > 0) {
                    searchHint.setVisibility(View.GONE);
                    search.setText(getString(R.string.search));
                } else {
                    searchHint.setVisibility(View.VISIBLE);
                    search.setText(getString(R.string.cancel));
                }
            }
        });
        recyclerView.setLoadMoreListener(new LoadRecyclerView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                page++;
                getLoadingAnimation();
            }
        });
        findViewById(R.id.back).setOnClickListener(this);
    }

    @Override
    public void initView() {
        ButterKnife.bind(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.hideBottom();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, so it is already set if the base class calls initData from
        // there, where the adapter is built with it.
        isSing = getIntent().getBooleanExtra("isSing", false);
        super.onCreate(savedInstanceState);
        // Obtained after super.onCreate; onPause and search check it for null.
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }
        // Stops playback when the page goes to the background. A stopped player needs the reset
        // that onItemClick does before it can play again. A song still preparing is reset so it
        // cannot start in the background; onResume prepares it again.
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                mediaPlayer.stop();
            } else if (preparingUrl != null) {
                // The reset drops the pending preparation but keeps preparingUrl, which is what
                // onResume looks for.
                mediaPlayer.reset();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        setContext(this, AccompanySearchActivity.class.getSimpleName());
        // Prepares again only when onPause cut a preparation short; a song that had already
        // started has a null preparingUrl and is not resumed.
        if (mediaPlayer != null && preparingUrl != null) {
            canDownload(preparingUrl);
        }
    }

    @Override
    public void onSubClick(View view, int id) {
        switch (id) {
            case R.id.back:
                finish();
                break;
        }
    }

    @OnClick(R.id.search)
    public void search() {
        // Any text other than the search label, i.e. cancel, closes the page.
        if (search.getText().equals(getString(R.string.search))) {
            if (inputMethodManager != null) {
                inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
            }
            // Each search restarts at page 1 so the reply replaces the list, and the keyword is
            // fixed here for later load-more requests.
            page = 1;
            keyword = searchEdit.getText().toString();
            getLoadingAnimation();
            progressBar.setVisibility(View.VISIBLE);
        } else {
            finish();
        }
    }

    @Override
    public void onMessage(Message msg, int what, Object obj) {
        // Dispatches on msg.what: 0 is reply text for buildRequestBody and 1 an error message. The
        // progress bar shown by search() is hidden after any code.
        switch (msg.what) {
            case 0:
                buildRequestBody((String) obj);
                break;
            case 1:
                Toast.makeText(this, (String) obj, Toast.LENGTH_SHORT).show();
                break;
        }
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public int getLayoutId() {
        return R.layout.ac_accompany_search;
    }
}
