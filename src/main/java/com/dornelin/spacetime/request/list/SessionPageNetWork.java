/*
 * Requests one page of the action list for a BaseActivity, combining the stored session id with
 * the paging values from initData. initData must run first, because getPostBody reads its fields.
 * Replies return the raw requestString as message 0, and errors the bare errorMessage as message
 * 1.
 */
package com.dornelin.spacetime.request.list;

import android.content.Context;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.utils.PreferenceUtils;

import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.Call;
import okhttp3.FormBody;

public class SessionPageNetWork extends BaseNetWork {

    private int pageNo;
    private int pageSize;

    public SessionPageNetWork(Context context) {
        super(context);
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.getNewActionUrl;
    }

    @Override
    protected void initData(Object... args) {
        // The arguments are positional and unchecked: two boxed Integers, page number first.
        pageNo = (int) args[0];
        pageSize = (int) args[1];
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {
        String jessionId = PreferenceUtils.getString(mContext, "jessionId");
        // The session id is read from the "jessionId" preference; whatever isEmpty flags goes out
        // as "".
        builder.add("jessionId", isEmpty(jessionId) ? "" : jessionId);
        builder.add("pageNo", String.valueOf(pageNo));
        builder.add("pageSize",String.valueOf(pageSize));
        return builder.build();
    }

    @Override
    protected void onResponse(Call call, String requestString, String data, Response response) {
        ((BaseActivity) mContext).sendMessage(0, requestString);
    }

    @Override
    protected void onFailure(Call call, Exception e, String errorMessage) {
        ((BaseActivity) mContext).sendMessage(1, errorMessage);
    }
}
