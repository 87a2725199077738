// Stand-in for the QQ Connect SDK's Tencent: QQ sign-in needs the QQ app, which cannot answer this
// stand-in. Without QQ installed the listener hears onError; with it, onCancel (the sign-in never
// completes), both on the main thread. The token setters keep what they are given.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

public class Tencent {
    public static final int ERROR_QQ_NOT_INSTALLED = -1;

    private final QQToken token = new QQToken();

    public int login(Activity activity, String scope, final IUiListener listener) {
        boolean installed;
        try {
            activity.getPackageManager().getPackageInfo("com.tencent.mobileqq", 0);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        final boolean qq = installed;
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> {
                if (qq) {
                    listener.onCancel();
                } else {
                    listener.onError(new UiError(ERROR_QQ_NOT_INSTALLED, "QQ is not installed", "com.tencent.mobileqq"));
                }
            });
        }
        return installed ? 0 : ERROR_QQ_NOT_INSTALLED;
    }

    /** Results of the QQ login screen; this stand-in never starts one, so there is nothing to handle. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    public void setOpenId(String openId) {
        token.setOpenId(openId);
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        token.setAccessToken(accessToken, expiresIn);
    }

    public String getOpenId() {
        return token.getOpenId();
    }

    public QQToken getQQToken() {
        return token;
    }
}
