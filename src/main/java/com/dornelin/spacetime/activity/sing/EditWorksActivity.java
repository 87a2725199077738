/*
 * Lets the user review a finished song recording, preview it with a chosen reverb mode and
 * volumes, optionally add a picture or video backdrop, and then render the final work. initView
 * reads paths and flags from the launching Intent, and initData sets up the views and the native
 * audio engine. initData reads songBean and the path flags that initView sets, so initView has to
 * run first. On the first onResume, main message 1 sends worker message 2, which cuts the audio,
 * and main message 3 then starts a looping preview. The lyrics view follows playback through
 * LrcReceiver broadcasts handled on the main thread. The next-step button sends main message 4,
 * then worker message 8 encodes the mixed audio, the native encode callback calls
 * mixVocalAndAccompany, and main messages 5, 6 and 7 report the muxer's result or progress.
 */
package com.dornelin.spacetime.activity.sing;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.media_edit.SelectPictureActivity;
import com.dornelin.spacetime.activity.media_edit.SelectVideoActivity;
import com.dornelin.spacetime.activity.media_edit.SubmitVideoActivity;
import com.dornelin.spacetime.activity.sing.accompaniment.AudioCache;
import com.dornelin.spacetime.activity.sing.accompaniment.AudioInfo;
import com.dornelin.spacetime.activity.sing.accompaniment.LrcReceiver;
import com.dornelin.spacetime.activity.sing.accompaniment.MetadataReader;
import com.dornelin.spacetime.activity.sing.accompaniment.TaskDispatcher;
import com.dornelin.spacetime.activity.sing.utils.AudioExtractor;
import com.dornelin.spacetime.activity.sing.utils.AudioMixer;
import com.dornelin.spacetime.activity.sing.utils.DownloadPathKeys;
import com.dornelin.spacetime.bean.sing.SongVosBean;
import com.dornelin.spacetime.dialog.DownloadDialog2;
import com.dornelin.spacetime.jni.NativeAudioUtil;
import com.dornelin.spacetime.utils.CommonUtils;
import com.dornelin.spacetime.utils.DensityUtils2;
import com.dornelin.spacetime.utils.StorageUtils;
import com.dornelin.spacetime.utils.ImageLoader;
import com.dornelin.spacetime.widget.VideoView;
import com.hyphenate.util.DensityUtil;
import com.zlm.hp.lyrics.LyricsReader;
import com.zlm.hp.lyrics.widget.AbstractLrcView;
import com.zlm.hp.lyrics.widget.ManyLyricsView;

import java.io.File;

public class EditWorksActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener {
    @BindView(R.id.accompanyName)
    TextView accompanyName;
    @BindView(R.id.accompanyAuthor)
    TextView accompanyAuthor;
    @BindView(R.id.reverb_type)
    RadioGroup soundEffectsRg;
    @BindView(R.id.nextStep)
    TextView nextStep;
    @BindView(R.id.accompany_volume_seekbar)
    SeekBar accompanyVolumeSeekbar;
    @BindView(R.id.singer_volume_seekbar)
    SeekBar singerVolumeSeekbar;
    @BindView(R.id.scalableVideoView)
    VideoView scalableVideoView;

    private SongVosBean songBean;
    private String videoPath;
    private String musicPath;
    private String recordPath;
    private boolean hasVideo;
    private boolean hasRecordAudio;
    private NativeAudioUtil audioUtil;
    /**
     * Effect index sent to the native engine: 0 for standard, 1 for reverb and 2 for human, as set
     * in onCheckedChanged.
     */
    private int reverbMode = 0;
    /**
     * Taken from the AUDIO_DURATION extra, with 0 when it is absent. It is the end point of the
     * audio cut and is passed to both media pickers as recordTime.
     */
    private int recordDuration;
    /**
     * Output of the last mix encode. mixReverbAudio assigns it, and the encode-done callback reads
     * it to feed the muxer.
     */
    private String reverbPath;
    private String originalPath;
    /**
     * True from the native "playback started" callback until the preview ends or is stopped for
     * rendering. onPause leaves it unchanged so that onResume knows whether to resume playback.
     */
    private boolean isPreviewPlaying;
    /**
     * Both volumes range from 0.0 to 1.0, as seekbar progress from 0 to 10 divided by 10. The
     * default of 1.0 matches the initial progress of 10 set in initData.
     */
    private float accompanyVolume = 1.0f;
    private float singerVolume = 1.0f;
    private DownloadDialog2 progressDialog;
    private AlertDialog.Builder exitDialogBuilder;
    /**
     * Set only by a video prepared listener. It stops the playback-start callback from seeking or
     * starting a video that is not ready yet.
     */
    private boolean videoPrepared;
    private LrcReceiver lyricsReceiver;
    /**
     * Keeps the lyrics init broadcast and the first audio cut to a single run, even though
     * onResume runs on every return to the screen.
     */
    private boolean initialized;
    /**
     * Metadata of the music file, or of the original file when there is no music path. Its flags
     * field carries the current playback position in milliseconds, which the lyrics broadcasts
     * read.
     */
    private AudioInfo songItem;
    @BindView(R.id.ll_volume)
    LinearLayout ll_volume;
    @BindView(R.id.sb_voice)
    SeekBar sb_voice;
    @BindView(R.id.sb_volume)
    SeekBar sb_volume;
    @BindView(R.id.manyLineLyricsView)
    ManyLyricsView mManyLineLyricsView;
    @BindView(R.id.addPic)
    TextView addPic;
    @BindView(R.id.addVideo)
    TextView addVideo;
    @BindView(R.id.tv_add_pic)
    TextView tv_add_pic;
    @BindView(R.id.tv_add_video)
    TextView tv_add_video;

