package com.dornelin.spacetime.network;

import android.content.Context;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.config.ApiEndpoints;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The last guessing round's best winner for AwardsActivity: guessBestWinnerVo {headUrl, nickName,
 * bonus, remark} plus the banner texts DANMUMSGA/C/D and the banner image DMBJT. Message 0 carries
 * the data, 1 the error.
 */
public class AwardsNetWork extends BaseNetWork {

    public AwardsNetWork(Context mContext) {
        super(mContext);
    }

    @Override
    protected void onResponse(Call call, String result, String msg, Response response) {
        ((BaseActivity) mContext).sendMessage(0, msg);
    }

    @Override
    protected void onFailure(Call call, Exception e, String msg) {
        ((BaseActivity) mContext).sendMessage(1, getError(e, msg));
    }

    @Override
    protected void initData(Object... objects) {
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {
        return builder.build();
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.serverUrl + "api/competition/competitionRest/competitionService/findGuessBestWinner";
    }
}
