package com.dornelin.spacetime.activity.media_edit;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaMetadataRetriever;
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import VideoHandle.EpEditor;
import VideoHandle.OnEditorListener;
import VideoHandle.EpVideo;

import com.dornelin.networklibrary.aes.AES;
import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.activity.sing.AccompanyCategoryManagerActivity;
import com.dornelin.spacetime.adapter.BaseAdapter;
import com.dornelin.spacetime.adapter.media_edit.VideoAudioAdapter;
import com.dornelin.spacetime.adapter.media_edit.VideoBeautyAdapter;
import com.dornelin.spacetime.adapter.media_edit.VideoFilterAdapter;
import com.dornelin.spacetime.adapter.media_edit.VideoLayoutAdapter;
import com.dornelin.spacetime.bean.SelectFilterModel;
import com.dornelin.spacetime.bean.media_edit.FilterModel;
import com.dornelin.spacetime.bean.media_edit.MusicDrafts;
import com.dornelin.spacetime.dialog.LoadingDialog;
import com.dornelin.spacetime.network2.GetEffectVideoNetWork;
import com.dornelin.spacetime.network2.SearchDuppNetWork;
import com.dornelin.spacetime.holder.BaseHolder;
import com.dornelin.spacetime.utils.BackgroundExecutor;
import com.dornelin.spacetime.utils.CommonUtils;
import com.dornelin.spacetime.utils.FileUtils;
import com.dornelin.spacetime.utils.IntentUtils;
import com.dornelin.spacetime.utils.filter.BeautyFilterProcessor;
import com.dornelin.spacetime.utils.filter.FilterFactory;
import com.dornelin.spacetime.utils.filter.PassThroughFilter;
import com.dornelin.spacetime.utils.filter.VideoSurfaceView;
import com.dornelin.spacetime.utils.ImageLoader;
import com.dornelin.spacetime.widget.media_edit.SelectFilterBar;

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
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageMonochromeFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageOpacityFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSoftLightBlendFilter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EditSeVideoActivity extends BaseActivity implements MediaPlayer.OnCompletionListener {

    /**
     * Image paths from the launching intent; they are passed to the cut screen, replaced by its
     * result, and their count goes back as "pictureNum" in record mode.
     */
    private ArrayList<String> pathList;
    //视频播放
    private VideoSurfaceView videoSurface;
    //进度条显示时间
    private TextView timeText;
    /**
     * videoPlayer plays the working copy at videoPath, seVideoPlayer plays the selected effect or
     * the diary video, and bgmPlayer plays audioPath; releaseVideoPlayer, releaseSePlayer and
     * releaseBgm null their field, so later null checks tell which players are live.
     */
    private MediaPlayer videoPlayer, bgmPlayer, seVideoPlayer;
    private LinearLayout musicPanel;
    /**
     * audioPath is the music source, a URL or a local file, used for preview and mixing;
     * currentPath is the chosen effect source, blank when there is none and equal to diaryPath
     * when the diary video is chosen; videoPath points at the copy made in initData, not at the
     * intent's file.
     */
    private String audioPath, songId, videoPath, currentPath, diaryPath;
    //进度条
    private SeekBar progressBar;
    //缓存音效视频文件
    private String cacheDir;
    //选中音乐位置
    private int selectedMusicIndex = -1;
    //播放音效视频组件容器
    private RelativeLayout playContainer;
    //进度条控制器
    private CountDownTimer progressTimer;
    //网络请求
    private SearchDuppNetWork musicSearchRequest;
    //选中滤镜
    private FilterFactory.FilterType filterType = FilterFactory.FilterType.NOFILTER, appliedFilterType = filterType;
    //列表组件
    private RecyclerView beautyList, layoutList, filterList, musicList, seVideoList;
    //音乐搜索框
    private EditText searchEdit;
    /**
     * One dialog is reused for editing and download progress; showLoadingDialog creates it on
     * first use.
     */
    private LoadingDialog loadingDialog;
    /**
     * Holds the time segments with preview filters chosen by the user; its list drives the 50 ms
     * filter timer and the filter extras sent to SubmitVideoActivity.
     */
    private SelectFilterBar filterBar;
    //帧图片容器
    private LinearLayout imageContainer;
    //定时
    private TimerTask filterTimerTask;
    /**
     * Replaced on each prepare of the main video after the old one is cancelled, so ticks from an
     * earlier timer do not pile up; onDestroy cancels it.
     */
    private Timer filterTimer;
    //画面缩放比例
    private float zoom = 1.0f;
    /**
     * Nonzero when the caller passed "recordTime". The finished path is then returned with
     * setResult instead of opening SubmitVideoActivity, playBgm does nothing, and the R.id.video
     * and R.id.iv_effect buttons are hidden.
     */
    private int recordTime;
    /**
     * Base video, the first input of the overlay command in buildRequestBody; set to videoPath,
     * diaryPath or a beauty output depending on the route startProcessing takes.
     */
    private String selectedPath = "";
    /**
     * The first music result list, kept so that clearing the search box restores it without a new
     * request.
     */
    private List<MusicDrafts> musicDrafts;
    /**
     * Together with musicPanel these panels open one at a time: each opening click in onSubClick
     * first checks isPanelsHidden.
     */
    private LinearLayout filterPanel, effectPanel, volumePanel;
    //音量控制条
    private SeekBar videoVolumeBar, seVolumeBar;
    //当前选中的特效视频
    private SeVideoItem selectedSe;

    /**
     * Logs the main video size and starts the effect step with currentPath. videoPlayer must be
     * non-null, since fetchDownloadCode and the overlay both read its duration.
     */
    private void printVideoSize() {
        logMessage("FFmpeg_EditSe", "--------------------width = " + videoPlayer.getVideoWidth());
        logMessage("FFmpeg_EditSe", "--------------------height = " + videoPlayer.getVideoHeight());
        fetchDownloadCode(currentPath);
    }

    //所有面板都已隐藏
    private boolean isPanelsHidden() {
        // True only when all four panels are GONE; a panel that is INVISIBLE counts as open.
        return filterPanel.getVisibility() == View.GONE&&effectPanel.getVisibility() == View.GONE&&volumePanel.getVisibility() == View.GONE&&musicPanel.getVisibility() == View.GONE;
    }
    //去除滤镜
    private void resetFilter() {
        // The model carries only the NOFILTER type. Passing isSelect true also stores it in
        // filterType, but nothing changes while videoSurface is still null, because
        // applyFilterModel returns first.
        FilterModel model = new FilterModel();
        model.setFilterType(FilterFactory.FilterType.NOFILTER);
        applyFilterModel(model, true);
    }
    //是否正在编辑
    private boolean isEditing() {
        // The save button's selected state is the busy flag: startProcessing sets it and case 8788
        // clears it, while a successful run finishes the activity instead.
        if (((TextView) findView(R.id.tv_save)).isSelected()) {
            showToast("请等待视频编辑完毕");
            return true;
        }
        return false;
    }
    //重置地址
    private void resetPath() {
        // When the diary video was chosen, the main player was released for it, so clearing the
        // choice must build the main player again; initVideoPlayer then loads no effect because
        // currentPath is now blank.
        boolean isNeedLoad=currentPath.equals(diaryPath);
        currentPath = "";
        if (isNeedLoad) initVideoPlayer();
    }

    private void requestMusicList() {
        // One request object serves both the initial list and the search box, and any call in
        // flight is cancelled before the new query is posted. The empty query here is the initial
        // list; the search box passes its text instead.
        if (musicSearchRequest == null)
            musicSearchRequest = new SearchDuppNetWork(this);
        else
            musicSearchRequest.cancel();
        musicSearchRequest.init("");
        musicSearchRequest.post();
    }

    private GPUImageFilter createColorFilter() {
        // Picks the main video's preview tint for the selected effect by comparing its id with
        // fixed ids; any other id gets a plain GPUImageFilter that leaves colours unchanged.
        // selectedSe must be non-null. The second id also selects the multiply blend in
        // buildRequestBody, so preview and render change together.
        if ("c3c0e80f035f453a9b8b66f9eb91c122".equals(selectedSe.getId()))
            return new GPUImageGrayscaleFilter();
        else if ("c3c0e80f035f453a9b8b66f9eb91c124".equals(selectedSe.getId()))
            return new GPUImageMonochromeFilter(1, new float[]{0.6f, 0.45f, 0.3f, 1f});
        else return new GPUImageFilter();
    }

    private void loadEffectVideos() {
        // Only posts the request; the effect list itself is built in onMessage case 624199, which
        // merges the stored effects with a server result string.
        new GetEffectVideoNetWork(this).post();
    }

    private void dismissLoadingDialog() {
        // Does nothing if no dialog was ever created.
        if (loadingDialog != null)
            loadingDialog.dismiss();
    }

    /**
     * Fills the beauty, zoom and filter lists with fixed entries, then requests the music list.
     * Every list scrolls horizontally.
     */
    private void initFilterViews() {
        //美容
        FilterFactory.FilterType[] types = new FilterFactory.FilterType[]{FilterFactory.FilterType.NOFILTER, FilterFactory.FilterType.BEAUTY_10, FilterFactory.FilterType.BEAUTY_9, FilterFactory.FilterType.BEAUTY_8, FilterFactory.FilterType.BEAUTY_7, FilterFactory.FilterType.BEAUTY_6, FilterFactory.FilterType.BEAUTY_5, FilterFactory.FilterType.BEAUTY_4, FilterFactory.FilterType.BEAUTY_3, FilterFactory.FilterType.BEAUTY_2};
        int[] iconIds = new int[]{R.drawable.icon_beauty, R.drawable.icon_r1, R.drawable.icon_r2, R.drawable.icon_r3, R.drawable.icon_r4, R.drawable.icon_r5, R.drawable.icon_r6, R.drawable.icon_r7, R.drawable.icon_r8, R.drawable.icon_r9};
        List<FilterModel> datas = new ArrayList<>();
        // Types and iconIds pair by index. Entry 0 is named "normal" and entries 1 to 9 become
        // "R1" to "R9", so BEAUTY_10 shows as R1 and BEAUTY_2 as R9.
        for (int i = 0; i < types.length; i++) {
            FilterModel filterModel = new FilterModel();
            filterModel.setFilter(FilterFactory.createFilter(this, types[i]));
            if (i == 0)
                filterModel.setName("normal");
            else filterModel.setName("R" + i);
            filterModel.setFilterType(types[i]);
            filterModel.setCoverId(iconIds[i]);
            datas.add(filterModel);
        }
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        beautyList.setLayoutManager(manager);
        beautyList.setAdapter(new VideoBeautyAdapter(this, datas));
        //布局
        List<Float> layoutDatas = new ArrayList<>();
        // Six zoom steps starting at 1.0 and rising by 0.02. Rounding through the ".000" pattern
        // removes float drift: after three additions i may hold 1.0600001, which formats to
        // "1.060" and parses to 1.06, so the list is 1.0, 1.02, 1.04, 1.06, 1.08 and 1.1.
        float i = 1f;
        DecimalFormat decimalFormat = new DecimalFormat(".000");
        for (int k = 0; k < 6; k++) {
            layoutDatas.add(Float.parseFloat(decimalFormat.format(i)));
            i += 0.02f;
        }
        LinearLayoutManager layoutListManager = new LinearLayoutManager(this);
        layoutListManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        layoutList.setLayoutManager(layoutListManager);
        layoutList.setAdapter(new VideoLayoutAdapter(this, layoutDatas));
        //滤镜
        FilterFactory.FilterType[] filterTypes = new FilterFactory.FilterType[]{FilterFactory.FilterType.INVERT, FilterFactory.FilterType.HUE, FilterFactory.FilterType.GAMMA, FilterFactory.FilterType.SEPIA, FilterFactory.FilterType.SOBEL_EDGE_DETECTION, FilterFactory.FilterType.EMBOSS, FilterFactory.FilterType.FILTER_GROUP, FilterFactory.FilterType.MONOCHROME, FilterFactory.FilterType.LAPLACIAN,FilterFactory.FilterType.SPHERE_REFRACTION};
        // Names and icon ids follow the order of filterTypes. This order also fixes the index sent
        // to SubmitVideoActivity, since filterToIndex maps INVERT to 0 through SPHERE_REFRACTION
        // to 9.
        String[] names = new String[]{"魂魄", "中毒", "尷尬", "挫敗", "大怒", "浮雕", "线描", "怀旧", "轮廓", "偷窥"};
        int[] ids = new int[]{R.drawable.icon_invert, R.drawable.icon_hue, R.drawable.icon_gamma, R.drawable.icon_sepia, R.drawable.icon_sobel, R.drawable.icon_emboss, R.drawable.icon_filter_group, R.drawable.icon_monochrome, R.drawable.icon_laplacian, R.drawable.icon_sphere};
        List<FilterModel> filterModels = new ArrayList<>();
        for (int i1 = 0; i1 < filterTypes.length; i1++) {
            FilterModel filterModel = new FilterModel();
            filterModel.setFilterType(filterTypes[i1]);
            filterModel.setFilter(FilterFactory.createFilter(this, filterTypes[i1]));
            filterModel.setName(names[i1]);
            filterModel.setCoverId(ids[i1]);
            filterModels.add(filterModel);
        }
        LinearLayoutManager filterLayoutManager = new LinearLayoutManager(this);
        filterLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        filterList.setLayoutManager(filterLayoutManager);
        filterList.setAdapter(new VideoFilterAdapter(this, filterModels));

        // Asks for the unfiltered music list once the list views are set up.
        requestMusicList();
    }

    private void loadFrameThumbnails() {
        logMessage("EditVideo3Activity0", "------------initImage" + imageContainer.getChildCount());
        // Thumbnails are extracted only once; later calls find the container filled and do
        // nothing.
        if (imageContainer.getChildCount() == 0) {
            final int width = filterBar.getProgressBitmapWidth();
            //right and left length
            FrameLayout.LayoutParams containerParams = (FrameLayout.LayoutParams) imageContainer.getLayoutParams();
            // Insetting the strip by half the filter bar's progress bitmap width on each side
            // leaves it as wide as the screen minus margins and one bitmap width, the same width
            // case 8723 divides among the frames.
            containerParams.rightMargin = width / 2;
            containerParams.leftMargin = width / 2;
            imageContainer.setLayoutParams(containerParams);
            BackgroundExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    // Runs on a background thread, and the loop below stops early once the
                    // activity starts finishing.
                    if (isFinishing()) return;
                    MediaMetadataRetriever dd;
                    int interval;
                    dd = new MediaMetadataRetriever();
                    dd.setDataSource(videoPath);
                    int video_length = CommonUtils.getVideoDuration(videoPath);
                    // Frames are spaced a tenth of the length apart, but never more than 3000 ms
                    // for videos over 30 s. Example: 20000 ms gives 2000 ms spacing and nine
                    // frames at 0 to 16000, since the loop stops before the duration minus one
                    // interval; 60000 ms gives 3000 ms spacing and nineteen frames.
                    int thumbnailNum = 10;//缩略图张数
                    if (video_length > 30000)
                        interval = 3000;
                    else
                        interval = video_length / thumbnailNum;
                    try {
                        // The loop bound uses the player's duration, not video_length, and
                        // rechecks videoPlayer and isFinishing on every pass.
                        if (videoPlayer != null && !isFinishing())
                            for (int i = 0; (i < videoPlayer.getDuration() - interval && !isFinishing() && videoPlayer != null); i += interval) {
                                // getFrameAtTime takes microseconds, hence the factor of 1000;
                                // OPTION_CLOSEST decodes the exact frame instead of the nearest
                                // sync frame.
                                Bitmap thumbnail = dd.getFrameAtTime(i * 1000, MediaMetadataRetriever.OPTION_CLOSEST);
                                // Each bitmap goes to case 8723, which appends it to the strip; a
                                // null frame is dropped there.
                                sendMessage(8723, thumbnail);
                                Log.i("EditVideo3Activity0", "--------------i = " + i);
                            }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }
    /**
     * Dispatches on the message code. The render steps report here through sendMessage, so the
     * order of steps in a save is decided by these cases.
     */
    @Override
    public void onMessage(Message msg, int what, Object o) {
        switch (what) {
            // A finished intermediate file goes through the beauty step when a beauty filter is
            // chosen, otherwise straight to the final case 6260.
            case 12820:
                if (filterType != null && filterType != FilterFactory.FilterType.NOFILTER)
                    canDownload("" + o);
                else sendMessage(6260, o);
                break;
            case 205144:
                // Output of the overlay step. In record mode, without music, or when the music was
                // already mixed before the filter, the path is final. Otherwise the music is mixed in.
                if (recordTime != 0 || isBlank(audioPath) || (filterType != null && filterType != FilterFactory.FilterType.NOFILTER))
                    sendMessage(6260, "" + o);
                else mixAudio("" + o);
                break;
            case 8788:
                // Failure from any step. Along with the toast, clearing the save button's selected
                // state lets isEditing pass again so the user can retry.
                if (progressTimer != null)
                    progressTimer.cancel();
                dismissLoadingDialog();
                findViewById(R.id.tv_save).setSelected(false);
                showToast("视频编辑失败");
                break;
            case 12821:
                // The value is a whole percent; each render step scales its own share before
                // sending.
                if (loadingDialog != null)
                    loadingDialog.updateProgress((Integer) o);
                break;
            case 8723:
                Bitmap bitmap = (Bitmap) o;
                logMessage("EditSe", "-----------------------bitmap = " + (bitmap == null));
                if (bitmap == null) return;
                ImageView imageView = new ImageView(this);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Each frame gets a tenth of the strip width: the screen width minus both default
                // margins and one progress bitmap width. Example: a 1080 px screen, 30 px margins
                // and a 40 px bitmap give 980 px, so each frame is 98 px wide and as tall as the
                // filter bar.
                int width = CommonUtils.getScreenWidth(this) - getResources().getDimensionPixelOffset(R.dimen.base_xml_default_margin) * 2 - filterBar.getProgressBitmapWidth();
                // The view is added before its params are read, so addView supplies
                // LinearLayout.LayoutParams for the cast below.
                imageContainer.addView(imageView);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageView.getLayoutParams();
                params.width = width / 10;
                params.height = filterBar.getHeight();
                imageView.setLayoutParams(params);
                imageView.setImageBitmap(bitmap);
                break;
            case 25991:
                // Arrives 800 ms after the filter panel is opened, from the iv_filter case in
                // onSubClick.
                loadFrameThumbnails();
                break;
            case 205140:
                // Posted by the filter timer whenever the segment under the playhead changes;
                // setGpuFilter needs a live videoPlayer.
                setGpuFilter((GPUImageFilter) o);
                break;
            case 8519:
                // Loads the given path as the effect video through loadSeVideo.
                loadSeVideo("" + o);
                break;
            // Output of the beauty step. If an effect other than the diary video is selected, it is
            // overlaid next with the filtered file as the first input. Otherwise the filtered file
            // is final.
            case 136278:
                // printVideoSize leads on to fetchDownloadCode with currentPath, so the beauty
                // output becomes input 0 of the overlay.
                if (!isBlank(currentPath) && !currentPath.equals(diaryPath)) {
                    selectedPath = "" + o;
                    printVideoSize();
                } else sendMessage(6260, o);
                break;
            case 6260:
                // Record mode hands the path back to the caller; otherwise the path and the edit
                // choices go to SubmitVideoActivity.
                if (recordTime != 0) {
                    setResult(RESULT_OK, new Intent().putExtra("path", "" + o).putExtra("pictureNum", pathList.size()));
                } else {//发布
                    Intent submitIntent = new Intent(this, SubmitVideoActivity.class);
                    // Each filter segment becomes a start, a stop and a filter index at the same
                    // position in the three extras; the bundle is left out when the bar's list is
                    // null.
                    if (filterBar.getFilterList() != null) {
                        List<SelectFilterModel> datas = filterBar.getFilterList();
                        logMessage("SubmitVideo00", "--------------------sfb_edit.getFilterList() = " + filterBar.getFilterList().size());
                        float[] start = new float[datas.size()];
                        float[] end = new float[datas.size()];
                        ArrayList<Integer> integerArrayList = new ArrayList<>();
                        for (int i = 0; i < datas.size(); i++) {
                            start[i] = datas.get(i).getSelectStartTime();
                            end[i] = datas.get(i).getSelectEndTime();
                            integerArrayList.add(filterToIndex(datas.get(i).getFilterType()));
                        }
                        Bundle bundle = new Bundle();
                        bundle.putFloatArray("starts", start);
                        bundle.putFloatArray("stops", end);
                        bundle.putIntegerArrayList("filters", integerArrayList);
                        submitIntent.putExtra("filter", bundle);
                    }
                    submitIntent.putExtra("video", "" + o);
                    submitIntent.putExtra("isEdit", true);
                    // The literal "NULL" is sent when no effect is selected.
                    submitIntent.putExtra("smId", selectedSe != null ? selectedSe.getId() : "NULL");
                    submitIntent.putExtra("songId", songId);
                    // isDiary is set only when the selected effect's local path is the diary
                    // video.
                    if (selectedSe != null && selectedSe.getLocalPath().equals(diaryPath)) {
                        submitIntent.putExtra("isDiary", true);
                    }
                    startActivity(submitIntent);
                }
                // Cleanup runs for both routes before finish(), so the progress timer stops
                // ticking.
                if (progressTimer != null)
                    progressTimer.cancel();
                handler.removeCallbacks(null);
                finish();
                break;
            case 0:
                String data = "" + o;
                // Blank or "null" data empties the adapter; the list kept in musicDrafts is left
                // as it is.
                if ("".equals(data) || TextUtils.isEmpty(data) || "null".equals(data)) {
                    if (musicList.getAdapter() != null)
                        ((VideoAudioAdapter) musicList.getAdapter()).setItems(null);
                } else try {
                    List<MusicDrafts> datas = new ArrayList<>();
                    // Each "dubbeds" entry maps dubbedUrl to the path, singer to the user name and
                    // dubbedTitle to the music name; a missing key throws JSONException and the
                    // whole response is dropped.
                    JSONArray array = new JSONObject(data).getJSONArray("dubbeds");
                    for (int i = 0; i < array.length(); i++) {
                        MusicDrafts drafts = new MusicDrafts();
                        JSONObject object = array.getJSONObject(i);
                        drafts.setPath(object.getString("dubbedUrl"));
                        drafts.setUserName(object.getString("singer"));
                        drafts.setMusicName(object.getString("dubbedTitle"));
                        datas.add(drafts);
                    }
                    // Only the first response creates the adapter and fills musicDrafts, so
                    // musicDrafts holds the list the search box restores when emptied; later
                    // responses only replace the adapter's items.
                    if (musicList.getAdapter() == null) {
                        if (musicDrafts == null) musicDrafts = new ArrayList<>();
                        musicDrafts.addAll(datas);
                        musicList.setLayoutManager(new LinearLayoutManager(this));
                        musicList.setAdapter(new VideoAudioAdapter(this, datas));
                    } else {
                        ((VideoAudioAdapter) musicList.getAdapter()).setItems(datas);
                        musicList.getAdapter().notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 70742:
                // Polls every 100 ms by re-posting itself, and stops only once the activity is
                // finishing.
                if (isFinishing()) return;
                if (videoPlayer != null || seVideoPlayer != null) {
                    // With the diary as the current choice, the bar and time follow seVideoPlayer,
                    // which plays it; otherwise they follow the main video.
                    progressBar.setProgress((currentPath.equals(diaryPath) ? seVideoPlayer : videoPlayer).getCurrentPosition());
                    timeText.setText(CommonUtils.formatTime((currentPath.equals(diaryPath) ? seVideoPlayer : videoPlayer).getCurrentPosition()) + " / " + CommonUtils.formatTime((currentPath.equals(diaryPath) ? seVideoPlayer : videoPlayer).getDuration()));
                }
                sendHandlerMessage(70742, 100);
                break;
            case 624199:
                // Values from the intent take priority: a non-blank bgmUrl or songId is kept, and
                // an effect's own music or song id is used only when these are blank.
                String bgmUrl = getIntent().getStringExtra("bgmUrl");
                // This local songId shadows the field, so the field is written through this.songId
                // below.
                String songId = getIntent().getStringExtra("songId");
                String smId = getIntent().getStringExtra("smId");
                logMessage("SelectActivit", "----1---------songId = " + songId);
                logMessage("SelectActivit", "---1----------smId = " + smId);
                logMessage("SelectActivit", "------1-------bgmUrl = " + bgmUrl);
                audioPath = bgmUrl;
                this.songId = songId;
                String result = "" + o;
                // Each downloaded effect lives in its own folder under files/se_video, named by
                // buildSePath after its id.
                File file = new File(getFilesDir(), "se_video");
                if (!file.exists())
                    file.mkdirs();
                List<SeVideoItem> datas = new ArrayList<>();
                logMessage("EditSeVideo", "--------------size = " + file.listFiles().length);
                File[] seDirs = file.listFiles();
                for (int i = 0; i < seDirs.length; i++) {
                    File seDir = seDirs[i];
                    // A folder with fewer than three entries, or without a data file, is deleted
                    // as incomplete; buildSePath puts the video and the music in the folder and
                    // DownloadTask then saves the data file.
                    if (seDir.listFiles() == null || seDir.listFiles().length < 3)
                        FileUtils.deleteFile(seDir.getAbsolutePath());
                    else {
                        File file_data = new File(seDir, "data");
                        if (!file_data.exists()) {
                            FileUtils.deleteFile(seDir.getAbsolutePath());
                            continue;
                        }
                        try {
                            // The data file holds AES-encrypted JSON with the keys DownloadTask
                            // writes; if it does not parse, the folder is skipped but kept.
                            JSONObject object = new JSONObject(AES.getInstance().decrypt(FileUtils.readFileToString(file_data)));
                            logMessage("EditSeVideo", "--------------size = " + i + "---" + object.toString());
                            SeVideoItem item = new SeVideoItem();
                            item.setUrl(object.getString("url"));
                            item.setLocalPath(object.getString("localPath"));
                            item.setIcon(object.getString("icon"));
                            item.setName(object.getString("name"));
                            item.setId(object.getString("id"));
                            item.setBgmUrl(object.getString("bgmUrl"));
                            item.setBgmLocalPath(object.getString("bgmLocalPath"));
                            item.setSongId(object.getString("songId"));
                            datas.add(item);
                            // The stored item whose id equals the intent's smId becomes the
                            // selection, with its local video and music.
                            if (!isBlank(smId) && item.getId().equals(smId)) {
                                if (isBlank(bgmUrl))
                                    audioPath = item.getBgmLocalPath();
                                if (isBlank(songId))
                                    this.songId = item.getSongId();
                                currentPath = item.getLocalPath();
                                selectedSe = item;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Server items are added only when no stored folder has the same id, so a
                // downloaded effect appears once, in its local form.
                if (!isBlank(result) && !"".equals(result) && !"null".equals(result)) {
                    try {
                        JSONObject object = new JSONObject(result);
                        JSONArray medias = object.getJSONArray("systemMessages");
                        for (int i = 0; i < medias.length(); i++) {
                            boolean isHave = false;
                            JSONObject mediaJson = medias.getJSONObject(i);
                            String systemId = mediaJson.getString("smId");
                            // Every stored data file is decrypted again for each server item, so
                            // the check costs server items times folders decryptions.
                            for (int k = 0; k < file.listFiles().length; k++) {
                                File file_data = new File(file.listFiles()[k], "data");
                                if (file_data.exists()) {
                                    JSONObject savedJson = new JSONObject(AES.getInstance().decrypt(FileUtils.readFileToString(file_data)));
                                    if (savedJson.getString("id").equals(systemId)) {
                                        isHave = true;
                                        break;
                                    }
                                }
                            }
                            if (!isHave) {
                                SeVideoItem item = new SeVideoItem();
                                item.setUrl(mediaJson.getString("content"));
                                // A server item whose content is "putong" plays the diary video;
                                // every other new server item has an empty local path, so it shows
                                // the online tag and must be downloaded before saving.
                                item.setLocalPath("putong".equals(item.getUrl()) ? diaryPath : "");
                                item.setIcon(mediaJson.getString("remark"));
                                item.setName(mediaJson.getString("title"));
                                item.setId(mediaJson.getString("smId"));
                                item.setBgmUrl(mediaJson.getString("bgmAddress"));
                                item.setSongId(mediaJson.getString("songId"));
                                datas.add(item);
                                if (!isBlank(smId) && item.getId().equals(smId)) {
                                    if (isBlank(bgmUrl))
                                        audioPath = item.getBgmUrl();
                                    if (isBlank(songId))
                                        this.songId = item.getSongId();
                                    // A matching server item selects its URL, so the preview
                                    // streams it.
                                    currentPath = item.getUrl();
                                    selectedSe = item;
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        logMessage("SelectPicture", "---------------------error = " + e.getMessage());
                    }
                }
                // With no smId match, the first item becomes the selection. This runs before the
                // "自然" item is moved to the front, so the default is the first stored item, or the
                // first new server item when none is stored. An empty list leaves no selection.
                if (selectedSe == null && !datas.isEmpty()) {
                    selectedSe = datas.get(0);
                    currentPath = selectedSe.getLocalPath();
                    if (isBlank(bgmUrl)) {
                        // Prefers the stored music file over its URL.
                        audioPath = isBlank(selectedSe.getBgmLocalPath()) ? selectedSe.getBgmUrl() : selectedSe.getBgmLocalPath();
                    }
                    if (isBlank(songId))
                        this.songId = selectedSe.getSongId();
                }
                for (int i = 0; i < datas.size(); i++) {
                    // Moves the first item named "自然" to the front; only that first match moves.
                    if ("自然".equals(datas.get(i).getName())) {
                        SeVideoItem naturalItem = datas.get(i);
                        datas.remove(i);
                        datas.add(0, naturalItem);
                        break;
                    }
                }
                LinearLayoutManager manager = new LinearLayoutManager(this);
                manager.setOrientation(RecyclerView.HORIZONTAL);
                seVideoList.setLayoutManager(manager);
                seVideoList.setAdapter(new SeVideoAdapter(this, datas));
                // Starts the main video, which also loads currentPath as the effect; music starts
                // only when a source was found.
                initVideoPlayer();
                if (!isBlank(audioPath))
                    playBgm();
                break;
        }
    }

    /**
     * Binds SeVideoItem rows to the include_se_video layout through SeVideoHolder.
     */
    class SeVideoAdapter extends BaseAdapter<SeVideoItem> {
        public SeVideoAdapter(Context context, List<SeVideoItem> datas) {
            super(context, datas);
        }

        @Override
        protected int getLayoutId(int i) {
            return R.layout.include_se_video;
        }

        @Override
        protected BaseHolder createHolder(View view, Context context, int i) {
            return new SeVideoHolder(view, context, i);
        }
    }

    /**
     * One effect cell: cover image, name, an online tag for items not yet downloaded, and a
     * selected frame for the current choice.
     */
    class SeVideoHolder extends BaseHolder<SeVideoItem> {

        private FrameLayout container;
        private ImageView onlineTag, coverImage;
        private TextView titleText;

        public SeVideoHolder(View itemView, Context context, int showType) {
            super(itemView, context, showType);
            //宽高
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) itemView.getLayoutParams();
            // Each cell takes a fifth of the screen width with no side margins, so five cells span
            // the screen. Example: 1080 px gives 216 px cells.
            params.width = CommonUtils.getScreenWidth(mContext) / 5;
            params.leftMargin = 0;
            params.rightMargin = 0;
            itemView.setLayoutParams(params);
        }

        @Override
        protected void initListener() {
            itemView.setOnClickListener(this);
        }

        @Override
        public <T> void initSubData(int position, int showType) {
            // Selection compares this cell's playable path with currentPath, so a
            // notifyDataSetChanged after loadSeVideo or resetPath moves the highlight.
            container.setSelected(getPath().equals(currentPath));
            titleText.setText(mData.getName());
            onlineTag.setVisibility(isEmpty(mData.getLocalPath()) ? View.VISIBLE : View.GONE);
            ImageLoader.displayImage(mContext, coverImage, mData.getIcon(), R.mipmap.ic_empty_picture);
        }

        @Override
        protected void initView(int showType) {
            container = (FrameLayout) findView(R.id.container);
            coverImage = (ImageView) findView(R.id.iv_cover);
            titleText = (TextView) findView(R.id.tv_name);
            onlineTag = (ImageView) findView(R.id.iv_online);
        }

        private String getPath() {
            // The diary item plays diaryPath; others play their downloaded file when present and
            // stream their URL otherwise.
            return "putong".equals(mData.getUrl()) ? diaryPath : isEmpty(mData.getLocalPath()) ? mData.getUrl() : mData.getLocalPath();
        }

        @Override
        protected void onSubClick(View v, int id) {
            // Online items need a network connection to stream.
            if (isEmpty(mData.getLocalPath()) && !CommonUtils.isNetworkAvailable(mContext)) {
                showToast("在线视频需要先连接网络");
                return;
            }
            // Tapping the current choice does nothing.
            if (currentPath.equals(getPath())) return;
            // The diary video plays alone, so the main player is released before switching to it;
            // progress then follows seVideoPlayer.
            if (diaryPath.equals(getPath()))
                releaseVideoPlayer();
            // Leaving the diary video means the main player was released, so it is rebuilt and
            // initVideoPlayer loads the new currentPath as the effect; in every other case only
            // the effect player is swapped.
            boolean isNeedLoad=currentPath.equals(diaryPath);
            currentPath = getPath();
            selectedSe = mData;
            if (isNeedLoad) {
                initVideoPlayer();
            } else {
                loadSeVideo(getPath());
            }
            // The tapped effect's song id and music always replace the current ones, preferring a
            // downloaded music file.
            songId = selectedSe.getSongId();
            applyBgmPath(isEmpty(mData.getBgmLocalPath()) ? mData.getBgmUrl() : mData.getBgmLocalPath());
        }
    }

    //视频基本信息
    class SeVideoItem {
        //云端视频地址
        private String url;
        //本地视频地址
        private String localPath;
        //视频缩略图
        private String icon;
        //名字
        private String name;
        //视频id
        private String id;
        //bgm音频地址
        private String bgmUrl;
        //bgm音频本地地址
        private String bgmLocalPath;
        /**
         * Copied into the activity's songId when this item is selected, and from there into the
         * SubmitVideoActivity extras.
         */
        private String songId;

        public String getBgmLocalPath() {
            return bgmLocalPath;
        }

        public String getBgmUrl() {
            return bgmUrl;
        }

        public String getIcon() {
            return icon;
        }

        public String getId() {
            return id;
        }

        public String getLocalPath() {
            return localPath;
        }

        public String getName() {
            return name;
        }

        public String getSongId() {
            return songId;
        }

        public String getUrl() {
            return url;
        }

        public void setBgmLocalPath(String bgmLocalPath) {
            this.bgmLocalPath = bgmLocalPath;
        }

        public void setBgmUrl(String bgmUrl) {
            this.bgmUrl = bgmUrl;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setLocalPath(String localPath) {
            this.localPath = localPath;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setSongId(String songId) {
            this.songId = songId;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    //给预览画面设置滤镜
    private void setGpuFilter(GPUImageFilter filter) {
        // The main player is paused while the filter group is replaced and restarted afterwards;
        // every filter change in this class puts a PassThroughFilter first in the group.
        // videoPlayer must be non-null.
        videoPlayer.pause();
        GPUImageFilterGroup group = new GPUImageFilterGroup();
        group.addFilter(new PassThroughFilter());
        group.addFilter(filter);
        videoSurface.setFilter(group);
        videoPlayer.start();
    }

    //拼接视频
    private void cutAndConcat(final String path, boolean isCut, final String cutPath) {
        // Builds an effect clip long enough to cover the main video by copying the effect file
        // several times and merging the copies, optionally ending with a short cut piece. The
        // effect length comes from seVideoPlayer, or from the file when the player reports 0.
        int time = seVideoPlayer.getDuration() == 0 ? CommonUtils.getVideoDuration(path) : seVideoPlayer.getDuration();
        // A leftover under two seconds is covered by a cut piece: this pass clips the effect to
        // the leftover and calls itself with isCut true. Example: a 21000 ms main video and a
        // 10000 ms effect leave 1000 ms, so a 1.0 s piece is cut and the second pass merges two
        // full copies plus that piece, 21 s in all.
        if (!isCut && videoPlayer.getDuration() % time > 0 && videoPlayer.getDuration() % time < 2000) {
            EpVideo copyClip = new EpVideo(path);
            // Clip length in seconds is the float remainder divided by 1000: 21000 % 10000 gives
            // 1000, so 1.0.
            copyClip.clip(0, (videoPlayer.getDuration() * 1.0f % (time * 1.0f)) / 1000f);
            final String copyPath = cacheDir + "/" + System.currentTimeMillis() + "_cpoy_cut.mp4";
            EpEditor.OutputOption copyOptions = new EpEditor.OutputOption(copyPath);
            copyOptions.setWidth(videoPlayer.getVideoWidth());
            copyOptions.setHeight(videoPlayer.getVideoHeight());
            EpEditor.exec(copyClip, copyOptions, new OnEditorListener() {
                @Override
                public void onSuccess() {
                    cutAndConcat(path, true, copyPath);
                }

                @Override
                public void onFailure() {
                    sendMessage(8788, "");

                }

                @Override
                public void onProgress(float progress) {
                    
                }
            });
        } else {
            logMessage("FFmpeg_EditSe", "----------------------mMediaPlayer.getDuration() = " + videoPlayer.getDuration());
            logMessage("FFmpeg_EditSe", "----------------------sePlayer.getDuration() = " + time);
            // Whole copies needed, plus one when the leftover is over two seconds. Example: 25000
            // ms against 10000 ms gives two copies plus one for the 5000 ms leftover, 30 s, which
            // the overlay's shortest=1 trims to the main video. A leftover of exactly 2000 ms adds
            // neither a copy nor a cut piece.
            int num = videoPlayer.getDuration() / time;
            if (videoPlayer.getDuration() % time > 2000) num++;
            logMessage("FFmpeg_EditSe", "----------------------num = " + num);
            List<EpVideo> clips = new ArrayList<>();
            for (int i = 0; i < num; i++) {
                // Each merge input is its own file copy of the effect.
                String copyPath = cacheDir + "/" + System.currentTimeMillis() + "_cpoy" + num + ".mp4";
                FileUtils.copyFile(path, copyPath);
                EpVideo videoClip = new EpVideo(copyPath);
                clips.add(videoClip);
            }
            if (!isBlank(cutPath))
                clips.add(new EpVideo(cutPath));
            logMessage("FFmpeg_EditSe", "----------------------size = " + clips.size());
            final String conPath = cacheDir + "/" + System.currentTimeMillis() + "edit_cutspeed.mp4";
            EpEditor.OutputOption options = new EpEditor.OutputOption(conPath);
            logMessage("FFmpeg_EditSe", "-------------append = --width = " + videoPlayer.getVideoWidth());
            logMessage("FFmpeg_EditSe", "-------------append = --height = " + videoPlayer.getVideoHeight());
            // The merged clip takes the main video's frame size and a fixed 24 fps.
            options.setWidth(videoPlayer.getVideoWidth());
            options.setHeight(videoPlayer.getVideoHeight());
            options.setFrameRate(24);
            EpEditor.merge(clips, options, new OnEditorListener() {
                @Override
                public void onSuccess() {
                    // Outside record mode, a merged clip of exactly 540x960 overwrites the
                    // selected effect's stored video file, so that file holds the longer clip from
                    // then on.
                    if (recordTime == 0) {
                        if (CommonUtils.getVideoWidth(conPath) == 540 && CommonUtils.getVideoHeight(conPath) == 960) {
                            File file = new File(selectedSe.getLocalPath());
                            if (file.exists())
                                file.delete();
                            FileUtils.copyFile(conPath, selectedSe.getLocalPath());
                        }
                    }
                    // The merged clip becomes input 1 of the overlay.
                    buildRequestBody(conPath);
                }

                @Override
                public void onFailure() {
                    sendMessage(8788, "");

                }

                @Override
                public void onProgress(float progress) {
                    
                }
            });
        }

    }

    /**
     * Stretches the main preview vertically by the zoom factor and rebuilds its surface. zoom ==
     * this.zoom unboxes the Float, so an equal value skips the rebuild and a null argument throws.
     * Example: a 960 px tall video at zoom 1.04 gets a height of 998, as 998.4 is truncated.
     */
    public void setZoom(Float zoom) {
        if (videoPlayer == null || zoom == this.zoom) return;
        this.zoom = zoom;
        int width = videoPlayer.getVideoWidth();
        int height = (int) (videoPlayer.getVideoHeight() + (videoPlayer.getVideoHeight() * (zoom - 1)));
        // Every child is removed, which also drops the effect overlay surface from the container.
        playContainer.removeAllViews();
        videoSurface = new VideoSurfaceView(this, videoPlayer);
        videoSurface.setVideoSize(width, height);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -1);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        playContainer.addView(videoSurface, params);
        // Refreshes the zoom list so its selected entry follows the new value.
        if (layoutList != null)
            layoutList.getAdapter().notifyDataSetChanged();
        // The new surface has no filter, so the chosen beauty filter is built again and applied
        // with isSelect false, which leaves filterType as it is.
        if (filterType != FilterFactory.FilterType.NOFILTER) {
            FilterModel filterModel = new FilterModel();
            filterModel.setFilterType(filterType);
            filterModel.setFilter(FilterFactory.createFilter(this, filterType));
            applyFilterModel(filterModel, false);
        }
    }

    /**
     * Starts a filter segment of the given type on the bar, pauses the main video and disables
     * nested scrolling of the filter list; resetPlayback undoes both and plays from the start.
     */
    public void startFilter(FilterFactory.FilterType type) {
        filterBar.start(type);
        filterList.setNestedScrollingEnabled(false);
        if (videoPlayer != null) videoPlayer.pause();
    }

    /**
     * Compares whole seconds: an effect at least as long as the main video is overlaid directly,
     * otherwise cutAndConcat loops it first. Example: 9.8 s against 9.2 s compares 9 with 9 and
     * skips the loop; 9.5 s against 10.1 s compares 9 with 10 and loops.
     */
    private void fetchDownloadCode(String path) {
        boolean isCut = (seVideoPlayer.getDuration() / 1000) >= (videoPlayer.getDuration() / 1000);
        if (!isCut) {
            cutAndConcat(path, false, "");
        } else {
            buildRequestBody(path);
        }
    }

    /**
     * Destination for a downloaded music file in files/picture_audio: the current time in
     * milliseconds followed by the last five characters of the source. Example: a URL ending
     * "song.mp3" gives picture_audio/<millis>g.mp3. The source needs at least five characters, or
     * substring throws.
     */
    private String toNumericId(String path) {
        File file = new File(getFilesDir(), "picture_audio");
        if (!file.exists())
            file.mkdirs();
        return file.getAbsolutePath() + "/" + System.currentTimeMillis() + path.substring(path.length() - 5, path.length());
    }
    /**
     * Record mode never plays music. Each call releases the previous player, so the null check
     * below always passes and a fresh player is prepared for audioPath and started once ready.
     */
    private void playBgm() {
        if (recordTime != 0) return;
        releaseBgm();
        if (bgmPlayer == null) {
            bgmPlayer = new MediaPlayer();
            try {
                // A bad source throws IOException, which is only logged; the new player stays in
                // bgmPlayer unprepared.
                bgmPlayer.setDataSource(audioPath);
                bgmPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        logMessage("EditSeAudio", "-----------------time = " + mp.getDuration());
                        mp.start();
                    }
                });
                bgmPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // The first completion switches looping on and restarts, so playback loops
                        // from then on without further callbacks.
                        mp.setLooping(true);
                        mp.start();
                    }
                });
                bgmPlayer.prepareAsync();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    //暂停
    private void pauseAll() {
        if (videoPlayer != null) videoPlayer.pause();
        if (seVideoPlayer != null) seVideoPlayer.pause();
        if (bgmPlayer != null) bgmPlayer.pause();
    }
    //合并音轨
    private void mixAudio(final String path) {
        // Mixes audioPath into path through EpEditor.music and writes a new file in the cache
        // folder; failure goes to case 8788.
        final String audon = cacheDir + "/" + System.currentTimeMillis() + "se_cut_audio.mp4";
        logMessage("FFmpeg___", "------------------------------null1 = " + (bgmPlayer == null));
        logMessage("FFmpeg___", "------------------------------null2 = " + (seVideoPlayer == null));
        logMessage("FFmpeg___", "------------------------------null3 = " + (videoPlayer == null));
        // The fourth and fifth arguments are the volumes of the video's own sound and of the
        // music: the original sound is always muted, and the music is muted too when it is more
        // than 10 ms shorter than the video, because loopBgmAudio then adds it looped. Example: 30
        // s of music under a 45 s video gives 30000 - 45000 < -10, so volume 0 and a loop pass.
        // bgmPlayer must exist.
        EpEditor.music(path, audioPath, audon, 0f, bgmPlayer.getDuration() - (path.equals(diaryPath) ? seVideoPlayer : videoPlayer).getDuration() < -10 ? 0f : 1f, new OnEditorListener() {
            @Override
            public void onSuccess() {
                // Repeats the length test, keyed on selectedPath, to pick the next step: a loop
                // pass, the beauty step, or the final case 6260.
                if (bgmPlayer.getDuration() - (selectedPath.equals(diaryPath) ? seVideoPlayer : videoPlayer).getDuration() < -10)
                    loopBgmAudio(audon);
                else if (filterType != null && filterType != FilterFactory.FilterType.NOFILTER)
                    canDownload(audon);
                else
                    sendMessage(6260, audon);
            }

            @Override
            public void onFailure() {
                sendMessage(8788, "");

            }

            @Override
            public void onProgress(float progress) {
                
            }
        });
    }

    //发布视频
    private void startProcessing() {
        // Entry point of a save, called by the save button and again by DownloadTask once an
        // online effect and its music are stored.
        if (isEditing()) return;
        // Outside record mode, a music source or an effect must be chosen.
        if (recordTime == 0 && isBlank(audioPath) && isBlank(currentPath)) {
            showToast("必须选择一个动画或者一个音乐");
            return;
        }
        if (videoPlayer == null && seVideoPlayer == null) return;
        // An effect with no local file is offered for download first; a positive answer runs
        // onPositiveClick, and this call returns without changing any state.
        if (!isBlank(currentPath) && selectedSe != null && isBlank(selectedSe.getLocalPath())) {
            showChoiceDialog("当前选择的特效视频为在线视频，是否下载之后再进行处理？（下载之后会一直存在本地）", "是", "否");
            return;
        }
        pauseAll();
        findViewById(R.id.tv_save).setSelected(true);
        //time
        if (!diaryPath.equals(currentPath)) {
            // The estimate timer runs only on the main-video route; the diary route reports
            // progress from loopBgmAudio instead.
            boolean hasFilter = filterType != null && filterType != FilterFactory.FilterType.NOFILTER;
            // Estimated length: whole ten-second blocks of the main video times 45 s with a beauty
            // filter or 15 s without. Example: a 25000 ms video has 2 blocks, so 90000 ms with a
            // filter and 30000 ms without; a video under 10 s gives 0.
            progressTimer = new CountDownTimer(videoPlayer.getDuration() / 10000 * (hasFilter ? 45000 : 15000), 498) {
                @Override
                public void onTick(long millisUntil) {
                    boolean hasFilter = filterType != null && filterType != FilterFactory.FilterType.NOFILTER;
                    // Fraction of the estimate already elapsed, scaled to 0-100 with a beauty
                    // filter or 0-25 without, leaving 25-100 to the overlay progress in
                    // buildRequestBody. Example: 15000 ms left of 30000 gives 0.5, which sends 12
                    // without a filter.
                    float currentTime = (hasFilter ? (videoPlayer.getDuration() / 10000) * 45000f : (videoPlayer.getDuration() / 10000) * 15000f) - millisUntil;
                    currentTime = currentTime / (hasFilter ? (videoPlayer.getDuration() / 10000) * 45000f : (videoPlayer.getDuration() / 10000) * 15000f);
                    logMessage("SelectPicture", "----------------time - " + currentTime);
                    if (currentTime > 0 && currentTime < (hasFilter ? 45000 : 15000) * (videoPlayer.getDuration() / 10000) - 500)
                        sendMessage(12821, (int) ((hasFilter ? 100 : 25) * currentTime));
                }

                @Override
                public void onFinish() {
                    cancel();
                }
            };
            progressTimer.start();
        }
        showLoadingDialog("正在编辑...");
        // Diary route: the diary file is the base; in record mode it goes to the beauty step or
        // straight to case 6260, otherwise music is mixed in first.
        if (currentPath.equals(diaryPath)) {//先编辑
            selectedPath = diaryPath;
            if (recordTime != 0) {
                if (filterType != null && filterType != FilterFactory.FilterType.NOFILTER) {
                    canDownload(selectedPath);
                } else {
                    sendMessage(6260, selectedPath);
                }
            } else mixAudio(selectedPath);
        } else {//直接编译
            // Main-video routes, checked in this order: a beauty filter, with music mixed first
            // when there is some, then an effect overlay, then music alone, then no change. A
            // beauty filter with an effect still overlays, since case 136278 continues to
            // printVideoSize.
            if (filterType != null && filterType != FilterFactory.FilterType.NOFILTER) {//先添加滤镜
                if (!isBlank(audioPath)) {
                    mixAudio(videoPath);
                } else {
                    logMessage("EditSeVideo", "---------------addFilter");
                    canDownload(videoPath);
                }
            } else if (!isBlank(currentPath)) {//添加视效
                logMessage("EditSeVideo", "---------------addEffect");
                // The working copy becomes input 0 of the overlay, and printVideoSize starts the
                // effect step with currentPath.
                selectedPath = videoPath;
                printVideoSize();
            } else if (!isBlank(audioPath)) {//添加音乐
                selectedPath = videoPath;
                mixAudio(selectedPath);
            } else sendMessage(6260, videoPath);//都没有
        }
    }

    /**
     * The index follows the order of filterTypes in initFilterViews. Types not listed, such as NOFILTER
     * and the beauty types, give 0, the same as INVERT.
     */
    private Integer filterToIndex(FilterFactory.FilterType filterType) {
        Integer type = 0;
        switch (filterType) {
            case INVERT:
                type = 0;
                break;
            case HUE:
                type = 1;
                break;
            case GAMMA:
                type = 2;
                break;
            case SEPIA:
                type = 3;
                break;
            case SOBEL_EDGE_DETECTION:
                type = 4;
                break;
            case EMBOSS:
                type = 5;
                break;
            case FILTER_GROUP:
                type = 6;
                break;
            case MONOCHROME:
                type = 7;
                break;
            case LAPLACIAN:
                type = 8;
                break;
            case SPHERE_REFRACTION:
                type = 9;
                break;
        }
        return type;
    }

    /**
     * Adds the music on a loop to the audio of path: aloop with loop=-1 repeats input 1 without
     * end, amix mixes it with input 0's audio, and -t 60 caps the output at 60 s. The progress
     * total is the base video's duration in microseconds, and progress is shown only on the diary
     * route, where no estimate timer runs.
     */
    private void loopBgmAudio(final String path) {
        final String au = cacheDir + "/" + System.currentTimeMillis() + "se_cut_audio_loop.mp4";
        EpEditor.execCmd("-i " + path + " -i " + audioPath + " -filter_complex [1:a]aloop=loop=-1:size=2e+09[out];[out][0:a]amix -ss 0 -t 60 -y " + au, (selectedPath.equals(diaryPath) ? seVideoPlayer : videoPlayer).getDuration() * 1000, new OnEditorListener() {
            @Override
            public void onSuccess() {
                // Next comes the beauty step if a filter is chosen, otherwise the final case 6260.
                if (filterType != null && filterType != FilterFactory.FilterType.NOFILTER) {
                    canDownload(au);
                } else {
                    sendMessage(6260, au);
                }
            }

            @Override
            public void onFailure() {
                sendMessage(8788, "");

            }

            @Override
            public void onProgress(float progress) {
                if (selectedPath.equals(diaryPath))
                    sendMessage(12821, (int) (100 * progress));
            }
        });
    }

    /**
     * Reuses the single dialog, resets its progress to 0 and ignores taps outside it; nothing is
     * shown once the activity is finishing.
     */
    private void showLoadingDialog(String text) {
        if (isFinishing()) return;
        if (loadingDialog == null)
            loadingDialog = new LoadingDialog(this);
        loadingDialog.setMessageText(text, true);
        loadingDialog.updateProgress(0);
        loadingDialog.setCanceledOnTouchOutside(false);
        if (!loadingDialog.isShowing())
            loadingDialog.show();
    }


    @Override
    public void initData() {
        // The cache folder is emptied before the source is copied into it as se.mp4, so edits
        // never touch the caller's file and intermediates from earlier runs are removed.
        pathList = getIntent().getStringArrayListExtra("pathList");
        //clear data
        File file = new File(getFilesDir(), "video_edit_se");
        if (!file.exists())
            file.mkdirs();
        else {
            // Only direct entries are deleted; File.delete returns false for a non-empty folder
            // and that result is ignored.
            File[] oldFiles = file.listFiles();
            for (int i = 0; i < oldFiles.length; i++) {
                oldFiles[i].delete();
            }
        }
        cacheDir = file.getAbsolutePath();
        // An empty player exists from the start, so seVideoPlayer is non-null before any effect is
        // loaded.
        seVideoPlayer = new MediaPlayer();
        videoPath = getIntentTagString();
        diaryPath = getIntent().getStringExtra("diaryPath");
        // Every later step works on this copy; videoPath is switched to it on the next line.
        FileUtils.copyFile(videoPath, cacheDir + "/" + "se.mp4");
        videoPath = cacheDir + "/" + "se.mp4";
        initFilterViews();
        videoVolumeBar.setProgress(100);
        seVolumeBar.setProgress(100);
        //音效视频
        loadEffectVideos();
        // A nonzero recordTime hides the R.id.video and R.id.iv_effect buttons.
        recordTime = getIntent().getIntExtra("recordTime", 0);
        if (recordTime != 0) {
            findViewById(R.id.video).setVisibility(View.GONE);
            findViewById(R.id.iv_effect).setVisibility(View.GONE);
        }
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(5f);
        // Rounded save button with a fixed fill colour.
        drawable.setColor(Color.parseColor("#FFFF665A"));
        findViewById(R.id.tv_save).setBackgroundDrawable(drawable);
    }


    @Override
    public void initListener() {
        // The activity itself listens to these views; onSubClick below switches on the same ids.
        findViewById(R.id.tv_save).setOnClickListener(this);
        findViewById(R.id.rl_cut).setOnClickListener(this);
        findViewById(R.id.iv_music).setOnClickListener(this);
        findViewById(R.id.video).setOnClickListener(this);
        findViewById(R.id.iv_negtive_1).setOnClickListener(this);
        findViewById(R.id.rl_negtive_1).setOnClickListener(this);
        findViewById(R.id.iv_negtive_2).setOnClickListener(this);
        findViewById(R.id.rl_negtive_2).setOnClickListener(this);
        findViewById(R.id.iv_negtive_3).setOnClickListener(this);
        findViewById(R.id.rl_negtive_3).setOnClickListener(this);
        findViewById(R.id.iv_negtive_4).setOnClickListener(this);
        findViewById(R.id.rl_negtive_4).setOnClickListener(this);
        findViewById(R.id.iv_filter).setOnClickListener(this);
        findViewById(R.id.iv_effect).setOnClickListener(this);
        findViewById(R.id.f1_edit).setOnClickListener(this);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                logMessage("SearchDupp", "------------------s = " + s);
                // Non-empty text starts a search with that text, cancelling any search in flight;
                // emptied text restores the list kept in musicDrafts without a request.
                if (!TextUtils.isEmpty(s) && !"".equals(s) && !"null".equals(s)) {
                    if (musicSearchRequest == null)
                        musicSearchRequest = new SearchDuppNetWork(EditSeVideoActivity.this);
                    else musicSearchRequest.cancel();
                    musicSearchRequest.init("" + s);
                    musicSearchRequest.post();
                } else {
                    if (musicList.getAdapter() != null)
                        ((VideoAudioAdapter) musicList.getAdapter()).setItems(musicDrafts);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        filterList.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Any scroll of the filter list ends the segment in progress on the bar and
                // resumes the main video, undoing the pause from startFilter.
                filterBar.cancel();
                if (videoPlayer != null && !videoPlayer.isPlaying())
                    videoPlayer.start();
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (videoPlayer != null && !videoPlayer.isPlaying())
                    videoPlayer.start();
                filterBar.cancel();
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        findViewById(R.id.iv_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both delete views call the bar's delete.
                filterBar.delete();
            }
        });
        findViewById(R.id.view_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filterBar.delete();
            }
        });
        filterBar.setOnSelectListener(new SelectFilterBar.OnSelectListener() {
            @Override
            public void onSelect(float time, FilterFactory.FilterType type) {
                logMessage("EditVideo3Activity", "-------------------time-- =  + " + time);
                // Choosing a segment on the bar seeks the main video to its time in milliseconds
                // and previews its filter there; videoPlayer must be non-null.
                videoPlayer.seekTo((int) time);
                setGpuFilter(FilterFactory.createFilter(EditSeVideoActivity.this, type));
            }

            @Override
            public void onStop() {

            }
        });
        // musicPanel is looked up here instead of in initView, so isPanelsHidden depends on
        // initListener having run.
        musicPanel = (LinearLayout) findView(R.id.ll_music);
    }

    //把特效视频叠加到当前视频上
    private void buildRequestBody(final String path) {
        //time
        if (progressTimer != null) progressTimer.cancel();
        // Overlays the effect clip path, input 1, on selectedPath, input 0, with FFmpeg's blend
        // filter, after cancelling the estimate timer. Both inputs get timestamps starting at zero
        // and are converted to planar RGB (gbrp) for blending; input 0 is scaled to 540x960;
        // shortest=1 ends the output with the shorter input, and the result goes back to yuv420p.
        String outputPath = cacheDir + "/" + System.currentTimeMillis() + "_camera_bit.mp4";
        logMessage("FFmpeg_EditSe", "------------se_width = " + CommonUtils.getVideoWidth(path));
        logMessage("FFmpeg_EditSe", "------------se_height = " + CommonUtils.getVideoHeight(path));
        // Blend mode by effect id: addition by default, screen for one fixed id and multiply for
        // another.
        String v = "addition";
        if ("c3c0e80f035f453a9b8b66f9eb91c123".equals(selectedSe.getId()))
            v = "screen";
        else if ("c3c0e80f035f453a9b8b66f9eb91c124".equals(selectedSe.getId()))
            v = "multiply";
        final String SCALE = "540:960";
        String command = "-i " + selectedPath + " -i " + path + " -filter_complex [0:v]setpts=PTS-STARTPTS,format=gbrp,scale=" + SCALE + "[top];[1:v]setpts=PTS-STARTPTS,format=gbrp[bottom];[top][bottom]blend=all_mode=" + v + ":shortest=1,format=yuv420p -preset veryfast " + outputPath;
        // For that second id the whole command is replaced: input 0 goes through a fixed
        // colorchannelmixer matrix, input 1's alpha is set to 0.75, the two are multiplied and a
        // vignette is applied.
        if ("c3c0e80f035f453a9b8b66f9eb91c124".equals(selectedSe.getId()))
            command = "-i " + selectedPath + " -i " + path + " -filter_complex [0:v]setpts=PTS-STARTPTS,colorchannelmixer=.393:.769:.189:0:.349:.686:.168:0:.272:.534:.131,scale=" + SCALE + "[top];[1:v]setpts=PTS-STARTPTS,colorchannelmixer=aa=0.75[bottom];[top][bottom]blend=multiply:shortest=1,format=yuv420p[aout];[aout]vignette -preset veryfast " + outputPath;
        logMessage("FFmpeg", "---------------------------cmd = " + command);
        final String finalOutputPath = outputPath;
        // The progress total is the main video's duration in microseconds; success sends the
        // output to case 205144.
        EpEditor.execCmd(command, videoPlayer.getDuration() * 1000, new OnEditorListener() {
            @Override
            public void onSuccess() {
                sendMessage(205144, finalOutputPath);
            }

            @Override
            public void onFailure() {
                sendMessage(8788, "");

            }

            @Override
            public void onProgress(float progress) {
                // Maps the step's progress onto 25-100, above the estimate's 0-25. Example: 0.4
                // becomes 55.
                sendMessage(12821, (int) (75 * progress) + 25);
            }
        });
    }

    /**
     * Frees the main player and nulls it so later checks see it gone.
     */
    private void releaseVideoPlayer() {
        if (videoPlayer != null) {
            videoPlayer.release();
            videoPlayer = null;
        }
    }
    //初始化视频
    private void initVideoPlayer() {
        // Builds a fresh main player for videoPath. Its onPrepared replaces every view in the
        // container with the main surface, starts the 100 ms progress poll and playback, sizes
        // both bars, and restarts the 50 ms filter timer.
        videoPlayer = new MediaPlayer();
        logMessage("EditSe", "---------------videoPath = " + videoPath);
        try {
            videoPlayer.setDataSource(videoPath);
            videoPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {//准备均好播放
                @Override
                public void onPrepared(MediaPlayer mp) {
                    playContainer.removeAllViews();
                    videoSurface = new VideoSurfaceView(EditSeVideoActivity.this, mp);
                    videoSurface.setVideoSize(mp.getVideoWidth(), mp.getVideoHeight());
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -1);
                    playContainer.addView(videoSurface, params);
                    sendHandlerMessage(70742, 100);
                    progressBar.setMax(mp.getDuration());
                    mp.start();
                    filterBar.setMax(mp.getDuration());
                    // The previous timer is cancelled so only one tick stream follows the current
                    // player.
                    if (filterTimer != null)
                        filterTimer.cancel();
                    filterTimer = new Timer();
                    filterTimerTask = new TimerTask() {
                        @Override
                        public void run() {
                            // Each tick hands its work to BackgroundExecutor, and the work does
                            // nothing while the main video is paused or gone.
                            BackgroundExecutor.execute(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        if (videoPlayer == null || isFinishing() || !videoPlayer.isPlaying())
                                            return;
                                        if (filterBar.getFilterList() != null) {
                                            List<SelectFilterModel> datas = filterBar.getFilterList();
                                            float currentTime = videoPlayer.getCurrentPosition() * 1f;
                                            // Segments are scanned from last to first, so a later
                                            // segment wins where segments overlap; bounds are
                                            // strict, so a playhead exactly on a start or end
                                            // counts as outside. A change is sent only when the
                                            // type differs from appliedFilterType, so the GPU
                                            // filter is not rebuilt on every 50 ms tick.
                                            for (int i = datas.size() - 1; i >= 0; i--) {
                                                SelectFilterModel model = datas.get(i);
                                                if (currentTime > model.getSelectStartTime() && currentTime < model.getSelectEndTime()) {
                                                    if (appliedFilterType != model.getFilterType()) {
                                                        appliedFilterType = model.getFilterType();
                                                        sendMessage(205140, model.getFilter());
                                                    }
                                                    return;
                                                }
                                            }
                                            // Outside every segment, the preview returns to
                                            // NOFILTER once.
                                            if (appliedFilterType != FilterFactory.FilterType.NOFILTER) {
                                                appliedFilterType = FilterFactory.FilterType.NOFILTER;
                                                sendMessage(205140, FilterFactory.createFilter(EditSeVideoActivity.this, FilterFactory.FilterType.NOFILTER));
                                            }
                                        } else {
                                            if (appliedFilterType != FilterFactory.FilterType.NOFILTER) {
                                                appliedFilterType = FilterFactory.FilterType.NOFILTER;
                                                sendMessage(205140, FilterFactory.createFilter(EditSeVideoActivity.this, FilterFactory.FilterType.NOFILTER));
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        logMessage("EditSeActivity", "-------------error = " + e.getMessage());
                                    }
                                }
                            });
                        }
                    };
                    filterTimer.schedule(filterTimerTask, 0, 50);
                }
            });
            videoPlayer.setOnCompletionListener(this);
            videoPlayer.prepareAsync();
            // The effect is loaded right after the main player starts preparing; a blank
            // currentPath loads nothing.
            loadSeVideo(currentPath);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    //替换音效视频
    private void loadSeVideo(String path) {
        // Replaces the effect player with one for path and shows a spinner until it is prepared.
        // currentPath is set at once, before preparation, and the list is refreshed so the
        // highlight moves.
        if (isBlank(path)) return;
        findViewById(R.id.pb_load).setVisibility(View.VISIBLE);
        releaseSePlayer();
        try {
            seVideoPlayer = new MediaPlayer();
            seVideoPlayer.setDataSource(path);
            seVideoPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    findViewById(R.id.pb_load).setVisibility(View.GONE);
                    logMessage("EditSeVideo", "-------------------child = " + playContainer.getChildCount());
                    // The main surface is child 0 and the effect surface child 1, so an older
                    // overlay is removed before the new one is added on top.
                    if (playContainer.getChildCount() > 1)
                        playContainer.removeView(playContainer.getChildAt(1));
                    // The third argument tells the surface whether this is the diary video.
                    VideoSurfaceView videoSurfaceView = new VideoSurfaceView(EditSeVideoActivity.this, mp, currentPath.equals(diaryPath));
                    videoSurfaceView.setVideoSize(mp.getVideoWidth(), mp.getVideoHeight());
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -1);
                    playContainer.addView(videoSurfaceView, params);
                    logMessage("EditSeVideo", "--------------2-----child = " + playContainer.getChildCount());
                    mp.start();
                    // For a regular effect, its surface gets a soft-light blend followed by an
                    // opacity filter at 0.1, and the main surface gets the tint from
                    // createColorFilter. The diary video instead starts the progress poll, which
                    // then follows seVideoPlayer as case 70742 shows.
                    if (!currentPath.equals(diaryPath)) {//其他视频
                        GPUImageFilterGroup filterGroup = new GPUImageFilterGroup();
                        filterGroup.addFilter(new PassThroughFilter());
                        GPUImageOpacityFilter filter = new GPUImageOpacityFilter();
                        filter.setOpacity(0.1f);

                        filterGroup.addFilter(new GPUImageSoftLightBlendFilter());
                        filterGroup.addFilter(filter);
                        videoSurfaceView.setFilter(filterGroup);
                        GPUImageFilterGroup group = new GPUImageFilterGroup();
                        group.addFilter(new PassThroughFilter());
                        group.addFilter(createColorFilter());
                        if (videoSurface != null)
                            videoSurface.setFilter(group);
                    } else
                        sendHandlerMessage(70742, 100);
                }
            });
            seVideoPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    logMessage("EditSeVideo", "--------------error__what = " + what + "--------------extra = " + extra);
                    // Returning false leaves the error unhandled, so MediaPlayer then calls the
                    // completion listener, which restarts playback with looping.
                    return false;
                }
            });
            seVideoPlayer.setOnCompletionListener(this);
            seVideoPlayer.prepareAsync();
            currentPath = path;
            if (seVideoList.getAdapter() != null)
                seVideoList.getAdapter().notifyDataSetChanged();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    //给视频添加美颜滤镜
    private void canDownload(String path) {
        // Renders the chosen beauty filter into a new file with BeautyFilterProcessor; for
        // NOFILTER it does nothing, so callers check filterType first. Success sends the output to
        // case 136278 and errors to case 8788.
        if (filterType == null || filterType == FilterFactory.FilterType.NOFILTER)
            return;
        try {
            final String outputPath = cacheDir + "/" + System.currentTimeMillis() + "beauty.mp4";
            BeautyFilterProcessor processor = new BeautyFilterProcessor(this);
            File video = new File(path);
            processor.setVideoPath(video.getAbsolutePath());
            processor.setFilterType(filterType);
            sendMessage(205124, "正在美化...");
            processor.setListener(new BeautyFilterProcessor.ProcessListener() {
                @Override
                public void onSuccess(String path) {
                    sendMessage(136278, path);
                }

                @Override
                public void onError(String text) {
                    sendMessage(8788, text);
                    Log.i("EditSeVideo", "--------------error = 美颜" + text);
                }
            });
            // Output size follows the main player, or seVideoPlayer when the main player was
            // released for the diary video, with the height stretched by zoom as in setZoom; the
            // frame rate is 24.
            MediaPlayer player = videoPlayer != null ? videoPlayer : seVideoPlayer;
            int width = player.getVideoWidth();
            int height = (int) (player.getVideoHeight() + (player.getVideoHeight() * (zoom - 1)));
            processor.start(width, height, outputPath, 24);
            logMessage("EditSeVideoActivity", "---------------------------path = " + path);
            logMessage("EditSeActivity", "---------------------------path_exist = " + video.exists());
        } catch (Throwable t) {
            // Any throwable here is only logged.
            t.printStackTrace();
        }
    }
    //选中滤镜
    public void applyFilterModel(FilterModel filterModel, boolean isSelect) {
        // Shows filterModel's filter on the main preview. isSelect true also stores its type as
        // the beauty filter used by the save and refreshes the beauty list; false only repaints.
        // Nothing happens before the main surface exists.
        if (videoSurface == null) return;
        GPUImageFilterGroup group = new GPUImageFilterGroup();
        group.addFilter(new PassThroughFilter());
        group.addFilter(filterModel.getFilter());
        videoSurface.setFilter(group);
        if (isSelect) {
            filterType = filterModel.getFilterType();
            if (beautyList.getAdapter() != null)
                beautyList.getAdapter().notifyDataSetChanged();
        }
    }
    //下载音乐
    public void downloadMusic(MusicDrafts data, int position) {
        // Remembers which row was chosen, exposed through getSelectedMusicIndex, and downloads the
        // music; DownloadTask then makes it the current music.
        selectedMusicIndex = position;
        showLoadingDialog("正在下载...");
        new DownloadTask(this).execute(data.getPath());
    }

    /**
     * Downloads one file in two modes. Without seItem it fetches music to a picture_audio path and
     * plays it. With seItem it fetches the effect video (isVideo true), then starts a second task
     * for the effect's music, and after that writes the item's encrypted data file and reruns
     * startProcessing.
     */
    class DownloadTask extends AsyncTask<String, Integer, Integer> {

        private String localPath;
        private Context context;
        private SeVideoItem seItem;
        //下载顺序 视频->音频
        private boolean isVideo;

        public DownloadTask(Context context, SeVideoItem seItem, boolean isVideo) {
            this.context = context;
            this.seItem = seItem;
            this.isVideo = isVideo;
        }

        public DownloadTask(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(String... params) {
            int downloaded = 0;
            Log.e("MainActivity", "doInBackground: " + params[0]);
            // In music mode the URL gets a fixed string replacement first; effect URLs are used as
            // given.
            String url = seItem == null ? params[0].replace(" http://audios.media.example/", " http://audio.media.example/") : params[0];
            // Local destination: toNumericId for music, buildSePath for effect files.
            localPath = seItem == null ? toNumericId(url) : buildSePath(seItem, isVideo);
            InputStream is = null;
            OutputStream os = null;
            HttpURLConnection urlConnection = null;
            try {
                URL downloadUrl = new URL(url);
                urlConnection = (HttpURLConnection) downloadUrl.openConnection();
                urlConnection.setRequestMethod("GET");
                urlConnection.setReadTimeout(50000);
                urlConnection.connect();
                // Only an HTTP 200 response writes a file; any other code returns 0 bytes, which
                // onPostExecute treats as failure.
                if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    //文件流
                    is = urlConnection.getInputStream();
                    File file = new File(localPath);
                    if (!file.exists())
                        file.createNewFile();
                    os = new FileOutputStream(localPath);
                    // 循环读取流
                    int len = 0;
                    byte[] buffer = new byte[1024];
                    int lengthOfFile = urlConnection.getContentLength();//获取文件大小
                    int total = 0;
                    int progress = 0;
                    int progressLast = 0;
                    while ((len = is.read(buffer)) != -1) {
                        total += len;
                        // Progress is known only when the server sends a length, and is published
                        // only when the whole percent changes. Example: 512 KiB of a 2 MiB file
                        // gives 25.
                        if (lengthOfFile > 0) {
                            progress = (int) (total / (float) lengthOfFile * 100);
                            if (progress != progressLast) {
                                publishProgress(progress);
                                progressLast = progress;
                            }
                        }
                        os.write(buffer, 0, len);
                    }
                    // The byte count is the result, so an empty body also counts as failure.
                    downloaded = total;
                }
            } catch (MalformedURLException e) {
                Log.e("MainActivity", "doInB ackground: " + e.getMessage());
                e.printStackTrace();
            } catch (IOException e) {
                Log.e("MainActivity", "doInBac kground: " + e.getMessage());
                e.printStackTrace();
            } finally {
                try {
                    if (is != null)
                        is.close();
                    if (os != null)
                        os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (urlConnection != null)
                    urlConnection.disconnect();

            }
            return downloaded;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            logMessage("EditSeVideoDown", "--------------------progress = " + progress[0] + "-----------isVideo = " + isVideo);
            // Effect downloads share one bar: the video fills 0-50 and the music 50-100. Example:
            // 60% of the music shows 80.
            if (loadingDialog != null)
                loadingDialog.updateProgress(seItem != null ? (isVideo ? (progress[0] / 2) : progress[0] / 2 + 50) : progress[0]);
            super.onProgressUpdate(progress);
        }

        @Override
        protected void onPostExecute(Integer integer) {
            // On failure the partial file is deleted and the chain stops.
            if (integer == 0) {
                dismissLoadingDialog();
                showToast("下载失败请检测网络重试");
                File file = new File(localPath);
                if (file.exists())
                    file.delete();
                return;
            } else {
                // The dialog stays up between the video and music downloads of an effect.
                if (!isVideo) dismissLoadingDialog();
                if (seItem == null) {
                    // Music mode: the new file replaces the current music and plays.
                    releaseBgm();
                    audioPath = localPath;
                    playBgm();
                    if (musicList.getAdapter() != null)
                        musicList.getAdapter().notifyDataSetChanged();
                } else {
                    if (isVideo) {
                        // The video is now local, so the music download is chained with the same
                        // item.
                        currentPath = localPath;
                        selectedSe.setLocalPath(currentPath);
                        new DownloadTask(context, seItem, false).execute(seItem.getBgmUrl());
                    } else {
                        logMessage("EditSeVideoDown", "-------------last_integer = " + integer);
                        //写入本地
                        Map<String, String> map = new HashMap<>();
                        // Persists the item with both local paths from buildSePath, AES-encrypted,
                        // under se_video; case 624199 reads these keys back on a later visit.
                        map.put("url", seItem.getUrl());
                        map.put("localPath", buildSePath(seItem, true));
                        map.put("icon", seItem.getIcon());
                        map.put("name", seItem.getName());
                        map.put("id", seItem.getId());
                        map.put("bgmUrl", seItem.getBgmUrl());
                        map.put("bgmLocalPath", buildSePath(seItem, false));
                        map.put("songId", seItem.getSongId());
                        JSONObject object = new JSONObject(map);
                        FileUtils.saveBytesToFile(getFilesDir().getAbsolutePath() + (File.separator + "se_video"), seItem.getId(), AES.getInstance().encrypt(object.toString().getBytes()), "data");
                        // The current music switches to the local copy only if it was this
                        // effect's music.
                        if (audioPath.equals(selectedSe.getBgmUrl()) || audioPath.equals(selectedSe.getBgmLocalPath())) {
                            audioPath = localPath;
                        }
                        selectedSe.setBgmLocalPath(localPath);
                        // Reruns the save, which now passes the download check because the effect
                        // has a local path.
                        startProcessing();
                    }
                }
            }
            super.onPostExecute(integer);
        }
    }

    /**
     * Path for an effect's video or music: files/se_video/<id>/<id> followed by the last five
     * characters of the URL. Example: id "a1" and a URL ending "clip.mp4" give
     * se_video/a1/a1p.mp4. Both folders are created if missing, and the URL needs at least five
     * characters.
     */
    private String buildSePath(SeVideoItem seItem, boolean isVideo) {
        File file = new File(getFilesDir(), "se_video");
        if (!file.exists())
            file.mkdirs();
        File itemDir = new File(file.getAbsoluteFile(), seItem.getId());
        if (!itemDir.exists())
            itemDir.mkdirs();
        return itemDir.getAbsolutePath() + "/" + seItem.getId() + (isVideo ? seItem.getUrl() : seItem.getBgmUrl()).substring((isVideo ? seItem.getUrl() : seItem.getBgmUrl()).length() - 5, (isVideo ? seItem.getUrl() : seItem.getBgmUrl()).length());
    }

    private void releaseSePlayer() {
        if (seVideoPlayer != null) {
            // The effect surface is child 1 of the container and is removed along with the player.
            if (playContainer.getChildCount() > 1)
                playContainer.removeView(playContainer.getChildAt(1));
            seVideoPlayer.release();
            seVideoPlayer = null;
        }
    }

    private void releaseBgm() {
        if (bgmPlayer != null) {
            bgmPlayer.release();
            bgmPlayer = null;
        }
    }

    private void releasePlayer(MediaPlayer mediaPlayer) {
        // Releases without nulling the field; used only from onDestroy.
        if (mediaPlayer != null) mediaPlayer.release();
    }

    /**
     * Shared by the main and effect players: the first completion turns looping on and restarts,
     * after which the player loops without calling back.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        //循环播放
        mp.setLooping(true);
        mp.start();
    }

    @Override
    protected void onDestroy() {
        // Stops the filter timer before releasing the players its ticks read, then frees all three
        // players and the dialog.
        super.onDestroy();
        if (filterTimer != null)
            filterTimer.cancel();
        releasePlayer(videoPlayer);
        releaseBgm();
        if (seVideoPlayer != null)
            seVideoPlayer.release();
        if (loadingDialog != null)
            loadingDialog.dismiss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        logMessage("EditSeVideo", "-------------------resultCode" + resultCode);
        logMessage("EditSeVideo", "-------------------requestCode" + requestCode);
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode 221, not requestCode, marks a result from the cut screen: new image paths, a
        // new working video and a new diary path. The diary item reloads into seVideoPlayer;
        // otherwise the main player is rebuilt, which also reloads the current effect.
        if (resultCode == 221) {//编辑
            if (data != null) {
                pathList = data.getStringArrayListExtra("pathList");
                videoPath = data.getStringExtra("path");
                diaryPath = data.getStringExtra("diaryPath");
                releaseVideoPlayer();
                if (selectedSe != null && "putong".equals(selectedSe.getUrl())) {
                    loadSeVideo(diaryPath);
                } else {
                    initVideoPlayer();
                }
                logMessage("FFmpeg_se", "-----------------diaryPath-----" + new File(diaryPath).exists());
            }
        } else if (requestCode == 233) {
            // Result from the picker started with request 233; only a non-blank bgmUrl replaces
            // the music and song id.
            logMessage("EditSeVideo", "-------------------data == null = " + (data == null));
            if (data != null) {
                String bgmUrl = data.getStringExtra("bgmUrl");
                if (!isBlank(bgmUrl)) {
                    this.songId = data.getStringExtra("songId");
                    audioPath = bgmUrl;
                    playBgm();
                }
                logMessage("EditSeVideo", "-------------------data.getStfefffringExtra(\"songId\")" + data.getStringExtra("bgmUrl"));
                logMessage("EditSeVideo", "-------------------data.getStringExtra(\"songId\")" + data.getStringExtra("songId"));
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Music follows the activity's visibility; onResume restarts it only when a source is set.
        if (bgmPlayer != null)
            bgmPlayer.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (bgmPlayer != null && !isBlank(audioPath))
            bgmPlayer.start();
    }

    /**
     * Current preview zoom, last set by setZoom.
     */
    public Float getLoadingAnimation() {
        return zoom;
    }

    public int getSelectedMusicIndex() {
        return selectedMusicIndex;
    }

    /**
     * The chosen beauty filter type, the one the save renders with.
     */
    public FilterFactory.FilterType getFilterType2() {
        return filterType;
    }

    /**
     * Ends segment recording: stops the bar, re-enables list scrolling and replays the main video
     * from the start.
     */
    public void resetPlayback() {
        filterBar.stop();
        filterList.setNestedScrollingEnabled(true);
        if (videoPlayer != null) {
            videoPlayer.seekTo(0);
            videoPlayer.start();
        }
    }

    /**
     * Index 0 clears the filter-side choices: filter segments, beauty filter and zoom, and stops
     * music if no effect is chosen. Any other index clears the effect choice instead: the path is
     * reset, which rebuilds the main player after the diary video, the list is refreshed and the
     * effect player is released.
     */
    private void switchPanel(int panelIndex) {
        if (panelIndex == 0) {
            if (isBlank(currentPath))
                releaseBgm();
            filterBar.deleteAllFilter();
            resetFilter();
            setZoom(1f);
        } else {
            resetPath();
            seVideoList.getAdapter().notifyDataSetChanged();
            releaseSePlayer();
        }
    }

    @Override
    public void onSubClick(View v, int id) {
        // No click is handled while a save runs.
        if (isEditing()) return;
        switch (id) {
            case R.id.rl_cut://剪切
                // Sends the current image paths and record time; the reply arrives in
                // onActivityResult with result code 221.
                Intent intent = new Intent(this, CutAndRotationActivity.class);
                intent.putExtra("pathList", pathList);
                intent.putExtra("recordTime", recordTime);
                startActivityForResult(intent, 221);
                break;
            case R.id.f1_edit:
                onBackPressed();
                break;
            case R.id.iv_filter:
                if (isPanelsHidden()) {
                    filterPanel.setVisibility(View.VISIBLE);
                    sendHandlerMessage(25991, 800);
                    switchPanel(1);
                    // Opening the filter panel drops the effect, and also the music if it came
                    // from that effect.
                    if (!isBlank(audioPath)&&selectedSe!=null&&(audioPath.equals(selectedSe.getBgmLocalPath()) || audioPath.equals(selectedSe.getBgmUrl()))) {
                        audioPath = "";
                        releaseBgm();
                    }
                }
                break;
            case R.id.video:
                // Opens the picker whose result comes back with request 233.
                if (isPanelsHidden())
                    IntentUtils.startActivityForResultWithString(this, AccompanyCategoryManagerActivity.class, 233, "2");
                break;
            case R.id.iv_music:
                if (isPanelsHidden()) {
                    musicPanel.setVisibility(View.VISIBLE);
                    // Opening this panel clears filters and zoom through switchPanel(0).
                    switchPanel(0);
                }
                break;
            case R.id.iv_effect:
                if (isPanelsHidden()) {
                    volumePanel.setVisibility(View.VISIBLE);
                    // Any non-zero index clears the effect, so 3 acts the same as 1.
                    switchPanel(3);
                    if (!isBlank(audioPath)&&selectedSe!=null&&(audioPath.equals(selectedSe.getBgmLocalPath()) || audioPath.equals(selectedSe.getBgmUrl()))) {
                        audioPath = "";
                        releaseBgm();
                    }
                }
                break;
            // The iv_negtive_* views only hide their panel; the rl_negtive_* views below also undo
            // that panel's choice.
            case R.id.iv_negtive_1:
                filterPanel.setVisibility(View.GONE);
                break;
            case R.id.iv_negtive_2:
                effectPanel.setVisibility(View.GONE);
                break;
            case R.id.iv_negtive_3:
                volumePanel.setVisibility(View.GONE);
                break;
            case R.id.iv_negtive_4:
                musicPanel.setVisibility(View.GONE);
                break;
            case R.id.rl_negtive_1:
                filterPanel.setVisibility(View.GONE);
                filterBar.deleteAllFilter();
                break;
            case R.id.rl_negtive_2:
                effectPanel.setVisibility(View.GONE);
                // Clears the music choice and its highlight.
                selectedMusicIndex = -1;
                if (musicList.getAdapter() != null)
                    musicList.getAdapter().notifyDataSetChanged();
                audioPath = "";
                releaseBgm();
                break;
            case R.id.rl_negtive_3:
                volumePanel.setVisibility(View.GONE);
                // Resets the beauty filter and zoom to 1.
                resetFilter();
                setZoom(1f);
                break;
            case R.id.rl_negtive_4:
                // Clears the effect, its music if it came from the effect, and the beauty filter;
                // without a selection nothing happens.
                if (selectedSe == null) return;
                if (audioPath.equals(selectedSe.getBgmUrl()) || audioPath.equals(selectedSe.getBgmLocalPath())) {
                    audioPath = "";
                    releaseBgm();
                }
                resetFilter();
                selectedSe = null;
                musicPanel.setVisibility(View.GONE);
                releaseSePlayer();
                resetPath();
                if (seVideoList.getAdapter() != null)
                    seVideoList.getAdapter().notifyDataSetChanged();
                break;
            case R.id.tv_save:
                startProcessing();
                break;
        }
    }

    /**
     * Replaces the music source and restarts playback from it.
     */
    private void applyBgmPath(String path) {
        logMessage("FFmpeg", "------------------audioPath = " + path);
        audioPath = path;
        playBgm();
    }
    @Override
    public int getLayoutId() {
        return R.layout.activity_edit_video4;
    }
    /**
     * Positive answer to the download question in startProcessing: downloads the selected effect's
     * video, which chains its music and then reruns startProcessing.
     */
    @Override
    public void onPositiveClick(DialogInterface dialog, int which) {
        showLoadingDialog("正在下载...");
        new DownloadTask(this, selectedSe, true).execute(selectedSe.getUrl());
    }
    @Override
    public void initView() {
        // Looks up the views used here; musicPanel is found in initListener instead.
        playContainer = (RelativeLayout) findView(R.id.video_container5);
        progressBar = (SeekBar) findView(R.id.progress);
        timeText = (TextView) findView(R.id.tv_time);
        filterPanel = (LinearLayout) findView(R.id.ll_filter_panel);
        effectPanel = (LinearLayout) findView(R.id.ll_effect);
        volumePanel = (LinearLayout) findView(R.id.ll_volume);
        beautyList = (RecyclerView) findView(R.id.rv_beautify);
        layoutList = (RecyclerView) findView(R.id.rv_layout);
        filterList = (RecyclerView) findView(R.id.rv_filter);
        musicList = (RecyclerView) findView(R.id.rv_music);
        searchEdit = (EditText) findView(R.id.et_search_text);
        filterBar = (SelectFilterBar) findView(R.id.sfb_edit);
        imageContainer = (LinearLayout) findView(R.id.ll_container);
        videoVolumeBar = (SeekBar) findView(R.id.sb_volume1);
        seVolumeBar = (SeekBar) findView(R.id.sb_volume2);
        seVideoList = (RecyclerView) findView(R.id.rv_effect);
    }
}
