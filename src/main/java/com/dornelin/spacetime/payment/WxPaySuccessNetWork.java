/*
 * Tells the server that a payment went through. The order number is wrapped as {orderNo} JSON,
 * AES-encrypted and posted as jsonString, with the session id and the client IP as plain form
 * fields. initData takes the order number first and then the IP. The BaseActivity context receives
 * the reply with code 6655 or the error text with code 1.
 */
package com.dornelin.spacetime.payment;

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
*支付成功通知服务器
*/

public class WxPaySuccessNetWork extends BaseNetWork {

    private String createIp;
    private String orderNo;

    public WxPaySuccessNetWork(Context context) {
        super(context);
    }

    /**
     * Encrypts {"orderNo": orderNo} only. The IP travels outside the encrypted payload.
     */
    private String buildEncryptedOrderNo() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("orderNo", orderNo);
        return AES.getInstance().encrypt(new JSONObject(map).toString().getBytes());
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {
        builder.add("jsonString", buildEncryptedOrderNo());
        builder.add("jessionId", PreferenceUtils.getString(mContext, "jessionId"));
        builder.add("spbillCreateIp",createIp);
        return builder.build();
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.androidWechatPayEditUserBalanceUrl;
    }

    @Override
    protected void initData(Object... args) {
        // The argument order is order number first and IP second, the reverse of the order the
        // fields are declared in.
        orderNo = (String) args[0];
        createIp = (String) args[1];
    }

    @Override
    protected void onFailure(Call call, Exception e, String errorMsg) {
        String error = getError(e, errorMsg);
        ((BaseActivity) mContext).sendMessage(1, error);
        logI("WXPaySuccessNetWork","------------error = "+ error);
    }

    @Override
    protected void onResponse(Call call, String obj, String data, Response response) {
        logI("WXPaySuccessNetWork","------------data = "+ data);
        ((BaseActivity) mContext).sendMessage(6655, data);
    }

}
