/*
 * Registers an account from a password, an SMS code and a phone number. getPostBody sends the
 * password hash and the phone as an AES-encrypted JSON string, with the SMS code in clear and a
 * fixed type of NOMSG. On success the returned jessionId is saved and the raw data goes to the
 * BaseActivity as message 6698; errors go as message 1.
 */
package com.dornelin.spacetime.network.login.newlogin;

import android.content.Context;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.networklibrary.aes.AES;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.utils.DataUtils;
import com.dornelin.spacetime.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterNetWork extends BaseNetWork{

    public RegisterNetWork(Context context) {
        super(context);
    }

    @Override
    protected void onResponse(Call call, String result, String data, Response response) {
        try {
            JSONObject json = new JSONObject(data);
            DataUtils.saveData(mContext, "jessionId", json.getString("jessionId"));
            ((BaseActivity)mContext).sendMessage(6698,data);
        } catch (JSONException e) {
            e.printStackTrace();
            // A response without jessionId is routed through onFailure, so the activity sees it
            // the same way as a network error.
            onFailure(call, e, e.getMessage());
        }
    }

    @Override
    protected void onFailure(Call call, Exception e, String error) {
        ((BaseActivity)mContext).sendMessage(1,getError(e,error));
    }

    private String password;
    private String code;

    private String phone;

    @Override
    protected void initData(Object... values) {
        // Positional order matters: values[0] is the password, values[1] the SMS code, values[2]
        // the phone.
        password = (String) values[0];
        code     = (String) values[1];
        phone    = (String) values[2];
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {
        builder.add("jsonString",getJsonString());
        builder.add("type","NOMSG");
        builder.add("smsCode",code);
        return builder.build();
    }

    private String getJsonString() {
        Map<String, Object> map = new HashMap<>();
        // The password is reduced to its MD5 by Utils before it goes into the payload.
        map.put("password", Utils.getMD5(password));
        map.put("telephone", phone);
        // getBytes() uses the platform default charset, and because the map is a HashMap the key
        // order inside the JSON is not fixed.
        return AES.getInstance().encrypt(new JSONObject(map).toString().getBytes());
    }

    @Override
    protected String getUrl() {
        return "https://www.server.example/api/user/userRest/userInfoService/register";
    }
}
