package com.dornelin.spacetime.utils;

import android.content.Context;

/**
 * Opens a screen with one string argument (dialog/MediaMoreDialog: the author's profile); the same as
 * {@link IntentUtils#startActivityWithString}.
 */
public class ActivityUtils {

    public static void startActivityWithString(Context context, Class<?> cls, String value) {
        IntentUtils.startActivityWithString(context, cls, value);
    }
}
