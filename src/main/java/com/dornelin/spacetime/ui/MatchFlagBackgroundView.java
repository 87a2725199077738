/*
 * Draws a striped background on each frame: white slanted lines along the left edge and a wider
 * band of blue slanted lines down to 80% of the height. onLayout recomputes the sizes, and
 * setColor recolours the blue band.
 */
package com.dornelin.spacetime.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class MatchFlagBackgroundView extends View {

    private Paint whitePaint;
    private Paint bluePaint;
    private int width = 200;
    private int height = 40;
    private float stripeStartX;
    private float stripeEndX;
    private float stripeStep;
    private float upH;

    public MatchFlagBackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    private void init() {

        whitePaint = new Paint();
        whitePaint.setColor(Color.WHITE);

        bluePaint = new Paint();
        bluePaint.setColor(Color.BLUE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Draws width/26 adjacent white lines (integer division) from x = stripeStep + i at the
        // top to x = i at the bottom. A 260 px view draws 10 lines.
        for (int i = 0; i < width / 26; i++) {
            canvas.drawLine(stripeStep + i, 0, 0 + i, height, whitePaint);
        }

        // For a 260 px wide, 40 px high view, this draws 230 blue lines from x = 30 + i at y = 0
        // down to x = 14 + i at y = 32.
        for (int i = 0; i < (width * 115 / 130); i++) {
            canvas.drawLine(stripeStartX + i, 0, stripeEndX + i, upH, bluePaint);
        }

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        width = getWidth();
        height = getHeight();

        // The sizes are recomputed from the laid-out width. Before the first layout they are 0 and
        // width and height keep 200 and 40.
        stripeStep = getWidth() / 13.0f;
        stripeStartX = stripeStep * 1.5f;
        stripeEndX = getWidth() * 7 / Float.valueOf(13 * 10);

        upH = height * 0.8f;
    }

    /**
     * Color.parseColor throws IllegalArgumentException for a string it cannot parse, and in that
     * case the paint keeps its colour.
     */
    public void setColor(String color) {
        bluePaint.setColor(Color.parseColor(color));
        invalidate();
    }
}
