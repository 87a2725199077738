/*
 * Shows a paged list of collected accompaniments, plays a tapped entry through one reused
 * MediaPlayer, and deletes a long-pressed entry after the user confirms. initData builds the
 * adapter over the shared songs list and posts the first page request. Page and delete responses
 * both arrive in onMessage, which routes them by msg.what and msg.arg1: pages go to
 * buildRequestBody, and confirmed deletions are matched to their responses through the
 * pendingDeletes queue. initData uses recyclerView, so ButterKnife.bind in initView must already
 * have run.
 */
package com.dornelin.spacetime.activity.sing;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.adapter.sing.AccompanyRecommendAdapter;
import com.dornelin.spacetime.bean.sing.AccompanyCategorySong;
import com.dornelin.spacetime.bean.sing.SongVosBean;
import com.dornelin.spacetime.network.song.SessionPageNetWork;
import com.dornelin.spacetime.network.song.SongNetWork;
import com.dornelin.spacetime.widget.LoadRecyclerView;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AccompanyCollectionActivity extends BaseActivity {

    /**
     * Set once the server reports no further entries. After that, a successful delete clears the
     * load-more footer text.
     */
    private boolean noMoreData = false;
    /**
     * One-based page to request next. It advances only in buildRequestBody, after a page that
     * contains entries.
     */
    private int page = 1;
    private AccompanyRecommendAdapter adapter;
    /**
     * List handed to the adapter. buildRequestBody appends pages to it, and delete responses
     * remove entries from it.
     */
    List<SongVosBean> songs;
    @BindView(R.id.rv_collection)
    LoadRecyclerView recyclerView;
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;

    private SessionPageNetWork collectionRequest;
    private SongNetWork deleteRequest;
    private int playingPosition;
    /**
     * Created lazily on the first tap and reused for every later tap.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Read from the launching intent and passed to every adapter this activity builds.
     */
    private boolean isSing = false;
    /**
     * Index of the most recently confirmed deletion; stays -1 until a deletion is first
     * confirmed.
     */
    private int deletePosition = -1;
    /**
     * Entries whose deletion was confirmed, in request order; each delete response removes the
     * oldest one from the list.
     */
    private final List<SongVosBean> pendingDeletes = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_accompany_collection;
    }

    @Override
    public void initData() {
        // Defaults to false when the intent carries no such extra.
        isSing = getIntent().getBooleanExtra("isSing", false);

        songs = new ArrayList<>();
        adapter = new AccompanyRecommendAdapter(this, songs, isSing);
        recyclerView.setAdapter(adapter);
        recyclerView.hideBottom();

        adapter.setOnItemClickListener(new AccompanyRecommendAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, View view, int position) {
                // setDataSource is only valid in the idle state, so a reused player is stopped and
                // reset first. A freshly created one is already idle.
                if (mediaPlayer == null) {
                    mediaPlayer = new MediaPlayer();
                } else {
                    mediaPlayer.stop();
                    mediaPlayer.reset();
                }
                playingPosition = position;
                String url = songs.get(position).getSongUrl();
                // Falls back to the accompaniment URL when the song URL is null or empty.
                if (url == null || "".equals(url)) {
                    url = songs.get(position).getAccompanimentUrl();
                }
                canDownload(url);
            }
        });

        adapter.setOnItemLongClickListener(new AccompanyRecommendAdapter.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(RecyclerView parent, View view, final int position) {
                // Confirmation dialog. The negative button only dismisses it.
                new AlertDialog.Builder(AccompanyCollectionActivity.this)
                        .setTitle("删除收藏")
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                if (deleteRequest == null) {
                                    deleteRequest = new SongNetWork(AccompanyCollectionActivity.this);
                                }

                                // The entry is captured at long-press time and queued here. The
                                // list entry is removed only when the delete response arrives in
                                // onMessage, not now.
                                pendingDeletes.add(songs.get(position));
                                deleteRequest.init(songs.get(position).getSongId());
                                deleteRequest.post();
                                deletePosition = position;
                            }
                        })
                        .create()
                        .show();
            }
        });

        // The first page is requested as soon as the list is set up.
        getLoadingAnimation();
    }

    /**
     * Posts a request for the current page with a page size of 20, reusing one request object. The
     * response is handled in onMessage with arg1 0.
     */
    private void getLoadingAnimation() {
        if (collectionRequest == null) {
            collectionRequest = new SessionPageNetWork(this);
        }
        collectionRequest.init(page, 20);
        collectionRequest.post();
    }

    /**
     * Registers fresh listeners on every call, then prepares asynchronously. Playback and the
     * adapter's playing state begin only in onPrepared, once the source is ready.
     */
    private void canDownload(String downloadUrl) {
        try {
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    Log.e("CollectionActivity", "=======onPrepared=====");
                    adapter.startPlaying();
                    mediaPlayer.start();
                    mediaPlayer.setLooping(true);
                }
            });

            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    Log.e("CollectionActivity", "=======onError===what==" + what);
                    // Only MEDIA_ERROR_UNKNOWN resets the adapter and shows a toast. Returning
                    // false lets MediaPlayer go on to call its completion listener.
                    if (what == MediaPlayer.MEDIA_ERROR_UNKNOWN) {
                        adapter.stopPlaying();
                        Toast.makeText(AccompanyCollectionActivity.this, "该伴奏资源格式不支持", Toast.LENGTH_SHORT).show();
                    }
                    return false;
                }
            });

            mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer mp, int what, int extra) {
                    Log.e("CollectionActivity", "=======onInfo===what==" + what);
                    switch (what) {
                        // Pauses while the stream buffers and resumes when buffering ends, keeping
                        // the adapter's playing indicator in step.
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
                    Log.e("CollectionActivity", "=======onBufferingUpdate=====" + percent);
                }
            });
            mediaPlayer.setDataSource(downloadUrl);
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
            adapter.stopPlaying();
            Toast.makeText(AccompanyCollectionActivity.this, "该伴奏资源不可用", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Parses one JSON page and appends its entries. For example, page 1 with 20 entries leaves
     * songs at size 20 and page at 2, so the next load asks for page 2. Missing data or a missing
     * song list marks the end without changing page. A blank or literal "null" result on page 1
     * replaces the adapter with one built on a null list.
     */
    private void buildRequestBody(String result) {
        if (!isBlank(result) && !"null".equals(result)) {
            AccompanyCategorySong songsBean = new Gson().fromJson(result, AccompanyCategorySong.class);
            if (songsBean.getData() == null || songsBean.getData().equals("null")) {
                Toast.makeText(this, "暂无数据", Toast.LENGTH_SHORT).show();
                recyclerView.noMore();
                noMoreData = true;
                return;
            }
            if (songsBean.getData().getSongVos() == null) {
                recyclerView.noMore();
                noMoreData = true;
                return;
            }
            songs.addAll(songsBean.getData().getSongVos());
            // The next load requests the page after the one just received.
            page++;

            // adapter is already set by initData, so this branch normally only notifies.
            if (adapter == null) {
                adapter = new AccompanyRecommendAdapter(this, songs, isSing);
                recyclerView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
        } else {
            // On the first page, an empty result installs an empty adapter. On later pages it only
            // marks the end of the list.
            if (page == 1) {
                recyclerView.setAdapter(new AccompanyRecommendAdapter(this, null, isSing));
            } else if (recyclerView != null && recyclerView.getAdapter() != null) {
                recyclerView.noMore();
                noMoreData = true;
            }
        }
    }

    @Override
    public void initListener() {
        findViewById(R.id.iv_left).setOnClickListener(this);
        recyclerView.setLoadMoreListener(new LoadRecyclerView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The page number advances only once a page has been received, so a failed page
                // is requested again.
                getLoadingAnimation();
            }
        });
    }

    @Override
    public void initView() {
        ButterKnife.bind(this);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the returned data back to this activity's caller and closes, only for request
        // code 233 with RESULT_OK.
        if (resultCode == Activity.RESULT_OK && requestCode == 233) {
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the native player. The field keeps its reference.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops playback only if the player is currently playing. A prepared or paused player is
        // left as it is.
        if (mediaPlayer != null && mediaPlayer.isPlaying()){
            mediaPlayer.pause();
            mediaPlayer.stop();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        setContext(this, AccompanyCollectionActivity.class.getSimpleName());
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onSubClick(View view, int id) {
        if (id == R.id.iv_left) {
            finish();
        }
    }

    @Override
    public void onMessage(Message msg, int success, Object o) {
        // msg.what 0 carries a successful response and 1 a failure. msg.arg1 tells which request
        // it belongs to.
        switch (msg.what) {
            case 0:
                // arg1: 0 = collection page loaded, 1 = collection entry deleted
                switch (msg.arg1) {
                    case 0:
                        buildRequestBody((String) o);
                        break;
                    case 1:
                        // Playback stops on every successful delete, because removing an entry
                        // shifts the positions of the rows after it.
                        if (mediaPlayer != null) {
                            mediaPlayer.stop();
                            mediaPlayer.reset();
                        }
                        // Clears the footer text once no more pages remain, so it does not linger
                        // after the list shrinks.
                        if (noMoreData) {
                            recyclerView.setLoadText("");
                        }
                        if (!pendingDeletes.isEmpty()) {
                            // Removes the oldest queued entry by equality. For example, if A and
                            // then B were confirmed, the first response removes A and the second
                            // removes B.
                            songs.remove(pendingDeletes.remove(0));
                        }
                        // Clears the selection, because the selected index may now point at a
                        // different row.
                        adapter.setSelectedPosition(-1);
                        adapter.notifyDataSetChanged();
                        break;
                }
                break;
            case 1:
                // A failed deletion leaves its entry in the list and out of the queue.
                if (msg.arg1 == 1 && !pendingDeletes.isEmpty()) {
                    pendingDeletes.remove(0);
                }
                Toast.makeText(this, (String) o, Toast.LENGTH_SHORT).show();
                break;
        }
        // Hides the progress bar after every message, whether it reports success or failure.
        progressBar.setVisibility(View.GONE);
    }
}
