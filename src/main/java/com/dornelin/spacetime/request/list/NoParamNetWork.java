package com.dornelin.spacetime.request.list;

import android.content.Context;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.config.ApiEndpoints;

import l.h0;
import l.i0;
import l.j_2;
import l.w;

/**
 * Fetches from getNewActionRuleUrl. initData ignores any arguments it is given.
 */
public class NoParamNetWork extends BaseNetWork {

    public NoParamNetWork(Context context) {
        super(context);
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.getNewActionRuleUrl;
    }

    @Override
    protected void initData(Object... args) {
    }

    @Override
    public h0 getPostBody(w.a builder) {
        // No fields are added, not even jessionId.
        return builder.a();
    }

    /**
     * mContext must be a BaseActivity or the cast throws.
     */
    @Override
    protected void onResponse(j_2 call, String requestString, String data, i0 response) {
        ((BaseActivity) mContext).sendMessage(0, requestString);
    }

    @Override
    protected void onFailure(j_2 call, Exception e, String errorMessage) {
        ((BaseActivity) mContext).sendMessage(1, errorMessage);
    }
}
