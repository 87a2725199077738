/*
 * Holds one fixed absolute path on external storage for an APK file.
 */
package com.dornelin.spacetime.utils.storage;

import java.io.File;

/**
 *  路径配置
 */
public class ApkPaths {

    public static final String APK_PATH = "/sdcard/download" + File.separator + "划时空.apk";

}
