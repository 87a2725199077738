/*
 * Video editing screen that previews a local video with live GPU filters, lets the user mark
 * filter ranges on a timeline and a repeat point, and then exports the result before opening
 * SubmitVideoActivity. Playback runs through a MediaPlayer drawn by a VideoSurfaceView, while a 50
 * ms timer task checks the position against the SelectFilterBar ranges and posts filter changes
 * through the message loop that onMessage dispatches by HANDLER_ code. Export is a chain driven by
 * canDownload: an optional repeat cut (three EpEditor clips merged), then an optional reverse,
 * each finishing by posting HANDLER_VIDEO_EXPORT so canDownload runs again on the new file until
 * no step is left and the result is handed on. Fields such as cutPaths, outputPath, cutStartTime
 * and segmentIndex carry state between these asynchronous callbacks, so the order in which they
 * are updated matters.
 */
package com.dornelin.spacetime.activity.media_edit;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import VideoHandle.EpEditor;
import VideoHandle.OnEditorListener;
import VideoHandle.EpVideo;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.adapter.media_edit.VideoFilterAdapter;
import com.dornelin.spacetime.bean.SelectFilterModel;
import com.dornelin.spacetime.bean.media_edit.FilterModel;
import com.dornelin.spacetime.dialog.LoadingDialog;
import com.dornelin.spacetime.utils.filter.VideoSurfaceView;
import com.dornelin.spacetime.utils.filter.BeautyFilterProcessor;
import com.dornelin.spacetime.utils.filter.FilterFactory;
import com.dornelin.spacetime.utils.filter.PassThroughFilter;
import com.dornelin.spacetime.utils.BackgroundExecutor;
import com.dornelin.spacetime.utils.CommonUtils;
import com.dornelin.spacetime.widget.media_edit.SelectFilterBar;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;

/**
 * 编辑视频
 */
public class EditVideo3Activity extends BaseActivity {
    /**
     * 特效
     */
    private FilterFactory.FilterType[] filterTypeArr = {
            FilterFactory.FilterType.INVERT,
            FilterFactory.FilterType.HUE,
            FilterFactory.FilterType.GAMMA,
            FilterFactory.FilterType.SEPIA,
            FilterFactory.FilterType.SOBEL_EDGE_DETECTION,
            FilterFactory.FilterType.EMBOSS,
            FilterFactory.FilterType.FILTER_GROUP,
            FilterFactory.FilterType.MONOCHROME,
            FilterFactory.FilterType.LAPLACIAN,
            FilterFactory.FilterType.SPHERE_REFRACTION
    };

    /**
     * Repeat point on the timeline in milliseconds, where 0 means no repeat cut. Dragging
     * timelineSeekBar (whose max is the video duration) sets it, canDownload reads it to start the
     * cut chain, the timer task uses it for preview, and the merge resets it to 0 so the next
     * canDownload pass skips the cut.
     */
    private int cutStartTime = 0;


    private LinearLayout filterPanel, effectPanel;
    private SeekBar progressBar;
    private SeekBar timelineSeekBar;
    private TextView effectTab, reverseTab, filterTab, timeText;
    private LinearLayout thumbContainer;

    private RelativeLayout videoContainer;
    private RecyclerView filterRecycler;

    private SelectFilterBar filterBar;

    private MediaPlayer mediaPlayer;
    private LoadingDialog loadingDialog;

    private String videoPath;
    private String outputDir;
    private String outputPath;
    /**
     * Mirrors the reverse tab's selected state; cleared after a reverse finishes so the following
     * canDownload pass moves on.
     */
    private boolean reverseEnabled;

    /**
     * Feeds approximate progress while a whole-clip filter runs; mergeSegments cancels it when a
     * per-segment merge starts.
     */
    private CountDownTimer countDownTimer;

    private VideoSurfaceView surfaceView;

    /**
     * How many more times the preview jumps back one second before cutStartTime; dragging the
     * timeline sets it to 2 and the timer task counts it down.
     */
    private int seekRepeatCount;

    /**
     * currentFilterType is the type highlighted in the filter list; appliedFilterType is the type
     * last sent to the surface, compared by the timer task so a filter is only rebuilt when the
     * range under the playhead changes.
     */
    private FilterFactory.FilterType currentFilterType = FilterFactory.FilterType.NOFILTER, appliedFilterType = FilterFactory.FilterType.NOFILTER;
    private boolean filterBusy;

    /**
     * Three file slots filled by the cut callbacks: 0 holds the part before, 1 the middle part, 2
     * the part after, and mergeSegments joins them in that order. The array is created on the
     * first successful cut.
     */
    private String[] cutPaths;
    /**
     * cutMode decides, for a range touching one end of the video, whether the remaining piece goes
     * into the after slot (0) or the before slot; segmentIndex indexes filterBar's range list and
     * advances after each per-segment merge.
     */
    private int cutMode, segmentIndex = 0;
    /**
     * 50 ms task from prepareMediaPlayer that syncs preview filters and the repeat preview;
     * cancelled on pause, on destroy and at hand-off, and re-wrapped on resume.
     */
    private TimerTask progressTimerTask;


    /**
     * Both read and write storage must be granted; the same pair is requested with code 233 from
     * initData and onSubClick.
     */
    private boolean hasStoragePermission() {
        return checkPermissions(new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_sl_edit_media2;
    }

    @Override
    public void initData() {
        if (isFinishing()) return;

        // Without permission, initVideo waits for onRequestPermissionsResult, or for onResume once
        // the grant is seen.
        if (hasStoragePermission()) {
            initVideo();
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    233);
        }

    }

    @Override
    public void initListener() {
        findViewById(R.id.tv_back_show).setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.tv_delete).setOnClickListener(this);
        findViewById(R.id.tv_finish).setOnClickListener(this);
        effectTab.setOnClickListener(this);
        reverseTab.setOnClickListener(this);
        filterTab.setOnClickListener(this);

        timelineSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags change the repeat point; progress set from code is ignored.
                // Setting seekRepeatCount to 2 makes the timer task replay the second before the
                // new point two more times.
                if (fromUser) {
                    cutStartTime = progress;
                    seekRepeatCount = 2;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Releasing at 0 means no repeat cut, so playback is left alone; otherwise
                // playback restarts from 0 and onSeekComplete resumes it, so the preview reaches
                // the repeat point again.
                if (cutStartTime == 0 || mediaPlayer == null) {
                    return;
                }
                mediaPlayer.seekTo(0);
            }
        });

        filterRecycler.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Any scroll of the filter list cancels a range being recorded on filterBar and
                // resumes playback that selectFilter paused.
                filterBar.cancel();
                if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
                    mediaPlayer.start();
                }
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
                    mediaPlayer.start();
                }
                filterBar.cancel();
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        findViewById(R.id.tv_sfb_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filterBar.delete();
            }
        });

        findViewById(R.id.tv_more).setOnClickListener(this);

        filterBar.setOnSelectListener(new SelectFilterBar.OnSelectListener() {
            @Override
            public void onStop() {

            }

            @Override
            public void onSelect(float time, FilterFactory.FilterType filterType) {
                logMessage("EditVideo3Activity", "-------------------time-- =  + " + time);
                // The bar reports a time in milliseconds; the player moves there and the chosen
                // filter is previewed at once, before the timer task would pick it up.
                mediaPlayer.seekTo((int) time);

                applyGpuFilter(FilterFactory.createFilter(EditVideo3Activity.this, filterType));
            }
        });

    }

    @Override
    public void initView() {
        effectTab = findView(R.id.tv_effect_tab);
        reverseTab = findView(R.id.tv_reverse_tab);
        filterTab = findView(R.id.tv_filter_tab);
        filterPanel = findView(R.id.ll_edit_filter);
        videoContainer = findView(R.id.rl_video_container);
        progressBar = findView(R.id.sb_progress);
        timeText = findView(R.id.tv_current_time);
        effectPanel = findView(R.id.ll_edit_effect);
        filterRecycler = findView(R.id.rv_filter);
        timelineSeekBar = findView(R.id.sb_timeline);
        filterBar = findView(R.id.fb_edit);
        thumbContainer = findView(R.id.gl_thumbnails);

    }


    @Override
    public void onBackPressed() {
        // Back asks for confirmation; onPositiveClick finishes the activity.
        showConfirmDialog(getString(R.string.hint_exit_edit_video));
    }

    @Override
    protected void onDestroy() {
        // The player is released and nulled first, so queued background checks see null and stop
        // using it.
        releasePlayer();
        if (progressTimerTask != null) progressTimerTask.cancel();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        if (null != mediaPlayer) {
            mediaPlayer.pause();
        }
        // Cancelling stops the 50 ms schedule; onResume wraps the same work in a new task.
        if (progressTimerTask != null) progressTimerTask.cancel();
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        logMessage("CameraActivity", "-----------------onRequestPermissionsResult------" + requestCode);
        if (requestCode == 233) {
            if (hasStoragePermission()) {
                initVideo();
            } else {
                showPermissionDialog();
            }
        }
    }

    @Override
    protected void onResume() {
        if (null != mediaPlayer) {
            mediaPlayer.start();
        }
        if (progressTimerTask != null) {
            // java.util.Timer refuses to schedule a cancelled task, so the old task's run is
            // wrapped in a fresh TimerTask on a new Timer at the same 50 ms period.
            final TimerTask pausedTask = progressTimerTask;
            progressTimerTask = new TimerTask() {
                @Override
                public void run() {
                    pausedTask.run();
                }
            };
            new Timer().schedule(progressTimerTask, 0, 50);
        }

        // Covers a permission granted outside the request dialog: once storage is allowed and no
        // video has been loaded, loading starts here.
        if (hasStoragePermission() && isBlank(videoPath)) {
            initVideo();
        }
        super.onResume();
    }

    @Override
    public void onSubClick(View v, int viewId) {
        // Back works without storage permission; every other button asks for it first.
        if (viewId == R.id.tv_back_show) {
            finish();
            return;
        }
        if (hasStoragePermission()) {
            switch (viewId) {
                case R.id.tv_cancel:
                    filterPanel.setVisibility(View.GONE);
                    break;

                case R.id.tv_delete:
                    // Delete clears all ranges from filterBar before closing the panel; cancel
                    // only closes it.
                    filterBar.deleteAllFilter();
                    filterPanel.setVisibility(View.GONE);
                    break;
                // 特效面板
                case R.id.tv_effect_tab:
                    if (!effectPanel.isShown()) effectPanel.setVisibility(View.VISIBLE);
                    break;
                // 倒放
                case R.id.tv_reverse_tab:
                    // The tab's selected state is the reverse flag; the finish button reads it
                    // again just before exporting.
                    reverseTab.setSelected(!reverseTab.isSelected());
                    reverseEnabled = reverseTab.isSelected();
                    break;
                // 滤镜按钮
                case R.id.tv_filter_tab:
                    if (!filterPanel.isShown()) filterPanel.setVisibility(View.VISIBLE);
                    // The thumbnail strip is built 800 ms after the panel opens; loadThumbnails
                    // returns at once if the strip already has children, so reopening the panel
                    // does not add frames twice.
                    sendHandlerMessage(HANDLER_THUMBNAIL_LOAD, 800);
                    break;
                case R.id.tv_finish:
                    // timeText's selected state marks an export in progress (set in canDownload,
                    // cleared at hand-off or on error), so a second tap is ignored; export is also
                    // blocked while the filter panel is open.
                    if (!timeText.isSelected() && !filterPanel.isShown()) {
                        // The dialog is created and shown once; later HANDLER_PROGRESS_UPDATE
                        // messages show it again if it was dismissed.
                        if (loadingDialog == null) {
                            loadingDialog = new LoadingDialog(this);
                            loadingDialog.setCancelable(false);
                            loadingDialog.setMessage("正在编辑...");
                            loadingDialog.show();
                        }
                        // Clearing outputPath makes cutSegment read from the original videoPath on
                        // this run.
                        outputPath = "";
                        // Re-read from the tab because a finished reverse clears the field.
                        reverseEnabled = reverseTab.isSelected();
                        canDownload(videoPath);
                    }
                    break;
                case R.id.tv_more:
                    showToast("敬请期待...");
                    break;
            }
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    233);
        }
    }


    /**
     * Joins the clips in cutPaths with EpEditor.merge into a new file in outputDir, sized by
     * createEncodeParams from the player's video size. tag 0 is the repeat cut with slots 0, 1, 1,
     * 2, so the middle clip plays twice; tag 1 joins all three slots; tag 2 leaves out a blank
     * before or after slot as set on the tag 6 path. On success the file becomes outputPath and
     * goes back into canDownload through HANDLER_VIDEO_EXPORT.
     */
    private void mergeSegments(final int tag) {
        // Per-segment merges stop the countdown progress, since the merge now reports its own
        // progress.
        if (tag != 0 && countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (tag == 0) {
            sendMessage(HANDLER_DRAW_MID, "正在合成...");
        } else {
            sendMessage(HANDLER_DRAW_MID, "正在合成第" + (segmentIndex + 1) + "段视频...");
        }
        logMessage("EditVideo3Activity", "--------------------------cutVideo[0] = " + (cutPaths[0]));
        logMessage("EditVideo3Activity", "--------------------------cutVideo[1] = " + (cutPaths[1]));
        logMessage("EditVideo3Activity", "--------------------------cutVideo[2] = " + (cutPaths[2]));
        ArrayList<EpVideo> videoClipArrayList = new ArrayList<>();

        if (tag == 0) {
            videoClipArrayList.add(new EpVideo(cutPaths[0]));
            videoClipArrayList.add(new EpVideo(cutPaths[1]));
            videoClipArrayList.add(new EpVideo(cutPaths[1]));
            videoClipArrayList.add(new EpVideo(cutPaths[2]));
        } else if (tag == 1) {
            videoClipArrayList.add(new EpVideo(cutPaths[0]));
            videoClipArrayList.add(new EpVideo(cutPaths[1]));
            videoClipArrayList.add(new EpVideo(cutPaths[2]));

        } else if (tag == 2) {
            if (!isBlank(cutPaths[0])) {
                videoClipArrayList.add(new EpVideo(cutPaths[0]));
            }
            videoClipArrayList.add(new EpVideo(cutPaths[1]));
            if (!isBlank(cutPaths[2])) {
                videoClipArrayList.add(new EpVideo(cutPaths[2]));
            }
        }

        // Timestamped names keep each step's output distinct in outputDir.
        final String out_path = outputDir + "/" + System.currentTimeMillis() + "edit_cut_filter.mp4";
        EpEditor.OutputOption options = createEncodeParams(
                out_path,
                mediaPlayer.getVideoWidth(),
                mediaPlayer.getVideoHeight());
        EpEditor.merge(videoClipArrayList, options, new OnEditorListener() {
            @Override
            public void onFailure() {
                sendMessage(HANDLER_LOADING_ERROR, null);
            }

            @Override
            public void onSuccess() {
                if (tag == 0) {
                    // Resetting the repeat point lets the next canDownload pass move on to reverse
                    // or hand-off instead of cutting again.
                    cutStartTime = 0;
                }
                // Per-segment merges move on to the next range in filterBar's list.
                if (tag > 0) segmentIndex++;
                outputPath = out_path;
                logMessage("EditVideo3Activity0", "--------------------------*******************************");
                sendMessage(HANDLER_VIDEO_EXPORT, out_path);
            }

            @Override
            public void onProgress(float v) {
                // Merge progress arrives as 0..1 and is shown as 0..100, e.g. 0.37 becomes 37.
                sendMessage(HANDLER_PROGRESS_UPDATE, (int) (v * 100));
                Log.i("EditVideo3Activity", "--------------------------onProgress_v2 = =" + v + "    tag = " + tag);
            }
        });
    }

    /**
     * Runs one export step on the given file and is re-entered through HANDLER_VIDEO_EXPORT after
     * each step: the repeat cut while cutStartTime is non-zero, then reverse while reverseEnabled
     * is set, and finally HANDLER_THUMBNAIL_LAST to open the submit screen with the file. Each
     * step clears its own flag on success, which ends the loop. The parameter shadows the
     * videoPath field, so reverse works on the latest output.
     */
    private void canDownload(String videoPath) {
        // Marks the export as running for the finish-button check.
        timeText.setSelected(true);
        if (mediaPlayer != null) mediaPlayer.pause();

        // 裁剪
        if (cutStartTime != 0) {
            sendMessage(HANDLER_DRAW_MID, "正在截取...");
            cutRepeatSegment();
            return;
        }

        // 倒放
        if (reverseEnabled) {
            sendMessage(HANDLER_DRAW_MID, "正在倒放...");
            // Videos of at most 10000 ms are reversed directly (tag 0); longer ones are re-encoded
            // first (tag 1).
            reverseClip(videoPath, CommonUtils.getVideoDuration(videoPath) <= 10 * 1000 ? 0 : 1);
            return;
        }
        // No step left: the file is handed to the submit screen.
        sendMessage(HANDLER_THUMBNAIL_LAST, videoPath);
    }

    /**
     * Message codes posted with sendMessage or sendHandlerMessage and dispatched in onMessage;
     * SegmentCallback.onProgress also uses HANDLER_PROGRESS_UPDATE's value as a literal.
     */
    final int HANDLER_VIDEO_EXPORT = 12580;
    final int HANDLER_PROGRESS_UPDATE = 139591;
    final int HANDLER_LOADING_ERROR = 70776;
    final int HANDLER_THUMBNAIL_LOAD = 25991;
    final int HANDLER_THUMBNAIL_LAST = 4388;
    final int HANDLER_GRID_MEASURE = 8517;
    final int HANDLER_GRID_BUILD = 8723;
    final int HANDLER_PREVIEW = 9537;
    final int HANDLER_COUNT_DOWN = 12820;
    final int HANDLER_TIME = 70742;
    final int HANDLER_DRAW_MID = 205124;
    final int HANDLER_APPLY_FILTER = 205140;

    /**
     * tag 0 reverses filePath into a new file and, on success, clears reverseEnabled and sends the
     * result back to canDownload. tag 1 first re-encodes the whole video with EpEditor.exec at a
     * lower rate, then calls itself with tag 0 on that file, so progress is split: 0..50 for the
     * re-encode and 50..100 for the reverse.
     */
    private void reverseClip(final String filePath, final int tag) {
        // On the tag 0 call after a re-encode, filePath is the re-encoded file, and its duration
        // picks the 50..100 or 0..100 progress range below.
        final int duration = CommonUtils.getVideoDuration(filePath);
        if (tag == 0) {//短视频
            final String out_path = outputDir + "/" + System.currentTimeMillis() + "edit_reverse.mp4";
            EpEditor.reverse(filePath, out_path, true
                    , false, new OnEditorListener() {
                        @Override
                        public void onFailure() {
                            sendMessage(HANDLER_LOADING_ERROR, null);
                        }

                        @Override
                        public void onSuccess() {
                            reverseEnabled = false;
                            sendMessage(HANDLER_VIDEO_EXPORT, out_path);
                        }

                        @Override
                        public void onProgress(float v) {
                            // Only values in (0,1] are forwarded; -0 compares equal to 0, so 0
                            // itself is dropped. Example: v = 0.4 on a 12 s file gives 20 + 50 =
                            // 70.
                            if (v <= 1 && v >= 0 && v != -0) {
                                if (duration > 10 * 1000)
                                    sendMessage(HANDLER_PROGRESS_UPDATE, (int) (v * 50) + 50);
                                else
                                    sendMessage(HANDLER_PROGRESS_UPDATE, (int) (v * 100));
                            }
                            logMessage("EditVideo3Activity", "-----------reverse_p = " + v);
                        }
                    });
        } else {//长视频
            EpVideo videoClip = new EpVideo(filePath);
            final String out_path = outputDir + "/" + System.currentTimeMillis() + "edit__eidt_reverse.mp4";
            EpEditor.OutputOption options = new EpEditor.OutputOption(
                    out_path);
            options.setHeight(mediaPlayer.getVideoHeight());
            options.setWidth(mediaPlayer.getVideoWidth());
            // Videos over 15 s use 5 and others use 10, for bit rate, frame rate and setRate
            // alike; a 20 s video gets 5, a 12 s one 10.
            int rate = duration > 15 * 1000 ? 5 : 10;
            options.bitRate = rate;
            options.frameRate = rate;
            options.setRate(rate);
            // The clip covers the full length, converted from milliseconds to seconds, e.g. 12000
            // ms becomes 12.0.
            videoClip.clip(0, CommonUtils.getVideoDuration(filePath) * 1f / 1000);
            EpEditor.exec(videoClip, options, new OnEditorListener() {
                @Override
                public void onFailure() {
                    sendMessage(HANDLER_LOADING_ERROR, null);
                }

                @Override
                public void onSuccess() {
                    reverseClip(out_path, 0);
                }

                @Override
                public void onProgress(float v) {
                    if (v <= 1 && v >= 0 && v != -0) {
                        // Maps the re-encode onto the first half of the bar, e.g. v = 0.6 shows
                        // 30.
                        sendMessage(HANDLER_PROGRESS_UPDATE, (int) (50 * v));
                    }
                }
            });
        }


    }

    /**
     * Puts the given filter behind a PassThroughFilter in a GPUImageFilterGroup and installs it on
     * surfaceView, pausing the player during the swap and restarting it after. Called on filterBar
     * selection and from HANDLER_APPLY_FILTER posted by the timer task.
     */
    private void applyGpuFilter(GPUImageFilter filterImpl) {
        mediaPlayer.pause();
        final GPUImageFilterGroup filterGroup = new GPUImageFilterGroup();
        filterGroup.addFilter(new PassThroughFilter());
        filterGroup.addFilter(filterImpl);
        surfaceView.setFilter(filterGroup);
        mediaPlayer.start();
    }

    /**
     * Cuts one piece of the current source (outputPath after an earlier step, otherwise the
     * original videoPath) into out_path with EpEditor.exec, using times in seconds with a negative
     * start clamped to 0. The SegmentCallback built from what decides which cutPaths slot gets the
     * file and which cut runs next.
     */
    private void cutSegment(int what, String out_path, float startTime, float endTime) {
        EpVideo videoClip = new EpVideo(isBlank(outputPath) ? videoPath : outputPath);
        EpEditor.OutputOption options = createEncodeParams(out_path, mediaPlayer.getVideoWidth(), mediaPlayer.getVideoHeight());
        videoClip.clip(startTime < 0 ? 0 : startTime, endTime);
        EpEditor.exec(videoClip, options, new SegmentCallback(what, out_path));
    }

    private void cutRepeatSegment() {
        // First step of the repeat cut: the clip starts one second before cutStartTime, with 1 as
        // its second value, and tag 0 stores it in slot 1. Example: cutStartTime 5000 gives a
        // start of (5000 - 1000) / 1000 = 4.0.
        cutSegment(0, outputDir + "/" + System.currentTimeMillis() + "edit_repeat_cut" + 1 + ".mp4",
                (cutStartTime - 1000) * 1f / 1000, 1);
    }

    @Override
    public void onPositiveClick(DialogInterface dialog, int id) {
        finish();
    }


    /**
     * Limits the output to 720 on one side while keeping the aspect ratio, checking width before
     * height, and fixes frame rate and bit rate at 10. Examples: 1920x1080 becomes 720x405;
     * 1080x1920 also hits the width rule and becomes 720x1280; 480x1280 hits the height rule and
     * becomes 270x720.
     */
    @NonNull
    private EpEditor.OutputOption createEncodeParams(String out_path,
                                                          int width, int height) {
        if (width > 720) {
            height = 720 * height / width;
            width = 720;
        } else if (height > 720) {
            width = 720 * width / height;
            height = 720;
        }
        EpEditor.OutputOption options = new EpEditor.OutputOption(out_path);
        options.setWidth(width);
        options.setHeight(height);
        int defRate = 10;
        options.frameRate = defRate * 1;
        options.bitRate = defRate * 1;
        return options;
    }

    /**
     * Returns currentFilterType, the type marked in the filter list by applyFilterModel.
     */
    public FilterFactory.FilterType getLoadingAnimation() {
        return currentFilterType;
    }

    /**
     * Starts recording a range for filterType on filterBar and pauses playback; nested scrolling
     * stays off meanwhile, and the list's layout manager refuses horizontal scrolling while
     * filterBar.isStart() is true.
     */
    public void selectFilter(FilterFactory.FilterType filterType) {
        filterBar.start(filterType);
        filterRecycler.setNestedScrollingEnabled(false);
        if (mediaPlayer != null) mediaPlayer.pause();
    }


    /**
     * Ends range recording, re-enables nested scrolling and restarts playback from the beginning.
     */
    public void resetPlayback() {
        filterBar.stop();
        filterRecycler.setNestedScrollingEnabled(true);
        if (null != mediaPlayer) {
            mediaPlayer.seekTo(0);
            mediaPlayer.start();
        }
    }

    /**
     * 特效滤镜
     */
    private void initFilterList() {
        // Names and cover images line up by index with filterTypeArr, so all three arrays must
        // keep ten entries in the same order; getFilterCode follows the same order.
        String[] nameArr = new String[]{
                "魂魄", "中毒", "尷尬", "挫敗", "大怒", "浮雕", "线描", "怀旧", "轮廓", "偷窥",
        };
        int[] resIds = new int[]{
                R.mipmap.blood_align, R.mipmap.poisoning, R.mipmap.carcass, R.mipmap.folly,
                R.mipmap.angry, R.mipmap.bas_relief, R.mipmap.line_description,
                R.mipmap.nostalgia, R.mipmap.contour, R.mipmap.peep,
        };

        // Each model gets its own filter instance from FilterFactory; the list goes to onMessage
        // as HANDLER_PREVIEW to build the adapter.
        List<FilterModel> filterModelList = new ArrayList<>();
        for (int i = 0; i < filterTypeArr.length; i++) {
            FilterModel filterModel = new FilterModel();
            filterModel.setFilterType(filterTypeArr[i]);
            filterModel.setFilter(FilterFactory.createFilter(this, filterTypeArr[i]));
            filterModel.setName(nameArr[i]);
            filterModel.setCoverId(resIds[i]);
            filterModelList.add(filterModel);
        }
        sendMessage(HANDLER_PREVIEW, filterModelList);
    }

    private void initVideo() {
        // The source path comes from the "video" intent extra; outputs go into a "video_edit"
        // folder in the app's private files directory.
        videoPath = getIntent().getStringExtra("video");
        outputDir = new File(getFilesDir(), "video_edit").getAbsolutePath();
        new File(outputDir).mkdirs();

        initFilterList();
        // The player is prepared 500 ms later through HANDLER_GRID_MEASURE, after the filter list
        // has been queued.
        sendHandlerMessage(HANDLER_GRID_MEASURE, 500);

        int mediaLength = CommonUtils.getVideoDuration(videoPath) / 1000;
        // Clearing the strip lets loadThumbnails build it anew for this video.
        thumbContainer.removeAllViews();
    }


    /**
     * 初始化时间轴
     */
    private void loadThumbnails() {
        logMessage("EditVideo3Activity0", "------------initImage");
        if (thumbContainer.getChildCount() != 0) return;

        int progressBitmapWidth = filterBar.getProgressBitmapWidth();

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) thumbContainer.getLayoutParams();
        // The strip is inset on each side by half of filterBar's progress bitmap width.
        params.rightMargin = params.leftMargin = progressBitmapWidth / 2;
        thumbContainer.setLayoutParams(params);

        // Frame extraction runs on BackgroundExecutor; each bitmap is posted as
        // HANDLER_GRID_BUILD, so the image views are created in onMessage.
        BackgroundExecutor.execute(() -> {
            if (isFinishing()) return;
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            int duration = CommonUtils.getVideoDuration(videoPath);
            // Videos over 30 s take a frame every 3000 ms, shorter ones every tenth of their
            // length. Example: 20000 ms gives 2000 ms steps and frames at 0 to 16000, nine in all,
            // because the loop stops before duration minus interval (18000); 60000 ms gives frames
            // every 3000 ms up to 54000.
            int interval = duration > 30 * 1000 ? 3000 : duration / 10;
            try {
                retriever.setDataSource(videoPath);
                // The loop also ends once the player is released or the activity is finishing.
                for (int i = 0;
                     mediaPlayer != null && !isFinishing() && i < mediaPlayer.getDuration() - interval;
                     i += interval) {
                    // getFrameAtTime takes microseconds, hence i * 1000 from milliseconds.
                    sendMessage(HANDLER_GRID_BUILD, retriever.getFrameAtTime(i * 1000, MediaMetadataRetriever.OPTION_CLOSEST));
                    Log.i("EditVideo3Activity0", "--------------i = " + i);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    // Released in finally so the retriever is freed after errors too.
                    retriever.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Listener for each cutSegment call, whose tag is the step number in a cut chain. On success
     * it stores the file in a cutPaths slot and starts the next step, so steps run one after
     * another. Chain 0, 1, 2 builds the repeat cut (middle, before, after) and ends in
     * mergeSegments(0); chain 3, 4, 5 or 3, 6 splits around the range at segmentIndex and ends in
     * addFilter; chain 7, 8, 9 fills the three slots in turn. A failure posts
     * HANDLER_LOADING_ERROR.
     */
    class SegmentCallback implements OnEditorListener {

        private int tag;
        private String path;

        SegmentCallback(int tag_path, String path) {
            tag = tag_path;
            Log.i("EditVideo3Activity", "--------------------------tag_path = =" + tag_path);
            this.path = path;
        }

        @Override
        public void onFailure() {
            sendMessage(HANDLER_LOADING_ERROR, null);
        }

        @Override
        public void onSuccess() {
            Log.i("EditVideo3Activity", "--------------------------_success_path = =" + path);
            if (cutPaths == null) cutPaths = new String[3];
            if (tag == 0) {
                cutPaths[1] = path;
                final String out_path = outputDir + "/" + System.currentTimeMillis() + "edit_cut2.mp4";
                // The before part runs from 0 to cutStartTime in seconds, e.g. 5000 ms gives 0 to
                // 5.0.
                cutSegment(1, out_path, 0, cutStartTime * 1f / 1000);
            } else if (tag == 1) {
                cutPaths[0] = path;
                final String out_path = outputDir + "/" + System.currentTimeMillis() + "edit_cut0.mp4";
                // The after part starts at cutStartTime in seconds, with duration minus
                // cutStartTime as its second value; 30000 and 5000 give 5.0 and 25.0.
                cutSegment(2, out_path, cutStartTime * 1f / 1000, (mediaPlayer.getDuration() - cutStartTime) * 1f / 1000);
            } else if (tag == 2) {
                cutPaths[2] = path;
                mergeSegments(0);
            } else if (tag == 3) {
                cutPaths[1] = path;
                final SelectFilterModel filterModel = filterBar.getFilterList().get(segmentIndex);
                String out_path;
                // Interior range: the start is not 0 and the end in seconds differs from the
                // duration in whole seconds (integer division). The before part is cut here and
                // the after part in tag 4. Example: duration 30000 with range 5000..12000 compares
                // 12.0 with 30, so it cuts 0..5.0 now and 12.0..30.0 next.
                if (filterModel.getSelectStartTime() != 0 && filterModel.getSelectEndTime() / 1000f != mediaPlayer.getDuration() / 1000) {
                    out_path = outputDir + "/" + System.currentTimeMillis() + "edit_se_cut0" + segmentIndex + ".mp4";
                    cutSegment(4, out_path, 0, filterModel.getSelectStartTime() / 1000);
                } else {
                    out_path = outputDir + "/" + System.currentTimeMillis() + "edit_se_cut22" + segmentIndex + ".mp4";
                    // Range touching one end: starting at 0 leaves only the part from the range
                    // end to the video end (range 0..12000 in 30000 ms cuts 12.0..30.0); otherwise
                    // only the part from 0 to the range start. tag 6 then places it by cutMode.
                    float startTime = 0;
                    float endTime;
                    if (filterModel.getSelectStartTime() == 0) {
                        startTime = filterModel.getSelectEndTime() / 1000;
                        endTime = mediaPlayer.getDuration() * 1f;
                    } else {
                        endTime = filterModel.getSelectStartTime();
                    }
                    cutSegment(6, out_path, startTime, endTime / 1000);
                }
            } else if (tag == 4) {//开始->选定
                final SelectFilterModel filterModel = filterBar.getFilterList().get(segmentIndex);
                cutPaths[0] = path;
                final String out_path = outputDir + "/" + System.currentTimeMillis() + "edit_se_cut" + segmentIndex + ".mp4";
                cutSegment(5, out_path, filterModel.getSelectEndTime() / 1000, mediaPlayer.getDuration() * 1f / 1000);
            } else if (tag == 5) {
                cutPaths[2] = path;
                // With before and after parts ready, the middle part in slot 1 is filtered and
                // merged with mode 1, which joins all three slots.
                addFilter(cutPaths[1], 1);
            } else if (tag == 6) {
                // cutMode 0 puts the one remaining part after the middle and blanks the before
                // slot; any other value does the reverse. mergeSegments(2) skips the blank slot.
                if (cutMode == 0) {
                    cutPaths[0] = "";
                    cutPaths[2] = path;
                } else {
                    cutPaths[0] = path;
                    cutPaths[2] = "";
                }
                addFilter(cutPaths[1], 2);
            } else if (tag == 7) { //倒放
                final String out_path = outputDir + "/" + System.currentTimeMillis() + "edit_reverse1.mp4";
                cutPaths[0] = path;
                // Stores the before slot and cuts from 10 * 1000 to 20 * 1000 as the middle; tag 8
                // then cuts from 20 * 1000 to outputPath's duration as the after part.
                cutSegment(8, out_path, 10 * 1000, 20 * 1000);
            } else if (tag == 8) {
                final String out_path = outputDir + "/" + System.currentTimeMillis() + "edit_reverse2.mp4";
                cutPaths[1] = path;
                cutSegment(9, out_path, 20 * 1000, CommonUtils.getVideoDuration(outputPath));
            } else if (tag == 9) {
                cutPaths[2] = path;
            }
        }

        @Override
        public void onProgress(float v) {
            Log.i("EditVideo3Activity", "--------------------------cut_progress = =" + v + " tag = " + tag);
            if (v <= 1 && v >= 0 && v != -0) {
                // Each step maps 0..1 onto its share of one bar: the repeat cut uses 0-30, 30-60
                // and 60-100; the filter chain uses 0-40 for tag 3, then 40-65 and 65-90 for tags
                // 4 and 5, or 40-90 for tag 6. Example: v = 0.5 in tag 1 gives 15 + 30 = 45. Tags
                // 7 to 9 report nothing.
                if (tag == 0) {
                    sendMessage(139591, (int) (v * 30));
                } else if (tag == 1) {
                    sendMessage(139591, (int) (v * 30) + 30);
                } else if (tag == 2) {
                    sendMessage(139591, (int) (v * 40) + 60);
                } else if (tag == 3) {
                    sendMessage(139591, (int) (v * 40));
                } else if (tag == 4) {
                    sendMessage(139591, (int) (v * 25) + 40);
                } else if (tag == 5) {
                    sendMessage(139591, (int) (v * 25) + 65);
                } else if (tag == 6) {
                    sendMessage(139591, (int) (v * 50) + 40);
                }
            }
        }
    }

    //--------------------------合成滤镜--------------------------

    public void applyFilterModel(FilterModel filterModel) {
        // The instanceof check fails on null, so a model without a type leaves the selection
        // unchanged; otherwise the list is redrawn to show the new mark.
        if (filterModel.getFilterType() instanceof FilterFactory.FilterType) {
            currentFilterType = filterModel.getFilterType();
            if (filterRecycler.getAdapter() != null)
                filterRecycler.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * 视频合成
     */
    private void addFilter(String videoPath, int tag) {
        // Renders the filter of the range at segmentIndex over the whole of videoPath with
        // BeautyFilterProcessor, keeping the source's width, height and bit rate. tag 0 treats the
        // file as the final video: it shows a status line, starts the countdown progress and sends
        // the result to canDownload. Any other tag puts the filtered file in slot 1 and merges
        // with that tag.
        try {

            logMessage("EditVideo3Activity", "--------------------addFilter = " + videoPath);
            final String outFilterPath = outputDir + "/" + System.currentTimeMillis() + "filter_last" + segmentIndex + ".mp4";
            final BeautyFilterProcessor videoProcesser = new BeautyFilterProcessor(this);
            videoProcesser.setVideoPath(new File(videoPath).getAbsolutePath());
            final SelectFilterModel filterModel = filterBar.getFilterList().get(segmentIndex);
            videoProcesser.setFilterType(filterModel.getFilterType());
            if (tag == 0) {
                sendMessage(HANDLER_DRAW_MID, "正在添加第 " + (segmentIndex + 1) + "段视频特效...");
                sendMessage(HANDLER_COUNT_DOWN, null);
            }
            videoProcesser.setListener(new BeautyFilterProcessor.ProcessListener() {
                @Override
                public void onSuccess(String path) {
                    filterBusy = false;
                    if (tag == 0) {
                        sendMessage(HANDLER_VIDEO_EXPORT, path);
                    } else {
                        cutPaths[1] = path;
                        mergeSegments(tag);
                    }
                }

                @Override
                public void onError(String error) {
                    logMessage("EditVideo3Activity", "--------------------addFilter_error = " + error);
                    sendMessage(HANDLER_LOADING_ERROR, error);
                }
            });
            MediaMetadataRetriever retr = new MediaMetadataRetriever();
            retr.setDataSource(videoPath);
            String bitrateText = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE);
            // The bit rate comes from the file's metadata; if it is missing, parseInt throws, the
            // catch below only prints it, and the processor is not started.
            int bitrate = Integer.parseInt(bitrateText);
            videoProcesser.start(CommonUtils.getVideoWidth(videoPath), CommonUtils.getVideoHeight(videoPath), outFilterPath, bitrate);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMessage(Message msg, int what, Object obj) {

        switch (what) {
            case HANDLER_GRID_MEASURE:
                prepareMediaPlayer();
                break;
            case HANDLER_TIME:
                if (mediaPlayer != null) {
                    progressBar.setProgress(mediaPlayer.getCurrentPosition());
                    timeText.setText(CommonUtils.formatTime(mediaPlayer.getCurrentPosition())
                            + " / " + CommonUtils.formatTime(mediaPlayer.getDuration()));
                }
                // The time display reposts itself every 100 ms for the life of the activity,
                // starting at the first onPrepared; it skips updates while the player is null.
                sendHandlerMessage(HANDLER_TIME, 100);
                break;
            case HANDLER_GRID_BUILD:
                Bitmap bitmap = (Bitmap) obj;
                if (bitmap != null) {
                    ImageView view = new ImageView(this);
                    view.setScaleType(ImageView.ScaleType.CENTER_CROP);

                    int dimensionPixelOffset = getResources().getDimensionPixelOffset(R.dimen.dp_15);
                    // Each thumbnail is a tenth of the strip: screen width minus the two dp_15
                    // margins and filterBar's progress bitmap width. Example: a 1080 px screen, 45
                    // px margins and a 60 px bitmap give (1080 - 90 - 60) / 10 = 93 px; the height
                    // matches filterBar.
                    int w = ((CommonUtils.getScreenWidth(this) - dimensionPixelOffset * 2) - filterBar.getProgressBitmapWidth()) / 10;
                    thumbContainer.addView(view);

                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
                    params.width = w;
                    params.height = filterBar.getHeight();
                    view.setLayoutParams(params);
                    view.setImageBitmap(bitmap);
                }
                break;
            case HANDLER_THUMBNAIL_LOAD:
                loadThumbnails();
                break;
            case HANDLER_VIDEO_EXPORT:
                // Each finished export step re-enters canDownload with the new file path.
                canDownload("" + obj);
                break;
            case HANDLER_THUMBNAIL_LAST:
                if (loadingDialog != null)
                    loadingDialog.dismiss();
                timeText.setSelected(false);
                Intent intent = new Intent(this, SubmitVideoActivity.class);
                // Ranges go to the next screen as parallel starts and stops arrays plus a list of
                // getFilterCode values; a range with a null type adds no code, so the list can be
                // shorter than the arrays.
                if (filterBar.getFilterList() != null) {
                    List<SelectFilterModel> filterModels = filterBar.getFilterList();
                    logMessage("SubmitVideo00", "--------------------sfb_edit.getFilterList() = " + filterBar.getFilterList().size());
                    float[] start = new float[filterModels.size()];
                    float[] stop = new float[filterModels.size()];
                    ArrayList<Integer> rIds = new ArrayList<>();
                    for (int i = 0; i < filterModels.size(); i++) {
                        start[i] = filterModels.get(i).getSelectStartTime();
                        stop[i] = filterModels.get(i).getSelectEndTime();
                        if (filterModels.get(i).getFilterType() != null) {
                            rIds.add(getFilterCode(filterModels.get(i).getFilterType()));
                        }
                    }
                    Bundle bundle = new Bundle();
                    bundle.putFloatArray("starts", start);
                    bundle.putFloatArray("stops", stop);
                    bundle.putIntegerArrayList("filters", rIds);
                    intent.putExtra("filter", bundle);
                }

                intent.putExtra("video", obj + "");
                intent.putExtra("isEdit", true);
                startActivity(intent);
                // Preview filtering stops once the result is handed off.
                if (progressTimerTask != null) progressTimerTask.cancel();
                break;
            case HANDLER_PROGRESS_UPDATE:
                // Values are percentages from the current export step; the dialog is shown again
                // if it was dismissed.
                loadingDialog.updateProgress((int) obj);
                if (!loadingDialog.isShowing())
                    loadingDialog.show();
                break;
            case HANDLER_LOADING_ERROR:
                if (loadingDialog != null)
                    loadingDialog.dismiss();
                CommonUtils.showToast(this, "编辑视频失败，请重新编辑");
                // After a failure playback resumes, timeText's busy mark is cleared so the finish
                // button works again, and outputPath is reset so the next try starts from the
                // original video.
                if (!mediaPlayer.isPlaying()) mediaPlayer.start();
                timeText.setSelected(false);
                outputPath = "";
                break;
            case HANDLER_PREVIEW:
                // Horizontal list whose scrolling is refused while filterBar is recording a range.
                LinearLayoutManager linearLayout = new LinearLayoutManager(this) {
                    @Override
                    public boolean canScrollHorizontally() {
                        if (filterBar.isStart()) return false;
                        return true;
                    }
                };
                linearLayout.setOrientation(LinearLayoutManager.HORIZONTAL);
                filterRecycler.setLayoutManager(linearLayout);
                filterRecycler.setAdapter(new VideoFilterAdapter(this, (List<FilterModel>) obj));
                break;
            case HANDLER_DRAW_MID:
                if (loadingDialog != null) {
                    loadingDialog.updateProgress(0);
                    loadingDialog.setMessage("" + obj);
                }
                break;
            case HANDLER_COUNT_DOWN:
                // Runs up to 100 s, ticking about once a second, and reports elapsed whole seconds
                // minus two as the percentage. Example: with 95000 ms left, (100000 - 95000) -
                // 2000 = 3000 gives progress 3; ticks in the first two seconds send nothing.
                countDownTimer = new CountDownTimer(100 * 1000, 998) {
                    @Override
                    public void onFinish() {
                        cancel();
                    }

                    @Override
                    public void onTick(long millisUntilFinished) {
                        int num = (int) ((100 * 1000) - millisUntilFinished) - 2000;
                        if (num > 0)
                            sendMessage(HANDLER_PROGRESS_UPDATE, num / 1000);
                    }
                };
                countDownTimer.start();
                break;
            case HANDLER_APPLY_FILTER:
                applyGpuFilter((GPUImageFilter) obj);
                break;
        }
    }

    /**
     * 初始化媒体播放器
     */
    private void prepareMediaPlayer() {
        // An existing player instance is reused, with setDataSource called on it again.
        if (null == mediaPlayer) {
            mediaPlayer = new MediaPlayer();
        }
        try {
            mediaPlayer.setDataSource(videoPath);
            mediaPlayer.setLooping(true);
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // The duration in milliseconds becomes the max of filterBar, progressBar and
                    // timelineSeekBar, so every timeline value in the class is in player
                    // milliseconds.
                    filterBar.setMax(mp.getDuration());
                    videoContainer.removeAllViews();
                    // A new VideoSurfaceView rendering this player replaces whatever the container
                    // held.
                    surfaceView = new VideoSurfaceView(EditVideo3Activity.this, mp);

                    surfaceView.setVideoSize(mp.getVideoWidth(), mp.getVideoHeight());
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    videoContainer.addView(surfaceView, layoutParams);

                    sendHandlerMessage(HANDLER_TIME, 100);
                    progressBar.setMax(mp.getDuration());
                    timelineSeekBar.setMax(mp.getDuration());
                    mp.start();

                    // After any seek, from a timeline release or the repeat preview, looping and
                    // playback are switched back on.
                    mp.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                        @Override
                        public void onSeekComplete(MediaPlayer mp) {
                            mp.setLooping(true);
                            mp.start();
                        }
                    });
                    Timer timer = new Timer();   // 设置定时器
                    progressTimerTask = new TimerTask() {
                        @Override
                        public void run() {
                            // Each 50 ms tick hands its work to BackgroundExecutor; filter changes
                            // go back through HANDLER_APPLY_FILTER so applyGpuFilter installs them
                            // from onMessage.
                            BackgroundExecutor.execute(() -> {
                                try {
                                    if (mediaPlayer == null || isFinishing()) return;
                                    // Nothing happens while paused, so recording a range or
                                    // exporting leaves the preview filter as it is.
                                    if (!mediaPlayer.isPlaying()) return;
                                    if (filterBar.getFilterList() != null) {
                                        List<SelectFilterModel> filterModels = filterBar.getFilterList();
                                        float currentPosition = mediaPlayer.getCurrentPosition() * 1.0f;
                                        // Ranges are scanned from last to first and the first one
                                        // strictly containing the position wins, so a later range
                                        // overrides an earlier overlapping one. Example: ranges
                                        // 1000..8000 and 5000..9000 at 6000 ms pick the second.
                                        for (int i = filterModels.size() - 1; i >= 0; i--) {
                                            SelectFilterModel filterModel = filterModels.get(i);
                                            if (currentPosition > filterModel.getSelectStartTime()
                                                    && currentPosition < filterModel.getSelectEndTime()) {
                                                if (appliedFilterType != filterModel.getFilterType()) {
                                                    appliedFilterType = filterModel.getFilterType();
                                                    sendMessage(HANDLER_APPLY_FILTER, filterModel.getFilter());
                                                }
                                                // A match ends this tick, so the repeat-point check
                                                // below runs only outside filter ranges.
                                                return;
                                            }
                                        }
                                        // Outside all ranges the NOFILTER filter is installed
                                        // once, tracked by appliedFilterType.
                                        if (appliedFilterType != FilterFactory.FilterType.NOFILTER) {
                                            appliedFilterType = FilterFactory.FilterType.NOFILTER;
                                            sendMessage(HANDLER_APPLY_FILTER, FilterFactory.createFilter(EditVideo3Activity.this, FilterFactory.FilterType.NOFILTER));
                                        }
                                    } else if (appliedFilterType != FilterFactory.FilterType.NOFILTER) {
                                        appliedFilterType = FilterFactory.FilterType.NOFILTER;
                                        sendMessage(HANDLER_APPLY_FILTER, FilterFactory.createFilter(EditVideo3Activity.this, FilterFactory.FilterType.NOFILTER));
                                    }

                                    float currentPosition = mediaPlayer.getCurrentPosition();
                                    // Each time playback reaches cutStartTime while
                                    // seekRepeatCount is positive, it jumps back 1000 ms. Example:
                                    // cutStartTime 5000 sends the player to 4000 twice, so the
                                    // 4000..5000 ms second plays three times before playback goes
                                    // on.
                                    if (seekRepeatCount > 0 && currentPosition >= cutStartTime) {
                                        mediaPlayer.seekTo(cutStartTime - 1000);
                                        seekRepeatCount--;
                                    } else {

                                        Log.i("EditVideoo", "------------------------currentPosition = " + currentPosition);
                                        Log.i("EditVideoo", "------------------------mMediaPlayer.getDuration() = " + mediaPlayer.getDuration());
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    logMessage("EditVideo3Activity", "-------------error = " + e.getMessage());
                                }

                            });
                        }
                    };
                    // The schedule starts at once on a new Timer, every 50 ms.
                    timer.schedule(progressTimerTask, 0, 50);
                    // 调整视频显示尺寸
                    adjustVideoSize();
                }
            });
            // Preparation is asynchronous; all setup that needs the video size or duration waits
            // for onPrepared.
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 调整视频显示尺寸
     */
    private void adjustVideoSize() {
        // Landscape videos take the full screen width with the height scaled to match; others take
        // the container's height with the width scaled. Example: 1920x1080 on a 1080 px wide
        // screen gives 1080x607.
        int videoHeight = mediaPlayer.getVideoHeight();
        int videoWidth = mediaPlayer.getVideoWidth();
        int newWidth, newHeight;
        if (videoWidth > videoHeight) {
            newWidth = CommonUtils.getScreenWidth(this);
            newHeight = videoHeight * newWidth / videoWidth;
        } else {
            newHeight = videoContainer.getHeight();
            newWidth = videoWidth * newHeight / videoHeight;
        }
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) videoContainer.getLayoutParams();
        params.width = newWidth;
        params.height = newHeight;
        videoContainer.setLayoutParams(params);
    }

    /**
     * 释放播放器资源
     */
    private void releasePlayer() {
        if (null != mediaPlayer) {
            // Nulling the field after release is what the null checks in the timer task, the
            // thumbnail loop and the lifecycle methods rely on.
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Returns each type's index in filterTypeArr, sent in the "filters" list; any other type gives
     * 0, the same code as INVERT.
     */
    private Integer getFilterCode(FilterFactory.FilterType filterType) {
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

}
