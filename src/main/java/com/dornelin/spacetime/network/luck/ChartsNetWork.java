package com.dornelin.spacetime.network.luck;

import android.content.Context;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.utils.PreferenceUtils;

import l.h0;
import l.i0;
import l.j_2;
import l.w;

public class ChartsNetWork extends BaseNetWork {

    private String chartsDate;

    public ChartsNetWork(Context context) {
        super(context);
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.findShopLuckyMsg4Url;
    }

    @Override
    protected void initData(Object... params) {
        // chartsDate is passed to the server unchanged. No format is checked here.
        chartsDate = (String) params[0];
    }



    @Override
    protected void onFailure(j_2 call, Exception e, String data) {
        ((BaseActivity) mContext).sendMessage2(1, getError(e, data));
    }

    /**
     * The raw response goes to the activity under what 0, and failures under what 1.
     */
    @Override
    protected void onResponse(j_2 call, String tag, String data, i0 response) {
        ((BaseActivity) mContext).sendMessage2(0, data);
    }

    @Override
    public h0 getPostBody(w.a builder) {
        builder.a("chartsDate", chartsDate);
        // The session is read from preferences when the body is built, not when initData runs.
        builder.a("jessionId", PreferenceUtils.getString(mContext, "jessionId"));
        return builder.a();
    }
}
