/*
 * Loads one page of the user's collected or downloaded opus list for CollDownFragment. initData
 * sets the type, page and userId in that order. Type 1 targets the collect endpoint and adds an
 * AES-encrypted jsonString with the userId. Any other type targets the download endpoint and sends
 * no userId. Each request carries the session id and a fixed page size of 15. Success sends
 * message 2 with data, and failure sends message 1 with error text.
 */
package com.dornelin.spacetime.network3;

import androidx.fragment.app.Fragment;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.networklibrary.aes.AES;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.fragment.BaseFragment;
import com.dornelin.spacetime.fragment.my.CollDownFragment;
import com.dornelin.spacetime.utils.PreferenceUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 收藏下载数据
 */

public class CollDownNetWork extends BaseNetWork {

    private String userId;

    private int type;

    private int pageNo;

    public CollDownNetWork(Fragment fragment) {
        super(fragment);
    }

    private String encryptUserId() {
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        return AES.getInstance().encrypt(new JSONObject(params).toString().getBytes());
    }

    @Override
    public RequestBody getPostBody(okhttp3.FormBody.Builder builder) {
        String sessionId = PreferenceUtils.getString(mContext, "jessionId");
        builder.add("jessionId", isEmpty(sessionId) ? "" : sessionId);
        builder.add("pageNo", "" + pageNo);
        builder.add("pageSize", "15");
        // For example, type 0 with pageNo 2 posts only jessionId, pageNo "2" and pageSize "15" to
        // the download endpoint.
        if (type == 1)
            builder.add("jsonString", encryptUserId());
        return builder.build();
    }

    @Override
    protected String getUrl() {
        return type == 1 ? ApiEndpoints.selectMeCollectOpusUrl :
                ApiEndpoints.selectDownloadOpusByUserIdUrl;
    }

    @Override
    protected void initData(Object... objects) {
        // The order is an Integer type, an Integer page and a String userId. userId is read only
        // when type is 1.
        type = (int) objects[0];
        pageNo = (int) objects[1];
        userId = (String) objects[2];
    }

    @Override
    protected void onFailure(okhttp3.Call call, Exception e, String msg) {
        ((BaseFragment) mFragment).sendMessage(1, getError(e, msg));
        // getError is called twice, once for the message and once for the log line.
        logI("CollDownNetWork", "-----error = " + getError(e, msg));
    }

    @Override
    protected void onResponse(okhttp3.Call call, String result, String data, Response response) {
        logI("CollDownNetWork", "-----result = " + result);
        ((CollDownFragment) mFragment).sendMessage(2, data);
    }
}
