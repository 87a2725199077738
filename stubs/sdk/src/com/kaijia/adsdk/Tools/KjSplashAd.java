// Stand-in for the Kaijia ad SDK's splash ad: the ad cloud cannot be reached, so loading finds no
// ad and the listener hears onFailed on the main thread.
package com.kaijia.adsdk.Tools;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.kaijia.adsdk.Interface.KjSplashAdListener;

public class KjSplashAd {
    public KjSplashAd(Activity activity, String adZoneId, ViewGroup container, final KjSplashAdListener listener) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(
                    () -> listener.onFailed("no ad for " + adZoneId + ": ad service not reachable"));
        }
    }
}
