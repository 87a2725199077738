// Stand-in for the Easemob IM SDK's com.hyphenate.util.DensityUtil: sp to pixels.
package com.hyphenate.util;

import android.content.Context;

public class DensityUtil {
    public static int sp2px(Context context, float sp) {
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }
}
