/*
 * Fetches the charm-amount summary for the logged-in user, identified only by the stored session
 * id. Raw data goes to the BaseActivity as code 0 and the error as code 1. It takes no arguments,
 * so initData stores nothing.
 */
package com.dornelin.spacetime.network.my;

import android.content.Context;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.utils.DataUtils;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.RequestBody;
import okhttp3.Response;

public class GetCharmFansGoldNetWork extends BaseNetWork {

    public GetCharmFansGoldNetWork(Context context) {
        super(context);
    }

    @Override
    protected void onResponse(Call call, String result, String data, Response response) {
        logI("GetCharmFansGoldNetWork", "----------------data = " + data);
        ((BaseActivity) mContext).sendMessage(0, data);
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
        // The session id is the only body field, and it is added as read from storage.
        builder.add("jessionId", DataUtils.getStrData(mContext, "jessionId"));
        return builder.build();
    }

    @Override
    protected String getUrl() {
        return "https://www.server.example/api/user/userRest/userInfoService/searchCharmAmountMsg";
    }
}
