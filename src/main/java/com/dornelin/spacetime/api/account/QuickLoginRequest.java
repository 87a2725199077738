/*
 * Asks the V2 telephone lookup endpoint whether a phone number is registered. initData stores the
 * number, and getPostBody sends it AES-encrypted in jsonString along with the stored session id.
 * onResponse parses msg with Gson into a PhoneBean and sends its isExist value to the BaseActivity
 * as message 5532. Transport failures and Gson syntax errors both go out as message 1.
 */
package com.dornelin.spacetime.api.account;

import android.content.Context;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.networklibrary.aes.AES;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.bean.PhoneBean;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.utils.PreferenceUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.Call;
import okhttp3.FormBody;

import org.json.JSONObject;

public class QuickLoginRequest extends BaseNetWork {
    /**
     * Set from params[0], which must be a String; it is the only value in the encrypted payload.
     */
    private String telephone;

    public QuickLoginRequest(Context context) {
        super(context);
    }

    /** 构建加密请求参数 */
    private String buildEncryptedBody() {
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("telephone", telephone);
        JSONObject paramObj = new JSONObject(paramMap);
        // The JSON text is encrypted as bytes in the platform default charset, and the result is
        // the jsonString field.
        return AES.getInstance().encrypt(paramObj.toString().getBytes());
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {
        builder.add("jsonString", buildEncryptedBody());
        String jessionId = PreferenceUtils.getString(mContext, "jessionId");
        // A missing session id is still sent, as an empty string.
        builder.add("jessionId", isEmpty(jessionId) ? "" : jessionId);
        return builder.build();
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.selectUserInfoByTelephoneV2Url;
    }

    @Override
    protected void initData(Object... params) {
        telephone = (String) params[0];
    }

    @Override
    protected void onFailure(Call call, Exception e, String errorMsg) {
        logI("ZanNetWork", "---------error = " + getError(e, errorMsg));
        // The server's message wins, and the exception message is used only when errorMsg is
        // empty.
        final String errorDesc = isEmpty(errorMsg) ? e.getMessage() : errorMsg;
        ((BaseActivity)mContext).sendMessage(1, errorDesc);
    }

    @Override
    protected void onResponse(Call call, String response, String msg, Response encrypted) {
        logI("ValidateCodeNetWork", "---------result = " + response);
        try {
            // If this conversion throws, the failure goes out as message 1. On success, the
            // isExist value is what gets sent.
            PhoneBean bean = new Gson().fromJson(msg, PhoneBean.class);
            ((BaseActivity)mContext).sendMessage(5532, bean.getIsExist());
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            ((BaseActivity)mContext).sendMessage(1, e.getMessage());
        }

    }
}
