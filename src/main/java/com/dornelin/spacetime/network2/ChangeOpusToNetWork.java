package com.dornelin.spacetime.network2;

import android.content.Context;
import android.util.Log;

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

public class ChangeOpusToNetWork extends BaseNetWork {

    private String commonId;
    private String type, roleName;
    private String teamPwd;
    private boolean teamCreatePrivate;

    public ChangeOpusToNetWork(Context context) {
        super(context);
    }


    /**
     * The encrypted JSON always carries type "4" and remark "RANDOM", whatever type was passed to
     * initData.
     */
    private String encryptJson() {
        Map<String, String> params = new HashMap<>();
        params.put("roleName", roleName);
        params.put("type", "4");
        params.put("remark", "RANDOM");
        Log.i("ChangeOpusToNetWork", "---------------------getJsonString = " + new JSONObject(params).toString());
        return AES.getInstance().encrypt(new JSONObject(params).toString().getBytes());
    }

    @Override
    public h0 getPostBody(w.a builder) {
        builder.a("commonId", commonId);
        builder.a("type", type);
        builder.a("jsonString", encryptJson());
        builder.a("jessionId", PreferenceUtils.getString(mContext, "jessionId"));
        // Team fields are sent only after setTeamInfo gave a non-empty password. teamCreate is
        // inverted: a private team sends "N".
        if (!isEmpty(teamPwd)) {
            builder.a("teamPwd", teamPwd);
            builder.a("teamCreate", teamCreatePrivate ? "N" : "Y");
        }
        return builder.a();
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.releaseUserPrivateUrl;
    }

    @Override
    protected void initData(Object... params) {
        // Expects params in the order commonId, type, roleName.
        this.commonId = (String)params[0];
        this.type = (String)params[1];
        this.roleName = (String) params[2];
    }

    @Override
    protected void onFailure(j_2 call, Exception e, String error) {
        logI("SubmitVXIUNetWork", "------------------------------error = " + getError(e, error));
        ((BaseActivity)mContext).sendMessage(1, getError(e, error));
    }

    /**
     * Success is reported as message 139590.
     */
    @Override
    protected void onResponse(j_2 call, String resultBody, String data, i0 response) {
        ((BaseActivity)mContext).sendMessage(139590, data);
    }

    /**
     * Must be called before the body is built, or no team fields are sent.
     */
    public void setTeamInfo(String teamPwd, boolean teamCreatePrivate){
        this.teamPwd=teamPwd;
        this.teamCreatePrivate=teamCreatePrivate;
    }

}
