/*
 * Page transformer with the same fade and vertical placement as DefaultTransformer. It also
 * shrinks pages on the negative side: for position in (-1, 0) the page scales down, but never
 * below MIN_SCALE, while pages in [0, 1] are reset to full size.
 */
package com.dornelin.spacetime.ui.viewpagerscrollview.transforms;

import androidx.viewpager.widget.ViewPager;
import android.view.View;

public class ZoomOutTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.9f;

    @Override
    public void transformPage(View view, float position) {
        int pageWidth = view.getWidth();
        int pageHeight = view.getHeight();

        // Outside (-1, 1], alpha stays 0 and the scale keeps whatever value was last set.
        float alpha = 0;
        if (0 <= position && position <= 1) {
            view.setScaleX(1);
            view.setScaleY(1);
            alpha = 1 - position;
        } else if (-1 < position && position < 0) {


            // Position -0.05 scales to 0.95; from -0.1 toward -1 the scale stays at 0.9.
            float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
            float vertMargin = pageHeight * (1 - scaleFactor) / 2;
            float horzMargin = pageWidth * (1 - scaleFactor) / 2;
            if (position < 0) {
                view.setTranslationX(horzMargin - vertMargin / 2);
            } else {
                view.setTranslationX(-horzMargin + vertMargin / 2);
            }


            // Scale the page down (between MIN_SCALE and 1)
            view.setScaleX(scaleFactor);
            view.setScaleY(scaleFactor);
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
