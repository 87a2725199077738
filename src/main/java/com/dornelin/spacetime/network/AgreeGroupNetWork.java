/*
 * Joins a group when an invite is accepted. It builds a JSON object with the group id, the group
 * number and a one-member list, AES-encrypts it and posts it with the session id. The member is
 * the invite's friend user when the invite carries a user name; otherwise it is the logged-in user
 * read from preferences. Results go only to the hosting BaseActivity. Two exact server error texts
 * get their own message codes, any other failure gets what 1, and success gets what 44556, all
 * carrying the invite.
 */
package com.dornelin.spacetime.network;

import android.content.Context;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.networklibrary.aes.AES;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.bean.Invite;
import com.dornelin.spacetime.bean.User;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.utils.PreferenceUtils;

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
 * 同意加入群请求
 */

public class AgreeGroupNetWork extends BaseNetWork {

    /**
     * Set by initData; every builder and callback reads it, so it must be set before the request
     * is built.
     */
    private Invite invite;

    public AgreeGroupNetWork(Context context) {
        super(context);
    }

    /**
     * groupNo is filled from the invite's friend name. The log shows the plain JSON, while the
     * server receives only the encrypted string in the jsonString field.
     */
    private String buildRequestJson() {
        Map<String, Object> params = new HashMap<>();
        params.put("groupId", invite.getFriendGroupId());
        params.put("groupNo", invite.getFriendName());
        params.put("friendGroupMemberVoList", buildMemberList());
        logI("Agree", "--------------jsonString = " + new JSONObject(params).toString());
        return AES.getInstance().encrypt(new JSONObject(params).toString().getBytes());
    }

    /**
     * Always returns a list holding exactly one JSONObject with userId and userName. Example: an
     * invite with friend user name "A" and code "42" gives [{"userId":"42","userName":"A"}]. An
     * empty name gives the current user's id and name instead.
     */
    private List<Object> buildMemberList() {
        User user;
        List<Object> list = new ArrayList<>();
        Map<String, String> params = new HashMap<>();
        if (!isEmpty(invite.getFriendUserName())) {
            params.put("userId", invite.getFriendUserCode());
            params.put("userName", invite.getFriendUserName());
        } else {
            // Fallback to the user saved in preferences, used when the invite names no friend
            // user.
            user = PreferenceUtils.getUser(mContext);
            params.put("userId", user.getUserId());
            params.put("userName", user.getUserName());
        }
        list.add(new JSONObject(params));
        return list;
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {
        builder.add("jsonString", buildRequestJson());
        String jession = PreferenceUtils.getString(mContext, "jessionId");
        // A missing session id is sent as an empty string instead of being left out of the form.
        builder.add("jessionId", isEmpty(jession) ? "" : jession);
        return builder.build();
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.insertFriendGroupMemberUrl;
    }

    @Override
    protected void initData(Object... obj) {
        invite = (Invite) obj[0];
    }

    @Override
    protected void onFailure(Call call, Exception error, String where) {
        logI("AgreeGroupNetWork", "------------error = " + getError(error, where));
        String code = getError(error, where);
        // The error text is compared exactly with two server messages; any difference in wording
        // falls through to the generic what 1 branch.
        if (code.equals("此群不存在，请确认后再试")) {
            ((BaseActivity) mContext).sendMessage(3365, invite);
        } else if (code.equals("已经加入群")) {
            ((BaseActivity) mContext).sendMessage(4455, invite);
        } else {
            ((BaseActivity) mContext).sendMessage(1, code);
        }
    }

    @Override
    protected void onResponse(Call call, String result, String data, Response response) {
        // Response data is only logged; the activity receives the invite it passed in, not the
        // server's reply.
        logI("AgreeGroupNetWork", "------------data = " + data);
        ((BaseActivity) mContext).sendMessage(44556, invite);
    }
}
