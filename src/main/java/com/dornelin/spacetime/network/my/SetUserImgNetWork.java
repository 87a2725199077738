/*
 * Updates a user image by photo URL, optionally with a photoId. On success, it reports a fixed
 * Chinese text as message 0; on failure, it reports a fixed prefix plus the text from getError as
 * message 1. The URL and the optional id go AES-encrypted in a JSON jsonString, together with the
 * session id. The endpoint is a fixed full address rather than one built from
 * ApiEndpoints.serverUrl.
 */
package com.dornelin.spacetime.network.my;

import android.content.Context;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.networklibrary.aes.AES;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.utils.DataUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class SetUserImgNetWork extends BaseNetWork {

    private String photoUrl;
    /**
     * Optional: it stays unset when initData gets one argument, and it is then left out of the
     * JSON.
     */
    private String photoId;

    public SetUserImgNetWork(Context context) {
        super(context);
    }

    @Override
    protected void onResponse(Call call, String result, String data, Response response) {
        logI("SetUserImgNetWork", "-----------data = " + data);
        ((BaseActivity) mContext).sendMessage(0, "设置成功");
    }

    @Override
    protected void onFailure(Call call, Exception e, String msg) {
        logI("SetUserImgNetWork", "-----------error = " + getError(e, msg));
        ((BaseActivity) mContext).sendMessage(1, "设置失败，失败原因为：" + getError(e, msg));
    }

    @Override
    protected void initData(Object... objects) {
        photoUrl = ((String) objects[0]);
        // Example: initData(url) sends {"photoUrl":url}, while initData(url, "5") also adds
        // "photoId":"5".
        if (objects.length > 1)
            photoId = ((String) objects[1]);
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {
        builder.add("jsonString", getJsonString());

        String jessionId = DataUtils.getStrData(mContext, "jessionId");
        builder.add("jessionId", isEmpty(jessionId) ? "" : jessionId);
        return builder.build();
    }

    private String getJsonString() {
        Map<String, Object> m = new HashMap<>();
        m.put("photoUrl", photoUrl);
        // photoId enters the JSON only when isEmpty reports it as non-empty.
        if (!isEmpty(photoId))
            m.put("photoId", photoId);
        // The JSON is built twice, once for the log and once for encryption; both come from the
        // same map, so they match.
        logI("SetUserImg", "--------------------------json = " + new JSONObject(m).toString());
        return AES.getInstance().encrypt(new JSONObject(m).toString().getBytes());
    }

    @Override
    protected String getUrl() {
        return "https://api.backend.example/api/user/userRest/userInfoService/updateUserInfoHeadUrlAndBackgroupUrl";
    }
}
