/*
 * Posts a chart date and a user id as plain form fields to the lucky-share endpoint and only logs
 * the result; no caller is told of success or failure. initData must supply the date first and the
 * user id second, both as Strings, before the body is built.
 */
package com.dornelin.spacetime.network;

import android.content.Context;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.config.ApiEndpoints;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.RequestBody;
import okhttp3.Response;

public class LuckyChartNetWork extends BaseNetWork {

    private String chartsDate, userId;

    public LuckyChartNetWork(Context mContext) {
        super(mContext);
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {
        builder.add("chartsDate", chartsDate);
        builder.add("userId", userId);
        return builder.build();
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.shareLuckyForIntoAmountUrl;
    }

    @Override
    protected void initData(Object... params) {
        chartsDate = (String) params[0];
        userId = (String) params[1];
    }

    @Override
    protected void onFailure(Call call, Exception e, String response) {
        // The log tag differs from the class name, so these entries appear under
        // ShareLuckyNetWork.
        logI("ShareLuckyNetWork", "-------------------error = " + getError(e, response));
    }

    @Override
    protected void onResponse(Call call, String result, String data, Response response) {
        logI("ShareLuckyNetWork", "-------------------data = " + data);
    }
}
