package com.dornelin.spacetime.network4;

import android.content.Context;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.networklibrary.aes.AES;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.utils.PreferenceUtils;

import java.util.HashMap;
import java.util.Map;

import l.h0;
import l.i0;
import l.j_2;
import l.w;

import org.json.JSONObject;

/**
 * 报名/参赛
 */

public class AddMatchNetWork extends BaseNetWork {

    private String roleName;
    private String remark;
    private String commonId;
    private String type;

    public AddMatchNetWork(Context mContext) {
        super(mContext);
    }

    /**
     * Builds the encrypted JSON body from roleName and remark. Its "type" key is always "4",
     * whatever type came from initData.
     */
    private String buildEncryptedBody() {
        Map<String, Object> postBodyMap = new HashMap<>();
        postBodyMap.put("roleName", roleName);
        postBodyMap.put("type", "4");
        postBodyMap.put("remark", remark);
        String jsonString = new JSONObject(postBodyMap).toString();
        logI("AddMatchNetWork", "---------------jsonString = " + jsonString);
        return AES.getInstance().encrypt(jsonString.getBytes());
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.addUserRoleUrl;
    }

    @Override
    public h0 getPostBody(w.a formBody) {
        formBody.a("jsonString", buildEncryptedBody());
        formBody.a("commonId", commonId);
        formBody.a("type", type);
        formBody.a("jessionId", PreferenceUtils.getString(mContext, "jessionId"));
        logI("AddMatchNetWork", "---------------commonId = " + commonId);
        logI("AddMatchNetWork", "---------------type = " + type);
        return formBody.a();
    }

    @Override
    protected void initData(Object... args) {
        roleName = (String) args[0];
        remark = (String) args[1];
        commonId = (String) args[2];
        type = (String) args[3];
    }

    /**
     * mContext must be a BaseActivity, or this cast throws ClassCastException.
     */
    @Override
    protected void onFailure(j_2 call, Exception e, String message) {
        ((BaseActivity) mContext).sendMessage2(205174, getError(e, message));
    }

    /**
     * For remark RANDOM or WAIT, the caller gets the remark itself as message 178 instead of the
     * server data.
     */
    @Override
    protected void onResponse(j_2 call, String errMsg, String data, i0 response) {
        logI("Team", "---------------data = " + data);
        ((BaseActivity) mContext).sendMessage2(178, "RANDOM".equals(remark) || "WAIT".equals(remark)
                ? remark : data);
    }

}
