/*
 * Fetches the full list of area codes and names. Its only input is the stored session id, so
 * initData has nothing to set. A successful response is saved in preferences under spacetime_city
 * and then sent to the activity as code 996685, while failures go to the activity as code 1.
 */
package com.dornelin.spacetime.network;

import android.content.Context;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.utils.PreferenceUtils;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.RequestBody;
import okhttp3.Response;

public class GetCityNetWork extends BaseNetWork {

    public GetCityNetWork(Context mContext) {
        super(mContext);
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {
        builder.add("jessionId", PreferenceUtils.getString(mContext, "jessionId"));
        return builder.build();
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.findAllAreaCodeAndNameUrl;
    }

    @Override
    protected void initData(Object... params) {

    }

    @Override
    protected void onFailure(Call call, Exception e, String response) {
        ((BaseActivity)mContext).sendMessage(1, getError(e, response));
    }

    @Override
    protected void onResponse(Call call, String result, String data, Response response) {
        // The data is stored before the message is sent, so it is already in preferences by the
        // time the receiver is called.
        PreferenceUtils.putString(mContext,"spacetime_city", data);
        ((BaseActivity)mContext).sendMessage(996685, data);
    }
}
