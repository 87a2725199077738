/*
 * Logs in with a phone number and an SMS code. getPostBody posts the phone, the code and the
 * device IMEI. onResponse stores the returned user info, session id and password through
 * DataUtils, then notifies the BaseActivity with message 6698 and the raw data. A parse error or a
 * network failure reaches the activity as message 1.
 */
package com.dornelin.spacetime.network.login.newlogin;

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

public class CodeLoginNetWork extends BaseNetWork {

    public CodeLoginNetWork(Context context) {
        super(context);
    }

    @Override
    protected void onResponse(Call call, String result, String data, Response response) {
        logI("CodeLoginNetWork", "---------------------login response received");
        try {
            JSONObject json = new JSONObject(data);
            // The three saves run in order, so if a later key such as password is missing, the
            // earlier values are already stored when the JSONException sends message 1.
            DataUtils.saveData(mContext, "User", json.getJSONObject("userInfoVo").toString());
            DataUtils.saveData(mContext, "jessionId", json.getString("jessionId"));
            DataUtils.saveData(mContext, "password", json.getJSONObject("userInfoVo").getString("password"));
            ((BaseActivity) mContext).sendMessage(6698, data);
        } catch (JSONException e) {
            e.printStackTrace();
            ((BaseActivity) mContext).sendMessage(1, e.getMessage());
        }
    }

    @Override
    protected void onFailure(Call call, Exception e, String error) {
        ((BaseActivity) mContext).sendMessage(1, getError(e, error));
    }

    private String code;
    private String phone;

    @Override
    protected void initData(Object... values) {
        // Argument order is SMS code first and phone second.
        code = (String) values[0];
        phone = (String) values[1];
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {
        builder.add("mobile", phone);
        builder.add("mobileCode", code);
        // The form field named code carries the device IMEI from Utils; the SMS code travels in
        // mobileCode.
        builder.add("code", Utils.getIMEI(mContext));
        return builder.build();
    }

    @Override
    protected String getUrl() {
        return "https://www.server.example/api/user/userRest/userInfoService/loginByMobile";
    }
}
