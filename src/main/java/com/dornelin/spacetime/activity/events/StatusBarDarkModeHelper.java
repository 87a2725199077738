/*
 * Turns the status bar icons dark or light for one activity. Two methods reach vendor window APIs
 * by reflection and one sets the standard system UI flags. Callers pick the method, and no state
 * is kept between calls.
 */
package com.dornelin.spacetime.activity.events;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Status bar dark mode helper.
 */
public class StatusBarDarkModeHelper {

    /**
     * Returns false when the window is null or any reflection step fails, and then the system
     * flags below are never touched.
     */
    public static boolean setMiuiStatusBarDark(Activity activity, boolean darkMode) {
        Window window = activity.getWindow();

        if (window == null) {
            return false;
        }
        Class<? extends Window> clazz = window.getClass();

        try {
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            int darkModeFlag = field.getInt(layoutParams);
            // setExtraFlags takes a value and a mask. The mask limits the change to the dark-mode
            // bit, so passing the flag as value sets it and passing 0 clears it.
            Method extraFlagField = clazz.getMethod("setExtraFlags", Integer.TYPE, Integer.TYPE);
            if (darkMode) {
                extraFlagField.invoke(window, darkModeFlag, darkModeFlag);//状态栏透明且黑色字体
            } else {
                extraFlagField.invoke(window, 0, darkModeFlag);//清除黑色字体
            }
        } catch (Exception e) {
            return false;
        }

        // On API 23 and up, when EventThemeProvider allows it, the standard flags are applied as
        // well. Errors here are ignored and true is still returned.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && EventThemeProvider.supportsLightStatusBar()) {
                if (darkMode) {
                    activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                } else {
                    activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                }
            }
        } catch (Exception e) {

        }

        return true;
    }

    /**
     * setSystemUiVisibility replaces the whole flag set, so both branches repeat
     * LAYOUT_FULLSCREEN. LIGHT_STATUS_BAR requests dark icons.
     */
    public static void setSystemStatusBarDark(Activity activity, boolean darkMode) {
        View decorView = activity.getWindow().getDecorView();

        if (darkMode) {
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        } else {
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }

    /**
     * Returns false for a null activity or any reflection failure, with nothing written.
     */
    public static boolean setMeizuStatusBarDark(Activity activity, boolean darkMode) {
        boolean result = false;

        if (activity != null) {
            try {
                WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                Field darkFlag = WindowManager.LayoutParams.class
                        .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class
                        .getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                // getInt(null) reads the bit from a static field. The flag word itself is read
                // from this window's attributes object.
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                // Only that bit changes. With value 0b0100 and bit 0b0001, dark mode gives 0b0101
                // and light mode gives 0b0100 again.
                if (darkMode) {
                    value |= bit;
                } else {
                    value &= ~bit;
                }
                meizuFlags.setInt(lp, value);
                // The edited attributes take effect only once they are passed back to the window.
                activity.getWindow().setAttributes(lp);
                result = true;
            } catch (Exception e) {

            }
        }

        return result;
    }
}
