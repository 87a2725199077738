package com.dornelin.spacetime.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's Pili player view (micro-shows, guide and preview videos): the Pili SDK view under the app's
 * widget package.
 */
public class PLVideoView extends com.pili.pldroid.player.widget.PLVideoView {

    public PLVideoView(Context context) {
        super(context);
    }

    public PLVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
