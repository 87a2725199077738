/*
 * Asks the server whether a phone number is already registered. initData stores the number,
 * getJsonString wraps it in a JSON object and encrypts it with the shared AES instance, and
 * getPostBody sends that ciphertext with the stored session id. The reply is parsed by Gson into
 * PhoneBean, and its isExist value goes to the activity as message 5532. Parse errors and request
 * failures both arrive as message 1.
 */
package com.dornelin.spacetime.network.login;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.networklibrary.aes.AES;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.bean.PhoneBean;
import com.dornelin.spacetime.utils.DataUtils;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 检查手机号是否已注册的网络请求
 */
public class CheckNumberNetWork extends BaseNetWork {

    private String telephone;

    public CheckNumberNetWork(Context mContext) {
        super(mContext);
    }

    @Override
    protected void onResponse(Call call, String result, String msg, Response response) {
        logI("ValidateCodeNetWork", "---------result = " + result);

        try {
            // 解析电话号码对应的数据，来判断是否已经注册过了
            PhoneBean mPhoneBean = new Gson().fromJson(msg, PhoneBean.class);
            ((BaseActivity)mContext).sendMessage(5532, mPhoneBean.getIsExist());
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            ((BaseActivity) mContext).sendMessage(1, e.getMessage());
        }

    }

    @Override
    protected void onFailure(Call call, Exception e, String msg) {
        logI("ZanNetWork", "---------error = " + getError(e, msg));
        // When the server message is empty, the exception's own message is sent instead.
        if (isEmpty(msg)) msg = e.getMessage();
        ((BaseActivity) mContext).sendMessage(1, msg);
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {
        builder.add("jsonString",getJsonString());
        String jessionId = DataUtils.getStrData(mContext, "jessionId");
        // A missing session id is sent as an empty field rather than being left out.
        builder.add("jessionId", isEmpty(jessionId) ? "" : jessionId);
        return builder.build();
    }

    @Override
    protected void initData(Object... objects) {
        telephone = (String) objects[0];
    }

    //---> jsonString: {"telephone":"..."} 加密
    private String getJsonString() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("telephone", telephone);
        JSONObject json = new JSONObject(map);
        return AES.getInstance().encrypt(json.toString().getBytes());
    }

    @Override
    protected String getUrl() {
        return "https://api.server.example/api/user/userRest/userInfoService/selectUserInfoByTelephone";
    }
}
