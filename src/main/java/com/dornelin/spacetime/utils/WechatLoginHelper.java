/*
 * Drives a WeChat sign-in from the host activity. registerWechat sets up the API object, and
 * loginWithWechat registers a receiver for the app-internal success broadcast before sending the
 * authorization request. That receiver turns the broadcast's extras into an OtherLogin and posts
 * LoginRequest2. handleLoginResponse stores the returned session in PreferenceUtils and broadcasts
 * the change, and unregisterLoginReceiver drops the receiver.
 */
package com.dornelin.spacetime.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.networklibrary.aes.AES;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.api.account.LoginRequest2;
import com.dornelin.spacetime.bean.OtherLogin;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信登录（登录弹窗与主界面共用）：注册微信、发起授权、收到 WXEntryActivity 的授权广播后
 * 调用 loginToSystemByWeixin（LoginRequest2，结果以消息 889 / 5622 回到宿主界面），
 * 宿主收到 889 后交给 handleLoginResponse 保存登录信息。
 */
public class WechatLoginHelper {

    private final BaseActivity activity;
    private IWXAPI wxApi;
    private BroadcastReceiver loginReceiver;

    public WechatLoginHelper(BaseActivity activity) {
        this.activity = activity;
    }

    public void registerWechat() {
        wxApi = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID", false);
        // registerApp takes the same id as createWXAPI; sendReq is only reached after this has
        // run.
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
    }

    public void loginWithWechat() {
        if (wxApi == null)
            registerWechat();
        if (!wxApi.isWXAppInstalled()) {
            activity.showToast("未安装微信，请使用手机号登录");
            return;
        }
        // Any receiver left from an earlier tap is dropped first, so one authorization posts the
        // login only once.
        unregisterLoginReceiver();
        loginReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                OtherLogin otherLogin = new OtherLogin();
                otherLogin.setUid(intent.getStringExtra("openid"));
                otherLogin.setName(intent.getStringExtra("name"));
                // A missing sex extra reads as 0 and so gives the first value; any other number
                // gives the second.
                otherLogin.setGender(intent.getIntExtra("sex", 0) == 0 ? "男" : "女");
                otherLogin.setIconurl(intent.getStringExtra("faceImg"));
                BaseNetWork work = new LoginRequest2(activity);
                work.init(otherLogin, "");
                work.post();
            }
        };
        // Not exported: only broadcasts sent from inside the app reach this receiver.
        activity.registerReceiver(loginReceiver, new IntentFilter("com.spacetime.dornelin.wechat_login_success"), Context.RECEIVER_NOT_EXPORTED);
        SendAuth.Req req = new SendAuth.Req();
        // snsapi_userinfo asks WeChat for access to the user's profile, not just the openid.
        req.scope = "snsapi_userinfo";
        req.state = "wechat_login";
        wxApi.sendReq(req);
    }

    /**
     * data of loginToSystemByWeixin: userInfoVo, jessionId, imei (AES of the IM password), isInvite.
     */
    public void handleLoginResponse(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            // getJSONObject and getString throw when a key is missing; entries already written
            // stay stored, and only the toast follows.
            PreferenceUtils.putString(activity, "User", jsonObject.getJSONObject("userInfoVo").toString());
            PreferenceUtils.putString(activity, "jessionId", jsonObject.getString("jessionId"));
            // The imei field holds the AES-encrypted password, which is stored here decrypted.
            PreferenceUtils.putString(activity, "password", AES.getInstance().decrypt(jsonObject.getString("imei")));
            String invite = jsonObject.optString("isInvite");
            PreferenceUtils.putString(activity, "isInvite", invite.isEmpty() ? "N" : invite);
            // The broadcasts go out after every value is stored, so their receivers read the new
            // login.
            PreferenceUtils.putBoolean(activity, "isLogin", true);
            activity.sendBroadcast(new Intent("com.spacetime.dornelin.relogin"));
            activity.sendBroadcast(new Intent("wechatLoginDestory"));
        } catch (JSONException e) {
            activity.showToast("微信登录失败");
        }
    }

    public void unregisterLoginReceiver() {
        if (loginReceiver != null) {
            activity.unregisterReceiver(loginReceiver);
            // Cleared so that a second call does nothing; unregistering the same receiver twice
            // would throw.
            loginReceiver = null;
        }
    }
}
