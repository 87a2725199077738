/*
 * Binds a phone number to the current account by posting an AES-encrypted JSON object with the
 * number and a second value, plus the session id. The reply text goes to the activity as message
 * 88997, and errors go as message 1 with the error text.
 */
package com.dornelin.spacetime.network.my;

import android.content.Context;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.networklibrary.aes.AES;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.utils.DataUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * <绑定手机>
 */
public class BindPhoneNetWork extends BaseNetWork {
    private String telephone;
    private String code;

    public BindPhoneNetWork(Context mContext) {
        super(mContext);
    }

    @Override
    protected void initData(Object... params) {
        // Expects params as (String telephone, String code).
        telephone = (String) params[0];
        code = (String) params[1];
    }

    @Override
    protected String getUrl() {
        return "https://www.api-host.example/api/user/userRest/userInfoService/bindingTelephone";
    }

    @Override
    protected void onResponse(Call call, String status, String data, Response response) {
        logI("BindPhoneNetWork", "----------------data = " + data);
        ((BaseActivity) mContext).sendMessage(88997, data);
    }

    @Override
    protected void onFailure(Call call, Exception e, String error) {
        ((BaseActivity) mContext).sendMessage(1, getError(e, error));
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {
        builder.add("jsonString", getJsonString());
        String jession = DataUtils.getStrData(mContext, "jessionId");
        // A session id that isEmpty rejects is replaced by an empty string, so the field is always
        // posted.
        builder.add("jessionId", isEmpty(jession) ? "" : jession);
        return builder.build();
    }

    private String getJsonString() {
        Map<String, Object> map = new HashMap();
        map.put("telephone", telephone);
        // The second param is sent under the "userName" key, not under a key named code.
        map.put("userName", code);
        logI("BindPhoneNetWork", "-------------jsonString = " + new JSONObject(map).toString());
        return AES.getInstance().encrypt(new JSONObject(map).toString().getBytes());
    }
}
