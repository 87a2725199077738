// Stand-in for the KSYun player SDK's KSYMediaPlayer: plays nothing, but keeps source, state and
// position through stubsdk.Playback and tells its listeners of preparation (with buffering at 100%),
// seeks, completion and errors, on the main thread.
package com.ksyun.media.player;

import android.content.Context;
import android.view.SurfaceHolder;

import java.io.IOException;

import stubsdk.Playback;

/**
 * Unlike the KSYun player, which decodes the media and renders video onto its display, this stub
 * decodes nothing. Source, state, position and every callback come from stubsdk.Playback, and
 * preparation reports buffering at 100% just before onPrepared.
 */
public class KSYMediaPlayer implements IMediaPlayer {
    private final Playback playback = new Playback();
    private OnPreparedListener preparedListener;
    private OnCompletionListener completionListener;
    private OnErrorListener errorListener;
    private OnBufferingUpdateListener bufferingListener;
    private OnSeekCompleteListener seekCompleteListener;
    private SurfaceHolder display;

    private KSYMediaPlayer() {
        playback.setEvents(new Playback.Events() {
            @Override
            public void prepared() {
                if (bufferingListener != null) {
                    bufferingListener.onBufferingUpdate(KSYMediaPlayer.this, 100);
                }
                if (preparedListener != null) {
                    preparedListener.onPrepared(KSYMediaPlayer.this);
                }
            }

            @Override
            public void completed() {
                if (completionListener != null) {
                    completionListener.onCompletion(KSYMediaPlayer.this);
                }
            }

            @Override
            public void error(int what, int extra) {
                boolean handled = errorListener != null && errorListener.onError(KSYMediaPlayer.this, what, extra);
                if (!handled && completionListener != null) {
                    completionListener.onCompletion(KSYMediaPlayer.this);
                }
            }

            @Override
            public void seekCompleted() {
                if (seekCompleteListener != null) {
                    seekCompleteListener.onSeekComplete(KSYMediaPlayer.this);
                }
            }
        });
    }

    public static class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public KSYMediaPlayer build() {
            // The builder's context is ignored here.
            return new KSYMediaPlayer();
        }
    }

    @Override
    public void setDataSource(String path) throws IOException {
        if (playback.getState() != Playback.State.IDLE) {
            throw new IllegalStateException("setDataSource in state " + playback.getState());
        }
        playback.setSource(path);
    }

    public void setDisplay(SurfaceHolder holder) {
        // The holder is only stored and nothing is ever drawn to it, unlike the real player, which
        // renders frames onto the surface.
        display = holder;
    }

    @Override
    public void prepareAsync() {
        playback.prepareAsync();
    }

    @Override
    public void start() {
        playback.start();
    }

    @Override
    public void pause() {
        playback.pause();
    }

    @Override
    public boolean isPlaying() {
        return playback.isPlaying();
    }

    @Override
    public void seekTo(long msec) {
        playback.seekTo(msec);
    }

    @Override
    public long getCurrentPosition() {
        return playback.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        return playback.getDuration();
    }

    @Override
    public int getVideoWidth() {
        return playback.getVideoWidth();
    }

    @Override
    public int getVideoHeight() {
        return playback.getVideoHeight();
    }

    @Override
    public void setLooping(boolean looping) {
        playback.setLooping(looping);
    }

    public void setSpeed(float speed) {
        playback.setSpeed(speed);
    }

    public void setVolume(float left, float right) {
        playback.setVolume(left, right);
    }

    @Override
    public void reset() {
        playback.setSource(null);
        playback.stop();
    }

    @Override
    public void release() {
        playback.release();
        display = null;
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        preparedListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        completionListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        errorListener = listener;
    }

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        bufferingListener = listener;
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        seekCompleteListener = listener;
    }
}
