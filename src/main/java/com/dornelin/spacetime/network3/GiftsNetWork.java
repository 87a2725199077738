package com.dornelin.spacetime.network3;

import androidx.fragment.app.Fragment;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.networklibrary.aes.AES;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.fragment.BaseFragment;
import com.dornelin.spacetime.fragment.my.GiftsFragment;
import com.dornelin.spacetime.utils.PreferenceUtils;

import java.util.HashMap;
import java.util.Map;

import l.h0;
import l.i0;

import org.json.JSONObject;

/**
 * 获取我的礼物
 */

public class GiftsNetWork extends BaseNetWork {

    /**
     * Both fields come from initData in the order pageNo, userId.
     */
    private String userId;

    private int pageNo;

    public GiftsNetWork(Fragment fragment) {
        super(fragment);
    }

    private String encryptUserId() {
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        return AES.getInstance().encrypt(new JSONObject(params).toString().getBytes());
    }

    @Override
    public h0 getPostBody(l.w.a builder) {
        builder.a("pageNo", "" + pageNo);
        // Pages hold 30 entries here, not the 15 used by the other list requests. The userId is
        // AES-encrypted as {"userId":...}, and an empty session id is sent as "".
        builder.a("pageSize", "30");
        builder.a("jsonString", encryptUserId());
        String sessionId = PreferenceUtils.getString(mContext, "jessionId");
        builder.a("jessionId", isEmpty(sessionId) ? "" : sessionId);
        return builder.a();
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.selectUserGiftUrl;
    }

    @Override
    protected void initData(Object... objects) {
        pageNo = (int) objects[0];
        userId = (String) objects[1];

    }

    @Override
    protected void onFailure(l.j_2 call, Exception e, String msg) {
        String error = getError(e, msg);
        logI("GiftsNetWork", "------data = " + error);
        ((BaseFragment)mFragment).sendMessage6(1, error);
    }

    /**
     * Data is delivered to the fragment as code 3, errors as code 1.
     */
    @Override
    protected void onResponse(l.j_2 call, String result, String data, i0 response) {
        logI("GiftsNetWork", "------result = " + result);
        logI("GiftsNetWork", "------data = " + data);
        ((GiftsFragment) mFragment).sendMessage6(3, data);
    }
}
