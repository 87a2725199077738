/*
 * Asks the competition-attribute endpoint for entries of type ZDBS, sending the stored session id.
 * It hands the raw response, not the decoded msg, to the BaseActivity as message 5240. Failures
 * are only logged.
 */
package com.dornelin.spacetime.network;

import android.content.Context;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.utils.PreferenceUtils;

import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.Call;
import okhttp3.FormBody;

public class PostTask extends BaseNetWork {

    public PostTask(Context context) {
        super(context);
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {
        builder.add("type","ZDBS");
        // The session id goes in exactly as PreferenceUtils returns it, with no substitution of an
        // empty string.
        builder.add("jessionId", PreferenceUtils.getString(mContext, "jessionId"));
        return builder.build();
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.findNewCompetitionAttrByOrderDescUrl;
    }

    @Override
    protected void initData(Object... params) {

    }

    @Override
    protected void onFailure(Call call, Exception e, String errorMsg) {
        logI("GetMatchTimeNetWork", "-----------------error = " + getError(e, errorMsg));
    }

    @Override
    protected void onResponse(Call call, String response, String msg, Response encrypted) {
        // msg is only logged; response is what the activity receives.
        logI("GetMatchTimeNetWork", "-----------------data = " + msg);
        ((BaseActivity) mContext).sendMessage(5240, response);
    }
}
