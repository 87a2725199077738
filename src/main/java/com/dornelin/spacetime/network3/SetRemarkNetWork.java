/*
 * Sends a remark name for another user, slaveUserId, to the SET_REMARK endpoint as one
 * AES-encrypted JSON string with the stored session id. initData must supply both values first. On
 * success the activity receives code 0 with the remark it sent, not the server data; on failure it
 * receives code 1 with the error text.
 */
package com.dornelin.spacetime.network3;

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

import org.json.JSONObject;

/**
 * 设置备注名
 */
public class SetRemarkNetWork extends BaseNetWork {

    private String slaveUserId;

    private String remark;

    public SetRemarkNetWork(Context context) {
        super(context);
    }

    /**
     * Produces the encrypted {"slaveUserId":...,"remark":...}, which is the only request field
     * besides the session id.
     */
    private String encryptRemarkParams() {

        Map<String, Object> params = new HashMap<>();
        params.put("slaveUserId", slaveUserId);
        params.put("remark", remark);

        JSONObject jsonObject = new JSONObject(params);

        return AES.getInstance().encrypt(jsonObject.toString().getBytes());
    }

    @Override
    public RequestBody getPostBody(okhttp3.FormBody.Builder builder) {

        builder.add("jsonString", encryptRemarkParams());

        String jessionId = PreferenceUtils.getString(mContext, "jessionId");
        builder.add("jessionId", isEmpty(jessionId) ? "" : jessionId);

        return builder.build();
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.SET_REMARK;
    }

    @Override
    protected void initData(Object... objects) {
        // Order is slaveUserId, then remark, both Strings.
        slaveUserId = (String) objects[0];
        remark = (String) objects[1];
    }

    @Override
    protected void onFailure(okhttp3.Call call, Exception e, String response) {
        ((BaseActivity) mContext).handleResult(1, getError(e, response));
    }

    @Override
    protected void onResponse(okhttp3.Call call, String result, String data, Response response) {

        // The server data is only logged; the activity gets back the remark held since initData.
        logI("RemarkNetWork", "------------success = " + data);

        ((BaseActivity) mContext).handleResult(0, remark);
    }
}
