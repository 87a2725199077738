/*
 * Logs a user in and stores the session it returns. initData takes a prepared jsonString and a
 * jessionId argument, and reads a device code through Utils.getIMEI. getPostBody sends the
 * jsonString, the stored session id and, when present, that code. A successful reply saves
 * data.userInfoVo under "User" and data.jessionId under "jessionId", then sends the data object as
 * message 11; failures are sent as message 22.
 */
package com.dornelin.spacetime.network.login;

import android.content.Context;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.utils.DataUtils;
import com.dornelin.spacetime.utils.Utils;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description:登录网络请求
 */
public class LoginNetWork extends BaseNetWork {

    private String jsonString;
    private String jessionId;
    private String code;

    public LoginNetWork(Context mContext) {
        super(mContext);
    }

    @Override
    protected void onResponse(Call call, String result, String msg, Response response) {
        logI("LoginNetWork","------result = " + result);
        try {
            JSONObject object = new JSONObject(result);
            JSONObject data = object.getJSONObject("data");
            DataUtils.saveData(mContext, "User", data.getString("userInfoVo"));
            // Both saves happen before the activity is notified, so its handler can already read
            // the new values. A missing userInfoVo throws before anything is saved, while a
            // missing jessionId throws after "User" is already stored; either case ends in message
            // 22.
            DataUtils.saveData(mContext, "jessionId", data.getString("jessionId"));
            ((BaseActivity)mContext).sendMessage(11, data);
        } catch (JSONException e) {
            ((BaseActivity)mContext).sendMessage(22, e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    protected void onFailure(Call call, Exception e, String msg) {
        if (isEmpty(msg)) msg = e.getMessage();
        logI("LoginNetWork","------result = " + msg);
        ((BaseActivity)mContext).sendMessage(22, msg);
    }

    @Override
    protected void initData(Object... objects) {
        jsonString = (String) objects[0];
        jessionId = (String) objects[1];
        code = Utils.getIMEI(mContext);
        logI("LoginNetWork","------code = " + code);
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {
        builder.add("jsonString",jsonString);
        String jessionId = DataUtils.getStrData(mContext, "jessionId");
        builder.add("jessionId", isEmpty(jessionId) ? "" : jessionId);
        logI("LoginNetWork","------jsonString = " + jsonString);
        logI("LoginNetWork","------jessionId present = " + !isEmpty(jessionId));
        // The device code field is added only when Utils.getIMEI returned a non-empty value in
        // initData.
        if (!isEmpty(code)) {
            builder.add("code", code);
        }
        return builder.build();
    }

    @Override
    protected String getUrl() {
        logI("LoginNetWork", "------url = http://api.server.example/api/user/userRest/userInfoService/login");
        return "https://api.server.example/api/user/userRest/userInfoService/login";
    }
}
