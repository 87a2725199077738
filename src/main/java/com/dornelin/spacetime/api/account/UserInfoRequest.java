/*
 * Checks the app-version endpoint for a newer release, sending only the stored session id.
 * onResponse compares the installed versionCode with the server's versionNum. When the server's
 * number is higher, it saves the download URL under version and sends the AppVersion object to the
 * BaseActivity as message 55566; otherwise it clears the version preference. Request failures go
 * out as message 1, while any exception during the comparison is only printed.
 */
package com.dornelin.spacetime.api.account;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.bean.VersionBean;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.utils.PreferenceUtils;

import com.google.gson.Gson;

import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.Call;
import okhttp3.FormBody;

public class UserInfoRequest extends BaseNetWork {

    public UserInfoRequest(Context context) {
        super(context);
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {
        String jessionId = PreferenceUtils.getString(mContext, "jessionId");
        builder.add("jessionId",isEmpty(jessionId) ? "" : jessionId);
        return builder.build();
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.selectNewAppVersionUrl;
    }

    /**
     * No parameters are needed, because the request carries only the session id.
     */
    @Override
    protected void initData(Object... params) {

    }

    @Override
    protected void onFailure(Call call, Exception e, String errorMsg) {
        logI("CheckVersionNetWork", "---------error = " + getError(e, errorMsg));
        final String errorDesc = isEmpty(errorMsg) ? e.getMessage() : errorMsg;
        ((BaseActivity)mContext).sendMessage(1, errorDesc);
    }

    @Override
    protected void onResponse(Call call, String response, String msg, Response encrypted) {
        logI("CheckVersionNetWork", "---------result = " + response);
        logI("CheckVersionNetWork", "---------msg = " + msg);
        PackageManager pm = mContext.getPackageManager();
        try {
            // Flags 0 asks for the basic package info of this app, which includes versionCode.
            PackageInfo info = pm.getPackageInfo(mContext.getPackageName(), 0);
            VersionBean versionBean = new Gson().fromJson(msg, VersionBean.class);
            String version = info.versionName;
            // Example: installed versionCode 12 against server versionNum 13 takes the update
            // path, while 13 against 13 clears the saved URL.
            if (info.versionCode < versionBean.getAppVersion().getVersionNum()) {
                PreferenceUtils.putString(mContext, "version", versionBean.getAppVersion().getDownUrl());
                ((BaseActivity) mContext).sendMessage(55566, versionBean.getAppVersion());
            }else {
                PreferenceUtils.clearPrefs(mContext, "version");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
