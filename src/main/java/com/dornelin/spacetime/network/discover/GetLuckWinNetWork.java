/*
 * Posts to searchRunLottery with an optional userId and chartsDate. The raw response goes to the
 * owning activity as message 0, and the error text as message 1. initData must pass userId and
 * then date, both as strings, and either may be empty.
 */
package com.dornelin.spacetime.network.discover;

import android.content.Context;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.config.ApiEndpoints;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.RequestBody;
import okhttp3.Response;

public class GetLuckWinNetWork extends BaseNetWork {

    private String userId;
    private String date;

    public GetLuckWinNetWork(Context cxt) {
        super(cxt);
    }

    @Override
    protected void onResponse(Call call, String url, String data, Response response) {
        logI("GetLuckWinNetWork", "-------------data = " + data);
        ((BaseActivity)mContext).sendMessage(0, data);

    }

    @Override
    protected void onFailure(Call call, Exception e, String error) {
        ((BaseActivity)mContext).sendMessage(1, getError(e, error));
    }

    @Override
    protected void initData(Object... objects) {
        userId = (String) objects[0];
        date = (String) objects[1];
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.serverUrl + "api/competition/competitionRest/competitionService/searchRunLottery";
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {

        // Each field is added only when isEmpty reports it non-empty, so with both values empty
        // the body has no fields at all.
        if (!isEmpty(userId))
            builder.add("userId", userId);
        if (!isEmpty(date))
            builder.add("chartsDate", date);

        logI("GetLuck", "------------date = " + date);

        return builder.build();
    }
}
