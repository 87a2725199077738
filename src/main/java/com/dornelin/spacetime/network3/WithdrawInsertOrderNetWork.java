/*
 * Places a withdrawal order from either a fragment or an activity. initData takes the account id,
 * cashnum and type, plus an optional fourth value. getPostBody builds the JSON map inline,
 * encrypts it into the jsonString field and adds the session id. The fourth value is never sent as
 * given; it only decides which withdrawType label is sent. Replies go to the fragment when one was
 * given and otherwise to the activity, as message 7 with the data or message 1 with the error
 * text.
 */
package com.dornelin.spacetime.network3;

import android.app.Activity;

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

/**
 * 功能：实现钱包的网络请求
 */
public class WithdrawInsertOrderNetWork extends BaseNetWork {
    private String accountId;
    /**
     * Sent exactly as passed, with no parsing or format check, so "100.50" goes out unchanged.
     */
    private String cashnum;
    private String type;
    private String withdrawType;

    public WithdrawInsertOrderNetWork(Fragment fragment) {
        super(fragment);
    }

    public WithdrawInsertOrderNetWork(Activity activity) {
        super(activity);
    }


    @Override
    protected void initData(Object... parms) {
        accountId = (String) parms[0];
        cashnum = (String) parms[1];
        type = (String) parms[2];
        // With only three arguments, withdrawType keeps its earlier value, which is null on a new
        // instance.
        if (parms.length > 3)
            withdrawType = (String) parms[3];
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.insertOrderUrl;
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {
        Map<String, String> map = new HashMap<>();
        map.put("accountId", accountId);
        map.put("cashnum", cashnum);
        map.put("type", type);
        // Any non-empty withdrawType becomes "WECHAT" whatever its text, and an empty or absent
        // one becomes "BANK"; for example, passing "X" sends "WECHAT".
        map.put("withdrawType", isEmpty(withdrawType) ? "BANK" : "WECHAT");
        logI("WithdrawInsertOrderNetWork", "---------------jsonString = " + new JSONObject(map).toString());
        String jsonString = AES.getInstance().encrypt(new JSONObject(map).toString().getBytes());
        builder.add("jsonString", jsonString);
        String jessionId = PreferenceUtils.getString(mContext, "jessionId");
        builder.add("jessionId", isEmpty(jessionId) ? "" : jessionId);

        return builder.build();
    }

    @Override
    protected void onFailure(Call call, Exception e, String result) {
        // When mFragment is null, this falls back to mContext cast to BaseActivity, so an activity
        // passed to the constructor must be a BaseActivity.
        if (mFragment != null) {
            ((BaseFragment) mFragment).sendMessage(1, getError(e, result));
        } else {
            ((BaseActivity) mContext).sendMessage(1, getError(e, result));
        }
    }

    @Override
    protected void onResponse(Call call, String jsonStr, String data, Response response) {
        logI("WalletNetWork", "----------result = " + jsonStr);
        logI("WalletNetWork", "----------data = " + data);

        if (mFragment != null) {
            ((BaseFragment) mFragment).sendMessage(7, data);
        } else {
            ((BaseActivity) mContext).sendMessage(7, data);
        }
    }
}
