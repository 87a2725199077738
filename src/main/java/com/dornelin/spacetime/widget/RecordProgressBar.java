/*
 * Draws a round record button in layers: an outer ring whose arc shows currentProgress against
 * maxProgress, a filled center circle, a gradient inner circle that becomes a rounded square while
 * paused, and centered status text. A small state machine (init, recording, pause, complete)
 * chooses what each draw step paints. Taps move between init, recording and pause and report each
 * move to the listener, while setProgress moves to complete once progress reaches the maximum.
 * Each change ends in postInvalidate, so onDraw repaints from the shared fields.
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
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.utils.CommonUtils;

public class RecordProgressBar extends View {

    //进度实际最大值
    private int maxProgress;

    //当前进度
    private int currentProgress;

    //外圆圆环背景色
    private int outerBackgroundColor;

    //外圆圆环进度颜色
    private int outerProgressColor;

    //外圆圆环完成进度颜色
    private int outerProgressCompleteColor;

    //外圆圆环宽度
    private float outerWidth;

    //圆心填充色
    private int centerBackgroundColor;

    //中心内圆填充色
    private int innerBackgroundColor;

    //中心圆圈与中心内圆间隙
    private float centerInnerCircleGap;

    //中心圆圈缩小矩形与中心内圆间隙
    private float centerInnerRectGap;

    //中心方框默认它的圆角大小
    private float innerRectRound;

    //文字颜色
    private int textColor;

    //文字大小
    private float textSize;

    //文字单位
    private String textUnit;

    //外层画笔
    private Paint outerPaint;

    //中心画笔
    private Paint centerPaint;

    //中心内圆画笔
    private Paint innerPaint;

    //中心文字画笔
    private Paint textPaint;

    //录像状态
    private int state;
    //未开始录制状态
    private static final int STATE_INIT = 0;
    //暂停状态
    private static final int STATE_PAUSE = 1;
    //录制状态
    private static final int STATE_RECORDING = 2;
    //录制已完成
    private static final int STATE_COMPLETE = 3;


    /**
     * Optional; when null, taps change no state and completion is not reported.
     */
    private OnProgressStateChangeListener onProgressStateChangeListener;
    /**
     * Two colors for the vertical gradient of the inner circle or square, set once in init.
     */
    private int[] innerGradientColorArray;
    /**
     * Two colors for the vertical gradient painted under the progress arc while recording or
     * paused.
     */
    private int[] outerGradientBackgroundColorArray;


    public RecordProgressBar(Context context) {
        this(context, null);
    }

    public RecordProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecordProgressBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        //读取自定义属性（按属性下标）
        TypedArray type = context.obtainStyledAttributes(attrs, R.styleable.RecordProgressBar);
        // Attributes are read by their index in the RecordProgressBar styleable, so these numbers
        // must match the order of its declared attributes. The second argument is the default used
        // when an attribute is absent, such as a 10px ring and a maximum of 100.
        outerWidth = type.getDimension(11, 10);
        outerBackgroundColor = type.getColor(8, Color.GRAY);
        outerProgressColor = type.getColor(9, Color.BLUE);
        outerProgressCompleteColor = type.getColor(10, Color.YELLOW);
        centerBackgroundColor = type.getColor(1, Color.WHITE);
        innerBackgroundColor = type.getColor(5, Color.BLUE);
        textColor = type.getColor(12, Color.WHITE);
        textSize = type.getDimension(0, 40);
        textUnit = type.getString(13);
        centerInnerCircleGap = type.getDimension(2, 10);
        centerInnerRectGap = type.getDimension(3, 0);
        innerRectRound = type.getDimension(6, 20);
        maxProgress = type.getInteger(7, 100);
        currentProgress = type.getInteger(4, 0);
        type.recycle();
        // Paints are built only after every attribute is read, because init copies the width,
        // colors and text size into them.
        init();
    }

    /**
     * 画元件----外层圆
     */
    private void drawOuter(Canvas canvas, int x0, int y0, float ridus) {
        // In STATE_INIT the paint is made transparent, so neither the circle nor the arc below
        // shows.
        switch (state) {
            case STATE_INIT:
                outerPaint.setColor(Color.TRANSPARENT);
                canvas.drawCircle(x0, y0, ridus, outerPaint);
                break;
            case STATE_PAUSE:
            case STATE_RECORDING:
                Shader shader = new LinearGradient(x0, y0 - ridus, x0,
                        y0 + ridus, outerGradientBackgroundColorArray, null,
                        Shader.TileMode.CLAMP);
                outerPaint.setShader(shader);
                break;
            case STATE_COMPLETE:
                outerPaint.setColor(outerProgressCompleteColor);
                break;
        }
        RectF rectF = new RectF(x0 - ridus, y0 - ridus, x0 + ridus, y0 + ridus);
        // While paused or recording, the full ring is first stroked with the gradient as its
        // track. The shader is then cleared so the arc below uses the plain progress color.
        if (state == 1 || state == 2) {
            outerPaint.setColor(outerBackgroundColor);
            canvas.drawCircle(x0, y0, ridus, outerPaint);
            outerPaint.setShader(null);
            outerPaint.setColor(outerProgressColor);
        }
        // The arc starts at -90 degrees, the top, and sweeps clockwise in proportion to progress:
        // 25 of 100 gives 25*360/100 = 90 degrees, a quarter ring ending at the right side.
        canvas.drawArc(rectF, -90, (float) (currentProgress * 360) / maxProgress, false, outerPaint);
    }

    /**
     * 画元件----中心圆
     */
    private void drawCenter(Canvas canvas, int x0, int y0, float ridus) {
        canvas.drawCircle(x0, y0, ridus, centerPaint);
    }

    /**
     * 画元件----中心圆里面的内圆或者矩形
     */
    private void drawInner(Canvas canvas, int x0, int y0, float radius) {
        Shader shader = new LinearGradient(x0, y0 - radius, x0,
                y0 + radius, innerGradientColorArray, null,
                Shader.TileMode.CLAMP);
        innerPaint.setShader(shader);
        if (state == 1) {
            // Half the side of a square inscribed in a circle of radius (radius -
            // centerInnerRectGap). With radius 100 and gap 0, distance is (int)(100*0.707) = 70,
            // giving a 140px square whose corners touch that circle.
            int distance = (int) ((radius - centerInnerRectGap) * Math.sqrt(2) / 2);

            RectF rectF = new RectF(x0 - distance, y0 - distance, x0 + distance, y0 + distance);
            canvas.drawRoundRect(rectF, innerRectRound, innerRectRound, innerPaint);
        } else {
            // Every state other than pause, including values outside 0 to 3, draws the full inner
            // circle.
            canvas.drawCircle(x0, y0, radius, innerPaint);
        }
    }

    /**
     * 画元件----中心文字
     */
    private void drawText(Canvas canvas, int x0, int y0) {
        String strTip;
        textPaint.setStrokeWidth(0);
        switch (state) {
            case STATE_INIT:
                strTip = "开始";
                break;
            case STATE_PAUSE:
            case STATE_RECORDING:
                // Progress is divided by 1000 with integer division, so 12500 shows as "12"
                // followed by the unit. init turns a missing unit into an empty string.
                strTip = (currentProgress / 1000) + textUnit;
                break;
            case STATE_COMPLETE:
                strTip = "已完成";
                break;
            default:
                strTip = "";
                break;
        }

        Rect bounds = new Rect();
        textPaint.getTextBounds(strTip, 0, strTip.length(),
                bounds);
        Paint.FontMetricsInt fontMetricsInt = textPaint.getFontMetricsInt();
        // Offsets x0, which onDraw makes equal to y0, by half the font height minus its descent,
        // so the text's vertical middle sits on the center point. Align.CENTER, set in init,
        // already centers it horizontally.
        int baseline = x0 + (fontMetricsInt.bottom - fontMetricsInt.top) / 2 - fontMetricsInt.bottom;
        canvas.drawText(strTip, x0, baseline, textPaint);
    }

    /**
     * 画笔初始化
     */
    private void init() {
        outerPaint = new Paint();
        outerPaint.setAntiAlias(true);
        outerPaint.setDither(true);
        // STROKE makes the ring a band of width outerWidth centered on the drawn radius; BUTT
        // leaves the arc ends square.
        outerPaint.setStyle(Paint.Style.STROKE);
        outerPaint.setStrokeCap(Paint.Cap.BUTT);
        outerPaint.setStrokeWidth(outerWidth);

        centerPaint = new Paint();
        centerPaint.setAntiAlias(true);
        centerPaint.setDither(true);
        centerPaint.setStyle(Paint.Style.FILL);
        centerPaint.setColor(centerBackgroundColor);

        innerPaint = new Paint();
        innerPaint.setAntiAlias(true);
        innerPaint.setDither(true);
        innerPaint.setStyle(Paint.Style.FILL);
        innerPaint.setColor(innerBackgroundColor);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setDither(true);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);

        // Keeps the text "null" from being appended to the seconds count.
        if (textUnit == null) {
            textUnit = "";
        }

        //外层圆背景渐变值十六进制
        outerGradientBackgroundColorArray = new int[]{
                Color.parseColor("#4D2AE6DC"),
                Color.parseColor("#4D1E2ABE")
        };

        //中心内圆渐变值十六进制
        innerGradientColorArray = new int[]{
                Color.parseColor("#FFFF616D"),
                Color.parseColor("#FFFF8E54")
        };
        state = 0;
    }

    public int getMaxProgress() {
        return maxProgress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Radii come from the width only, and y0 reuses x0, so the drawing is centered in a
        // width-by-width square at the top of the view.
        int x0 = getWidth() / 2;
        int y0 = x0;
        // Each radius is truncated to an int. With width 200, outerWidth 10 and gap 10, the ring
        // is stroked at radius 95 so its outer edge meets the view edge. The center circle gets
        // 90, matching the ring's inner edge, and the inner shape gets 80.
        float jianyi = (int) (x0 - (outerWidth / 2));
        //外框
        drawOuter(canvas, x0, y0, jianyi);

        jianyi = (int) (jianyi - (outerWidth / 2));
        //中心圆
        drawCenter(canvas, x0, y0, jianyi);
        //内圆或者矩形
        jianyi = (int) (jianyi - centerInnerCircleGap);
        drawInner(canvas, x0, y0, jianyi);

        //中心文字
        drawText(canvas, x0, y0);
    }

    /**
     * Always returns true so the view keeps receiving the gesture after ACTION_DOWN; without that
     * it would never see ACTION_UP.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                System.out.println("======ACTION_DOWN=====");
                break;
            case MotionEvent.ACTION_UP:
                Rect r = new Rect();
                // A release counts only inside the part of the view that is visible in its own
                // coordinates, so dragging off the button and lifting does not act.
                getLocalVisibleRect(r);
                if (x > r.left && x < r.right && y > r.top && y < r.bottom) {

                    System.out.println("======ACTION_UP=====");
                    if (onProgressStateChangeListener == null) {
                        return true;
                    }
                    // Init and pause both go to recording through onProgressStart, and recording
                    // goes to pause. COMPLETE matches no case, so taps after completion change
                    // nothing but still redraw.
                    switch (state) {
                        case STATE_INIT:
                            onProgressStateChangeListener.onProgressStart();
                            state = STATE_RECORDING;
                            break;
                        case STATE_RECORDING:
                            onProgressStateChangeListener.onProgressPause();
                            state = STATE_PAUSE;
                            break;
                        case STATE_PAUSE:
                            onProgressStateChangeListener.onProgressStart();
                            state = STATE_RECORDING;
                            break;
                    }
                    postInvalidate();

                }
                break;
        }
        return true;
    }

    /**
     * 重置状态
     */
    public void reset() {
        // Returns to init with zero progress; maxProgress and the listener are kept.
        state = 0;
        currentProgress = 0;
        postInvalidate();
    }

    /**
     * 设置实际最大进度
     *
     * @param maxProgress 最大进度
     */
    public void setMaxProgress(int maxProgress) {
        // Does not redraw; the new value takes effect on the next draw or setProgress call.
        this.maxProgress = maxProgress;
    }

    /**
     * 设置进度状态监听器
     *
     * @param onProgressStateChangeListener 进度状态变化监听器
     */
    public void setOnProgressStateChangeListener(OnProgressStateChangeListener onProgressStateChangeListener) {
        this.onProgressStateChangeListener = onProgressStateChangeListener;
    }

    /**
     * 设置进度progress
     *
     * @param progress 当前进度
     */
    public void setProgress(int progress) {
        if (progress < 0) {
            throw new IllegalArgumentException("progress not less than 0");
        }
        CommonUtils.log("RecordProgress", "----------------------progress = " + progress);
        CommonUtils.log("RecordProgress", "----------------------maxProgress = " + maxProgress);
        // Progress is taken only while the stored value is below the maximum, so after completion
        // later calls are ignored until reset. With max 100, setProgress(100) stores 100, moves to
        // COMPLETE and calls onProgressComplete once; a further setProgress(50) changes nothing.
        if (currentProgress < maxProgress) {
            currentProgress = progress;
            if (progress >= maxProgress) {
                CommonUtils.log("RecordProgress", "----------------------com = " + maxProgress);
                state = STATE_COMPLETE;
                if (onProgressStateChangeListener != null) {
                    onProgressStateChangeListener.onProgressComplete();
                }
            }
        }
        postInvalidate();
    }

    /**
     * 设置当前状态
     *
     * @param state 状态值
     */
    public void setState(int state) {
        // The value is stored unchecked; the drawing switches expect one of the four STATE_
        // constants.
        this.state = state;
        postInvalidate();
    }

    /**
     * Called directly from onTouchEvent for start and pause, and from setProgress for completion.
     */
    public interface OnProgressStateChangeListener {

        /**
         * 录制完成
         */
        void onProgressComplete();

        /**
         * 开始录制
         */
        void onProgressStart();

        /**
         * 暂停录制
         */
        void onProgressPause();
    }
}
