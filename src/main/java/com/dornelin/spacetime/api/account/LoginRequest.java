/*
 * Logs in with a payload the caller has already prepared, adding the stored session id and a
 * device code, then saves the returned session to preferences. initData takes the payload and
 * looks up the device code. onResponse writes User, jessionId, login_mobile_code and isInvite,
 * then sends message 11 with the data object to the BaseActivity. Transport failures and JSON
 * errors go out as message 22.
 */
package com.dornelin.spacetime.api.account;

import android.content.Context;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.data.vm.UiState;
import com.dornelin.spacetime.utils.CommonUtils;
import com.dornelin.spacetime.utils.PreferenceUtils;

import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.Call;
import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginRequest extends BaseNetWork {
    /**
     * code is the device code from CommonUtils, not a caller parameter; jsonString arrives from
     * the caller ready to send.
     */
    private String code, jsonString;
    public LoginRequest(Context context) {
        super(context);
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {
        builder.add("jsonString", jsonString);
        // A missing session id is sent as an empty field rather than left out, so the form always
        // carries jessionId.
        String jessionId = PreferenceUtils.getString(mContext, "jessionId");
        builder.add("jessionId",isEmpty(jessionId) ? "" : jessionId);
        // These two lines log only whether each value is present, with the value masked as ***.
        logI("LoginNetWork", "------jsonString = " + (isEmpty(jsonString) ? "" : "***"));
        logI("LoginNetWork", "------jessionId = " + (isEmpty(jessionId) ? "" : "***"));
        // The code field is added only when a device code was found.
        if(!isEmpty(code)){
            builder.add("code", code);
        }

        return builder.build();
    }

    @Override
    protected String getUrl() {
        logI("LoginNetWork", "------url = " + ApiEndpoints.loginUrl);
        return ApiEndpoints.loginUrl;
    }

    @Override
    protected void initData(Object... params) {
        // params must hold at least two entries, because params[1] is also read and cast to
        // String.
        jsonString = (String) params[0];
        String codeSecond = (String) params[1];
        // The device code is looked up here, so the value sent is the one onResponse later saves
        // as login_mobile_code.
        code = CommonUtils.getMobileCode(mContext);
        logI("LoginNetWork", "------code = " + code);
    }

    @Override
    protected void onFailure(Call call, Exception e, String errorMsg) {
        String result = isEmpty(errorMsg) ? e.getMessage() : errorMsg;
        logI("LoginNetWork", "------result = " + result);
        ((BaseActivity)mContext).sendMessage(22, result);
    }

    @Override
    protected void onResponse(Call call, String response, String msg, Response encrypted) {
        logI("LoginNetWork", "------result = " + response);
        try {
            JSONObject result = new JSONObject(response);
            JSONObject data = result.getJSONObject("data");
            // The writes happen one by one, so if jessionId is missing, User has already been
            // saved when the JSONException goes out as message 22.
            PreferenceUtils.putString(mContext, "User", data.getJSONObject("userInfoVo").toString());
            PreferenceUtils.putString(mContext, "jessionId", data.getString("jessionId"));
            PreferenceUtils.putString(mContext, "login_mobile_code", code);
            // isInvite is read from the top level of the response, not from data; optString gives
            // an empty string when it is absent, and that becomes N.
            String isInvite = result.optString("isInvite");
            isInvite = isInvite.isEmpty() ? "N" : isInvite;
            if(data != null){
                UiState.showVoiceTips.postValue(true);
            }
            PreferenceUtils.putString(mContext, "isInvite", isInvite);
            ((BaseActivity)mContext).sendMessage(11, data);
        } catch (JSONException e) {
            ((BaseActivity)mContext).sendMessage(22, e.getMessage());
            e.printStackTrace();
        }
    }
}
