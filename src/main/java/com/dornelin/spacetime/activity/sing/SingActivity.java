/*
 * Runs a sing-along recording screen. An audio player plays the accompaniment or the original
 * track, a recorder captures the microphone, a camera helper can record video, and a lyrics view
 * follows playback through broadcast actions. The progress bar's start, pause and complete
 * callbacks drive two inherited handlers: worker messages start, pause and resume the player,
 * recorder and camera, and main messages tick the progress bar and countdown dots once a second.
 * At the next step the paths go straight to the edit screen, or, in camera mode with a background
 * video, the recording is scaled, the background is cut or looped to the same length, and the two
 * are blended with FFmpeg before the hand-off. Permissions must be granted before initRecording
 * creates the player, recorder and camera helper that most other methods use.
 */
package com.dornelin.spacetime.activity.sing;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import VideoHandle.EpEditor;
import VideoHandle.OnEditorListener;
import VideoHandle.EpVideo;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.sing.accompaniment.AudioCache;
import com.dornelin.spacetime.activity.sing.accompaniment.AudioInfo;
import com.dornelin.spacetime.activity.sing.accompaniment.AudioPlayer;
import com.dornelin.spacetime.activity.sing.accompaniment.LrcReceiver;
import com.dornelin.spacetime.activity.sing.accompaniment.MetadataReader;
import com.dornelin.spacetime.activity.sing.accompaniment.TaskDispatcher;
import com.dornelin.spacetime.activity.sing.utils.CameraRecordManager;
import com.dornelin.spacetime.activity.sing.utils.DownloadPathKeys;
import com.dornelin.spacetime.application.App;
import com.dornelin.spacetime.bean.sing.SongVosBean;
import com.dornelin.spacetime.dialog.DotIndicatorDialog;
import com.dornelin.spacetime.dialog.DownloadDialog2;
import com.dornelin.spacetime.dialog.MessageDialog2;
import com.dornelin.spacetime.dialog.SimpleTextDialog;
import com.dornelin.spacetime.popupwindow.FilterPickerPopup;
import com.dornelin.spacetime.utils.CommonUtils;
import com.dornelin.spacetime.utils.FileUtils;
import com.dornelin.spacetime.utils.StorageUtils;
import com.dornelin.spacetime.utils.filter.PassThroughFilter;
import com.dornelin.spacetime.utils.filter.VideoSurfaceView;
import com.dornelin.spacetime.utils.ImageLoader;
import com.dornelin.spacetime.widget.DragView;
import com.dornelin.spacetime.widget.RecordProgressBar;
import com.hyphenate.util.DensityUtil;
import com.zlm.hp.lyrics.LyricsReader;
import com.zlm.hp.lyrics.widget.ManyLyricsView;
import com.zlw.main.recorderlib.RecordManager;
import com.zlw.main.recorderlib.recorder.RecordConfig;
import com.zlw.main.recorderlib.recorder.listener.RecordResultListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageOpacityFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSoftLightBlendFilter;

/**
 * Implements the progress bar listener, so the bar's start, pause and complete states are what
 * start, pause and end a take.
 */
