/*
 * Pages through the details of one action for a BaseActivity. initData takes the action id, an
 * optional vxiuId, a user id and the paging values in that fixed order. getPostBody turns them
 * into plain form fields, with no session id or encryption. The raw requestString or errorMessage
 * returns as message 0 or 1.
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
        // This exact order is required: three Strings, then two boxed Integers for pageNo and
        // pageSize.
        actionId = (String) args[0];
        vxiuId = (String) args[1];
        userId = (String) args[2];
        pageNo = (int) args[3];
        pageSize = (int) args[4];
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {
        builder.add("actionId", actionId);
        // vxiuId is optional and only sent when set
        if (vxiuId != null && !"".equals(vxiuId))
            builder.add("vxiuId", vxiuId);
        // Example: actionId "a1", vxiuId "", userId "u1", pageNo 1 and pageSize 10 give
        // actionId=a1, userId=u1, pageNo=1 and pageSize=10, with no vxiuId field.
        builder.add("userId", userId);
        builder.add("pageNo", String.valueOf(pageNo));
        builder.add("pageSize", String.valueOf(pageSize));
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
