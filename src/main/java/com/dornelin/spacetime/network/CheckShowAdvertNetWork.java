package com.dornelin.spacetime.network;

import android.content.Context;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.config.ApiEndpoints;

import l.h0;
import l.i0;
import l.j_2;
import l.w;

/**
 * 描述：查看广告请求
 */

public class CheckShowAdvertNetWork extends BaseNetWork {

    /**
     * Only a Context constructor exists, and both callbacks cast it to BaseActivity. Failures post
     * 10309 and responses post the raw body as 10310.
     */
    public CheckShowAdvertNetWork(Context context) {
        super(context);
    }

    @Override
    public h0 getPostBody(w.a builder) {
        // The request carries no fields and no session id.
        return builder.a();
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.checkShowAdvertUrl;
    }

    @Override
    protected void initData(Object... params) {

    }

    @Override
    protected void onFailure(j_2 call, Exception e, String error) {
        ((BaseActivity) mContext).sendMessage(10309, getError(e, error));
    }

    @Override
    protected void onResponse(j_2 call, String checkResult, String msg, i0 response) {
        logI("CheckShowAdvertNetWork", "-------------data = " + msg);
        ((BaseActivity) mContext).sendMessage(10310, msg);
    }
}
