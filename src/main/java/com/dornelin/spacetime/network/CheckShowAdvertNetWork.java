/*
 * Posts a request with no added form fields to the check-show-advert endpoint and reports the
 * result to the hosting activity: a response's msg goes out as message 10310 and a failure's error
 * text as message 10309. The casts in both callbacks need the context to be a BaseActivity.
 */
package com.dornelin.spacetime.network;

import android.content.Context;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.config.ApiEndpoints;

import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.Call;
import okhttp3.FormBody;

/**
 * 描述：查看广告请求
 */

public class CheckShowAdvertNetWork extends BaseNetWork {

    public CheckShowAdvertNetWork(Context context) {
        super(context);
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {
        // No fields are added, so the request carries only what the builder already holds.
        return builder.build();
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.checkShowAdvertUrl;
    }

    @Override
    protected void initData(Object... params) {

    }

    @Override
    protected void onFailure(Call call, Exception e, String error) {
        ((BaseActivity) mContext).sendMessage(10309, getError(e, error));
    }

    @Override
    protected void onResponse(Call call, String checkResult, String msg, Response response) {
        logI("CheckShowAdvertNetWork", "-------------data = " + msg);
        ((BaseActivity) mContext).sendMessage(10310, msg);
    }
}
