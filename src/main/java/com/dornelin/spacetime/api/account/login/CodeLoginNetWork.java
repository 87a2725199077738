package com.dornelin.spacetime.api.account.login;

import android.content.Context;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.utils.CommonUtils;
import com.dornelin.spacetime.utils.PreferenceUtils;

import l.h0;
import l.i0;
import l.j_2;
import l.w;

import org.json.JSONException;
import org.json.JSONObject;

public class CodeLoginNetWork extends BaseNetWork {

    private String mobile, smsCode;

    public CodeLoginNetWork(Context mContext) {
        super(mContext);
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.CODE_LOGIN;
    }

    @Override
    protected void initData(Object... params) {
        smsCode = (String) params[0];
        mobile = (String) params[1];
    }

    @Override
    public h0 getPostBody(w.a builder) {
        builder.a("mobile", mobile);
        builder.a("mobileCode", smsCode);
        builder.a("code", CommonUtils.getMobileCode(mContext));
        return builder.a();
    }

    @Override
    protected void onResponse(j_2 call, String r, String obj, i0 response) {
        try {
            JSONObject json = new JSONObject(obj);
            PreferenceUtils.putString2(mContext, "User", json.getJSONObject("userInfoVo").toString());
            PreferenceUtils.putString2(mContext, "jessionId", json.getString("jessionId"));
            PreferenceUtils.putString2(mContext, "password", json.getJSONObject("userInfoVo").getString("password"));
            ((BaseActivity) mContext).sendMessage2(6698, obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onFailure(j_2 call, Exception error, String errorMsg) {
        ((BaseActivity) mContext).sendMessage2(1, getError(error, errorMsg));
    }
}
