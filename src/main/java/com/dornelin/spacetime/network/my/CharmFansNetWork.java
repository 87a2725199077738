/*
 * Posts one user id form field to the user-fans endpoint. The response data goes to the hosting
 * BaseActivity as message code 0, and the error text as code 1. The only constructor takes a
 * Context, so every result passes through the activity cast.
 */
package com.dornelin.spacetime.network.my;

import android.content.Context;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.activity.BaseActivity;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.RequestBody;
import okhttp3.Response;

public class CharmFansNetWork extends BaseNetWork {

    private String userId;

    public CharmFansNetWork(Context context) {
        super(context);
    }

    @Override
    protected void onResponse(Call call, String result, String data, Response response) {
        logI("CharmFansNetWork", "---------------------data = " + data);
        ((BaseActivity) mContext).sendMessage(0, data);
    }

    @Override
    protected void onFailure(Call call, Exception e, String msg) {
        ((BaseActivity) mContext).sendMessage(1, getError(e, msg));
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {
        builder.add("userId", userId);
        return builder.build();
    }

    @Override
    protected void initData(Object... objects) {
        // Must run before getPostBody, which posts this id. The first argument is the user whose
        // fans are listed.
        userId = (String) objects[0];
    }

    @Override
    protected String getUrl() {
        return "http://www.server.example/api/user/userRest/userInfoService/searchUserFans";
    }
}
