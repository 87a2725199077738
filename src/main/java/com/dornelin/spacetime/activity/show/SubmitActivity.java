/*
 * Publishes a recorded video as a post: the video path arrives with the launching intent, its
 * first frame is saved as a JPEG cover, and pressing publish re-encodes the video before any
 * upload. After compression, whether it succeeds or fails, submit uploads the cover first and then
 * the video. Each upload needs its own token, which GetUpTokenNetWork requests and handleMessage
 * receives. When the video upload succeeds, SubmitNetWork posts the text, the title and both
 * remote addresses. A later message with code 99886 deletes local files, broadcasts a refresh and
 * returns to the main screen. The fields carry state between these asynchronous callbacks, so the
 * steps depend on running in this order.
 */
package com.dornelin.spacetime.activity.show;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.network.GetUpTokenNetWork;
import com.dornelin.spacetime.network.show.SubmitNetWork;
import com.dornelin.spacetime.utils.FileUtils;
import com.dornelin.spacetime.utils.Utils;
import com.dornelin.spacetime.utils.videocompress.CompressListener;
import com.dornelin.spacetime.utils.videocompress.Compressor;
import com.dornelin.spacetime.utils.videocompress.InitListener;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONObject;

/**
 * @desc: 发布微秀页面
 */
public class SubmitActivity extends BaseActivity {

    private static final String TAG = "SubmitActivity";

    private ImageView iv_cancel;
    private ImageView iv_video;
    private EditText et_content;
    private EditText et_title;
    private TextView tv_publish;
    private ProgressBar pb_video;

    /**
     * Local path of the original video, read from the intent tag; the cover and compressed paths
     * are both derived from it.
     */
    private String filePath;
    /**
     * Output path of the re-encoded video; it is reset to empty when compression fails, so
     * getUploadFilePath falls back to filePath.
     */
    private String compressFilePath;
    private String content;
    /**
     * Local JPEG of the first frame; it stays null when no frame could be read, and then submit
     * skips the cover and uploads only the video.
     */
    private String coverPath;
    /**
     * Remote address of the uploaded cover, set only after the cover upload succeeds and then sent
     * to SubmitNetWork with the video.
     */
    private String cover;
    /**
     * Upload identifier, regenerated on each token request; upload reuses it, so it must not
     * change between getToken and the matching upload.
     */
    private String timeTag;
    private String title;
    /**
     * Blocks a new publish while true; token and upload failures set it back to false.
     */
    private boolean isUp = false;
    /**
     * Tells upload and its callbacks which file the current token belongs to: true for the video,
     * false for the cover.
     */
    private boolean isUploadVideo = false;


    private GetUpTokenNetWork mGetUpTokenNetWork;

    private Compressor mCompressor;

    @Override
    public int getLayoutID() {
        return R.layout.activity_submit_show;
    }

    @Override
    public void initView() {
        iv_cancel = (ImageView) findView(R.id.iv_cancel);
        iv_video = (ImageView) findView(R.id.iv_video);
        et_content = (EditText) findView(R.id.et_content);
        et_title = (EditText) findView(R.id.et_title);
        tv_publish = (TextView) findView(R.id.tv_publish);
        pb_video = (ProgressBar) findView(R.id.pb_video);
    }

    @Override
    public void initListener() {
        iv_cancel.setOnClickListener(this);
        tv_publish.setOnClickListener(this);
    }

    @Override
    public void initData() {
        filePath = getIntentTagString();
        Bitmap bitmap = getLocalVideoThumbnail(filePath);
        if (bitmap != null) {
            iv_video.setImageBitmap(bitmap);
            coverPath = createImgFile(bitmap);
        }
        initCompress();
    }

    private void initCompress() {
        mCompressor = new Compressor(this);
        // Both load callbacks are empty, so nothing here reacts to a failed binary load.
        mCompressor.loadBinary(new InitListener() {
            @Override
            public void onLoadSuccess() {

            }

            @Override
            public void onLoadFail(String reason) {

            }
        });
    }

