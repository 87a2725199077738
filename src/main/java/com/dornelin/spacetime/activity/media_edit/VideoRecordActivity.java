/*
 * Records camera video in one or more segments up to a limit set on the timer bar (30000 ms when
 * the bar reads 0), shown through a GPUImage filter chain whose last stage is the VideoRecorder.
 * The user can also pick a backing track, a filter and a speed value before moving on to
 * EditVideoActivity. Clicks go through onSubClick and are gated on four runtime permissions, while
 * merging, the audio download and the music search report back through message codes that
 * onMessage handles. lastEndTime, the progress bar value in milliseconds, the timer bar's stop
 * mark and recordedPaths describe the segments and must change together. initData and initListener
 * use views bound in initView, and setupCamera must run before any filter is applied.
 */
package com.dornelin.spacetime.activity.media_edit;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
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

import VideoHandle.EpEditor;
import VideoHandle.EpVideo;
import VideoHandle.OnEditorListener;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.adapter.BaseAdapter;
import com.dornelin.spacetime.adapter.media_edit.VideoAudioAdapter;
import com.dornelin.spacetime.bean.media_edit.LocalVideo;
import com.dornelin.spacetime.bean.media_edit.MusicDrafts;
import com.dornelin.spacetime.dialog.LoadingDialog;
import com.dornelin.spacetime.holder.BaseHolder;
import com.dornelin.spacetime.network2.SearchDuppNetWork;
import com.dornelin.spacetime.utils.CommonUtils;
import com.dornelin.spacetime.utils.FileUtils;
import com.dornelin.spacetime.utils.IntentUtils;
import com.dornelin.spacetime.utils.MusicPlayer;
import com.dornelin.spacetime.utils.PreferenceUtils;
import com.dornelin.spacetime.utils.filter.FilterFactory;
import com.dornelin.spacetime.utils.ImageLoader;
import com.dornelin.spacetime.utils.recorder.VideoRecorder;
import com.dornelin.spacetime.utils.camera.CameraHelper;
import com.dornelin.spacetime.widget.media_edit.LongTouchImageView;
import com.dornelin.spacetime.widget.media_edit.SelectRecordTimerBar;
import com.dornelin.spacetime.widget.media_edit.VideoRecordScaleImage;

