/*
 * Finds, opens and describes cameras through one of two CameraApi strategies chosen by platform
 * level in the constructor. getDisplayOrientation combines the screen rotation with a camera's
 * facing and mounting orientation, filled through that strategy, into a preview rotation.
 * getOptimalSize is static and needs no strategy: it picks a camera size close to a requested
 * shape.
 */
package com.dornelin.spacetime.utils.camera;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.os.Build;
import android.view.Surface;

import java.util.List;

/**
 *  Camera使用封装
 */
public class CameraHelper {

    /**
     * Mutable holder that a strategy fills in place; facing uses the Camera.CameraInfo constants
     * and orientation is in degrees.
     */
    public static class CameraInfoData {
        public int facing;
        public int orientation;
    }

    public interface CameraApi {
        int getCameraCount();

        Camera openCamera(int cameraIndex);

        void fillCameraInfo(int cameraIndex, CameraInfoData cameraInfo);
    }

    private final CameraApi cameraApi;

    public CameraHelper(Context context) {
        // Level 9 and above get per-index camera access; older levels use a single-camera strategy
        // that needs the context for feature queries.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            cameraApi = new DefaultCameraApi();
        } else {
            cameraApi = new LegacyCameraApi(context);
        }
    }

    public int getCameraCount() {
        return cameraApi.getCameraCount();
    }

    public Camera openCamera(int cameraIndex) {
        return cameraApi.openCamera(cameraIndex);
    }

    public void fillCameraInfo(int cameraIndex, CameraInfoData cameraInfo) {
        cameraApi.fillCameraInfo(cameraIndex, cameraInfo);
    }

    public int getDisplayOrientation(Activity activity, int cameraId) {
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        int degrees = 0;
        // A rotation outside the four constants leaves degrees at 0.
        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }

        CameraHelper.CameraInfoData cameraInfo = new CameraHelper.CameraInfoData();
        fillCameraInfo(cameraId, cameraInfo);
        int result;
        // Front cameras add the screen rotation and back cameras subtract it, adding 360 first so
        // the result stays in 0..359: front at 270 with rotation 90 gives 0, back at 90 with
        // rotation 270 gives (90 - 270 + 360) % 360 = 180.
        if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = (cameraInfo.orientation + degrees) % 360;
        } else {
            result = (cameraInfo.orientation - degrees + 360) % 360;
        }
        return result;
    }

    public static Camera.Size getOptimalSize(List<Camera.Size> priorSizes, List<Camera.Size> supportedSizes, int width, int height) {
        final double ASPECT_TOLERANCE = 0.1;
        // First pass: sizes within 0.1 of width/height qualify and the one with height nearest the
        // request wins, strict less-than keeping the earliest of ties; a prior size counts only if
        // supportedSizes contains it. For 1920x1080 the target is about 1.78, so 1280x720
        // qualifies while 640x480 (1.33) is skipped.
        double targetRatio = (double) width / height;
        if (priorSizes == null) {
            priorSizes = supportedSizes;
        }
        Camera.Size optimalSize = null;
        double minDiff = Double.MAX_VALUE;

        int targetHeight = height;

        // Try to find an size match aspect ratio and size
        for (Camera.Size size : priorSizes) {
            double ratio = (double) size.width / size.height;
            if (Math.abs(ratio - targetRatio) > ASPECT_TOLERANCE)
                continue;
            if (Math.abs(size.height - targetHeight) < minDiff && supportedSizes.contains(size)) {
                optimalSize = size;
                minDiff = Math.abs(size.height - targetHeight);
            }
        }

        // Cannot find the one match the aspect ratio, ignore the requirement
        if (optimalSize == null) {
            // Without a ratio match the search repeats on height alone; null comes back only when
            // no prior size is in supportedSizes.
            minDiff = Double.MAX_VALUE;
            for (Camera.Size size : priorSizes) {
                if (Math.abs(size.height - targetHeight) < minDiff && supportedSizes.contains(size)) {
                    optimalSize = size;
                    minDiff = Math.abs(size.height - targetHeight);
                }
            }
        }
        return optimalSize;
    }
}
