// Stand-in for GSYVideoPlayer's GSYSampleCallBack under the obfuscated name the app uses
// (com.shuyu.gsyvideoplayer.m.b): d = onPlayError, i = onPrepared; override what is needed.
package com.shuyu.gsyvideoplayer.m;

public class b {
    /** onPlayError */
    public void d(String url, Object... objects) {
    }

    /** onPrepared */
    public void i(String url, Object... objects) {
    }

    /** onAutoComplete */
    public void a(String url, Object... objects) {
    }
}
