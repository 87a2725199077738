/*
 * Fixed directory, file name and preference key for saving a downloaded APK. APP_FILE_NAME joins
 * the directory and the file name with the platform separator.
 */
package com.dornelin.spacetime.utils.update.common;

import java.io.File;

public class CommonCons {

    //app版本地址
    public static final String APP_VERSION_FILE = "/sdcard/download";
    //app APK名字
    public static final String SAVE_APP_NAME = "划时空.apk";
    //app文件地址
    public static final String SAVE_APP_LOCATION = "/download";
    //app加载文件名字
    public static final String APP_FILE_NAME = APP_VERSION_FILE + File.separator + SAVE_APP_NAME;

    public static final String DOWNLOAD_APK_ID_PREFS = "download_apk_id_prefs";
}
