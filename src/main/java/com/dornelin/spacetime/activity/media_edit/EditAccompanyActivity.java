/*
 * Lets the user pick a local MP3, choose a time window of it on a waveform or scrollable track
 * view, optionally pick an .lrc lyrics file, then cut the audio and upload the results. Control
 * runs through the title click, which reads the action button's current text to pick the next
 * stage: load the waveform, scan for lyrics files, or cut and upload. Background work (media
 * query, file scan, cutting, upload callbacks) reports back through message codes that onMessage
 * handles on the UI side. startPosition, startTime and stopTime are shared by the seek bar
 * listeners, the position timer, cutAudio and parseLyrics to describe the chosen window.
 */
package com.dornelin.spacetime.activity.media_edit;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cokus.wavelibrary.utils.SoundFile;
import com.cokus.wavelibrary.view.WaveformView;
import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.adapter.BaseAdapter;
import com.dornelin.spacetime.adapter.media_edit.AudioTrackAdapter;
import com.dornelin.spacetime.adapter.media_edit.EditAccompanyAdapter;
import com.dornelin.spacetime.bean.media_edit.LocalMusic;
import com.dornelin.spacetime.network.GetUpTokenNetWork;
import com.dornelin.spacetime.network2.UploadAccompanyNetWork;
import com.dornelin.spacetime.holder.BaseHolder;
import com.dornelin.spacetime.utils.BackgroundExecutor;
import com.dornelin.spacetime.utils.AudioCutter;
import com.dornelin.spacetime.utils.CommonUtils;
import com.dornelin.spacetime.utils.FileUtils;
import com.dornelin.spacetime.utils.ImageLoader;
import com.dornelin.spacetime.utils.MusicPlayer;
import com.dornelin.spacetime.widget.media_edit.CutSeekBar;
import com.dornelin.spacetime.widget.media_edit.CutVideoSeekBar;
import com.ksyun.media.player.IMediaPlayer;
import com.ksyun.media.player.KSYMediaPlayer;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class EditAccompanyActivity extends BaseActivity {

    /**
     * Message codes that onMessage switches on; each background step sends one of these to move
     * the flow to its next stage.
     */
    private static final int GET_UP_TOKEN = 0;
    private static final int PARSE_LYRICS_ERROR = 1;
    private static final int CUT_AUDIO_OVER = 4421;
    private static final int PARSE_LYRICS_OVER = 8519;
    private static final int LOAD_SOUND_FILE = 8723;
    private static final int LOAD_WAVEFORM = 8724;
    private static final int CUT_PROGRESS = 8726;
    private static final int UPLOAD_PROGRESS = 8727;
    private static final int CHECK_SCROLL = 12820;
    private static final int SEEK_TO_CURRENT = 13089;
    private static final int UPLOAD_SUCCESS = 22644;
    private static final int LOAD_LYRICS_FILE = 25927;
    private static final int UPLOAD_FAILED = 136312;
    private static final int LOAD_LOCAL_MUSIC = 139589;

    private RecyclerView musicListView;
    private TextView actionButton;
    private ProgressBar progressBar;
    private TextView progressText;
    private WaveformView waveformView;
    private FrameLayout waveformContainer;
    private TextView titleView;
    private RecyclerView trackRecycler;
    private CutSeekBar cutSeekBar;
    private TextView secondaryButton;
    private RecyclerView lyricsFileRecycler;
    private LinearLayout loadingLayout;
    private TextView emptyTipView;
    private TextView loadingTextView;
    private TimerTask positionTask;
    private Timer positionTimer;

    /**
     * accompanyDir holds cut audio files; musicPath is the chosen song and lyricsPath the chosen
     * .lrc file, where an empty value means no lyrics.
     */
    private String accompanyDir, musicPath, lyricsPath;
    private KSYMediaPlayer mediaPlayer;
    /**
     * Offset of the first visible track item, derived from the scroll position; added to the seek
     * bar's times to get absolute player positions.
     */
    private int startPosition = 0;
    /**
     * Window bounds reported by the cut seek bar, relative to startPosition. stopTime stays 0
     * until the player is prepared, which then sets it to the full duration.
     */
    private float startTime = 0, stopTime = 0;
    private GetUpTokenNetWork uploader;
    /**
     * remotePath holds the lyrics file while it is being uploaded and is cleared afterwards;
     * remoteUrl keeps that upload's resulting address for the final post. timeTag is regenerated
     * for each upload.
     */
    private String remoteUrl = "", timeTag, cutFilePath, remotePath;
    @Override
    public int getLayoutId() {
        return R.layout.edit_accompany_layout;
    }

    @Override
    public void initView() {
        musicListView = findView(R.id.music_list);
        actionButton = findView(R.id.action_button);
        progressBar = findView(R.id.progress);
        progressText = findView(R.id.progress_text);
        waveformView = findView(R.id.waveform_view);
        waveformContainer = findView(R.id.waveform_container);
        titleView = findView(R.id.title);
        trackRecycler = findView(R.id.track_recycler);
        cutSeekBar = findView(R.id.cut_seek_bar);
        secondaryButton = findView(R.id.secondary_button);
        lyricsFileRecycler = findView(R.id.lyrics_file_recycler);
        loadingLayout = findView(R.id.loading);
        emptyTipView = findView(R.id.empty_tip);
        loadingTextView = findView(R.id.loading_text);
    }

    @Override
    public void initData() {
        // Files left in the folder by an earlier session are deleted on each start, so only this
        // session's cut files live there.
        File accompanyFile = new File(getFilesDir(), "video_accompany");
        if (!accompanyFile.exists()) {
            accompanyFile.mkdirs();
        } else {
            File[] oldFiles = accompanyFile.listFiles();
            for (int index = 0; index < oldFiles.length; index++) {
                oldFiles[index].delete();
            }
        }
        accompanyDir = accompanyFile.getAbsolutePath();
        ImageLoader.loadImage(this, (ImageView) findViewById(R.id.accompany_background), R.drawable.edit_accompany_bg_png);
        ImageLoader.loadImage(this, (ImageView) findViewById(R.id.back_logo), R.drawable.back_white_big_logo_logo);
        loadLocalMusic();
    }

    @Override
    public void initListener() {
        findViewById(R.id.sure).setOnClickListener(this);
        findViewById(R.id.title).setOnClickListener(this);
        // Callbacks from the waveform view; the overrides below switch the screen from the song
        // list to the editor and size the track view from the sample heights.
        waveformView.setAnalyListener(new WaveformView.a() {
            @Override
            public void a() {
                // Hides progress, swaps the song list for the waveform area, stops the preview
                // player and builds the editing player for musicPath.
                setLoadingState(1);
                musicListView.setVisibility(View.GONE);
                waveformContainer.setVisibility(View.VISIBLE);
                titleView.setText(R.string.choose_music);
                MusicPlayer.getInstance().stop();
                preparePlayer();
            }

            @Override
            public void a(List<Integer> heightList) {
                for (int i = 0; i < heightList.size(); i++) {
                    logMessage("EditAccompanyActivity", "------------------------------i = " + heightList.get(i));
                }
                // Tracks longer than 70 s use a scrollable track strip sized so that about 70 s
                // fill the visible width. Example: 300 heights over 210000 ms gives itemWidth 300
                // * 70000 / 210000 = 100.
                if (mediaPlayer.getDuration() > 70000L) {
                    int viewWidth = musicListView.getWidth(), totalWidth;
                    int itemWidth = (int) (heightList.size() * 70000 / mediaPlayer.getDuration());
                    waveformView.setVisibility(View.GONE);
                    trackRecycler.setVisibility(View.VISIBLE);
                    cutSeekBar.setVisibility(View.VISIBLE);
                    // If twice the width still fits the list's width it is doubled, and the
                    // adapter gets scale 2.0; e.g. 200 < 1080 gives totalWidth 200. Otherwise
                    // scale 1.0 is used.
                    if (itemWidth * 2 < viewWidth) {
                        totalWidth = itemWidth * 2;
                    } else {
                        totalWidth = itemWidth;
                    }
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) trackRecycler.getLayoutParams();
                    layoutParams.width = totalWidth;
                    trackRecycler.setLayoutParams(layoutParams);
                    trackRecycler.setVisibility(View.VISIBLE);

                    FrameLayout.LayoutParams seekBarParams = (FrameLayout.LayoutParams) cutSeekBar.getLayoutParams();
                    // The seek bar is wider than the strip by its bit width, so the handles can
                    // reach both ends of the strip.
                    seekBarParams.width = totalWidth + cutSeekBar.getBitWidth();
                    cutSeekBar.setLayoutParams(seekBarParams);
                    cutSeekBar.setVisibility(View.VISIBLE);
                    cutSeekBar.setMinDistance(70);
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(EditAccompanyActivity.this);
                    linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
                    trackRecycler.setLayoutManager(linearLayoutManager);
                    trackRecycler.setAdapter(new AudioTrackAdapter(EditAccompanyActivity.this,
                            heightList, totalWidth > itemWidth ? 2.0F : 1.0F));
                } else {
                    // Short tracks show the whole waveform with no scrolling, so startPosition
                    // stays 0 and only the seek bar picks the window.
                    cutSeekBar.setMinDistance((int) (mediaPlayer.getDuration() / 1000));
                    waveformView.setVisibility(View.VISIBLE);
                    trackRecycler.setVisibility(View.GONE);
                    cutSeekBar.setVisibility(View.VISIBLE);
                }
                // Delayed so the track strip has laid out its items before CHECK_SCROLL reads the
                // last visible position.
                sendHandlerMessage(CHECK_SCROLL, 500);
            }
        });
        cutSeekBar.setOnTouchListener(new CutVideoSeekBar.OnTouchListener() {
            @Override
            public void onTouch(MotionEvent event) {
                // While the user drags, playback pauses and jumps to the window start; lifting the
                // finger resumes from there.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    mediaPlayer.start();
                } else {
                    mediaPlayer.pause();
                    mediaPlayer.seekTo((long) (startTime + startPosition));
                }
            }
        });
        cutSeekBar.setOnProgressListener(new CutSeekBar.OnProgressListener() {
            @Override
            public void onProgress(float startTime, float stopTime) {
                // Stores the new window so the timer, cutAudio and parseLyrics all see it.
                EditAccompanyActivity.this.startTime = startTime;
                EditAccompanyActivity.this.stopTime = stopTime;
            }
        });
        trackRecycler.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Converts the first visible item into a time offset. Example: item 150 of 300
                    // on a 210000 ms track gives 150 * 210000 / 300 = 105000 ms, and the player
                    // seeks to that plus startTime.
                    startPosition = (int) (((LinearLayoutManager) trackRecycler.getLayoutManager()).findFirstVisibleItemPosition() * mediaPlayer.getDuration() / trackRecycler.getAdapter().getItemCount());
                    mediaPlayer.seekTo((int) (startPosition + startTime));
                }
            }
        });
    }

    @Override
    public void onMessage(Message message, int what, Object object) {
        switch (what) {
            case CHECK_SCROLL:
                if (trackRecycler.getLayoutManager() != null) {
                    // The seek bar's range covers only the visible part of the strip: duration
                    // times the last visible index over the item count. Without a layout manager
                    // (short track) the full duration is used.
                    int max = (int) (mediaPlayer.getDuration()
                            * ((LinearLayoutManager) trackRecycler.getLayoutManager()).findLastVisibleItemPosition()
                            / trackRecycler.getAdapter().getItemCount());
                    cutSeekBar.setMax(max);
                } else {
                    cutSeekBar.setMax((int) mediaPlayer.getDuration());
                }
                break;
            case LOAD_LOCAL_MUSIC:
                loadingLayout.setVisibility(View.GONE);
                musicListView.setLayoutManager(new LinearLayoutManager(this));
                // The object is the list built by loadLocalMusic; an empty list shows the no-music
                // tip instead.
                musicListView.setAdapter(new EditAccompanyAdapter(this, (List<LocalMusic>) object));
                if (musicListView.getAdapter().getItemCount() == 0) {
                    emptyTipView.setVisibility(View.VISIBLE);
                    emptyTipView.setText(R.string.no_music);
                }
                break;
            case SEEK_TO_CURRENT:
                if (mediaPlayer != null) {
                    // The playhead is shown relative to the visible window, hence the
                    // startPosition subtraction. The message reposts itself every 100 ms for as
                    // long as the activity handles it, also after the player is released.
                    cutSeekBar.seekTo((int) mediaPlayer.getCurrentPosition() - startPosition);
                }
                sendHandlerMessage(SEEK_TO_CURRENT, 100);
                break;
            case UPLOAD_SUCCESS:
                showToastRes(R.string.upload_success);
                finish();
                break;
            case LOAD_LYRICS_FILE:
                loadingLayout.setVisibility(View.GONE);
                List<File> lyricsFileList = (List<File>) object;
                if (lyricsFileList == null) {
                    lyricsFileList = new ArrayList<>();
                }
                // A null entry is put first so row 0 of the lyrics list stands for no lyrics.
                lyricsFileList.add(0, null);
                if (lyricsFileList != null) {
                    lyricsFileRecycler.setLayoutManager(new LinearLayoutManager(this));
                    lyricsFileRecycler.setAdapter(new LyricsFileAdapter(this, lyricsFileList));
                }
                if (lyricsFileList == null || lyricsFileList.size() == 0) {
                    emptyTipView.setVisibility(View.VISIBLE);
                    emptyTipView.setText(R.string.lyrics_empty);
                }
                // Switching the action button text to upload makes the next title click start
                // cutting and uploading.
                titleView.setText(R.string.edit_lyrics_title);
                actionButton.setText(R.string.upload);
                secondaryButton.setText(R.string.do_nothing);
                break;
            case LOAD_WAVEFORM:
                if (waveformView != null) {
                    waveformView.c();
                }
                break;
            case LOAD_SOUND_FILE:
                // Sound file loading fills 0 to 98 percent of the bar; e.g. a progress of 0.5
                // shows 49%.
                sendMessage(CUT_PROGRESS, (int) (98 * (double) object));
                break;
            case CUT_PROGRESS:
                int cutProgress = (int) object;
                progressBar.setProgress(cutProgress);
                progressText.setText(cutProgress + "%");
                break;
            case CUT_AUDIO_OVER:
                // With a lyrics file chosen, the lyrics are trimmed and uploaded before the audio;
                // otherwise the cut audio is uploaded right away.
                if (!isBlank(lyricsPath)) {
                    parseLyrics();
                } else {
                    uploadFile(cutFilePath, 2);
                }
                break;
            case PARSE_LYRICS_OVER:
                // The object is the saved lyrics path; keeping it in remotePath marks that the
                // lyrics stage of the upload is under way.
                remotePath = "" + object;
                uploadFile(remotePath, 2);
                break;
            case GET_UP_TOKEN:
                // The object's text is used as the upload key for the file picked in
                // fetchDownloadCode.
                fetchDownloadCode("" + object);
                break;
            case UPLOAD_FAILED:
                showToastRes(R.string.upload_fail);
                progressText.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                break;
            case UPLOAD_PROGRESS:
                int progress = (int) object;
                progressBar.setProgress(progress);
                progressText.setText("正在上传:" + progress + "%");
                break;
            case PARSE_LYRICS_ERROR:
                showToast("歌词解析错误请选择正确的歌词文件");
                progressText.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                break;
        }
    }

    private void loadLocalMusic() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<LocalMusic> musicList = new ArrayList<>();
                ContentResolver mContentResolver = getContentResolver();
                // Runs off the UI thread; all audio rows are read, sorted by the is_music column.
                Cursor cursor = mContentResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, "is_music");
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
                        logMessage("EditMusicActivity", "--------------path = " + path);
                        // Only rows whose path contains .mp3 and whose size exceeds 800000 bytes
                        // are listed.
                        if (path.contains(".mp3")) {
                            LocalMusic localMusic = new LocalMusic();
                            localMusic.song = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME));
                            localMusic.singer = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST));
                            localMusic.path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
                            localMusic.duration = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION));
                            localMusic.size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE));
                            // A display name like Artist-Title.mp3 is split on the dash into
                            // singer Artist and song Title.mp3; only the first two parts are used
                            // when there are more dashes.
                            if (localMusic.size > 800000) {
                                if (localMusic.song.contains("-")) {
                                    String[] songs = localMusic.song.split("-");
                                    localMusic.singer = songs[0];
                                    localMusic.song = songs[1];
                                }
                                musicList.add(localMusic);
                            }
                        }
                    }
                    cursor.close();
                    // The result is sent only when the query returned a cursor; otherwise the
                    // loading layout stays visible.
                    sendMessage(LOAD_LOCAL_MUSIC, musicList);
                }
            }
        }).start();
    }

    private void cutAudio() {
        logMessage("EditAccompanyAc", "-------------------startPosition + startTime = " + (startPosition + startTime));
        logMessage("EditAccompanyAc", "-------------------stopTime + startPosition = " + (stopTime + startPosition));
        deleteCutFile();
        // Any previous cut file is deleted first, and the millisecond prefix gives each cut a new
        // name.
        cutFilePath = accompanyDir + "/" + System.currentTimeMillis() + "cut_music.mp3";
        // Window start and end are absolute positions: startPosition plus the seek bar times, cast
        // to int and then multiplied by 1000 before being passed to the cutter.
        AudioCutter.cutAudio(musicPath, cutFilePath, (int) (startPosition + startTime) * 1000, (int) (stopTime + startPosition) * 1000, new AudioCutter.CutListener() {
            @Override
            public void onProgress(float progress) {
                logMessage("EditAccompanyAc", "-------------------progress = " + progress);
                // Cutting is scaled by 0.2, so a progress of 100 shows 20%, leaving 20 to 60 for
                // the lyrics upload and 60 to 100 for the audio upload.
                sendMessage(CUT_PROGRESS, (int) (0.2 * progress));
            }

            @Override
            public void onComplete() {
                sendMessage(CUT_AUDIO_OVER, null);
            }
        });
    }

    private void parseLyrics() {
        FileInputStream mFileInputStream = null;
        BufferedReader reader = null;
        try {
            // Same absolute window as cutAudio, kept here in the timestamps' own units for
            // comparison with each line's time.
            int position = (int) (startTime + startPosition);
            int maxLength = (int) (stopTime + startPosition);
            mFileInputStream = new FileInputStream(lyricsPath);
            // The charset is guessed from one stream, then the file is reopened so the reader
            // starts at the first byte.
            String code = detectCharset(mFileInputStream);
            Log.i("Lyrics", "-------code = " + code);
            mFileInputStream.close();
            mFileInputStream = new FileInputStream(lyricsPath);
            reader = new BufferedReader(new InputStreamReader(mFileInputStream, code));
            String line = reader.readLine();
            // A leading byte order mark decoded into the first line is dropped so the first
            // timestamp can be parsed.
            if (line != null && line.startsWith("\uFEFF")) {
                line = line.substring(1);
            }
            int lineTime;
            // Matches text made only of digits; used after removing the colon and dot from a
            // timestamp.
            Pattern pattern = Pattern.compile("[0-9]*");
            List<String> lrcList = new ArrayList<>();
            while (line != null) {
                Log.i("Lyrics", "-------line = " + line);
                if (line.contains("]")) {
                    String[] time = line.split("]");
                    if (time.length > 0) {
                        time[0] = time[0].replace("[", "");
                        // Only tags with both a colon and a dot and otherwise only digits are
                        // treated as times, so tags like [ti:Name] are skipped.
                        if (time[0].contains(":") && time[0].contains(".") && pattern.matcher(time[0].replace(".", "").replace(":", "")).matches()) {
                            String[] times = time[0].split(":");
                            String[] secondParts = times[1].split("\\.");
                            // Example: [01:23.45]text gives 60000 + 23000 + 45 * 10 = 83450; a
                            // three-digit fraction such as 23.456 adds 456 directly. With a window
                            // from 60000 to 90000 the line becomes [23450,0]<0,0>text.
                            lineTime = Integer.parseInt(times[0]) * 60 * 1000 + Integer.parseInt(secondParts[0]) * 1000
                                    + (secondParts[1].length() == 2 ? Integer.parseInt(secondParts[1]) * 10 : Integer.parseInt(secondParts[1]));
                            // Only lines strictly inside the chosen window are kept. Their times
                            // are shifted by the window start, so they match the cut audio.
                            if (lineTime > position && lineTime < maxLength) {
                                line = "[" + (lineTime - position) + ",0]<0,0>" + time[1];
                                lrcList.add(line);
                            }
                        }
                    }
                }
                Log.i("Lyrics", "-------line = " + line);
                Log.i("Lyrics", "-------***********************************************");
                line = reader.readLine();
            }
            // A window with no timed lines is reported as a parse error, so no lyrics file is
            // uploaded.
            if (lrcList.size() > 0) {
                byte[] content = encodeLyrics(lrcList);
                // Saved under an accompany folder in app storage with a name built from the
                // encoded current time.
                String lrcPath = FileUtils.saveTextFile(getFilesDir().getAbsolutePath(), "accompany"
                        , content, CommonUtils.encodeName(System.currentTimeMillis() + "") + ".hskfygc");
                logMessage("Lyrics", "-------------lrcPath = " + lrcPath);
                sendMessage(PARSE_LYRICS_OVER, lrcPath);
            } else {
                sendMessage(PARSE_LYRICS_ERROR, null);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            sendMessage(PARSE_LYRICS_ERROR, null);
        } catch (Exception e) {
            e.printStackTrace();
            sendMessage(PARSE_LYRICS_ERROR, e.getMessage());
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                    mFileInputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Joins the kept lines with newlines and XORs each byte with a two-byte key, picking the key
     * byte by the index's parity.
     */
    private byte[] encodeLyrics(List<String> lrcList) {
        String contett = "";
        for (int i = 0; i < lrcList.size(); i++) {
            contett += lrcList.get(i) + "\n";
        }
        logMessage("Lyrics", "------------------------------contett = " + contett);
        // getBytes uses the platform default charset, so the saved file is in that encoding
        // regardless of the source file's charset.
        byte[] bytes = contett.getBytes();
        byte[] key = new byte[]{0x00, 0x00};
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) (bytes[i] ^ key[i % 2]);
        }
        return bytes;
    }

    /**
     * Walks baseDir recursively and adds every file whose name ends with format to files, which it
     * also returns.
     */
    public List<File> findFiles(List<File> files, String baseDir, String format) {
        File baseFile = new File(baseDir); //获取存储卡指定文件夹
        // A missing base folder returns null, while an unreadable one returns the list unchanged.
        if (!baseFile.exists()) { //判断文件是否存在
            return null;
        }
        File[] sonFiles = baseFile.listFiles();//取得指定文件夹下的所有文件和文件夹
        if (sonFiles == null) {
            return files;
        }
        for (File sonFile : sonFiles) {
            if (sonFile.isFile() && sonFile.getName().endsWith(format)) {
                //判断是否是指定格式的
                files.add(sonFile);
            } else if (sonFile.isDirectory()) {
                //如果是文件夹就递归
                findFiles(files, sonFile.getAbsolutePath(), format);
            }
        }
        return files;
    }

    /**
     * Guesses the charset from the byte order mark, then by scanning for UTF-8 patterns; GBK is
     * the answer whenever neither proves otherwise.
     */
    private String detectCharset(InputStream is) {
        String charset = "GBK"; //默认编码格式
        byte[] first3Bytes = new byte[3];
        try {
            boolean checked = false;
            // The reads below consume bytes from the stream, so the caller reopens the file for
            // the reader.
            is.mark(0);
            is.read(first3Bytes, 0, 3);  //或得文件头三个字节
            // 找到文件的开头字节标记
            int len = 0;
            // Two or three leading byte order mark bytes settle the charset without any scanning.
            if (first3Bytes[0] == (byte) 0xFF && first3Bytes[1] == (byte) 0xFE) {
                charset = "UTF-16LE";
                checked = true;
            } else if (first3Bytes[0] == (byte) 0xFE && first3Bytes[1] == (byte) 0xFF) {
                charset = "UTF-16BE";
                checked = true;
            } else if (first3Bytes[0] == (byte) 0xEF && first3Bytes[1] == (byte) 0xBB
                    && first3Bytes[2] == (byte) 0xBF) {
                charset = "UTF-8";
                checked = true;
            }
            if (!checked) {
                // Bytes below 0x80 are skipped. A byte at or above 0xF0, or a lone 0x80 to 0xBF
                // byte, stops the scan and leaves GBK. A valid two-byte lead plus continuation
                // keeps scanning, and the first three-byte sequence such as E4 B8 AD sets UTF-8.
                while ((len = is.read()) != -1) {
                    if (len >= 0xF0) {
                        break;
                    }
                    if (0x80 <= len && len <= 0xBF) { // 单独出现BF以下的，也算是GBK
                        break;
                    }
                    if (0xC0 <= len && len <= 0xDF) {
                        len = is.read();
                        if (0x80 <= len && len <= 0xBF) { // 双字节中文验证
                            continue;
                        } else {
                            break;
                        }
                    } else if (0xE0 <= len && len <= 0xEF) {// 也有可能出现三个字节的中文
                        len = is.read();
                        if (0x80 <= len && len <= 0xBF) {
                            len = is.read();
                            if (0x80 <= len && len <= 0xBF) {
                                charset = "UTF-8";
                                break;
                            } else {
                                break;
                            }
                        } else {
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return charset;
    }
    /**
     * Deletes the last cut file, if any, so repeated uploads do not leave old cuts behind.
     */
    private void deleteCutFile() {
        if (!isBlank(cutFilePath)) {
            File file = new File(cutFilePath);
            if (file.exists()) {
                file.delete();
            }
        }
    }

    /**
     * Builds a new player for musicPath and prepares it asynchronously; the prepared callback
     * starts playback, the window loop and the playhead updates.
     */
    private void preparePlayer() {
        mediaPlayer = new KSYMediaPlayer.Builder(this).build();
        try {
            mediaPlayer.setDataSource(musicPath);
            mediaPlayer.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(IMediaPlayer mp) {
                    Log.e("WaveformView", "-------------onPrepared = " + mp.getDuration());
                    Timer timer = new Timer();
                    positionTimer = timer;
                    positionTask = new TimerTask() {
                        @Override
                        public void run() {
                            // Locks the activity, as releasePlayer does, so the loop never uses a
                            // player that is being released.
                            synchronized (EditAccompanyActivity.this) {
                                if (!isFinishing() && mediaPlayer != null && mediaPlayer.isPlaying()) {
                                    int position = (int) mediaPlayer.getCurrentPosition();
                                    // Loops the window: within 50 ms of the absolute end, playback
                                    // jumps back to the absolute start and continues.
                                    if (position + 50 >= stopTime + startPosition) {
                                        mediaPlayer.pause();
                                        mediaPlayer.seekTo((long) (startTime + startPosition));
                                        mediaPlayer.start();
                                    }
                                }
                            }
                        }
                    };
                    // Checks every 10 ms, so the loop overshoots the window end by at most a few
                    // tens of milliseconds.
                    timer.schedule(positionTask, 0, 10);
                    mp.start();
                    actionButton.setText(R.string.play_video);
                    secondaryButton.setText(R.string.add_music);
                    sendHandlerMessage(SEEK_TO_CURRENT, 100);
                    // Without a window chosen yet, the window covers the whole track.
                    if (stopTime == 0) {
                        stopTime = mediaPlayer.getDuration();
                    }
                }
            });
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancels the loop timer before releasing, under the same lock as the timer task, and clears
     * the field so later callers see no player.
     */
    private void releasePlayer() {
        synchronized (this) {
            if (positionTimer != null) {
                positionTimer.cancel();
                positionTimer = null;
            }
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer.reset();
                mediaPlayer = null;
            }
        }
    }

    public String getMusicPath() {
        return musicPath;
    }

    /**
     * Handles the done and title buttons; the title drives the editing flow one stage per click.
     */
    @Override
    public void onSubClick(View view, int id) {
        switch (id) {
            case R.id.sure:
                finish();
                break;
            case R.id.title:
                String action = getViewText(actionButton);
                // The stage is read from the action button's text, which onPrepared and
                // LOAD_LYRICS_FILE change to move the flow on.
                if (getString(R.string.choose_or_cut).equals(action)) {
                    // Ignored while the progress bar shows, so a second click cannot start a
                    // second load.
                    if (progressBar.getVisibility() == View.GONE) {
                        if (!isBlank(musicPath)) {
                            loadSoundFile();
                        } else {
                            showToastRes(R.string.please_download_first);
                        }
                    }
                } else if (getString(R.string.play_video).equals(action)) {
                    // The player is released and the whole external storage is scanned for lrc
                    // files on a background executor; a second click while the list shows does
                    // nothing.
                    if (lyricsFileRecycler.getVisibility() == View.GONE) {
                        loadingLayout.setVisibility(View.VISIBLE);
                        loadingTextView.setText("正在获取手机歌词文件...");
                        releasePlayer();
                        waveformContainer.setVisibility(View.GONE);
                        lyricsFileRecycler.setVisibility(View.VISIBLE);
                        BackgroundExecutor.execute(new Runnable() {
                            @Override
                            public void run() {
                                List<File> lyricsList = new ArrayList<>();
                                findFiles(lyricsList, Environment.getExternalStorageDirectory().getAbsolutePath(), "lrc");
                                sendMessage(LOAD_LYRICS_FILE, lyricsList);
                            }
                        });
                    }
                } else if (getString(R.string.upload).equals(action)) {
                    // Upload starts only when no progress is showing, which also blocks repeated
                    // clicks during cutting and uploading.
                    if (progressBar.getVisibility() == View.GONE) {
                        progressBar.setVisibility(View.VISIBLE);
                        progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.import_file_progress_3));
                        progressText.setVisibility(View.VISIBLE);
                        cutAudio();
                    }
                }
                break;
        }
    }

    /**
     * Stops the preview player and releases the editing player, which also cancels the loop timer.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        MusicPlayer.getInstance().stop();
        if (mediaPlayer != null) {
            releasePlayer();
        }
    }

    /**
     * Decodes musicPath for the waveform view with the progress bar visible; each progress report
     * updates the bar and sends LOAD_WAVEFORM.
     */
    private void loadSoundFile() {
        try {
            setLoadingState(0);
            waveformView.setSoundFile(SoundFile.create(musicPath, new SoundFile.ProgressListener() {
                @Override
                public boolean reportProgress(double progress) {
                    sendMessage(LOAD_SOUND_FILE, progress);
                    sendMessage(LOAD_WAVEFORM, null);
                    return false;
                }

                @Override
                public void a() {
                    sendMessage(LOAD_WAVEFORM, null);
                }
            }));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * State 0 shows the progress bar and text; any other value hides both.
     */
    private void setLoadingState(int state) {
        progressBar.setVisibility(state == 0 ? View.VISIBLE : View.GONE);
        progressText.setVisibility(state == 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Stores the picked lyrics file and redraws the list so the highlight moves; picks are ignored
     * while progress text shows.
     */
    private void buildRequestBody(String path) {
        if (progressText.getVisibility() == View.GONE) {
            lyricsPath = path;
            if (lyricsFileRecycler.getAdapter() != null) {
                lyricsFileRecycler.getAdapter().notifyDataSetChanged();
            }
        }
    }

    /**
     * Uploads either the lyrics file or the cut audio with the given key, then either starts the
     * audio stage or posts both addresses.
     */
    private void fetchDownloadCode(String key) {
        // A nonblank remotePath means the lyrics stage is running, so the lyrics file is sent
        // first.
        String upLoadFilePath = isBlank(remotePath) ? cutFilePath : remotePath;
        logMessage("EditAccompany", "--------------timeTag = " + timeTag);
        FileUtils.uploadFile(timeTag, upLoadFilePath, key, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo response, JSONObject jsonObject) {
                logMessage("EditAccompany", "--------------response = " + jsonObject);
                if (response.isOK()) {
                    // After the lyrics upload, its address is kept in remoteUrl and remotePath is
                    // cleared, so the next pass uploads the cut audio and then posts both
                    // addresses.
                    if (!isBlank(remotePath)) {
                        remoteUrl = "http://files.example/" + key;
                        remotePath = "";
                        uploadFile(cutFilePath, 2);
                    } else {
                        UploadAccompanyNetWork accompanyNetWork = new UploadAccompanyNetWork(EditAccompanyActivity.this);
                        accompanyNetWork.init(remoteUrl, "http://files.example/" + key);
                        accompanyNetWork.post();
                    }
                } else {
                    sendMessage(UPLOAD_FAILED, null);
                }
            }
        }, new UpProgressHandler() {
            @Override
            public void progress(String key, double percent) {
                logMessage("EditAccompany", "--------------douv = " + percent);
                // Lyrics upload fills 20 to 60 and audio 60 to 100; e.g. half of the audio upload
                // shows 60 + 0.5 * 40 = 80%.
                sendMessage(UPLOAD_PROGRESS, (int) (percent * 40 + (isBlank(remotePath) ? 60 : 20)));
            }
        });
    }

    /**
     * Creates a fresh timeTag and requests an upload token for path; an invalid path only shows a
     * file-missing toast.
     */
    private void uploadFile(String path, int type) {
        if (!CommonUtils.isInvalid(path)) {
            // The current millisecond count followed by the text of a random number between 100000
            // and 1000000, making each upload name distinct.
            timeTag = "" + System.currentTimeMillis() + (Math.random() * 9.0 + 1.0) * 100000.0;
            if (uploader == null) {
                uploader = new GetUpTokenNetWork(this);
            }
            // The remote name is timeTag plus the path from its last slash, e.g. timeTag +
            // /abc.mp3.
            uploader.init(type, timeTag + path.substring(path.lastIndexOf("/"), path.length()), timeTag);
            uploader.get();
        } else {
            CommonUtils.showToast(this, "文件不存在");
        }
    }

    /**
     * Selects a song and starts its preview, unless a load, cut or upload is showing progress; the
     * list is redrawn so its display reflects the new choice.
     */
    public void canDownload(String youngerPath) {
        if (progressText.getVisibility() == View.GONE) {
            musicPath = youngerPath;
            MusicPlayer.getInstance().play(musicPath, this);
            if (musicListView.getAdapter() != null) {
                musicListView.getAdapter().notifyDataSetChanged();
            }
        }
    }

    /**
     * Lists found lrc files with a leading null row for no lyrics, reusing the music item layout.
     */
    class LyricsFileAdapter extends BaseAdapter<File> {

        public LyricsFileAdapter(Context context, List<File> list) {
            super(context, list);
        }

        @Override
        protected BaseHolder createHolder(View convertView, Context mContext, int type) {
            return new LyricsFileHolder(convertView, mContext, type);
        }

        @Override
        protected int getLayoutId(int viewType) {
            return R.layout.edit_music_item_layout;
        }
    }

    /**
     * Shows one lyrics file name and highlights the one matching lyricsPath.
     */
    class LyricsFileHolder extends BaseHolder<File> {
        private TextView titleView;

        public LyricsFileHolder(View view, Context mContext, int type) {
            super(view, mContext, type);
        }

        @Override
        protected void initListener() {
            mView.setOnClickListener(this);
        }

        @Override
        public <T> void initSubData(int position, int dataType) {
            // Row 0 holds null, so it shows a fixed label and is highlighted while no lyrics path
            // is set.
            titleView.setText(position == 0 ? "无歌词" : mData.getName());
            if (position == 0) {
                titleView.setTextColor(Color.parseColor(isEmpty(lyricsPath) ? "#FFC96BFF" : "#ffffff"));
            } else {
                titleView.setTextColor(Color.parseColor(mData.getAbsolutePath().equals(lyricsPath) ? "#FFC96BFF" : "#FFFFFF"));
            }
        }

        @Override
        protected void initView(int type) {
            titleView = findView(R.id.tv_name);
        }

        @Override
        protected void onSubClick(View view, int id) {
            // The null row passes an empty path, which makes CUT_AUDIO_OVER upload the cut audio
            // without lyrics.
            buildRequestBody(mData == null ? "" : mData.getAbsolutePath());
        }
    }
}
