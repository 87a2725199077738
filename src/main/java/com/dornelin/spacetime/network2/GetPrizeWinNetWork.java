/*
 * Fetches sharing information for a won prize, with the award id and type carried in the URL
 * query. The response data is forwarded to the activity as message 25991, and failures are not
 * reported.
 */
package com.dornelin.spacetime.network2;

import android.content.Context;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.config.ApiEndpoints;

import okhttp3.Response;
import okhttp3.Call;

/**
 * 获取奖品得到分享信息
 */

public class GetPrizeWinNetWork extends BaseNetWork {

    private String awardId, awardType;

    public GetPrizeWinNetWork(Context context, String awardId, String awardType) {
        super(context);
        this.awardId = awardId;
        this.awardType = awardType;
    }

    @Override
    protected String getUrl() {
        // Seven award types select the top-ten share endpoint and every other type uses the team
        // match endpoint. For example, type "TOPTWOAWARD" with id "42" gives the top-ten URL
        // followed by "42&type=TOPTWOAWARD".
        boolean isTopTen = awardType.equals("TOPTENAWARD") || "TOPTWOAWARD".equals(awardType) || "ELIMINATETHREE1".equals(awardType) || "ELIMINATETHREE2".equals(awardType)
                || "EXCELLENTONE".equals(awardType) || "ELIMINATETHREE3".equals(awardType) || "TOPTHREEAWARD".equals(awardType);
        return (isTopTen ? ApiEndpoints.findTopTenAwardOverShareUrl : ApiEndpoints.findTeamMatchOverShareUrl) + awardId + "&type=" + awardType;
    }

    @Override
    protected void initData(Object... params) {
        // initData can replace the awardId given to the constructor; the award type keeps its
        // constructor value.
        this.awardId = (String) params[0];
    }

    @Override
    protected void onFailure(Call call, Exception e, String error) {

    }

    @Override
    protected void onResponse(Call call, String resultBody, String data, Response response) {
        logI("GetPrizeWin", "-------------data= " + data);
        ((BaseActivity) mContext).sendMessage(25991, data);
    }
}
