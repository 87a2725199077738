package com.dornelin.spacetime.api.account;

import android.content.Context;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.bean.ValidateCode;
import com.dornelin.spacetime.config.ApiEndpoints;

import l.i0;
import l.j_2;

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
    protected void onResponse(j_2 call, String r, String obj, i0 response) {
        logI("ValidateCodeNetWork", "---------result = " + r);
        ValidateCode validateCode = (ValidateCode) analyzeJson(ValidateCode.class, r);
        ((BaseActivity) mContext).sendMessage2(0, validateCode.getData());
    }

    @Override
    protected String getUrl() {
        logI("ValidateCodeNetWork", "---------url = " + (ApiEndpoints.VALIDATE_CODE + code));
        return ApiEndpoints.VALIDATE_CODE + code;
    }

    @Override
    protected void onFailure(j_2 call, Exception error, String errorMsg) {
        if (isEmpty(errorMsg)) {
            errorMsg = error.getMessage();
        }
        ((BaseActivity)mContext).sendMessage2(1, errorMsg);
        logI("ValidateCodeNetWork", "---------error = " + errorMsg);
    }
}
