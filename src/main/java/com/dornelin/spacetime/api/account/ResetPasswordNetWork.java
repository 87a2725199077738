/*
 * Sends a password reset request. initData stores the caller's telephone, password and user name.
 * getPostBody packs them into one AES-encrypted JSON form field together with the stored session
 * id. The result goes to the hosting BaseActivity as message 0 carrying the server data, or
 * message 1 carrying the error text.
 */
package com.dornelin.spacetime.api.account;

import android.content.Context;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.networklibrary.aes.AES;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.utils.CommonUtils;
import com.dornelin.spacetime.utils.PreferenceUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.Call;
import okhttp3.FormBody;

import org.json.JSONObject;

public class ResetPasswordNetWork extends BaseNetWork {

    /**
     * Set only by initData and read by encryptParams, so initData must run before getPostBody
     * builds the body.
     */
    private String password, telephone, userName;

    public ResetPasswordNetWork(Context mContext) {
        super(mContext);
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.RESET_PASSWORD;
    }

    @Override
    protected void initData(Object... params) {
        // The positional order is telephone, password, userName; a missing slot throws
        // ArrayIndexOutOfBoundsException and a non-String fails the cast.
        telephone = (String) params[0];
        password = (String) params[1];
        userName = (String) params[2];
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {
        builder.add("jsonString", encryptParams());
        String jessionId = PreferenceUtils.getString(mContext, "jessionId");
        // When isEmpty reports the stored session id empty, an empty string is sent instead, so
        // the field is always present.
        builder.add("jessionId", isEmpty(jessionId) ? "" : jessionId);
        return builder.build();
    }

    @Override
    protected void onResponse(Call call, String r, String obj, Response response) {
        // The cast requires the Context given to the constructor to be a BaseActivity.
        logI("ReSetPwdNetWork", "-----------data = " + obj);
        ((BaseActivity)mContext).sendMessage(0, obj);
    }

    @Override
    protected void onFailure(Call call, Exception error, String errorMsg) {
        logI("ReSetPwdNetWork", "-----------error = " + getError(error, errorMsg));
        ((BaseActivity)mContext).sendMessage(1, getError(error, errorMsg));
    }

    private String encryptParams() {
        Map<String, String> param = new HashMap<>();
        param.put("telephone", telephone);
        // Only the password goes through CommonUtils.encodePassword; the telephone and user name
        // go into the JSON as given.
        param.put("password", CommonUtils.encodePassword(password));
        param.put("userName", userName);
        // The map becomes a JSON object string, and its default-charset bytes are encrypted by the
        // shared AES instance; the returned string is the jsonString form value.
        return AES.getInstance().encrypt(new JSONObject(param).toString().getBytes());
    }
}
