/*
 * Lets the user drag a rectangle over a looping preview of a video, then writes that region of the
 * video to a new MP4 in the app's files directory and hands its path back to the caller. The
 * preview is fitted to 70% of the screen width, and the scale factors recorded then turn the
 * rectangle from preview pixels back into source pixels. EpEditor does the crop and reports
 * progress, success and failure as message codes 8724, 8725 and 8804, which onMessage turns into
 * dialog updates or a result. On the first failure the source is re-encoded with VideoEditor, and
 * its success crops the new file again; reEncoded limits this to one retry.
 */
package com.dornelin.spacetime.activity.media_edit;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import VideoHandle.EpEditor;
import VideoHandle.EpVideo;
import VideoHandle.OnEditorListener;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.dialog.LoadingDialog;
import com.dornelin.spacetime.utils.CommonUtils;
import com.dornelin.spacetime.utils.VideoEditor;
import com.dornelin.spacetime.widget.VideoView;
import com.dornelin.spacetime.widget.media_edit.CropVideo;

import java.io.File;

public class CutVideoActivity extends BaseActivity implements VideoEditor.ProgressListener {

    private VideoView videoView;
    private CropVideo cropView;
    private SeekBar seekBar;
    private TextView timeText;

    private String videoPath;
    /**
     * scaleRatio is how much a narrow video was enlarged for the preview. cropScale is how much a
     * wide video was shrunk; it starts at 1 so multiplying by it changes nothing until a shrink is
     * recorded.
     */
    private float scaleRatio, cropScale = 1;
    /**
     * Set only on the enlarge branch of adjustPreviewSize; tells the crop step to divide by
     * scaleRatio.
     */
    private boolean scaled;
    private LoadingDialog processingDialog;
    private boolean rotated;
    /**
     * Set the first time a crop fails, so a second failure only closes the dialog instead of
     * re-encoding again.
     */
    private boolean reEncoded;

    @Override
    public int getLayoutId() {
        return R.layout.activity_cut;
    }

    /**裁剪视频*/
    private void getLoadingAnimation() {

        // Read as left, top, right, bottom in preview pixels, since width and height are taken as
        // right minus left and bottom minus top.
        int[] location = cropView.getLocation();
        int leftMargin = location[0];
        int topMargin = location[1];
        int cropWidth = location[2] - location[0];
        int cropHeight = location[3] - location[1];

        // Example: a 640-wide video on a 756-wide preview has scaleRatio 1.18125, so a 378-pixel
        // selection becomes 320 source pixels.
        if (scaled) {    //预览被放大过，换算回原视频坐标
            cropHeight = (int) (cropHeight / scaleRatio);
            cropWidth = (int) (cropWidth / scaleRatio);
            leftMargin = (int) (leftMargin / scaleRatio);
            topMargin = (int) (topMargin / scaleRatio);
        }

        // A selection covering the whole preview needs no crop, so playback stops and the activity
        // closes without setting a result.
        if (location[2] - location[0] == videoView.getWidth() && location[3] - location[1] == videoView.getHeight()) {
            videoView.suspend();
            finish();
        } else {
            logMessage("EpMedia", "--------------w = " + (cropWidth * cropScale));
            logMessage("EpMedia", "--------------h = " + (cropHeight * cropScale));
            logMessage("EpMedia", "--------------x= " + (leftMargin * cropScale));
            logMessage("EpMedia", "--------------y = " + (topMargin * cropScale));
            logMessage("EpMedia", "--------------ww= " + videoView.getWidth());
            logMessage("EpMedia", "-------------hh = " + videoView.getHeight());
            logMessage("EpMedia", "-------------w = " + CommonUtils.getVideoWidth(videoPath));

            EpVideo clip = new EpVideo(videoPath);
            // Example: a 1920-wide video shown 756 wide has cropScale of about 2.54, so a
            // 300-pixel selection becomes about 762 source pixels.
            clip.crop(cropWidth * cropScale, cropHeight * cropScale, leftMargin * cropScale, topMargin * cropScale);

            File file = new File(getFilesDir(), "video_edit");
            if (!file.exists()) file.mkdirs();
            final String outputPath = file.getAbsolutePath() + "/" + System.currentTimeMillis() + "crop.mp4";

            EpEditor.OutputOption encodeOptions = new EpEditor.OutputOption(outputPath);
            encodeOptions.setQuality(10);
            encodeOptions.frameRate = 10;
            encodeOptions.bitRate = 10;

            // The callbacks only post message codes; onMessage does the dialog and result work. A
            // progress of 0.457 is sent as 45.
            EpEditor.exec(clip, encodeOptions, new OnEditorListener() {
                @Override
                public void onFailure() {
                    sendMessage(8804, null);
                }

                @Override
                public void onSuccess() {
                    sendMessage(8725, outputPath);
                }

                @Override
                public void onProgress(float percent) {
                    sendMessage(8724, (int) (percent * 100));
                }
            });
        }
    }

