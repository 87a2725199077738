/*
 * Runs a panel that slides vertically by animating translationY between three states held in type.
 * In state 1 it is shifted down by slideDistance (60% of its height), in state 2 it is at its
 * laid-out position, and in state 0 it is pushed down by its full height. onInterceptTouchEvent
 * records the touch-down point and claims vertical drags past touchSlop when the current state
 * allows a move. onTouch measures the drag from that point and calls onSwipeDown or onSwipeUp,
 * which pick the animation and the next state. hideLayer, reached from window focus changes and
 * the panel's hide button, animates state 1 or 2 to state 0 and notifies the OnHideListener.
 */
package com.dornelin.spacetime.ui;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.dornelin.spacetime.R;

public class FloatingLayerView extends LinearLayout implements View.OnTouchListener {

    /**
     * 控件宽度
     */
    private int fullWidth;
    /**
     * 控件高度
     */
    private int fullHeight;
    /**
     * 弹窗与屏幕底部预留的距离
     */
    private float slideDistance;

    private float downX;
    private float downY; // ACTION_DOWN的位置，用于计算滑动距离绝对值
    private float moveX;
    private float moveY; // ACTION_MOVE的坐标，用于计算滑动距离绝对值
    private float absMoveX;
    private float absMoveY; // 滑动后与ACTION_DOWN的绝对值差
    private float startX;
    private float startY; // onTouch MOVE时取自ACTION_DOWN的起始位置
    private float currentX;
    private float currentY; // 当前坐标
    private float absDeltaX;// onTouch MOVE 当前位置与startX差的绝对值
    private float absDeltaY;// onTouch MOVE 当前位置与startY差的绝对值

    /**
     * Measured height from onSizeChanged; the translation that pushes the panel fully down.
     */
    private int height;
    /**
     * 0 marks the hidden state, which no swipe case handles.
     */
    private int type = 1; // 1为窗口下方，2为窗口上方
    private boolean visible;// 浮层是否可见
    private boolean canHide = false;// 是否可收起

    /**
     * Armed on each ACTION_DOWN and by touches on the panel; cleared once a downward swipe
     * animates, so one drag triggers it once.
     */
    private boolean canAnimation = false;// 判断是否可以执行动画
    /**
     * 滑动的最小距离
     */
    private int touchSlop = 10;
    private OnHideListener hideListener;

    /**
     * Only the AttributeSet constructor inflates the panel and registers the touch listener; this
     * one leaves the layout empty.
     */
    public FloatingLayerView(Context context) {
        super(context);
    }

