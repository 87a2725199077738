/*
 * Runs the screen that downloads one song before singing. The song record comes either from the
 * intent extra or from a posted request that carries an AES-encrypted songId, whose reply is
 * parsed on the main handler. After a storage-permission check, the original track (only if it has
 * a URL), the accompaniment and the lyrics download in parallel through FileDownloader, and one
 * bar shows the combined byte progress of the two audio files. When every expected task completes,
 * the code reads the accompaniment's metadata, converts the lyrics to a .krc file, binds the audio
 * through LrcReceiver and opens SingActivity after 500 ms. A receiver registered from onResume to
 * onPause feeds audio actions to the lyric view on the main thread.
 */
package com.dornelin.spacetime.activity.sing;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.networklibrary.aes.AES;
import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.sing.accompaniment.AudioCache;
import com.dornelin.spacetime.activity.sing.accompaniment.AudioInfo;
import com.dornelin.spacetime.activity.sing.accompaniment.LrcReceiver;
import com.dornelin.spacetime.activity.sing.accompaniment.MetadataReader;
import com.dornelin.spacetime.activity.sing.accompaniment.SongFileExtension;
import com.dornelin.spacetime.activity.sing.accompaniment.TaskDispatcher;
import com.dornelin.spacetime.activity.sing.utils.DownloadPathKeys;
import com.dornelin.spacetime.activity.sing.utils.KrcLyricsConverter;
import com.dornelin.spacetime.bean.sing.SingGuide;
import com.dornelin.spacetime.bean.sing.SongVosBean;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.utils.CommonUtils;
import com.dornelin.spacetime.utils.StorageUtils;
import com.dornelin.spacetime.utils.ImageLoader;
import com.dornelin.spacetime.widget.DownloadProgressBar;
import com.hyphenate.util.DensityUtil;
import com.zlm.hp.lyrics.LyricsReader;
import com.zlm.hp.lyrics.widget.ManyLyricsView;

import com.google.gson.Gson;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloadQueueSet;
import com.liulishuo.filedownloader.FileDownloader;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 伴奏词下载页面
 */
public class AccompanyDownloadActivity extends BaseActivity {

    @BindView(R.id.accompanyName)
    TextView accompanyName;
    @BindView(R.id.accompanyAuthor)
    TextView accompanyAuthor;
    @BindView(R.id.mManyLineLyricsView)
    ManyLyricsView mManyLineLyricsView;
    @BindView(R.id.loadTips)
    TextView loadTips;
    @BindView(R.id.downloadProgressBar)
    DownloadProgressBar downloadProgressBar;

    private SongVosBean songBean;

