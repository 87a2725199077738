/*
 * Subclasses MeizuPushReceiver and overrides onReceive, so every broadcast it receives throws
 * UnsupportedOperationException instead of reaching the parent's handling.
 */
package com.dornelin.spacetime;

import android.content.Context;
import android.content.Intent;

import org.android.agoo.mezu.MeizuPushReceiver;

public class MeiZuReceiver extends MeizuPushReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }
}
