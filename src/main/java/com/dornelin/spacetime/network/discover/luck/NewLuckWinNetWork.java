/*
 * Loads one page of 30 entries from searchLuckyMsg without any user or session field. The reply
 * text goes to the hosting activity as message 0, or the getError text as message 1. The page
 * number comes from the single argument given to initData.
 */
package com.dornelin.spacetime.network.discover.luck;

import android.content.Context;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.config.ApiEndpoints;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.RequestBody;
import okhttp3.Response;

public class NewLuckWinNetWork extends BaseNetWork {

    private String pageNo;

    public NewLuckWinNetWork(Context mContext) {
        super(mContext);
    }


    @Override
    protected void onResponse(Call call, String result, String msg, Response response) {
        logI("NewLuckWinNetWork ", "----------data = "+ msg);
        ((BaseActivity) mContext).sendMessage(0, msg);
    }

    @Override
    protected void onFailure(Call call, Exception e, String msg) {
        ((BaseActivity) mContext).sendMessage(1, getError(e, msg));
    }

    @Override
    protected void initData(Object... objects) {
        pageNo = (String) objects[0];
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {
        // pageNo is the only field the caller supplies, and it is still null here if initData has
        // not run.
        builder.add("pageNo", pageNo);
        builder.add("pageSize", "30");
        logI("NewLuck", "---------------getPostBody-");
        return builder.build();
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.serverUrl + "api/competition/competitionRest/competitionService/searchLuckyMsg";
    }
}
