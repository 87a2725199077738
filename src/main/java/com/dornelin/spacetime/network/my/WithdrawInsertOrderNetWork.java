/*
 * Places a withdrawal order. initData stores the account id, amount and type as strings.
 * getPostBody builds the JSON inline, AES-encrypts it into jsonString and adds the session id. The
 * raw reply goes to the WithdrawInfoFragment that created the request. initData must run first,
 * because the body reads the fields it fills.
 */
package com.dornelin.spacetime.network.my;

import android.support.v4.app.Fragment;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.networklibrary.aes.AES;
import com.dornelin.spacetime.fragment.my.WithdrawInfoFragment;
import com.dornelin.spacetime.utils.DataUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 描述：提现下单网络请求
 */

public class WithdrawInsertOrderNetWork extends BaseNetWork {

    private String accountId;
    /**
     * The amount is kept and sent as a string without parsing, so its format is whatever the
     * caller passed in.
     */
    private String cashnum;
    private String type;

    public WithdrawInsertOrderNetWork(Fragment fragment) {
        super(fragment);
    }

    /**
     * mFragment must be a WithdrawInfoFragment; message code 7 carries the unparsed data.
     */
    @Override
    protected void onResponse(Call call, String result, String data, Response response) {
        logI("WalletNetWork", "----------result = " + result);
        logI("WalletNetWork", "----------data = " + data);
        ((WithdrawInfoFragment) mFragment).sendMessage(7, data);
    }

    @Override
    protected void onFailure(Call call, Exception e, String msg) {

    }

    @Override
    protected void initData(Object... obj) {
        // The order is accountId, cashnum, type, and each element must be a String or the cast
        // throws.
        accountId = (String) obj[0];
        cashnum = (String) obj[1];
        type = (String) obj[2];
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {
        Map<String, Object> map = new HashMap<>();
        map.put("accountId", accountId);
        map.put("cashnum", cashnum);
        map.put("type", type);

        JSONObject jsonObject = new JSONObject(map);
        String jsonString = jsonObject.toString();
        logI("WithdrawInsertOrderNetWork", "---------------jsonString = " + jsonString);
        // Only the encrypted text goes into the form; the plain JSON appears only in the log line
        // above.
        builder.add("jsonString", AES.getInstance().encrypt(jsonString.getBytes()));

        String jessionId = DataUtils.getStrData(mContext, "jessionId");
        // jessionId is always sent, as an empty string when the stored value is empty.
        builder.add("jessionId", isEmpty(jessionId) ? "" : jessionId);
        return builder.build();
    }

    @Override
    protected String getUrl() {
        return "https://www.server.example/api/user/userRest/userInfoService/insertOrder";
    }
}
