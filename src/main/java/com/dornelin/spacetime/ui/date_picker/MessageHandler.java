/*
 * Handler that turns the scroll tasks' message codes into view calls: 1000 redraws loopView, 2000
 * calls LoopView.finishScroll and 3000 calls updateItems; any other code only reaches the
 * superclass.
 */
package com.dornelin.spacetime.ui.date_picker;

import android.os.Handler;
import android.os.Message;

final class MessageHandler extends Handler {
    final LoopView loopView;

    MessageHandler(LoopView loopview) {
        loopView = loopview;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (msg.what == 1000)
            loopView.invalidate();
        if (msg.what == 2000)
            LoopView.finishScroll(loopView);
        else if (msg.what == 3000)
            loopView.updateItems();
        super.handleMessage(msg);
    }
}
