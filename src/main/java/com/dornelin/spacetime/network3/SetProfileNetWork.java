/*
 * Sends a userId and profile text to the SET_PROFILE endpoint as one AES-encrypted JSON string,
 * plus the stored session id. initData must supply both values before the body is built. The
 * result reaches the context's handleResult, cast to BaseActivity: code 0 with the response data,
 * or code 1 with the error text.
 */
package com.dornelin.spacetime.network3;

import android.content.Context;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.networklibrary.aes.AES;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.utils.PreferenceUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 设置个性签名
 */
public class SetProfileNetWork extends BaseNetWork {

    private String userId;

    private String profile;

    public SetProfileNetWork(Context context) {
        super(context);
    }

    /**
     * Both values go into one JSON object, for example {"userId":"7","profile":"hi"}. Its bytes in
     * the platform default charset are encrypted into a single form field.
     */
    private String encryptProfileParams() {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        params.put("profile", profile);

        JSONObject object = new JSONObject(params);

        return AES.getInstance().encrypt(object.toString().getBytes());
    }

    @Override
    public RequestBody getPostBody(okhttp3.FormBody.Builder builder) {

        builder.add("jsonString", encryptProfileParams());

        String jessionId = PreferenceUtils.getString(mContext, "jessionId");
        builder.add("jessionId", isEmpty(jessionId) ? "" : jessionId);

        return builder.build();
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.SET_PROFILE;
    }

    @Override
    protected void initData(Object... objects) {
        // Order is userId, then profile, both Strings; a non-String argument fails with
        // ClassCastException.
        userId = (String) objects[0];
        profile = (String) objects[1];
    }

    @Override
    protected void onFailure(okhttp3.Call call, Exception e, String response) {
        ((BaseActivity) mContext).handleResult(1, getError(e, response));
    }

    @Override
    protected void onResponse(okhttp3.Call call, String result, String data, Response response) {
        ((BaseActivity) mContext).handleResult(0, data);
        // Logging runs after handleResult, so an exception thrown there skips this line.
        logI("SetAdvertisementNetWork", "---------data = " + data);
    }
}
