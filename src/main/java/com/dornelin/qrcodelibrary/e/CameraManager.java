/*
 * Drives the legacy camera for code scanning. openDriver opens the camera and sets the supported
 * preview size nearest the display, and startPreview starts the preview plus an autofocus loop.
 * Each requestPreviewFrame yields one NV21 frame, which onPreviewFrame rotates and hands, with
 * previewSize, to the FrameCallback. state gates the autofocus loop, openDriver must succeed
 * before requestPreviewFrame or convertRect, and closeDriver releases the device.
 */
package com.dornelin.qrcodelibrary.e;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import java.io.IOException;

public class CameraManager implements Camera.AutoFocusCallback, Camera.PreviewCallback {

    private Camera camera;

    private FrameCallback frameCallback;

    /**
     * Goes from CLOSED to OPEN in openDriver, to PREVIEW in startPreview, back to OPEN in
     * stopPreview and to CLOSED in closeDriver; autofocus repeats only while it is PREVIEW.
     */
    private CameraState state;

    private PreviewSize screenResolution;

    private PreviewSize previewSize;

    public CameraManager(Context context) {
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = manager.getDefaultDisplay();
        // PreviewSize takes height first, so the height field holds the display width and the
        // width field the display height; a 1080x1920 portrait display gives height 1080, width
        // 1920.
        screenResolution = new PreviewSize(display.getWidth(), display.getHeight());
        state = CameraState.CLOSED;
    }

    /**
     * 获取一帧预览数据
     */
    public void requestPreviewFrame() {
        // The callback is one-shot, so each decode needs another call, and the camera must already
        // be open.
        camera.setOneShotPreviewCallback(this);
    }

    /**
     * 开始预览
     */
    public void startPreview() {
        if (camera !=null) {
            state = CameraState.PREVIEW;
            camera.startPreview();
            camera.autoFocus(this);
        }
    }

    /**
     * 停止预览
     */
    public void stopPreview() {
        if (camera != null) {
            camera.stopPreview(); //停止预览
            state = CameraState.OPEN;
        }
    }

    /**
     * 自动聚焦
     * @param success 是否聚焦成功
     * @param camera Camera
     */
    public void onAutoFocus(boolean success, Camera camera) {
        // The success flag is ignored; focus is requested again 1500 ms later through
        // autoFocusHandler whether or not this attempt succeeded.
        if (state == CameraState.PREVIEW) {
            autoFocusHandler.sendEmptyMessageDelayed(0, 1500);
        }
    }

    public void onPreviewFrame(byte[] data, Camera camera) {
        if (frameCallback != null) {
            byte[] rawResult = rotateFrame(data);
            frameCallback.onFrame(rawResult, previewSize);
        }
    }

    public boolean openDriver(SurfaceHolder holder) {
        camera = Camera.open(); //打开摄像头
        if (camera == null) {
            return false;
        }
        state = CameraState.OPEN;
        // This turns only the on-screen preview; frame data stays in sensor orientation, which is
        // why onPreviewFrame rotates it.
        camera.setDisplayOrientation(90);
        Camera.Parameters parameters;
        parameters = camera.getParameters(); //获取相机的参数
        previewSize = findBestPreviewSize(parameters, screenResolution);
        parameters.setPreviewSize(previewSize.width, previewSize.height);
        parameters.setPreviewFormat(ImageFormat.NV21);
        camera.setParameters(parameters);
        try {
            camera.setPreviewDisplay(holder);
        } catch (IOException e) {
            return false;
        }
        return true;
    }

    /**
     * 停止使用摄像头
     */
    public void closeDriver() {
        if (camera != null) {
            camera.setOneShotPreviewCallback(null);   // 取消预览回调
            camera.release(); //释放相机资源
            camera = null;
            state = CameraState.CLOSED;
        }
    }


    /**
     * 判断摄像头是否已打开
     * @return true 已打开
     */
    public boolean isOpen() {
        return camera != null;
    }

    /**
     * 最佳的预览尺寸
     * @param parameters Camera.Parameters 摄像头参数
     * @param screenResolution PreviewSize 屏幕分辨率
     * @return PreviewSize 计算后最合适的尺寸
     */
    private PreviewSize findBestPreviewSize(Camera.Parameters parameters, PreviewSize screenResolution) {
        PreviewSize previewSize = new PreviewSize(screenResolution);
        int distance = Integer.MAX_VALUE;
        // Keeps the supported size with the smallest squared gap between its height and the
        // display width plus its width and the display height; on 1080x1920, size 1920x1080 scores
        // 0 and stops the search, while 1280x720 scores 360²+640²=539200.
        for (Camera.Size size : parameters.getSupportedPreviewSizes()) {
            int width = size.height;
            int height = size.width;
            int temp = Math.abs(width - screenResolution.height) * Math.abs(width - screenResolution.height) +
                        Math.abs(height - screenResolution.width) * Math.abs(height - screenResolution.width);
            if (temp == 0) {
                previewSize.height = width;
                previewSize.width = height;
                break;
            } else if (temp < distance) {
                previewSize.height = width;
                previewSize.width = height;
                distance = temp;
            }
        }
        return previewSize;
    }

    /**
     *  将扫描框在屏幕上的坐标转换为预览尺寸下的坐标
     * @param rect 原始的的Rect
     * @return rect 转化后的rect
     */
    public Rect convertRect(Rect rect) {
        if (camera == null) {
            throw new IllegalStateException("Need call initCamera() before this.");
        }
        Rect cropRect = new Rect();
        // Scales screen x by previewSize.height over the display width and y by previewSize.width
        // over the display height, truncating; preview 1280x720 on a 1080x1920 display maps left
        // 270 to 180 and top 480 to 320.
        cropRect.left = rect.left * previewSize.height / screenResolution.height;
        cropRect.right = rect.right * previewSize.height / screenResolution.height;
        cropRect.top = rect.top * previewSize.width / screenResolution.width;
        cropRect.bottom = rect.bottom * previewSize.width / screenResolution.width;
        return cropRect;
    }

    /**
     *
     * @return 90度旋转后的数据
     */
    private byte[] rotateFrame(byte[] data) {
        byte[] rotatedData = new byte[data.length];
        int width = previewSize.width;
        int height = previewSize.height;
        int i = 0;
        // Each source column x, read from the bottom row up, becomes one output row, a clockwise
        // quarter turn; only the width*height luminance bytes are filled and the rest of the array
        // stays zero.
        for (int x = 0; x < width; x++) {
            for (int y = height - 1; y >= 0; y--) {
                rotatedData[i] = data[x + y * width];
                i++;
            }
        }
        return rotatedData;
    }

    public void setFrameCallback(FrameCallback frameCallback) {
        this.frameCallback = frameCallback;
    }

    private enum CameraState {

        CLOSED,

        OPEN,

        PREVIEW
    }

    /**
     * Built with the Looper of the thread that constructs this object; the recheck skips focusing
     * if preview stopped or the driver closed during the delay.
     */
    private Handler autoFocusHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                if (state == CameraState.PREVIEW && camera != null)     // 连续对焦
                    camera.autoFocus(CameraManager.this);
            }
        }
    };
}
