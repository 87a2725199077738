package com.dornelin.spacetime.network3;

import android.content.Context;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.utils.PreferenceUtils;

import l.h0;
import l.i0;

/**
 * 查询活动列表
 */

public class PageListNetWork extends BaseNetWork {

    /**
     * Set from the first initData argument, a boxed Integer; for example, 1 is sent as "1".
     */
    private int pageNo;

    public PageListNetWork(Context context) {
        super(context);
    }

    @Override
    public h0 getPostBody(l.w.a builder) {
        builder.a("pageNo", "" + pageNo);
        // Page size is fixed at 15 and type at "ANDROID". The session id comes from getSessionId
        // rather than the "jessionId" preference read used elsewhere.
        builder.a("pageSize", "15");
        builder.a("jessionId", PreferenceUtils.getSessionId(mContext));
        builder.a("type", "ANDROID");
        return builder.a();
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
    protected void onFailure(l.j_2 call, Exception e, String msg) {
        ((BaseActivity) mContext).sendMessage2(1, getError(e, msg));
    }

    @Override
    protected void onResponse(l.j_2 call, String result, String data, i0 response) {
        ((BaseActivity) mContext).sendMessage2(0, data);
    }
}
