/*
 * Lets the user pick an accompaniment from a 4-column grid of category tags and a paged
 * recommended list, and play a recommended track as a looping preview. initData builds both
 * adapters over empty lists and requests page 1 with 15 items; each reply reaches onMessage, which
 * parses it in buildRequestBody, replaces the tags and appends the songs. Scrolling to the end
 * raises pageIndex and requests the next page, and a failed request lowers it again so a retry
 * asks for the same page. One MediaPlayer is shared by every preview: it is created on the first
 * click, reset before each new track and in onPause, and released in onDestroy. Outside sing mode,
 * search and favourites are opened for a result, which is then passed back to this screen's
 * caller.
 */
package com.dornelin.spacetime.activity.sing;

import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.activity.sing.utils.GridLayoutDecorationUtil;
import com.dornelin.spacetime.adapter.sing.AccompanyAdapter;
import com.dornelin.spacetime.adapter.sing.AccompanyCategoryAdapter;
import com.dornelin.spacetime.adapter.sing.AccompanyRecommendAdapter;
import com.dornelin.spacetime.bean.sing.AccompanyRecommend;
import com.dornelin.spacetime.bean.sing.SongVosBean;
import com.dornelin.spacetime.network.song.PageListNetWork;
import com.dornelin.spacetime.utils.CommonUtils;
import com.dornelin.spacetime.utils.IntentUtils;
import com.dornelin.spacetime.widget.LoadRecyclerView;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 伴奏选择页（选择推荐页、分类标签）
 */
public class AccompanyCategoryManagerActivity extends BaseActivity {
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;
    @BindView(R.id.tv_title)
    TextView title;
    @BindView(R.id.category_recycler_view)
    RecyclerView categoryRecyclerView;
    @BindView(R.id.recommend_recycler_view)
    LoadRecyclerView recommendRecyclerView;

    /**
     * 1-based page number sent with each request; changed only by load-more and by the failure
     * branch of onMessage.
     */
    private int pageIndex = 1;
    /**
     * True only when the "TAG" extra is 1; it decides whether child screens are opened for a
     * result.
     */
    private boolean isSingMode = false;
    /**
     * Null until the first item click; one player is reused for every preview.
     */
    private MediaPlayer mediaPlayer; // 音乐播放器
    private PageListNetWork recommendRequest; // 推荐伴奏请求
    private AccompanyRecommendAdapter recommendAdapter; // 推荐伴奏适配器
    private AccompanyCategoryAdapter categoryAdapter; // 分类伴奏适配器
    private List<SongVosBean> recommendSongs; // 推荐伴奏集合
    private List<AccompanyRecommend.DataBean.SongRecommendTagsBean> categoryTags; // 分类标签集合

    /**
     * Reuses one request object and posts the current pageIndex with a page size of 15, so callers
     * change pageIndex before calling.
     */
    private void getLoadingAnimation() {
        if (recommendRequest == null) {
            recommendRequest = new PageListNetWork(this);
        }
        recommendRequest.init(pageIndex, 15);
        recommendRequest.post();
    }

