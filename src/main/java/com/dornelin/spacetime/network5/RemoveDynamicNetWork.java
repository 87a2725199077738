/*
 * Deletes one post by id, posting the id fixed at construction time together with the session id
 * from PreferenceUtils. initData ignores its arguments and both callbacks only write to the log,
 * so the caller receives no message on success or failure.
 */
package com.dornelin.spacetime.network5;

import android.content.Context;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.utils.PreferenceUtils;

import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.Call;
import okhttp3.FormBody;

/**
 * 删除动态
 */
public class RemoveDynamicNetWork extends BaseNetWork {


    private String dynamicId;

    public RemoveDynamicNetWork(Context context, String dynamicId) {
        super(context);
        this.dynamicId = dynamicId;
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {
        // FormBody.Builder.add throws NullPointerException for a null value, so a null id or
        // session id fails here before any request is sent.
        builder.add("dynamicId", dynamicId);
        builder.add("jessionId", PreferenceUtils.getSessionId(mContext));
        return builder.build();
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.delDynamicUrl;
    }

    @Override
    protected void initData(Object... params) {
    }

    @Override
    protected void onFailure(Call call, Exception e, String error) {
        // The failure is only logged; nothing is sent to an activity or fragment.
        logI("RemoveDynamicNetWork", "----------------error = " + getError(e, error));
    }

    @Override
    protected void onResponse(Call call, String url, String data, Response response) {
        logI("RemoveDynamicNetWork", "----------------data = " + data);
    }
}
