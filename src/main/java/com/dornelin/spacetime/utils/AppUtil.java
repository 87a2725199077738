/*
 * Static shortcuts for the same jobs as CommonUtils, kept without any state. Most methods forward
 * to it unchanged; dp2px, sp2px, hasPermissions, getString and openCamera have their own code.
 */
package com.dornelin.spacetime.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;

import androidx.core.content.ContextCompat;

import java.io.File;

/**
 * 小工具（与 CommonUtils 重叠的部分转给它）
 */
public class AppUtil {

    public static void logI(String tag, String msg) {
        CommonUtils.log(tag, msg);
    }

    public static boolean isEmpty(String s) {
        return CommonUtils.isEmpty(s);
    }

    /**
     * isLogin and isLoggedIn give the same answer: the login flag that CommonUtils reads from
     * preferences.
     */
    public static boolean isLogin(Context context) {
        return CommonUtils.isLoggedIn(context);
    }

    public static boolean isLoggedIn(Context context) {
        return CommonUtils.isLoggedIn(context);
    }

    public static void showLogin(Context context) {
        CommonUtils.toLogin(context);
    }

    public static boolean isNetworkAvailable(Context context) {
        return CommonUtils.isNetworkAvailable(context);
    }

    public static void showNetworkUnavailableTip(Context context) {
        CommonUtils.showToast(context, "当前网络不可用，请检查网络设置");
    }

    public static String getString(Context context, int resId) {
        return context.getString(resId);
    }

    public static void showToast(Context context, String msg) {
        CommonUtils.showToast(context, msg);
    }

    public static String getText(EditText editText) {
        return CommonUtils.getInputText(editText);
    }

    public static int getScreenWidth(Context context) {
        return CommonUtils.getScreenWidth(context);
    }

    /**
     * Returns a rounded int from CommonUtils, unlike the float dp2px below. At density 2.625, 10
     * dp gives 26 here and 26.25 there.
     */
    public static int dip2px(Context context, int dp) {
        return CommonUtils.dp2px(context, dp);
    }

    public static float dp2px(Context context, int dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static float sp2px(Context context, int sp) {
        // scaledDensity also follows the user's font-size setting, so the result grows with it.
        return sp * context.getResources().getDisplayMetrics().scaledDensity;
    }

    public static boolean hasPermissions(Context context, String... permissions) {
        // Every permission must be granted; with none passed the loop is skipped and the answer is
        // true.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 拍照，照片写到 path
     */
    public static void openCamera(Activity activity, int requestCode, String path) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Hands the camera app a plain file Uri, whereas CommonUtils.openCamera goes through the
        // FileProvider.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(path)));
        activity.startActivityForResult(intent, requestCode);
    }
}
