// Stand-in for a QMUI display helper under the obfuscated name the app calls (com.qmuiteam.qmui.l.h_2,
// which the project notes leave unresolved); the app calls a(Context) and ignores the result. Here it
// answers the context's display metrics.
package com.qmuiteam.qmui.l;

import android.content.Context;
import android.util.DisplayMetrics;

public class h_2 {
    public static DisplayMetrics a(Context context) {
        return context.getResources().getDisplayMetrics();
    }
}
