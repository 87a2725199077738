/*
 * ZXing luminance source that can also render itself as a Bitmap, which DecodeTask passes to the
 * listener after a successful decode.
 */
package com.dornelin.qrcodelibrary.f;

import android.graphics.Bitmap;

import com.google.zxing.LuminanceSource;

public abstract class ImageSource extends LuminanceSource {

    protected ImageSource(int width, int height) {
        super(width, height);
    }

    public abstract Bitmap toBitmap();
}
