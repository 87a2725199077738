/*
 * A ViewPager paged by vertical swipes: each touch event has its x and y swapped in proportion to
 * the view size before the stock horizontal logic sees it, and VerticalPageTransformer lays pages
 * out to match. A noScroll flag, set through isNoScroll or isStart, makes both touch handlers
 * return false.
 */
package com.dornelin.spacetime.widget;

import android.content.Context;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.dornelin.spacetime.ui.viewpagerscrollview.transformer.VerticalPageTransformer;

public class VerticalViewPager extends ViewPager {
    public VerticalViewPager(Context context) {
        this(context, null);
    }

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 设置滑动效果
        setPageTransformer(false, new VerticalPageTransformer());
    }

    /**
     * 此代码的意思  在切换滑动坐标  即左右--》上下
     */
    private MotionEvent swapCoordinates(MotionEvent ev) {
        float width = getWidth();
        float height = getHeight();

        // Maps relative position across axes; on a 1080x1920 view, a touch at (0, 1920) becomes
        // (1080, 0).
        float nX = (ev.getY() / height) * width;
        float nY = (ev.getX() / width) * height;

        ev.setLocation(nX, nY);

        return ev;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // 假装MotionEvent的x,y调换过了，因为我们要实现类似屏幕滑动旋转90度的操作所以x变成了y，y变成x
        if (noScroll) return false;
        boolean b = super.onInterceptTouchEvent(swapCoordinates(ev));
        // 再换回原始坐标
        swapCoordinates(ev);
        return b;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (noScroll) return false;
        return super.onTouchEvent(swapCoordinates(ev));
    }

    /**
     * Defaults to false, so paging works until it is locked.
     */
    private boolean noScroll;

    /** Locks (true) or unlocks paging (MediaActivity.setNoScroll, MindMediaActivity). */
    public void isNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

    /** Unlocks (true) or locks paging (MediaActivity.setStartScrolling). */
    public void isStart(boolean start) {
        this.noScroll = !start;
    }
}
