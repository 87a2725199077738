/*
 * Passes screen-width lookups to CommonUtils.getScreenWidth unchanged.
 */
package com.dornelin.spacetime.utils;

import android.content.Context;

/**
 * 设备屏幕信息
 */
public class DeviceUtils {

    public static int getScreenWidth(Context context) {
        return CommonUtils.getScreenWidth(context);
    }
}
