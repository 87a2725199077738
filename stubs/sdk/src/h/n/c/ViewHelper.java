package h.n.c;

import android.view.View;

/**
 * Stands in for nineoldandroids' {@code ViewHelper} under the obfuscated package with obfuscated members
 * (VideoFragment); delegates to the real library.
 */
public final class ViewHelper {

    private ViewHelper() {
    }

    /** setTranslationY */
    public static void b(View view, float translationY) {
        a.b(view, translationY);
    }

    /** getTranslationY */
    public static float d(View view) {
        return a.d(view);
    }
}
