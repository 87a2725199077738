/*
 * Thin wrappers that pass screen width and dp-to-pixel conversion to CommonUtils, plus a capture
 * that draws the window's decor view into a new bitmap.
 */
package com.dornelin.spacetime.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * 屏幕尺寸、dp 换算与截屏
 */
public class DensityUtils2 {

    public static int getScreenWidth(Context context) {
        return CommonUtils.getScreenWidth(context);
    }

    public static int dp2px(Context context, int dp) {
        return CommonUtils.dp2px(context, dp);
    }

    public static int dpToPx(Context context, float dp) {
        return CommonUtils.dp2px(context, dp);
    }

    /**
     * 当前窗口内容的截图
     */
    public static Bitmap captureScreen(Activity activity) {
        View view = activity.getWindow().getDecorView();
        // Bitmap.createBitmap throws for a zero size, so a view not yet laid out still gets a 1×1
        // bitmap instead of a crash.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