    /**
     * Writes the bitmap as a quality-100 JPEG under a fixed name in the cache directory, deleting
     * any earlier copy first. It returns the absolute path even when writing threw an IOException.
     */
    private String createImgFile(Bitmap mBitmap) {
        File PHOTO_DIR = getCacheDir();
        if (!PHOTO_DIR.exists()) {
            PHOTO_DIR.mkdirs();
        }
        File mCurrentPhotoFile = new File(PHOTO_DIR, "micro_show.jpg");
        if (mCurrentPhotoFile.exists()) {
            mCurrentPhotoFile.delete();
        }
        try {
            mCurrentPhotoFile.createNewFile();
            FileOutputStream fos = new FileOutputStream(mCurrentPhotoFile);
            mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return mCurrentPhotoFile.getAbsolutePath();
    }

    @Override
    public void onSubClick(View view, int id) {
        switch (id) {
            case R.id.iv_cancel:
                onBackPressed();
                break;
            case R.id.tv_publish:
                content = getText(et_content);
                title = getText(et_title);
                // Compression starts only when the title is non-empty and isUp is false; an empty
                // title shows a toast instead.
                if (!isUp && !isEmpty(title)) {
                    compress();
                } else if (isEmpty(title)) {
                    showToast("请填写发布的微秀标题！");
                }
                break;
        }
    }

    private void compress() {
        showProgressDialog(getString(R.string.compress_now));
        // Re-encodes to H.264 with the ultrafast preset at 540x960 portrait, with 96k stereo AAC
        // audio; -y overwrites an earlier output at the same path.
        String cmd = "-y -i " + filePath + " -strict -2 -vcodec libx264 -preset ultrafast "
                + "-crf 24 -acodec aac -ar 44100 -ac 2 -b:a 96k -s 540x960 -aspect 9:16 " + getCompressPath();
        mCompressor.execCommand(cmd, new CompressListener() {
            @Override
            public void onExecSuccess(String message) {
                Log.i(TAG, "success " + message);
                submit();
            }

            @Override
            public void onExecFail(String reason) {
                // On failure the original file is uploaded instead, because clearing
                // compressFilePath makes getUploadFilePath return filePath.
                Log.i(TAG, "fail " + reason);
                compressFilePath = "";
                submit();
            }

            @Override
            public void onExecProgress(String message) {
                Log.i(TAG, "progress " + message);
            }
        });
    }

    /**
     * Rebuilds the directory from the path segments and adds a prefix to the file name. For
     * example, "/sdcard/DCIM/a.mp4" splits into "", "sdcard", "DCIM" and "a.mp4", which yields
     * "//sdcard/DCIM/compress_a.mp4", because the empty first segment adds its own slash. The log
     * line drops that first character, and the result is also stored in compressFilePath.
     */
    private String getCompressPath() {
        // 压缩文件放在原视频同目录下，文件名加 compress_ 前缀
        compressFilePath = "";
        String[] files = filePath.split("/");
        if (files.length >= 2) {
            for (int i = 0; i < files.length - 1; i++) {
                compressFilePath += "/" + files[i];
            }
        }
        compressFilePath += "/compress_" + files[files.length - 1];
        Utils.logI(TAG, "---------------newFilePath = " + compressFilePath.substring(1, compressFilePath.length()));
        return compressFilePath;
    }

    private void submit() {
        // The dialog cannot be dismissed by touching outside it, and onBackPressed ignores back
        // while it shows, so the user waits for the whole upload chain.
        showProgressDialog("正在发布，请稍候...");
        progressSetCanceledOnTouchOutside(false);
        if (!isEmpty(coverPath)) {
            getToken(false, coverPath);
        } else {
            getToken(true, getUploadFilePath());
        }
    }

    private void getToken(final boolean isVideo, String size) {
        // An empty path only shows a not-exist toast; otherwise it records the file kind and
        // requests a token with type 0 for video or 1 for image.
        if (!isEmpty(size)) {
            isUploadVideo = isVideo;
            // The tag is the current milliseconds followed by the decimal text of a random double
            // in [100000, 1000000), so it usually contains a dot.
            timeTag = System.currentTimeMillis() + "" + (Math.random() * 9 + 1) * 100000;
            if (mGetUpTokenNetWork == null) {
                mGetUpTokenNetWork = new GetUpTokenNetWork(this);
            }
            // The key is timeTag plus the last path segment with its slash; for example,
            // "/cache/micro_show.jpg" gives timeTag + "/micro_show.jpg".
            mGetUpTokenNetWork.init(isVideo ? 0 : 1, timeTag + size.substring(size.lastIndexOf("/"),
                    size.length()), timeTag);
            logI("Famous", "--------size = " + size);
            mGetUpTokenNetWork.get();
        } else {
            showToast(R.string.file_is_not_exist);
        }
    }

    @Override
    public void handleMessage(Message msg, int what, Object obj) {
        // Code 0 carries the upload token in obj and starts the upload; code 1 carries error text,
        // closes the dialog and re-enables publishing.
        switch (what) {
            case 0:
                upload(obj + "");
                break;
            case 1:
                hideProgressDialog();
                showErrorToast(obj + "");
                isUp = false;
                break;
            case 99886:
                // Local files are deleted only when the intent explicitly sets isDrafts to false;
                // a missing extra defaults to true and keeps them.
                if (!getIntent().getBooleanExtra("isDrafts", true)) {
                    deleteFile();
                }
                showToast("已发布");
                sendBroadcast(new Intent("com.spacetime.dornelin.refresh_circle_or_vxiu").putExtra("type", 1));
                getApp().goMainActivityNoClear();
                break;
        }
    }

    /**
     * Removes the original video, the cover and the compressed copy, skipping any file that no
     * longer exists.
     */
    private void deleteFile() {
        File videoFile = new File(filePath);
        if (videoFile.exists()) {
            videoFile.delete();
        }
        if (!isEmpty(coverPath)) {
            File imageFile = new File(coverPath);
            if (imageFile.exists()) {
                imageFile.delete();
            }
        }

        File compressFile = new File(compressFilePath);
        if (compressFile.exists()) {
            compressFile.delete();
        }
    }

    /**
     * Uploads the file that matches isUploadVideo under timeTag. A successful cover upload stores
     * the cover's address and at once requests a token for the video. A successful video upload
     * posts the submission, and any failure hides the dialog and re-enables publishing.
     */
    private void upload(String token) {
        FileUtils.uploadFile(timeTag, isUploadVideo ? getUploadFilePath() : coverPath, token, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                if (info.isOK()) {
                    if (isUploadVideo) {
                        SubmitNetWork submitNetWork = new SubmitNetWork(SubmitActivity.this);
                        submitNetWork.init(content, "http://video.cdn.example/" + key, cover, title);
                        submitNetWork.post();
                    } else {
                        cover = "http://image.cdn.example/" + key;
                        getToken(true, getUploadFilePath());
                    }
                } else {
                    showToast(R.string.upload_fail_and_please_again);
                    hideProgressDialog();
                    isUp = false;
                    logI("SubmitAct", "---------------------------error = " + info.error);
                    logI("SubmitAct", "---------------------------info = " + info);
                }
            }
        }, new UpProgressHandler() {
            @Override
            public void progress(String key, double percent) {
                // Only the video upload drives the progress bar, and the percent value is
                // truncated to int before it is set.
                if (isUploadVideo) {
                    logI("SubmitAct", "---------------------------percent = " + percent);
                    pb_video.setVisibility(View.VISIBLE);
                    pb_video.setProgress((int) percent);
                }
            }
        });
    }

    private String getUploadFilePath() {
        return isEmpty(compressFilePath) ? filePath : compressFilePath;
    }

    /**
     * Returns the frame that getFrameAtTime picks when no time is given, or null if the path is
     * rejected; the retriever is released in either case.
     */
    private Bitmap getLocalVideoThumbnail(String videoPath) {
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            bitmap = retriever.getFrameAtTime();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } finally {
            try {
                retriever.release();
            } catch (IOException ignored) {
            }
        }
        return bitmap;
    }

    @Override
    public void onBackPressed() {
        if (getCurrentProgressDialog() != null && getCurrentProgressDialog().isShowing()) {
            return;
        }
        super.onBackPressed();
    }
}
