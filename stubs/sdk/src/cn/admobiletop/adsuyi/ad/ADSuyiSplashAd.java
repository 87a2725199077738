// Stand-in for the ADSuyi ad SDK's splash ad: the ad cloud cannot be reached, so loading finds no ad
// and the listener hears onAdFailed on the main thread.
package cn.admobiletop.adsuyi.ad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import cn.admobiletop.adsuyi.ad.error.ADSuyiError;
import cn.admobiletop.adsuyi.ad.listener.ADSuyiSplashAdListener;

public class ADSuyiSplashAd {
    public static final int ERROR_NO_AD = -1;

    private final Activity activity;
    private final ViewGroup container;
    private boolean immersive;
    private ADSuyiSplashAdListener listener;

    public ADSuyiSplashAd(Activity activity, ViewGroup container) {
        this.activity = activity;
        this.container = container;
    }

    public void setImmersive(boolean immersive) {
        this.immersive = immersive;
    }

    public void setListener(ADSuyiSplashAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(final String posId) {
        final ADSuyiSplashAdListener current = listener;
        if (current != null) {
            new Handler(Looper.getMainLooper()).post(() -> current.onAdFailed(
                    new ADSuyiError(ERROR_NO_AD, "no ad for " + posId + ": ad service not reachable")));
        }
    }
}
