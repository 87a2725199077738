/*
 * Fetches one page of discovered items, 30 per page, in a plain form post with the session id,
 * page number and page size. The page number is the only input, taken from initData. The raw reply
 * goes to the hosting BaseActivity with code 88484, and errors go with code 66547.
 */
package com.dornelin.spacetime.network.chat;

import android.content.Context;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.utils.DataUtils;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.RequestBody;
import okhttp3.Response;

public class GetDZFGNetWork extends BaseNetWork {
    private int page;

    public GetDZFGNetWork(Context context) {
        super(context);
    }


    @Override
    protected void onResponse(Call call, String result, String data, Response response) {
        ((BaseActivity) mContext).sendMessage(88484, data);
    }

    @Override
    protected void onFailure(Call call, Exception e, String data) {
        ((BaseActivity) mContext).sendMessage(66547, getError(e, data));
    }

    @Override
    protected void initData(Object... args) {
        // args[0] must be a boxed Integer; the cast unboxes it, so null throws
        // NullPointerException.
        page = (int) args[0];
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {
        builder.add("jessionId", DataUtils.getStrData(mContext, "jessionId"));
        // The page is sent as text, so page 2 becomes "2"; the page size is always "30".
        builder.add("pageNo", page + "");
        builder.add("pageSize","30");
        return builder.build();
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.serverUrl + "api/discovered/discoveredRest/discoveredService/selectUserDiscoveredVo";
    }
}
