/*
 * Process-wide MediaPlayer holder. Each play stops and releases the current player, builds a new
 * one and prepares it asynchronously, and the listeners act only while that player is still the
 * current one. The looping flag carries over to every later play.
 */
package com.dornelin.spacetime.utils;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.util.Log;

/**
 * One app-wide player for short sounds: the voice messages of a work's chat room and the accompaniment
 * previews. A new play stops the one before.
 */
public class MusicPlayer {

    private static MusicPlayer instance;

    private MediaPlayer player;
    private boolean looping;

    public static synchronized MusicPlayer getInstance() {
        if (instance == null) instance = new MusicPlayer();
        return instance;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
        if (player != null) player.setLooping(looping);
    }

    /** Plays a file path or URL; the context ties nothing, it is the caller's screen. */
    public void play(String path, Context context) {
        stop();
        if (path == null || path.isEmpty()) return;
        MediaPlayer mp = new MediaPlayer();
        // Stored before prepareAsync so the listeners can compare against it; a later play or stop
        // replaces or clears the field, so a stale player neither starts nor stops the new one.
        player = mp;
        try {
            mp.setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA).build());
            mp.setDataSource(path);
            mp.setLooping(looping);
            mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer p) {
                    if (p == player) p.start();
                }
            });
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer p) {
                    if (!looping && p == player) stop();
                }
            });
            mp.prepareAsync();
        } catch (Exception e) {
            Log.e("MusicPlayer", "play " + path, e);
            stop();
        }
    }

    public boolean isPlaying() {
        try {
            // isPlaying can throw IllegalStateException in some player states, which is read as
            // not playing.
            return player != null && player.isPlaying();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    public void stop() {
        if (player != null) {
            MediaPlayer mp = player;
            player = null;
            try {
                // stop throws IllegalStateException in states such as still preparing; it is
                // ignored so release always runs, and the field was cleared first so callers see
                // no player.
                mp.stop();
            } catch (IllegalStateException ignored) {
            }
            mp.release();
        }
    }
}
