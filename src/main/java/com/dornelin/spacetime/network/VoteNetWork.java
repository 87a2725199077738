/*
 * Submits a vote as a form POST and reports the result to the hosting screen. initData takes type,
 * commonId and userId in that order, and getPostBody sends them as fields. Both handlers cast
 * mContext to BaseActivity. They pass either the server's voteRs value under code 55566 or an
 * error text under code 1.
 */
package com.dornelin.spacetime.network;

import android.content.Context;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.config.ApiEndpoints;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class VoteNetWork extends BaseNetWork {

    private String commonId;
    private String type;
    private String userId;

    public VoteNetWork(Context mContext) {
        super(mContext);
    }

    @Override
    protected void onResponse(Call call, String result, String msg, Response response) {

        logI("ZanNetWork", "---------msg = " + msg);

        try {
            // The reply text in msg must be a JSON object that holds a voteRs string. Otherwise
            // the JSONException path reports code 1 with the exception's message.
            JSONObject obj = new JSONObject(msg);

            ((BaseActivity) mContext).sendMessage(55566, obj.getString("voteRs"));

        } catch (JSONException e) {
            e.printStackTrace();
            ((BaseActivity) mContext).sendMessage(1, e.getMessage());
        }

    }

    @Override
    protected void onFailure(Call call, Exception error, String msg) {

        // Uses the server message, and falls back to the exception's message when msg is empty.
        String str = isEmpty(msg) ? error.getMessage() : msg;
        logI("ZanNetWork", "---------error = " + str);
        ((BaseActivity) mContext).sendMessage(1, str);
    }

    @Override
    protected void initData(Object... params) {

        type = (String) params[0];
        commonId = (String) params[1];
        userId = (String) params[2];

    }

    @Override
    public RequestBody getPostBody(FormBody.Builder body) {

        body.add("type", type);
        body.add("commonId", commonId);
        body.add("userId", userId);

        return body.build();
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.serverUrl + "api/discovered/discoveredRest/discoveredService/vote";
    }
}
