/*
 * Requests user details from the USER_DETAIL endpoint in one of two modes chosen by isLook: the
 * signed-in user's own page or another user's page. userPageType is "0" for the own page and "1"
 * for another user's, and only the latter sends the AES-encrypted userId. On the own page, a
 * successful response also caches the userInfoIndexVo object in preferences under "User". Results
 * go to the fragment if one was given, otherwise to the activity, with 55668 for success and 55669
 * for failure.
 */
package com.dornelin.spacetime.network3;

import android.app.Activity;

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

import org.json.JSONObject;

public class UserDetailNetWork extends BaseNetWork {

    /**
     * Target user; read only when isLook is true.
     */
    private String userId;

    /**
     * True when viewing another user's page, false for the signed-in user's own page.
     */
    private boolean isLook;

    public UserDetailNetWork(Fragment fragment) {
        super(fragment);
    }

    public UserDetailNetWork(Activity activity) {
        super(activity);
    }

    private String encryptUserParams() {

        Map<String, Object> params = new HashMap<>();
        params.put("userId", userId);

        logI("UserDetail", "--------userId = " + userId);

        JSONObject object = new JSONObject(params);
        return AES.getInstance().encrypt(object.toString().getBytes());
    }

    @Override
    public RequestBody getPostBody(okhttp3.FormBody.Builder builder) {

        // Both branches add the session id, but here it is not replaced by an empty string when
        // missing.
        if (!isLook)
            builder.add("jessionId", PreferenceUtils.getString(mContext, "jessionId"));
        else {
            builder.add("jsonString", encryptUserParams());
            builder.add("jessionId", PreferenceUtils.getString(mContext, "jessionId"));
        }

        // initData("42", true) yields jsonString, jessionId and userPageType "1". initData("42",
        // false) yields only jessionId and userPageType "0".
        builder.add("userPageType", isLook ? "1" : "0");

        return builder.build();
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.USER_DETAIL;
    }

    @Override
    protected void initData(Object... objects) {
        // Expects a String userId, then a Boolean; a null Boolean fails on unboxing.
        userId = (String) objects[0];
        isLook = (boolean) objects[1];
    }

    @Override
    protected void onFailure(okhttp3.Call call, Exception e, String response) {
        logI("UserDetail", "-----------------error = " + getError(e, response));
        if (mFragment != null) {
            ((BaseFragment) mFragment).handleResult(55669, getError(e, response));
        } else {
            ((BaseActivity) mContext).handleResult(55669, getError(e, response));
        }
    }

    @Override
    protected void onResponse(okhttp3.Call call, String result, String data, Response response) {

        // If data is not valid JSON or lacks userInfoIndexVo, the exception lands in the catch
        // below and is reported through onFailure.
        try {
            logI("UserDetailNetWork", "---------user = " + data);
            logI("UserDetailNetWork", "---------isLook = " + isLook);
            // Own profile: cache the returned user info locally
            if (!isLook && !"null".equals(data) && !isEmpty(data)) {
                logI("UserDetailNetWork", "---------nolook = " + data);
                JSONObject userData = new JSONObject(data);
                PreferenceUtils.putString(mContext, "User", userData.getJSONObject("userInfoIndexVo").toString());
            }
            // This dispatch sits inside the try, so an exception thrown by handleResult itself
            // also ends in onFailure. The receiver may then see 55668 followed by 55669.
            if (mFragment != null) {
                ((BaseFragment) mFragment).handleResult(55668, data);
            } else {
                ((BaseActivity) mContext).handleResult(55668, data);
            }
        } catch (Exception e) {
            e.printStackTrace();
            onFailure(call, e, e.getMessage());
        }

    }
}
