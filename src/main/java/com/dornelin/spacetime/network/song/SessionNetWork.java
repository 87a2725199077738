package com.dornelin.spacetime.network.song;

import android.content.Context;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.utils.PreferenceUtils;

import l.Call;
import l.FormBody;
import l.RequestBody;
import l.Response;

/**
 * Loads the guess index page for the current session. It needs only the session id, so initData
 * ignores anything passed. Replies use arg 0.
 */
public class SessionNetWork extends BaseNetWork {


    public SessionNetWork(Context context) {
        super(context);
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.findNewGuessIndexPage2Url;
    }

    @Override
    protected void initData(Object... params) {

    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {
        String jessionid = PreferenceUtils.getString(mContext, "jessionId");
        // A missing session id is sent as "".
        builder.a("jessionId", isEmpty(jessionid) ? "" : jessionid);
        return builder.a();
    }

    @Override
    protected void onFailure(Call call, Exception e, String error) {
        ((BaseActivity) mContext).sendMessageWithArg(1, error, 0);
    }

    @Override
    protected void onResponse(Call call, String errCode, String errMsg, Response response) {
        ((BaseActivity) mContext).sendMessageWithArg(0, errCode, 0);
    }
}