    @BindView(R.id.re_record)
    FrameLayout re_record;

    private boolean hasMusicPath;
    @BindView(R.id.picCount)
    TextView picCount;
    /**
     * Set when the picture picker (request 1) returns OK and cleared when the other picker
     * returns.
     */
    private boolean hasPicture;
    /**
     * Assigned only inside cutAudioFile. The exit and re-record paths delete this file.
     */
    private String cutPath;
    String tempDir = StorageUtils.getStoragePath(this, DownloadPathKeys.TEMP_DIR + File.separator);

    /**
     * Runs on the worker thread through worker message 2. It trims the source audio to the range
     * from 0 to recordDuration into a fixed cut.m4a path, so each run overwrites the previous cut.
     * When it finishes it sends main message 3, which closes the progress dialog and starts the
     * preview.
     */
    private void cutAudioFile() {
        cutPath = StorageUtils.getStoragePath(this, DownloadPathKeys.CUT_DIR
                + File.separator + "cut.m4a");
        File file = new File(cutPath);
        // Creates the cut directory on first use so the extractor has a place to write.
        if(!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }

        // A recorded session trims the accompaniment (musicPath). Otherwise it trims the original
        // track.
        if(hasRecordAudio) {
            AudioExtractor.extractAudio(musicPath, cutPath, 0, recordDuration);
        } else {
            AudioExtractor.extractAudio(originalPath, cutPath, 0, recordDuration);
        }

        mainHandler.sendEmptyMessage(3);
    }

