/*
 * Trades a WeChat login code for the user's profile at the app's server. initData keeps the code
 * from its first argument, and getPostBody posts it as the "code" form field to serverUrl plus
 * sns/oauth2/userinfo. onResponse parses the returned data into the login broadcast. A parse
 * failure is sent on to onFailure, which shows a toast.
 */
package com.dornelin.spacetime.wxapi;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.config.ApiEndpoints;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信授权码换取微信用户（WeChat's OAuth, reached through the app's server): on success sends the
 * broadcast "com.spacetime.dornelin.wechat_login_success" with openid, name, sex (0 男, 1 女, as the
 * login screens read it) and faceImg; a refusal is shown as a toast.
 */
public class WechatUserNetWork extends BaseNetWork {
    private String code;

    public WechatUserNetWork(Context context) {
        super(context);
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {
        builder.add("code", code);
        return builder.build();
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.serverUrl + "sns/oauth2/userinfo";
    }

    @Override
    protected void initData(Object... params) {
        // The first argument must be the code as a String; getPostBody reads it, so it has to be
        // set before the body is built.
        code = (String) params[0];
    }

    @Override
    protected void onResponse(Call call, String response, String data, Response encrypted) {
        try {
            // getString makes openid required and throws when it is missing; the other fields fall
            // back to an empty string or 0.
            JSONObject user = new JSONObject(data);
            mContext.sendBroadcast(new Intent("com.spacetime.dornelin.wechat_login_success")
                    .putExtra("openid", user.getString("openid"))
                    .putExtra("name", user.optString("nickname"))
                    .putExtra("sex", user.optInt("sex") == 2 ? 1 : 0)
                    .putExtra("faceImg", user.optString("headimgurl")));
        } catch (JSONException e) {
            // A malformed body or a missing openid shows this message, and no login broadcast is
            // sent.
            onFailure(call, e, "微信登录失败");
        }
    }

    @Override
    protected void onFailure(Call call, Exception e, String errorMsg) {
        // Posting to the main looper lets onFailure be called from any thread while the toast
        // still shows on the main thread.
        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show());
    }
}
