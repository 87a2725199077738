/*
 * Registers an account. The password, telephone and device code travel inside one AES-encrypted
 * JSON field, while the SMS code and a fixed type value are sent as plain form fields. On success
 * only the returned session id is saved, and the raw response reaches the BaseActivity as message
 * 6698. A parse error or request failure becomes message 1.
 */
package com.dornelin.spacetime.api.account.login;

import android.content.Context;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.networklibrary.aes.AES;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.utils.CommonUtils;
import com.dornelin.spacetime.utils.PreferenceUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.Call;
import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterNetWork extends BaseNetWork {

    /**
     * Set by initData and read by getPostBody and encryptParams, so initData must come first.
     */
    private String telephone, password, smsCode;

    public RegisterNetWork(Context mContext) {
        super(mContext);
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.REGISTER;
    }

    @Override
    protected void initData(Object... params) {
        // The positional order is password, smsCode, telephone; each must be a String.
        password = (String) params[0];
        smsCode = (String) params[1];
        telephone = (String) params[2];
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {
        builder.add("jsonString", encryptParams());
        // The type is always "NOMSG", and the SMS code is sent outside the encrypted payload.
        builder.add("type", "NOMSG");
        builder.add("smsCode", smsCode);
        return builder.build();
    }

    @Override
    protected void onResponse(Call call, String r, String obj, Response response) {
        try {
            JSONObject jsonObject = new JSONObject(obj);
            // Only jessionId is read. If it is absent, a JSONException sends message 1 and 6698 is
            // never sent.
            PreferenceUtils.putString(mContext, "jessionId", jsonObject.getString("jessionId"));
            ((BaseActivity) mContext).sendMessage(6698, obj);
        } catch (JSONException e) {
            e.printStackTrace();
            ((BaseActivity) mContext).sendMessage(1, e.getMessage());
        }
    }

    @Override
    protected void onFailure(Call call, Exception error, String errorMsg) {
        ((BaseActivity) mContext).sendMessage(1, getError(error, errorMsg));
    }

    /**
     * 加密字段
     *
     * @return String
     */
    private String encryptParams() {
        // The encrypted JSON holds exactly three keys, and the SMS code is not among them.
        Map<String, String> param = new HashMap<>();
        // The password is passed through CommonUtils.encodePassword before encryption, as in the
        // reset request.
        param.put("password", CommonUtils.encodePassword(password));
        param.put("telephone", telephone);
        param.put("mobileCode", CommonUtils.getMobileCode(mContext));
        // The JSON text bytes are encrypted by the shared AES instance to form the jsonString
        // value.
        return AES.getInstance().encrypt(new JSONObject(param).toString().getBytes());
    }
}
