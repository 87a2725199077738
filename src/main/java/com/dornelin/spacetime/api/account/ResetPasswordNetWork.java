package com.dornelin.spacetime.api.account;

import android.content.Context;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.networklibrary.aes.AES;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.utils.CommonUtils;
import com.dornelin.spacetime.utils.PreferenceUtils;

import java.util.HashMap;
import java.util.Map;

import l.h0;
import l.i0;
import l.j_2;
import l.w;

import org.json.JSONObject;

public class ResetPasswordNetWork extends BaseNetWork {

    private String password, telephone, userName;

    public ResetPasswordNetWork(Context mContext) {
        super(mContext);
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.RESET_PASSWORD;
    }

    @Override
    protected void initData(Object... params) {
        telephone = (String) params[0];
        password = (String) params[1];
        userName = (String) params[2];
    }

    @Override
    public h0 getPostBody(w.a builder) {
        builder.a("jsonString", encryptParams());
        String jessionId = PreferenceUtils.getString(mContext, "jessionId");
        builder.a("jessionId", isEmpty(jessionId) ? "" : jessionId);
        return builder.a();
    }

    @Override
    protected void onResponse(j_2 call, String r, String obj, i0 response) {
        logI("ReSetPwdNetWork", "-----------data = " + obj);
        ((BaseActivity)mContext).sendMessage2(0, obj);
    }

    @Override
    protected void onFailure(j_2 call, Exception error, String errorMsg) {
        logI("ReSetPwdNetWork", "-----------error = " + getError(error, errorMsg));
        ((BaseActivity)mContext).sendMessage2(1, getError(error, errorMsg));
    }

    private String encryptParams() {
        Map<String, String> param = new HashMap<>();
        param.put("telephone", telephone);
        param.put("password", CommonUtils.encodePassword(password));
        param.put("userName", userName);
        return AES.getInstance().encrypt(new JSONObject(param).toString().getBytes());
    }
}
