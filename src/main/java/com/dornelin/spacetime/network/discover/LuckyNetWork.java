/*
 * Asks the server for lucky-draw data for the signed-in user, reading the user id from stored user
 * data when the request body is built instead of taking parameters, and posts the raw reply to the
 * owning activity as message 0 or the error text as message 1.
 */
package com.dornelin.spacetime.network.discover;

import android.content.Context;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.utils.DataUtils;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.RequestBody;
import okhttp3.Response;

public class LuckyNetWork extends BaseNetWork {

    public LuckyNetWork(Context mContext) {
        super(mContext);
    }

    @Override
    protected void onResponse(Call call, String tag, String data, Response response) {
        logI("LuckyNetWork", "----------------------data = " + data);
        ((BaseActivity)mContext).sendMessage(0, data);
    }

    @Override
    protected void onFailure(Call call, Exception e, String error) {
        logI("LuckyNetWork", "----------------------error = " + getError(e, error));
        ((BaseActivity)mContext).sendMessage(1, getError(e, error));
    }

    /**
     * Takes no arguments, because everything the request needs is read in getPostBody.
     */
    @Override
    protected void initData(Object... data) {

    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {
        String userId = DataUtils.getUser(mContext).getUserId();
        // A missing or empty id leaves the form with no fields rather than an empty userId.
        if (!isEmpty(userId)) {
            builder.add("userId", userId);
        }
        return builder.build();
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.serverUrl + "api/competition/competitionRest/competitionService/searchLuckyLotteryByCharts4";
    }
}
