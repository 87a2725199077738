// Stand-in for the Kaijia ad SDK's AdCenter: keeps the app id and the device's OAID.
package com.kaijia.adsdk.center;

import android.content.Context;

public class AdCenter {
    private static AdCenter instance;
    private String appId;
    private String oaid;
    private boolean limitAdTracking;

    public static synchronized AdCenter getInstance(Context context) {
        if (instance == null) {
            instance = new AdCenter();
        }
        return instance;
    }

    public void init(Context context, String appId) {
        this.appId = appId;
    }

    public void onResume() {
    }

    public void setOaid(boolean limitAdTracking, String oaid) {
        this.limitAdTracking = limitAdTracking;
        this.oaid = oaid;
    }

    public String getOaid() {
        return oaid;
    }
}
