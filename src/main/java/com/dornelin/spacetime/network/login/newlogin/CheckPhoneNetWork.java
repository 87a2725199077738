/*
 * Posts the phone number given to initData as the telephone form field to a fixed endpoint. The
 * raw response data goes to the hosting BaseActivity as message 0, and on failure the text from
 * getError goes as message 1.
 */
package com.dornelin.spacetime.network.login.newlogin;

import android.content.Context;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.activity.BaseActivity;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.RequestBody;
import okhttp3.Response;

public class CheckPhoneNetWork extends BaseNetWork{

    public CheckPhoneNetWork(Context context) {
        super(context);
    }

    @Override
    protected void onResponse(Call call, String result, String data, Response response) {
        logI("CheckPhoneNetWork","---------------data = " + data);
        ((BaseActivity)mContext).sendMessage(0,data);
    }

    @Override
    protected void onFailure(Call call, Exception e, String error) {
        ((BaseActivity)mContext).sendMessage(1,getError(e,error));
    }

    private String telephone;
    @Override
    protected void initData(Object... values) {
        // values[0] must be a String; any other type throws ClassCastException here.
        telephone = (String) values[0];
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {
        // telephone comes from initData, so initData has to run before the body is built.
        builder.add("telephone",telephone);
        return builder.build();
    }

    @Override
    protected String getUrl() {
        return "http://www.server.example/api/user/userRest/userInfoService/findTelephoneIsExistAndSendSMS";
    }
}
