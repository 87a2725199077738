/*
 * Records a launch or login with the server and applies the feature flags it returns. getPostBody
 * first calls buildEncryptedLoginParams, which derives a device code from the Android ID and takes
 * the activate flag from a preference and a marker file. It then sets both markers, so later calls
 * report N. The encrypted JSON is sent with the new-user flag, the Android ID, the MAC address
 * when known and os 0. On success, and only for a BaseActivity context, onResponse stores conceal
 * and invite settings and forwards barrage details. Failures are ignored.
 */
package com.dornelin.spacetime.network;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Message;
import android.provider.Settings;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.networklibrary.aes.AES;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.utils.CommonUtils;
import com.dornelin.spacetime.utils.ConfigHelper;
import com.dornelin.spacetime.utils.FileUtils;
import com.dornelin.spacetime.utils.PreferenceUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class SetLoginTagNetWork extends BaseNetWork {

    private String mobileCode;
    private String channel;
    private String isNewUser;

    public SetLoginTagNetWork(Context mContext, String mobileCode, String channel, String isNewUser) {
        super(mContext);
        this.mobileCode = mobileCode;
        this.channel = channel;
        this.isNewUser = isNewUser;
    }

    private String buildEncryptedLoginParams() {
        // The mobileCode that is sent is always rebuilt here as android_ followed by
        // CommonUtils.encode of the Android ID, replacing the value stored by the constructor.
        mobileCode = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        mobileCode = "android_" + CommonUtils.encode(mobileCode);
        Map<String, String> map = new HashMap<>();
        if (CommonUtils.isLoggedIn(mContext)) {
            map.put("userId", PreferenceUtils.getUser(mContext).getUserId());
        }
        map.put("mobileCode", mobileCode);
        logI("SetLoginTagNet", "-----------------------------------jsonString = " + isNewUser);
        // a marker file on shared storage survives reinstalls and marks the device as already activated
        File oneFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/data/aaa0015267.txt");
        // The device counts as already activated if either the oneInstall preference is true or
        // the marker file exists.
        boolean isOne = PreferenceUtils.getBoolean(mContext, "oneInstall") || oneFile.exists();
        logI("SetLoginTagNet", "----------------------isOne = " + isOne + "    path  = " + Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/data/hsk_new_check.hsk");
        // activate is Y only when neither marker is present; a fresh install with no file sends Y,
        // and later calls send N.
        String activate = isOne ? "N" : "Y";
        logI("SetLoginTagNet", "----------------------activate = " + activate);
        map.put("activate", activate);
        // An empty channel, or the literal text null, falls back to HSK_TEXT.
        if (isEmpty(channel) || "null".equals(channel))
            channel = "HSK_TEXT";
        map.put("channel", channel);
        // The marker file is written only on first activation, into a data folder under the public
        // pictures directory.
        if (!isOne)
            FileUtils.saveBytesToFile(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath(), "data", "hsk".getBytes(), "aaa0015267.txt");
        PackageInfo packageInfo = CommonUtils.getPackageInfo(mContext);
        if (packageInfo != null) {
            map.put("remark", "Android_" + packageInfo.versionName);
        }
        // This is set on every call, after the flag has been read, so the current request still
        // reports the first-run value.
        PreferenceUtils.putBoolean(mContext, "oneInstall", true);
        logI("SetLoginTagNet", "-----------------------------------jsonString" + new JSONObject(map).toString());
        return AES.getInstance().encrypt(new JSONObject(map).toString().getBytes());
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {
        builder.add("jsonString", buildEncryptedLoginParams());
        builder.add("isNewUser", isNewUser);
        String mac = CommonUtils.getMacAddress(mContext);
        builder.add("muId", "");
        builder.add("androidId", Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID));
        if (!isEmpty(mac))
            builder.add("mac", mac);
        logI("SetLoginTagNet", "----------------------mac = " + mac);
        builder.add("os", "0");
        return builder.build();
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.addLoginRecordUrl;
    }

    @Override
    protected void initData(Object... params) {
    }

    @Override
    protected boolean isOld() {
        return true;
    }

    @Override
    protected void onFailure(Call call, Exception e, String response) {
    }

    @Override
    protected void onResponse(Call call, String result, String data, Response response) {
        logI("SetLoginTagNetWork", "-----------------data = " + data);
        logI("SetLoginTagNetWork", "-----------------isAct = " + (mContext instanceof Activity));
        // Flags are applied only when the context is a BaseActivity; for any other context the
        // response is logged and dropped.
        if (!(mContext instanceof BaseActivity))
            return;
        try {
            JSONObject dataObject = new JSONObject(data);
            // isConceal and isBarrage are required keys: a missing one makes getInt or getString
            // throw JSONException, the catch prints it, and every step after the failing read is
            // skipped.
            PreferenceUtils.putInt(mContext, "isConceal", dataObject.getInt("isConceal"));
            String isBarrage = dataObject.getString("isBarrage");
            String isInvite = dataObject.optString("isInvite");
            // optString returns an empty string for a missing key, which is then stored as N.
            if (isInvite.isEmpty())
                isInvite = "N";
            PreferenceUtils.putString(mContext, "isInvite", isInvite);
            // A missing concealGuess defaults to 1, and the value goes to ConfigHelper's int store
            // rather than to PreferenceUtils.
            int concealGuess = dataObject.optInt("concealGuess", 1);
            ConfigHelper.IntPrefStore.putInt("concealGuess", concealGuess);
            if ("Y".equals(isBarrage)) {
                Map<String, Object> map = new HashMap<>();
                // barrageInfo is preferred, and a response without it falls back to pictureUrl; if
                // neither key exists, the JSONException ends processing before any message is
                // sent.
                String barrageInfo = dataObject.has("barrageInfo") ? dataObject.getString("barrageInfo") : dataObject.getString("pictureUrl");
                map.put("barrageInfo", barrageInfo);
                map.put("times", dataObject.getInt("times"));
                if (dataObject.has("button"))
                    map.put("button", dataObject.getJSONArray("button"));
                Message message = new Message();
                message.obj = barrageInfo;
                message.arg1 = dataObject.getInt("times");
                ((BaseActivity) mContext).sendMessage(1073741823, new JSONObject(map).toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
