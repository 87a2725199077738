// Stand-in for the QQ Connect SDK's UserInfo: the QQ profile comes from Tencent's cloud, which cannot
// be reached, so asking for it reports an error on the main thread (an invalid token is refused first).
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class UserInfo {
    public static final int ERROR_NOT_REACHABLE = -2;
    public static final int ERROR_NOT_SIGNED_IN = -7;

    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(final IUiListener listener) {
        if (listener == null) {
            return;
        }
        final boolean signedIn = token != null && token.isSessionValid();
        new Handler(Looper.getMainLooper()).post(() -> listener.onError(signedIn
                ? new UiError(ERROR_NOT_REACHABLE, "QQ service not reachable", "get_user_info")
                : new UiError(ERROR_NOT_SIGNED_IN, "not signed in to QQ", "get_user_info")));
    }
}
