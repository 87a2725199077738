/*
 * Timer step that scrolls loopView until the item at targetIndex is selected. The first run
 * computes the distance from the current selection; each later run moves totalScrollY 10 units
 * toward it and posts a redraw. Once under 1 remains, the run cancels the timer and posts the
 * finish message.
 */
package com.dornelin.spacetime.ui.date_picker;

import java.util.Timer;
import java.util.TimerTask;

final class MyTimerTask extends TimerTask {
    float distance ;
    final int targetIndex;
    final Timer timer;
    float velocity;
    final LoopView loopView;

    MyTimerTask(LoopView loopview, int index, Timer timer) {
        loopView = loopview;
        targetIndex = index;
        this.timer = timer;
        this.distance = 2.147484E+009F;
        this.velocity = 0.0F;
    }

    @Override
    public final void run() {

        if (distance == 2.147484E+009F) {
            distance = (targetIndex - LoopView.getSelectItem(loopView)) * loopView.l * loopView.h;

            if (targetIndex > LoopView.getSelectItem(loopView)) {
                velocity = -1000F;
            } else {
                velocity = 1000F;
            }
        }
        // When targetIndex already equals the selection, the distance is 0 and the first run stops
        // here.
        if (Math.abs(distance) < 1.0F) {
            timer.cancel();

            loopView.handler.sendEmptyMessage(2000);
            return;
        }
        int i = (int) (10F * velocity / 1000F);

        // The last step is trimmed to what remains: a distance of 25.5 moves 10, then 10, then 5,
        // leaving 0.5, which ends the loop.
        if (Math.abs(distance) < Math.abs(i)) {
            i = (int) -distance;
        }
        loopView.totalScrollY = loopView.totalScrollY - i;
        distance = distance + (float)i;

        loopView.handler.sendEmptyMessage(1000);
    }


}
