/*
 * Checks a code by appending it to the endpoint URL rather than putting it in a form body. A
 * successful response is parsed into a ValidateCode, and only its data is sent to the BaseActivity
 * as message 0; a failure sends the error text as message 1.
 */
package com.dornelin.spacetime.api.account;

import android.content.Context;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.bean.ValidateCode;
import com.dornelin.spacetime.config.ApiEndpoints;

import okhttp3.Response;
import okhttp3.Call;

public class ValidateCodeNetWork extends BaseNetWork {

    private String code;

    public ValidateCodeNetWork(Context context) {
        super(context);
    }

    @Override
    protected void initData(Object... params) {
        code = (String) params[0];
    }

    @Override
    protected void onResponse(Call call, String r, String obj, Response response) {
        logI("ValidateCodeNetWork", "---------result = " + r);
        // The raw response r, not obj, is parsed by analyzeJson, and only getData() reaches the
        // activity.
        ValidateCode validateCode = (ValidateCode) analyzeJson(ValidateCode.class, r);
        ((BaseActivity) mContext).sendMessage(0, validateCode.getData());
    }

    @Override
    protected String getUrl() {
        logI("ValidateCodeNetWork", "---------url = " + (ApiEndpoints.VALIDATE_CODE + code));
        // This is plain concatenation: code "1234" gives VALIDATE_CODE + "1234", so the code must
        // already be safe to place in a URL.
        return ApiEndpoints.VALIDATE_CODE + code;
    }

    @Override
    protected void onFailure(Call call, Exception error, String errorMsg) {
        // The library's error text is preferred; the exception's own message is used only when
        // errorMsg is empty.
        if (isEmpty(errorMsg)) {
            errorMsg = error.getMessage();
        }
        ((BaseActivity)mContext).sendMessage(1, errorMsg);
        logI("ValidateCodeNetWork", "---------error = " + errorMsg);
    }
}
