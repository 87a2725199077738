/*
 * Sends one field name and its new value as plain, unencrypted form fields to the UPDATE_DETAIL
 * endpoint, along with the stored session id. The context must be a DetailActivity, since both
 * results cast it to one. Success reports code 2 with the response data; failure reports code 1
 * with an error text.
 */
package com.dornelin.spacetime.network3;

import android.content.Context;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.activity.my.DetailActivity;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.utils.PreferenceUtils;

import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 用户详情修改接口
 */
public class UpdateDetailNetWork extends BaseNetWork {

    private String updateField;

    private String updateValue;

    public UpdateDetailNetWork(Context context) {
        super(context);
    }

    @Override
    public RequestBody getPostBody(okhttp3.FormBody.Builder builder) {

        builder.add("updateFiled", updateField);
        builder.add("updateValue", updateValue);

        String jessionId = PreferenceUtils.getString(mContext, "jessionId");
        // A missing session id becomes an empty value rather than an absent key.
        builder.add("jessionId", isEmpty(jessionId) ? "" : jessionId);

        return builder.build();
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.UPDATE_DETAIL;
    }

    @Override
    protected void initData(Object... objects) {

        // Order is field name, then value, both Strings.
        updateField = (String) objects[0];
        updateValue = (String) objects[1];
    }

    @Override
    protected void onFailure(okhttp3.Call call, Exception e, String response) {

        // With no response body, the exception message is used as the error text, so a failure
        // with an empty body still reports the exception's message.
        if (isEmpty(response)) {
            response = e.getMessage();
        }

        logI("ReSetDetailNetWork", "--------error = " + response);

        ((DetailActivity) mContext).handleResult(1, response);
    }

    @Override
    protected void onResponse(okhttp3.Call call, String result, String data, Response response) {

        logI("ReSetDetailNetWork", "--------data = " + data);

        ((DetailActivity) mContext).handleResult(2, data);
    }
}
