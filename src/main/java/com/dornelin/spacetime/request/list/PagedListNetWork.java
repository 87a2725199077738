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
 * Posts a paging request to getActivityUrl and hands requestString to the hosting BaseActivity.
 */
public class PagedListNetWork extends BaseNetWork {

    private int pageNo;
    private int pageSize;

    public PagedListNetWork(Context context) {
        super(context);
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.getActivityUrl;
    }

    @Override
    protected void initData(Object... args) {
        // Args must be two Integers, in the order pageNo then pageSize. A missing or null entry
        // throws on cast or unboxing.
        pageNo = (int) args[0];
        pageSize = (int) args[1];
    }

    @Override
    public h0 getPostBody(w.a builder) {
        builder.a("pageNo", String.valueOf(pageNo));
        builder.a("pageSize", String.valueOf(pageSize));
        // type is always the literal "android". The other list requests do not send it.
        builder.a("type","android");
        return builder.a();
    }

    /**
     * mContext must be a BaseActivity or the cast throws. Code 0 carries success and code 1
     * carries failure.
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
