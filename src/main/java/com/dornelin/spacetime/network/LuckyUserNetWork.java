/*
 * Requests lucky-user info with no parameters and forwards the decoded msg to the BaseActivity as
 * message 0, or sends getError's text as message 1 on failure. initData has nothing to store.
 */
package com.dornelin.spacetime.network;

import android.content.Context;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.config.ApiEndpoints;

import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.Call;
import okhttp3.FormBody;

public class LuckyUserNetWork extends BaseNetWork {

    public LuckyUserNetWork(Context context) {
        super(context);
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {
        // No fields are added here, so the form carries only what the passed-in builder already
        // holds.
        return builder.build();
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.getLuckyUserInfoUrl;
    }

    @Override
    protected void initData(Object... params) {

    }

    @Override
    protected void onFailure(Call call, Exception e, String errorMsg) {
        ((BaseActivity)mContext).sendMessage(1, getError(e, errorMsg));
    }

    @Override
    protected void onResponse(Call call, String response, String msg, Response encrypted) {
        // msg is logged and then sent to the activity as is, without any parsing.
        logI("GetLuckUserNetWork", "-------------data  =" + msg);
        ((BaseActivity)mContext).sendMessage(0, msg);
    }
}
