/*
 * Initialises the app's third-party SDKs from one singleton, all against the static application
 * context. setAppContext must store that context before any init method or getChannel runs.
 * initEaseMob, initBugly, initUmeng and initPlaceholder have no repeat guard, while the emoji and
 * ad inits keep a per-SDK flag so repeated calls initialise once. The channel read by
 * WalleChannelReader is passed to Bugly and UMConfigure.
 */
package com.dornelin.spacetime.utils;

import android.app.ActivityManager;
import android.content.Context;

import com.dornelin.spacetime.R;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMOptions;
import com.kaijia.adsdk.center.AdCenter;
import com.liulishuo.filedownloader.FileDownloader;
import com.meituan.android.walle.WalleChannelReader;
import com.melink.bqmmsdk.sdk.BQMM;
import com.sigmob.windad.WindAdOptions;
import com.sigmob.windad.WindAds;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.socialize.UMShareAPI;

import cn.admobiletop.adsuyi.ADSuyiSdk;
import cn.admobiletop.adsuyi.config.ADSuyiInitConfig;

/**
 * 第三方 SDK（环信、Bugly、友盟、表情、下载、广告）的初始化入口。App.onCreate 先 setAppContext。
 */
public class PushManager {

    private static PushManager instance;
    private static Context appContext;
    /**
     * Each flag turns true only after its SDK's init call returns, so an init that throws leaves
     * it false and the next call tries again.
     */
    private boolean bqmmReady, windAdsReady, adCenterReady, adSuyiReady;

    public static void setAppContext(Context context) {
        appContext = context.getApplicationContext();
    }

    public static synchronized PushManager getInstance() {
        if (instance == null) {
            instance = new PushManager();
        }
        return instance;
    }

    private String getChannel() {
        String channel = WalleChannelReader.getChannel(appContext);
        // WalleChannelReader returns null when the package carries no channel, so an empty string
        // is passed on instead.
        return channel == null ? "" : channel;
    }

    /**
     * 环信：只在主进程初始化，不自动登录、不自动同意好友邀请
     */
    public void initEaseMob() {
        // getProcessName returns null when no running process matches, and then equals fails, so
        // EMClient is not initialised in any process.
        if (!appContext.getPackageName().equals(getProcessName())) {
            return;
        }
        EMOptions options = new EMOptions();
        options.setAcceptInvitationAlways(false);
        options.setAutoLogin(false);
        EMClient.getInstance().init(appContext, options);
        EMClient.getInstance().setDebugMode(false);
    }

    public void initBugly() {
        Bugly.setAppChannel(appContext, getChannel());
        Beta.upgradeDialogLayoutId = R.layout.dialog_upgrade;
        // Bugly's upgrade module uses a 5000 ms start delay and the app's own dialog layout, with
        // the automatic upgrade check turned off.
        Beta.initDelay = 5 * 1000;
        Beta.autoCheckUpgrade = false;
        Bugly.init(appContext, "YOUR_BUGLY_APP_ID", true);
    }

    /**
     * 友盟统计、推送与分享；推送 token 存入 uPushDeviceToken
     */
    public void initUmeng() {
        UMConfigure.setLogEnabled(true);
        UMConfigure.init(appContext, "YOUR_UMENG_APP_KEY", getChannel(),
                UMConfigure.DEVICE_TYPE_PHONE, "YOUR_UMENG_MESSAGE_SECRET");
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
        PushAgent.getInstance(appContext).register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                // Stored through PreferenceUtils, that is the DataUtils store, so other code can
                // read the token by key; a failure writes both error strings to a separate key
                // instead.
                PreferenceUtils.putString(appContext, "uPushDeviceToken", deviceToken);
            }

            @Override
            public void onFailure(String s, String s1) {
                PreferenceUtils.putString(appContext, "uPushDeviceToken_error", "s = " + s + " ---- s1 = " + s1);
            }
        });
        UMShareAPI.get(appContext);
    }

    /**
     * 启动时其余的准备：文件下载器
     */
    public void initPlaceholder() {
        FileDownloader.setup(appContext);
    }

    /**
     * 表情商店，首次用到时初始化；失败时不影响使用
     */
    public void initBqmm() {
        if (bqmmReady) {
            return;
        }
        // Failures are printed and swallowed and bqmmReady stays false, so a later call tries
        // again.
        try {
            BQMM.getInstance().initConfig(appContext, "YOUR_BQMM_APP_ID", "YOUR_BQMM_APP_SECRET");
            bqmmReady = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void initWindAds() {
        if (!windAdsReady) {
            WindAds.sharedAds().startWithOptions(appContext, new WindAdOptions("YOUR_SIGMOB_APP_ID", "YOUR_SIGMOB_APP_KEY"));
            windAdsReady = true;
        }
    }

    public void initAdCenter() {
        if (!adCenterReady) {
            AdCenter.getInstance(appContext).init(appContext, "YOUR_KJ_APP_ID");
            adCenterReady = true;
        }
    }

    public void initAdSuyi() {
        if (!adSuyiReady) {
            ADSuyiSdk.getInstance().init(appContext, new ADSuyiInitConfig.Builder()
                    .appId("YOUR_ADSUYI_APP_ID")
                    .debug(false)
                    .build());
            adSuyiReady = true;
        }
    }

    private String getProcessName() {
        // Finds this process's name by matching its pid in the running-process list; returns null
        // when the service or list is missing or no entry matches.
        ActivityManager am = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null && am.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == android.os.Process.myPid()) {
                    return info.processName;
                }
            }
        }
        return null;
    }
}
