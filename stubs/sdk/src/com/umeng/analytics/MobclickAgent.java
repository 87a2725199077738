// Stand-in for Umeng analytics (MobclickAgent): events are written to the log, since the Umeng
// cloud cannot be reached.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {
    public enum PageMode {AUTO, MANUAL, LEGACY_AUTO, LEGACY_MANUAL}

    private static PageMode pageMode = PageMode.AUTO;

    public static void setPageCollectionMode(PageMode mode) {
        pageMode = mode;
    }

    public static void onEvent(Context context, String eventId, String label) {
        Log.i("MobclickAgent", "event " + eventId + " label=" + label + " pageMode=" + pageMode);
    }

    public static void onEvent(Context context, String eventId, java.util.Map<String, String> attributes) {
        Log.i("MobclickAgent", "event " + eventId + " " + attributes + " pageMode=" + pageMode);
    }
}
