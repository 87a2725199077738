/*
 * Posts a charts date and a user id to the share-lucky endpoint as form fields and only logs the
 * outcome. initData must receive both values, in that order, before getPostBody builds the body
 * from them.
 */
package com.dornelin.spacetime.network;

import android.content.Context;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.config.ApiEndpoints;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.RequestBody;
import okhttp3.Response;

public class ShareLuckyNetWork extends BaseNetWork {

    private String chartsDate;
    private String userId;

    public ShareLuckyNetWork(Context mContext) {
        super(mContext);
    }

    @Override
    protected void onResponse(Call call, String result, String msg, Response response) {

        logI("ShareLuckyNetWork", "-------------------data = " + msg);
    }

    @Override
    protected void onFailure(Call call, Exception error, String msg) {

        // getError builds the log text from the exception and the message, and nothing is reported
        // back to the caller.
        logI("ShareLuckyNetWork", "-------------------error = " + getError(error, msg));
    }

    @Override
    protected void initData(Object... params) {

        // Parameter order is fixed: index 0 is the date and index 1 is the user id, both as
        // String.
        chartsDate = (String) params[0];
        userId = (String) params[1];
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder body) {

        body.add("chartsDate", chartsDate);
        body.add("userId", userId);

        return body.build();
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.serverUrl + "api/competition/competitionRest/competitionService/shareLuckyForIntoAmount";
    }
}
