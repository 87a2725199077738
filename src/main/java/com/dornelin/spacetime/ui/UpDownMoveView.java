/*
 * Panel that slides vertically by repositioning itself with layout(): dragging the tv_move text
 * moves its top between 0 and 60% of its height, and the hide button animates it down to one full
 * height. Animated moves step 50 px per handler message, 1 ms apart, with show() and hide()
 * re-queuing until they snap to their target. moveTo records the bounds it sets so onLayout only
 * lays out children for those bounds. y keeps the top reached after each drag or animation as the
 * base for the next drag.
 */
package com.dornelin.spacetime.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornelin.spacetime.R;

public class UpDownMoveView extends FrameLayout implements View.OnClickListener, View.OnTouchListener {

    private int height;
    private LinearLayout moveLayout;
    /**
     * Raw screen y at ACTION_DOWN; the drag offset is measured from it.
     */
    private int startY;
    /**
     * Top position at the end of the last drag or animated move, added to each new drag offset.
     */
    private int y;
    private int minHeight;

    private final int MSG_SHOW = 0x1152;
    private final int MSG_HIDE = 0x1153;

    /**
     * Each message moves the panel one 50 px step and then calls show() or hide() to decide
     * whether to queue another; the opposite pending message is removed first so a show and a hide
     * do not alternate.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SHOW:
                    removeMessages(MSG_HIDE);
                    moveTo(getTop() - 50);
                    show();
                    break;
                case MSG_HIDE:
                    removeMessages(MSG_SHOW);
                    moveTo(getTop() + 50);
                    hide();
                    break;
            }
        }
    };

    public UpDownMoveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_up_down_move, this, false);
        addView(view);
        moveLayout = (LinearLayout) view.findViewById(R.id.ll_move);
        TextView tvMove = (TextView) view.findViewById(R.id.tv_move);
        view.findViewById(R.id.hide).setOnClickListener(this);
        tvMove.setOnTouchListener(this);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        height = getMeasuredHeight();
        // Drags and show() stop at this top; for example, a 1000 px tall view gives a minHeight of
        // 600.
        minHeight = (int) (height * 0.6);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Example: with y at 100, a touch down at raw 500 and the finger now at 450, this
                // gives 50; results are clamped to the range 0 to minHeight.
                int upHeight = (int) event.getRawY() - startY + y;
                if (upHeight < 0) {
                    upHeight = 0;
                } else if (upHeight > minHeight) {
                    upHeight = minHeight;
                }
                moveTo(upHeight);
                break;
            case MotionEvent.ACTION_UP:
                // Saves where the drag ended so the next drag continues from there instead of
                // jumping back.
                y = getTop();
                break;
        }
        // Consuming every event keeps the MOVE and UP events coming to this listener.
        return true;
    }

    /**
     * Bounds last set by moveTo, compared in onLayout.
     */
    private int left, top, right, bottom;

    private void moveTo(int top) {
        this.left = moveLayout.getLeft();
        this.top = top;
        this.right = moveLayout.getRight();
        // Keeps the view's height fixed, so only its vertical position changes.
        this.bottom = height + top;
        this.layout(moveLayout.getLeft(), top, moveLayout.getRight(), height + top);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Only lay out children at the position last set by moveTo
        if (l == this.left && t == this.top && right == r && bottom == b) {
            super.onLayout(changed, this.left, this.top, this.right, this.bottom);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Puts the panel one full height below the top on each focus change; this does not go
        // through moveTo, so the stored bounds are not updated.
        layout(this.getLeft(), height, this.getRight(), height + height);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.hide:
                hide();
                break;
        }
    }

    public void hide() {
        // Steps 50 px down every 1 ms until within 50 px of height, then snaps there and saves y
        // for the next drag. Does nothing when the top is below 0.
        if (getTop() >= 0) {
            if (getTop() + 50 < height) {
                mHandler.sendEmptyMessageDelayed(MSG_HIDE, 1);
            } else {
                moveTo(height);
                y = getTop();
            }
        }

    }

    public void show() {
        if (getTop() > minHeight) {
            // Example with a minHeight of 600, starting at top 1000: the panel steps to 950, 900
            // and so on down to 650, where 650 - 50 is not above 600, so it snaps to 600.
            if (getTop() - 50 > minHeight) {
                mHandler.sendEmptyMessageDelayed(MSG_SHOW, 1);
            } else {
                moveTo(minHeight);
                y = getTop();
            }
        }
    }

}
