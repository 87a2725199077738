// Stand-in for Tencent Bugly's upgrade module (Beta): the upgrade cloud cannot be reached, so a check
// finds no newer version.
package com.tencent.bugly.beta;

import android.util.Log;

public class Beta {
    public static int upgradeDialogLayoutId;
    public static long initDelay;
    public static boolean autoCheckUpgrade = true;

    public static void checkUpgrade(boolean isManual, boolean isSilence) {
        Log.i("Beta", "upgrade check: no newer version (upgrade service not reachable)");
    }
}
