/*
 * Publishes a video post. initData collects the title, remote url, cover, text, privacy flag and
 * local file path. getPostBody turns these into an AES-encrypted JSON string and sends it
 * alongside the session id. The reply goes to the activity as message 139589, and failures go as
 * message 1 with the error text. Video width and height are read from the local file when the body
 * is built, not supplied by the caller.
 */
package com.dornelin.spacetime.network.media_edit;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.util.Log;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.networklibrary.aes.AES;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.utils.CommonUtils;
import com.dornelin.spacetime.utils.DataUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class SubmitVXIUNetWork extends BaseNetWork {
    private boolean isPrivate;
    private String title,url,content,cover,localPath;
    private boolean isMatch = false;

    public SubmitVXIUNetWork(Context c) {
        super(c);
    }

    protected void onResponse(Call call, String status, String data, Response response) {
        ((BaseActivity) mContext).sendMessage(139589, data);
    }

    protected void onFailure(Call call, Exception e, String error) {
        ((BaseActivity) mContext).sendMessage(1, getError(e, error));
    }

    protected void initData(Object... params) {

       title =(String)params[0];
       url =(String) params[1];
       cover =(String) params[2];
       content =(String) params[3];
       // The fifth param must be a non-null Boolean, since the cast unboxes it.
       isPrivate =(Boolean) params[4];
       localPath =(String) params[5];
       // The match flag is optional; with only six params isMatch keeps its default false and no
       // status field is sent.
       if(params.length > 6){
           isMatch = (boolean) params[6];
       }
    }

    public RequestBody getPostBody(FormBody.Builder builder) {
        builder.add("jsonString", getJsonString());
        builder.add("jessionId", DataUtils.getStrData(mContext, "jessionId"));
        return builder.build();
    }

    private String getJsonString() {
        Map<String, Object> map = new HashMap();
        map.put("vxiuTitle", title);
        map.put("vxiuUrl", url);
        map.put("vxiuCover", cover);
        map.put("releaseType","ALL");
        map.put("vxiuWidth",getVideoWidth(localPath));
        map.put("vxiuHeight",getVideoHeight(localPath));
        map.put("vxiuContent",  content);
        // The server receives the string "Y" or "N" rather than a JSON boolean.
        map.put("isPrivate", isPrivate ? "Y" : "N");
        if(isMatch){
            map.put("status", "INMATCH");
        }
        Log.i("SubmitVXIUNetWork", "---------------------getJsonString = " + new JSONObject(map).toString());
        // The plain JSON is logged before encryption; only the encrypted form is posted.
        return AES.getInstance().encrypt(new JSONObject(map).toString().getBytes());
    }

    private  int getVideoWidth(String videoPath) {
        return CommonUtils.readVideoInfo(videoPath, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
    }
    private  int getVideoHeight(String videoPath) {
        return CommonUtils.readVideoInfo(videoPath, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
    }
    protected String getUrl() {
        return "https://www.api-host.example/api/user/userRest/userInfoService/releaseVxiu";
    }
}
