package com.dornelin.spacetime.network;

import android.content.Context;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.utils.PreferenceUtils;

import l.h0;
import l.i0;
import l.j_2;
import l.w;

/**
 * Fetches competition attributes. Every request carries type "ZDBS" and the stored session id.
 */
public class PostTask extends BaseNetWork {

    public PostTask(Context context) {
        super(context);
    }

    @Override
    public h0 getPostBody(w.a builder) {
        builder.a("type","ZDBS");
        // The session id is passed exactly as read, with no mapping of an empty value to "".
        builder.a("jessionId", PreferenceUtils.getString(mContext, "jessionId"));
        return builder.a();
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.findNewCompetitionAttrByOrderDescUrl;
    }

    @Override
    protected void initData(Object... params) {

    }

    @Override
    protected void onFailure(j_2 call, Exception e, String errorMsg) {
        logI("GetMatchTimeNetWork", "-----------------error = " + getError(e, errorMsg));
    }

    /**
     * Success forwards the raw response, not msg, as message 5240. Failures are only logged.
     */
    @Override
    protected void onResponse(j_2 call, String response, String msg, i0 encrypted) {
        logI("GetMatchTimeNetWork", "-----------------data = " + msg);
        ((BaseActivity) mContext).sendMessage2(5240, response);
    }
}
