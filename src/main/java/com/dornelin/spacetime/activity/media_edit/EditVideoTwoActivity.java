/*
 * Runs a video editing screen that previews a video through a GPU filter surface and lets the user
 * pick background music, beauty filters, timed effect filters, a frame scale, stickers, a repeat
 * point and reversal. On save it renders those choices into a new file with EpEditor ffmpeg-style
 * calls, then opens SubmitVideoActivity. Nearly every step hops through sendMessage and onMessage
 * codes: each asynchronous editor callback posts a code, and that code's case starts the next
 * step. Saving runs as a chain of optional stages: stickers, volume or reversal, music mixing, the
 * beauty render (4388), the repeat cut (136278) and submission (136279). Fields such as videoPath,
 * sourcePath, audioPath, videoPaths, clipPaths and overlayPaths carry file paths from one stage to
 * the next. isSaving blocks a second save until a failure or the submit step clears it.
 */
package com.dornelin.spacetime.activity.media_edit;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import VideoHandle.OnEditorListener;
import VideoHandle.CmdList;
import VideoHandle.EpDraw;
import VideoHandle.EpEditor;
import VideoHandle.EpEditor.OutputOption;
import VideoHandle.EpVideo;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.activity.sing.AccompanyCategoryManagerActivity;
import com.dornelin.spacetime.adapter.media_edit.VideoAudioAdapter;
import com.dornelin.spacetime.adapter.media_edit.VideoBeautyAdapter;
import com.dornelin.spacetime.adapter.media_edit.VideoFilterAdapter;
import com.dornelin.spacetime.adapter.media_edit.VideoLayoutAdapter;
import com.dornelin.spacetime.adapter.media_edit.VideoStickerAdapter;
import com.dornelin.spacetime.base.GlideHelper;
import com.dornelin.spacetime.bean.SelectFilterModel;
import com.dornelin.spacetime.bean.media_edit.FilterModel;
import com.dornelin.spacetime.bean.media_edit.MusicDrafts;
import com.dornelin.spacetime.bean.media_edit.VideoMap;
import com.dornelin.spacetime.dialog.LoadingDialog;
import com.dornelin.spacetime.network2.SearchDuppNetWork;
import com.dornelin.spacetime.utils.BackgroundExecutor;
import com.dornelin.spacetime.utils.CommonUtils;
import com.dornelin.spacetime.utils.IntentUtils;
import com.dornelin.spacetime.utils.VideoEditor;
import com.dornelin.spacetime.utils.filter.BeautyFilterProcessor;
import com.dornelin.spacetime.utils.filter.FilterFactory;
import com.dornelin.spacetime.utils.filter.PassThroughFilter;
import com.dornelin.spacetime.utils.filter.VideoSurfaceView;
import com.dornelin.spacetime.widget.media_edit.SelectFilterBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the listener for its own three seek bars. It is also VideoEditor's ProgressListener for
 * the rotation fallback started in case 17784, whose success and failure post 17785 and 12820.
 */
public class EditVideoTwoActivity extends BaseActivity implements SeekBar.OnSeekBarChangeListener, VideoEditor.ProgressListener {

    /**
     * Bottom tabs driven by switchTab by index; an index of 3 matches none of them and hides all
     * three.
     */
    private LinearLayout firstTab, secondTab, thirdTab;
    /**
     * Music list; its adapter's items swap between search results and the first list kept in
     * userAudioList.
     */
    private RecyclerView audioList;
    private EditText searchInput;
    /**
     * Watch task scheduled every 50 ms on previewTimer; it switches preview filters by time and
     * drives the preview replays, and is cancelled once the screen moves on to submit.
     */
    private TimerTask progressTimerTask;
    /**
     * Replaced on every prepare, with the old timer cancelled first so only one watch task runs at
     * a time.
     */
    private Timer previewTimer;
    private RecyclerView beautyList;
    private RecyclerView layoutRecycler;
    private RecyclerView stickerList;
    private SeekBar musicSeekBar;
    private SeekBar videoSeekBar;
    /**
     * Playback position display; its max is the duration in ms and the 70742 loop moves it.
     */
    private SeekBar progressSeekBar;
    private TextView musicLabel;
    private TextView videoLabel;
    private TextView reverseToggle;
    private RelativeLayout playerContainer;
    private VideoSurfaceView surfaceView;
    private ProgressBar progressBar;
    //进度控制面板
    private LinearLayout timePanel;
    /**
     * Picks the repeat point in ms; its max is set to the video duration when the player is
     * prepared.
     */
    private SeekBar timeSeekBar;
    //滤镜控制面板
    private LinearLayout filterPanel;
    /**
     * Strip of frame thumbnails laid out behind filterBar, filled by extractThumbnails.
     */
    private LinearLayout thumbContainer;
    /**
     * Records timed effect segments; its list drives preview filter switching and the starts,
     * stops and filters extras sent on submit.
     */
    private SelectFilterBar filterBar;
    private RecyclerView filterRecycler;
    //滤镜特效控制
    private LinearLayout effectPanel;

    /**
     * Repeat point in ms; 0 turns off both the preview replay and the repeat cut in case 136278.
     */
    private int cutStart = 0;//是否剪切起始点值
    /**
     * Preview replays left; the watch task counts it down each time it seeks back.
     */
    private int repeatCount;//添加滤镜播放结束以后的回播次数

    /**
     * Local music file; blank means no music, which sends saves past the music step.
     */
    private String audioPath;
    /**
     * Latest intermediate render, used as input by the cut, segment and volume steps.
     */
    private String sourcePath;
    /**
     * Pieces of the repeat cut: index 0 runs up to the point, 1 is the one second before it, 2
     * runs from the point to the end.
     */
    private String[] clipPaths;
    /**
     * The two halves used by processSegment, replaced in place by their reversed versions.
     */
    private String[] speedClipPaths;
    /**
     * filesDir/video_edit; every intermediate render is written here with a millisecond timestamp
     * prefix.
     */
    private String cacheDir;
    private TextView timeView;
    /**
     * Position of the chosen music in the list, or -1 for none; a failed download resets it.
     */
    private int selectedMusicIndex = -1;
    /**
     * First music list loaded, put back when the search box is cleared.
     */
    private List<MusicDrafts> userAudioList;

    /**
     * Target file of the current music download, set before connecting.
     */
    private String downloadPath;
    /**
     * Stickers placed over the player; null until the first addOverlay.
     */
    private List<VideoMap> overlays;
    private TextView timeLabel;
    /**
     * Set while a save chain runs so a second tap on next is ignored.
     */
    private boolean isSaving = false;
    private LoadingDialog loadingDialog;
    /**
     * Video preview player; released and nulled on cut results and in onDestroy.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Background music preview player, separate from the video's own audio.
     */
    private MediaPlayer audioPlayer;
    /**
     * Output height factor: 1.0 leaves height unchanged, while 1.04 adds 4 percent to it.
     */
    private float videoScale = 1.0F;
    /**
     * Inputs to mixAudio: index 0 is the music track, index 1 the video file.
     */
    private String[] videoPaths = new String[2];
    /**
     * Chooses EpEditor.music over the ffmpeg command in mixAudio; a failed command sets it for a
     * retry.
     */
    private boolean useAudioMix = false;
    /**
     * Search request reused for every query and cancelled before each new post.
     */
    private SearchDuppNetWork searchRequest;
    /**
     * File in the preview; replaced by the rotation fix, a cut result or the volume-only encode.
     */
    private String videoPath;
    /**
     * Reversed pieces produced by composeSegments, merged in index order.
     */
    private String[] overlayPaths = new String[3];
    /**
     * Effect list order; the names and cover ids in initFilters are matched to it by index.
     */
    private FilterFactory.FilterType[] filterTypes = new FilterFactory.FilterType[]{
            FilterFactory.FilterType.INVERT,
            FilterFactory.FilterType.HUE,
            FilterFactory.FilterType.GAMMA,
            FilterFactory.FilterType.SEPIA,
            FilterFactory.FilterType.SOBEL_EDGE_DETECTION,
            FilterFactory.FilterType.EMBOSS,
            FilterFactory.FilterType.FILTER_GROUP,
            FilterFactory.FilterType.MONOCHROME,
            FilterFactory.FilterType.LAPLACIAN,
            FilterFactory.FilterType.SPHERE_REFRACTION,
    };
    /**
     * Beauty filter last chosen; null or NOFILTER makes the save skip the beauty render.
     */
    private FilterFactory.FilterType selectedFilterType;
    /**
     * Effect currently on screen, compared so the watch task posts only when it changes.
     */
    private FilterFactory.FilterType playbackFilterType = FilterFactory.FilterType.NOFILTER;

    @Override
    public int getLayoutId() {
        return R.layout.activity_edit_video2;
    }

