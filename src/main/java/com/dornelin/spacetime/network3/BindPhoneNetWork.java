package com.dornelin.spacetime.network3;

import android.content.Context;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.networklibrary.aes.AES;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.utils.PreferenceUtils;

import java.util.HashMap;
import java.util.Map;

import l.h0;
import l.i0;
import l.j_2;
import l.w;

import org.json.JSONObject;

/**
 * 功能：实现绑定手机的网络请求
 */
public class BindPhoneNetWork extends BaseNetWork {
    /**
     * telephone and userName are read in that order and both must be Strings.
     */
    private String telephone;
    private String userName;

    public BindPhoneNetWork(Context context) {
        super(context);
    }

    @Override
    protected void initData(Object... parms) {
        telephone = (String) parms[0];
        userName = (String) parms[1];
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.bindingTelephoneUrl;
    }

    @Override
    public h0 getPostBody(w.a builder) {
        builder.a("jsonString", buildBindPhoneJson());
        String jessionId = PreferenceUtils.getString(mContext, "jessionId");
        builder.a("jessionId", isEmpty(jessionId) ? "" : jessionId);

        return builder.a();
    }

    /**
     * Payload is {"telephone": ..., "userName": ...}, logged and then encrypted; key order follows
     * HashMap and is unspecified.
     */
    private String buildBindPhoneJson() {
        Map<String, String> map = new HashMap<>();
        map.put("telephone", telephone);
        map.put("userName", userName);
        logI("BindPhoneNetWork","-------------jsonString = "+new JSONObject(map).toString());
        String jsonString = AES.getInstance().encrypt(new JSONObject(map).toString().getBytes());
        return jsonString;
    }

    /**
     * Failure uses code 1; success uses 88997 with the server data.
     */
    @Override
    protected void onFailure(j_2 call, Exception e, String result) {
        ((BaseActivity)mContext).sendMessage2(1,getError(e,result));
    }

    @Override
    protected void onResponse(j_2 call, String jsonStr, String data, i0 response) {
        logI("BindPhoneNetWork","----------------data = "+data);
        ((BaseActivity)mContext).sendMessage2(88997,data);
    }
}
