package com.dornelin.spacetime.utils;

import android.content.Context;

import com.dornelin.spacetime.bean.User;

/**
 * The signed-in user, as PreferenceUtils keeps it.
 */
public class UserUtils {

    public static User getUser(Context context) {
        return PreferenceUtils.getCurrentUser(context);
    }
}
