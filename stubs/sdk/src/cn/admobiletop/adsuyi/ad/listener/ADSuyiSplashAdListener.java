// Stand-in for the ADSuyi ad SDK: outcome of a splash ad.
package cn.admobiletop.adsuyi.ad.listener;

import cn.admobiletop.adsuyi.ad.data.ADSuyiAdInfo;
import cn.admobiletop.adsuyi.ad.error.ADSuyiError;

public interface ADSuyiSplashAdListener {
    void onAdReceive(ADSuyiAdInfo adInfo);

    void onAdExpose(ADSuyiAdInfo adInfo);

    void onAdClick(ADSuyiAdInfo adInfo);

    void onAdClose(ADSuyiAdInfo adInfo);

    void onAdSkip(ADSuyiAdInfo adInfo);

    void onAdFailed(ADSuyiError error);
}
