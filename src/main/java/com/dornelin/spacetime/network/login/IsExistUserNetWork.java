/*
 * Checks whether a phone number belongs to an existing user. The number given to initData is put
 * in a JSON object, encrypted with the shared AES instance and posted as jsonString. The reply's
 * data.isExist string goes to the activity as message 200, while parse and request failures go as
 * message 1. Both callbacks cast the context to ForgetPwdActivity, so the class only works when
 * created with that activity.
 */
package com.dornelin.spacetime.network.login;

import android.content.Context;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.networklibrary.aes.AES;
import com.dornelin.spacetime.activity.login.ForgetPwdActivity;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:判断用户是否存在网络请求
 */
public class IsExistUserNetWork extends BaseNetWork {

    private String telephone;

    public IsExistUserNetWork(Context mContext) {
        super(mContext);
    }

    @Override
    protected void onResponse(Call call, String result, String msg, Response response) {
        try {
            // Unlike CheckNumberNetWork, this reads the raw result and walks to data.isExist
            // itself. A missing data object or isExist key throws JSONException, which is reported
            // as message 1.
            JSONObject object = new JSONObject(result);
            JSONObject data = object.getJSONObject("data");
            String isExist = data.getString("isExist");
            ((ForgetPwdActivity)mContext).sendMessage(200, isExist);
        } catch (JSONException e) {
            e.printStackTrace();
            ((ForgetPwdActivity)mContext).sendMessage(1, e.getMessage());
        }
    }

    @Override
    protected void onFailure(Call call, Exception e, String msg) {
        if (isEmpty(msg)) msg = e.getMessage();
        ((ForgetPwdActivity)mContext).sendMessage(1, msg);
    }

    @Override
    protected void initData(Object... objects) {
        telephone = (String) objects[0];
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {
        builder.add("jsonString",getJsonString());
        return builder.build();
    }

    //---> jsonString: {"telephone":"..."} 加密
    private String getJsonString() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("telephone", telephone);
        JSONObject json = new JSONObject(map);
        return AES.getInstance().encrypt(json.toString().getBytes());
    }

    @Override
    protected String getUrl() {
        logI("ValidateCodeNetWork",
                "---------url = http://api.server.example/api/user/userRest/userInfoService/selectUserInfoByTelephone");
        return "http://api.server.example/api/user/userRest/userInfoService/selectUserInfoByTelephone";
    }
}
