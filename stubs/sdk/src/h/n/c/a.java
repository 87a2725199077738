package h.n.c;

import android.view.View;

/**
 * Stands in for the obfuscated name of nineoldandroids' {@code com.nineoldandroids.view.ViewHelper};
 * delegates to the real library.
 */
public final class a {

    private a() {
    }

    /** getAlpha */
    public static float a(View view) {
        return com.nineoldandroids.view.ViewHelper.getAlpha(view);
    }

    /** setAlpha */
    public static void a(View view, float alpha) {
        com.nineoldandroids.view.ViewHelper.setAlpha(view, alpha);
    }

    /** setTranslationY */
    public static void b(View view, float translationY) {
        com.nineoldandroids.view.ViewHelper.setTranslationY(view, translationY);
    }

    /** getTranslationX */
    public static float c(View view) {
        return com.nineoldandroids.view.ViewHelper.getTranslationX(view);
    }

    /** getTranslationY */
    public static float d(View view) {
        return com.nineoldandroids.view.ViewHelper.getTranslationY(view);
    }
}
