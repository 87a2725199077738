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

import com.bumptech.glide.j_2;
import com.bumptech.glide.k_2;
import com.bumptech.glide.load.h_2;
import com.bumptech.glide.load.m_2;
import com.bumptech.glide.load.q.d.l_2;
import com.bumptech.glide.p.a;
import com.bumptech.glide.p.g_2;

import java.io.File;

/**
 * Request builder whose chained calls all return this type.
 *
 * @param <TranscodeType> The type of resource that will be delivered.
 */
public class GlideRequest<TranscodeType> extends j_2<TranscodeType>
        implements Cloneable {
    // Not public API.
    GlideRequest(@NonNull com.bumptech.glide.c_2 glide, @NonNull k_2 requestManager,
                 @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context) {
        // Passes everything to the superclass. transcodeClass fixes the resource type this request
        // delivers.
        super(glide, requestManager, transcodeClass, context);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> H() {
        return (GlideRequest<TranscodeType>) super.H();
    }
    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> I() {
        return (GlideRequest<TranscodeType>) super.I();
    }
    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> J() {
        return (GlideRequest<TranscodeType>) super.J();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> c() {
        return (GlideRequest<TranscodeType>) super.c();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> d() {
        return (GlideRequest<TranscodeType>) super.d();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> e() {
        return (GlideRequest<TranscodeType>) super.e();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> f() {
        return (GlideRequest<TranscodeType>) super.f();
    }

    /**
     * The cast relies on the superclass clone keeping this runtime class.
     */
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> clone() {
        return (GlideRequest<TranscodeType>) super.clone();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> b(boolean flag) {
        return (GlideRequest<TranscodeType>) super.b(flag);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> b(@DrawableRes int resourceId) {
        return (GlideRequest<TranscodeType>) super.b(resourceId);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> b(@Nullable g_2<TranscodeType> requestListener) {
        return (GlideRequest<TranscodeType>) super.b(requestListener);
    }

    /**
     * Drops the superclass result and returns this, so it assumes the superclass changes this
     * instance in place.
     */
    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> b(float sizeMultiplier) {
        super.b(sizeMultiplier);
        return this;
    }

    /**
     * The multiplier must lie in 0.0 to 1.0 inclusive.
     */
    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> a(@FloatRange(from = 0.0, to = 1.0) float multiplier) {
        return (GlideRequest<TranscodeType>) super.a(multiplier);
    }


    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> a(@NonNull com.bumptech.glide.load.o.j_2 diskCacheStrategy) {
        return (GlideRequest<TranscodeType>) super.a(diskCacheStrategy);
    }


    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> a(@NonNull com.bumptech.glide.g_2 priority) {
        return (GlideRequest<TranscodeType>) super.a(priority);
    }


    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> a(@DrawableRes int resourceId) {
        return (GlideRequest<TranscodeType>) super.a(resourceId);
    }


    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> a(boolean flag) {
        return (GlideRequest<TranscodeType>) super.a(flag);
    }


    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> a(int width, int height) {
        return (GlideRequest<TranscodeType>) super.a(width, height);
    }


    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> a(@NonNull com.bumptech.glide.load.g_2 signature) {
        return (GlideRequest<TranscodeType>) super.a(signature);
    }


    /**
     * Y ties the value's type to the option's type at compile time.
     */
    @Override
    @CheckResult
    @NonNull
    public <Y> GlideRequest<TranscodeType> a(@NonNull h_2<Y> option,
                                             @NonNull Y value) {
        return (GlideRequest<TranscodeType>) super.a(option, value);
    }


    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> a(@NonNull Class<?> resourceClass) {
        return (GlideRequest<TranscodeType>) super.a(resourceClass);
    }


    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> a(@NonNull com.bumptech.glide.load.b decodeFormat) {
        return (GlideRequest<TranscodeType>) super.a(decodeFormat);
    }


    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> a(@NonNull l_2 downsampleStrategy) {
        return (GlideRequest<TranscodeType>) super.a(downsampleStrategy);
    }


    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> a(@NonNull m_2<Bitmap> transformation) {
        return (GlideRequest<TranscodeType>) super.a(transformation);
    }


    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> a(@NonNull a<?> options) {
        return (GlideRequest<TranscodeType>) super.a(options);
    }


    /**
     * Returns this, not the superclass result, which assumes the listener is applied to this
     * instance.
     */
    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> a(@Nullable g_2<TranscodeType> requestListener) {
        super.a(requestListener);
        return this;
    }


    /**
     * Among the model overloads, the compile-time argument type picks the method. A String held in
     * an Object variable comes here rather than to the String version. A bare null matches several
     * overloads and needs a cast.
     */
    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> a(@Nullable Object model) {
        super.a(model);
        return this;
    }

    /**
     * Unlike the other model overloads, this one casts the superclass result instead of returning
     * this.
     */
    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> a(@Nullable Bitmap model) {
        return (GlideRequest<TranscodeType>) super.a(model);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> a(@Nullable String model) {
        super.a(model);
        return this;
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> a(@Nullable Uri model) {
        super.a(model);
        return this;
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> a(@Nullable File model) {
        super.a(model);
        return this;
    }


    /**
     * The model is a boxed drawable or raw resource id; null is accepted.
     */
    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> a(@DrawableRes @Nullable @RawRes  Integer model) {
        return (GlideRequest<TranscodeType>) super.a(model);
    }

}
