/*
 * Shows the recorded video with live GPU filters and lets the user paint filter segments onto a
 * timeline before moving on to submission. preparePlayer loads the file into a looping
 * MediaPlayer. Once the player is prepared, it puts a VideoSurfaceView into relativeLayout and
 * starts a Timer. Every 50 ms that timer looks up which segment from selectFilterBar covers the
 * playback position and hands the matching filter to onMessage, which applies it on the surface.
 * Holding an item in the effects list records a segment on selectFilterBar while playback is
 * paused and muted. The next step packs the segments into parallel start, stop and filter-index
 * arrays for SubmitVideoActivity.
 */
package com.dornelin.spacetime.activity.sing;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.activity.media_edit.SubmitVideoActivity;
import com.dornelin.spacetime.adapter.sing.EffectsAdapter;
import com.dornelin.spacetime.bean.SelectFilterModel;
import com.dornelin.spacetime.bean.media_edit.FilterModel;
import com.dornelin.spacetime.utils.BackgroundExecutor;
import com.dornelin.spacetime.utils.CommonUtils;
import com.dornelin.spacetime.utils.filter.FilterFactory;
import com.dornelin.spacetime.utils.filter.FilterFactory.FilterType;
import com.dornelin.spacetime.utils.filter.PassThroughFilter;
import com.dornelin.spacetime.utils.filter.VideoSurfaceView;
import com.dornelin.spacetime.widget.media_edit.SelectFilterBar;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;

/**
 * 相机 视频特效
 */
public class AccompanyEffectsActivity extends BaseActivity {

    private String tag = AccompanyEffectsActivity.class.getSimpleName();

