/*
 * Submits an authentication request made of a type and a list of attachment maps, and forwards the
 * outcome to the calling fragment or activity. initData takes the type and the list.
 * buildAttestationJson nests both in one JSON object, which is AES-encrypted into the jsonString
 * field next to the session id. On success the receiver gets the raw OkHttp Response object as
 * message 5 in place of the decoded data. On failure it gets the error text as message 1.
 */
package com.dornelin.spacetime.network3;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.networklibrary.aes.AES;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.fragment.BaseFragment;
import com.dornelin.spacetime.utils.PreferenceUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.Call;
import okhttp3.FormBody;

import org.json.JSONObject;

/**
 * 功能：实现认证的网络请求
 */
public class AttestationNetWork extends BaseNetWork {
    private String autType;
    /**
     * Each element maps String keys to String values. JSONObject wraps the list as a JSON array of
     * objects, for example [{"k":"v"}].
     */
    private List<Map<String, String>> authenticationAttachmentList;

    public AttestationNetWork(Context context) {
        super(context);
    }

    public AttestationNetWork(Fragment fragment) {
        super(fragment);
    }

    @Override
    protected void initData(Object... parms) {
        autType = (String) parms[0];
        // parms[1] must be a List; this cast does not check the types of its elements.
        authenticationAttachmentList = (List<Map<String, String>>) parms[1];
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.insertAuthenticationUrl;
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {
        builder.add("jsonString", buildAttestationJson());
        logI("AttestationNetWork", "-------jsonString = " + buildAttestationJson());
        String jessionId = PreferenceUtils.getString(mContext, "jessionId");
        builder.add("jessionId", isEmpty(jessionId) ? "" : jessionId);

        return builder.build();
    }

    private String buildAttestationJson() {
        Map<String, Object> map = new HashMap<>();
        map.put("autType", autType);
        map.put("authenticationAttachmentList", authenticationAttachmentList);
        logI("AttestationNetWork", "-------jsonStr0ing = " + new JSONObject(map).toString());
        // The result looks like {"autType":"...","authenticationAttachmentList":[...]}, with key
        // order following HashMap iteration rather than insertion order.
        return AES.getInstance().encrypt(new JSONObject(map).toString().getBytes());
    }

    @Override
    protected void onFailure(Call call, Exception e, String result) {
        if (mFragment != null) {
            ((BaseFragment) mFragment).sendMessage(1, getError(e, result));
        } else {
            ((BaseActivity) mContext).sendMessage(1, getError(e, result));
        }
    }

    @Override
    protected void onResponse(Call call, String jsonStr, String data, Response response) {
        logI("AttestationNetWork", "-------result = " + jsonStr);
        // Message 5 carries the Response itself. The decoded data argument is not forwarded, so
        // the receiver reads the reply from the Response.
        if (mFragment != null) {
            ((BaseFragment) mFragment).sendMessage(5, response);
        } else {
            ((BaseActivity) mContext).sendMessage(5, response);
        }
    }
}
