package com.dornelin.spacetime.activity.sing.accompaniment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;


/**
 * The singing screens' audio/lyrics broadcasts (in the app only). Each carries an action code and
 * a bundle "com.zlm.hp.receiver.audio.action.bundle.key" whose "...data.key" holds the AudioInfo
 * (or, for lyrics loaded, the md5 the lyrics belong to). Codes: 0 nothing bound, 1 audio bound
 * (init: load its lyrics), 2 play, 3 playing (progress), 7 seek, 9 lyrics loaded.
 */
public class LrcReceiver extends BroadcastReceiver {
    private static final String ACTION = "com.zlm.hp.receiver.audio.action";
    private static final String CODE_KEY = "com.zlm.hp.receiver.audio.action.code.key";
    private static final String BUNDLE_KEY = "com.zlm.hp.receiver.audio.action.bundle.key";
    private static final String DATA_KEY = "com.zlm.hp.receiver.audio.action.data.key";

    /** The audio last bound; sendInit announces it again. */
    private static AudioInfo current;

    private LrcActionListener listener;

    public interface LrcActionListener {
        void onAction(Context context, Intent intent, int code);
    }

    public void setActionListener(LrcActionListener listener) {
        this.listener = listener;
    }

    public void register(Context context) {
        context.registerReceiver(this, new IntentFilter(ACTION), Context.RECEIVER_NOT_EXPORTED);
    }

    public void unregister(Context context) {
        try {
            context.unregisterReceiver(this);
        } catch (IllegalArgumentException notRegistered) {
            // already unregistered
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (listener != null) {
            listener.onAction(context, intent, intent.getIntExtra(CODE_KEY, 0));
        }
    }

    private static void send(Context context, int code, AudioInfo info) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(DATA_KEY, info);
        send(context, code, bundle);
    }

    private static void send(Context context, int code, Bundle bundle) {
        Intent intent = new Intent(ACTION);
        intent.setPackage(context.getPackageName());
        intent.putExtra(CODE_KEY, code);
        intent.putExtra(BUNDLE_KEY, bundle);
        context.sendBroadcast(intent);
    }

    /** Binds the audio (code 1): its lyrics get loaded. */
    public static void bindAudio(Context context, AudioInfo info) {
        current = info;
        send(context, 1, info);
    }

    /** Announces the bound audio again (code 1), or nothing bound (code 0). */
    public static void sendInit(Context context) {
        if (current == null) {
            send(context, 0, new Bundle());
        } else {
            send(context, 1, current);
        }
    }

    /** Nothing bound (code 0). */
    public static void reset(Context context) {
        current = null;
        send(context, 0, new Bundle());
    }

    public static void sendStart(Context context, AudioInfo info) {
        send(context, 2, info);
    }

    public static void sendUpdate(Context context, AudioInfo info) {
        send(context, 3, info);
    }

    /** Back to the position the info's flags hold (code 7). */
    public static void unbindAudio(Context context, AudioInfo info) {
        send(context, 7, info);
    }

    /** The lyrics for md5 are in AudioCache (code 9). */
    public static void onAudioCached(Context context, String md5) {
        Bundle bundle = new Bundle();
        bundle.putString(DATA_KEY, md5);
        send(context, 9, bundle);
    }
}
