/*
 * Requests today's newest works and passes the raw reply to the hosting activity. It needs no
 * parameters and adds no form fields. mContext must be a BaseActivity. Success is sent as message
 * 0, and failure as message 1 with the text from getError.
 */
package com.dornelin.spacetime.network.match;

import android.content.Context;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.config.ApiEndpoints;

import okhttp3.Call;
import okhttp3.Response;

// 获取今日最新作品
public class TodayNewNetWork extends BaseNetWork{

    public TodayNewNetWork(Context mContext) {
        super(mContext);
    }

    /**
     * This request needs no parameters, so anything passed in is ignored.
     */
    @Override
    protected void initData(Object... params) {

    }

    @Override
    protected void onResponse(Call call, String result, String data, Response response) {
        logI("TodayNewNetWork" , "-------data = " + data);
        ((BaseActivity)mContext).sendMessage(0, data);
    }

    @Override
    protected void onFailure(Call call, Exception e, String error) {
        ((BaseActivity)mContext).sendMessage(1, getError(e, error));
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.serverUrl + "api/competition/competitionRest/competitionService/selectNewOpusInfoForToday";
    }
}