    public FloatingLayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
        setOnTouchListener(this);
    }

    private void init() {
        View view = LayoutInflater.from(getContext()).inflate(
                R.layout.layout_move_top, this, false);

        // Returning false leaves the touch unconsumed, so the panel's normal touch handling still
        // runs; the listener only flags that hiding and animating are allowed.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                setCanHide(true);
                setCanAnimation(true);
                return false;
            }
        });
        view.findViewById(R.id.hide).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideLayer();
            }
        });
        addView(view);
    }

    /**
     * 窗口焦点变化时隐藏
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Sizes are read only when focus is gained; slideDistance here is 60% of the height, as in
        // onSizeChanged.
        if (hasFocus) {
            fullWidth = getWidth();
            fullHeight = getHeight();
            slideDistance = (float) (fullHeight * 0.6);
        }
        // Runs on both gain and loss of focus, so every focus change hides the panel; with the
        // initial type 1 the first one slides it out through slideOutToBottom.
        hideLayer();
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        height = getMeasuredHeight();
        // E.g. a 500 px tall panel gives slideDistance 300, so state 1 leaves it shifted down by
        // 300 px.
        slideDistance = (float) (height * 0.6);
    }


    /**
     * 拦截滑动事件
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Saved as the gesture start that onTouch measures from.
                downX = ev.getX();
                downY = ev.getY();
                canAnimation = true;
                break;
            case MotionEvent.ACTION_MOVE:
                moveX = ev.getX();
                moveY = ev.getY();
                absMoveX = Math.abs(downX - moveX);
                absMoveY = Math.abs(downY - moveY);

                // 手指从上向下拖
                if (moveY > downY && absMoveY > touchSlop && absMoveY > absMoveX) {
                    return shouldInterceptDown(); // 是否要拦截ACTION_MOVE事件（向下拖）
                }
                // 手指从下向上拖
                else if (downY > moveY && absMoveY > touchSlop && absMoveY > absMoveX) {
                    return shouldInterceptUp(); // 是否要拦截ACTION_MOVE事件（向上拖）
                }

                break;
            default:
                break;
        }

        // Short or mostly horizontal moves fall through to the default handling.
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * 监听滑动事件
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // Measured from the recorded ACTION_DOWN point, not the previous MOVE, so the
                // distance covers the whole drag.
                startX = downX;
                startY = downY;
                currentX = event.getX();
                currentY = event.getY();
                absDeltaX = Math.abs(startX - currentX);
                absDeltaY = Math.abs(startY - currentY);
                // 手指从上向下拖
                if (currentY > startY && absDeltaY > touchSlop && getCanAnimation()) {
                    // Only states 1 and 2 react; clearing canAnimation keeps later MOVE events of
                    // the same drag from animating again.
                    onSwipeDown();
                    setCanAnimation(false);
                }
                // 从下向上拖
                if (startY > currentY && absDeltaY > touchSlop && getCanAnimation()) {
                    // canAnimation stays set here, but the first call in state 1 switches type to
                    // 2, which onSwipeUp ignores, so the animation runs once per drag.
                    onSwipeUp();
                }
                break;
            default:
                break;
        }
        // Consuming every event keeps the rest of the gesture coming to this listener.
        return true;
    }

    private boolean getCanAnimation() {
        return canAnimation;
    }

    private int getType() {
        Log.i("Layer", "-------------type = " + type);
        return type;
    }

    private void setType(int type) {
        this.type = type;
    }

    private void setCanAnimation(boolean canAnimation) {
        this.canAnimation = canAnimation;
    }

    private void onSwipeDown() {
        switch (getType()) {
            case 1: // 在窗口中下方时 向下滑动将窗口收回
                slideOutToBottom();
                break;
            case 2:
                // Animates from 0 down to slideDistance, taking state 2 back to state 1.
                slideUpToMiddle();
                break;
            default:
                break;
        }
    }

    private void onSwipeUp() {
        switch (getType()) {
            case 1:
                // 窗口中下方向上滑动将窗口弹出
                slideUpToTop();
                break;
            default:
                break;
        }

    }

    /**
     * Claims a downward drag always in state 1, in state 2 only after the panel was touched, and
     * never in state 0.
     */
    private boolean shouldInterceptDown() {
        switch (type) {
            // 在窗口中下方时 向下滑动将窗口收回
            case 1:
                return true;
            case 2:
                if (canHide)
                    return true;
                break;
        }
        return false;
    }

    /**
     * Only state 1 claims upward drags, since state 2 is already the highest position.
     */
    private boolean shouldInterceptUp() {
        switch (type) {
            // 窗口在中下方向上滑动将窗口弹出
            case 1:
                return true;
        }
        return false;
    }

    private void slideOutToBottom() {
        // Starts at the middle offset and ends at full height; the panel jumps to the start value
        // first if it was elsewhere.
        float deltaY[] = {slideDistance, height};
        animateTranslationY(deltaY);
        setType(0);
        visible = false;
        if (hideListener != null) {
            // hideLayer relies on this call to notify the listener when it hides from state 1.
            hideListener.hide();
        }
    }

    private void slideUpToMiddle() {
        float deltaY[] = {0, slideDistance};
        animateTranslationY(deltaY);
        setType(1);
    }

    private void slideUpToTop() {
        float deltaY[] = {slideDistance, 0};
        animateTranslationY(deltaY);
        setType(2);
    }

    /**
     * Animates this view's translationY through the given values over 300 ms; with two values the
     * first is the start and the second the end.
     */
    private void animateTranslationY(float deltaY[]) {
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator translationY = ObjectAnimator.ofFloat(this, "translationY",
                deltaY);
        translationY.setDuration(300);
        animatorSet.playTogether(translationY);
        animatorSet.start();
    }

    private void restorePosition() {
        // Hides from state 2, animating from the laid-out position down by the full height;
        // hideLayer notifies the listener afterwards.
        float deltaY[] = {0, height};
        animateTranslationY(deltaY);
        setType(0);
    }

    /**
     * 隐藏菜单
     */
    public void hideLayer() {
        visible = false;
        // Each path makes one listener call. State 1 returns early because slideOutToBottom
        // already made it, while states 2 and 0 fall through to the call below, state 0 with no
        // animation.
        switch (getType()) {
            case 1: // 在窗口中下方时 向下滑动将窗口收回
                slideOutToBottom();
                return;
            case 2:
                restorePosition();
                break;
            default:
                break;
        }
        if (hideListener != null) {
            hideListener.hide();
        }

    }

    /**
     * 设置是否可以隐藏
     */
    public void setCanHide(boolean CanHide) {
        this.canHide = CanHide;
    }

    public interface OnHideListener {
        void hide();
    }

    public void setOnHideListener(OnHideListener hideListener) {
        this.hideListener = hideListener;
    }
}
