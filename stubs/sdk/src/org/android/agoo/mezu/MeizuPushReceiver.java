// Stand-in for the Umeng (agoo) Meizu push channel's receiver base class: the Meizu push service does
// not exist here, so nothing is received beyond what the subclass handles itself.
package org.android.agoo.mezu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MeizuPushReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
