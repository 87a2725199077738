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
 * Paged detail list for an action. Replies and errors go to the hosting BaseActivity as codes 0
 * and 1.
 */
public class VxiuListNetWork extends BaseNetWork {

    private String actionId;
    private String vxiuId;
    private String userId;
    private int pageNo;
    private int pageSize;

    public VxiuListNetWork(Context context) {
        super(context);
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.getNewActionDetailedUrl;
    }

    @Override
    protected void initData(Object... args) {
        // Args in order: actionId, vxiuId, userId (Strings), then pageNo and pageSize (Integers).
        // vxiuId may be null or empty.
        actionId = (String) args[0];
        vxiuId = (String) args[1];
        userId = (String) args[2];
        pageNo = (int) args[3];
        pageSize = (int) args[4];
    }

    @Override
    public h0 getPostBody(w.a builder) {
        builder.a("actionId", actionId);
        // vxiuId is optional and only sent when set
        if (vxiuId != null && !"".equals(vxiuId))
            builder.a("vxiuId", vxiuId);
        builder.a("userId", userId);
        builder.a("pageNo", String.valueOf(pageNo));
        builder.a("pageSize", String.valueOf(pageSize));
        return builder.a();
    }

    /**
     * Forwards requestString, not data, like the other list requests.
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
