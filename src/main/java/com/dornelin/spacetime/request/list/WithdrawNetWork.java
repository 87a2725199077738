/*
 * Places a withdrawal order from either a fragment or an activity. initData stores the account,
 * the amount and two type strings. getPostBody packs them into one AES-encrypted JSON string next
 * to the session id read from preferences. Replies go to the fragment when one was given,
 * otherwise to mContext cast to BaseActivity, with the raw requestString as message 0 and the bare
 * errorMessage as message 1.
 */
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

import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.Call;
import okhttp3.FormBody;

import org.json.JSONObject;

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
        accountId = (String) args[0];
        // All four arguments are required, and args[1] must be a boxed Integer amount.
        cashNum = (int) args[1];
        type = (String) args[2];
        withdrawType = (String) args[3];
    }

    // Builds the withdraw parameters as AES-encrypted JSON
    private String buildWithdrawJson() {
        // Every value is a String, so the amount is sent as JSON text: cashNum 100 becomes
        // "cashnum":"100", not a number. The key is the lowercase cashnum.
        Map<String, String> jsonParams = new HashMap<>();
        jsonParams.put("accountId", accountId);
        jsonParams.put("cashnum", String.valueOf(cashNum));
        jsonParams.put("type", type);
        jsonParams.put("withdrawType", withdrawType);
        JSONObject JsonObject = new JSONObject(jsonParams);
        String jsonString = JsonObject.toString();
        // The JSON is turned into bytes in the platform default charset before encryption.
        return AES.getInstance().encrypt(jsonString.getBytes());
    }


    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {
        String jessionId = PreferenceUtils.getString(mContext, "jessionId");
        builder.add("jessionId", isEmpty(jessionId) ? "" : jessionId);
        builder.add("jsonString", buildWithdrawJson());
        return builder.build();
    }

    @Override
    protected void onResponse(Call call, String requestString, String data, Response response) {
        // Without a fragment, the context must be a BaseActivity or the cast throws.
        if (mFragment != null)
            ((BaseFragment) mFragment).sendMessage(0, requestString);
        else
            ((BaseActivity) mContext).sendMessage(0, requestString);
    }

    @Override
    protected void onFailure(Call call, Exception e, String errorMessage) {
        if (mFragment != null)
            ((BaseFragment) mFragment).sendMessage(1, errorMessage);
        else
            ((BaseActivity) mContext).sendMessage(1, errorMessage);
    }
}
