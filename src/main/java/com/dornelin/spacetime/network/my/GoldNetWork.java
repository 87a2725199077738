/*
 * Loads one page of 15 gold records filtered by an operation type, for either a fragment or an
 * activity. Raw data comes back as code 0 and errors as code 1. The encrypted JSON is built inline
 * in getPostBody and holds only operationType. initData sets the page and the type, and it must
 * run first.
 */
package com.dornelin.spacetime.network.my;

import android.app.Activity;
import androidx.fragment.app.Fragment;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.networklibrary.aes.AES;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.fragment.BaseFragment;
import com.dornelin.spacetime.utils.DataUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class GoldNetWork extends BaseNetWork{

    private int page;
    /**
     * Sent to the server as operationType inside the encrypted JSON.
     */
    private String type;

    public GoldNetWork(Fragment context) {
        super(context);
    }

    public GoldNetWork(Activity context) {
        super(context);
    }


    @Override
    protected void onResponse(Call call, String result, String data, Response response) {
        logI("GoldNetWork", "------result = " + result);
        logI("GoldNetWork", "------data = " + data);
        // Sends to the fragment when one was given; otherwise the context must be a BaseActivity.
        if (mFragment != null) {
            ((BaseFragment) mFragment).sendMessage(0, data);
        } else {
            ((BaseActivity) mContext).sendMessage(0, data);
        }
    }


    @Override
    protected void onFailure(Call call, Exception e, String msg) {
        String error = getError(e, msg);
        logI("GoldNetWork", "------error = " + error);
        if (mFragment != null) {
            ((BaseFragment) mFragment).sendMessage(1, error);
        } else {
            ((BaseActivity) mContext).sendMessage(1, error);
        }
    }

    @Override
    protected void initData(Object... objects) {
        // Argument order is page as an int, then the operation type string.
        page = (int) objects[0];
        type = (String) objects[1];
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {
        builder.add("pageNo", page + "");
        builder.add("pageSize", "15");
        // 创建map集合,并添加数据
        Map<String,Object> map = new HashMap<>();
        // For example, type "1" gives {"operationType":"1"} before encryption.
        map.put("operationType", type);

        // 利用JSONObject将map集合转换成json字符串
        JSONObject jsonObject = new JSONObject(map);
        builder.add("jsonString", AES.getInstance().encrypt(jsonObject.toString().getBytes()));
        String jessionId = DataUtils.getStrData(mContext, "jessionId");
        // A missing session id is posted as an empty string.
        builder.add("jessionId", isEmpty(jessionId) ? "" : jessionId);
        return builder.build();
    }

    @Override
    protected String getUrl() {
        // The path is added to ApiEndpoints.serverUrl with no leading slash.
        return ApiEndpoints.serverUrl + "api/user/userRest/userInfoService/selectUserGold";
    }

}
