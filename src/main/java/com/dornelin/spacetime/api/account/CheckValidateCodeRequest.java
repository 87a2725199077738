/*
 * Sends a phone number to the user-lookup-by-telephone endpoint and reports to ForgetPwdActivity
 * whether it exists. initData stores the number, and getPostBody wraps it in a JSON object,
 * AES-encrypts it and sends it as the single form field jsonString. onResponse sends message 200
 * with the isExist string, or message 1 with an error text. Every callback casts the context to
 * ForgetPwdActivity, so any other context throws ClassCastException.
 */
package com.dornelin.spacetime.api.account;

import android.content.Context;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.networklibrary.aes.AES;
import com.dornelin.spacetime.activity.login.ForgetPwdActivity;
import com.dornelin.spacetime.config.ApiEndpoints;

import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.Call;
import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckValidateCodeRequest extends BaseNetWork {
    /**
     * Set by initData from params[0]; it is the only value in the encrypted payload.
     */
    private String telephone;

    public CheckValidateCodeRequest(Context context) {
        super(context);
    }

    /**
     * 构建加密参数
     */
    private String buildEncryptedBody() {
        Map<String, Object> map = new HashMap<>();
        map.put("telephone", telephone);
        JSONObject object = new JSONObject(map);
        // The JSON text is turned into bytes with the platform default charset before encryption,
        // and the encrypted string becomes the jsonString field.
        return AES.getInstance().encrypt(object.toString().getBytes());
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {
        builder.add("jsonString", buildEncryptedBody());
        return builder.build();
    }

    @Override
    protected String getUrl() {
        logI("ValidateCodeNetWork", "---------url = " + ApiEndpoints.selectUserInfoByTelephoneUrl);
        return ApiEndpoints.selectUserInfoByTelephoneUrl;
    }

    @Override
    protected void initData(Object... params) {
        // params[0] must be a String; an empty params array throws ArrayIndexOutOfBoundsException.
        telephone = (String) params[0];
    }

    @Override
    protected void onFailure(Call call, Exception e, String errorMsg) {
        // The server message is preferred, and the exception's own message is used only when
        // errorMsg is empty.
        String message = isEmpty(errorMsg) ? e.getMessage() : errorMsg;
        ((ForgetPwdActivity)mContext).sendMessage(1, message);
    }

    @Override
    protected void onResponse(Call call, String response, String msg, Response encrypted) {
        try {
            // The value comes from data.isExist in the raw response. A missing "data" or "isExist"
            // throws JSONException, which is reported to the screen as a failure.
            JSONObject result = new JSONObject(response);
            JSONObject data = result.getJSONObject("data");
            String exist = data.getString("isExist");
            ((ForgetPwdActivity)mContext).sendMessage(200, exist);
        } catch (JSONException e) {
            e.printStackTrace();
            ((ForgetPwdActivity)mContext).sendMessage(1, e.getMessage());
        }
    }
}
