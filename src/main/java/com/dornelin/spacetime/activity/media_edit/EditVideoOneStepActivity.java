/*
 * Lets the user trim, rotate, crop and change the speed of a local video, then hands the resulting
 * file to EditVideoTwoActivity. Once storage permission is granted, prepareSourceVideo either
 * loads the source straight into the player or first re-encodes a file that carries rotation
 * metadata. The first onPrepared sets up the cut bars and starts thumbnail extraction, and a 30 ms
 * timer restarts playback so the preview loops within the selected window. Pressing next runs a
 * chain of EpEditor jobs: a trim when needed, then rotate, crop and speed in that order, chosen by
 * proceedNext through message 205125. Each job replaces currentVideoPath with its own output.
 * Editor and worker callbacks report back by posting message codes that handleMessage turns into
 * UI updates.
 */
package com.dornelin.spacetime.activity.media_edit;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaMetadataRetriever;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import VideoHandle.EpEditor;
import VideoHandle.EpVideo;
import VideoHandle.OnEditorListener;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.adapter.media_edit.EditVideoAdapter;
import com.dornelin.spacetime.bean.media_edit.LocalVideo;
import com.dornelin.spacetime.dialog.LoadingDialog;
import com.dornelin.spacetime.internet.KtToolsKt;
import com.dornelin.spacetime.utils.CommonUtils;
import com.dornelin.spacetime.utils.LogUtils;
import com.dornelin.spacetime.widget.EmptyControlPlayer;
import com.dornelin.spacetime.widget.media_edit.CropVideo;
import com.dornelin.spacetime.widget.media_edit.CutVideoSeekBar;
import com.dornelin.spacetime.widget.media_edit.TwoWaySeekBar;

import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import timber.log.Timber;

/**
 * State is shared between click handlers, the playback timer, the thumbnail thread and editor
 * callbacks: cut times in seconds, rotation in degrees, playSpeed, and currentVideoPath, which
 * each editing step reads as input and then overwrites with its output.
 */
public class EditVideoOneStepActivity extends BaseActivity {

    /**
     * Previews the file being edited; rotatePreview changes its rotation and crop mode changes its
     * layout params.
     */
    private EmptyControlPlayer player;
    /**
     * Horizontal thumbnail strip. The index of its first visible item, times 3 seconds, is added
     * to the cut times when seeking and when trimming.
     */
    private RecyclerView thumbnailList;
    /**
     * Range selector that reports start and end in seconds; message 8517 also drives its playback
     * marker.
     */
    private CutVideoSeekBar cutSeekBar;

    /**
     * Shows the selected length, e.g. 15.0 seconds for a 10–25 window, or that length divided by
     * playSpeed after a speed change.
     */
    private TextView selectedLengthText;
    /**
     * Crop overlay. Whether it is shown when next is pressed decides if a crop step runs.
     */
    private CropVideo cropView;
    private TextView ratio916Text;
    private TextView ratio919Text;

    /**
     * cut
     */
    private float cutStart;
    /**
     * Together with cutStart, bounds the selected window in seconds. The default of 180 matches
     * the three-minute cap; onPrepared lowers it to the whole-second duration of a shorter video.
     */
    private float cutEnd = 180;

    /**
     * Parcelable from the "VideoData" extra. prepareSourceVideo may replace its path with a
     * re-encoded copy, so later readers get the normalized file.
     */
    private LocalVideo sourceVideo;
    /**
     * The video_edit folder under the app files dir. Every output is named with currentTimeMillis
     * plus a step suffix.
     */
    private String cacheDirPath;
    /**
     * Task and timer of the looping-playback check. Each onPrepared replaces them, and onDestroy
     * cancels the timer.
     */
    private TimerTask progressTask;
    private Timer progressTimer;

    /**
     * Visible while the source is being re-encoded. onSubClick ignores every button except back
     * while it shows.
     */
    private ProgressBar loadingBar;

    /**
     * Optional extra that canDownload forwards to the next screen when it is not blank.
     */
    private String audioPath;
    /**
     * Preview rotation in degrees, cycled 0, 90, 180, 270 by rotatePreview and read by rotateVideo
     * and proceedNext.
     */
    private int rotation;
    /**
     * Created lazily in showProgress and reused for every editing run.
     */
    private LoadingDialog loadingDialog;

    /**
     * Set to the source path each time next is pressed, then replaced by each successful step's
     * output.
     */
    private String currentVideoPath;

    /**
     * Made visible when crop editing is confirmed.
     */
    private LinearLayout cropPanel;
    private RelativeLayout cutoutContainer;

    /**
     * Visible exactly while the speed panel is open; the cs_speed case uses this to avoid
     * reopening it.
     */
    private View bottomMask;
    private LinearLayout bottomPanel;

    /**
     * Picks, in whole seconds, the part of the window that gets the new speed; its max follows the
     * cut length.
     */
    private TwoWaySeekBar speedRangeSeekBar;
    private SeekBar speedSeekBar;
    /**
     * Range for the speed change in seconds. applySpeedChange clamps the stop to 180 and picks a
     * strategy from these two values.
     */
    private int speedCutStart, speedCutStop;

