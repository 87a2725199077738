/*
 * Scrolls a RecyclerView continuously, 2 pixels on both axes every 16 ms, through a self-reposting
 * runnable. start() sets both flags and posts the task, and stop() clears polling and removes it.
 * Touch handling stops scrolling on press and restarts it on release once start has been called.
 */
package com.dornelin.spacetime.ui;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.lang.ref.WeakReference;

public class AutoPollRecyclerView extends RecyclerView {

    private boolean polling, restartOnTouchUp;
    /**
     * Holds the view only weakly. Each run checks both flags before scrolling and reposting
     * itself, so clearing polling ends the chain.
     */
    PollRunnable pollTask = new PollRunnable(this);

    public AutoPollRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void start() {
        if (polling) {
            // Removing the pending task before reposting keeps a second start from doubling the
            // scroll rate.
            stop();
        }
        this.restartOnTouchUp = true;
        polling = true;
        postDelayed(pollTask, 16);
    }

    public void stop(){
        polling = false;
        removeCallbacks(pollTask);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        switch(e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (polling) {
                    stop();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
            // restartOnTouchUp is only set by start, so before the first start a release does not
            // begin scrolling.
            case MotionEvent.ACTION_UP:
                if (restartOnTouchUp) {
                    start();
                }
                break;
        }

        return super.onTouchEvent(e);
    }

    static class PollRunnable implements Runnable{

        private final WeakReference<AutoPollRecyclerView> viewRef;

        public PollRunnable(AutoPollRecyclerView view) {
            viewRef = new WeakReference<>(view);
        }

        public void run() {
            AutoPollRecyclerView view = viewRef.get();
            if (view != null && view.polling && view.restartOnTouchUp) {

                view.scrollBy(2, 2);

                view.postDelayed(view.pollTask, 16);
            }
        }
    }
}
