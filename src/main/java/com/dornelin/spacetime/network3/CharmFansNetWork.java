package com.dornelin.spacetime.network3;

import android.content.Context;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.config.ApiEndpoints;

import l.h0;
import l.i0;

/**
 * 获取魅力粉丝
 */

public class CharmFansNetWork extends BaseNetWork {

    /**
     * Filled from the first initData argument. It is sent unencrypted and without a session id.
     */
    private String userId;

    public CharmFansNetWork(Context context) {
        super(context);
    }

    @Override
    public h0 getPostBody(l.w.a builder) {
        builder.a("userId", userId);
        return builder.a();
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.searchUserFansUrl;
    }

    @Override
    protected void initData(Object... objects) {
        userId = (String) objects[0];
    }

    @Override
    protected void onFailure(l.j_2 call, Exception e, String msg) {
        ((BaseActivity) mContext).sendMessage2(1, getError(e, msg));
    }

    /**
     * Results always go to the hosting BaseActivity: code 0 with the raw data, code 1 with the
     * error text.
     */
    @Override
    protected void onResponse(l.j_2 call, String result, String data, i0 response) {
        logI("CharmFansNetWork", "---------------------data = " + data);
        ((BaseActivity) mContext).sendMessage2(0, data);
    }
}
