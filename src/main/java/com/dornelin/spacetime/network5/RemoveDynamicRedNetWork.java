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
 * 删除动态评论红点显示
 */

public class RemoveDynamicRedNetWork extends BaseNetWork {


    private String dynamicId;

    /**
     * dynamicId comes only from the constructor, so each instance targets one dynamic.
     */
    public RemoveDynamicRedNetWork(Context context, String dynamicId) {
        super(context);

        this.dynamicId = dynamicId;
    }

    @Override
    public h0 getPostBody(w.a builder) {
        builder.a("jessionId", PreferenceUtils.getSessionId(mContext));
        builder.a("dynamicId", dynamicId);
        return builder.a();
    }

    @Override
    protected String getUrl() {
        return  ApiEndpoints.editDynamicCommentIsReadUrl;
    }

    @Override
    protected void initData(Object... params) {
    }

    /**
     * Failures are ignored and replies only logged, so the caller is never notified.
     */
    @Override
    protected void onFailure(j_2 call, Exception e, String error) {
    }

    @Override
    protected void onResponse(j_2 call, String url, String data, i0 response) {
        logI("RemoveDynamicRedNetWork", "----------------data = " + data);
    }
}
