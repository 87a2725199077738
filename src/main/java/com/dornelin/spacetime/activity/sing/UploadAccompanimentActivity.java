/*
 * Lists local MP3 audio from the media store and lets the user pick one track to upload as an
 * accompaniment. initView binds the views, initListener wires the clicks, and initData starts a
 * background scan whose result returns as message 139589 to fill the RecyclerView. Pressing upload
 * shows a progress dialog and calls canDownload, which prepares an UploadTask keyed by a fresh
 * taskId. When message 0 arrives, its argument goes to buildRequestBody, which uploads the file
 * with progress callbacks and then posts the song details through SubmitDubbedNetWork.
 * selectedMusic and taskId are shared across these steps and with the list holders.
 */
package com.dornelin.spacetime.activity.sing;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.adapter.BaseAdapter;
import com.dornelin.spacetime.bean.media_edit.LocalMusic;
import com.dornelin.spacetime.dialog.LoadingDialog;
import com.dornelin.spacetime.holder.BaseHolder;
import com.dornelin.spacetime.network.UploadTask;
import com.dornelin.spacetime.network2.SubmitDubbedNetWork;
import com.dornelin.spacetime.utils.CommonUtils;
import com.dornelin.spacetime.utils.FileUtils;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class UploadAccompanimentActivity extends BaseActivity {

    private TextView uploadButton;
    private RecyclerView musicList;
    private FrameLayout overlay;
    private LoadingDialog loadingDialog;
    /**
     * The chosen track, or null. Holders compare paths against it to draw the selected mark, and
     * upload does not start while it is null.
     */
    private LocalMusic selectedMusic;

    /**
     * Created on the first upload and reused after that.
     */
    private UploadTask uploader;
    /**
     * Regenerated on each upload attempt and used in both the remote file name and
     * FileUtils.uploadFile, so it must stay unchanged between canDownload and the completion of
     * buildRequestBody.
     */
    private String taskId;

    @Override
    public void onSubClick(View view, int id) {
        switch (id) {
            case R.id.back_iv:
                // Back closes the screen only while the overlay is hidden; while the overlay
                // shows, the confirm button has to hide it first.
                if (overlay.getVisibility() == View.GONE) {
                    finish();
                }
                break;

            case R.id.confirm_btn:
                overlay.setVisibility(View.GONE);
                break;

            case R.id.upload_btn:
                if (selectedMusic != null) {
                    // The dialog is reset to 0 and shown before the upload task is prepared.
                    showProgressDialog();
                    canDownload(selectedMusic.getPath());
                } else {
                    showToast("请选择需要上传的伴奏");
                }
                break;
        }
    }

    @Override
    public void onMessage(Message msg, int what, Object arg1) {
        switch (what) {
            case 0:
                // The argument becomes a string by concatenation and is used as the URL argument
                // of buildRequestBody.
                buildRequestBody(arg1 + "");
                break;

            case 139589:
                findViewById(R.id.load_progress).setVisibility(View.GONE);
                // The scan thread sends a List<LocalMusic> under this code. The layout manager and
                // adapter are set only when at least one track passed the filters; otherwise the
                // empty view is shown.
                List<LocalMusic> list = (List<LocalMusic>) arg1;
                if (list != null && list.size() > 0) {
                    musicList.setLayoutManager(new LinearLayoutManager(this));
                    musicList.setAdapter(new SongAdapter(this, list));
                } else {
                    findViewById(R.id.no_date).setVisibility(View.VISIBLE);
                }
                break;

            case 69957: // 关闭进度框,显示提示界面
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                // While the overlay is visible, back and track selection are both ignored.
                overlay.setVisibility(View.VISIBLE);
                break;

            case 69958:
                showToast("" + arg1);
                break;

            default:
                break;
        }
    }

    /**
     * 找出本地歌曲
     */
    private void getLoadingAnimation() {
        // The media query runs on a plain thread, and its results reach the views only through
        // sendMessage.
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<LocalMusic> list = new ArrayList<>();
                Cursor cursor = UploadAccompanimentActivity.this.getContentResolver().query(
                        MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                        null, null, null,
                        MediaStore.Audio.Media.IS_MUSIC);
                // When the query returns null, no message is sent.
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
                        logMessage("EditMusicActivity", "--------------path = " + path);
                        // This is a substring match on the full path.
                        if (path.contains(".mp3")) {
                            LocalMusic music = new LocalMusic();
                            music.song = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME));
                            music.singer = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST));
                            music.path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
                            music.duration = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION));
                            music.size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE));
                            // 只保留大于800000字节且长于30秒的音频
                            if (music.size > 800000L && music.duration > 30000) {
                                // The display name is split on "-". "Artist-Title.mp3" gives
                                // singer "Artist" and song "Title.mp3", and "A-B-C" gives song "B"
                                // because only the first two pieces are used.
                                if (music.song.contains("-")) {
                                    String[] split = music.song.split("-");
                                    music.singer = split[0];
                                    music.song = split[1];
                                }
                                list.add(music);
                            }
                        }
                    }
                    cursor.close();
                    sendMessage(139589, list);
                }
            }
        }).start();
    }

    /**
     * One dialog is created and reused. Each call resets progress to 0 and makes the dialog
     * non-cancelable for the length of the upload.
     */
    private void showProgressDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.updateProgress(0);
        loadingDialog.setMessage("正在上传...");
        loadingDialog.setCancelable(false);
        loadingDialog.show();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_upload_accompaniment;
    }

    @Override
    public void initData() {
        // This needs uploadButton, which initView assigns.
        getLoadingAnimation();
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.parseColor("#FF05B305"));
        drawable.setCornerRadius(5.0F);
        uploadButton.setBackgroundDrawable(drawable);

        LinearLayout middle = (LinearLayout) findView(R.id.middle);
        GradientDrawable middleDrawable = new GradientDrawable();
        middleDrawable.setColor(Color.parseColor("#FFFFFF"));
        middleDrawable.setCornerRadius(15.0F);
        middle.setBackgroundDrawable(middleDrawable);
    }

    @Override
    public void initListener() {
        findViewById(R.id.back_iv).setOnClickListener(this);
        findViewById(R.id.confirm_btn).setOnClickListener(this);
        uploadButton.setOnClickListener(this);
    }

    @Override
    public void initView() {
        uploadButton = (TextView) findView(R.id.upload_btn);
        musicList = (RecyclerView) findView(R.id.music_list);
        overlay = (FrameLayout) findView(R.id.overlay);
    }

    /**
     * 点击选中某个音频
     *
     * @param music
     */
    private void selectMusic(LocalMusic music) {
        // Tapping the selected track again (same path) clears the selection, and tapping another
        // track replaces it. The full adapter refresh redraws every row's mark.
        if (overlay.getVisibility() == View.GONE) {
            if (selectedMusic == null || !music.getPath().equals(selectedMusic.getPath())) {
                selectedMusic = music;
            } else {
                selectedMusic = null;
            }
            musicList.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * 判断能否进行上传
     *
     * @param filePath
     */
    private void canDownload(String filePath) {

        //1 判断文件是否存在
        boolean isFileMissing = CommonUtils.isFileMissing(filePath);
        if (!isFileMissing) {

            //2.文件存在;进行上传操作
            double random = (Math.random() * 9.0 + 1.0) * 100000.0;
            taskId = System.currentTimeMillis() + "" + random;
            if (uploader == null) {
                uploader = new UploadTask(this);
            }
            // The remote name is taskId plus the last path segment with its slash. For example,
            // taskId T and "/sdcard/a.mp3" give "T/a.mp3".
            uploader.init(3, (taskId + filePath.substring(filePath.lastIndexOf("/"), filePath.length())), taskId);
            uploader.get();
        } else {
            CommonUtils.showToast(this, "文件不存在");
        }
    }


    /**
     * 上传所选音频,完成后提交伴奏信息
     */
    private void buildRequestBody(String musicUrl) {
        // selectedMusic is read here and again in the completion handler, so it must still be
        // non-null when message 0 arrives.
        FileUtils.uploadFile(taskId, selectedMusic.getPath(), musicUrl, new UpCompletionHandler() {
                    @Override
                    public void complete(String s, ResponseInfo uploadResponse, JSONObject jsonObject) {
                        Log.i("EditMusicActivity", "--------------jsonObject = " + jsonObject);
                        // A null or non-OK response dismisses the dialog and stops before anything
                        // is submitted.
                        if (uploadResponse == null || !uploadResponse.isOK()) {
                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                            }
                            showToast("上传失败");
                            return;
                        }
                        Log.i("EditMusicActivity", "--------------musicUrl = http://audio.upload.example/" + s);

                        // On success, the song name, an address built from the returned key s, the
                        // duration as text and the singer are posted.
                        BaseNetWork submitDubbedNetWork = new SubmitDubbedNetWork(UploadAccompanimentActivity.this);
                        submitDubbedNetWork.init(selectedMusic.getSong(),
                                "http://audio.upload.example/" + s,
                                "" + selectedMusic.getDuration(),
                                selectedMusic.getSinger());
                        submitDubbedNetWork.post();

                    }
                },
                new UpProgressHandler() {
                    @Override
                    public void progress(String s, double v) {
                        // 回调进度, 可更新UI
                        Log.i("EditMusicActivity", "--------------v = " + v);
                        if (loadingDialog != null) {
                            // The fraction is scaled and truncated, so 0.456 becomes 45.
                            loadingDialog.updateProgress((int) (v * 100));
                        }
                    }
                });
    }

    /*****************************************************
     *                  RecyclerView Adapter
     *****************************************************/
    class SongAdapter extends BaseAdapter<LocalMusic> {
        /**
         * Binds each LocalMusic to an item_local_music row through SongHolder.
         */
        public SongAdapter(Context context, List<LocalMusic> lists) {
            super(context, lists);
        }

        @Override
        protected BaseHolder createHolder(View view, Context context, int viewType) {
            return new SongHolder(view, context, viewType);
        }

        @Override
        protected int getLayoutId(int position) {
            return R.layout.item_local_music;
        }
    }

    /*****************************************************
     *                  RecyclerView Holder
     *****************************************************/
    class SongHolder extends BaseHolder<LocalMusic> {
        private View selectView;
        private TextView songName;
        /**
         * Each holder has its own transparent green-ringed oval, drawn when its row is not
         * selected.
         */
        private GradientDrawable borderDrawable = new GradientDrawable();

        public SongHolder(View itemView, Context context, int viewType) {
            super(itemView, context, viewType);

            borderDrawable.setStroke(2, Color.parseColor("#05B305"));
            borderDrawable.setCornerRadius(100.0F);
            borderDrawable.setShape(GradientDrawable.OVAL);
            borderDrawable.setColor(Color.TRANSPARENT);
        }

        @Override
        protected void initView(int viewType) {
            selectView = findView(R.id.select);
            songName = findView(R.id.song_name);
        }

        @Override
        public <T> void initSubData(int viewType, int position) {
            songName.setText(mData.getSong());
            // A path match with selectedMusic shows the select icon; any other case shows the
            // ring.
            selectView.setBackgroundDrawable(selectedMusic != null &&
                    mData.getPath().equals(selectedMusic.getPath()) ?
                    mContext.getResources().getDrawable(R.mipmap.ico_select) : borderDrawable);
        }

        @Override
        protected void initListener() {
            // Both the mark and the whole row lead to selectMusic, which toggles the selection.
            selectView.setOnClickListener(this);
            mView.setOnClickListener(this);
        }

        @Override
        protected void onSubClick(View view, int id) {
            selectMusic(mData);
        }
    }
}
