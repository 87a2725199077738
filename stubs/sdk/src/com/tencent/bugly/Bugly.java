// Stand-in for Tencent Bugly (crash report cloud): keeps its settings; the Bugly cloud cannot be
// reached, so crashes are not uploaded anywhere.
package com.tencent.bugly;

import android.content.Context;

public class Bugly {
    private static String appChannel;
    private static String appId;
    private static boolean debug;

    public static void setAppChannel(Context context, String channel) {
        appChannel = channel;
    }

    public static void init(Context context, String appId, boolean isDebug) {
        Bugly.appId = appId;
        Bugly.debug = isDebug;
    }
}
