package com.dornelin.qrcodelibrary.f;

import android.graphics.Bitmap;

import h.g.c.m_2;
import h.g.c.p;

/**
 * DecodeTask also hands this to the reader as the NEED_RESULT_POINT_CALLBACK hint.
 */
public interface DecodeListener extends p{

    /**
     * scaledBitmap comes from source.toBitmap and is built only on success.
     */
    void onDecodeSuccess(m_2 rawResult, ImageSource source, Bitmap scaledBitmap);

    void onDecodeFailed(ImageSource source);
}
