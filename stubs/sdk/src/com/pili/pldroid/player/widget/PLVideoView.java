// Stand-in for the Pili player SDK's PLVideoView: a plain view (nothing is drawn) that prepares its
// video as soon as it is given a path and plays it through stubsdk.Playback, telling its listeners of
// buffering, preparation, rendering start and completion.
package com.pili.pldroid.player.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.pili.pldroid.player.PLOnCompletionListener;
import com.pili.pldroid.player.PLOnInfoListener;
import com.pili.pldroid.player.PLOnPreparedListener;

import stubsdk.Playback;

/**
 * Every event here comes from stubsdk.Playback rather than from a decoder, and no error listener
 * can be set, whereas the Pili view offers setOnErrorListener.
 */
public class PLVideoView extends FrameLayout {
    private final Playback playback = new Playback();
    private PLOnPreparedListener preparedListener;
    private PLOnCompletionListener completionListener;
    private PLOnInfoListener infoListener;
    private long prepareStarted;
    private boolean rendered;

    public PLVideoView(Context context) {
        super(context);
        init();
    }

    public PLVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        playback.setEvents(new Playback.Events() {
            @Override
            public void prepared() {
                if (infoListener != null) {
                    infoListener.onInfo(PLOnInfoListener.MEDIA_INFO_BUFFERING_END, 0);
                }
                if (preparedListener != null) {
                    preparedListener.onPrepared((int) (android.os.SystemClock.uptimeMillis() - prepareStarted));
                }
            }

            @Override
            public void completed() {
                if (completionListener != null) {
                    completionListener.onCompletion();
                }
            }

            @Override
            public void error(int what, int extra) {
                // the app registers no error listener: the view just stays unprepared
                android.util.Log.w("PLVideoView", "cannot play " + what);
            }
        });
    }

    private String videoPath;

    public String getVideoPath() {
        return videoPath;
    }

    public int getVideoWidth() {
        return playback.getVideoWidth();
    }

    public int getVideoHeight() {
        return playback.getVideoHeight();
    }

    public void setVideoPath(String path) {
        videoPath = path;
        playback.setSource(path);
        rendered = false;
        prepareStarted = android.os.SystemClock.uptimeMillis();
        if (infoListener != null) {
            infoListener.onInfo(PLOnInfoListener.MEDIA_INFO_BUFFERING_START, 0);
        }
        playback.prepareAsync();
    }

    public void setOnPreparedListener(PLOnPreparedListener listener) {
        preparedListener = listener;
    }

    public void setOnCompletionListener(PLOnCompletionListener listener) {
        completionListener = listener;
    }

    public void setOnInfoListener(PLOnInfoListener listener) {
        infoListener = listener;
    }


    public void start() {
        playback.start();
        // Rendering start is reported right here, inside start(), once per path. The Pili player
        // reports it from the player itself when the first frame is drawn.
        if (playback.isPlaying() && !rendered) {
            rendered = true;
            if (infoListener != null) {
                infoListener.onInfo(PLOnInfoListener.MEDIA_INFO_VIDEO_RENDERING_START, 0);
            }
        }
    }

    public void pause() {
        playback.pause();
    }

    public boolean isPlaying() {
        return playback.isPlaying();
    }

    public void seekTo(long msec) {
        playback.seekTo(msec);
    }

    public long getCurrentPosition() {
        return playback.getCurrentPosition();
    }

    public long getDuration() {
        return playback.getDuration();
    }

    public void setLooping(boolean looping) {
        playback.setLooping(looping);
    }

    public void setVolume(float left, float right) {
        playback.setVolume(left, right);
    }

    /** Stops and forgets the video. */
    public void stopPlayback() {
        playback.stop();
    }

    /** Lets go of the video while the screen is gone; a new path starts again. */
    public void suspend() {
        playback.stop();
    }
}
