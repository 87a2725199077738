/*
 * Asks the server how many winner records exist at level 1 for the current moment. getPostBody
 * sends winnerLevel 1 and a timestamp built by getChartsDate. The reply is only written to the
 * log, and failures are ignored, so no caller is notified either way.
 */
package com.dornelin.spacetime.network.match;

import android.content.Context;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.config.ApiEndpoints;

import java.text.SimpleDateFormat;
import java.util.Date;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.RequestBody;
import okhttp3.Response;

// 获取中奖人数
public class WinnerNumNetWork extends BaseNetWork{

    public WinnerNumNetWork(Context mContext) {
        super(mContext);
    }

    @Override
    protected void onResponse(Call call, String result, String data, Response response) {
        logI("WinnerNumNetWork" , "---------result = " + result);
    }

    @Override
    protected void onFailure(Call call, Exception e, String error) {

    }

    @Override
    protected void initData(Object... params) {

    }

    @Override
    public RequestBody getPostBody(FormBody.Builder formBuilder) {
        // The level is fixed at 1 here and cannot be changed through initData.
        formBuilder.add("winnerLevel" , "" + 1);
        formBuilder.add("chartsDate" , getChartsDate());

        return formBuilder.build();
    }

    /**
     * Formats the current device time as year-month-day-hour-minute-second and splits it on the
     * dashes. It then concatenates the six pieces, giving a 14-character yyyyMMddHHmmss string.
     */
    private String getChartsDate(){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
        String today = sdf.format(new Date());
        String[] days = today.split("-");
        String day = "";

        for(int i = 0 ; i < (days.length)  ; i++){
            day += days[i];
        }
        return day;
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.serverUrl + "api/competition/competitionRest/competitionService/selectWinnerRecordCount";
    }
}
