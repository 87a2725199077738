package com.dornelin.spacetime.request;

import android.content.Context;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.utils.PreferenceUtils;

import l.h0;
import l.i0;
import l.j_2;
import l.w;

/**
 * Fetches from findTodaySizeAllMatchInfoUrl with only the session id. Replies go to the hosting
 * BaseActivity.
 */
public class SessionMessageNetWork extends BaseNetWork {

    public SessionMessageNetWork(Context context) {
        super(context);
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.findTodaySizeAllMatchInfoUrl;
    }

    @Override
    protected void initData(Object... args) {

    }

    @Override
    public h0 getPostBody(w.a builder) {
        builder.a("jessionId", PreferenceUtils.getSessionId(mContext));
        return builder.a();
    }

    /**
     * Success carries data under code 0. Failures go through getError before being sent under code
     * 1.
     */
    @Override
    protected void onResponse(j_2 call, String requestString, String data, i0 response) {
        ((BaseActivity) mContext).sendMessage(0, data);
    }

    @Override
    protected void onFailure(j_2 call, Exception e, String errorMessage) {
        ((BaseActivity) mContext).sendMessage(1, getError(e, errorMessage));
    }
}
