/*
 * Publishes a new show from text, a media URL, a cover and a title, and forwards the raw server
 * reply to the host activity. initData stores the four values in a fixed order. getJsonString
 * combines them with the screen size into AES-encrypted JSON, and getPostBody sends that with the
 * jessionId. Replies go out under code 99886 and failures under code 1, and both cast mContext to
 * BaseActivity.
 */
package com.dornelin.spacetime.network.show;

import android.content.Context;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.networklibrary.aes.AES;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.utils.DataUtils;
import com.dornelin.spacetime.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

//发布秀说
public class SubmitNetWork extends BaseNetWork {

    private String content , url , vxiuCover , title;

    public SubmitNetWork(Context context) {
        super(context);
    }

    @Override
    protected void onResponse(Call call, String result, String data, Response response) {
        logI("SubmitNetWork", "-----------------data = " + data);
        ((BaseActivity) mContext).sendMessage(99886, data);
    }

    @Override
    protected void onFailure(Call call, Exception e, String msg) {
        ((BaseActivity) mContext).sendMessage(1, getError(e , msg));
    }

    @Override
    protected void initData(Object... params) {
        {
            // The params order is content, url, cover, title; passing fewer than four throws
            // ArrayIndexOutOfBoundsException.
            this.content = (String) params[0];
            this.url = (String) params[1];
            this.vxiuCover = (String) params[2];
            this.title = (String) params[3];
        }
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {
        builder.add("jsonString", getJsonString());
        builder.add("jessionId" , DataUtils.getStrData(mContext , "jessionId"));
        return builder.build();
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.serverUrl + "api/user/userRest/userInfoService/releaseVxiu";
    }

    private String getJsonString() {
        Map<String, Object> map = new HashMap<>();
        map.put("vxiuTitle" , title);
        map.put("vxiuUrl" , url);
        // releaseType is always ALL in this request.
        map.put("releaseType" , "ALL");
        map.put("vxiuCover" , vxiuCover);
        // Width and height come from Utils for mContext, not from the submitted media.
        map.put("vxiuWidth" , Utils.getScreenWidth(mContext));
        map.put("vxiuHeight" , Utils.getScreenHeight(mContext));
        map.put("vxiuContent" , content);
        logI("SubmitNetWork" , "------------------jsonString = " + new JSONObject(map).toString());
        // The JSON is logged as plain text, then encrypted from its bytes in the platform default
        // charset.
        return AES.getInstance().encrypt(new JSONObject(map).toString().getBytes());
    }
    
}
