/*
 * Posts a user id and a charts date as form fields to ApiEndpoints.searchRunLotteryUrl and relays
 * the reply or error text to the hosting BaseActivity. initData fills both fields from its first
 * two arguments, so it has to run before getPostBody reads them. The callbacks cast mContext to
 * BaseActivity, so the Context given to the constructor must be one; success goes out as message 0
 * with the raw reply and failure as message 1.
 */
package com.dornelin.spacetime.network5;

import android.content.Context;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.config.ApiEndpoints;

import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.Call;
import okhttp3.FormBody;

/**
 * 获取幸运抽奖结果
 */

public class GetLuckNetWork extends BaseNetWork {

    private String userId, chartsDate;

    public GetLuckNetWork(Context context) {
        super(context);
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {
        // Values that isEmpty reports as empty are not added, so the server sees the field as
        // absent rather than blank.
        if (!isEmpty(userId)) builder.add("userId", userId);
        if (!isEmpty(chartsDate)) builder.add("chartsDate", chartsDate);
        logI("GetLuck", "------------date = "+chartsDate);
        return builder.build();
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.searchRunLotteryUrl;
    }

    @Override
    protected void initData(Object... params) {
        // Both arguments must be Strings or null; another type throws ClassCastException, and
        // fewer than two arguments throws ArrayIndexOutOfBoundsException.
        userId = (String) params[0];
        chartsDate = (String) params[1];
    }

    @Override
    protected void onFailure(Call call, Exception e, String error) {
        ((BaseActivity) mContext).sendMessage(1, getError(e, error));
    }

    @Override
    protected void onResponse(Call call, String url, String data, Response response) {
        logI("GetLuckWinNetWork", "-------------data = " + data);
        ((BaseActivity) mContext).sendMessage(0, data);
    }
}
