/*
 * Queries selectHXUserLineUrl with the user name and user id appended as query parameters, and
 * only logs the outcome in both callbacks; no message is sent to any screen.
 */
package com.dornelin.spacetime.network;

import android.content.Context;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.config.ApiEndpoints;

import okhttp3.Call;
import okhttp3.Response;

public class CheckHXNetWork extends BaseNetWork {

    public CheckHXNetWork(Context context) {
        super(context);
    }


    /**
     * Both values are set by initData from obj[0] and obj[1], which must be Strings.
     */
    private String userName, userId;


    @Override
    protected String getUrl() {
        logI("CheckHX", "------------------url = " + ApiEndpoints.selectHXUserLineUrl + "?userName=" + userName + "&userId=" + userId);
        // Example: userName "amy" and userId "7" give the endpoint followed by
        // ?userName=amy&userId=7.
        return ApiEndpoints.selectHXUserLineUrl+"?userName=" + userName + "&userId="+userId;
    }

    @Override
    protected void initData(Object... obj) {
        userName = (String) obj[0];
        userId = (String) obj[1];
    }

    @Override
    protected void onFailure(Call call, Exception error, String where) {
        logI("CheckHXNetWork","---------------------error = " + getError(error,where));
    }

    @Override
    protected void onResponse(Call call, String result, String data, Response response) {
        logI("CheckHXNetWork","---------------------data = " + data);
    }
}
