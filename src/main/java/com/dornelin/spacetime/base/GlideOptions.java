package com.dornelin.spacetime.base;

import android.graphics.Bitmap;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;

import com.bumptech.glide.g_2;
import com.bumptech.glide.load.m_2;
import com.bumptech.glide.load.o.j_2;
import com.bumptech.glide.load.q.d.l_2;
import com.bumptech.glide.p.a;
import com.bumptech.glide.p.h_2;

/**
 * Request options whose chained calls all return this type.
 */
public final class GlideOptions extends h_2 implements Cloneable {
    /**
     * Returns this after calling the superclass instead of casting its result, so it relies on the
     * superclass changing this instance in place.
     */
    @Override
    @NonNull
    public GlideOptions G() {
        super.G();
        return this;
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions H() {
        return (GlideOptions) super.H();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions I() {
        return (GlideOptions) super.I();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions J() {
        return (GlideOptions) super.J();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions c() {
        return (GlideOptions) super.c();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions d() {
        return (GlideOptions) super.d();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions e() {
        return (GlideOptions) super.e();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions f() {
        return (GlideOptions) super.f();
    }

    /**
     * The cast relies on the superclass clone keeping this runtime class.
     */
    @Override
    @CheckResult
    public GlideOptions clone() {
        return (GlideOptions) super.clone();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions b(boolean flag) {
        return (GlideOptions) super.b(flag);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions b(@DrawableRes int resourceId) {
        return (GlideOptions) super.b(resourceId);
    }

    @Override
    @NonNull
    public GlideOptions b() {
        return (GlideOptions) super.b();
    }

    /**
     * The multiplier must lie in 0.0 to 1.0 inclusive.
     */
    @Override
    @CheckResult
    @NonNull
    public GlideOptions a(@FloatRange(from = 0.0, to = 1.0) float multiplier) {
        return (GlideOptions) super.a(multiplier);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions a(@NonNull j_2 diskCacheStrategy) {
        return (GlideOptions) super.a(diskCacheStrategy);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions a(@NonNull g_2 priority) {
        return (GlideOptions) super.a(priority);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions a(@DrawableRes int resourceId) {
        return (GlideOptions) super.a(resourceId);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions a(boolean flag) {
        return (GlideOptions) super.a(flag);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions a(int width, int height) {
        return (GlideOptions) super.a(width, height);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions a(@NonNull com.bumptech.glide.load.g_2 signature) {
        return (GlideOptions) super.a(signature);
    }

    /**
     * Y ties the value's type to the option's type at compile time.
     */
    @Override
    @CheckResult
    @NonNull
    public <Y> GlideOptions a(@NonNull com.bumptech.glide.load.h_2<Y> option, @NonNull Y value) {
        return (GlideOptions) super.a(option, value);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions a(@NonNull Class<?> resourceClass) {
        return (GlideOptions) super.a(resourceClass);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions a(@NonNull com.bumptech.glide.load.b decodeFormat) {
        return (GlideOptions) super.a(decodeFormat);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions a(@NonNull l_2 downsampleStrategy) {
        return (GlideOptions) super.a(downsampleStrategy);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions a(@NonNull m_2<Bitmap> transformation) {
        return (GlideOptions) super.a(transformation);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions a(@NonNull a<?> option) {
        return (GlideOptions) super.a(option);
    }
}
