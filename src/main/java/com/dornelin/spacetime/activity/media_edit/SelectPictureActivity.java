/*
 * Lets the user pick gallery pictures, turns them into a 540x960 picture video, and hands that
 * video to EditSeVideoActivity. Once storage permissions are granted, prepareEditDirs readies the
 * working folders and starts a MediaStore loader, whose rows fill a four-column grid sorted newest
 * first. Taps on each cell's circle build selectedPaths. Next hands the picks to PictureVideoMaker
 * on a background thread, and the handler messages then drive a chain of stages: frame counting
 * (5207), FFmpeg encoding, an optional trim to the record time, a second maker pass (12820) and
 * launching the editor (205125). Progress reaches the shared loadingDialog through message 25927.
 */
package com.dornelin.spacetime.activity.media_edit;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import VideoHandle.EpEditor;
import VideoHandle.EpVideo;
import VideoHandle.OnEditorListener;

import com.dornelin.networklibrary.aes.AES;
import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.activity.discover.EditDynamicActivity;
import com.dornelin.spacetime.adapter.BaseAdapter;
import com.dornelin.spacetime.base.GlideHelper;
import com.dornelin.spacetime.dialog.LoadingDialog;
import com.dornelin.spacetime.holder.BaseHolder;
import com.dornelin.spacetime.utils.BackgroundExecutor;
import com.dornelin.spacetime.utils.CommonUtils;
import com.dornelin.spacetime.utils.PictureVideoMaker;
import com.dornelin.spacetime.utils.FileUtils;
import com.dornelin.spacetime.utils.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Drives the whole pick-and-encode flow through onMessage, so each long step reports back as a
 * handler message instead of calling the next stage directly.
 */
public class SelectPictureActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<Cursor> {

    private RecyclerView pictureRecyclerView;
    private ProgressBar loadingProgress;
    private ImageView previewImage;
    private TextView nextButton;
    /**
     * Only cancelled here, in onDestroy and case 205125; nothing in this class starts it.
     */
    private CountDownTimer countDownTimer;
    /**
     * Set from the "isEdit" extra or by a nonzero record time to allow several picks; once a build
     * starts it is reused as the "encode already started" flag described in buildEditImageClips.
     */
    private boolean multiSelect;
    private LoadingDialog loadingDialog;
    private List<MediaItem> pictures;
    /**
     * Every PictureVideoMaker built so far, across builds, kept so onDestroy can cancel each one.
     */
    private List<PictureVideoMaker> clipList;
    /**
     * Path of the first encoded video, set in case 12820 and passed to the editor as "TAG".
     */
    private String videoTag;
    /**
     * Absolute path of filesDir/video_edit, assigned in prepareEditDirs; every output video and
     * the frame folder live under it.
     */
    private String videoEditDir;
    /**
     * When true, fewer than six picks are repeated up to six pictures; it follows the ck_12
     * checkbox and is forced false when a record time is given.
     */
    private boolean autoFrameCount = true;
    private LinearLayout selectedBar;
    /**
     * Picked picture paths in tap order; a path's index plus one decides whether its cell shows as
     * selected.
     */
    private ArrayList<String> selectedPaths;
    /**
     * Target length in milliseconds, as the 10000-per-picture rule and the /1000f clip length
     * treat it; 0 means no target, which selects the six-picture defaults and the
     * finish-after-launch behavior.
     */
    private int recordTime;


