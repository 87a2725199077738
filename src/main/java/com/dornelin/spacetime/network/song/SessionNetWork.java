/*
 * Loads the newest guess index page from the findNewGuessIndexPage2 endpoint, sending only the
 * stored session id. initData ignores its arguments, so no setup is needed before the request.
 * Both callbacks reach the hosting BaseActivity through sendMessageWithArg with extra argument 0:
 * code 0 with the error code, or code 1 with the error text.
 */
package com.dornelin.spacetime.network.song;

import android.content.Context;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.utils.PreferenceUtils;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.RequestBody;
import okhttp3.Response;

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
        // A stored session id that isEmpty judges empty is sent as an empty string, so the field
        // is always present.
        builder.add("jessionId", isEmpty(jessionid) ? "" : jessionid);
        return builder.build();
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
