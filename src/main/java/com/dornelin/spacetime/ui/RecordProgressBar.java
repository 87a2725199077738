/*
 * Draws a circular record button as four layers, one inside the other: an outer progress arc, a
 * plain centre disc, a gradient inner disc (a rounded square when paused) and centred text. An int
 * state drives every layer: 0 idle, 1 paused, 2 recording and 3 complete. onDraw reads the state
 * together with currentProgress and maxProgress. A tap, counted on release, moves idle to
 * recording, recording to paused and paused back to recording, and tells the listener each time.
 * setProgress switches to state 3 and calls onComplete once progress reaches the maximum; after
 * that, only reset() returns the view to idle with zero progress.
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
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.utils.AppUtil;

/**
 * 录制进度按钮
 * <p>
 * 0.初始
 * 1.暂停
 * 2.录制中
 * 3.已完成，进度达到最大值时自动进入
 */

public class RecordProgressBar extends View {
    // 外部弧画笔
    private Paint arcPaint;
    // 中心画笔
    private Paint centerPaint;
    // 内部圆画笔
    private Paint innerPaint;
    // 文字画笔
    private Paint textPaint;
    // 外部圆渐变色
    private int[] outerGradientColors;
    // 内部圆渐变色
    private int[] innerGradientColors;
    // 外部圆背景颜色
    private int outerBackgroundColor;
    // 外部弧进度颜色
    private int outerProgressColor;
    // 外部弧完成颜色
    private int outerProgressCompleteColor;
    // 内部圆背景颜色
    private int innerBackgroundColor;
    // 中心背景颜色
    private int centerBackgroundColor;
    // 文字颜色
    private int textColor;
    // 文字尺寸
    private float textSize;
    // 文字后缀
    private String textSuffix;
    // 外部弧宽
    private float strokeWidth;
    // 内部圆与中心背景的间距
    private float ringGap;
    // 暂停状态下内部圆角矩形的圆角半径
    private float cornerRadius;
    // 内部矩形相对内部圆半径的内缩量
    private float innerInset;
    // 最大进度
    private int maxProgress;
    // 当前进度
    private int currentProgress;
    // 当前状态
    private int state;

    /**
     * Receives the start, pause and complete events; while it is null, taps leave the state
     * unchanged.
     */
    private OnProgressStateChangeListener progressStateListener;


    public RecordProgressBar(Context context) {
        this(context, null);
    }

