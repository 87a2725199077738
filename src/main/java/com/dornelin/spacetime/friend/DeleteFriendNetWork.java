/*
 * Asks the server to delete a friend. The user id from initData is wrapped as {slaveUserId} JSON,
 * AES-encrypted and posted as jsonString together with the session id. The result goes to mContext
 * cast to BaseActivity: the raw reply with code 0 and the error text with code 1. The context
 * given to the constructor must therefore be a BaseActivity.
 */
package com.dornelin.spacetime.friend;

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

/*
 *	描述:
 *服务器删除好友
 */

public class DeleteFriendNetWork extends BaseNetWork {

    private String slaveUserId;

    public DeleteFriendNetWork(Context context) {
        super(context);
    }

    /**
     * Builds the single-key JSON object and returns its AES-encrypted string. slaveUserId must
     * already be set by initData.
     */
    private String buildEncryptedDeleteFriend() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("slaveUserId", slaveUserId);
        logI("DeleteFriendNetWork", "-------------userId = "+ slaveUserId);
        return AES.getInstance().encrypt(new JSONObject(map).toString().getBytes());
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {
        builder.add("jsonString", buildEncryptedDeleteFriend());
        String jessionId = PreferenceUtils.getString(mContext, "jessionId");
        builder.add("jessionId", isEmpty(jessionId) ? "" : jessionId);
        return builder.build();
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.deleteFriendByMasterUserIdAndSlaveUserIdUrl;
    }

    @Override
    protected void initData(Object... args) {
        // args[0] must be a String user id.
        slaveUserId = (String) args[0];
    }

    @Override
    protected void onFailure(Call call, Exception e, String errorMsg) {

        ((BaseActivity) mContext).sendMessage(1, getError(e, errorMsg));
    }

    @Override
    protected void onResponse(Call call, String obj, String data, Response response) {

        ((BaseActivity) mContext).sendMessage(0, data);
    }
}
