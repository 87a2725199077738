/*
 * Looks up one dynamic by its id and hands the raw reply to the BaseActivity with tag 1624, or the
 * error text with tag 1. initData stores the id from the first argument, and getPostBody sends it
 * together with the stored jessionId.
 */
package com.dornelin.spacetime.network5;

import android.content.Context;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.utils.PreferenceUtils;

import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.Call;
import okhttp3.FormBody;

/**
 * 动态界面通过动态id查询动态
 */
public class FindDynamicNetWork extends BaseNetWork {
    private String dynamicId;

    public FindDynamicNetWork(Context context) {
        super(context);
    }

    @Override
    protected void initData(Object... data) {
        // getPostBody reads this field, so initData must have run with a String id before the body
        // is built.
        dynamicId = (String) data[0];
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {
        builder.add("jessionId", PreferenceUtils.getString(mContext, "jessionId"));
        builder.add("dynamicId", dynamicId);
        return builder.build();
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.findDynamicVoByDynamicIdUrl;
    }

    @Override
    protected void onFailure(Call call, Exception e, String error) {
        ((BaseActivity) mContext).sendMessage(1, getError(e, error));
    }

    @Override
    protected void onResponse(Call call, String response, String responseText, Response httpResponse) {
        logI("FindDynamicNetWork", "-------------------------data = " + responseText);
        ((BaseActivity) mContext).sendMessage(1624, responseText);
    }
}
