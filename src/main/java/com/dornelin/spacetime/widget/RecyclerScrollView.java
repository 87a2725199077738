/*
 * A ScrollView that takes over vertical drags from its children once the finger moves past the
 * touch slop. It also tracks whether it sits at the top or bottom of its content, recomputes those
 * flags on each scroll change, and passes them with the scroll offsets to an optional listener.
 */
package com.dornelin.spacetime.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

public class RecyclerScrollView extends ScrollView {


    //滑动到顶部
    private boolean isScrolledToTop = true;
    //滑动到底部
    private boolean isScrolledToBottom = false;
    //判断是上滑还是下滑
    private int downX;
    private int downY;
    /**
     * System touch slop in pixels, scaled for screen density; vertical moves up to this size still
     * reach the children.
     */
    private int mTouchSlop;
    //监听
    private OnScrollChangeListener mOnScrollChangeListener;



    public RecyclerScrollView(Context context) {
        super(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public RecyclerScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public RecyclerScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                int moveY = (int) ev.getRawY();
                // Measured in raw screen coordinates against the ACTION_DOWN point, so a child
                // that moves does not skew the distance. Returning true routes the rest of the
                // gesture to this view's own scrolling.
                if (Math.abs(moveY - downY) > mTouchSlop) {
                    return true;
                }
                break;

            case MotionEvent.ACTION_DOWN:
                downX = (int) ev.getRawX();
                downY = (int) ev.getRawY();
                break;

            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        // When a scroll is clamped, the flag for that edge takes the clamp result: scrollY 0 sets
        // top, and any other scrollY sets bottom.
        if (scrollY == 0) {
            isScrolledToTop = clampedY;
            isScrolledToBottom = false;
        } else {
            isScrolledToTop = false;
            isScrolledToBottom = clampedY;
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Bottom is reached when the scroll offset plus the height inside the padding equals the
        // first child's height. For example, an 800px view with no padding over a 2000px child is
        // at the bottom at scrollY 1200. Every other nonzero offset counts as neither edge.
        if (getScrollY() == 0) {
            isScrolledToTop = true;
            isScrolledToBottom = false;
        } else if (getScrollY() + getHeight() - getPaddingTop() - getPaddingBottom() ==
                getChildAt(0).getHeight()) {
            isScrolledToBottom = true;
            isScrolledToTop = false;
        } else {
            isScrolledToTop = false;
            isScrolledToBottom = false;
        }
        // The listener sees the new flags before the superclass handles the change.
        if (mOnScrollChangeListener != null) {
            mOnScrollChangeListener.onScrollStateChanged(l, t, oldl, oldt, isScrolledToTop, isScrolledToBottom);
        }
        super.onScrollChanged(l, t, oldl, oldt);
    }

    public void setOnScrollChangeListener(OnScrollChangeListener onScrollChangeListener) {
        mOnScrollChangeListener = onScrollChangeListener;
    }


    public interface OnScrollChangeListener {
        void onScrollStateChanged(int x, int y, int oldx, int oldy, boolean isScrolledToTop, boolean isScrolledToBottom);
    }
}