public class SingActivity extends BaseActivity
        implements RecordProgressBar.OnProgressStateChangeListener {

    @BindView(R.id.accompany_name)
    TextView accompanyName;
    @BindView(R.id.accompany_author)
    TextView accompanyAuthor;
    @BindView(R.id.camera_open)
    TextView cameraOpen;
    @BindView(R.id.camera_around_switch)
    TextView cameraAroundSwitch;
    @BindView(R.id.re_record)
    TextView re_record;
    @BindView(R.id.original_accompany_switch)
    TextView originalAccompanySwitch;
    @BindView(R.id.voice_beautify)
    TextView voiceBeautify;
    @BindView(R.id.next_step)
    TextView nextStep;
    @BindView(R.id.manyLineLyricsView)
    ManyLyricsView mManyLineLyricsView;
    @BindView(R.id.record_progressbar)
    RecordProgressBar recordProgressBar;
    @BindView(R.id.gl_surface_view)
    GLSurfaceView glSurfaceView;
    @BindView(R.id.tv_recordsing)
    TextView tv_recordsing;
    @BindView(R.id.tv_mv)
    TextView tv_mv;
    @BindView(R.id.tv_singsong)
    TextView tv_singsong;
    @BindView(R.id.tv_volumenum)
    TextView tv_volumenum;
    @BindView(R.id.tv_originalsong)
    TextView tv_originalsong;
    @BindView(R.id.song_volume)
    TextView songVolume;
    @BindView(R.id.ll_volume)
    LinearLayout ll_volume;
    @BindView(R.id.sb_volume)
    SeekBar sb_volume;
    @BindView(R.id.iv_bg)
    ImageView iv_bg;
    @BindView(R.id.indicator)
    LinearLayout indicatorLayout;
    @BindView(R.id.parent_layout)
    RelativeLayout parentLayout;

    /**
     * Surface showing the background video. It is created each time the video player is prepared
     * and is removed again when the player is released.
     */
    private VideoSurfaceView videoSurface;
    /**
     * A new receiver is made on every resume and unregistered on every pause, so lyric actions
     * only arrive while the screen is in the foreground.
     */
    private LrcReceiver lrcReceiver;
    private FilterPickerPopup filterPopup;
    private DragView dragView;
    /**
     * Milliseconds still to wait before playback starts so the countdown lasts five seconds. It is
     * set only when the lyrics begin within the first 5000 ms.
     */
    private int countdownOffset;
    private MessageDialog2 tipDialog;
    private DownloadDialog2 progressDialog;
    private SimpleTextDialog reRecordDialog;//弹窗

    /**
     * Path of the video handed to the edit screen. It starts as the recorded clip and is replaced
     * by the scaled output and then by the blended output.
     */
    private String videoPath;
    /**
     * Set when recording starts, from the recorder's directory and file name, and overwritten by
     * the recorder's result callback. It is cleared and its file deleted on re-record.
     */
    private String recordPath;//录音
    private MediaPlayer mediaPlayer;//视频播放器
    private AudioPlayer audioPlayer;//音频播放器
    private MediaPlayer bgMusicPlayer;//原唱播放器

    private CameraRecordManager cameraHelper;
    private RecordManager recordManager;

    /**
     * Computed once when the activity is constructed. It is the output directory for every FFmpeg
     * result, every copy of the background video and the camera clips.
     */
    private String storageDir = StorageUtils.getStoragePath(this, DownloadPathKeys.STORAGE_DIR);

    /**
     * The background video from the application object. After cutVideo or appendAccompaniment
     * succeeds it points to their processed output instead.
     */
    private String videoSourcePath;
    private String originalPath;
    private String musicPath;
    private SongVosBean songBean;
    /**
     * Position taken from the lyrics view when the indicators are built. It is compared with 5000
     * ms to size the countdown, and with playback position to remove dots.
     */
    private int lrcStartTime;
    /**
     * Number of countdown dots, and the number of seconds before the lyric start at which dots
     * begin to disappear.
     */
    private int indicatorCount = 4;
    private AudioInfo lrcInfo;

    /**
     * recording is true while a take is running. audioPrepared stays true once the microphone has
     * started, until re-record. timerStarted marks that the first start has happened, so later
     * starts resume instead. useCamera follows the GL view's visibility.
     */
    private boolean recording, audioPrepared, timerStarted, useCamera = true;
    private boolean cameraRecording;//是否正在录制
    /**
     * useRecordAudio decides whether the microphone recorder runs during a take. musicLoaded makes
     * onResume read the track metadata only once, unless permissions were requested since.
     */
    private boolean useAccompaniment, hasAccompaniment, hasOriginal, useRecordAudio, musicLoaded;
    private boolean permissionRequested;//权限


    @Override
    public int getLayoutId() {
        return R.layout.activity_sing;
    }

    @Override
    public void initView() {
        dragView = findViewById(R.id.drag_view);

        ButterKnife.bind(this);
        // Sets both lyric text sizes to 20sp, converted to pixels for this screen's density.
        mManyLineLyricsView.setSize(DensityUtil.sp2px(this, 20), DensityUtil.sp2px(this, 20));
        int normalColor = ContextCompat.getColor(this, android.R.color.white);
        mManyLineLyricsView.setPaintColor(new int[]{normalColor, normalColor});
        int highLightColor = ContextCompat.getColor(this, R.color.spacetime_00FFFF);
        mManyLineLyricsView.setPaintHLColor(new int[]{highLightColor, highLightColor});
        // The lyrics view only follows playback, so touch seeking is turned off.
        mManyLineLyricsView.setTouchAble(false);
        mManyLineLyricsView.setDefText(getResources().getString(2131886997));

        // Registered here and detached or reattached later by the mode switches, which is how a
        // missing accompaniment stops the bar from starting a take.
        recordProgressBar.setOnProgressStateChangeListener(this);
    }

    @Override
    public void initData() {
        // The song bean is read from the intent without a null check, so the caller must always
        // supply it.
        songBean = (SongVosBean) getIntent().getSerializableExtra("SongVosBean");
        originalPath = getIntent().getStringExtra("ORIGINAL_PATH");
        musicPath = getIntent().getStringExtra("MUSIC_PATH");
        accompanyName.setText(songBean.getSongTitle());
        accompanyAuthor.setText(songBean.getSinger());

        //权限
        if (hasPermissions()) {
            initRecording();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{
                    Manifest.permission.CAMERA,
                    Manifest.permission.RECORD_AUDIO
            }, 233);
        }

        Intent intent = getIntent();
        if (intent.getBooleanExtra("RE_RECORD", false)) {
            Log.e("SingActivity", "====RE_RECORD====");
        }

        ImageLoader.load(this, dragView, "file:///android_asset/logo.png");

        // A single white drawable with rounded corners is shared by all three mode tabs as their
        // background.
        GradientDrawable drawableRecord = new GradientDrawable();
        drawableRecord.setColor(Color.WHITE);
        drawableRecord.setCornerRadius(10);

        tv_singsong.setBackgroundDrawable(drawableRecord);
        tv_mv.setBackgroundDrawable(drawableRecord);
        tv_recordsing.setBackgroundDrawable(drawableRecord);
        sb_volume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The number beside the seek bar changes only on user drags. The volume itself is
                // applied when the confirm button is pressed.
                if (fromUser) {
                    tv_volumenum.setText("" + progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        //背景样式
        ImageLoader.load(this, (ImageView) findViewById(R.id.iv_bg), 2131231565);
    }

    @Override
    @OnClick({R.id.iv_back, R.id.camera_open, R.id.camera_around_switch, R.id.original_accompany_switch, R.id.song_volume, R.id.voice_beautify, R.id.next_step, R.id.re_record,
            R.id.parent_layout, R.id.tv_recordsing, R.id.tv_mv, R.id.tv_singsong, R.id.tv_chorus, R.id.tv_volume, R.id.tv_originalsong, R.id.tv_tips, R.id.iv_ok})
    public void onClick(View view) {
        if (view.getId() == R.id.iv_back) {
            finish();
        } else if (view.getId() == R.id.camera_open || view.getId() == R.id.tv_recordsing || view.getId() == R.id.tv_mv) {

            // audioPrepared stays true after the first start until re-record, so a paused take
            // also blocks switching.
            if (recording || cameraRecording || audioPrepared) {
                showTipDialog("录制过程中或已经录制情况下不可切换拍摄状态", getString(2131886826));
                return;
            }

            // 更新顶部导航UI
            if (view.getId() == R.id.tv_recordsing || view.getId() == R.id.tv_mv) {
                updateTabColors(view.getId() == R.id.tv_recordsing ? 0 : 1);
            }

            // 录歌模式：不使用相机
            if (view.getId() == R.id.tv_recordsing) {
                releasePlayer();
                glSurfaceView.setVisibility(View.GONE);
                cameraAroundSwitch.setVisibility(View.GONE);
                voiceBeautify.setVisibility(View.GONE);
                // Set music in audio mode
                if (hasAccompaniment) {
                    if (!useAccompaniment) {
                        useAccompaniment = !useAccompaniment;
                        loadMusic(musicPath);
                    }
                } else {
                    recordProgressBar.setOnProgressStateChangeListener(null);
                    showTipDialog("没有伴奏", getString(2131886826));
                }
                originalAccompanySwitch.setText("听原唱");
                useRecordAudio = true;
            }

            // MV模式初始化
            else if (view.getId() == R.id.tv_mv) {
                ensurePlayer();
                glSurfaceView.setVisibility(View.VISIBLE);
                cameraAroundSwitch.setVisibility(View.VISIBLE);
                voiceBeautify.setVisibility(View.VISIBLE);
                // Set music in camera mode
                recordProgressBar.setOnProgressStateChangeListener(this);
                // Over the original track the microphone is not recorded separately. Over the
                // accompaniment it is.
                if (!useAccompaniment) {
                    useRecordAudio = false;
                    originalAccompanySwitch.setText("切换伴奏");
                } else {
                    useRecordAudio = true;
                    originalAccompanySwitch.setText("表演唱");
                }
            }

            // Derived from visibility, so a click on the camera_open id alone only re-derives the
            // current mode.
            useCamera = glSurfaceView.getVisibility() == View.VISIBLE;
        }

        // 切换前后相机
        else if (view.getId() == R.id.camera_around_switch) {
            // Flips the camera, then labels the button from the helper's own state rather than
            // toggling the text.
            cameraHelper.switchCamera();
            cameraAroundSwitch.setText(cameraHelper.isFrontCamera() ? "前镜头" : "后镜头");
        }

        // 显示音量调节
        else if (view.getId() == R.id.song_volume || view.getId() == R.id.tv_volume) {
            ll_volume.setVisibility(View.VISIBLE);
        }

        // 美化
        else if (view.getId() == R.id.voice_beautify) {
            // Filters can only be changed between takes. The popup is built once and its
            // selections go straight to the camera helper.
            if (!recording) {
                if (filterPopup == null) {
                    filterPopup = new FilterPickerPopup(this, new FilterPickerPopup.FilterListener() {
                        @Override
                        public void onFilterSelected(GPUImageFilter filter) {
                            cameraHelper.setFilter(filter);
                        }
                    });
                }
                filterPopup.showAtLocation(mManyLineLyricsView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            } else {
                showTipDialog("录制过程中无法切换美化效果", getString(2131886826));
            }
        }

        // 下一步
        else if (view.getId() == R.id.next_step) {
            // With camera clips recorded, main message 3 shows the progress dialog and has the
            // worker process the clips. With none, main message 4 runs with no path attached.
            if (cameraHelper.getRecordedCount() != 0) {//有视频
                mainHandler.sendEmptyMessage(3);
            } else {//无视频
                mainHandler.sendEmptyMessage(4);
            }
        }

        // 重录
        else if (view.getId() == R.id.re_record || view.getId() == R.id.tv_chorus) {
            // Re-record needs either a microphone file path or at least one camera clip.
            if (CommonUtils.isEmpty(recordPath) && cameraHelper.getRecordedCount() <= 0) {
                CommonUtils.showToast(this, "还没有任何录制");
            } else {
                // The recorder is paused before the dialog, and a running take is paused through
                // the same callback the bar uses, so nothing keeps recording while the user
                // decides.
                recordManager.pause();//录音暂停
                if (recording) {
                    onProgressPause();
                    recordProgressBar.setState(1);
                }
                showReRecordDialog("确定要重新录制吗？");
            }
        }

        // 空出来的一块区域
        else if (view.getId() == R.id.parent_layout) {
            Log.e("SingActivity", "======parent_layout=======");
        }

        // 切换原唱和伴奏
        else if (view.getId() == R.id.original_accompany_switch || view.getId() == R.id.tv_singsong) {
            // The switch is only allowed before any take has begun, which is the same rule the
            // mode tabs follow.
            if (!recording && !cameraRecording && !audioPrepared) {

                if (view.getId() == R.id.tv_singsong) {
                    ensurePlayer();
                    updateTabColors(2);
                }
                // The accompaniment tab turns the camera on, like the MV tab. The switch alone
                // leaves audio mode as it is, so its preview branch below runs.
                if (!useCamera && view.getId() == R.id.tv_singsong) {
                    ensurePlayer();
                    glSurfaceView.setVisibility(View.VISIBLE);
                    cameraAroundSwitch.setVisibility(View.VISIBLE);
                    voiceBeautify.setVisibility(View.VISIBLE);
                    recordProgressBar.setOnProgressStateChangeListener(this);
                    useCamera = true;
                }
                // A toggle needs both tracks. In camera mode it reloads the main player with the
                // chosen track. In audio mode the main player keeps the accompaniment and the
                // original is only previewed through the second player.
                if (hasAccompaniment && hasOriginal) {
                    useAccompaniment = !useAccompaniment;
                    if (useCamera) {
                        originalAccompanySwitch.setText((useAccompaniment) ? "表演唱" : "切换伴奏");
                        useRecordAudio = useAccompaniment;
                        loadMusic(useAccompaniment ? musicPath : originalPath);
                    } else {
                        // Turning accompaniment off in audio mode starts the original preview, and
                        // turning it back on stops it. Until then the progress listener is
                        // detached and camera_open is disabled, so no take starts over the
                        // preview.
                        playAccompaniment(originalPath, !useAccompaniment);

                        originalAccompanySwitch.setText((!useAccompaniment) ? "关原唱" : "听原唱");
                        useRecordAudio = true;
                        recordProgressBar.setOnProgressStateChangeListener(useAccompaniment ? this : null);
                        cameraOpen.setEnabled(useAccompaniment);
                    }

                } else {
                    // With only the original present, the tip appears in camera mode only. In
                    // audio mode the click does nothing.
                    if (hasOriginal) {
                        if (useCamera) {
                            showTipDialog("没有伴奏", getString(2131886826));
                        }
                    } else {
                        showTipDialog("没有原唱", getString(2131886826));
                    }
                }

            } else {
                showTipDialog("录制过程中或已经录制情况下不可切换", getString(2131886826));
            }
        }

        // 试听原唱
        else if (view.getId() == R.id.tv_originalsong) {
            if (recording) {
                showTipDialog("录制过程中无法切换原唱", getString(2131886826));
            } else {
                // The preview is started or stopped from the opposite of the current selection,
                // and then the selection is flipped to match.
                playAccompaniment(originalPath, !tv_originalsong.isSelected());//通过原来的状态去播放，相反的状态，不断更改选中状态
                tv_originalsong.setSelected(!tv_originalsong.isSelected());
                Drawable drawable = getResources().getDrawable(tv_originalsong.isSelected() ? 2131689875 : 2131689874);
                //setBounds一定要重新设置大小，不然默认显示大小 = 图片原始大小。若不重新设置，则会导致 不显示
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tv_originalsong.setCompoundDrawables(null, drawable, null, null);
            }
        }

        // 关闭音量调节并应用音量
        else if (view.getId() == R.id.iv_ok) {
            ll_volume.setVisibility(View.GONE);
            // Seek bar progress is turned into a fraction, for example 75 becomes 0.75 for the
            // audio player.
            audioPlayer.setVolume(sb_volume.getProgress() * 1.0F / 100.0F);
        }

        else if (view.getId() == R.id.tv_tips) {
            new DotIndicatorDialog(this).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on during long takes.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        videoSourcePath = ((App) getApplication()).getVideoSourcePath();

        // The background video player is prepared only when the application holds a background
        // video path.
        if (!CommonUtils.isEmpty(videoSourcePath)) {
            initMediaPlayer();
        }
        //解决沉浸式状态栏遮挡问题
        com.cy.translucentparent.StatusNavUtils.setStatusBarColor(this, 0);
    }

    /**
     * Recreates the background video player after audio mode released it, and does nothing if no
     * path is set or a player already exists.
     */
    private void ensurePlayer() {
        if (!CommonUtils.isEmpty(videoSourcePath) && mediaPlayer == null) {
            initMediaPlayer();
        }
    }

    /**
     * The surface is removed only when a player existed, and the field is nulled so ensurePlayer
     * knows to rebuild it.
     */
    private void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
            if (videoSurface != null) {
                RelativeLayout liveView = (RelativeLayout) findViewById(R.id.rl_video);
                liveView.removeView(videoSurface);
            }
        }
    }

    private void initIndicators() {
        // The value read from the lyrics view at index 0 sets the countdown. For example 3000
        // gives a countdownOffset of 2000, so the countdown still spans five seconds. Values above
        // 5000 leave countdownOffset unchanged.
        lrcStartTime = mManyLineLyricsView.a(0);
        Log.e("SingActivity", "=====lrcStartTime=======" + lrcStartTime);
        if (lrcStartTime <= 5000) {
            countdownOffset = 5000 - lrcStartTime;
        }
        // Rebuilds the dots from scratch, so re-record gets a full countdown again. Each dot is a
        // 10dp square with a 10dp left margin.
        indicatorLayout.removeAllViews();
        for (int i = 0; i < indicatorCount; i++) {
            ImageView imageView = new ImageView(this);
            int width = CommonUtils.dpToPx(this, 10);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
            params.setMargins(width, 0, 0, 0);
            imageView.setLayoutParams(params);
            imageView.setBackgroundResource(2131231166);
            indicatorLayout.addView(imageView);
        }
    }

    private void scaleVideo() {
        CommonUtils.log("FFmpeg", "--------sss---math-------00---" + videoPath);
        // Scale the recorded video to a width of 540, keeping its aspect ratio
        int height = CommonUtils.getVideoHeight(videoPath) * 540 / CommonUtils.getVideoWidth(videoPath);
        EpVideo clip = new EpVideo(videoPath);
        // A millisecond timestamp in the name keeps each run's output distinct inside the storage
        // directory.
        final String outPath = storageDir + "/" + System.currentTimeMillis() + "sing_se.mp4";
        EpEditor.OutputOption options = new EpEditor.OutputOption(outPath);
        options.setWidth(540);
        options.setHeight(height);
        EpEditor.exec(clip, options, new OnEditorListener() {

            @Override
            public void onSuccess() {
                videoPath = outPath;
                CommonUtils.log("FFmpeg", "--------sss---math----------" + CommonUtils.getVideoWidth(videoPath));
                // Fit the background video to the length of the recording
                if ((mediaPlayer.getDuration() - CommonUtils.getDuration(videoPath)) > 500) {
                    cutVideo();
                } else if ((mediaPlayer.getDuration() - CommonUtils.getDuration(videoPath)) < -500) {
                    appendAccompaniment();
                } else {
                    mergeCameraVideo();
                }
            }

            @Override
            public void onFailure() {
                // Every editor failure in the chain posts main message 5, which closes the
                // progress dialog and shows a failure toast.
                mainHandler.sendEmptyMessage(5);
            }

            @Override
            public void onProgress(float progress) {
            }
        });
    }

    private void mergeCameraVideo() {
        final String outPath = storageDir + "/" + System.currentTimeMillis() + "_camera_bit.mp4";
        // Both inputs are reset to start at zero and converted to gbrp. The recording is scaled to
        // 540:960, then additively blended over the background video. shortest=1 ends the output
        // with the shorter input, and the result is converted back to yuv420p.
        EpEditor.execCmd("-i " + videoPath + " -i " + videoSourcePath
                        + " -filter_complex [0:v]setpts=PTS-STARTPTS,format=gbrp,scale=540:960[top];"
                        + "[1:v]setpts=PTS-STARTPTS,format=gbrp[bottom];[top][bottom]"
                        + "blend=all_mode=addition:shortest=1,format=yuv420p -preset veryfast "
                        + outPath,
                CommonUtils.getDuration(videoPath) * 1000,
                new OnEditorListener() {

                    @Override
                    public void onSuccess() {
                        // Success hands the blended file to main message 205144, which makes it
                        // the video path and opens the edit screen.
                        Message message = mainHandler.obtainMessage();
                        message.what = 205144;
                        message.obj = outPath;
                        mainHandler.sendMessage(message);
                    }

                    @Override
                    public void onFailure() {
                        mainHandler.sendEmptyMessage(5);
                    }

                    @Override
                    public void onProgress(float progress) {
                        // The editor's fraction is sent as a whole percentage, for example 0.42
                        // becomes 42.
                        Message msg = mainHandler.obtainMessage();
                        msg.what = 12821;
                        msg.obj = (int) (progress * 100.0F);
                        mainHandler.sendMessage(msg);
                    }
                });
    }

    private void initMediaPlayer() {
        // The player is prepared asynchronously. The surface and filters are set up in the
        // prepared callback, once the video's size is known.
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(videoSourcePath);
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                @Override
                public void onPrepared(final MediaPlayer mediaPlayer) {
                    RelativeLayout liveView = (RelativeLayout) findViewById(R.id.rl_video);
                    // Keeps only the first child of the video container, so a surface left from an
                    // earlier prepare is not stacked under the new one.
                    if (liveView.getChildCount() > 1) {
                        liveView.removeView(liveView.getChildAt(1));
                    }

                    CommonUtils.log("SingActivity", "-------------count- = " + liveView.getChildCount());
                    videoSurface = new VideoSurfaceView(SingActivity.this, mediaPlayer, false);

                    int width = mediaPlayer.getVideoWidth();
                    int height = mediaPlayer.getVideoHeight();
                    // The surface gets the video's own size, then fills the container and is
                    // centered in it.
                    videoSurface.setVideoSize(width, height);
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, -1);
                    liveView.addView(videoSurface, layoutParams);
                    //居中
                    layoutParams = (RelativeLayout.LayoutParams) videoSurface.getLayoutParams();
                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                    layoutParams.width = -1;
                    layoutParams.height = -1;
                    videoSurface.setLayoutParams(layoutParams);
                    mediaPlayer.start();

                    //添加滤镜效果
                    GPUImageFilterGroup group = new GPUImageFilterGroup();
                    group.addFilter(new PassThroughFilter());
                    GPUImageOpacityFilter pass = new GPUImageOpacityFilter();
                    pass.setOpacity(0.1f);
                    group.addFilter(new GPUImageSoftLightBlendFilter());
                    group.addFilter(pass);
                    videoSurface.setFilter(group);

                    CommonUtils.log("SingActivity", "-------------count- = " + liveView.getChildCount());
                }
            });

            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    // The first completion switches on looping and restarts playback, so the
                    // background keeps running behind the camera preview.
                    mediaPlayer.setLooping(true);
                    mediaPlayer.start();
                }
            });

            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                    CommonUtils.log("SingActivity", "--------------error__what = " + what + "--------------extra = " + extra);
                    // Returning false lets MediaPlayer go on to call the completion listener,
                    // which restarts playback.
                    return false;
                }
            });
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
            CommonUtils.log("SingActivity", "-------------error- = " + e.getMessage());
        }
    }

    private void appendAccompaniment() {
        CommonUtils.log("FFmpeg", "-------------------appendSe---1" + CommonUtils.getDuration(videoPath));
        CommonUtils.log("FFmpeg", "-------------------appendSe---1" + mediaPlayer.getDuration());

        // Repeat the background video until it covers the recording
        ArrayList<EpVideo> videoClips = new ArrayList<>();
        videoClips.add(new EpVideo(videoSourcePath));
        // Integer division gives the number of extra copies. For example a 62000 ms recording over
        // a 30000 ms background adds 2 copies, so 3 clips give 90 s, which cutVideo then trims.
        for (int i = 0; i < CommonUtils.getDuration(videoPath) / mediaPlayer.getDuration(); i++) {
            String mpDoubleCopy = storageDir + "/" + System.currentTimeMillis() + "sing_se_copy.mp4";
            // Each extra clip is a copy of the file on disk under its own timestamped name, rather
            // than the same path listed again.
            FileUtils.copyFile(videoSourcePath, mpDoubleCopy);
            videoClips.add(new EpVideo(mpDoubleCopy));
            CommonUtils.log("FFmpeg", "-------------------copy---" + videoClips.size());
        }
        CommonUtils.log("FFmpeg", "---------------last----copy---" + videoClips.size());
        final String outPath = storageDir + "/" + System.currentTimeMillis() + "sing_se.mp4";
        EpEditor.OutputOption options = new EpEditor.OutputOption(outPath);
        // The merged output keeps the background video's own frame size. cutVideo resizes it
        // afterwards.
        options.setHeight(mediaPlayer.getVideoHeight());
        options.setWidth(mediaPlayer.getVideoWidth());
        CommonUtils.log("FFmpeg", "-------------------appendSe---" + videoClips.size());

        EpEditor.merge(videoClips, options, new OnEditorListener() {

            @Override
            public void onSuccess() {
                // The looped file becomes the background source, so cutVideo trims that file
                // instead of the original.
                videoSourcePath = outPath;
                cutVideo();
            }

            @Override
            public void onFailure() {
                mainHandler.sendEmptyMessage(5);
            }

            @Override
            public void onProgress(float progress) {
            }
        });
    }

    private boolean hasPermissions() {
        // Both camera and microphone must be granted. The same pair is requested in initData.
        return CommonUtils.checkPermissions(this, new String[]{
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO
        });
    }

    private void cutVideo() {
        CommonUtils.log("FFmpeg", "-------------------cutSe---" + mediaPlayer.getVideoWidth());
        EpVideo videoClip = new EpVideo(videoSourcePath);
        final String outPath = storageDir + "/" + System.currentTimeMillis() + "cut.mp4";
        EpEditor.OutputOption option = new EpEditor.OutputOption(outPath);
        // Forced to 540 by 960 so that both blend inputs in mergeCameraVideo have the same frame
        // size.
        option.setWidth(540);
        option.setHeight(960);
        // Cut the background video to the length of the recording, in seconds
        videoClip.clip(0.0F, CommonUtils.getDuration(videoPath) * 1.0F / 1000.0F);
        EpEditor.exec(videoClip, option, new OnEditorListener() {
            @Override
            public void onSuccess() {
                // The trimmed file replaces the background source before the blend that uses it.
                videoSourcePath = outPath;
                mergeCameraVideo();
            }

            @Override
            public void onFailure() {
                mainHandler.sendEmptyMessage(5);
            }

            @Override
            public void onProgress(float progress) {
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the background video, the main audio player, the preview player, the recorder
        // and the lyrics view. Each is checked first because permission denial finishes the screen
        // before some of them exist.
        releasePlayer();
        if (audioPlayer != null) {
            audioPlayer.stop();
            audioPlayer.release();
        }
        if (bgMusicPlayer != null) {
            bgMusicPlayer.release();
        }
        if (recordManager != null) {
            recordManager.stop();
        }
        if (mManyLineLyricsView != null) {
            mManyLineLyricsView.release();
        }
    }

    private void unregisterLrcReceiver() {
        if (lrcReceiver != null) {
            lrcReceiver.unregister(this);
        }
    }

    /**
     * Passes the song, the final video path, the available track paths, the microphone file and
     * the recording mode to the edit screen, then pauses the camera and closes this screen.
     */
    private void goToEditWorks() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        Intent intent = new Intent(this, EditWorksActivity.class);
        intent.putExtra("SongVosBean", songBean);
        intent.putExtra("VIDEO_PATH", videoPath);
        // A track path is forwarded only if it was present, so the edit screen can tell which
        // tracks exist.
        if (hasOriginal) {
            intent.putExtra("ORIGINAL_PATH", originalPath);
        }
        if (hasAccompaniment) {
            intent.putExtra("MUSIC_PATH", musicPath);
        }
        intent.putExtra("RECORD_PATH", recordPath);
        // The audio player's current position shows how far into the song the take reached.
        intent.putExtra("AUDIO_DURATION", audioPlayer.getCurrentPosition());
        intent.putExtra("IS_RECORD_AUDIO", useRecordAudio);
        startActivity(intent);
        cameraHelper.onPause();
        finish();
    }


    /**
     * Creates the audio player, recorder and camera helper that the click handlers, callbacks and
     * handlers use. It runs only once permissions are granted, because before that these fields
     * are null.
     */
    private void initRecording() {
        audioPlayer = new AudioPlayer();
        recordManager = RecordManager.getInstance();

        setupRecorder();

        cameraHelper = new CameraRecordManager();
        cameraHelper.init(this, glSurfaceView, storageDir);

        // A null or empty path means the track is missing.
        hasOriginal = !(originalPath == null || originalPath.length() == 0);
        hasAccompaniment = !(musicPath == null || musicPath.length() == 0);
        // Accompaniment is the default track when there is one. The button label depends on
        // whether the screen starts in camera mode.
        if (hasAccompaniment) {
            useAccompaniment = true;
            originalAccompanySwitch.setText(useCamera ? "表演唱" : "听原唱");
        } else {
            useAccompaniment = false;
            originalAccompanySwitch.setText(useCamera ? "切换伴奏" : "听原唱");
        }
        // The microphone records unless the screen is in camera mode over the original. For
        // example, camera mode with no accompaniment gives false and loads the original.
        useRecordAudio = !useCamera || useAccompaniment;
        loadMusic(!useCamera || useAccompaniment ? musicPath : originalPath);
    }

    private void registerLrcReceiver() {
        lrcReceiver = new LrcReceiver();
        lrcReceiver.setActionListener(new LrcReceiver.LrcActionListener() {
            @Override
            public void onAction(Context context, final Intent intent, final int code) {
                // Actions are posted through the main handler, so lyric view changes run where the
                // other main-message work runs.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        handleLrcAction(intent, code);
                    }
                });
            }
        });
        lrcReceiver.register(this);
    }


    private void handleLrcAction(Intent intent, int code) {
        // Reacts to the lyric action codes that the log lines name: init, lyrics loaded, seek,
        // playing, play and null. Each action is checked against the hash of the current lyrics
        // first, so actions for a different track are ignored.
        switch (code) {
            case 1:
                Log.e("SingActivity", "-------ACTION_CODE_INIT------");
                AudioInfo info = intent.getBundleExtra("com.zlm.hp.receiver.audio.action.bundle.key")
                        .getParcelable("com.zlm.hp.receiver.audio.action.data.key");
                if (info != null) {
                    LyricsReader lyricsReader = mManyLineLyricsView.getLyricsReader();
                    // Downloads lyrics only when none are loaded or the loaded hash differs from
                    // the track's md5. It then resets the view and sets status 1 while loading.
                    if (lyricsReader == null || !lyricsReader.getHash().equals(info.getMd5())) {
                        String songId = songBean.getSongId();
                        AudioCache.getInstance(SingActivity.this)
                                .downloadAudio(songId, info.getMd5()
                                        , new TaskDispatcher(mainHandler, workerHandler));
                        mManyLineLyricsView.initLrcData();
                        mManyLineLyricsView.setLrcStatus(1);
                    }
                }
                break;
            case 9:
                Log.e("SingActivity", "-------ACTION_CODE_LRCLOADED------");
                Bundle loaded = intent.getBundleExtra("com.zlm.hp.receiver.audio.action.bundle.key");
                String md5 = loaded.getString("com.zlm.hp.receiver.audio.action.data.key");
                // Loaded lyrics are applied only when they belong to the track read in onResume.
                // The reader is replaced only when the hash differs or one side is missing.
                if (lrcInfo != null && md5.equals(lrcInfo.getMd5())) {
                    LyricsReader lyricsReader = mManyLineLyricsView.getLyricsReader();
                    LyricsReader newReader = AudioCache.getInstance(this).getCachedFile(md5);
                    if (lyricsReader == null || newReader == null || !lyricsReader.getHash().equals(newReader.getHash())) {
                        mManyLineLyricsView.setLyricsReader(newReader);
                    }
                    if (lyricsReader != null || newReader != null) {
                        // If the view is already at status 4, it jumps to the position stored in
                        // the track info's flags.
                        if (mManyLineLyricsView.getLrcStatus() == 4) {
                            mManyLineLyricsView.seekto(lrcInfo.getFlags());
                        }
                    }

                    // The countdown is built only after the lyrics load, because it needs the
                    // view's start value.
                    initIndicators();
                }
                break;
            case 7:
                AudioInfo seek = intent.getBundleExtra("com.zlm.hp.receiver.audio.action.bundle.key")
                        .getParcelable("com.zlm.hp.receiver.audio.action.data.key");
                if (seek != null
                        && mManyLineLyricsView.getLyricsReader() != null
                        && mManyLineLyricsView.getLyricsReader().getHash().equals(seek.getMd5())) {
                    mManyLineLyricsView.seekto(seek.getFlags());
                }
                break;
            case 3:
                Log.e("SingActivity", "-------ACTION_CODE_PLAYING------");
                AudioInfo playing = intent.getBundleExtra("com.zlm.hp.receiver.audio.action.bundle.key")
                        .getParcelable("com.zlm.hp.receiver.audio.action.data.key");
                // The playing and play codes both start the lyrics at the reported position. This
                // happens only at status 4, when the player status is not 1, and when the hash
                // matches, so an already running view is not restarted.
                if (playing != null
                        && mManyLineLyricsView.getLyricsReader() != null
                        && mManyLineLyricsView.getLrcStatus() == 4
                        && mManyLineLyricsView.getLrcPlayerStatus() != 1
                        && mManyLineLyricsView.getLyricsReader().getHash().equals(playing.getMd5())) {
                    mManyLineLyricsView.play(playing.getFlags());
                }
                break;
            case 2:
                Log.e("SingActivity", "-------ACTION_CODE_PLAY------");
                AudioInfo starting = intent.getBundleExtra("com.zlm.hp.receiver.audio.action.bundle.key")
                        .getParcelable("com.zlm.hp.receiver.audio.action.data.key");
                if (starting != null
                        && mManyLineLyricsView.getLyricsReader() != null
                        && mManyLineLyricsView.getLyricsReader().getHash().equals(starting.getMd5())
                        && mManyLineLyricsView.getLrcStatus() == 4
                        && mManyLineLyricsView.getLrcPlayerStatus() != 1) {
                    mManyLineLyricsView.play(starting.getFlags());
                }
                break;
            case 0:
                Log.e("SingActivity", "-------ACTION_CODE_NULL------");
                // An empty action clears the lyrics view.
                mManyLineLyricsView.initLrcData();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregistering here pairs with the registration in onResume, so receivers do not pile up
        // across pause and resume.
        unregisterLrcReceiver();
        if (useCamera && cameraHelper != null) {
            cameraHelper.onPause();
        }
        // Leaving the screen mid-take pauses it the same way the bar's own pause does, and shows
        // the bar as paused.
        if (recording) {
            onProgressPause();
            recordProgressBar.setState(1);
        }
        if (bgMusicPlayer != null && bgMusicPlayer.isPlaying()) {
            // Stops the original preview when leaving. When the audio-mode toggle started it, it
            // flips useAccompaniment back the same way that toggle does, relabels the button, and
            // restores the progress listener and camera button only when accompaniment is back on.
            playAccompaniment(originalPath, false);
            if (!tv_originalsong.isSelected()) {
                useAccompaniment = !useAccompaniment;
                originalAccompanySwitch.setText((useAccompaniment) ? "听原唱" : "关原唱");
                useRecordAudio = true;
                recordProgressBar.setOnProgressStateChangeListener(useAccompaniment ? this : null);
                cameraOpen.setEnabled(useAccompaniment);
            }
        }
    }

    @Override
    public void onProgressComplete() {
        Log.e("SingActivity", "===onProgressComplete===");
        nextStep.setVisibility(View.VISIBLE);
        workerHandler.sendEmptyMessage(2);
        // recording is also cleared by the worker pause, but clearing it here means clicks handled
        // straight after completion already see the take as stopped.
        recording = false;
    }

    @Override
    public void onProgressPause() {
        Log.e("SingActivity", "===onProgressPause===");
        // The next step is offered only once a first start has run, so pausing during the
        // countdown does not show it.
        if (timerStarted) {
            nextStep.setVisibility(View.VISIBLE);
        }
        workerHandler.sendEmptyMessage(2);
        recording = false;
    }

    @Override
    public void onProgressStart() {
        Log.e("SingActivity", "===onProgressStart===");
        nextStep.setVisibility(View.INVISIBLE);
        // Worker message 1 schedules the real start after the countdown, or an immediate resume.
        workerHandler.sendEmptyMessage(1);
        recording = true;
        //录制的时候把原唱去掉
        if (tv_originalsong.isSelected()) {
            tv_originalsong.setSelected(false);
            playAccompaniment(originalPath, false);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 233 is the request code used in initData. A denial closes the screen, because nothing
        // can be recorded without both permissions.
        if (requestCode == 233) {
            if (hasPermissions()) {
                initRecording();
            } else {
                finish();
            }
            // Makes every later onResume read the track metadata again and rebind it to the lyric
            // receiver.
            permissionRequested = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        setContext(this, SingActivity.class.getSimpleName());
        // Registered before binding audio below, so the init action that follows can be received.
        registerLrcReceiver();

        if (useCamera && cameraHelper != null) {
            cameraHelper.onResume();
        }

        if (!musicLoaded || permissionRequested) {
            LrcReceiver.reset(this);
            // Uses the accompaniment when it is selected or when there is no original. Otherwise
            // it uses the original, so the lyrics match the track the main player loaded.
            lrcInfo = MetadataReader.readAudioInfo(SingActivity.this, new File(useAccompaniment || CommonUtils.isEmpty(originalPath) ? musicPath : originalPath));
            LrcReceiver.bindAudio(this, lrcInfo);
            musicLoaded = true;
        }
        setContext(this, SingActivity.class.getSimpleName());
    }

    @Override
    protected void handleWorkerMessage(Message msg) {
        switch (msg.what) {
            case 2:
                // Pause audio playback
                if (audioPlayer != null && audioPlayer.isPlaying()) {
                    audioPlayer.pause();
                    recording = false;
                }
                // Pause audio recording
                if (recordManager != null) {
                    recordManager.pause();
                }
                if (mManyLineLyricsView != null) {
                    mManyLineLyricsView.pause();
                }
                // Pause camera recording
                if (useCamera) {
                    cameraHelper.stopRecording();
                }
                workerHandler.removeMessages(7);
                mainHandler.removeMessages(0);
                break;
            case 1:
                // Start after the remaining countdown on the first run, right away when resuming
                long delay = timerStarted ? 0L : countdownOffset - (indicatorCount
                        - indicatorLayout.getChildCount()) * 1000;
                workerHandler.sendEmptyMessageDelayed(7, delay);
                // The first tick comes 1000 ms after any lead time above five seconds. For example
                // a start value of 8000 gives 4000 ms.
                mainHandler.sendEmptyMessageDelayed(0, (lrcStartTime > 5000 ? (lrcStartTime - 5000) : 0) + 1000);
                break;

            case 7:
                if (!timerStarted) {
                    // The bar's maximum is the track's duration, so bar progress follows playback
                    // position.
                    recordProgressBar.setMaxProgress(audioPlayer.getDuration());
                    timerStarted = true;
                    LrcReceiver.sendStart(this, lrcInfo);
                    if (useRecordAudio) {
                        recordManager.start();
                        // The microphone path is put together from the recorder's directory and
                        // the name from its config h(). The result callback can later replace it.
                        recordPath = recordManager.getRecordConfig().getRecordDir() + recordManager.getRecordConfig().h();
                        audioPrepared = true;
                    }
                    if (useCamera) {
                        // The camera starts 100 ms later, after old clips are cleared, so a fresh
                        // take does not reuse earlier files.
                        mainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                cameraHelper.clearRecordedFiles();
                                cameraHelper.startRecording();
                            }
                        }, 100L);
                        cameraRecording = true;
                    }
                    audioPlayer.start();
                    recording = true;
                } else {
                    // Resume audio recording and camera recording together with playback
                    if (useRecordAudio) {
                        // On resume, each recorder that ran at the first start continues, so audio
                        // and video stay in line with playback.
                        recordManager.resume();
                    }
                    if (useCamera) {
                        cameraHelper.startRecording();
                        cameraRecording = true;
                    }
                    audioPlayer.start();
                    recording = true;
                    mManyLineLyricsView.resume();
                }
                break;
            case 3:
                // The camera helper gets the main handler so it can report back when clip
                // processing ends.
                cameraHelper.processRecordings(mainHandler);
                break;
            default:
                break;
        }
    }

    @Override
    protected void handleMainMessage(Message msg) {
        switch (msg.what) {
            case 0:
                // Progress tick: update the progress bar and the countdown indicators
                if (lrcInfo != null && audioPlayer != null && audioPlayer.isPlaying()) {
                    recordProgressBar.setProgress(audioPlayer.getCurrentPosition());
                }
                if (indicatorLayout.getChildCount() > 0
                        && (lrcStartTime - audioPlayer.getCurrentPosition()) / 1000 <= indicatorCount) {
                    indicatorLayout.removeViewAt(indicatorLayout.getChildCount() - 1);
                    if (indicatorLayout.getChildCount() - 1 >= 0) {
                        indicatorLayout.getChildAt(indicatorLayout.getChildCount() - 1)
                                .setBackgroundResource(2131231166);
                    }
                }
                // Reschedules itself every second until the worker pause removes message 0.
                mainHandler.sendEmptyMessageDelayed(0, 1000L);
                break;
            case 205144:
                // The blended output path arrives as the message object.
                videoPath = msg.obj + "";
                goToEditWorks();
                break;
            case 6:
                progressDialog.showDownloadProgress();
                // Percentages above 100 are shown as 0.
                progressDialog.setProgress(msg.arg1 <= 100 ? msg.arg1 : 0);
                break;
            case 5:
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                Toast.makeText(this, "视频处理失败！", Toast.LENGTH_SHORT).show();
                break;
            case 4:
                // Holds whatever path the message carries. From the next-step button that is null.
                // The FFmpeg chain runs only in camera mode with a background video.
                videoPath = (String) msg.obj;
                if (useCamera && !CommonUtils.isEmpty(videoSourcePath)) {
                    scaleVideo();
                } else {
                    goToEditWorks();
                }
                break;
            case 3:
                // One progress dialog is built once and reused. goToEditWorks and failures close
                // it.
                if (progressDialog == null) {
                    progressDialog = new DownloadDialog2(this, getResources().getString(2131887152));
                }

                progressDialog.show();
                workerHandler.sendEmptyMessage(3);
                break;
            default:
                break;
        }
    }


    /**
     * Loads a track into the main player. Completion fills the bar to its maximum, clears
     * recording and pauses the recorder and lyrics, but leaves the microphone file in place for
     * the next step.
     */
    private void loadMusic(String url) {
        audioPlayer.load(url);
        audioPlayer.setOnPreparedListener(new AudioPlayer.OnPreparedListener() {
            @Override
            public void onPrepared() {
                Log.e("SingActivity", "========onPrepared======");
            }
        });
        audioPlayer.setOnCompletionListener(new AudioPlayer.OnCompletionListener() {
            @Override
            public void onCompletion() {
                recordProgressBar.setProgress(recordProgressBar.getMaxProgress());
                recording = false;
                recordManager.pause();
                if (mManyLineLyricsView != null) {
                    mManyLineLyricsView.pause();//歌词暂停
                }
                if (useCamera) {
                }
            }
        });
    }

    private void setupRecorder() {
        // The recorder writes MP3 at 44100 Hz under SpaceTime/record on external storage. Each
        // setting is read from the recorder, changed and then written back with
        // changeRecordConfig.
        recordManager.init(getApplication(), true);
        String path = String.format(Locale.getDefault(), "%s/SpaceTime/record/", Environment.getExternalStorageDirectory().getAbsolutePath());
        recordManager.changeRecordDir(path);
        recordManager.changeFormat(RecordConfig.RecordFormat.MP3);
        RecordConfig config = recordManager.getRecordConfig();
        config.setSampleRate(44100);
        recordManager.changeRecordConfig(config);
        config = recordManager.getRecordConfig();
        config.a(256);
        recordManager.changeRecordConfig(config);
        config = recordManager.getRecordConfig();
        config.b(2);
        recordManager.changeRecordConfig(config);
        recordManager.setRecordResultListener(new RecordResultListener() {
            @Override
            public void onResult(File file) {
                // The finished file's absolute path replaces the path put together at start.
                recordPath = file.getAbsolutePath();
            }
        });
    }

    private void showReRecordDialog(String msg) {
        // The dialog and its confirm action are built once. Later calls only change the message.
        if (reRecordDialog == null) {
            reRecordDialog = new SimpleTextDialog(this, msg, new SimpleTextDialog.OnConfirmListener() {
                @Override
                public void onConfirm() {
                    // On confirm, the take is discarded completely. The bar, player position and
                    // lyric binding are reset, the recorder is stopped, the microphone file and
                    // camera clips are deleted, and the start flags are cleared so the next start
                    // counts as a first run.
                    re_record.setVisibility(View.INVISIBLE);
                    nextStep.setVisibility(View.INVISIBLE);
                    recordProgressBar.reset();
                    audioPlayer.seekTo(0);
                    lrcInfo.setFlags(0);
                    LrcReceiver.unbindAudio(SingActivity.this, lrcInfo);
                    recordManager.stop();
                    if (null != recordPath) {
                        File file = new File(recordPath);
                        file.delete();
                    }
                    recordPath = null;
                    cameraHelper.clearRecordedFiles();
                    cameraRecording = false;
                    audioPrepared = false;

                    timerStarted = false;
                    // Fresh dots are built before restarting, because the worker start computes
                    // its delay from the number of dots left.
                    initIndicators();

                    // Restarts right away through the same path as a bar start, and shows the bar
                    // as running.
                    onProgressStart();
                    recordProgressBar.setState(2);
                }
            });
        } else {
            reRecordDialog.setMessage(msg);
        }
        reRecordDialog.show();
    }

    /**
     * Mode 0 highlights the record-song tab, 1 the MV tab and 2 the sing tab. The other tabs are
     * drawn in #333333.
     */
    private void updateTabColors(int mode) {
        String colorOrangeStr = "#FFFF675B";
        tv_recordsing.setTextColor(Color.parseColor(mode == 0 ? colorOrangeStr : "#333333"));
        tv_mv.setTextColor(Color.parseColor(mode == 1 ? colorOrangeStr : "#333333"));
        tv_singsong.setTextColor(Color.parseColor(mode == 2 ? colorOrangeStr : "#333333"));
    }

    private void showTipDialog(String tip, String msg) {
        // Reuses one dialog and only changes its title and text on later calls.
        if (tipDialog == null) {
            tipDialog = new MessageDialog2(this, tip, msg);
        } else {
            tipDialog.setTitleText(tip);
            tipDialog.setContentText(msg);
        }
        tipDialog.show();
    }

    /**
     * Controls the second player used to preview the original. Passing false stops and resets it
     * back to idle, ready for a new data source. Passing true prepares the URL asynchronously and
     * starts looping playback once prepared.
     */
    private void playAccompaniment(String url, boolean start) {
        if (bgMusicPlayer == null) {
            bgMusicPlayer = new MediaPlayer();
        }
        if (start == false) {
            bgMusicPlayer.stop();
            bgMusicPlayer.reset();
            return;
        }

        if (start) {
            try {
                bgMusicPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        Log.e("SingActivity", "=======onPrepared=====");
                        bgMusicPlayer.start();
                        bgMusicPlayer.setLooping(true);
                    }
                });
                // mediaPlayer异常监听
                bgMusicPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        Log.e("SingActivity", "=======onError===what==" + what);
                        switch (what) {
                            // Only the unknown error shows the unsupported-format toast. Other
                            // errors are just logged.
                            case MediaPlayer.MEDIA_ERROR_UNKNOWN: {
                                Toast.makeText(SingActivity.this, "该伴奏资源格式不支持", Toast.LENGTH_SHORT).show();
                                break;
                            }
                            default:
                                break;
                        }

                        // Returning false passes the error on to MediaPlayer's default handling.
                        return false;
                    }
                });
                bgMusicPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                    @Override
                    public void onBufferingUpdate(MediaPlayer mp, int percent) {
                        Log.e("SingActivity", "=======onBufferingUpdate=====" + percent);
                    }
                });

                bgMusicPlayer.setDataSource(url);
                bgMusicPlayer.prepareAsync();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
