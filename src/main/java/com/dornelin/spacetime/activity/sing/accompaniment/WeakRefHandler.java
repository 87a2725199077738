/*
 * Handler that keeps its target only through a WeakReference and passes each message to the
 * Callback while that target is still reachable. Once the target has been collected, or when there
 * is no callback, messages are dropped silently.
 */
package com.dornelin.spacetime.activity.sing.accompaniment;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 弱引用处理handler 避免内存泄露问题
 */
public class WeakRefHandler<T> extends Handler {
    private WeakReference<T> reference;
    private Callback callback;

    public WeakRefHandler(Looper looper, T referent, Callback callback) {
        super(looper);
        this.callback = callback;
        this.reference = new WeakReference(referent);
    }

    public boolean isReferentAlive() {
        return this.reference.get() != null;
    }

    public void handleMessage(Message msg) {
        if (this.isReferentAlive() && this.callback != null) {
            this.callback.handleMessage(msg);
        }

    }
}
