/*
 * Requests one page of a user's works from the USER_OPUS endpoint, 36 per page, as plain form
 * fields. When the signed-in user is the target, the id goes out as userId; otherwise it goes out
 * as otherUserId. initData must set the target userId and page number first. Success hands the
 * data to the fragment, or to the activity when no fragment is set, with code 0; failure only
 * writes a log line.
 */
package com.dornelin.spacetime.network3;

import androidx.fragment.app.Fragment;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.fragment.BaseFragment;
import com.dornelin.spacetime.utils.CommonUtils;
import com.dornelin.spacetime.utils.PreferenceUtils;

import okhttp3.RequestBody;
import okhttp3.Response;

public class UserOpusNetWork extends BaseNetWork {

    private String userId;

    private int pageNo;

    public UserOpusNetWork(Fragment fragment) {
        super(fragment);
    }

    @Override
    public RequestBody getPostBody(okhttp3.FormBody.Builder builder) {

        // The logged-in user's own works are requested by userId, anyone else's by otherUserId
        if (CommonUtils.isLogin(mContext)) {
            String uId = PreferenceUtils.getUser(mContext).getUserId();
            // userId must be non-null when logged in, since equals is called on it; a null uId
            // simply fails the match.
            if (userId.equals(uId)) {
                builder.add("userId", uId);
            } else {
                builder.add("otherUserId", userId);
            }
        } else {
            builder.add("otherUserId", userId);
        }

        builder.add("pageNo", pageNo + "");
        builder.add("pageSize", "36");

        return builder.build();
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.USER_OPUS;
    }

    @Override
    protected void initData(Object... objects) {
        // Expects a String userId, then an Integer page number. For example, initData("42", 1)
        // sends pageNo "1"; a null page number fails on unboxing.
        userId = (String) objects[0];
        pageNo = (int) objects[1];
    }

    @Override
    protected void onFailure(okhttp3.Call call, Exception e, String response) {
        logI("User", "-----------------error = " + getError(e, response));
    }

    @Override
    protected void onResponse(okhttp3.Call call, String result, String data, Response response) {

        logI("MyOpusNetWork", "----------------data = " + data);

        // The try catches exceptions thrown while dispatching, such as a failed cast to
        // BaseFragment or BaseActivity, and only prints them.
        try {
            if (mFragment != null) {
                ((BaseFragment) mFragment).handleResult(0, data);
            } else {
                ((BaseActivity) mContext).handleResult(0, data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
