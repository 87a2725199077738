/*
 * Lets the user pick a local MP3 longer than 30 seconds, loop-play and trim a window of it, write
 * that window to a new file, then upload the file and submit its song and singer names. Control
 * moves through handler messages: a background MediaStore scan posts the song list, loadMusicFile
 * hands the chosen path to the waveform view, and that view's listener callbacks build the player
 * and the scrollable track strip. The cut button runs AudioCutter on a worker thread, and
 * publishing fetches an upload token, uploads the cut file and posts the metadata. pos,
 * cutStartTime and cutStopTime are shared by playback, seeking and cutting. mPlayer is shared with
 * the timer thread under the activity's monitor.
 */
package com.dornelin.spacetime.activity.media_edit;

import android.Manifest;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cokus.wavelibrary.utils.SoundFile;
import com.cokus.wavelibrary.view.WaveformView;
import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.networklibrary.aes.AES;
import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.adapter.media_edit.AudioTrackAdapter;
import com.dornelin.spacetime.adapter.media_edit.EditMusicAdapter;
import com.dornelin.spacetime.application.App;
import com.dornelin.spacetime.bean.media_edit.LocalMusic;
import com.dornelin.spacetime.dialog.EditMusicConfirmDialog;
import com.dornelin.spacetime.dialog.ProgressDialog2;
import com.dornelin.spacetime.network.GetUpTokenNetWork;
import com.dornelin.spacetime.network2.SubmitDubbedNetWork;
import com.dornelin.spacetime.utils.AudioCutter;
import com.dornelin.spacetime.utils.CommonUtils;
import com.dornelin.spacetime.utils.FileUtils;
import com.dornelin.spacetime.widget.media_edit.CircleProgressBar;
import com.dornelin.spacetime.widget.media_edit.CutSeekBar;
import com.dornelin.spacetime.widget.media_edit.CutVideoSeekBar;
import com.ksyun.media.player.IMediaPlayer;
import com.ksyun.media.player.KSYMediaPlayer;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 音乐剪辑
 */
public class EditMusicActivity extends BaseActivity implements CutSeekBar.OnProgressListener {

    private TextView title;
    private TextView tip;

    private TextView btn;

    private TextView error;

    private LinearLayout editLayout;

    private LinearLayout selectLayout;

    private LinearLayout submitLayout;

    private CircleProgressBar addProgress;

    private ImageView play;

    private EditText edtSong;

    private EditText edtSinger;

    private WaveformView waveform;

    private ProgressBar progress;

    private EditText edtFilePath;

    private RecyclerView trackList;

    private RecyclerView list;

    private TextView noSong;

    private FrameLayout sound_layout;
    private CutSeekBar cutSeekBar;

    private KSYMediaPlayer mPlayer;

    private float cutStartTime = 0;

    private float cutStopTime = 30000;
    private TimerTask mTimerTask;
    private Timer mTimer;

    private String filePath;
    private String cutFilePath;
    private boolean draftSaved;
    private int pos = 0;

    private ProgressDialog2 progressDialog2;

    private GetUpTokenNetWork upTokenNetWork;
    private String uploadId;

    /**
     * Colour stops for addProgress, the circular bar that shows decoding progress while the
     * waveform loads.
     */
    private int[] colors = {Color.parseColor("#120d1a"), Color.parseColor("#4306ce"), Color.parseColor("#487ab8"), Color.parseColor("#b5f138")};

    @Override
    public int getLayoutId() {
        return R.layout.activity_edit_music;
    }

