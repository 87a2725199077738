package com.dornelin.qrcodelibrary.f;

import android.graphics.Bitmap;

import h.g.c.h_2;

/**
 * toBitmap supplies the image handed to DecodeListener after a successful decode.
 */
public abstract class ImageSource extends h_2 {

    protected ImageSource(int width, int height) {
        super(width, height);
    }

    public abstract Bitmap toBitmap();
}
