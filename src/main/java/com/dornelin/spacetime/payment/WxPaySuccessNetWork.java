package com.dornelin.spacetime.payment;

import android.content.Context;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.networklibrary.aes.AES;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.utils.PreferenceUtils;

import java.util.HashMap;
import java.util.Map;

import l.h0;
import l.i0;
import l.j_2;
import l.w;

import org.json.JSONObject;

/*
*	描述:
*支付成功通知服务器
*/

public class WxPaySuccessNetWork extends BaseNetWork {

    private String createIp;
    private String orderNo;

    public WxPaySuccessNetWork(Context context) {
        super(context);
    }

    /**
     * Wraps orderNo as a one-key JSON object and AES-encrypts it, e.g. {"orderNo":"A100"} before
     * encryption.
     */
    private String buildEncryptedOrderNo() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("orderNo", orderNo);
        return AES.getInstance().encrypt(new JSONObject(map).toString().getBytes());
    }

    @Override
    public h0 getPostBody(w.a builder) {
        builder.a("jsonString", buildEncryptedOrderNo());
        builder.a("jessionId", PreferenceUtils.getString(mContext, "jessionId"));
        builder.a("spbillCreateIp",createIp);
        return builder.a();
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.androidWechatPayEditUserBalanceUrl;
    }

    @Override
    protected void initData(Object... args) {
        // args[0] is the order number and args[1] the client IP, both Strings.
        orderNo = (String) args[0];
        createIp = (String) args[1];
    }

    @Override
    protected void onFailure(j_2 call, Exception e, String errorMsg) {
        // There is no fragment branch, so mContext must be a BaseActivity. Failure uses code 1 and
        // success uses code 6655.
        String error = getError(e, errorMsg);
        ((BaseActivity) mContext).sendMessage2(1, error);
        logI("WXPaySuccessNetWork","------------error = "+ error);
    }

    @Override
    protected void onResponse(j_2 call, String obj, String data, i0 response) {
        logI("WXPaySuccessNetWork","------------data = "+ data);
        ((BaseActivity) mContext).sendMessage2(6655, data);
    }

}
