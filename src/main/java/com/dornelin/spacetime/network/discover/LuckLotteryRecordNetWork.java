/*
 * Loads one page of 30 items from the fixed searchChartsdates endpoint. The raw response goes to
 * the owning activity as message 0, and the error text as message 1. The page number is the only
 * argument initData takes, and it must be an Integer.
 */
package com.dornelin.spacetime.network.discover;

import android.content.Context;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.activity.BaseActivity;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.RequestBody;
import okhttp3.Response;

public class LuckLotteryRecordNetWork extends BaseNetWork {

    private int mPage;

    public LuckLotteryRecordNetWork(Context cxt) {
        super(cxt);
    }

    @Override
    protected void onResponse(Call call, String url, String data, Response response) {
        logI("LuckLotteryRecordNetWork", "------------------data");
        ((BaseActivity) mContext).sendMessage(0, data);
    }

    @Override
    protected void onFailure(Call call, Exception e, String error) {
        ((BaseActivity) mContext).sendMessage(1, getError(e, error));
    }

    @Override
    protected void initData(Object... objects) {
        mPage = (int) objects[0];
    }

    @Override
    protected String getUrl() {
        return "http://www.server.example/api/competition/competitionRest/competitionService/searchChartsdates";
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {

        // mPage stays 0 if initData was never called, and "0" is then sent as the page number.
        builder.add("pageNo", "" + mPage);
        builder.add("pageSize", "30");

        return builder.build();
    }
}
