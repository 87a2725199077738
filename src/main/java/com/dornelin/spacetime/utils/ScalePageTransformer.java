/*
 * Scales ViewPager pages by their distance from the center, with the centered page enlarged and
 * raised. Positions are sorted into fixed bands rather than interpolated, so the scale jumps
 * between set values. The same factor drives the X and Y scale and, multiplied by 20, the
 * translation Z.
 */
package com.dornelin.spacetime.utils;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class ScalePageTransformer implements ViewPager.PageTransformer {

    public ScalePageTransformer(int offset) {
    }

    @Override
    public void transformPage(View view, float position) {
        float tempScale = position < 0 ? 1 + position : 1 - position;
        // Anything within 0.009 of zero counts as the centered page.
        boolean currentPage = position < 0.009 && position > -0.009;
        ViewPager.LayoutParams vLayoutParams = (ViewPager.LayoutParams) view.getLayoutParams();

        float xPosition = 1.0f;
        // Pages between 0.5 and 0.9 away shrink to 0.8, and nearer pages outside the center band
        // stay at 1.0. Everything else that is not centered, including exactly ±0.5 and 0.9 or
        // more away, drops to 0.5.
        if (position < -0.5 && position > -0.9) {
            xPosition = 0.8f;
        } else if (position > -0.5 && position < -0.009) {
            xPosition = 1.0f;
        } else if (position < 0.5 && position > 0.009) {
            xPosition = 1.0f;
        } else if (position > 0.5 && position < 0.9) {
            xPosition = 0.8f;
        } else {
            if (currentPage) {
                xPosition = 1.15f;
            } else {
                xPosition = 0.5f;
            }
        }

        CommonUtils.log("NestViewPager", "--------------------onInterceptTouchEvent-----" + vLayoutParams.width);
        CommonUtils.log("NestViewPager", "--------------------tempScale-----******" + tempScale);
        CommonUtils.log("NestViewPager0", "--------------------(Math.abs(position)-----******" + Math.abs(position));
        view.setScaleX(xPosition);
        view.setScaleY(xPosition);
        // A factor of 1.15 gives translation Z 23, which draws the centered page above neighbours
        // at 16 or 20.
        view.setTranslationZ(xPosition * 20);
    }
}
