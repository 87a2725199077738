/*
 * Requests one page of a user's photos and passes the response text to the hosting BaseActivity as
 * message 233. initData stores the page number and userId. getPostBody then sends them as pageNo
 * and as an AES-encrypted JSON jsonString, alongside the session id. Failures are logged but not
 * reported to the activity.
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

public class MyImageNetWork extends BaseNetWork {
    private int page;
    private String userId;

    public MyImageNetWork(Context context) {
        super(context);
    }

    @Override
    protected void onResponse(Call call, String result, String data, Response response) {
        logI("MyImageNetWork", "-------result = " + result);
        // mContext must be a BaseActivity, or the cast below throws.
        logI("MyImageNetWork", "-------data = " + data);
        ((BaseActivity) mContext).sendMessage(233, data);
    }

    @Override
    protected void onFailure(Call call, Exception e, String msg) {
        // Falls back to the exception message when msg is empty.
        logI("MyImageNetWork", "-------data = " + (isEmpty(msg) ? e.getMessage() : msg));
    }

    @Override
    protected void initData(Object... objects) {
        // objects[0] is the page number as an Integer, and objects[1] is the userId String.
        page = (int) objects[0];
        userId = (String) objects[1];
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {
        logI("MyImageNetWork", "-------pageNo = " + page);
        logI("MyImageNetWork", "-------pageSize = " + 15);
        // pageNo comes straight from the caller, so page 3 sends "3", while the page size sent
        // stays at 30.
        builder.add("pageNo", "" + page);
        builder.add("pageSize", "30");
        builder.add("jsonString", getJsonString());
        String jessionId = DataUtils.getStrData(mContext, "jessionId");
        builder.add("jessionId", isEmpty(jessionId) ? "" : jessionId);
        return builder.build();
    }

    private String getJsonString() {
        Map<String, String> map = new HashMap<>();
        map.put("userId", userId);
        // The JSON {"userId": ...} is turned into bytes with the platform default charset before
        // encryption.
        return AES.getInstance().encrypt(new JSONObject(map).toString().getBytes());
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.serverUrl + "api/user/userRest/userInfoService/selectPhotoByUserId";
    }
}
