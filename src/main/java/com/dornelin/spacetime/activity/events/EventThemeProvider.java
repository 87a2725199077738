package com.dornelin.spacetime.activity.events;

import android.os.Build;

/**
 * Which status-bar helper of {@link StatusBarDarkModeHelper} a screen uses for dark status-bar text:
 * 1 MIUI (Xiaomi), 2 Flyme (Meizu), 3 the system flag (Android 6+), 0 none. The four getters are the
 * names the screens call it by.
 */
public class EventThemeProvider {

    public static int getThemeType() {
        if ("Xiaomi".equalsIgnoreCase(Build.MANUFACTURER))
            return 1;
        if ("Meizu".equalsIgnoreCase(Build.MANUFACTURER))
            return 2;
        return supportsLightStatusBar() ? 3 : 0;
    }

    public static int getRomType() {
        return getThemeType();
    }

    public static int getStatusBarType() {
        return getThemeType();
    }

    public static int getSystemType() {
        return getThemeType();
    }

    /** The system's light status bar flag exists from Android 6 (M). */
    public static boolean supportsLightStatusBar() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
}
