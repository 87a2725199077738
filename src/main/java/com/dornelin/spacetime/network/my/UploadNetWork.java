/*
 * Publishes a new work. initData takes seven strings in a fixed order, and getJsonString maps them
 * to the server's opus fields and AES-encrypts the JSON. getPostBody posts that as jsonString
 * together with the stored session id. The raw reply data goes to the hosting BaseActivity under a
 * single message code. The endpoint is built from ApiEndpoints.serverUrl rather than a fixed host.
 */
package com.dornelin.spacetime.network.my;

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

/**
 * 描述：上传作品
 */

public class UploadNetWork extends BaseNetWork {

    private String typeId;
    private String title;
    private String icon;
    private String key;
    private String cooperate;
    private String info;
    private String copyRight;

    public UploadNetWork(Context context) {
        super(context);
    }

    @Override
    protected void onResponse(Call call, String result, String data, Response response) {
        // mContext must be a BaseActivity, otherwise the cast throws ClassCastException.
        logI("UploadNetWork", "-------data = " + data);
        ((BaseActivity) mContext).sendMessage(666, data);
    }

    @Override
    protected void onFailure(Call call, Exception e, String msg) {

    }

    @Override
    protected void initData(Object... obj) {
        typeId = (String) obj[0];
        title = (String) obj[1];
        icon = (String) obj[2];
        key = (String) obj[3];
        cooperate = (String) obj[4];
        info = (String) obj[5];
        copyRight = (String) obj[6];
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {
        builder.add("jsonString", getJsonString());
        String jessionId = DataUtils.getStrData(mContext, "jessionId");
        builder.add("jessionId", isEmpty(jessionId) ? "" : jessionId);
        logI("UploadNetWork", "-------jsonString = " + getJsonString());
        return builder.build();
    }

    private String getJsonString() {
        Map<String, Object> map = new HashMap<>();
        map.put("typeId", typeId);
        map.put("opusTitle", title);
        map.put("opusIcon", icon);
        map.put("opusUrl", key);
        map.put("cooperate", cooperate);
        map.put("opusInfo", info);
        map.put("copyright", copyRight);

        logI("UploadNetWork", "-------typeId = " + typeId);
        logI("UploadNetWork", "-------title = " + title);
        logI("UploadNetWork", "-------icon = " + icon);
        logI("UploadNetWork", "-------key = " + key);
        logI("UploadNetWork", "-------cooperate = " + cooperate);
        logI("UploadNetWork", "-------info = " + info);
        logI("UploadNetWork", "-------copyRight = " + copyRight);

        JSONObject jsonObject = new JSONObject(map);
        String jsonString = jsonObject.toString();
        return AES.getInstance().encrypt(jsonString.getBytes());
    }

    @Override
    protected String getUrl() {
        // serverUrl is joined to the path with no separator, so it must end with a slash for the
        // URL to be well formed.
        return ApiEndpoints.serverUrl + "api/user/userRest/userInfoService/releaseOpus";
    }
}
