/*
 * A lazily created singleton that plays one background audio file from a path, looping by default,
 * and requests audio focus for it. play starts a path, switches from a different path, or stops
 * everything when the same path comes again, so repeated calls with one path toggle playback.
 * startPlay builds and prepares a new MediaPlayer. onPrepared is the only place start is called.
 * On completion the player is released and, while looping, rebuilt for currentPath. Focus changes
 * pause playback or lower and restore its volume, and destory releases the player, abandons focus
 * and clears currentPath.
 */
package com.dornelin.spacetime.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;

import java.io.IOException;
import java.util.List;

/**
 * 微秀背景音乐
 */

public class MrcioShowBGMUtil implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener {
    private MediaPlayer mediaPlayer;
    /**
     * Single shared instance, created on the first getInstance call without synchronization.
     */
    private static MrcioShowBGMUtil mMrcioShowBGMUtil;
    /**
     * Defaults to true, so onCompletion restarts the same path unless setLoop(false) was called.
     */
    private boolean isLoop = true;
    /**
     * Path of the loaded file; empty means nothing is loaded. play compares the requested path
     * with it to choose between start, switch and stop.
     */
    private String currentPath = "";
    /**
     * Last value passed to the focus listener, used to skip pausing when the previous change was a
     * transient loss.
     */
    private int focusChange;
    private Context mContext;
    private AudioManager.OnAudioFocusChangeListener focusListener;
    private AudioManager focusManager;

    private MrcioShowBGMUtil() {
    }

    public static MrcioShowBGMUtil getInstance() {
        if (mMrcioShowBGMUtil == null)
            mMrcioShowBGMUtil = new MrcioShowBGMUtil();
        return mMrcioShowBGMUtil;
    }

    /**
     * Empty paths are ignored; the context is kept so loop restarts in onCompletion can request
     * focus again.
     */
    public void play(String path, Context context) {
        if (!Utils.isEmpty(path)) {
            mContext = context;
            if (!path.equals(currentPath)) {
                if (!Utils.isEmpty(currentPath)) {
                    // A different path was loaded, so its player is released first; the old focus
                    // listener is dropped later by setAudioFocus.
                    release();
                    startPlay(path, context);
                } else {
                    startPlay(path, context);
                }
            } else {
                // The same path again stops playback entirely, which makes play a toggle.
                destory();
            }
        }
    }

    /**
     * Returns this so it can be chained, e.g. getInstance().setLoop(false).play(path, ctx).
     */
    public MrcioShowBGMUtil setLoop(boolean b) {
        isLoop = b;
        return this;
    }

    private void startPlay(String path, Context context) {
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setDataSource(path);
            // prepare blocks until ready. currentPath is set only after it succeeds. On
            // IOException the player is released and currentPath keeps its previous value.
            mediaPlayer.prepare();
            currentPath = path;
            // With a null context playback runs without any focus request.
            if (context != null)
                setAudioFocus(context);
        } catch (IOException e) {
            e.printStackTrace();
            release();
        }
    }

    private void abandonAudioFocus() {
        if (focusListener != null && focusManager != null)
            focusManager.abandonAudioFocus(focusListener);
        focusListener = null;
    }

    private void setAudioFocus(final Context context) {
        // Drops the previous listener first so only one focus request is held at a time.
        abandonAudioFocus();
        focusManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int result = focusManager.requestAudioFocus(focusListener = new AudioManager.OnAudioFocusChangeListener() {
            @Override
            public void onAudioFocusChange(int focusChange) {
                Utils.logI("MicroShowBGM", "--------------------focusChange = " + focusChange);
                switch (focusChange) {
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    case AudioManager.AUDIOFOCUS_LOSS:
                        // Pauses only if the previous change was not a transient loss and the app
                        // is not in the foreground; LOSS right after LOSS_TRANSIENT does not
                        // pause.
                        if (MrcioShowBGMUtil.this.focusChange != AudioManager.AUDIOFOCUS_LOSS_TRANSIENT
                                && !isAppOnForeground(context)) {
                            if (mediaPlayer != null)
                                mediaPlayer.pause();
                        }
                        Utils.logI("MicroShowBGM", "--------------------AUDIOFOCUS_LOSS = " + focusChange);
                        break;
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                        // Ducks to 10% volume only while playing; isPlaying and setVolume can
                        // throw IllegalStateException in some player states, hence the catch.
                        if (mediaPlayer != null) {
                            try {
                                if (mediaPlayer.isPlaying())
                                    mediaPlayer.setVolume(0.1F, 0.1F);
                            } catch (IllegalStateException e) {
                                e.printStackTrace();
                            }
                        }
                        Utils.logI("MicroShowBGM", "--------------------AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK = " + focusChange);
                        break;
                    case AudioManager.AUDIOFOCUS_GAIN:
                        // Restores full volume after ducking; a paused player is not restarted
                        // here.
                        if (mediaPlayer != null) {
                            try {
                                mediaPlayer.setVolume(1F, 1F);
                            } catch (IllegalStateException e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                }
                // Recorded after the switch, so the checks above always see the previous change.
                MrcioShowBGMUtil.this.focusChange = focusChange;
            }
        }, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        Log.i("Audio", "------------result = " + result);
    }

    /**
     * 判断是否运行在前台
     */
    public boolean isAppOnForeground(Context context) {
        // Looks for a running process named like this package with foreground importance; a null
        // process list counts as background.
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = context.getPackageName();
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        if (appProcesses == null)
            return false;

        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(packageName)
                    && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    private void release() {
        if (mediaPlayer != null) {
            try {
                // reset precedes release, and the field is cleared only if neither call throws.
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = null;
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    public void destory() {
        release();
        abandonAudioFocus();
        currentPath = "";
    }

    public String getCurrentPath() {
        return currentPath;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.start();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning false makes MediaPlayer call onCompletion after an error, which releases and,
        // while looping, restarts.
        return false;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Released first because startPlay always builds a new MediaPlayer.
        release();
        if (isLoop)
            startPlay(currentPath, mContext);
    }
}
