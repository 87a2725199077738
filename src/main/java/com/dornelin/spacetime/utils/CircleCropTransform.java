/*
 * A Glide transformation that only delegates to TransformationUtils.circleCrop at the requested
 * size. It keeps no state, so all instances are equal.
 */
package com.dornelin.spacetime.utils;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.security.MessageDigest;

/** Glide transformation: the image cut to a circle (avatars, medals). */
public class CircleCropTransform extends BitmapTransformation {

    /**
     * Fed into the disk cache key. It must change whenever the output changes, or Glide would
     * serve old crops from disk.
     */
    private static final byte[] ID = "com.dornelin.spacetime.utils.CircleCropTransform".getBytes();

    public CircleCropTransform(Context context) {
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        return TransformationUtils.circleCrop(pool, toTransform, outWidth, outHeight);
    }

    @Override
    public boolean equals(Object o) {
        // Equality by type, plus a hash of the class name, keeps the memory cache key the same
        // across separate instances.
        return o instanceof CircleCropTransform;
    }

    @Override
    public int hashCode() {
        return CircleCropTransform.class.getName().hashCode();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID);
    }
}
