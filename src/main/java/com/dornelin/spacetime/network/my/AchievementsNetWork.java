/*
 * Loads a user's achievements by posting an AES-encrypted JSON object that holds only the user id,
 * together with the stored session id. Replies and errors go to the fragment when one was given at
 * construction, otherwise to the activity. Success uses message 0, and failure uses message 1 with
 * the error text.
 */
package com.dornelin.spacetime.network.my;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.networklibrary.aes.AES;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.fragment.BaseFragment;
import com.dornelin.spacetime.utils.DataUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class AchievementsNetWork extends BaseNetWork {
    private String userId;

    public AchievementsNetWork(Context mContext) {
        super(mContext);
    }

    public AchievementsNetWork(Fragment mFragment) {
        super(mFragment);
    }

    @Override
    protected void initData(Object... params) {
        userId = (String) params[0];
    }

    @Override
    protected String getUrl() {
        return "https://www.api-host.example/api/user/userRest/userInfoService/selectAchievementByUserId";
    }

    @Override
    protected void onResponse(Call call, String status, String data, Response response) {
        // The fragment check comes first, so an instance built from a Fragment never casts its
        // context to BaseActivity here.
        if (mFragment != null) {
            ((BaseFragment) mFragment).sendMessage(0, data);
        } else {
            ((BaseActivity) mContext).sendMessage(0, data);
        }
        logI("AchievementsNetWork", "-----data = " + data);
    }

    @Override
    protected void onFailure(Call call, Exception e, String error) {
        if (mFragment != null) {
            ((BaseFragment) mFragment).sendMessage(1, getError(e, error));
        } else {
            ((BaseActivity) mContext).sendMessage(1, getError(e, error));
        }
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {
        String jession = DataUtils.getStrData(mContext, "jessionId");
        // A stored session id that isEmpty rejects is sent as an empty string, so the form field
        // is always present.
        builder.add("jessionId", isEmpty(jession) ? "" : jession);
        builder.add("jsonString", getJsonString());
        return builder.build();
    }

    private String getJsonString() {
        Map<String, Object> map = new HashMap<>();
        // Example: userId "42" is serialised as {"userId":"42"} before encryption.
        map.put("userId",userId);
        JSONObject jsonObject = new JSONObject(map);
        logI("AchievementsNetWork", "-------map = " + jsonObject.toString());
        return AES.getInstance().encrypt(jsonObject.toString().getBytes());
    }
}
