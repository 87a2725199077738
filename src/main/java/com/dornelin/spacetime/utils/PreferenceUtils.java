/*
 * Static facade over DataUtils: every method forwards to a single DataUtils call, so storage,
 * defaults and key handling are decided there. Several pairs are synonyms that read the same
 * value: getCurrentUser and getUser, getSessionId and getJessionId, isApplyEnabled and
 * isNewFriendNotifyEnabled, and isWifiEnabled and isWifiOnly.
 */
package com.dornelin.spacetime.utils;

import android.content.Context;

import com.dornelin.spacetime.bean.User;

/**
 * 偏好设置入口：会话、当前用户与各开关。存储与 DataUtils 相同（每个键一个文件），两者读写互通。
 */
public class PreferenceUtils {

    public static User getCurrentUser(Context context) {
        return DataUtils.getUser(context);
    }

    public static User getUser(Context context) {
        return DataUtils.getUser(context);
    }

    /**
     * 会话ID，未登录时为""
     */
    public static String getSessionId(Context context) {
        // The session is kept under the key "jessionId", spelled exactly so; code reading it by
        // key, such as through SharedPrefUtils.getString, must use the same spelling.
        return DataUtils.getStrData(context, "jessionId");
    }

    public static String getJessionId(Context context) {
        return getSessionId(context);
    }

    public static String getString(Context context, String key) {
        return DataUtils.getStrData(context, key);
    }

    /**
     * Each put picks a DataUtils.saveData overload by the value's static type, so the Java type
     * passed decides which overload stores the key.
     */
    public static void putString(Context context, String key, String value) {
        DataUtils.saveData(context, key, value);
    }

    public static int getInt(Context context, String key) {
        return DataUtils.getIntData(context, key);
    }

    public static void putInt(Context context, String key, int value) {
        DataUtils.saveData(context, key, value);
    }

    public static long getLong(Context context, String key) {
        return DataUtils.getLongData(context, key);
    }

    public static void putLong(Context context, String key, long value) {
        DataUtils.saveData(context, key, value);
    }

    public static boolean getBoolean(Context context, String key) {
        return DataUtils.getBolData(context, key);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        DataUtils.saveData(context, key, value);
    }

    public static void clearPrefs(Context context, String key) {
        DataUtils.clearData(context, key);
    }

    public static void remove(Context context, String key) {
        DataUtils.removeData(context, key);
    }

    public static String getGroupCache(Context context) {
        return DataUtils.getGroups(context);
    }

    public static void saveGroupList(Context context, String value) {
        DataUtils.saveGroups(context, value);
    }

    public static String getFriends(Context context) {
        return DataUtils.getFriends(context);
    }

    public static boolean isToneEnabled(Context context) {
        return DataUtils.isTone(context);
    }

    public static boolean isMsgEnabled(Context context) {
        return DataUtils.isMsg(context);
    }

    public static boolean isApplyEnabled(Context context) {
        return DataUtils.isApply(context);
    }

    public static boolean isNewFriendNotifyEnabled(Context context) {
        // Reads the same DataUtils.isApply flag as isApplyEnabled, so both always return the same
        // value.
        return DataUtils.isApply(context);
    }

    public static boolean isWifiEnabled(Context context) {
        return DataUtils.isWillInWifi(context);
    }

    public static boolean isWifiOnly(Context context) {
        // Same DataUtils.isWillInWifi flag as isWifiEnabled.
        return DataUtils.isWillInWifi(context);
    }
}
