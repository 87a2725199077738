/*
 * Static entry points that match the Glide.with overloads for a Context, FragmentActivity,
 * Fragment or View. Each one casts the returned RequestManager to ImageRequestManager, which
 * throws ClassCastException if Glide has not been set up to produce that type.
 */
package com.dornelin.spacetime.base;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

public final class GlideHelper {

    @NonNull
    public static ImageRequestManager with(@NonNull Context context) {
        return (ImageRequestManager)com.bumptech.glide.Glide.with(context);
    }

    @NonNull
    public static ImageRequestManager with(@NonNull FragmentActivity activity) {
        return (ImageRequestManager)com.bumptech.glide.Glide.with(activity);
    }

    @NonNull
    public static ImageRequestManager with(@NonNull Fragment fragment) {
        return (ImageRequestManager)com.bumptech.glide.Glide.with(fragment);
    }

    @NonNull
    public static ImageRequestManager with(@NonNull View view) {
        return (ImageRequestManager)com.bumptech.glide.Glide.with(view);
    }
}
