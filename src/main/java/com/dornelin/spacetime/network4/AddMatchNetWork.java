/*
 * Sends a sign-up request for a match. initData fills four string fields from its arguments.
 * getPostBody encrypts a JSON of roleName, a fixed type and remark into the "jsonString" form
 * field, and adds commonId, type and the stored session id beside it. Both callbacks report to the
 * hosting BaseActivity.
 */
package com.dornelin.spacetime.network4;

import android.content.Context;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.networklibrary.aes.AES;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.utils.PreferenceUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.Call;
import okhttp3.FormBody;

import org.json.JSONObject;

/**
 * 报名/参赛
 */

public class AddMatchNetWork extends BaseNetWork {

    private String roleName;
    private String remark;
    private String commonId;
    private String type;

    public AddMatchNetWork(Context mContext) {
        super(mContext);
    }

    /**
     * The JSON "type" is always the literal "4", whatever the type field holds; that field travels
     * separately as a plain form value. Only the AES-encrypted string leaves this method.
     */
    private String buildEncryptedBody() {
        Map<String, Object> postBodyMap = new HashMap<>();
        postBodyMap.put("roleName", roleName);
        postBodyMap.put("type", "4");
        postBodyMap.put("remark", remark);
        String jsonString = new JSONObject(postBodyMap).toString();
        logI("AddMatchNetWork", "---------------jsonString = " + jsonString);
        return AES.getInstance().encrypt(jsonString.getBytes());
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.addUserRoleUrl;
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder formBody) {
        formBody.add("jsonString", buildEncryptedBody());
        formBody.add("commonId", commonId);
        formBody.add("type", type);
        formBody.add("jessionId", PreferenceUtils.getString(mContext, "jessionId"));
        logI("AddMatchNetWork", "---------------commonId = " + commonId);
        logI("AddMatchNetWork", "---------------type = " + type);
        return formBody.build();
    }

    @Override
    protected void initData(Object... args) {
        // Argument order is fixed: 0 roleName, 1 remark, 2 commonId, 3 type. Each must be a String
        // or null, and all four positions must exist.
        roleName = (String) args[0];
        remark = (String) args[1];
        commonId = (String) args[2];
        type = (String) args[3];
    }

    /**
     * Only a BaseActivity context can be cast here, so this class must be built from one.
     */
    @Override
    protected void onFailure(Call call, Exception e, String message) {
        ((BaseActivity) mContext).sendMessage(205174, getError(e, message));
    }

    /**
     * When remark is exactly "RANDOM" or "WAIT", the message carries the remark instead of the
     * server data. For example, remark "WAIT" sends "WAIT" under 178, while remark "X" or null
     * sends data.
     */
    @Override
    protected void onResponse(Call call, String errMsg, String data, Response response) {
        logI("Team", "---------------data = " + data);
        ((BaseActivity) mContext).sendMessage(178, "RANDOM".equals(remark) || "WAIT".equals(remark)
                ? remark : data);
    }

}
