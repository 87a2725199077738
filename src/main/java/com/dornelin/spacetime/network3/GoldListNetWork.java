package com.dornelin.spacetime.network3;

import androidx.fragment.app.Fragment;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.networklibrary.aes.AES;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.fragment.BaseFragment;
import com.dornelin.spacetime.utils.PreferenceUtils;

import java.util.HashMap;
import java.util.Map;

import l.h0;
import l.i0;

import org.json.JSONObject;

/**
 * 金币流水账单
 */
public class GoldListNetWork extends BaseNetWork {

    private int pageNo;

    private String operationType;

    public GoldListNetWork(Fragment fragment) {
        super(fragment);
    }

    @Override
    public h0 getPostBody(l.w.a builder) {

        // pageNo and pageSize (fixed at 15) are sent in clear. Only operationType travels inside
        // the encrypted jsonString.
        builder.a("pageNo", pageNo + "");
        builder.a("pageSize", "15");

        Map<String, Object> params = new HashMap<>();
        params.put("operationType", operationType);

        String paramsJSON = new JSONObject(params).toString();
        String paramsAes = AES.getInstance().encrypt(paramsJSON.getBytes());

        builder.a("jsonString", paramsAes);

        String jessionId = PreferenceUtils.getString(mContext, "jessionId");
        // When no session id is stored, the field is still sent, with an empty value.
        builder.a("jessionId", !isEmpty(jessionId) ? jessionId : "");

        return builder.a();
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.GOLD_LIST;
    }

    @Override
    protected void initData(Object... objects) {
        // Expects objects[0] to be an Integer page number and objects[1] the operation type
        // String. Swapping them throws ClassCastException, and fewer than two arguments throws
        // ArrayIndexOutOfBoundsException.
        pageNo = (int) objects[0];
        operationType = (String) objects[1];
    }

    @Override
    protected void onFailure(l.j_2 call, Exception e, String response) {

        String error = getError(e, response);
        logI("GoldNetWork", "------error = " + error);

        // Failure reports code 1 to the fragment if one was given, otherwise to mContext, which
        // must then be a BaseActivity or the cast throws.
        if (mFragment != null) {
            ((BaseFragment) mFragment).handleResult(1, error);
        } else {
            ((BaseActivity) mContext).handleResult(1, error);
        }
    }

    @Override
    protected void onResponse(l.j_2 call, String result, String data, i0 response) {

        logI("GoldNetWork", "------result = " + result);
        logI("GoldNetWork", "------data = " + data);

        if (mFragment != null) {
            ((BaseFragment) mFragment).handleResult(0, data);
        } else {
            ((BaseActivity) mContext).handleResult(0, data);
        }
    }
}
