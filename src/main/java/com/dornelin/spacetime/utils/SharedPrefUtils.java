package com.dornelin.spacetime.utils;

import android.content.Context;

/**
 * Reads a stored session value (dialog/GiftDialog: "jessionId"); the same store as {@link PreferenceUtils}.
 */
public class SharedPrefUtils {

    public static String getString(Context context, String key) {
        return PreferenceUtils.getString(context, key);
    }
}
