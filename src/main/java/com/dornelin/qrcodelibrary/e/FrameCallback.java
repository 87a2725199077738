/*
 * Receives each rotated luminance frame from CameraManager, with the previewSize that describes
 * its unrotated dimensions.
 */
package com.dornelin.qrcodelibrary.e;

public interface FrameCallback {

    void onFrame(byte[] data, PreviewSize cameraSize);
}
