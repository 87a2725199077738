/*
 * Requests the list of photo effect videos with an empty form body and forwards the raw data to
 * the hosting activity. Both outcomes use message 624199: success carries the response data and
 * failure an empty string. The empty payload is the only thing that marks a failure.
 */
package com.dornelin.spacetime.network2;

import android.content.Context;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.config.ApiEndpoints;

import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.Call;
import okhttp3.FormBody;

/**
 * 获取特效视频列表
 */

public class GetEffectVideoNetWork extends BaseNetWork {

    public GetEffectVideoNetWork(Context context) {
        super(context);
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {
        return builder.build();
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.findPhotoEffectsUrl;
    }

    @Override
    protected void initData(Object... params) {

    }

    @Override
    protected void onFailure(Call call, Exception e, String error) {
        ((BaseActivity) mContext).sendMessage(624199, "");
    }

    @Override
    protected void onResponse(Call call, String resultBody, String data, Response response) {
        logI("GetEffectVideo", "------------data = " + data);
        ((BaseActivity) mContext).sendMessage(624199, data);

    }
}
