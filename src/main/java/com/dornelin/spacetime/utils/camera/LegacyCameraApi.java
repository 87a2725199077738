/*
 * Strategy that models at most one camera: the count is 1 when the package manager reports the
 * camera feature and 0 otherwise, openCamera ignores the index and opens the default camera, and
 * fillCameraInfo reports a back-facing camera at 90 degrees without querying hardware.
 */
package com.dornelin.spacetime.utils.camera;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;

import com.dornelin.spacetime.utils.camera.CameraHelper.CameraApi;

public class LegacyCameraApi implements CameraApi {

    private final Context context;

    public LegacyCameraApi(Context context) {
        this.context = context;
    }

    private boolean hasCameraFeature() {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }

    @Override
    public int getCameraCount() {
        return hasCameraFeature() ? 1 : 0;
    }

    @Override
    public Camera openCamera(int cameraIndex) {
        return Camera.open();
    }

    @Override
    public void fillCameraInfo(int cameraIndex, CameraHelper.CameraInfoData cameraInfo) {
        cameraInfo.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        cameraInfo.orientation = 90;
    }

}
