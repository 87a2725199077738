/*
 * Lets the user turn one or more still pictures into a video. A GPUImage preview shows the
 * pictures with a beauty filter and a style filter layered on it, a zoom step that resizes it, and
 * an optional downloaded music track. Handler messages drive the live part: one message type
 * re-posts itself to step a 30-second clock, cycle the pictures every two seconds and switch to
 * whichever style filter segment from SelectFilterBar covers the current time. Saving writes JPEG
 * frames through BackgroundExecutor, has EpEditor encode them at 5 fps and then mux in music or a
 * silent asset, and finally opens SubmitVideoActivity with the result. Storage permission must be
 * granted before initWorkspace runs, and initWorkspace must run before the slideshow or an export
 * can use picturePaths.
 */
package com.dornelin.spacetime.activity.media_edit;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import VideoHandle.OnEditorListener;
import VideoHandle.EpEditor;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.adapter.media_edit.VideoAudioAdapter;
import com.dornelin.spacetime.adapter.media_edit.VideoBeautyAdapter;
import com.dornelin.spacetime.adapter.media_edit.VideoFilterAdapter;
import com.dornelin.spacetime.adapter.media_edit.VideoLayoutAdapter;
import com.dornelin.spacetime.bean.SelectFilterModel;
import com.dornelin.spacetime.bean.media_edit.FilterModel;
import com.dornelin.spacetime.bean.media_edit.MusicDrafts;
import com.dornelin.spacetime.dialog.LoadingDialog;
import com.dornelin.spacetime.network2.SearchDuppNetWork;
import com.dornelin.spacetime.utils.filter.FilterFactory;
import com.dornelin.spacetime.utils.BackgroundExecutor;
import com.dornelin.spacetime.utils.CommonUtils;
import com.dornelin.spacetime.utils.FileUtils;
import com.dornelin.spacetime.utils.ImageLoader;
import com.dornelin.spacetime.widget.media_edit.SelectFilterBar;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity built on BaseActivity's hooks: initView looks up views, initData and onResume set up
 * the workspace, initListener wires input, onSubClick routes clicks and onMessage handles every
 * handler message type used here.
 */
public class EditPictureActivity extends BaseActivity {

    /**
     * Preview whose layout size setVideoLayout changes; for a single picture its filtered bitmap
     * is also the source of the export.
     */
    private GPUImageView previewView;
    private LinearLayout beautyPanel;
    private LinearLayout filterPanel;
    private LinearLayout layoutPanel;
    private RecyclerView beautyList;
    private RecyclerView layoutList;
    private RecyclerView filterList;
    private EditText searchEdit;

    /**
     * Reused for every music search: a new query cancels it before calling init and post again.
     */
    private SearchDuppNetWork musicSearchTask;
    private RecyclerView audioList;

    /**
     * Absolute path of files/video_edit, set in initWorkspace; exported frames, frame folders and
     * videos are written under it.
     */
    private String workDir;
    /**
     * Local file for the track being downloaded; set in doInBackground and copied into audioPath
     * only when a download reads any bytes.
     */
    private String downloadPath;

    private SelectFilterBar filterBar;

    /**
     * Slideshow clock in milliseconds, stepped by 100 per tick and wrapped to 0 past 30000;
     * setting it to -100 makes the next tick land on 0.
     */
    private int showTime;
    /**
     * Picture last loaded by the slideshow tick, so the same file is not set on the preview again
     * on every tick.
     */
    private String lastPicturePath;

    /**
     * Pictures passed in under the pathList extra; two or more select the slideshow and the
     * multi-picture export.
     */
    private List<String> picturePaths;
    /**
     * Fake progress timer started by startExport and cancelled when the finished video arrives.
     */
    private CountDownTimer progressTimer;
    /**
     * First, unfiltered track list, kept so clearing the search box can restore it without a
     * request.
     */
    private List<MusicDrafts> audioDrafts;

    private FilterFactory.FilterType currentFilterType = FilterFactory.FilterType.NOFILTER;
    private float videoScale = 1.0f; // 图片整体缩放大小
    /**
     * 90% of the preview height and width, captured the first time setVideoLayout runs; the zoomed
     * preview and the exported bitmaps are both sized from these two values.
     */
    private float baseHeight;
    private float videoWidth;

    /**
     * applyFilter always shows these two together in one GPUImageFilterGroup; beautyFilter comes
     * from the beauty list, styleFilter from the style list or a timeline segment.
     */
    private GPUImageFilter beautyFilter;
    private GPUImageFilter styleFilter;

    private MediaPlayer audioPlayer;// 播放器
    /**
     * -1 means no track selected; downloadAudio sets it to the tapped position before the download
     * finishes.
     */
    private int selectedIndex = -1;
    /**
     * Empty means no music is chosen; canDownload and SubmitVideoActivity both test it with
     * isBlank.
     */
    private String audioPath = "";
    /**
     * Compared by identity in the slideshow tick, so the no-segment state can be told apart from a
     * real style filter and is not rebuilt every tick.
     */
    private GPUImageFilter passFilter = new GPUImageFilter(); //空过滤器

    private LoadingDialog loadingDialog;


