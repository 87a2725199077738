/*
 * Follows a user by posting the target user id and the device IMEI as AES-encrypted JSON, together
 * with the stored session id. Success sends the raw reply as message 110215, and failure sends the
 * error text as message 1. Both go to the fragment when one was given, and otherwise to the
 * context cast to BaseActivity.
 */
package com.dornelin.spacetime.network;

import android.content.Context;
import androidx.fragment.app.Fragment;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.networklibrary.aes.AES;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.fragment.BaseFragment;
import com.dornelin.spacetime.utils.DataUtils;
import com.dornelin.spacetime.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Function :关注
 */
public class InsertCareNetWork extends BaseNetWork {

    /**
     * The user to follow, sent under the key slaveUserId.
     */
    private String userId;

    public InsertCareNetWork(Context context){
        super(context);
    }

    public InsertCareNetWork(Fragment fragment){
        super(fragment);
    }

    @Override
    protected void onResponse(Call call, String result, String data, Response response) {
        logI("CareNetWork","-----result = " + result);
        // The log shows result, but data is what gets forwarded.
        if (mFragment != null)
            ((BaseFragment) mFragment).sendMessage(110215,data);
        else
            ((BaseActivity) mContext).sendMessage(110215,data);
    }

    @Override
    protected void onFailure(Call call, Exception exception, String msg) {
        logI("CareNetWork","-----error = " + getError(exception,msg));
        if (mFragment != null)
            ((BaseFragment) mFragment).sendMessage(1,getError(exception,msg));
        else
            ((BaseActivity) mContext).sendMessage(1,getError(exception,msg));
    }

    @Override
    protected void initData(Object... objects) {
        // objects[0] must be a String.
        userId = (String) objects[0];
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.serverUrl + "api/user/userRest/userInfoService/insertAttention";
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {
        builder.add("jsonString",getJsonString());
        // The stored session id is added as is, with no empty check.
        builder.add("jessionId",DataUtils.getStrData(mContext, "jessionId"));
        return builder.build();
    }

    private String getJsonString(){
        Map<String,Object> map = new HashMap<>();
        map.put("slaveUserId",userId);
        // imie carries the value that Utils.getIMEI returns for the current device.
        map.put("imie", Utils.getIMEI(mContext));
        JSONObject jsonObject = new JSONObject(map);
        return AES.getInstance().encrypt(jsonObject.toString().getBytes());
    }

}
