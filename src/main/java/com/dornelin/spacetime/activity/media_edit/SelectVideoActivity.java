/*
 * Lets the user pick up to three local videos from the device's media store, previews them in a
 * loop, and turns the pick into one clip of a target length before handing it on. A background
 * thread queries the video rows and posts them through sendMessage, and onMessage fills a
 * horizontal list and later refreshes it with thumbnails. Tapping next starts a chain of
 * asynchronous EpEditor jobs: for several clips, normalizeAspect crops each one in turn, then
 * mergeSelectedVideos repeats, trims and joins them; for one clip, speedUpVideo or canDownload
 * loops and cuts it. Every job reports progress, success or failure as numbered messages, and
 * selectedVideos, cacheDir and recordTime are shared state changed along the way. The finished
 * path is either returned as the activity result or, when mergeAfterTrim is set, sent to
 * EditVideoOneStepActivity.
 */
package com.dornelin.spacetime.activity.media_edit;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.media.ThumbnailUtils;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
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
import com.dornelin.spacetime.adapter.media_edit.SelectAdapter;
import com.dornelin.spacetime.bean.media_edit.LocalVideo;
import com.dornelin.spacetime.dialog.LoadingDialog;
import com.dornelin.spacetime.utils.CommonUtils;
import com.dornelin.spacetime.utils.FileUtils;
import com.pili.pldroid.player.PLOnCompletionListener;
import com.pili.pldroid.player.PLOnPreparedListener;
import com.pili.pldroid.player.widget.PLVideoView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/**
 * 视频选择器
 */

