// Stand-in for GSYVideoPlayer's GSYVideoManager: knows which player is playing (only one plays at a
// time, as in the library), its state and its volume.
package com.shuyu.gsyvideoplayer;

import com.shuyu.gsyvideoplayer.player.IPlayerManager;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

public class GSYVideoManager {
    private static final GSYVideoManager INSTANCE = new GSYVideoManager();
    private StandardGSYVideoPlayer current;

    public static GSYVideoManager instance() {
        return INSTANCE;
    }

    /** Stops and lets go of the playing video. */
    public static void releaseAllVideos() {
        StandardGSYVideoPlayer player = INSTANCE.current;
        INSTANCE.current = null;
        if (player != null) {
            player.release();
        }
    }

    public boolean isPlaying() {
        return current != null && current.isInPlayingState() && current.getCurrentState() == StandardGSYVideoPlayer.CURRENT_STATE_PLAYING;
    }

    public IPlayerManager getPlayer() {
        final StandardGSYVideoPlayer player = current;
        return player == null ? null : player::setVolume;
    }

    /** A player starts: the one playing before stops. */
    public void setCurrent(StandardGSYVideoPlayer player) {
        StandardGSYVideoPlayer previous = current;
        current = player;
        if (previous != null && previous != player) {
            previous.release();
        }
    }
}
