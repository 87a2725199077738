// Stand-in for the zlm lyrics library's ManyLyricsView: the multi-line lyrics view (see
// AbstractLrcView for what it does).
package com.zlm.hp.lyrics.widget;

import android.content.Context;
import android.util.AttributeSet;

public class ManyLyricsView extends AbstractLrcView {
    public ManyLyricsView(Context context) {
        super(context);
    }

    public ManyLyricsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
