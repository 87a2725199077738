package com.dornelin.spacetime.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A one-line text that scrolls (marquee) once its content is set, over the players' title and bullet lines.
 */
public class MarqueeTextView extends AppCompatTextView {

    private boolean running;

    public MarqueeTextView(Context context) {
        this(context, null);
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setMarqueeRepeatLimit(-1);
    }

    /** Shows the text and starts scrolling it. */
    public void setContent(String content) {
        setText(content);
        running = content != null && !content.isEmpty();
        setSelected(running);
    }

    public void stopRoll() {
        running = false;
        setSelected(false);
    }

    public boolean isRun() {
        return running;
    }
}
