/*
 * Stores single values in SharedPreferences, using each key as the name of its own preferences
 * file, so every entry sits in a separate file. Reads return an empty string, 0 or false when the
 * key is absent or the context is null, and writes are skipped for a null context. Friend and
 * group lists are keyed by the stored User's id, so each user keeps separate lists, and group
 * lookups parse the groups JSON with Gson. The is* switches read their stored flags inverted, so
 * an unset switch counts as on.
 */
package com.dornelin.spacetime.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.dornelin.spacetime.bean.Groups;
import com.dornelin.spacetime.bean.User;

/**
 * Sharedpreferences读写工具类
 */

public class DataUtils {

    /**
     * Mode 0 is Context.MODE_PRIVATE. A null context yields null, which every caller checks before
     * use.
     */
    private static SharedPreferences getSP(Context context, String name) {
        SharedPreferences preferences = null;
        if (context != null) {
            preferences = context.getSharedPreferences(name, 0);
        }
        return preferences;
    }

    public static void saveData(Context context, String key, String value) {
        SharedPreferences sp = getSP(context, key);
        if (sp != null) {
            // commit() writes before returning; its boolean result is dropped.
            sp.edit().putString(key, value).commit();
        }
    }

    /**
     * 保存好友列表
     *
     * @param value   好友列表
     */
    public static void saveFriends(Context context, String value) {
        // Needs a User saved under "User": with none, getUser returns null and getUserId() throws
        // NullPointerException. A user id of 42 gives the key and file name "chat_friends42".
        String key = "chat_friends" + getUser(context).getUserId();
        SharedPreferences sp = getSP(context, key);
        if (sp != null) {
            sp.edit().putString(key, value).commit();
        }
    }

    public static void saveGroups(Context context, String value) {
        // Uses the same scheme as saveFriends with the prefix "chat_groups", and getGroups reads
        // it back.
        String key = "chat_groups" + getUser(context).getUserId();
        SharedPreferences sp = getSP(context, key);
        if (sp != null) {
            sp.edit().putString(key, value).commit();
        }
    }

    public static void saveData(Context context, String key, int value) {
        SharedPreferences sp = getSP(context, key);
        if (sp != null) {
            sp.edit().putInt(key, value).commit();
        }
    }

    public static void saveData(Context context, String key, long value) {
        SharedPreferences sp = getSP(context, key);
        if (sp != null) {
            sp.edit().putLong(key, value).commit();
        }
    }

    public static void saveData(Context context, String key, boolean value) {
        SharedPreferences sp = getSP(context, key);
        if (sp != null) {
            sp.edit().putBoolean(key, value).commit();
        }
    }

    public static String getStrData(Context context, String key) {
        SharedPreferences sp = getSP(context, key);
        String value = "";
        if (sp != null) {
            value = sp.getString(key, "");
        }
        return value;
    }

    public static String getFriends(Context context) {
        String key = "chat_friends" + getUser(context).getUserId();
        SharedPreferences sp = getSP(context, key);
        String value = "";
        if (sp != null) {
            value = sp.getString(key, "");
        }
        return value;
    }

    public static String getGroups(Context context) {
        String key = "chat_groups" + getUser(context).getUserId();
        SharedPreferences sp = getSP(context, key);
        String value = "";
        if (sp != null) {
            value = sp.getString(key, "");
        }
        return value;
    }

    public static int getIntData(Context context, String key) {
        SharedPreferences sp = getSP(context, key);
        int value = 0;
        if (sp != null) {
            value = sp.getInt(key, 0);
        }
        return value;
    }

    public static long getLongData(Context context, String key) {
        SharedPreferences sp = getSP(context, key);
        long value = 0;
        if (sp != null) {
            value = sp.getLong(key, 0);
        }
        return value;
    }

    public static boolean getBolData(Context context, String key) {
        SharedPreferences sp = getSP(context, key);
        boolean value = false;
        if (sp != null) {
            value = sp.getBoolean(key, false);
        }
        return value;
    }

    /**
     * Empties the whole file named key, including any other entries in it, whereas removeData
     * drops only the entry key.
     */
    public static void clearData(Context context, String key) {
        SharedPreferences sp = getSP(context, key);
        if (sp != null) {
            sp.edit().clear().commit();
        }
    }

    public static void removeData(Context context, String key) {
        SharedPreferences sp = getSP(context, key);
        if (sp != null) {
            sp.edit().remove(key).commit();
        }
    }

    //其他使用

    /**
     * 获取已存储的用户
     */

    public static User getUser(Context context) {
        // Gson returns null for the empty string getStrData gives when nothing is stored, and it
        // throws JsonSyntaxException on malformed JSON, which is not caught here.
        Gson mGson = new Gson();
        String usersInfo = DataUtils.getStrData(context, "User");
        return mGson.fromJson(usersInfo, User.class);
    }

    public static String getGroupIdByGroupNO(Context context, String groupNo) {
        // Returns the groupId of the first group whose groupNo equals the argument, or an empty
        // string when none matches or no groups are stored; unlike getGroupNameByGroupNO,
        // malformed JSON throws JsonSyntaxException here.
        Groups groups = new Gson().fromJson(DataUtils.getGroups(context),
                Groups.class);
        if (groups != null) {
            for (int i = 0; i < groups.getFriendGroupList().size(); i++) {
                if (groups.getFriendGroupList().get(i).getGroupNo().equals(groupNo)) {
                    return groups.getFriendGroupList().get(i).getGroupId();
                }
            }
        }
        return "";
    }

    public static String getGroupNameByGroupNO(Context context, String groupNo) {

        Groups groups = null;
        // Malformed JSON is caught and logged, which leaves groups null, so the default name is
        // returned.
        try {
            groups = new Gson().fromJson(DataUtils.getGroups(context),
                    Groups.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        if (groups != null) {
            for (int i = 0; i < groups.getFriendGroupList().size(); i++) {
                if (groups.getFriendGroupList().get(i).getGroupNo().equals(groupNo)) {
                    return groups.getFriendGroupList().get(i).getGroupName();
                }
            }
        }
        // Fallback name when no group matches, no groups are stored or the JSON is malformed.
        return "群聊";
    }


    /**
     * 声音
     */
    public static boolean isTone(Context context) {
        // Flags are stored inverted: with nothing saved or false saved, the switch reads as on, so
        // isTone returns true until "SwitchButton_Tone" is saved as true.
        return !DataUtils.getBolData(context, "SwitchButton_Tone");
    }

    public static boolean isMsg(Context context) {
        return !DataUtils.getBolData(context, "SwitchButton_Msg");
    }

    /**
     * 好友申请通知
     */
    public static boolean isApply(Context context) {
        return !DataUtils.getBolData(context, "SwitchButton_Apply");
    }

    public static boolean isWillInWifi(Context ctx) {
        return !DataUtils.getBolData(ctx, "SwitchButton_Wifi");
    }

}
