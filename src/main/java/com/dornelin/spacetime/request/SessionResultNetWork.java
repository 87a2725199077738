/*
 * Retrieves the size-guess ranking with an empty form body and reports to an activity. Reply data
 * is posted as message 0 and failures as message 1 using getError. The constructor's context must
 * be a BaseActivity, since both callbacks cast it.
 */
package com.dornelin.spacetime.request;

import android.content.Context;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.config.ApiEndpoints;

import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.Call;
import okhttp3.FormBody;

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
    public RequestBody getPostBody(FormBody.Builder builder) {
        // No session id or paging is sent; the ranking request carries no fields.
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
