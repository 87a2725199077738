/*
 * Registers an uploaded dubbing track. Four string params (title, url, play time, singer) plus an
 * optional match flag become an AES-encrypted JSON string posted with the session id. The endpoint
 * is built on ApiEndpoints.serverUrl, so it follows that configured base. Success is reported to
 * the activity as message 69957, and failure as 69958 with the error text.
 */
package com.dornelin.spacetime.network.media_edit;

import android.content.Context;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.networklibrary.aes.AES;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.utils.DataUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class UploadAudioNetWork extends BaseNetWork {
    private String title,url,playTime,singer;
    private boolean isMatch = false;

    public UploadAudioNetWork(Context c) {
        super(c);
    }

    protected void onResponse(Call call, String status, String data, Response response) {
        ((BaseActivity) mContext).sendMessage(69957, data);
    }

    protected void onFailure(Call call, Exception e, String error) {
        ((BaseActivity) mContext).sendMessage(69958, getError(e, error));
    }

    protected void initData(Object... params) {

       title =(String)params[0];
       url =(String) params[1];
       // playTime is passed through as a String and is neither parsed nor checked.
       playTime =(String) params[2];
       singer =(String) params[3];
       // A fifth param, when present, must be a boolean; it only adds "status":"INMATCH", and
       // without it no status key is sent.
       if(params.length > 4){
           isMatch = (boolean) params[4];
       }
    }

    public RequestBody getPostBody(FormBody.Builder builder) {
        builder.add("jsonString", getJsonString());
        builder.add("jessionId", DataUtils.getStrData(mContext, "jessionId"));
        return builder.build();
    }

    private String getJsonString() {
        Map<String, Object> map = new HashMap();
        map.put("dubbedTitle", title);
        map.put("dubbedUrl", url);
        map.put("playTime", playTime);
        map.put("singer", singer);
        if(isMatch){
            map.put("status", "INMATCH");
        }
        return AES.getInstance().encrypt(new JSONObject(map).toString().getBytes());
    }

    protected String getUrl() {
        return ApiEndpoints.serverUrl + "api/user/userRest/userInfoService/addDubbed";
    }
}
