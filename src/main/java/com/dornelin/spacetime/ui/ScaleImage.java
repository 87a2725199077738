/*
 * Plays a quick frame-by-frame shrink: start(n) steps through a fixed list of twenty drawables
 * from the first up to the n-th. Each frame is shown while a 100 ms scale animation shrinks it to
 * half size about its centre. The end callback of each animation advances the frame index and
 * starts the next one, and the final frame is loaded through Glide without animating. An animating
 * flag blocks a new run until that final frame is reached.
 */
package com.dornelin.spacetime.ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dornelin.spacetime.R;

import java.util.ArrayList;
import java.util.List;

public class ScaleImage extends ImageView {

    private List<Integer> frames;
    private int currentIndex;
    private int targetIndex;
    private boolean animating;

    public ScaleImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadFrames();
    }

    private void loadFrames() {
        frames = new ArrayList<>();
        frames.add(R.drawable.x1);
        frames.add(R.drawable.x2);
        frames.add(R.drawable.x3);
        frames.add(R.drawable.x4);
        frames.add(R.drawable.x5);
        frames.add(R.drawable.x6);
        frames.add(R.drawable.x7);
        frames.add(R.drawable.x8);
        frames.add(R.drawable.x9);
        frames.add(R.drawable.x10);
        frames.add(R.drawable.x11);
        frames.add(R.drawable.x12);
        frames.add(R.drawable.x13);
        frames.add(R.drawable.x14);
        frames.add(R.drawable.x15);
        frames.add(R.drawable.x16);
        frames.add(R.drawable.x17);
        frames.add(R.drawable.x18);
        frames.add(R.drawable.x19);
        frames.add(R.drawable.x20);
    }

    /**
     * 逐帧缩放播放到第 directionIndex 张图片
     */
    public void start(int directionIndex) {
        // Valid targets run from 2 to the list size. start(4) sets target index 3, animates frames
        // 0, 1 and 2, then loads frame 3. A value of 1 shows the first frame at once, even
        // mid-run, and any other value does nothing.
        if (!animating && directionIndex > 1 && directionIndex <= frames.size()) {
            animating = true;
            targetIndex = directionIndex - 1;
            currentIndex = 0;
            setImageResource(frames.get(currentIndex));
            startAnimation(getScaleAnimation());
        } else if (directionIndex == 1) {
            setImageResource(frames.get(0));
        }
    }

    @NonNull
    private ScaleAnimation getScaleAnimation() {
        ScaleAnimation scaleAnimation =
                new ScaleAnimation(1.0f, 0.5f, 1.0f, 0.5f, Animation.RELATIVE_TO_SELF, .5f,
                        Animation.RELATIVE_TO_SELF, .5f);
        scaleAnimation.setDuration(100);
        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The chain continues from each end callback rather than from one repeating
                // animation, so every frame gets its own image swap before it shrinks.
                currentIndex++;
                if (currentIndex < targetIndex) {
                    setImageResource(frames.get(currentIndex));
                    startAnimation(getScaleAnimation());
                } else if (currentIndex == targetIndex) {
                    animating = false;
                    Glide.with(getContext()).load((Object) frames.get(currentIndex)).into(ScaleImage.this);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        return scaleAnimation;
    }
}
