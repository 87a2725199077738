/*
 * Binds a telephone number and user name from an activity. initData takes the telephone and then
 * the user name. buildBindPhoneJson puts both in a JSON object, and its AES-encrypted text becomes
 * the jsonString field beside the session id. Success sends the returned data as message 88997,
 * and failure sends the error text as message 1, both to the activity held as the context.
 */
package com.dornelin.spacetime.network3;

import android.content.Context;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.networklibrary.aes.AES;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.utils.PreferenceUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.Call;
import okhttp3.FormBody;

import org.json.JSONObject;

/**
 * 功能：实现绑定手机的网络请求
 */
public class BindPhoneNetWork extends BaseNetWork {
    private String telephone;
    private String userName;

    /**
     * This is the only constructor, and both callbacks cast mContext to BaseActivity, so the
     * context passed here must be a BaseActivity.
     */
    public BindPhoneNetWork(Context context) {
        super(context);
    }

    @Override
    protected void initData(Object... parms) {
        // Order matters: parms[0] is the telephone and parms[1] the user name, so swapping them
        // sends each value under the other key.
        telephone = (String) parms[0];
        userName = (String) parms[1];
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.bindingTelephoneUrl;
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {
        builder.add("jsonString", buildBindPhoneJson());
        String jessionId = PreferenceUtils.getString(mContext, "jessionId");
        builder.add("jessionId", isEmpty(jessionId) ? "" : jessionId);

        return builder.build();
    }

    private String buildBindPhoneJson() {
        // Produces JSON shaped like {"telephone":"...","userName":"..."}; key order follows
        // HashMap iteration.
        Map<String, String> map = new HashMap<>();
        map.put("telephone", telephone);
        map.put("userName", userName);
        logI("BindPhoneNetWork","-------------jsonString = "+new JSONObject(map).toString());
        return AES.getInstance().encrypt(new JSONObject(map).toString().getBytes());
    }

    @Override
    protected void onFailure(Call call, Exception e, String result) {
        ((BaseActivity)mContext).sendMessage(1,getError(e,result));
    }

    @Override
    protected void onResponse(Call call, String jsonStr, String data, Response response) {
        logI("BindPhoneNetWork","----------------data = "+data);
        ((BaseActivity)mContext).sendMessage(88997,data);
    }
}
