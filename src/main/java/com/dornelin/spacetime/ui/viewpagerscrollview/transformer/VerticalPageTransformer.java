package com.dornelin.spacetime.ui.viewpagerscrollview.transformer;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Turns VerticalViewPager's horizontal paging into vertical paging: each page is moved back over the
 * horizontal slide and onto the vertical axis.
 */
public class VerticalPageTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        if (position < -1 || position > 1) {
            page.setAlpha(0);
        } else {
            page.setAlpha(1);
            page.setTranslationX(page.getWidth() * -position);
            page.setTranslationY(position * page.getHeight());
        }
    }
}
