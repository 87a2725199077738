/*
 * Registers uploaded photos with the user's profile. initData takes a list of image keys, and
 * getPhotoList turns each key into a photoUrl on the image host. getJsonString puts that list
 * under photoList and AES-encrypts it, and getPostBody sends the result with the session id. On
 * success the raw data string goes to the BaseActivity, and on failure the error text goes there,
 * each under its own message code.
 */
package com.dornelin.spacetime.network.my;

import android.content.Context;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.networklibrary.aes.AES;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.utils.DataUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 描述：上传图片接口
 */

public class UploadImageNetWork extends BaseNetWork {

    private List<String> keyList;
    private int tag;

    public UploadImageNetWork(Context context) {
        super(context);
    }

    @Override
    protected void onResponse(Call call, String result, String data, Response response) {
        logI("UploadImageNetWork", "-----------data = " + data);
        ((BaseActivity) mContext).sendMessage(8888, data);
    }

    @Override
    protected void onFailure(Call call, Exception e, String msg) {
        logI("UploadImageNetWork", "-----------error = " + getError(e, msg));
        ((BaseActivity) mContext).sendMessage(6666, getError(e, msg));
    }

    @Override
    protected void initData(Object... obj) {
        // obj[0] must be a List of String keys. The cast is unchecked, so a list holding other
        // types fails only later, when the loop reads an element as a String.
        keyList = (List<String>) obj[0];
        tag = (int) obj[1];
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {
        builder.add("jsonString", getJsonString());
        String jessionId = DataUtils.getStrData(mContext, "jessionId");
        // jessionId is always present in the form, as an empty string when nothing usable is
        // stored.
        builder.add("jessionId", isEmpty(jessionId) ? "" : jessionId);
        return builder.build();
    }

    private String getJsonString() {
        Map<String, Object> map = new HashMap<>();
        map.put("photoList", getPhotoList());

        JSONObject jsonObject = new JSONObject(map);
        String jsonString = jsonObject.toString();
        return AES.getInstance().encrypt(jsonString.getBytes());
    }

    private List<Map<String, String>> getPhotoList() {
        List<Map<String, String>> mapList = new ArrayList<>();
        for (String key : keyList) {
            Map<String, String> map = new HashMap<>();
            map.put("photoUrl", "http://image.server.example/" + key);
            mapList.add(map);
        }

        return mapList;
    }

    @Override
    protected String getUrl() {
        return "https://www.server.example/api/user/userRest/userInfoService/insertPhoto";
    }
}