    /**
     * Speed factor applied on export. A value of exactly 1 means no speed step runs.
     */
    private float playSpeed = 1.0f;
    /**
     * Visible while the player is shrunk for cropping; a second tap on cs_clip while it shows
     * leaves crop mode.
     */
    private TextView cropDoneView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_edit_video_one_step;
    }

    @Override
    public void initView() {

        KtToolsKt.fullLayout(this, false, false, false);

        player = findView(R.id.vv_edit);
        thumbnailList = findView(R.id.rv_video);
        cutSeekBar = findView(R.id.cs_edit_video);
        selectedLengthText = findView(R.id.tv_selected_length);
        cropView = findView(R.id.cv_crop);
        ratio916Text = findView(R.id.cs_rate_9_16);
        ratio919Text = findView(R.id.cs_rate_9_19_5);
        bottomMask = findView(R.id.bottom_mask);
        bottomPanel = findView(R.id.ll_bottom_panel);
        speedRangeSeekBar = findView(R.id.cs_edit_speed);
        speedSeekBar = findView(R.id.sb_speed);
        cropDoneView = findView(R.id.tv_edit_done);
        loadingBar = findView(R.id.progress_bar);
        cropPanel = findView(R.id.ll_crop_panel);
        cutoutContainer = findView(R.id.rl_edit_before);
        // The helper adjusts this container's margins; its resulting height and screen position
        // are used later to place the shrunken player in crop mode.
        KtToolsKt.cutoutMargin(cutoutContainer, false, false);
    }

    @Override
    public void initData() {
        TextView toNext = findView(R.id.tv_edit_next);
        // Rounded coloured background for the next button, built in code instead of from a
        // drawable resource.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.parseColor("#FFFF665A"));
        drawable.setCornerRadius(5);
        toNext.setBackgroundDrawable(drawable);

        // When either permission is missing, the video is not loaded here: loading waits for
        // onRequestPermissionsResult with request code 233 and happens only if both permissions
        // were granted.
        if (!CommonUtils.hasPermissions(this, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            ActivityCompat.requestPermissions(this, new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            }, 233);
        } else {
            prepareSourceVideo();
        }

    }

    @Override
    public void initListener() {
        // The activity is the click listener; onSubClick handles these clicks by view id.
        findViewById(R.id.cs_back).setOnClickListener(this);
        findViewById(R.id.tv_edit_next).setOnClickListener(this);
        findViewById(R.id.cs_rotate).setOnClickListener(this);
        findViewById(R.id.cs_clip).setOnClickListener(this);
        findViewById(R.id.cs_speed).setOnClickListener(this);
        // Example: start 10 and end 25 give time 15, so the speed range max becomes 15 and the
        // label reads 15.0. A zero-length window leaves the speed range max unchanged.
        cutSeekBar.setOnProgressListener((start, end) -> {
            float time = end - start;
            if (time > 0) {
                speedRangeSeekBar.setMax(time);
            }
            cutStart = start;
            cutEnd = end;
            Timber.d("cut_video: start = %f, end = %f", start, cutEnd);
            selectedLengthText.setText("已选取 " + new DecimalFormat("#.0").format(time) + " 秒");
        });
        // While the range is being dragged, playback pauses and the preview stays on the window
        // start; on release, playback starts again.
        cutSeekBar.setOnTouchListener(event -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                player.startPlayLogic();
            } else {
                player.onVideoPause();
                seekToStart();
            }
        });
        // Scrolling the strip changes the 3-second offset, so playback pauses during the scroll
        // and restarts from cutStart once scrolling settles.
        thumbnailList.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    seekToStart();
                    player.startPlayLogic();
                } else {
                    player.onVideoPause();
                }
            }
        });

        ratio916Text.setOnClickListener(this);
        ratio919Text.setOnClickListener(this);

        bottomMask.setOnClickListener(this);
        findViewById(R.id.cs_speed_finished).setOnClickListener(this);

        // 隐藏 bottomPanel
        bottomPanel.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                bottomPanel.getViewTreeObserver().removeOnPreDrawListener(this);
                ViewHelper.setTranslationY(bottomPanel, bottomPanel.getHeight() + bottomPanel.getHeight());
                return true;
            }
        });
        // Integer seconds that applySpeedChange and the playback loop compare against.
        speedRangeSeekBar.setOnProgressListener((start, stop) -> {
            speedCutStart = start;
            speedCutStop = stop;
        });

        cropDoneView.setOnClickListener(this);

        // onPrepared() can run more than once. The hasPrepared checks below keep the one-time setup
        // to the first call.
        player.setVideoAllCallBack(new com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack() {

            @Override
            public void onPlayError(String url, Object... objects) {
                Timber.d("onPlayError: ");
            }

            @Override
            public void onPrepared(String url, Object... objects) {
                // Window length in seconds, capped at 180. Example: 95,500 ms gives 95.5, and
                // 240,000 ms gives 180.
                float endTime = player.getDuration() > 3 * 60 * 1000 ? 3 * 60 : player.getDuration() / 1000f;
                if (!hasPrepared) {
                    // The bar gets the full duration in ms plus the window size in seconds.
                    cutSeekBar.setMax(player.getDuration(), endTime);
                    speedRangeSeekBar.setMax(endTime);
                    // Integer division drops the fraction: 95,500 ms gives cutEnd 95, while
                    // endTime is 95.5. The next button relies on this whole-second value when it
                    // decides whether a trim is needed.
                    cutEnd = player.getDuration() < 3 * 60 * 1000 ? player.getDuration() / 1000 : 3 * 60;
                }

                // Start position = cutStart plus 3 s per scrolled thumbnail. Example: cutStart 4
                // with first visible item 2 seeks to 10,000 ms.
                int topPosition = 0;
                if (thumbnailList.getLayoutManager() != null) {
                    topPosition = getFirstVisiblePosition();
                }
                topPosition = topPosition < 0 ? 0 : topPosition;
                player.getCurrentPositionWhenPlaying();
                player.seekTo((int) ((cutStart + topPosition * 3) * 1000));
                // Stops the previous prepare's loop so two timers cannot both restart playback.
                if (progressTimer != null) {
                    progressTimer.cancel();
                }
                // The task captures this local timer, so it cancels its own timer even after
                // progressTimer has been replaced.
                Timer timer = new Timer();
                progressTimer = timer;
                if (!hasPrepared) {
                    selectedLengthText.setText("已选取 " + ((int) endTime) + ".0 秒");
                }

                progressTask = new TimerTask() {
                    @Override
                    public void run() {
                        // Timer ticks arrive on a background thread; the checks and player calls
                        // run on the UI thread.
                        runOnUiThread(() -> {
                            if (player != null && player.isInPlayingState()) {
                                if (isFinishing()) {
                                    return;
                                }
                                if (player == null) {
                                    return;
                                }
                                int topPosition = 0;
                                if (thumbnailList.getLayoutManager() != null) {
                                    topPosition = getFirstVisiblePosition();
                                }
                                topPosition = topPosition < 0 ? 0 : topPosition;
                                long currentPosition = player.getCurrentPositionWhenPlaying();
                                float startTime = cutStart;
                                // Window end in ms, including the strip offset, clamped to the
                                // duration. Example: cutEnd 30 with item 1 gives 33,000 ms.
                                int stopTime = (int) ((cutEnd + topPosition * 3) * 1000);
                                long endTime = Math.min(stopTime, player.getDuration());
                                LogUtils.logDebug("EditVideo666", "currentPosition = " + currentPosition);
                                LogUtils.logDebug("EditVideo666", "stopTime = " + stopTime);
                                LogUtils.logDebug("EditVideo666", "endTime = " + endTime);
                                // Restarts once playback is within 50 ms of the window end; the
                                // timer ticks every 30 ms. The replaying flag stops a second
                                // restart from starting inside the first.
                                if (currentPosition + 50 >= endTime && !replaying) {
                                    // Speed is changed only when it differs from the player's
                                    // current speed: playSpeed inside the speed range, 1 outside
                                    // it. The division by 1000 on a long truncates the position to
                                    // whole seconds.
                                    if (playSpeed != 1 && player.getSpeed() != playSpeed) {
                                        if (currentPosition / 1000 > speedCutStart && currentPosition / 1000 < speedCutStop) {
                                            player.setSpeed(playSpeed);
                                        } else {
                                            player.setSpeed(1);
                                        }
                                    }
                                    replaying = true;
                                    // Stops this loop. Each call to onPrepared() schedules its own
                                    // new timer.
                                    timer.cancel();
                                    progressTask = null;
                                    LogUtils.logDebug("EditVideo666", "replay");
                                    player.onVideoPause();
                                    player.startPlayLogic();
                                    replaying = false;
                                }
                            }
                        });
                    }
                };
                // Runs the check immediately and then every 30 ms.
                timer.schedule(progressTask, 0, 30);

                // 更新进度条
                sendHandlerMessage(8517, 200);

                // Thumbnails are extracted only on the first prepare, and the flag is set right
                // after.
                if (!hasPrepared) {
                    // 生成视频缩略图
                    extractThumbnails();
                    hasPrepared = true;
                }
                player.startAfterPrepared();
            }
        });
    }

    @Override
    public void onSubClick(View v, int mType) {
        // Back works at any time; every other action waits until the source is ready and
        // loadingBar is gone.
        if (mType == R.id.cs_back) {
            finish();
        } else if (loadingBar.getVisibility() == View.GONE) {
            switch (mType) {
                case R.id.cs_rotate:
                    rotatePreview();
                    break;
                case R.id.tv_edit_next:
                    // Disabled so a second tap cannot start a parallel pipeline; the failure
                    // messages 70776 and 8804 enable it again.
                    findViewById(R.id.tv_edit_next).setEnabled(false);
                    currentVideoPath = sourceVideo.getFilePath();
                    player.onVideoPause();
                    showProgress("正在编辑...");
                    logMessage("EditVideoOneStepA0", "--------------------cutStart = " + cutStart);
                    logMessage("EditVideoOneStepA0", "--------------------cutStop = " + cutEnd);
                    logMessage("EditVideoOneStepA0", "--------------------vv_edit.getDuration() = " + player.getDuration());
                    logMessage("EditVideoOneStepA0", "--------------------getTopPosition() = " + getFirstVisiblePosition());
                    logMessage("EditVideoOneStepA0", "--------------------currentRotate() = " + rotation);
                    logMessage("EditVideoOneStepA0", "--------------------currentSpeed() = " + playSpeed);
                    logMessage("EditVideoOneStepA0", "--------------------vv_edit.getDuration() / 1000 = " + player.getDuration() / 1000);
                    // A trim runs first when the window start moved, the end differs from the
                    // whole-second duration, the strip is scrolled, or the video is longer than
                    // 180 s. Example: 95,500 ms with window 0–95 needs no trim. After a trim,
                    // proceedNext(-1) chooses the remaining steps.
                    if (cutStart != 0 || cutEnd != player.getDuration() / 1000 || getFirstVisiblePosition() != 0 || player.getDuration() / 1000 > 180) {
                        trimVideo();
                    } else {
                        // Same order proceedNext uses: rotate, then crop, then speed, then
                        // hand-off.
                        if (rotation != 0) {
                            rotateVideo();
                        } else if (cropView.isShown()) {
                            cropVideo();
                        } else if (playSpeed != 1) {
                            applySpeedChange();
                        } else {
                            canDownload(currentVideoPath);
                        }
                    }
                    break;
                case R.id.cs_clip:
                    // The second tap leaves crop mode instead of entering it.
                    if (cropDoneView.isShown()) {
                        getLoadingAnimation();
                        return;
                    }

                    // 裁剪封面菜单
                    RelativeLayout.LayoutParams videoViewLayoutParams = (RelativeLayout.LayoutParams) player.getLayoutParams();
                    // Shrinks the player to sit below cutoutContainer with 100 px gaps, above the
                    // play container minus 88dp, 200 px narrower than the screen and centred.
                    // updateCropLayout then fits the overlay to it.
                    if (!cropView.isShown()) {
                        int[] location = new int[2];
                        cutoutContainer.getLocationOnScreen(location);

                        int[] playContainerLocation = new int[2];
                        ((RelativeLayout) findView(R.id.rl_edit_play_container)).getLocationOnScreen(playContainerLocation);

                        videoViewLayoutParams.topMargin = cutoutContainer.getHeight() + location[1] + 100;
                        videoViewLayoutParams.height = playContainerLocation[1] - cutoutContainer.getHeight() - location[1]
                                - getResources().getDimensionPixelOffset(R.dimen.dp_88) - 100;
                        videoViewLayoutParams.width = CommonUtils.getScreenWidth(this) - 200;
                        videoViewLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        player.setLayoutParams(videoViewLayoutParams);

                        updateCropLayout();
                        findViewById(R.id.rl_save_cut).setVisibility(View.VISIBLE);
                        findViewById(R.id.cs_back).setVisibility(View.INVISIBLE);
                        cropDoneView.setVisibility(View.VISIBLE);
                    }
                    break;
                case R.id.tv_edit_done:
                    // Leaves crop mode by restoring the full-size player, then shows the crop
                    // panel.
                    getLoadingAnimation();
                    cropPanel.setVisibility(View.VISIBLE);
                    break;
                case R.id.cs_rate_9_16:
                    // Sets the overlay ratio; the chosen label gets the accent colour and the
                    // other one is dimmed.
                    cropView.setProportion(9f, 16);
                    ratio916Text.setTextColor(Color.parseColor("#FFFF665A"));
                    ratio919Text.setTextColor(Color.parseColor("#99FFFFFF"));
                    break;
                case R.id.cs_rate_9_19_5:
                    cropView.setProportion(9f, 19.5f);
                    ratio919Text.setTextColor(Color.parseColor("#FFFF665A"));
                    ratio916Text.setTextColor(Color.parseColor("#99FFFFFF"));
                    break;
                case R.id.cs_speed:
                    // The visible mask means the panel is already open, so a repeated tap does
                    // nothing.
                    if (!bottomMask.isShown()) {
                        speedSeekBar.getProgress();
                        showBottomPanel();
                    }
                    break;
                case R.id.cs_speed_finished:
                    hideBottomPanel();
                    // Applies the slider value. The label then shows the played length: a 30 s
                    // window at speed 2 reads 15.0.
                    setSpeedFromProgress(speedSeekBar.getProgress());
                    if (playSpeed != 1) {
                        selectedLengthText.setText("已选取 " + new DecimalFormat("#.0").format(((cutEnd - cutStart) * 1f / playSpeed)) + " 秒");
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Restores the back button and the full-size player, and hides the crop-done view.
     */
    private void getLoadingAnimation() {
        findViewById(R.id.cs_back).setVisibility(View.VISIBLE);
        resetPlayerLayout((RelativeLayout.LayoutParams) player.getLayoutParams());
        cropDoneView.setVisibility(View.GONE);
    }

    @Override
    public void handleMessage(Message message, int what, Object obj) {
        // Codes are posted by the timer, the thumbnail thread, editor callbacks and proceedNext.
        switch (what) {
            case 8517:
                // Re-posts itself every 100 ms, so once started the marker update keeps running.
                cutSeekBar.seekTo(player.getCurrentPositionWhenPlaying());
                sendHandlerMessage(8517, 100);
                break;
            case 8536:
                // Posted 300 ms after a speed change so the preview returns to the window start.
                seekToStart();
                break;
            case 8723:
                // The worker thread posts the same list object after each frame, so every message
                // carries all frames decoded so far.
                showThumbnails((List) obj);
                break;
            case 70776:
            // Shared failure path for editor jobs: closes the dialog, resumes the preview and
            // enables next again for a retry.
            case 8804:
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                showToast("裁剪失败");
                if (player != null) {
                    player.startPlayLogic();
                }
                findViewById(R.id.tv_edit_next).setEnabled(true);
                break;
            case 139591:
                // Percent from editor progress; 0 and negatives are ignored. The dialog exists
                // because the next click called showProgress first.
                Integer cutProgress = (Integer) obj;
                if (cutProgress > 0)
                    loadingDialog.updateProgress(cutProgress);
                break;
            case 205125:
                // Tag 0 rotates, 1 crops, 2 changes speed. Any other value, such as 5, 6, 7 or -1,
                // goes to canDownload, which may still trim to 180 s and then post 7 again.
                int tag = (Integer) obj;
                if (tag == 0) {
                    // 翻转视频
                    rotateVideo();
                } else if (tag == 1) {
                    // 裁剪视频
                    cropVideo();
                } else if (tag == 2) {
                    // 调速
                    applySpeedChange();
                } else {
                    // 结束
                    canDownload(currentVideoPath);
                }
                break;
            case 17784:
                // On re-encode failure the original path is loaded; the player then plays
                // whichever file arrived.
                buildRequestBody("" + obj);
                loadingBar.setVisibility(View.GONE);
                break;
            case 205127:
                // On re-encode success the new file is loaded into the player.
                buildRequestBody("" + obj);
                loadingBar.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * The first batch sizes the strip: seekbar width minus two widths of the placeholder bitmap,
     * and bitmap height minus 2×10dp. The bitmap is recycled once measured. Later batches only
     * swap the items.
     */
    private void showThumbnails(List list) {
        if (list.size() > 0 && list != null) {
            if (thumbnailList.getAdapter() == null) {
                Bitmap thumbnail = BitmapFactory.decodeResource(getResources(), R.mipmap.video_thumbnail);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) thumbnailList.getLayoutParams();
                int width = cutSeekBar.getCurrentWidth() - thumbnail.getWidth() * 2;
                layoutParams.height = thumbnail.getHeight() - getResources().getDimensionPixelOffset(R.dimen.dp_10) * 2;
                layoutParams.width = width;
                thumbnailList.setLayoutParams(layoutParams);
                thumbnail.recycle();
                LinearLayoutManager layout = new LinearLayoutManager(this);
                layout.setOrientation(LinearLayoutManager.HORIZONTAL);
                thumbnailList.setLayoutManager(layout);
                thumbnailList.setAdapter(new EditVideoAdapter(this, list, width));
            } else {
                ((EditVideoAdapter) thumbnailList.getAdapter()).setItems(list);
                thumbnailList.getAdapter().notifyDataSetChanged();
            }

        }
    }

    private void cropVideo() {
        // Array holds left, top, right, bottom in overlay pixels.
        int[] location = cropView.getLocation();
        int x = location[0];
        int y = location[1];
        int width = location[2] - location[0];
        int height = location[3] - location[1];
        int videoWidth = CommonUtils.getVideoWidth(currentVideoPath);
        int videoHeight = CommonUtils.getVideoHeight(currentVideoPath);

        logMessage("FFmpeg", "------------------l---------------cv = " + cropView.getWidth());

        // Overlay pixels are mapped to video pixels, minus the 100 px that updateCropLayout adds.
        // Example: a 1080-wide video in a 640 px overlay gives scale 2.0, so a 270×480 box at
        // (10,20) becomes 540×960 at (20,40).
        float scale = videoWidth * 1f / ((cropView.getWidth() - 100) * 1f);

        RelativeLayout.LayoutParams playerLayoutParams = (RelativeLayout.LayoutParams) player.getLayoutParams();

        logMessage("FFmpeg", "---------------------------------videoWidth = " + playerLayoutParams.width);
        logMessage("FFmpeg", "---------------------------------videoHeight = " + playerLayoutParams.height);
        logMessage("FFmpeg", "---------------------------------width = " + width);
        logMessage("FFmpeg", "---------------------------------height = " + height);
        logMessage("FFmpeg", "---------------------------------cv.getWidth() = " + cropView.getWidth());

        // An untouched box skips encoding and moves on as if cropped.
        if (x == 0 && y == 0 && playerLayoutParams.width == width && playerLayoutParams.height == height) {
            proceedNext(6);
            return;
        }

        float cropWidth = width * scale;
        float cropHeight = height * scale;


        // When anchored at the origin, sizes within 10 px of the full frame snap to it, so
        // rounding cannot leave a thin strip.
        if (x == 0 && y == 0) {
            cropWidth = Math.abs(cropWidth - videoWidth) < 10 ? videoWidth : cropWidth;
            cropHeight = Math.abs(cropHeight - videoHeight) < 10 ? videoHeight : cropHeight;
        }

        logMessage("FFmpeg", "-------------------l--------------videoWidth = " + player.getCurrentVideoWidth());
        logMessage("FFmpeg", "----------------l-----------------videoHeight = " + player.getCurrentVideoHeight());
        logMessage("FFmpeg", "-------------------l---s---------videoWidth = " + videoWidth);
        logMessage("FFmpeg", "----------------l-----------s------videoHeight = " + videoHeight);
        logMessage("FFmpeg", "-----------------l----------------width = " + cropWidth);
        logMessage("FFmpeg", "------------------l---------------height = " + cropHeight);
        logMessage("FFmpeg", "------------------l---------------proportion = " + scale);

        EpVideo clip = new EpVideo(currentVideoPath);

        float cropX = x * scale;
        float cropY = y * scale;
        clip.crop(cropWidth, cropHeight, cropX, cropY);

        File tempFile = new File(getFilesDir(), "video_edit");
        if (!tempFile.exists()) {
            tempFile.mkdirs();
        }
        // The ffmpeg crop filter takes width:height:x:y. Audio is copied, and the output goes
        // under files/video_edit.
        String outPutPath = tempFile.getAbsolutePath() + "/" + System.currentTimeMillis() + "crop.mp4";
        String cmd = "-i " + currentVideoPath +
                " -vf crop=" + cropWidth + ":" + cropHeight + ":" + cropX + ":" + cropY + " -max_muxing_queue_size 1024 -acodec copy -threads 5 -preset ultrafast -strict -2 " + outPutPath;

        // Progress is forwarded as a percentage through message 139591.
        EpEditor.execCmd(cmd, CommonUtils.getVideoDuration(currentVideoPath) * 1000, new OnEditorListener() {
                    @Override
                    public void onFailure() {
                        sendMessage(8804, (Object) null);
                    }

                    @Override
                    public void onSuccess() {
                        // The cropped file becomes the input for the next step; tag 6 tells
                        // proceedNext that rotate and crop are done.
                        currentVideoPath = outPutPath;
                        proceedNext(6);
                    }

                    @Override
                    public void onProgress(float p) {
                        sendMessage(139591, (int) (p * 100));
                    }
                }
        );
    }

    /**
     * Runs on a worker thread. The step is 18,000 ms above three minutes, otherwise a tenth of the
     * duration. Example: 60,000 ms gives a 6,000 ms step and frames at 0 through 48,000, nine in
     * all, since i must stay below 54,000.
     */
    private void extractThumbnails() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    MediaMetadataRetriever media = new MediaMetadataRetriever();
                    media.setDataSource(sourceVideo.getFilePath());
                    List<Bitmap> list = new ArrayList<>();
                    int prePosition = player.getDuration() > 3 * 60 * 1000 ? 3 * 1000 * 6 : player.getDuration() / 10;
                    try {
                        if (player != null && !isFinishing()) {
                            for (int i = 0; i < player.getDuration() - prePosition && !isFinishing() && player != null; i += prePosition) {
                                logMessage("EditVideoOneStepActivity0", "--------------i = " + i);
                                // getFrameAtTime takes microseconds, hence i * 1000L; the nearest
                                // sync frame is used.
                                Bitmap bitmap = media.getFrameAtTime(i * 1000L, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                                list.add(bitmap);
                                if (!isFinishing()) {
                                    sendMessage(8723, list);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            // Released in finally so the retriever is freed even when decoding
                            // throws.
                            media.release();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    if (!isFinishing()) {
                        sendMessage(8724, list);
                    }
                }
            }
        }).start();

    }

    private void prepareSourceVideo() {
        sourceVideo = getIntent().getParcelableExtra("VideoData");
        // Clears earlier outputs in video_edit but keeps the file that is the source, since it may
        // have been produced here.
        File tempFile = new File(getFilesDir(), "video_edit");
        if (!tempFile.exists()) {
            tempFile.mkdirs();
        } else {
            File[] files = tempFile.listFiles();
            for (int i = 0; i < files.length; i++) {
                if (!files[i].getAbsolutePath().equals(sourceVideo.getFilePath())) {
                    files[i].delete();
                }
            }
        }
        cacheDirPath = tempFile.getAbsolutePath();
        audioPath = getIntent().getStringExtra("audioPath");
        // A file without rotation metadata is loaded directly. Otherwise it is re-encoded with
        // width and height swapped, at most 540 wide. Example: 1920×1080 at 90° becomes width 1080
        // and height 1920, then 540×960.
        if (CommonUtils.getVideoRotation(sourceVideo.getFilePath()) == 0) {
            buildRequestBody(sourceVideo.getFilePath());
        } else {
            if (isFinishing()) {
                return;
            }
            loadingBar.setVisibility(View.VISIBLE);
            EpVideo clip = new EpVideo(sourceVideo.getFilePath());
            String outPutFilePath = cacheDirPath + "/" + System.currentTimeMillis() + "start_cut_last.mp4";
            EpEditor.OutputOption encodeConfig = new EpEditor.OutputOption(outPutFilePath);

            // 视频带旋转角度，宽高互换
            int width = CommonUtils.getVideoHeight(sourceVideo.getFilePath());
            int height = CommonUtils.getVideoWidth(sourceVideo.getFilePath());
            logMessage("EditVideoOneStepActivity", "----------------------width =  = " + width);
            logMessage("EditVideoOneStepActivity", "----------------------height =  = " + height);
            if (width > 540) {
                height = height * 540 / width;
                width = 540;
            }
            logMessage("EditVideoOneStepActivity", "----------l------------width =  = " + width);
            logMessage("EditVideoOneStepActivity", "---------l-------------height =  = " + height);
            encodeConfig.setWidth(width);
            encodeConfig.setHeight(height);
            EpEditor.exec(clip, encodeConfig, new OnEditorListener() {
                @Override
                public void onFailure() {
                    sendMessage(17784, (Object) sourceVideo.getFilePath());
                }

                @Override
                public void onSuccess() {
                    // Later thumbnails and edits read the re-encoded file through sourceVideo.
                    sourceVideo.setFilePath(outPutFilePath);
                    sendMessage(205127, (Object) outPutFilePath);
                }

                @Override
                public void onProgress(float p) {
                    logMessage("EditVideo2Activity", "----------------------cutWhole_p = " + p);
                }
            });
        }
    }

    /**
     * Becomes true after the first onPrepared() callback has set up the bars, label and thumbnails.
     */
    boolean hasPrepared = false;

    /**
     * 状态
     */
    boolean replaying = false;

    /**
     * Converts seconds to ms; unlike onPrepared, no strip offset is added.
     */
    private void seekToStart() {
        LogUtils.logDebug("SFCheck", "rePlaySeekTo " + cutStart);
        player.seekTo((long) (cutStart * 1000));
    }

    String currentUrl = "";

    private void rotateVideo() {
        String outPutPath = cacheDirPath + "/" + System.currentTimeMillis() + "rotate.mp4";
        EpVideo clip = new EpVideo(currentVideoPath);
        EpEditor.OutputOption options = new EpEditor.OutputOption(outPutPath);
        options.frameRate = 10;
        options.bitRate = 10;
        options.setSar(10);

        // Export rotation is 360 minus the preview rotation. Example: 90 exports as 270, which
        // matches the 270 shown by rotatePreview.
        clip.rotation(360 - rotation, false);
        EpEditor.exec(clip, options, new OnEditorListener() {

            @Override
            public void onFailure() {
                sendMessage(70776, (Object) null);
            }

            @Override
            public void onSuccess() {
                currentVideoPath = outPutPath;
                // Tag 5 tells proceedNext that rotation is done, so crop or speed comes next.
                proceedNext(5);
            }

            @Override
            public void onProgress(float p) {
                // Only values in 0..1 are turned into a percent.
                if (p <= 1 && p >= 0) {
                    sendMessage(139591, (int) (p * 100));
                }

                logMessage("EditVideoOneStepActivity", "--------------------------v10 = =" + p);
            }
        });
    }

    /**
     * 翻转
     */
    private void rotatePreview() {
        // Cycles 0, 90, 180, 270, then back to 0.
        rotation = rotation + 90 >= 360 ? 0 : rotation + 90;
        // The view rotation swaps 90 and 270 and keeps 0 and 180, matching the 360 - rotation used
        // on export.
        int rotation = this.rotation == 90 ? 270 : this.rotation == 270 ? 90 : this.rotation;
        player.setRotation(rotation);
        // The on-screen width and height swap, so an open overlay has to be refitted.
        if (cropView.isShown()) {
            updateCropLayout();
        }
    }

    private void updateCropLayout() {

        // At 0° or 180° the video dimensions are used as they are; at 90° or 270° they are
        // swapped.
        boolean isVertical = rotation == 0 || rotation == 180;
        int videoViewHeight = player.getCurrentVideoHeight();
        int videoViewWidth = player.getCurrentVideoWidth();
        RelativeLayout.LayoutParams videoViewLayoutParams = (RelativeLayout.LayoutParams) player.getLayoutParams();
        RelativeLayout.LayoutParams cropLayoutParams = (RelativeLayout.LayoutParams) cropView.getLayoutParams();
        int containerHeight = videoViewLayoutParams.height;
        int containerWidth = videoViewLayoutParams.width;
        int videoHeight = isVertical ? player.getCurrentVideoHeight() : player.getCurrentVideoWidth();
        int videoWidth = isVertical ? player.getCurrentVideoWidth() : player.getCurrentVideoHeight();

        int cropHeight = 0;
        int cropWidth = 0;
        int cropTopMargin = videoViewLayoutParams.topMargin;
        // The first value of currentVideoHeight is the video's width when fitted to the container
        // height. If it fits the container width, the crop box is full height; otherwise the video
        // is fitted to the width and centred vertically. Example: container 880×1200 and video
        // 720×1280 give 675, so the box is 775×1300.
        int currentVideoHeight = videoWidth * containerHeight / videoHeight;
        if (currentVideoHeight < containerWidth) {
            logMessage("EditVideoOneStepAa", "-------------isVertical");
            cropHeight = containerHeight + 100;
            cropWidth = currentVideoHeight + 100;
        } else {
            currentVideoHeight = videoHeight * containerWidth / videoWidth;
            int marginTop = (containerHeight - currentVideoHeight) / 2;
            cropTopMargin += marginTop;

            cropHeight = currentVideoHeight + 100;
            cropWidth = containerWidth + 100;
        }
        // Together with the +100 on each size, this lets the box overhang the video by 50 px on
        // every side, the same margin cropVideo subtracts.
        cropTopMargin -= 50;

        cropLayoutParams.topMargin = cropTopMargin;
        cropLayoutParams.height = cropHeight;
        cropLayoutParams.width = cropWidth;
        logMessage("EditVideoOneStepAa", "-------------crop_height = " + cropLayoutParams.height);
        logMessage("EditVideoOneStepAa", "-------------crop_width = " + cropLayoutParams.width);
        logMessage("EditVideoOneStepAa", "-------------video_view_height = " + videoViewLayoutParams.height);
        logMessage("EditVideoOneStepAa", "-------------video_view_width = " + videoViewLayoutParams.width);
        logMessage("EditVideoOneStepAa", "-------------video_width = " + player.getCurrentVideoWidth());
        logMessage("EditVideoOneStepAa", "-------------video_width = " + player.getCurrentVideoHeight());
        cropView.setLayoutParams(cropLayoutParams);
        cropView.setVisibility(View.VISIBLE);
    }

    /**
     * Slides the panel up to its resting place over 300 ms and shows the mask behind it.
     */
    private void showBottomPanel() {
        ViewPropertyAnimator.animate(bottomPanel).setInterpolator(new LinearInterpolator())
                .translationYBy(bottomPanel.getHeight())
                .translationY(0).setDuration(300L).start();
        bottomMask.setVisibility(View.VISIBLE);
    }

    /**
     * Returns 0 when the strip has no layout manager or adapter, when the lookup throws, or when
     * it reports no position (a negative value).
     */
    private int getFirstVisiblePosition() {
        int topPosition = 0;
        if (thumbnailList.getLayoutManager() != null && thumbnailList.getAdapter() != null) {
            try {
                topPosition = ((LinearLayoutManager) thumbnailList.getLayoutManager()).findFirstVisibleItemPosition();
            } catch (Exception e) {
                e.printStackTrace();
            }
            topPosition = topPosition < 0 ? 0 : topPosition;
        }
        return topPosition;
    }

    /**
     * Slides the panel down by its height and hides the mask.
     */
    private void hideBottomPanel() {
        ViewPropertyAnimator.animate(bottomPanel).setInterpolator(new LinearInterpolator())
                .translationYBy(0)
                .translationY(bottomPanel.getHeight()).setDuration(300L).start();
        bottomMask.setVisibility(View.GONE);
    }

    private void trimVideo() {
        // The strip offset is added only above three minutes. Example: a 250,000 ms video with
        // window 10–180 and item 30 gives 100–270; the stop is clamped to 250, so 150 s are kept.
        int cutStart = (int) (player.getDuration() > 3 * 60 * 1000 ? this.cutStart + getFirstVisiblePosition() * 3 : this.cutStart);
        int cutStop = (int) (player.getDuration() > 3 * 60 * 1000 ? this.cutEnd + getFirstVisiblePosition() * 3 : this.cutEnd);
        logMessage("EditVideoOneStepA0", "--------------getTopPosition()---" + getFirstVisiblePosition());
        logMessage("EditVideoOneStepA0", "--------------vv_edit.getDuration()---" + player.getDuration());
        logMessage("EditVideoOneStep", "--------------cutStop---" + this.cutEnd);
        cutStop = cutStop * 1000 > player.getDuration() ? player.getDuration() / 1000 : cutStop;
        int cutTime = cutStop - cutStart;
        logMessage("EditVideoOneStep", "--------------cutTime---" + cutTime);

        EpVideo videoClip = new EpVideo(currentVideoPath);
        String outputPath = cacheDirPath + "/" + System.currentTimeMillis() + "cut.mp4";

        EpEditor.OutputOption encodeConfig = buildEncodeConfig(outputPath, CommonUtils.getVideoWidth(currentVideoPath),
                CommonUtils.getVideoHeight(currentVideoPath));

        // Clips from the start in seconds for cutTime seconds; buildEncodeConfig keeps the current
        // file's size, swapped if it is rotated.
        videoClip.clip(cutStart, cutTime);
        EpEditor.exec(videoClip, encodeConfig, new OnEditorListener() {
            @Override
            public void onFailure() {
                sendMessage(70776, (Object) null);
            }

            @Override
            public void onSuccess() {
                currentVideoPath = outputPath;
                // Tag -1 marks no step as done, so proceedNext tries rotate, crop and speed in
                // order.
                proceedNext(-1);
            }

            @Override
            public void onProgress(float p) {
                logMessage("EditVideoOneStepActivity", "----------------------cutWhole_p = " + p);
                if (p < 0 || p > 1) {
                    return;
                }
                sendMessage(139591, (int) (p * 100));
            }
        });
    }


    /**
     * Reached from canDownload when the file is longer than 180.9 s. Keeps the first 180 s, then
     * posts tag 7, which routes back to canDownload with the shorter file.
     */
    private void cutToMaxLength() {
        logMessage("FFmpeg", "----------------lastCut-" + CommonUtils.getVideoDuration(currentVideoPath));
        EpVideo videoClip = new EpVideo(currentVideoPath);
        String outputPath = cacheDirPath + "/" + System.currentTimeMillis() + "cut.mp4";

        EpEditor.OutputOption encodeConfig = buildEncodeConfig(outputPath, CommonUtils.getVideoWidth(currentVideoPath),
                CommonUtils.getVideoHeight(currentVideoPath));

        videoClip.clip(0f, 3 * 60f);
        EpEditor.exec(videoClip, encodeConfig, new OnEditorListener() {
            @Override
            public void onFailure() {
                sendMessage(70776, (Object) null);
            }

            @Override
            public void onSuccess() {
                currentVideoPath = outputPath;
                sendMessage(205125, 7);
            }

            @Override
            public void onProgress(float p) {
                logMessage("EditVideoOneStepActivity", "----------------------cutWhole_p = " + p);
                if (p < 0 || p > 1) {
                    return;
                }
                sendMessage(139591, (int) (p * 100));
            }
        });
    }

    /**
     * Picks one of three strategies. A range covering the whole file is sped up in one pass. A
     * range touching the start or the end is cut into two pieces. A middle range is cut into three
     * pieces, and the pieces are rejoined after speeding up the ranged one.
     */
    private void applySpeedChange() {
        clearSegmentPaths();
        logMessage("EditVideoOneStepActivity", "----------------------speedCutStop = " + speedCutStop);
        logMessage("EditVideoOneStepActivity", "----------------------speedCutStart = " + speedCutStart);
        logMessage("EditVideoOneStepActivity0", "------------currentPlayPatcch- = " + currentVideoPath);
        logMessage("EditVideoOneStepActivity0", "------------currentSpeed- = " + playSpeed);
        if (speedCutStop > 180) {
            speedCutStop = 180;
        }
        // Compared with the current file's whole-second length; for example, range 0–40 on a
        // 40,500 ms file counts as the whole file.
        if (speedCutStart == 0 && speedCutStop == (CommonUtils.getVideoDuration(currentVideoPath) / 1000)) {
            String outPutPath = cacheDirPath + "/" + System.currentTimeMillis() + "edit_speed.mp4";

            EpEditor.changePTS(currentVideoPath, outPutPath, playSpeed, EpEditor.PTS.ALL, new OnEditorListener() {
                @Override
                public void onFailure() {
                    sendMessage(70776, (Object) null);
                }

                @Override
                public void onSuccess() {
                    currentVideoPath = outPutPath;
                    proceedNext(7);
                }

                @Override
                public void onProgress(float p) {
                    if (p >= 0 && p <= 1) {
                        sendMessage(139591, (int) (p * 100));
                    }
                    logMessage("EditVideoOneStepActivity", "--------------------------v2 = =" + p);
                }
            });
        } else if (speedCutStart == 0 || speedCutStop == (CommonUtils.getVideoDuration(currentVideoPath) / 1000)) {
            sendMessage(205124, (Object) "正在截取...");
            logMessage("EditVideoOneStepActivity", "----------------------cut3 = " + (player.getDuration() / 1000));
            String cutPath = cacheDirPath + "/" + System.currentTimeMillis() + "edit_cut_start.mp4";
            // 头上剪/尾部剪接变速视频合成
            cutSegment(5, cutPath, 0,
                    speedCutStart == 0 ? speedCutStop : speedCutStart);
        } else {
            sendMessage(205124, (Object) "正在截取...");
            logMessage("EditVideoOneStepActivity", "----------------------cut2 = " + CommonUtils.getVideoDuration(currentVideoPath) / 1000);
            String cutPath = cacheDirPath + "/" + System.currentTimeMillis() + "edit_cut1.mp4";
            // 从截取到速变部分
            cutSegment(1, cutPath, speedCutStart, speedCutStop - speedCutStart);
        }
    }

    /**
     * Clears the paths from an earlier run. The array exists only after the first cutSegment
     * success.
     */
    private void clearSegmentPaths() {
        if (segmentPaths != null) {
            segmentPaths[0] = "";
            segmentPaths[1] = "";
            segmentPaths[2] = "";
        }
    }

    private void canDownload(String path) {
        // Allows 900 ms beyond 180 s; a longer file is trimmed first, and this method runs again
        // afterwards.
        if (CommonUtils.getVideoDuration(currentVideoPath) > 180 * 1000 + 900) {
            cutToMaxLength();
            return;
        }
        // Re-applies the slider speed before leaving.
        setSpeedFromProgress(speedSeekBar.getProgress());
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }

        // Passes the final file as "video", adds the audio path when present, and closes this
        // screen.
        Intent intent = new Intent(this, EditVideoTwoActivity.class);
        intent.putExtra("video", path);
        if (!isBlank(audioPath)) {
            intent.putExtra("audioPath", audioPath);
        }
        startActivity(intent);
        finish();
    }

    /**
     * 5：已翻转，6：已裁剪，7：已调速，据此决定下一步编辑
     */
    private void proceedNext(int editTag) {
        // Tags 5, 6 and 7 mark rotate, rotate+crop and all steps as done. Example: after a trim
        // (-1) with rotation 90 the result is 0; after rotate (5) with the overlay shown it is 1;
        // after crop (6) with speed 2 it is 2; 7 passes through to the hand-off.
        logMessage("EditVideoOneStepActivity", "--------------------------editNext_Tag = =" + editTag);
        if (rotation != 0 && editTag != 5 && editTag != 6 && editTag != 7) {
            editTag = 0;
        } else if (cropView.isShown() && editTag != 6 && editTag != 7) {
            editTag = 1;
        } else if (playSpeed != 1 && editTag != 7) {
            editTag = 2;
        }
        sendMessage(205125, editTag);
    }

    private void buildRequestBody(String path) {
        dismissProgress();
        try {
            currentUrl = "file://" + path;
            player.setUp(currentUrl, false, null);
            player.startPlayLogic();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setSpeedFromProgress(int progress) {
        if (player != null) {
            float ratio = 1f;
            // Piecewise linear: 0–25 maps to 0.25–0.50, 25–50 to 0.5–1.0, 50–75 to 1–2, and above
            // 75 adds 0.08 per step. Examples: 10 gives 0.35, 60 gives 1.4, 100 gives 4.0.
            if (progress >= 0 && progress <= 25) {
                ratio = 0.25f + progress * 0.01f;
            } else if (progress > 25 && progress <= 50) {
                ratio = 0.5f + (progress - 25) * 0.02f;
            } else if (progress > 50 && progress <= 75) {
                ratio = 1f + (float) ((progress - 50) * 0.04);
            } else if (progress != 50) {
                ratio = 2f + (progress - 75) * 0.08f;
            }
            playSpeed = ratio;
            // The preview speed is held at 0.5 or more, while playSpeed keeps the real factor for
            // export. The preview jumps back to the window start 300 ms later.
            player.setSpeed(ratio < 0.5f ? 0.5f : ratio);
            sendHandlerMessage(8536, 300);
        }

    }

    @Override
    public void showProgress(String msg) {
        // Reuses one dialog, resets it to 0% and makes it non-cancelable, so the pipeline finishes
        // or fails before the user can act.
        if (!isFinishing()) {
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(this);
            }
            loadingDialog.updateProgress(0);
            loadingDialog.setMessage(msg);
            loadingDialog.setCancelable(false);
            loadingDialog.show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 233 is the request code used in initData; when either permission is refused, nothing is
        // loaded.
        if (requestCode == 233 && CommonUtils.hasPermissions(this, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            prepareSourceVideo();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer is cancelled before the player is released, so pending ticks stop calling into
        // the player.
        if (progressTimer != null) {
            progressTimer.cancel();
        }
        if (player != null) {
            player.release();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Preview playback follows the activity lifecycle: pause here, restart in onResume.
        if (player != null) {
            player.onVideoPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (player != null) {
            player.startPlayLogic();
        }
    }

    /**
     * Undoes crop mode: the player fills its parent again, the overlay and save bar hide, and the
     * next button shows the done text.
     */
    private void resetPlayerLayout(RelativeLayout.LayoutParams playLayoutParams) {
        cropView.setVisibility(View.GONE);
        playLayoutParams.topMargin = 0;
        playLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        playLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        player.setLayoutParams(playLayoutParams);
        findViewById(R.id.rl_save_cut).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.tv_edit_next)).setText(R.string.done);
    }


    /**
     * 分段变速时各片段的路径
     */
    private String[] segmentPaths;

    /**
     * Negative starts become 0. On success, the tag picks the next cut or the speed step, so the
     * pieces are produced one after another rather than in parallel.
     */
    private void cutSegment(int tag, String path, float start, float duration) {
        EpVideo cutVideoClip = new EpVideo(currentVideoPath);
        EpEditor.OutputOption encodeOptions = buildEncodeConfig(path, CommonUtils.getVideoWidth(currentVideoPath),
                CommonUtils.getVideoHeight(currentVideoPath));
        start = start < 0 ? 0 : start;
        cutVideoClip.clip(start, duration);
        logMessage("EditVideoOneStepActivity", "--------------------------tag_path = =" + tag);
        EpEditor.exec(cutVideoClip, encodeOptions, new OnEditorListener() {

            @Override
            public void onFailure() {
                sendMessage(70776, (Object) null);
            }

            @Override
            public void onSuccess() {
                logMessage("EditVideoOneStepActivity", "--------------------------_success_path = =" + path);
                if (segmentPaths == null) {
                    // Slots 0, 1 and 2 are head, ranged piece and tail for the three-piece path,
                    // or the first and second piece for the two-piece path.
                    segmentPaths = new String[3];
                }
                if (tag == 0) {
                    // 头部片段
                    segmentPaths[0] = path;
                    String nextCutPath = cacheDirPath + "/" + System.currentTimeMillis() + "edit_cut2.mp4";
                    // The tail starts at the range stop with a length equal to the full duration
                    // in seconds.
                    cutSegment(2, nextCutPath, speedCutStop, player.getDuration() / 1000);
                } else if (tag == 1) {
                    // 变速片段
                    segmentPaths[1] = path;
                    String nextCutPath = cacheDirPath + "/" + System.currentTimeMillis() + "edit_cut0.mp4";
                    cutSegment(0, nextCutPath, 0, speedCutStart);
                } else if (tag == 2) {
                    // 尾部片段
                    segmentPaths[2] = path;
                    composeSpeedSegments(1, "");
                } else if (tag == 5) {
                    // 首尾剪辑
                    segmentPaths[0] = path;
                    String newCutPath = cacheDirPath + "/" + System.currentTimeMillis() + "edit_cut_stop.mp4";
                    // Example: range 0–15 of 40 s continues from 15 for 25 s; range 25–40
                    // continues from 25 for 15 s.
                    long nextStart = speedCutStart != 0 ? speedCutStart : speedCutStop;
                    cutSegment(6, newCutPath, nextStart, (player.getDuration() / 1000) - nextStart);
                } else if (tag == 6) {
                    // 首尾变速
                    segmentPaths[1] = path;
                    composeSpeedSegments(3, "");
                }
            }

            @Override
            public void onProgress(float p) {
                logMessage("EditVideoOneStepActivity", "--------------------------cut_progress = =" + p + " tag = " + tag);
                // Maps each cut onto one bar: middle 0–30, head 30–60, tail 60–100, or first 0–50
                // and second 50–100. A progress of exactly zero is not posted.
                if (p <= 1 && p >= 0) {
                    if (p == -0d) {

                    } else {
                        if (tag == 0) {
                            sendMessage(139591, (int) (p * 30) + 30);
                        } else if (tag == 1) {
                            sendMessage(139591, (int) (p * 30));
                        } else if (tag == 2) {
                            sendMessage(139591, (int) (p * 40) + 60);
                        } else if (tag == 5) {
                            sendMessage(139591, (int) (p * 50));
                        } else if (tag == 6) {
                            sendMessage(139591, (int) (p * 50) + 50);
                        }
                    }
                }
            }
        });
    }

    /**
     * Sizes come from the caller, but the swap depends on the rotation of currentVideoPath.
     * Example: 1920×1080 with rotation gives width 1080 and height 1920.
     */
    @NonNull
    private EpEditor.OutputOption buildEncodeConfig(String path, int videoWidth, int videoHeight) {
        EpEditor.OutputOption encodeConfig = new EpEditor.OutputOption(path);
        if (CommonUtils.getVideoRotation(currentVideoPath) != 0) {
            encodeConfig.setHeight(videoWidth);
            encodeConfig.setWidth(videoHeight);
        } else {
            encodeConfig.setHeight(videoHeight);
            encodeConfig.setWidth(videoWidth);
        }
        return encodeConfig;
    }

    private void composeSpeedSegments(int tag, String message) {
        logMessage("EditVideoOneStepActivity", "--------------------------composerCut = =" + tag + " path = " + message);
        // Three-piece path: speeds up the middle piece, stores the new file in slot 1, then merges
        // the pieces through tag 2.
        if (tag == 1) {
            sendMessage(205124, (Object) "正在变速...");
            String speedPath = cacheDirPath + "/" + System.currentTimeMillis() + "edit_cutspeed.mp4";
            logMessage("EditVideoOneStepActivity", "--------------------------speedPath = " + segmentPaths[1]);
            EpEditor.changePTS(segmentPaths[1], speedPath, playSpeed, EpEditor.PTS.ALL, new OnEditorListener() {
                @Override
                public void onFailure() {
                    sendMessage(70776, (Object) null);
                    logMessage("EditVideoOneStepActivity", "--------------------------fail");
                }

                @Override
                public void onSuccess() {
                    segmentPaths[1] = speedPath;
                    composeSpeedSegments(2, "");
                }

                @Override
                public void onProgress(float p) {
                    if (p >= 0 && p <= 1) {
                        sendMessage(139591, (int) (p * 100));
                    }
                    logMessage("EditVideoOneStepActivity", "------------------spee1--------v2 = =" + p);
                }
            });

        }
        if (tag == 3) {
            sendMessage(205124, (Object) "正在变速...");
            String speedPath = cacheDirPath + "/" + System.currentTimeMillis() + "edit_cutspeed.mp4";
            // Two-piece path: the ranged piece is slot 1 when the range starts after 0, otherwise
            // slot 0; the same slot then takes the sped-up file.
            EpEditor.changePTS(segmentPaths[speedCutStart != 0 ? 1 : 0], speedPath, playSpeed, EpEditor.PTS.ALL, new OnEditorListener() {
                @Override
                public void onFailure() {
                    sendMessage(70776, (Object) null);
                }

                @Override
                public void onSuccess() {
                    segmentPaths[speedCutStart != 0 ? 1 : 0] = speedPath;
                    composeSpeedSegments(4, "");
                }

                @Override
                public void onProgress(float p) {
                    if (p >= 0 && p <= 1) {
                        sendMessage(139591, (int) (p * 100));
                    }
                    logMessage("EditVideoOneStepActivity", "--------------------------v2 = =" + p);
                }
            });

        }
        if (tag == 2 || tag == 5) {
            sendMessage(205124, (Object) "正在合成...");
            // Clips are merged in list order at the current file's size; success hands on tag 7 so
            // only the hand-off remains.
            ArrayList<EpVideo> videoClips = new ArrayList<>();
            videoClips.add(new EpVideo(segmentPaths[0]));
            videoClips.add(new EpVideo(segmentPaths[1]));
            if (tag == 5) {
                videoClips.add(new EpVideo(segmentPaths[1]));
            }
            videoClips.add(new EpVideo(segmentPaths[2]));
            String composePath = cacheDirPath + "/" + System.currentTimeMillis() + "edit_cutspeed.mp4";
            EpEditor.OutputOption encodeConfig = buildEncodeConfig(composePath, CommonUtils.getVideoWidth(currentVideoPath),
                    CommonUtils.getVideoHeight(currentVideoPath));

            EpEditor.merge(videoClips, encodeConfig, new OnEditorListener() {
                @Override
                public void onFailure() {
                    sendMessage(70776, (Object) null);
                }

                @Override
                public void onSuccess() {
                    currentVideoPath = composePath;
                    proceedNext(7);
                }

                @Override
                public void onProgress(float p) {
                    if (p <= 1 && p >= 0) {
                        sendMessage(139591, (int) (p * 100));
                    }
                    logMessage("EditVideoOneStepActivity", "--------------------------onProgress_v2 = =" + p + "    tag = " + tag);
                }
            });
        }
        if (tag == 4) {
            sendMessage(205124, (Object) "正在合成...");
            // Joins the two pieces of the two-piece path, one of them already sped up, and
            // finishes with tag 7 as well.
            ArrayList<EpVideo> videoClips = new ArrayList<>();
            videoClips.add(new EpVideo(segmentPaths[0]));
            videoClips.add(new EpVideo(segmentPaths[1]));
            String composePath = cacheDirPath + "/" + System.currentTimeMillis() + "edit_cutspeed.mp4";
            EpEditor.OutputOption encodeConfig = buildEncodeConfig(composePath, CommonUtils.getVideoWidth(currentVideoPath),
                    CommonUtils.getVideoHeight(currentVideoPath));

            EpEditor.merge(videoClips, encodeConfig, new OnEditorListener() {
                @Override
                public void onFailure() {
                    sendMessage(70776, (Object) null);
                }

                @Override
                public void onSuccess() {
                    currentVideoPath = composePath;
                    proceedNext(7);
                }

                @Override
                public void onProgress(float p) {
                    if (p <= 1 && p >= 0) {
                        sendMessage(139591, (int) (p * 100));
                    }
                }
            });

        }
    }
}
