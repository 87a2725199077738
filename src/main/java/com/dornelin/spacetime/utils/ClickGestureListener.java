/*
 * Counts ACTION_DOWN touches on a view and sorts them into single, double or triple clicks, using
 * a 400 ms window that every touch restarts. The double-click callback fires at once on the second
 * touch, while single and triple fire from the delayed check. The touch is never consumed, so
 * other handlers still receive it.
 */
package com.dornelin.spacetime.utils;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

public class ClickGestureListener implements View.OnTouchListener{

    private ClickCallback callback;
    private int clickCount = 0;
    private boolean pending;
    private Handler handler;
    private static int CLICK_DELAY_MS = 400;

    public ClickGestureListener(ClickCallback callback) {
        this.callback = callback;
        // Bound to the constructing thread's Looper, so it has to be built on a thread that has
        // one, such as the UI thread.
        handler = new Handler();

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            handler.removeCallbacksAndMessages(null); // 移除之前的回调
            clickCount++;

            // Fires on every touch from the second onward, so a third touch inside the window
            // calls onDoubleClick again before the timer calls onTripleClick.
            if (clickCount >= 2) {
                // 双击事件触发
                callback.onDoubleClick();
            }

            // 启动延迟回调，检查点击次数
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Counts of two, or of four and more, end here with no callback; the count
                    // then resets for the next gesture.
                    if (clickCount == 1) {
                        // 单击事件触发
                        callback.onSingleClick();
                    } else if(clickCount == 3){
                        callback.onTripleClick();
                    }
                    clickCount = 0;
                    pending = false;
                }
            }, CLICK_DELAY_MS);
        }

        // 返回false，表示没有消耗事件
        return false;
    }

    public interface ClickCallback{
        void onSingleClick();

        void onTripleClick();

        void onDoubleClick();
    }
}
