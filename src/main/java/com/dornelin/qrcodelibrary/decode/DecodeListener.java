/*
 * Callbacks for one ZXing decode attempt. Success passes the result, its luminance source and a
 * bitmap; failure passes only the source. Found result points arrive through the inherited
 * ResultPointCallback.
 */
package com.dornelin.qrcodelibrary.decode;

import android.graphics.Bitmap;

import com.google.zxing.LuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultPointCallback;

public interface DecodeListener extends ResultPointCallback {

    /**
     * 成功后回调
     */
    void onDecodeSuccess(Result rawResult, LuminanceSource source, Bitmap scaleFactor);

    /**
     * 未扫描成功，可以进行后续操作
     */
    void onDecodeFailed(LuminanceSource source);
}
