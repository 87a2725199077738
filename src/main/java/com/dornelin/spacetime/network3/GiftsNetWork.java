/*
 * Loads one page of a user's gifts. Each request posts the page number, a fixed page size of 30,
 * an AES-encrypted jsonString holding the userId and the session id. There is only a fragment
 * constructor, and results go to that fragment: message 3 with data to GiftsFragment on success,
 * or message 1 with the error text on failure.
 */
package com.dornelin.spacetime.network3;

import androidx.fragment.app.Fragment;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.networklibrary.aes.AES;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.fragment.BaseFragment;
import com.dornelin.spacetime.fragment.my.GiftsFragment;
import com.dornelin.spacetime.utils.PreferenceUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 获取我的礼物
 */

public class GiftsNetWork extends BaseNetWork {

    private String userId;

    private int pageNo;

    public GiftsNetWork(Fragment fragment) {
        super(fragment);
    }

    private String encryptUserId() {
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        return AES.getInstance().encrypt(new JSONObject(params).toString().getBytes());
    }

    @Override
    public RequestBody getPostBody(okhttp3.FormBody.Builder builder) {
        builder.add("pageNo", "" + pageNo);
        // The page size here is 30, where the other paged lists in this package use 15.
        builder.add("pageSize", "30");
        builder.add("jsonString", encryptUserId());
        String sessionId = PreferenceUtils.getString(mContext, "jessionId");
        builder.add("jessionId", isEmpty(sessionId) ? "" : sessionId);
        return builder.build();
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.selectUserGiftUrl;
    }

    @Override
    protected void initData(Object... objects) {
        // The order is an Integer page number then a String userId, and both must be set before
        // the body is built.
        pageNo = (int) objects[0];
        userId = (String) objects[1];

    }

    @Override
    protected void onFailure(okhttp3.Call call, Exception e, String msg) {
        String error = getError(e, msg);
        // The error text is logged under the label "data".
        logI("GiftsNetWork", "------data = " + error);
        ((BaseFragment)mFragment).sendMessage(1, error);
    }

    @Override
    protected void onResponse(okhttp3.Call call, String result, String data, Response response) {
        logI("GiftsNetWork", "------result = " + result);
        logI("GiftsNetWork", "------data = " + data);
        ((GiftsFragment) mFragment).sendMessage(3, data);
    }
}
