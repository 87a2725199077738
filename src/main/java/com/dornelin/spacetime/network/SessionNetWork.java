/*
 * Posts only the stored session id to findUserIsLoginUrl and forwards the raw response data to the
 * hosting BaseActivity as what 8979. It takes no arguments and ignores failures, so the activity
 * hears nothing when the call fails.
 */
package com.dornelin.spacetime.network;

import android.content.Context;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.utils.PreferenceUtils;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 功能：用于验证是否已经登录的网络请求接口
 */

public class SessionNetWork extends BaseNetWork {

    public SessionNetWork(Context context) {
        super(context);
    }



    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {
        builder.add("jessionId",PreferenceUtils.getJessionId(mContext));
        return builder.build();
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.findUserIsLoginUrl;
    }

    @Override
    protected void initData(Object... obj) {

    }

    @Override
    protected void onFailure(Call call, Exception error, String where) {

    }

    /**
     * The context must be a BaseActivity, or this cast throws ClassCastException.
     */
    @Override
    protected void onResponse(Call call, String result, String data, Response response) {
        ((BaseActivity)mContext).sendMessage(8979,data);
    }
}
