/*
 * Subclasses Glide's RequestManager so its request-building calls hand back GlideRequest objects
 * typed to the resource they load, not the base request type. The as method builds each
 * GlideRequest from the shared glide instance, this manager and the context. The asX and load
 * methods call the superclass version and cast the result, so those casts depend on the superclass
 * building its requests through the overridden as. Default options are forced into GlideOptions
 * form in setRequestOptions.
 */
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

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;

import java.io.File;

/**
 * Narrows the request-building methods of RequestManager so each one returns a GlideRequest of the matching
 * resource type.
 */
public class ImageRequestManager extends RequestManager {
    /**
     * Passes all four collaborators unchanged to RequestManager; this class adds no state of its
     * own.
     */
    public ImageRequestManager(@NonNull com.bumptech.glide.Glide glide, @NonNull Lifecycle lifecycle, @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @CheckResult
    @NonNull
    public GlideRequest<GifDrawable> asGif() {
        // The cast holds only because as below returns a GlideRequest, and this call goes through
        // it.
        return (GlideRequest<GifDrawable>) super.asGif();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<Drawable> asDrawable() {
        return (GlideRequest<Drawable>) super.asDrawable();
    }

    // Options that are not already GlideOptions are wrapped in GlideOptions first.
    @Override
    protected void setRequestOptions(@NonNull com.bumptech.glide.request.RequestOptions options) {
        // Options already of the GlideOptions type are stored as given, with no copy.
        if (options instanceof GlideOptions) {
            super.setRequestOptions(options);
        } else {
            // A plain RequestOptions is applied onto a fresh GlideOptions, so what gets stored is
            // built on GlideOptions rather than being the caller's object.
            super.setRequestOptions(new GlideOptions().apply(options));
        }
    }

    @Override
    @NonNull
    @CheckResult
    public <ResourceType> GlideRequest<ResourceType> as(@NonNull Class<ResourceType> resourceClass) {
        // This is the one place a GlideRequest is constructed, which is what makes the casts in
        // the other methods valid.
        return new GlideRequest<>(glide, this, resourceClass, context);
    }

    @Override
    @NonNull
    public synchronized ImageRequestManager applyDefaultRequestOptions(@NonNull com.bumptech.glide.request.RequestOptions options) {
        // Returning this, not the superclass result, keeps the ImageRequestManager type for
        // chained calls.
        super.applyDefaultRequestOptions(options);
        return this;
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<Bitmap> asBitmap() {
        return (GlideRequest<Bitmap>) super.asBitmap();
    }

    @CheckResult
    @NonNull
    public GlideRequest<Drawable> loadBitmap(@Nullable Bitmap bitmap) {
        // A separate name is used instead of overriding load(Bitmap); it still delegates to that
        // overload and yields a Drawable request.
        return (GlideRequest<Drawable>) super.load(bitmap);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<Drawable> load(@Nullable String string) {
        return (GlideRequest<Drawable>) super.load(string);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<Drawable> load(@Nullable Uri uri) {
        return (GlideRequest<Drawable>) super.load(uri);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<Drawable> load(@Nullable File file) {
        return (GlideRequest<Drawable>) super.load(file);
    }

    @CheckResult
    @NonNull
    public GlideRequest<Drawable> loadResource(@DrawableRes @RawRes @Nullable Integer resourceId) {
        // The boxed Integer may be null and is passed unchanged to the superclass load overload.
        return (GlideRequest<Drawable>) super.load(resourceId);
    }

    @CheckResult
    @NonNull
    public GlideRequest<Drawable> loadAny(@Nullable Object model) {
        // Delegates to the Object overload of load, so any model type reaches the superclass
        // as-is.
        return (GlideRequest<Drawable>) super.load(model);
    }
}
