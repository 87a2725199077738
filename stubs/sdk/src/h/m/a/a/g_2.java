// Stand-in for Walle's WalleChannelReader under the obfuscated name the app calls it by
// (h.m.a.a.g_2.b(Context) = getChannel(Context)).
package h.m.a.a;

import android.content.Context;

import com.meituan.android.walle.WalleChannelReader;

public class g_2 {
    public static String b(Context context) {
        return WalleChannelReader.getChannel(context);
    }
}
