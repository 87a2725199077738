/*
 * Fetches the managers of one group. The group id is wrapped in a JSON object, AES-encrypted and
 * posted together with the stored session id. The raw reply goes to the owning BaseActivity as
 * message 0, and failures go as message 1 with the error text. Only a context constructor exists,
 * so mContext must be a BaseActivity.
 */
package com.dornelin.spacetime.network;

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
 * @描述 获取群管理员
 */
public class GetManagerNetWork extends BaseNetWork {

    private String groupId;

    public GetManagerNetWork(Context context) {
        super(context);

    }

    @Override
    protected void onResponse(Call call, String result, String data, Response response) {
        logI("GetManagerNetWork", "--------data = " + data);
        ((BaseActivity) mContext).sendMessage(0, data);
    }

    @Override
    protected void onFailure(Call call, Exception exception, String msg) {
        logI("GetManagerNetWork", "--------error = " + getError(exception, msg));
        ((BaseActivity) mContext).sendMessage(1, getError(exception, msg));
    }

    @Override
    protected void initData(Object... params) {
        // params[0] must be a String; getJsonString reads it later when the body is built.
        groupId = (String) params[0];
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {
        builder.add("jsonString", getJsonString());
        // One page of 10000 with pageNo 1 asks for the whole list in a single request.
        builder.add("pageSize", "10000");
        builder.add("pageNo", "1");
        String jesssionId = DataUtils.getStrData(mContext, "jessionId");
        // A missing stored session id is sent as an empty field rather than left out.
        builder.add("jessionId",isEmpty(jesssionId) ? "" : jesssionId);
        return builder.build();
    }

    private String getJsonString() {
        Map<String, Object> map = new HashMap<>();
        map.put("groupId", groupId);
        logI("GetManagerNetWork", "--------groupId = " + groupId);
        JSONObject jsonObject = new JSONObject(map);
        // The encrypted text of the JSON object holding groupId is what goes into the jsonString
        // field.
        return AES.getInstance().encrypt(jsonObject.toString().getBytes());
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.serverUrl + "api/discovered/discoveredRest/discoveredService/selectFriendGroupManagerByGroupId";
    }


}
