// Stand-in for the ADSuyi ad SDK: remembers its configuration; the ad cloud cannot be reached.
package cn.admobiletop.adsuyi;

import android.content.Context;

import cn.admobiletop.adsuyi.config.ADSuyiInitConfig;

public class ADSuyiSdk {
    private static final ADSuyiSdk INSTANCE = new ADSuyiSdk();
    private ADSuyiInitConfig config;

    public static ADSuyiSdk getInstance() {
        return INSTANCE;
    }

    public void init(Context context, ADSuyiInitConfig config) {
        this.config = config;
    }
}
