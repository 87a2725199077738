/*
 * Loads one page of the event list, 15 entries per page. Each request carries the session id from
 * PreferenceUtils.getSessionId and a fixed "ANDROID" type field. initData must supply the Integer
 * page number as objects[0]. The hosting BaseActivity receives message 0 with the data or 1 with
 * the error text.
 */
package com.dornelin.spacetime.network3;

import android.content.Context;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.utils.PreferenceUtils;

import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 查询活动列表
 */

public class PageListNetWork extends BaseNetWork {

    private int pageNo;

    public PageListNetWork(Context context) {
        super(context);
    }

    @Override
    public RequestBody getPostBody(okhttp3.FormBody.Builder builder) {
        builder.add("pageNo", "" + pageNo);
        builder.add("pageSize", "15");
        builder.add("jessionId", PreferenceUtils.getSessionId(mContext));
        // The type field is the constant platform string "ANDROID" and does not depend on any
        // argument.
        builder.add("type", "ANDROID");
        return builder.build();
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.getActivityUrl;
    }

    @Override
    protected void initData(Object... objects) {
        pageNo = (int) objects[0];
    }

    @Override
    protected void onFailure(okhttp3.Call call, Exception e, String msg) {
        ((BaseActivity) mContext).sendMessage(1, getError(e, msg));
    }

    @Override
    protected void onResponse(okhttp3.Call call, String result, String data, Response response) {
        ((BaseActivity) mContext).sendMessage(0, data);
    }
}
