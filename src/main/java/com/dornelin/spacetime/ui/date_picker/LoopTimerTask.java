/*
 * Runs repeatedly on a Timer to animate a fling of loopView. Each run subtracts a step
 * proportional to speed from totalScrollY, moves speed 20 closer to zero and posts code 1000,
 * which MessageHandler turns into a redraw. Once speed is 20 or less in magnitude, the task
 * cancels the timer and posts 2000 for finishScroll. When isLoop is false, the scroll is held
 * between the list's two ends.
 */
package com.dornelin.spacetime.ui.date_picker;

import java.util.Timer;
import java.util.TimerTask;

final class LoopTimerTask extends TimerTask {
    float speed;
    final Timer timer;
    final float initialSpeed;
    final LoopView loopView;

    LoopTimerTask(LoopView loopview, float velocity, Timer timer) {
        loopView = loopview;
        initialSpeed = velocity;
        this.timer = timer;
        // Sentinel that no clamped speed can equal; the first run replaces it with initialSpeed
        // limited to ±2000, so -3500 becomes -2000 and 150 stays 150.
        speed = 2.147484E+009F;
    }

    @Override
    public final void run() {
        if (speed == 2.147484E+009F) {
            if (Math.abs(initialSpeed) > 2000F) {
                if (initialSpeed > 0.0F) {
                    speed = 2000F;
                } else {
                    speed = -2000F;
                }
            } else {
                speed = initialSpeed;
            }
        }
        if (Math.abs(speed) >= 0.0F && Math.abs(speed) <= 20F) {
            timer.cancel();
            loopView.handler.sendEmptyMessage(2000);
            return;
        }
        // The step is speed/100 truncated: 2000 moves 20, while speeds under 100 in magnitude move
        // 0 and only decay.
        int i = (int) (10F * speed / 1000F);
        LoopView loopview = loopView;
        loopview.totalScrollY = loopview.totalScrollY - i;

        if (!loopView.isLoop) {

            // The ends lie at -positon and size-1-positon times l*h; at either end the scroll is
            // pinned there with speed ±40, which the decay below turns into ±20, so the next run
            // stops.
            if (loopView.totalScrollY <= (int) ((float) (-loopView.positon) * (loopView.l * loopView.h))) {
                speed = 40F;
                loopView.totalScrollY = (int) ((float) (-loopView.positon) * (loopView.l * loopView.h));
            } else if (loopView.totalScrollY >= (int) ((float) (loopView.arrayList.size() - 1 - loopView.positon) * (loopView.l * loopView.h))) {
                loopView.totalScrollY = (int) ((float) (loopView.arrayList.size() - 1 - loopView.positon) * (loopView.l * loopView.h));
                speed = -40F;
            }
        }
        if (speed < 0.0F) {
            speed = speed + 20F;
        } else {
            speed = speed - 20F;
        }
        loopView.handler.sendEmptyMessage(1000);
    }
}
