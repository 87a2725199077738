/*
 * Draws a circular progress ring: a full background circle with a top-to-bottom gradient arc over
 * it. The arc starts at twelve o'clock and sweeps clockwise by currentProgress over maxProgress.
 * The progress number and its unit are drawn centred inside. Sizes, colours, unit and both
 * progress values come from XML attributes with defaults, and setProgress checks the range before
 * asking for a redraw.
 */
package com.dornelin.spacetime.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.dornelin.spacetime.R;

public class DownloadProgressBar extends View {

    /**
     * 圆环、文字画笔
     */
    private Paint circlePaint,textPaint;

    /**
     * 渐变色
     */
    private int[] gradientColors;

    /**
     * 圆环笔触宽度
     */
    private float strokeWidth;

    /**
     * 圆环背景色
     */
    private int circleBackgroundColor;

    /**
     * 进度百分比颜色，字体单位大小
     */
    private int textColor;
    private float textSize;
    private String unit;

    /**
     * 总进度、当前进度
     */
    private int maxProgress;
    private int currentProgress;

    public DownloadProgressBar(Context context) {
        this(context, null);
    }

    public DownloadProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DownloadProgressBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Defaults when attributes are absent: a 30 px stroke, a gray ring, white 40 px text, max
        // 100 and progress 0.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DownloadProgressBar);
        // attribute indices within R.styleable.DownloadProgressBar
        strokeWidth = typedArray.getDimension(1, 30);
        circleBackgroundColor = typedArray.getColor(0, Color.GRAY);
        textColor = typedArray.getColor(4, Color.WHITE);
        textSize = typedArray.getDimension(5, 40);
        unit = typedArray.getString(6);
        maxProgress = typedArray.getInteger(3, 100);
        currentProgress = typedArray.getInteger(2, 0);
        typedArray.recycle();
        init();
    }

    private void init() {
        circlePaint = new Paint();
        circlePaint.setAntiAlias(true);
        circlePaint.setDither(true);
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeCap(Paint.Cap.BUTT);
        circlePaint.setColor(circleBackgroundColor);
        circlePaint.setStrokeWidth(strokeWidth);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setDither(true);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.CENTER);

        // A missing unit becomes empty, so the drawn text is just the number.
        if (unit == null) {
            unit = "";
        }

        // 设置渐变色
        gradientColors = new int[]{
                Color.parseColor("#2AE6DC"),
                Color.parseColor("#1E2ABE")
        };
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Half the width is used as both centre coordinates, so the drawing assumes a square view.
        // The radius subtracts half the stroke to keep the stroke inside: width 200 and stroke 30
        // give centre 100, radius 85 and an outer edge at 100.
        int larger = getWidth() / 2;
        int ringRadius = (int) (larger - strokeWidth / 2);
        drawProgressRing(canvas, larger, larger, ringRadius);

        drawProgressText(canvas, larger, larger);
    }

    /**
     * 画进度圈圈
     *
     * @param canvas 画布
     * @param x      圆心x
     * @param y      圆心y
     * @param radius 圆环半径
     */
    private void drawProgressRing(Canvas canvas, int x, int y, float radius) {
        // 先画底下背景圆圈
        circlePaint.setShader(null);
        // The shader cleared just above is the gradient left from the previous draw. Without
        // clearing it, the background circle would also be painted with the gradient.
        circlePaint.setColor(circleBackgroundColor);
        canvas.drawCircle(x, y, radius, circlePaint);

        // 圈圈渐变色
        LinearGradient shader = new LinearGradient(x, y - radius, x, y + radius, gradientColors, null, Shader.TileMode.CLAMP);
        circlePaint.setShader(shader);
        RectF rect = new RectF(x - radius, y - radius, x + radius, y + radius);
        // The sweep uses integer math, so 360 * 25 / 100 gives 90 degrees clockwise from -90, the
        // top. A maxProgress of 0 makes this division throw ArithmeticException.
        canvas.drawArc(rect, -90, 360 * currentProgress / maxProgress, false, circlePaint);
    }

    /**
     * 画文字
     *
     * @param canvas 画布
     * @param x      文字的x
     * @param y      文字的y
     */
    private void drawProgressText(Canvas canvas, int x, int y) {
        textPaint.setStrokeWidth(0);
        // For example, progress 42 with unit "%" draws "42%".
        String strProgress = currentProgress + unit;
        Rect rect = new Rect();
        textPaint.getTextBounds(strProgress, 0, strProgress.length(), rect);
        Paint.FontMetricsInt fontMetrics = textPaint.getFontMetricsInt();
        // The baseline centres the font's full height on the centre point, using x as the vertical
        // centre because onDraw passes the same value for both. With top -38 and bottom 10: 100 +
        // 48 / 2 - 10 = 114.
        int baseline = x + (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom;
        canvas.drawText(strProgress, x, baseline, textPaint);
    }

    /**
     * Accepts 0 to maxProgress inclusive and throws IllegalArgumentException otherwise.
     * postInvalidate lets this be called from a worker thread.
     */
    public void setProgress(int progress) {
        if (progress < 0) {
            throw new IllegalArgumentException("progress not less than 0");
        }
        if (progress > maxProgress) {
            throw new IllegalArgumentException("progress not more than max");
        }
        this.currentProgress = progress;
        // onDraw中重新设置进度，需要通过这个方法重新执行onDraw
        postInvalidate();
    }

    public int getMaxProgress() {
        return maxProgress;
    }

    /**
     * No range check or redraw here. currentProgress is not clamped to the new max, and 0 makes
     * the next draw divide by zero.
     */
    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
    }

    public int getCurrentProgress() {
        return currentProgress;
    }

    /**
     * Unlike setProgress, there is no validation and no redraw; the value shows on the next draw.
     */
    public void setCurrentProgress(int currentProgress) {
        this.currentProgress = currentProgress;
    }
}
