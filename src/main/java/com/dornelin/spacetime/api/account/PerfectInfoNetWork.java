/*
 * Submits profile details to the register endpoint, either as a normal registration or, when a uid
 * is given, as a third-party one. initData takes the JSON payload and an optional uid. getPostBody
 * sets type to NORMAL or THIRD and adds the uid as code. onResponse stores the returned session id
 * and sends message 0 with msg to PerfectDetailActivity; errors reach the activity as message 1.
 */
package com.dornelin.spacetime.api.account;

import android.content.Context;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.activity.login.PerfectDetailActivity;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.utils.PreferenceUtils;

import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.Call;
import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

public class PerfectInfoNetWork extends BaseNetWork {
    /**
     * uid is set only when initData gets exactly two params; on a reused instance, a later
     * one-param call keeps the earlier uid.
     */
    private String jsonString, uid;
    public PerfectInfoNetWork(Context context) {
        super(context);
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {
        // An empty payload is left out of the form entirely rather than sent as an empty field.
        if(!isEmpty(jsonString)) {
            builder.add("jsonString", jsonString);
        }
        // Example: initData with one param gives type NORMAL and no code field; initData with the
        // payload and "abc" gives type THIRD and code=abc.
        builder.add("type", isEmpty(uid) ? "NORMAL" : "THIRD");
        if(!isEmpty(uid)) {
            builder.add("code", uid);
        }
        logI("PerfectDetailNetWork", "--------jsonString = " + jsonString);
        logI("PerfectDetailNetWork", "--------uid = " + uid);
        return builder.build();
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.registerUrl;
    }

    @Override
    protected void initData(Object... params) {
        jsonString = (String) params[0];
        // Only exactly two params set uid; three or more leave it unset.
        if(params.length == 2) {
            uid = (String) params[1];
        }
    }

    @Override
    protected void onFailure(Call call, Exception e, String errorMsg) {
        // The same getError text goes to the activity and to the log.
        final String error = getError(e, errorMsg);
        ((PerfectDetailActivity)mContext).sendMessage(1, error);
        logI("PerfectDetailNetWork", "--------error = " + error);
    }

    @Override
    protected void onResponse(Call call, String response, String msg, Response encrypted) {
        try {
            JSONObject result = new JSONObject(response);
            JSONObject data = result.getJSONObject("data");
            // Only the session id is saved. A missing "data" or "jessionId" throws JSONException,
            // which is sent as message 1 instead of 0; the raw result is still logged below.
            PreferenceUtils.putString(mContext, "jessionId", data.getString("jessionId"));
            ((PerfectDetailActivity)mContext).sendMessage(0, msg);
        } catch (JSONException e) {
            e.printStackTrace();
            ((PerfectDetailActivity)mContext).sendMessage(1, e.getMessage());
        }
        // This runs after the try/catch, so the raw response is logged on both success and JSON
        // failure.
        logI("PerfectDetailNetWork", "--------result = " + response);

    }
}
