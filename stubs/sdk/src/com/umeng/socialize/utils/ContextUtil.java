// Stand-in for Umeng share's ContextUtil: the package name of the app the share SDK was given.
package com.umeng.socialize.utils;

import android.content.Context;

public class ContextUtil {
    private static Context context;

    public static void setContext(Context value) {
        if (value != null) {
            context = value.getApplicationContext() != null ? value.getApplicationContext() : value;
        }
    }

    public static String getPackageName() {
        return context == null ? null : context.getPackageName();
    }
}
