/*
 * Wraps the platform VideoView and keeps the MediaPlayer it gets at prepare time, so the video
 * size, volume and buffering listener can reach it; until preparation both size getters return 0
 * and setVolume does nothing.
 */
package com.dornelin.spacetime.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;

/**
 * The app's video view (video works, cutting, submitting): the platform VideoView that also gives the
 * video's size and a volume, both taken from its player once prepared.
 */
public class VideoView extends android.widget.VideoView {

    private MediaPlayer player;
    private MediaPlayer.OnPreparedListener preparedListener;
    private MediaPlayer.OnBufferingUpdateListener bufferingListener;

    public VideoView(Context context) {
        this(context, null);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Installed once on super so the player is captured; the overridden setOnPreparedListener
        // only stores the caller's listener, which is called from here after the player is kept.
        super.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                player = mp;
                mp.setOnBufferingUpdateListener(bufferingListener);
                if (preparedListener != null) preparedListener.onPrepared(mp);
            }
        });
    }

    @Override
    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        preparedListener = listener;
    }

    /**
     * Stored for the next prepare and applied straight away when a player already exists.
     */
    public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener listener) {
        bufferingListener = listener;
        if (player != null) player.setOnBufferingUpdateListener(listener);
    }

    public int getVideoWidth() {
        // A player in a state that refuses the query gives 0 instead of throwing.
        try {
            return player == null ? 0 : player.getVideoWidth();
        } catch (IllegalStateException e) {
            return 0;
        }
    }

    public int getVideoHeight() {
        try {
            return player == null ? 0 : player.getVideoHeight();
        } catch (IllegalStateException e) {
            return 0;
        }
    }

    public void setVolume(float left, float right) {
        try {
            if (player != null) player.setVolume(left, right);
        } catch (IllegalStateException ignored) {
        }
    }
}
