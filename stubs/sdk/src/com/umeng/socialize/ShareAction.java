// Stand-in for Umeng share (ShareAction): sharing needs the platform's app (WeChat, QQ, Weibo) on the
// device. When it is not installed, the listener hears onStart and then onError, on the main thread,
// with the real SDK's text for it (code 2008, "没有安装应用", which the app's listeners look for);
// when it is, the share is handed to that app with a SEND intent and the listener hears onResult.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
    private final Activity activity;
    private SHARE_MEDIA platform;
    private UMShareListener callback;
    private String text;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction withMedia(UMWeb web) {
        text = web.toUrl();
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        text = image.toUrl();
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public void share() {
        final SHARE_MEDIA target = platform;
        final UMShareListener listener = callback;
        boolean installed = false;
        if (target != null) {
            try {
                activity.getPackageManager().getPackageInfo(target.clientPackage(), 0);
                installed = true;
            } catch (PackageManager.NameNotFoundException e) {
                installed = false;
            }
        }
        if (installed) {
            Intent intent = new Intent(Intent.ACTION_SEND).setPackage(target.clientPackage())
                    .setType("text/plain").putExtra(Intent.EXTRA_TEXT, text == null ? "" : text);
            activity.startActivity(intent);
        }
        if (listener == null) {
            return;
        }
        final boolean shared = installed;
        Handler main = new Handler(Looper.getMainLooper());
        main.post(() -> {
            listener.onStart(target);
            if (target == null) {
                listener.onError(null, new Throwable("no share platform chosen"));
            } else if (shared) {
                listener.onResult(target);
            } else {
                listener.onError(target, new Throwable("错误码：2008 错误信息：没有安装应用"));
            }
        });
    }
}
