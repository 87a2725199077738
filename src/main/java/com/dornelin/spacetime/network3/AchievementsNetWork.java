/*
 * Requests one user's achievements from the server and passes the result back to whichever screen
 * started the request. initData stores the user id. getPostBody packs the id into a JSON object,
 * AES-encrypts it into the jsonString form field and adds the stored jessionId. The two callbacks
 * send the reply to the fragment if one was given, or else to the activity held as the context:
 * failures go out as message 1 and returned data as message 0.
 */
package com.dornelin.spacetime.network3;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.networklibrary.aes.AES;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.fragment.BaseFragment;
import com.dornelin.spacetime.utils.PreferenceUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.Call;
import okhttp3.FormBody;

import org.json.JSONObject;

/**
 * 功能：实现成就用户的网络请求
 */
public class AchievementsNetWork extends BaseNetWork {
    /**
     * Set only by initData and read when the body is built, so initData must run before
     * getPostBody.
     */
    private String userId;

    public AchievementsNetWork(Context context) {
        super(context);
    }

    public AchievementsNetWork(Fragment fragment) {
        super(fragment);
    }

    @Override
    protected void initData(Object... parms) {
        // parms[0] must be a String (or null); any other type throws ClassCastException here.
        userId = (String) parms[0];
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.selectAchievementByUserIdUrl;
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {
        String jessionId = PreferenceUtils.getString(mContext, "jessionId");
        // When isEmpty reports the stored value as empty, an empty string is added instead, so the
        // form still carries a jessionId key.
        builder.add("jessionId", isEmpty(jessionId) ? "" : jessionId);
        builder.add("jsonString", buildAchievementsJson());

        return builder.build();
    }


    /**
     * Builds a map with the single key userId, for example {"userId":"42"}, serialises it with
     * JSONObject and returns the AES-encrypted text of the serialised string's bytes in the
     * platform default charset.
     */
    private String buildAchievementsJson() {
        Map<String, Object> map = new HashMap<>();

        map.put("userId", userId);
        JSONObject json = new JSONObject(map);
        logI("AchievementsNetWork", "-------map = " + json.toString());
        return AES.getInstance().encrypt(json.toString().getBytes());
    }

    @Override
    protected void onFailure(Call call, Exception e, String result) {
        // The fragment takes priority. The activity path casts mContext to BaseActivity, so any
        // other kind of context throws ClassCastException.
        if (mFragment != null) {
            ((BaseFragment) mFragment).sendMessage(1, getError(e, result));
        } else {
            ((BaseActivity) mContext).sendMessage(1, getError(e, result));
        }
    }

    @Override
    protected void onResponse(Call call, String jsonStr, String data, Response response) {
        if (mFragment != null) {
            ((BaseFragment) mFragment).sendMessage(0, data);
        } else {
            ((BaseActivity) mContext).sendMessage(0, data);
        }

        logI("AchievementsNetWork", "-----data = " + data);
    }
}
