/*
 * Registers or modifies an HX account on the server, sending the user name and password
 * AES-encrypted in jsonString. The tag "0" means REGISTER and also adds nickName to the payload;
 * any other tag means MODIFY. On success the activity gets the returned data as code 88996, and
 * failures are only logged. Unlike the other requests, no session id is sent.
 */
package com.dornelin.spacetime.network;

import android.content.Context;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.networklibrary.aes.AES;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.config.ApiEndpoints;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class RegisterHXNetWork extends BaseNetWork {

    private String username;
    private String password;
    private String tag;
    private String nickName;

    public RegisterHXNetWork(Context mContext) {
        super(mContext);
    }

    @Override
    protected void onResponse(Call call, String result, String data, Response response) {
        logI("Activity", "--------------------------RegisterHXNetWork");
        ((BaseActivity)mContext).sendMessage(88996, data);
    }

    @Override
    protected void onFailure(Call call, Exception e, String msg) {
        logI("Activity", "--------------------------RegisterHXNetWork_error = " + getError(e, msg));
    }

    @Override
    protected void initData(Object... datas) {
        // The arguments are the user name, the password and the tag string, plus a nick name only
        // when exactly four are passed. With three arguments nickName stays null.
        username = (String) datas[0];
        password = (String) datas[1];
        tag = (String) datas[2];
        if (datas.length == 4) {
            nickName = (String) datas[3];
        }
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {

        builder.add("jsonString", getJsonString());
        // tag must not be null here or in getJsonString, because equals is called on it.
        builder.add("type", tag.equals("0") ? "REGISTER" : "MODIFY");
        return builder.build();
    }

    private String getJsonString () {

        Map<String, Object> map = new HashMap<>();

        map.put("userName", username);
        map.put("password", password);
        if (tag.equals("0")) {
            map.put("nickName", nickName);
        }

        return AES.getInstance().encrypt(new JSONObject(map).toString().getBytes());
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.serverUrl + "api/user/userRest/userInfoService/registerOrModifyHX";
    }
}
