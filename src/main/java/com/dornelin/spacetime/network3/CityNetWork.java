/*
 * Uploads the user's city from an activity. initData stores the city string, and getPostBody posts
 * it with the session id to updateUserCityUrl. The callbacks send message 0 with the returned
 * data, or message 1 with the error text, to the activity held as the context.
 */
package com.dornelin.spacetime.network3;

import android.content.Context;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.utils.PreferenceUtils;

import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.Call;
import okhttp3.FormBody;

/**
 * 功能：实现上传用户位置的网络请求
 */
public class CityNetWork extends BaseNetWork {
    /**
     * Set from parms[0] by initData and posted as the city field, so initData must run before the
     * body is built.
     */
    private String city;

    public CityNetWork(Context context) {
        super(context);
    }

    @Override
    protected void initData(Object... parms) {
        city = (String) parms[0];
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.updateUserCityUrl;
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {
        builder.add("jessionId", PreferenceUtils.getString(mContext, "jessionId"));
        builder.add("city", city);

        return builder.build();
    }

    /**
     * Both callbacks cast mContext to BaseActivity, so the constructor must be given such an
     * activity.
     */
    @Override
    protected void onFailure(Call call, Exception e, String result) {
        ((BaseActivity) mContext).sendMessage(1, getError(e, result));
    }

    @Override
    protected void onResponse(Call call, String jsonStr, String data, Response response) {
        ((BaseActivity) mContext).sendMessage(0, data);
    }
}