    @Override
    public void initData() {
        videoPath = getIntent().getStringExtra("path");

        videoView.setVideoPath(videoPath);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Duration is in milliseconds, so the seek bar counts milliseconds.
                seekBar.setMax(mp.getDuration());
                mp.start();
                // Must run before the user can crop, because it sets scaled, scaleRatio and
                // cropScale.
                adjustPreviewSize(mp.getVideoWidth(), mp.getVideoHeight());
                logMessage("CutVideoAct", "-------------w = " + CommonUtils.getVideoWidth(videoPath));
                logMessage("CutVideoAct", "-------------h = " + CommonUtils.getVideoHeight(videoPath));
                logMessage("CutVideoAct", "------------m-w = " + mp.getVideoWidth());
                logMessage("CutVideoAct", "------------m-h = " + mp.getVideoHeight());
                // True only if both dimensions differ: 1920x1080 against 1080x1920 gives true, but
                // 1920x1080 against 1920x1088 gives false because the widths match.
                rotated = CommonUtils.getVideoWidth(videoPath) != mp.getVideoWidth()
                        && CommonUtils.getVideoHeight(videoPath) != mp.getVideoHeight();
            }
        });


        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Once looping is on, the player restarts by itself, so this listener is not
                // needed again.
                mp.setLooping(true);
                mp.start();
            }
        });
    }

    @Override
    public void initListener() {
        findViewById(R.id.iv_cancel).setOnClickListener(this);
        findViewById(R.id.tv_define).setOnClickListener(this);
    }

    @Override
    public void initView() {
        videoView = (VideoView) findView(R.id.vv_cut);
        cropView = (CropVideo) findView(R.id.cv);
        seekBar = (SeekBar) findView(R.id.sb_time);
        timeText = (TextView) findView(R.id.tv_time);
    }

    @Override
    public void onSubClick(View view, int vId) {
        switch (vId) {
            case R.id.iv_cancel:
                finish();
                break;
            case R.id.tv_define:
                getLoadingAnimation();
                break;
        }
    }

    private void adjustPreviewSize(int videoWidth, int videoHeight) {
        float finalWidth;
        float finalHeight;

        // The preview width is capped at 70% of the screen. On a 1080-pixel-wide screen the cap is
        // 756.
        float maxWidth = CommonUtils.getScreenWidth(this) * 0.7f;        //此处取得只有屏幕宽度（宽度固定）
        float widthPx = videoWidth * 1f;
        float heightPx = videoHeight * 1f;

            //适配
            if (widthPx > maxWidth) {
                cropScale = widthPx / maxWidth;
            }

            // Example with the 756 cap: 1920x1080 is shrunk to 756x425 and sets cropScale. 640x360
            // is enlarged to 756x425 and sets scaleRatio and scaled.
            if (widthPx > maxWidth) {
                finalWidth = maxWidth;
                finalHeight = heightPx * maxWidth / widthPx;
            } else {
                scaleRatio = maxWidth / widthPx;
                finalWidth = maxWidth;
                finalHeight = heightPx * scaleRatio;
                scaled = true;
            }

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) cropView.getLayoutParams();
            // The crop view is 100 pixels wider and taller than the video preview.
            layoutParams.height = (int) (finalHeight + 100);
            layoutParams.width = (int) (100 + finalWidth);

            cropView.setLayoutParams(layoutParams);
        cropView.setVideoSize(videoWidth, videoHeight);

            RelativeLayout.LayoutParams videoLayoutParams = (RelativeLayout.LayoutParams) videoView.getLayoutParams();
            videoLayoutParams.width = (int) finalWidth;
            videoLayoutParams.height = (int) finalHeight;
            videoView.setLayoutParams(videoLayoutParams);
    }

    @Override
    public void onProgress(int progress) {
        // VideoEditor progress uses the same dialog path as the crop progress.
        sendMessage(8724, progress);
    }

    @Override
    public void onSuccess(final String videoPath) {
        // Replacing videoPath makes the repeated crop read the re-encoded file.
        // getLoadingAnimation reads views, so it is posted to the UI thread.
        this.videoPath = videoPath;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getLoadingAnimation();
            }
        });
    }

    @Override
    public void onFailure() {
        // The re-encode failed too: reEncoded is set, so 8804 only closes the dialog.
        sendMessage(8804, null);
    }

    @Override
    public void onMessage(Message message, int what, Object obj) {
        switch (what) {
            case 8724:
                // No dialog is created or shown once the activity is closing. The dialog is made
                // once and then reused for later updates.
                if (!isFinishing()) {
                    if (processingDialog == null) {
                        processingDialog = new LoadingDialog(this);
                        processingDialog.setMessage("正在处理...");
                        processingDialog.setCancelable(false);
                    }
                    processingDialog.updateProgress((Integer) obj);      //行为：更新进度
                    processingDialog.show();
                }
                break;
            case 8725:
                if (processingDialog != null) processingDialog.dismiss();
                videoView.suspend();
                // Turns the output path object into a String.
                String path = obj + "";
                // Result code 221 carries the cropped file path and the rotation flag computed
                // when the video was prepared.
                setResult(221, new Intent()
                        .putExtra("path", path)
                        .putExtra("isRotate", rotated)
                );
                finish();
                break;
            case 8804:
                logMessage("EpMedia", "--------------w = " + "cut_error");
                // A failure after the retry only dismisses the dialog and leaves the activity
                // open.
                if (reEncoded) {
                    if (processingDialog != null) processingDialog.dismiss();
                    break;
                }
                reEncoded = true;
                // 編輯時出現异常
                File editDir = new File(getFilesDir(), "video_edit");
                if (!editDir.exists()) editDir.mkdirs();
                String outPath = editDir.getAbsolutePath() + "/" + System.currentTimeMillis() + "error_edit.mp4";
                VideoEditor videoEditor = new VideoEditor();
                // The source is re-encoded into a new file in the same folder using the player's
                // dimensions and the file's duration. This activity listens for the outcome, and
                // its onSuccess crops the new file.
                videoEditor.editVideo(this, outPath, videoPath, videoView.getVideoWidth(),videoView.getVideoHeight(), CommonUtils.getVideoDuration(videoPath), this);
                break;
        }
    }
}
