// Stand-in for AndroidVideoCache's HttpProxyCacheServer: no local caching proxy runs here, so a
// video is played from its own address, as the library does when its proxy is unavailable.
package com.danikula.videocache;

import android.content.Context;

public class HttpProxyCacheServer {
    public HttpProxyCacheServer(Context context) {
    }

    public String getProxyUrl(String url) {
        return url;
    }
}
