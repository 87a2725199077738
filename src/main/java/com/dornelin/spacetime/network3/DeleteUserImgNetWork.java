/*
 * Deletes a batch of the user's photos in one request. The list passed to initData becomes a JSON
 * array of objects with photoId, photoUrl and headSculpture. That array is wrapped as
 * {"photoList": [...]}, AES-encrypted into jsonString and posted with the session id. On success
 * the activity gets message 5 with a fixed notice that the picture was deleted. On failure it gets
 * message 1 with a failure prefix followed by the error text.
 */
package com.dornelin.spacetime.network3;

import android.content.Context;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.networklibrary.aes.AES;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.bean.MyImage;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 删除用户图片
 */

public class DeleteUserImgNetWork extends BaseNetWork {

    /**
     * This is set only by initData and must be non-null before getPostBody, or the loop in
     * buildPhotoList throws. An empty list sends an empty array.
     */
    private List<MyImage.PhotoVoList> photoList;

    public DeleteUserImgNetWork(Context context) {
        super(context);
    }

    private String encryptPhotoList() {
        // The map holds Object values so that it can carry the list, and JSONObject turns the
        // nested list and maps into a JSON array of objects.
        Map<String, Object> maps = new HashMap<>();
        maps.put("photoList", buildPhotoList());
        return AES.getInstance().encrypt(new JSONObject(maps).toString().getBytes());
    }

    private List<Map<String, String>> buildPhotoList() {
        List<Map<String, String>> photoList = new ArrayList<>();
        for (MyImage.PhotoVoList photo : this.photoList) {
            Map<String, String> p = new HashMap<>();
            // For example, one photo with id "7" gives one entry with the keys photoId "7",
            // photoUrl and headSculpture. The key order follows the HashMap and is not fixed.
            p.put("photoId", photo.getPhotoId());
            p.put("photoUrl", photo.getPhotoUrl());
            p.put("headSculpture", photo.getHeadSculpture());
            photoList.add(p);
        }
        return photoList;
    }

    @Override
    public RequestBody getPostBody(okhttp3.FormBody.Builder builder) {
        builder.add("jsonString", encryptPhotoList());
        String sessionId = PreferenceUtils.getString(mContext, "jessionId");
        builder.add("jessionId", isEmpty(sessionId) ? "" : sessionId);
        return builder.build();
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.deletePhotoUrl;
    }

    @Override
    protected void initData(Object... objects) {
        // The cast is unchecked, so a list with other element types fails only when the loop reads
        // its elements.
        photoList = (List<MyImage.PhotoVoList>) objects[0];
    }

    @Override
    protected void onFailure(okhttp3.Call call, Exception e, String msg) {
        logI("DeleteUserImgNetWork", "-----------error = " + getError(e, msg));
        ((BaseActivity) mContext).sendMessage(1, "删除失败，失败原因为：" + getError(e, msg));
    }

    @Override
    protected void onResponse(okhttp3.Call call, String result, String data, Response response) {
        logI("DeleteUserImgNetWork", "-----------data = " + data);
        ((BaseActivity) mContext).sendMessage(5, "图片已删除");
    }
}
