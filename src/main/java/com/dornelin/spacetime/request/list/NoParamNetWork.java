/*
 * Fetches the action rules for an activity with an empty body. It forwards the raw requestString
 * on success and the bare errorMessage on failure, without getError, as messages 0 and 1. The
 * context must be a BaseActivity, because both callbacks cast it.
 */
package com.dornelin.spacetime.request.list;

import android.content.Context;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.config.ApiEndpoints;

import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.Call;
import okhttp3.FormBody;

public class NoParamNetWork extends BaseNetWork {

    public NoParamNetWork(Context context) {
        super(context);
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.getNewActionRuleUrl;
    }

    @Override
    protected void initData(Object... args) {
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {
        return builder.build();
    }

    @Override
    protected void onResponse(Call call, String requestString, String data, Response response) {
        ((BaseActivity) mContext).sendMessage(0, requestString);
    }

    @Override
    protected void onFailure(Call call, Exception e, String errorMessage) {
        ((BaseActivity) mContext).sendMessage(1, errorMessage);
    }
}
