/*
 * Draws a ring arc from the top that sweeps clockwise in proportion to progress, with the
 * percentage centred inside. Sizes follow the view on each draw, and a sweep gradient replaces the
 * plain white ring when two or more colours are given.
 */
package com.dornelin.spacetime.widget.media_edit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

/** A ring that fills clockwise with progress 0..100 and shows the percentage in its middle. */
public class CircleProgressBar extends View {

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int[] colorArray;
    private int progress;

    public CircleProgressBar(Context context) {
        this(context, null);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setColor(Color.WHITE);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setProgress(int progress) {
        // Values outside 0 to 100 are clamped.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
        invalidate();
    }

    /** Colours the ring sweeps through. */
    public void setColorArray(int[] colors) {
        this.colorArray = colors;
        // Dropping the shader makes onDraw build a new gradient from these colours.
        ringPaint.setShader(null);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = Math.max(4f, Math.min(getWidth(), getHeight()) / 12f);
        ringPaint.setStrokeWidth(stroke);
        // In a 120 px view the stroke is 10 and the oval spans 10 to 110.
        oval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        // SweepGradient needs at least two colours, so fewer keep the white ring.
        if (colorArray != null && colorArray.length > 1 && ringPaint.getShader() == null) {
            ringPaint.setShader(new SweepGradient(getWidth() / 2f, getHeight() / 2f, colorArray, null));
        }
        // -90 degrees is the top; 25 % sweeps 90 degrees.
        canvas.drawArc(oval, -90, progress * 3.6f, false, ringPaint);
        textPaint.setTextSize(Math.min(getWidth(), getHeight()) / 4f);
        // Offsetting the baseline by half of ascent plus descent centres the text vertically.
        canvas.drawText(progress + "%", getWidth() / 2f, getHeight() / 2f - (textPaint.ascent() + textPaint.descent()) / 2f, textPaint);
    }
}
