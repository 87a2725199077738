/*
 * Static helpers for screens and services, most of which pass straight through to CommonUtils; the
 * rest do their own work: a fixed-locale date for request parameters, the tag separator, the
 * download folder on external storage, created on demand, and a check whether the app's process
 * has left the foreground.
 */
package com.dornelin.spacetime.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.widget.EditText;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 常用小工具（与 CommonUtils 重叠的部分转给它）
 */
public class Utils {

    public static void showToast(Context context, String msg) {
        CommonUtils.showToast(context, msg);
    }

    public static boolean isLogin(Context context) {
        return CommonUtils.isLoggedIn(context);
    }

    public static void goLogin(Context context) {
        CommonUtils.toLogin(context);
    }

    public static void logI(String tag, String msg) {
        CommonUtils.log(tag, msg);
    }

    public static boolean isEmpty(String s) {
        return CommonUtils.isEmpty(s);
    }

    public static String getStringById(Context context, int resId) {
        return context.getString(resId);
    }

    public static String getIMEI(Context context) {
        return CommonUtils.getMobileCode(context);
    }

    public static String getMD5(String text) {
        return CommonUtils.md5(text);
    }

    public static int getScreenWidth(Context context) {
        return CommonUtils.getScreenWidth(context);
    }

    public static int getScreenHeight(Context context) {
        return CommonUtils.getScreenHeight(context);
    }

    public static String getText(EditText editText) {
        return CommonUtils.getInputText(editText);
    }

    public static void sendMessage(Handler handler, int what, String obj) {
        CommonUtils.sendMessage(handler, what, obj);
    }

    /**
     * yyyy-MM-dd HH:mm
     */
    public static String timedate(long time) {
        return CommonUtils.formatDateTime(time);
    }

    /**
     * yyyy-MM-dd
     */
    public static String timedate2(long time) {
        return CommonUtils.formatDate(time);
    }

    /**
     * yyyy-MM-dd，请求参数 date 用
     */
    public static String timedate3(long time) {
        // Locale.CHINA fixes the pattern's output whatever the device's language; the date is
        // still taken in the device's default time zone, so one instant can give different days on
        // devices in different zones.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(time));
    }

    /**
     * 标签内各段之间的分隔符
     */
    public static String getCut() {
        return "#@#";
    }

    public static String getDownLoadRootPath() {
        // The folder is spacetime/download under the external storage root; mkdirs also creates
        // missing parents, and the absolute path is returned whether or not the folder could be
        // made.
        File dir = new File(Environment.getExternalStorageDirectory(), "spacetime/download");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    public static boolean isBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // With no activity manager or no process list, the app is treated as being in the
        // foreground.
        if (am == null || am.getRunningAppProcesses() == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
            // Only the process whose name equals the package name is checked; if none matches, the
            // loop ends and the result is false.
            if (info.processName.equals(context.getPackageName())) {
                // Any importance other than foreground, visible for example, counts as background.
                return info.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }
}
