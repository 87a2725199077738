package legacy.view.animation;

import android.view.View;

/**
 * Stands in for nineoldandroids' {@code ViewHelper} under a readable name no library has
 * (MicroShowFragment); delegates to the real library.
 */
public final class ViewPropertyHelper {

    private ViewPropertyHelper() {
    }

    public static float getAlpha(View view) {
        return com.nineoldandroids.view.ViewHelper.getAlpha(view);
    }

    public static void setAlpha(View view, float alpha) {
        com.nineoldandroids.view.ViewHelper.setAlpha(view, alpha);
    }

    public static float getTranslationY(View view) {
        return com.nineoldandroids.view.ViewHelper.getTranslationY(view);
    }

    public static void setTranslationY(View view, float translationY) {
        com.nineoldandroids.view.ViewHelper.setTranslationY(view, translationY);
    }
}
