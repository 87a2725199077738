package com.dornelin.spacetime.request.list;

import android.content.Context;

import androidx.fragment.app.Fragment;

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

/**
 * Submits a withdrawal. The session id is sent in plain form and the order details are
 * AES-encrypted in jsonString. Replies go to the fragment when there is one, otherwise to the
 * activity.
 */
public class WithdrawNetWork extends BaseNetWork {

    private String accountId;
    private int cashNum;
    private String type;
    private String withdrawType;

    public WithdrawNetWork(Context context) {
        super(context);
    }

    public WithdrawNetWork(Fragment fragment) {
        super(fragment);
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.insertOrderByNewActionUrl;
    }

    @Override
    protected void initData(Object... args) {
        // Args in order: accountId, cashNum (Integer), type, withdrawType.
        accountId = (String) args[0];
        cashNum = (int) args[1];
        type = (String) args[2];
        withdrawType = (String) args[3];
    }

    // Builds the withdraw parameters as AES-encrypted JSON
    private String buildWithdrawJson() {
        Map<String, String> jsonParams = new HashMap<>();
        jsonParams.put("accountId", accountId);
        // The key is lowercase "cashnum" and the amount travels as a string, so 50 becomes "50".
        jsonParams.put("cashnum", String.valueOf(cashNum));
        jsonParams.put("type", type);
        jsonParams.put("withdrawType", withdrawType);
        JSONObject JsonObject = new JSONObject(jsonParams);
        // Key order follows HashMap iteration and is not fixed.
        String jsonString = JsonObject.toString();
        // getBytes uses the platform default charset, which is UTF-8 on Android.
        return AES.getInstance().encrypt(jsonString.getBytes());
    }


    @Override
    public h0 getPostBody(w.a builder) {
        String jessionId = PreferenceUtils.getString(mContext, "jessionId");
        builder.a("jessionId", isEmpty(jessionId) ? "" : jessionId);
        builder.a("jsonString", buildWithdrawJson());
        return builder.a();
    }

    @Override
    protected void onResponse(j_2 call, String requestString, String data, i0 response) {
        // When mFragment is set it receives the reply and must be a BaseFragment. Otherwise
        // mContext must be a BaseActivity.
        if (mFragment != null)
            ((BaseFragment) mFragment).sendMessage(0, requestString);
        else
            ((BaseActivity) mContext).sendMessage(0, requestString);
    }

    @Override
    protected void onFailure(j_2 call, Exception e, String errorMessage) {
        if (mFragment != null)
            ((BaseFragment) mFragment).sendMessage(1, errorMessage);
        else
            ((BaseActivity) mContext).sendMessage(1, errorMessage);
    }
}
