/*
 * Registers a device token with the server and sends it as mobileCode together with the stored
 * session id. The token comes in through the constructor rather than through initData. Only after
 * a successful response is the token saved under uPushDeviceToken; failures are just logged.
 */
package com.dornelin.spacetime.network;

import android.content.Context;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.utils.PreferenceUtils;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.RequestBody;
import okhttp3.Response;

public class SetDeviceTokenNetWork extends BaseNetWork {

    private String deviceToken;

    public SetDeviceTokenNetWork(Context mContext, String deviceToken) {
        super(mContext);
        this.deviceToken = deviceToken;
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {
        builder.add("mobileCode", deviceToken);
        builder.add("jessionId", PreferenceUtils.getString(mContext, "jessionId"));
        return builder.build();
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.editMobileCodeUrl;
    }

    @Override
    protected void initData(Object... params) {

    }

    @Override
    protected void onFailure(Call call, Exception e, String response) {
        logI("SetDeviceTokenNetWork", "===============error = " + getError(e, response));
    }

    @Override
    protected void onResponse(Call call, String result, String data, Response response) {
        logI("SetDeviceTokenNetWork", "===============result = " + result);
        // Saving happens here rather than in the constructor, so a failed upload leaves the
        // previously stored token unchanged.
        PreferenceUtils.putString(mContext, "uPushDeviceToken", deviceToken);
    }
}
