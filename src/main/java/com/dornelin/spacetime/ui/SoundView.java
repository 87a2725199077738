/*
 * Plays a looping music animation: start() spins the sound icon counter-clockwise and then reveals
 * four note views one after another, 800 ms apart, each drifting up and to the right while fading
 * and tilting. stop() cancels everything and hides the notes. The staggering runs through
 * mHandler, where each message shows one note and schedules the next, so stop() must clear its
 * queue to keep later notes from appearing.
 */
package com.dornelin.spacetime.ui;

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

public class SoundView extends FrameLayout {

    private ImageView soundIcon;
    private View firstNote;
    private View secondNote;
    private View thirdNote;
    private View fourthNote;
    private ImageView noteIcon;
    /**
     * Chain of delayed steps on the looper of the thread that built the view: 111 shows the second
     * note and queues 112, 112 shows the third and queues 113, and 113 shows the fourth and ends
     * the chain. With the first note at 0 ms, the other notes start at 800, 1600 and 2400 ms.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case 111:
                    secondNote.setVisibility(VISIBLE);
                    secondNote.startAnimation(getAnimationSet());
                    mHandler.sendEmptyMessageDelayed(112, 800);
                    break;
                case 112:
                    thirdNote.setVisibility(VISIBLE);
                    thirdNote.startAnimation(getAnimationSet());
                    mHandler.sendEmptyMessageDelayed(113, 800);
                    break;
                case 113:
                    fourthNote.setVisibility(VISIBLE);
                    fourthNote.startAnimation(getAnimationSet());
                    break;
            }
        }
    };
    /**
     * Set by start() and cleared only by stop(), so a second start() while running is ignored.
     */
    private boolean animating = false;

    public SoundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // Inflated with this as parent but not attached, so the XML root's layout parameters are
        // kept when addView adds it.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_sound_view, this, false);
        soundIcon = (ImageView) view.findViewById(R.id.iv_sound);
        firstNote = view.findViewById(R.id.note3);
        secondNote = view.findViewById(R.id.note2);
        thirdNote = view.findViewById(R.id.note1);
        fourthNote = view.findViewById(R.id.note);
        noteIcon = (ImageView) view.findViewById(R.id.iv_note3);
        addView(view);
    }

    public void start() {
        // Also skips when the icon still has an animation attached; setAnimation below leaves one
        // in place until stop() clears it.
        if (animating || soundIcon.getAnimation() != null) {
            return;
        }
        animating = true;
        // One full counter-clockwise turn about the icon's centre every 5000 ms, linear and
        // endless, so the spin speed stays constant.
        RotateAnimation rotateAnimation = new RotateAnimation(0, -360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setDuration(5000);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setStartOffset(10);
        soundIcon.setAnimation(rotateAnimation);
        soundIcon.startAnimation(rotateAnimation);
        startNoteSequence();
    }

    private void startNoteSequence() {
        firstNote.setVisibility(VISIBLE);
        firstNote.startAnimation(getAnimationSet());
        // Starts the handler chain that reveals the remaining three notes.
        mHandler.sendEmptyMessageDelayed(111, 800);
    }

    /**
     * Builds a new set on every call so each note gets its own animation instance. Over 3300 ms,
     * linearly and repeating, the note moves 150 px right and 200 px up, fades from full to 0.1
     * alpha and rotates to -60 degrees about its top-left corner, then starts over.
     */
    private AnimationSet getAnimationSet() {
        // true makes the children share the set's linear interpolator.
        AnimationSet animationSet = new AnimationSet(true);
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 150, 0, -200);
        translateAnimation.setRepeatCount(Animation.INFINITE);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.1f);
        alphaAnimation.setRepeatCount(Animation.INFINITE);
        RotateAnimation rotateAnimation = new RotateAnimation(0, -60, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
        rotateAnimation.setRepeatCount(Animation.INFINITE);

        animationSet.setDuration(3300);
        animationSet.setRepeatCount(Animation.INFINITE);
        animationSet.setStartOffset(10);
        animationSet.setInterpolator(new LinearInterpolator());

        animationSet.addAnimation(translateAnimation);
        animationSet.addAnimation(alphaAnimation);
        animationSet.addAnimation(rotateAnimation);

        return animationSet;
    }

    public void stop() {
        animating = false;
        // Drops any pending 111, 112 or 113 message so notes not yet shown stay hidden.
        mHandler.removeCallbacksAndMessages(null);
        soundIcon.clearAnimation();
        firstNote.clearAnimation();
        secondNote.clearAnimation();
        thirdNote.clearAnimation();
        fourthNote.clearAnimation();

        // GONE rather than only cleared, so the next start() reveals the notes in order again.
        firstNote.setVisibility(GONE);
        secondNote.setVisibility(GONE);
        thirdNote.setVisibility(GONE);
        fourthNote.setVisibility(GONE);
    }

}