    /**
     * Both read and write external storage must be granted for this to be true.
     */
    private boolean hasStoragePermission() {
        return checkPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE});
    }

    /**
     * An empty keyword asks for the full track list; its result later fills audioDrafts in
     * onMessage.
     */
    private void requestMusicList() {
        if (musicSearchTask == null) {
            musicSearchTask = new SearchDuppNetWork(this);
        } else {
            musicSearchTask.cancel();
        }
        musicSearchTask.init("");
        musicSearchTask.post();
    }

    private void dismissLoadingDialog() {
        if (loadingDialog != null) loadingDialog.dismiss();
    }

    /**
     * Precondition: the intent carries a non-empty pathList, since the first entry is shown at
     * once. The silent no_audio.mp3 is copied out of assets once, so canDownload has a track to
     * mux when no music applies. The frame strip is emptied so fillFrameStrip builds it again for
     * these pictures.
     */
    private void initWorkspace() {
        File outputDir = new File(getFilesDir(), "video_edit");
        if (!outputDir.exists()) {
            outputDir.mkdirs();
        }
        workDir = outputDir.getAbsolutePath();
        FileUtils.deleteFile(workDir);

        setupAdapters();
        picturePaths = getIntent().getStringArrayListExtra("pathList");

        previewView.setImage(new File(picturePaths.get(0)));

        File mAudioFile = new File(getFilesDir().getAbsolutePath(), "no_audio.mp3");
        if (!mAudioFile.exists()) {
            copyAssetAudio(mAudioFile);
        }

        // Timeline length of the filter bar, matching the 30000 ms wrap of the slideshow clock and
        // 150 frames at 5 fps in the export.
        filterBar.setMax(30000f);

        // One picture needs no cycling, so the slideshow tick is only started for two or more.
        if (picturePaths.size() > 1) {
            sendHandlerMessage(205125, 100);
        }

        LinearLayout layoutFrames = findViewById(R.id.layout_frames);
        layoutFrames.removeAllViews();
    }

    /**
     * Builds the beauty, zoom and style pickers and starts the first music search. In each list
     * the type, name and cover arrays are read with the same index up to the loop bound of 10, so
     * they must keep the same length and order.
     */
    private void setupAdapters() {
        // 初始化美化滤镜和效果
        FilterFactory.FilterType[] beautyType = {
                FilterFactory.FilterType.NOFILTER, FilterFactory.FilterType.BEAUTY_10,
                FilterFactory.FilterType.BEAUTY_9, FilterFactory.FilterType.BEAUTY_8, FilterFactory.FilterType.BEAUTY_7, FilterFactory.FilterType.BEAUTY_6, FilterFactory.FilterType.BEAUTY_5,
                FilterFactory.FilterType.BEAUTY_4, FilterFactory.FilterType.BEAUTY_3, FilterFactory.FilterType.BEAUTY_2
        };
        int[] beautyRs = {
                R.mipmap.iv_normal, R.mipmap.iv_r10, R.mipmap.iv_r9, R.mipmap.iv_r8,
                R.mipmap.iv_r7, R.mipmap.iv_r6, R.mipmap.iv_r5, R.mipmap.iv_r4,
                R.mipmap.iv_r3, R.mipmap.iv_r2
        };

        List<FilterModel> mBeautyList = new ArrayList<>();
        // Index 0 is named normal and the rest R1 to R9, while the types run from BEAUTY_10 down
        // to BEAUTY_2, so a label number is not the BEAUTY suffix.
        for (int i = 0; i < 10; i++) {
            FilterModel model = new FilterModel();
            model.setFilter(FilterFactory.createFilter(this, beautyType[i]));
            if (i == 0) {
                model.setName("normal");
            } else {
                model.setName("R" + i);
            }
            model.setFilterType(beautyType[i]);
            model.setCoverId(beautyRs[i]);
            mBeautyList.add(model);
        }
        LinearLayoutManager mBeautyManager = new LinearLayoutManager(this);
        mBeautyManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        beautyList.setLayoutManager(mBeautyManager);
        beautyList.setAdapter(new VideoBeautyAdapter(this, mBeautyList));


        // 初始化布局
        List<Float> mLayoutList = new ArrayList<>();
        // Zoom steps from 1.00 to 1.10 in steps of 0.02. Each sum is formatted to three decimals
        // and parsed back, so float drift from repeated adds, such as 1.0600001, is stored as
        // 1.06.
        float countLayout = 1f;
        DecimalFormat df = new DecimalFormat(".000");
        for (int i = 0; i < 6; i++) {
            mLayoutList.add(Float.parseFloat(df.format(countLayout)));
            countLayout += 0.02f;
        }
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        layoutList.setLayoutManager(mLayoutManager);
        layoutList.setAdapter(new VideoLayoutAdapter(this, mLayoutList));

        // 初始化滤镜和效果
        FilterFactory.FilterType[] filterType = {
                FilterFactory.FilterType.INVERT, FilterFactory.FilterType.HUE,
                FilterFactory.FilterType.GAMMA, FilterFactory.FilterType.SEPIA,
                FilterFactory.FilterType.SOBEL_EDGE_DETECTION, FilterFactory.FilterType.EMBOSS,
                FilterFactory.FilterType.FILTER_GROUP, FilterFactory.FilterType.MONOCHROME,
                FilterFactory.FilterType.LAPLACIAN, FilterFactory.FilterType.SPHERE_REFRACTION
        };
        // Names line up with filterType by index; that type order is also the index order returned
        // by filterTypeToIndex.
        String[] filterName = {
                "魂魄", "中毒",
                "尷尬", "挫敗",
                "大怒", "浮雕",
                "线描", "怀旧",
                "轮廓", "偷窥"
        };

        int[] filterRs = {
                R.mipmap.iv_invert, R.mipmap.iv_hue,
                R.mipmap.iv_gamma, R.mipmap.iv_sepia,
                R.mipmap.iv_test5, R.mipmap.iv_emboss,
                R.mipmap.iv_filter_group, R.mipmap.iv_monochrome,
                R.mipmap.iv_laplacian, R.mipmap.sphere_refraction
        };
        List<FilterModel> mFilterList = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            FilterModel model = new FilterModel();
            model.setFilterType(filterType[i]);
            model.setFilter(FilterFactory.createFilter(this, filterType[i]));
            model.setName(filterName[i]);
            model.setCoverId(filterRs[i]);
            mFilterList.add(model);
        }
        LinearLayoutManager mFilterManager = new LinearLayoutManager(this);
        mFilterManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        filterList.setLayoutManager(mFilterManager);
        filterList.setAdapter(new VideoFilterAdapter(this, mFilterList));

        // Started here so the track list is loading while the user looks at the filters.
        requestMusicList();
    }

    /**
     * Builds ten thumbnails under the filter bar, only while the strip is empty; it runs from the
     * 13633 message posted after the beauty panel opens, and reads the bar's height for each
     * thumbnail. The width is the screen width minus both x32 margins and the bar's progress
     * bitmap, split in ten.
     */
    private void fillFrameStrip() {
        LinearLayout layoutFrames = (LinearLayout) findView(R.id.layout_frames);
        if (layoutFrames.getChildCount() == 0) {
            int frameWidth = CommonUtils.getScreenWidth(this)
                    - getResources().getDimensionPixelOffset(R.dimen.x32) * 2
                    - filterBar.getProgressBitmapWidth();
            for (int i = 0; i < 10; i++) {
                ImageView ivFrame = new ImageView(this);
                ivFrame.setScaleType(ImageView.ScaleType.CENTER_CROP);
                layoutFrames.addView(ivFrame);
                LinearLayout.LayoutParams frameParams = (LinearLayout.LayoutParams) ivFrame.getLayoutParams();
                frameParams.width = frameWidth / 10;
                frameParams.height = filterBar.getHeight();
                ivFrame.setLayoutParams(frameParams);

                // Slot i starts at 3i seconds of the 30-second timeline and each picture lasts two
                // seconds, so it shows picture 3i/2. For i = 0 to 9 that is
                // 0,1,3,4,6,7,9,10,12,13; with three pictures, mod 3 gives 0,1,0,1,0,1,0,1,0,1.
                int indexPath = i * 3 / 2 % picturePaths.size();
                ImageLoader.loadImage(this, ivFrame, picturePaths.get(indexPath));
                logMessage("EditPicture", "-------------index_path = " + picturePaths.get(indexPath) + "--------------hegiht - " + filterBar.getHeight() + "---index = " + indexPath);
            }
        }
    }

    /**
     * Plays audioPath on a fresh player: prepareAsync returns at once and playback begins in
     * onPrepared. The first completion turns looping on and starts again, so later passes repeat
     * inside MediaPlayer. exportSingleImage reads this player's duration to size the video.
     */
    private void startAudioPlayback() {
        releasePlayer();
        if (audioPlayer == null) {
            audioPlayer = new MediaPlayer();
            try {
                audioPlayer.setDataSource(audioPath);
                audioPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mp.start();
                    }
                });
                audioPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        mp.setLooping(true);
                        mp.start();
                    }
                });
                audioPlayer.prepareAsync();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Nulling the field lets startAudioPlayback build a new player and lets other code test
     * audioPlayer for null to see whether music is loaded.
     */
    private void releasePlayer() {
        if (audioPlayer != null) {
            audioPlayer.release();
            audioPlayer = null;
        }
    }

    /**
     * First export stage. The dialog and a timer give visible progress while the export itself is
     * handed to BackgroundExecutor; one picture and several pictures take different routes.
     */
    private void startExport() {
        showProgress("正在编辑...");
        progressTimer = new CountDownTimer(100000, 498) {
            @Override
            public void onTick(long l) {
                // Elapsed time minus two seconds, sent in whole seconds: at l = 90000, 100000 -
                // 90000 - 2000 = 8000, so 8 reaches the dialog. Nothing is sent in the first two
                // seconds. canDownload later reports the muxing progress with the same message
                // type.
                int outTime = (int) (100000 - l - 2000);
                if (outTime > 0) {
                    sendMessage(25927, outTime / 1000);
                }
            }

            @Override
            public void onFinish() {
                cancel();
            }
        };
        progressTimer.start();

        // Either route ends in canDownload, which posts the finished path back as a message.
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (picturePaths.size() > 1) {
                    exportImageSequence();
                } else {
                    exportSingleImage();
                }
            }
        });
    }

    /**
     * Turns several pictures into a slideshow video. Each picture is decoded, zoomed and maybe
     * filtered, then all are brought to one width, centred on a black canvas of a common size,
     * saved as JPEG and repeated into numbered frames for EpEditor.
     */
    private void exportImageSequence() {
        List<String> pathList = new ArrayList<>();
        List<Bitmap> bitmapList = new ArrayList<>();
        // The preview's current group, holding the beauty and style filters, is what gets baked
        // into each bitmap below.
        GPUImageFilter drawFilter = previewView.getFilter();
        // 缩放 + 滤镜
        int width = 0, height = 0;
        for (int i = 0; i < picturePaths.size(); i++) {
            Bitmap bitmap = BitmapFactory.decodeFile(picturePaths.get(i));
            // 缩放
            if (videoScale != 1f) {
                // Same size rule as setVideoLayout: videoWidth wide and baseHeight * videoScale
                // high.
                bitmap = scaleBitmap(bitmap, (int) videoWidth, (int) (baseHeight + baseHeight * (videoScale - 1f)));
            }
            // Keeps the size of the narrowest picture; its width becomes the target width below.
            if (width == 0 || bitmap.getWidth() < width) {
                width = bitmap.getWidth();
                height = bitmap.getHeight();
            }
            // 滤镜（各种滤镜包含美化滤镜）
            if (filterBar.getFilterList() == null || filterBar.getFilterList().size() == 0) {
                // Filters are baked in only when the bar has no timeline segments and a beauty
                // filter is set; with segments the frames stay plain and the segment data goes to
                // SubmitVideoActivity instead.
                if (beautyFilter != null) {
                    GPUImage gpuImage = new GPUImage(EditPictureActivity.this);
                    gpuImage.setImage(bitmap);
                    gpuImage.setFilter(drawFilter);
                    bitmap = gpuImage.getBitmapWithFilterApplied();
                }
            }
            bitmapList.add(bitmap);
        }
        // Caps the target width at 540 while keeping aspect: a narrowest picture of 1080x1440
        // gives 540x720.
        if (width > 540) {
            height = height * 540 / width;
            width = 540;
        }

        // Shrinks each wider picture to the target width, keeping its aspect. resizeBitmap
        // recycles the old bitmap, so the list slot is replaced at once and the old reference is
        // never touched again.
        for (int i = 0; i < bitmapList.size(); i++) {
            Bitmap createBitmap = bitmapList.get(i);
            if (createBitmap.getWidth() > width) {
                Bitmap scaledBitmap = resizeBitmap(createBitmap,
                        width,
                        width * createBitmap.getHeight() / createBitmap.getWidth());
                bitmapList.remove(i);
                bitmapList.add(i, scaledBitmap);
            }
        }
        // 最大宽和最大高
        for (int i = 0; i < bitmapList.size(); i++) {
            // After resizing no bitmap is wider than the target, so width stays and height grows
            // to the tallest picture; the result is the canvas size.
            Bitmap bitmap = bitmapList.get(i);
            if (bitmap.getWidth() > width) width = bitmap.getWidth();
            if (bitmap.getHeight() > height) height = bitmap.getHeight();
        }
        //创建背景
        int[] subjectBitmapColors = new int[width * height];
        for (int i = 0; i < subjectBitmapColors.length; i++)
            subjectBitmapColors[i] = Color.BLACK;
        // Black RGB_565 background of the canvas size; every frame is drawn onto a fresh copy of
        // it.
        Bitmap bgBitmap = Bitmap.createBitmap(subjectBitmapColors, width, height, Bitmap.Config.RGB_565);

        for (int i = 0; i < bitmapList.size(); i++) {
            Bitmap bitmap = bitmapList.get(i);
            // Centres the picture: on a 540x960 canvas, a 540x720 picture sits at left 0 and top
            // 120.
            int bitmapLeft = bgBitmap.getWidth() / 2 - bitmap.getWidth() / 2;
            int bitmapTop = bgBitmap.getHeight() / 2 - bitmap.getHeight() / 2;

            Bitmap mBitmap = Bitmap.createBitmap(bgBitmap.getWidth(), bgBitmap.getHeight(), bgBitmap.getConfig());

            Canvas canvas = new Canvas(mBitmap);
            // 画背景
            canvas.drawBitmap(bgBitmap, new Matrix(), null);
            // 画图片
            canvas.drawBitmap(bitmap, bitmapLeft, bitmapTop, null);
            String filePath = workDir + "PicTest_" + System.currentTimeMillis() + ".jpg";
            File tmpFile = new File(filePath);
            if (!tmpFile.getParentFile().exists()) {
                tmpFile.getParentFile().mkdir();
            }

            // A failed write is logged and the frame left out of pathList, so the video is built
            // from the frames that were written.
            try {
                OutputStream fos = new BufferedOutputStream(new FileOutputStream(tmpFile));
                mBitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
                fos.flush();
                fos.close();
                pathList.add(filePath);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // 按比例算最大宽和高
        if (width > 720) {
            height = height * 720 / width;
            width = 720;
        }

        //ffmpeg 合成视频
        if (height % 2 != 0) height -= 1;
        // Both sizes are made even for libx264's 4:2:0 output: a 540x721 canvas becomes 540x720.
        if (width % 2 != 0) width -= 1;
        // 每张图片重复10帧，共150帧，按每秒5帧合成
        String path = workDir + File.separator + System.currentTimeMillis();
        // A fresh folder named by time keeps this export's numbered frames apart, as the %d input
        // pattern expects a run starting at 1.
        new File(path).mkdirs();

        // Each picture is copied as 10 consecutive frames, cycling through the list until there
        // are 150. At 5 fps that is 30 s, and each picture lasts 10/5 = 2 s, the same pacing as
        // the preview slideshow. Files are numbered from 1 to match the %d input pattern. With no
        // picture written there is nothing to copy.
        int num = 0;
        while (num < 150 && !pathList.isEmpty()) {
            for (int i = 0; i < pathList.size(); i++) {
                if (num >= 150) break;
                for (int j = 0; j < 10; j++) {
                    num++;
                    FileUtils.copyFile(pathList.get(i), path + "/" + num + ".jpg");
                    if (num >= 150) break;
                }
            }
            logMessage("FFmpeg", "--------------num = " + num);
        }

        final String dubbedPath = workDir + "/" + System.currentTimeMillis() + "image.mp4";
        // Reads 1.jpg, 2.jpg and onward as a 5 fps image sequence and encodes H.264 at width x
        // height.
        String exportCmd = "-f image2 -r 5 -i " + path + "/%d.jpg -vcodec libx264 -s " + width + "x" + height + " " + dubbedPath;
        logMessage("EditPictureActivity", "----------------------cmd = " + exportCmd);
        logMessage("FFmpeg", "----------------------width = " + width);
        logMessage("FFmpeg", "----------------------height = " + height);

        // On success the encoded file goes to canDownload for the audio stage.
        EpEditor.execCmd(exportCmd, 60L, new OnEditorListener() {
            @Override
            public void onFailure() {
            }

            @Override
            public void onProgress(float v) {
                logMessage("EditPictureActivity", "----------------------v = " + v);
            }

            @Override
            public void onSuccess() {
                canDownload(dubbedPath);
            }
        });
    }

    /**
     * Turns one picture into a still video: the preview's filtered bitmap is zoomed, saved once
     * and copied into numbered frames for EpEditor.
     */
    private void exportSingleImage() {
        Bitmap netBitmap = previewView.getGPUImage().getBitmapWithFilterApplied();
        // 缩放
        if (videoScale != 1f) {
            // Same size rule as the preview: videoWidth by baseHeight * videoScale.
            netBitmap = scaleBitmap(netBitmap, (int) videoWidth, (int) (baseHeight + baseHeight * (videoScale - 1f)));
        }
        String mPath = workDir + "PicTest_" + System.currentTimeMillis() + ".jpg";
        File tmpFile = new File(mPath);
        if (!tmpFile.getParentFile().exists()) {
            tmpFile.getParentFile().mkdir();
        }
        try {
            OutputStream fos = new BufferedOutputStream(new FileOutputStream(tmpFile));
            netBitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
            fos.flush();
            fos.close();

            // Frames get their own folder so the %d pattern sees only 1.jpg upward.
            String imagePath = workDir + File.separator + "eidt_image";
            new File(imagePath).mkdirs();

            // 150 frames at 5 fps make 30 s. With music loaded the length follows the track: a
            // 42,500 ms track gives 42 s after integer division, so 210 frames.
            int imgCount = 150;
            if (audioPlayer != null && !isBlank(audioPath))
                imgCount = 5 * (audioPlayer.getDuration() / 1000);
            for (int i = 0; i < imgCount; i++) {
                FileUtils.copyFile(mPath, imagePath + "/" + (i + 1) + ".jpg");
            }

            logMessage("EditPicture", "--------------width = " + netBitmap.getWidth());
            logMessage("EditPicture", "--------------height = " + netBitmap.getHeight());

            //ffmpeg 合成视频
            final String dubbedPath = workDir + "/" + System.currentTimeMillis() + "image.mp4";
            int width = netBitmap.getWidth();
            int height = netBitmap.getHeight();
            // Caps width at 720 keeping aspect, then makes both sizes even: 1080x1441 gives 1441 *
            // 720 / 1080 = 960 in integer math, so 720x960.
            if (width > 720) {
                height = height * 720 / width;
                width = 720;
            }
            if (height % 2 != 0) height -= 1;
            if (width % 2 != 0) width -= 1;

            String exportCmd = "-f image2 -r 5 -i " + imagePath + "/%d.jpg -vcodec libx264 -s " + width + "x" + height + " " + dubbedPath;
            logMessage("EditPictureActivity", "----------------------cmd = " + exportCmd);
            // On success the encoded file goes to canDownload for the audio stage.
            EpEditor.execCmd(exportCmd, 60L, new OnEditorListener() {
                @Override
                public void onFailure() {
                }

                @Override
                public void onProgress(float v) {
                    logMessage("EditPictureActivity", "----------------------v = " + v);
                }

                @Override
                public void onSuccess() {
                    canDownload(dubbedPath);
                }
            });

            logMessage("EditPictureActivity", "--------------------fileName = " + mPath);
        } catch (Exception e) {
            // Any error in writing, copying or starting the command ends up here and is only
            // logged.
            logMessage("EditPictureActivity", "-------ddd-------------error = " + e.getMessage());
        }
    }

    /**
     * Current zoom step; 1 when no zoom is applied.
     */
    public float getVideoScale() {
        return videoScale;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public FilterFactory.FilterType getCurrentFilterType() {
        return currentFilterType;
    }

    /**
     * Restarts the slideshow from time 0 and undoes showFilterBar: stops the bar and lets the
     * style list scroll again.
     */
    public void resetTimeline() {
        showTime = -100;
        sendMessage(205125, null);
        filterBar.stop();
        filterList.setNestedScrollingEnabled(true);
    }

    /**
     * Request code 233 is matched in onRequestPermissionsResult, which runs initWorkspace once the
     * grant arrives.
     */
    @Override
    public void initData() {
        if (hasStoragePermission()) {
            initWorkspace();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 233);
        }
    }

    @Override
    public void initListener() {
        findViewById(R.id.ll_beauty).setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.ll_filter).setOnClickListener(this);
        findViewById(R.id.ll_layout).setOnClickListener(this);
        findViewById(R.id.iv_save_edit).setOnClickListener(this);
        // Clearing the box restores the first, unfiltered track list without a request; any other
        // text cancels the running search and starts one for the new keyword.
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                logMessage("SearchDupp", "------------------s = " + s);
                if (TextUtils.isEmpty(s) || "".equals(s) || "null".equals(s)) {
                    if (audioList.getAdapter() != null)
                        ((VideoAudioAdapter) audioList.getAdapter()).setItems(audioDrafts);
                } else {
                    if (musicSearchTask == null) {
                        musicSearchTask = new SearchDuppNetWork(EditPictureActivity.this);
                    } else {
                        musicSearchTask.cancel();
                    }
                    musicSearchTask.init("" + s);
                    musicSearchTask.post();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Any scroll or change of scroll state on the style list calls filterBar.cancel().
        filterList.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                filterBar.cancel();
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                filterBar.cancel();
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        findViewById(R.id.tv_yes).setOnClickListener(this);
        findViewById(R.id.tv_no).setOnClickListener(this);
        findViewById(R.id.tv_confirm).setOnClickListener(this);
        findViewById(R.id.ll_delete_filter).setOnClickListener(this);
        findViewById(R.id.ll_delete_beauty).setOnClickListener(this);
        findViewById(R.id.ll_delete_layout).setOnClickListener(this);
        findViewById(R.id.iv_delete_filter).setOnClickListener(this);
        // While a segment is being recorded on the bar, the first onSelect after a stop applies a
        // new instance of the chosen filter as the style filter, and every call moves the preview
        // to the picture for time v.
        filterBar.setOnSelectListener(new SelectFilterBar.OnSelectListener() {
            private String lastPath;
            private boolean hasFilter = false;

            @Override
            public void onSelect(float v, FilterFactory.FilterType type) {
                if (!hasFilter) {
                    GPUImageFilter filter = FilterFactory.createFilter(EditPictureActivity.this, type);
                    applyFilter(filter, type, false);
                    hasFilter = true;
                }
                // v is bar time in milliseconds with two seconds per picture: v = 7300 gives 7300
                // / 1000 / 2 = 3.65, cast to 3, then taken mod the picture count.
                int index = (int) (v / 1000 / 2);
                String path = picturePaths.get(index % picturePaths.size());
                logMessage("EditPicture", "-------------------time-- =  + " + v + "--------------------indecx = " + (index % picturePaths.size()));
                // Skips reloading when the picture has not changed since the last call.
                if (!isBlank(lastPath) && !"".equals(lastPath) && path.equals(lastPath))
                    return;

                previewView.setImage(new File(picturePaths.get(index % picturePaths.size())));
                lastPath = picturePaths.get(index % picturePaths.size());
            }

            // Resetting both lets the next recording apply its filter once and load its first
            // picture.
            @Override
            public void onStop() {
                logMessage("EditPicture", "-------------------onStop + ");
                hasFilter = false;
                lastPath = "";
            }
        });
    }

    /**
     * isZxj true treats the model as the beauty filter, false as the style filter; applyFilter
     * does the work.
     */
    public void applyFilterModel(FilterModel model, boolean isZxj) {
        applyFilter(model.getFilter(), model.getFilterType(), isZxj);
    }

    /**
     * Rebuilds the preview filter as a group of the other kind's current filter plus the new one,
     * so beauty and style always show together. For example a new style filter with a beauty
     * filter set gives the group beauty then style.
     */
    public void applyFilter(GPUImageFilter filter, FilterFactory.FilterType filterType, boolean isZxj) {
        logMessage("EditPicture", "-----------------setZFilter");
        GPUImageFilterGroup filterGroup = new GPUImageFilterGroup();
        if (isZxj) {
            if (styleFilter != null) {
                filterGroup.addFilter(styleFilter);
            }
        } else {
            if (beautyFilter != null) {
                filterGroup.addFilter(beautyFilter);
            }
        }
        // The new filter replaces the slot of its own kind; currentFilterType follows beauty
        // choices only.
        if (isZxj) {
            beautyFilter = filter;
        } else {
            styleFilter = filter;
        }
        if (isZxj) {
            currentFilterType = filterType;
        }
        // Added last, so GPUImageFilterGroup runs it after the filter of the other kind.
        filterGroup.addFilter(filter);
        previewView.setFilter(filterGroup);

        // The beauty list is redrawn after every change, style changes included.
        if (beautyList != null && beautyList.getAdapter() != null)
            beautyList.getAdapter().notifyDataSetChanged();
    }

    /**
     * Maps a style type to its place in setupAdapters' filterType array, the form sent to
     * SubmitVideoActivity. null and any type not listed, NOFILTER included, give 0, the same as
     * INVERT.
     */
    private Integer filterTypeToIndex(FilterFactory.FilterType filterType) {
        if (filterType == null) return 0;
        switch (filterType) {
            default:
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
    }

    /**
     * The first call captures 90% of the preview size as the zoom base, so the preview must be
     * laid out by then. Scale 1 restores the full size, base / 0.9; any other scale uses base
     * height * scale with the 90% width. A preview 800 wide and 1000 high gives a base of 720 by
     * 900; scale 1.06 makes it 720 by 954, and scale 1 makes it 800 by 1000 again.
     */
    public void setVideoLayout(Float scale) {
        logMessage("EditPictureActivity", "---------------------------------setVideoLayout");
        if (videoScale == 1f && baseHeight == 0f) {
            baseHeight = previewView.getHeight() * 0.9f;
            videoWidth = previewView.getWidth() * 0.9f;
        }

        videoScale = scale;

        int videoHeight = 0;
        if (scale == 1f) {
            videoHeight = (int) (baseHeight / 0.9f);
        } else {
            videoHeight = (int) (baseHeight + baseHeight * (scale - 1));
        }
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) previewView.getLayoutParams();
        lp.height = videoHeight;
        float videoW = videoWidth;
        if (scale == 1f) videoW /= 0.9f;
        lp.width = (int) videoW;
        previewView.setLayoutParams(lp);
        layoutList.getAdapter().notifyDataSetChanged();
    }

    /**
     * selectedIndex changes at once, but audioPath changes only if the task succeeds.
     */
    public void downloadAudio(MusicDrafts item, int position) {
        selectedIndex = position;
        showProgress("正在下载...");
        new DownloadAudioTask(this).execute(item.getPath());
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_edit_picture;
    }

    @Override
    public void initView() {
        previewView = (GPUImageView) findView(R.id.layout_show);
        beautyPanel = (LinearLayout) findView(R.id.layout_beauty);
        filterPanel = (LinearLayout) findView(R.id.layout_filter);
        layoutPanel = (LinearLayout) findView(R.id.layout_video_layout);
        beautyList = (RecyclerView) findView(R.id.rv_beauty);
        layoutList = (RecyclerView) findView(R.id.rv_layout);
        audioList = (RecyclerView) findView(R.id.rv_audio_edit);
        filterList = (RecyclerView) findView(R.id.rv_video_edit);
        searchEdit = (EditText) findView(R.id.et_search);
        filterBar = (SelectFilterBar) findView(R.id.sfb_select_filter);
    }

    @Override
    protected void onDestroy() {
        releasePlayer();
        super.onDestroy();
    }

    /**
     * Pauses the music and stops the slideshow by dropping its pending tick; onResume starts both
     * again.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (audioPlayer != null)
            audioPlayer.pause();
        removeHandlerMessage(205125);
    }

    /**
     * Only request code 233 is handled: a grant sets up the workspace, a refusal shows the
     * permission dialog.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        logMessage("CameraActivity", "-----------------onRequestPermissionsResult------" + requestCode);
        if (requestCode == 233) {
            if (hasStoragePermission()) {
                initWorkspace();
            } else {
                showPermissionDialog();
            }
        }
    }

    /**
     * Restarts the slideshow from time 0 when there is anything to animate: several pictures or
     * timeline segments. initWorkspace runs here when permission is granted but picturePaths is
     * still null.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (audioPlayer != null && !isBlank(audioPath))
            audioPlayer.start();
        if ((picturePaths != null && picturePaths.size() > 1) || (filterBar.getFilterList() != null && filterBar.getFilterList().size() > 0)) {
            showTime = -100;
            sendMessage(205125, null);
        }
        if (hasStoragePermission() && picturePaths == null) {
            initWorkspace();
        }
    }

    /**
     * Back works without permission; every other button first asks for storage permission and does
     * nothing more until it is granted.
     */
    @Override
    public void onSubClick(View v, int id) {
        if (id == R.id.iv_back) {
            finish();
            return;
        }

        if (!hasStoragePermission()) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 233);
            return;
        }
        switch (id) {
            case R.id.ll_beauty:
                switchPanel(0);
                // The frame strip is built from a delayed message after the beauty panel is shown.
                sendHandlerMessage(13633, 800);
                break;
            case R.id.ll_filter:
                switchPanel(1);
                break;
            case R.id.ll_layout:
                switchPanel(2);
                break;
            case R.id.iv_save_edit:
                // With one picture the export reads the preview's filtered bitmap, so a trial read
                // comes first; if it throws, the user is asked to wait for the picture to load and
                // no export starts.
                if (picturePaths.size() == 1) {
                    try {
                        previewView.getGPUImage().getBitmapWithFilterApplied();
                        startExport();
                    } catch (Exception e) {
                        e.printStackTrace();
                        sendMessage(83845, "请等待图片加载完成");
                    }
                } else {
                    startExport();
                }
                break;
            case R.id.tv_yes:
            case R.id.tv_no:
            case R.id.tv_confirm:
                switchPanel(3);
                break;
            case R.id.ll_delete_filter: //清除滤镜
                // Drops every timeline segment and leaves the beauty filter, or a fresh NOFILTER
                // filter, alone on the preview.
                styleFilter = null;
                filterBar.deleteAllFilter();
                previewView.setFilter(beautyFilter != null ? beautyFilter : FilterFactory.createFilter(this,
                        FilterFactory.FilterType.NOFILTER));
                switchPanel(3);
                break;
            case R.id.ll_delete_beauty://清除美化
                // Clearing beauty also resets the zoom to 1 and leaves the style filter, or a
                // fresh NOFILTER filter, alone on the preview.
                beautyFilter = null;
                setVideoLayout(1f);
                videoScale = 1f;
                layoutList.getAdapter().notifyDataSetChanged();
                currentFilterType = FilterFactory.FilterType.NOFILTER;
                previewView.setFilter(styleFilter != null ? styleFilter : FilterFactory.createFilter(this, currentFilterType));
                switchPanel(3);
                break;
            case R.id.ll_delete_layout:
                // This button clears the chosen music: no selected row, an empty path and a
                // released player.
                selectedIndex = -1;
                if (audioList.getAdapter() != null)
                    audioList.getAdapter().notifyDataSetChanged();
                audioPath = "";
                releasePlayer();
                switchPanel(3);
                break;
            case R.id.iv_delete_filter: // 删除一个滤镜
                filterBar.delete();
                break;
            default:
                break;
        }
    }

    /**
     * 0, 1 and 2 show the beauty, style and zoom panels; 3 hides all three. While any panel is
     * shown only 3 is acted on, so one panel has to be closed before another opens.
     */
    private void switchPanel(int id) {
        if (beautyPanel.isShown() || filterPanel.isShown() || layoutPanel.isShown()) {
            if (id != 3)
                return;
        }
        beautyPanel.setVisibility(id == 0 ? View.VISIBLE : View.GONE);
        filterPanel.setVisibility(id == 1 ? View.VISIBLE : View.GONE);
        layoutPanel.setVisibility(id == 2 ? View.VISIBLE : View.GONE);
    }

    /**
     * Second export stage: muxes a soundtrack into the encoded video. The chosen music is used
     * only when it is set and the bar has no segments; otherwise the silent asset is used, and
     * with segments the music path is passed on to SubmitVideoActivity.
     */
    private void canDownload(String dubbedPath) {
        // 合成音频
        String filterPath = workDir + "/" + System.currentTimeMillis() + "image_cut_audio.mp4";
        // The last volume is 0 when no music is chosen and 1 otherwise.
        EpEditor.music(dubbedPath, !isBlank(audioPath) && (filterBar.getFilterList() == null || filterBar.getFilterList().size() <= 0) ? audioPath : getFilesDir().getAbsolutePath() + File.separator + "no_audio.mp3",
                filterPath, 1.0f, isBlank(audioPath) ? 0f : 1f, new OnEditorListener() {
                    @Override
                    public void onFailure() {
                    }

                    @Override
                    public void onProgress(float v) {
                        // The listener's value is multiplied by 100 and cast to int for the
                        // dialog.
                        sendMessage(25927, (int) (v * 100));
                    }

                    @Override
                    public void onSuccess() {
                        // The output path travels back as a message, which the 12820 case forwards
                        // to the 205144 case that opens SubmitVideoActivity.
                        sendMessage(12820, filterPath);
                    }
                });
    }

    /**
     * Names the file by the current time plus the last five characters of the URL, so a URL ending
     * in song.mp3 gives a name ending in g.mp3. A path shorter than five characters makes
     * substring throw.
     */
    private String buildAudioPath(String path) {
        File mFile = new File(getFilesDir(), "picture_audio");
        if (!mFile.exists()) {
            mFile.mkdirs();
        }
        return mFile.getAbsolutePath() + "/" + System.currentTimeMillis()
                + path.substring(path.length() - 5, path.length());
    }

    /**
     * One dialog is reused: each call sets the message, resets progress to 0 and shows it only if
     * it is not already visible.
     */
    public void showProgress(String msg) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.setMessage(msg);
        loadingDialog.updateProgress(0);
        loadingDialog.setCanceledOnTouchOutside(false);
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /**
     * Stretches to exactly screenWidth x screenHeight; width and height scale separately, so the
     * aspect can change. Filtering is on and the source bitmap is not recycled.
     */
    private Bitmap scaleBitmap(Bitmap src, int screenWidth, int screenHeight) {
        int bw = src.getWidth();
        int bh = src.getHeight();
        //缩放图片的尺寸
        float scaleWidth = (float) screenWidth / bw;
        float scaleHeight = (float) screenHeight / bh;
        //产生resize后的Bitmap对象
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap dst = Bitmap.createBitmap(src, 0, 0, bw, bh, matrix, true);

        return dst;
    }

    /**
     * Pauses the slideshow and starts the bar recording a segment of the given type; the style
     * list stops nested scrolling until resetTimeline.
     */
    public void showFilterBar(FilterFactory.FilterType type) {
        // 暂停自动播放
        removeHandlerMessage(205125);
        filterBar.start(type);
        filterList.setNestedScrollingEnabled(false);
    }

    /**
     * Copies the silent asset in 1 KB chunks; any failure is only logged.
     */
    private void copyAssetAudio(File mAudioFile) {
        try {
            mAudioFile.createNewFile();
            OutputStream myOutput = new FileOutputStream(mAudioFile.getAbsolutePath());
            InputStream myInput = getAssets().open("no_audio.mp3");
            int length;
            byte[] buffer = new byte[1024];
            while ((length = myInput.read(buffer)) > 0) {
                myOutput.write(buffer, 0, length);
            }
            myOutput.flush();
            myInput.close();
            myOutput.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Downloads one track to downloadPath. The result is the number of bytes read, 0 for a non-200
     * reply and -1 after an exception; onPostExecute treats anything not above 0 as failure.
     */
    class DownloadAudioTask extends AsyncTask<String, Integer, Integer> {
        private Context context;

        public DownloadAudioTask(Context context) {
            this.context = context;
        }

        @Override
        protected Integer doInBackground(String... params) {
            Log.e("MainActivity", "doInBackground: " + params[0]);

            // Rewrites one prefix of the given URL; the rewritten string names both the request
            // and the local file.
            String path = params[0].replace(" http://audios.media.example/", " http://audio.media.example/");
            downloadPath = buildAudioPath(path);
            InputStream input = null;
            OutputStream output = null;
            HttpURLConnection connection = null;
            int len = 0;
            try {
                URL url = new URL(path);
                connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("GET");
                // Sets a 50-second read timeout; no connect timeout is set here.
                connection.setReadTimeout(50000);
                connection.connect();

                // expect HTTP 200 OK, so we don't mistakenly save error report
                // instead of the file
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {

                    return len;
                }

                input = connection.getInputStream();
                File file = new File(downloadPath);
                if (!file.exists()) {
                    file.createNewFile();// 如果文件不存在，则新建一个
                }
                output = new FileOutputStream(downloadPath);
                byte data[] = new byte[1024];
                int count;
                int progress = 0;
                int lastProgress = 0;
                // Percent is computed only when the server sends a length; otherwise it stays 0
                // and nothing is published. 524,288 of 2,097,152 bytes gives 25.
                long fileLength = connection.getContentLength();
                while ((count = input.read(data)) != -1) {
                    len += count;
                    if (fileLength > 0) {
                        progress = (int) ((len / (float) fileLength) * 100);
                    }
                    // Publishes only when the whole percent changes, so at most about 100 updates
                    // reach the dialog.
                    if (progress != lastProgress) {
                        publishProgress(progress);
                        lastProgress = progress;
                    }
                    output.write(data, 0, count);
                }

            } catch (MalformedURLException e) {
                // -1 makes onPostExecute report the failure and keep the previous music.
                len = -1;
                Log.e("MainActivity", "doInB ackground: " + e.getMessage());
                CommonUtils.sendMessage(handler, 70196, null);
                e.printStackTrace();
            } catch (IOException e) {
                len = -1;
                Log.e("MainActivity", "doInBac kground: " + e.getMessage());
                CommonUtils.sendMessage(handler, 70196, null);
                e.printStackTrace();
            } finally {
                try {
                    if (input != null)
                        input.close();
                    if (output != null)
                        output.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (connection != null)
                    connection.disconnect();
            }
            return len;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Runs on the UI thread and moves the dialog's bar to the published percent.
         */
        @Override
        protected void onProgressUpdate(Integer... values) {
            if (loadingDialog != null) {
                loadingDialog.updateProgress(values[0]);
            }
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(Integer result) {
            dismissLoadingDialog();
            // 0 (an error status) or -1 (a failed read) saved no music: the music chosen before stays.
            if (result <= 0) {
                showToast("下载失败");
                return;
            }
            releasePlayer();
            audioPath = downloadPath;
            startAudioPlayback();
            if (audioList.getAdapter() != null)
                audioList.getAdapter().notifyDataSetChanged();
            super.onPostExecute(result);
        }
    }

    /**
     * Scales to newWidth x newHeight without filtering, then recycles the source, so callers must
     * drop their reference to it. A null source gives null.
     */
    private Bitmap resizeBitmap(Bitmap source, int newWidth, int newHeight) {
        if (source == null) return null;
        int width = source.getWidth();
        int height = source.getHeight();
        Matrix matrix = new Matrix();
        float scaleWidth = ((float) newWidth / width);
        float scaleHeight = ((float) newHeight / height);
        matrix.postScale(scaleWidth, scaleHeight);

        Bitmap result = Bitmap.createBitmap(source, 0, 0, width, height, matrix, false);
        if (!source.isRecycled()) source.recycle();// 释放源位图
        return result;
    }

    /**
     * Dispatches every handler message type used in this activity; value is whatever the sender
     * attached.
     */
    @Override
    public void onMessage(Message msg, int type, Object value) {
        switch (type) {
            // Value is a JSON string with a dubbeds array of tracks. The first result builds the
            // adapter and is also stored in audioDrafts as the unfiltered list; later results
            // replace the shown items. A blank or null value empties the list, and JSON errors are
            // only logged.
            case 0:
                String str = "" + value;
                if (!"".equals(str) && !TextUtils.isEmpty(str) && !"null".equals(str)) {
                    try {
                        JSONObject jsonObject = new JSONObject(str);
                        JSONArray arrays = jsonObject.getJSONArray("dubbeds");
                        List<MusicDrafts> list = new ArrayList<>();
                        for (int i = 0; i < arrays.length(); i++) {
                            MusicDrafts drafts = new MusicDrafts();
                            JSONObject object = arrays.getJSONObject(i);
                            drafts.setPath(object.getString("dubbedUrl"));
                            drafts.setUserName(object.getString("singer"));
                            drafts.setMusicName(object.getString("dubbedTitle"));
                            list.add(drafts);
                        }
                        // Without an adapter this is the first result, so it doubles as the list
                        // restored when the search box is cleared.
                        if (audioList.getAdapter() == null) {
                            if (audioDrafts == null)
                                audioDrafts = new ArrayList<>();
                            audioDrafts.addAll(list);
                            Log.i("EditVideo2Act", "----------------------userAudioList = " + audioDrafts.size());
                            audioList.setLayoutManager(new LinearLayoutManager(this));
                            audioList.setAdapter(new VideoAudioAdapter(this, list));
                        } else {
                            ((VideoAudioAdapter) audioList.getAdapter()).setItems(list);
                            audioList.getAdapter().notifyDataSetChanged();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    if (audioList.getAdapter() != null)
                        ((VideoAudioAdapter) audioList.getAdapter()).setItems(null);
                }
                break;
            case 13633:
                fillFrameStrip();
                break;
            case 205125: // 自动轮播图片并按时间应用滤镜
                // The clock advances 100 per tick and wraps after 30000; the picture is showTime /
                // 1000 / 2 mod the count, so 4500 with three pictures gives 4 / 2 = 2, the third
                // picture.
                showTime += 100;
                if (showTime > 30000) {
                    showTime = 0;
                }

                int showPosition = showTime / 1000 / 2 % picturePaths.size();
                logMessage("EditPicture", "--------------------showTime = " + showTime + "------------showPosition = " + showPosition);
                if (isBlank(lastPicturePath) || "".equals(lastPicturePath) || !picturePaths.get(showPosition).equals(lastPicturePath)) {
                    previewView.setImage(new File(picturePaths.get(showPosition)));
                    lastPicturePath = picturePaths.get(showPosition);
                }

                if (filterBar.getFilterList() != null) {
                    List<SelectFilterModel> filters = filterBar.getFilterList();
                    float currentTime = showTime * 1f;
                    // Walks segments from last to first, so a later segment wins where two
                    // overlap. Bounds are strict, so exactly at a start or stop time the segment
                    // does not apply. The filter is applied again only when it is not already
                    // styleFilter, since applyFilter stores it there.
                    for (int i = filters.size() - 1; i >= 0; i--) {
                        SelectFilterModel selectFilterModel = filters.get(i);
                        if (currentTime > selectFilterModel.getSelectStartTime() && currentTime < selectFilterModel.getSelectEndTime()) {
                            if (styleFilter == null || styleFilter != selectFilterModel.getFilter()) {
                                applyFilter(selectFilterModel.getFilter(), selectFilterModel.getFilterType(), false);
                            }
                            // Re-posts and returns so the reset to passFilter below is skipped
                            // while a segment covers the time.
                            sendHandlerMessage(205125, 100);
                            return;
                        }
                    }
                    // No segment covers the time: the style slot gets passFilter, leaving the
                    // beauty filter alone on screen, and the identity check keeps it from being
                    // rebuilt every tick.
                    if (styleFilter != null && styleFilter != passFilter) {
                        applyFilter(passFilter, FilterFactory.FilterType.NOFILTER, false);
                    }
                } else {
                    if (styleFilter != null && styleFilter != passFilter) {
                        applyFilter(passFilter, FilterFactory.FilterType.NOFILTER, false);
                    }
                }

                sendHandlerMessage(205125, 100);
                break;
            case 83845:
                showToast("" + value);
                break;
            // Value is an Integer from the export timer or the muxing listener.
            case 25927:
                if (loadingDialog != null)
                    loadingDialog.updateProgress((Integer) value);
                break;
            // The muxed path arrives here and is forwarded to the 205144 case.
            case 12820:
                sendMessage(205144, value);
                break;
            case 205144: // 导出
                // Export finished: the dialog and the progress timer are closed before the next
                // screen opens.
                dismissLoadingDialog();
                if (progressTimer != null) {
                    progressTimer.cancel();
                }
                // With segments, their start and stop times and type indexes go to
                // SubmitVideoActivity in a bundle under filter, together with the edit flags and
                // the music path if set; otherwise only the video path and isCamera are sent.
                if (filterBar.getFilterList() != null && filterBar.getFilterList().size() > 0) {
                    Intent intent = new Intent(this, SubmitVideoActivity.class);

                    if (filterBar.getFilterList() != null) {
                        List<SelectFilterModel> filters = filterBar.getFilterList();
                        float[] starts = new float[filters.size()];
                        float[] stops = new float[filters.size()];
                        ArrayList<Integer> filterTypes = new ArrayList<>();
                        for (int i = 0; i < filters.size(); i++) {
                            starts[i] = filters.get(i).getSelectStartTime();
                            stops[i] = filters.get(i).getSelectEndTime();
                            filterTypes.add(filterTypeToIndex(filters.get(i).getFilterType()));
                        }
                        Bundle bundle = new Bundle();
                        bundle.putFloatArray("starts", starts);
                        bundle.putFloatArray("stops", stops);
                        bundle.putIntegerArrayList("filters", filterTypes);
                        intent.putExtra("filter", bundle);
                    }
                    intent.putExtra("video", "" + value);
                    intent.putExtra("isEdit", true);
                    intent.putExtra("isPicture", true);
                    intent.putExtra("isCamera", true);
                    if (!isBlank(audioPath)) {
                        intent.putExtra("audioPath", audioPath);
                    }
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(this, SubmitVideoActivity.class);
                    intent.putExtra("video", "" + value);
                    intent.putExtra("isCamera", true);
                    startActivity(intent);
                }
                break;
        }
    }


}
