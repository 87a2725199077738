/*
 * Looks up the charm fans of a user by posting the plain userId to the fan search endpoint, with
 * no session id and no encryption. initData must supply objects[0] as the userId before the body
 * is built. The Context must be a BaseActivity, which receives message 0 with the data or 1 with
 * the error text.
 */
package com.dornelin.spacetime.network3;

import android.content.Context;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.config.ApiEndpoints;

import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 获取魅力粉丝
 */

public class CharmFansNetWork extends BaseNetWork {

    private String userId;

    public CharmFansNetWork(Context context) {
        super(context);
    }

    @Override
    public RequestBody getPostBody(okhttp3.FormBody.Builder builder) {
        builder.add("userId", userId);
        return builder.build();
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
    protected void onFailure(okhttp3.Call call, Exception e, String msg) {
        ((BaseActivity) mContext).sendMessage(1, getError(e, msg));
    }

    @Override
    protected void onResponse(okhttp3.Call call, String result, String data, Response response) {
        logI("CharmFansNetWork", "---------------------data = " + data);
        ((BaseActivity) mContext).sendMessage(0, data);
    }
}
