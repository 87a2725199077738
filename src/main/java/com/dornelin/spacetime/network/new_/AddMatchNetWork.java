/*
 * Sends a request that adds a role for the current user, then reports the result to the hosting
 * BaseActivity. initData fills four string fields from its arguments, and getPostBody later reads
 * them. The body holds an AES-encrypted JSON payload plus commonId, type and the stored session
 * id. Success goes out as message 178 and failure as message 205174 with the text from getError.
 */
package com.dornelin.spacetime.network.new_;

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

public class AddMatchNetWork extends BaseNetWork{

    /**
     * These fields are set only in initData, so they must be filled before getPostBody builds the
     * form; remark also decides what onResponse reports.
     */
    private String roleName, remark, type, commonId;

    public AddMatchNetWork(Context mContext) {
        super(mContext);
    }

    @Override
    protected void onResponse(Call call, String result, String data, Response response) {
        logI("Team", "---------------data = " + data);
        // For the RANDOM and WAIT remarks the remark itself is reported instead of the server data
        ((BaseActivity)mContext).sendMessage(178, "RANDOM".equals(remark)||"WAIT".equals(remark)?remark:data);
    }

    @Override
    protected void onFailure(Call call, Exception e, String error) {
        ((BaseActivity)mContext).sendMessage(205174, getError(e, error));
    }

    @Override
    protected void initData(Object... args) {
        // Arguments are read by position as roleName, remark, commonId, type; fewer than four
        // throws ArrayIndexOutOfBoundsException, and a non-String value throws ClassCastException.
        roleName = (String) args[0];
        remark = (String) args[1];
        commonId = (String) args[2];
        type = (String) args[3];
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.serverUrl + "api/user/userRest/userInfoService/addUserRole";
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder build) {
        // type travels twice with different values: this form field carries the caller's type,
        // while the encrypted JSON always carries "4".
        build.add("jsonString", getJsonString());
        build.add("commonId", commonId);
        build.add("type", type);
        build.add("jessionId", DataUtils.getStrData(mContext, "jessionId"));
        logI("AddMatchNetWork", "---------------commonId = " + commonId);
        logI("AddMatchNetWork", "---------------type = " + type);
        return build.build();
    }

    /**
     * For example, roleName "A" and remark "WAIT" give a JSON object with roleName, type "4" and
     * remark, in HashMap key order, encrypted from its default-charset bytes.
     */
    private String getJsonString(){
        Map<String, Object> map = new HashMap<>();
        map.put("roleName", roleName);
        map.put("type", "4");
        map.put("remark", remark);
        String str = new JSONObject(map).toString();
        logI("AddMatchNetWork", "---------------jsonString = " + str);
        return AES.getInstance().encrypt(str.getBytes());
    }
}
