/*
 * Requests one page of the activity list for a BaseActivity. initData stores the page number and
 * size, and getPostBody sends them as text along with a fixed platform type. The raw requestString
 * or errorMessage comes back as message 0 or 1.
 */
package com.dornelin.spacetime.request.list;

import android.content.Context;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.config.ApiEndpoints;

import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.Call;
import okhttp3.FormBody;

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
        // Both arguments must be boxed Integers; fewer than two throws
        // ArrayIndexOutOfBoundsException.
        pageNo = (int) args[0];
        pageSize = (int) args[1];
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {
        // Example: pageNo 2 and pageSize 20 post pageNo=2, pageSize=20 and type=android. No
        // session id is sent.
        builder.add("pageNo", String.valueOf(pageNo));
        builder.add("pageSize", String.valueOf(pageSize));
        builder.add("type","android");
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
