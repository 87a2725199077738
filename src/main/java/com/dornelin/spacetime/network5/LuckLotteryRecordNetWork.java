package com.dornelin.spacetime.network5;

import android.content.Context;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.config.ApiEndpoints;

import l.h0;
import l.i0;
import l.j_2;
import l.w;

/**
 * 幸运抽奖记录
 */

public class LuckLotteryRecordNetWork extends BaseNetWork {

    private int pageNo;

    public LuckLotteryRecordNetWork(Context context) {
        super(context);
    }

    @Override
    public h0 getPostBody(w.a builder) {
        // Page size is fixed at 30, so each step of pageNo moves by 30 records.
        builder.a("pageNo", pageNo + "");
        builder.a("pageSize", "30");
        return builder.a();
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.searchChartsdatesUrl;
    }

    @Override
    protected void initData(Object... params) {
        // params[0] must be a non-null Integer, or unboxing throws.
        pageNo = (Integer) params[0];
    }

    @Override
    protected void onFailure(j_2 call, Exception e, String error) {
        ((BaseActivity) mContext).sendMessage2(1, getError(e, error));
    }

    @Override
    protected void onResponse(j_2 call, String url, String data, i0 response) {
        logI("LuckLotteryRecordNetWork", "------------------data");
        ((BaseActivity) mContext).sendMessage2(0, data);
    }
}
