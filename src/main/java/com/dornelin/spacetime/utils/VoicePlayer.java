/*
 * Tracks which chat voice bubble is animating through one shared instance, so starting a bubble
 * stops the one before it. play starts the bubble's frame animation, and stop and stopWithIcon end
 * it and restore a static right- or left-side voice icon. It handles only the icon animation.
 */
package com.dornelin.spacetime.utils;

import android.graphics.drawable.AnimationDrawable;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.bean.ChatVoice;

/**
 * 语音播放
 */
public class VoicePlayer {
    private static VoicePlayer INSTANCE = new VoicePlayer();
    /**
     * Static, unlike the other fields; it remembers which side's icon stop restores.
     */
    private static boolean iconOn;
    private AnimationDrawable animation;
    private ChatVoice currentVoice;

    private VoicePlayer() {
    }

    public static VoicePlayer getInstance() {
        return INSTANCE;
    }

    public void play(ChatVoice chatVoice, boolean on) {
        if (currentVoice != null) {
            stop();
        }
        iconOn = on;
        currentVoice = chatVoice;
        // The bubble's image must already hold an AnimationDrawable, or this cast throws.
        animation = (AnimationDrawable) chatVoice.getVoiceImg().getDrawable();
        animation.start();
    }

    public ChatVoice getCurrentVoice() {
        return currentVoice;
    }

    public void stop() {
        if (currentVoice != null) {
            // When on is true the right-side icon is restored; otherwise the left-side one.
            currentVoice.getVoiceImg().setImageResource(iconOn ?
                    R.drawable.voice_right_3 : R.drawable.voice_left_3);
            this.animation.stop();
            currentVoice = null;
            animation = null;
        }
    }

    /**
     * Works like stop, but the caller chooses the side instead of reusing the one given to play.
     */
    public void stopWithIcon(boolean on) {
        if (currentVoice != null) {
            currentVoice.getVoiceImg().setImageResource(on ?
                    R.drawable.voice_right_3 : R.drawable.voice_left_3);
            this.animation.stop();
            currentVoice = null;
            animation = null;
        }
    }

    public void reset() {
        stop();
        animation = null;
        currentVoice = null;
    }
}
