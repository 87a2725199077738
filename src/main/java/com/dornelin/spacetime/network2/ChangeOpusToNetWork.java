/*
 * Sends a release request for an item, identified by a common id, to the private release endpoint
 * and reports the outcome to the hosting activity. initData supplies the id, type and role name.
 * getPostBody adds these with an AES-encrypted JSON payload and the stored session id, plus the
 * team fields set through setTeamInfo when they are present. Success arrives as message 139590,
 * and failure as message 1 with the error text.
 */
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

import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.Call;
import okhttp3.FormBody;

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
     * The payload always carries type "4" and remark "RANDOM" whatever the type field holds; only
     * roleName varies. The JSON is turned into bytes with the platform default charset before it
     * is encrypted.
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
    public RequestBody getPostBody(FormBody.Builder builder) {
        builder.add("commonId", commonId);
        builder.add("type", type);
        builder.add("jsonString", encryptJson());
        builder.add("jessionId", PreferenceUtils.getString(mContext, "jessionId"));
        // Team fields are sent only when setTeamInfo gave a non-empty password. teamCreate is "N"
        // for a private team and "Y" otherwise.
        if (!isEmpty(teamPwd)) {
            builder.add("teamPwd", teamPwd);
            builder.add("teamCreate", teamCreatePrivate ? "N" : "Y");
        }
        return builder.build();
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.releaseUserPrivateUrl;
    }

    @Override
    protected void initData(Object... params) {
        // Expects three Strings, in this order: commonId, type and roleName.
        this.commonId = (String)params[0];
        this.type = (String)params[1];
        this.roleName = (String) params[2];
    }

    @Override
    protected void onFailure(Call call, Exception e, String error) {
        logI("SubmitVXIUNetWork", "------------------------------error = " + getError(e, error));
        ((BaseActivity)mContext).sendMessage(1, getError(e, error));
    }

    @Override
    protected void onResponse(Call call, String resultBody, String data, Response response) {
        ((BaseActivity)mContext).sendMessage(139590, data);
    }

    public void setTeamInfo(String teamPwd, boolean teamCreatePrivate){
        this.teamPwd=teamPwd;
        this.teamCreatePrivate=teamCreatePrivate;
    }

}
