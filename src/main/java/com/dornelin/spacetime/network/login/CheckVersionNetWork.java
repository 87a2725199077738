/*
 * Checks whether a different app build is offered. The request carries only the stored session id.
 * On reply, the installed versionName is compared with the version number in the parsed
 * VersionBean; when they differ, the download URL is sent to the activity as message 55566.
 * Matching versions send nothing, and any exception during the comparison is only printed.
 */
package com.dornelin.spacetime.network.login;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.google.gson.Gson;
import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.bean.VersionBean;
import com.dornelin.spacetime.utils.DataUtils;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 描述：检查版本更新
 */
public class CheckVersionNetWork extends BaseNetWork {


    public CheckVersionNetWork(Context mContext) {
        super(mContext);
    }

    @Override
    protected void onResponse(Call call, String result, String msg, Response response) {
        logI("CheckVersionNetWork", "---------result = " + result);
        logI("CheckVersionNetWork", "---------msg = " + msg);
        //获取包管理器
        PackageManager manager = mContext.getPackageManager();
        try {

            //包管理器获取上下文包名
            PackageInfo info = manager.getPackageInfo(mContext.getPackageName(), 0);
            VersionBean versionBean = new Gson().fromJson(msg, VersionBean.class);
            String currentName = info.versionName;
            // The test is plain string inequality, not an ordering, so any differing version
            // triggers the message. For example, installed "1.2" against server "1.2.0" counts as
            // different.
            if (!currentName.equals(versionBean.getAppVersion().getVersionNo())) {
                ((BaseActivity) mContext).sendMessage(55566, versionBean.getAppVersion().getDownUrl());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onFailure(Call call, Exception e, String msg) {
        logI("CheckVersionNetWork", "---------error = " + getError(e, msg));
        if (isEmpty(msg)) 
            msg = e.getMessage();
        
        ((BaseActivity) mContext).sendMessage(1, msg);
    }

    @Override
    protected void initData(Object... objects) {

    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {
        String jessionId = DataUtils.getStrData(mContext, "jessionId");
        builder.add("jessionId", isEmpty(jessionId)?"":jessionId);
        return builder.build();
    }

    @Override
    protected String getUrl() {
        return "https://api.server.example/api/user/userRest/smsService/selectNewAppVersion";
    }
}
