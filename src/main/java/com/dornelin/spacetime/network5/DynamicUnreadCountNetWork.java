/*
 * Queries how many dynamic comments are unread and sends that number, not the raw text, to the
 * BaseActivity with tag 805. Only the jessionId is posted, and no arguments are read. Failures
 * produce neither a message nor a log entry.
 */
package com.dornelin.spacetime.network5;

import android.content.Context;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.utils.PreferenceUtils;

import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.Call;
import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 动态未读数查询
 */

public class DynamicUnreadCountNetWork extends BaseNetWork {
    public DynamicUnreadCountNetWork(Context context) {
        super(context);
    }

    @Override
    protected void initData(Object... data) {

    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {
        builder.add("jessionId", PreferenceUtils.getJessionId(mContext));
        return builder.build();
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.findDynamicCommentNotReadCountUrl;
    }

    @Override
    protected void onFailure(Call call, Exception e, String error) {

    }

    @Override
    protected void onResponse(Call call, String response, String responseText, Response httpResponse) {
        logI("FindDynamicReadCountNetWork", "--------------------data = " + responseText);
        // optInt returns 0 when notReadCount is missing or not numeric, so tag 805 then carries 0.
        // Only a reply that does not parse as a JSON object skips the message.
        try {
            JSONObject jsonObject = new JSONObject(responseText);
            ((BaseActivity) mContext).sendMessage(805, jsonObject.optInt("notReadCount"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
