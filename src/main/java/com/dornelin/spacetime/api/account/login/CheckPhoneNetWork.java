package com.dornelin.spacetime.api.account.login;

import android.content.Context;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.config.ApiEndpoints;

import l.h0;
import l.i0;
import l.j_2;
import l.w;

public class CheckPhoneNetWork extends BaseNetWork {

    private String telephone;

    public CheckPhoneNetWork(Context mContext) {
        super(mContext);
    }

    @Override
    protected void initData(Object... params) {
        telephone = (String) params[0];
    }

    @Override
    public h0 getPostBody(w.a builder) {
        builder.a("telephone", telephone);
        return builder.a();
    }

    @Override
    protected void onResponse(j_2 call, String r, String obj, i0 response) {
        logI("CheckPhoneNetWork", "---------------data = " + obj);
        ((BaseActivity) mContext).sendMessage2(0, obj);
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.CHECK_PHONE;
    }

    @Override
    protected void onFailure(j_2 call, Exception error, String errorMsg) {
        logI("CheckPhoneNetWork", "---------------data = " + getError(error, errorMsg));
        ((BaseActivity) mContext).sendMessage2(1, getError(error, errorMsg));
    }
}
