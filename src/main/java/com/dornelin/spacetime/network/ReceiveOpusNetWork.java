/*
 * Posts opusId, receiveUserId and the session id to insertOpusVisitInfoUrl as plain form fields,
 * without encryption. Both callbacks are empty, so neither the caller nor the log learns the
 * outcome.
 */
package com.dornelin.spacetime.network;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.utils.PreferenceUtils;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 接受作品的请求
 */

public class ReceiveOpusNetWork extends BaseNetWork {

    /**
     * Set by initData from obj[0]; it must be a String.
     */
    private String opusId;
    /**
     * Set by initData from obj[1]; it must be a String.
     */
    private String receiveUserId;

    public ReceiveOpusNetWork(Context context) {
        super(context);
    }

    public ReceiveOpusNetWork(Fragment fragment) {
        super(fragment);
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {
        builder.add("opusId",opusId);
        builder.add("receiveUserId",receiveUserId);
        String jession = PreferenceUtils.getString(mContext, "jessionId");
        // A missing session id is sent as an empty string.
        builder.add("jessionId", isEmpty(jession) ? "" : jession);
        return builder.build();
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.insertOpusVisitInfoUrl;
    }

    @Override
    protected void initData(Object... obj) {
        opusId = (String) obj[0];
        receiveUserId = (String) obj[1];
    }

    /**
     * Failures are dropped without any message or log.
     */
    @Override
    protected void onFailure(Call call, Exception error, String where) {

    }

    @Override
    protected void onResponse(Call call, String result, String data, Response response) {

    }
}
