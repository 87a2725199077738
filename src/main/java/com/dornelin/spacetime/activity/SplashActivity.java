/*
 * Gates app start behind three tamper checks (a duplicate installed package, hook-framework names
 * in the process memory map, an unexpected files path), then runs the start flow. The start flow
 * preloads chat data and registers the WeChat API, then posts a delayed handler message. That
 * message either shows one splash ad or goes to the main screen. All asynchronous results (ad
 * config, splash image, public IP, WeChat auth, login response) come back as handler messages to
 * onMessage. The WeChat path chains them: IP lookup, then WeChat auth, then a broadcast, then the
 * login request, then the stored session.
 */
package com.dornelin.spacetime.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import cn.admobiletop.adsuyi.ad.ADSuyiSplashAd;
import cn.admobiletop.adsuyi.ad.data.ADSuyiAdInfo;
import cn.admobiletop.adsuyi.ad.error.ADSuyiError;
import cn.admobiletop.adsuyi.ad.listener.ADSuyiSplashAdListener;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.networklibrary.aes.AES;
import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.login.AgreementActivity;
import com.dornelin.spacetime.activity.login.newlogin.PhoneLoginActivity;
import com.dornelin.spacetime.base.GlideHelper;
import com.dornelin.spacetime.bean.OtherLogin;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.network.CheckShowAdvertNetWork;
import com.dornelin.spacetime.api.account.LoginRequest2;
import com.dornelin.spacetime.internet.KtToolsKt;
import com.dornelin.spacetime.utils.BackgroundExecutor;
import com.dornelin.spacetime.utils.CommonUtils;
import com.dornelin.spacetime.utils.ConfigHelper;
import com.dornelin.spacetime.utils.IntentUtils;
import com.dornelin.spacetime.utils.PreferenceUtils;
import com.dornelin.spacetime.utils.PushManager;
import com.dornelin.spacetime.utils.ImageLoader;
import com.hyphenate.chat.EMClient;
import com.kaijia.adsdk.Interface.KjSplashAdListener;
import com.kaijia.adsdk.Tools.KjSplashAd;
import com.kaijia.adsdk.center.AdCenter;
import com.sigmob.windad.Splash.WindSplashAD;
import com.sigmob.windad.Splash.WindSplashADListener;
import com.sigmob.windad.Splash.WindSplashAdRequest;
import com.sigmob.windad.WindAdError;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends BaseActivity {
    private ImageView splashImage;
    /**
     * imageUrl is filled by message 8724 and checked by message 3 before that message falls back
     * to the default image; netIp is set once by message 1657 and passed to the login request in
     * message 2256.
     */
    private String imageUrl, netIp;
    /**
     * Once set, later 1657 messages are ignored, so only the first of the IP response and the
     * timeout reaches wechatLogin.
     */
    private boolean ipRequested;
    /**
     * Created in registerWxApi during startAppFlow; wechatLogin dereferences it, so the start flow
     * must have run first.
     */
    private IWXAPI wxApi;
    /**
     * Its selected state serves as the agreement checkbox; both login buttons refuse to proceed
     * while it is unselected.
     */
    private TextView agreementCheck;

    /**
     * 开屏广告开关：Sigmob / 开机(KJ) / ADSuyi
     */
    private boolean windAdEnabled = false;
    /**
     * All three flags stay false until message 10310 sets them from one adType value, so at most
     * one is true; message 0 reads them, and if the config has not arrived by then no ad is shown.
     */
    private boolean kjAdEnabled = false;

    private boolean adsuyiAdEnabled = false;
    /**
     * Hosts the KJ and ADSuyi splash views; the Sigmob ad is created without a container.
     */
    private FrameLayout adContainer;

    /**
     * /proc/self/maps 中需检测的可疑关键字
     */
    Set<String> blockedKeywords;

    /**
     * 判断 /proc/self/maps 中是否含有可疑关键字（hook 框架的痕迹）
     *
     * @return true 可疑: 存在hook框架, false 正常
     */
    private boolean isHookDetected() {
        // Each line of the map is tested against every keyword, and the first hit returns true at
        // once.
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/self/maps"));
            String line;
            while ((line = reader.readLine()) != null) {
                for (String keyword : blockedKeywords) {
                    if (line.contains(keyword)) {
                        return true; // 匹配到可疑关键字
                    }
                }
            }
        } catch (Exception e) {
            // 读取失败时不阻断流程（避免因异常导致正常用户被拦截）
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    // 忽略
                }
            }
        }
        // Reached both when no line matched and when reading or matching threw, since the catch
        // above swallows every exception.
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    public void onSubClick(View v, int id) {
        // Both login entries and the WeChat button check the agreement first; the toggle and the
        // two document links do not.
        switch (id) {
            case R.id.iv_sign_in_now:
            case R.id.tv_splash_bottom://登录页
                if (!agreementCheck.isSelected()) {
                    showToast("需同意协议才能登录");
                } else {
                    IntentUtils.startActivity(this, PhoneLoginActivity.class);
                }
                break;
            case R.id.iv_wc_sign_in://启动微信登录
                if (!agreementCheck.isSelected()) {
                    showToast("需同意协议才能登录");
                } else {
                    // Starts the public-IP lookup; the IP result, via message 1657, is what
                    // finally calls wechatLogin.
                    getLoadingAnimation();
                }
                break;
            case R.id.tv_splash_top://服务协议选择框
                agreementCheck.setSelected(!agreementCheck.isSelected());
                // The check icon is swapped to match the new selected state.
                Drawable checkDrawable = getDrawable(agreementCheck.isSelected() ? R.mipmap.rl_check : R.mipmap.rl_uncheck);
                // setCompoundDrawables draws a drawable only if it has bounds, so they are set to
                // its minimum size first.
                checkDrawable.setBounds(0, 0, checkDrawable.getMinimumWidth(), checkDrawable.getMinimumHeight());
                agreementCheck.setCompoundDrawables(checkDrawable, null, null, null);
                break;
            case R.id.tv_splash_protocol://开机页用户协议
                IntentUtils.startActivity(SplashActivity.this, AgreementActivity.class);
                break;
            case R.id.tv_splash_privacy:
                IntentUtils.startActivityWithString(this, WebActivity.class, "http://file.app.example/2018_10_26private_text.html");
                break;
        }
    }

    @Override
    public void initView() {
        splashImage = findView(R.id.iv_splash_image);
        agreementCheck = findView(R.id.tv_splash_top);
        adContainer = findView(R.id.kj_adcontainer);
    }

    @Override
    public void initData() {
        // The environment check and the rest of startup run only from this callback, after the
        // cutout height is known; the height itself is not used.
        KtToolsKt.initCutout(this, cutoutHeight -> {
            checkEnvironmentAndStart();
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only request code 333 is examined; a denial shows the explanation dialog and stops here
        // without starting the app flow.
        if (requestCode == 333) {
            boolean granted = hasPhonePermission();
            if (!granted) {
                // 用户拒绝了权限，弹出权限说明
                showPermissionDialog();
                return;
            }
        }
        // Any other request code, or a granted 333, continues straight into the start flow.
        startAppFlow();
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 校验设备状态
     */
    public void checkEnvironmentAndStart() {
        // These logs call hasDuplicatePackage and isHookDetected themselves, so each check runs
        // once more below.
        logMessage("MainActititit", "----------------------------filedir="
                + getFilesDir().getAbsolutePath());
        logMessage("MainActititit", "----------------------------packName="
                + getPackageName());
        logMessage("MainActititit", "----------------------------checkPkg="
                + hasDuplicatePackage(this));
        logMessage("MainActititit", "----------------------------check="
                + isHookDetected());
        logMessage("MainActititit", "----------------------------mac="
                + CommonUtils.getMac(this));
        // 校验设备是否安全（分身、hook、改包）
        boolean unsafeDevice = hasDuplicatePackage(this) ||
                isHookDetected() ||
                isRepackaged();

        // The three checks are combined with short-circuit OR, so isRepackaged runs only when the
        // first two found nothing.
        if (unsafeDevice) {
            showToast("使用分身将会被封号");
            finish();
            // Closes every tracked activity as well as this one, so no other screen remains open
            // after the warning.
            getApp().finishAllActivities();
            return;
        }
        // The flow starts before the ad-config request is posted, so the ad config must arrive
        // within the 1000 ms delay of message 0 to affect this launch.
        startAppFlow();// 继续后续流程
        new CheckShowAdvertNetWork(this).post();
    }

    /**
     * 启动应用主流程。
     * <p>
     * - 后台预加载群组与聊天记录
     * - 注册微信 SDK
     * - 测试服直接进入主界面
     * - 其他情况发送 handler 消息经过启动页后跳转
     */
    private void startAppFlow() {
        // Groups and conversations are loaded off the main thread, and only while on a connected
        // mobile network.
        BackgroundExecutor.execute(()->{
            if (isMobileNetwork() && isNetworkConnected()) {
                EMClient.getInstance().groupManager().loadAllGroups();//加载群
                EMClient.getInstance().chatManager().loadAllConversations();//加载聊天记录
            }
        });
        registerWxApi();
        // When the configured server equals the test address, ads and the splash delay are skipped
        // entirely.
        if (ApiEndpoints.serverUrl.equals("https://test.app.example/")) {
            goToMain();// 测试服直接进入主界面
        } else {
            // Message 0 arrives after 1000 ms and decides between an ad and the main screen.
            sendHandlerMessage(0, 1000);
        }
    }

    @Override
    public void onMessage(Message msg, int what, Object obj) {
        // Messages are told apart only by their numeric codes; several carry their payload as obj
        // and read it through string concatenation, so a null obj becomes "null".
        switch (what) {
            case 5622:
                dismissProgress();
                showToast(obj + "");
                break;
            case 3:// 未设置启动图时显示默认图
                // Shows the bundled image only if message 8724 has not already supplied a remote
                // splash image.
                if (isBlank(imageUrl)) {
                    ImageLoader.loadImage(SplashActivity.this, splashImage, R.drawable.app_share);
                }
                break;
            case 8723:
                // Skips loading once the activity is finishing, so the image is not delivered into
                // a closing screen.
                if (isFinishing()) {
                    return;
                }

                // 加载启动页背景图
                GlideHelper.with(this).loadResource(R.drawable.app_share)
                        .apply(RequestOptions.centerCropTransform())
                        .apply(RequestOptions.skipMemoryCacheOf(true))
                        .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                        .into(new SimpleTarget<Drawable>() {
                            @Override
                            public void onResourceReady(Drawable drawable, Transition<? super Drawable> transition) {
                                splashImage.setImageDrawable(drawable);
                            }
                        });
                break;
            case 8724:
                // The URL is stored first so that a later message 3 does not overwrite this image
                // with the default.
                imageUrl = obj + "";
                ImageLoader.loadImage(SplashActivity.this, splashImage, obj + "");
                break;
            case 0://启动广告
                // Priority is Sigmob, then KJ, then ADSuyi; every ad path ends in goToMain on
                // close or failure.
                if (windAdEnabled) {
                    showWindSplash();
                } else if (kjAdEnabled) {
                    showKjSplash();
                } else if (adsuyiAdEnabled){
                    showAdsuyiSplash();
                } else {
                    goToMain();
                }
                break;
            case 10310://广告配置信息
                String adInfo = obj + "";
                // The isBlank test alone may not exclude the literal text "null", which String
                // concatenation produces from a null obj, so both are rejected here.
                if (!isBlank(adInfo) && !"".equals(adInfo) && !"null".equals(adInfo)) {
                    try {
                        JSONObject adObj = new JSONObject(adInfo);
                        int adType = adObj.optInt("adType");
                        int isConceal = adObj.optInt("isConceal");
                        // Example: adType 3 with isConceal 1 gives windAdEnabled false,
                        // kjAdEnabled true and adsuyiAdEnabled false; isConceal 0 disables all
                        // three.
                        windAdEnabled = adType == 2 && isConceal == 1;// Sigmob 广告开关
                        kjAdEnabled = adType == 3 && isConceal == 1;// 开机(KJ)广告开关
                        adsuyiAdEnabled = adType == 4 && isConceal == 1;// ADSuyi 广告开关
                        int drawAdEnabled = adObj.optInt("ImmersionAdvertising");// 沉浸式广告开关
                        int playbackInterval = adObj.optInt("playbackInterval");// 播放间隔
                        // Example: ImmersionAdvertising 0 with playbackInterval 30 stores 0 under
                        // DrawAD, while ImmersionAdvertising 1 stores 30.
                        playbackInterval = (drawAdEnabled == 1) ? playbackInterval : 0;// 开关关闭时间隔记为0
                        ConfigHelper.IntPrefStore.putInt("DrawAD", playbackInterval);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 12820:// 获取IP超时
                // The 2000 ms timeout is turned into an IP result of "not_ip", so login proceeds
                // even without a server answer.
                sendMessage(1657, "not_ip");
                break;
            case 1657:// 网络IP回调
                // Whichever of the real response and the timeout arrives first wins; the flag is
                // never cleared here.
                if (!ipRequested) {
                    ipRequested = true;
                    netIp = "" + obj;
                    logMessage("SPlashss", "-------------------netIp = " + netIp);
                    wechatLogin();
                }
                break;
            case 889:
                try {
                    // The login response must contain userInfoVo, jessionId and imei; a missing
                    // one throws JSONException and nothing after it is saved.
                    JSONObject jsonObject = new JSONObject(obj + "");
                    PreferenceUtils.putString(this, "User", jsonObject.getJSONObject("userInfoVo").toString());
                    String session = jsonObject.getString("jessionId");
                    PreferenceUtils.putString(this, "jessionId", session);
                    String imei = jsonObject.getString("imei");
                    String decrypt = AES.getInstance().decrypt(imei);
                    PreferenceUtils.putString(this, "password", decrypt);
                    String invite = jsonObject.optString("isInvite");
                    // A missing or empty isInvite is stored as "N".
                    PreferenceUtils.putString(this, "isInvite", invite.isEmpty() ? "N" : invite);
                    sendBroadcast(new Intent("com.spacetime.dornelin.relogin"));
                    PreferenceUtils.putBoolean(SplashActivity.this, "isLogin", true);
                    dismissProgress();
                    String md5Str = PreferenceUtils.getString(SplashActivity.this, "match_new_install_data");
                    // The stored install data must hold an "&" separating two parts, which are
                    // passed on separately; afterwards the key is cleared and only this screen
                    // finishes.
                    if (!isBlank(md5Str)) {
                        CommonUtils.handleInstallData(SplashActivity.this, md5Str.split("&")[0],
                                md5Str.split("&")[1]);
                        PreferenceUtils.clearPrefs(this, "match_new_install_data");//清除缓存
                        finish();
                    } else {
                        // Without pending install data every activity is closed and the main
                        // screen is opened with CLEAR_TOP.
                        getApp().finishAllActivities();
                        Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 2256://微信授权成功后发起登录
                // The progress dialog cannot be dismissed by an outside touch while the login
                // request runs.
                showProgress(getString(R.string.logining));
                setCancelableOnTouchOutside(false);
                // obj carries the OtherLogin built by the WeChat broadcast receiver; netIp may be
                // "not_ip" when the IP lookup failed or timed out.
                BaseNetWork work = new LoginRequest2(this);
                work.init(obj, netIp);
                work.post();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        dismissProgress();
    }

    @Override
    public void initListener() {
        findViewById(R.id.iv_wc_sign_in).setOnClickListener(this);
        findViewById(R.id.tv_splash_bottom).setOnClickListener(this);
        findViewById(R.id.iv_sign_in_now).setOnClickListener(this);
        findViewById(R.id.tv_splash_protocol).setOnClickListener(this);
        findViewById(R.id.tv_splash_privacy).setOnClickListener(this);
        agreementCheck.setOnClickListener(this);
    }

    /***
     * 判断是否为分身：已安装的应用中是否有多个与本应用包名相同的包。
     * @param context
     * return 是否为分身，分身则返回true，反之false。
     */
    private boolean hasDuplicatePackage(Context context) {
        // A null context, or any failure querying installed packages, is treated as not
        // duplicated.
        if (context == null) {
            return false;
        }
        try {
            // A normal install lists its own package name once, so a count above one is treated as
            // a clone.
            int con = 0;
            String packName = context.getPackageName();
            List<PackageInfo> pkgList = context
                    .getPackageManager()
                    .getInstalledPackages(0);
            for (PackageInfo pkg : pkgList) {
                if (packName.equals(pkg.packageName)) {
                    con++;
                }
            }
            return con > 1;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 跳转到主界面
     */
    private void goToMain() {
        // Removing all pending handler messages stops a queued message 0 or timeout from acting
        // after the screen has left.
        splashImage.setVisibility(View.GONE);
        handler.removeCallbacksAndMessages(null);
        startActivity(new Intent(SplashActivity.this, MainActivity.class));
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        finish();
    }

    // 检查是否有 READ_PHONE_STATE 权限
    private boolean hasPhonePermission() {
        // Used only for request code 333 in onRequestPermissionsResult.
        return ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
    }

    private boolean isRepackaged() {
        //获取App存储路径，并以包名切分
        String privateHome = this.getFilesDir().getAbsolutePath();
        // Example: a path such as /data/user/0/com.dornelin.spacetime/files splits into
        // "/data/user/0/" and "/files"; neither piece contains "com." nor a dotted segment, so the
        // result is false.
        String[] privateDirs = privateHome.split("com.dornelin.spacetime");
        for (int i = 0; i < privateDirs.length; i++) {
            //切分后剩余部分仍含包名前缀，判定为可疑
            if (privateDirs[i].contains("com.")) {
                return true;
            }
            //路径的其他部分含有"."，同样判定为可疑
            String[] splitFile = privateDirs[i].split("/");
            if (splitFile.length > 0) {
                for (int j = 0; j < splitFile.length; j++) {
                    if (splitFile[j].contains(".")) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
    /**
     * 调用微信登录
     */
    private void wechatLogin() {//微信登录
        final SendAuth.Req req = new SendAuth.Req();
        // Without WeChat installed, only a toast suggesting phone login is shown and no receiver
        // is registered.
        if (wxApi.isWXAppInstalled()) {
            // 注册广播接收微信授权登录后的信息
            registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    OtherLogin otherLogin = new OtherLogin();
                    // A sex extra of 0, or a missing one, maps to "男"; any other value maps to
                    // "女".
                    int sex = intent.getIntExtra("sex", 0);
                    otherLogin.setUid(intent.getStringExtra("openid"));
                    otherLogin.setName(intent.getStringExtra("name"));
                    otherLogin.setGender(sex == 0 ? "男" : "女");
                    otherLogin.setIconurl(intent.getStringExtra("faceImg"));
                    sendMessage(2256, otherLogin);
                }
            }, new IntentFilter("com.spacetime.dornelin.wechat_login_success"), RECEIVER_NOT_EXPORTED);
            // The receiver above registers as not exported, so only broadcasts from this app reach
            // it; it turns the auth result into message 2256.
            showProgress(getString(R.string.other_login));
            req.scope = "snsapi_userinfo";
            // 用于保持请求和回调的状态，授权请求后原样带回给第三方。
            @SuppressWarnings("ConstantConditions")
            String state = "wechat_login";
            // WeChat echoes this state back with the auth result.
            req.state = state;
            wxApi.sendReq(req);
        } else {
            showToast("请点击右上角“…”使用手机号登录");
        }
    }

    /**
     * 注册微信
     */
    private void registerWxApi() {
        // Called from startAppFlow, so wxApi exists before any WeChat button can reach
        // wechatLogin.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
    }


    /**
     * 启动 Sigmob 开屏广告
     */
    private void showWindSplash() {
        PushManager.getInstance().initWindAds();
        WindSplashAdRequest splashAdRequest = new WindSplashAdRequest("YOUR_SIGMOB_SPLASH_ID", null, null);
        // Auto-hide is disabled and a fetch delay of 5 is set, so leaving the ad is left to the
        // close and failure callbacks below.
        splashAdRequest.setDisableAutoHideAd(true);
        splashAdRequest.setFetchDelay(5);
        splashAdRequest.setAppTitle(getString(com.qq.e.R.string.app_name));
        new WindSplashAD(this, null, splashAdRequest, new WindSplashADListener() {
            @Override
            public void onSplashAdSuccessPresentScreen() {
            }

            @Override
            public void onSplashAdFailToPresent(WindAdError windAdError, String s) {
                // Both failure and close lead to the main screen; show and click do nothing.
                goToMain();
            }

            @Override
            public void onSplashAdClicked() {
            }

            @Override
            public void onSplashClosed() {
                goToMain();
            }
        });
    }

    /**
     * 启动 ADSuyi 开屏广告
     */
    void showAdsuyiSplash() {
        // The ADSuyi SDK is initialised on every call, just before the ad is created.
        PushManager.getInstance().initAdSuyi();
        //参数一：activity
        //参数二：广告容器
        ADSuyiSplashAd splashAd = new ADSuyiSplashAd(this, adContainer);
        //设置是否沉浸式广告
        splashAd.setImmersive(false);
        //设置开屏广告监听
        splashAd.setListener(new ADSuyiSplashAdListener() {
            @Override
            public void onAdReceive(ADSuyiAdInfo adSuyiAdInfo) {
                //广告获取成功回调
                Log.d("AD_MOBILE", "广告获取成功回调... ");
            }

            @Override
            public void onAdSkip(ADSuyiAdInfo adSuyiAdInfo) {
                Log.d("AD_MOBILE", "广告跳过回调，不一定准确，埋点数据仅供参考... ");
            }

            @Override
            public void onAdFailed(ADSuyiError adSuyiError) {
                //错误回调
                if (adSuyiError != null) {
                    String errorStr = adSuyiError.toString();
                    Log.d("AD_MOBILE", "onAdFailed----->" + errorStr);
                }
                // Failure always continues to the main screen, logging the error only when one is
                // given.
                goToMain();
            }

            @Override
            public void onAdExpose(ADSuyiAdInfo adSuyiAdInfo) {
                //广告展示回调，有展示回调不一定是有效曝光，如网络等情况导致上报失败
                Log.d("AD_MOBILE", "广告展示回调，有展示回调不一定是有效曝光，如网络等情况导致上报失败");
            }

            @Override
            public void onAdClose(ADSuyiAdInfo adSuyiAdInfo) {
                //广告关闭回调，需要在此进行页面跳转
                Log.d("AD_MOBILE", "广告关闭回调，需要在此进行页面跳转");
                // Only close and failure navigate; skip, expose and click only log.
                goToMain();
            }

            @Override
            public void onAdClick(ADSuyiAdInfo adSuyiAdInfo) {
                //广告点击回调，有点击回调不一定是有效点击，如网络等情况导致上报失败
                Log.d("AD_MOBILE", "广告点击回调，有点击回调不一定是有效点击，如网络等情况导致上报失败");
            }
        });
        //广告加载，参数为广告位id
        splashAd.loadAd("YOUR_ADSUYI_SPLASH_ID");
    }

    /**
     * 启动开机广告
     */
    private void showKjSplash() {
        // The KJ SDK is initialised and its ad center resumed before the ad is requested.
        PushManager.getInstance().initAdCenter();
        AdCenter.getInstance(this).onResume();
        KjSplashAdListener listener = new KjSplashAdListener() {
            @Override
            public void onAdShow() {
                Log.i("KjSplashAd", "show");
            }

            @Override
            public void onAdClick() {
                Log.i("KjSplashAd", "click");
            }

            @Override
            public void onAdDismiss() {
                Log.i("KjSplashAd", "dismiss");
                // Dismissal and failure both continue to the main screen.
                goToMain();
            }

            @Override
            public void onAdReWard(int type) {
                Log.i("KjSplashAd", "onAdReWard");
            }

            @Override
            public void onFailed(String msg) {
                Log.i("KjSplashAd", msg);
                goToMain();
            }
        };
        // Creating the ad object starts the request; its result arrives only through the listener.
        new KjSplashAd(this, "YOUR_KJ_SPLASH_ID", adContainer, listener);
    }

    public void getLoadingAnimation() {
        // Queues the 2000 ms timeout before the request starts, so an IP result is delivered even
        // if the thread hangs or fails silently.
        sendHandlerMessage(12820, 2000);
        Thread t1 = new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    // A POST to the server's IP endpoint; the connect timeout of 2000 ms matches
                    // the handler timeout.
                    String logUrl = ApiEndpoints.serverUrl + "api/user/userRest/userInfoService/getUserIP";
                    URL url = new URL(logUrl);
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setUseCaches(false);
                    connection.setRequestMethod("POST");
                    connection.setConnectTimeout(2000);
                    connection.setRequestProperty("user-agent", "Mozilla/5.0 (Windows NT 6.3; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/51.0.2704.7 Safari/537.36");
                    logMessage("SPlashss", "---------------------connection = " + connection.getResponseCode());
                    // Any status other than HTTP_OK reports "not_ip".
                    if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) { // ResponseCode获取服务器响应值
                        InputStream is = connection.getInputStream();
                        BufferedReader br = new BufferedReader(new InputStreamReader(is));
                        StringBuilder sb = new StringBuilder();
                        String line = null;
                        while ((line = br.readLine()) != null) {
                            sb.append(line + "\n");
                        }
                        br.close();
                        logMessage("SPlashss", "---------------------ip = " + sb.toString());
                        JSONObject obj = new JSONObject(sb.toString());
                        logMessage("SPlashss", "---------------------ip = " + obj.toString());
                        // The presence of "cip" decides success, but the value sent onward is read
                        // from "data".
                        if (obj.has("cip")) {
                            sendMessage(1657, obj.getString("data"));
                        } else {
                            sendMessage(1657, "not_ip");
                        }
                    } else {
                        sendMessage(1657, "not_ip");
                    }

                } catch (Exception e) {
                } finally {
                    if (connection != null) {
                        // The connection is released on every path, including after an exception
                        // that was silently ignored.
                        connection.disconnect();
                    }
                }
            }
        });
        t1.start();
    }
}
