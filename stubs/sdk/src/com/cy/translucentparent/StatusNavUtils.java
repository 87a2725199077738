// Stand-in for TranslucentParent's StatusNavUtils: setStatusBarColor colours the status bar.
package com.cy.translucentparent;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

public class StatusNavUtils {
    public static void setStatusBarColor(Activity activity, int color) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }
}
