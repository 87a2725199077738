package com.dornelin.spacetime.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.bumptech.glide.k_2;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.manager.h_2;
import com.bumptech.glide.manager.m_2;

import java.io.File;

/**
 * Narrows the request-building methods of k_2 so each one returns a GlideRequest of the matching
 * resource type.
 */
public class ImageRequestManager extends k_2 {
    public ImageRequestManager(@NonNull com.bumptech.glide.c_2 glide, @NonNull h_2 lifecycle, @NonNull m_2 treeNode, @NonNull Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @CheckResult
    @NonNull
    public GlideRequest<GifDrawable> asGif() {
        // Only the GlideRequest part of this cast is checked at run time; the GifDrawable type
        // argument is unchecked.
        return (GlideRequest<GifDrawable>) super.c();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<Drawable> b() {
        return (GlideRequest<Drawable>) super.b();
    }

    // Options that are not already GlideOptions are wrapped in GlideOptions first.
    @Override
    protected void b(@NonNull com.bumptech.glide.p.h_2 options) {
        if (options instanceof GlideOptions) {
            super.b(options);
        } else {
            super.b(new GlideOptions().a(options));
        }
    }

    @Override
    @NonNull
    @CheckResult
    public <ResourceType> GlideRequest<ResourceType> a(@NonNull Class<ResourceType> resourceClass) {
        // Returns a new GlideRequest on each call, bound to this manager and the given resource
        // class.
        return new GlideRequest<>(a, this, resourceClass, b);
    }

    @Override
    @NonNull
    public synchronized ImageRequestManager a(@NonNull com.bumptech.glide.p.h_2 options) {
        super.a(options);
        return this;
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<Bitmap> a() {
        return (GlideRequest<Bitmap>) super.a();
    }

    @CheckResult
    @NonNull
    public GlideRequest<Drawable> loadBitmap(@Nullable Bitmap bitmap) {
        return (GlideRequest<Drawable>) super.a(bitmap);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<Drawable> a(@Nullable String string) {
        return (GlideRequest<Drawable>) super.a(string);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<Drawable> a(@Nullable Uri uri) {
        return (GlideRequest<Drawable>) super.a(uri);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<Drawable> a(@Nullable File file) {
        return (GlideRequest<Drawable>) super.a(file);
    }

    @CheckResult
    @NonNull
    public GlideRequest<Drawable> loadResource(@DrawableRes @RawRes @Nullable Integer resourceId) {
        // A null id is passed straight to the superclass; this method does no resource check.
        return (GlideRequest<Drawable>) super.a(resourceId);
    }

    @CheckResult
    @NonNull
    public GlideRequest<Drawable> loadAny(@Nullable Object model) {
        // Takes a model of any type and passes it on unchanged.
        return (GlideRequest<Drawable>) super.a(model);
    }
}
