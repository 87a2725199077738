// Stand-in for GSYVideoPlayer's GSYSampleCallBack: empty callbacks; override what is needed.
package com.shuyu.gsyvideoplayer.listener;

public class GSYSampleCallBack {
    public void onPlayError(String url, Object... objects) {
    }

    public void onPrepared(String url, Object... objects) {
    }

    public void onAutoComplete(String url, Object... objects) {
    }
}