    @Override
    public void onSubClick(View v, int id) {
        // Next and the selected-count bar do the same thing: build the video if permissions are
        // held and something is picked, otherwise ask for permissions with request code 233.
        switch (id) {
            case R.id.action_back:
                finish();
                break;
            case R.id.next:
            case R.id.ll_selected_bar:
                // getLoadingAnimation only reports whether both storage permissions are granted.
                if (getLoadingAnimation()) {
                    if (selectedPaths != null && selectedPaths.size() > 0) {
                        buildEditImageClips();
                    } else {
                        showToast("请选择需要编辑的图片");
                    }
                } else {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 233);
                }
                break;
            // Clears the whole selection and rebinds every cell so all circles return to the
            // unselected outline.
            case R.id.iv_clear_select:
                if (selectedPaths != null) {
                    selectedPaths.clear();
                    if (pictureRecyclerView != null && pictureRecyclerView.getAdapter() != null) {
                        pictureRecyclerView.getAdapter().notifyDataSetChanged();
                    }
                    selectedBar.setVisibility(View.GONE);
                }
                break;
        }

    }

    /**
     * Checks READ and WRITE external storage together; initData, onSubClick, onRestart and
     * onRequestPermissionsResult all gate on this result.
     */
    private boolean getLoadingAnimation() {
        return checkPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE});
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_edit_mixed_media;
    }

    /**
     * Copies a bundled sample clip and its audio track into filesDir/se_video/<key> and writes an
     * AES-encrypted JSON description of it through FileUtils.saveTextFile.
     */
    private void prepareSampleVideo() {
        String key = "c3c0e80f035f453a9b8b66f9eb91c123";
        File target = new File(getFilesDir() + "/se_video", key);
        if (!target.exists()) {
            target.mkdirs();
        }
        // Skips all copying once the folder already holds exactly three entries, so the assets are
        // written only on a first run or after the folder is damaged.
        if (target.listFiles() != null && target.listFiles().length == 3) {
            return;
        }
        File videoFile = new File(target, "c3c0e80f035f453a9b8b66f9eb91c122an.mp4");
        File audioFile = new File(target, "c3c0e80f035f453a9b8b66f9eb91c122an.m4a");
        copyAssetToFile(videoFile, "ziran.mp4");
        copyAssetToFile(audioFile, "ziran.m4a");
        Map<String, String> info = new HashMap<>();
        info.put("url", "http://video.media-host.example/ziran.mp4");
        info.put("localPath", videoFile.getAbsolutePath());
        info.put("icon", "http://image.media-host.example/ziran.png");
        info.put("name", "自然");
        info.put("id", key);
        info.put("bgmUrl", "http://audio.media-host.example/ziran.m4a");
        info.put("bgmLocalPath", audioFile.getAbsolutePath());
        info.put("songId", "111111111111");
        // The map becomes a JSON object whose string bytes are encrypted before saving, so the
        // saved text is not the readable JSON.
        JSONObject json = new JSONObject(info);
        FileUtils.saveTextFile(getFilesDir().getAbsolutePath() + "/se_video", key, AES.getInstance().encrypt(json.toString().getBytes()), "data");
    }

    @Override
    public void initData() {
        // Must be read before the recordTime check below, which overrides it to true when a record
        // time is present.
        multiSelect = getIntent().getBooleanExtra("isEdit", false);
        // Without permissions the setup is deferred until onRequestPermissionsResult sees code 233
        // granted.
        if (getLoadingAnimation()) {
            prepareEditDirs();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 233);
        }
        recordTime = getIntent().getIntExtra("recordTime", 0);
        // A record time fixes the picture count, so automatic padding is turned off and its
        // checkbox hidden; padding still happens in buildEditImageClips because that check also
        // accepts a nonzero recordTime.
        if (recordTime != 0) {
            multiSelect = true;
            autoFrameCount = false;
            findViewById(R.id.ck_12).setVisibility(View.GONE);
        }
        // Rounded green background for the selected-count badge in the bottom bar.
        GradientDrawable pressed = new GradientDrawable();
        pressed.setColor(Color.parseColor("#FF05B305"));
        pressed.setCornerRadius(100);
        findViewById(R.id.tv_selected_count).setBackgroundDrawable(pressed);
        setTransparentStatusBar();
    }

    @Override
    public void initListener() {
        findViewById(R.id.action_back).setOnClickListener(this);
        findViewById(R.id.next).setOnClickListener(this);
        findViewById(R.id.iv_clear_select).setOnClickListener(this);
        // The selected bar is clickable so tapping it starts the build just like Next.
        selectedBar.setOnClickListener(this);
        // Pauses Glide image requests while the grid is dragged or flinging and resumes them once
        // it is idle, so thumbnails only load while the grid is at rest.
        pictureRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        try {
                            if (SelectPictureActivity.this != null) {
                                GlideHelper.with(SelectPictureActivity.this).resumeRequests();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        //闲置
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        //滚动
                        try {
                            if (SelectPictureActivity.this != null) {
                                GlideHelper.with(SelectPictureActivity.this).pauseRequests();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        try {
                            if (SelectPictureActivity.this != null) {
                                GlideHelper.with(SelectPictureActivity.this).pauseRequests();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
        });


    }

    @Override
    public void initView() {
        previewImage = (ImageView) findView(R.id.iv_thumbnail);
        pictureRecyclerView = (RecyclerView) findView(R.id.rv_pictures);
        loadingProgress = (ProgressBar) findView(R.id.pb_loading_files);
        nextButton = (TextView) findView(R.id.next);
        ((CheckBox) findViewById(R.id.ck_12)).setChecked(true);
        ((CheckBox) findViewById(R.id.ck_12)).setOnCheckedChangeListener((buttonView, isChecked) -> autoFrameCount = isChecked);
        selectedBar = (LinearLayout) findView(R.id.ll_selected_bar);
    }

    // One picture per 10 s of recording, one more if over 400 ms remain
    private int getMaxPictureCount() {
        // Integer division gives whole 10 s blocks, and a remainder over 400 ms adds one more
        // picture; 25000 ms gives 2 + 1 = 3, 30300 ms gives 3 because 300 <= 400, and 300 ms gives
        // 0.
        int num = recordTime / 10000;
        if (recordTime % 10000 > 400) {
            num++;
        }
        return num;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the editor's path and pictureNum to this activity's caller and closes, so the
        // caller receives them directly. A result without data is ignored, and next builds again.
        nextButton.setSelected(false);
        if (resultCode == Activity.RESULT_OK) {
            if (data != null) {
                setResult(Activity.RESULT_OK, new Intent().putExtra("path", data.getStringExtra("path")).putExtra("pictureNum", data.getIntExtra("pictureNum", 0)));
                finish();
            }
        }
    }

    /**
     * A failed encode: next builds again and the progress closes.
     */
    private void onEncodeFailed() {
        // Posted to the UI thread because the button and dialog are views and this runs from
        // encoder callbacks.
        runOnUiThread(() -> {
            nextButton.setSelected(false);
            loadingDialog.dismiss();
        });
    }

    private void buildEditImageClips() {
        // The selected state of the next button guards against starting a second build while one
        // runs; a failed encode or a return from the editor clears it. multiSelect is reused from
        // here on as a "video not yet encoded" flag: case 5207 reports frame progress only while
        // it is false, and flips it to true to start FFmpeg exactly once.
        if (!nextButton.isSelected()) {
            // Marks a build as running; later taps do nothing until onEncodeFailed or
            // onActivityResult clears it.
            nextButton.setSelected(true);
            multiSelect = false;
            // Opens the progress dialog at 0 before the background work begins.
            fetchDownloadCode("正在生成动感视频...");
            BackgroundExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    // The frame folder is deleted and recreated so frames from an earlier build
                    // never count toward this one's total; mkdirs also recreates video_edit if it
                    // was removed.
                    String dirName = videoEditDir + File.separator + "eidt_image";
                    if (new File(dirName).exists()) {
                        FileUtils.deleteFile(dirName);
                    }
                    new File(dirName).mkdirs();
                    if (clipList == null) {
                        clipList = new ArrayList<>();
                    }
                    List<String> pathList = new ArrayList<>();
                    // A copy is padded so selectedPaths keeps the user's own picks for the editor.
                    pathList.addAll(selectedPaths);
                    // Pads by cycling the picks up to the target, six or getMaxPictureCount();
                    // with picks A and B and a target of 6, size is 2 and i runs 0..3, adding A,
                    // B, A, B to give A, B, A, B, A, B.
                    if ((autoFrameCount || recordTime != 0) && (pathList.size() < (recordTime != 0 ? getMaxPictureCount() : 6))) {
                        int size = pathList.size();
                        for (int i = 0; i < (recordTime != 0 ? getMaxPictureCount() : 6) - size; i++) {
                            pathList.add(pathList.get(i % size));
                        }
                    }
                    for (int k = 0; k < pathList.size(); k++) {
                        logMessage("SelectPicture", "----------------path = " + pathList.get(k));
                        logMessage("SelectPicture", "----------------*************************************");
                        Bitmap bitmap = BitmapFactory.decodeFile(pathList.get(k));
                        PictureVideoMaker pictureVideoMaker;
                        // With several pictures, each maker also gets the next picture and path,
                        // plus a 1-based position; the last one gets a null bitmap and an empty
                        // path.
                        if (pathList.size() != 1) {
                            Bitmap nextBitmap = null;
                            String nextPath = "";
                            if (k < pathList.size() - 1) {
                                nextPath = pathList.get(k + 1);
                                nextBitmap = BitmapFactory.decodeFile(pathList.get(k + 1));
                            }
                            pictureVideoMaker = new PictureVideoMaker(SelectPictureActivity.this, bitmap, pathList.get(k), dirName,
                                    handler, k + 1, nextBitmap, nextPath);
                        } else {
                            // A single picture uses the shorter constructor with position 1 and no
                            // next picture.
                            pictureVideoMaker = new PictureVideoMaker(SelectPictureActivity.this, bitmap, pathList.get(k), dirName,
                                    handler, 1);
                        }

                        // The handler passed to each maker is how this loop's results come back
                        // into onMessage.
                        pictureVideoMaker.generateAllFrames();
                        clipList.add(pictureVideoMaker);
                    }

                }
            });
        }

    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Queries every external image with its path, size and date added, with no filter or sort
        // order; sorting happens in onLoadFinished.
        CursorLoader cursorLoader = new CursorLoader(this,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{
                        MediaStore.Images.Media.DATA, MediaStore.Images.ImageColumns.WIDTH,
                        MediaStore.Images.ImageColumns.HEIGHT,
                        MediaStore.Images.Media.DATE_ADDED}, null, null, null);
        return cursorLoader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Builds the list only on the first delivery; later cursor deliveries are ignored, which
        // keeps the grid and the selection steady.
        if (pictures == null) {
            pictures = new ArrayList<>();
            while (data.moveToNext()) {
                String path = data.getString(data.getColumnIndex(MediaStore.Images.Media.DATA));
                int width = data.getInt(data.getColumnIndex(MediaStore.Images.ImageColumns.WIDTH));

                int height = data.getInt(data.getColumnIndex(MediaStore.Images.ImageColumns.HEIGHT));

                long datetoken = data.getLong(data.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_ADDED));
                MediaItem item = new MediaItem();
                item.setDateAdded(datetoken);
                item.setPath(path);
                pictures.add(item);
            }
            if (pictures != null && pictures.size() > 0) {
                // MediaItem compares by date added, so sorting then reversing puts the newest
                // pictures first.
                Collections.sort(pictures);
                Collections.reverse(pictures);
            }
            // The adapter is created in case 9607 rather than here, and that case also hides the
            // loading spinner.
            sendMessage(9607, pictures);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    /**
     * Position of the path in the selection, or -1 if it is not selected.
     */
    private int canDownload(String url) {
        // Returns -1 for an empty or missing selection without calling indexOf.
        return selectedPaths != null && selectedPaths.size() > 0 ? selectedPaths.indexOf(url) : -1;
    }

    /**
     * Toggles one picture in the selection and refreshes the grid and the bottom bar.
     */
    private void buildRequestBody(String code) {
        if (selectedPaths == null) {
            selectedPaths = new ArrayList<>();
        }
        // In multi-select a tapped path is removed if present, otherwise added while under the cap
        // of 6, or getMaxPictureCount() with a record time; at 25000 ms the cap is 3 and a fourth
        // tap only shows a toast.
        if (multiSelect) {
            if (selectedPaths.contains(code)) {
                selectedPaths.remove(code);
            } else {
                int maxPictureCount = 6;
                if (recordTime != 0) {
                    maxPictureCount = getMaxPictureCount();
                }
                if (selectedPaths.size() < maxPictureCount)
                    selectedPaths.add(code);
                else {
                    showToast("最多选择" + maxPictureCount + "张照片");
                }
            }

            pictureRecyclerView.getAdapter().notifyDataSetChanged();
        } else {
            // Single-select replaces the selection, so at most one path is ever held.
            selectedPaths.clear();
            selectedPaths.add(code);
            pictureRecyclerView.getAdapter().notifyDataSetChanged();
        }
        // The bar and its count follow the selection size and hide when it is empty.
        if (selectedPaths != null && selectedPaths.size() > 0) {
            selectedBar.setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tv_selected_count)).setText(selectedPaths.size() + "");
        } else {
            selectedBar.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the progress dialog with the given message.
     *
     * @param title String
     */
    private void fetchDownloadCode(String title) {
        // One dialog is reused for every build; each call resets its message and progress to 0 and
        // shows it only if hidden.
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels every maker created during this activity's life so they stop after it is gone.
        if (clipList != null && clipList.size() > 0) {
            for (int i = 0; i < clipList.size(); i++) {
                clipList.get(i).cancel();
            }
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        logMessage("CameraActivity", "-----------------onRequestPermissionsResult------" + requestCode);
        // Answers only the 233 request; if the permissions are still missing, showPermissionDialog
        // is shown instead of setting up.
        if (requestCode == 233) {
            if (getLoadingAnimation()) {
                prepareEditDirs();
            } else {
                showPermissionDialog();
            }
        }
    }

    @Override
    protected void onRestart() {
        // Covers a return from elsewhere after permissions were granted outside this screen: setup
        // runs if the picture list was never loaded.
        if (getLoadingAnimation()) {
            if (pictures == null) {
                prepareEditDirs();
            }
        }
        super.onRestart();
    }

    /**
     * Creates video_edit, copies no_audio.mp3 from the assets once, writes the sample clip, then
     * resets video_edit and starts loader 0, whose result arrives in onLoadFinished.
     */
    private void prepareEditDirs() {
        File editdir = new File(getFilesDir(), "video_edit");
        if (!editdir.exists()) {
            editdir.mkdirs();
        }
        File noSound = new File(getFilesDir().getAbsolutePath(), "no_audio.mp3");
        if (!noSound.exists()) {
            copyNoAudioAsset(noSound);
        }
        prepareSampleVideo();
        // The assignment happens inside the call, so videoEditDir is set before the loader starts
        // and before any build uses it.
        FileUtils.deleteFile(videoEditDir = editdir.getAbsolutePath());
        getSupportLoaderManager().initLoader(0, null, this);
    }

    /**
     * Copies the asset in 1 KB chunks until read returns no more bytes; any exception is only
     * printed.
     */
    private void copyNoAudioAsset(File noSound) {
        try {
            noSound.createNewFile();
            OutputStream outputStream = new FileOutputStream(noSound.getAbsolutePath());
            InputStream open = getAssets().open("no_audio.mp3");
            byte[] buffer = new byte[1024];
            int read;
            read = open.read(buffer);
            while (read > 0) {
                outputStream.write(buffer, 0, read);
                read = open.read(buffer);
            }
            outputStream.flush();
            open.close();
            outputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same 1 KB copy as copyNoAudioAsset but for any asset name; noSound is only the target file
     * here.
     */
    private void copyAssetToFile(File noSound, String assetName) {
        try {
            noSound.createNewFile();
            OutputStream outputStream = new FileOutputStream(noSound.getAbsolutePath());
            InputStream open = getAssets().open(assetName);
            byte[] buffer = new byte[1024];
            int read;
            read = open.read(buffer);
            while (read > 0) {
                outputStream.write(buffer, 0, read);
                read = open.read(buffer);
            }
            outputStream.flush();
            open.close();
            outputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMessage(Message msg, int what, Object obj) {
        switch (what) {
            // Picture list ready: hide the spinner and show a four-column grid over the loaded
            // items.
            case 9607:
                loadingProgress.setVisibility(View.GONE);
                pictureRecyclerView.setLayoutManager(new GridLayoutManager(this, 4));
                pictureRecyclerView.setAdapter(new PictureAdapter(this, pictures));
                break;
            // Final video ready, with obj as its path: close the progress UI and open the editor
            // with that path, the original picks and either the music extras or the record time.
            case 205125:
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                Intent intent = new Intent(this, EditSeVideoActivity.class);
                intent.putExtra("TAG", videoTag);
                intent.putExtra("diaryPath", obj + "");
                intent.putExtra("pathList", selectedPaths);
                if (recordTime == 0) {
                    intent.putExtra("songId", getIntent().getStringExtra("songId"));
                    intent.putExtra("smId", getIntent().getStringExtra("smId"));
                    intent.putExtra("bgmUrl", getIntent().getStringExtra("bgmUrl"));
                } else {
                    intent.putExtra("recordTime", recordTime);
                }
                // With a record time the editor is started for result 233 and this screen stays,
                // so onActivityResult can forward path and pictureNum; otherwise this screen
                // finishes right after launching.
                if (recordTime != 0) {
                    startActivityForResult(intent, 233);
                } else {
                    startActivity(intent);
                }
                if (recordTime == 0) {
                    finish();
                }
                break;
            // Second stage, with obj as the first encoded video: its path becomes videoTag, the
            // frame folder is cleared, and a PictureVideoMaker built from the picks, the target
            // count and video_edit reports through the listener below.
            case 12820:
                videoTag = obj + "";
                String dirName = videoEditDir + File.separator + "eidt_image";
                FileUtils.deleteFile(dirName);
                new PictureVideoMaker(selectedPaths, dirName, recordTime == 0 ? 6 : getMaxPictureCount(), videoEditDir, new PictureVideoMaker.ProgressListener() {
                    @Override
                    public void onProgress(int progress) {
                        sendMessage(25927, progress);
                    }

                    @Override
                    public void onSuccess(String path) {
                        // With a record time whose remainder is over 400 ms the result is trimmed
                        // first by composeRecordVideo with isSeVideo true; otherwise it goes
                        // straight to the editor step.
                        if (recordTime != 0) {
                            if (recordTime % 10000 <= 400) {
                                sendMessage(205125, path);
                                return;
                            }
                            composeRecordVideo(path, true);
                            return;
                        }
                        sendMessage(205125, path);
                    }

                    @Override
                    public void onFailure() {
                        onEncodeFailed();
                    }
                });
                break;
            // obj is the frame folder; the stage counts its files on each message, and the first
            // 10% of progress comes from that count out of 1440, so 720 frames shows 5.
            case 5207:
                logMessage("EidtPicture", "-----------------------dirName.length = " + (new File(obj + "").listFiles().length));
                int recordCount = new File(obj + "").listFiles().length;
                // Progress from frame counting is reported only until encoding starts.
                if (!multiSelect) {
                    sendMessage(25927, (int) (recordCount / (1440.0f) * 10));
                }
                // 240 frames (10 s at 24 fps) per picture
                int pictureCount = 1440;
                // Expected frame total: a record time of 25000 ms gives 3 × 240 = 720, four picks
                // with auto padding off give 960, and auto padding keeps 1440 for six pictures.
                if (recordTime != 0) {
                    pictureCount = getMaxPictureCount() * 240;
                } else {
                    if (!autoFrameCount) {
                        pictureCount = selectedPaths.size() * 240;
                    }
                }
                if (recordCount == pictureCount) {
                    if (!multiSelect && !isFinishing()) {
                        // Flipping the flag before encoding means later 5207 messages with the
                        // same full count cannot start a second FFmpeg run.
                        multiSelect = true;
                        String path = videoEditDir + "/" + System.currentTimeMillis() + "image.mp4";
                        // FFmpeg reads the numbered frames 1.jpg, 2.jpg and so on as an image
                        // sequence at 24 fps and encodes them with libx264 to 540x960 in a file
                        // named with the current time.
                        String cmd = "-f image2 -r 24 -i " + obj + "/%d.jpg" + " -vcodec libx264 -aspect 540:960 -s 540x960 " + path;
                        logMessage("EditPictureActivity", "----------------------cmd = " + cmd);
                        logMessage("EditPictureActivity", "----------------------dirName = " + (new File(obj + "").listFiles().length));
                        String finalPath = path;
                        // Passes the expected length: 60 × 1000 × 1000 by default, or pictures ×
                        // 10000 × 1000 with a record time, which is 10 s per picture on the same
                        // scale.
                        EpEditor.execCmd(cmd, recordTime != 0 ? getMaxPictureCount() * 10000 * 1000 : 60 * 1000L * 1000, new OnEditorListener() {
                            @Override
                            public void onProgress(float progress) {
                                // Encoding fills progress from 10 up to 60 with a record time, or
                                // up to 80 without one, leaving room for the later stages.
                                sendMessage(25927, 10 + (int) (progress * (recordTime != 0 ? 50 : 70)));
                                logMessage("EditPictureActivity", "----------------------v = " + progress);
                                logMessage("EditPictureActivity", "------------progtre----------v = " + (10 + (int) (progress * (recordTime != 0 ? 80 : 90))));
                            }

                            @Override
                            public void onSuccess() {
                                if (!isFinishing()) {
                                    int pictureCount = 1440;
                                    if (recordTime != 0) {
                                        pictureCount = getMaxPictureCount() * 240;
                                    } else {
                                        if (!autoFrameCount) {
                                            pictureCount = selectedPaths.size() * 240;
                                        }
                                    }
                                    // Continues only if the folder still holds the expected frame
                                    // count; then it trims first when the record time leaves more
                                    // than 400 ms over, and otherwise moves straight to the second
                                    // stage.
                                    if (new File(obj + "").listFiles().length == pictureCount) {
                                        if (recordTime != 0) {
                                            if (recordTime % 10000 <= 400) {
                                                sendMessage(12820, finalPath);
                                                return;
                                            }
                                            composeRecordVideo(finalPath, false);
                                            return;
                                        }
                                        sendMessage(12820, finalPath);
                                    }
                                }
                            }

                            @Override
                            public void onFailure() {
                                onEncodeFailed();
                            }
                        });
                    }
                }
                break;
            // Every stage's progress arrives here as an int percentage for the dialog.
            case 25927:
                if (loadingDialog != null) {
                    loadingDialog.updateProgress((int) obj);
                }
                break;
        }
    }

    /**
     * 压制视频
     *
     * @param imageVideoPath
     */
    private void composeRecordVideo(String imageVideoPath, boolean isSeVideo) {
        // Trims the picture video to exactly recordTime: padding rounded the picture count up, so
        // 25000 ms gives 3 pictures of 10 s each, and the clip keeps the first 25.0 s at 540x960.
        EpVideo videoClip = new EpVideo(imageVideoPath);

        String seVideo = videoEditDir + "/" + System.currentTimeMillis() + "image_reocrd.mp4";
        EpEditor.OutputOption options = new EpEditor.OutputOption(seVideo);
        options.setWidth(540);
        options.setHeight(960);
        videoClip.clip(0, recordTime / 1000f);
        EpEditor.exec(videoClip, options, new OnEditorListener() {
            @Override
            public void onProgress(float progress) {
                if (progress <= 1 && progress >= 0) {
                    // Maps this trim to 60–70 after the first encode, or to 90–100 after the
                    // second stage, as chosen by isSeVideo; values outside 0..1 are dropped.
                    sendMessage(25927, (int) (progress * 10) + (isSeVideo ? 90 : 60));
                }
            }

            @Override
            public void onSuccess() {
                // isSeVideo picks the next message: the editor launch after the second stage, or
                // the second stage after the first encode.
                if (isSeVideo) {
                    sendMessage(205125, seVideo);
                } else {
                    sendMessage(12820, seVideo);
                }
            }

            @Override
            public void onFailure() {
                onEncodeFailed();
            }
        });
    }

    /**
     * Binds the sorted MediaItem list to PictureHolder cells inside the grid.
     */
    class PictureAdapter extends BaseAdapter<MediaItem> {

        public PictureAdapter(Context mContext, List<MediaItem> mList) {
            super(mContext, mList);
        }

        @Override
        protected BaseHolder createHolder(View itemView, Context mContext, int viewType) {
            return new PictureHolder(itemView, mContext, viewType);
        }

        @Override
        protected int getLayoutId(int viewType) {
            return R.layout.layout_recyler_layout_item;
        }
    }

    /**
     * One grid cell, with a thumbnail and a tappable circle that toggles the picture's selection
     * through buildRequestBody.
     */
    class PictureHolder extends BaseHolder<MediaItem> {

        private ImageView cameraIcon, thumbnail, badgeView, addIcon;
        private TextView selectIndex;
        private GradientDrawable selectedBackground, unselectedBackground;

        public PictureHolder(View view, Context mContext, int viewType) {
            super(view, mContext, viewType);
            // Cells are square: the screen width, minus six gaps and two side margins, is split
            // over 4 columns, or 3 columns with larger spacing when the context is
            // EditDynamicActivity.
            boolean b = mContext.getClass() != EditDynamicActivity.class;
            int width = CommonUtils.getScreenWidth(mContext) - mContext.getResources().getDimensionPixelOffset(b ? R.dimen.space_4 : R.dimen.space_8) * 6 - mContext.getResources().getDimensionPixelOffset(b ? R.dimen.space_20 : R.dimen.space_23) * 2;
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
            layoutParams.height = width / (b ? 4 : 3);
            layoutParams.width = width / (b ? 4 : 3);
            view.setLayoutParams(layoutParams);
            GradientDrawable holderBackground = new GradientDrawable();
            holderBackground.setColor(Color.TRANSPARENT);
            // Thin translucent border drawn around every cell.
            holderBackground.setStroke(2, Color.parseColor("#33000000"));
            view.setBackgroundDrawable(holderBackground);
            // Green outline circle shown on unselected pictures.
            unselectedBackground = new GradientDrawable();
            unselectedBackground.setStroke(2, Color.parseColor("#05B305"));
            unselectedBackground.setCornerRadius(100f);
            unselectedBackground.setShape(GradientDrawable.OVAL);
            unselectedBackground.setColor(Color.TRANSPARENT);
            selectedBackground = new GradientDrawable();
            selectedBackground.setCornerRadius(100f);
            selectedBackground.setShape(GradientDrawable.OVAL);
            selectedBackground.setColor(Color.parseColor("#05B305"));


        }

        @Override
        protected void initListener() {
            // Only the circle's clicks reach onSubClick's handled case; the camera and add icons
            // share the listener but are not handled there.
            cameraIcon.setOnClickListener(this);
            addIcon.setOnClickListener(this);
            selectIndex.setOnClickListener(this);
        }

        @Override
        public void initSubData(int position, int viewType) {
            cameraIcon.setVisibility(View.GONE);
            // A null item shows the add icon instead of a thumbnail.
            thumbnail.setVisibility(mData == null ? View.GONE : View.VISIBLE);
            addIcon.setVisibility(mData == null ? View.VISIBLE : View.GONE);
            if (mData != null) {
                badgeView.setVisibility(View.GONE);
                ImageLoader.loadImage(mContext, thumbnail, mData.getPath());
                selectIndex.setVisibility(View.VISIBLE);
                // canDownload returns -1 for unselected paths, so number is 0 there and at least 1
                // for any selected one.
                int number = canDownload(mData.getPath()) + 1;
                if (number > 0) {
                    selectIndex.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.ic_dynamic_picture_select));
                    selectIndex.setText("");
                } else {
                    selectIndex.setText("");
                    selectIndex.setBackgroundDrawable(unselectedBackground);
                }
            } else {
                badgeView.setVisibility(View.GONE);
            }
        }

        @Override
        protected void initView(int viewType) {
            cameraIcon = (ImageView) findView(R.id.iv_camera);
            thumbnail = (ImageView) findView(R.id.iv_thumbnail);
            badgeView = (ImageView) findView(R.id.iv_has_edited);
            addIcon = (ImageView) findView(R.id.iv_add);
            selectIndex = (TextView) findView(R.id.tv_selected_count);
        }

        @Override
        protected void onSubClick(View v, int id) {
            switch (id) {
                case R.id.tv_selected_count:
                    // Toggling rebinds the whole grid through notifyDataSetChanged, so every
                    // circle reflects the new selection.
                    buildRequestBody(mData.getPath());
                    break;
            }
        }
    }

    /**
     * One gallery image with its path and date added, ordered by date added for sorting.
     */
    class MediaItem implements Comparable<MediaItem> {

        private Long dateAdded;
        private String path;

        public void setPath(String path) {
            this.path = path;
        }

        public String getPath() {
            return path;
        }

        public Long getDateAdded() {
            return dateAdded;
        }

        public void setDateAdded(long dateAdded) {
            this.dateAdded = dateAdded;
        }

        @Override
        public int compareTo(@NonNull MediaItem o) {
            // dateAdded is a boxed Long, so both items must have had setDateAdded called;
            // onLoadFinished sets it on every item it creates.
            return this.getDateAdded().compareTo(o.getDateAdded());
        }
    }
}
