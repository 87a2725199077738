/*
 * Submits a verification request. A type and a list of attachment maps are wrapped in a JSON
 * object, AES-encrypted and posted with the session id. On success the whole OkHttp Response
 * object, not the body text, is sent as message 5; errors go out as message 1. Delivery targets
 * the fragment when one was given, otherwise the activity.
 */
package com.dornelin.spacetime.network.my;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.networklibrary.aes.AES;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.fragment.BaseFragment;
import com.dornelin.spacetime.utils.DataUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 认证请求
 */
public class AttestationNetWork extends BaseNetWork {
    private String mType;
    private List<Map<String, String>> mAuthenticationAttachmentList;

    public AttestationNetWork(Fragment f) {
        super(f);
    }

    public AttestationNetWork(Context c) {
        super(c);
    }

    protected void onResponse(Call call, String status, String data, Response response) {
        // Only the status is logged; the body is not read here.
        logI("AttestationNetWork", "-------result = " + status);
        if (mFragment != null) {
            ((BaseFragment) mFragment).sendMessage(5, response);
        } else {
            ((BaseActivity) mContext).sendMessage(5, response);
        }
    }

    protected void onFailure(Call call, Exception e, String error) {
        if (mFragment != null) {
            ((BaseFragment) mFragment).sendMessage(1, getError(e, error));
        } else {
            ((BaseActivity) mContext).sendMessage(1, getError(e, error));
        }
    }

    protected void initData(Object... params) {
        mType = (String) params[0];
        // The cast is unchecked, so a wrongly typed list is not rejected at this point.
        mAuthenticationAttachmentList = (List<Map<String, String>>) params[1];
    }

    public RequestBody getPostBody(FormBody.Builder builder) {
        builder.add("jsonString", getJsonString());
        // getJsonString runs a second time for this log, building and encrypting the JSON again,
        // so the logged value is encrypted text.
        logI("AttestationNetWork", "-------jsonString = " + getJsonString());
        String jession = DataUtils.getStrData(mContext, "jessionId");
        builder.add("jessionId", isEmpty(jession) ? "" : jession);
        return builder.build();
    }

    private String getJsonString() {
        Map<String, Object> map = new HashMap();
        map.put("autType", mType);
        map.put("authenticationAttachmentList", mAuthenticationAttachmentList);
        logI("AttestationNetWork", "-------jsonStr0ing = " + new JSONObject(map).toString());
        return AES.getInstance().encrypt(new JSONObject(map).toString().getBytes());
    }

    protected String getUrl() {
        return "https://www.api-host.example/api/user/userRest/userInfoService/insertAuthentication";
    }
}
