/*
 * Registers an uploaded accompaniment track and its lyric file with the server. initData takes the
 * two URLs. encryptUploadJson wraps them with the current user's id and filler metadata into
 * AES-encrypted JSON, and getPostBody posts that with the stored session id. Success is reported
 * to the activity as message 22644, and failure as message 136312 with the error text.
 */
package com.dornelin.spacetime.network2;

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
 * 上传伴奏
 */

public class UploadAccompanyNetWork extends BaseNetWork {

    private String accompanimentUrl;
    private String lyricUrl;

    public UploadAccompanyNetWork(Context context) {
        super(context);
    }

    private String encryptUploadJson() {
        Map<String, String> params = new HashMap<>();
        // The user id comes from the stored current user, which must exist when the body is built.
        // Title, singer, cover, external id and tag are each sent as a single space rather than
        // left out.
        params.put("userId", PreferenceUtils.getCurrentUser(mContext).getUserId());
        params.put("songTitle", " ");
        params.put("singer", " ");
        params.put("accompanimentUrl", accompanimentUrl);
        params.put("lyricUrl", lyricUrl);
        params.put("coverUrl", " ");
        params.put("externalSongid", " ");
        params.put("tag", " ");
        logI("UploadAccompanyNetWork", "---------------------jsonString = " + new JSONObject(params).toString());
        return AES.getInstance().encrypt(new JSONObject(params).toString().getBytes());
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {
        builder.add("jsonString", encryptUploadJson());
        builder.add("jessionId", PreferenceUtils.getString(mContext, "jessionId"));
        return builder.build();
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.uploadSongUrl;
    }

    @Override
    protected void initData(Object... params) {
        // Expects two Strings: the accompaniment URL at index 0 and the lyric URL at index 1.
        this.accompanimentUrl = (String) params[0];
        this.lyricUrl = (String) params[1];
    }

    @Override
    protected void onFailure(Call call, Exception e, String error) {
        logI("UploadAccompanyNetWork", "---------------------error = " + getError(e, error));
        ((BaseActivity) mContext).sendMessage(136312, getError(e, error));
    }

    @Override
    protected void onResponse(Call call, String resultBody, String data, Response response) {
        logI("UploadAccompanyNetWork", "---------------------data = " + data);
        ((BaseActivity) mContext).sendMessage(22644, data);
    }
}