    @BindView(R.id.relativeLayout)
    RelativeLayout relativeLayout;
    @BindView(R.id.videoEffects)
    TextView videoEffects;
    @BindView(R.id.effectsLayout)
    LinearLayout effectsLayout;
    @BindView(R.id.selectFilterLayout)
    LinearLayout selectFilterLayout;
    @BindView(R.id.selectFilterBar)
    SelectFilterBar selectFilterBar;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.withdraw)
    TextView withdraw;
    private VideoSurfaceView videoSurface;
    private FilterFactory.FilterType[] filterTypes; //滤镜类型
    /**
     * Set in onPrepared. onResume only calls start once this is true, since starting a player
     * before preparation finishes puts it in an error state.
     */
    private boolean prepared = false; //资源播放准备情况
    private MediaPlayer mediaPlayer;
    /**
     * The task currently on the timer. onPause cancels it and onResume replaces it with a new one.
     */
    private TimerTask progressTask; //按播放进度切换滤镜
    /**
     * The first tick created in onPrepared, kept so that a replacement task can delegate to it
     * after progressTask has been cancelled.
     */
    private TimerTask progressTick;
    private Timer timer;
    private String videoPath;
    private EffectsAdapter adapter;
    /**
     * Filter type now shown on the surface. The progress tick compares against it, so a filter is
     * only re-applied when the type of the covering segment changes.
     */
    private FilterFactory.FilterType currentFilterType = FilterFactory.FilterType.NOFILTER;
    private String songId;
    private String lyricUrl;

    public AccompanyEffectsActivity() {
        // Order matters: index i here must line up with filterName[i] and cover[i] in
        // getLoadingAnimation and with the number filterTypeToId returns, since the next screen
        // receives filters as these indices.
        filterTypes = new FilterFactory.FilterType[]{
                FilterFactory.FilterType.INVERT,
                FilterType.HUE, FilterType.GAMMA, FilterType.SEPIA,
                FilterType.SOBEL_EDGE_DETECTION,
                FilterType.EMBOSS,
                FilterType.FILTER_GROUP, FilterType.MONOCHROME,
                FilterType.LAPLACIAN,
                FilterType.SPHERE_REFRACTION};
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_video_effects;
    }

    @Override
    public void initData() {
        // These extras are passed on unchanged in the next-step intent. videoPath is also the file
        // deleted when leaving is confirmed.
        videoPath = getIntent().getStringExtra("VIDEO_PATH");
        songId = getIntent().getStringExtra("SONG_ID");
        lyricUrl = getIntent().getStringExtra("LYRIC_URL");
        // Builds the effects list and its adapter before the player is prepared.
        getLoadingAnimation();
        preparePlayer();
        // An empty strip is the signal for loadThumbnails to fetch frames, so clearing it here
        // makes the first opening of the effects panel fill it.
        selectFilterLayout.removeAllViews();
    }

    @Override
    public void initListener() {
        videoEffects.setOnClickListener(this);
        withdraw.setOnClickListener(this);
        findViewById(R.id.backFinish).setOnClickListener(this);
        findViewById(R.id.nextStep).setOnClickListener(this);
        findViewById(R.id.confirmEffects).setOnClickListener(this);
        findViewById(R.id.hideEffectsLayout).setOnClickListener(this);

        selectFilterBar.setOnSelectListener(new SelectFilterBar.OnSelectListener() {
            @Override
            public void onSelect(float duration, FilterFactory.FilterType position) { //选择滤镜时间回调(时间 滤镜类型)
                // The cast truncates the bar's float time to whole milliseconds. The seek-complete
                // listener set in onPrepared restarts playback once the seek ends.
                mediaPlayer.seekTo((int) duration);
                applyFilter(FilterFactory.createFilterForType(AccompanyEffectsActivity.this, position));
            }

            @Override
            public void onStop() {
            }
        });
    }

    @Override
    public void initView() {
        ButterKnife.bind(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
    }

    private void getLoadingAnimation() {
        // 添加滤镜缩略图
        String[] filterName = new String[]{"魂魄", "中毒", "尷尬", "挫敗", "大怒", "浮雕", "线描", "怀旧", "轮廓", "偷窥"};
        // Ten names and ten covers, paired by index with the ten entries of filterTypes. The loop
        // below reads all three arrays with the same i.
        int[] cover = new int[]{
                R.mipmap.golden_dish,
                R.mipmap.poisoning, R.mipmap.collaplse, R.mipmap.frustration,
                R.mipmap.anger,
                R.mipmap.relief,
                R.mipmap.line_drawing, R.mipmap.nostalgia,
                R.mipmap.contour,
                R.mipmap.peep
        };

        List<FilterModel> filterModelList = new ArrayList<>();
        for (int i = 0; i < filterTypes.length; i++) {
            FilterModel filterModel = new FilterModel();
            filterModel.setFilterType(filterTypes[i]);
            filterModel.setFilter(FilterFactory.createFilterForType(AccompanyEffectsActivity.this, filterTypes[i]));
            filterModel.setName(filterName[i]);
            filterModel.setCoverId(cover[i]);
            filterModelList.add(filterModel);
        }
        adapter = new EffectsAdapter(this, filterModelList);
        recyclerView.setAdapter(adapter);

        adapter.setListener(new EffectsAdapter.FilterTouchListener() {
            @Override
            public void onFilterStart(FilterType filterType) {
                Log.e(tag, "=======onStart======");

                // While a segment is being recorded, playback is paused and muted;
                // selectFilterBar.start then begins a segment of this type.
                if (mediaPlayer != null) {
                    mediaPlayer.pause();
                    mediaPlayer.setVolume(0, 0);
                }
                selectFilterBar.start(filterType);
            }

            @Override
            public void onStop() {
                Log.e(tag, "=======onStop======");
                selectFilterBar.stop();
                if (mediaPlayer != null) {
                    // Releasing the item rewinds to 0 and resumes at full volume.
                    mediaPlayer.seekTo(0);
                    mediaPlayer.start();
                    mediaPlayer.setVolume(1, 1);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back first closes the effects panel if it is open. Only when the panel is closed does it
        // ask for confirmation.
        if (effectsLayout.getVisibility() == View.VISIBLE) {
            effectsLayout.setVisibility(View.GONE);
        } else {
            showConfirmDialog(getString(R.string.back_tips));
        }
    }

    @Override
    public void onSubClick(View v, int viewId) {
        switch (viewId) {
            case R.id.backFinish: //返回
                onBackPressed();
                break;
            case R.id.videoEffects: //特效
                // Only the first call fetches frames, because loadThumbnails does nothing once the
                // strip has children.
                loadThumbnails();
                effectsLayout.setVisibility(effectsLayout.getVisibility() == View.VISIBLE ?
                        View.GONE : View.VISIBLE);
                break;
            case R.id.hideEffectsLayout: //取消
            case R.id.confirmEffects: //确定
                effectsLayout.setVisibility(View.GONE);
                break;
            case R.id.nextStep: //下一步

                // Paused before leaving; onResume restarts it on return, since prepared is then
                // true.
                if (mediaPlayer != null) {
                    mediaPlayer.pause();
                }

                float[] starts;
                float[] stops;
                ArrayList<Integer> filter;
                Intent intent = new Intent(this, SubmitVideoActivity.class);
                // When the bar returns no list, the intent carries no "filter" bundle at all.
                if (selectFilterBar.getFilterList() != null) {
                    List<SelectFilterModel> selectFilterModels = selectFilterBar.getFilterList();
                    // Three parallel arrays: entry i of starts, stops and filters describe the
                    // same segment. For example, one HUE segment from 1000 to 3000 gives starts
                    // [1000], stops [3000] and filters [1].
                    starts = new float[selectFilterModels.size()];
                    stops = new float[selectFilterModels.size()];
                    filter = new ArrayList<>();
                    for (int i = 0; i < selectFilterModels.size(); i++) {
                        starts[i] = selectFilterModels.get(i).getSelectStartTime();
                        stops[i] = selectFilterModels.get(i).getSelectEndTime();
                        filter.add(filterTypeToId(selectFilterModels.get(i).getFilterType()));
                    }
                    Bundle bundle = new Bundle();
                    bundle.putFloatArray("starts", starts);
                    bundle.putFloatArray("stops", stops);
                    bundle.putIntegerArrayList("filters", filter);
                    intent.putExtra("filter", bundle);
                }
                intent.putExtra("video", videoPath);
                intent.putExtra("songId", songId);
                intent.putExtra("lyricUrl", lyricUrl);
                intent.putExtra("isEdit", true);
                intent.putExtra("isCamera", true);
                startActivity(intent);
                break;
            case R.id.withdraw: //删除
                // Removes a segment from the bar. While the video plays, the next tick drops that
                // segment's filter if it was covering the current position.
                selectFilterBar.delete();
                break;
        }
    }

    /**
     * Returns the type's index in filterTypes. Any type not listed, such as NOFILTER, yields 0,
     * the same as INVERT.
     */
    private Integer filterTypeToId(FilterType filterType) { //滤镜在filterTypes中的位置
        switch (filterType) {
            case INVERT:
                return 0;
            case HUE:
                return 1;
            case GAMMA:
                return 2;
            case SEPIA:
                return 3;
            case SOBEL_EDGE_DETECTION:
                return 4;
            case EMBOSS:
                return 5;
            case FILTER_GROUP:
                return 6;
            case MONOCHROME:
                return 7;
            case LAPLACIAN:
                return 8;
            case SPHERE_REFRACTION:
                return 9;
        }
        return 0;
    }

    @Override
    public void onPositiveClick(DialogInterface dialog, int which) {
        // On the dialog's positive button, the recorded file at videoPath is removed before the
        // screen closes.
        new File(videoPath).delete();
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops and releases the player so its resources are freed. The cancels below end the 50
        // ms ticks.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
        }

        if (progressTask != null) {
            progressTask.cancel();
        }
        // Cancelling the Timer discards its scheduled tasks and ends its thread.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback pauses and the tick is cancelled, but the timer itself stays alive for onResume
        // to reuse.
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }

        if (progressTask != null) {
            progressTask.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        setContext(this, AccompanyEffectsActivity.class.getSimpleName());
        // Before onPrepared has run there is nothing to resume, because onPrepared starts playback
        // itself.
        if (mediaPlayer != null && prepared) {
            mediaPlayer.start();
        }

        // Both of these are null until onPrepared has run, so a resume before that schedules
        // nothing.
        if (progressTick != null && timer != null) {
            // The cancelled task cannot be rescheduled, so a new task running the same check is
            // put on the Timer.
            progressTask.cancel();
            progressTask = new TimerTask() {
                @Override
                public void run() {
                    progressTick.run();
                }
            };
            // Uses the same 0 ms delay and 50 ms period as the tick scheduled in onPrepared.
            timer.schedule(progressTask, 0, 50);
        }
    }

    /**
     * 准备预览
     */
    private void preparePlayer() {

        // One player is reused across calls. reset returns it to the idle state, so setDataSource
        // is legal again.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }

        try {
            mediaPlayer.reset();
            mediaPlayer.setDataSource(videoPath);
            mediaPlayer.setLooping(true);
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(final MediaPlayer mediaPlayer) {

                    prepared = true;
                    Log.e(tag, "=======onPrepared=====");

                    // The bar's range is the video length in milliseconds, the same unit as the
                    // getCurrentPosition value used by the tick.
                    selectFilterBar.setMax(mediaPlayer.getDuration());

                    // Any earlier surface is removed, so only one VideoSurfaceView renders this
                    // player.
                    relativeLayout.removeAllViews();
                    videoSurface = new VideoSurfaceView(AccompanyEffectsActivity.this, mediaPlayer);
                    videoSurface.setVideoSize(mediaPlayer.getVideoWidth(), mediaPlayer.getVideoHeight());

                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
                    relativeLayout.addView(videoSurface, layoutParams);

                    // Starts the self-repeating message cycle handled in onMessage, with the first
                    // message after 100 ms.
                    sendHandlerMessage(70742, 100);

                    mediaPlayer.start();

                    // Every seek restarts looping playback once it completes. This covers seeks
                    // from the bar, from a released effect and from the end-of-video check below.
                    mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                        @Override
                        public void onSeekComplete(MediaPlayer mp) {
                            mp.setLooping(true);
                            mp.start();
                        }
                    });

                    // Created here rather than up front, so the timer and its tasks only exist
                    // once the player is ready.
                    timer = new Timer();
                    progressTask = new TimerTask() {
                        @Override
                        public void run() {
                            // The timer thread only hands the work to BackgroundExecutor. Filter
                            // changes are sent as message 205140, which onMessage turns into an
                            // applyFilter call.
                            BackgroundExecutor.execute(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // Checks run only while the video is actually playing, so
                                        // no filter switches while a segment is being recorded
                                        // with playback paused.
                                        if (mediaPlayer != null && !isFinishing() && mediaPlayer.isPlaying()) {
                                            if (selectFilterBar.getFilterList() != null) {
                                                List<SelectFilterModel> filterList = selectFilterBar.getFilterList();
                                                float progress = 1.0f * mediaPlayer.getCurrentPosition();
                                                // Scans from the last segment down and stops at the
                                                // first match, so where segments overlap, the one
                                                // later in the list wins. Bounds are exclusive: with
                                                // a HUE segment from 1000 to 3000, positions 1001 to
                                                // 2999 apply HUE, but 1000 and 3000 do not.
                                                for (int i = filterList.size() - 1; i >= 0; i--) {
                                                    SelectFilterModel filterModel = filterList.get(i);
                                                    if (progress > filterModel.getSelectStartTime() && progress < filterModel.getSelectEndTime()) { //获取当前滤镜
                                                        // A filter is sent only when the type changes, so
                                                        // steady playback inside one segment causes no
                                                        // filter rebuilds.
                                                        if (currentFilterType != filterModel.getFilterType()) {
                                                            currentFilterType = filterModel.getFilterType();
                                                            sendMessage(205140, filterModel.getFilter());
                                                        }
                                                        // Returning here also skips the end-of-video check
                                                        // below for this tick.
                                                        return;
                                                    }
                                                }
                                                // No segment covers the position, so the plain
                                                // NOFILTER filter is applied, once.
                                                if (currentFilterType != FilterType.NOFILTER) {
                                                    currentFilterType = FilterType.NOFILTER;
                                                    sendMessage(205140, FilterFactory.createFilterForType(AccompanyEffectsActivity.this, FilterType.NOFILTER));
                                                }
                                            } else if (currentFilterType != FilterType.NOFILTER) {
                                                currentFilterType = FilterType.NOFILTER;
                                                sendMessage(205140, FilterFactory.createFilterForType(AccompanyEffectsActivity.this, FilterType.NOFILTER));
                                            }
                                            // Within 50 ms of the end, about one tick, playback is
                                            // sent back to 0. For example, with duration 10000 and
                                            // position 9960 it seeks to 0.
                                            if (mediaPlayer.getCurrentPosition() + 50 >= mediaPlayer.getDuration()) {
                                                mediaPlayer.seekTo(0);
                                            }
                                        }
                                    } catch (Exception e) {
                                        // An exception in one tick is only printed; the timer
                                        // keeps running later ticks.
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    };
                    // Keeps the original tick so that onResume can wrap it in a new task.
                    progressTick = progressTask;
                    timer.schedule(progressTask, 0, 50);
                }
            });

            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    Log.e(tag, "=======onError===what==" + what);
                    // Returning false means the error is not handled here, so MediaPlayer goes on
                    // to call its completion listener.
                    return false;
                }
            });

            mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer mp, int what, int extra) {
                    Log.e(tag, "=======onInfo===what==" + what);
                    return false;
                }
            });

            // Preparation runs asynchronously, and everything that needs the video's size or
            // duration waits for onPrepared.
            mediaPlayer.prepareAsync();

        } catch (Exception e) {
            // If setting the data source fails, prepared stays false and no surface or timer is
            // set up.
            Log.e(tag, "=======onPrepared===Exception==");
            e.printStackTrace();
        }
    }

    /**
     * 加载滤镜缩略图
     */
    private void loadThumbnails() {
        // Runs once: after frames are added the strip has children, and later calls do nothing.
        if (selectFilterLayout.getChildCount() == 0) {

            int bitmapWidth = selectFilterBar.getProgressBitmapWidth();
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) selectFilterLayout.getLayoutParams();
            // The strip is inset by half the bar's progress bitmap width on each side. For
            // example, a 40 px bitmap gives 20 px margins.
            layoutParams.leftMargin = layoutParams.rightMargin = bitmapWidth / 2;
            selectFilterLayout.setLayoutParams(layoutParams);

            BackgroundExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    if (!isFinishing()) {
                        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                        retriever.setDataSource(videoPath);
                        int duration = CommonUtils.getDuration(videoPath);
                        int interval;
                        // Frames are spaced 3000 ms apart for videos over 30 s, otherwise a tenth
                        // of the length apart. For example, 20000 ms gives 2000 ms and frames at
                        // 0, 2000 … 16000, nine in all, since the loop stops before duration minus
                        // interval.
                        if (duration > 30000) {
                            interval = 3000;
                        } else {
                            interval = duration / 10;
                        }
                        try {
                            if (mediaPlayer != null && !isFinishing()) {
                                for (int i = 0; i < mediaPlayer.getDuration() - interval; i += interval) {
                                    if (!isFinishing() && mediaPlayer != null) {
                                        // getFrameAtTime takes microseconds, hence the factor 1000
                                        // on the millisecond position. Each frame goes to
                                        // onMessage under tag 8723.
                                        Bitmap bitmap = retriever.getFrameAtTime(i * 1000, MediaMetadataRetriever.OPTION_CLOSEST);
                                        sendMessage(8723, bitmap);
                                    } else break;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            try {
                                // Released in finally so the retriever is freed even when fetching
                                // a frame throws.
                                retriever.release();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            });
        }
    }

    private void applyFilter(GPUImageFilter filter) {
        mediaPlayer.pause();
        GPUImageFilterGroup gpuImageFilterGroup = new GPUImageFilterGroup();
        // Each applied filter runs behind a PassThroughFilter inside a new group, which replaces
        // the surface's previous filter.
        gpuImageFilterGroup.addFilter(new PassThroughFilter());
        gpuImageFilterGroup.addFilter(filter);
        videoSurface.setFilter(gpuImageFilterGroup);
        mediaPlayer.start();
    }

    @Override
    public void onMessage(Message msg, int tag, Object value) {
        switch (tag) {
            case 70742:
                // Re-posts itself, so after the first post from onPrepared this tag comes back
                // every 1000 ms.
                sendHandlerMessage(70742, 1000);
                break;
            case 8723:
                Bitmap bitmap = (Bitmap) value;
                if (bitmap != null) {
                    ImageView imageView = new ImageView(this);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    // Ten slots share the screen width minus two x30 margins and the bar's bitmap
                    // width. For example, 1080 − 2·30 − 40 = 980 px gives 98 px per frame.
                    int itemWidth = (CommonUtils.getScreenWidth(this) - getResources().getDimensionPixelOffset(R.dimen.x30) * 2
                            - selectFilterBar.getProgressBitmapWidth()) / 10;
                    // Added before its layout params are read, since addView gives the view
                    // LinearLayout params that can then be cast.
                    selectFilterLayout.addView(imageView);
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
                    layoutParams.width = itemWidth;
                    // Each frame takes the filter bar's current height.
                    layoutParams.height = selectFilterBar.getHeight();
                    imageView.setLayoutParams(layoutParams);
                    imageView.setImageBitmap(bitmap);
                }
                break;
            case 205140:
                // Filters chosen by the progress tick arrive here.
                applyFilter((GPUImageFilter) value);
                break;
        }
    }
}
