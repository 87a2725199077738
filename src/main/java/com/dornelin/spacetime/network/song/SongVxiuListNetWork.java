/*
 * Loads a song's data together with a page of related vxiu works from the
 * findSongVoAndVxiuVosBySongId endpoint. initData takes page number, page size, song id and vxiu
 * type, in that order. getPostBody posts the page values and the type as plain form fields, and
 * sends the song id only inside an AES-encrypted JSON string. The hosting BaseActivity gets
 * message 0 with the error code on response, or message 1 with the error text on failure.
 */
package com.dornelin.spacetime.network.song;

import android.content.Context;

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

public class SongVxiuListNetWork extends BaseNetWork {


    private int pageNo, pageSize;
    private String songId,vxiuType;

    public SongVxiuListNetWork(Context context) {
        super(context);
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.findSongVoAndVxiuVosBySongIdUrl;
    }

    @Override
    protected void initData(Object... params) {
        this.pageNo = (int) params[0];
        this.pageSize = (int) params[1];
        this.songId = (String) params[2];
        this.vxiuType = (String) params[3];
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {
        builder.add("pageNo", String.valueOf(pageNo));
        builder.add("pageSize", String.valueOf(pageSize));
        // A vxiuType that isEmpty judges empty is posted as an empty string, so the field is
        // always in the body.
        builder.add("vxiuType", isEmpty(vxiuType) ? "" : vxiuType);
        builder.add("jsonString", buildSongJson());
        return builder.build();
    }

    private String buildSongJson() {
        Map<String, Object> params = new HashMap<>();
        // For songId "s1" the plaintext before encryption is {"songId":"s1"}, which is posted as
        // jsonString.
        params.put("songId", songId);
        return AES.getInstance().encrypt(new JSONObject(params).toString().getBytes());
    }

    @Override
    protected void onFailure(Call call, Exception e, String error) {
        ((BaseActivity) mContext).sendMessage(1, error);
    }

    @Override
    protected void onResponse(Call call, String errCode, String errMsg, Response response) {
        ((BaseActivity) mContext).sendMessage(0, errCode);
    }
}
