/*
 * Glide BitmapTransformation that blurs by shrinking the bitmap to an eighth of each side and
 * scaling it back up with filtering. All instances compare equal and share one hash and one disk
 * cache key, so Glide treats them as the same transformation.
 */
package com.dornelin.spacetime.utils;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Glide transformation that blurs a picture (a micro-show's cover behind the player): the picture is
 * scaled down and back up with filtering, which smooths it.
 */
public class ImageBlurTransform extends BitmapTransformation {

    private static final String ID = "com.dornelin.spacetime.utils.ImageBlurTransform";
    private static final int SCALE = 8;

    public ImageBlurTransform(Context context) {
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // Integer division by SCALE, clamped to 1: a 1080x720 input shrinks to 135x90, and a
        // 5-pixel side becomes 1. The result returns to the input's own size, not to
        // outWidth/outHeight.
        int w = Math.max(1, toTransform.getWidth() / SCALE);
        int h = Math.max(1, toTransform.getHeight() / SCALE);
        Bitmap small = Bitmap.createScaledBitmap(toTransform, w, h, true);
        return Bitmap.createScaledBitmap(small, toTransform.getWidth(), toTransform.getHeight(), true);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ImageBlurTransform;
    }

    @Override
    public int hashCode() {
        return ID.hashCode();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID.getBytes(StandardCharsets.UTF_8));
    }
}
