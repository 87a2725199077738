/*
 * Posts a paged list request to the GOLD_LIST endpoint with 15 rows per page. The request carries
 * the operation-type filter as an AES-encrypted JSON string, plus the stored session id. initData
 * sets the page number and filter, which getPostBody reads. The result goes to handleResult on the
 * fragment if one was given, otherwise on the activity: code 0 with the data, or code 1 with the
 * error text.
 */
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

import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 金币流水账单
 */
public class GoldListNetWork extends BaseNetWork {

    /**
     * Sent as text: a page number of 2 becomes the form value "2".
     */
    private int pageNo;

    private String operationType;

    public GoldListNetWork(Fragment fragment) {
        super(fragment);
    }

    @Override
    public RequestBody getPostBody(okhttp3.FormBody.Builder builder) {

        builder.add("pageNo", pageNo + "");
        builder.add("pageSize", "15");

        Map<String, Object> params = new HashMap<>();
        params.put("operationType", operationType);

        // The filter travels as encrypted JSON such as {"operationType":"x"}, not as a plain form
        // field; the JSON is turned into bytes with the platform default charset before
        // encryption.
        String paramsJSON = new JSONObject(params).toString();
        String paramsAes = AES.getInstance().encrypt(paramsJSON.getBytes());

        builder.add("jsonString", paramsAes);

        String jessionId = PreferenceUtils.getString(mContext, "jessionId");
        // A missing session id is sent as an empty value, so the form always carries the key.
        builder.add("jessionId", !isEmpty(jessionId) ? jessionId : "");

        return builder.build();
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.GOLD_LIST;
    }

    @Override
    protected void initData(Object... objects) {
        // Expects an Integer page number, then a String filter. Other types fail with
        // ClassCastException, and a null page number fails on unboxing.
        pageNo = (int) objects[0];
        operationType = (String) objects[1];
    }

    @Override
    protected void onFailure(okhttp3.Call call, Exception e, String response) {

        String error = getError(e, response);
        logI("GoldNetWork", "------error = " + error);

        if (mFragment != null) {
            ((BaseFragment) mFragment).handleResult(1, error);
        } else {
            ((BaseActivity) mContext).handleResult(1, error);
        }
    }

    @Override
    protected void onResponse(okhttp3.Call call, String result, String data, Response response) {

        logI("GoldNetWork", "------result = " + result);
        logI("GoldNetWork", "------data = " + data);

        if (mFragment != null) {
            ((BaseFragment) mFragment).handleResult(0, data);
        } else {
            ((BaseActivity) mContext).handleResult(0, data);
        }
    }
}
