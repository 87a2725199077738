/*
 * Registers or modifies an account. initData takes a user name, a password, a request type string
 * and, when there are four arguments, a nick name. buildRequestJson encrypts these as JSON.
 * getPostBody adds a form type of REGISTER when the request type is "0" and MODIFY otherwise. The
 * response msg is posted to the activity as message 88996, and failures as message 1.
 */
package com.dornelin.spacetime.network;

import android.content.Context;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.networklibrary.aes.AES;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.config.ApiEndpoints;

import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.Call;
import okhttp3.FormBody;

import org.json.JSONObject;

/**
 * 描述：注册的网络请求
 */
public class RegisterNetWork extends BaseNetWork {

    private String userName;
    private String password;
    private String requestType;
    private String nickName;

    public RegisterNetWork(Context context) {
        super(context);
    }

    private String buildRequestJson() {
        Map<String, String> map = new HashMap<>();
        map.put("userName", userName);
        map.put("password", password);
        // Only request type "0" adds nickName. requestType must be non-null, or equals throws
        // NullPointerException.
        if (requestType.equals("0")) {
            map.put("nickName", nickName);
        }

        return AES.getInstance().encrypt(new JSONObject(map).toString().getBytes());
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {
        builder.add("jsonString", buildRequestJson());
        builder.add("type", requestType.equals("0") ? "REGISTER" : "MODIFY");
        return builder.build();
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.registerHxUrl;
    }

    @Override
    protected void initData(Object... params) {
        userName = (String) params[0];
        password = (String) params[1];
        requestType = (String) params[2];
        // Exactly four arguments set nickName. With three, it keeps its previous value, which is
        // null on a fresh instance.
        if (params.length == 4) nickName = (String) params[3];
    }

    @Override
    protected void onFailure(Call call, Exception e, String error) {
        logI("Activity", "--------------------------RegisterHXNetWork_error = " + getError(e, error));
        ((BaseActivity) mContext).sendMessage(1, getError(e, error));
    }

    @Override
    protected void onResponse(Call call, String checkResult, String msg, Response response) {
        logI("Activity", "--------------------------RegisterHXNetWork");
        ((BaseActivity) mContext).sendMessage(88996, msg);
    }
}