    @Override
    public void initData() {
        accompanyName.setText(songBean.getSongTitle());
        accompanyAuthor.setText(songBean.getSinger());
        // A range of 10 steps at full progress gives volumes from 0.0 to 1.0 in steps of 0.1,
        // starting at 1.0.
        singerVolumeSeekbar.setMax(10);
        singerVolumeSeekbar.setProgress(10);
        accompanyVolumeSeekbar.setMax(10);
        accompanyVolumeSeekbar.setProgress(10);
        soundEffectsRg.setOnCheckedChangeListener(this);
        singerVolumeSeekbar.setOnSeekBarChangeListener(this);
        accompanyVolumeSeekbar.setOnSeekBarChangeListener(this);
        // Uses the same file choice as the lyrics hash checks in handleLyricsAction, so the md5
        // values being compared come from this file.
        songItem = MetadataReader.readAudioInfo(this, new File(hasMusicPath ? musicPath : originalPath));

        // The native engine has to be initialised before any mode, filter or preview call on it.
        audioUtil = new NativeAudioUtil();
        audioUtil.initJNI();
        audioUtil.timeModeSettings(0);
        audioUtil.setFilterParm(37, 2400, 26, 1800, 10, 4700);
        audioUtil.setAccompanyFilter(1);
        // The filter is turned off when there is no recorded vocal, in which case only the
        // original track is played.
        if (!hasRecordAudio) {
            audioUtil.setUseFilter(0);
        }
        // The engine reports events through this error listener. modelType 2 carries playback
        // state and modelType 3 carries the encode result. The callback may come from a native
        // thread, which is why view work is deferred to handlers or guarded.
        audioUtil.setOnErrorListener(new NativeAudioUtil.OnErrorListener() {
            @Override
            public void onError(int modelType, int type, String msg) {
                Log.e("EditWorksActivity", "-----------mode = " + modelType +
                        " code = " + type + " msg = " + msg);
                switch (modelType) {
                    //播放状态监听
                    case 2:
                        switch (type) {
                            // Playback started: the lyrics view is told to start, the preview is
                            // marked as playing, and a prepared video is restarted from 0 to stay
                            // in step with the audio. One position update is then scheduled
                            // through worker message 0 after 500 ms.
                            case 1: {
                                //播放动作分发
                                LrcReceiver.sendStart(EditWorksActivity.this, songItem);
                                isPreviewPlaying = true;
                                if(hasVideo && videoPrepared) {
                                    scalableVideoView.seekTo(0);
                                    scalableVideoView.start();
                                }
                                LrcReceiver.sendUpdate(EditWorksActivity.this, songItem);
                                workerHandler.sendEmptyMessageDelayed(0, 500);
                            }
                                break;
                            // Playback ended: after a 500 ms pause, the lyrics view is paused, the
                            // position is reset to 0 and the preview is restarted. This makes the
                            // preview loop.
                            case 2: {
                                try {
                                    Thread.sleep(500);
                                    isPreviewPlaying = false;
                                    mManyLineLyricsView.pause();
                                    songItem.setFlags(0);
                                    previewSound();
                                } catch (InterruptedException e) {
                                }
                            }
                                break;
                            default:
                                break;
                        }
                        break;
                    //音频编码监听
                    case 3:
                        // Encode types 0 and 1 are ignored. Type 2 means the mixed mp3 at
                        // reverbPath is ready and is muxed with the video. Any other type sends
                        // main message 9, which shows the encode failure toast.
                        switch (type) {
                            case 0:
                            case 1:
                                break;
                            case 2: {
                                // 通知主线程合成视频
                                mixVocalAndAccompany(reverbPath);
                            }
                            break;
                            default: {
                                //通知主线程音频编码失败
                                mainHandler.sendEmptyMessage(9);
                            }
                                break;
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        Log.e("EditWorksActivity", "=========" + audioUtil.getAudioThreadStatus());
        boolean status = audioUtil.getAudioThreadStatus();
        sb_voice.setOnSeekBarChangeListener(this);
        sb_volume.setOnSeekBarChangeListener(this);

        // A single rounded white drawable is shared as the background of all three effect buttons.
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(5f);
        gradientDrawable.setColor(Color.WHITE);
        findViewById(R.id.standeredBtn).setBackgroundDrawable(gradientDrawable);
        findViewById(R.id.reverBtn).setBackgroundDrawable(gradientDrawable);
        findViewById(R.id.humanBtn).setBackgroundDrawable(gradientDrawable);
        ImageView  image_record = findViewById(R.id.image_record);
        ImageLoader.loadResource(this, image_record, R.drawable.butprompt);
        com.cy.translucentparent.StatusNavUtils.setStatusBarColor(this, 0);
    }

    @Override
    public void initView() {
        // All later state depends on these extras. IS_RECORD_AUDIO decides whether the preview
        // mixes musicPath with recordPath or plays originalPath alone.
        songBean = (SongVosBean) getIntent().getSerializableExtra("SongVosBean");
        videoPath = getIntent().getStringExtra("VIDEO_PATH");
        originalPath = getIntent().getStringExtra("ORIGINAL_PATH");
        musicPath = getIntent().getStringExtra("MUSIC_PATH");
        recordPath = getIntent().getStringExtra("RECORD_PATH");
        recordDuration = getIntent().getIntExtra("AUDIO_DURATION", 0);
        hasRecordAudio = getIntent().getBooleanExtra("IS_RECORD_AUDIO", false);
        boolean hasOriginalPath = originalPath != null && originalPath.length() > 0;
        // Only a non-null, non-empty music path counts. Otherwise initData reads metadata from
        // originalPath.
        hasMusicPath = musicPath != null && musicPath.length() != 0;
        //注册framework的butterknife
        ButterKnife.bind(this);
        mManyLineLyricsView.setSize(DensityUtil.sp2px(this, 16),DensityUtil.sp2px(this, 16));
        int hlColor = ContextCompat.getColor(this, android.R.color.white);
        mManyLineLyricsView.setPaintColor(new int[]{hlColor, hlColor});
        int defColor = ContextCompat.getColor(this, R.color.main_bg);
        mManyLineLyricsView.setPaintHLColor(new int[]{defColor, defColor});
        mManyLineLyricsView.setSpaceLineHeight(DensityUtils2.dp2px(this, 10));
        // Lyrics only follow playback here; touch seeking is turned off.
        mManyLineLyricsView.setTouchAble(false);
        mManyLineLyricsView.setDefText(getResources().getString(R.string.loading));
        // With no video, the video view is hidden and the picture and video pickers stay
        // available. With a video, the pickers are hidden and the clip starts playing as soon as
        // it is prepared.
        if(videoPath == null || videoPath.length() == 0) {
            scalableVideoView.setVisibility(View.GONE);
            hasVideo = false;
        } else {
            addPic.setVisibility(View.GONE);
            addVideo.setVisibility(View.GONE);
            tv_add_pic.setVisibility(View.GONE);
            tv_add_video.setVisibility(View.GONE);
            scalableVideoView.setVisibility(View.VISIBLE);
            hasVideo = true;
            try {
                scalableVideoView.setVideoPath(videoPath);
                scalableVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        videoPrepared = true;
                        mp.start();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == Activity.RESULT_OK) {
            // Request 1 is the picture picker. For example, a pictureNum of 3 shows "3张". A
            // pictureNum of 0 or less keeps the count hidden but still sets hasPicture.
            if (requestCode == 1){
                int pictureNum = data.getIntExtra("pictureNum", -1);
                if (pictureNum > 0) {
                    picCount.setText(pictureNum + "张");
                    picCount.setVisibility(View.VISIBLE);
                }
                hasPicture = true;
            }else {
                picCount.setText(null);
                picCount.setVisibility(View.GONE);
                hasPicture = false;
            }
            // Both pickers return the backdrop video in the "path" extra, so either result makes
            // hasVideo true.
            videoPath = data.getStringExtra("path");
            Log.e("EditWorksActivity", "=========onActivityResult=======" + videoPath);
            scalableVideoView.setVisibility(View.VISIBLE);
            hasVideo = true;
            try {
                // The current clip is suspended before the new path is loaded.
                scalableVideoView.suspend();
                scalableVideoView.setVideoPath(videoPath);
                // Once the new clip is ready, it is muted and the native preview is stopped and
                // restarted after 500 ms, so audio, lyrics and video all begin again from the
                // start together.
                scalableVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        scalableVideoView.setVolume(0, 0);
                        videoPrepared = true;
                        if(audioUtil != null) {
                            audioUtil.stopPreviewSound();
                        }
                        try {
                            Thread.sleep(500);
                            isPreviewPlaying = false;
                            mManyLineLyricsView.pause();
                            songItem.setFlags(0);
                            previewSound();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                });
                // When the picked clip ends, it is set to loop and started again so the backdrop
                // keeps running under the audio.
                scalableVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        mp.setLooping(true);
                        mp.start();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_edit_works;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Releases the native threads, the lyrics view and the video player. Each step is guarded
        // in case setup never got that far.
        super.onDestroy();
        if(audioUtil != null) {
            audioUtil.stopAllThread();
        }

        if(mManyLineLyricsView != null) {
            mManyLineLyricsView.release();
        }
        if(scalableVideoView != null && hasVideo) {
            scalableVideoView.suspend();

        }
    }

    /**
     * Starts the native preview with the current reverbMode and volumes. Later changes to mode or
     * volume go through modifyPreviewSound or modifyPreviewSound2 instead of a restart.
     */
    private void previewSound() {
        if (hasRecordAudio) {
            // A recorded session mixes the accompaniment (musicPath) with the vocal (recordPath)
            // and uses both volumes.
            audioUtil.previewSoundMp3(musicPath, "aac", recordPath, "mp3",
                    44100, 2, 2, 44100, 2, 2, 44100, 2, 2,
                    reverbMode, accompanyVolume, singerVolume);
        } else {
            // Without a recording only the original track plays, so only the accompaniment volume
            // applies.
            audioUtil.previewOriginalSound(originalPath, "aac",
                    44100, 2, 2, 44100, 2, 2, reverbMode, accompanyVolume);
            // In this mode, the end of the video also restarts the audio preview after a 500 ms
            // pause, which keeps the loop aligned with the clip.
            scalableVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if(audioUtil != null){
                        audioUtil.stopPreviewSound();
                    }
                    try {
                        Thread.sleep(500);
                        isPreviewPlaying = false;
                        mManyLineLyricsView.pause();
                        songItem.setFlags(0);
                        previewSound();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregistering here pairs with registerReceiver in onResume, so at most one receiver is
        // active while the screen is visible.
        unregisterReceiver();
        if(audioUtil != null) {
            // Only pauses are issued here. isPreviewPlaying is kept so that onResume can resume
            // the same position.
            audioUtil.previewPause();
        }
        if(mManyLineLyricsView != null) {
            mManyLineLyricsView.pause();
        }
        if(scalableVideoView != null && hasVideo) {
            scalableVideoView.pause();
        }
    }

    private void unregisterReceiver() {
        if (lyricsReceiver != null) {
            lyricsReceiver.unregister(this);
        }
    }

    private void mixReverbAudio() {
        // The name is a millisecond timestamp followed by reverb.mp3 in the temp directory, so
        // each render gets a new file.
        reverbPath = StorageUtils.getStoragePath(this, DownloadPathKeys.TEMP_DIR + File.separator)
                + File.separator + System.currentTimeMillis() + "reverb.mp3";
        // This mirrors previewSound's two branches, but writes to an mp3 file at a bit rate of
        // 128000 instead of playing. The result comes back through the modelType 3 callback.
        if (hasRecordAudio) {
            audioUtil.audioEncodeMp3(
                    musicPath, "aac", recordPath, "mp3",
                    44100, 2, 7, 44100, 2, 7,
                    reverbPath, "mp3", 44100, 2, 7, 128000, reverbMode,
                    accompanyVolume, singerVolume);
        } else {
            audioUtil.audioEncodeOriginalMp3(
                    originalPath, "aac", 44100, 2, 7,
                    reverbPath, "mp3", 44100, 2, 7,
                    128000, reverbMode, accompanyVolume);
        }
        Log.e("EditWorksActivity", "====reverbMode====" + reverbMode);
    }

    /**
     * Does nothing unless videoPath is non-empty and the file exists. The muxer gets mainHandler,
     * which later receives messages 5, 6 or 7. The accompanyPath argument is the already-mixed
     * mp3, and 0f and singerVolume are passed as the mixer's level arguments.
     */
    private void mixVocalAndAccompany(String accompanyPath) {
        if(!CommonUtils.isEmpty(videoPath) && new File(videoPath).exists()) {
            AudioMixer.mix(tempDir, videoPath, accompanyPath, 0f, singerVolume, mainHandler);
        }
    }

    private void registerReceiver() {
        lyricsReceiver = new LrcReceiver();
        // Broadcast actions are re-posted to the main thread because handleLyricsAction changes
        // the lyrics view.
        lyricsReceiver.setActionListener(new LrcReceiver.LrcActionListener() {
            @Override
            public void onAction(Context context, final Intent intent, final int action) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        handleLyricsAction(intent, action);
                    }
                });
            }
        });
        lyricsReceiver.register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        setContext(this, EditWorksActivity.class.getSimpleName());
        registerReceiver();
        // Resumes audio, lyrics and video only when a preview was running at the time of onPause.
        if(isPreviewPlaying) {
            if(audioUtil != null) {
                audioUtil.previewResume();
            }
            if(mManyLineLyricsView != null) {
                mManyLineLyricsView.resume();
            }
            if(scalableVideoView != null && hasVideo) {
                scalableVideoView.start();
            }
        }
        // The first resume sends the lyrics init broadcast and main message 1, which opens the
        // progress dialog and starts the audio cut on the worker.
        if (!initialized) {
            LrcReceiver.sendInit(this);
            mainHandler.sendEmptyMessage(1);
            initialized = true;
        }
    }

    @Override
    public void onBackPressed() {
        // The builder is created once and reused. Its message and buttons are set again on each
        // back press.
        if(exitDialogBuilder == null) {
            exitDialogBuilder = new AlertDialog.Builder(this);
        }
        exitDialogBuilder.create().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        exitDialogBuilder.setMessage(getString(R.string.sing_exit_dialog_message));
        // Confirming removes this session's temporary files (video if any, recording if any, and
        // the cut) and then closes the screen.
        exitDialogBuilder.setPositiveButton(getString(R.string.sing_exit_dialog_positive_btn), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(hasVideo) {
                    File file = new File(videoPath);
                    file.delete();
                }
                if(hasRecordAudio){
                    File file = new File(recordPath);
                    file.delete();
                }
                File file = new File(cutPath);
                file.delete();
                finish();
            }
        });
        // A null listener on the negative button only dismisses the dialog.
        exitDialogBuilder.setNegativeButton(getString(R.string.sing_exit_dialog_negative_btn), null);
        exitDialogBuilder.show();
    }

    /**
     * Runs on the main thread through registerReceiver. Lyrics are matched to the song by
     * comparing the reader's hash with the AudioInfo md5, and the AudioInfo flags give the
     * playback position.
     */
    private void handleLyricsAction(Intent intent, int action) {
        switch (action) {
            // Action 0 resets the lyrics view to its empty state.
            case 0:
                Log.e("EditWorksActivity", "-------ACTION_CODE_NULL------");
                AbstractLrcView lrcView = mManyLineLyricsView;
                lrcView.initLrcData();
                break;
            // Action 1 downloads lyrics through AudioCache only when no reader is loaded or the
            // loaded one belongs to a different md5. It then resets the view and sets status 1,
            // which marks the lyrics as loading.
            case 1:
                Log.e("EditWorksActivity", "-------ACTION_CODE_INIT------");
                AudioInfo audioInfo = intent.getBundleExtra("com.zlm.hp.receiver.audio.action.bundle.key").getParcelable("com.zlm.hp.receiver.audio.action.data.key");
                if (audioInfo != null) {
                    lrcView = mManyLineLyricsView;
                    LyricsReader reader = lrcView.getLyricsReader();
                    if (reader == null || !reader.getHash().equals(audioInfo.getMd5())) {
                        String songId = songBean.getSongId();
                        AudioCache.getInstance(this)
                                .downloadAudio(songId, audioInfo.getMd5(),
                                        new TaskDispatcher(mainHandler, workerHandler));
                        lrcView.initLrcData();
                        // lyrics loading
                        lrcView.setLrcStatus(1);
                    }
                }
                break;
            // Action 2 plays from the broadcast position only when the loaded lyrics match this
            // md5, the view's status is 4 and its player status is not already 1.
            case 2:
                Log.e("EditWorksActivity", "-------ACTION_CODE_PLAY------");
                audioInfo = intent.getBundleExtra("com.zlm.hp.receiver.audio.action.bundle.key").getParcelable("com.zlm.hp.receiver.audio.action.data.key");
                if (audioInfo != null) {
                    lrcView = mManyLineLyricsView;
                    if (lrcView.getLyricsReader() != null
                            && lrcView.getLyricsReader().getHash().equals(audioInfo.getMd5())) {
                        if (lrcView.getLrcStatus() == 4
                                && lrcView.getLrcPlayerStatus() != 1) {
                            lrcView.play(audioInfo.getFlags());
                        }
                    }
                }
                break;
            // Action 3 applies the same checks as action 2 in a different order, and is sent
            // repeatedly while playback runs.
            case 3:
                Log.e("EditWorksActivity", "-------ACTION_CODE_PLAYING------");
                audioInfo = intent.getBundleExtra("com.zlm.hp.receiver.audio.action.bundle.key").getParcelable("com.zlm.hp.receiver.audio.action.data.key");
                if (audioInfo != null) {
                    lrcView = mManyLineLyricsView;
                    if (lrcView.getLyricsReader() != null
                            && lrcView.getLrcStatus() == 4
                            && lrcView.getLrcPlayerStatus() != 1) {
                        if (lrcView.getLyricsReader().getHash().equals(audioInfo.getMd5())) {
                            lrcView.play(audioInfo.getFlags());
                        }
                    }
                }
                break;
            // Action 9 arrives after lyrics for an md5 have been cached. It is ignored when there
            // is no song metadata or when the md5 belongs to another song.
            case 9:
                Log.e("EditWorksActivity", "-------ACTION_CODE_LRCLOADED------");
                String md5 = intent.getBundleExtra("com.zlm.hp.receiver.audio.action.bundle.key").getString("com.zlm.hp.receiver.audio.action.data.key");
                if(songItem==null){
                    break;
                }
                if (md5.equals(songItem.getMd5())) {
                    lrcView = mManyLineLyricsView;
                    LyricsReader oldReader = lrcView.getLyricsReader();
                    LyricsReader newReader = AudioCache.getInstance(this).getCachedFile(md5);
                    // The reader is replaced only when it is missing or its hash changed, so a
                    // repeated load does not reset the view.
                    if (oldReader == null || newReader == null
                            || !oldReader.getHash().equals(newReader.getHash())) {
                        lrcView.setLyricsReader(newReader);
                    }
                    // After loading, a ready view (status 4) jumps to the current playback
                    // position held in songItem's flags.
                    if ((oldReader != null || newReader != null) && lrcView.getLrcStatus() == 4) {
                        lrcView.seekto(songItem.getFlags());
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rb_standard:
                reverbMode = 0;
                break;
            case R.id.rb_reverb:
                reverbMode = 1;
                break;
            case R.id.rb_human:
                reverbMode = 2;
                break;
        }
        // Changes take effect on the running preview without a restart. Without a recording, only
        // mode and accompaniment volume are sent.
        if (hasRecordAudio) {
            audioUtil.modifyPreviewSound(reverbMode, accompanyVolume, singerVolume);
        } else {
            audioUtil.modifyPreviewSound2(reverbMode, accompanyVolume);
        }
    }

    @OnClick({R.id.back, R.id.add_pic,R.id.add_video,R.id.next_step,R.id.re_record, R.id.standeredBtn,
            R.id.reverBtn,R.id.humanBtn,R.id.tv_add_pic,R.id.tv_volume,R.id.tv_add_video,R.id.iv_close})
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
            onBackPressed();
                break;
            // The picture picker uses request code 1 and the video picker uses 2. onActivityResult
            // tells them apart by these codes.
            case R.id.add_pic:
            case R.id.tv_add_pic:
                Intent intentPic = new Intent(this, SelectPictureActivity.class);
                intentPic.putExtra("recordTime",recordDuration);
                startActivityForResult(intentPic,1);
                break;
            case R.id.add_video:
            case R.id.tv_add_video:
                Intent intentVideo= new Intent(this, SelectVideoActivity.class);
                intentVideo.putExtra("recordTime",recordDuration);
                startActivityForResult(intentVideo,2);
                break;
            // Rendering goes through main message 4, which checks for a backdrop before stopping
            // the preview.
            case R.id.next_step:
                mainHandler.sendEmptyMessage(4);
                break;
            // Re-recording starts SingActivity with the same song and sources plus RE_RECORD, then
            // deletes this session's files and closes the screen.
            case R.id.re_record:
                Intent singIntent = new Intent(this, SingActivity.class);
                singIntent.putExtra("SongVosBean", songBean);
                singIntent.putExtra("ORIGINAL_PATH", originalPath);
                singIntent.putExtra("MUSIC_PATH", musicPath);
                singIntent.putExtra("RE_RECORD", true);
                startActivity(singIntent);
                if(hasVideo) {
                    File file = new File(videoPath);
                    file.delete();
                }
                if(hasRecordAudio){
                    File file = new File(recordPath);
                    file.delete();
                }
                File file = new File(cutPath);
                file.delete();
                finish();
                break;
            // Each effect button highlights its own tab and applies the matching radio id through
            // onCheckedChanged.
            case R.id.standeredBtn:
                highlightTab(0);
                onCheckedChanged(null, R.id.rb_standard);
                break;
            case R.id.reverBtn:
                highlightTab(1);
                onCheckedChanged(null, R.id.rb_reverb);
                break;
            case R.id.humanBtn:
                highlightTab(2);
                onCheckedChanged(null, R.id.rb_human);
                break;

            case R.id.tv_volume:
                ll_volume.setVisibility(View.VISIBLE);
                break;
            case R.id.iv_close:
                ll_volume.setVisibility(View.GONE);
                break;
            default:
                break;
        }

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if(seekBar.getId() == R.id.singer_volume_seekbar||seekBar.getId() == R.id.sb_voice){
            singerVolume = progress / 10.0f;
        }else if(seekBar.getId() == R.id.accompany_volume_seekbar||seekBar.getId() == R.id.sb_volume){
            accompanyVolume = progress / 10.0f;
        }if(hasRecordAudio) {
            audioUtil.modifyPreviewSound(reverbMode, accompanyVolume, singerVolume);
        } else {
            audioUtil.modifyPreviewSound2(reverbMode, accompanyVolume);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if(seekBar.getId() == R.id.singer_volume_seekbar) {
            if(!hasRecordAudio) {
                Toast.makeText(this, "非录音情况下不可改变人声音量", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Gives the highlight color to the tab at index 0, 1 or 2 and the default color to the other
     * two.
     */
    private void highlightTab(int index) {
        TextView standeredBtn = (TextView) findViewById(R.id.standeredBtn);
        standeredBtn.setTextColor(Color.parseColor(index == 0 ? "#FFFF675B" : "#333333"));
        TextView reverBtn = (TextView) findViewById(R.id.reverBtn);
        reverBtn.setTextColor(Color.parseColor(index == 1 ? "#FFFF675B" : "#333333"));
        TextView humanBtn = (TextView) findViewById(R.id.humanBtn);
        humanBtn.setTextColor(Color.parseColor(index == 2 ? "#FFFF675B" : "#333333"));
    }


    @Override
    protected void handleWorkerMessage(Message msg) {
        switch (msg.what) {
            // The position update reads the engine's play time and multiplies it by 1000 into
            // flags. For example, 12.5 becomes 12500, which the lyrics view then follows.
            case 0:
                if(songItem != null) {
                    songItem.setFlags((int)(audioUtil.getPlayTime() * 1000));
                    LrcReceiver.sendUpdate(EditWorksActivity.this, songItem);
                }
                break;
            case 8:
                mixReverbAudio();
                break;
            case 2:
                cutAudioFile();
                break;
            default:
                break;
        }
    }

    @Override
    protected void handleMainMessage(Message msg) {
        switch (msg.what) {
            case 1:
                if(progressDialog == null){
                    progressDialog = new DownloadDialog2(this, getResources().getString(R.string.merge_tip));
                }
                progressDialog.show();
                workerHandler.sendEmptyMessage(2);
                break;
            case 3:
                if(progressDialog != null) {
                    progressDialog.dismiss();
                }
                Log.e("EditWorksActivity", "====hasRecordAudio=====" + hasRecordAudio);
                previewSound();
                break;
            case 9:
                Log.e("EditWorksActivity", "-------音频编码失败------");
                if(progressDialog != null) {
                    progressDialog.dismiss();
                }
                Toast.makeText(this, "音频编码失败", Toast.LENGTH_SHORT).show();
                break;
            // Rendering needs a backdrop. hasVideo is set by an incoming video or by either
            // picker's result. The preview threads are stopped before encoding so that the engine
            // is free, and the encode is scheduled 200 ms later on the worker.
            case 4:
                if(!hasVideo) {
                    Toast.makeText(EditWorksActivity.this, "请选择图片或视频", Toast.LENGTH_SHORT).show();
                    return;
                }
                if(audioUtil != null) {
                    audioUtil.stopAllThread();
                    isPreviewPlaying = false;
                }
                if(mManyLineLyricsView != null) {
                    mManyLineLyricsView.pause();
                }
                if(scalableVideoView != null && hasVideo) {
                    scalableVideoView.pause();
                }

                if(progressDialog == null){
                    progressDialog = new DownloadDialog2(this, getResources().getString(R.string.merge_tip));
                }
                progressDialog.show();
                workerHandler.sendEmptyMessageDelayed(8, 200);
                break;
            // msg.obj holds the rendered video path. Both branches open SubmitVideoActivity with
            // the same extras and close this screen.
            case 5:
                Log.e("EditWorksActivity", "-------合成音视频完成------");
                if(progressDialog != null) {
                    progressDialog.dismiss();
                }
                if (hasPicture){
                    Intent intent = new Intent(EditWorksActivity.this, SubmitVideoActivity.class);
                    intent.putExtra("video",(String)msg.obj);
                    intent.putExtra("songId",songBean.getSongId());
                    intent.putExtra("lyricUrl", songBean.getLyricUrl());
                    intent.putExtra("isEdit",true);
                    intent.putExtra("isCamera",true);
                    startActivity(intent);
                    finish();
                }else {
                    Intent intent = new Intent(EditWorksActivity.this, SubmitVideoActivity.class);
                    intent.putExtra("video",(String)msg.obj);
                    intent.putExtra("songId",songBean.getSongId());
                    intent.putExtra("lyricUrl", songBean.getLyricUrl());
                    intent.putExtra("isEdit",true);
                    intent.putExtra("isCamera",true);
                    startActivity(intent);
                    finish();
                }
                break;
            case 6:
                Log.e("EditWorksActivity", "-------合成音视频失败------");
                if(progressDialog != null) {
                    progressDialog.dismiss();
                }
                Toast.makeText(this, "音视频处理失败", Toast.LENGTH_SHORT).show();
                break;
            case 7:
                // Progress in arg1 is shown only while it is below 100. Completion itself arrives
                // as message 5.
                Log.e("EditWorksActivity", "=========MESSAGE_WHAT_MEDIA_SYNTHESIS_PROGRESS=======" + msg.arg1);
                if(msg.arg1 < 100 ) {
                    progressDialog.showDownloadProgress();
                    progressDialog.setProgress(msg.arg1);
                    progressDialog.updateTitle("合成视频");
                }
                break;
            default:
                break;
        }
    }

}
