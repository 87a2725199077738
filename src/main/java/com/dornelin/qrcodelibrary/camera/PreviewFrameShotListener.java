/*
 * Callback that receives one camera preview frame's raw bytes together with that frame's preview
 * size.
 */
package com.dornelin.qrcodelibrary.camera;

import android.hardware.Camera.Size;

public interface PreviewFrameShotListener {

    /**
     * 预览帧回调，把获取到的数据以及尺寸传递过来
     *
     * @param data 底层传递过来的二进制数据
     */
    void onPreviewFrame(byte[] data, Size size);
}
