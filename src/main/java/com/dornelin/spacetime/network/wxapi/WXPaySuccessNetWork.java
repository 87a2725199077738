/*
 * Reports a finished WeChat payment by its order number and passes the raw reply to the host
 * activity. initData stores the order number and the client IP. getPostBody sends the order number
 * inside the AES-encrypted jsonString, and the IP and jessionId as plain fields. Success goes out
 * as code 6655 and failure as code 1.
 */
package com.dornelin.spacetime.network.wxapi;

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

//微信支付成功接口
public class WXPaySuccessNetWork extends BaseNetWork {

    private String orderNo , spbillCreateIp;

    public WXPaySuccessNetWork(Context context) {
        super(context);
    }

    @Override
    protected void onResponse(Call call, String result, String data, Response response) {
        logI("WXPaySuccessNetWork", "------------data = " + data);
        ((BaseActivity) mContext).sendMessage(6655, data);
    }

    @Override
    protected void onFailure(Call call, Exception e, String msg) {
        // The error is sent to the activity first and logged afterwards; this order does not
        // change what the host receives.
        String error = getError(e , msg);
        ((BaseActivity) mContext).sendMessage(1, error);
        logI("WXPaySuccessNetWork", "------------error = " + error);
    }

    @Override
    protected void initData(Object... params) {
        // params[0] is the order number and params[1] the IP, and both must be Strings.
        this.orderNo = (String) params[0];
        this.spbillCreateIp = (String) params[1];
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {
        builder.add("jsonString", getJsonString());
        builder.add("jessionId" , DataUtils.getStrData(mContext , "jessionId"));
        builder.add("spbillCreateIp" , spbillCreateIp);
        return builder.build();
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.serverUrl + "api/user/userRest/userInfoService/androidWechatPayEditUserBalance";
    }

    private String getJsonString() {
        Map<String, Object> map = new HashMap<>();
        map.put("orderNo" , orderNo);
        return AES.getInstance().encrypt(new JSONObject(map).toString().getBytes());
    }

}
