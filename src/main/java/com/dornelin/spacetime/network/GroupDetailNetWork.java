/*
 * Looks up one group: the id is put into JSON under groupNo, AES-encrypted and posted with the
 * stored session id. The raw reply goes to the owning BaseActivity as message 554, and failures go
 * as message 1 with the error text. Only a context constructor exists, so mContext must be a
 * BaseActivity.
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
 * Function :查看群信息
 */
public class GroupDetailNetWork extends BaseNetWork {

    private String groupId;

    public GroupDetailNetWork(Context context){
        super(context);
    }

    @Override
    protected void onResponse(Call call, String result, String data, Response response) {
        logI("UserDetail","--------data = " + data);
        ((BaseActivity) mContext).sendMessage(554,data);
    }

    @Override
    protected void onFailure(Call call, Exception exception, String msg) {
        logI("UserDetail","--------error = " + getError(exception,msg));
        ((BaseActivity) mContext).sendMessage(1,getError(exception,msg));
    }

    @Override
    protected void initData(Object... objects) {
        // objects[0] must be a String; it is sent under the key groupNo, not groupId.
        groupId = (String) objects[0];
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.serverUrl + "api/discovered/discoveredRest/discoveredService/selectFriendGroupByGroupNo";
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {
        builder.add("jsonString",getJsonString());
        String jessionId = DataUtils.getStrData(mContext, "jessionId");
        // A missing stored session id is sent as an empty field.
        builder.add("jessionId",isEmpty(jessionId) ? "" : jessionId);
        // getJsonString is run a second time here just for the log line.
        logI("UserDetail","--------jsonString = " + getJsonString());
        logI("UserDetail","--------groupId = " + groupId);
        return builder.build();
    }

    private String getJsonString(){
        Map<String,Object> map = new HashMap<>();
        map.put("groupNo",groupId);
        JSONObject jsonObject = new JSONObject(map);
        return AES.getInstance().encrypt(jsonObject.toString().getBytes());
    }
}
