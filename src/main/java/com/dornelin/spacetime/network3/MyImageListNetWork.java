/*
 * Posts a paged request to the MY_IMAGE_LIST endpoint with 30 rows per page. The target userId is
 * AES-encrypted inside a JSON string, and the stored session id is attached. initData sets the
 * page number and userId before getPostBody reads them. Success reaches the activity's
 * handleResult with code 233; failure goes through the activity's sendMessage instead.
 */
package com.dornelin.spacetime.network3;

import android.content.Context;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.networklibrary.aes.AES;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.utils.PreferenceUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 我的图片
 */
public class MyImageListNetWork extends BaseNetWork {

    private int pageNo;

    private String userId;

    /**
     * This class has only a Context constructor, and both results cast mContext to BaseActivity, so
     * the context must be one.
     */
    public MyImageListNetWork(Context context) {
        super(context);
    }

    /**
     * Builds {"userId": ...} from the field set in initData and returns its encrypted form, which
     * getPostBody places in the jsonString field.
     */
    private String encryptUserIdParams() {

        Map<String, Object> params = new HashMap<>();
        params.put("userId", userId);

        JSONObject jsonObject = new JSONObject(params);

        return AES.getInstance().encrypt(jsonObject.toString().getBytes());
    }

    @Override
    public RequestBody getPostBody(okhttp3.FormBody.Builder builder) {

        logI("MyImageNetWork", "-------pageNo = " + pageNo);
        logI("MyImageNetWork", "-------pageSize = 15");

        builder.add("pageNo", pageNo + "");
        builder.add("pageSize", "30");

        builder.add("jsonString", encryptUserIdParams());

        String jessionId = PreferenceUtils.getString(mContext, "jessionId");
        // An absent session id is sent as an empty string rather than left out.
        builder.add("jessionId", !isEmpty(jessionId) ? jessionId : "");

        return builder.build();
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.MY_IMAGE_LIST;
    }

    @Override
    protected void initData(Object... objects) {
        // Expects an Integer page number, then a String userId. Other types fail with
        // ClassCastException, and a null page number fails on unboxing.
        pageNo = (int) objects[0];
        userId = (String) objects[1];
    }

    @Override
    protected void onFailure(okhttp3.Call call, Exception e, String response) {
        // Failures go to the activity as code 1 with the error text.
        logI("MyImageNetWork", "-------data = " + (isEmpty(response) ? e.getMessage() : response));
        ((BaseActivity) mContext).sendMessage(1, getError(e, response));
    }

    @Override
    protected void onResponse(okhttp3.Call call, String result, String data, Response response) {

        logI("MyImageNetWork", "-------result = " + result);
        logI("MyImageNetWork", "-------data = " + data);
        ((BaseActivity) mContext).handleResult(233, data);
    }
}
