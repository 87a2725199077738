/*
 * Plays a sound animation: iv_sound spins counter-clockwise without end while four note views
 * float up and to the right, fading and tilting, one after another. start() begins the spin and
 * the first note. A Handler chain of messages 111, 112 and 113, each 800 ms apart, then starts the
 * remaining notes, so the four run staggered by 0.8 seconds. stop() cancels queued messages,
 * clears every animation and hides the notes, after which start() can run again.
 */
package com.dornelin.spacetime.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dornelin.spacetime.R;

/**
 * 语音动画 View
 */
public class SoundView extends FrameLayout {

    private ImageView iv_note3, iv_sound;
    private View note, note1, note2, note3;

    public SoundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init(context);
    }

    private void init(Context context) {
        View v = LayoutInflater.from(context).inflate(R.layout.layout_sound_view, this, false);
        iv_sound = v.findViewById(R.id.iv_sound);
        note3 = v.findViewById(R.id.note3);
        note2 = v.findViewById(R.id.note2);
        note1 = v.findViewById(R.id.note1);
        note = v.findViewById(R.id.note);
        iv_note3 = v.findViewById(R.id.iv_note3);
        addView(v);
    }

    /**
     * Each message shows one note and starts a fresh animation set on it. Every message except the
     * last also queues the next note 800 ms later.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 111:
                    note2.setVisibility(VISIBLE);
                    note2.startAnimation(getAnimationSet());
                    mHandler.sendEmptyMessageDelayed(112, 800);
                    break;

                case 112:
                    note1.setVisibility(VISIBLE);
                    note1.startAnimation(getAnimationSet());
                    mHandler.sendEmptyMessageDelayed(113, 800);
                    break;

                case 113:
                    note.setVisibility(VISIBLE);
                    note.startAnimation(getAnimationSet());
                    break;
            }
        }
    };

    /**
     * 开启音符动画
     */
    private void startNoteAnimotion() {
        // note3 starts at once; the handler chain adds the other notes 0.8, 1.6 and 2.4 seconds
        // later.
        note3.setVisibility(VISIBLE);
        note3.startAnimation(getAnimationSet());
        mHandler.sendEmptyMessageDelayed(111, 800);
    }

    // 取消音符动画
    public void stop() {
        // Clearing the flag and iv_sound's animation lets a later start() pass its guard again.
        // Removing all messages keeps notes that have not yet appeared from starting.
        isStart = false;
        mHandler.removeCallbacksAndMessages(null);
        iv_sound.clearAnimation();
        note3.clearAnimation();
        note2.clearAnimation();
        note1.clearAnimation();
        note.clearAnimation();

        note3.setVisibility(GONE);
        note2.setVisibility(GONE);
        note1.setVisibility(GONE);
        note.setVisibility(GONE);
    }

    private boolean isStart = false;

    /**
     * 开启动画
     */
    public void start() {
        // Both checks keep a second call from restarting the spin or queuing a duplicate note
        // chain.
        if (!isStart && iv_sound.getAnimation() == null) {
            isStart = true;

            // Pivot types of 1 are Animation.RELATIVE_TO_SELF, so the image turns about its
            // centre, one full turn every 5 seconds at constant speed.
            RotateAnimation ra = new RotateAnimation(0, -360f, 1, 0.5f, 1, 0.5f);
            ra.setInterpolator(new LinearInterpolator());
            ra.setDuration(5000);
            ra.setRepeatCount(Animation.INFINITE);
            ra.setFillAfter(true);
            ra.setStartOffset(10);
            iv_sound.setAnimation(ra);
            iv_sound.startAnimation(ra);
            startNoteAnimotion();
        }
    }

    // 音符动画集合
    private AnimationSet getAnimationSet() {
        // 平移动画
        TranslateAnimation ta = new TranslateAnimation(0, 150, 0, -200);
        ta.setRepeatCount(Animation.INFINITE);

        // 渐变动画
        AlphaAnimation aa = new AlphaAnimation(1f, 0.1f);
        aa.setRepeatCount(Animation.INFINITE);

        // 旋转动画
        RotateAnimation ra = new RotateAnimation(0, -60, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
        ra.setRepeatCount(Animation.INFINITE);

        // With a shared linear interpolator, the set runs three animations together over 3.3
        // seconds: a move 150 px right and 200 px up, a fade from full to 10% opacity, and a
        // 60-degree counter-clockwise tilt about the note's top-left corner. Each child repeats
        // without end.
        AnimationSet as = new AnimationSet(true);
        as.setDuration(3300);
        as.setRepeatCount(Animation.INFINITE);
        as.setStartOffset(10);
        as.setInterpolator(new LinearInterpolator());
        as.addAnimation(ta);
        as.addAnimation(aa);
        as.addAnimation(ra);
        return as;
    }
}
