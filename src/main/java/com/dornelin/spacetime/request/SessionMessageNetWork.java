/*
 * Fetches today's size-guess match info for an activity, posting only the session id. The reply
 * data goes to the BaseActivity as message 0 and failures as message 1 with getError's text. The
 * context given to the constructor must therefore be a BaseActivity.
 */
package com.dornelin.spacetime.request;

import android.content.Context;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.utils.PreferenceUtils;

import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.Call;
import okhttp3.FormBody;

public class SessionMessageNetWork extends BaseNetWork {

    public SessionMessageNetWork(Context context) {
        super(context);
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.findTodaySizeAllMatchInfoUrl;
    }

    /**
     * Takes no arguments; the body depends only on the stored session id.
     */
    @Override
    protected void initData(Object... args) {

    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {
        builder.add("jessionId", PreferenceUtils.getSessionId(mContext));
        return builder.build();
    }

    @Override
    protected void onResponse(Call call, String requestString, String data, Response response) {
        ((BaseActivity) mContext).sendMessage(0, data);
    }

    @Override
    protected void onFailure(Call call, Exception e, String errorMessage) {
        ((BaseActivity) mContext).sendMessage(1, getError(e, errorMessage));
    }
}
