/*
 * Runs a MediaPlayer's start, pause and stop on a background HandlerThread. The public start,
 * pause and stop methods post message codes 0, 1 and 2, and dispatchMessage makes the matching
 * player call on that thread, in the order the messages were posted. load resets the player, sets
 * the source and prepares it asynchronously; its listeners forward the player's prepared and
 * completion events to this class's own callback interfaces. The other methods act on the player
 * directly from the caller's thread. The getters return false or 0 once a stop message has
 * released the player and nulled the field.
 */
package com.dornelin.spacetime.activity.sing.accompaniment;

import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;
import android.util.Log;

import java.io.IOException;

public class AudioPlayer {

    /**
     * Bound to playerThread's looper, so every posted command runs on that thread.
     */
    protected Handler handler;
    protected HandlerThread playerThread;
    private MediaPlayer player = new MediaPlayer();
    private OnPreparedListener preparedListener;
    private OnCompletionListener completionListener;

    public AudioPlayer() {
        playerThread = new HandlerThread("MediaPlayer",
                Process.THREAD_PRIORITY_BACKGROUND);
        playerThread.start();
        handler = new Handler(playerThread.getLooper(),
                new Handler.Callback() {

                    @Override
                    public boolean handleMessage(Message msg) {
                        dispatchMessage(msg);
                        // Returning false lets the Handler also run its own handleMessage, which
                        // is empty for a plain Handler.
                        return false;
                    }
                });

    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    public void pause() {
        handler.sendEmptyMessage(1);
    }

    public void release() {
        if (handler != null) {
            // A null token removes every pending message, so queued start, pause or stop commands
            // are dropped.
            handler.removeCallbacksAndMessages(null);
        }
        if (playerThread != null) {
            // quitSafely exists from API 18 and lets messages that are already due finish; older
            // versions fall back to quit.
            if (Build.VERSION.SDK_INT >= 18) {
                playerThread.quitSafely();
            } else {
                playerThread.quit();
            }
        }

    }

    public void start() {
        handler.sendEmptyMessage(0);
    }

    public void stop() {
        handler.sendEmptyMessage(2);
    }

    public int getDuration() {
        return player != null ? player.getDuration() : 0;
    }

    private void dispatchMessage(Message msg) {
        switch (msg.what) {
            case 0:
                player.start();
                break;
            case 1:
                player.pause();
                break;
            // Releasing the player frees it for good; the null field is what the getters test to
            // return 0 or false afterwards.
            case 2: {
                if (player != null) {
                    if (player.isPlaying()) {
                        player.stop();
                    }

                    if (player != null) {
                        player.release();
                        player = null;
                    }
                }
                break;
            }
        }
    }

    public void load(String url) {
        try {
            // reset returns the player to its idle state, which setDataSource requires, also when
            // load is called again.
            player.reset();
            player.setDataSource(url);
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mplayer) {
                    Log.e("mediaPlayer", "======onPrepared========");
                    if (preparedListener != null) {
                        preparedListener.onPrepared();
                    }
                }
            });
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (completionListener != null) {
                        completionListener.onCompletion();
                    }
                }

            });
            // Returns at once; the prepared listener above fires when the source is ready to
            // start.
            player.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public int getCurrentPosition() {
        return player != null ? player.getCurrentPosition() : 0;
    }

    /**
     * The value goes unchanged to MediaPlayer.seekTo, which measures positions in milliseconds,
     * like getCurrentPosition and getDuration.
     */
    public void seekTo(int seconds) {
        player.seekTo(seconds);
    }

    /**
     * The same level is applied to both the left and right channels.
     */
    public void setVolume(float volume) {
        player.setVolume(volume, volume);
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        preparedListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        completionListener = listener;
    }

    /**
     * The field is read when the event fires, so the listener can be set before or after load.
     */
    public interface OnPreparedListener {

        void onPrepared();
    }

    public interface OnCompletionListener {

        void onCompletion();
    }
}
