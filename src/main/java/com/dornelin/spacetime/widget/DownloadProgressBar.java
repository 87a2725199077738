/*
 * Draws a circular download indicator: a solid background ring, then a gradient arc whose sweep is
 * currentProgress over maxProgress, starting at the top, with the progress number and its unit
 * centred inside. Styling comes from XML attributes read once in the constructor, and the two
 * Paint objects built in init are reused on every onDraw. Only setProgress checks the value and
 * requests a redraw; the other setters just store it.
 */
package com.dornelin.spacetime.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.dornelin.spacetime.R;

public class DownloadProgressBar extends View {

    /**
     * 绘制进度圆环画笔
     */
    private Paint circlePaint;

    /**
     * 绘制进度数字画笔
     */
    private Paint textPaint;

    /**
     * 环形宽度
     */
    private float circleWidth;

    /**
     * 环形进度条的颜色
     */
    private int[] circleGradientColorArray;

    /**
     * 圆形背景颜色
     */
    private int circleBackgroundColor;

    /**
     * 文字颜色
     */
    private int textColor;

    /**
     * 文字大小
     */
    private float textSize;

    /**
     * 文字单位
     */
    private String textUnit;

    /**
     * 当前进度
     */
    private int currentProgress;

    /**
     * 最大进度
     */
    private int maxProgress;

    public DownloadProgressBar(Context context) {
        this(context, null);
    }

    public DownloadProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DownloadProgressBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes are read by raw index, so the indices must follow the attribute order of the
        // DownloadProgressBar styleable; defaults are a 30 px ring width, 40 px text, a gray ring,
        // white text, max 100 and progress 0.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DownloadProgressBar);
        circleWidth = typedArray.getDimension(1, 30);
        circleBackgroundColor = typedArray.getColor(0, Color.GRAY);
        textColor = typedArray.getColor(4, Color.WHITE);
        textSize = typedArray.getDimension(5, 40);
        textUnit = typedArray.getString(6);
        maxProgress = typedArray.getInteger(3, 100);
        currentProgress = typedArray.getInteger(2, 0);
        // Recycled before init runs; init only uses the fields already copied out.
        typedArray.recycle();
        init();
    }

    private void init() {
        //初始化画笔
        circlePaint = new Paint();
        circlePaint.setAntiAlias(true);
        circlePaint.setDither(true);
        // A stroke paint draws just the ring outline, circleWidth thick.
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeCap(Paint.Cap.BUTT);
        circlePaint.setColor(circleBackgroundColor);
        circlePaint.setStrokeWidth(circleWidth);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setDither(true);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.CENTER);

        // A missing unit attribute becomes an empty string, so the drawn text is just the number
        // and doesn't end in "null".
        if (textUnit == null) {
            textUnit = "";
        }

        circleGradientColorArray = new int[]{Color.parseColor("#2AE6DC"),Color.parseColor("#1E2ABE")};
    }

    /**
     * 获取当前进度
     *
     * @return 当前进度
     */
    public int getCurrentProgress() {
        return currentProgress;
    }

    /**
     * 获取最大进度
     *
     * @return 最大进度
     */
    public int getMaxProgress() {
        return maxProgress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //取自定义View宽度的一半
        int x = getWidth() / 2;
        int y = x;
        //获取绘制的半径
        int radius = (int) (x - circleWidth / 2);

        drawCircle(canvas, x, y, radius);
        drawText(canvas, x, y);
    }

    /**
     * 绘制进度圆环
     *
     * @param canvas 画布
     * @param x      画布中心X坐标
     * @param y      画布中心Y坐标
     * @param radius 半径
     */
    private void drawCircle(Canvas canvas, int x, int y, float radius) {
        // The same paint draws both layers, so the shader left by the last arc is cleared and the
        // background colour restored before the full circle is drawn.
        circlePaint.setShader(null);
        circlePaint.setColor(circleBackgroundColor);

        //绘制圆形背景色
        canvas.drawCircle(x, y, radius, circlePaint);

        // The gradient runs vertically from the ring's top edge to its bottom edge, across the two
        // colours in circleGradientColorArray.
        LinearGradient linearGradient = new LinearGradient(x, y - radius, x, y + radius,
                circleGradientColorArray, null, Shader.TileMode.CLAMP);
        circlePaint.setShader(linearGradient);

        RectF rectF = new RectF(x - radius, y - radius, x + radius, y + radius);
        //根据进度画圆弧
        canvas.drawArc(rectF, -90, 360 * currentProgress / maxProgress, false, circlePaint);
    }

    /**
     * 绘制文字
     *
     * @param canvas 画布
     * @param x      画布中心X坐标
     * @param y      画布中心Y坐标
     */
    private void drawText(Canvas canvas, int x, int y) {

        textPaint.setStrokeWidth(0);
        String progressText = currentProgress + textUnit;
        Rect textBounds = new Rect();

        // 获取绘制进度文字的宽高
        textPaint.getTextBounds(progressText, 0, progressText.length(), textBounds);

        // 计算文字baseLine的Y坐标并绘制文字
        Paint.FontMetricsInt metricsInt = textPaint.getFontMetricsInt();
        // Places the text's vertical centre on the ring centre: with top -40 and bottom 10,
        // baseline = 100 - 10 + 50 / 2 = 115. x stands in for y because the two are equal.
        int baseLineY = x - metricsInt.bottom + (metricsInt.bottom - metricsInt.top) / 2;
        canvas.drawText(progressText, x, baseLineY, textPaint);

    }


    /**
     * 设置当前进度
     *
     * @param currentProgress 当前进度
     */
    public void setProgress(int currentProgress) {
        // Accepts 0 through maxProgress inclusive and throws IllegalArgumentException for anything
        // outside that range.
        if (currentProgress < 0) {
            throw new IllegalArgumentException("progress not less than 0");
        }

        if (currentProgress > maxProgress) {
            throw new IllegalArgumentException("progress not more than max");
        }

        this.currentProgress = currentProgress;
        // postInvalidate schedules a redraw and may be called from a non-UI thread.
        postInvalidate();
    }

    /**
     * 设置当前进度
     *
     * @param currentProgress 当前进度
     */
    public void setCurrentProgress(int currentProgress) {
        // Stores the value with no range check and no redraw; it shows up at the next draw.
        this.currentProgress = currentProgress;
    }

    /**
     * 设置最大进度
     *
     * @param maxProgress 最大进度
     */
    public void setMaxProgress(int maxProgress) {
        // Neither redraws nor adjusts currentProgress to the new maximum.
        this.maxProgress = maxProgress;
    }
}
