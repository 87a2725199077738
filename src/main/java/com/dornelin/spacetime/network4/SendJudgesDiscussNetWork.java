/*
 * Posts a judges' discussion comment. The current user's id and the content are encrypted, and on
 * success the sent content, not the server reply, goes back to the host fragment or activity.
 */
package com.dornelin.spacetime.network4;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.networklibrary.aes.AES;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.fragment.BaseFragment;
import com.dornelin.spacetime.utils.PreferenceUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.Call;
import okhttp3.FormBody;

import org.json.JSONObject;

/**
 * 发评委讨论
 */

public class SendJudgesDiscussNetWork extends BaseNetWork {

    /**
     * Set by initData and reused by onResponse to echo the comment.
     */
    private String content;

    public SendJudgesDiscussNetWork(Context context) {
        super(context);
    }

    public SendJudgesDiscussNetWork(Fragment mFragment) {
        super(mFragment);
    }

    /**
     * The user id comes from the stored current user at build time. The JSON is serialized twice
     * from the same map, once for the log and once for encryption.
     */
    private String buildEncryptedBody() {
        Map<String, Object> postBodyMap = new HashMap<>();
        postBodyMap.put("userId", PreferenceUtils.getCurrentUser(mContext).getUserId());
        postBodyMap.put("content", content);
        logI("SendJudgesDiscussNetWork", "----------jsonString = " + new JSONObject(postBodyMap).toString());
        return AES.getInstance().encrypt(new JSONObject(postBodyMap).toString().getBytes());
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.releaseCommentUrl;
    }

    @Override
    protected void initData(Object... args) {
        // args[0] is the comment text.
        content = (String) args[0];
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder formBody) {
        formBody.add("jsonString", buildEncryptedBody());
        // A session id that isEmpty judges empty is sent as an empty string instead, so the field
        // is still present.
        String jessionId = PreferenceUtils.getString(mContext, "jessionId");
        logI("SendJudgesDiscussNetWork", "----------jessionId empty = " + isEmpty(jessionId));
        formBody.add("jessionId", isEmpty(jessionId) ? "" : jessionId);
        return formBody.build();
    }

    @Override
    protected void onFailure(Call call, Exception e, String message) {
        logI("SendJudgesDiscussNetWork", "----------------error = " + getError(e, message));
        if (mFragment != null) {
            ((BaseFragment) mFragment).sendMessage(1, getError(e, message));
        } else {
            ((BaseActivity) mContext).sendMessage(1, getError(e, message));
        }
    }

    /**
     * data is only logged. The host receives the original content under 8724 and can show the
     * comment without parsing the reply.
     */
    @Override
    protected void onResponse(Call call, String errMsg, String data, Response response) {
        logI("SendJudgesDiscussNetWork", "----------------data = " + data);
        if (mFragment != null) {
            ((BaseFragment) mFragment).sendMessage(8724, content);
        } else {
            ((BaseActivity) mContext).sendMessage(8724, content);
        }
    }

}
