/*
 * Loads a user's profile and hands the response to the owning fragment or activity as message
 * 55668. With isLook false, the request carries just the session id, and a usable reply replaces
 * the "User" entry in DataUtils storage. With isLook true, an encrypted userId is added and
 * nothing is stored. initData must run first, because getPostBody and onResponse both depend on
 * isLook.
 */
package com.dornelin.spacetime.network.my;

import android.app.Activity;
import androidx.fragment.app.Fragment;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.networklibrary.aes.AES;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.fragment.BaseFragment;
import com.dornelin.spacetime.utils.DataUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class MyDetailNetWork extends BaseNetWork {

    private String userId;
    /**
     * True when viewing another user; it controls both the body that is sent and whether the reply
     * is stored.
     */
    private boolean isLook;

    public MyDetailNetWork(Fragment fragment) {
        super(fragment);
    }

    public MyDetailNetWork(Activity activity) {
        super(activity);
    }

    @Override
    protected void onResponse(Call call, String result, String user, Response response) {
        try {
            logI("UserDetailNetWork", "---------user = " + user);

            // Skips storing when viewing others, or when the body is the literal text "null" or
            // empty, so a missing profile does not overwrite the stored one.
            if (!isLook && !"null".equals(user) && !isEmpty(user)) {
                logI("UserDetailNetWork", "---------nolook = " + user);
                // Clears before saving so the "User" key holds only the latest profile.
                DataUtils.clearData(mContext, "User");
                DataUtils.saveData(mContext, "User", user);
            }

            // When mFragment is set, the reply goes to the BaseFragment; otherwise mContext must
            // be a BaseActivity. A failed cast lands in the catch below, which just prints the
            // stack trace.
            if (mFragment != null)
                ((BaseFragment) mFragment).sendMessage(55668, user);
            else
                ((BaseActivity) mContext).sendMessage(55668, user);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onFailure(Call call, Exception e, String msg) {
        logI("User", "-----------------error = " + getError(e, msg));
    }

    @Override
    protected void initData(Object... objects) {
        userId = ((String) objects[0]);
        // objects[1] must be a Boolean; a null or any other type fails the cast or the unboxing.
        isLook = (boolean) objects[1];
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {
        // Own-profile requests send no jsonString, only the session id.
        if (!isLook)
            builder.add("jessionId", DataUtils.getStrData(mContext, "jessionId"));
        else {
            builder.add("jsonString", getJsonString());
            builder.add("jessionId", DataUtils.getStrData(mContext, "jessionId"));
        }
        return builder.build();
    }

    private String getJsonString() {
        Map<String, Object> m = new HashMap<>();
        m.put("userId", userId);
        logI("UserDetail", "--------userId = " + userId);
        JSONObject jsonObject = new JSONObject(m);
        return AES.getInstance().encrypt(jsonObject.toString().getBytes());
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.serverUrl + "api/user/userRest/userInfoService/findUserInfoVoMsg";
    }
}