    /**
     * Each path is also set as its download task's tag, and the listener tells tasks apart by
     * comparing the tag with these strings.
     */
    private String originalPath, accompanimentPath, lyricPath;
    /**
     * hasOriginal and hasAccompaniment are only ever set to true, in checkAndStartDownload. The
     * Ready flags are set in connected, and the Done flags in completed.
     */
    private boolean hasOriginal, hasAccompaniment, originalReady, accompanimentReady,
            originalDone, accompanimentDone, lyricDone;
    private int originalProgress;
    private int accompanimentProgress;
    /**
     * Holds the sum of the totalBytes reported by connected for the original and accompaniment
     * tasks only. Lyric bytes are not counted, so the bar tracks audio alone.
     */
    private int totalSize;
    /**
     * Set from the accompaniment file once all downloads finish. Case 9 of handleServiceAction
     * ignores lyric events until it is non-null.
     */
    private AudioInfo singInfo;
    private LrcReceiver serviceBinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_accoumpay_download;
    }

    @Override
    public void initData() {
        String songid = getIntent().getStringExtra("songId");
        // A songId extra means the song must be fetched from the server. Otherwise the caller
        // passed the full SongVosBean, and downloading starts at once.
        if (!CommonUtils.isEmpty(songid)) {
            BaseNetWork netWork = new SongListRequest(this);
            // The argument order and types must match the casts in SongListRequest.initData: int
            // pageNo 1, int pageSize 10, String songId, String type "SONG".
            netWork.init(1, 10, songid, "SONG");
            netWork.post();
        } else {
            songBean = (SongVosBean) getIntent().getSerializableExtra("SongVosBean");

            checkAndStartDownload();
        }

        ImageView imageView = findViewById(R.id.imageView);
        ImageLoader.load(this, imageView, R.mipmap.zhuanji_logo);
        com.cy.translucentparent.StatusNavUtils.setStatusBarColor(this, Color.TRANSPARENT);
    }

    @Override
    public void initView() {
        ButterKnife.bind(this);

        // FileDownloader must be set up before startDownload calls
        // FileDownloader.getImpl().create.
        FileDownloader.setup(this);

        mManyLineLyricsView.setSize(DensityUtil.sp2px(this, 16), DensityUtil.sp2px(this, 16));
        // Plain lyric text uses white for both paint slots. Highlighted text uses color_22b0ff for
        // both.
        mManyLineLyricsView.setPaintColor(new int[]{ContextCompat.getColor(this, android.R.color.white), ContextCompat.getColor(this, android.R.color.white)});
        int color = ContextCompat.getColor(this, R.color.color_22b0ff);
        mManyLineLyricsView.setPaintHLColor(new int[]{color, color});
        mManyLineLyricsView.setDefText(getResources().getString(R.string.default_no_lrc));
        mManyLineLyricsView.setTouchAble(false);
    }

    @Override
    protected void handleWorkerMessage(Message msg) {
    }

    @Override
    protected void handleMainMessage(Message msg) {
        // what 0 is the only code that SongListRequest.onResponse sends.
        if (msg.what == 0) {
            // Concatenating with an empty string turns a null obj into "null", which is why the
            // next check rejects that literal as well as an empty string.
            String ret = msg.obj + "";
            if (!CommonUtils.isEmpty(ret) && !"null".equals(ret)) {
                SingGuide singGuide = new Gson().fromJson(ret, SingGuide.class);
                if (singGuide.getData() == null || singGuide.getData().equals("null")) {
                    Toast.makeText(this, "暂无数据", Toast.LENGTH_SHORT).show();
                } else {
                    // Only the first entry of getSongVos() is used. Any further songs in the reply
                    // are ignored.
                    songBean = singGuide.getData().getSongVos().get(0);
                    checkAndStartDownload();
                }
            }
        }
    }

    /**
     * Posts a paged query to findSongVoAndVxiuVosBySongIdUrl and forwards the response to
     * mainHandler as message 0.
     */
    public class SongListRequest extends BaseNetWork {

        private int pageNo;
        private int pageSize;
        private String songId;
        private String vxiuType;

        public SongListRequest(Context context) {
            super(context);
        }

        @Override
        protected String getUrl() {
            return ApiEndpoints.findSongVoAndVxiuVosBySongIdUrl;
        }

        @Override
        protected void initData(Object... params) {
            this.pageNo = (int) params[0];
            this.pageSize = (int) params[1];
            this.songId = (String) params[2];
            this.vxiuType = (String) params[3];
        }

        @Override
        protected void onResponse(Call call, String tag, String result, Response response) {
            Message message = mainHandler.obtainMessage();
            message.what = 0;
            message.obj = tag;
            mainHandler.sendMessage(message);
        }

        @Override
        protected void onFailure(Call call, Exception ex, String tag) {
        }

        @Override
        public RequestBody getPostBody(FormBody.Builder builder) {
            // Page fields go as plain form values. The song id goes only inside the encrypted
            // jsonString field.
            builder.add("pageNo", String.valueOf(pageNo));
            builder.add("pageSize", String.valueOf(pageSize));
            // A null or empty type is sent as an empty string, so the field is always present.
            builder.add("vxiuType", isEmpty(vxiuType) ? "" : vxiuType);
            builder.add("jsonString", encryptSongIdJson());
            return builder.build();
        }

        private String encryptSongIdJson() {
            // Builds the JSON object {"songId": <id>}, then encrypts the bytes of its string form
            // with the shared AES instance.
            Map map = new HashMap();
            map.put("songId", this.songId);
            JSONObject jsonObject = new JSONObject(map);
            return AES.getInstance().encrypt(jsonObject.toString().getBytes());
        }
    }

    private void startDownload() {
        // Each path is the storage folder for its kind, the sanitized title and an extension taken
        // from that part's URL. Example: title "A/B" with an mp3 URL gives <original dir>/A_B.mp3.
        originalPath = StorageUtils.getStoragePath(this, DownloadPathKeys.ORIGINAL)
                + File.separator + toFileName(songBean.getSongTitle())
                + "." + SongFileExtension.fromUrl(songBean.getSongUrl());

        accompanimentPath = StorageUtils.getStoragePath(this, DownloadPathKeys.ACCOMPANIMENT)
                + File.separator + toFileName(songBean.getSongTitle())
                + "." + SongFileExtension.fromUrl(songBean.getAccompanimentUrl());

        lyricPath = StorageUtils.getStoragePath(this, DownloadPathKeys.LYRICS)
                + File.separator + toFileName(songBean.getSongTitle())
                + "." + SongFileExtension.fromUrl(songBean.getLyricUrl());

        FileDownloadListener listener = new FileDownloadListener() {
            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                Log.e("AccompanyDownload", "=====progress=====");
                // These are separate ifs, not else-if, so a task whose tag matches neither audio
                // path (the lyrics) changes no counter.
                if (task.getTag().equals(originalPath)) {
                    originalProgress = soFarBytes;
                }
                if (task.getTag().equals(accompanimentPath)) {
                    accompanimentProgress = soFarBytes;
                }
                // The bar updates only after both audio sizes have been added to totalSize. The
                // 100L makes the multiply a long, because soFar times 100 can pass the int range.
                // Example: 2,000,000 plus 3,000,000 bytes of 10,000,000 gives 5,000,000 * 100 /
                // 10,000,000 = 50.
                if (originalReady && accompanimentReady) {
                    downloadProgressBar.setProgress(Math.round((originalProgress + accompanimentProgress) * 100L / totalSize));
                }
            }

            @Override
            protected void blockComplete(BaseDownloadTask task) {
                Log.e("AccompanyDownload", "=====blockComplete=====");
            }

            @Override
            protected void completed(BaseDownloadTask task) {
                Log.e("AccompanyDownload", "=====completed=====" + task.getTag());
                // With no original track, any completed task marks originalDone. The final check
                // then waits only on the accompaniment and the lyrics.
                if (hasOriginal) {
                    if (task.getTag().equals(originalPath)) {
                        originalDone = true;
                    }
                } else {
                    originalDone = true;
                }
                if (task.getTag().equals(accompanimentPath)) {
                    accompanimentDone = true;
                }
                if (task.getTag().equals(lyricPath)) {
                    lyricDone = true;
                }

                // Runs once all expected tasks have finished. A task that reports error never sets
                // its Done flag, so this block is not reached.
                if (originalDone && accompanimentDone && lyricDone) {
                    downloadProgressBar.setProgress(downloadProgressBar.getMaxProgress());

                    // Metadata is read from the accompaniment file, even when an original was
                    // downloaded too.
                    singInfo = MetadataReader.readAudioInfo(
                            AccompanyDownloadActivity.this, new File(accompanimentPath));

                    try {
                        KrcLyricsConverter converter = new KrcLyricsConverter();
                        // The converted file is named after the sanitized song id with a .krc
                        // extension, in the same lyrics folder. Try-with-resources closes the
                        // input before the delete below.
                        try (InputStream inputStream = new FileInputStream(lyricPath)) {
                            converter.convert(inputStream, StorageUtils.getStoragePath(AccompanyDownloadActivity.this,
                                    DownloadPathKeys.LYRICS) + File.separator + toFileName(songBean.getSongId()) + ".krc");
                        }

                        // The downloaded lyric file is deleted only if the conversion did not
                        // throw. On failure the stack trace is printed and the flow goes on.
                        new File(lyricPath).delete();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    LrcReceiver.bindAudio(AccompanyDownloadActivity.this, singInfo);
                    loadTips.setText("加载完成");
                    // The 500 ms delay leaves the full bar and the finished text on screen before
                    // the activity is replaced. finish then removes this screen from the back
                    // stack.
                    downloadProgressBar.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(AccompanyDownloadActivity.this, SingActivity.class);
                            intent.putExtra("SongVosBean", songBean);
                            // Path extras are added only for parts that had a URL. SingActivity
                            // receives the record either way.
                            if (hasOriginal) {
                                intent.putExtra("ORIGINAL_PATH", originalPath);
                            }
                            if (hasAccompaniment) {
                                intent.putExtra("MUSIC_PATH", accompanimentPath);
                            }
                            startActivity(intent);

                            finish();
                        }
                    }, 500);
                }
            }

            @Override
            protected void warn(BaseDownloadTask task) {
                Log.e("AccompanyDownload", "=====warn=====");
            }

            @Override
            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                Log.e("AccompanyDownload", "=====pending=====");
            }

            @Override
            protected void retry(BaseDownloadTask task, Throwable throwable, int soFarBytes, int totalBytes) {
                Log.e("AccompanyDownload", "=====retry=====");
            }

            @Override
            protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
                Log.e("AccompanyDownload", "=====connected=====" + totalBytes);

                // With an original, only its own connect adds bytes and marks it ready. Without
                // one, any connect marks originalReady, so only accompanimentReady gates the bar.
                if (hasOriginal) {
                    if (task.getTag().equals(originalPath)) {
                        totalSize += totalBytes;
                        originalReady = true;
                    }
                } else {
                    originalReady = true;
                }
                if (task.getTag().equals(accompanimentPath)) {
                    totalSize += totalBytes;
                    accompanimentReady = true;
                }
            }

            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                Log.e("AccompanyDownload", "=====paused=====");
            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                Log.e("AccompanyDownload", "=====error=====");
                // The only reaction to an error is a toast. No flag is reset, and no task is
                // restarted here beyond the queue's auto-retry.
                Toast.makeText(AccompanyDownloadActivity.this, "下载失败", Toast.LENGTH_LONG).show();
            }
        };

        FileDownloadQueueSet queueSet = new FileDownloadQueueSet(listener);
        // Each task in the queue is retried automatically once before the error callback is
        // reached.
        queueSet.setAutoRetryTimes(1);

        if (hasOriginal) {
            // Three tasks when there is an original: original, accompaniment, lyrics. All share
            // the listener above.
            BaseDownloadTask[] tasks = new BaseDownloadTask[3];
            BaseDownloadTask originalDownloadTask = FileDownloader.getImpl().create(songBean.getSongUrl());
            originalDownloadTask.setPath(originalPath);
            originalDownloadTask.setTag(originalPath);
            tasks[0] = originalDownloadTask;

            BaseDownloadTask musicDownloadTask = FileDownloader.getImpl().create(songBean.getAccompanimentUrl());
            musicDownloadTask.setPath(accompanimentPath);
            musicDownloadTask.setTag(accompanimentPath);
            tasks[1] = musicDownloadTask;

            BaseDownloadTask krcDowmloadTask = FileDownloader.getImpl().create(songBean.getLyricUrl());
            krcDowmloadTask.setPath(lyricPath);
            krcDowmloadTask.setTag(lyricPath);
            tasks[2] = krcDowmloadTask;

            // downloadTogether runs the tasks in parallel. Nothing starts until queueSet.start().
            queueSet.downloadTogether(tasks);
        } else {
            // Without an original, only the accompaniment and the lyrics are queued. The
            // listener's hasOriginal branches cover the missing task.
            BaseDownloadTask[] tasks = new BaseDownloadTask[2];
            BaseDownloadTask musicDownloadTask = FileDownloader.getImpl().create(songBean.getAccompanimentUrl());
            musicDownloadTask.setPath(accompanimentPath);
            musicDownloadTask.setTag(accompanimentPath);
            tasks[0] = musicDownloadTask;

            BaseDownloadTask krcDowmloadTask = FileDownloader.getImpl().create(songBean.getLyricUrl());
            krcDowmloadTask.setPath(lyricPath);
            krcDowmloadTask.setTag(lyricPath);
            tasks[1] = krcDowmloadTask;

            queueSet.downloadTogether(tasks);
        }

        queueSet.start();
    }

    private static String toFileName(String name) {
        // String.valueOf turns a null name into "null". Both slash kinds become underscores, so
        // the name cannot add folders: "a/b\c" becomes "a_b_c".
        return String.valueOf(name).replace('/', '_').replace('\\', '_');
    }

    private void startServiceBinder() {
        serviceBinder = new LrcReceiver();
        // Receiver callbacks are posted to mainHandler, so handleServiceAction always touches the
        // lyric view on the main thread.
        serviceBinder.setActionListener(new LrcReceiver.LrcActionListener() {
            @Override
            public void onAction(Context context, Intent intent, int viewId) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        handleServiceAction(intent, viewId);
                    }
                });
            }
        });
        serviceBinder.register(this);
    }

    private void stopServiceBinder() {
        // Guards against onPause running before any receiver was created.
        if (serviceBinder != null) {
            serviceBinder.unregister(this);
        }
    }

    private void handleServiceAction(Intent intent, int actionCode) {
        switch (actionCode) {
            // Logged as ACTION_CODE_INIT. This local singInfo is read from the bundle and is
            // separate from the field that case 9 compares against.
            case 1: {
                Log.e("AccompanyDownload", "-------ACTION_CODE_INIT------");
                Bundle bundle = intent.getBundleExtra("com.zlm.hp.receiver.audio.action.bundle.key");
                AudioInfo singInfo = bundle.getParcelable("com.zlm.hp.receiver.audio.action.data.key");
                if (singInfo != null) {
                    LyricsReader lrcReader = mManyLineLyricsView.getLyricsReader();
                    // Lyrics are requested again only when there is no reader or when
                    // lrcReader.getHash() differs from the audio md5. This skips a reload for the
                    // same audio.
                    if (lrcReader == null || !lrcReader.getHash().equals(singInfo.getMd5())) {
                        String lrcId = songBean.getSongId();
                        // The lyric fetch is keyed by the song id and the audio md5, and it runs
                        // through a dispatcher over the main and worker handlers. The view is then
                        // cleared and set to status 1 while the fetch runs.
                        AudioCache.getInstance(this).downloadAudio(
                                lrcId, singInfo.getMd5(), new TaskDispatcher(mainHandler, workerHandler));
                        mManyLineLyricsView.initLrcData();
                        mManyLineLyricsView.setLrcStatus(1);
                    }
                }
                break;
            }
            case 9: {
                // lyrics for the given key are available
                Bundle bundle = intent.getBundleExtra("com.zlm.hp.receiver.audio.action.bundle.key");
                String md5 = bundle.getString("com.zlm.hp.receiver.audio.action.data.key");
                // Events for any other md5 are dropped, and all events are dropped until completed
                // has set the singInfo field.
                if (singInfo != null && md5.equals(singInfo.getMd5())) {
                    LyricsReader readerCache = mManyLineLyricsView.getLyricsReader();
                    LyricsReader readerNew = AudioCache.getInstance(this).getCachedFile(md5);

                    // The reader is replaced unless both readers exist and their hashes match.
                    if (readerCache == null || readerNew == null || !readerCache.getHash().equals(readerNew.getHash())) {
                        mManyLineLyricsView.setLyricsReader(readerNew);
                    }

                    // The view seeks only when at least one reader exists and its status is 4, to
                    // the position given by singInfo.getFlags().
                    if (readerCache != null || readerNew != null) {
                        if (mManyLineLyricsView.getLrcStatus() == 4) {
                            mManyLineLyricsView.seekto(singInfo.getFlags());
                        }
                    }
                }
                break;
            }
            case 0: {
                // Logged as ACTION_CODE_NULL. The lyric view is cleared and gets no reader.
                Log.e("AccompanyDownload", "-------ACTION_CODE_NULL------");
                mManyLineLyricsView.initLrcData();
                break;
            }
            default:
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause means lyric events are handled only while
        // the screen is in the foreground.
        startServiceBinder();

        setContext(this,AccompanyDownloadActivity.class.getSimpleName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopServiceBinder();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The view may be null if binding never happened, so it is released only when present.
        if (mManyLineLyricsView != null) {
            mManyLineLyricsView.release();
        }
    }

    private void checkAndStartDownload() {
        // songBean must be non-null here. Each flag is set only for a URL that is neither null nor
        // empty.
        if (songBean.getSongUrl() != null && !"".equals(songBean.getSongUrl())) {
            hasOriginal = true;
        }

        if (songBean.getAccompanimentUrl() != null && !"".equals(songBean.getAccompanimentUrl())) {
            hasAccompaniment = true;
        }

        if (songBean.getLyricUrl() != null && !"".equals(songBean.getLyricUrl())) {
        }

        accompanyName.setText(songBean.getSongTitle());
        accompanyAuthor.setText(songBean.getSinger());

        // Downloading starts now if storage access is already granted. Otherwise it waits for
        // onRequestPermissionsResult with request code 233.
        if (hasStoragePermission()) {
            startDownload();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, 233);
        }
    }

    private boolean hasStoragePermission() {
        return CommonUtils.hasPermissions(
                this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE});
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 233) {
            // Permission is checked again directly, not read from grantResults. Download starts
            // only when both storage permissions are held.
            if (hasStoragePermission()) {
                startDownload();
            } else {
                showPermissionDeniedDialog();
            }
        }
    }

    private void showPermissionDeniedDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.app_permission_manage));
        builder.setMessage(getString(R.string.app_permission_denied));
        builder.setPositiveButton(getString(R.string.app_to_setting), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // Opens the system app-details settings screen for this package. The dialog has
                // only this button.
                intent.setComponent(new ComponentName("com.android.settings",
                        "com.android.settings.applications.InstalledAppDetails"));
                intent.setData(Uri.parse("package:" + getPackageName()));
                startActivity(intent);
            }
        });
        builder.show();
    }
}
