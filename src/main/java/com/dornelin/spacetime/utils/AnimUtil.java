/*
 * Keeps one shared instance that tracks the single voice message whose animation plays through
 * this class. Starting another voice first stops the current one and restores its static icon.
 * getCurrentVoice lets callers check which voice is playing, and it returns null after any stop.
 */
package com.dornelin.spacetime.utils;

import android.graphics.drawable.AnimationDrawable;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.bean.ChatVoice;

/**
 * 多个页面共用一个动画
 */
public class AnimUtil {

    private static AnimUtil mAnimUtil = new AnimUtil();
    private ChatVoice mChatVoice;
    private AnimationDrawable mAnim;
    /**
     * Static, but only the sole instance uses it; stop() picks the icon from the value saved at
     * play time, while stop(boolean) takes it from the caller.
     */
    private static boolean isMy;

    private AnimUtil() {
    }

    public static AnimUtil getInstance() {
        return mAnimUtil;
    }

    public void playVoiceAnim(ChatVoice chatVoice, boolean my) {
        if (mChatVoice != null) {
            stop();
        }
        isMy = my;
        mChatVoice = chatVoice;
        // The image's drawable must be an AnimationDrawable, or the cast throws
        // ClassCastException.
        mAnim = (AnimationDrawable) mChatVoice.getVoiceImg().getDrawable();
        mAnim.start();
    }

    public void stop() {
        if (mChatVoice != null) {
            mChatVoice.getVoiceImg().setImageResource(isMy ? R.drawable.voice_play_my : R
                    .drawable.voice_play_friend);
            mAnim.stop();
            mChatVoice = null;
            mAnim = null;
        }
    }

    public void stop(boolean my) {
        if (mChatVoice != null) {
            mChatVoice.getVoiceImg().setImageResource(my ? R.drawable.voice_play_my : R
                    .drawable.voice_play_friend);
            mAnim.stop();
            mChatVoice = null;
            mAnim = null;
        }
    }

    public ChatVoice getCurrentVoice() {
        return mChatVoice;
    }

    public void destory() {
        stop();
        mAnim = null;
        mChatVoice = null;
    }
}
