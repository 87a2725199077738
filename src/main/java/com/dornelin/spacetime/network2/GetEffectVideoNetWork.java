package com.dornelin.spacetime.network2;

import android.content.Context;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.config.ApiEndpoints;

import l.h0;
import l.i0;
import l.j_2;
import l.w;

/**
 * 获取特效视频列表
 */

public class GetEffectVideoNetWork extends BaseNetWork {

    public GetEffectVideoNetWork(Context context) {
        super(context);
    }

    @Override
    public h0 getPostBody(w.a builder) {
        // This request has no form fields.
        return builder.a();
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.findPhotoEffectsUrl;
    }

    @Override
    protected void initData(Object... params) {

    }

    /**
     * Failure reuses the success code with an empty string, so the receiver must treat "" as no
     * data.
     */
    @Override
    protected void onFailure(j_2 call, Exception e, String error) {
        ((BaseActivity) mContext).sendMessage(624199, "");
    }

    @Override
    protected void onResponse(j_2 call, String resultBody, String data, i0 response) {
        logI("GetEffectVideo", "------------data = " + data);
        ((BaseActivity) mContext).sendMessage(624199, data);

    }
}
