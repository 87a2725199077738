/*
 * Posts a single telephone number to the phone-check endpoint. The response data reaches the
 * hosting BaseActivity as message 0, and the error text as message 1.
 */
package com.dornelin.spacetime.api.account.login;

import android.content.Context;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.config.ApiEndpoints;

import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.Call;
import okhttp3.FormBody;

public class CheckPhoneNetWork extends BaseNetWork {

    private String telephone;

    public CheckPhoneNetWork(Context mContext) {
        super(mContext);
    }

    @Override
    protected void initData(Object... params) {
        // Only one positional param is read, and it must be a String.
        telephone = (String) params[0];
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {
        // The number is sent as a plain form field, unlike the reset and register requests, which
        // encrypt their fields.
        builder.add("telephone", telephone);
        return builder.build();
    }

    @Override
    protected void onResponse(Call call, String r, String obj, Response response) {
        logI("CheckPhoneNetWork", "---------------data = " + obj);
        ((BaseActivity) mContext).sendMessage(0, obj);
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.CHECK_PHONE;
    }

    @Override
    protected void onFailure(Call call, Exception error, String errorMsg) {
        // The same getError text is logged and then sent as message 1.
        logI("CheckPhoneNetWork", "---------------data = " + getError(error, errorMsg));
        ((BaseActivity) mContext).sendMessage(1, getError(error, errorMsg));
    }
}
