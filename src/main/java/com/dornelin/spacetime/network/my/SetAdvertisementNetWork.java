/*
 * Saves a user's profile text to the server. The userId and profile go AES-encrypted in a JSON
 * jsonString, and the session id goes as a plain form field. The hosting BaseActivity receives
 * message 0 with the response text on success, or message 1 with the text from getError on
 * failure. initData must run before getPostBody so that both values are set.
 */
package com.dornelin.spacetime.network.my;

import android.content.Context;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.networklibrary.aes.AES;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.utils.DataUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class SetAdvertisementNetWork extends BaseNetWork {

    private String userId;
    private String profile;

    public SetAdvertisementNetWork(Context context) {
        super(context);
    }

    @Override
    protected void onResponse(Call call, String result, String data, Response response) {
        ((BaseActivity) mContext).sendMessage(0, data);
        logI("SetAdvertisementNetWork", "---------data = " + data);
    }

    @Override
    protected void onFailure(Call call, Exception e, String msg) {
        ((BaseActivity) mContext).sendMessage(1, getError(e, msg));
    }

    @Override
    protected void initData(Object... objects) {
        // objects[0] is the userId and objects[1] is the profile text; each must be a String or
        // null for the cast to succeed.
        userId = (String) objects[0];
        profile = ((String) objects[1]);
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {
        builder.add("jsonString", getJsonString());
        String jessionId = DataUtils.getStrData(mContext, "jessionId");
        builder.add("jessionId", isEmpty(jessionId) ? "" : jessionId);
        return builder.build();
    }

    private String getJsonString() {
        Map<String, Object> map = new HashMap<>();
        map.put("userId", userId);
        map.put("profile", profile);
        // For userId "42" and profile "hi", this encrypts {"userId":"42","profile":"hi"}, with the
        // key order left to HashMap.
        JSONObject jsonObject = new JSONObject(map);
        return AES.getInstance().encrypt(jsonObject.toString().getBytes());
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.serverUrl + "api/user/userRest/userInfoService/editProfile";
    }
}
