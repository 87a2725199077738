/*
 * Fetches one page of lucky messages, thirty per page, without sending a session id. It forwards
 * the raw reply to the hosting activity with code 0, or the error text with code 1.
 */
package com.dornelin.spacetime.network.luck;

import android.content.Context;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.config.ApiEndpoints;

import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.Call;
import okhttp3.FormBody;

public class NewLuckNetWork extends BaseNetWork {

    private String pageNo;

    public NewLuckNetWork(Context context) {
        super(context);
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.searchLuckyMsgUrl;
    }

    @Override
    protected void initData(Object... params) {
        // Only the page number is taken, and it must be passed as a String.
        pageNo = (String) params[0];
    }



    @Override
    protected void onFailure(Call call, Exception e, String data) {
        ((BaseActivity) mContext).sendMessage(1, getError(e, data));
    }

    @Override
    protected void onResponse(Call call, String tag, String data, Response response) {
        logI("NewLuckWinNetWork ","----------data = " + data);
        ((BaseActivity) mContext).sendMessage(0, data);
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {
        // No jessionId is added, unlike the other lucky requests, so the body holds just the two
        // paging fields.
        builder.add("pageNo", pageNo);
        builder.add("pageSize","30");
        logI("NewLuck","---------------getPostBody-");
        return builder.build();
    }
}
