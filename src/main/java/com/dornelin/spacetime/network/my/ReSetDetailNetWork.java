/*
 * Updates a single profile field on the server, sending the field name and its new value together
 * with the session id. Success sends message 2 to DetailActivity with the response text. Failure
 * sends message 1 with msg, or with the exception message when msg is empty. initData must supply
 * the field tag first and the value second.
 */
package com.dornelin.spacetime.network.my;

import android.content.Context;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.activity.my.DetailActivity;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.utils.DataUtils;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.RequestBody;
import okhttp3.Response;

public class ReSetDetailNetWork extends BaseNetWork {

    private String refreshData;
    private String refreshDataTag;

    public ReSetDetailNetWork(Context context) {
        super(context);
    }

    @Override
    protected void onResponse(Call call, String result, String data, Response response) {
        // mContext must be a DetailActivity specifically, not just any BaseActivity.
        logI("ReSetDetailNetWork", "--------data = " + data);
        ((DetailActivity) mContext).sendMessage(2, data);
    }

    @Override
    protected void onFailure(Call call, Exception e, String msg) {
        logI("ReSetDetailNetWork", "--------error = " + (isEmpty(msg) ? e.getMessage() : msg));
        ((DetailActivity) mContext).sendMessage(1,
                (isEmpty(msg) ? e.getMessage() : msg));
    }

    @Override
    protected void initData(Object... objects) {
        refreshDataTag = ((String) objects[0]);
        refreshData = ((String) objects[1]);
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {
        // Example: initData("city", "Paris") posts updateFiled=city and updateValue=Paris.
        builder.add("updateFiled", refreshDataTag);
        builder.add("updateValue", refreshData);

        String jessionId = DataUtils.getStrData(mContext, "jessionId");
        builder.add("jessionId", isEmpty(jessionId) ? "" : jessionId);
        return builder.build();
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.serverUrl + "api/user/userRest/userInfoService/updateUserInfo";
    }
}
