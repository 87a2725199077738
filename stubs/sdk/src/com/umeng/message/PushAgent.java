// Stand-in for Umeng push (PushAgent): the Umeng push cloud cannot be reached, so registering the
// device reports failure through the callback (on the main thread) and no push ever arrives.
package com.umeng.message;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class PushAgent {
    private static PushAgent instance;
    private UHandler messageHandler;

    private PushAgent() {
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    public void register(final IUmengRegisterCallback callback) {
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(
                    () -> callback.onFailure("-1", "push service not reachable"));
        }
    }

    public void setMessageHandler(UHandler handler) {
        this.messageHandler = handler;
    }
}
