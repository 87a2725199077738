/*
 * Queries the parameters for exchanging charm fan coins and sends only the session id. The hosting
 * Context must be a BaseActivity, which receives message 0 with the response data or 1 with the
 * error text. No initData arguments are read.
 */
package com.dornelin.spacetime.network3;

import android.content.Context;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.utils.PreferenceUtils;

import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 查询兑换魅力粉丝币参数
 */

public class GetCharmFansGoldNetWork extends BaseNetWork {

    public GetCharmFansGoldNetWork(Context context) {
        super(context);
    }

    @Override
    public RequestBody getPostBody(okhttp3.FormBody.Builder builder) {
        // The value from getString is passed straight to the builder, with no empty-string
        // fallback.
        builder.add("jessionId", PreferenceUtils.getString(mContext, "jessionId"));
        return builder.build();
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.searchCharmAmountMsgUrl;
    }

    @Override
    protected void initData(Object... objects) {

    }

    @Override
    protected void onFailure(okhttp3.Call call, Exception e, String msg) {
        ((BaseActivity) mContext).sendMessage(1, getError(e, msg));
    }

    @Override
    protected void onResponse(okhttp3.Call call, String result, String data, Response response) {
        logI("GetCharmFansGoldNetWork", "----------------data = " + data);
        ((BaseActivity) mContext).sendMessage(0, data);
    }
}
