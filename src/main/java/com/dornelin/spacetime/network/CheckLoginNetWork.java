/*
 * Posts a mobile code and the session id to compareUserInfoMobileCodeUrl. The code is fixed at
 * construction, so initData does nothing. On success, the isEquals field of the response JSON goes
 * to the hosting BaseActivity as what 885214. Failures and unparsable responses are only logged,
 * so the activity hears nothing in those cases.
 */
package com.dornelin.spacetime.network;

import android.content.Context;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.utils.PreferenceUtils;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.RequestBody;
import okhttp3.Response;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckLoginNetWork extends BaseNetWork {

    /**
     * Supplied by the constructor and never changed afterwards.
     */
    private String mobileCode;

    public CheckLoginNetWork(Context context, String mobileCode) {
        super(context);
        this.mobileCode = mobileCode;
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {
        logI("CheckLoginNetWork", "----------mobileCode = " + mobileCode);
        builder.add("mobileCode", mobileCode).add("jessionId",
                PreferenceUtils.getString(mContext, "jessionId"));
        return builder.build();
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.compareUserInfoMobileCodeUrl;
    }

    @Override
    protected void initData(Object... obj) {

    }

    @Override
    protected void onFailure(Call call, Exception error, String where) {
        logI("CheckLoginNetWork", "----------------error = " + getError(error, where));
    }

    @Override
    protected void onResponse(Call call, String result, String data, Response response) {
        logI("CheckLoginNetWork", "----------------data = " + data);
        try {
            // data must be a JSON object holding isEquals. If the object or the key is missing,
            // the JSONException is caught and printed, and no message is sent.
            JSONObject object = new JSONObject(data);
            ((BaseActivity) mContext).sendMessage(885214,
                    object.getString("isEquals"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