    @Override
    public void initView() {
        title = (TextView) findView(R.id.tv_title);
        tip = (TextView) findView(R.id.tv_tip);
        btn = (TextView) findView(R.id.btn);
        error = (TextView) findView(R.id.tv_error);
        edtFilePath = (EditText) findView(R.id.edt_file_path);
        editLayout = (LinearLayout) findView(R.id.ll_edit);
        selectLayout = (LinearLayout) findView(R.id.ll_select);
        submitLayout = (LinearLayout) findView(R.id.ll_submit);
        addProgress = (CircleProgressBar) findView(R.id.cpb_add);
        play = (ImageView) findView(R.id.iv_play);
        edtSong = (EditText) findView(R.id.edt_song);
        edtSinger = (EditText) findView(R.id.edt_singer);
        sound_layout = (FrameLayout) findView(R.id.fl_sound);
        waveform = (WaveformView) findView(R.id.waveform);
        cutSeekBar = (CutSeekBar) findView(R.id.csb_cut);
        progress = (ProgressBar) findView(R.id.pb_progress);
        list = (RecyclerView) findView(R.id.rv_list);
        noSong = (TextView) findView(R.id.tv_no_song);
        trackList = (RecyclerView) findView(R.id.rv_track);
    }

    /**
     * True only when both external-storage permissions are held; scanning, drafts and cutting all
     * check this first.
     */
    private boolean pm() {
        return checkPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE});
    }

    @Override
    public void initData() {
        addProgress.setColorArray(colors);
        if (pm()) {
            getLocalMusic();
        } else {
            // Request code 233 is used for every permission request here, and
            // onRequestPermissionsResult reacts only to that code.
            ActivityCompat.requestPermissions(EditMusicActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 233);
        }
    }

    @Override
    public void initListener() {
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.draft).setOnClickListener(this);
        btn.setOnClickListener(this);

        cutSeekBar.setOnProgressListener(this);
        // The no-argument callback builds a fresh player for filePath and starts loop playback,
        // and the list callback sizes and fills the track strip; both read mPlayer, so the player
        // must exist before the list callback runs.
        waveform.setAnalyListener(new WaveformView.a() {
            @Override
            public void a() {
                // Releasing first means a second load never leaves an older player still playing.
                releasePlayer();
                mPlayer = new KSYMediaPlayer.Builder(EditMusicActivity.this).build();
                try {
                    mPlayer.setDataSource(filePath);
                    mPlayer.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(IMediaPlayer mp) {
                            Log.e("WaveformView", "-------------onPrepared = " + mp.getDuration());
                            // Cancels any earlier loop timer so that repeated preparations do not
                            // stack several loop checks on the same player.
                            if (mTimer != null)
                                mTimer.cancel();
                            final Timer timer = new Timer();
                            mTimer = timer;
                            mTimerTask = new TimerTask() {
                                @Override
                                public void run() {

                                    // This is the same monitor releasePlayer locks, so the player
                                    // cannot be released and nulled between the null check and the
                                    // pause, seek and start calls below.
                                    synchronized (EditMusicActivity.this) {
                                    if (!isFinishing() && mPlayer != null && mPlayer.isPlaying()) {
                                        int position = (int) mPlayer.getCurrentPosition();
                                        // 播放到截取区间末尾时跳回区间开头循环播放
                                        if ((double) (position + 50) >= pos + cutStopTime) {

                                            mPlayer.pause();
                                            mPlayer.seekTo((long) (pos + cutStartTime));
                                            mPlayer.start();
                                        }
                                    }
                                    }
                                }
                            };
                            // The window check runs every 10 ms on the timer thread, starting at
                            // once.
                            timer.schedule(mTimerTask, 0, 10);
                            mp.start();

                            // Starts a self-repeating 100 ms cycle in onMessage that keeps the cut
                            // seek bar in step with playback.
                            sendHandlerMessage(13089, 100);

                            long d = mp.getDuration();
                            edtFilePath.setVisibility(View.GONE);
                            selectLayout.setVisibility(View.GONE);
                            editLayout.setVisibility(View.VISIBLE);
                            sound_layout.setVisibility(View.VISIBLE);
                            error.setVisibility(View.INVISIBLE);
                            btn.setText(R.string.createBlog_cutDubbing);
                            title.setText(R.string.editMusic_cuDubbing);
                            tip.setVisibility(View.VISIBLE);
                            btn.setVisibility(View.VISIBLE);
                            tip.setText(R.string.editMusic_dragCutHint);
                            play.setImageResource(R.drawable.pause2);
                            // cutStopTime starts at 30000, so the full duration is used here only
                            // if onProgress has set the stop time to 0.
                            if (cutStopTime == 0)
                                cutStopTime = d;

                        }
                    });
                    mPlayer.prepareAsync();
                } catch (IOException e) {
                    e.printStackTrace();
                    sendMessage(70196, null);
                    Log.i("Main", "-------------error = " + e.getMessage());
                }
            }

            @Override
            public void a(List<Integer> l) {
                logMessage("EditMusicActivity", "------------------------------i = " + l.size());
                for (int i = 0; i < l.size(); i++) {
                    logMessage("EditMusicActivity", "------------------------------i = " + l.get(i));
                }
                int w = list.getWidth();
                waveform.setVisibility(View.GONE);
                // Duration is in milliseconds, so this gives one pixel per entry per 30 seconds of
                // audio. Example: 600 entries over a 120000 ms track give 150 px, and the doubled
                // width of 300 px is kept only if it is narrower than the song list.
                int width = (int) ((l.size() * 30000) / mPlayer.getDuration());
                int trackWidth = width * 2;
                if (trackWidth >= w)
                    trackWidth = width;
                FrameLayout.LayoutParams trackParams = (FrameLayout.LayoutParams) trackList.getLayoutParams();
                trackParams.width = trackWidth;
                trackList.setLayoutParams(trackParams);
                trackList.setVisibility(View.VISIBLE);

                FrameLayout.LayoutParams seekBarParams = (FrameLayout.LayoutParams) cutSeekBar.getLayoutParams();
                // The seek bar spans the track plus getBitWidth(), so its handles can reach both
                // ends of the strip.
                seekBarParams.width = trackWidth + cutSeekBar.getBitWidth() * 1;
                cutSeekBar.setLayoutParams(seekBarParams);
                cutSeekBar.setVisibility(View.VISIBLE);

                LinearLayoutManager trackLayoutManager = new LinearLayoutManager(EditMusicActivity.this);
                trackLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                trackList.setLayoutManager(trackLayoutManager);
                // The adapter scale follows the width chosen above: 2.0 when the doubled width was
                // kept, otherwise 1.0.
                trackList.setAdapter(new AudioTrackAdapter(EditMusicActivity.this, l, trackWidth > width ? 2.0F : 1.0F));
                // The seek bar maximum is computed 500 ms later, once the strip has been laid out
                // and its last visible item is known.
                sendHandlerMessage(12820, 500);
            }
        });
        cutSeekBar.setOnTouchListener(new CutVideoSeekBar.OnTouchListener() {
            @Override
            public void onTouch(MotionEvent ev) {
                // Any touch other than lifting the finger pauses playback and seeks to the window
                // start, so dragging a handle replays from the new start when released.
                if (ev.getAction() == MotionEvent.ACTION_UP) {
                    mPlayer.start();
                } else {
                    mPlayer.pause();
                    mPlayer.seekTo((long) (cutStartTime + pos));

                }
            }
        });
        trackList.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {

                    // Maps the first visible strip item to a time offset in proportion to the
                    // whole track. Example: item 150 of 600 in a 120000 ms track gives pos 30000,
                    // and the player then seeks to 30000 plus cutStartTime.
                    pos = (int) (((LinearLayoutManager) trackList.getLayoutManager()).findFirstVisibleItemPosition() * mPlayer.getDuration() / trackList.getAdapter().getItemCount());
                    mPlayer.seekTo((int) (pos + cutStartTime));
                }
                Log.i("EditMusicActivity", "--------------------newState- = " + newState);
                Log.i("EditMusicActivity", "--------------------newState- = " + ((LinearLayoutManager) trackList.getLayoutManager()).findFirstVisibleItemPosition());

            }
        });
    }

    /**
     * Runs the MediaStore query off the main thread and returns the result to onMessage with code
     * 139589; if the cursor is null, no message is posted.
     */
    private void getLocalMusic() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<LocalMusic> list = new ArrayList<>();
                // Sorted by the IS_MUSIC column, with no selection, so non-music audio is filtered
                // only by the checks below.
                Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, MediaStore.Audio.Media.IS_MUSIC);
                if (cursor != null) {
                    while (cursor.moveToNext()) {

                        String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
                        logMessage("EditMusicActivity", "--------------path = " + path);
                        // Only paths containing ".mp3" are kept.
                        if (path.contains(".mp3")) {
                            LocalMusic localMusic = new LocalMusic();
                            localMusic.song = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME));
                            localMusic.singer = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST));
                            localMusic.path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
                            localMusic.duration = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION));
                            localMusic.size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE));

                            // Keeps only files over 800000 bytes and longer than 30000 ms, so
                            // every listed song can fill a full default 30-second window.
                            if (localMusic.size > 800000 && localMusic.duration > 30000) {
                                // A display name like "Singer-Title" is split on dashes: the text
                                // before the first dash becomes the singer, and the text after it,
                                // up to any second dash, becomes the song.
                                if (localMusic.song.contains("-")) {
                                    String[] info = localMusic.song.split("-");
                                    localMusic.singer = info[0];
                                    localMusic.song = info[1];
                                }

                                list.add(localMusic);
                            }
                        }
                    }
                    cursor.close();
                    sendMessage(139589, list);
                }
            }
        }).start();


    }

    @Override
    protected void onPause() {
        if (mPlayer != null)
            mPlayer.pause();
        super.onPause();
    }

    /**
     * Playback paused in onPause resumes only when the activity is restarted after being stopped.
     */
    @Override
    protected void onRestart() {
        if (mPlayer != null)
            mPlayer.start();
        super.onRestart();
    }

    @Override
    public void onProgress(float startTime, float stopTime) {
        // These log the previous window values, since the fields are overwritten only after the
        // logging.
        Log.i("CreateBlog", "---------------startTime = " + cutStartTime);
        Log.i("CreateBlog", "---------------stopTime = " + cutStopTime);
        // Both values are milliseconds relative to pos, as used by the loop check and by cutAudio.
        cutStartTime = startTime;
        cutStopTime = stopTime;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        logMessage("CameraActivity", "-----------------onRequestPermissionsResult------" + requestCode);
        if (requestCode == 233) {
            // After the dialog closes, a granted pair of permissions starts the scan; otherwise
            // the permission explanation dialog is shown.
            if (pm())
                getLocalMusic();
            else
                showPermissionDialog();
        }
    }

    @Override
    public void onSubClick(View v, int id) {
        switch (id) {
            case R.id.back:
                finish();
                break;
            case R.id.draft:
                if (pm())
                    startActivity(new Intent(this, MusicDraftsActivity.class));
                else
                    ActivityCompat.requestPermissions(EditMusicActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 233);
                break;
            case R.id.btn:
                if (!pm()) {
                    ActivityCompat.requestPermissions(EditMusicActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 233);
                    return;
                }
                // The button text serves as the step marker: the cut label runs the cut, and the
                // publish label, set once the cut completes, starts the upload.
                if (btn.getText().toString().trim().equals(getString(R.string.createBlog_cutDubbing))) {

                    showProgress("正在裁剪...");
                    // Cutting runs on its own thread, and its completion reaches the UI as message
                    // 4421.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            cutAudio();
                        }
                    }).start();

                } else if (btn.getText().toString().trim().equals(getString(R.string.createBlog_publish))) {

                    String singer = edtSinger.getText().toString().trim();
                    String song = edtSong.getText().toString().trim();
                    // Both names are required, because they are sent with the upload and stored in
                    // the draft.
                    if (CommonUtils.isEmpty(singer) || CommonUtils.isEmpty(song)) {
                        CommonUtils.showToast(this, "请输入歌曲和作者名称");
                        return;
                    }
                    getLoadingAnimation();
                }

                break;
            default:
                if (!pm())
                    ActivityCompat.requestPermissions(EditMusicActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 233);
                break;
        }
    }

    /**
     * Writes one encrypted JSON draft per call into an app-private folder, named from the current
     * time. draftSaved keeps onDestroy from deleting the cut file the draft points to.
     */
    private void saveDraft() {
        File file = new File(getFilesDir(), "music_drafts");
        if (!file.exists())
            file.mkdirs();
        String jsonStr = buildDraftJson();
        // An empty result means buildDraftJson failed, so no file is written.
        if (TextUtils.isEmpty(jsonStr))
            return;
        File draftFile = new File(file, CommonUtils.toFileName(System.currentTimeMillis() + ""));
        try {
            if (!draftFile.exists()) {
                draftFile.createNewFile();
            }
            BufferedWriter bw = new BufferedWriter(new FileWriter(draftFile.getAbsolutePath()));
            bw.write(jsonStr);
            bw.flush();
            bw.close();
            draftSaved = true;
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Stores the singer, song and cut-file path, and returns the JSON text encrypted by AES, or
     * null on a JSON error.
     */
    private String buildDraftJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userName", edtSinger.getText().toString().trim());
            jsonObject.put("musicName", edtSong.getText().toString().trim());
            jsonObject.put("path", cutFilePath);
            Log.i("CreateBlog", "---------------jsonObject = " + jsonObject.toString());
            return AES.getInstance().encrypt(jsonObject.toString().getBytes());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * The new path inserts "_cut" before the last five characters of the source path, so the cut
     * file sits beside the source. Any earlier cut file is deleted first so that only one exists
     * at a time.
     */
    private void cutAudio() {
        deleteCutFile();
        cutFilePath = filePath.substring(0, filePath.length() - 5) + "_cut" + filePath.substring(filePath.length() - 5, filePath.length());
        // The window is offset by pos, and the millisecond sum is cast to int before being
        // multiplied by 1000. Example: pos 30000 with a 0 to 30000 window passes 30000000 and
        // 60000000.
        AudioCutter.cutAudio(filePath, cutFilePath, (int) (pos + cutStartTime) * 1000, (int) (pos + cutStopTime) * 1000, new AudioCutter.CutListener() {
            @Override
            public void onComplete() {
                sendMessage(4421, null);
            }

            @Override
            public void onProgress(float progress) {

            }
        });
    }

    private void deleteCutFile() {
        if (!isBlank(cutFilePath)) {
            File cutFile = new File(cutFilePath);
            if (cutFile.exists()) {
                cutFile.delete();
            }
        }
    }

    @Override
    protected void onDestroy() {
        releasePlayer();
        if (mTimerTask != null)
            mTimerTask.cancel();
        if (mTimer != null)
            mTimer.cancel();
        // An unsaved cut file is removed when the screen goes away; once a draft references it, it
        // is kept.
        if (!draftSaved)
            deleteCutFile();
        super.onDestroy();

    }

    /**
     * Shares the activity monitor with the timer task, so the task never calls a player that has
     * already been released.
     */
    private void releasePlayer() {
        synchronized (this) {
            if (mPlayer != null) {
                mPlayer.release();
                mPlayer = null;
            }
        }
    }

    @Override
    public void onBackPressed() {
        releasePlayer();
        super.onBackPressed();
    }

    /**
     * Public entry point that takes a chosen LocalMusic. Entries with zero or negative duration
     * are ignored.
     */
    public void loadMusicFile(LocalMusic localMusic) {
        if (localMusic.getDuration() > 0) {
            edtSinger.setText(localMusic.getSinger());
            edtSong.setText(localMusic.getSong());
            selectLayout.setVisibility(View.VISIBLE);
            tip.setVisibility(View.INVISIBLE);
            list.setVisibility(View.GONE);
            edtFilePath.setVisibility(View.INVISIBLE);
            filePath = localMusic.getPath();

            try {
                // Each progress report posts 8723 to update the circular bar and 8724 to update
                // the waveform view.
                waveform.setSoundFile(SoundFile.create(filePath, new SoundFile.ProgressListener() {
                    @Override
                    public boolean reportProgress(double fraction) {
                        sendMessage(8723, fraction);
                        sendMessage(8724, null);
                        Log.i("EditMusicAct", "------------i-fractionComplete = " + fraction);
                        return false;
                    }

                    @Override
                    public void a() {

                        sendMessage(8724, null);
                    }
                }));
            } catch (IOException e) {
                e.printStackTrace();
                Log.i("Main", "------------i-error = " + e.getMessage());
            } catch (SoundFile.InvalidInputException b) {
                b.printStackTrace();
                Log.i("Main", "-------si------error = " + b.getMessage());
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rescans only when the permissions are held and the list has no adapter yet, for example
        // after the user grants storage access in settings.
        if (pm() && list.getAdapter() == null)
            getLocalMusic();
    }

    /**
     * Requests an upload token for the cut file and shows the upload progress dialog. canDownload
     * shows a toast and returns early when there is no cut path, but the dialog is still shown in
     * that case.
     */
    public void getLoadingAnimation() {
        canDownload(cutFilePath);
        if (!isFinishing()) {
            if (progressDialog2 == null)
                progressDialog2 = new ProgressDialog2(this);
            progressDialog2.show();
        }
    }

    /**
     * Closes the progress dialog, shows the confirmation dialog and saves the draft, so the cut
     * file survives onDestroy.
     */
    public void showUploadSuccess() {
        if (progressDialog2 != null)
            progressDialog2.dismiss();
        EditMusicConfirmDialog dialog = new EditMusicConfirmDialog(this);
        dialog.show();
        saveDraft();
    }

    /************************************** 上传音频 *********************************************************/

    private void canDownload(String path) {
        if (CommonUtils.isEmpty(path)) {
            CommonUtils.showToast(this, "文件不存在");
            return;
        }
        // The id is the current time in milliseconds followed by the text of a random double
        // between 100000 and 1000000, so two quick uploads get different ids.
        uploadId = System.currentTimeMillis() + "" + ((Math.random() * 9 + 1) * 100000);
        if (upTokenNetWork == null)
            upTokenNetWork = new GetUpTokenNetWork(this);
        // The key is the id followed by the file name, with its leading slash, because substring
        // starts at the last "/".
        upTokenNetWork.init(3, uploadId + path.substring(path.lastIndexOf("/"), path.length()), uploadId);
        upTokenNetWork.get();
    }

    /**
     * Uploads the cut file with the given token. On success, it builds the public address from a
     * fixed host prefix and the returned key, then submits the song name, that address, the window
     * length in milliseconds and the singer.
     */
    private void buildRequestBody(String token) {

        FileUtils.uploadFile(uploadId, cutFilePath, token, new UpCompletionHandler() {
            @Override
            public void complete(String s, ResponseInfo uploadResponse, JSONObject jsonObject) {
                Log.i("EditMusicActivity", "--------------jsonObject = " + jsonObject);
                // A missing response, a failed response or a missing JSON body all count as
                // failure: the dialog is closed and nothing is submitted.
                if (uploadResponse == null || !uploadResponse.isOK() || jsonObject == null) {
                    if (progressDialog2 != null)
                        progressDialog2.dismiss();
                    showToast("上传音频失败");
                    return;
                }
                String url = "http://audio.dornelin.cn/" + s;
                Log.i("EditMusicActivity", "--------------musicUrl = " + url);
                BaseNetWork netWork = new SubmitDubbedNetWork(EditMusicActivity.this);
                netWork.init(edtSong.getText().toString(), url + "", (cutStopTime - cutStartTime + ""), edtSinger.getText().toString().trim());
                netWork.post();
            }
        }, new UpProgressHandler() {
            @Override
            public void progress(String s, double v) {
                Log.i("EditMusicActivity", "--------------v = " + v);
                // The upload fraction from 0 to 1 is scaled to a percentage, so 0.42 shows 42.
                progressDialog2.setProgress((int) (v * 100));
            }
        });
    }

    @Override
    public void onMessage(Message msg, int msgWhat, Object params) {
        switch (msgWhat) {
            // Fills the song list when there are results; otherwise the empty-state text is shown.
            case 139589:
                progress.setVisibility(View.GONE);
                List<LocalMusic> musicList = (List<LocalMusic>) params;
                if (musicList != null && musicList.size() > 0) {
                    list.setLayoutManager(new LinearLayoutManager(this));
                    list.setAdapter(new EditMusicAdapter(this, musicList));
                } else
                    noSong.setVisibility(View.VISIBLE);
                break;
            // Prepare failed: the editing view is reset and any earlier cut file is deleted.
            case 70196:
                edtFilePath.setEnabled(true);

                editLayout.setVisibility(View.VISIBLE);
                selectLayout.setVisibility(View.GONE);
                addProgress.setProgress(0);
                error.setVisibility(View.VISIBLE);
                btn.setText(getString(R.string.editMusic_reEdit));
                deleteCutFile();
                break;
            // Moves the seek bar to the playback time relative to pos, then reposts itself every
            // 100 ms; once the player is released it keeps reposting without moving the bar.
            case 13089:
                if (mPlayer != null)
                    cutSeekBar.seekTo((int) mPlayer.getCurrentPosition() - pos);
                sendHandlerMessage(13089, 100);
                break;
            case 12820:
                // The maximum is the time at the last visible strip item, in the same proportion
                // used for pos. Example: item 300 of 600 in a 120000 ms track gives 60000.
                int max = (int) (mPlayer.getDuration() * ((LinearLayoutManager) trackList.getLayoutManager()).findLastVisibleItemPosition() / trackList.getAdapter().getItemCount());
                cutSeekBar.setMax(max);
                Log.i("EditMusicActivity", "-------------------last = " + ((LinearLayoutManager) trackList.getLayoutManager()).findLastVisibleItemPosition());
                Log.i("EditMusicActivity", "-------------------count = " + trackList.getAdapter().getItemCount());
                Log.i("EditMusicActivity", "-------------------max = " + max);
                break;
            // params is taken as the upload token and starts the file upload.
            case 0:
                buildRequestBody("" + params);
                break;
            // The cut has finished: the trim view is hidden, the player is released and the button
            // switches to publish for the metadata step.
            case 4421://cut complete
                dismissProgress();
                sound_layout.setVisibility(View.GONE);
                submitLayout.setVisibility(View.VISIBLE);
                play.setImageResource(R.drawable.play5);
                releasePlayer();
                btn.setText(R.string.createBlog_publish);
                title.setText(R.string.editMusic_filledBasicInfo);
                tip.setText(R.string.createBlog_publishHint);
                break;
            // Closes the dialog, releases the player, opens the main screen and finishes this
            // activity.
            case 69957:
                if (progressDialog2 != null)
                    progressDialog2.dismiss();
                releasePlayer();
                showToast("上传音频完成");
                ((App) getApplication()).openMain();
                finish();
                break;
            case 69958:
                showUploadSuccess();
                break;
            case 8723:
                double decodeFraction = (Double) params;
                // The decode fraction is scaled to at most 98, so 0.5 shows 49.
                addProgress.setProgress((int) (decodeFraction * 98));
                break;
            case 8724:
                waveform.c();
                break;
        }
    }

}
