/*
 * Asks ApiEndpoints.searchLuckyLotteryByCharts4Url for the current user's lottery data, reading
 * the user id from stored preferences when the body is built rather than from initData, which
 * takes no arguments. The raw reply goes to the hosting BaseActivity as message 0 and error text
 * as message 1.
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
 * 获取抽奖信息
 */

public class LuckyInfoNetWork extends BaseNetWork {

    public LuckyInfoNetWork(Context context) {
        super(context);
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {
        // The result of getCurrentUser is dereferenced directly, so if it returns null this line
        // throws NullPointerException; an empty id only leaves the field out.
        String userId = PreferenceUtils.getCurrentUser(mContext).getUserId();
        if (!isEmpty(userId)) builder.add("userId", userId);
        return builder.build();
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.searchLuckyLotteryByCharts4Url;
    }

    @Override
    protected void initData(Object... params) {

    }

    @Override
    protected void onFailure(Call call, Exception e, String error) {
        // getError is called twice, once for the log line and once for the message, with the same
        // inputs.
        logI("LuckyNetWork", "----------------------error = "+ getError(e, error));
        ((BaseActivity) mContext).sendMessage(1, getError(e, error));
    }

    @Override
    protected void onResponse(Call call, String url, String data, Response response) {
        logI("LuckyNetWork", "----------------------data = "+ data);
        ((BaseActivity) mContext).sendMessage(0, data);
    }
}
