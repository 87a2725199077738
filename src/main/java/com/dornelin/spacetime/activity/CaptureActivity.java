/*
 * Scans QR codes from the camera preview and opens the screen that a code names. surfaceCreated
 * opens the camera and asks for a frame, onFrame decodes the whole frame on a DecodeTask, and each
 * failed or unrecognised decode asks for the next frame, so scanning goes on until a code is
 * accepted or the surface is destroyed. A decoded text is AES-decrypted and parsed as JSON, and
 * its tag and code choose between one's own profile, UserActivity and GroupDetailActivity.
 */
package com.dornelin.spacetime.activity;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.dornelin.networklibrary.aes.AES;
import com.dornelin.qrcodelibrary.e.CameraManager;
import com.dornelin.qrcodelibrary.e.FrameCallback;
import com.dornelin.qrcodelibrary.e.PreviewSize;
import com.dornelin.qrcodelibrary.f.CroppedImageSource;
import com.dornelin.qrcodelibrary.f.DecodeListener;
import com.dornelin.qrcodelibrary.f.DecodeTask;
import com.dornelin.qrcodelibrary.f.ImageSource;
import com.dornelin.spacetime.R;
import com.dornelin.spacetime.application.App;
import com.dornelin.spacetime.utils.IntentUtils;
import com.dornelin.spacetime.utils.PreferenceUtils;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;

import org.json.JSONObject;

/**
 * QR scanner (Discover's scan entry): the camera preview goes frame by frame through the
 * qrcodelibrary decoder. A user code opens that user (or one's own profile), a group code opens the
 * group; the codes are the AES JSON {tag, code, otherMsg} that QrCodeActivity and GroupDetailActivity draw.
 */
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback, FrameCallback, DecodeListener {

    private CameraManager cameraManager;
    private SurfaceView previewView;
    private DecodeTask decodeTask;

    @Override
    public int getLayoutId() {
        return R.layout.activity_capture;
    }

    @Override
    public void initView() {
        previewView = (SurfaceView) findViewById(R.id.capture_preview);
    }

    @Override
    public void initListener() {
        findViewById(R.id.capture_back).setOnClickListener(this);
    }

    @Override
    public void initData() {
        cameraManager = new CameraManager(this);
        cameraManager.setFrameCallback(this);
        // The camera opens only once the preview surface exists, in surfaceCreated, not here.
        previewView.getHolder().addCallback(this);
    }

    @Override
    public void onSubClick(View v, int id) {
        // Only the back button is registered for clicks.
        if (id == R.id.capture_back) finish();
    }

    /**
     * Overridden with an empty body, so messages sent to this screen never reach handleMessage.
     */
    @Override
    public void onMessage(Message msg, int what, Object obj) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // Preview starts only after openDriver binds the camera to this surface, and frames
            // are requested only after the preview runs.
            if (cameraManager.openDriver(holder)) {
                cameraManager.startPreview();
                // Only the first frame request. Later ones come from onDecodeFailed and from
                // handleScanResult when a decoded text is not an app code.
                cameraManager.requestPreviewFrame();
            } else {
                showToastRes(R.string.scanner_fail);
            }
        } catch (RuntimeException e) {
            // No camera, or no permission for it.
            showToastRes(R.string.scanner_fail);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Cancels a decode still running before the camera is stopped and closed.
        if (decodeTask != null) decodeTask.cancelDecode();
        cameraManager.stopPreview();
        cameraManager.closeDriver();
    }

    @Override
    public void onFrame(byte[] data, PreviewSize cameraSize) {
        // The rotated frame is cameraSize.height wide; the whole frame is decoded.
        Rect all = new Rect(0, 0, cameraSize.height, cameraSize.width);
        // decodeTask holds only the latest task, which is the one surfaceDestroyed cancels.
        decodeTask = new DecodeTask(new CroppedImageSource(data, cameraSize, all), this);
        decodeTask.execute();
    }

    @Override
    public void onDecodeSuccess(Result rawResult, ImageSource source, Bitmap scaledBitmap) {
        handleScanResult(rawResult.getText());
    }

    @Override
    public void onDecodeFailed(ImageSource source) {
        // Only when the camera is still open, since surfaceDestroyed may have closed it while the
        // decode ran.
        if (cameraManager.isOpen()) cameraManager.requestPreviewFrame();
    }

    @Override
    public void foundPossibleResultPoint(ResultPoint point) {
    }

    private void handleScanResult(String text) {
        try {
            // A foreign text fails here, because decrypt returns null or the JSON parse or
            // getString throws, and so ends in the catch.
            JSONObject jo = new JSONObject(AES.getInstance().decrypt(text));
            String code = jo.getString("code");
            if ("chat_User".equals(jo.getString("tag"))) {
                // When the code equals the signed-in user's id, one's own profile opens instead of
                // UserActivity.
                if (code.equals(PreferenceUtils.getUser(this).getUserId())) {
                    ((App) getApplication()).openMyProfile();
                } else {
                    IntentUtils.startActivityWithString(this, UserActivity.class, code);
                }
            } else if ("chat_Group".equals(jo.getString("tag"))) {
                IntentUtils.startActivityWithString(this, GroupDetailActivity.class, code);
            }
            // Runs for any decrypted JSON with a code, so a code with an unknown tag closes the
            // scanner without opening anything.
            finish();
        } catch (Exception e) {
            // Not one of the app's codes: keep scanning.
            showToastRes(R.string.scanner_fail);
            // Asks for the next frame, as in onDecodeFailed.
            if (cameraManager.isOpen()) cameraManager.requestPreviewFrame();
        }
    }
}
