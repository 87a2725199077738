/*
 * Registers a list of photo names with the server from an activity. initData takes the list of
 * names. buildPhotoList turns each name into a map whose photoUrl is a fixed image-host prefix
 * followed by that name. buildUploadJson wraps the resulting list under photoList, then serialises
 * and AES-encrypts it into the jsonString field. Success sends the returned data to the activity
 * as message 8888, and failure sends the error text as message 6666.
 */
package com.dornelin.spacetime.network3;

import android.content.Context;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.networklibrary.aes.AES;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.Call;
import okhttp3.FormBody;

import org.json.JSONObject;

/**
 * 功能：上传图片的网络请求
 */
public class UploadImageNetWork extends BaseNetWork {
    private List<String> photoList;

    public UploadImageNetWork(Context context) {
        super(context);
    }

    @Override
    protected void initData(Object... parms) {
        photoList = (List<String>) parms[0];
        // A second argument is required: parms[1] is cast to int here, so a missing one throws
        // ArrayIndexOutOfBoundsException and a non-Integer throws ClassCastException.
        int type = (int) parms[1];
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.insertPhotoUrl;
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {
        builder.add("jsonString", buildUploadJson());
        String jessionId = PreferenceUtils.getString(mContext, "jessionId");
        builder.add("jessionId", isEmpty(jessionId) ? "" : jessionId);

        return builder.build();
    }

    private String buildUploadJson() {
        Map<String, Object> map = new HashMap<>();
        map.put("photoList", buildPhotoList());

        // The result looks like {"photoList":[{"photoUrl":"<prefix>a.jpg"}]}; an empty photo list
        // gives an empty array.
        return AES.getInstance().encrypt(new JSONObject(map).toString().getBytes());
    }

    private List<Map<String, String>> buildPhotoList() {
        List<Map<String, String>> list = new ArrayList<>();
        // Adds one map per name, in list order, so ["a.jpg","b.jpg"] yields two entries. A null
        // photoList throws NullPointerException here.
        for (String str : photoList) {
            Map<String, String> map = new HashMap<>();

            map.put("photoUrl", "http://img.example/" + str);
            list.add(map);
        }
        return list;
    }

    @Override
    protected void onFailure(Call call, Exception e, String result) {
        logI("UploadImageNetWork", "-----------error = " + getError(e, result));
        ((BaseActivity) mContext).sendMessage(6666, getError(e, result));
    }

    @Override
    protected void onResponse(Call call, String jsonStr, String data, Response response) {
        logI("UploadImageNetWork", "-----------data = " + data);
        ((BaseActivity) mContext).sendMessage(8888, data);
    }
}
