/*
 * Logs in with an SMS code. It posts the mobile number, the SMS code and a device code from
 * CommonUtils. On success it saves the user JSON, session id and password from the response into
 * preferences, then notifies the BaseActivity with message 6698. A parse error or request failure
 * becomes message 1 with its text.
 */
package com.dornelin.spacetime.api.account.login;

import android.content.Context;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.utils.CommonUtils;
import com.dornelin.spacetime.utils.PreferenceUtils;

import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.Call;
import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

public class CodeLoginNetWork extends BaseNetWork {

    private String mobile, smsCode;

    public CodeLoginNetWork(Context mContext) {
        super(mContext);
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.CODE_LOGIN;
    }

    @Override
    protected void initData(Object... params) {
        // The params come SMS code first and mobile second, which is the reverse of the order the
        // form fields are added.
        smsCode = (String) params[0];
        mobile = (String) params[1];
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {
        builder.add("mobile", mobile);
        builder.add("mobileCode", smsCode);
        // The code field is always taken from CommonUtils.getMobileCode, never from the caller.
        builder.add("code", CommonUtils.getMobileCode(mContext));
        return builder.build();
    }

    @Override
    protected void onResponse(Call call, String r, String obj, Response response) {
        try {
            // obj must be a JSON object holding a userInfoVo object that contains password, plus a
            // top-level jessionId. A missing key throws before 6698 is sent, but values already
            // stored stay written: if jessionId is missing, User has already been saved.
            JSONObject json = new JSONObject(obj);
            PreferenceUtils.putString(mContext, "User", json.getJSONObject("userInfoVo").toString());
            PreferenceUtils.putString(mContext, "jessionId", json.getString("jessionId"));
            PreferenceUtils.putString(mContext, "password", json.getJSONObject("userInfoVo").getString("password"));
            ((BaseActivity) mContext).sendMessage(6698, obj);
        } catch (JSONException e) {
            // A parse failure reports the exception message as message 1 instead of 6698.
            e.printStackTrace();
            ((BaseActivity) mContext).sendMessage(1, e.getMessage());
        }
    }

    @Override
    protected void onFailure(Call call, Exception error, String errorMsg) {
        ((BaseActivity) mContext).sendMessage(1, getError(error, errorMsg));
    }
}
