/*
 * Entry login screen offering WeChat, QQ, Weibo and phone sign-in. The WeChat and QQ flows collect
 * a profile into an OtherLogin and post message 2256, which sends it to the server through
 * LoginRequest2. The reply is handled as 889, which stores user, session and password preferences.
 * It then posts 6666, which marks the login, and 1478, which either processes saved install data
 * or signals relogin. WeChat results arrive by broadcast to a receiver registered on each attempt,
 * while QQ results arrive through a single lazily created listener that onActivityResult feeds.
 */
package com.dornelin.spacetime.activity.login.newlogin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.networklibrary.aes.AES;
import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.api.account.LoginRequest2;
import com.dornelin.spacetime.bean.OtherLogin;
import com.dornelin.spacetime.utils.CommonUtils;
import com.dornelin.spacetime.utils.IntentUtils;
import com.dornelin.spacetime.utils.PreferenceUtils;
import com.tencent.connect.UserInfo;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {

    private FrameLayout wechatButton, qqButton, weiboButton, phoneButton;
    private IWXAPI wxApi;
    private String openId;  // 第三方登录返回的openid
    private BroadcastReceiver wxLoginReceiver;
    /**
     * 1 for WeChat, 2 for QQ, 3 for Weibo. Set at the start of each attempt and read only by
     * onActivityResult.
     */
    private int loginType;
    private Tencent tencent;
    private QqLoginListener qqListener;

    /**
     * 获取UIListener
     *
     * @return IUiListener
     */
    private IUiListener getUiListener() {
        // The same instance serves tencent.login and onActivityResult, so the SDK result reaches
        // the listener that started the login.
        if (qqListener == null)
            qqListener = new QqLoginListener();
        return qqListener;
    }

    /**
     * QQ登录
     */
    private void loginWithQq() {
        loginType = 2;
        // The type is recorded before the install check, so it stays 2 even when QQ is missing.
        if (isQqInstalled(this))
            tencent.login(this, "", getUiListener());
        else
            showToastRes(R.string.no_qq);
    }

    /**
     * 微博登录
     */
    private void loginWithWeibo() {
        // Records type 3, and shows a toast if the package check fails.
        loginType = 3;
        if (!isWeiboInstalled(this))
            showToastRes(R.string.no_weibo);
    }

    /**
     * 微信登录
     */
    private void loginWithWechat() {
        loginType = 1;
        SendAuth.Req request = new SendAuth.Req();
        if (wxApi.isWXAppInstalled()) {
            // A new receiver is created and registered on every attempt. The field keeps only the
            // latest one, which is the one onDestroy unregisters.
            wxLoginReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    OtherLogin otherLogin = new OtherLogin();
                    // A missing sex extra defaults to 0 and so maps to 男; every other value maps
                    // to 女.
                    int sex = intent.getIntExtra("sex", 0);
                    otherLogin.setUid(intent.getStringExtra("openid"));
                    otherLogin.setName(intent.getStringExtra("name"));
                    otherLogin.setGender(sex == 0 ? "男" : "女");
                    otherLogin.setIconurl(intent.getStringExtra("faceImg"));
                    openId = intent.getStringExtra("openid");
                    sendMessage(2256, otherLogin);
                }
            };
            registerReceiver(wxLoginReceiver,
                    new IntentFilter("com.spacetime.dornelin.wechat_login_success"));
            // The progress dialog stays open until the activity pauses, a failure toast is shown,
            // or message 1478 arrives.
            showProgress(getString(R.string.wx_ing));
            request.scope = "snsapi_userinfo";
            request.state = "wechat_login";
            wxApi.sendReq(request);
        } else
            showToastRes(R.string.no_wechat);
    }

    /**
     * 微信注册
     */
    private void registerWechat() {
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
    }

    /**
     * 判断机器是否安装了新浪微博app
     */
    public static boolean isWeiboInstalled(@NonNull Context context) {
        // Uses the application context's manager and returns false when none is available.
        PackageManager pm = context.getApplicationContext().getPackageManager();
        if (pm == null) {
            return false;
        }
        List<PackageInfo> packages = pm.getInstalledPackages(0);
        for (PackageInfo packageInfo : packages) {
            // Package names are lower-cased with the ENGLISH locale, so the comparison does not
            // depend on the device language.
            if ("com.sina.weibo".equals(packageInfo.packageName.toLowerCase(Locale.ENGLISH))) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public void initData() {
        hideLoadingView();
        // Each entry button gets its own rounded background, with the radius taken from the dp_4
        // dimension and a fixed colour.
        GradientDrawable weChatDrawable = new GradientDrawable();
        weChatDrawable.setCornerRadius(getResources()
                .getDimensionPixelOffset(R.dimen.dp_4));
        weChatDrawable.setColor(Color.parseColor("#FF81C784"));
        wechatButton.setBackgroundDrawable(weChatDrawable);
        GradientDrawable qqDrawable = new GradientDrawable();
        qqDrawable.setCornerRadius(getResources()
                .getDimensionPixelOffset(R.dimen.dp_4));
        qqDrawable.setColor(Color.parseColor("#FF4FC3F7"));
        qqButton.setBackgroundDrawable(qqDrawable);
        GradientDrawable weiboDrawable = new GradientDrawable();
        weiboDrawable.setCornerRadius(getResources()
                .getDimensionPixelOffset(R.dimen.dp_4));
        weiboDrawable.setColor(Color.parseColor("#FFFFB74D"));
        weiboButton.setBackgroundDrawable(weiboDrawable);
        GradientDrawable phoneDrawable = new GradientDrawable();
        phoneDrawable.setCornerRadius(getResources()
                .getDimensionPixelOffset(R.dimen.dp_4));
        phoneDrawable.setColor(Color.parseColor("#FFFF4D4D"));
        phoneButton.setBackgroundDrawable(phoneDrawable);
        // wxApi is created here, and loginWithWechat calls it directly.
        registerWechat();
    }

    @Override
    public void initListener() {
        wechatButton.setOnClickListener(this);
        qqButton.setOnClickListener(this);
        weiboButton.setOnClickListener(this);
        phoneButton.setOnClickListener(this);
    }

    @Override
    public void initView() {
        wechatButton = findView(R.id.loginWeChatButton);
        qqButton = findView(R.id.loginQQButton);
        weiboButton = findView(R.id.loginWeiboButton);
        phoneButton = findView(R.id.loginMobileButton);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a QQ attempt forwards the result to the Tencent SDK, which delivers it to the
        // shared listener.
        if (loginType == 2)
            Tencent.onActivityResultData(requestCode, resultCode, data, getUiListener());
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The catch lets destruction continue if unregistering fails, for example when no WeChat
        // attempt ever registered a receiver.
        try {
            unregisterReceiver(wxLoginReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        // Any progress dialog, including the one shown before the WeChat request, is closed when
        // the activity pauses.
        dismissProgress();
        super.onPause();
    }

    @Override
    public void onSubClick(View v, int id) {
        switch (id) {
            case R.id.loginWeChatButton:
                loginWithWechat();
                break;
            case R.id.loginQQButton:
                loginWithQq();
                break;
            case R.id.loginWeiboButton:
                loginWithWeibo();
                break;
            case R.id.loginMobileButton:
                IntentUtils.startActivity(this, PhoneLoginActivity.class);
                // When saved install data exists, this screen finishes after opening phone login.
                if (!isBlank(PreferenceUtils.getString(this,
                        "match_new_install_data")))
                    finish();
                break;
        }
    }

    /**
     * 判断手机是否安装了QQ应用
     *
     * @param context &
     * @return Boolean
     */
    public static boolean isQqInstalled(Context context) {
        PackageManager packageManager = context.getPackageManager();
        // Requires an exact package-name match, with no case folding. A null list returns false.
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mobileqq")) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onMessage(Message msg, int what, Object obj) {
        switch (what) {
            case 6666: // 第三方登录成功
                // Marks the login and hands the rest of the work to 1478.
                PreferenceUtils.putBoolean(this, "isLogin", true);
                sendMessage(1478, null);
                break;
            case 889:   // 第三方登录接口返回成功
                try {
                    // userInfoVo is stored as a JSON string, jessionId as the session, and the
                    // AES-decrypted imei field as the password. optString gives an empty string
                    // when isInvite is absent, and that is stored as N. A missing required key
                    // throws, and the failure is only printed, so no further message follows.
                    JSONObject jsonObject = new JSONObject("" + obj);
                    PreferenceUtils.putString(this, "User", jsonObject.getJSONObject("userInfoVo").toString());
                    PreferenceUtils.putString(this, "jessionId", jsonObject.getString("jessionId"));
                    PreferenceUtils.putString(this, "password",
                            AES.getInstance().decrypt(jsonObject.getString("imei")));
                    String isInvite = jsonObject.optString("isInvite");
                    PreferenceUtils.putString(this, "isInvite", isInvite.isEmpty() ? "N" : isInvite);
                    sendBroadcast(new Intent("com.spacetime.dornelin.relogin"));
                    sendMessage(6666, null);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 2256:  // 第三方账号回调成功
                showProgress(getString(R.string.thirdLogin_ing));
                // The dialog cannot be dismissed by an outside touch while the server login is
                // running.
                setCancelableOnTouchOutside(false);
                BaseNetWork networkRequest = new LoginRequest2(this);
                // obj is the OtherLogin built by the WeChat receiver or the QQ user-info callback.
                networkRequest.init(obj);
                networkRequest.post();
                break;
            case 5622: // 获取用户信息失败
                dismissProgress();
                showToast("获取用户信息失败：" + obj);
                break;
            case 1478:
                dismissProgress();
                // Uses the same a&b format as the phone flow, so the stored value must contain
                // '&'.
                if (!isBlank(PreferenceUtils.getString(this,
                        "match_new_install_data"))) {   // 处理保存的安装数据
                    CommonUtils.handleInstallData(this, PreferenceUtils.getString(this,
                            "match_new_install_data").split("&")[0],
                            PreferenceUtils.getString(this,
                                    "match_new_install_data").split("&")[1]);
                    PreferenceUtils.clearPrefs(this,
                            "match_new_install_data");
                    finish();
                } else {
                    sendBroadcast(new Intent("com.spacetime.dornelin.relogin"));
                    getApp().onLoginSuccess();
                }
                break;
        }
    }

    /**
     * QQ登录回调监听
     */
    private class QqLoginListener implements IUiListener {

        @Override
        public void onComplete(Object response) {
            // The SDK's completion object is cast directly to JSONObject, which holds openid,
            // access_token and expires_in.
            onQqTokenReceived((JSONObject) response);
        }

        @Override
        public void onError(UiError e) {
            logMessage("LoginQQ", "-------------onError = code:" +
                    e.errorCode + ", msg:" +
                    e.errorMessage + ", detail:" + e.errorDetail);
            // 5622 dismisses progress and shows the error text in a toast.
            sendMessage(5622, e.errorMessage);
        }

        @Override
        public void onCancel() {
            logMessage("LoginQQ", "-------------onCancel");
        }

        protected void onQqTokenReceived(JSONObject response) {
            logMessage("LoginQQ", "-------------doComplete");
            try {
                // A missing key here is only printed, which can leave the token partly set, and
                // user info is still requested.
                tencent.setOpenId(response.getString("openid"));
                tencent.setAccessToken(response.getString("access_token"),
                        response.getString("expires_in"));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            UserInfo mInfo = new UserInfo(LoginActivity.this, tencent.getQQToken());
            mInfo.getUserInfo(new IUiListener() {

                @Override
                public void onComplete(Object response) {
                    // Gender is passed as QQ returns it, unlike the WeChat branch, which maps a
                    // number.
                    JSONObject data = (JSONObject) response;
                    OtherLogin otherLogin = new OtherLogin();
                    try {
                        otherLogin.setName(data.getString("nickname"));
                        otherLogin.setGender(data.getString("gender"));
                        otherLogin.setIconurl(data.getString("figureurl"));
                        otherLogin.setUid(tencent.getOpenId());
                        openId = tencent.getOpenId();
                        sendMessage(2256, otherLogin);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Any missing profile field ends the flow with a 5622 toast carrying the
                        // exception message.
                        sendMessage(5622, e.getMessage());
                    }
                    logMessage("LoginQQ", "------------------data = " + data.toString());
                }

                @Override
                public void onError(UiError e) {
                    sendMessage(5622, e.errorMessage);
                }

                @Override
                public void onCancel() {

                }

                @Override
                public void onWarning(int i) {

                }
            });
        }

        @Override
        public void onWarning(int i) {

        }

    }

}
