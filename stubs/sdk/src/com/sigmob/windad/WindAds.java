// Stand-in for the Sigmob ad SDK (WindAds): remembers that it was started; the ad cloud cannot be
// reached, so it never has an ad (see WindSplashAD).
package com.sigmob.windad;

import android.content.Context;

public class WindAds {
    private static final WindAds INSTANCE = new WindAds();
    private WindAdOptions options;

    public static WindAds sharedAds() {
        return INSTANCE;
    }

    public boolean startWithOptions(Context context, WindAdOptions options) {
        this.options = options;
        return true;
    }
}
