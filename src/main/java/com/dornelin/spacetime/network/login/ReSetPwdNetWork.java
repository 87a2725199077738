/*
 * Resets a password by phone number. initData takes the telephone, new password and a code, in
 * that order. getJsonString hashes the password with Utils.getMD5, puts the three values into a
 * JSON object and encrypts it with the shared AES instance. getPostBody posts the result with the
 * stored session id. The reply text goes to the activity as message 0, and the getError text as
 * message 1.
 */
package com.dornelin.spacetime.network.login;

import android.content.Context;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.networklibrary.aes.AES;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.utils.DataUtils;
import com.dornelin.spacetime.utils.Utils;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 描述：通过手机号重置密码
 */
public class ReSetPwdNetWork extends BaseNetWork {

    private String telephone;
    private String password;
    private String code;

    public ReSetPwdNetWork(Context mContext) {
        super(mContext);
    }


    @Override
    protected void onResponse(Call call, String result, String msg, Response response) {
        logI("ReSetPwdNetWork", "-----------data = " + msg);
        ((BaseActivity) mContext).sendMessage(0, msg);
    }

    @Override
    protected void onFailure(Call call, Exception e, String msg) {
        logI("ReSetPwdNetWork", "-----------error = " + getError(e, msg));
        ((BaseActivity) mContext).sendMessage(1, getError(e, msg));
    }

    @Override
    protected void initData(Object... objects) {
        telephone = (String) objects[0];
        password = (String) objects[1];
        code = (String) objects[2];
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {
        builder.add("jsonString", getJsonString());
        String jessionId = DataUtils.getStrData(mContext, "jessionId");
        // A missing session id is sent as an empty field.
        builder.add("jessionId", isEmpty(jessionId) ? "" : jessionId);
        return builder.build();
    }

    private String getJsonString() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("telephone", telephone);
        map.put("password", Utils.getMD5(password));
        // The third initData argument is sent under the key userName, not code.
        map.put("userName", code);
        JSONObject json = new JSONObject(map);
        return AES.getInstance().encrypt(json.toString().getBytes());
    }

    @Override
    protected String getUrl() {
        return "https://api.server.example/api/user/userRest/userInfoService/editPasswordByTelephone";
    }
}