    public RecordProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public RecordProgressBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 获取自定义属性和默认值，下标为 R.styleable.RecordProgressBar 中属性的位置
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RecordProgressBar);
        // Each default here applies only when the layout leaves that attribute out; for example,
        // the stroke width then becomes 10 pixels.
        strokeWidth = ta.getDimension(11, 10f);
        outerBackgroundColor = ta.getColor(8, Color.GRAY);
        outerProgressColor = ta.getColor(9,
                Color.BLUE);
        outerProgressCompleteColor = ta.getColor(10,
                Color.YELLOW);
        centerBackgroundColor = ta.getColor(1, Color.WHITE);
        innerBackgroundColor = ta.getColor(5,
                Color.BLUE);
        textColor = ta.getColor(12, Color.WHITE);
        textSize = ta.getDimension(0, 40);
        // getString gives null when the attribute is absent; init() then replaces it with an empty
        // string so drawText can append it.
        textSuffix = ta.getString(13);
        ringGap = ta.getDimension(2, 10);
        innerInset = ta.getDimension(3, 0);
        cornerRadius = ta.getDimension(6, 20);
        // maxProgress is the divisor of the arc sweep in drawOuterRing, so the arc reads as the
        // fraction currentProgress / maxProgress.
        maxProgress = ta.getInteger(7, 100);
        currentProgress = ta.getInteger(4, 0);
        ta.recycle();
        init();
    }

    /**
     * The centre, inner and text colours and the text size are copied into their paints once here,
     * while the arc paint gets its colour on every draw in drawOuterRing.
     */
    private void init() {

        arcPaint = new Paint();// 外部弧画笔
        arcPaint.setAntiAlias(true);
        arcPaint.setDither(true);
        arcPaint.setStyle(Paint.Style.STROKE);
        // BUTT caps keep the arc ends flat, so the drawn sweep matches the progress angle without
        // rounded overshoot at either end.
        arcPaint.setStrokeCap(Paint.Cap.BUTT);
        arcPaint.setStrokeWidth(strokeWidth);
        // 中心圆
        centerPaint = new Paint();
        centerPaint.setAntiAlias(true);
        centerPaint.setDither(true);
        centerPaint.setStyle(Paint.Style.FILL);
        centerPaint.setColor(centerBackgroundColor);
        // 内部圆
        innerPaint = new Paint();
        innerPaint.setAntiAlias(true);
        innerPaint.setDither(true);
        innerPaint.setStyle(Paint.Style.FILL);
        innerPaint.setColor(innerBackgroundColor);
        // 文字画笔
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setDither(true);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        if (textSuffix == null) {
            textSuffix = "";
        }
        // Both gradient pairs are fixed here rather than read from attributes; as shaders they
        // take over from the solid colours set on the paints.
        outerGradientColors = new int[]{Color.parseColor("#4D2AE6DC"), Color.parseColor("#4D1E2ABE")};
        innerGradientColors = new int[]{Color.parseColor("#FFFF616D"), Color.parseColor("#FFFF8E54")};
        // Every new view starts idle, whatever progress the layout attribute set.
        state = 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 以宽度的一半作为圆心的 x 和 y 坐标
        int centre = getWidth() / 2;
        // Half the width serves as both x and y of the centre, so the layers sit vertically
        // centred only when the view is as tall as it is wide. Each radius is cast to int and
        // shrinks inward: with width 200, stroke 10 and ring gap 10, the centre is 100, the arc
        // runs at radius 95 so its stroke just touches the edge, the centre disc has radius 90 and
        // the inner disc 80.
        float outRadius = (int) (centre - strokeWidth / 2);
        // 绘制外部弧(最外层的大圆)
        drawOuterRing(canvas, centre, centre, outRadius);
        // 绘制中心背景圆
        float centerRadius = (int) (outRadius - strokeWidth / 2);
        drawCenter(canvas, centre, centre, centerRadius);
        // 绘制内部圆
        float innerRadius = (int) (centerRadius - ringGap);
        drawInnerRing(canvas, centre, centre, innerRadius);
        // 绘制文字
        drawText(canvas, centre, centre);
    }

    /**
     * 绘制外部弧形
     */
    private void drawOuterRing(Canvas canvas, int centerX, int centerY, float radius) {
        // 圆所在矩形
        RectF oval2 = new RectF(centerX - radius, centerY - radius, centerX + radius, centerY
                + radius);

        // Picks the arc paint by state; the arc after the switch is drawn in every state, starting
        // at -90 degrees (twelve o'clock) and sweeping clockwise by 360 * currentProgress /
        // maxProgress, so 25 of 100 gives 90 degrees. When idle, both the circle and the arc are
        // transparent.
        switch (state) {
            case 0:
                arcPaint.setColor(Color.TRANSPARENT);
                canvas.drawCircle(centerX, centerY, radius, arcPaint);
                break;
            case 1:
            case 2:
                // 外部弧(外部弧渐变色)
                LinearGradient linearGradient =
                        new LinearGradient(centerX, centerY - radius,
                                centerX, centerY + radius, outerGradientColors, null, Shader.TileMode.CLAMP);
                // In the paused and recording states a full track circle is drawn first with the
                // gradient shader, which overrides outerBackgroundColor. The shader is then
                // cleared so the progress arc drawn on top uses the plain progress colour.
                arcPaint.setShader(linearGradient);
                // 绘制外部弧
                arcPaint.setColor(outerBackgroundColor);
                // 外部最大的圆
                canvas.drawCircle(centerX, centerY, radius, arcPaint);
                // 进度弧
                arcPaint.setShader(null);
                arcPaint.setColor(outerProgressColor);
                break;
            case 3:
                // The complete state draws no track circle, only the arc, which at full progress
                // covers the whole ring.
                arcPaint.setColor(outerProgressCompleteColor);
                break;
            default:
                break;
        }
        // 进度弧
        canvas.drawArc(oval2, -90, (float) (360 * currentProgress) / maxProgress, false, arcPaint);

    }

    /**
     * 绘制中心背景圆
     */
    private void drawCenter(Canvas canvas, int centerX, int centerY, float radius) {

        // Filled with centerBackgroundColor; the inner disc drawn next is smaller by ringGap,
        // which leaves a visible band of this colour.
        canvas.drawCircle(centerX, centerY, radius, centerPaint);
    }

    /**
     * 绘制内部圆
     */
    private void drawInnerRing(Canvas canvas, int centerX, int centerY, float radius) {
        // 内部渐变
        LinearGradient lg =
                new LinearGradient(centerX, centerY - radius,
                        centerX, centerY + radius, innerGradientColors, null, Shader.TileMode.CLAMP);
        innerPaint.setShader(lg);
        // When paused, a rounded square replaces the disc. With radius 80 and no inset, its half
        // side truncates to 56, so its corners sit just inside the circle.
        if (state == 1) {
            //  圆角矩形的半边长 = (R - 内缩量) * sin45°
            int side = (int) ((radius - innerInset) * Math.sqrt(2) / 2);

            RectF oval3 = new RectF(centerX - side, centerY - side, centerX + side, centerY + side);
            canvas.drawRoundRect(oval3, cornerRadius, cornerRadius, innerPaint);
        } else {
            // 内部小圆
            canvas.drawCircle(centerX, centerY, radius, innerPaint);
        }
    }

    /**
     * 绘制文字
     */
    private void drawText(Canvas canvas, int centerX, int centerY) {

        textPaint.setStrokeWidth(0f);

        String text = "";
        // Paused and recording fall through to the same branch. It shows currentProgress divided
        // by 1000 with integer division, plus the suffix, so 12500 displays as 12 followed by
        // textSuffix.
        switch (state) {
            case 0:
                // 开始
                text = "开始";
                break;
            case 1:
                // 暂停
                // 录音时长
            case 2:
                // 录音时长
                text = String.valueOf(currentProgress / 1000);
                text += textSuffix;
                break;
            case 3:
                // 录音已结束
                text = "已完成";
                break;
            default:
                break;

        }
        Rect bounds = new Rect(); // 关于文字的尺寸的矩形
        textPaint.getTextBounds(text, 0, text.length(), bounds);
        Paint.FontMetricsInt fontMetrics = textPaint.getFontMetricsInt();
        // Centres the font's full top-to-bottom height on centerX, which is used as the vertical
        // centre just as in onDraw: with top -40 and bottom 10 the baseline is centerX + 15.
        int baseline = (fontMetrics.bottom - fontMetrics.top) / 2 + centerX - fontMetrics.bottom;
        // 文字绘制到整个布局的中心
        canvas.drawText(text, centerX, baseline, textPaint);
    }


    /**
     * 获取最大进度
     */
    public int getMaxProgress() {
        return maxProgress;
    }

    /**
     * 设置最大进度
     */
    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
    }

    /**
     * 设置进度，刷新UI
     */
    public void setProgress(int progress) {
        // Negative progress is rejected before any field or state changes.
        if (progress < 0) {
            throw new IllegalArgumentException("progress not less than 0");
        }
        AppUtil.logI("RecordProgress", "----------------------progress = " + progress);
        AppUtil.logI("RecordProgress", "----------------------maxProgress = " + maxProgress);
        // Progress moves only while it is below the maximum, and onComplete fires only on the call
        // that reaches it. Example: with max 100, a call with 100 sets state 3 and notifies once;
        // a later call with 120 changes nothing until reset().
        if (this.currentProgress < this.maxProgress) {
            this.currentProgress = progress;
            if (this.currentProgress >= this.maxProgress) {
                AppUtil.logI("RecordProgress", "----------------------com = " + maxProgress);
                state = 3;
                if (progressStateListener != null) {
                    progressStateListener.onComplete();
                }
            }
        }
        // postInvalidate lets progress updates come from a non-UI thread and schedules a redraw
        // even when nothing changed.
        postInvalidate();
    }

    /**
     * 设置当前状态
     */
    public void setState(int state) {
        // Sets the state directly, without the listener callbacks that taps trigger.
        this.state = state;
        postInvalidate();
    }

    /**
     * 重置
     */
    public void reset() {
        // Returning to zero progress is what lets setProgress advance again after completion.
        this.state = 0;
        this.currentProgress = 0;
        postInvalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int xInView = (int) event.getX();
        int yInView = (int) event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                System.out.println("======ACTION_DOWN=====");
                break;
            case MotionEvent.ACTION_UP:
                Rect touchFrame = new Rect();
                getLocalVisibleRect(touchFrame);
                // Counts a release only inside the visible part of the view, with edges excluded,
                // so sliding off before lifting cancels the tap.
                if (xInView > touchFrame.left && xInView < touchFrame.right &&
                        yInView > touchFrame.top && yInView < touchFrame.bottom) {
                    System.out.println("======ACTION_UP=====");
                    // Without a listener, taps never change the state.
                    if (progressStateListener == null) {
                        break;
                    }
                    // The listener is called before the state changes; state 3 matches no branch,
                    // so taps after completion do nothing.
                    if (state == 0) {
                        progressStateListener.onStart();
                        state = 2;
                    } else if (state == 2) {
                        progressStateListener.onPause();
                        state = 1;
                    } else if (state == 1) {
                        progressStateListener.onStart();
                        state = 2;
                    }
                    postInvalidate();
                }
                break;
            default:
        }
        // Returning true claims the gesture, which is what delivers the ACTION_UP that follows the
        // ACTION_DOWN.
        return true;
    }

    /**
     * 设置进度状态改变监听
     */
    public void setOnProgressStateChangeListener(OnProgressStateChangeListener listener) {
        progressStateListener = listener;
    }

    /**
     * 进度状态改变监听接口
     */
    public interface OnProgressStateChangeListener {

        /**
         * Called on a tap from idle or paused, before the state becomes recording.
         */
        void onStart();

        /**
         * Called on a tap while recording, before the state becomes paused.
         */
        void onPause();

        /**
         * Called from setProgress, on the caller's thread, when progress first reaches
         * maxProgress.
         */
        void onComplete();
    }
}
