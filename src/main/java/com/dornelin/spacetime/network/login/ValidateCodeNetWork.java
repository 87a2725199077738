/*
 * Asks the server to send an SMS verification code for the value given to initData, which is
 * appended to the request path. Results go back to the hosting BaseActivity: on success the whole
 * response body is parsed into a ValidateCode and its data is forwarded as message 0; on failure
 * an error text is forwarded as message 1.
 */
package com.dornelin.spacetime.network.login;

import android.content.Context;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.bean.ValidateCode;

import okhttp3.Call;
import okhttp3.Response;

public class ValidateCodeNetWork extends BaseNetWork{

    public ValidateCodeNetWork(Context context) {
        super(context);
    }

    @Override
    protected void onResponse(Call call, String result, String data, Response response) {
        logI("ValidateCodeNetWork","---------result = " + result);
        // Parses result, the full response body, rather than the data argument the other callbacks
        // use.
        ValidateCode validateCode = (ValidateCode) analyzeJson(ValidateCode.class,result);

        ((BaseActivity)mContext).sendMessage(0,validateCode.getData());
    }

    @Override
    protected void onFailure(Call call, Exception e, String error) {
        // An empty error text falls back to the exception's message, so the activity still gets
        // some text.
        if(isEmpty(error)){
            error = e.getMessage();
        }
        ((BaseActivity)mContext).sendMessage(1,error);
        logI("ValidateCodeNetWork","---------error = " + error);
    }

    private String code;
    @Override
    protected void initData(Object... values) {
        code = (String) values[0];
    }

    @Override
    protected String getUrl() {
        // code is set only in initData, so initData must run first; otherwise Java string
        // concatenation makes the path end in "null".
        logI("ValidateCodeNetWork","---------url = " + "http://www.server.example/api/user/userRest/smsService/sendVerificationCode/" + code);
        return "http://www.server.example/api/user/userRest/smsService/sendVerificationCode/" + code;
    }
}
