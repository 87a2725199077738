/*
 * Fetches the match-over share result for a team record and passes the raw response text to the
 * hosting activity under message code 25991; failures produce no message.
 */
package com.dornelin.spacetime.network.media_edit;

import android.content.Context;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.activity.BaseActivity;

import okhttp3.Call;
import okhttp3.Response;

public class GetPrizeWinNetWork extends BaseNetWork {
    private String totalId;
    public GetPrizeWinNetWork(Context mContext, String id) {
        super(mContext);
        totalId=id;
    }

    @Override
    protected void initData(Object... params) {
        // Overwrites the id given to the constructor, so params[0] must be a String and is the
        // value the query string uses.
        totalId= (String) params[0];
    }

    @Override
    protected String getUrl() {
        return "http://www.api-host.example/api/user/userRest/userInfoService/findTeamMatchOverShare?totalId="+ totalId;
    }

    @Override
    protected void onResponse(Call call, String status, String data, Response response) {
        logI("GetPrizeWin","-------------data= "+data);
        ((BaseActivity)mContext).sendMessage(25991,data);
    }

    @Override
    protected void onFailure(Call call, Exception e, String error) {

    }
}
