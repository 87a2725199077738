/*
 * Turns an ImageView into a hold button. After a press lasts longPressTime ms (1000 by default), a
 * delayed handler message calls the listener's start(). Releasing, cancelling or sliding more than
 * 10 px horizontally calls stop(). stop() runs even when start() never fired, so the listener must
 * handle that.
 */
package com.dornelin.spacetime.widget.media_edit;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

@SuppressLint("AppCompatCustomView")
public class LongTouchImageView extends ImageView {
    private Handler mHandler;
    private int longPressTime = 1000;
    private LongTouchListener longTouchListener;
    private float downRawX, downRawY;

    public LongTouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (longTouchListener != null) {
                    // Message code shared with stop(), which removes the message when the press
                    // ends early.
                    if (msg.what == 8517) {
                        longTouchListener.start();
                    }
                }
            }
        };
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mHandler.sendEmptyMessageDelayed(8517, longPressTime);
                downRawX = ev.getRawX();
                downRawY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Only horizontal drift is checked; past 10 px, stop() runs again on every further
                // move.
                if (ev.getRawX() < downRawX - 10 || ev.getRawX() > downRawX + 10) {
                    stop();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                stop();
                break;
        }
        // Returning true without calling super keeps the gesture here but skips View's own touch
        // handling, such as click listeners.
        return true;
    }

    private void stop() {
        mHandler.removeMessages(8517);
        if (longTouchListener != null) {
            longTouchListener.stop();
        }
    }


    /**
     * Changes the delay only for presses that begin afterwards; a message already posted keeps its
     * delay.
     */
    public void setUpTime(int t) {
        longPressTime = t;
    }

    public interface LongTouchListener {
        void start();
        void stop();
    }
    public void setOnTouchListener(LongTouchListener listener) {
        longTouchListener = listener;
    }
}
