// Stand-in for the KSYun player SDK's KSYVideoView: a plain view (nothing is drawn) around a
// KSYMediaPlayer stand-in, with the same calls.
package com.ksyun.media.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.io.IOException;

public class KSYVideoView extends FrameLayout {
    public static final int VIDEO_SCALING_MODE_SCALE_TO_FIT = 1;

    private KSYMediaPlayer player = new KSYMediaPlayer.Builder(getContext()).build();
    private IMediaPlayer.OnPreparedListener preparedListener;
    private IMediaPlayer.OnCompletionListener completionListener;
    private int scalingMode = VIDEO_SCALING_MODE_SCALE_TO_FIT;

    public KSYVideoView(Context context) {
        super(context);
    }

    public KSYVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDataSource(String path) throws IOException {
        player.setDataSource(path);
    }

    public void prepareAsync() {
        player.prepareAsync();
    }

    /** Plays another source from the start; flushBuffer has nothing to flush here. */
    public void reload(String path, boolean flushBuffer) {
        player.reset();
        try {
            player.setDataSource(path);
        } catch (IOException e) {
            return;
        }
        player.prepareAsync();
    }

    public void start() {
        player.start();
    }

    public void pause() {
        player.pause();
    }

    public boolean isPlaying() {
        return player.isPlaying();
    }

    public void seekTo(long msec) {
        player.seekTo(msec);
    }

    public long getCurrentPosition() {
        return player.getCurrentPosition();
    }

    public long getDuration() {
        return player.getDuration();
    }

    public int getVideoWidth() {
        return player.getVideoWidth();
    }

    public int getVideoHeight() {
        return player.getVideoHeight();
    }

    public void setSpeed(float speed) {
        player.setSpeed(speed);
    }

    public void setVideoScalingMode(int mode) {
        // The mode is only stored and has no effect, since nothing is drawn.
        scalingMode = mode;
    }

    public void reset() {
        player.reset();
    }

    /** Lets go of the player; a new one serves the next source. */
    public void release() {
        player.release();
        player = new KSYMediaPlayer.Builder(getContext()).build();
        player.setOnPreparedListener(preparedListener);
        player.setOnCompletionListener(completionListener);
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        preparedListener = listener;
        player.setOnPreparedListener(listener);
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
        completionListener = listener;
        player.setOnCompletionListener(listener);
    }
}
