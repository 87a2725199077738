/*
 * Requests one page of lottery record dates, 30 per page, and passes the raw reply or error text
 * to the hosting BaseActivity as message 0 or 1. The page number comes from the single argument to
 * initData and is read later by getPostBody.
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
 * 幸运抽奖记录
 */

public class LuckLotteryRecordNetWork extends BaseNetWork {

    private int pageNo;

    public LuckLotteryRecordNetWork(Context context) {
        super(context);
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {
        // pageNo is sent unchanged with no bounds check, so the caller decides whether paging
        // starts at 0 or 1.
        builder.add("pageNo", pageNo + "");
        builder.add("pageSize", "30");
        return builder.build();
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.searchChartsdatesUrl;
    }

    @Override
    protected void initData(Object... params) {
        pageNo = (Integer) params[0];
    }

    @Override
    protected void onFailure(Call call, Exception e, String error) {
        ((BaseActivity) mContext).sendMessage(1, getError(e, error));
    }

    @Override
    protected void onResponse(Call call, String url, String data, Response response) {
        // Only a fixed tag line is logged here; the reply body itself is not written out.
        logI("LuckLotteryRecordNetWork", "------------------data");
        ((BaseActivity) mContext).sendMessage(0, data);
    }
}
