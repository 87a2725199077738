/*
 * Requests a page of items for one song from the findSingVosByCondition endpoint. The caller
 * passes page number and size through initData and may call setSongId before the request.
 * getPostBody then posts both page values plus an AES-encrypted JSON string holding whichever ids
 * are set. The hosting BaseActivity receives message 0 with the error code on response, or message
 * 1 with the error text on failure, and both outcomes are logged.
 */
package com.dornelin.spacetime.network.song;

import android.content.Context;
import android.util.Log;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.networklibrary.aes.AES;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.config.ApiEndpoints;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class AccompanyPreviewNetWork extends BaseNetWork {


    private int pageNo, pageSize;
    private String songId, userId;

    public AccompanyPreviewNetWork(Context context) {
        super(context);
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.findSingVosByConditionUrl;
    }

    @Override
    protected void initData(Object... params) {
        // Both page values must arrive as boxed Integers at positions 0 and 1; another type throws
        // ClassCastException and null throws NullPointerException at the unboxing cast.
        this.pageNo = (int) params[0];
        this.pageSize = (int) params[1];
    }

    public void setSongId(String songId) {
        this.songId = songId;
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {
        builder.add("pageNo", "" + pageNo);
        builder.add("pageSize", "" + pageSize);
        builder.add("jsonString", buildParamsJson());
        return builder.build();
    }

    @Override
    protected void onFailure(Call call, Exception e, String error) {
        ((BaseActivity) mContext).sendMessage(1, error);
        Log.e("AccompanyPreviewNetWork","======onFailure====="+error);
    }

    @Override
    protected void onResponse(Call call, String errCode, String errMsg, Response response) {
        ((BaseActivity) mContext).sendMessage(0, errCode);
        Log.e("AccompanyPreviewNetWork","=====onResponse======"+errCode);
    }

    private String buildParamsJson() {
        Map<String, Object> params = new HashMap<>();
        // Ids that are null or empty are left out of the JSON instead of being sent blank; with
        // songId "s1" and no userId the text encrypted is {"songId":"s1"}.
        if (songId != null && !songId.isEmpty()) {
            params.put("songId", songId);
        }
        if (userId != null && !userId.isEmpty()) {
            params.put("userId", userId);
        }
        return AES.getInstance().encrypt(new JSONObject(params).toString().getBytes());
    }
}
