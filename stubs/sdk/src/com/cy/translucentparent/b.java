// Stand-in for TranslucentParent's StatusNavUtils under the obfuscated name the app calls
// (com.cy.translucentparent.b; a(Activity, int) = setStatusBarColor): colours the status bar.
package com.cy.translucentparent;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

public class b {
    public static void a(Activity activity, int color) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }
}
