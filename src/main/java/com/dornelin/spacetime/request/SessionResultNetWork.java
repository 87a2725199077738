package com.dornelin.spacetime.request;

import android.content.Context;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.config.ApiEndpoints;

import l.h0;
import l.i0;
import l.j_2;
import l.w;

/**
 * Fetches from getGuessSizeRankUrl with an empty body, so no session id is sent.
 */
public class SessionResultNetWork extends BaseNetWork {

    public SessionResultNetWork(Context context) {
        super(context);
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.getGuessSizeRankUrl;
    }

    @Override
    protected void initData(Object... args) {

    }

    @Override
    public h0 getPostBody(w.a builder) {
        return builder.a();
    }

    /**
     * mContext must be a BaseActivity. Code 0 carries data and code 1 carries the getError text.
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
