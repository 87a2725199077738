/*
 * Sends a collect request for one item. initData stores the item id and a numeric kind,
 * buildRequestJson turns them into an AES-encrypted JSON string, and getPostBody posts that string
 * with the stored session id to the collect endpoint. Results go to the owning fragment when one
 * was given, otherwise to the context cast to BaseActivity. Success posts message 22233 with an
 * empty string, and failure posts message 1 with the error text.
 */
package com.dornelin.spacetime.network;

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
import okhttp3.Call;
import okhttp3.FormBody;

import org.json.JSONObject;

/**
 * 描述：收藏网络请求
 */

public class CollectNetWork extends BaseNetWork {

    private String commonId;
    private int type;

    public CollectNetWork(Fragment fragment) {
        super(fragment);
    }

    private String buildRequestJson() {
        Map<String, String> map = new HashMap<>();
        map.put("commonId", commonId);
        // Type mapping: 1 gives ARTICLE and 0 gives OPUS. Every other value, for example 2 or 5,
        // falls through to VXIU.
        map.put("type", type == 1 ? "ARTICLE" : type == 0 ? "OPUS" : "VXIU");
        JSONObject jsonObject =  new JSONObject(map);
        logI("CollectNetWork", "--------jsonString = " + jsonObject.toString());
        return AES.getInstance().encrypt(jsonObject.toString().getBytes());
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {
        builder.add("jsonString", buildRequestJson());
        builder.add("jessionId", PreferenceUtils.getString(mContext, "jessionId"));
        return builder.build();
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.collectUrl;
    }

    @Override
    protected void initData(Object... params) {
        // params[0] must be a String and params[1] a boxed Integer, or the casts throw
        // ClassCastException. Fewer than two elements throws ArrayIndexOutOfBoundsException.
        commonId = (String) params[0];
        type = (int) params[1];
    }

    @Override
    protected void onFailure(Call call, Exception e, String error) {
        logI("CollectNetWork", "------------error = " + getError(e, error));
        if (mFragment != null) {
            ((BaseFragment) mFragment).sendMessage(1, getError(e, error));
        } else {
            ((BaseActivity) mContext).sendMessage(1, getError(e, error));
        }
    }

    @Override
    protected void onResponse(Call call, String checkResult, String msg, Response response) {
        logI("CollectNetWork", "------------result = " + checkResult);
        if (mFragment != null) {
            ((BaseFragment) mFragment).sendMessage(22233, "");
        } else {
            ((BaseActivity) mContext).sendMessage(22233, "");
        }
    }
}
