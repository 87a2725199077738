// Stand-in for the Kaijia ad SDK: outcome of a splash ad.
package com.kaijia.adsdk.Interface;

public interface KjSplashAdListener {
    void onAdShow();

    void onAdClick();

    void onAdDismiss();

    void onAdReWard(int type);

    void onFailed(String msg);
}
