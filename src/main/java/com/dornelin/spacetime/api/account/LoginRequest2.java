/*
 * Logs in through a third-party profile (uid, name, gender, icon URL) at the Weixin login
 * endpoint, sending it with several device identifiers and a client IP. initData takes an
 * OtherLogin and the register IP. getPostBody builds the form from these, the Android ID, a device
 * code derived from it and an optional MAC address. onResponse sends the decoded msg to the
 * BaseActivity as message 889 and saves the device code. Failures go out as message 5622 with
 * getError's text.
 */
package com.dornelin.spacetime.api.account;

import android.content.Context;
import android.provider.Settings;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.bean.OtherLogin;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.data.vm.UiState;
import com.dornelin.spacetime.utils.CommonUtils;
import com.dornelin.spacetime.utils.PreferenceUtils;

import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.Call;
import okhttp3.FormBody;

public class LoginRequest2 extends BaseNetWork {
    /**
     * Every profile getter is called on this object while the body is built, so initData must have
     * set it first.
     */
    private OtherLogin otherLogin;
    private String registerIp;

    public LoginRequest2(Context context) {
        super(context);
    }

    /**
     * Maps null or empty to an empty string, so each profile field goes into the form as a
     * non-null value.
     */
    private String orEmpty(String value) {
        return isEmpty(value) ? "" : value;
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {
        // 安全添加参数（避免null值）
        builder.add("uid", orEmpty(otherLogin.getUid()));
        builder.add("name", orEmpty(otherLogin.getName()));
        builder.add("gender", orEmpty(otherLogin.getGender()));
        builder.add("iconurl", orEmpty(otherLogin.getIconurl()));
        builder.add("mobileCode", orEmpty(CommonUtils.getMobileCode(mContext)));

        // 生成新设备码
        String newMobileCode = "android_" + CommonUtils.encryptId(
                Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID)
        );
        // mobileCodeNew is android_ followed by CommonUtils.encryptId of the Secure ANDROID_ID, so
        // it differs from mobileCode, which comes straight from CommonUtils.getMobileCode.
        builder.add("mobileCodeNew", newMobileCode);

        // 调试日志
        logI("Login", "-----------uid = " + otherLogin.getUid());
        logI("Login", "-----------name = " + otherLogin.getName());
        logI("Login", "-----------gender = " + otherLogin.getGender());
        logI("Login", "-----------iconurl = " + otherLogin.getIconurl());
        logI("Login", "-----------mobileCode = " + CommonUtils.getMobileCode(mContext));
        logI("Login", "-----------mobileCodeNew = " + newMobileCode);

        // 设备信息
        String mac = CommonUtils.getMacAddress(mContext);
        // muId is always sent, and always empty.
        builder.add("muId", "");
        // The raw Android ID is sent here as well as in encrypted form inside mobileCodeNew.
        builder.add("androidId", Settings.Secure.getString(
                mContext.getContentResolver(), Settings.Secure.ANDROID_ID
        ));

        // 仅当MAC不为空时添加
        if(!isEmpty(mac)) {
            builder.add("mac", mac);
        }

        builder.add("os", "0");
        // registerIp is sent exactly as initData received it in params[1].
        builder.add("registerIp", registerIp);

        logI("Login", "-----------mac = " + mac);
        return builder.build();
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.loginToSystemByWeixinUrl;
    }

    @Override
    protected void initData(Object... params) {
        otherLogin = (OtherLogin) params[0];
        // Two params are expected: an OtherLogin and a String IP. With fewer than two, this throws
        // ArrayIndexOutOfBoundsException.
        registerIp = (String) params[1];
    }


    @Override
    protected void onFailure(Call call, Exception e, String errorMsg) {
        logI("Login", "------------------error = " + getError(e, errorMsg));
        ((BaseActivity)mContext).sendMessage(5622, getError(e, errorMsg));
    }

    @Override
    protected void onResponse(Call call, String response, String msg, Response encrypted) {
        logI("Login", "------------------result = " + response);
        try {
            // Message 889 goes out even when msg is null; only the voice-tips flag depends on msg.
            if(msg != null){
                UiState.showVoiceTips.postValue(true);
            }
            ((BaseActivity)mContext).sendMessage(889, msg);
            // The device code is saved only after the screen has been messaged, and the catch
            // turns any exception here into message 5622.
            PreferenceUtils.putString(mContext, "login_mobile_code", orEmpty(CommonUtils.getMobileCode(mContext)) );
        } catch (Exception e) {
            ((BaseActivity)mContext).sendMessage(5622, e.getMessage());
        }
    }
}
