/*
 * Places a payment order. The cash amount is wrapped as {cashnum} JSON, AES-encrypted and posted
 * as jsonString, together with the session id and the client IP under spbillCreateIp. initData
 * must supply both values first, the amount and then the IP. The reply is passed on unchanged.
 */
package com.dornelin.spacetime.payment;

import android.content.Context;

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

/*
*	描述:
*统一下单
*/

public class UnifiedOrderNetWork extends BaseNetWork{

    private String cashNum;
    private String createIp;

    public UnifiedOrderNetWork(Context context) {
        super(context);
    }

    /**
     * Returns the encrypted form of a one-key JSON object. For cashNum "10", the plaintext before
     * encryption is {"cashnum":"10"}.
     */
    private String buildEncryptedCashNum() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("cashnum", cashNum);
        return AES.getInstance().encrypt(new JSONObject(map).toString().getBytes());
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {
        builder.add("jsonString", buildEncryptedCashNum());
        builder.add("jessionId",PreferenceUtils.getString(mContext,"jessionId"));
        builder.add("spbillCreateIp",createIp);
        return builder.build();
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.androidWechatPayUrl;
    }

    @Override
    protected void initData(Object... args) {
        // args[0] is the amount and args[1] the client IP, both as Strings.
        cashNum = (String) args[0];
        createIp = (String) args[1];
    }

    @Override
    protected void onFailure(Call call, Exception e, String errorMsg) {
        // The error text is computed once and used for both the log and the message.
        String error = getError(e, errorMsg);
        logI("UnifiedorderNetWork","-------------------error = "+error);
        // With a fragment set, the result goes through sendMessage. Otherwise mContext must be a
        // BaseActivity. Failure uses code 1 and success uses code 5.
        if(mFragment != null){
            ((BaseFragment)mFragment).sendMessage(1,error);
        }else {
            ((BaseActivity)mContext).sendMessage(1,error);
        }
    }

    @Override
    protected void onResponse(Call call, String obj, String data, Response response) {
        logI("UnifiedorderNetWork","-------------------data = "+data);
        if(mFragment != null){
            ((BaseFragment)mFragment).sendMessage(5,data);
        }else {
            ((BaseActivity)mContext).sendMessage(5,data);
        }
    }

}
