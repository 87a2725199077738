/*
 * Loads one page of lucky winners for a given user, thirty per page, and passes the raw reply or
 * the error text to the hosting activity.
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

public class UserListNetWork extends BaseNetWork {

    private String pageNo, userId;

    public UserListNetWork(Context context) {
        super(context);
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.searchLuckyWinnerUrl;
    }

    @Override
    protected void initData(Object... params) {
        // Page number, then user id, both as Strings; they are held until getPostBody runs.
        pageNo = (String) params[0];
        userId = (String) params[1];
    }



    @Override
    protected void onFailure(Call call, Exception e, String data) {
        ((BaseActivity) mContext).sendMessage(1, getError(e, data));
    }

    @Override
    protected void onResponse(Call call, String tag, String data, Response response) {
        ((BaseActivity) mContext).sendMessage(0, data);
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {
        // No jessionId is sent here, although the friends ranking posts the same paging fields
        // with one.
        builder.add("pageNo",pageNo);
        builder.add("pageSize","30");
        builder.add("userId",userId);
        return builder.build();
    }
}