    /**
     * Listeners are registered before reset, setDataSource and prepareAsync; playback only starts
     * in onPrepared, so nothing plays until preparing finishes.
     */
    private void canDownload(String songUrl) {
        try {
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    Log.e("AccompanySelectManager", "=======onPrepared=====");
                    recommendAdapter.startPlaying();
                    // Looping is turned on after start, so the preview repeats until the player is
                    // stopped or reset.
                    mediaPlayer.start();
                    mediaPlayer.setLooping(true);
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    Log.e("AccompanySelectManager", "=======onError===what==" + what);
                    switch (what) {
                        case MediaPlayer.MEDIA_ERROR_UNKNOWN:// 未知错误
                            recommendAdapter.stopPlaying();
                            Toast.makeText(AccompanyCategoryManagerActivity.this, "该伴奏资源格式不支持", Toast.LENGTH_SHORT).show();
                            break;
                    }
                    // Returning false means the player then calls its completion listener.
                    return false;
                }
            });
            mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer mp, int what, int extra) {
                    Log.e("AccompanySelectManager", "=======onInfo===what==" + what);
                    switch (what) {
                        // While buffering, the adapter's playing state and the player are paused
                        // together, and both resume when buffering ends.
                        case MediaPlayer.MEDIA_INFO_BUFFERING_START:// 开始缓冲, 暂停播放
                            recommendAdapter.stopPlaying();
                            mp.pause();
                            break;
                        case MediaPlayer.MEDIA_INFO_BUFFERING_END:// 结束缓冲, 继续播放
                            recommendAdapter.startPlaying();
                            mp.start();
                            break;
                    }
                    return false;
                }
            });
            mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                @Override
                public void onBufferingUpdate(MediaPlayer mp, int percent) {
                    Log.e("AccompanySelectManager", "=======onBufferingUpdate=====" + percent);
                }
            });
            mediaPlayer.reset();
            mediaPlayer.setDataSource(songUrl);
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
            recommendAdapter.stopPlaying();
            Toast.makeText(this, "该伴奏资源不可用", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Empty or "null" text on page 1 puts an empty AccompanyAdapter in the list; on later pages it
     * only marks the list as having no more items.
     */
    private void buildRequestBody(String response) {
        if (!isEmpty(response) && !"null".equals(response)) {
            Gson parser = new Gson();
            AccompanyRecommend recommend = parser.fromJson(response, AccompanyRecommend.class);
            if (recommend.getData() == null || recommend.getData().equals("null")) {
                Toast.makeText(this, "暂无数据", Toast.LENGTH_SHORT).show();
                return;
            }
            if (recommend.getData().getSongRecommendTags() == null) {
                return;
            }
            // Tags are replaced on every page, while songs below are appended, so the tag grid
            // always shows the latest reply.
            categoryTags.clear();
            categoryTags.addAll(recommend.getData().getSongRecommendTags());

            if (categoryAdapter == null) {
                categoryAdapter = new AccompanyCategoryAdapter(this, categoryTags, isSingMode);
                categoryRecyclerView.setAdapter(categoryAdapter);
            }
            categoryAdapter.notifyDataSetChanged();
            // A reply without songs ends paging; the tags above are still updated first.
            if (recommend.getData().getSongVos() == null) {
                recommendRecyclerView.noMore();
                return;
            }
            recommendSongs.addAll(recommend.getData().getSongVos());
            if (recommendAdapter == null) {
                recommendAdapter = new AccompanyRecommendAdapter(this, recommendSongs, isSingMode);
                recommendRecyclerView.setAdapter(recommendAdapter);
            } else {
                recommendAdapter.notifyDataSetChanged();
            }
        } else if (pageIndex == 1) {
            recommendRecyclerView.setAdapter(new AccompanyAdapter(this, null));
        } else {
            if (recommendRecyclerView != null && recommendRecyclerView.getAdapter() != null) {
                recommendRecyclerView.noMore();
            }
        }
    }

    @Override
    public void setTransparentStatusBar() {
        Window window = getWindow();
        // Translucent flags are cleared so the window itself draws a transparent status bar, laid
        // out full screen with dark status-bar icons.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_accompany_category_manager;
    }

    @Override
    public void initData() {
        // Defaults to 0, so a missing extra means non-sing mode.
        int mode = getIntent().getIntExtra("TAG", 0);
        // TAG = 1 表示是唱歌界面进入的
        isSingMode = mode == 1;

        // 标签
        categoryTags = new ArrayList<>();
        // Both adapters exist before the first reply, so buildRequestBody finds them non-null and
        // only refreshes them.
        categoryAdapter = new AccompanyCategoryAdapter(this, categoryTags, isSingMode);
        categoryRecyclerView.setAdapter(categoryAdapter);

        // 推荐
        recommendSongs = new ArrayList<>();
        recommendAdapter = new AccompanyRecommendAdapter(this, recommendSongs, isSingMode);
        recommendAdapter.setOnItemClickListener(new AccompanyRecommendAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, View itemView, final int position) {
                // A running preview is stopped and reset before the next one, because
                // setDataSource needs a player in its idle state.
                if (mediaPlayer == null) {
                    mediaPlayer = new MediaPlayer();
                } else {
                    mediaPlayer.stop();
                    mediaPlayer.reset();
                }
                String songUrlString = recommendSongs.get(position).getSongUrl();
                // A null or empty song URL falls back to the accompaniment URL of the same item.
                songUrlString = songUrlString == null || "".equals(songUrlString) ?
                        recommendSongs.get(position).getAccompanimentUrl() : songUrlString;
                canDownload(songUrlString);
            }
        });
        recommendRecyclerView.setAdapter(recommendAdapter);

        getLoadingAnimation();

        setTransparentStatusBar();
    }

    @Override
    public void initListener() {
        findViewById(R.id.rl_back).setOnClickListener(this);
        findViewById(R.id.iv_register).setOnClickListener(this); // 上传伴奏
        findViewById(R.id.rl_collection).setOnClickListener(this); // 我的收藏
        findViewById(R.id.right_icon).setOnClickListener(this); // 右上角“我的收藏”
        findViewById(R.id.rl_search).setOnClickListener(this); // 搜索区域
        recommendRecyclerView.setLoadMoreListener(new LoadRecyclerView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // pageIndex rises before the request; the failure branch in onMessage undoes it.
                pageIndex++;
                getLoadingAnimation();
            }
        });
    }

    @Override
    public void initView() {
        ButterKnife.bind(this);
        // 分类标签
        categoryRecyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        // Four columns with 12 dp spacing, matching the grid's span count.
        categoryRecyclerView.addItemDecoration(new GridLayoutDecorationUtil(4, CommonUtils.dp2px(this, 12F), false));
        categoryRecyclerView.setHasFixedSize(true); // 让适配器大小不受控件改变影响
        // 推荐伴奏
        recommendRecyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    public void onSubClick(View v, int id) {
        switch (id) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.iv_register: // 上传伴奏按钮
                IntentUtils.startActivity(AccompanyCategoryManagerActivity.this, UploadAccompanimentActivity.class);
                break;
            case R.id.rl_collection: // 我的收藏
            // Both favourites entries share one path.
            case R.id.right_icon: // 右上角“我的收藏”
                Intent intent = new Intent(AccompanyCategoryManagerActivity.this, AccompanyCollectionActivity.class);
                intent.putExtra("isSing", isSingMode);
                // In sing mode the screen is opened without a result, so onActivityResult never
                // sees code 233 from it.
                if (isSingMode) {
                    startActivity(intent);
                } else {
                    startActivityForResult(intent, 233);
                }
                break;
            case R.id.rl_search: // 搜索
                Intent iSearch = new Intent(AccompanyCategoryManagerActivity.this, AccompanySearchActivity.class);
                iSearch.putExtra("isSing", isSingMode);
                if (isSingMode) {
                    startActivity(iSearch);
                } else {
                    startActivityForResult(iSearch, 233);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful pick from favourites or search is passed on unchanged to this screen's
        // caller, and this screen closes.
        if (resultCode == RESULT_OK && requestCode == 233) {
            setResult(RESULT_OK, data);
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
        // The player is only released if a preview was ever started.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mediaPlayer != null) {
            // Playback is stopped, then reset returns the player to idle, so the next item click
            // can reuse it.
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                mediaPlayer.stop();
            }
            mediaPlayer.reset();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        setContext(this, AccompanyCategoryManagerActivity.class.getSimpleName());
    }

    @Override
    public void onMessage(Message msg, int position, Object object) {
        // The branch uses msg.what; the position argument is not read.
        switch (msg.what) {
            case 0://成功的数据
                buildRequestBody((String) object);
                break;
            case 1:
                // A failed page is undone so the next load-more asks for it again; page 1 is never
                // lowered below 1.
                if (pageIndex > 1) {
                    pageIndex--;
                }
                Toast.makeText(this, (String) object, Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
        // Runs after every reply, success or failure, so the progress bar always disappears.
        progressBar.setVisibility(View.GONE);
    }
}
