/*
 * A camera preview screen where the user picks a beauty or effect filter for the live camera feed
 * and an overlay video played on top of it, then moves on to the next step. initData checks camera
 * and microphone permission, starts the CameraRecordManager renderer, builds both filter lists and
 * posts the effect-video request. onMessage merges that response with items cached under
 * files/se_video and fills the horizontal video list. Choosing an item plays it through a
 * MediaPlayer drawn by a VideoSurfaceView stacked in videoContainer. videoUrl, selectedSeVideo and
 * currentFilter are shared between the activity and its inner holders, which read them to mark the
 * selected entry. On goNext an online video can first be fetched by DownloadTask, video then
 * background music, and cached with an AES-encrypted JSON data file before the chosen filter and
 * video path are handed to the app object.
 */
package com.dornelin.spacetime.activity.sing;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.opengl.GLSurfaceView;
import android.os.AsyncTask;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dornelin.networklibrary.aes.AES;
import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.activity.sing.utils.CameraRecordManager;
import com.dornelin.spacetime.activity.sing.utils.DownloadPathKeys;
import com.dornelin.spacetime.adapter.BaseAdapter;
import com.dornelin.spacetime.dialog.LoadingDialog;
import com.dornelin.spacetime.holder.BaseHolder;
import com.dornelin.spacetime.network2.GetEffectVideoNetWork;
import com.dornelin.spacetime.utils.CommonUtils;
import com.dornelin.spacetime.utils.FileUtils;
import com.dornelin.spacetime.utils.IntentUtils;
import com.dornelin.spacetime.utils.StorageUtils;
import com.dornelin.spacetime.utils.filter.FilterFactory;
import com.dornelin.spacetime.utils.filter.FilterFactory.FilterType;
import com.dornelin.spacetime.utils.filter.PassThroughFilter;
import com.dornelin.spacetime.utils.filter.VideoSurfaceView;
import com.dornelin.spacetime.utils.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageOpacityFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSoftLightBlendFilter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SingPreviewActivity extends BaseActivity {

    /**
     * Stays null until both camera and record-audio permissions are granted, which is why onPause,
     * onResume and applyFilter check it for null.
     */
    private CameraRecordManager renderer;

    private GLSurfaceView glSurfaceView;

    /**
     * topPanel is opened by showFilterPanel and bottomPanel by showEffectPanel; onSubClick lets
     * only one be open at a time, and goNext waits until both are hidden.
     */
    private LinearLayout topPanel, bottomPanel;
    private TextView beautyTab, filterTab;
    private ProgressBar loadingBar;
    private RecyclerView filterList;
    /**
     * Built once in initFilters: six beauty entries and eleven effect entries, in the same order
     * as the icon arrays in FilterHolder, which are indexed by adapter position.
     */
    private List<GPUImageFilter> beautyFilters;
    private List<GPUImageFilter> effectFilters;
    /**
     * The filter last applied to the renderer. It starts as a plain GPUImageFilter so initData can
     * hand the app a non-null effect, and FilterHolder compares it by reference to draw the
     * selection frame.
     */
    private GPUImageFilter currentFilter;
    private String videoDirPath;
    private RelativeLayout videoContainer;
    private RecyclerView seVideoList;
    private MediaPlayer mediaPlayer;
    /**
     * Path or URL of the chosen overlay video, or an empty string for none. SeVideoHolder compares
     * it with each item's path to highlight it, and the goNext click checks whether it is an http
     * URL.
     */
    private String videoUrl;
    /**
     * The item a download acts on. It is set together with every non-empty videoUrl chosen from
     * the list and cleared when the blank first entry is picked.
     */
    private SeVideoItem selectedSeVideo;
    /**
     * Read from the intent in initData; goNext uses it to choose which activity opens next.
     */
    private String songId;
    private LoadingDialog loadingDialog;


    /**
     * The video directory is resolved once, at construction, with this activity passed to
     * StorageUtils.
     */
    public SingPreviewActivity() {
        currentFilter = new GPUImageFilter();
        videoDirPath = StorageUtils.getStoragePath(this, DownloadPathKeys.VIDEO_DIR);
    }

    /**
     * Returns true only when both CAMERA and RECORD_AUDIO are granted; used at start-up and again
     * after the permission result.
     */
    private boolean getLoadingAnimation() {
        return CommonUtils.hasPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO});
    }

    /**
     * Publishes the current filter and video path to the app object, then opens
     * AccompanyDownloadActivity with the songId when the intent carried one, or
     * AccompanyCategoryManagerActivity with int extra 1 otherwise. Either way this screen
     * finishes.
     */
    private void goNext() {
        getApp().setRecordEffect(currentFilter, videoUrl);
        if (!isBlank(songId)) {
            Intent intent = new Intent(this, AccompanyDownloadActivity.class);
            intent.putExtra("songId", songId);
            startActivity(intent);
            finish();
        } else {
            IntentUtils.startActivityWithIntExtra(this, AccompanyCategoryManagerActivity.class, 1);
        }
        finish();
    }

    /**
     * The dialog is created lazily by buildRequestBody, so it may still be null when a download
     * fails.
     */
    private void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }


    /**
     * Needs glSurfaceView already bound by initView and the permissions granted; videoDirPath is
     * passed along to the manager.
     */
    private void initRenderer() {
        renderer = new CameraRecordManager();
        renderer.init(this, glSurfaceView, videoDirPath);
    }

    /**
     * Each list starts with NOFILTER, so position 0 clears the effect in both tabs. The beauty
     * list is attached first to match beautyTab being marked selected in initData.
     */
    private void initFilters() {
        beautyFilters = new ArrayList<>();
        FilterType[] beautyEnds = new FilterType[]{FilterType.NOFILTER,
                FilterType.BEAUTY_10, FilterType.BEAUTY_8,
                FilterType.BEAUTY_6, FilterType.BEAUTY_4, FilterType.BEAUTY_2};
        // The fixed count 6 equals the length of beautyEnds; changing the array means changing
        // this bound and beautyIcons as well.
        for (int i = 0; i < 6; i++) {
            beautyFilters.add(FilterFactory.createFilter(this, beautyEnds[i]));
        }
        effectFilters = new ArrayList<>();
        FilterType[] ends = new FilterType[]{FilterType.NOFILTER,
                FilterType.INVERT, FilterType.HUE, FilterType.GAMMA, FilterType.SEPIA,
                FilterType.SOBEL_EDGE_DETECTION, FilterType.EMBOSS, FilterType.FILTER_GROUP,
                FilterType.MONOCHROME, FilterType.LAPLACIAN, FilterType.SPHERE_REFRACTION};
        for (int i = 0; i < ends.length; i++) {
            effectFilters.add(FilterFactory.createFilter(this, ends[i]));
        }

        // The effect list is not attached here; onSubClick swaps it into the same adapter through
        // updateFilters.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        filterList.setLayoutManager(linearLayoutManager);
        filterList.setAdapter(new FilterAdapter(this, beautyFilters));
    }

    /**
     * Child 1 of videoContainer is the VideoSurfaceView added in onPrepared; child 0 is left in
     * place. Nulling the field makes repeated calls, such as the one in onDestroy, do nothing.
     */
    private void releasePlayer() {
        if (mediaPlayer != null) {
            if (videoContainer.getChildCount() > 1) {
                videoContainer.removeView(videoContainer.getChildAt(1));
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Plays url, a local path or an http URL, as the overlay video. It shows loadingBar, releases
     * any earlier player, prepares the new one asynchronously and builds its view only once
     * preparation finishes. A blank url returns straight after showing loadingBar.
     */
    private void canDownload(String url) {
        loadingBar.setVisibility(View.VISIBLE);
        if (isBlank(url)) {
            return;
        }

        releasePlayer();

        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(url);
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    loadingBar.setVisibility(View.GONE);
                    // A fresh view is created for each prepared player, so any view still sitting
                    // above child 0 is removed first and at most one video view remains.
                    if (videoContainer.getChildCount() > 1) {
                        videoContainer.removeView(videoContainer.getChildAt(1));
                    }
                    VideoSurfaceView videoSurfaceView = new VideoSurfaceView(SingPreviewActivity.this, mp, false);
                    videoSurfaceView.setVideoSize(mp.getVideoWidth(), mp.getVideoHeight());
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.MATCH_PARENT);
                    videoContainer.addView(videoSurfaceView, params);
                    logMessage("EditSeVideo", "--------------2-----child = " + videoContainer.getChildCount());
                    mp.start();
                    // Filters run in the order they are added: pass-through, then soft-light
                    // blend, then the opacity filter set to 0.1, even though the opacity filter is
                    // created before the blend.
                    GPUImageFilterGroup filterGroup = new GPUImageFilterGroup();
                    filterGroup.addFilter(new PassThroughFilter());
                    GPUImageOpacityFilter opacityFilter = new GPUImageOpacityFilter();
                    opacityFilter.setOpacity(0.1f);
                    filterGroup.addFilter(new GPUImageSoftLightBlendFilter());
                    filterGroup.addFilter(opacityFilter);
                    videoSurfaceView.setFilter(filterGroup);
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    logMessage("EditSeVideo", "--------------error__what = " + what + "--------------extra = " + extra);
                    // Returning false lets the player go on to its completion callback after an
                    // error.
                    return false;
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // The first completion turns on looping and restarts playback; from then on
                    // the player repeats on its own.
                    mp.setLooping(true);
                    mp.start();
                }
            });
            mediaPlayer.prepareAsync();
            // videoUrl is set before preparation finishes so the list can refresh its highlight at
            // once.
            videoUrl = url;
            if (seVideoList.getAdapter() != null) {
                seVideoList.getAdapter().notifyDataSetChanged();
            }
        } catch (IOException e) {
            e.printStackTrace();
            loadingBar.setVisibility(View.GONE);
            releasePlayer();
            showToast("视频加载失败");
        }

    }

    /**
     * Shows the shared loading dialog with the given text and progress reset to 0, creating it on
     * first use and reusing it for both download steps. Nothing is shown once the activity is
     * finishing.
     */
    private void buildRequestBody(String tip) {
        if (isFinishing()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.setMessageText(tip, true);
        loadingDialog.updateProgress(0);
        loadingDialog.setCanceledOnTouchOutside(false);
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_sing_preview;
    }

    /**
     * Resets the app-level effect to the default filter with no video before anything is chosen.
     * Without permission it requests both with code 233, which onRequestPermissionsResult matches.
     */
    @Override
    public void initData() {
        getApp().setRecordEffect(currentFilter, "");
        if (getLoadingAnimation()) {
            initRenderer();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, 233);
        }
        // Marked selected before initFilters, because FilterHolder picks its icon array from this
        // state.
        beautyTab.setSelected(true);
        initFilters();
        // 请求特效视频
        new GetEffectVideoNetWork(this).post();

        // The effect-video response arrives later in onMessage; songId is only read when goNext
        // runs.
        songId = getIntentTagString();

        com.cy.translucentparent.StatusNavUtils.setStatusBarColor(this, 0);
    }

    /**
     * Every listed view reports to this activity, and onSubClick tells them apart by view id.
     */
    @Override
    public void initListener() {
        findViewById(R.id.goLast).setOnClickListener(this);
        findViewById(R.id.hideFilterPanel).setOnClickListener(this);
        findViewById(R.id.hideEffectPanel).setOnClickListener(this);

        beautyTab.setOnClickListener(this);
        filterTab.setOnClickListener(this);
        findViewById(R.id.showFilterPanel).setOnClickListener(this);
        findViewById(R.id.showEffectPanel).setOnClickListener(this);
        findViewById(R.id.goNext).setOnClickListener(this);
    }

    @Override
    public void initView() {
        glSurfaceView = (GLSurfaceView) findView(R.id.glSurfaceView);
        topPanel = (LinearLayout) findView(R.id.topPanel);
        bottomPanel = (LinearLayout) findView(R.id.bottomPanel);
        beautyTab = (TextView) findView(R.id.beautyTab);
        filterTab = (TextView) findView(R.id.filterTab);
        filterList = (RecyclerView) findView(R.id.filterList);
        videoContainer = (RelativeLayout) findView(R.id.videoContainer);
        seVideoList = (RecyclerView) findView(R.id.seVideoList);
        loadingBar = (ProgressBar) findView(R.id.loadingBar);
    }

    /**
     * Forwards the pause to the renderer, which is skipped while it has not been created.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (renderer != null) {
            renderer.onPause();
        }
    }

    /**
     * Permission is checked again rather than reading grantResults. If it is still missing, the
     * screen closes, since the preview cannot run without the camera.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 233) {
            if (getLoadingAnimation()) {
                initRenderer();
            } else {
                finish();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (renderer != null) {
            renderer.onResume();
        }
    }

    /**
     * Releases the player before the base teardown so its view and resources go with the screen.
     */
    @Override
    protected void onDestroy() {
        releasePlayer();
        super.onDestroy();
    }

    @Override
    public void onSubClick(View v, int vId) {
        switch (vId) {
            case R.id.showFilterPanel:
                // Opens a panel only when both are hidden, so the two panels never show together.
                if (topPanel.getVisibility() == View.GONE && bottomPanel.getVisibility() == View.GONE) {
                    topPanel.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.showEffectPanel:
                if (topPanel.getVisibility() == View.GONE && bottomPanel.getVisibility() == View.GONE) {
                    bottomPanel.setVisibility(View.VISIBLE);
                }
                break;
            // Switching tabs re-colours both labels, clears the underline flag on filterTab and
            // loads beautyFilters into the shared adapter. The selected flag is set before the
            // swap because FilterHolder reads it when binding icons.
            case R.id.beautyTab:
                if (!beautyTab.isSelected()) {
                    beautyTab.setTextColor(Color.parseColor("#FFFF665A"));
                    filterTab.setTextColor(Color.parseColor("#FF333333"));
                    filterTab.getPaint().setFlags(0);
                    beautyTab.setSelected(true);
                    filterTab.setSelected(false);
                    ((FilterAdapter) filterList.getAdapter()).updateFilters(beautyFilters);
                    filterList.getAdapter().notifyDataSetChanged();
                }
                break;
            // The mirror of the beauty case: filterTab gets the underline flag, and effectFilters
            // replace the adapter contents.
            case R.id.filterTab:
                if (!filterTab.isSelected()) {
                    filterTab.setTextColor(Color.parseColor("#FFFF665A"));
                    beautyTab.setTextColor(Color.parseColor("#FF333333"));
                    filterTab.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                    beautyTab.getPaint().setFlags(0);
                    filterTab.setSelected(true);
                    beautyTab.setSelected(false);
                    ((FilterAdapter) filterList.getAdapter()).updateFilters(effectFilters);
                    filterList.getAdapter().notifyDataSetChanged();
                }
                break;
            case R.id.hideFilterPanel:
                topPanel.setVisibility(View.GONE);
                break;
            case R.id.hideEffectPanel:
                bottomPanel.setVisibility(View.GONE);
                break;
            case R.id.goLast:
                finish();
                break;
            // Runs only with both panels hidden. An online selection asks whether to download
            // first; a local file, or no video, proceeds directly.
            case R.id.goNext:
                if (topPanel.getVisibility() == View.GONE && bottomPanel.getVisibility() == View.GONE) {
                    if (!isBlank(videoUrl) && CommonUtils.isHttpUrl(videoUrl)) {
                        showChoiceDialog("当前选择的特效视频为在线视频，是否下载之后再进行处理？（下载之后会一直存在本地）", "是", "否");
                    } else {
                        goNext();
                    }
                }
                break;
        }
    }

    /**
     * Shows the progress dialog and starts downloading the selected item's video. That task chains
     * into the background-music download, which ends in goNext. selectedSeVideo is set whenever
     * videoUrl holds an http URL, so it is non-null here.
     */
    @Override
    public void onPositiveClick(DialogInterface dialog, int which) {
        buildRequestBody("正在下载...");
        new DownloadTask(this, selectedSeVideo, true).execute(selectedSeVideo.getUrl());
    }

    /**
     * Declining the download drops the overlay video, so only the filter is passed on.
     */
    @Override
    public void onNegativeClick(DialogInterface dialog, int which) {
        // 选择否
        videoUrl = "";
        goNext();
    }

    /**
     * For message 624199, obj is read as JSON text with a systemMessages array. Cached items are
     * listed first, then server items not already cached, then a blank entry is put in front.
     */
    @Override
    public void onMessage(Message msg, int what, Object obj) {
        if (what == 624199) {
            getIntent().getStringExtra("bgmUrl");
            getIntent().getStringExtra("songId");
            getIntent().getStringExtra("smId");
            // A null obj becomes the string "null" through concatenation, which the check at the
            // top of the server block rejects.
            String videoJsonArray = obj + "";
            // Each cached item lives in its own subdirectory named by its id, as built by
            // buildVideoPath and written by DownloadTask.
            File file = new File(getFilesDir(), "se_video");
            if (!file.exists()) {
                file.mkdirs();
            }
            List<SeVideoItem> seVideoItems = new ArrayList<>();
            logMessage("EditSeVideo", "--------------size = " + file.listFiles().length);
            File[] cachedDirs = file.listFiles();
            for (int i = 0; i < cachedDirs.length; i++) {
                File p = cachedDirs[i];
                // A complete cache entry holds the video, the background-music file and the data
                // file. A directory with fewer than three entries, or without data, is an
                // interrupted download and is deleted.
                if (p.listFiles() == null || p.listFiles().length < 3) {
                    FileUtils.deleteFile(p.getAbsolutePath());
                    continue;
                }
                File t = new File(p, "data");
                if (!t.exists()) {
                    FileUtils.deleteFile(p.getAbsolutePath());
                    continue;
                }
                try {
                    // The data file is AES-encrypted JSON written by DownloadTask. A parse error
                    // skips the item but leaves its directory on disk.
                    JSONObject tt = new JSONObject(AES.getInstance().decrypt(FileUtils.readFileToString(t)));
                    logMessage("EditSeVideo", "--------------size = " + i + "---" + tt.toString());
                    SeVideoItem seVideoItem = new SeVideoItem();
                    seVideoItem.setUrl(tt.getString("url"));
                    seVideoItem.setLocalPath(tt.getString("localPath"));
                    seVideoItem.setIcon(tt.getString("icon"));
                    seVideoItem.setName(tt.getString("name"));
                    seVideoItem.setId(tt.getString("id"));
                    seVideoItem.setBgmUrl(tt.getString("bgmUrl"));
                    seVideoItem.setBgmLocalPath(tt.getString("bgmLocalPath"));
                    seVideoItem.setSongId(tt.getString("songId"));
                    seVideoItems.add(seVideoItem);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (!isBlank(videoJsonArray) && !"".equals(videoJsonArray) && !"null".equals(videoJsonArray)) {
                try {
                    JSONObject tt = new JSONObject(videoJsonArray);
                    JSONArray items = tt.getJSONArray("systemMessages");
                    for (int i = 0; i < items.length(); i++) {
                        JSONObject item = items.getJSONObject(i);
                        String id = item.getString("smId");
                        boolean boo = false;
                        // Each server item is matched against every cached data file by id, so
                        // items already listed from the cache are not added twice. Any
                        // JSONException ends the server list, keeping the items added so far.
                        for (int j = 0; j < file.listFiles().length; j++) {
                            File p = file.listFiles()[j];
                            File t = new File(p, "data");
                            if (!t.exists()) {
                                continue;
                            }
                            JSONObject l = new JSONObject(AES.getInstance().decrypt(FileUtils.readFileToString(t)));
                            boo = l.getString("id").equals(id);
                            if (boo) {
                                break;
                            }
                        }
                        if (!boo) {
                            SeVideoItem seVideoItem = new SeVideoItem();
                            seVideoItem.setUrl(item.getString("content"));
                            // A server item whose content is "putong" is left out of the list.
                            if ("putong".equals(seVideoItem.getUrl())) {
                                continue;
                            }
                            // An empty local path marks the item as online: its holder shows
                            // onlineIcon and goNext offers a download.
                            seVideoItem.setLocalPath("");
                            seVideoItem.setIcon(item.getString("remark"));
                            seVideoItem.setName(item.getString("title"));
                            seVideoItem.setId(item.getString("smId"));
                            seVideoItem.setBgmUrl(item.getString("bgmAddress"));
                            seVideoItem.setSongId(item.getString("songId"));
                            seVideoItems.add(seVideoItem);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    logMessage("SelectPicture", "---------------------error = " + e.getMessage());
                }
            }

            // Moves the first item with the given name to the front; for example, [A, B, X] with X
            // matching becomes [X, A, B].
            for (int i = 0; i < seVideoItems.size(); i++) {
                if ("自然".equals(seVideoItems.get(i).getName())) {
                    SeVideoItem temp = seVideoItems.get(i);
                    seVideoItems.remove(i);
                    seVideoItems.add(0, temp);
                    break;
                }
            }

            // The item with this fixed id is preselected and played, using its local file when it
            // has one and its URL otherwise.
            for (int i = 0; i < seVideoItems.size(); i++) {
                if ("c3c0e80f035f453a9b8b66f9eb91c126".equals(seVideoItems.get(i).getId())) {
                    selectedSeVideo = seVideoItems.get(i);
                    String path;
                    if (!isBlank(seVideoItems.get(i).getLocalPath())) {
                        path = seVideoItems.get(i).getLocalPath();
                    } else {
                        path = seVideoItems.get(i).getUrl();
                    }
                    videoUrl = path;
                    canDownload(path);
                }
            }

            // The blank item at index 0 stands for "no video"; holders recognise it by its empty
            // id.
            seVideoItems.add(0, new SeVideoItem());
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            seVideoList.setLayoutManager(linearLayoutManager);
            seVideoList.setAdapter(new SeVideoAdapter(this, seVideoItems));
        }
    }

    /**
     * Ignored while the renderer is missing, so currentFilter always matches what the renderer
     * shows. The list is refreshed to move the selection frame.
     */
    private void applyFilter(GPUImageFilter filter) {
        if (renderer != null) {
            renderer.setFilter(filter);
            currentFilter = filter;
            if (filterList != null && filterList.getAdapter() != null) {
                filterList.getAdapter().notifyDataSetChanged();
            }
        }
    }

    /**
     * Builds files/se_video/<id>/<id><last five characters of the URL>. For example, id 42 with a
     * URL ending in clip.mp4 gives 42p.mp4 inside directory 42. It returns null when the id or
     * file name would resolve outside its parent directory, and creates the item directory
     * otherwise. The result depends only on the item, so onPostExecute can rebuild the same paths.
     */
    private String buildVideoPath(SeVideoItem seVideoItem, boolean isVideo) {
        File file = new File(getFilesDir(), "se_video");
        if (!file.exists()) {
            file.mkdirs();
        }
        File childFile = new File(file.getAbsoluteFile(), seVideoItem.getId());
        String url = (isVideo ? seVideoItem.getUrl() : seVideoItem.getBgmUrl());
        String urlTemp = (isVideo ? seVideoItem.getUrl() : seVideoItem.getBgmUrl());
        String fileName = seVideoItem.getId() + url.substring(urlTemp.length() - 5);
        if (!isInsideDir(file, childFile) || !isInsideDir(childFile, new File(childFile, fileName))) {
            return null;
        }
        if (!childFile.exists()) {
            childFile.mkdirs();
        }
        return childFile.getAbsolutePath() + "/" + fileName;
    }

    /**
     * Compares canonical paths with a separator appended, so a sibling such as se_video2 does not
     * count as inside se_video and the directory itself does not count as inside itself. An I/O
     * error counts as outside.
     */
    private boolean isInsideDir(File dir, File target) {
        try {
            String dirPath = dir.getCanonicalPath();
            return target.getCanonicalPath().startsWith(dirPath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Plain holder for one overlay video; an instance with a null id is the blank "no video"
     * entry.
     */
    class SeVideoItem {
        private String url;
        private String localPath;
        private String icon;
        private String name;
        private String id;
        private String bgmUrl;
        private String songId;

        public String getBgmUrl() {
            return bgmUrl;
        }

        public void setBgmUrl(String bgmUrl) {
            this.bgmUrl = bgmUrl;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getLocalPath() {
            return localPath;
        }

        public void setLocalPath(String localPath) {
            this.localPath = localPath;
        }

        public String getIcon() {
            return icon;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getSongId() {
            return songId;
        }

        public void setSongId(String songId) {
            this.songId = songId;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        // the local bgm path is not kept on the item
        public void setBgmLocalPath(String bgmLocalPath) {
        }
    }

    /**
     * Uses the same item layout as FilterAdapter.
     */
    class SeVideoAdapter extends BaseAdapter<SeVideoItem> {
        public SeVideoAdapter(Context context, List<SeVideoItem> datas) {
            super(context, datas);
        }

        @Override
        protected int getLayoutId(int viewType) {
            return R.layout.item_video_beauty;
        }

        @Override
        protected BaseHolder createHolder(View view, Context context, int viewType) {
            return new SeVideoHolder(view, context, viewType);
        }
    }

    class SeVideoHolder extends BaseHolder<SeVideoItem> {

        private FrameLayout selectedFrame;
        private ImageView thumb, onlineIcon;
        private TextView title;

        public SeVideoHolder(View view, Context context, int viewType) {
            super(view, context, viewType);
            // Each cell is one fifth of the screen width with no side margins, so five cells fill
            // the row.
            ViewGroup.MarginLayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
            layoutParams.width = CommonUtils.getScreenWidth(mContext) / 5;
            layoutParams.leftMargin = 0;
            layoutParams.rightMargin = 0;
            view.setLayoutParams(layoutParams);
        }

        @Override
        protected void initView(int viewType) {
            selectedFrame = (FrameLayout) findView(R.id.selectedFrame);
            thumb = (ImageView) findView(R.id.thumb);
            title = (TextView) findView(R.id.title);
            onlineIcon = (ImageView) findView(R.id.onlineIcon);
        }

        @Override
        protected void initListener() {
            itemView.setOnClickListener(this);
        }

        /**
         * The blank entry shows only the default thumbnail and is never marked selected. Other
         * entries are selected when their path equals videoUrl, and onlineIcon shows while no
         * local file exists.
         */
        @Override
        public <T> void initSubData(int position, int viewType) {
            if (isEmpty(mData.getId())) {
                onlineIcon.setVisibility(View.GONE);
                selectedFrame.setSelected(false);
                ImageLoader.loadResource(mContext, thumb, 2131689865);
            } else {
                selectedFrame.setSelected(getPath().equals(videoUrl));
                title.setText(mData.getName());
                onlineIcon.setVisibility(isEmpty(mData.getLocalPath()) ? View.VISIBLE : View.GONE);
                ImageLoader.loadUrl(mContext, thumb, mData.getIcon(), 2131689865);
            }
        }

        /**
         * A "putong" URL maps to an empty path; otherwise the local file wins over the URL.
         */
        private String getPath() {
            return "putong".equals(mData.getUrl()) ? "" : (isEmpty(mData.getLocalPath()) ? mData.getUrl() : mData.getLocalPath());
        }

        /**
         * The blank entry stops playback and clears the selection. An online entry needs a network
         * connection, and a chosen entry starts playing and becomes selectedSeVideo.
         */
        @Override
        protected void onSubClick(View view, int position) {
            if (isEmpty(mData.getId())) {
                releasePlayer();
                videoUrl = "";
                seVideoList.getAdapter().notifyDataSetChanged();
                selectedSeVideo = null;
            } else {
                if (isEmpty(mData.getLocalPath())) {
                    if (!CommonUtils.isNetworkAvailable(mContext)) {
                        showToast("在线视频需要先连接网络");
                        return;
                    }
                }
                canDownload(getPath());
                videoUrl = getPath();
                selectedSeVideo = mData;
            }
        }
    }


    /**
     * datas is copied into items, so updateFilters can clear the copy without emptying
     * beautyFilters or effectFilters.
     */
    class FilterAdapter extends BaseAdapter<GPUImageFilter> {
        public FilterAdapter(Context context, List<GPUImageFilter> datas) {
            super(context, datas);
            items = new ArrayList<>();
            items.addAll(datas);
        }

        @Override
        protected int getLayoutId(int viewType) {
            return R.layout.item_video_beauty;
        }

        @Override
        protected BaseHolder createHolder(View view, Context context, int viewType) {
            return new FilterHolder(view, context, viewType);
        }

        /**
         * Replaces the shown list in place and refreshes it; items is recreated first if it is
         * null.
         */
        public void updateFilters(List<GPUImageFilter> datas) {
            if (items == null) {
                items = new ArrayList<>();
            }
            items.clear();
            items.addAll(datas);
            notifyDataSetChanged();
        }
    }

    class FilterHolder extends BaseHolder<GPUImageFilter> {

        /**
         * Indexed by adapter position, so the lengths must match the two filter lists: six beauty
         * icons and eleven effect icons.
         */
        private int[] beautyIcons = new int[]{
                2131231692,
                2131232060,
                2131232058,
                2131232056,
                2131232054,
                2131232052
        };
        private int[] filterIcons = new int[]{
                2131231692,
                2131231838,
                2131231778,
                2131231707,
                2131232154,
                2131232297,
                2131231599,
                2131231691,
                2131231898,
                2131231848,
                2131232298
        };

        private FrameLayout selectedFrame;
        private ImageView thumb;

        public FilterHolder(View view, Context context, int viewType) {
            super(view, context, viewType);
        }

        @Override
        protected void initView(int viewType) {
            selectedFrame = (FrameLayout) findView(R.id.selectedFrame);
            thumb = (ImageView) findView(R.id.thumb);
        }

        @Override
        protected void initListener() {
            mView.setOnClickListener(this);
        }

        @Override
        public <T> void initSubData(int position, int viewType) {
            // Reference equality works because each filter object is created once in initFilters
            // and reused.
            selectedFrame.setSelected(mData == currentFilter);
            ImageLoader.loadResourceWithPlaceholder(mContext, thumb, (beautyTab.isSelected() ?
                    beautyIcons[position] : filterIcons[position]), 2131231692);
        }

        @Override
        protected void onSubClick(View view, int position) {
            applyFilter(mData);
        }
    }

    /**
     * Runs twice per download: first with isVideo true for the video URL, then, from
     * onPostExecute, with false for the background-music URL. The result is the number of bytes
     * read, and 0 means failure.
     */
    class DownloadTask extends AsyncTask<String, Integer, Integer> {

        private Context context;
        private SeVideoItem seVideo;
        private boolean isVideo;
        private String outputPath;

        public DownloadTask(Context context, SeVideoItem seVideo, boolean isVideo) {
            this.context = context;
            this.seVideo = seVideo;
            this.isVideo = isVideo;
        }

        @Override
        protected Integer doInBackground(String... params) {
            Log.e("MainActivity", "doInBackground: " + params[0]);
            String urlString = params[0];
            int byteLength = 0, fileLength = 0, progress = 0, last_progress = 0;
            // No valid path returns 0, which onPostExecute treats as a failure.
            outputPath = buildVideoPath(seVideo, isVideo);
            if (outputPath == null) {
                return byteLength;
            }
            OutputStream outputStream = null;

            HttpURLConnection urlConnection = null;
            InputStream input = null;
            try {
                URL url = new URL(urlString);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");
                // Reads time out after 50000 ms.
                urlConnection.setReadTimeout(50000);
                urlConnection.connect();

                // Only HTTP 200 writes a file; any other status returns 0.
                if (urlConnection.getResponseCode() == 200) {
                    input = urlConnection.getInputStream();
                    File outputFile = new File(outputPath);
                    if (!outputFile.exists()) {
                        outputFile.createNewFile();
                    }
                    outputStream = new FileOutputStream(outputPath);
                    byte[] buffer = new byte[1024];
                    fileLength = urlConnection.getContentLength();
                    int readTotal = 0;
                    while ((progress = input.read(buffer)) != -1) {
                        readTotal += progress;
                        int fileProgress = 0;
                        // getContentLength returns -1 when the size is unknown, so progress stays
                        // at 0. Example: 512000 of 1024000 bytes gives 50.
                        if (fileLength > 0) {
                            fileProgress = (int) (((float) readTotal / fileLength) * 100f);
                        }
                        // Publishes only when the whole percentage changes, so the dialog updates
                        // about 100 times at most.
                        if (fileProgress != last_progress) {
                            last_progress = fileProgress;
                            publishProgress(last_progress);
                        }
                        outputStream.write(buffer, 0, progress);
                    }
                    // only a completely written file counts as downloaded
                    byteLength = readTotal;
                }
            } catch (MalformedURLException e) {
                Log.e("MainActivity", "doInB ackground: " + e.getMessage());
                e.printStackTrace();
            } catch (IOException e) {
                Log.e("MainActivity", "doInBac kground: " + e.getMessage());
                e.printStackTrace();
            } finally {
                try {
                    if (input != null) {
                        input.close();
                    }
                    if (outputStream != null) {
                        outputStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
            return byteLength;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            logMessage("EditSeVideoDown", "--------------------progress = " + values[0] + "-----------isVideo = " + isVideo);
            if (loadingDialog != null) {
                // Maps each step onto one bar: the video fills 0 to 50 and the music 50 to 100.
                // For example, a raw 60 shows as 30 during the video step and as 80 during the
                // music step.
                loadingDialog.updateProgress(seVideo != null ? (isVideo ? values[0] / 2 : (values[0] / 2 + 50)) : values[0]);
            }
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(Integer integer) {
            // Failure deletes the partial file. If the music step fails, the video file stays
            // behind without data, and the cache scan in onMessage later deletes that directory.
            if (integer == 0) {
                dismissLoadingDialog();
                showToast("下载失败请检测网络重试");
                if (outputPath != null) {
                    File outputFile = new File(outputPath);
                    if (outputFile.exists()) {
                        outputFile.delete();
                    }
                }
                return;
            }

            // The dialog stays up after the video step because the music step keeps using it.
            if (!isVideo) {
                dismissLoadingDialog();
            }

            if (isVideo) {
                // From here videoUrl points at the local copy, and the item records it, so the
                // list no longer shows it as online.
                videoUrl = outputPath;
                selectedSeVideo.setLocalPath(videoUrl);
                new DownloadTask(context, seVideo, false).execute(seVideo.getBgmUrl());
            } else {
                logMessage("EditSeVideoDown", "-------------last_integer = " + integer);
                // The data file stores both local paths rebuilt by buildVideoPath. It is
                // encrypted, saved beside the media files and read back by onMessage on the next
                // visit.
                Map<String, Object> map = new HashMap<>();
                map.put("url", seVideo.getUrl());
                map.put("localPath", buildVideoPath(seVideo, true));
                map.put("icon", seVideo.getIcon());
                map.put("name", seVideo.getName());
                map.put("id", seVideo.getId());
                map.put("bgmUrl", seVideo.getBgmUrl());
                map.put("bgmLocalPath", buildVideoPath(seVideo, false));
                map.put("songId", seVideo.getSongId());
                String content = new JSONObject(map).toString();
                FileUtils.saveBytesToFile(
                        getFilesDir().getAbsolutePath() + File.separator + "se_video",
                        seVideo.getId(), AES.getInstance().encrypt(content.getBytes()), "data");
                selectedSeVideo.setBgmLocalPath(outputPath);
                goNext();
            }
            super.onPostExecute(integer);
        }
    }
}
