/*
 * Rounds bitmap corners for Glide, with the radius fixed in pixels at construction. equals,
 * hashCode and the disk cache key all depend only on that radius, so Glide treats two instances
 * with the same pixel radius as one transformation.
 */
package com.dornelin.spacetime.utils.glide;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Glide transformation: the image with its corners rounded by the given radius in dp.
 */
public class GlideRoundImage extends BitmapTransformation {
    private final int radius;

    public GlideRoundImage(Context context, int radiusDp) {
        // For example, 8 dp at a density of 3.0 gives 24 px.
        this.radius = Math.round(radiusDp * context.getResources().getDisplayMetrics().density);
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        return TransformationUtils.roundedCorners(pool, toTransform, radius);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GlideRoundImage && ((GlideRoundImage) o).radius == radius;
    }

    @Override
    public int hashCode() {
        return GlideRoundImage.class.hashCode() * 31 + radius;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // Keys for different radii differ, so cached results do not mix.
        messageDigest.update(("GlideRoundImage" + radius).getBytes(StandardCharsets.UTF_8));
    }
}
