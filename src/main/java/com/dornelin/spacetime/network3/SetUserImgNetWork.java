/*
 * Sends an image URL, and optionally a photo id, to updateUserInfoHeadUrlAndBackgroupUrl from an
 * activity. initData takes the URL and, when a second argument is present, the photo id.
 * buildSetImgJson adds photoId only when it is not empty, then encrypts the JSON into the
 * jsonString field. On success the activity gets message 0 carrying the URL that was sent, not the
 * server's data. On failure it gets message 1, with a fixed Chinese prefix placed before the error
 * text.
 */
package com.dornelin.spacetime.network3;

import android.content.Context;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.networklibrary.aes.AES;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.utils.PreferenceUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.Call;
import okhttp3.FormBody;

import org.json.JSONObject;

/**
 * 功能：请求修改图片的网络请求
 */
public class SetUserImgNetWork extends BaseNetWork {
    private String photoUrl;
    private String photoId;

    public SetUserImgNetWork(Context context) {
        super(context);
    }

    @Override
    protected void initData(Object... parms) {
        photoUrl = (String) parms[0];
        // With a single argument, photoId keeps whatever it already held: null on a new instance,
        // or the previous id if the object is reused.
        if (parms.length > 1) photoId = (String) parms[1];
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.updateUserInfoHeadUrlAndBackgroupUrl;
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {
        builder.add("jsonString", buildSetImgJson());
        String jessionId = PreferenceUtils.getString(mContext, "jessionId");
        builder.add("jessionId", isEmpty(jessionId) ? "" : jessionId);

        return builder.build();
    }

    private String buildSetImgJson() {
        Map<String, Object> map = new HashMap<>();
        map.put("photoUrl", photoUrl);
        // For example, ("u", null) gives {"photoUrl":"u"}, while ("u", "7") gives both keys.
        if (!isEmpty(photoId)) map.put("photoId", photoId);
        logI("SetUserImg", "--------------------------json = " + new JSONObject(map).toString());
        String jsonString = AES.getInstance().encrypt(new JSONObject(map).toString().getBytes());

        return jsonString;
    }

    @Override
    protected void onFailure(Call call, Exception e, String result) {
        logI("SetUserImgNetWork", "-----------error = " + getError(e, result));
        ((BaseActivity) mContext).sendMessage(1, "设置失败，失败原因为：" + getError(e, result));
    }

    @Override
    protected void onResponse(Call call, String jsonStr, String data, Response response) {
        logI("SetUserImgNetWork", "-----------data = " + data);
        ((BaseActivity) mContext).sendMessage(0, photoUrl);
    }
}
