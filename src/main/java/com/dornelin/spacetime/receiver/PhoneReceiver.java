/*
 * Relays every broadcast it receives as the pause-audio broadcast, so AudioService pauses playback
 * and marks it for a later resume.
 */
package com.dornelin.spacetime.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The type Phone receiver.
 */
public class PhoneReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        context.sendBroadcast(new Intent("com.dornelin.spacetime.pauseaudio"));

    }

}
