/*
 * Previews a local video received in the "VideoData" intent extra. The video loads only after both
 * storage permissions are granted, using request code 233. When playback is prepared, the screen
 * shows the duration and sizes the seek bar. It offers the next button only for videos of at most
 * 60000 ms, starts playback, records the video size, and begins a progress refresh that reposts
 * key 70213 each time it is handled. The next and edit buttons go through onMessage keys 8726 and
 * 8725, which open SubmitVideoActivity or EditVideoOneStepActivity and finish this screen. Keys
 * 8724 and 8804 show or update and then dismiss a loading dialog.
 */
package com.dornelin.spacetime.activity.media_edit;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.bean.media_edit.LocalVideo;
import com.dornelin.spacetime.dialog.LoadingDialog;
import com.dornelin.spacetime.utils.CommonUtils;
import com.dornelin.spacetime.widget.PLVideoView;
import com.pili.pldroid.player.PLOnCompletionListener;
import com.pili.pldroid.player.PLOnPreparedListener;

public class PreviewVideoActivity extends BaseActivity {
    /**
     * 视频View
     */
    private PLVideoView videoView;
    /**
     * 进度条
     */
    private SeekBar seekBar;
    /**
     * 当前时间显示
     */
    private TextView currentTimeText, nextButton, tooLongHint, editButton;
    private LocalVideo localVideo;
    private LoadingDialog videoInitDialog;
    /**
     * Captured in onPrepared and forwarded as "width" and "height" to the edit screen; they stay 0
     * if edit is pressed before preparation.
     */
    private int videoWidth, videoHeight;

    @Override
    public int getLayoutId() {
        return R.layout.activity_preview_video;
    }

