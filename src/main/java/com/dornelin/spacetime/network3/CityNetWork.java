package com.dornelin.spacetime.network3;

import android.content.Context;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.utils.PreferenceUtils;

import l.h0;
import l.i0;
import l.j_2;
import l.w;

/**
 * 功能：实现上传用户位置的网络请求
 */
public class CityNetWork extends BaseNetWork {
    /**
     * Only constructor takes a Context, so both callbacks assume it is a BaseActivity.
     */
    private String city;

    public CityNetWork(Context context) {
        super(context);
    }

    @Override
    protected void initData(Object... parms) {
        // parms[0] must be a String; it is posted as a plain form field.
        city = (String) parms[0];
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.updateUserCityUrl;
    }

    @Override
    public h0 getPostBody(w.a builder) {
        // The stored jessionId goes out as read, with no isEmpty substitution.
        builder.a("jessionId", PreferenceUtils.getString(mContext, "jessionId"));
        builder.a("city", city);

        return builder.a();
    }

    @Override
    protected void onFailure(j_2 call, Exception e, String result) {
        ((BaseActivity) mContext).sendMessage2(1, getError(e, result));
    }

    @Override
    protected void onResponse(j_2 call, String jsonStr, String data, i0 response) {
        ((BaseActivity) mContext).sendMessage2(0, data);
    }
}
