/*
 * Posts to insertAttentionUrl. The target user id and the device id, under key imie, go into a
 * JSON object that is AES-encrypted and sent as jsonString with the session id. Results go to the
 * fragment when mFragment is set, otherwise to the context as BaseActivity. Failures arrive as
 * what 1 with the error text, and success as what 110215 with the raw data.
 */
package com.dornelin.spacetime.network;

import android.content.Context;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.networklibrary.aes.AES;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.fragment.BaseFragment;
import com.dornelin.spacetime.utils.CommonUtils;
import com.dornelin.spacetime.utils.PreferenceUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.RequestBody;
import okhttp3.Response;
import org.json.JSONObject;

/**
 * 增加关注的网络访问接口
 */

public class SlaveUserNetWork extends BaseNetWork {

    private String slaveUserId;

    public SlaveUserNetWork(Context context) {
        super(context);
    }

    /**
     * 关注传递的参数
     * @return  json字符串
     */
    private String buildRequestJson(){
        Map<String, Object> params = new HashMap<>();
        params.put("slaveUserId", slaveUserId);
        params.put("imie", CommonUtils.getDeviceId(mContext));
        JSONObject object = new JSONObject(params);
        byte[] bytes = object.toString().getBytes();
        return AES.getInstance().encrypt(bytes);
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {
        builder.add("jsonString", buildRequestJson());
        builder.add("jessionId", PreferenceUtils.getString(mContext, "jessionId"));
        return builder.build();
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.insertAttentionUrl;
    }

    @Override
    protected void initData(Object... obj) {
        // Only obj[0] is read; any extra arguments are ignored.
        slaveUserId = (String)obj[0];
    }

    @Override
    protected void onFailure(Call call, Exception error, String where) {
        // The log tag is CareNetWork, not the class name, so search the log under that tag.
        logI("CareNetWork", "-----error = " + getError(error, where));
        if (mFragment != null){
            ((BaseFragment)mFragment).sendMessage(1, getError(error, where));
        }else {
            ((BaseActivity) mContext).sendMessage(1, getError(error, where));
        }
    }

    @Override
    protected void onResponse(Call call, String result, String data, Response response) {
        logI("CareNetWork", "-----result = " + result);
        // The raw data string is forwarded unchanged; the receiver parses it if needed.
        if (mFragment != null){
            ((BaseFragment)mFragment).sendMessage(110215, data);
        }else {
            ((BaseActivity) mContext).sendMessage(110215, data);
        }
    }
}
