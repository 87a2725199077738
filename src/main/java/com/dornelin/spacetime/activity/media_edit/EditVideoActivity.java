/*
 * Lets the user trim, change the speed of, repeat one second of, and rotate a local video, then
 * passes the result to EditVideoTwoActivity. A KSYVideoView plays the clip, and a 10 ms TimerTask
 * keeps playback inside the chosen window. Seek bars and a scrolling thumbnail strip write shared
 * fields such as cutStart, cutStop, speed, repeatProgress and rotation. On confirm, processCut
 * trims first and dispatchEdit then picks the next pending edit. Each EpEditor step writes a new
 * file under saveDir, moves currentPath forward and sends a code that onMessage switches on to
 * chain the next step, until code 17785 opens the next screen. Every failed step falls back once
 * to VideoTranscoder, which restarts the chain on a re-encoded file.
 */
package com.dornelin.spacetime.activity.media_edit;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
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
import com.dornelin.spacetime.utils.CommonUtils;
import com.dornelin.spacetime.utils.VideoTranscoder;
import com.dornelin.spacetime.widget.media_edit.CutVideoSeekBar;
import com.dornelin.spacetime.widget.media_edit.TwoWaySeekBar;
import com.ksyun.media.player.IMediaPlayer;
import com.ksyun.media.player.KSYVideoView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Besides being the screen, the class listens to its own two SeekBars and their touches, and it is
 * the VideoTranscoder callback that the failure fallback uses.
 */
