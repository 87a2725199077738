/*
 * Auto-scrolls a RecyclerView by reposting one task every 16 ms that scrolls 2 pixels on each axis
 * while the view is both started and running. When the last item is visible and the list is idle,
 * the task schedules a jump back to position 0 after 3.5 s, and scrolling continues meanwhile.
 * Touch down pauses and lifting or cancelling resumes, but only once start has been called.
 */
package com.dornelin.spacetime.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.WeakReference;

public class AutoPollRecyclerView extends RecyclerView {

    private boolean canRun;
    private boolean running;
    private static final long TIME_AUTO_POLL = 16;
    /**
     * Static, so one pending jump back to the top blocks scheduling another on every instance
     * until it fires.
     */
    private static boolean isReturn;
    AutoPollTask autoPollTask = new AutoPollTask(this);

    public AutoPollRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Requires a LinearLayoutManager, since the cast fails otherwise; lists of six items or fewer
     * never count as at the bottom.
     */
    public static boolean isVisBottom(RecyclerView recyclerView) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        //屏幕中最后一个可见子项的position
        int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
        //当前屏幕所看到的子项个数
        int visibleItemCount = layoutManager.getChildCount();
        //当前RecyclerView的所有子项个数
        int totalItemCount = layoutManager.getItemCount();
        //RecyclerView的滑动状态
        int state = recyclerView.getScrollState();

        return totalItemCount > 6 && visibleItemCount > 0 && lastVisibleItemPosition == totalItemCount - 1 && state == RecyclerView.SCROLL_STATE_IDLE;
    }

    static class AutoPollTask implements Runnable {
        /**
         * Held weakly so posted callbacks do not keep the view alive; a cleared reference ends the
         * chain.
         */
        private final WeakReference<AutoPollRecyclerView> mReference;

        public AutoPollTask(AutoPollRecyclerView mReference) {
            this.mReference = new WeakReference<>(mReference);
        }

        @Override
        public void run() {
            AutoPollRecyclerView recyclerView = mReference.get();
            if (recyclerView != null && recyclerView.running && recyclerView.canRun) {
                if (isVisBottom(recyclerView) && !isReturn) {
                    isReturn = true;
                    recyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isReturn = false;
                            if (mReference.get() != null) {
                                mReference.get().scrollToPosition(0);
                            }
                        }
                    }, 3500);
                }
                recyclerView.scrollBy(2, 2);
                recyclerView.postDelayed(recyclerView.autoPollTask, TIME_AUTO_POLL);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (running) {
                    stop();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_OUTSIDE:
                if (canRun) {
                    start(); //开启轮播
                }
                break;
        }
        return super.onTouchEvent(e);
    }

    public void start() {
        // Removing a queued task first keeps only one 16 ms chain alive.
        if (running) {
            stop();
        }
        canRun = true;
        running = true;
        postDelayed(autoPollTask, TIME_AUTO_POLL);
    }

    public void stop() {
        // canRun stays true here, so a later touch release restarts scrolling.
        running = false;
        removeCallbacks(autoPollTask);
    }
}
