package com.dornelin.spacetime.network3;

import android.content.Context;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.activity.my.DetailActivity;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.utils.PreferenceUtils;

import l.h0;
import l.i0;

/**
 * 用户详情修改接口
 */
public class UpdateDetailNetWork extends BaseNetWork {

    private String updateField;

    private String updateValue;

    public UpdateDetailNetWork(Context context) {
        super(context);
    }

    @Override
    public h0 getPostBody(l.w.a builder) {

        // Field name and value are sent in clear, not inside an encrypted jsonString.
        builder.a("updateFiled", updateField);
        builder.a("updateValue", updateValue);

        String jessionId = PreferenceUtils.getString(mContext, "jessionId");
        builder.a("jessionId", isEmpty(jessionId) ? "" : jessionId);

        return builder.a();
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.UPDATE_DETAIL;
    }

    @Override
    protected void initData(Object... objects) {

        updateField = (String) objects[0];
        updateValue = (String) objects[1];
    }

    @Override
    protected void onFailure(l.j_2 call, Exception e, String response) {

        // e is read only when the server sent no body.
        if (isEmpty(response)) {
            response = e.getMessage();
        }

        // Both callbacks cast mContext to DetailActivity, so this request works only from that
        // screen. Failure reports 1 and success reports 2.
        logI("ReSetDetailNetWork", "--------error = " + response);

        ((DetailActivity) mContext).handleResult(1, response);
    }

    @Override
    protected void onResponse(l.j_2 call, String result, String data, i0 response) {

        logI("ReSetDetailNetWork", "--------data = " + data);

        ((DetailActivity) mContext).handleResult(2, data);
    }
}
