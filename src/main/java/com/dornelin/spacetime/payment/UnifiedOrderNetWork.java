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

import l.h0;
import l.i0;
import l.j_2;
import l.w;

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
     * Wraps cashNum as a one-key JSON object and returns its AES-encrypted text, e.g. cashNum "10"
     * gives {"cashnum":"10"} before encryption. The key is lower-case.
     */
    private String buildEncryptedCashNum() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("cashnum", cashNum);
        return AES.getInstance().encrypt(new JSONObject(map).toString().getBytes());
    }

    @Override
    public h0 getPostBody(w.a builder) {
        builder.a("jsonString", buildEncryptedCashNum());
        builder.a("jessionId",PreferenceUtils.getString(mContext,"jessionId"));
        builder.a("spbillCreateIp",createIp);
        return builder.a();
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.androidWechatPayUrl;
    }

    @Override
    protected void initData(Object... args) {
        // Expects args[0] as the cash amount and args[1] as the client IP, both Strings.
        cashNum = (String) args[0];
        createIp = (String) args[1];
    }

    @Override
    protected void onFailure(j_2 call, Exception e, String errorMsg) {
        String error = getError(e, errorMsg);
        logI("UnifiedorderNetWork","-------------------error = "+error);
        // With a fragment set, the result goes through sendMessage6. Otherwise mContext must be a
        // BaseActivity. Failure uses code 1 and success uses code 5.
        if(mFragment != null){
            ((BaseFragment)mFragment).sendMessage6(1,error);
        }else {
            ((BaseActivity)mContext).sendMessage2(1,error);
        }
    }

    @Override
    protected void onResponse(j_2 call, String obj, String data, i0 response) {
        logI("UnifiedorderNetWork","-------------------data = "+data);
        if(mFragment != null){
            ((BaseFragment)mFragment).sendMessage6(5,data);
        }else {
            ((BaseActivity)mContext).sendMessage2(5,data);
        }
    }

}
