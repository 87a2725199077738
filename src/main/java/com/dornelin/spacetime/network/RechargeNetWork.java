/*
 * Fetches recharge data for the Android client. The body is a fixed AES-encrypted JSON object with
 * type ANDROID plus the session id, so initData needs no parameters. onResponse parses msg with
 * the base Gson into a Recharge bean and posts it to the activity as message 2. A transport
 * failure and a JSON syntax error both end in onFailure, which posts message 1 with the error
 * text.
 */
package com.dornelin.spacetime.network;

import android.content.Context;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.networklibrary.aes.AES;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.bean.Recharge;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.utils.PreferenceUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.Call;
import okhttp3.FormBody;

import org.json.JSONObject;

import com.google.gson.JsonSyntaxException;

/**
 * 描述：充值的网络请求
 */

public class RechargeNetWork extends BaseNetWork {

    public RechargeNetWork(Context context) {
        super(context);
    }

    private String buildClientTypeJson() {
        Map<String, String> map = new HashMap<>();
        map.put("type", "ANDROID");
        JSONObject jsonObject =  new JSONObject(map);
        // The plaintext is the same single-key object on every call, and only the encryption step
        // acts on it.
        return AES.getInstance().encrypt(jsonObject.toString().getBytes());
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {
        builder.add("jsonString", buildClientTypeJson());
        String jessionId = PreferenceUtils.getString(mContext, "jessionId");
        builder.add("jessionId", isEmpty(jessionId) ? "" : jessionId);
        return builder.build();
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.rechargeUrl;
    }

    @Override
    protected void initData(Object... params) {

    }

    @Override
    protected void onFailure(Call call, Exception e, String error) {
        logI("RechargeNetWork", "------------error = " + getError(e, error));
        ((BaseActivity) mContext).sendMessage(1, getError(e, error));
    }

    @Override
    protected void onResponse(Call call, String checkResult, String msg, Response response) {
        logI("RechargeNetWork", "------------data = " + msg);
        try {
            // A parsed body posts message 2 with the Recharge bean, and failures post 1. If
            // parsing throws u, it is printed and reported as a failure.
            Recharge recharge = getGson().fromJson(msg, Recharge.class);
            ((BaseActivity) mContext).sendMessage(2, recharge);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            // Routing the parse error through onFailure reuses its logging and message-1 post, so
            // the activity receives bad JSON the same way as a network error.
            onFailure(call, e, e.getMessage());
        }
    }
}