import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoRecordActivity extends BaseActivity {

    /**
     * Message codes, each selecting one case in onMessage.
     */
    private static final int TOOLBAR_REFRESH = 400;
    /**
     * Carries the merge progress as a whole percent; composeSegments sends this same value written
     * as a literal.
     */
    private static final int EPS_MEDIA_CUT_PROGRESS = 12820;
    private static final int UPDATE_STOP = 13908;   //录制完成
    private static final int EPS_MERGE_SUCCESS = 13093;   //剪辑合成成功
    /**
     * Posted 200 ms after a segment starts; its case starts the countdown for the time left in
     * that segment.
     */
    private static final int UPDATE_START = 38996;
    private static final int EPS_DOWNLOAD_ERROR = 70196;
    private static final int EPS_MERGE_ERROR = 13094;
    /**
     * Request code matched in onActivityResult for a picked video.
     */
    private static final int SELECT_VIDEO = 8897;

    /**
     * Progress bar value in milliseconds at which the current or most recent segment began.
     * startRecording sets it, and the countdown, the start checks and deleteLastSegment measure
     * from it. Example: after a 4000 ms segment, recording a second one leaves it at 4000.
     */
    private int lastEndTime = 0;

    /**
     * Countdown for the running segment; it is cancelled when a segment is stopped by hand and
     * calls stopRecording itself when the allowed time runs out.
     */
    private CountDownTimer progressTimer;

    /**
     * Set in startRecording and cleared in fetchDownloadCode; the hold-to-record stop and onPause
     * check it.
     */
    private boolean isRecording; // true if we are in the process of recording a video
    private GPUImage gpuImage;
    private VideoRecorder videoRecorder;
    private CameraHelper cameraSource;
    /**
     * Filter at the head of the GPUImage group now in use; applyFilter compares against this
     * instance to avoid rebuilding the group.
     */
    private GPUImageFilter currentFilter;
    /**
     * Filter the user last picked; list items whose filter is this exact object are drawn as
     * selected, and setupCamera applies it.
     */
    private GPUImageFilter selectedFilter;

    private CameraController cameraController;
    /**
     * Directories under the app's files dir, created by setupCamera: downloads go into musicDir,
     * segments and merge output into editDir. Both stay null until setupCamera runs.
     */
    private String musicDir;
    private String editDir;
    private TextView speedButton;
    private TextView filterToggle;
    private EditText searchInput;
    private RelativeLayout filterPanel;
    private RecyclerView musicList;
    /**
     * First music list loaded into musicList; emptying the search box puts these items back.
     */
    private List<MusicDrafts> userMusicList;
    private LinearLayout musicPanel;
    private LinearLayout beautyPanel;
    private SeekBar beautySeekBar;
    private LinearLayout confirmPanel;
    private TextView recordHint;
    private ImageView recordButton;
    private VideoRecordScaleImage scaleImage;
    private SelectRecordTimerBar recordTimerBar;
    private LinearLayout recordingPanel;
    private TextView durationText;
    private ProgressBar progressBar;
    private ImageView deleteButton;
    private TextView nextButton;
    private LongTouchImageView recordTouchImage;
    private LinearLayout toolbarLayout;
    private LinearLayout bottomPanel;
    private RecyclerView beautyList;
    private TextView leftTab;
    private TextView rightTab;
    private RecyclerView effectList;
    /**
     * Target file of the latest download, chosen inside the task and deleted again on a download
     * error.
     */
    private String downloadPath;
    /**
     * Position of the track being downloaded or used, -1 for none; a download error resets it, and
     * onPostExecute adopts the file only while it is not -1.
     */
    private int selectedMusicIndex = -1;
    private SearchDuppNetWork musicRequest;
    /**
     * Player for the backing track; releasePlayer sets it to null, so every use checks for null.
     */
    private MediaPlayer musicPlayer;
    private AlertDialog.Builder exitDialogBuilder;
    /**
     * Committed seek bar value, 50 by default; the speed button shows as selected whenever it
     * differs from 50.
     */
    private int beautyLevel;
    /**
     * Local file of the chosen backing track, empty or null for none; it decides whether recording
     * plays music and is passed on as the audioPath extra.
     */
    private String audioPath;
    private LoadingDialog loadingDialog;
    /**
     * Output file of the segment being recorded, added to recordedPaths when the segment stops.
     */
    private String recordPath;
    /**
     * Files of the kept segments in recording order, created on the first stop; deleteLastSegment
     * removes from the end and the next button merges them.
     */
    private List<String> recordedPaths;

    /**
     * Every click except the back item, and camera setup, depend on all four of these being
     * granted.
     */
    private boolean hasPermissions() {
        return checkPermissions(new String[]{
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO
        });
    }

    /**
     * Merges all kept segments into one file in editDir and reports through messages: failure as
     * EPS_MERGE_ERROR, progress as a percent, success with the output path. Only reached with two
     * or more segments; a single segment skips the merge.
     */
    private void composeSegments() {
        // Shows the shared loading dialog with its progress reset to 0.
        buildRequestBody("正在合成...");
        ArrayList<EpVideo> videoClips = new ArrayList<>();
        for (int i = 0; i < recordedPaths.size(); i++) {
            CommonUtils.log("EpMedia", "---------------isExist = " + new File(recordedPaths.get(i)).exists());
            CommonUtils.log("EpMedia", "---------------isExist = ***********************************");
            videoClips.add(new EpVideo(recordedPaths.get(i)));
        }
        // The timestamp prefix keeps successive outputs from overwriting each other.
        final String mOutputFilePath = editDir + "/" + System.currentTimeMillis() + "edit_cutspeed.mp4";
        EpEditor.OutputOption options = new EpEditor.OutputOption(mOutputFilePath);
        // The output frame size follows the first segment.
        options.setWidth(CommonUtils.getVideoWidth(recordedPaths.get(0)));
        options.setHeight(CommonUtils.getVideoHeight(recordedPaths.get(0)));
        options.setSar(10);
        EpEditor.merge(videoClips, options, new OnEditorListener() {
            @Override
            public void onFailure() {
                sendMessage(EPS_MERGE_ERROR, null);
            }

            @Override
            public void onProgress(float progress) {
                // Values outside 0..1 are dropped; inside, 0.37 becomes 37 and is sent under the
                // value of EPS_MEDIA_CUT_PROGRESS, which updates the dialog.
                if (progress <= 1.0f && progress >= 0.0f) {
                    sendMessage(12820, (int) (progress * 100));
                }
                Log.i("EditVideoActivity", "--------------------------onProgress_v2 = =" + progress + "    tag = ");
            }

            @Override
            public void onSuccess() {
                sendMessage(EPS_MERGE_SUCCESS, mOutputFilePath);
            }

        });
    }

    /**
     * Routes every registered click. The back item finishes at once; every other id first needs
     * all permissions and otherwise asks for them instead of acting. Panel numbers passed to
     * switchPanel: 1 music, 2 speed seek bar, 3 main controls, 4 confirm, 5 none while recording,
     * 6 the bottom panel opened by the filter button.
     */
    @Override
    public void onSubClick(View v, int id) {
        switch (id) {
            case R.id.ll_video_reverse:
                finish();
                break;
            default:
                if (hasPermissions()) {
                    switch (id) {
                        case R.id.ll_video_prepare:
                            switchPanel(1);
                            break;
                        // Clears the backing track: stops playback, forgets the file and the
                        // selected position, and redraws the list without a selection.
                        case R.id.ll_video_nomusic:
                            releasePlayer();
                            audioPath = "";
                            selectedMusicIndex = -1;
                            if (musicList.getAdapter() != null)
                                musicList.getAdapter().notifyDataSetChanged();
                            switchPanel(3);
                            break;
                        case R.id.ll_video_gif:
                            CommonUtils.showToast(this, "敬请期待...");
                            break;
                        case R.id.ll_video_flip:
                            // Closes the current camera and opens the next one right away.
                            cameraController.switchCamera();
                            break;
                        case R.id.iv_video_confirmpre:
                            switchPanel(3);
                            break;
                        // Restores the default value of 50, which also clears the speed button's
                        // selected state.
                        case R.id.ll_video_reset:
                            beautySeekBar.setProgress(50);
                            beautyLevel = 50;
                            speedButton.setSelected(beautyLevel != 50);
                            switchPanel(3);
                            break;
                        case R.id.iv_video_confirmspeed:
                        case R.id.iv_video_finishspeed:
                            switchPanel(3);
                            break;
                        // Cancelling keeps beautyLevel; the next opening of the panel sets the
                        // seek bar back to it, so the uncommitted change is lost.
                        case R.id.iv_video_canclespeed:
                            releasePlayer();
                            switchPanel(3);
                            break;
                        // Cancelling the filter choice swaps in a newly created no-filter
                        // instance, applies it and refreshes the beauty list's highlight.
                        case R.id.iv_video_cancle:
                            switchPanel(3);
                            selectedFilter = FilterFactory.createFilter(VideoRecordActivity.this, FilterFactory.FilterType.NOFILTER);
                            updateFilterToggle(false);
                            applyFilter(selectedFilter);
                            if (beautyList.getAdapter() != null)
                                beautyList.getAdapter().notifyDataSetChanged();
                            break;
                        // Commits the seek bar value; the speed button stays selected only for
                        // values other than 50.
                        case R.id.iv_video_confirm:
                            beautyLevel = beautySeekBar.getProgress();
                            speedButton.setSelected(beautyLevel != 50);
                            switchPanel(3);
                            break;
                        case R.id.iv_video_delete:
                            deleteLastSegment();
                            break;
                        // With two or more segments they are merged first; with exactly one, its
                        // file is handed on as if a merge had succeeded; with none nothing
                        // happens.
                        case R.id.tv_video_next:
                            if (recordedPaths != null && recordedPaths.size() > 0) {
                                if (recordedPaths.size() > 1) {
                                    composeSegments();
                                } else {
                                    sendMessage(EPS_MERGE_SUCCESS, recordedPaths.get(0));
                                }
                            }
                            break;
                        // Hides delete and next, shows the confirm panel, and 500 ms later
                        // UPDATE_STOP sets the timer bar's stop mark at the current progress.
                        case R.id.ll_video_finish:
                            hideRecordControls();
                            switchPanel(4);
                            handler.sendEmptyMessageDelayed(UPDATE_STOP, 500);
                            break;
                        case R.id.tv_video_speed:
                            beautySeekBar.setProgress(beautyLevel);
                            switchPanel(2);
                            break;
                        case R.id.tv_video_filter:
                            switchPanel(6);
                            break;
                        case R.id.tv_video_music_left:
                            animateTabs(0, rightTab, leftTab, View.GONE, View.VISIBLE);
                            break;
                        case R.id.tv_video_filter_right:
                            // Sliding the toolbar left by a third of its width selects the right
                            // tab, which records while the touch image is held; offset 0 is the
                            // left tab with the tap button.
                            animateTabs(-(toolbarLayout.getWidth() / 3), leftTab, rightTab, View.VISIBLE, View.GONE);
                            break;
                        // Tap mode: a selected button means a segment is running, so this stops
                        // it; otherwise a new segment starts only if time is left.
                        case R.id.iv_video_recording:
                            //录制
                            if (recordButton.isSelected()) {
                                // The countdown is cancelled before stopping so its onFinish
                                // cannot stop the same segment a second time.
                                if (progressTimer != null) {
                                    progressTimer.cancel();
                                }
                                stopRecording();
                            } else {
                                CommonUtils.log("EpMedia", "-------------------sr_bar.getProgress() = " + recordTimerBar.getProgress());
                                CommonUtils.log("EpMedia", "-------------------lastEndTime = " + lastEndTime);
                                // A timer bar value of 0 counts as the full 30000 ms. Recording
                                // starts only if that limit lies beyond where the last segment
                                // began and less than 29000 ms are used. Example: limit 15000 with
                                // lastEndTime 10000 starts; limit 10000 with lastEndTime 10000
                                // does not.
                                if ((recordTimerBar.getProgress() == -0 ? 30000 : recordTimerBar.getProgress()) > lastEndTime && progressBar.getProgress() < 29000) {
                                    switchPanel(5);
                                    startRecording();
                                    showRecordButton();
                                }
                            }
                            break;
                        // Same time checks as the tap button, but first snaps the toolbar back to
                        // the tap tab and plays the scale animation, whose end listener starts the
                        // segment.
                        case R.id.tv_video_record:
                            if (recordTimerBar.getProgress() > lastEndTime && progressBar.getProgress() < 29000) {
                                ViewPropertyAnimator.animate(toolbarLayout).setDuration(10).translationX(0);
                                ViewPropertyAnimator.animate(leftTab).setDuration(10).scaleY(1).scaleX(1);
                                ViewPropertyAnimator.animate(rightTab).setDuration(10).scaleY(1).scaleX(1);
                                hideRecordControls();
                                recordButton.setVisibility(View.GONE);
                                switchPanel(5);
                                playScaleAnimation();
                            }
                            break;
                    }
                } else {
                    // Request code 233 is the one onRequestPermissionsResult waits for before
                    // setting up the camera.
                    ActivityCompat.requestPermissions(this, new String[]{
                            Manifest.permission.CAMERA,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.RECORD_AUDIO
                    }, 233);
                }
                break;
        }
    }

    /**
     * Passing false leaves the toggle selected with the reset label; passing true clears it and
     * shows the filter label.
     */
    private void updateFilterToggle(boolean selected) {
        filterToggle.setSelected(!selected);
        filterToggle.setText(filterToggle.isSelected() ? R.string.recording_reset : R.string.recording_filter);
    }

    /**
     * Switches recording mode: slides the toolbar to the given offset, shrinks one tab to 70% and
     * restores the other, and sets which of the touch image and tap button is visible. Callers
     * pair offset 0 with the tap button and a left shift of a third of the width with the touch
     * image.
     */
    private void animateTabs(float translation, TextView hideTab, TextView showTab, int recordTouchVisibility, int recordButtonVisibility) {
        ViewPropertyAnimator.animate(toolbarLayout).setDuration(300).translationX(translation);
        ViewPropertyAnimator.animate(hideTab).setDuration(300).scaleY(0.7f).scaleX(0.7f);
        ViewPropertyAnimator.animate(showTab).setDuration(300).scaleY(1).scaleX(1);
        recordTouchImage.setVisibility(recordTouchVisibility);
        recordButton.setVisibility(recordButtonVisibility);
    }

    /**
     * Shows the panel for the given number and hides the rest; 3 is the idle state with toolbar
     * and record control, and a number with no panel, such as 5, hides everything.
     */
    private void switchPanel(int type) {
        musicPanel.setVisibility(type == 1 ? View.VISIBLE : View.GONE);
        beautyPanel.setVisibility(type == 2 ? View.VISIBLE : View.GONE);
        filterPanel.setVisibility(type == 3 ? View.VISIBLE : View.GONE);
        // The toolbar's translation tells the mode: at 0 the tap button is the control to show,
        // otherwise the touch image.
        if (ViewHelper.getTranslationX(toolbarLayout) == 0) {
            recordButton.setVisibility(type == 3 ? View.VISIBLE : View.GONE);
        } else {
            recordTouchImage.setVisibility(type == 3 ? View.VISIBLE : View.GONE);
        }
        toolbarLayout.setVisibility(type == 3 ? View.VISIBLE : View.GONE);
        confirmPanel.setVisibility(type == 4 ? View.VISIBLE : View.GONE);
        bottomPanel.setVisibility(type == 6 ? View.VISIBLE : View.GONE);
    }

    /**
     * Registers clicks for the controls handled in onSubClick and wires the search box, the start
     * animation, the hold-to-record image and swipes on the toolbar.
     */
    @Override
    public void initListener() {
        findViewById(R.id.ll_video_reverse).setOnClickListener(this);
        findViewById(R.id.tv_video_record).setOnClickListener(this);
        speedButton.setOnClickListener(this);
        filterToggle.setOnClickListener(this);
        findViewById(R.id.ll_video_reset).setOnClickListener(this);
        findViewById(R.id.iv_video_cancle).setOnClickListener(this);
        findViewById(R.id.iv_video_confirmpre).setOnClickListener(this);
        findViewById(R.id.ll_video_finish).setOnClickListener(this);
        findViewById(R.id.ll_video_prepare).setOnClickListener(this);
        findViewById(R.id.ll_video_nomusic).setOnClickListener(this);
        findViewById(R.id.ll_video_gif).setOnClickListener(this);
        findViewById(R.id.iv_video_confirmspeed).setOnClickListener(this);
        findViewById(R.id.iv_video_confirm).setOnClickListener(this);
        findViewById(R.id.iv_video_finishspeed).setOnClickListener(this);
        findViewById(R.id.iv_video_canclespeed).setOnClickListener(this);
        findViewById(R.id.ll_video_flip).setOnClickListener(this);
        leftTab.setOnClickListener(this);
        rightTab.setOnClickListener(this);
        recordButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 发出网络请求
                Log.i("EditVideo", "-----------------------s = " + s);
                // A non-empty query cancels the previous search and posts a new one; an emptied
                // box puts the first loaded list back without a request.
                if (!TextUtils.isEmpty(s) && !"".equals(s) && !"null".equals(s)) {
                    if (musicRequest == null) {
                        // The request gets the activity's handler, the same one whose messages
                        // onMessage serves.
                        musicRequest = new SearchDuppNetWork(VideoRecordActivity.this, handler);
                    } else {
                        musicRequest.cancel();
                    }
                    musicRequest.init("" + s);
                    musicRequest.post();
                } else {
                    if (musicList.getAdapter() != null)
                        ((VideoAudioAdapter) musicList.getAdapter()).setItems(userMusicList);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // End of the scale animation started by the record hint: hide the panels, show the
        // selected tap button and start the segment.
        scaleImage.setOnAnimationEndListener(new VideoRecordScaleImage.OnAnimationEndListener() {
            @Override
            public void onEnd() {
                switchPanel(5);
                showRecordButton();
                startRecording();
            }
        });

        // Hold-to-record mode; nothing starts once 29000 ms are used.
        recordTouchImage.setOnTouchListener(new LongTouchImageView.LongTouchListener() {
            @Override
            public void start() {
                if (progressBar.getProgress() < 29000) {
                    recordTouchImage.setSelected(true);
                    startRecording();
                }
            }

            @Override
            public void stop() {
                // Stops the segment that start() began; the view also reports stop for a press too
                // short to start one and for each sideways move, and those change nothing. A segment
                // of no more than 400 ms of progress beyond its start is dropped again.
                if (!isRecording)
                    return;
                // Removing the pending start message keeps a countdown from starting after the
                // segment has already ended.
                handler.removeMessages(UPDATE_START);
                if (progressTimer != null) {
                    progressTimer.cancel();
                }
                recordTouchImage.setSelected(false);
                stopRecording();
                // Example: lastEndTime 5000 and progress 5300 differ by 300, so the segment is
                // deleted; progress 5500 keeps it.
                if (progressBar.getProgress() - lastEndTime <= 400) {
                    deleteLastSegment();
                }
            }
        });

        // Swipe detection on the toolbar: only the down and up positions are compared, and every
        // event is consumed.
        toolbarLayout.setOnTouchListener(new View.OnTouchListener() {
            float x = 0;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.i("VideoRecordActivity", "---------------------event = " + event.getRawX());
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        x = event.getRawX();
                        break;
                    case MotionEvent.ACTION_UP:
                        // A leftward move switches to hold mode unless the touch image is already
                        // shown; any other move, including none at all, switches to tap mode.
                        if (event.getRawX() - x < 0) {
                            // left
                            if (!recordTouchImage.isShown()) {
                                animateTabs(-(toolbarLayout.getWidth() / 3), leftTab, rightTab, View.VISIBLE, View.GONE);
                            }
                        } else {
                            // right
                            if (!recordButton.isShown()) {
                                animateTabs(0, rightTab, leftTab, View.GONE, View.VISIBLE);
                            }
                        }
                        // 200 ms later TOOLBAR_REFRESH re-applies the toolbar's layout params.
                        handler.sendEmptyMessageDelayed(TOOLBAR_REFRESH, 200);
                        break;
                }
                return true;
            }
        });
    }

    /**
     * Starts a search with an empty query, reusing one request object and cancelling any search
     * still running.
     */
    private void requestMusicList() {
        if (musicRequest == null) {
            musicRequest = new SearchDuppNetWork(this, handler);
        } else {
            musicRequest.cancel();
        }
        musicRequest.init("");
        musicRequest.post();
    }

    /**
     * Loads the cached music list (the DUPP preference, or the bundled dupp asset when it is empty
     * or the text "null") through message 0, asks for a fresh list, styles views, builds both
     * filter lists and sets up the camera once permissions are granted.
     */
    @Override
    public void initData() {
        String dupp = PreferenceUtils.getString(this, "DUPP");
        sendMessage(0, CommonUtils.isEmpty(dupp) ||
                "".equals(dupp) ||
                "null".equals(dupp) ? CommonUtils.readAssetsText(this, "dupp") : dupp);
        requestMusicList();

        // Margins are in pixels, as layout params take pixels.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) findViewById(R.id.iv_video_talking).getLayoutParams();
        layoutParams.leftMargin = 18;
        layoutParams.rightMargin = 18;
        layoutParams.topMargin = 50;
        findViewById(R.id.iv_video_talking).setLayoutParams(layoutParams);

        // Transparent background with a 5-pixel rounded outline; the next button gets its own
        // drawable with the same look.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.TRANSPARENT);
        drawable.setCornerRadius(5);
        drawable.setStroke(5, Color.parseColor("#00FFFF"));
        recordHint.setBackground(drawable);

        GradientDrawable nextBackground = new GradientDrawable();
        nextBackground.setColor(Color.TRANSPARENT);
        nextBackground.setCornerRadius(5);
        nextBackground.setStroke(5, Color.parseColor("#00FFFF"));
        nextButton.setBackground(nextBackground);

        beautyLevel = 50;
        beautySeekBar.setSelected(false);
        recordTouchImage.setUpTime(300);

        List<GPUImageFilter> beautys = new ArrayList<>();
        FilterFactory.FilterType[] beautyFilters = new FilterFactory.FilterType[]{
                FilterFactory.FilterType.NOFILTER,
                FilterFactory.FilterType.BEAUTY_10,
                FilterFactory.FilterType.BEAUTY_8,
                FilterFactory.FilterType.BEAUTY_6,
                FilterFactory.FilterType.BEAUTY_4,
                FilterFactory.FilterType.BEAUTY_2,
        };
        for (FilterFactory.FilterType beautyFilter : beautyFilters) {
            beautys.add(com.dornelin.spacetime.utils.filter.FilterFactory.createFilter(VideoRecordActivity.this, beautyFilter));
        }
        // Index 1, BEAUTY_10, is the filter in use when the camera first comes up and the beauty
        // item drawn as selected.
        selectedFilter = beautys.get(1);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        beautyList.setLayoutManager(layoutManager);
        // The last argument marks the list: 0 beauty, 1 effect; FilterHolder uses it to pick icons
        // and which list to refresh.
        beautyList.setAdapter(new FilterAdapter(this, beautys, 0));

        List<GPUImageFilter> filters = new ArrayList<>();
        FilterFactory.FilterType[] filterTypes = {
                FilterFactory.FilterType.NOFILTER,//原图
                FilterFactory.FilterType.INVERT,//反转
                FilterFactory.FilterType.HUE,//色度
                FilterFactory.FilterType.GAMMA,//伽玛
                FilterFactory.FilterType.SEPIA,//复古
                FilterFactory.FilterType.SOBEL_EDGE_DETECTION,//素描
                FilterFactory.FilterType.EMBOSS,//浮雕
                FilterFactory.FilterType.FILTER_GROUP,
                FilterFactory.FilterType.MONOCHROME,
                FilterFactory.FilterType.LAPLACIAN,
                FilterFactory.FilterType.SPHERE_REFRACTION,
        };

        // 只加载前 6 个滤镜
        for (int i = 0; i < 6; i++) {
            filters.add(com.dornelin.spacetime.utils.filter.FilterFactory.createFilter(VideoRecordActivity.this, filterTypes[i]));
        }
        LinearLayoutManager effectLayoutManager = new LinearLayoutManager(this);
        effectLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        effectList.setLayoutManager(effectLayoutManager);
        effectList.setAdapter(new FilterAdapter(this, filters, 1));

        // The right tab starts shrunk, matching the initial tap mode with the toolbar at offset 0.
        ViewPropertyAnimator.animate(rightTab).setDuration(50).scaleY(0.7f).scaleX(0.7f);
        // Without permissions, setup waits for onRequestPermissionsResult.
        if (hasPermissions()) {
            setupCamera();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{
                    Manifest.permission.CAMERA,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.RECORD_AUDIO
            }, 233);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_video_record;
    }

    /**
     * Binds every view field by id; nothing else here.
     */
    @Override
    public void initView() {
        speedButton = (TextView) findViewById(R.id.tv_video_speed);
        filterToggle = (TextView) findViewById(R.id.tv_video_filter);
        searchInput = (EditText) findViewById(R.id.et_video_search);
        filterPanel = (RelativeLayout) findViewById(R.id.rl_video_filter);
        musicList = (RecyclerView) findViewById(R.id.rv_video_music);
        musicPanel = (LinearLayout) findViewById(R.id.ll_video_music);
        beautyPanel = (LinearLayout) findViewById(R.id.ll_video_speed);
        beautySeekBar = (SeekBar) findViewById(R.id.sb_video_speed);
        confirmPanel = (LinearLayout) findViewById(R.id.ll_video_confirm);
        recordHint = (TextView) findViewById(R.id.tv_video_record);
        recordButton = (ImageView) findViewById(R.id.iv_video_recording);
        scaleImage = (VideoRecordScaleImage) findViewById(R.id.vrsi_video_recording);
        recordTimerBar = (SelectRecordTimerBar) findViewById(R.id.sr_video_bar);
        recordingPanel = (LinearLayout) findViewById(R.id.ll_video_recording);
        durationText = (TextView) findViewById(R.id.tv_video_timer);
        progressBar = (ProgressBar) findViewById(R.id.pb_video_timer);
        deleteButton = (ImageView) findViewById(R.id.iv_video_delete);
        nextButton = (TextView) findViewById(R.id.tv_video_next);
        recordTouchImage = (LongTouchImageView) findViewById(R.id.lti_video_recording);
        toolbarLayout = (LinearLayout) findViewById(R.id.ll_video_touchzone);
        bottomPanel = (LinearLayout) findViewById(R.id.ll_video_talking);
        beautyList = (RecyclerView) findViewById(R.id.rv_video_beauty);
        leftTab = (TextView) findViewById(R.id.tv_video_music_left);
        rightTab = (TextView) findViewById(R.id.tv_video_filter_right);
        effectList = (RecyclerView) findViewById(R.id.rv_video_effect);
    }

    /**
     * Creates the cache directories, inserts a full-size GLSurfaceView beneath the main layout's
     * other views, and builds the GPUImage pipeline with the recorder as its filter. Applying
     * selectedFilter then makes the chain that filter followed by the recorder. Only the
     * controller is created; the camera opens in onResume or switchCamera.
     */
    private void setupCamera() {
        File videoCacheFile = new File(getFilesDir(), "video_edit");
        if (!videoCacheFile.exists()) {
            videoCacheFile.mkdirs();
        }
        editDir = videoCacheFile.getAbsolutePath();
        File videoMusicFile = new File(getFilesDir(), "video_music");
        if (!videoMusicFile.exists()) {
            videoMusicFile.mkdirs();
        }
        musicDir = videoMusicFile.getAbsolutePath();

        GLSurfaceView vvv = new GLSurfaceView(VideoRecordActivity.this);
        ((RelativeLayout) findView(R.id.rl_video_mainlayout)).addView(vvv, 0);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) vvv.getLayoutParams();
        layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        vvv.setLayoutParams(layoutParams);
        gpuImage = new GPUImage(this);
        gpuImage.setGLSurfaceView(vvv);
        videoRecorder = new VideoRecorder();
        gpuImage.setFilter(videoRecorder);
        cameraSource = new CameraHelper(this);
        cameraController = new CameraController();
        applyFilter(selectedFilter);
    }

    private void playScaleAnimation() {
        scaleImage.start();
    }

    /**
     * Begins a new segment: restarts any chosen track, marks the segment start in lastEndTime,
     * picks an output size and starts the recorder; 200 ms later UPDATE_START starts the countdown
     * for the rest of the allowed time.
     */
    private void startRecording() {
        if (musicPlayer != null) {
            // Any playing track is paused; with a track chosen, it is rebuilt from the start so
            // music and segment begin together.
            musicPlayer.pause();
        }
        if (!CommonUtils.isEmpty(audioPath)) {
            releasePlayer();
            playMusic();
        }
        hideRecordControls();
        // The bar's current value becomes this segment's start, which deleteLastSegment and the
        // short-press check rely on.
        lastEndTime = progressBar.getProgress();
        // In hold mode the tap button is left alone; the touch listener already selected the touch
        // image.
        if (ViewHelper.getTranslationX(toolbarLayout) == 0) {
            recordButton.setSelected(true);
        }
        recordingPanel.setVisibility(View.VISIBLE);
        isRecording = true;
        recordPath = editDir + "/" + System.currentTimeMillis() + "_record.mp4";
        // Camera sizes are landscape, so screen width bounds the height and screen height bounds
        // the width. The first listed size fitting both is used, otherwise the screen size itself.
        // Example: a 1080x1920 screen takes the first size no larger than 1920 by 1080.
        List<Camera.Size> list = cameraController.getPreviewSizes();
        int height = CommonUtils.getScreenWidth(this);
        int width = CommonUtils.getScreenHeight(this);
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                Camera.Size s = list.get(i);
                if (s.width <= width && s.height <= height) {
                    height = s.height;
                    width = s.width;
                    break;
                }
            }
        }
        // The last argument is true when no backing track is chosen.
        videoRecorder.startRecord(recordPath, height, width, CommonUtils.isEmpty(audioPath) || "".equals(audioPath));
        handler.sendEmptyMessageDelayed(UPDATE_START, 200);
    }

    /**
     * Ends the current segment: stops music, shows delete and next, moves the timer bar's stop
     * mark to the current progress and returns to the idle panel, then fetchDownloadCode stops the
     * recorder and stores the file.
     */
    private void stopRecording() {
        releasePlayer();
        recordButton.setSelected(false);
        recordTouchImage.setSelected(false);
        nextButton.setVisibility(View.VISIBLE);
        deleteButton.setVisibility(View.VISIBLE);
        recordTimerBar.setStopProgress(progressBar.getProgress());
        switchPanel(3);
        if (musicPlayer != null) {
            musicPlayer.start();
        }
        fetchDownloadCode(recordPath);
    }

    /**
     * Counts down clock milliseconds, ticking about every 98 ms, and sets the bar to elapsed time
     * plus lastEndTime. Example: clock 26000, lastEndTime 4000 and 25000 ms left give 5000 and "5s
     * / 30s". The 200 ms between starting the recorder and this timer are not counted.
     */
    private void startProgressTimer(int clock) {
        progressTimer = new CountDownTimer(clock, 98) {
            @Override
            public void onTick(long millisUntilFinished) {
                progressBar.setProgress((int) (clock - millisUntilFinished + lastEndTime));
                durationText.setText(progressBar.getProgress() / 1000 + "s / 30s");
                Log.i("VideoRecordActivity", "-------------------time = " + clock);
                Log.i("VideoRecordActivity", "-------------------millisUntilFinished = " + millisUntilFinished);
                Log.i("VideoRecordActivity", "-------------------m***********************************");
            }

            @Override
            public void onFinish() {
                progressBar.setProgress(clock + lastEndTime);
                Log.i("VideoRecordActivity", "-------------------progress = " + progressBar.getProgress());
                durationText.setText(progressBar.getProgress() / 1000 + "s / 30s");
                stopRecording();
            }
        }.start();
    }


    /**
     * Undoes the newest segment: the bar and the timer bar's stop mark go back to lastEndTime,
     * that segment's start, and its path is dropped; delete and next are hidden even if segments
     * remain. No effect with no segments; the file stays on disk.
     */
    private void deleteLastSegment() {
        if (recordedPaths != null && recordedPaths.size() > 0) {
            progressBar.setProgress(lastEndTime);
            CommonUtils.log("SelectRecordTimerBar", "------------------deletePrevious = " + (progressBar.getProgress() + 1000) / 1000);
            recordTimerBar.setStopProgress(progressBar.getProgress());
            recordedPaths.remove(recordedPaths.size() - 1);
            deleteButton.setVisibility(View.INVISIBLE);
            nextButton.setVisibility(View.INVISIBLE);
            durationText.setText((lastEndTime / 1000) + "s / 30s");
            switchPanel(3);
        }
    }


    /**
     * Shows the single shared loading dialog with a title and progress 0; the merge and the
     * download both use it, and dismissLoading closes it.
     */
    private void buildRequestBody(String title) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.setMessage(title);
        loadingDialog.updateProgress(0);
        loadingDialog.setCanceledOnTouchOutside(false);
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    // 结束当前片段的录制并记录其路径
    private void fetchDownloadCode(String path) {
        isRecording = false;
        videoRecorder.stopRecord();
        // The list is created on the first finished segment.
        if (recordedPaths == null) {
            recordedPaths = new ArrayList<>();
        }
        recordedPaths.add(path);
        Log.i("VideoRecordActivity", "---------------------path = " + path);
        Log.i("VideoRecordActivity", "---------------------is_Save = " + new File(path).exists());
        // A separate player, prepared only to log the segment's duration and never started.
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(path);
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    Log.i("VideoRecordActivity", "---------------------videoTime = " + mp.getDuration());
                }
            });
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles every message code sent through sendMessage or the handler, including those from the
     * merge callbacks and the download task.
     */
    @Override
    public void onMessage(Message msg, int what, Object obj) {
        switch (msg.what) {
            // Code 0 carries music list JSON: each item of the dubbeds array becomes a MusicDrafts
            // with URL, singer and title. The first list also fills userMusicList and creates the
            // adapter; later lists replace the adapter's items. Bad JSON is only logged, and an
            // empty payload clears the list.
            case 0:
                // Concatenation turns a null object into the text "null", which the next check
                // rejects.
                String data = obj + "";
                if (!"".equals(data) && !TextUtils.isEmpty(data) && !"null".equals(data)) {
                    try {
                        JSONObject object = new JSONObject(data);
                        JSONArray array = object.getJSONArray("dubbeds");
                        List<MusicDrafts> audioBeans = new ArrayList<>();
                        for (int i = 0; i < array.length(); i++) {
                            MusicDrafts audioBean = new MusicDrafts();
                            JSONObject jsonObject = array.getJSONObject(i);
                            audioBean.setPath(jsonObject.getString("dubbedUrl"));
                            audioBean.setUserName(jsonObject.getString("singer"));
                            audioBean.setMusicName(jsonObject.getString("dubbedTitle"));
                            audioBeans.add(audioBean);
                        }
                        if (musicList.getAdapter() == null) {
                            if (userMusicList == null) {
                                userMusicList = new ArrayList<>();
                            }
                            userMusicList.addAll(audioBeans);
                            Log.i("EditVideo2Act", "----------------------userAudioList = " + userMusicList.size());
                            musicList.setLayoutManager(new LinearLayoutManager(this));
                            musicList.setAdapter(new VideoAudioAdapter(this, audioBeans));
                        } else {
                            ((VideoAudioAdapter) musicList.getAdapter()).setItems(audioBeans);
                            musicList.getAdapter().notifyDataSetChanged();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    if (musicList.getAdapter() != null)
                        ((VideoAudioAdapter) musicList.getAdapter()).setItems(null);
                }
                break;
            case TOOLBAR_REFRESH:
                //重新设置布局参数以刷新位置
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) toolbarLayout.getLayoutParams();
                toolbarLayout.setLayoutParams(layoutParams);
                break;
            case UPDATE_START:
                // Remaining time is the limit minus lastEndTime, a timer bar value of 0 meaning
                // 30000. Example: limit 30000 with lastEndTime 12000 gives 18000 ms.
                int remainingTime = (int) ((recordTimerBar.getProgress() == -0 ? 30000 : recordTimerBar.getProgress()) - lastEndTime);
                startProgressTimer(remainingTime);
                Log.i("VideoRecordActivity", "-------------------time-- = " + remainingTime);
                break;
            // Sets the timer bar's stop mark at the current progress; posted by the finish button.
            case UPDATE_STOP:
                recordTimerBar.setStopProgress(progressBar.getProgress());
                break;
            // Removes the partial file and resets the position that onPostExecute checks.
            case EPS_DOWNLOAD_ERROR:
                dismissLoading();
                CommonUtils.showToast(this, "下载失败");
                if (new File(downloadPath).exists()) {
                    new File(downloadPath).delete();
                }
                selectedMusicIndex = -1;
                break;
            case EPS_MERGE_ERROR:
                dismissLoading();
                CommonUtils.showToast(this, "合成失败");
                break;
            // Opens the editor with the merged or single segment, adding the speed only while the
            // speed button is selected and the track only when one is chosen, then closes this
            // screen.
            case EPS_MERGE_SUCCESS:
                dismissProgress();
                releasePlayer();
                Intent intent = new Intent(this, EditVideoActivity.class);
                LocalVideo episode = new LocalVideo();
                episode.setFilePath(obj + "");
                intent.putExtra("VideoData", episode);
                if (speedButton.isSelected())
                    intent.putExtra("speed", beautySeekBar.getProgress());
                if (!CommonUtils.isEmpty(audioPath)) {
                    intent.putExtra("audioPath", audioPath);
                }
                startActivity(intent);
                finish();
                break;
            // Merge progress percent for the loading dialog.
            case EPS_MEDIA_CUT_PROGRESS:
                if (loadingDialog != null)
                    loadingDialog.updateProgress((Integer) obj);
                break;
        }
    }

    /**
     * Only request code 233 matters: once granted the camera is set up, otherwise
     * showPermissionDialog is called.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        logMessage("VideoRecordActivity", "-----------------onRequestPermissionsResult------" + requestCode);
        if (requestCode == 233) {
            if (hasPermissions()) {
                setupCamera();
            } else {
                showPermissionDialog();
            }
        }
    }

    /**
     * Releases the camera and stops the shared MusicPlayer instance.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (cameraController != null) {
            cameraController.releaseCamera();
        }
        MusicPlayer.getInstance().stop();
    }

    /**
     * Builds the pipeline once, as gpuImage stays set afterwards, and opens the camera on every
     * resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (hasPermissions()) {
            if (gpuImage == null)
                setupCamera();
        }
        if (cameraController != null)
            cameraController.resumeCamera();
    }

    /**
     * An unfinished segment is stopped in the recorder; the camera is released on every pause and
     * reopened by onResume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (isRecording) {
            videoRecorder.stopRecord();
        }
        if (cameraController != null)
            cameraController.releaseCamera();
    }

    /**
     * A picked video's Uri becomes a file path and is sent to SubmitVideoActivity; results without
     * data or Uri are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case SELECT_VIDEO:
                if (null != data) {
                    Uri uri = data.getData();
                    if (uri != null) {
                        String mPath = FileUtils.getFilePathFromUri(this, uri);
                        IntentUtils.startActivityWithString(this, SubmitVideoActivity.class, mPath);
                    }
                }
                break;
        }
    }

    private void hideRecordControls() {
        deleteButton.setVisibility(View.INVISIBLE);
        nextButton.setVisibility(View.INVISIBLE);
    }

    public void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Shows the tap button in its recording, selected state.
     */
    private void showRecordButton() {
        recordButton.setSelected(true);
        recordButton.setVisibility(View.VISIBLE);
    }

    /**
     * Asks for confirmation before leaving; only the positive button finishes.
     */
    @Override
    public void onBackPressed() {
        if (exitDialogBuilder == null) {
            exitDialogBuilder = new AlertDialog.Builder(this);
        }
        exitDialogBuilder.create().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        exitDialogBuilder.setMessage("确定放弃录制？");
        exitDialogBuilder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        exitDialogBuilder.setNegativeButton(getString(R.string.cancel), null);
        exitDialogBuilder.show();
    }

    /**
     * Returns selectedMusicIndex, -1 when no track is chosen or its download failed.
     */
    public int getLoadingAnimation() {
        return selectedMusicIndex;
    }

    /**
     * Rebuilds the GPUImage chain as the given filter followed by the recorder, so recorded frames
     * carry the filter. Skips when the same instance is already current. Needs gpuImage and
     * videoRecorder from setupCamera.
     */
    private void applyFilter(final GPUImageFilter filter) {
        if (currentFilter == null || filter != null && currentFilter != filter) {
            currentFilter = filter;
            GPUImageFilterGroup group = new GPUImageFilterGroup();
            group.addFilter(currentFilter);
            group.addFilter(videoRecorder);
            gpuImage.setFilter(group);
        }
    }

    /**
     * Owns the open Camera and the index of the camera in use; configureCamera opens it and
     * releaseCamera closes it.
     */
    private class CameraController {
        private Camera camera;
        private int cameraIndex = 0;

        public void resumeCamera() {
            configureCamera(cameraIndex);
        }

        /**
         * Cycles through the cameras after closing the current one: with two, index 0 becomes 1
         * and 1 becomes 0.
         */
        public void switchCamera() {
            releaseCamera();
            configureCamera(cameraIndex = (cameraIndex + 1) % cameraSource.getCameraCount());
        }

        /**
         * Clears the preview callback before releasing; does nothing when no camera is open.
         */
        private void releaseCamera() {
            if (camera != null) {
                camera.setPreviewCallback(null);
                camera.release();
                camera = null;
            }
        }

        /**
         * Prefers the supported video sizes and falls back to preview sizes when the camera
         * reports none; needs an open camera.
         */
        public List<Camera.Size> getPreviewSizes() {
            Camera.Parameters parameters = camera.getParameters();
            List<Camera.Size> sizes = parameters.getSupportedVideoSizes();
            if (sizes == null)
                sizes = parameters.getSupportedPreviewSizes();
            return sizes;
        }

        /**
         * Any exception from opening is logged and becomes null, which configureCamera treats as
         * no camera.
         */
        private Camera openCameraById(int index) {
            Camera c = null;
            try {
                c = cameraSource.openCamera(index);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return c;
        }

        /**
         * Opens the camera, enables continuous focus when supported, and hands it to GPUImage with
         * the display rotation and a horizontal flip for front cameras. The rotation lookup reads
         * the field cameraIndex rather than the parameter, and both callers keep them equal. With
         * no camera it shows a message and closes the activity.
         */
        private void configureCamera(int cameraIndex) {
            camera = openCameraById(cameraIndex);
            if (camera != null) {
                Camera.Parameters param = camera.getParameters();
                List<String> modes = param.getSupportedFocusModes();
                if (modes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                    param.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                }
                camera.setParameters(param);
                int angle = cameraSource.getDisplayOrientation(VideoRecordActivity.this, this.cameraIndex);
                CameraHelper.CameraInfoData info = new CameraHelper.CameraInfoData();
                cameraSource.fillCameraInfo(this.cameraIndex, info);
                boolean flipHorizontal = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
                gpuImage.setUpCamera(camera, angle, flipHorizontal, false);

            } else {
                showToast("当前设备检测不到相机，请检测是否关闭相关权限或者禁用了相机的使用");
                finish();
            }
        }
    }

    /**
     * Adapter for both filter lists; type 0 is the beauty list and 1 the effect list, handed to
     * every holder.
     */
    class FilterAdapter extends BaseAdapter<GPUImageFilter> {

        private int type;

        public FilterAdapter(Context context, List<GPUImageFilter> list, int what) {
            super(context, list);
            this.type = what;
        }

        @Override
        protected BaseHolder createHolder(View itemView, Context context, int type) {
            return new FilterHolder(itemView, context, type, this.type);
        }

        @Override
        protected int getLayoutId(int type) {
            return R.layout.view_filter_item;
        }
    }

    /**
     * Item view for one filter: draws its icon and label, and when clicked applies that filter.
     */
    class FilterHolder extends BaseHolder<GPUImageFilter> {

        private TextView filterLabel;
        private FrameLayout container;
        private ImageView filterImage;
        /**
         * Icons for the beauty list, one per entry built in initData, indexed by item position.
         */
        private int[] icons = {
                R.drawable.m_icon_chakan_faxian,
                R.drawable.m_image_piao,
                R.drawable.m_image_meifa,
                R.drawable.m_image_heise,
                R.drawable.m_image_qiaoqiao,
                R.drawable.m_image_ska,
        };

        /**
         * Icons for the effect list, indexed by item position.
         */
        private int[] filters = {
                R.drawable.m_icon_chakan_faxian,
                R.drawable.m_image_vhs,
                R.drawable.m_image_dotscreen,
                R.drawable.m_image_s,
                R.drawable.m_filter_refat,
                R.drawable.m_image_chuding,
                R.drawable.m_image_renlu,
                R.drawable.m_icon_pianqiao,
                R.drawable.m_image_yiwen,
                R.drawable.m_image_goucao,
                R.drawable.m_icon_malu,
        };

        /**
         * List kind from FilterAdapter: 0 beauty, 1 effect.
         */
        private int type;

        public FilterHolder(View itemView, Context context, int position, int types) {
            super(itemView, context, position);
            type = types;
        }

        @Override
        protected void initView(int type) {
            container = (FrameLayout) findView(R.id.fl_filter_item);
            filterImage = (ImageView) findView(R.id.iv_filter_item);
            filterLabel = (TextView) findView(R.id.tv_filter_item);
        }

        @Override
        protected void initListener() {
            mView.setOnClickListener(this);
        }

        /**
         * Makes this item's filter current and redraws its own list so the highlight moves.
         */
        @Override
        protected void onSubClick(View v, int type) {
            // A filter whose class is exactly GPUImageFilter passes false and so shows the reset
            // label; a subclass shows the filter label.
            updateFilterToggle(mData.getClass() != GPUImageFilter.class);
            applyFilter(mData);
            selectedFilter = mData;
            if (this.type == 0)
                beautyList.getAdapter().notifyDataSetChanged();
            else
                effectList.getAdapter().notifyDataSetChanged();
        }

        @Override
        public <T> void initSubData(int type, int viewType) {
            // Highlight is by object identity with selectedFilter.
            container.setSelected(mData == selectedFilter);
            // The type argument serves as the item's index: 0 is labelled None, the others T1, T2
            // and so on, and it picks the icon from the array of this list's kind.
            filterLabel.setText(type == 0 ? "None" : "T" + type);
            ImageLoader.load(mContext, filterImage, this.type == 0 ? icons[type] : filters[type], R.drawable.m_icon_chakan_faxian);
        }
    }

    /**
     * Downloads a track in the background to a file in musicDir, reporting percent progress to the
     * loading dialog and failures as EPS_DOWNLOAD_ERROR; returns the number of bytes read.
     */
    class AudioDownloadTask extends AsyncTask<String, Integer, Integer> {
        private Context context;

        public AudioDownloadTask(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(String... params) {
            String audioUrl = params[0];
            Log.e("MainActivity", "doInBackground: " + audioUrl);
            HttpURLConnection connection = null;
            InputStream inputStream = null;
            OutputStream outputStream = null;

            int totalBytes = 0;
            try {
                // Rewrites one fixed host prefix in the URL before use.
                audioUrl = audioUrl.replace(" http://audios.media.example/", " http://audio.media.example/");
                // downloadPath is set before connecting, so the error case can delete that file.
                downloadPath = canDownload(audioUrl);
                URL url = new URL(audioUrl);
                connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("GET");
                connection.setReadTimeout(50000);
                connection.connect();//连接
                // Only HTTP 200 writes a file; other codes report an error and return 0.
                if (connection.getResponseCode() == 200) {
                    inputStream = connection.getInputStream();
                    File audioFile = new File(downloadPath);
                    if (!audioFile.exists()) {
                        audioFile.createNewFile();
                    }
                    outputStream = new FileOutputStream(downloadPath);
                    byte[] buffer = new byte[1024];
                    int length;
                    long totalLength = connection.getContentLength();
                    int currentProgress = 0;
                    int lastProgress = 0;
                    while ((length = inputStream.read(buffer)) != -1) {
                        totalBytes += length;
                        // With an unknown length, 0 or less, the percent stays 0 and nothing is
                        // published. Example: 50000 of 200000 bytes gives 25.
                        if (totalLength > 0) {
                            currentProgress = (int) (((float) totalBytes / (float) totalLength) * 100);
                        }
                        // Publishing only when the whole percent changes keeps updates to about
                        // one hundred.
                        if (currentProgress != lastProgress) {
                            publishProgress(currentProgress);
                            lastProgress = currentProgress;
                        }
                        outputStream.write(buffer, 0, length);
                    }
                } else {
                    sendMessage(EPS_DOWNLOAD_ERROR, null);
                }
            } catch (MalformedURLException e) {
                Log.e("MainActivity", "doInB ackground: " + e.getMessage());
                sendMessage(EPS_DOWNLOAD_ERROR, null);
                e.printStackTrace();
            } catch (IOException e) {
                Log.e("MainActivity", "doInBac kground: " + e.getMessage());
                sendMessage(EPS_DOWNLOAD_ERROR, null);
                e.printStackTrace();
            } finally {
                try {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                    if (outputStream != null) {
                        outputStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (connection != null) {
                    connection.disconnect();
                }
            }

            // Bytes read; 0 for a non-200 response.
            return totalBytes;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // AsyncTask runs this on the main thread, so the dialog can be updated directly.
            if (loadingDialog != null) {
                loadingDialog.updateProgress(values[0]);
            }
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(Integer size) {
            dismissLoading();
            // The downloaded file becomes the backing track and plays at once. Recording later
            // restarts it from the beginning. A failed download has already reset the index to -1
            // (its error message is queued first) and keeps the previous track.
            if (selectedMusicIndex != -1) {
                audioPath = downloadPath;
                releasePlayer();
                playMusic();
            }
            if (musicList.getAdapter() != null) {
                musicList.getAdapter().notifyDataSetChanged();
            }
            super.onPostExecute(size);
        }
    }

    /**
     * Builds a new target file: musicDir, the current time in milliseconds and the URL's last five
     * characters. Example: a URL ending in song.mp3 gives musicDir, the time, then g.mp3. The URL
     * needs at least five characters.
     */
    private String canDownload(String url) {
        return musicDir + "/" + System.currentTimeMillis() + url.substring(url.length() - 5, url.length());
    }

    /**
     * Starts downloading a chosen track: stores its position so the finished file is adopted,
     * shows the loading dialog and runs the task with the track's URL.
     */
    public void downloadMusic(MusicDrafts data, int position) {
        selectedMusicIndex = position;
        buildRequestBody("正在下载...");
        AudioDownloadTask downloadTask = new AudioDownloadTask(this);
        downloadTask.execute(data.getPath());
    }


    /**
     * Plays audioPath from the start in a new player: it starts when preparation completes, and
     * after the first completion it switches to looping and starts again, so the track repeats. An
     * error setting the source is only logged.
     */
    private void playMusic() {
        releasePlayer();
        if (musicPlayer == null) {
            musicPlayer = new MediaPlayer();
            try {
                musicPlayer.setDataSource(audioPath);
                musicPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mediaPlayer) {
                        // 开始播放
                        mediaPlayer.start();
                    }
                });
                musicPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        mediaPlayer.setLooping(true);
                        mediaPlayer.start();
                    }
                });
                musicPlayer.prepareAsync();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Frees the player and sets it to null, so every use checks for null and playMusic builds a
     * fresh one.
     */
    private void releasePlayer() {
        if (musicPlayer != null) {
            musicPlayer.release();
            musicPlayer = null;
        }
    }

}
