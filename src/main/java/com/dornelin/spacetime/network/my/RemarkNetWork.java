/*
 * Sets the remark for a friend. The friend's id and the remark text are sent AES-encrypted in a
 * JSON jsonString, together with the session id. On success, the activity receives message 0
 * carrying the remark that was sent, rather than the server reply. Failures go out as message 1
 * with the text from getError.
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

public class RemarkNetWork extends BaseNetWork {
    private String id;
    private String remark;

    public RemarkNetWork(Context context) {
        super(context);
    }

    @Override
    protected void onResponse(Call call, String result, String data, Response response) {
        // The response data is only logged; the caller gets back the remark field instead.
        logI("RemarkNetWork", "------------success = " + data);
        ((BaseActivity) mContext).sendMessage(0, remark);
    }

    @Override
    protected void onFailure(Call call, Exception e, String msg) {
        ((BaseActivity) mContext).sendMessage(1, getError(e, msg));
    }

    @Override
    protected void initData(Object... objects) {
        // objects[0] is the friend's user id, which is sent as slaveUserId, and objects[1] is the
        // remark text.
        id = ((String) objects[0]);
        remark = ((String) objects[1]);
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
        m.put("slaveUserId", id);
        m.put("remark", remark);
        // For id "7" and remark "Tom", this encrypts {"slaveUserId":"7","remark":"Tom"}, though
        // HashMap may put the keys in either order.
        return AES.getInstance().encrypt(new JSONObject(m).toString().getBytes());
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.serverUrl + "api/discovered/discoveredRest/discoveredService/updateFriendRemarkByMasterUserIdAndSlaveUserId";
    }
}
