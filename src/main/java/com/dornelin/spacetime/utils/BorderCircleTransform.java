/*
 * Glide calls transform with a source bitmap, which is circle-cropped to the requested size; a red
 * 2 dp stroke is then drawn onto the cropped bitmap itself. equals, hashCode and the fixed ID make
 * Glide treat every instance as the same transformation in its caches.
 */
package com.dornelin.spacetime.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.security.MessageDigest;

/**
 * Glide transformation: a circle crop with a red ring, marking a team member who got bad marks
 * (MatchRanksFragment); members in good standing get the plain CircleCropTransform.
 */
public class BorderCircleTransform extends BitmapTransformation {

    private static final byte[] ID = "com.dornelin.spacetime.utils.BorderCircleTransform".getBytes();
    private final float borderWidth;

    public BorderCircleTransform(Context context) {
        borderWidth = 2 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap circle = TransformationUtils.circleCrop(pool, toTransform, outWidth, outHeight);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(borderWidth);
        paint.setColor(Color.RED);
        float radius = Math.min(circle.getWidth(), circle.getHeight()) / 2f;
        // The stroke straddles its path, so the circle is drawn half a border inside the edge. At
        // density 3 the border is 6 px, so a 100 px crop gets radius 47 and the ring covers 44 to
        // 50.
        new Canvas(circle).drawCircle(circle.getWidth() / 2f, circle.getHeight() / 2f, radius - borderWidth / 2, paint);
        return circle;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BorderCircleTransform;
    }

    @Override
    public int hashCode() {
        return BorderCircleTransform.class.getName().hashCode();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID);
    }
}
