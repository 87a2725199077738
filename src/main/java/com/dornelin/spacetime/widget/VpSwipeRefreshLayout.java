/*
 * Lets a horizontally dragged child keep the gesture instead of this pull-to-refresh layout. On
 * ACTION_DOWN it records the start point and clears the flag. During ACTION_MOVE, once horizontal
 * travel exceeds both the touch slop and the vertical travel, it stops intercepting for the rest
 * of the gesture. All other cases fall through to SwipeRefreshLayout's own interception.
 */
package com.dornelin.spacetime.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class VpSwipeRefreshLayout extends SwipeRefreshLayout {

    private float startX;
    private float startY;
    private final int mTouchSlop;
    /**
     * Once true, each later move in the gesture returns false without recomputing; it is reset on
     * down, up and cancel.
     */
    private boolean mIsVpDragger;

    public VpSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        switch (ev.getAction()) {

            case MotionEvent.ACTION_MOVE:

                if (mIsVpDragger) return false;

                // View-relative coordinates; for example, with slop 16, a move of 30 px across and
                // 10 px down hands the gesture to the child.
                float endY = ev.getY();
                float endX = ev.getX();
                float distanceX = Math.abs(endX - startX);
                float distanceY = Math.abs(endY - startY);

                // A mostly horizontal drag belongs to the child pager
                if (distanceX > mTouchSlop && distanceX > distanceY) {
                    mIsVpDragger = true;
                    return false;
                }
                break;

            case MotionEvent.ACTION_DOWN:

                startX = ev.getX();
                startY = ev.getY();
                mIsVpDragger = false;
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                mIsVpDragger = false;
                break;
        }

        // Vertical drags and any action before the horizontal decision still reach the refresh
        // logic.
        return super.onInterceptTouchEvent(ev);

    }
}
