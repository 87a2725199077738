/*
 * Plays a count-through of number images. Each image shrinks from full to half size around its
 * center over 100 ms; when that animation ends, the next image is set and animated, and the last
 * image is loaded without animation. currentNum and maxNum are shared between start and the
 * animation listener, and isStart blocks a second run while one is in progress.
 */
package com.dornelin.spacetime.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.dornelin.spacetime.base.GlideHelper;

import java.util.ArrayList;
import java.util.List;

public class ScaleImage extends ImageView {
    private int currentNum;
    private int maxNum;
    private boolean isStart;
    private List<Integer> imgList;

    public ScaleImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        initNumImg();
    }

    @NonNull
    private ScaleAnimation getScaleAnimation() {
        ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 0.5f, 1f, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f
                , Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(100L);
        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // With start(3), maxNum is 2: image 0 animates, then image 1 animates, then
                // currentNum reaches 2 and image 2 is loaded through GlideHelper, which ends the
                // run.
                currentNum++;
                if (currentNum < maxNum) {
                    setImageResource(imgList.get(currentNum));
                    startAnimation(getScaleAnimation());
                } else if (currentNum == maxNum) {
                    isStart = false;
                    GlideHelper.with(getContext()).load(imgList.get(currentNum)).into(ScaleImage.this);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        return scaleAnimation;
    }

    // 数字图片资源
    private void initNumImg() {
        // Resource ids in display order; start indexes this list, so its size of 20 caps num.
        imgList = new ArrayList<>();
        imgList.add(2131232558);
        imgList.add(2131232569);
        imgList.add(2131232571);
        imgList.add(2131232572);
        imgList.add(2131232573);
        imgList.add(2131232574);
        imgList.add(2131232575);
        imgList.add(2131232576);
        imgList.add(2131232577);
        imgList.add(2131232559);
        imgList.add(2131232560);
        imgList.add(2131232561);
        imgList.add(2131232562);
        imgList.add(2131232563);
        imgList.add(2131232564);
        imgList.add(2131232565);
        imgList.add(2131232566);
        imgList.add(2131232567);
        imgList.add(2131232568);
        imgList.add(2131232570);
    }


    public void start(int num) {
        // Ignores the call while a run is in progress, or when num is below 2 or above the list
        // size; a num of 1 just shows the first image.
        if (isStart || num <= 1 || num > imgList.size()) {
            if (num == 1) {
                setImageResource(imgList.get(0));
            }
            return;
        }
        isStart = true;
        // Holds the index of the last image, not the count.
        maxNum = num - 1;
        currentNum = 0;
        setImageResource(imgList.get(0));
        startAnimation(getScaleAnimation());
    }
}
