/*
 * Typed subclass of Glide's RequestBuilder, where TranscodeType is the resource type delivered to
 * the target. Each override forwards to the parent and hands the builder back as GlideRequest, so
 * option, listener and load calls can be chained without losing the type. thumbnail, addListener
 * and the Object, String, Uri and File load overloads return this after calling super. The rest
 * cast the parent's return value, which works because the parent returns this builder or a clone
 * that keeps its class.
 */
package com.dornelin.spacetime.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

import java.io.File;

/**
 * Request builder whose chained calls all return this type.
 *
 * @param <TranscodeType> The type of resource that will be delivered.
 */
public class GlideRequest<TranscodeType> extends RequestBuilder<TranscodeType>
        implements Cloneable {
    // Not public API.
    GlideRequest(@NonNull com.bumptech.glide.Glide glide, @NonNull RequestManager requestManager,
                 @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context) {
        // Package-private, so only code in this package creates builders. The Glide instance,
        // manager, transcode class and context are all passed straight to the parent.
        super(glide, requestManager, transcodeClass, context);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> optionalCenterCrop() {
        // Applied only where the resource type supports the transformation; other types skip it
        // without failing.
        return (GlideRequest<TranscodeType>) super.optionalCenterCrop();
    }
    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> optionalCenterInside() {
        return (GlideRequest<TranscodeType>) super.optionalCenterInside();
    }
    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> optionalCircleCrop() {
        return (GlideRequest<TranscodeType>) super.optionalCircleCrop();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> centerCrop() {
        return (GlideRequest<TranscodeType>) super.centerCrop();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> centerInside() {
        return (GlideRequest<TranscodeType>) super.centerInside();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> circleCrop() {
        return (GlideRequest<TranscodeType>) super.circleCrop();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> disallowHardwareConfig() {
        return (GlideRequest<TranscodeType>) super.disallowHardwareConfig();
    }

    @Override
    @CheckResult
    public GlideRequest<TranscodeType> clone() {
        // Produces an independent copy. Object.clone keeps the class GlideRequest, so the cast is
        // safe and changes to the copy leave this builder as it was.
        return (GlideRequest<TranscodeType>) super.clone();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> useAnimationPool(boolean flag) {
        return (GlideRequest<TranscodeType>) super.useAnimationPool(flag);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> placeholder(@DrawableRes int resourceId) {
        return (GlideRequest<TranscodeType>) super.placeholder(resourceId);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> listener(@Nullable RequestListener<TranscodeType> requestListener) {
        // Replaces any listeners already set with this one, while addListener below appends to
        // them.
        return (GlideRequest<TranscodeType>) super.listener(requestListener);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> thumbnail(float sizeMultiplier) {
        // Also loads the same model at a fraction of the target size, to show until the full
        // result arrives. For example, 0.25 with a 400x400 target gives a 100x100 thumbnail.
        super.thumbnail(sizeMultiplier);
        return this;
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> sizeMultiplier(@FloatRange(from = 0.0, to = 1.0) float multiplier) {
        // Scales the main request's target size. For example, 0.5 with a 400x400 target decodes at
        // 200x200.
        return (GlideRequest<TranscodeType>) super.sizeMultiplier(multiplier);
    }


    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> diskCacheStrategy(@NonNull com.bumptech.glide.load.engine.DiskCacheStrategy diskCacheStrategy) {
        return (GlideRequest<TranscodeType>) super.diskCacheStrategy(diskCacheStrategy);
    }


    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> priority(@NonNull com.bumptech.glide.Priority priority) {
        return (GlideRequest<TranscodeType>) super.priority(priority);
    }


    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> error(@DrawableRes int resourceId) {
        return (GlideRequest<TranscodeType>) super.error(resourceId);
    }


    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> skipMemoryCache(boolean flag) {
        return (GlideRequest<TranscodeType>) super.skipMemoryCache(flag);
    }


    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> override(int width, int height) {
        // Fixes the decode size in pixels. For example, override(300, 200) requests a 300 by 200
        // result no matter how large the view is.
        return (GlideRequest<TranscodeType>) super.override(width, height);
    }


    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> signature(@NonNull com.bumptech.glide.load.Key signature) {
        return (GlideRequest<TranscodeType>) super.signature(signature);
    }


    @Override
    @CheckResult
    @NonNull
    public <Y> GlideRequest<TranscodeType> set(@NonNull Option<Y> option,
                                             @NonNull Y value) {
        return (GlideRequest<TranscodeType>) super.set(option, value);
    }


    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> decode(@NonNull Class<?> resourceClass) {
        return (GlideRequest<TranscodeType>) super.decode(resourceClass);
    }


    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> format(@NonNull com.bumptech.glide.load.DecodeFormat decodeFormat) {
        return (GlideRequest<TranscodeType>) super.format(decodeFormat);
    }


    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> downsample(@NonNull DownsampleStrategy downsampleStrategy) {
        return (GlideRequest<TranscodeType>) super.downsample(downsampleStrategy);
    }


    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> transform(@NonNull Transformation<Bitmap> transformation) {
        return (GlideRequest<TranscodeType>) super.transform(transformation);
    }


    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> apply(@NonNull BaseRequestOptions<?> options) {
        return (GlideRequest<TranscodeType>) super.apply(options);
    }


    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> addListener(@Nullable RequestListener<TranscodeType> requestListener) {
        // Adds to the listeners already registered instead of replacing them, unlike listener
        // above.
        super.addListener(requestListener);
        return this;
    }


    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> load(@Nullable Object model) {
        // Accepts any model type that a registered loader can handle. The more specific overloads
        // below cover Bitmap, String, Uri, File and resource ids.
        super.load(model);
        return this;
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> load(@Nullable Bitmap model) {
        // For an in-memory Bitmap the parent also turns off disk caching, since there is nothing
        // to fetch again.
        return (GlideRequest<TranscodeType>) super.load(model);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> load(@Nullable String model) {
        super.load(model);
        return this;
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> load(@Nullable Uri model) {
        super.load(model);
        return this;
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> load(@Nullable File model) {
        super.load(model);
        return this;
    }


    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> load(@DrawableRes @Nullable @RawRes  Integer model) {
        // The integer is a resource id, annotated as either a drawable or a raw resource.
        return (GlideRequest<TranscodeType>) super.load(model);
    }

}