public class EditVideoActivity extends BaseActivity implements SeekBar.OnSeekBarChangeListener,
        View.OnTouchListener, VideoTranscoder.Listener {

    private TextView tab_cut;
    private TextView tab_extar;
    private TextView tab_speed;

    private LinearLayout edit_panel_1;
    private LinearLayout edit_panel_2;

    private RecyclerView thumbnail_list;

    private SeekBar sb_speed;
    private SeekBar sb_repeat;


    private TwoWaySeekBar edit_video_speed;
    private CutVideoSeekBar cut_video_sb;

    /**
     * Holds, in play order, the pieces that composeSegments speeds up or merges. The array gets
     * three slots from the first CutCallback success, and clearTempPaths blanks them.
     */
    private String[] tempPaths;

    private KSYVideoView vv_edit;
    /**
     * Absolute path of the private working folder where every intermediate and output file of the
     * pipeline is written.
     */
    private String saveDir;

    private ProgressBar progressBar;

    private TextView rotateBack;

    /**
     * Playback rate set through setSpeed, where 1.0 means unchanged. Each finished speed step sets
     * it back to 1.0, so the next dispatch moves on to another edit.
     */
    private float speed = 1.0f;

    /**
     * Trim window in whole seconds, truncated from cut_video_sb. The seeks add
     * getFirstVisiblePosition() * 3 seconds to it, except replayFromStart, and processCut adds
     * that offset only for videos over 60 s. cutStop starts at 60 and is replaced by the clip
     * length, capped at 60, once the player is prepared.
     */
    private long cutStart = 0, cutStop = 60;
    /**
     * Seconds chosen on edit_video_speed for the speed change. speedCutStop starts as the full
     * length, and processSpeedAndCut caps it at 60 before use.
     */
    private long speedCutStart = 0, speedCutStop = 0;

    /**
     * currentPath is the file the next pipeline step reads, and each step moves it forward.
     * editPath is the file processCut trims; the cut screen and the transcode fallback replace it.
     */
    private String currentPath, editPath;
    /**
     * Position in milliseconds from sb_repeat, whose max is the duration in ms. Zero means no
     * repeat, and a finished repeat merge resets it to zero.
     */
    private int repeatProgress;
    private TimerTask task;
    private int seekState;


    /**
     * Kept to 0, 90, 180 or 270 by rotate(). rotateVideo turns the file by 360 minus this value.
     */
    private int rotation = 0;
    /**
     * Set once CutVideoActivity returns a file, after which openEditTwo always passes isEdit as
     * true.
     */
    private boolean edited;

    private LocalVideo localVideo;
    private RelativeLayout root_edit;
    /**
     * Created lazily by showProgress, so several message cases check it for null before updating
     * it.
     */
    private LoadingDialog loadingDialog;

    private String audioPath;
    /**
     * Set by the probe in initVideo. buildOptions reads it to decide whether the measured width
     * and height are written as they are or swapped.
     */
    private boolean rotateWidthAndHeight;
    /**
     * Limits the VideoTranscoder fallback to one attempt per confirm press. The btn_ok case clears
     * it before each run.
     */
    private boolean transcodeTried;
    /**
     * Runs the 10 ms loop task. It is created anew on every prepare and cancelled in onDestroy,
     * while onPause cancels only the task.
     */
    private Timer timer;


    @Override
    public int getLayoutId() {
        return R.layout.activity_edit_video;
    }


    @Override
    public void initData() {
        // Without both storage grants nothing is loaded here. Request code 233 comes back to
        // onRequestPermissionsResult, which loads the video if the grants were given.
        if (hasStoragePermission()) {
            initVideo();
        } else {
            ActivityCompat.requestPermissions(this, new String[]
                    {Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE}, 233);

        }
    }

    private boolean hasStoragePermission() {
        return checkPermissions(new String[]
                {Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE});

    }

    /**
     * Requires the VideoData extra. loadVideo runs first because it sets currentPath
     * synchronously, and both the duration read below and editPath depend on it.
     */
    private void initVideo() {
        localVideo = getIntent().getParcelableExtra("VideoData");
        loadVideo(localVideo.getFilePath());

        // All working files go to a private video_edit folder. Leftovers from earlier sessions are
        // deleted, except a file whose path equals the source video.
        File dir = new File(getFilesDir(), "video_edit");
        if (!dir.exists()) {
            dir.mkdirs();
        } else {
            File[] oldFiles = dir.listFiles();
            for (int i = 0; i < oldFiles.length; i++) {
                if (!oldFiles[i].getAbsolutePath().equals(localVideo.getFilePath())) {
                    oldFiles[i].delete();
                }
            }
        }
        saveDir = dir.getAbsolutePath();

        sb_speed.setProgress(50);

        // Full length in whole seconds. An untouched speed range can therefore match the
        // whole-file test in processSpeedAndCut.
        speedCutStop = getDurationOf(currentPath) / 1000;

        int speed = getIntent().getIntExtra("speed", 50);

        // setProgress reports fromUser as false, so onProgressChanged leaves speed at 1.0. The
        // bar's rate only takes effect when the user drags or when openEditTwo calls setSpeed.
        sb_speed.setProgress(speed);

        audioPath = getIntent().getStringExtra("audioPath");


        logMessage("EditVideoText", "------------------------width = " + CommonUtils.getVideoWidth(localVideo.getFilePath()));
        logMessage("EditVideoText", "------------------------height = " + CommonUtils.getVideoHeight(localVideo.getFilePath()));

        // Probes the source asynchronously with the platform MediaPlayer. rotateWidthAndHeight
        // becomes true only when both dimensions it reports differ from those from CommonUtils,
        // for example 1920x1080 against 1080x1920. The player is released in either callback or
        // after an IOException.
        MediaPlayer mp = new MediaPlayer();
        try {
            mp.setDataSource(localVideo.getFilePath());
            mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    logMessage("EditVideoText", "-------------------mp-----width = " + mp.getVideoWidth());
                    logMessage("EditVideoText", "-------------------mp-----height = " + mp.getVideoHeight());

                    if (CommonUtils.getVideoWidth(localVideo.getFilePath()) != mp.getVideoWidth()
                            && CommonUtils.getVideoHeight(localVideo.getFilePath()) != mp.getVideoHeight()) {
                        rotateWidthAndHeight = true;
                    } else {
                        rotateWidthAndHeight = false;
                    }
                    mp.release();
                }
            });
            mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    mp.release();
                    return true;
                }
            });
            mp.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
            mp.release();
        }

        // processCut trims from editPath, so it starts out as the loaded source.
        editPath = currentPath;
    }

    /**
     * Reuses one LoadingDialog and resets its bar to 0. It is made non-cancelable so back presses
     * do not close it during a run, and nothing is shown while the activity is finishing.
     */
    @Override
    public void showProgress(String msg) {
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
    public void dismissProgress() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Result code 221 carries the file from CutVideoActivity. The player reloads it, and its view
     * rotation is cleared when isRotate is set. editPath moves to the new file so that processCut
     * trims it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("CropVideo", "----------------resultCode = " + resultCode);

        if (resultCode == 221) {
            if (null != data) {
                String path = data.getStringExtra("path");

                if (!TextUtils.isEmpty(path) && vv_edit != null) {
                    vv_edit.reload(path, false);
                    logMessage("EditVideo", "-----------------------rotate = " + vv_edit.getRotation());
                    logMessage("EditVideo", "-----------------------current_rotate = " + rotation);

                    loadVideo(path);

                    if (data.getBooleanExtra("isRotate", false)) {
                        vv_edit.setRotation(0);
                    }
                    edited = true;
                    editPath = path;
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Leaves without asking only when every edit field is still at its default. cutStop is
        // compared with the player duration in whole seconds, so a 42.7 s clip needs cutStop 42.
        if (cutStart == 0 && cutStop == vv_edit.getDuration() / 1000
                && speed == 1.0f && repeatProgress == 0
                && rotation == 0) {
            finish();
        } else {
            showConfirmDialog(getString(R.string.cropPictureTips));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        logMessage("CameraActivity", "-----------------onRequestPermissionsResult------" + requestCode);
        // Both initData and onSubClick make request 233. A denial shows the permission dialog
        // instead of loading the video.
        if (requestCode == 233) {
            if (hasStoragePermission()) {
                initVideo();
            } else {
                showPermissionDialog();
            }
        }
    }

    @Override
    public void initView() {

        tab_cut = findView(R.id.tab_cut);
        tab_speed = findView(R.id.tab_speed);
        tab_extar = findView(R.id.tab_extar);
        thumbnail_list =
                findView(R.id.thumbnail_list);
        edit_video_speed =
                findView(R.id.edit_video_speed);
        cut_video_sb =
                findView(R.id.cut_video_sb);
        sb_speed =
                findView(R.id.sb_speed);
        edit_panel_1 = findView(R.id.edit_panel_1);
        edit_panel_2 = findView(R.id.edit_panel_2);
        sb_repeat = findView(R.id.sb_repeat);
        progressBar = findView(R.id.progressBar);
        root_edit = findView(R.id.root_edit);

        vv_edit = findView(R.id.vv_edit);
        rotateBack = findView(R.id.rotateBack);


    }


    @Override
    public void initListener() {

        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.btn_ok).setOnClickListener(this);

        rotateBack.setOnClickListener(this);

        tab_cut.setOnClickListener(this);
        tab_speed.setOnClickListener(this);
        tab_extar.setOnClickListener(this);

        sb_speed.setOnSeekBarChangeListener(this);
        sb_repeat.setOnSeekBarChangeListener(this);

        // Both values are in seconds. processSpeedAndCut uses them to choose between a whole-file,
        // a middle-part and an edge-part speed change.
        edit_video_speed.setOnProgressListener(new TwoWaySeekBar.OnProgressListener() {
            @Override
            public void onProgress(int left, int right) {
                speedCutStart = left;
                speedCutStop = right;
            }
        });

        // Floats are truncated to whole seconds. The speed bar's range narrows to the trim length:
        // 2.5 to 12.9 gives a max of 10.4, with cutStart 2 and cutStop 12.
        cut_video_sb.setOnProgressListener(new CutVideoSeekBar.OnProgressListener() {
            @Override
            public void onProgress(float min, float max) {
                Log.i("EditVideoActivity", "-----------------------max - min = " + (max - min));

                if (max - min > 0.0f) {
                    edit_video_speed.setMax(max - min);
                }

                cutStart = (long) min;
                cutStop = (long) max;
            }
        });
        cut_video_sb.setOnDrawListener(new CutVideoSeekBar.OnDrawListener() {
            @Override
            public void onDraw(int lastPosition) {
                thumbnail_list.getAdapter();
            }
        });
        sb_speed.setOnTouchListener(this);
        sb_repeat.setOnTouchListener(this);
        // While a trim handle is dragged, playback pauses on the frame at the trim start. On
        // release playback resumes and the bar's time display is refreshed for the current rate.
        cut_video_sb.setOnTouchListener(new CutVideoSeekBar.OnTouchListener() {
            @Override
            public void onTouch(MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    vv_edit.start();
                    updateCutTime();
                } else {
                    Log.i("EditVideoo", "------------------------onTOuch = " + (int) ((getFirstVisiblePosition() * 3 + cutStart) * 1000));

                    vv_edit.pause();
                    seekToCutStart();


                }
            }
        });

        findViewById(R.id.tv_cut).setOnClickListener(this);

        // Scrolling changes the offset that is added to cutStart. Playback therefore pauses while
        // the strip moves and restarts from the new start once it settles.
        thumbnail_list.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {

                    seekToCutStart();

                    vv_edit.start();
                } else {
                    vv_edit.pause();
                }
            }
        });
    }

    /**
     * Back always closes the screen. Every other control needs storage permission and otherwise
     * makes the same request 233.
     */
    @Override
    public void onSubClick(View v, int id) {
        if (id == R.id.iv_back) {
            finish();
        } else if (hasStoragePermission()) {
            switch (id) {
                case R.id.tab_cut:
                    selectTab(1);
                    break;
                case R.id.tab_extar:
                    selectTab(2);
                    break;
                // Request code 221 matches the result code that onActivityResult checks.
                case R.id.tv_cut:
                    Intent intent = new Intent(this, CutVideoActivity.class);
                    intent.putExtra("path", editPath);
                    startActivityForResult(intent, 221);
                    break;
                case R.id.btn_ok:

                    // With no edits, the current file goes straight to EditVideoTwoActivity
                    // unprocessed. Otherwise the pipeline starts in processCut, with
                    // transcodeTried cleared so this run may use the fallback once.
                    long duration = vv_edit.getDuration() / 1000;
                    if (!TextUtils.isEmpty(currentPath)) {
                        boolean cut_start_flag = cutStart == 0;
                        boolean cut_stop_flag = cutStop == duration;
                        boolean cut_speed_flag = speed == 1.0f;
                        boolean cut_rotate_flag = rotation == 0;
                        boolean cut_repeat_flag = repeatProgress == 0;

                        logMessage("EditVideoAct", "----------------cutStart = " + cutStart);
                        logMessage("EditVideoAct", "----------------cutStop = " + cutStop);
                        logMessage("EditVideoAct", "----------------currentSpeed = " + speed);
                        logMessage("EditVideoAct", "----------------currentRotate = " + rotation);
                        logMessage("EditVideoAct", "----------------duration = " + duration);

                        if (cut_start_flag && cut_stop_flag && cut_speed_flag && cut_rotate_flag && cut_repeat_flag) {

                            openEditTwo(currentPath, false);

                        } else {
                            showProgress("正在编辑...");
                            transcodeTried = false;
                            vv_edit.pause();

                            processCut();
                        }


                    }
                    break;
                case R.id.rotateBack:
                    rotate();
                    break;
            }
        } else {
            ActivityCompat.requestPermissions(this, new String[]
                    {Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE}, 233);


        }
    }

    /**
     * Index 1 shows the first panel and index 2 the second. The other panel becomes INVISIBLE, so
     * the layout keeps its space.
     */
    private void selectTab(int a_index) {
        int cur_index = a_index;
        tab_cut.setSelected(a_index == 1);
        tab_extar.setSelected(a_index == 2);

        edit_panel_1.setVisibility(cur_index == 1 ? View.VISIBLE : View.INVISIBLE);
        edit_panel_2.setVisibility(cur_index == 2 ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Returning false lets the SeekBar still handle the touch. On release, the speed bar also
     * refreshes the trim bar's time display, and both bars replay the window from cutStart.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            switch (v.getId()) {
                case R.id.sb_speed:
                    updateCutTime();
                    replayFromStart();
                    break;
                case R.id.sb_repeat:
                    seekState = 2;
                    replayFromStart();

                    break;
            }
        }
        return false;
    }

    /**
     * Seeks to cutStart in milliseconds without the strip offset that seekToCutStart adds, so
     * cutStart 4 gives 4000 ms.
     */
    private void replayFromStart() {
        vv_edit.pause();

        vv_edit.seekTo((int) (cutStart * 1000));
        Log.i("EditVideoo","------------------------repleay = " + (int)((getFirstVisiblePosition() * 3  + cutStart) * 1000));

        vv_edit.start();
    }

    /**
     * Each thumbnail scrolled out of view shifts the window by 3 seconds. With first visible item
     * 2 and cutStart 4, this seeks to (2 * 3 + 4) * 1000 = 10000 ms.
     */
    private void seekToCutStart() {
        vv_edit.seekTo((int) ((getFirstVisiblePosition() * 3 + cutStart) * 1000));
    }

    /**
     * Only user drags count, so programmatic setProgress calls leave speed and repeatProgress as
     * they are.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (!fromUser) {
            return;
        }
        if (seekBar == sb_speed) {
            setSpeed(progress);
        } else if (seekBar == sb_repeat) {
            repeatProgress = progress;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }


    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Passes the current rate to the trim bar for its time display.
     */
    private void updateCutTime() {
        cut_video_sb.setTime(speed);
    }


    private void releasePlayer() {
        if (vv_edit != null) {
            vv_edit.release();
            vv_edit.reset();
        }
    }

    /**
     * Stops the player, the loop task and its Timer thread, so no scheduled run touches the
     * released player.
     */
    @Override
    protected void onDestroy() {
        releasePlayer();
        if (task != null) {
            task.cancel();
        }
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Handles the codes sent throughout this class. Each case performs one step of the playback
     * sync, the thumbnail load or the edit pipeline.
     */
    @Override
    public void onMessage(Message msg, int what, Object obj) {
        switch (what) {
            // Sent by setSpeed 300 ms after a rate change, to return to the window start.
            case 8536:
                seekToCutStart();
                break;
            case 70776:
                // Because of transcodeTried, this fallback runs at most once per confirm press.
                if (transcodeTried) {
                    dismissProgress();
                    break;
                }
                transcodeTried = true;
                // The transcode reads editPath, the file processCut trims, not the intermediate
                // result that failed.
                currentPath = editPath;

                // Output names are made unique by the millisecond clock, here and in every step
                // below.
                String path = saveDir + "/" + System.currentTimeMillis() + "error_edit.mp4";

                // Any FFmpeg failure ends here. The current source file is re-encoded once with
                // VideoTranscoder, and its onSuccess restarts processCut on the new file.
                new VideoTranscoder().editVideo(this, path, currentPath, vv_edit.getVideoWidth(), vv_edit.getVideoHeight(), (int) vv_edit.getDuration(), this);
                break;
            // Marks the start of a new visible step: the bar returns to 0 and the message changes.
            case 205124:
                if (loadingDialog != null) {
                    loadingDialog.updateProgress(0);
                    loadingDialog.setMessage(obj + "");
                }
                break;
            // Picks the next edit from the tag that dispatchEdit builds: repeat first, then speed,
            // then rotation. Tag -1 sends the file to the final length check in 17784.
            case 205125:
                int tag = (int) obj;

                if (tag == 0) {
                    processSpeedAndCut();
                } else if (tag == 1) {
                    repeatCut();
                } else if (tag == 2) {
                    rotateVideo(currentPath);
                } else {
                    sendMessageWithArg(17784, currentPath);
                }
                break;
            // Percent updates from the editor and the transcoder. Zero and negative values are
            // dropped.
            case 139591:
                if ((int) obj > 0) {
                    loadingDialog.updateProgress((int) obj);
                }
                break;

            // Moves the trim bar's playhead to the player position and re-posts itself every 100
            // ms. onPrepared in loadVideo starts it.
            case 8517:

                long seekTo = (int) ((getFirstVisiblePosition() * 3 + cutStop) * 1000);

                if (seekTo > vv_edit.getDuration()) {
                    vv_edit.getDuration();
                }
                if (seekState != 0) {
                    Log.i("EditVideoo", "----------------------pos = " + vv_edit.getCurrentPosition());
                    Log.i("EditVideoo", "----------------------g = " + (getFirstVisiblePosition() * 3 + cutStart) * 1000);
                    Log.i("EditVideoo", "----------------------cp = " + repeatProgress);
                    Log.i("EditVideoo", "----------------------cp*********************************:");
                }

                logMessage("EditVideoAct01", "-----------------TopPosition = " + getFirstVisiblePosition());
                logMessage("EditVideoAct01", "-----------------vv_edit.getCurrentPosition() = " + vv_edit.getCurrentPosition());
                logMessage("EditVideoAct01", "-----------------cutStart = " + cutStart);

                cut_video_sb.seekTo(vv_edit.getCurrentPosition());
                sendHandlerMessage(8517, 100);

                break;
            // Partial lists arrive while frames are decoded. 8724 carries the final list and also
            // hides the loading indicators.
            case 8723:
                showThumbnails((List<Bitmap>) obj);
                break;
            case 8724:
                //关闭加载中
                progressBar.setVisibility(View.GONE);
                findViewById(R.id.tv_loading).setVisibility(View.INVISIBLE);
                showThumbnails((List<Bitmap>) obj);

                break;
            // Sent after each finished speed or repeat merge. That step has reset its own field,
            // so the same tag formula as dispatchEdit moves on: with repeat and speed both set,
            // the tags run 1, then 0, then -1, or 2 if a rotation is pending.
            case 12580:
                currentPath = obj + "";
                sendMessageWithArg(205125, repeatProgress != 0 ? 1 : speed != 1.0f ? 0 : rotation != 0 ? 2 : -1);
                break;
            // Final length check. A file over 60 s is clipped to its first 60 s before the next
            // screen opens, so a 75 s result keeps 0 to 60 s. A shorter file passes through
            // unchanged.
            case 17784:
                String g = obj + "";
                int jj = getDurationOf(g) / 1000;

                if (jj > 60) {
                    if (loadingDialog != null) {
                        loadingDialog.setMessage("正在裁剪...");
                    }

                    EpVideo cutClip = new EpVideo(g);
                    String lastCutPath = saveDir + "/" + System.currentTimeMillis() + "start_cut_last.mp4";

                    EpEditor.OutputOption ff = buildOptions(lastCutPath,
                            vv_edit.getVideoWidth(), vv_edit.getVideoHeight());

                    cutClip.clip(0.0f, 60.0f);
                    EpEditor.exec(cutClip, ff, new OnEditorListener() {
                        @Override
                        public void onFailure() {
                            sendMessageWithArg(70776, null);
                        }

                        @Override
                        public void onSuccess() {
                            sendMessageWithArg(17785, lastCutPath);
                        }

                        @Override
                        public void onProgress(float v) {
                            logMessage("EditVideoActivity", "----------------------cutWhole_p = " + v);
                            if (v >= 0 && v <= 1) {
                                sendMessageWithArg(139591, (int) (v * 100));
                            }
                        }
                    });
                } else {
                    sendMessageWithArg(17785, g);
                }
                break;
            // End of the pipeline: the file is passed on and marked as edited.
            case 17785:
                String g2 = obj + "";
                openEditTwo(g2, true);
                break;
        }
    }

    private int getDurationOf(String g) {
        // Returns milliseconds. It throws if the file has no duration entry.
        return CommonUtils.readVideoInfo(g, MediaMetadataRetriever.METADATA_KEY_DURATION);
    }

    private int getHeightOf(String g) {
        return CommonUtils.readVideoInfo(g, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
    }

    private int getWidthOf(String g) {
        return CommonUtils.readVideoInfo(g, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
    }

    /**
     * A failing release is only logged, so the thumbnail thread still posts its final list.
     */
    private void releaseRetriever(MediaMetadataRetriever retriever) {
        try {
            retriever.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Rotation runs last in the chain. On success it sends 17784 directly instead of 12580, so
     * rotation is never reset and no further dispatch happens. For example, rotation 90 turns the
     * file by 270.
     */
    private void rotateVideo(String path) {

        sendMessageWithArg(205124, "正在旋转...");
        String outPath = saveDir + "/" + System.currentTimeMillis() + "rotate.mp4";
        Log.i("EditVideoActivity", "----------------------u_exist = " + new File(path).exists());

        EpVideo rotateClip = new EpVideo(path);

        EpEditor.OutputOption ff = new EpEditor.OutputOption(outPath);
        // This output uses fixed frame-rate and bit-rate settings instead of buildOptions, so it
        // is not scaled down to a width of 540.
        ff.frameRate = 10;
        ff.bitRate = 10;
        ff.setFrameRate(10);

        rotateClip.rotation(360 - rotation, false);

        EpEditor.exec(rotateClip, ff, new OnEditorListener() {
            @Override
            public void onFailure() {
                sendMessageWithArg(70776, null);
            }

            @Override
            public void onSuccess() {
                currentPath = outPath;
                sendMessageWithArg(17784, outPath);
            }

            @Override
            public void onProgress(float v) {
                if (v <= 1 && v >= 0) {
                    sendMessageWithArg(139591, (int) (v * 100));
                }
                Log.i("EditVideoActivity", "--------------------------v10 = =" + v);
            }
        });

    }


    /**
     * Maps progress to a rate in four linear pieces that meet at 25, 50 and 75. 0 to 25 gives 0.25
     * to 0.5, 25 to 50 gives 0.5 to 1.0, 50 to 75 gives 1.0 to 2.0, and above 75 each step adds
     * 0.08. For example, 60 gives 1.0 + 10 * 0.04 = 1.4, and 100 gives 4.0.
     */
    private void setSpeed(int progress) {
        if (vv_edit != null) {
            float v;

            if (progress >= 0 && progress <= 25) {
                v = 0.25f + progress * 0.01f;
            } else {
                if (progress > 25 && progress <= 50) {
                    v = 0.5f + (progress - 25) * 0.02f;
                } else if (progress > 50 && progress <= 75) {
                    v = 1.0f + (float) ((progress - 50) * 0.04);
                } else {
                    v = 2f + (progress - 75) * 0.08f;
                }
            }

            speed = v;

            vv_edit.setSpeed(speed);
            // Re-seeks to the window start 300 ms later through code 8536.
            sendHandlerMessage(8536, 300);
        }

    }

    /**
     * Prepares the player asynchronously. currentPath is set at the end right away, while all
     * setup that needs the duration waits for onPrepared.
     */
    private void loadVideo(String path) {
        dismissProgress();

        try {
            vv_edit.setDataSource(path);
            vv_edit.setVideoScalingMode(1);
            vv_edit.prepareAsync();
            vv_edit.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(IMediaPlayer imp) {
                    String a_path = localVideo.getFilePath();

                    Log.i("EditVideoc", "---------------mw= " + imp.getVideoWidth());
                    Log.i("EditVideoc", "---------------mh= " + imp.getVideoHeight());
                    Log.i("EditVideoc", "---------------w= " + getWidthOf(a_path));
                    Log.i("EditVideoc", "---------------h= " + getHeightOf(localVideo.getFilePath()));
                    Log.i("EditVideoc", "---------------videoTime= " + imp.getDuration());

                    logMessage("EditVideoText", "------------------------video_width = " + vv_edit.getVideoWidth());
                    logMessage("EditVideoText", "------------------------video_height = " + vv_edit.getVideoHeight());


                    // The trim window is at most 60 s: a 45 800 ms clip gives max 45, and anything
                    // over 60 000 ms gives 60. Since max never exceeds 60, cutStop always takes
                    // its value.
                    int max;
                    if (imp.getDuration() <= 60000) {
                        max = (int) (imp.getDuration() / 1000);
                    } else {
                        max = 60;
                    }

                    logMessage("EditVideoAct", "---------------------max = " + max
                            + "---------------------duration = " + imp.getDuration());

                    cut_video_sb.setMax(imp.getDuration(), max);

                    edit_video_speed.setMax(max);

                    if (max <= 60) {
                        cutStop = max;
                    }
                    // The repeat bar works in milliseconds, so repeatProgress holds a position in
                    // ms.
                    sb_repeat.setMax((int) imp.getDuration());
                    imp.seekTo((int) (((thumbnail_list.getLayoutManager() != null ? getFirstVisiblePosition() : 0) * 3 + cutStart) * 1000));

                    // A reload replaces the previous Timer, so only one task watches playback.
                    if (timer != null) {
                        timer.cancel();
                    }
                    timer = new Timer();

                    // Runs every 10 ms on the Timer thread. Once playback is within 50 ms of the
                    // window end, or of the file end if that comes first, it jumps back to the
                    // window start. With offset 0, cutStart 5 and cutStop 15, it jumps at 14 950
                    // ms back to 5000 ms.
                    task = new TimerTask() {
                        @Override
                        public void run() {
                            if (vv_edit != null && vv_edit.isPlaying() && !isFinishing() && vv_edit != null) {
                                int pos = thumbnail_list.getLayoutManager() != null ? getFirstVisiblePosition() : 0;
                                if (pos < 0) {
                                    pos = 0;
                                }

                                long cur = vv_edit.getCurrentPosition();

                                long stop = (int) ((pos * 3 + cutStop) * 1000);

                                // loop back to the cut start once playback reaches the cut end
                                if ((cur + 50) >= (stop > vv_edit.getDuration() ? vv_edit.getDuration() : stop)) {

                                    if (repeatProgress != 0) {
                                        seekState = 2;
                                    }

                                    vv_edit.pause();

                                    int start = (int) ((pos * 3 + cutStart) * 1000);

                                    logMessage("EditVideoAct01", "----------------start - = " + start);

                                    vv_edit.seekTo(start);

                                    Log.i("EditVideoo","------------------------replea = " + (int)((getFirstVisiblePosition() * 3  + cutStart) * 1000));

                                    vv_edit.start();
                                }
                            }
                        }
                    };
                    timer.schedule(task, 0, 10);

                    imp.start();

                    // Starts the playhead sync 200 ms after playback begins and loads thumbnails
                    // on a background thread.
                    sendHandlerMessage(8517, 200);
                    extractThumbnails();
                }
            });

            // If the file end is reached anyway, looping is switched on and playback restarts from
            // the window start.
            vv_edit.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(IMediaPlayer iMediaPlayer) {
                    iMediaPlayer.setLooping(true);
                    iMediaPlayer.pause();
                    iMediaPlayer.seekTo((int) ((getFirstVisiblePosition() * 3 + cutStart) * 1000));
                    iMediaPlayer.start();

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        currentPath = path;

    }

    /**
     * Decodes frames off the main thread at the closest sync frame. The span is 6 s for videos
     * over a minute and a tenth of the length otherwise, and decoding stops one span before the
     * end. A 30 s clip gives a 3000 ms span and 9 frames from 0 to 24 s. A 90 s clip gives 14
     * frames from 0 to 78 s.
     */
    private void extractThumbnails() {
        new Thread(new Runnable() {
            @Override
            public void run() {

                if (!isFinishing()) {
                    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                    retriever.setDataSource(currentPath);

                    String bit = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE);

                    logMessage("EditVideoActivity0", "--------------bit = " + bit);
                    List<Bitmap> thumList = new ArrayList<>();
                    int timeSpan;

                    if (vv_edit.getDuration() > 60000) {
                        timeSpan = 6000;
                    } else {
                        timeSpan = (int) (vv_edit.getDuration() / 10);
                    }

                    try {
                        if (vv_edit != null && !isFinishing()) {
                            for (int i = 0; i < vv_edit.getDuration() - timeSpan; i += timeSpan) {
                                if (isFinishing() || vv_edit == null) {
                                    break;
                                }
                                Log.i("EditVideoActivity0", "--------------i = " + i);
                                Bitmap b;
                                // getFrameAtTime takes microseconds, so the millisecond position
                                // is multiplied by 1000.
                                b = retriever.getFrameAtTime(
                                        i * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                                thumList.add(b);
                                if (!isFinishing()) {
                                    // The same growing list object is posted after every frame, so
                                    // the strip fills in step by step.
                                    sendMessage(8723, thumList);

                                }

                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    releaseRetriever(retriever);

                    if (!isFinishing()) {
                        sendMessage(8724, thumList);

                    }


                }

            }
        }).start();

    }

    /**
     * Pauses playback and cancels the loop task. The Timer itself remains for onResume to reuse.
     */
    @Override
    protected void onPause() {
        if (vv_edit != null) {
            vv_edit.pause();
        }

        if (task != null) {
            task.cancel();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (vv_edit != null) {
            vv_edit.start();
        }
        // A cancelled TimerTask cannot be scheduled again, so a new task that calls the old one's
        // run is scheduled on the same Timer. Before the first prepare, task is null and this is
        // skipped.
        if (task != null) {
            task.cancel();
            final TimerTask loop = task;
            task = new TimerTask() {
                @Override
                public void run() {
                    loop.run();
                }
            };
            timer.schedule(task, 0, 10);
        }

        // Loads the video on a later resume when permission is present but initVideo has not run
        // yet.
        if (hasStoragePermission() && localVideo == null) {
            initVideo();
        }
        super.onResume();
    }

    /**
     * The first list creates a horizontal layout and an adapter sized from the trim bar's current
     * width. Later lists replace the adapter's items.
     */
    private void showThumbnails(List<Bitmap> obj) {
        List<Bitmap> bitmaps = obj;
        if (bitmaps.size() > 0 && bitmaps != null) {
            if (thumbnail_list.getAdapter() == null) {
                LinearLayoutManager layoutManager = new LinearLayoutManager(this);
                layoutManager.setOrientation(RecyclerView.HORIZONTAL);
                thumbnail_list.setLayoutManager(layoutManager);
                thumbnail_list.setAdapter(new EditVideoAdapter(EditVideoActivity.this, bitmaps, cut_video_sb.getCurrentWidth()));

            } else {
                ((EditVideoAdapter) thumbnail_list.getAdapter()).setItems(obj);
                thumbnail_list.getAdapter().notifyDataSetChanged();
            }
        }
    }


    /**
     * Returns 0 when the strip has no layout manager or adapter yet, or when the manager reports a
     * negative position because nothing is visible.
     */
    private int getFirstVisiblePosition() {
        int view;
        RecyclerView.LayoutManager layoutManager = thumbnail_list.getLayoutManager();
        view = 0;

        if (layoutManager != null && thumbnail_list.getAdapter() != null) {
            try {
                view = ((LinearLayoutManager) thumbnail_list.getLayoutManager()).findFirstVisibleItemPosition();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (view < 0) {
            view = 0;
        }
        return view;
    }


    /**
     * Transcoder progress uses the same dialog update code as editor progress.
     */
    @Override
    public void onProgress(int progress) {
        sendMessageWithArg(139591, progress);
    }

    /**
     * The re-encoded file becomes both the trim source and the current file. The whole pipeline
     * then starts again from processCut on the UI thread.
     */
    @Override
    public void onSuccess(String path) {
        editPath = path;
        currentPath = path;

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                processCut();
            }
        });
    }

    @Override
    public void onFailure() {
        // The re-encode failed too: transcodeTried is set, so 70776 only closes the progress.
        sendMessageWithArg(70776, null);
    }

    /**
     * Confirming the dialog only closes the screen; nothing is processed.
     */
    @Override
    public void onPositiveClick(DialogInterface dialogInterface, int which) {

        finish();
    }

    /**
     * Re-applies the speed bar's rate to speed and the player before leaving. It then passes the
     * file, the edited flag, any audioPath extra and the dimension flag from the probe.
     */
    private void openEditTwo(String path, boolean isEdit) {
        setSpeed(sb_speed.getProgress());
        dismissProgress();
        Intent intent = new Intent(this, EditVideoTwoActivity.class);
        intent.putExtra("video", path);
        intent.putExtra("isEdit", edited ? true : isEdit);
        if (!isEmpty(audioPath)) {
            intent.putExtra("audioPath", audioPath);
        }
        intent.putExtra("isRotateWidthAndHeight", rotateWidthAndHeight);
        startActivity(intent);
    }

    /**
     * First pipeline step. When the window covers the whole clip, nothing is trimmed. Otherwise
     * editPath is clipped, and the result becomes currentPath before dispatchEdit runs.
     */
    private void processCut() {
        logMessage("EditVideoActivity", "-----------------cutStart = " + cutStart);
        logMessage("EditVideoActivity", "-----------------cutStop = " + cutStop);
        logMessage("EditVideoActivity", "-----------------vv_edit.getDuration() = " + vv_edit.getDuration());


        if (cutStart == 0 && cutStop == vv_edit.getDuration() / 1000) {
            dispatchEdit();
        } else {
            if (loadingDialog != null) {
                loadingDialog.setMessage("正在裁剪...");
            }

            // For videos over 60 s, the strip offset turns window seconds into file seconds. First
            // visible item 4, cutStart 3 and cutStop 20 give w 15 and h 32.
            int w = (int) (vv_edit.getDuration() > 60000 ?
                    cutStart + getFirstVisiblePosition() * 3 :
                    cutStart);
            int h = (int) (vv_edit.getDuration() > 60000 ?
                    cutStop + getFirstVisiblePosition() * 3 : cutStop);

            logMessage("EditVideoAct", "----------------------startTime w = " + w);
            logMessage("EditVideoAct", "----------------------stopTime h = " + h);
            // The length is h minus w, unless h runs past the file, in which case it ends at the
            // file end. h 32 in a 30 s file with w 15 gives 30 - 15 = 15.
            long cutDu = h * 1000 > vv_edit.getDuration() ?
                    vv_edit.getDuration() / 1000 - w : h - w;

            logMessage("EditVideoAct", "----------------------cutTime h = " + cutDu);
            logMessage("EditVideoActivity0", "----------------------editPath h = " + editPath);


            EpVideo clip = new EpVideo(editPath);
            String path = saveDir + "/" + System.currentTimeMillis() + "cut.mp4";

            EpEditor.OutputOption ff = buildOptions(path,
                    vv_edit.getVideoWidth(), vv_edit.getVideoHeight());

            logMessage("EditVideoAct", "----------------------cutWhloe w = " + vv_edit.getWidth());
            logMessage("EditVideoAct", "----------------------cutWhloe h = " + vv_edit.getHeight());

            clip.clip(w, cutDu);
            EpEditor.exec(clip, ff, new OnEditorListener() {
                @Override
                public void onFailure() {
                    sendMessageWithArg(70776, null);
                }

                @Override
                public void onSuccess() {
                    currentPath = path;

                    dispatchEdit();
                }

                @Override
                public void onProgress(float v) {
                    logMessage("EditVideoActivity", "----------------------cutWhole_p = " + v);
                    if (v >= 0 && v <= 1) {
                        sendMessageWithArg(139591, (int) (v * 100));
                    }
                }
            });
        }
        logMessage("EditVideoActivity0", "------------currentPlayPath- = " + currentPath);

    }

    /**
     * 分发编辑请求
     */
    private void dispatchEdit() {
        // The tag is 1 when repeating, else 0 when the rate differs from 1.0, else 2 when rotated,
        // else -1. Case 205125 in onMessage maps these tags to steps.
        sendMessageWithArg(205125, repeatProgress != 0 ? 1 : speed != 1.0f ? 0 : rotation != 0 ? 2 : -1);
    }

    /**
     * Works on the pieces in tempPaths. Tag 1 speeds up piece 1, then tag 2 merges three pieces.
     * Tag 3 speeds up one of two pieces, then tag 4 merges them. Tag 5 merges four inputs, with
     * piece 1 twice, for the repeat. Each merge success stores the file in currentPath, resets the
     * field it handled and sends 12580.
     */
    private void composeSegments(int tag_, String cutPath) {
        logMessage("EditVideoActivity", "--------------------------composerCut = =" + tag_ + " path = " + cutPath);

        if (tag_ == 1) {
            sendMessageWithArg(205124, "正在变速...");
            String path = saveDir + "/" + System.currentTimeMillis() + "edit_cutspeed.mp4";
            Log.i("EditVideoActivity", "--------------------------speedPath = " + tempPaths[1]);

            EpEditor.changePTS(tempPaths[1], path, speed, EpEditor.PTS.ALL, new OnEditorListener() {
                @Override
                public void onFailure() {
                    sendMessageWithArg(70776, null);
                    Log.i("EditVideoActivity", "--------------------------fail");
                }

                @Override
                public void onSuccess() {
                    tempPaths[1] = path;
                    composeSegments(2, "");
                }

                @Override
                public void onProgress(float v) {
                    if (v >= 0 && v <= 1) {
                        sendMessageWithArg(139591, (int) (v * 100));
                    }
                    Log.i("EditVideoActivity", "------------------spee1--------v2 = =" + v);
                }
            });
        }
        if (tag_ == 3) {
            sendMessageWithArg(205124, "正在变速...");
            String path = saveDir + "/" + System.currentTimeMillis() + "edit_cutspeed.mp4";


            // When the range starts at 0, the first piece is the one sped up; when it starts
            // later, the second piece is.
            int index = speedCutStart != 0 ? 1 : 0;
            EpEditor.changePTS(tempPaths[index], path, speed, EpEditor.PTS.ALL, new OnEditorListener() {
                @Override
                public void onFailure() {
                    sendMessageWithArg(70776, null);
                }

                @Override
                public void onSuccess() {
                    tempPaths[speedCutStart != 0 ? 1 : 0] = path;
                    composeSegments(4, "");
                }

                @Override
                public void onProgress(float v) {
                    if (v >= 0 && v <= 1) {
                        sendMessageWithArg(139591, (int) (v * 100));
                    }
                    Log.i("EditVideoActivity", "--------------------------v2 = =" + v);
                }
            });

        }

        if (tag_ == 2 || tag_ == 5) {
            sendMessageWithArg(205124, "正在合成...");
            Log.i("EditVideoActivity", "--------------------------vc1 = " + tempPaths[0]);
            Log.i("EditVideoActivity", "--------------------------vc2 = " + tempPaths[1]);
            Log.i("EditVideoActivity", "--------------------------vc3 = " + tempPaths[2]);

            List<EpVideo> clip = new ArrayList<>();
            clip.add(new EpVideo(tempPaths[0]));
            clip.add(new EpVideo(tempPaths[1]));
            // Adding piece 1 a second time is what makes the chosen second play twice in the
            // result.
            if (tag_ == 5) {
                clip.add(new EpVideo(tempPaths[1]));
            }
            clip.add(new EpVideo(tempPaths[2]));

            String path = saveDir + "/" + System.currentTimeMillis() + "edit_cutspeed.mp4";

            EpEditor.OutputOption ff = buildOptions(path,
                    vv_edit.getVideoWidth(), vv_edit.getVideoHeight());

            EpEditor.merge(clip, ff, new OnEditorListener() {
                @Override
                public void onFailure() {
                    sendMessageWithArg(70776, null);
                }

                @Override
                public void onSuccess() {
                    currentPath = path;
                    if (tag_ == 2) {
                        speed = 1.0f;
                    } else {
                        repeatProgress = 0;
                    }
                    sendMessageWithArg(12580, path);
                }

                @Override
                public void onProgress(float v) {
                    if (v <= 1 && v >= 0) {
                        sendMessageWithArg(139591, (int) (v * 100));
                    }
                    Log.i("EditVideoActivity", "--------------------------onProgress_v2 = =" + v + "    tag = " + tag_);
                }
            });
        }
        if (tag_ == 4) {
            sendMessageWithArg(205124, "正在合成...");
            List<EpVideo> clip = new ArrayList<>();
            clip.add(new EpVideo(tempPaths[0]));
            clip.add(new EpVideo(tempPaths[1]));
            String path = saveDir + "/" + System.currentTimeMillis() + "edit_cutspeed.mp4";
            EpEditor.OutputOption ff = buildOptions(path,
                    vv_edit.getVideoWidth(), vv_edit.getVideoHeight());

            EpEditor.merge(clip, ff, new OnEditorListener() {
                @Override
                public void onFailure() {
                    sendMessageWithArg(70776, null);
                }

                @Override
                public void onSuccess() {
                    currentPath = path;

                    speed = 1.0f;
                    sendMessageWithArg(12580, path);

                }

                @Override
                public void onProgress(float v) {
                    if (v >= 0 && v <= 1) {
                        sendMessageWithArg(139591, (int) (v * 100));
                    }
                }
            });
        }
    }

    /**
     * Caps the width at 540 and scales the height by the same ratio, with integer division
     * rounding down. 1080x1920 becomes 540x960, and widths of 540 or less stay as they are.
     */
    @NonNull
    private EpEditor.OutputOption buildOptions(String path, int w, int h) {
        EpEditor.OutputOption ff = new EpEditor.OutputOption(path);

        logMessage("EditVideoText", "---------------------q--g-width = " + w);
        logMessage("EditVideoText", "---------------------q--g-height = " + h);

        if (w > 540) {
            h = h * 540 / w;
            w = 540;
        }

        logMessage("EditVideoText", "-----------------------g-width = " + w);
        logMessage("EditVideoText", "-----------------------g-height = " + h);

        // When rotateWidthAndHeight is false, the two values are written swapped, so 540x960 is
        // set as width 960 and height 540.
        if (rotateWidthAndHeight) {
            ff.setWidth(w);
            ff.setHeight(h);
        } else {
            ff.setWidth(h);
            ff.setHeight(w);
        }
        return ff;
    }

    /**
     * Handles three cases. The whole clip is sped up directly. A range strictly inside the clip is
     * cut as middle (tag 1), then head (0) and tail (2), before composeSegments(1). A range
     * touching one end is split into two pieces (tags 5 and 6) before composeSegments(3). The
     * range end is capped at 60 s first.
     */
    private void processSpeedAndCut() {
        clearTempPaths();
        Log.i("EditVideoActivity", "----------------------speedCutStop = " + speedCutStop);
        Log.i("EditVideoActivity", "----------------------speedCutStart = " + speedCutStart);
        logMessage("EditVideoActivity0", "------------currentPlayPatcch- = " + currentPath);

        speedCutStop = speedCutStop > 60 ? 60 : speedCutStop;


        if (speedCutStart == 0 && speedCutStop == (getDurationOf(currentPath) / 1000)) {
            if (loadingDialog != null) {
                loadingDialog.setMessage("正在变速...");
            }

            String path = saveDir + "/" + System.currentTimeMillis() + "edit_speed.mp4";


            EpEditor.changePTS(currentPath, path, speed, EpEditor.PTS.ALL, new OnEditorListener() {
                @Override
                public void onFailure() {
                    sendMessageWithArg(70776, null);
                }

                @Override
                public void onSuccess() {
                    // Resetting the rate lets the 12580 dispatch move on to the next pending edit.
                    speed = 1.0f;
                    currentPath = path;
                    sendMessageWithArg(12580, path);
                }

                @Override
                public void onProgress(float v) {
                    if (v >= 0 && v <= 1) {
                        sendMessageWithArg(139591, (int) (v * 100));
                    }
                    Log.i("EditVideoActivity", "--------------------------v2 = =" + v);
                }
            });
        } else if (speedCutStart != 0 && speedCutStop != (getDurationOf(currentPath) / 1000)) {

            sendMessageWithArg(205124, "正在截取...");
            Log.i("EditVideoActivity", "----------------------cut2 = " + (getDurationOf(currentPath) / 1000));
            String outPath = saveDir + "/" + System.currentTimeMillis() + "edit_cut1.mp4";
            cutSegment(1, outPath, speedCutStart, speedCutStop - speedCutStart);
        } else {
            sendMessageWithArg(205124, "正在截取...");
            Log.i("EditVideoActivity", "----------------------cut3 = " + (vv_edit.getDuration() / 1000));

            String path = saveDir + "/" + System.currentTimeMillis() + "edit_cut_start.mp4";
            // This is the split point: the range end when the range starts at 0, otherwise its
            // start. A range from 0 to 10 splits at 10, and a range from 5 to the end splits at 5.
            long range = speedCutStart == 0 ?
                    speedCutStop :
                    speedCutStart;

            cutSegment(5, path, 0, range);
        }
    }

    /**
     * Clips currentPath from start for range seconds, clamping negative starts to 0. A CutCallback
     * then continues the chain according to the tag.
     */
    private void cutSegment(int tag, String path, float start, float range) {
        EpVideo clip = new EpVideo(currentPath);

        EpEditor.OutputOption ff = buildOptions(path,
                vv_edit.getVideoWidth(), vv_edit.getVideoHeight());

        if (start < 0) {
            start = 0;
        }
        clip.clip(start, range);
        EpEditor.exec(clip, ff, new CutCallback(tag, path));
    }

    /**
     * Each tag stores its file in a fixed tempPaths slot and starts the next cut, so the pieces
     * are made one after another: 1, 0 and 2 for a middle range, 5 and 6 for an edge range, and 7,
     * 8 and 9 for the repeat.
     */
    class CutCallback implements OnEditorListener {
        private int tag;
        private String path;

        CutCallback(int tag, String path) {
            this.tag = tag;
            Log.i("EditVideoActivity", "--------------------------tag_path = =" + tag);
            this.path = path;
        }

        @Override
        public void onFailure() {
            sendMessageWithArg(70776, null);
        }

        @Override
        public void onSuccess() {
            Log.i("EditVideoActivity", "--------------------------_success_path = =" + path);
            if (tempPaths == null) {
                tempPaths = new String[3];
            }

            if (tag == 0) {
                tempPaths[0] = path;
                String outPath = saveDir + "/" + System.currentTimeMillis() + "edit_cut2.mp4";
                // The tail starts at speedCutStop. Its length is given as the whole file's
                // duration, which is never less than what remains after that point.
                cutSegment(2, outPath, speedCutStop, vv_edit.getDuration() / 1000);
            }

            if (tag == 1) {
                tempPaths[1] = path;
                String outPath = saveDir + "/" + System.currentTimeMillis() + "edit_cut0.mp4";
                cutSegment(0, outPath, 0, speedCutStart);
            }

            if (tag == 2) {
                tempPaths[2] = path;
                composeSegments(1, "");
            }

            if (tag == 5) {
                tempPaths[0] = path;
                String outPath = saveDir + "/" + System.currentTimeMillis() + "edit_cut_stop.mp4";

                long range = speedCutStart != 0 ?
                        speedCutStart : speedCutStop;

                cutSegment(6, outPath, range, vv_edit.getDuration() / 1000 - range);
            }

            if (tag == 6) {
                tempPaths[1] = path;
                composeSegments(3, "");
            }

            if (tag == 7) {
                tempPaths[1] = path;

                // Split point for the repeat, in whole seconds, pulled back so that at least one
                // second follows it. repeatProgress 12 400 gives 12. In a 30 s file, 29 500 gives
                // 29, because 30 - 29 <= 1 sets it to 30 - 1.
                long progress = repeatProgress / 1000;

                progress = vv_edit.getDuration() / 1000 - progress <= 1 ? vv_edit.getDuration() / 1000 - 1 : progress;

                String outPath = saveDir + "/" + System.currentTimeMillis() + "edit_repeat_cut0.mp4";
                cutSegment(8, outPath, 0, progress);
            }

            if (tag == 8) {
                tempPaths[0] = path;

                long progress = repeatProgress / 1000;
                progress = vv_edit.getDuration() / 1000 - progress <= 1 ? vv_edit.getDuration() / 1000 - 1 : progress;
                String outPath = saveDir + "/" + System.currentTimeMillis() + "edit_repeat_cut2.mp4";
                cutSegment(9, outPath, progress, vv_edit.getDuration() / 1000);
            }
            if (tag == 9) {
                tempPaths[2] = path;
                composeSegments(5, "");
            }
        }

        @Override
        public void onProgress(float v) {
            Log.i("EditVideoActivity", "--------------------------cut_progress = =" + v + " tag = " + tag);
            // Each tag fills its share of one bar: 1 fills 0 to 30, 0 fills 30 to 60, 2 fills 60
            // to 100, 5 fills 0 to 50, 6 fills 50 to 100, and 7 fills 10 to 20. Other tags report
            // nothing.
            if (v <= 1 && v >= 0 && v != -0.0) {
                if (tag == 0) {
                    sendMessageWithArg(139591, 30 + (int) (v * 30));
                } else if (tag == 1) {
                    sendMessageWithArg(139591, (int) (v * 30));
                } else if (tag == 2) {
                    sendMessageWithArg(139591, 60 + (int) (v * 40));
                } else if (tag == 5) {
                    sendMessageWithArg(139591, (int) (v * 50));
                } else if (tag == 6) {
                    sendMessageWithArg(139591, 50 + (int) (v * 50));
                } else if (tag == 7) {
                    sendMessageWithArg(139591, (int) (v * 10 + 10));
                }
            }


        }
    }

    /**
     * Blanks the slots before a new speed run. The array itself is created only by the first
     * CutCallback success.
     */
    private void clearTempPaths() {
        if (tempPaths != null) {
            tempPaths[0] = "";
            tempPaths[1] = "";
            tempPaths[2] = "";
        }
    }

    /**
     * Cuts the one second that ends at the repeat position, so repeatProgress 5000 cuts 4.0 to 5.0
     * s. Below 1000 ms the start would be negative, and cutSegment clamps it to 0.
     */
    private void repeatCut() {
        String cutPath = saveDir + "/" + System.currentTimeMillis() + "edit_repeat_cut1.mp4";

        float endTime = (repeatProgress - 1000) / 1000f;


        Log.i("EditVideoActivity", "------------repeat = " + endTime);

        cutSegment(7, cutPath, endTime, 1);
    }

    /**
     * Each tap steps rotation through 0, 90, 180 and 270, then back to 0, and turns only the
     * preview. The file itself is rotated later in rotateVideo.
     */
    private void rotate() {
        int temp = rotation;
        rotation = temp + 90 >= 360 ? 0 : temp + 90;

        int r;

        // the view is turned the other way round, so 90 and 270 swap
        if (rotation == 90) {
            r = 270;
        } else {
            r = rotation == 270 ? 90 : rotation;
        }


        logMessage("EditVideoAct", "------------------currentRotate-" + rotation);

        vv_edit.setRotation(r);
    }


}
