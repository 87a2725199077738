/*
 * Draws every item in a column with the selected one centred, in black among grey ones, and skips
 * rows more than one row off screen. A drag moves the selection relative to where it stood at
 * touch-down, so the list follows the finger, and the result is clamped to the list.
 */
package com.dornelin.spacetime.widget.loopview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Wheel picker (the contest time on the publish screen, activity_submit_video wlv_match_time):
 * shows the items one under another with the chosen one in the middle; dragging up or down moves
 * the choice by one item per row height.
 */
public class LoopView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<String> items = new ArrayList<>();
    private int selectedItemIndex;
    private float downY;
    private int downIndex;

    public LoopView(Context context) {
        this(context, null);
    }

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setItems(List<String> items) {
        // A null list becomes empty, and the selection restarts at the first item.
        this.items = items == null ? new ArrayList<>() : items;
        selectedItemIndex = 0;
        invalidate();
    }

    public int getSelectedItemIndex() {
        return selectedItemIndex;
    }

    private float rowHeight() {
        // Rows are twice the text size, which is 16 sp as set in the constructor.
        return paint.getTextSize() * 2;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
            downIndex = selectedItemIndex;
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE || event.getAction() == MotionEvent.ACTION_UP) {
            // With a row height of 96 px, dragging up 200 px gives round(-2.08) = -2, so the
            // selection moves two items further down the list.
            int index = downIndex - Math.round((event.getY() - downY) / rowHeight());
            // An empty list gives min(-1, index) = -1 and then 0.
            selectedItemIndex = Math.max(0, Math.min(items.size() - 1, index));
            invalidate();
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float middle = getHeight() / 2f;
        for (int i = 0; i < items.size(); i++) {
            float y = middle + (i - selectedItemIndex) * rowHeight();
            if (y < -rowHeight() || y > getHeight() + rowHeight()) {
                continue;
            }
            paint.setColor(i == selectedItemIndex ? Color.BLACK : Color.GRAY);
            // Adding a third of the text size roughly centres the glyphs vertically on the row's
            // y.
            canvas.drawText(items.get(i), getWidth() / 2f, y + paint.getTextSize() / 3, paint);
        }
    }
}
