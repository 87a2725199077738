/*
 * Strategy that hands the camera index straight to the platform Camera calls for counting, opening
 * and describing cameras, copying facing and orientation from a fresh Camera.CameraInfo into the
 * caller's holder.
 */
package com.dornelin.spacetime.utils.camera;

import android.annotation.TargetApi;
import android.hardware.Camera;
import android.os.Build;

import com.dornelin.spacetime.utils.camera.CameraHelper.CameraApi;

/**
 *  打开CameraApi
 */
@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class DefaultCameraApi implements CameraApi {

    @Override
    public int getCameraCount() {
        return Camera.getNumberOfCameras();
    }

    @Override
    public Camera openCamera(int cameraIndex) {
        return Camera.open(cameraIndex);
    }

    @Override
    public void fillCameraInfo(int cameraIndex, com.dornelin.spacetime.utils.camera.CameraHelper.CameraInfoData cameraInfo) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraIndex, info);
        cameraInfo.facing = info.facing;
        cameraInfo.orientation = info.orientation;
    }

}
