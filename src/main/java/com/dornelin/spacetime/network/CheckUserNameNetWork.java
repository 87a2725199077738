/*
 * Posts a single userName form field to the nickname-by-username endpoint and reports the outcome
 * to the hosting activity: code 0 with the response data on success, code 1 with the error text on
 * failure. initData must run first, because it is the only place userName is set.
 */
package com.dornelin.spacetime.network;

import android.content.Context;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.config.ApiEndpoints;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.RequestBody;
import okhttp3.Response;

public class CheckUserNameNetWork extends BaseNetWork {

    private String userName;

    public CheckUserNameNetWork(Context mContext) {
        super(mContext);
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {
        builder.add("userName", userName);
        return builder.build();
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.findNickNameByUserNameUrl;
    }

    @Override
    protected void initData(Object... params) {
        // params[0] must be a String, or the cast throws ClassCastException; mContext must
        // likewise be a BaseActivity for either callback's cast to succeed.
        userName = (String) params[0];
    }

    @Override
    protected void onFailure(Call call, Exception e, String response) {
        ((BaseActivity) mContext).sendMessage(1, getError(e, response));
    }

    @Override
    protected void onResponse(Call call, String result, String data, Response response) {
        ((BaseActivity) mContext).sendMessage(0, data);
    }
}
