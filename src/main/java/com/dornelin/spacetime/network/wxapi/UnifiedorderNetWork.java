/*
 * Asks the server to create a WeChat payment order for an amount and returns the raw reply to the
 * host. initData stores the amount and the client IP. The amount goes inside the AES-encrypted
 * jsonString as cashnum, while the IP and jessionId are sent as plain form fields. Replies go to
 * the fragment when one was supplied, otherwise to the activity: code 5 on success and code 1 on
 * failure.
 */
package com.dornelin.spacetime.network.wxapi;

import android.content.Context;
import androidx.fragment.app.Fragment;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.networklibrary.aes.AES;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.fragment.BaseFragment;
import com.dornelin.spacetime.utils.DataUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

//微信统一下单接口
public class UnifiedorderNetWork extends BaseNetWork {

    /**
     * Both are kept as the strings the caller passed, without checking or conversion.
     */
    private String totalFee , spbillCreateIp;

    public UnifiedorderNetWork(Fragment fragment) {
        super(fragment);
    }

    public UnifiedorderNetWork(Context context) {
        super(context);
    }

    @Override
    protected void onResponse(Call call, String result, String data, Response response) {
        logI("UnifiedorderNetWork", "-------------------data = " + data);
        if (mFragment != null) {
            ((BaseFragment) mFragment).sendMessage(5, data);
        } else {
            ((BaseActivity) mContext).sendMessage(5, data);
        }
    }

    @Override
    protected void onFailure(Call call, Exception e, String msg) {
        // The error text is logged once here and the same string is then dispatched.
        String error = getError(e , msg);
        logI("UnifiedorderNetWork", "-------------------error = " + error);
        if (mFragment != null) {
            ((BaseFragment) mFragment).sendMessage(1, error);
        } else {
            ((BaseActivity) mContext).sendMessage(1, error);
        }
    }

    @Override
    protected void initData(Object... params) {
        // params[0] is the amount and params[1] the IP; both must be Strings.
        this.totalFee = (String) params[0];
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
        return ApiEndpoints.serverUrl + "api/user/userRest/userInfoService/androidWechatPay";
    }

    private String getJsonString() {
        Map<String, Object> map = new HashMap<>();
        map.put("cashnum" , totalFee);
        return AES.getInstance().encrypt(new JSONObject(map).toString().getBytes());
    }

}
