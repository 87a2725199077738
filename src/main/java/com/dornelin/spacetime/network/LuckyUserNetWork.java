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
 * Fetches lucky-user info with no parameters of its own; initData ignores whatever it is given.
 */
public class LuckyUserNetWork extends BaseNetWork {

    public LuckyUserNetWork(Context context) {
        super(context);
    }

    @Override
    public h0 getPostBody(w.a builder) {
        return builder.a();
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.getLuckyUserInfoUrl;
    }

    @Override
    protected void initData(Object... params) {

    }

    /**
     * Failure is message 1 and success message 0. The context must be a BaseActivity, or the cast
     * throws.
     */
    @Override
    protected void onFailure(j_2 call, Exception e, String errorMsg) {
        ((BaseActivity)mContext).sendMessage2(1, getError(e, errorMsg));
    }

    @Override
    protected void onResponse(j_2 call, String response, String msg, i0 encrypted) {
        logI("GetLuckUserNetWork", "-------------data  =" + msg);
        ((BaseActivity)mContext).sendMessage2(0, msg);
    }
}
