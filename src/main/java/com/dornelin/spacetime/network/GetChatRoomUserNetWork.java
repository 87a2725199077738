package com.dornelin.spacetime.network;

import android.content.Context;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.config.ApiEndpoints;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.RequestBody;
import okhttp3.Response;

public class GetChatRoomUserNetWork extends BaseNetWork {
    private String userNames;

    public GetChatRoomUserNetWork(Context context) {
        super(context);
    }

    @Override
    protected void onResponse(Call call, String result, String data, Response response) {
        ((BaseActivity) mContext).sendMessage(0, data);
    }

    @Override
    protected void onFailure(Call call, Exception e, String msg) {
        ((BaseActivity) mContext).sendMessage(1, getError(e, msg));
    }

    @Override
    protected void initData(Object... params) {
        userNames = (String) params[0];
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {
        // The whole string goes into a single userName field. Unlike the other requests here, no
        // session id is added.
        builder.add("userName", userNames);
        return builder.build();
    }

    @Override
    protected String getUrl() {
        // The context given to the constructor must be a BaseActivity, because both callbacks cast
        // it to one.
        return ApiEndpoints.serverUrl + "api/user/userRest/userInfoService/findNickNameByUserName";
    }
}