    /**
     * True only when both external storage permissions are held; the same pair is requested with
     * code 233 elsewhere.
     */
    private boolean getLoadingAnimation() {
        return checkPermissions(new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"});
    }

    private void goToSubmit() {
        // Routed through onMessage key 8726 with the file path as value.
        sendMessage(8726, localVideo.getFilePath());
    }

    @Override
    public void initView() {
        videoView = (PLVideoView) findView(R.id.video_view);
        seekBar = (SeekBar) findView(R.id.seek_bar);
        currentTimeText = (TextView) findView(R.id.current_time_text);
        nextButton = (TextView) findView(R.id.next_button);
        tooLongHint = (TextView) findView(R.id.too_long_hint);
        editButton = (TextView) findView(R.id.edit_button);
    }

    private void loadVideo() {
        // Any exception from setting the path is logged and swallowed, so a bad path leaves the
        // view unloaded instead of crashing.
        try {
            videoView.setVideoPath(localVideo.getFilePath());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initData() {
        localVideo = getIntent().getParcelableExtra("VideoData");
        // Without permission, loading waits for onRequestPermissionsResult or onResume.
        if (getLoadingAnimation()) {
            loadVideo();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"}, 233);
        }
    }

    @Override
    public void initListener() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.edit_button).setOnClickListener(this);
        nextButton.setOnClickListener(this);
        videoView.setOnCompletionListener(new PLOnCompletionListener() {
            @Override
            public void onCompletion() {
                // After the first pass ends, looping is enabled and playback restarts, so the
                // preview repeats.
                videoView.setLooping(true);
                videoView.start();
            }
        });
        videoView.setOnPreparedListener(new PLOnPreparedListener() {
            @Override
            public void onPrepared(int i) {
                PLVideoView mVideoView = videoView;
                currentTimeText.setText("00:00 / " + CommonUtils.formatDuration(mVideoView.getDuration()));
                seekBar.setMax((int) mVideoView.getDuration());
                // Longer than 60000 ms shows the hint and leaves the next button untouched. For
                // example, 75000 shows the hint, while 60000 shows the next button.
                if (mVideoView.getDuration() > 60000) {
                    tooLongHint.setVisibility(View.VISIBLE);
                } else {
                    nextButton.setVisibility(View.VISIBLE);
                }
                mVideoView.start();
                videoWidth = mVideoView.getVideoWidth();
                videoHeight = mVideoView.getVideoHeight();

                // Starts the progress refresh loop handled by case 70213.
                sendHandlerMessage(70213, 100);
            }
        });
    }


    @Override
    public void onMessage(Message msg, int key, Object value) {
        switch (key) {
            // 刷新播放进度
            case 70213: {
                PLVideoView mVideoView = videoView;
                currentTimeText.setText(CommonUtils.formatDuration(mVideoView.getCurrentPosition()) + " / " + CommonUtils.formatDuration(mVideoView.getDuration()));
                seekBar.setProgress((int) mVideoView.getCurrentPosition());
                // Reposting the same key keeps the time text and seek bar updating for as long as
                // messages are handled.
                sendHandlerMessage(70213, 100);
                break;
            }
            case 8804: {
                if (videoInitDialog != null) {
                    videoInitDialog.dismiss();
                }
                break;
            }
            case 8724: {
                // The dialog is created once, cannot be cancelled, and is then reused; value must
                // be an Integer progress.
                if (videoInitDialog == null) {
                    videoInitDialog = new LoadingDialog(this);
                    videoInitDialog.setMessage("正在初始化视频");
                    videoInitDialog.setCancelable(false);
                }
                videoInitDialog.updateProgress((Integer) value);
                // Shown only if not already visible and the activity is not finishing, which
                // avoids showing it on a closing screen.
                if (!videoInitDialog.isShowing() && !isFinishing()) {
                    videoInitDialog.show();
                }
                break;
            }
            case 8726: {
                Intent intent = new Intent(this, SubmitVideoActivity.class);
                intent.putExtra("video", value + "");
                intent.putExtra("isEdit", false);
                startActivity(intent);
                finish();
                break;
            }
            case 8725: {
                // Stores the path from the message in localVideo, then passes the whole object to
                // the edit screen along with the recorded video size.
                localVideo.setFilePath(value + "");
                Intent intent = new Intent(this, EditVideoOneStepActivity.class);
                intent.putExtra("VideoData", localVideo);
                intent.putExtra("width", videoWidth);
                intent.putExtra("height", videoHeight);
                startActivity(intent);
                finish();
                break;
            }
        }
    }

    @Override
    public void onSubClick(View v, int id) {
        logMessage("PreviewVideoAct", "----------------------------onSubClick = " + id);
        switch (id) {
            // Back is handled before the permission check, so it works even without storage
            // permission.
            case R.id.iv_back: {
                finish();
                return;
            }
        }
        // The other buttons run only with permission; otherwise the request is made again with
        // code 233.
        if (getLoadingAnimation()) {
            switch (id) {
                case R.id.iv_back: {
                    finish();
                    break;
                }
                case R.id.next_button: {
                    goToSubmit();
                    break;
                }
                case R.id.edit_button: {
                    sendMessage(8725, localVideo.getFilePath());
                    logMessage("PreviewVideoAct", "----------------------------width = " + videoView.getWidth());
                    logMessage("PreviewVideoAct", "----------------------------height = " + videoView.getHeight());
                    logMessage("PreviewVideoAct", "----------------------------widtht = " + videoView.getWidth());
                    logMessage("PreviewVideoAct", "----------------------------heightt = " + videoView.getHeight());
                    break;
                }
            }
        } else {
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"}, 233);
        }
    }

    @Override
    protected void onDestroy() {
        videoView.destroyDrawingCache();
        videoView.suspend();
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        logMessage("CameraActivity", "-----------------onRequestPermissionsResult------" + requestCode);
        // On a grant the video loads; if permission is still missing, showPermissionDialog is
        // shown.
        if (requestCode == 233) {
            if (getLoadingAnimation()) {
                loadVideo();
            } else {
                showPermissionDialog();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (getLoadingAnimation()) {
            // Loads only when permission is held and no path has been set yet, so returning to the
            // screen does not restart a video that is already loaded.
            if (videoView != null && isBlank(videoView.getVideoPath())) {
                loadVideo();
            }
        }
    }
}
