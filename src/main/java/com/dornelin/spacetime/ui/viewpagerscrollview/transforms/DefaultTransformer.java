/*
 * Page transformer that fades each page by its distance from the center and moves it vertically by
 * position page heights, while shifting it back horizontally by position page widths.
 */
package com.dornelin.spacetime.ui.viewpagerscrollview.transforms;

import androidx.viewpager.widget.ViewPager;
import android.view.View;

/**
 * ViewPager垂直滑动并重写滑动动画
 */

public class DefaultTransformer implements ViewPager.PageTransformer {
    @Override
    public void transformPage(View view, float position) {

        float alpha = 0;
        // Position 0.25 or -0.25 gives alpha 0.75; pages one page away or farther get alpha 0.
        if (0 <= position && position <= 1) {
            alpha = 1 - position;
        } else if (-1 < position && position < 0) {
            alpha = position + 1;
        }


        view.setAlpha(alpha);
        //水平同向移动;
        view.setTranslationX(view.getWidth() * -position);

        //垂直同向移动;
        float yPosition = position * view.getHeight();
        view.setTranslationY(yPosition);
    }


}