public class SelectVideoActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private PLVideoView videoView;
    private TextView emptyView;
    private LoadingDialog loadingDialog;

    /**
     * Null until the first pick; holds at most three entries in pick order, and the processing
     * steps later replace entries' file paths and may append repeated entries.
     */
    private List<LocalVideo> selectedVideos;   // 选中视频列表
    /**
     * Position in selectedVideos of the clip being previewed; reset to 0 whenever the selection
     * changes.
     */
    private int playIndex = 0;                 // 播放索引
    /**
     * Last entry of selectedVideos, or null when nothing is selected; its size and duration drive
     * the single-clip path.
     */
    private LocalVideo currentVideo;
    /**
     * Assigned in loadVideoList; every intermediate and final output file is written under it.
     */
    private String cacheDir;                   // 缓存目录
    /**
     * Milliseconds; capped at 60000 in initData, and for a multi-clip pick left at 0 it is
     * replaced by the sum of the selected durations.
     */
    private int recordTime;                    // 选择的视频时长（0表示不裁剪）
    /**
     * Set only when that replacement happens; makes the success message open the editor instead of
     * returning a result.
     */
    private boolean mergeAfterTrim;            // 处理完成后进入编辑界面

    /**
     * 检查存储权限
     *
     * @return 是否已授权
     */

    private boolean getLoadingAnimation() {
        // Serves as the storage-permission gate for initData, onResume, onSubClick and
        // onRequestPermissionsResult.
        return checkPermissions(new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_select_video;
    }

    @Override
    public void initData() {
        // Loads the list at once when already granted; otherwise the answer to the request arrives
        // in onRequestPermissionsResult with the same code 233.
        if (getLoadingAnimation()) {
            loadVideoList(false);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            }, 233);
        }
        recordTime = getIntent().getIntExtra("recordTime", 0);
        // Example: an extra of 90000 becomes 60000, so no target exceeds one minute; a missing
        // extra stays 0.
        if (recordTime > 60 * 1000) {
            recordTime = 60 * 1000;
        }

        // 颜色按钮
        TextView textView = (TextView) findView(R.id.tv_next);
        // The next button's rounded background is built in code rather than taken from the layout.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.parseColor("#FFFF665A"));
        drawable.setCornerRadius(5);
        textView.setBackgroundDrawable(drawable);
    }

    @Override
    public void initListener() {
        // ActionBar
        findViewById(R.id.iv_actionbar_left).setOnClickListener(this);
        findViewById(R.id.tv_next).setOnClickListener(this);
    }

    @Override
    public void initView() {
        recyclerView = (RecyclerView) findView(R.id.recyclerView);
        progressBar = (ProgressBar) findView(R.id.progressBar);
        videoView = (PLVideoView) findView(R.id.video_view);
        emptyView = (TextView) findView(R.id.tv_empty);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 继续
        if (getLoadingAnimation() && recyclerView.getAdapter() == null) {
            loadVideoList(false);
        }
        // Resumes the looping preview only when something is selected.
        if (videoView != null && selectedVideos != null && selectedVideos.size() > 0) {
            videoView.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoView != null) {
            videoView.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the player once the activity is torn down.
        stopPreview();
    }

    /**
     * 停止预览
     */

    private void stopPreview() {
        if (videoView != null) {
            videoView.stopPlayback();
        }
    }

    /**
     * 当前播放
     */

    private void playCurrentClip() {
        // Each call points the player at the entry at playIndex and reinstalls both listeners, so
        // playback starts as soon as that file is prepared.
        videoView.setVideoPath(selectedVideos.get(playIndex).getFilePath());
        videoView.setOnPreparedListener(new PLOnPreparedListener() {
            @Override
            public void onPrepared(int preparedTime) {
                if (videoView != null) {
                    videoView.start();
                }
            }
        });
        videoView.setOnCompletionListener(new PLOnCompletionListener() {
            @Override
            public void onCompletion() {
                if (selectedVideos.size() > 0) {
                    // Advances and wraps: with three clips the order is 0, 1, 2, 0, and so on, so
                    // the whole selection previews as one endless loop.
                    playIndex = (playIndex + 1 < selectedVideos.size()) ? (playIndex + 1) : 0;
                    playCurrentClip();
                }
            }
        });
    }

    /**
     * 合并选择的视频
     */

    private void mergeSelectedVideos() {

        // Sums the durations of the current list; the sum decides which of the three branches
        // below runs.
        int allTime = 0;
        for (int i = 0; i < selectedVideos.size(); i++) {
            allTime += selectedVideos.get(i).getAllTime();
        }
        logMessage("FFmpeg_Select", "--------------selectVideoList.size  = " + selectedVideos.size());
        logMessage("FFmpeg_Select", "------s--------allTime  = " + allTime);
        // Works in milliseconds with a 400 ms tolerance: below recordTime-400 the list is too
        // short and is repeated, above recordTime+400 it is too long and the last clip is cut, and
        // within that window the clips are joined. Each changing branch ends by calling this
        // method again, directly or through cutLastVideo.
        if (allTime - recordTime < -400) {
            List<LocalVideo> copyVideoList = new ArrayList<>();
            boolean flag = true;
            int copyAllTime = 0;
            int copyNumber = 0;
            // Keeps adding durations from the start of the list, pass after pass, without
            // resetting the running total; entries are collected only from the second pass on.
            // Example with recordTime 15000 and clips of 5000 and 4000: pass one reaches 9000,
            // pass two collects both clips for 18000 and stops because 18000-15000 exceeds -400.
            while (flag) {
                for (int i = 0; i < selectedVideos.size(); i++) {
                    copyAllTime += selectedVideos.get(i).getAllTime();
                    if (copyNumber > 0) {
                        copyVideoList.add(selectedVideos.get(i));
                    }
                    if (copyAllTime - recordTime > -400) {
                        flag = false;
                        break;
                    }
                }
                if (flag) {
                    copyNumber += 1;
                }
            }
            logMessage("FFmpeg_Select", "--------------copyVideoList.size  = " + copyVideoList.size());
            logMessage("FFmpeg_Select", "--------------allTime  = " + copyAllTime);

            // Gives each repeated entry its own file copy; when the total overshoots by more than
            // 400 ms the last repeated entry keeps its existing path, since cutLastVideo writes a
            // new file for it anyway.
            for (int i = 0; i < copyVideoList.size(); i++) {
                if (i == copyVideoList.size() - 1 && copyAllTime - recordTime > 400) {
                    break;
                }
                String filePath = cacheDir + "/" + System.currentTimeMillis() + i + "select_copy.mp4";
                FileUtils.copyFile(copyVideoList.get(i).getFilePath(), filePath);
                copyVideoList.get(i).setFilePath(filePath);
            }
            // In the example the list becomes four entries totalling 18000, which overshoots and
            // goes to cutLastVideo; a total already within tolerance recurses straight into the
            // join branch.
            selectedVideos.addAll(copyVideoList);
            if (copyAllTime - recordTime > 400) {
                cutLastVideo();
            } else {
                mergeSelectedVideos();
            }
        } else if (allTime - recordTime > 400) {
            // Too long: only the final clip is trimmed to the remaining time, then control comes
            // back here.
            cutLastVideo();
        } else {
            int width = 0;
            int height = 0;

            // 取最小分辨率
            for (int i = 0; i < selectedVideos.size(); i++) {
                int rotation = CommonUtils.getVideoRotation(selectedVideos.get(i).getFilePath());
                int videoWidth = rotation == 0 ? selectedVideos.get(i).getWidth() : selectedVideos.get(i).getHeight();
                if (videoWidth < width || width == 0) {
                    width = rotation == 0 ? selectedVideos.get(i).getWidth() : selectedVideos.get(i).getHeight();
                    height = rotation == 0 ? selectedVideos.get(i).getHeight() : selectedVideos.get(i).getWidth();
                }
            }

            // 单个文件
            if (selectedVideos.size() == 1) {
                sendMessage(22644, selectedVideos.get(0).getFilePath());
                return;
            }

            List<EpVideo> videoClips = new ArrayList<>();
            for (int i = 0; i < selectedVideos.size(); i++) {
                videoClips.add(new EpVideo(selectedVideos.get(i).getFilePath()));
            }

            // The timestamp in the name keeps repeated runs from reusing an output path.
            final String outputFile = cacheDir + "/" + System.currentTimeMillis() + "select_video_apppend.mp4";
            final EpEditor.OutputOption options = new EpEditor.OutputOption(outputFile);
            options.setWidth(width);
            options.setHeight(height);
            OnEditorListener callback = new OnEditorListener() {
                @Override
                public void onProgress(float percentage) {
                    if (percentage <= 1 && percentage > 0) {
                        // Join progress fills the last part of the dialog bar: 0.5 maps to 80 and
                        // 1.0 to 100.
                        sendMessage(8519, (int) (percentage * 40) + 60);
                    }
                }

                @Override
                public void onSuccess() {
                    sendMessage(22644, outputFile);
                }

                @Override
                public void onFailure() {
                    sendMessage(70776, null);
                }
            };

            // Runs asynchronously; the success message carries the joined file path to onMessage.
            EpEditor.merge(videoClips, options, callback);
        }
    }

    /**
     * 裁剪结果
     *
     * @param filePath 文件路径
     */

    private void canDownload(String filePath) {
        // Cuts the given file to its first recordTime milliseconds, converted to seconds, at
        // currentVideo's size. Called directly for a single clip that is long enough, and after
        // speedUpVideo for one that is too short.
        final String outputFile = cacheDir + "/" + System.currentTimeMillis() + "_record_cut.mp4";
        EpVideo videoClip = new EpVideo(filePath);
        videoClip.clip(0, recordTime / 1000f);
        EpEditor.OutputOption options = new EpEditor.OutputOption(outputFile);
        options.setHeight(currentVideo.getHeight());  // 保持同样的原始输出
        options.setWidth(currentVideo.getWidth());   // 保持同样的原始输出
        EpEditor.exec(videoClip, options, new OnEditorListener() {
            @Override
            public void onProgress(float percentage) {
                if (percentage > 0) {
                    // 表示裁剪
                    boolean hasCut = (currentVideo.getAllTime() - recordTime < -400);
                    sendMessage(8519, (int) (percentage * (hasCut ? 50 : 100) + (hasCut ? 50 : 0)));
                }
            }

            @Override
            public void onSuccess() {
                sendMessage(22644, outputFile);
            }

            @Override
            public void onFailure() {
                sendMessage(70776, null);
            }
        });
    }

    /************  裁剪最后一个视频  ************/

    private void cutLastVideo() {
        // This local hides the field; it is the final list entry, cut to whatever time the earlier
        // entries leave. Example: recordTime 15000 with earlier entries totalling 14000 keeps 1000
        // ms, passed to FFmpeg as 1.0 seconds.
        LocalVideo currentVideo = selectedVideos.get(selectedVideos.size() - 1);
        int time_cut_before = 0;
        for (int i = 0; i < selectedVideos.size() - 1; i++) {
            time_cut_before += selectedVideos.get(i).getAllTime();
        }
        final String outputFile = cacheDir + "/" + System.currentTimeMillis() + "select_cut_last.mp4";
        // Stream copy with -c:v copy and -c:a copy avoids re-encoding, so FFmpeg cuts where
        // keyframes allow and the result can differ slightly from the requested length; the
        // measured duration is logged on success.
        String strCmd = "-ss 0:00 -i " + currentVideo.getFilePath() + " -t " + (recordTime - time_cut_before) / 1000.f + " -c:v copy -c:a copy " + outputFile;

        logMessage("FFmpeg_Select", "--------------------cutTime = " + (recordTime - time_cut_before) / 1000.f);

        // A fresh copy carries the shortened duration, so the original object, which after the
        // repeat step can also sit earlier in the list, keeps its full length; the list is updated
        // before the job starts so the next sum in mergeSelectedVideos already sees the cut.
        final LocalVideo localVideo = copyVideo(selectedVideos.get(selectedVideos.size() - 1));
        localVideo.setAllTime(recordTime - time_cut_before);
        selectedVideos.remove(selectedVideos.size() - 1);
        selectedVideos.add(localVideo);
        OnEditorListener callback = new OnEditorListener() {

            @Override
            public void onFailure() {
                sendMessage(70776, null);
            }

            @Override
            public void onProgress(float percentage) {
                if (percentage <= 1 && percentage > 0) {
                    // The cut fills 50 to 60 on the dialog bar.
                    sendMessage(8519, (int) (percentage * 10) + 50);
                }
            }

            @Override
            public void onSuccess() {
                logMessage("FFmpeg_Select", "--------------------cutTime_duration = " + CommonUtils.getVideoDuration(outputFile));
                // Points the replaced last entry at the cut file, then re-enters
                // mergeSelectedVideos, whose sum should now fall inside the tolerance.
                selectedVideos.get(selectedVideos.size() - 1).setFilePath(outputFile);
                mergeSelectedVideos();
            }
        };
        // The length argument is the kept milliseconds times 1000, that is microseconds.
        EpEditor.execCmd(strCmd, (recordTime - time_cut_before) * 1000, callback);//裁剪视频

    }

    /**
     * 循环拼接视频，再裁剪到指定时长
     */
    private void speedUpVideo() {
        // Number of copies needed to pass the target, by integer division plus one. Example:
        // recordTime 15000 and a 4000 ms clip give 3+1 = 4 copies, 16000 ms, which canDownload
        // then trims to 15000.
        int percentage = recordTime / currentVideo.getAllTime() + 1;
        List<EpVideo> clipList = new ArrayList<>();
        for (int i = 0; i < percentage; i++) {
            String copPath = cacheDir + "/" + System.currentTimeMillis() + "_cpoy" + percentage + ".mp4";
            FileUtils.copyFile(currentVideo.getFilePath(), copPath);
            clipList.add(new EpVideo(copPath));
        }
        final String outputFile = cacheDir + "/" + System.currentTimeMillis() + "edit_cutspeed.mp4";
        EpEditor.OutputOption options = new EpEditor.OutputOption(outputFile);
        options.setWidth(currentVideo.getWidth());
        options.setHeight(currentVideo.getHeight());
        // The looped output is re-encoded at 24 frames per second and at the clip's original size.
        options.setFrameRate(24);
        OnEditorListener callback = new OnEditorListener() {

            @Override
            public void onFailure() {
                sendMessage(70776, null);
            }

            @Override
            public void onProgress(float percentage) {
                // The join fills 0 to 50 of the bar; canDownload continues from 50.
                sendMessage(8519, (int) (percentage * 50));
            }

            @Override
            public void onSuccess() {
                // Chains into the cut of the looped file.
                canDownload(outputFile);
            }
        };
        EpEditor.merge(clipList, options, callback);//拼接视频
    }

    /**
     * 拷贝视频
     *
     * @param originVideo 原视频
     * @return 新视频
     */

    private LocalVideo copyVideo(LocalVideo originVideo) {
        // Copies only path, duration, height and width; title, thumbnail and the other fields are
        // not carried over.
        LocalVideo localVideo = new LocalVideo();
        localVideo.setFilePath(originVideo.getFilePath());
        localVideo.setAllTime(originVideo.getAllTime());
        localVideo.setHeight(originVideo.getHeight());
        localVideo.setWidth(originVideo.getWidth());
        return localVideo;
    }

    /**
     * 创建缩略图
     *
     * @param filePath 路径
     * @param width    宽度
     * @param height   高度
     * @param kind     缩略图类型
     * @return 缩略图
     */

    public static Bitmap createThumbnail(String filePath, int width, int height, int kind) {
        // Returns null when no frame can be taken; otherwise the frame is scaled and
        // center-cropped to the requested size, and OPTIONS_RECYCLE_INPUT frees the full-size
        // frame.
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(filePath, kind);

        if (bitmap != null) {
            bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        }
        return bitmap;
    }

    /**
     * 载入视频列表
     */

    private void loadVideoList(final boolean hasThumbnail) {
        // Creates the cache directory and records its path on the calling thread, before the
        // worker starts.
        final File file = new File(getFilesDir(),"video_edit");
        if (!file.exists()){
            file.mkdirs();
        }
        cacheDir = file.getAbsolutePath();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    // 一键成片临时文件删除
                    File folder_edit = new File(getFilesDir(), "video_edit");
                    try {
                        if (folder_edit.exists()) {
                            File[] oldFiles = folder_edit.listFiles();
                            for (int i = 0; i < oldFiles.length; i++) {
                               if (i < oldFiles.length) {
                                   oldFiles[i].delete();
                               }

                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Only these columns are read from each row.
                    String[] thumbColumns = {
                            MediaStore.Video.Media.DATA,
                            MediaStore.Video.Media.DISPLAY_NAME,
                            MediaStore.Video.Media.DURATION,
                            MediaStore.Video.Media.SIZE,
                            MediaStore.Video.Media.HEIGHT,
                            MediaStore.Video.Media.WIDTH
                    };
                    String[] mimeTypes = {"video/mp4", "video/3gpp", "video/aiv", "video/rmvb", "video/vob", "video/x-flv","video/x-matroska","video/quicktime","video/mpg"};
                    // One MIME_TYPE=? clause per entry in mimeTypes, joined with or; both must
                    // keep the same count because each ? is bound in order.
                    String selection = MediaStore.Video.Media.MIME_TYPE + "=?" + " or "
                            + MediaStore.Video.Media.MIME_TYPE + "=?" + " or "
                            + MediaStore.Video.Media.MIME_TYPE + "=?" + " or "
                            + MediaStore.Video.Media.MIME_TYPE + "=?"+ " or "
                            + MediaStore.Video.Media.MIME_TYPE + "=?" + " or "
                            + MediaStore.Video.Media.MIME_TYPE + "=?" + " or "
                            + MediaStore.Video.Media.MIME_TYPE + "=?" + " or "
                            + MediaStore.Video.Media.MIME_TYPE + "=?" + " or "
                            + MediaStore.Video.Media.MIME_TYPE + "=?";
                    List<LocalVideo> videoList = new ArrayList<>();
                    // Newest videos first.
                    String sortOrder = MediaStore.Video.Media.DATE_ADDED + " DESC ";
                    final ContentResolver mContentResolver = getContentResolver();
                    final Cursor mCursor = mContentResolver.query(
                            MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                            thumbColumns,
                            selection,
                            mimeTypes,
                            sortOrder);
                    if (mCursor != null) {
                        try {
                            // Ids are handed out in row order, counting up from this start value.
                            int id = 10005;
                            SimpleDateFormat sdf = new SimpleDateFormat(
                                    "HH:mm:ss");
                            SimpleDateFormat sdf1 = new SimpleDateFormat(
                                    "mm:ss");
                            // GMT+0 makes the formatters print a millisecond count as elapsed
                            // time; in a local zone the hour field would be shifted.
                            sdf.setTimeZone(TimeZone.getTimeZone("GMT+0"));
                            sdf1.setTimeZone(TimeZone.getTimeZone("GMT+0"));
                            while (mCursor.moveToNext()) {
                                long size = mCursor.getLong(mCursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE));
                                // Rows at or above this byte size are skipped, as are rows with no
                                // positive duration below.
                                if (size >= 629145600) {
                                    continue;
                                }
                                String ImageUri = mCursor.getString(mCursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                                long time = mCursor.getInt(mCursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
                                if (time <= 0) {// 过滤时长无效的视频
                                    continue;
                                }
                                LocalVideo info = new LocalVideo();
                                info.setAllTime(time);
                                info.setTitle(mCursor.getString(mCursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME)));
                                info.setWidth(mCursor.getInt(mCursor.getColumnIndex(MediaStore.Video.Media.WIDTH)));
                                info.setHeight(mCursor.getInt(mCursor.getColumnIndex(MediaStore.Video.Media.HEIGHT)));
                                info.setLogo(ImageUri);
                                info.setFilePath(ImageUri);
                                info.setChecked(false);
                                info.setFileType(2);
                                info.setFileId(id++);
                                info.setUploadedSize(0L);
                                info.setTimeStamps(System.currentTimeMillis() + "");
                                // Durations over an hour get HH:mm:ss, shorter ones mm:ss; for
                                // example 75000 ms shows as 01:15.
                                if (time > 3600 * 1000) {
                                    info.setTime(sdf.format(time));
                                } else {
                                    info.setTime(sdf1.format(time));
                                }
                                info.setFileSize(size);
                                // On the thumbnail pass each item is also posted alone, so the
                                // adapter can update that row before the full list arrives.
                                if (hasThumbnail) {
                                    info.setThumbnail(createThumbnail(ImageUri, 103, 150, MediaStore.Video.Thumbnails.MINI_KIND));
                                    sendMessage(70232, info);
                                }
                                videoList.add(info);
                                Log.i("SelelctVidoeActivity", "-----------------------path = " + ImageUri);
                                Log.i("SelelctVidoeActivity", "-----------------------duration = " + time);
                            }
                            Log.i("SelelctVidoeActivity", "-----------------------size = " + videoList.size());
                            // The full list is posted once the cursor is exhausted; 70231 instead
                            // only hides the progress bar.
                            sendMessage(70230, videoList);
                        } catch (Exception e) {
                            e.printStackTrace();
                            sendMessage(70231, null);
                        } finally {
                            mCursor.close();
                        }
                    } else {
                        sendMessage(70231, null);
                    }
                }catch (Throwable throwable){
                    throw throwable;
                }

            }
        }).start();
    }

    /**************** 改变长宽比 ****************/

    private void normalizeAspect(final int index) {
        // Handles one entry, then continues with the next from the listener or directly, so crops
        // run one at a time and the last step calls mergeSelectedVideos. An index past the end
        // does nothing.
        if (index < selectedVideos.size()) {
            LocalVideo videoInfo = selectedVideos.get(index);

            int rotation = CommonUtils.getVideoRotation(videoInfo.getFilePath());
            // Missing dimensions are read from the file before the ratio test.
            if (videoInfo.getWidth() == 0) {
                videoInfo.setWidth(CommonUtils.getVideoWidth(videoInfo.getFilePath()));
            }
            if (videoInfo.getHeight() == 0) {
                videoInfo.setHeight(CommonUtils.getVideoHeight(videoInfo.getFilePath()));
            }
            int width = rotation == 0 ? videoInfo.getWidth() : videoInfo.getHeight();
            int height = rotation == 0 ? videoInfo.getHeight() : videoInfo.getWidth();

            // Cross-multiplying tests for a 9:16 width-to-height frame without division; for
            // example 1080x1920 gives 17280 on both sides and is left untouched.
            int w16 = width * 16;
            int h9 = height * 9;

            if (w16 == h9) {
                if (index + 1 < selectedVideos.size()) {
                    normalizeAspect(index + 1);
                } else {
                    mergeSelectedVideos();
                }
            } else {
                int x = 0;
                int y = 0;
                // 裁剪视频
                if (h9 > w16) {
                    int newHeight = w16 / 9;
                    y = (height - newHeight) / 2;
                    height = newHeight;
                } else {   // 等 > 不存在
                    // Frame wider than 9:16: the height is kept and a centered band is cut.
                    // Example: 1920x1080 gives newWidth 9720/16 = 607 by integer division and x =
                    // (1920-607)/2 = 656.
                    int newWidth = h9 / 16;
                    x = (width - newWidth) / 2;
                    width = newWidth;
                }
                // The stored size is updated to the cropped size, so the resolution search in
                // mergeSelectedVideos sees it.
                selectedVideos.get(index).setWidth(width);
                selectedVideos.get(index).setHeight(height);

                EpVideo videoClip = new EpVideo(selectedVideos.get(index).getFilePath());
                videoClip.crop(width, height, x * 1F, y * 1F);
                final String outputFile = cacheDir + "/" + System.currentTimeMillis() + index + "select_cut.mp4";
                EpEditor.OutputOption options = new EpEditor.OutputOption(outputFile);
                OnEditorListener callback = new OnEditorListener() {
                    @Override
                    public void onProgress(float percentage) {
                        logMessage("FFmpeg_Select", "------------------progress = " +percentage);
                        if (percentage <= 1 && percentage > 0) {
                            // Scaled by index over the list size; for example entry 1 of 3 at 0.6
                            // sends 10, and entry 0 always sends 0.
                            sendMessage(8519, (int) (percentage * 50 * index / selectedVideos.size()));
                        }
                    }

                    @Override
                    public void onSuccess() {
                        selectedVideos.get(index).setFilePath(outputFile);
                        if (index + 1 < selectedVideos.size()) {
                            normalizeAspect(index + 1);
                        } else {
                            mergeSelectedVideos();
                        }
                    }

                    @Override
                    public void onFailure() {
                        // Uses its own code, but onMessage handles it the same way as the other
                        // failures.
                        sendMessage(8804, null);
                    }
                };
                EpEditor.exec(videoClip, options, callback);
            }
        }
    }

    @Override
    public void onSubClick(View widget, int ivId) {
        switch (ivId) {
            case R.id.iv_actionbar_left:
                finish();
                break;

            case R.id.tv_next:
                // The selected state marks a job in progress, so taps are ignored until a failure
                // message clears it.
                if (findViewById(R.id.tv_next).isSelected()) {
                    return;
                }
                if (getLoadingAnimation()) {
                    if (currentVideo != null && selectedVideos != null) {
                        File file = new File(currentVideo.getFilePath());
                        if (file.exists()) {                    // 文件存在
                            // Disabled here and enabled again only by a failure message.
                            findViewById(R.id.tv_next).setEnabled(false);
                            if (selectedVideos.size() > 1) {              // 多个视频
                                // With no target length, the target becomes the sum of the
                                // selection, so nothing is repeated or cut, and mergeAfterTrim
                                // routes the result to the editor.
                                if (recordTime == 0) {
                                    for (int i = 0; i < selectedVideos.size(); i++) {
                                        recordTime += selectedVideos.get(i).getAllTime();
                                    }
                                    mergeAfterTrim = true;
                                }
                                findViewById(R.id.tv_next).setSelected(true);
                                buildRequestBody("正在处理...");
                                videoView.pause();      // 暂停播放

                                int allTime = 0;
                                int selectSize = 0;
                                // Keeps only the clips needed to exceed the target. Example:
                                // recordTime 10000 with clips of 6000, 5000 and 3000 stops after
                                // the second at 11000, so the third is dropped and cutLastVideo
                                // later trims the second clip to 4000.
                                for (int i = 0; i < selectedVideos.size(); i++) {
                                    allTime += selectedVideos.get(i).getAllTime();
                                    selectSize += 1;
                                    if (allTime - recordTime > 0) {
                                        break;
                                    }
                                }

                                if (selectSize != selectedVideos.size()) {
                                    List<LocalVideo> removeVideoList = new ArrayList<>();
                                    for (int i = selectSize; i < selectedVideos.size(); i++) {
                                        removeVideoList.add(selectedVideos.get(i));
                                    }
                                    selectedVideos.removeAll(removeVideoList);
                                }

                                // Starts the crop chain, which ends in mergeSelectedVideos.
                                normalizeAspect(0);
                            } else {                        // 单个视频
                                if (recordTime != 0) {
                                    findViewById(R.id.tv_next).setSelected(true);
                                    buildRequestBody("正在处理...");
                                    videoView.pause();      // 暂停播放
                                    // A clip more than 400 ms shorter than the target is looped
                                    // first; otherwise it is only cut.
                                    if (currentVideo.getAllTime() - recordTime < -400) {//需要裁切
                                        speedUpVideo();

                                    } else {
                                        canDownload(currentVideo.getFilePath());
                                    }
                                } else {
                                    // No target for a single clip: the original file goes to the
                                    // editor untouched.
                                    if (selectedVideos != null && selectedVideos.size() > 0) {
                                        startEditActivity(selectedVideos.get(0));
                                        finish();
                                    }
                                }
                            }
                        } else {
                            CommonUtils.showToast(this, "文件不存在");
                        }
                    } else {
                        CommonUtils.showToast(this, "请选择视频");
                    }
                } else {
                    ActivityCompat.requestPermissions(this, new String[]{
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                    }, 233);
                }
                break;
        }
    }

    /**
     * 启动编辑界面
     * @param videoPath 视频
     */

    private void startEditActivity(LocalVideo videoPath) {
        // Width and height are read from currentVideo's file, not from the passed entry; the 2439
        // path passes currentVideo itself, so both match there.
        Intent intent = new Intent(this, EditVideoOneStepActivity.class);
        intent.putExtra("VideoData", videoPath);
        intent.putExtra("width",CommonUtils.getVideoWidth(currentVideo.getFilePath()));
        intent.putExtra("height",CommonUtils.getVideoHeight(currentVideo.getFilePath()));
        startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        logMessage("CameraActivity", "-----------------onRequestPermissionsResult------" + requestCode);
        // 233 is the request code used by both permission requests in this class.
        if (requestCode == 233) {
            if (getLoadingAnimation()) {
                loadVideoList(false);
            } else {
                showPermissionDialog();
            }
        }
    }

    /**
     * Toggles a video in selectedVideos by path, with a cap of three, and keeps the preview and
     * empty hint in step with the selection.
     */
    public void onVideoSelected(LocalVideo videoInfo) {
        if (selectedVideos == null) {
            selectedVideos = new ArrayList<>();
        }

        int index = indexOfVideo(videoInfo);
        int listSize = selectedVideos.size();

        if (index == -1) {
            // A fourth distinct pick is refused and leaves everything unchanged.
            if (selectedVideos.size() >= 3) {
                showToast("最多选择3个视频");
                return;
            }
            selectedVideos.add(videoInfo);
        } else {
            selectedVideos.remove(index);
        }
        // The latest remaining pick becomes currentVideo.
        currentVideo = selectedVideos.isEmpty() ? null : selectedVideos.get(selectedVideos.size() - 1);
        if (recyclerView.getAdapter() != null) {
            recyclerView.getAdapter().notifyDataSetChanged();
        }

        // Every path that reaches here changed the list size, so the else branch runs only when
        // the last pick was removed; otherwise the preview restarts from the first clip.
        if (listSize != selectedVideos.size() && selectedVideos.size() > 0) {
            playIndex = 0;
            playCurrentClip();
        } else {
            videoView.setVideoPath("");
        }

        if (selectedVideos.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }

    }

    /**
     * Matches on trimmed file paths, so a different object for the same file still counts as
     * selected; returns -1 when nothing matches or nothing has been picked yet.
     */
    public int indexOfVideo(LocalVideo videoInfo) {
        if (selectedVideos != null) {
            for (int i = 0; i < selectedVideos.size(); i++) {
                if (selectedVideos.get(i).getFilePath().trim().equals(videoInfo.getFilePath().trim())) {
                    return i;
                }
            }
        }
        return -1;
    }

    @Override
    public void onMessage(Message msg, int what, Object response) {
        switch (what) {
            case 70230:
                // Only loadVideoList posts this code, always with its list.
                List<LocalVideo> videoInfoList = (List<LocalVideo>) response;
                progressBar.setVisibility(View.GONE);
                // The first list builds a horizontal adapter and starts the thumbnail pass; that
                // pass's own full list then lands in the else branch and replaces the data.
                if (recyclerView.getAdapter() == null) {
                    LinearLayoutManager lm = new LinearLayoutManager(this);
                    lm.setOrientation(LinearLayoutManager.HORIZONTAL);
                    recyclerView.setLayoutManager(lm);
                    recyclerView.setAdapter(new SelectAdapter(this, videoInfoList));
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            loadVideoList(true);
                        }
                    }).start();
                } else {
                    ((SelectAdapter) recyclerView.getAdapter()).setVideoList(videoInfoList);
                    recyclerView.getAdapter().notifyDataSetChanged();
                }
                break;

            case 70231:
                progressBar.setVisibility(View.GONE);
                break;

            case 70776:
            case 8804:
                // Failure: closes the dialog and re-enables and deselects the next button so the
                // user can try again.
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                findViewById(R.id.tv_next).setEnabled(true);
                findViewById(R.id.tv_next).setSelected(false);
                showToast("处理失败");
                break;

            case 70232:
                LocalVideo info = (LocalVideo) response;
                ((SelectAdapter) recyclerView.getAdapter()).updateVideo(info);
                break;

            case 8519:
                if (loadingDialog != null) {
                    loadingDialog.updateProgress((Integer) response);
                }
                break;

            case 22644:
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                // With mergeAfterTrim the path is re-posted as 2439, which opens the editor
                // instead of returning a result.
                if (mergeAfterTrim) {
                    sendMessage(2439, response);
                    return;
                }
                // 传递结果至编辑界面
                Intent intent = new Intent();
                // The path goes back to the caller as the string extra "path".
                intent.putExtra("path", response + "");
                setResult(RESULT_OK, intent);
                findViewById(R.id.tv_next).setSelected(false);
                finish();
                break;

            case 2439:
                // Points currentVideo at the processed file before passing it to the editor.
                currentVideo.setFilePath(response + "");
                startEditActivity(currentVideo);
                finish();
                findViewById(R.id.tv_next).setSelected(false);
                finish();
                break;

        }
    }

    /**
     * 显示进度对话框
     */

    private void buildRequestBody(String title) {
        // One dialog is reused across runs; its progress is reset to 0 and it stays up until a
        // success or failure message dismisses it.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.setMessageText(title, true);
        loadingDialog.updateProgress(0);
        loadingDialog.setCanceledOnTouchOutside(false);
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }
}
