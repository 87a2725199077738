// Stand-in for AndroidVideoCache's HttpProxyCacheServer under the obfuscated name the app uses
// (h.d.a.g_2; a(String) = getProxyUrl(String)).
package h.d.a;

import android.content.Context;

import com.danikula.videocache.HttpProxyCacheServer;

public class g_2 extends HttpProxyCacheServer {
    public g_2(Context context) {
        super(context);
    }

    public String a(String url) {
        return getProxyUrl(url);
    }
}
