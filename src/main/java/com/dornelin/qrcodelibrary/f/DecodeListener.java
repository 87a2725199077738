/*
 * Receives a DecodeTask's success, with the result, source and rendered bitmap, or its failure; as
 * a ResultPointCallback it is also handed to ZXing to get the points found while decoding.
 */
package com.dornelin.qrcodelibrary.f;

import android.graphics.Bitmap;

import com.google.zxing.Result;
import com.google.zxing.ResultPointCallback;

public interface DecodeListener extends ResultPointCallback{

    void onDecodeSuccess(Result rawResult, ImageSource source, Bitmap scaledBitmap);

    void onDecodeFailed(ImageSource source);
}
