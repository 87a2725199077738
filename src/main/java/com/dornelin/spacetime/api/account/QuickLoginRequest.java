package com.dornelin.spacetime.api.account;

import android.content.Context;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.networklibrary.aes.AES;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.bean.PhoneBean;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.utils.PreferenceUtils;

import h.g.b.f_2;
import h.g.b.u;

import java.util.HashMap;
import java.util.Map;

import l.h0;
import l.i0;
import l.j_2;
import l.w;

import org.json.JSONObject;

/**
 * Looks up a user by phone number. The telephone travels only inside the encrypted jsonString,
 * while the session id goes alongside in plain form.
 */
public class QuickLoginRequest extends BaseNetWork {
    private String telephone;

    public QuickLoginRequest(Context context) {
        super(context);
    }

    /** 构建加密请求参数 */
    private String buildEncryptedBody() {
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("telephone", telephone);
        JSONObject paramObj = new JSONObject(paramMap);
        return AES.getInstance().encrypt(paramObj.toString().getBytes());
    }

    @Override
    public h0 getPostBody(w.a builder) {
        builder.a("jsonString", buildEncryptedBody());
        String jessionId = PreferenceUtils.getString(mContext, "jessionId");
        builder.a("jessionId", isEmpty(jessionId) ? "" : jessionId);
        return builder.a();
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.selectUserInfoByTelephoneV2Url;
    }

    @Override
    protected void initData(Object... params) {
        telephone = (String) params[0];
    }

    @Override
    protected void onFailure(j_2 call, Exception e, String errorMsg) {
        logI("ZanNetWork", "---------error = " + getError(e, errorMsg));
        // errorMsg wins; when it is empty, the exception's message is used.
        final String errorDesc = isEmpty(errorMsg) ? e.getMessage() : errorMsg;
        ((BaseActivity)mContext).sendMessage2(1, errorDesc);
    }

    @Override
    protected void onResponse(j_2 call, String response, String msg, i0 encrypted) {
        logI("ValidateCodeNetWork", "---------result = " + response);
        try {
            // If this conversion throws, the exception is only printed and no 5532 message reaches
            // the activity. On success, the isExist value is what gets sent.
            PhoneBean bean = new f_2().a(msg, PhoneBean.class);
            ((BaseActivity)mContext).sendMessage2(5532, bean.getIsExist());
        } catch (u e) {
            e.printStackTrace();
        }

    }
}
