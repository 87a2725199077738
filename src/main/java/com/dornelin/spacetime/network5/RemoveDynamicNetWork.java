package com.dornelin.spacetime.network5;

import android.content.Context;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.utils.PreferenceUtils;

import l.h0;
import l.i0;
import l.j_2;
import l.w;

/**
 * 删除动态
 */
public class RemoveDynamicNetWork extends BaseNetWork {


    private String dynamicId;

    /**
     * The id is fixed at construction, and initData ignores its parameters.
     */
    public RemoveDynamicNetWork(Context context, String dynamicId) {
        super(context);
        this.dynamicId = dynamicId;
    }

    @Override
    public h0 getPostBody(w.a builder) {
        builder.a("dynamicId", dynamicId);
        builder.a("jessionId", PreferenceUtils.getSessionId(mContext));
        return builder.a();
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.delDynamicUrl;
    }

    @Override
    protected void initData(Object... params) {
    }

    /**
     * Failures and replies are only logged. No message is sent back to the screen.
     */
    @Override
    protected void onFailure(j_2 call, Exception e, String error) {
        logI("RemoveDynamicNetWork", "----------------error = " + getError(e, error));
    }

    @Override
    protected void onResponse(j_2 call, String url, String data, i0 response) {
        logI("RemoveDynamicNetWork", "----------------data = " + data);
    }
}
