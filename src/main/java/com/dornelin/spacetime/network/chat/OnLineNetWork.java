/*
 * Asks the server which members of a given group are online and sends the raw response to the
 * owning activity as message 887745; failures are only logged. The group number passed to initData
 * goes into the URL query, not into a form body.
 */
package com.dornelin.spacetime.network.chat;

import android.content.Context;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.config.ApiEndpoints;

import okhttp3.Call;
import okhttp3.Response;

public class OnLineNetWork extends BaseNetWork {

    private String groupNo;

    public OnLineNetWork(Context cxt) {
        super(cxt);
    }

    @Override
    protected void onResponse(Call call, String url, String data, Response response) {
        logI("OnLineNetWork", "-----------------data = " + data);
        ((BaseActivity)mContext).sendMessage(887745, data);
    }

    @Override
    protected void onFailure(Call call, Exception e, String error) {
        logI("OnLineNetWork", "-----------------error = " + getError(e, error));
    }

    @Override
    protected void initData(Object... objects) {
        // This must run before getUrl; until then groupNo is null and the URL ends in
        // "groupNo=null".
        groupNo = (String) objects[0];
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.serverUrl + "api/user/userRest/userInfoService/selectHXGroupUserLine?groupNo=" + groupNo;
    }
}
