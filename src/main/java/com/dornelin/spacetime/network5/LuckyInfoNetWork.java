package com.dornelin.spacetime.network5;

import android.content.Context;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.utils.PreferenceUtils;

import l.h0;
import l.i0;
import l.j_2;
import l.w;

/**
 * 获取抽奖信息
 */

public class LuckyInfoNetWork extends BaseNetWork {

    public LuckyInfoNetWork(Context context) {
        super(context);
    }

    @Override
    public h0 getPostBody(w.a builder) {
        // The user id is read from preferences each time the body is built, so it follows
        // whichever user is currently stored. An empty id is omitted.
        String userId = PreferenceUtils.getCurrentUser(mContext).getUserId();
        if (!isEmpty(userId)) builder.a("userId", userId);
        return builder.a();
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.searchLuckyLotteryByCharts4Url;
    }

    /**
     * Takes no parameters, since everything comes from preferences.
     */
    @Override
    protected void initData(Object... params) {

    }

    @Override
    protected void onFailure(j_2 call, Exception e, String error) {
        logI("LuckyNetWork", "----------------------error = "+ getError(e, error));
        ((BaseActivity) mContext).sendMessage2(1, getError(e, error));
    }

    @Override
    protected void onResponse(j_2 call, String url, String data, i0 response) {
        logI("LuckyNetWork", "----------------------data = "+ data);
        ((BaseActivity) mContext).sendMessage2(0, data);
    }
}
