/*
 * Signs in through a third-party account. initData takes an OtherLogin whose uid, name, gender and
 * icon URL are posted with a device code from Utils.getIMEI. Each value passes through getData, so
 * empty values are sent as "0". The reply text goes to the activity as message 889, and a
 * failure's getError text as message 5622.
 */
package com.dornelin.spacetime.network.login;

import android.content.Context;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.bean.OtherLogin;
import com.dornelin.spacetime.utils.Utils;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 描述：第三方登录
 */
public class OtherLoginNetWork extends BaseNetWork {


    private OtherLogin mOtherLogin;

    public OtherLoginNetWork(Context mContext) {
        super(mContext);
    }

    @Override
    protected void onResponse(Call call, String result, String msg, Response response) {
        logI("Login", "------------------result = " + result);
        try {
            ((BaseActivity)mContext).sendMessage(889, msg);
        } catch (Exception e) {
            ((BaseActivity)mContext).sendMessage(5622, e.getMessage());
        }
    }


    @Override
    protected void onFailure(Call call, Exception e, String msg) {
        logI("Login", "------------------error = " + getError(e, msg));
        ((BaseActivity)mContext).sendMessage(5622, getError(e, msg));
    }

    @Override
    protected void initData(Object... objects) {
        // The single argument must be an OtherLogin, and getPostBody dereferences it, so initData
        // has to run first.
        mOtherLogin = (OtherLogin) objects[0];
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {
        builder.add("uid", getData(mOtherLogin.getUid()));
        builder.add("name", getData(mOtherLogin.getName()));
        builder.add("gender", getData(mOtherLogin.getGender()));
        builder.add("iconurl", getData(mOtherLogin.getIconurl()));
        builder.add("mobileCode", getData(Utils.getIMEI(mContext)));
        logI("Login", "-----------uid = " + mOtherLogin.getUid());
        logI("Login", "-----------name = " + mOtherLogin.getName());
        logI("Login", "-----------gender = " + mOtherLogin.getGender());
        logI("Login", "-----------iconurl = " + mOtherLogin.getIconurl());
        logI("Login", "-----------mobileCode = " + Utils.getIMEI(mContext));
        return builder.build();
    }

    // 空值以 "0" 代替
    private String getData(String d) {
        // For example, a gender that isEmpty reports as empty is sent as "0", while "m" is sent
        // unchanged.
        return isEmpty(d) ? "0" : d;
    }


    @Override
    protected String getUrl() {
        return "http://api.server.example/api/user/userRest/userInfoService/loginToSystemByThirdparty";
    }
}
