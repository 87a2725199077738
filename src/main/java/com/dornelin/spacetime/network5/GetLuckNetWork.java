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
 * 获取幸运抽奖结果
 */

public class GetLuckNetWork extends BaseNetWork {

    /**
     * Both are optional. An empty value is left out of the body rather than sent blank.
     */
    private String userId, chartsDate;

    public GetLuckNetWork(Context context) {
        super(context);
    }

    @Override
    public h0 getPostBody(w.a builder) {
        if (!isEmpty(userId)) builder.a("userId", userId);
        if (!isEmpty(chartsDate)) builder.a("chartsDate", chartsDate);
        logI("GetLuck", "------------date = "+chartsDate);
        return builder.a();
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.searchRunLotteryUrl;
    }

    /**
     * Expects params[0] as userId and params[1] as chartsDate, each a String or null. Fewer than
     * two entries throws.
     */
    @Override
    protected void initData(Object... params) {
        userId = (String) params[0];
        chartsDate = (String) params[1];
    }

    @Override
    protected void onFailure(j_2 call, Exception e, String error) {
        ((BaseActivity) mContext).sendMessage2(1, getError(e, error));
    }

    @Override
    protected void onResponse(j_2 call, String url, String data, i0 response) {
        logI("GetLuckWinNetWork", "-------------data = " + data);
        ((BaseActivity) mContext).sendMessage2(0, data);
    }
}
