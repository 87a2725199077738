// Stand-in for the Sigmob ad SDK's splash ad: the ad cloud cannot be reached, so loading finds no
// ad and the listener hears onSplashAdFailToPresent on the main thread.
package com.sigmob.windad.Splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.sigmob.windad.WindAdError;

public class WindSplashAD {
    public static final int ERROR_NO_AD = 200000;

    public WindSplashAD(Activity activity, ViewGroup container, final WindSplashAdRequest request,
                        final WindSplashADListener listener) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onSplashAdFailToPresent(
                    new WindAdError(ERROR_NO_AD, "no ad: ad service not reachable"), request.getPlacementId()));
        }
    }
}