    /**
     * Loads the video at once when storage access is already held. Otherwise the request with code
     * 233 comes back to onRequestPermissionsResult, which loads the video after a grant.
     */
    @Override
    public void initData() {
        if (hasStoragePermission()) {
            loadVideo();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.READ_EXTERNAL_STORAGE"
                    , "android.permission.WRITE_EXTERNAL_STORAGE"}, 233);
        }

        // Next button gets a rounded red fill built in code rather than from a drawable resource.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.parseColor("#FFFF665A"));
        drawable.setCornerRadius(5f);
        findViewById(R.id.tv_next).setBackgroundDrawable(drawable);
    }

    @Override
    public void initListener() {
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.tv_music).setOnClickListener(this);
        findViewById(R.id.tv_beautify).setOnClickListener(this);
        findViewById(R.id.iv_cancel1).setOnClickListener(this);
        findViewById(R.id.iv_ok).setOnClickListener(this);
        findViewById(R.id.iv_cancel2).setOnClickListener(this);
        findViewById(R.id.iv_ok2).setOnClickListener(this);
        findViewById(R.id.iv_cancel3).setOnClickListener(this);
        findViewById(R.id.tv_next).setOnClickListener(this);
        reverseToggle.setOnClickListener(this);
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                Log.i("EditVideo", "-----------------------s = " + s);

                if (TextUtils.isEmpty(s)
                        || "".equals(s) || "null".equals(s)) {

                    if (audioList.getAdapter() != null) {
                        VideoAudioAdapter adapter = (VideoAudioAdapter) audioList.getAdapter();
                        adapter.setItems(userAudioList);
                    }
                } else {

                    // The request object is created once and then reused; cancel stops the
                    // previous query before init sets the new keyword.
                    if (searchRequest == null) {
                        searchRequest = new SearchDuppNetWork(EditVideoTwoActivity.this);
                    } else {
                        searchRequest.cancel();
                    }

                    searchRequest.init("" + s);
                    searchRequest.post();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        musicSeekBar.setOnSeekBarChangeListener(this);
        videoSeekBar.setOnSeekBarChangeListener(this);
        timeSeekBar.setOnSeekBarChangeListener(this);
        findViewById(R.id.tv_repeat).setOnClickListener(this);
        findViewById(R.id.iv_ok_repeat).setOnClickListener(this);
        findViewById(R.id.iv_cancel_repeat).setOnClickListener(this);
        findViewById(R.id.tv_filter).setOnClickListener(this);
        findViewById(R.id.btn_withdraw).setOnClickListener(this);
        findViewById(R.id.iv_withdraw).setOnClickListener(this);
        findViewById(R.id.iv_ok_se).setOnClickListener(this);
        findViewById(R.id.iv_cancel_se).setOnClickListener(this);
        findViewById(R.id.iv_ok_volume).setOnClickListener(this);

        filterBar.setOnSelectListener(new SelectFilterBar.OnSelectListener() {
            @Override
            public void onSelect(float time, FilterFactory.FilterType filterType) {

                logMessage("EditVideo3Activity", "-------------------time-- =  + " + time);
                mediaPlayer.seekTo((int) (time));

                applyGpuFilter(FilterFactory.createFilter(EditVideoTwoActivity.this, filterType));
            }

            @Override
            public void onStop() {

            }
        });

        // Any scroll of the effect list ends the bar's current selection and restarts playback
        // that applyFilterType paused.
        filterRecycler.setOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

                filterBar.cancel();
                if (mediaPlayer != null && !mediaPlayer.isPlaying())
                    mediaPlayer.start();

                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                if (mediaPlayer != null && !mediaPlayer.isPlaying())
                    mediaPlayer.start();

                filterBar.cancel();
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    @Override
    public void initView() {
        firstTab = (LinearLayout) findView(R.id.ll_mus);
        secondTab = (LinearLayout) findView(R.id.ll_bea);
        thirdTab = (LinearLayout) findView(R.id.ll_sti);
        audioList = (RecyclerView) findView(R.id.rv_dubbe);
        searchInput = (EditText) findView(R.id.et_search);
        beautyList = (RecyclerView) findView(R.id.rv_beauty1);
        layoutRecycler = (RecyclerView) findView(R.id.rv_beauty2);
        stickerList = (RecyclerView) findView(R.id.rv_sticker);
        musicSeekBar = (SeekBar) findView(R.id.sb_music);
        videoSeekBar = (SeekBar) findView(R.id.sb_fundamental_tone);
        progressSeekBar = (SeekBar) findView(R.id.sb_time);
        timeView = (TextView) findView(R.id.tv_time);
        reverseToggle = (TextView) findView(R.id.tv_inverted_sowing);
        playerContainer = (RelativeLayout) findView(R.id.rl_parent);
        progressBar = (ProgressBar) findView(R.id.pb_video);
        timePanel = (LinearLayout) findView(R.id.ll_repeat);
        timeLabel = (TextView) findView(R.id.tv_repeat_time);
        timeSeekBar = (SeekBar) findView(R.id.sb_repeat);
        filterPanel = (LinearLayout) findView(R.id.ll_se);
        thumbContainer = (LinearLayout) findView(R.id.ll_image);
        filterBar = (SelectFilterBar) findView(R.id.sfb_edit);
        filterRecycler = (RecyclerView) findView(R.id.rv_se);
        effectPanel = (LinearLayout) findView(R.id.ll_volume);
        videoLabel = (TextView) findView(R.id.tv_ft_progress);
        musicLabel = (TextView) findView(R.id.tv_music_progress);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        Log.i("CropVideo", "----------------resultCode = " + resultCode);

        if (resultCode == 221) {
            if (data != null) {
                String monitorPath = data.getStringExtra("path");
                if (!TextUtils.isEmpty(monitorPath)
                        && mediaPlayer != null) {

                    // The cut file starts at scale 1, and the scale list is redrawn after the
                    // reset.
                    videoScale = 1f;

                    // The old player is released and nulled, so prepareMediaPlayer creates a fresh
                    // one for the new path.
                    releaseMediaPlayer();

                    videoPath = monitorPath;

                    prepareMediaPlayer();

                    if (layoutRecycler.getAdapter() != null)
                        layoutRecycler.getAdapter().notifyDataSetChanged();
                }

            }
        } else if (requestCode == 233) {

            logMessage("EditSeVideo", "-------------------data == null = " + (data == null));
            if (data != null) {
                // Only a non-blank bgmUrl is downloaded; DownloadAudioTask then makes it the
                // preview music.
                String bgmUrl = data.getStringExtra("bgmUrl");
                if (!isBlank(bgmUrl)) {
                    downloadAudio(bgmUrl);
                }
                logMessage("EditSeVideo", "-------------------data.getStfefffringExtra(\"songId\")" + data.getStringExtra("bgmUrl"));
                logMessage("EditSeVideo", "-------------------data.getStringExtra(\"songId\")" + data.getStringExtra("songId"));
            }
        }
    }

    @Override
    public void onBackPressed() {
        showConfirmDialog(getString(2131886439));
    }

    @Override
    protected void onDestroy() {

        releaseMediaPlayer();
        releaseAudioPlayer();
        if (previewTimer != null)
            previewTimer.cancel();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        if (mediaPlayer != null)
            mediaPlayer.pause();
        if (audioPlayer != null)
            audioPlayer.pause();
        super.onPause();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        int progressP = progress / 100;

        if (fromUser) {
            if (seekBar == musicSeekBar) {
                if (!isBlank(audioPath)) {
                    float fdgd = musicSeekBar.getProgress() / 100f;
                    Log.i("EditVideo2Activity", "-------------mp = " + fdgd);
                    if (audioPlayer != null)
                        audioPlayer.setVolume(fdgd, fdgd);
                    musicLabel.setText("" + progress);
                } else {
                    musicSeekBar.setProgress(100);
                }
            } else if (seekBar == videoSeekBar) {
                applyMusicVolume();
                videoLabel.setText("" + progress);
            } else if (seekBar == timeSeekBar) {
                DecimalFormat decimalFormat = new DecimalFormat("0.0");
                // Label shows seconds with one decimal: progress 12340 ms becomes 12.34, formatted
                // as 12.3.
                float time = Float.parseFloat(decimalFormat.format(timeSeekBar.getProgress() * 1f / 1000f));
                this.timeLabel.setText("\u7b2c" + time + "\u79d2");

                if (fromUser) {
                    // Choosing a point arms two preview replays of the second before it.
                    cutStart = progress;
                    repeatCount = 2;
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        logMessage("CameraActivity", "-----------------onRequestPermissionsResult------" + requestCode);

        if (requestCode == 233) {
            if (hasStoragePermission()) {
                loadVideo();
            } else {
                showPermissionDialog();
            }
        }
    }

    @Override
    protected void onResume() {
        if (mediaPlayer != null)
            mediaPlayer.start();
        if (audioPlayer != null)
            audioPlayer.start();

        if (hasStoragePermission()
                && isBlank(videoPath)) {
            loadVideo();
        }
        logMessage("EditSeVideo", "---------------------------resume");
        super.onResume();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (seekBar == timeSeekBar && cutStart != 0) {
            if (mediaPlayer != null) {
                mediaPlayer.seekTo(0);
            }
        }
    }

    @Override
    public void onProgress(int progress) {

    }

    @Override
    public void onSuccess(String path) {
        sendMessage(17785, path);
    }

    @Override
    public void onFailure() {
        // Neither re-encode worked: the video plays as it is, as an unrotated one does.
        sendMessage(12820, null);
    }

    /**
     * True only when the repeat, effect and volume panels are all closed; the tool buttons check
     * it so just one panel opens at a time.
     */
    private boolean isControlsHidden() {
        return timePanel.getVisibility() == View.GONE && filterPanel.getVisibility() == View.GONE
                && effectPanel.getVisibility() == View.GONE;
    }

    private boolean hasStoragePermission() {
        return checkPermissions(new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"});
    }

    /**
     * Shows the tab at the given index and hides the others; 3, used by the cancel and ok buttons,
     * matches none and hides all three.
     */
    private void switchTab(int tabIndex) {
        firstTab.setVisibility(tabIndex == 0 ? View.VISIBLE : View.GONE);
        secondTab.setVisibility(tabIndex == 1 ? View.VISIBLE : View.GONE);
        thirdTab.setVisibility(tabIndex == 2 ? View.VISIBLE : View.GONE);
    }

    /**
     * Deletes each entry of filesDir/video_bgaudio when that folder exists.
     */
    private void clearBgAudioCache() {

        File file = new File(getFilesDir(), "video_bgaudio");
        if (file.exists()) {
            File[] oldFiles = file.listFiles();
            for (int i = 0; i < oldFiles.length; i++) {
                oldFiles[i].delete();
            }
        }
    }

    /**
     * Posts a search with an empty keyword, cancelling any search already pending on the shared
     * request.
     */
    private void loadDubbedList() {

        logMessage("EditVideo2222", "-----------------getDuppData = ");
        if (searchRequest == null) {
            searchRequest = new SearchDuppNetWork(this);
        } else {
            searchRequest.cancel();
        }

        searchRequest.init("");
        searchRequest.post();
    }

    /**
     * Shows the loading dialog; DownloadAudioTask fills it with the download percent and closes it
     * in onPostExecute.
     */
    private void downloadAudio(String filePreUrl) {

        showLoadingDialog("\u6b63\u5728\u4e0b\u8f7d...");

        new DownloadAudioTask(this).execute(filePreUrl);
    }

    /**
     * Passes the final file and the effect segments to SubmitVideoActivity: starts and stops as
     * float arrays in the bar's time units, and filter codes from getFilterCode.
     */
    private void navigateToSubmit(String outputPath) {

        isSaving = false;
        dismissLoading();
        Intent intent = new Intent(this, SubmitVideoActivity.class);

        if (filterBar.getFilterList() != null) {

            List<SelectFilterModel> list = filterBar.getFilterList();
            logMessage("SubmitVideo00", "--------------------sfb_edit.getFilterList() = " + filterBar.getFilterList().size());
            float[] startTimes = new float[list.size()];
            float[] endTimes = new float[list.size()];
            ArrayList<Integer> dynamicFilters = new ArrayList<>();

            for (int i = 0; i < list.size(); i++) {

                startTimes[i] = list.get(i).getSelectStartTime();
                endTimes[i] = list.get(i).getSelectEndTime();
                // A segment without a type still adds its start and stop, so filters can hold
                // fewer entries than starts and stops.
                if (list.get(i).getFilterType() != null)
                    dynamicFilters.add(getFilterCode(list.get(i).getFilterType()));
            }
            Bundle bundle = new Bundle();
            bundle.putFloatArray("starts", startTimes);
            bundle.putFloatArray("stops", endTimes);
            bundle.putIntegerArrayList("filters", dynamicFilters);
            intent.putExtra("filter", bundle);
        }
        intent.putExtra("video", outputPath);
        intent.putExtra("isEdit", true);
        startActivity(intent);

        // Cancelling the watch task stops preview filter switching once the screen moves on.
        if (progressTimerTask != null)
            progressTimerTask.cancel();
    }

    /**
     * Keeps the URL's last five characters as the suffix, e.g. a URL ending song.mp3 gives
     * cacheDir/<millis>g.mp3. A URL shorter than five characters throws.
     */
    private String createDownloadPath(String url) {
        return cacheDir + "/" + System.currentTimeMillis() + url.substring(url.length() - 5, url.length());
    }

    /**
     * Starts an editing session from the video extra. It clears filesDir/video_bgaudio, creates
     * cacheDir, starts playback (after a re-encode for rotated files), requests the music list,
     * builds both filter lists and the scale list, and loads music passed in by the caller.
     */
    private void loadVideo() {

        clearBgAudioCache();

        videoPath = getIntent().getStringExtra("video");

        logMessage("EditVideo2", "-------------------videoPath_time = " + CommonUtils.getVideoDuration(videoPath));

        File cacheDirFile = new File(getFilesDir(), "video_edit");
        if (!cacheDirFile.exists()) {
            cacheDirFile.mkdirs();
        }
        cacheDir = cacheDirFile.getAbsolutePath();

        // An unrotated video plays after a 500 ms delay. A rotated one is first re-encoded with
        // width and height swapped (1920×1080 at rotation 90 becomes 1080×1920). Playback then
        // starts from that result (17785) or from the VideoEditor fallback (17784), or from the
        // original when that fails too.
        int rotation = CommonUtils.getVideoRotation(videoPath);
        float d = 1;

        if (rotation == 0) {
            sendHandlerMessage(12820, 500);
        } else {

            // The re-encode is skipped while the activity is finishing, which leaves playback
            // unstarted.
            if (!isFinishing()) {

                EpVideo videoClip = new EpVideo(videoPath);
                final String outputPath = cacheDir + "/" + System.currentTimeMillis() + "start_cut_last" + ".mp4";
                OutputOption options = new OutputOption(outputPath);

                int width = CommonUtils.getVideoWidth(videoPath);
                int height = CommonUtils.getVideoHeight(videoPath);

                if (CommonUtils.getVideoRotation(videoPath) != 0) {
                    options.setWidth(height);
                    options.setHeight(width);
                } else {
                    options.setWidth(width);
                    options.setHeight(height);
                }

                // The clip covers the whole file from 0 with a length in seconds (12500 ms gives
                // 12.5), so the edit is a full re-encode.
                videoClip.clip(0, CommonUtils.getVideoDuration(videoPath) * 1f / 1000f);
                OnEditorListener ffmpegCallback = new OnEditorListener() {
                    @Override
                    public void onFailure() {

                        sendMessage(17784, videoPath);
                    }

                    @Override
                    public void onSuccess() {

                        sendMessage(17785, outputPath);
                    }

                    @Override
                    public void onProgress(float p) {
                        logMessage("EditVideo2Activity", "----------------------cutWhole_p = " + p);
                    }
                };

                EpEditor.exec(videoClip, options, ffmpegCallback);
            }

            // Empties the thumbnail strip so extractThumbnails rebuilds it for this file, since it
            // only fills an empty strip.
            thumbContainer.removeAllViews();
        }

        loadDubbedList();

        // Both volume sliders start at full, the value that lets case 8773 skip its dB steps.
        musicSeekBar.setProgress(100);
        videoSeekBar.setProgress(100);

        // Scale options run from 1.000 to 1.100 in steps of 0.02, six in all. Rounding to three
        // places turns float drift such as 1.0599999 back into 1.06.
        List<Float> floats = new ArrayList<>();

        DecimalFormat decimalFormat = new DecimalFormat(".000");
        for (int i = 0; i < 6; i++) {

            floats.add(Float.parseFloat(decimalFormat.format(d)));
            d += 0.02f;
        }

        // initFilters posts both filter lists as messages, so their adapters are set in onMessage.
        initFilters();

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        layoutRecycler.setLayoutManager(layoutManager);

        VideoLayoutAdapter adapter = new VideoLayoutAdapter(this, floats);
        layoutRecycler.setAdapter(adapter);

        // sourcePath starts as the preview file until a render replaces it.
        sourcePath = videoPath;

        audioPath = getIntent().getStringExtra("audioPath");

        logMessage("EditVideo2", "-------------------start_currentAudioPath = " + audioPath);
        // Music handed in by the caller switches mixing to EpEditor.music.
        if (!isBlank(audioPath)) {
            useAudioMix = true;
            prepareBgAudio();
        }
    }

    /**
     * Reverses both the video and the audio of the given file in one ffmpeg pass at the ultrafast
     * preset. The result goes to the music step (8773) when music is set, otherwise straight to
     * the beauty step (4388).
     */
    private void reverseVideo(String videoPath) {

        final String cacheVideoPath = cacheDir + "/" + System.currentTimeMillis() + "reverse" + ".mp4";
        // sourcePath points at the input until success swaps in the reversed file.
        sourcePath = videoPath;

        String cmd = "-i " + videoPath + " -vf reverse -af areverse -preset ultrafast " + cacheVideoPath + " -y -threads 2";

        EpEditor.execCmd(cmd, mediaPlayer.getDuration() * 1000, new OnEditorListener() {
            @Override
            public void onFailure() {

                sendMessage(8788, 0);

                Log.i("EditVide2Activity", "--------------error = \u5012\u653e");
            }

            @Override
            public void onSuccess() {

                sourcePath = cacheVideoPath;
                if (!isBlank(audioPath))
                    sendMessage(8773, cacheVideoPath);
                else
                    sendMessage(4388, cacheVideoPath);
            }

            @Override
            public void onProgress(float p) {

                // Progress outside 0..1 is dropped; inside that range it fills the whole 0 to 100
                // bar.
                if (p >= 0.0f && p <= 1.0f)
                    sendMessage(12821, (int) (p * 100));

                Log.i("EditVide2Activity", "--------------0x2246 = " + p);
            }
        });
    }

    /**
     * Loads videoPath into the player, creating one after a release. Once prepared, it builds a
     * fresh filter surface, restarts the 50 ms watch task and the 100 ms progress loop, sizes the
     * frame and starts looping playback. Setup errors are only printed, which leaves no surface in
     * place.
     */
    private void prepareMediaPlayer() {

        // The progress bar is hidden here; applyFilterModel and setVideoScale ignore calls while
        // it shows.
        progressBar.setVisibility(View.GONE);
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }

        try {
            mediaPlayer.setDataSource(videoPath);
            mediaPlayer.setLooping(true);
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {

                    // Clears the container before the new surface is added.
                    playerContainer.removeAllViews();

                    surfaceView = new VideoSurfaceView(EditVideoTwoActivity.this, mp);
                    surfaceView.setVideoSize(mp.getVideoWidth(), mp.getVideoHeight());

                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

                    playerContainer.addView(surfaceView, layoutParams);
                    // The effect bar's range is the duration in ms, the unit that onSelect hands
                    // to seekTo.
                    filterBar.setMax(mp.getDuration());

                    // The previous timer is cancelled so only one watch task runs after a
                    // re-prepare.
                    if (previewTimer != null)
                        previewTimer.cancel();
                    Timer timer = new Timer();
                    previewTimer = timer;

                    progressTimerTask = new TimerTask() {
                        @Override
                        public void run() {

                            // Each 50 ms tick hands the check to BackgroundExecutor, and filter
                            // changes are posted as message 205140 rather than applied here.
                            BackgroundExecutor.execute(new Runnable() {
                                @Override
                                public void run() {

                                    try {
                                        if (mediaPlayer != null &&
                                                !isFinishing()) {
                                            if (mediaPlayer.isPlaying()) {

                                                if (filterBar.getFilterList() != null) {
                                                    List<SelectFilterModel> filterList = filterBar.getFilterList();

                                                    float currentPosition = mediaPlayer.getCurrentPosition() * 1f;

                                                    // Walks the segments from the last one added, so the
                                                    // newest wins where segments overlap. Bounds are
                                                    // strict, so a position exactly on a start or an end
                                                    // counts as outside.
                                                    for (int j = filterList.size() - 1; j >= 0; j--) {

                                                        SelectFilterModel filterModel = filterList.get(j);
                                                        if (currentPosition > filterModel.getSelectStartTime()
                                                                && currentPosition < filterModel.getSelectEndTime()) {
                                                            // Posting only when the type changes avoids
                                                            // re-sending the same filter twenty times a second.
                                                            if (playbackFilterType != filterModel.getFilterType()) {
                                                                playbackFilterType = filterModel.getFilterType();
                                                                sendMessage(205140, filterModel.getFilter());
                                                            }
                                                            // Returning here also skips the replay check below
                                                            // while playback is inside a segment.
                                                            return;
                                                        }
                                                    }

                                                    // Outside every segment the preview falls back to no
                                                    // filter, again only when that is a change.
                                                    if (playbackFilterType != FilterFactory.FilterType.NOFILTER) {
                                                        playbackFilterType = FilterFactory.FilterType.NOFILTER;
                                                        sendMessage(205140, FilterFactory.createFilter(EditVideoTwoActivity.this, FilterFactory.FilterType.NOFILTER));
                                                    }

                                                } else if (playbackFilterType != FilterFactory.FilterType.NOFILTER) {
                                                    playbackFilterType = FilterFactory.FilterType.NOFILTER;
                                                    sendMessage(205140, FilterFactory.createFilter(EditVideoTwoActivity.this, FilterFactory.FilterType.NOFILTER));
                                                }

                                                float currentPosition = mediaPlayer.getCurrentPosition();

                                                // Replay: reaching the repeat point jumps back one
                                                // second, e.g. cutStart 5000 seeks to 4000, and uses
                                                // up one replay.
                                                if (repeatCount > 0
                                                        && currentPosition >= cutStart) {
                                                    mediaPlayer.seekTo(cutStart - 1000);
                                                    repeatCount--;
                                                    return;
                                                }
                                            }

                                            // In the last 500 ms of a loop with a repeat point
                                            // set, three replays are armed for the next pass.
                                            if (mediaPlayer.getCurrentPosition() > mediaPlayer.getDuration() - 500
                                                    && cutStart != 0) {
                                                repeatCount = 3;
                                            }

                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        logMessage("EditVideo3Activity", "-------------error = " + e.getMessage());
                                    }

                                }
                            });

                        }
                    };
                    // The first run happens at once, then one every 50 ms.
                    timer.schedule(progressTimerTask, 0L, 50L);

                    // 70742 re-posts itself every 100 ms to move progressSeekBar and the time
                    // text.
                    sendHandlerMessage(70742, 100);//开始监听进度条

                    progressSeekBar.setMax(mp.getDuration());
                    timeSeekBar.setMax(mp.getDuration());

                    // On completion, playback restarts and two replays are re-armed when a repeat
                    // point is set.
                    mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {

                            mp.setLooping(true);
                            mp.start();
                            if (cutStart > 0) {
                                repeatCount = 2;
                            }
                        }
                    });

                    adjustPreviewSize(mp.getVideoWidth(), mp.getVideoHeight());

                    mp.start();
                }
            });
            mediaPlayer.prepareAsync();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fits the player container to the video's aspect. A wide video takes the screen width
     * (1920×1080 on a 1080 px screen gives 1080×607). A tall or square one keeps the container's
     * current height (1080×1920 in 1600 px gives 900×1600).
     */
    private void adjustPreviewSize(int videoWidth, int videoHeight) {
        int width;
        int height;
        if (videoWidth > videoHeight) {
            width = CommonUtils.getScreenWidth(this);
            height = videoHeight * width / videoWidth;
        } else {
            height = playerContainer.getHeight();
            width = videoWidth * height / videoHeight;
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) playerContainer.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        playerContainer.setLayoutParams(layoutParams);
        logMessage("EditVideo2Activity", "----------------width = " + CommonUtils.getScreenWidth(this));
        logMessage("EditVideo2Activity", "----------------height = " + CommonUtils.getScreenHeight(this));
        logMessage("EditVideo2Activity", "----------------vwidth = " + CommonUtils.getScreenWidth(this));
        logMessage("EditVideo2Activity", "----------------vheight = " + CommonUtils.getScreenHeight(this));
    }

    @Override
    public void onSubClick(View v, int id) {

        if (id == R.id.tv_back) {
            // Back closes the screen only when the music tab is not showing; with it shown, the
            // tap does nothing.
            if (!firstTab.isShown()) {
                finish();
            }
            return;
        }

        if (hasStoragePermission()) {

            switch (id) {
                case R.id.btn_withdraw:
                case R.id.iv_withdraw:
                    filterBar.delete();
                    break;
                case R.id.iv_cancel1:
                    // Cancelling music drops the preview track, clears the selection and the
                    // reverse toggle, and closes the tabs.
                    releaseAudioPlayer();
                    audioPath = "";
                    selectedMusicIndex = -1;
                    if (audioList.getAdapter() != null) {
                        audioList.getAdapter().notifyDataSetChanged();
                    }
                    reverseToggle.setSelected(false);
                    switchTab(3);
                    break;
                // Cancelling beauty resets the filter to none and the scale to 1.
                case R.id.iv_cancel2: {
                    FilterModel f = new FilterModel();
                    f.setFilterType(FilterFactory.FilterType.NOFILTER);
                    applyFilterModel(f);
                    setVideoScale(1f);
                    switchTab(3);
                    break;
                }
                case R.id.iv_cancel3:
                    switchTab(3);
                    break;
                case R.id.iv_cancel_repeat:
                    timePanel.setVisibility(View.GONE);
                    timeSeekBar.setProgress(0);
                    timeLabel.setText("");
                    break;
                case R.id.iv_cancel_se:
                    // Cancel drops every effect segment recorded on the bar.
                    filterBar.deleteAllFilter();
                    filterPanel.setVisibility(View.GONE);
                    break;
                case R.id.iv_ok:
                case R.id.iv_ok2:
                    switchTab(3);
                    break;
                case R.id.iv_ok_repeat:
                    timePanel.setVisibility(View.GONE);
                    break;
                case R.id.iv_ok_se:
                    filterPanel.setVisibility(View.GONE);
                    break;
                case R.id.iv_ok_volume:
                    effectPanel.setVisibility(View.GONE);
                    break;
                case R.id.tv_beautify:
                    if (isControlsHidden()) {
                        effectPanel.setVisibility(View.VISIBLE);
                    }
                    break;
                case R.id.tv_cut: {
                    // The cut result comes back with result code 221, which onActivityResult
                    // matches.
                    Intent intent = new Intent(this, CutVideoActivity.class);
                    intent.putExtra("path", videoPath);
                    intent.putExtra("width", mediaPlayer.getVideoWidth());
                    intent.putExtra("height", mediaPlayer.getVideoHeight());
                    startActivityForResult(intent, 221);
                    break;
                }
                case R.id.tv_filter:
                    if (isControlsHidden()) {

                        if (!filterPanel.isShown()) {
                            filterPanel.setVisibility(View.VISIBLE);
                        }
                        // Thumbnails are built 800 ms later through message 25991.
                        sendHandlerMessage(25991, 800);
                    }
                    break;
                case R.id.tv_inverted_sowing:
                    if (isControlsHidden()) {
                        // The toggle only flips the reverse flag; the reversal itself runs when
                        // saving.
                        reverseToggle.setSelected(!reverseToggle.isSelected());
                    }
                    break;
                case R.id.tv_music:
                    if (isControlsHidden()) {
                        // The music picker returns through onActivityResult with request code 233
                        // and a bgmUrl extra.
                        IntentUtils.startActivityForResultWithString(this, AccompanyCategoryManagerActivity.class, 233, "2");
                    }
                    break;
                case R.id.tv_next:
                    if (mediaPlayer != null) {
                        // Needs a prepared player, since saving reads its size and duration.
                        saveEditedVideo();
                    }
                    break;
                case R.id.tv_prop:
                    showToast("\u656c\u8bf7\u671f\u5f85...");
                    break;
                case R.id.tv_repeat:
                    if (isControlsHidden() && !timePanel.isShown())
                        timePanel.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        } else {

            ActivityCompat.requestPermissions(this, new String[]{"android.permission.READ_EXTERNAL_STORAGE"
                    , "android.permission.WRITE_EXTERNAL_STORAGE"}, 233);
        }
    }

    @Override
    public void onPositiveClick(DialogInterface dialog, int which) {
        finish();
    }

    //--------------------------------------------------【音频 start】---------------------------------------------

    private void releaseAudioPlayer() {
        if (audioPlayer != null) {
            audioPlayer.release();
            audioPlayer = null;
        }
    }

    /**
     * Replaces the music preview with audioPath. Playback starts once prepared, at the music
     * slider's volume, and loops from the first completion on.
     */
    private void prepareBgAudio() {

        releaseAudioPlayer();

        if (audioPlayer == null) {
            audioPlayer = new MediaPlayer();
            try {
                audioPlayer.setDataSource(audioPath);
                audioPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {

                        mp.start();
                        float fdgd = musicSeekBar.getProgress() / 100f;
                        if (audioPlayer != null)
                            audioPlayer.setVolume(fdgd, fdgd);
                    }
                });

                audioPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        mp.setLooping(true);
                        mp.start();
                    }
                });

                audioPlayer.prepareAsync();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Joins videoPaths[1] (the video) with videoPaths[0] (the music) into one file, and does
     * nothing unless both are set. With useAudioMix it calls EpEditor.music; otherwise it builds
     * an ffmpeg command.
     */
    private void mixAudio() {

        logMessage("FFmpeg_EpMedia", "---------------video[0] = " + videoPaths[0]);
        logMessage("FFmpeg_EpMedia", "---------------video[1] = " + videoPaths[1]);
        if (!isBlank(videoPaths[0]) && !isBlank(videoPaths[1])) {

            final String outputPath = cacheDir + "/" + System.currentTimeMillis() + "audio" + ".mp4";
            // EpEditor.music takes both volumes as fractions, e.g. sliders 80 and 50 give 0.8 and 0.5.
            // Its progress fills 60–100, after the volume steps have used 0–60.
            if (useAudioMix) {

                EpEditor.music(videoPaths[1], videoPaths[0], outputPath, videoSeekBar.getProgress() * 1f / 100f, musicSeekBar.getProgress() * 1f / 100f, new OnEditorListener() {

                    private float lastProgress;

                    @Override
                    public void onFailure() {
                        Log.i("EditVide2Activity", "--------------error = appMusiv");
                        sendMessage(8788, null);
                    }

                    @Override
                    public void onSuccess() {

                        sendMessage(12821, 100);
                        sendMessage(4388, outputPath);
                    }

                    @Override
                    public void onProgress(float p) {

                        // an unknown progress is estimated from the number of callbacks
                        if ("Infinity".equals("" + p)) {
                            // With an unknown progress, the callback count stands in: the 31st
                            // call reports 0.30, shown as 72 on the bar. After 98 calls the value
                            // stays infinite and is dropped.
                            if (lastProgress < 98) {
                                p = lastProgress / 100;
                            }
                        }

                        if (p >= 0.0f && p <= 1.0f)
                            sendMessage(12821, (int) (p * 40) + 60);

                        lastProgress++;

                        logMessage("EditVideo2Activity", "--------------0x2245 = " + p);
                    }
                });

            } else {

                String cmd;

                // Reads audioPlayer's duration, so the music preview must exist. If the video is
                // less than 5 s longer than the music, or shorter, the music replaces the audio
                // track and the video stream is copied (30 s video, 28 s music). Larger gaps loop
                // the music with aloop, mix it with the video's own audio and trim to the video
                // length capped at 180 s: 200 s gives -t 180, 45.5 s gives -t 45.
                if (mediaPlayer.getDuration() - audioPlayer.getDuration() < 5000) {
                    cmd = "-i " + videoPaths[1]
                            + " -i " + videoPaths[0]
                            + " -c:v copy -c:a aac -strict experimental -map 0:v:0 -map 1:a:0 " + outputPath;
                } else
                    cmd = "-i " + videoPaths[1]
                            + " -i " + videoPaths[0]
                            + " -filter_complex [1:a]" +
                            "aloop=loop=" +
                            "-1" + ":size=2e+09[out];[out][0:a]amix" +
                            " -ss 0" +
                            " -t" +
                            " " + (mediaPlayer.getDuration() > 3 * 60 * 1000 ? 3 * 60 : mediaPlayer.getDuration() / 1000) +
                            " -y " + outputPath;

                logMessage("FFmpeg_EpMedia", "---------------cmd = " + cmd);

                // The command path fills 0 to 40 of the bar.
                EpEditor.execCmd(cmd, mediaPlayer.getDuration(), new OnEditorListener() {

                    private float lastProgress;

                    @Override
                    public void onFailure() {

                        Log.i("EditVide2Activity", "--------------error = appMusiv");

                        // On failure the mix is retried once through EpEditor.music by setting
                        // useAudioMix.
                        useAudioMix = true;

                        mixAudio();
                    }

                    @Override
                    public void onSuccess() {
                        // A scale other than 1 needs one more encode to the scaled height before
                        // the beauty step.
                        if (videoScale != 1f)
                            composeLayout(outputPath);
                        else {
                            sendMessage(12821, 100);
                            sendMessage(4388, outputPath);
                        }
                    }

                    @Override
                    public void onProgress(float p) {

                        if ("Infinity".equals("" + p)) {
                            if (lastProgress < 98) {
                                p = lastProgress / 100;
                            }
                        }

                        if (p >= 0.0f && p <= 1.0f)
                            sendMessage(12821, (int) (p * 40));

                        lastProgress++;

                        logMessage("EditVideo2Activity", "--------------0x2245 = " + p);
                    }
                });
            }
        }
    }

    /**
     * Writes a quieter copy of the music to an .mp3 in cacheDir, one dB lower per slider step
     * below 100 (slider 70 gives volume=-30dB). It then runs through runFfmpegCmd slot 0.
     */
    private void adjustMusicVolume() {

        logMessage("EpMedia", "-------------------exist = " + new File(audioPath).exists());

        String outPath = cacheDir + "/" + System.currentTimeMillis() + ".mp3";

        logMessage("EpMedia", "-------------------exist m= " + new File(outPath).exists());

        CmdList ffmpegCommandBuilder = new CmdList();
        ffmpegCommandBuilder.append("-i");
        ffmpegCommandBuilder.append(audioPath);
        ffmpegCommandBuilder.append("-af");
        ffmpegCommandBuilder.append("volume=" + "-" + (100 - musicSeekBar.getProgress()) + "dB");
        ffmpegCommandBuilder.append(outPath);

        // substring(1) drops the first character of the CmdList text before the command runs.
        runFfmpegCmd(0, ffmpegCommandBuilder.toString().substring(1, ffmpegCommandBuilder.toString().length()), outPath);
    }

    /**
     * Sets the video preview's own volume from the video slider (60 gives 0.6); the music
     * preview's volume is set in onProgressChanged.
     */
    private void applyMusicVolume() {

        float fdgd = videoSeekBar.getProgress() / 100f;
        Log.i("EditVideo2Activity", "-------------fp = " + fdgd);
        if (mediaPlayer != null)
            mediaPlayer.setVolume(fdgd, fdgd);
    }

    private void releaseMediaPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Used when saving without music and with the video slider below 100: scales the video's audio
     * by the slider fraction (60 gives volume=0.6). Success makes the result the new videoPath and
     * goes on to reversal (8774) when toggled, else to the beauty step (4388).
     */
    private void applyAudioVolume() {

        final String outputPath = cacheDir + "/" + System.currentTimeMillis() + "audio" + ".mp4";

        EpEditor.execCmd("-i " + videoPath + " -filter:a volume=" + videoSeekBar.getProgress() * 1f / 100f + " " + outputPath, mediaPlayer.getDuration(), new OnEditorListener() {

            private float lastProgress;

            @Override
            public void onFailure() {
                Log.i("EditVide2Activity", "--------------error = appMusiv");
                sendMessage(8788, null);
            }

            @Override
            public void onSuccess() {
                videoPath = outputPath;
                if (reverseToggle.isSelected())
                    sendMessage(8774, videoPath);
                else
                    sendMessage(4388, videoPath);
            }

            @Override
            public void onProgress(float p) {

                if ("Infinity".equals("" + p)) {
                    if (lastProgress < 98) {
                        p = lastProgress / 100;
                    }
                }

                // This step fills the whole 0 to 100 bar.
                if (p >= 0.0f && p <= 1.0f)
                    sendMessage(12821, (int) (p * 100));

                lastProgress++;

                logMessage("EditVideo2Activity", "--------------0x2245 = " + p);
            }
        });
    }

    //----------------------------------------【音频 end 】-----------------------------------------------

    public void applyFilterType(FilterFactory.FilterType filterType) {

        filterBar.start(filterType);
        filterRecycler.setNestedScrollingEnabled(false);
        if (mediaPlayer != null)
            mediaPlayer.pause();
    }

    @Override
    public void onMessage(Message msg, int what, Object data) {

        switch (what) {
            case 0: {
                // "" + data turns a null payload into the text null, which is why that text is
                // checked as well.
                String result = "" + data;
                logMessage("EditVideo2222", "-----------------getDuppData = ddd" + result);
                if (!"".equals(result) && !TextUtils.isEmpty(result) && !"null".equals(result)) {
                    try {
                        JSONArray jsonArray = new JSONObject(result).getJSONArray("dubbeds");
                        List<MusicDrafts> list = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            MusicDrafts drafts = new MusicDrafts();
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            drafts.setPath(jsonObject.getString("dubbedUrl"));
                            drafts.setUserName(jsonObject.getString("singer"));
                            drafts.setMusicName(jsonObject.getString("dubbedTitle"));
                            list.add(drafts);
                        }
                        // The first result creates the adapter and is also saved into
                        // userAudioList, which a cleared search brings back. Later results only
                        // swap the adapter's items.
                        if (audioList.getAdapter() == null) {
                            if (userAudioList == null) {
                                userAudioList = new ArrayList<>();
                            }
                            userAudioList.addAll(list);
                            Log.i("EditVideo2Act", "----------------------userAudioList = " + userAudioList.size());
                            audioList.setLayoutManager(new LinearLayoutManager(this));
                            audioList.setAdapter(new VideoAudioAdapter(this, list));
                            break;
                        }
                        ((VideoAudioAdapter) audioList.getAdapter()).setItems(list);
                        audioList.getAdapter().notifyDataSetChanged();
                        break;
                    } catch (JSONException e) {
                        e.printStackTrace();
                        break;
                    }
                }
                // An empty result sets null items on an existing adapter.
                if (audioList.getAdapter() != null) {
                    ((VideoAudioAdapter) audioList.getAdapter()).setItems(null);
                }
                break;
            }
            case 4388: {
                // Beauty step: the file's metadata must report an audio track before the filter
                // render runs. Otherwise a toast is shown and the file goes on unfiltered.
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                retriever.setDataSource("" + data);
                String hasAudio = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO);
                try {
                    retriever.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (!"null".equals(hasAudio) && !isBlank(hasAudio)) {
                    logMessage("EditVide2Activity", "---------------------------path = 0x1124 = " + data);
                    // Only a selected filter other than none starts the render; without one, the
                    // file passes straight to 136278.
                    if (selectedFilterType != null && selectedFilterType != FilterFactory.FilterType.NOFILTER) {
                        try {
                            String inputPath = "" + data;
                            String outputPath = cacheDir + "/" + System.currentTimeMillis() + "beauty.mp4";
                            BeautyFilterProcessor processor = new BeautyFilterProcessor(this);
                            File file = new File(inputPath);
                            processor.setVideoPath(file.getAbsolutePath());
                            processor.setFilterType(selectedFilterType);
                            sendMessage(205124, "\u6b63\u5728\u7f8e\u5316...");
                            // Estimated progress while the render runs: a 100 s countdown ticking
                            // about once a second reports elapsed seconds minus two. For example,
                            // 90000 ms remaining shows 8; nothing shows for the first two seconds.
                            final CountDownTimer progressTimer = new CountDownTimer(100000L, 998L) {
                                @Override
                                public void onFinish() {
                                    cancel();
                                }

                                @Override
                                public void onTick(long millisUntilFinished) {
                                    int elapsed = (int) (100000L - millisUntilFinished - 2000L);
                                    if (elapsed > 0) {
                                        sendMessage(12821, elapsed / 1000);
                                    }
                                }
                            };
                            progressTimer.start();
                            processor.setListener(new BeautyFilterProcessor.ProcessListener() {
                                @Override
                                public void onSuccess(String path) {
                                    progressTimer.cancel();
                                    sendMessage(136278, path);
                                }

                                @Override
                                public void onError(String error) {
                                    progressTimer.cancel();
                                    sendMessage(8788, error);
                                    Log.i("EditVide2Activity", "--------------error = \u7f8e\u989c" + error);
                                }
                            });
                            // Output height follows the scale: 720 at scale 1.04 gives 748.
                            int height = (int) (mediaPlayer.getVideoHeight() + mediaPlayer.getVideoHeight() * (videoScale - 1.0F));
                            processor.start(mediaPlayer.getVideoWidth(), height, outputPath, 25);
                            logMessage("EditVide2Activity", "---------------------------path = " + inputPath);
                            logMessage("EditVide2Activity", "---------------------------path_exist = " + file.exists());
                            // break skips the pass-through below, since the render's listener
                            // posts 136278 itself.
                            break;
                        } catch (Throwable e) {
                            e.printStackTrace();
                            break;
                        }
                    }
                    sendMessage(136278, "" + data);
                    break;
                }
                showToast("\u8be5\u89c6\u9891\u6ca1\u6709\u97f3\u9891\u6e90\u4e0d\u652f\u6301\u7f8e\u989c");
                sendMessage(136278, "" + data);
                return;
            }
            case 8723: {
                Bitmap bms = (Bitmap) data;
                if (bms != null) {
                    ImageView thumbView = new ImageView(this);
                    thumbView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    // Each thumbnail gets a tenth of the width left after two margins and the
                    // bar's progress bitmap, e.g. a 1000 px remainder gives 100 px per frame. Its
                    // height matches the bar's.
                    int width = CommonUtils.getScreenWidth(this) - getResources().getDimensionPixelOffset(2131165364) * 2
                            - filterBar.getProgressBitmapWidth();

                    thumbContainer.addView(thumbView);
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) thumbView.getLayoutParams();
                    params.width = width / 10;
                    params.height = filterBar.getHeight();
                    thumbView.setLayoutParams(params);
                    thumbView.setImageBitmap(bms);
                }
                break;
            }
            case 8773: {
                sendMessage(205124, "\u6b63\u5728\u6dfb\u52a0\u97f3\u4e50...");

                String resultPath = "" + data;

                // A music volume below full is first baked into a copy of the track (runFfmpegCmd
                // slot 0). That copy then goes on to the video volume step and mixAudio, and that
                // path takes the video from sourcePath, set here to this message's path.
                if (musicSeekBar.getProgress() != 100) {
                    sourcePath = resultPath;
                    adjustMusicVolume();
                    return;
                }

                // At full music volume the chosen file is used unchanged.
                videoPaths[0] = audioPath;

                if (videoSeekBar.getProgress() != 100) {
                    adjustVideoVolume(resultPath);
                    return;
                }

                // Both sliders at full: the incoming file is the video side and the mix runs
                // directly.
                videoPaths[1] = resultPath;

                mixAudio();
                break;
            }
            // Reversal step: first shrinks to 540 px wide at 24 fps. It then reverses the whole
            // file when it is under 60 s, otherwise in pieces through composeSegments.
            case 8774: {
                sendMessage(205124, "\u6b63\u5728\u5012\u653e...");
                new EpVideo("" + data);
                final String outputPath = cacheDir + "/" + System.currentTimeMillis() + "start_cut_last" + ".mp4";
                OutputOption options = new OutputOption(outputPath);

                // Height keeps the aspect and is made even: 1920×1080 gives 303.75, truncated to
                // 303, then raised to 304.
                int hi = mediaPlayer.getVideoHeight() * 540 / mediaPlayer.getVideoWidth();

                if (hi % 2 != 0) {
                    hi++;
                }

                String youhuaCmd = "-y -i " + data
                        + " -s 540*" + hi
                        + " -r 24 " + outputPath;

                options.setWidth(540);
                options.setHeight(hi);
                options.setFrameRate(24);
                options.frameRate = 24;
                options.bitRate = 24;

                EpEditor.execCmd(youhuaCmd, mediaPlayer.getDuration() * 1000, new OnEditorListener() {
                    @Override
                    public void onProgress(float p) {

                        if (p >= 0.0f && p <= 1.0f)
                            sendMessage(12821, (int) (100 * p));

                        logMessage("EditVideo2Activity", "----------------------cutWhole_p = " + p);
                    }

                    @Override
                    public void onSuccess() {
                        sourcePath = outputPath;
                        if (mediaPlayer.getDuration() < 60000)
                            reverseVideo(outputPath);
                        else {
                            composeSegments(outputPath, 0);
                        }
                    }

                    @Override
                    public void onFailure() {
                        sendMessage(8788, null);
                    }
                });
                break;
            }
            case 70776:
            case 8788:
                // Failure of any step: closes the dialog, shows the payload in a toast, resumes
                // both players and lets the user save again.
                dismissLoading();
                CommonUtils.showToast(this, "\u89c6\u9891\u4fdd\u5b58\u5931\u8d25\uff0c\u8bf7\u91cd\u65b0\u4fdd\u5b58:" + data);
                if (!mediaPlayer.isPlaying())
                    mediaPlayer.start();
                if (audioPlayer != null && !audioPlayer.isPlaying())
                    audioPlayer.start();
                isSaving = false;
                break;
            case 8791:
                processSegment((Integer) data);
                break;
            case 9537: {
                LinearLayoutManager beautyLayoutManager = new LinearLayoutManager(this);
                beautyLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                beautyList.setLayoutManager(beautyLayoutManager);
                beautyList.setAdapter(new VideoBeautyAdapter(this, (List) data));
                break;
            }
            case 9538: {
                // The effect list cannot scroll sideways while the bar is recording a segment.
                LinearLayoutManager layoutManager = new LinearLayoutManager(this) {
                    @Override
                    public boolean canScrollHorizontally() {
                        return !filterBar.isStart();
                    }
                };
                layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                filterRecycler.setLayoutManager(layoutManager);
                filterRecycler.setAdapter(new VideoFilterAdapter(this, (List) data));
                break;
            }
            case 12820:
                prepareMediaPlayer();
                break;
            case 12821:
                if (loadingDialog != null) {
                    loadingDialog.updateProgress((Integer) data);
                }
                break;
            case 17784: {
                // Fallback when the rotation re-encode fails: VideoEditor tries again and reports
                // back through onSuccess (17785) or onFailure (12820).
                String outPath = cacheDir + "/" + System.currentTimeMillis() + "error_edit" + ".mp4";

                VideoEditor videoEditor = new VideoEditor();
                videoEditor.editVideo(this, outPath, videoPath, CommonUtils.getVideoWidth(videoPath), CommonUtils.getVideoHeight(videoPath), CommonUtils.getVideoDuration(videoPath), this);
                break;
            }
            case 17785:
                videoPath = "" + data;
                prepareMediaPlayer();
                break;
            case 25991:
                extractThumbnails();
                break;
            case 70196: {
                dismissLoading();
                CommonUtils.showToast(this, "\u4e0b\u8f7d\u5931\u8d25");
                // A failed download deletes the partial file and clears the music selection.
                File downloadFile = new File(downloadPath);

                if (downloadFile.exists()) {
                    downloadFile.delete();
                }
                selectedMusicIndex = -1;
                break;
            }
            case 70742:
                if (mediaPlayer != null) {

                    progressSeekBar.setProgress(mediaPlayer.getCurrentPosition());

                    timeView.setText(CommonUtils.formatTime(mediaPlayer.getCurrentPosition()) + " / " + CommonUtils.formatTime(mediaPlayer.getDuration()));
                }

                // Re-posts itself every 100 ms, with or without a player.
                sendHandlerMessage(70742, 100);
                break;
            case 136278:
                // With a repeat point set, the file goes through the repeat cut, which posts
                // 136279 when it ends.
                if (cutStart != 0) {
                    sourcePath = "" + data;
                    sendMessage(205124, "\u6b63\u5728\u622a\u53d6...");
                    cutRepeat();
                    return;
                }
                sendMessage(136279, data);
                break;
            case 136279:
                dismissLoading();
                isSaving = false;
                // navigateToSubmit resets isSaving and closes the dialog again, so reaching it
                // twice is harmless.
                navigateToSubmit("" + data);
                break;
            case 139572: {
                LinearLayoutManager stickerLayoutManager = new LinearLayoutManager(this);
                stickerLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                stickerList.setLayoutManager(stickerLayoutManager);
                stickerList.setAdapter(new VideoStickerAdapter(this, (List) data));
                break;
            }
            case 205124:
                // Each new step's message starts at zero progress.
                if (loadingDialog != null) {
                    loadingDialog.updateProgress(0);
                    loadingDialog.setMessage("" + data);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Reverses the file at sourcePath in halves, one tag per stage. Tags 0 and 1 cut the first
     * half and the part from the midpoint, 2 and 3 reverse each one in place in speedClipPaths,
     * and 4 joins them. For a 40 s file: cut at 20 s, reverse both, then join reversed second part
     * followed by reversed first.
     */
    private void processSegment(final int tag) {

        if (tag == 0 || tag == 1) {

            EpVideo videoClip = new EpVideo(sourcePath);
            final String cutPath = cacheDir + "/" + System.currentTimeMillis() + "cut" + ".mp4";
            OutputOption options = buildEncodeOptions(cutPath, mediaPlayer.getVideoWidth(), mediaPlayer.getVideoHeight());
            videoClip.clip(tag == 0 ? 0.0F : mediaPlayer.getDuration() * 1f / 2000f,
                    tag == 0 ? mediaPlayer.getDuration() * 1f / 2000f : mediaPlayer.getDuration() * 1f / 1000f);

            EpEditor.exec(videoClip, options, new OnEditorListener() {
                @Override
                public void onFailure() {
                    sendMessage(70776, null);
                }

                @Override
                public void onSuccess() {
                    if (speedClipPaths == null) {
                        speedClipPaths = new String[2];
                    }

                    speedClipPaths[tag] = cutPath;
                    // Each success moves on to the next tag: 0 goes to 1, and 1 goes to 2.
                    processSegment(tag == 0 ? 1 : 2);
                }

                @Override
                public void onProgress(float p) {
                    logMessage("EditVideoOneStepActivity", "----------------------cutWhole_p = " + p);
                    if (p >= 0.0f && p <= 1.0f)
                        sendMessage(139591, (int) (p * 20) + (tag == 0 ? 0 : 20));
                }
            });
        } else if (tag == 2 || tag == 3) {

            final String reversePath = cacheDir + "/" + System.currentTimeMillis() + "reverse" + ".mp4";

            EpEditor.execCmd("-i " + speedClipPaths[tag == 2 ? 0 : 1] + " -vf reverse -af areverse -preset superfast " + reversePath,
                    mediaPlayer.getDuration() * 1000, new OnEditorListener() {
                        @Override
                        public void onFailure() {
                            sendMessage(8788, 0);
                            Log.i("EditVide2Activity", "--------------error = \u5012\u653e");
                        }

                        @Override
                        public void onSuccess() {
                            speedClipPaths[tag == 2 ? 0 : 1] = reversePath;
                            // Tag 2 goes to 3, and 3 goes to the merge.
                            processSegment(tag == 2 ? 3 : 4);
                        }

                        @Override
                        public void onProgress(float p) {

                            if (p >= 0.0f && p <= 1.0f)
                                sendMessage(139591, (int) (p * 20) + (tag == 0 ? 40 : 60));

                            Log.i("EditVide2Activity", "--------------0x2246 = " + p);
                        }
                    });
        } else {

            // The second half goes first, so the reversed halves play back as the whole file
            // reversed.
            ArrayList<EpVideo> clips = new ArrayList<>();
            clips.add(new EpVideo(speedClipPaths[1]));
            clips.add(new EpVideo(speedClipPaths[0]));
            final String finalCutPath = cacheDir + "/" + System.currentTimeMillis() + "edit_cutspeed" + ".mp4";

            EpEditor.merge(clips, buildEncodeOptions(finalCutPath, mediaPlayer.getVideoWidth(), mediaPlayer.getVideoHeight()), new OnEditorListener() {
                @Override
                public void onFailure() {
                    sendMessage(70776, null);
                }

                @Override
                public void onSuccess() {
                    // Like reverseVideo, continues to the music step or the beauty step.
                    sourcePath = finalCutPath;
                    if (!isBlank(audioPath))
                        sendMessage(8773, finalCutPath);
                    else
                        sendMessage(4388, finalCutPath);
                }

                @Override
                public void onProgress(float p) {
                    if (p >= 0.0f && p <= 1.0f)
                        sendMessage(139591, (int) (p * 20) + 80);
                    logMessage("EditVideoOneStepActivity", "--------------------------onProgress_v2 = =" + p + "    tag = " + tag);
                }
            });
        }
    }

    @NonNull
    private OutputOption buildEncodeOptions(String cutPath, int videoWidth, int videoHeight) {
        OutputOption options = new OutputOption(cutPath);
        int width = videoWidth;
        int height = videoHeight;
        if (width > 720) {
            height = height * 720 / width;
            width = 720;
        } else if (height > 720) {
            width = width * 720 / height;
            height = 720;
        }
        options.setWidth(width);
        options.setHeight(height);
        // Bit rate and frame rate are both 10 for every cut and merge that uses these options.
        options.bitRate = 10;
        options.frameRate = 10;
        return options;
    }

    /**
     * Reuses one dialog, resets its progress to 0 and makes it non-cancelable so back cannot close
     * it mid-render.
     */
    private void showLoadingDialog(String msg) {

        if (loadingDialog == null)
            loadingDialog = new LoadingDialog(this);

        loadingDialog.setMessage(msg);
        loadingDialog.setCancelable(false);
        loadingDialog.updateProgress(0);
        loadingDialog.show();
    }

    public void dismissLoading() {
        if (loadingDialog != null)
            loadingDialog.dismiss();
    }

    /**
     * Starts the save chain only once; isSaving blocks repeats until a failure (8788 or 70776) or
     * the submit step clears it. Stickers are baked first, then the file goes to music or beauty.
     * Without stickers, the first step is the first that applies of: volume-only encode, reversal,
     * music, beauty.
     */
    private void saveEditedVideo() {

        if (!isSaving) {
            mediaPlayer.pause();
            if (audioPlayer != null)
                audioPlayer.pause();
            isSaving = true;
            showLoadingDialog("\u6b63\u5728\u4fdd\u5b58...");

            if (overlays != null) {
                // cl holds the player's position on screen, so each sticker's offset is
                // relative to the player.
                int[] cl = new int[2];
                playerContainer.getLocationOnScreen(cl);

                float videoWidth = 100;
                float videoHeight = 100;
                boolean canFit = false;
                EpVideo videoClip = new EpVideo(videoPath);
                int[] ly = new int[2];
                for (int i = 0; i < overlays.size(); i++) {
                    VideoMap overlay = overlays.get(i);
                    overlay.getImageView().getLocationOnScreen(ly);

                    // For example, a sticker at screen (300, 900) over a player at (0, 600) is
                    // drawn at (300, 300).
                    int offsetX = ly[0] - cl[0];
                    int offsetY = ly[1] - cl[1];
                    // Every sticker is encoded at 100×100, the size addDraw gives it.
                    videoClip.addDraw(new EpDraw(overlays.get(i).getPath(), offsetX, offsetY, videoWidth, videoHeight, canFit));

                    Log.i("EditVideo2Activity", "-------------------x = " + offsetX);
                    Log.i("EditVideo2Activity", "-------------------y = " + offsetY);
                    Log.i("EditVideo2Activity", "-------------------vy = " + overlay.getX());
                    Log.i("EditVideo2Activity", "-------------------vy = " + overlay.getY());
                    Log.i("EditVideo2Activity", "-------------------py = " + cl[1]);
                    Log.i("EditVideo2Activity", "-------------------path = " + overlay.getPath());
                    Log.i("EditVideo2Activity", "-------------------*******************************");
                }
                final String outputPath = cacheDir + "/" + System.currentTimeMillis() + "add_draw" + ".mp4";
                OutputOption encodeOptions = new OutputOption(outputPath);
                // Height follows videoScale, as in composeLayout.
                encodeOptions.setHeight((int) (mediaPlayer.getVideoHeight() + mediaPlayer.getVideoHeight() * (videoScale - 1)));
                encodeOptions.setWidth(mediaPlayer.getVideoWidth());

                EpEditor.exec(videoClip, encodeOptions, new OnEditorListener() {

                    @Override
                    public void onFailure() {
                        sendMessage(8788, "");
                        Log.i("EditVideo2Activity", "-------------------f");
                    }

                    @Override
                    public void onSuccess() {
                        Log.i("EditVideo2Activity", "-------------------ss");
                        if (!CommonUtils.isEmpty(audioPath)) {
                            sendMessage(8773, outputPath);
                        } else
                            sendMessage(4388, outputPath);
                    }

                    @Override
                    public void onProgress(float p) {

                        // The sticker encode fills 0 to 25 of the bar.
                        if (p >= 0.0f && p <= 1.0f)
                            sendMessage(12821, (int) (p * 25));

                        Log.i("EditVideo2Activity", "-------------------v = " + p);
                    }
                });
            } else {
                // The volume-only encode applies when no music is set and the video slider is
                // below 100; with music, volume is handled inside the music step.
                if (CommonUtils.isEmpty(audioPath)
                        && videoSeekBar.getProgress() < 100) {

                    logMessage("EditVideo2Activity", "-----------------1");

                    applyAudioVolume();

                } else if (reverseToggle.isSelected()) {

                    logMessage("EditVideo2Activity", "-----------------2");
                    sendMessage(8774, videoPath);
                } else if (!CommonUtils.isEmpty(audioPath)) {

                    logMessage("EditVideo2Activity", "-----------------3");
                    sendMessage(8773, videoPath);
                } else
                    sendMessage(4388, videoPath);

            }
        }
    }

    /**
     * Fills the strip only while it is empty, on a background thread, posting each frame as 8723.
     * The step is 3 s above 30 s, otherwise a tenth of the duration. A 20 s file gives frames at
     * 0, 2 … 16 s (nine frames); a 60 s file gives nineteen.
     */
    private void extractThumbnails() {

        logMessage("EditVideo3Activity0", "------------initImage");
        if (thumbContainer.getChildCount() == 0) {

            int filterBitmapWidth = filterBar.getProgressBitmapWidth();
            FrameLayout.LayoutParams l = (FrameLayout.LayoutParams) thumbContainer.getLayoutParams();
            // Margins of half the bar's progress bitmap width are set on both sides of the strip.
            l.rightMargin = l.leftMargin = filterBitmapWidth / 2;
            thumbContainer.setLayoutParams(l);

            BackgroundExecutor.execute(new Runnable() {
                @Override
                public void run() {

                    if (!isFinishing()) {

                        MediaMetadataRetriever retr = new MediaMetadataRetriever();

                        retr.setDataSource(videoPath);
                        int step;

                        int duration = CommonUtils.getVideoDuration(videoPath);
                        if (duration > 30 * 1000) {
                            step = 3000;
                        } else {
                            step = duration / 10;
                        }
                        try {
                            if (mediaPlayer != null && !isFinishing()) {
                                for (int i = 0; i < mediaPlayer.getDuration() - step
                                        && !isFinishing()
                                        && mediaPlayer != null; i += step) {

                                    // getFrameAtTime takes microseconds, hence i * 1000.
                                    sendMessage(8723, retr.getFrameAtTime(i * 1000, MediaMetadataRetriever.OPTION_CLOSEST));
                                    Log.i("EditVideo3Activity0", "--------------i = " + i);
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        } finally {
                            try {
                                retr.release();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            });
        }
    }

    //滤镜编码id
    private Integer getFilterCode(FilterFactory.FilterType filterType) {

        Integer code = 0;
        // codes follow the declaration order of the filter types
        switch (filterType.ordinal()) {
            case 12:
                return code;
            case 13:
                return 1;
            case 10:
                return 2;
            case 4:
                return 3;
            case 5:
                return 4;
            case 8:
                return 5;
            case 7:
                return 6;
            case 18:
                return 7;
            case 62:
                return 8;
            case 64:
                return 9;
            default:
                return code;
        }
    }

    /**
     * Lowers the given file's audio by one dB per video slider step below 100 (slider 80 gives
     * -20dB; slider 100 gives -0dB, a re-encode at the same level). It then runs through slot 1,
     * whose success starts the mix. The output reuses the input's last five characters, so a name
     * ending audio.mp4 gives <millis>o.mp4.
     */
    private void adjustVideoVolume(String outPath) {

        logMessage("EpMedia", "-------------------existv = " + new File(videoPath).exists());

        String volumePath = cacheDir + "/" + System.currentTimeMillis()
                + outPath.substring(outPath.length() - 5, outPath.length());

        CmdList ffmpegCommandBuilder = new CmdList();
        ffmpegCommandBuilder.append("-i");
        ffmpegCommandBuilder.append(outPath);
        ffmpegCommandBuilder.append("-af");
        ffmpegCommandBuilder.append("volume=" + "-" + (100 - videoSeekBar.getProgress()) + "dB");
        ffmpegCommandBuilder.append(volumePath);

        runFfmpegCmd(1, ffmpegCommandBuilder.toString().substring(1, ffmpegCommandBuilder.toString().length()), volumePath);
    }

    /**
     * Runs one volume command and chains on by slot. Success stores the output in videoPaths[t];
     * slot 0 (music) continues to adjustVideoVolume on sourcePath, and slot 1 (video) to mixAudio.
     * Progress fills 0 to 30 for slot 0 and 30 to 60 for slot 1.
     */
    private void runFfmpegCmd(final int t, String cmd, final String outPat) {

        logMessage("EpMedia", "-------------------exeCmd t = " + t);

        OnEditorListener callback = new OnEditorListener() {

            private float lastProgress = 0;

            @Override
            public void onFailure() {
                sendMessage(8788, null);
                Log.i("EditVide2Activity", "--------------error = exeCmd" + t);
            }

            @Override
            public void onSuccess() {

                logMessage("EditVideo2Activity", "fd =   tag = " + t + " path = " + outPat);
                videoPaths[t] = outPat;
                if (t == 0) {
                    adjustVideoVolume(sourcePath);
                } else if (t == 1) {
                    mixAudio();
                }
            }

            @Override
            public void onProgress(float p) {

                logMessage("EditVideo2Activity", "------------p = " + p);

                if ("Infinity".equals("" + p)) {
                    if (lastProgress < 98) {
                        p = lastProgress / 100;
                    }
                }

                if (p >= 0.0f && p <= 1.0f) {
                    if (t == 0)
                        sendMessage(12821, (int) (p * 30));
                    else if (t == 1) {
                        sendMessage(12821, (int) (p * 30) + 30);
                    }
                }

                lastProgress++;

                logMessage("EditVideo2Activity", "--------------0x2245 = " + p + " tag = " + t + " path = " + outPat);
            }
        };

        // Progress is measured against the preview's duration, so mediaPlayer must still exist.
        EpEditor.execCmd(cmd, mediaPlayer.getDuration(), callback);
    }

    /**
     * Re-encodes the mixed file at the scaled height (1280×720 at scale 1.06 gives 1280×763) and
     * passes it to the beauty step.
     */
    private void composeLayout(String cachePath) {

        sendMessage(205124, "\u6b63\u5728\u7f16\u8f91...");
        final String outputPath = cacheDir + "/" + System.currentTimeMillis() + "layout" + ".mp4";

        OutputOption encodeoptions = new OutputOption(outputPath);

        int width = mediaPlayer.getVideoWidth();
        int height = (int) (mediaPlayer.getVideoHeight() + mediaPlayer.getVideoHeight() * (videoScale - 1));
        encodeoptions.setWidth(width);
        encodeoptions.setHeight(height);

        OnEditorListener callback = new OnEditorListener() {
            @Override
            public void onProgress(float p) {
                sendMessage(12821, (int) (p * 100));
            }

            @Override
            public void onSuccess() {
                sendMessage(4388, outputPath);
            }

            @Override
            public void onFailure() {
                sendMessage(8788, null);
            }
        };

        EpEditor.exec(new EpVideo(cachePath), encodeoptions, callback);
    }

    /**
     * Reverses a file of 60 s or more in pieces, driven by tag. Tags 0, 1 and 4 cut a piece from
     * sourcePath; 2, 3 and 5 reverse the piece just cut into overlayPaths[0], [1] and [2]; 6
     * merges the non-blank reversed pieces. Pieces are taken from the end backwards, so merging in
     * index order gives the whole file reversed.
     */
    private void composeSegments(String cutPath, final int tag) {

        if (tag != 0 && tag != 1 && tag != 4) {

            if (tag != 2 && tag != 3 && tag != 5) {

                List<EpVideo> clips = new ArrayList<>();
                for (int i = 0; i < overlayPaths.length; i++) {
                    if (!isBlank(overlayPaths[i])) {
                        clips.add(new EpVideo(overlayPaths[i]));
                    }
                }

                final String appendPath = cacheDir + "/" + System.currentTimeMillis() + "reverse_append" + ".mp4";
                OutputOption options = new OutputOption(appendPath);
                options.setWidth(CommonUtils.getVideoWidth(cutPath));
                options.setHeight(CommonUtils.getVideoHeight(cutPath));

                EpEditor.merge(clips, options, new OnEditorListener() {
                    @Override
                    public void onProgress(float p) {
                        if (p >= 0.0f && p <= 1.0f)
                            sendMessage(12821, (int) (p * 20) + 80);
                    }

                    @Override
                    public void onSuccess() {
                        sourcePath = appendPath;
                        if (!isBlank(audioPath))
                            sendMessage(8773, appendPath);
                        else
                            sendMessage(4388, appendPath);
                    }

                    @Override
                    public void onFailure() {
                        sendMessage(8788, null);
                    }
                });
                return;
            }

            final String reversePath = cacheDir + "/" + System.currentTimeMillis() + "reverse" + ".mp4";

            EpEditor.reverse(cutPath, reversePath, true, false, new OnEditorListener() {
                @Override
                public void onProgress(float p) {
                    if (p >= 0.0f && p <= 1.0f)
                        sendMessage(12821, (int) (p * 20) + (tag == 2 ? 20 : 60));
                }

                @Override
                public void onSuccess() {
                    String reversed = overlayPaths[tag == 2 ? 0 : tag == 3 ? 1 : 2] = reversePath;
                    // Next tag after a reverse: 2 goes to 1; 3 goes to 4 for files of 120 s or
                    // more, otherwise to the merge (6); 5 goes to the merge.
                    composeSegments(reversed, tag != 2 ? (tag == 3 && mediaPlayer.getDuration() >= 120000 ? 4 : 6) : 1);
                }

                @Override
                public void onFailure() {
                    sendMessage(8788, null);
                }
            });
        } else {

            EpVideo videoClip = new EpVideo(sourcePath);
            int duration = mediaPlayer.getDuration();
            float startTime = 0.0F;
            float endMillis;
            // Under 120 s, tag 0 takes the second half and tag 1 the first (90 s gives 45 to 90,
            // then 0 to 45). From 120 s on, tag 0 takes the last third, 1 the middle and 4 the
            // first (150 s gives 100 to 150, 50 to 100, 0 to 50).
            if (duration < 2 * 60 * 1000) {
                if (tag != 0) {
                    endMillis = mediaPlayer.getDuration() / 2.0F;
                } else {
                    startTime = mediaPlayer.getDuration() / 2.0F / 1000.0F;
                    endMillis = mediaPlayer.getDuration();
                }
            } else if (tag != 0) {
                if (tag == 1) {
                    startTime = mediaPlayer.getDuration() / 3.0F / 1000.0F;
                    endMillis = mediaPlayer.getDuration() / 3.0F * 2.0F;
                } else {
                    endMillis = mediaPlayer.getDuration() / 3.0F;
                }
            } else {
                startTime = mediaPlayer.getDuration() / 3.0F * 2.0F / 1000.0F;
                endMillis = mediaPlayer.getDuration();
            }
            // clip takes a start and a length in seconds, so 45 to 90 s becomes clip(45, 45).
            float endTime = endMillis / 1000.0F;
            videoClip.clip(startTime, endTime - startTime);

            final String clipPath = cacheDir + "/" + System.currentTimeMillis() + "reverse_clip" + ".mp4";
            OutputOption options = new OutputOption(clipPath);
            options.setWidth(CommonUtils.getVideoWidth(sourcePath));
            options.setHeight(CommonUtils.getVideoHeight(sourcePath));

            EpEditor.exec(videoClip, options, new OnEditorListener() {
                @Override
                public void onSuccess() {
                    // After a cut, 0 goes to 2, 1 to 3 and 4 to 5.
                    composeSegments(clipPath, tag == 0 ? 2 : tag == 1 ? 3 : 5);
                }

                @Override
                public void onProgress(float p) {
                    if (p >= 0.0f && p <= 1.0f)
                        sendMessage(12821, (int) (p * 20) + (tag == 0 ? 0 : 40));
                }

                @Override
                public void onFailure() {
                    sendMessage(8788, null);
                }
            });

            logMessage("FFmpeg_Edit", "----------------------------width = " + CommonUtils.getVideoWidth(cutPath));
            logMessage("FFmpeg_Edit", "----------------------------height = " + CommonUtils.getVideoHeight(cutPath));
            logMessage("FFmpeg_Edit", "----------------------------tag = " + tag);
            logMessage("FFmpeg_Edit", "----------------------------startTime = " + startTime);
            logMessage("FFmpeg_Edit", "----------------------------endTime = " + endTime);
        }
    }

    /**
     * Cuts duration seconds from startTime (floored at 0) out of sourcePath, or out of videoPath
     * when sourcePath is blank, at the 720-capped size. CutProgressCallback chains the next piece
     * by its tag.
     */
    private void cutSegment(int i, String cutPath, float startTime, float duration) {

        EpVideo videoClip = new EpVideo(isBlank(sourcePath) ? videoPath : sourcePath);
        OutputOption encodeOptions = buildEncodeOptions(cutPath, mediaPlayer.getVideoWidth(), mediaPlayer.getVideoHeight());

        videoClip.clip(startTime < 0 ? 0 : startTime, duration);

        EpEditor.exec(videoClip, encodeOptions, new CutProgressCallback(i, cutPath));
    }

    /**
     * Starts the repeat cut with the second before cutStart: 5000 ms gives clip(4, 1).
     */
    private void cutRepeat() {

        String cutPath = cacheDir + "/" + System.currentTimeMillis() + "edit_repeat_cut1" + ".mp4";
        cutSegment(0, cutPath, (cutStart - 1000) * 1f / 1000f, 1f);
    }

    /**
     * Chains the three cuts of the repeat effect. Tag 0 stores the one-second piece in
     * clipPaths[1] and cuts 0 to cutStart; tag 1 stores that in clipPaths[0] and cuts cutStart to
     * the end; tag 2 stores the rest in clipPaths[2] and merges.
     */
    class CutProgressCallback implements OnEditorListener {

        private int tag;
        private String path;

        CutProgressCallback(int what, String cachePath) {
            tag = what;
            Log.i("EditVideo3Activity", "--------------------------tag_path = =" + what);
            path = cachePath;
        }

        @Override
        public void onFailure() {
            sendMessage(70776, null);
        }

        @Override
        public void onSuccess() {

            Log.i("EditVideo3Activity", "--------------------------_success_path = =" + path);

            if (clipPaths == null)
                clipPaths = new String[3];

            if (tag == 0) {

                clipPaths[1] = path;
                cutSegment(1, cacheDir + "/" + System.currentTimeMillis() + "edit_cut2" + ".mp4", 0, cutStart * 1f / 1000f);
            } else if (tag == 1) {

                clipPaths[0] = path;
                cutSegment(2, cacheDir + "/" + System.currentTimeMillis() + "edit_cut0" + ".mp4"
                        , cutStart * 1f / 1000f, (mediaPlayer.getDuration() - cutStart) * 1f / 1000f);
            } else if (tag == 2) {

                clipPaths[2] = path;
                composeClips(0);
            }
        }

        @Override
        public void onProgress(float p) {
            Log.i("EditVideo3Activity", "--------------------------cut_progress = =" + p + " tag = " + tag);
            // -0.0 compares equal to 0.0, so a progress of zero is skipped as well.
            if (p <= 1.0f && p >= 0.0f && p != -0.0) {
                if (tag == 0)
                    sendMessage(139591, (int) (p * 30));
                else if (tag == 1)
                    sendMessage(139591, (int) (p * 30) + 30);
                else if (tag == 2)
                    sendMessage(139591, (int) (p * 40) + 60);
                else if (tag == 3)
                    sendMessage(139591, (int) (p * 40));
                else if (tag == 4)
                    sendMessage(139591, (int) (p * 25) + 40);
                else if (tag == 5)
                    sendMessage(139591, (int) (p * 25) + 65);
                else if (tag == 6)
                    sendMessage(139591, (int) (p * 50) + 40);
            }
        }
    }

    /**
     * Joins the repeat pieces. Step 0 plays the lead-in, the one-second piece twice, then the
     * rest: cutStart 5000 on a 20 s file gives 0–5, 4–5, 4–5, 5–20, 22 s in all. That second plays
     * three times, as in the preview with its two replays. Steps 1 and 2 join the three pieces
     * once each, with step 2 skipping blank ones.
     */
    private void composeClips(int step) {

        if (step == 0) {

            sendMessage(205124, "\u6b63\u5728\u5408\u6210...");
        }
        ArrayList<EpVideo> clips = new ArrayList<>();
        if (step == 0) {

            clips.add(new EpVideo(clipPaths[0]));
            clips.add(new EpVideo(clipPaths[1]));
            clips.add(new EpVideo(clipPaths[1]));
            clips.add(new EpVideo(clipPaths[2]));
        } else if (step == 1) {

            clips.add(new EpVideo(clipPaths[0]));
            clips.add(new EpVideo(clipPaths[1]));
            clips.add(new EpVideo(clipPaths[2]));
        } else if (step == 2) {

            if (!isBlank(clipPaths[0]))
                clips.add(new EpVideo(clipPaths[0]));
            clips.add(new EpVideo(clipPaths[1]));
            if (!isBlank(clipPaths[2]))
                clips.add(new EpVideo(clipPaths[2]));
        }

        final String outputPath = cacheDir + "/" + System.currentTimeMillis() + "edit_cut_filter" + ".mp4";
        OutputOption options = buildEncodeOptions(outputPath, mediaPlayer.getVideoWidth(), mediaPlayer.getVideoHeight());

        EpEditor.merge(clips, options, new OnEditorListener() {
            @Override
            public void onFailure() {

                sendMessage(70776, null);
            }

            @Override
            public void onSuccess() {

                // The result goes straight to submit (136279), past the beauty step already done.
                sourcePath = outputPath;
                sendMessage(136279, outputPath);
            }

            @Override
            public void onProgress(float p) {

                sendMessage(139591, (int) (p * 100f));
            }
        });
    }

    /**
     * Builds the beauty list (no filter plus nine beauty levels, named normal and R1 to R9) and
     * the effect list from filterTypes. Names and cover ids are parallel arrays indexed like the
     * types, so each needs at least as many entries as filterTypes. Both lists are posted (9537,
     * 9538) so onMessage installs their adapters.
     */
    private void initFilters() {

        FilterFactory.FilterType[] FILTERBEAUTTYEFFECTYTPES = new FilterFactory.FilterType[]{
                FilterFactory.FilterType.NOFILTER,
                FilterFactory.FilterType.BEAUTY_10,
                FilterFactory.FilterType.BEAUTY_9,
                FilterFactory.FilterType.BEAUTY_8,
                FilterFactory.FilterType.BEAUTY_7,
                FilterFactory.FilterType.BEAUTY_6,
                FilterFactory.FilterType.BEAUTY_5,
                FilterFactory.FilterType.BEAUTY_4,
                FilterFactory.FilterType.BEAUTY_3,
                FilterFactory.FilterType.BEAUTY_2
        };

        int[] FILTERBEAUTTYEFFECTS = new int[]{
                2131231692,
                2131232060,
                2131232059,
                2131232058,
                2131232057,
                2131232056,
                2131232055,
                2131232054,
                2131232053,
                2131232052,
        };

        List<FilterModel> filterModelList = new ArrayList<>();

        for (int i = 0; i < 10; i++) {

            FilterModel filterModel = new FilterModel();
            filterModel.setFilter(FilterFactory.createFilter(this, FILTERBEAUTTYEFFECTYTPES[i]));
            if (i == 0) {
                filterModel.setName("normal");
            } else {
                filterModel.setName("R" + i);
            }
            filterModel.setFilterType(FILTERBEAUTTYEFFECTYTPES[i]);
            filterModel.setCoverId(FILTERBEAUTTYEFFECTS[i]);
            filterModelList.add(filterModel);
        }

        sendMessage(9537, filterModelList);

        String[] filterNames = new String[]{
                "\u9b42\u9b44", "\u4e2d\u6bd2", "\u5c37\u5c2c", "\u632b\u6557",
                "\u5927\u6012", "\u6d6e\u96d5", "\u7ebf\u63cf", "\u6000\u65e7", "\u8f6e\u5ed3", "\u5077\u7aa5"
        };

        int[] noReverseFiltersIds = new int[]{
                2131231838,
                2131231778,
                2131231707,
                2131232154,
                2131232297,
                2131231599,
                2131231691,
                2131231898,
                2131231848,
                2131232298,
        };

        List<FilterModel> filterModels = new ArrayList<>();

        for (int i = 0; i < filterTypes.length; i++) {
            FilterModel filterModel = new FilterModel();
            filterModel.setFilterType(filterTypes[i]);
            filterModel.setFilter(FilterFactory.createFilter(this, filterTypes[i]));
            filterModel.setName(filterNames[i]);
            filterModel.setCoverId(noReverseFiltersIds[i]);
            filterModels.add(filterModel);
        }

        sendMessage(9538, filterModels);
    }

    /**
     * Pauses, swaps the surface's filter for a group of PassThroughFilter followed by the given
     * filter, and resumes. Used for live previews from the effect bar; it leaves
     * selectedFilterType alone.
     */
    private void applyGpuFilter(GPUImageFilter imageFilter) {

        mediaPlayer.pause();
        GPUImageFilterGroup filterGroup = new GPUImageFilterGroup();
        filterGroup.addFilter(new PassThroughFilter());
        filterGroup.addFilter(imageFilter);
        surfaceView.setFilter(filterGroup);

        mediaPlayer.start();
    }

    /**
     * Ignored while the progress bar shows or before a player exists. Builds a new centred surface
     * at the scaled height (1280×720 at 1.04 becomes 1280×748) and re-applies the selected beauty
     * filter to it.
     */
    public void setVideoScale(Float videoScale) {

        if (!progressBar.isShown() && mediaPlayer != null) {

            this.videoScale = videoScale;

            int width = mediaPlayer.getVideoWidth();
            int height = (int) (mediaPlayer.getVideoHeight() + mediaPlayer.getVideoHeight() * (videoScale - 1));

            playerContainer.removeAllViews();

            surfaceView = new VideoSurfaceView(this, mediaPlayer);
            surfaceView.setVideoSize(width, height);

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

            playerContainer.addView(surfaceView, layoutParams);

            if (layoutRecycler != null)
                layoutRecycler.getAdapter().notifyDataSetChanged();

            if (selectedFilterType != FilterFactory.FilterType.NOFILTER) {

                FilterModel f = new FilterModel();
                f.setFilterType(selectedFilterType);
                f.setFilter(FilterFactory.createFilter(this, selectedFilterType));
                applyFilterModel(f);
            }
        }
    }

    /**
     * Records the chosen beauty filter and shows it. It is ignored while the progress bar shows,
     * and a null type fails the instanceof test and is ignored too. Saving reads
     * selectedFilterType in case 4388.
     */
    public void applyFilterModel(FilterModel filterModel) {

        if (!progressBar.isShown() && filterModel.getFilterType() instanceof FilterFactory.FilterType) {

            this.selectedFilterType = filterModel.getFilterType();

            GPUImageFilterGroup filterGroup = new GPUImageFilterGroup();
            filterGroup.addFilter(new PassThroughFilter());
            filterGroup.addFilter(filterModel.getFilter());
            surfaceView.setFilter(filterGroup);

            if (beautyList.getAdapter() != null)
                beautyList.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Adds a 100×100 sticker view over the player and records its path and view; saveEditedVideo
     * later draws each one at its view's on-screen offset from the player.
     */
    public void addOverlay(String path) {

        if (overlays == null)
            overlays = new ArrayList<>();

        ImageView imageView = new ImageView(this);
        VideoMap videoMap = new VideoMap();
        videoMap.setPath(path);
        videoMap.setImageView(imageView);
        overlays.add(videoMap);

        playerContainer.addView(imageView);

        RelativeLayout.LayoutParams l = (RelativeLayout.LayoutParams) imageView.getLayoutParams();

        l.width = 100;
        l.height = 100;
        imageView.setLayoutParams(l);

        GlideHelper.with(this).load(path).into(imageView);
        imageView.setOnTouchListener(new StickerTouchListener(videoMap));
    }

    /**
     * Remembers the list position, reported by getSelectedIndex, before the download starts; a
     * failed download resets it to -1.
     */
    public void selectMusic(MusicDrafts music, int position) {
        //下载音频文件
        selectedMusicIndex = position;
        downloadAudio(music.getPath());
    }

    /**
     * Current scale factor, 1.0 when none is chosen.
     */
    public float getScale() {
        return videoScale;
    }

    public int getSelectedIndex() {
        return selectedMusicIndex;
    }

    public FilterFactory.FilterType getSelectedFilterType() {
        return selectedFilterType;
    }

    /**
     * Ends the bar's segment recording, unlocks nested scrolling and restarts the preview from 0.
     */
    public void resetPlayback() {
        filterBar.stop();
        filterRecycler.setNestedScrollingEnabled(true);
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(0);
            mediaPlayer.start();
        }
    }

    /**
     * Downloads a music URL into cacheDir on a background thread, reports the percent to the
     * loading dialog and, on success, makes the file the preview music.
     */
    class DownloadAudioTask extends AsyncTask<String, Integer, Integer> {

        private Context context;

        public DownloadAudioTask(Context context) {
            this.context = context;
        }

        @Override
        protected Integer doInBackground(String... urls) {
            int total = 0;
            Log.e("MainActivity", "doInBackground: " + urls[0]);
            // Rewrites one fixed host prefix to another before connecting; the rewritten URL also
            // supplies the file suffix.
            String url = urls[0].replace(" http://audios.example/", " http://audio.example/");
            // downloadPath is set before connecting, so 70196 can delete whatever was written.
            downloadPath = createDownloadPath(url);
            InputStream input = null;
            OutputStream output = null;
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setRequestMethod("GET");
                connection.setReadTimeout(50000);
                connection.connect();
                if (connection.getResponseCode() == 200) {
                    input = connection.getInputStream();
                    File file = new File(downloadPath);
                    if (!file.exists()) {
                        file.createNewFile();
                    }
                    output = new FileOutputStream(downloadPath);
                    byte[] buffer = new byte[1024];
                    long contentLength = connection.getContentLength();
                    int progress = 0;
                    int lastProgress = 0;
                    int read;
                    while ((read = input.read(buffer)) != -1) {
                        total += read;
                        if (contentLength > 0L) {
                            // Percent of the declared length, published only when it changes:
                            // 524288 of 2097152 bytes gives 25. Without a declared length the
                            // dialog stays at 0.
                            progress = (int) ((float) total / contentLength * 100.0F);
                        }
                        if (progress != lastProgress) {
                            publishProgress(progress);
                            lastProgress = progress;
                        }
                        output.write(buffer, 0, read);
                    }
                } else {
                    sendMessage(70196, null);
                }
            } catch (MalformedURLException e) {
                total = -1;
                Log.e("MainActivity", "doInB ackground: " + e.getMessage());
                sendMessage(70196, null);
                e.printStackTrace();
            } catch (IOException e) {
                total = -1;
                Log.e("MainActivity", "doInBac kground: " + e.getMessage());
                sendMessage(70196, null);
                e.printStackTrace();
            } finally {
                try {
                    if (input != null) {
                        input.close();
                    }
                    if (output != null) {
                        output.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (connection != null) {
                    connection.disconnect();
                }
            }
            return total;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            if (loadingDialog != null) {
                loadingDialog.updateProgress(values[0]);
            }
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(Integer result) {
            dismissLoading();
            // Zero or negative means failure, and the previous music stays in place.
            if (result <= 0) {
                super.onPostExecute(result);
                return;
            }
            // Downloaded music does not set useAudioMix, so mixAudio uses the command path for it.
            releaseAudioPlayer();
            audioPath = downloadPath;
            prepareBgAudio();
            if (audioList.getAdapter() != null) {
                audioList.getAdapter().notifyDataSetChanged();
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Drags a sticker, or rotates and scales it when the touch starts in its lower right corner,
     * and stores the pointer position on its VideoMap.
     */
    private class StickerTouchListener implements View.OnTouchListener {

        private float valueX;
        private float valueY;
        private boolean showControl;
        private boolean movin;
        /**
         * Single taps and double taps are consumed with no action.
         */
        GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent event) {
                if (movin) {
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                return true;
            }
        };
        final GestureDetector gestureDetector = new GestureDetector(EditVideoTwoActivity.this, gestureListener);
        private VideoMap overlay;
        private View overlayView;

        public StickerTouchListener(VideoMap videoMap) {
            this.overlay = videoMap;
            this.overlayView = videoMap.getImageView();
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            // Events the gesture detector reports as handled, such as a double tap, skip the drag
            // logic.
            if (gestureDetector.onTouchEvent(event))
                return true;

            int event_action = event.getAction();

            float pointerX = event.getRawX();
            float pointerY = event.getRawY();
            float curX = event.getX();
            float curY = event.getY();

            if (event_action == MotionEvent.ACTION_DOWN) {
                // the lower right corner of the sticker rotates and scales it
                boolean xOrigin = curX >= v.getWidth() * 3 / 4 && curX <= v.getWidth();
                boolean yOrigin = curY >= v.getHeight() * 2 / 4 && curY <= v.getHeight();
                // On a 100×100 sticker the corner zone is x 75 to 100 and y 50 to 100.
                showControl = xOrigin && yOrigin;
            }

            if (event_action == MotionEvent.ACTION_MOVE) {

                // Deltas are raw screen movement since the previous event, because valueX and
                // valueY are updated on every event.
                float deltaX = pointerX - valueX;
                float deltaY = pointerY - valueY;

                if (showControl) {
                    float relativeCentreX = v.getX() + v.getWidth() / 2f;
                    float relativeCentreY = v.getY() + v.getHeight() / 2f;
                    // Angle from the sticker's centre to the finger, in degrees; 45 is subtracted
                    // so a finger on the lower-right diagonal gives no rotation.
                    float angle = (float) (Math.atan2(pointerY - relativeCentreY, pointerX - relativeCentreX) * 180 / Math.PI);
                    v.setRotation(angle - 45);

                    // Signs flip left of or above the centre, so dragging away from the centre
                    // grows the sticker and dragging towards it shrinks it.
                    if (!(pointerX >= relativeCentreX))
                        deltaX = -deltaX;
                    if (!(pointerY >= relativeCentreY))
                        deltaY = -deltaY;

                    // The new scale averages both axes: scale 1 on a 100 px view moved 10 right
                    // and 6 down gives (1.10 + 1.06) / 2 = 1.08.
                    float scale = (v.getScaleX() + deltaX / v.getWidth() + v.getScaleY() + deltaY / v.getHeight()) / 2f;
                    v.setScaleX(scale);
                    v.setScaleY(scale);

                } else {

                    v.setTranslationX(v.getTranslationX() + deltaX);
                    v.setTranslationY(v.getTranslationY() + deltaY);
                }

                movin = true;
            }

            if (event_action == MotionEvent.ACTION_UP) {
                movin = false;
            }
            valueX = pointerX;
            valueY = pointerY;

            // The stored values are raw screen positions; saveEditedVideo uses the view's own
            // on-screen location for drawing and only logs these.
            overlay.setX(pointerX);
            overlay.setY(valueY);

            return true;
        }
    }

}
