/*
 * Marks a post's comments as read on the server by posting the stored session id and the post id
 * given to the constructor. No host is notified: a failure is dropped without even a log line, and
 * a reply is only logged.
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
 * 删除动态评论红点显示
 */

public class RemoveDynamicRedNetWork extends BaseNetWork {


    private String dynamicId;

    public RemoveDynamicRedNetWork(Context context, String dynamicId) {
        super(context);

        this.dynamicId = dynamicId;
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {
        builder.add("jessionId", PreferenceUtils.getSessionId(mContext));
        // A null dynamicId or session id makes FormBody.Builder.add throw NullPointerException.
        builder.add("dynamicId", dynamicId);
        return builder.build();
    }

    @Override
    protected String getUrl() {
        // The endpoint is fixed; initData takes nothing, so the only input is the id passed to the
        // constructor.
        return  ApiEndpoints.editDynamicCommentIsReadUrl;
    }

    @Override
    protected void initData(Object... params) {
    }

    @Override
    protected void onFailure(Call call, Exception e, String error) {
    }

    @Override
    protected void onResponse(Call call, String url, String data, Response response) {
        logI("RemoveDynamicRedNetWork", "----------------data = " + data);
    }
}
