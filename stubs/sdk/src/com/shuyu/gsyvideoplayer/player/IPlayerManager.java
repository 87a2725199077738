// Stand-in for GSYVideoPlayer's IPlayerManager: the kernel player behind the playing video, as far
// as the app reaches it (its volume).
package com.shuyu.gsyvideoplayer.player;

public interface IPlayerManager {
    void setVolume(float left, float right);
}
