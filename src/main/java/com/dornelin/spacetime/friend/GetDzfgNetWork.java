/*
 * Requests one page of discovery entries, 30 per page, for the page number given to initData, with
 * the session id read from preferences. The reply goes to the BaseActivity context with code 88484
 * and a failure with code 66547.
 */
package com.dornelin.spacetime.friend;

import android.content.Context;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.utils.PreferenceUtils;

import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.Call;
import okhttp3.FormBody;

/*
 *	描述:
 *发现的信息获取
 */

public class GetDzfgNetWork extends BaseNetWork {

    /**
     * Sent as decimal text, so pageNo 2 is posted as "2" alongside pageSize "30".
     */
    private int pageNo;

    public GetDzfgNetWork(Context context) {
        super(context);
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {
        builder.add("jessionId",PreferenceUtils.getString(mContext,"jessionId"));
        builder.add("pageNo","" + pageNo);
        builder.add("pageSize","30");
        return builder.build();
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.selectUserDiscoveredVoUrl;
    }

    @Override
    protected void initData(Object... args) {
        // args[0] must be an Integer. A null value throws on unboxing, and any other type throws
        // ClassCastException.
        pageNo = (Integer) args[0];
    }

    @Override
    protected void onFailure(Call call, Exception e, String errorMsg) {

        ((BaseActivity) mContext).sendMessage(66547, getError(e,errorMsg));
    }

    @Override
    protected void onResponse(Call call, String obj, String data, Response response) {
        logI("GetDZFGNetWork","----------------data = "+ data);
        ((BaseActivity) mContext).sendMessage(88484, data);
    }
}
