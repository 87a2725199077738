package com.dornelin.spacetime.network5;

import android.content.Context;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.utils.PreferenceUtils;

import l.h0;
import l.i0;
import l.j_2;
import l.w;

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
    public h0 getPostBody(w.a builder1) {
        // The session id comes from getJessionId, not from the "jessionId" key read elsewhere.
        builder1.a("jessionId", PreferenceUtils.getJessionId(mContext));
        return builder1.a();
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.findDynamicCommentNotReadCountUrl;
    }

    /**
     * Failures are dropped silently; no message is sent.
     */
    @Override
    protected void onFailure(j_2 call, Exception e, String error) {

    }

    @Override
    protected void onResponse(j_2 call, String response, String responseText, i0 response2) {
        logI("FindDynamicReadCountNetWork", "--------------------data = " + responseText);
        // Unparseable JSON is caught and nothing is sent.
        try {
            JSONObject jsonObject = new JSONObject(responseText);
            ((BaseActivity) mContext).sendMessage(805, jsonObject.optInt("notReadCount"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
