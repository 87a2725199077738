/*
 * Draws a trim control for a video: two handle bitmaps bound a kept range, strips join them along
 * the top and bottom, and a playhead bitmap moves between them. Dragging a handle converts both
 * left edges into positions on the 0 to maxValue scale (pX and pY) and reports them through
 * OnProgressListener. seekTo places the playhead relative to the left handle from a position in
 * thousandths of maxValue's unit. dispatchTouchEvent decides on ACTION_DOWN whether the gesture
 * belongs to a handle, and onTouchEvent then does the dragging. setMax should run before the first
 * drag so the reported positions use the right scale.
 */
package com.dornelin.spacetime.widget.media_edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.utils.AppUtil;

import java.text.DecimalFormat;

public class CutVideoSeekBar extends View {

    private Paint bitmapPaint, rangePaint, textPaint;
    /**
     * pX and pY are the left and right handle positions on the 0 to maxValue scale; pY starts at
     * 60, which setMax treats as not yet set.
     */
    private float pX = 0f, pY = 60f, maxValue = 100f, timeScale = 1;
    private long duration;
    /**
     * Playhead offset in pixels from the left handle's right edge, set by seekTo.
     */
    private float progressOffset;
    private Bitmap trackBitmap, leftHandleBitmap, rightHandleBitmap;
    private int handleWidth;
    /**
     * Left edges of the two handles in pixels; rightX 0 means not yet placed, and it is filled in
     * once the width is known.
     */
    private float leftX = 0, rightX = 0;
    /**
     * Which handle the current gesture moves; set on ACTION_DOWN and kept until the next one.
     */
    private boolean draggingLeft = false, isStop = false;
    private OnProgressListener progressListener;
    private OnDrawListener drawListener;
    private int[] windowLocation;
    private DecimalFormat decimalFormat;
    private OnTouchListener touchEventListener;

    public CutVideoSeekBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        leftHandleBitmap = BitmapFactory.decodeResource(getResources(),
                R.mipmap.btn_bjsp_sjjq);
        rightHandleBitmap = BitmapFactory.decodeResource(getResources(),
                R.mipmap.btn_bjsp_sjjq);
        trackBitmap = BitmapFactory.decodeResource(getResources(),
                R.mipmap.abc_cj_jdt);
        bitmapPaint = new Paint();
        rangePaint = new Paint();
        textPaint = new Paint();
        textPaint.setColor(Color.WHITE);
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(30f);
        rangePaint.setColor(Color.parseColor("#FFFF5E56"));
        windowLocation = new int[2];
        handleWidth = leftHandleBitmap.getWidth();
        decimalFormat = new DecimalFormat("#.0");
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The width is 0 before layout, so the right handle is placed on first use; dragging can't
        // bring rightX back to 0 because moves keep it at least two handle widths right of leftX.
        if (rightX == 0) {
            rightX = getWidth() - rightHandleBitmap.getWidth();
        }
        // Handles are centered vertically on the taller playhead bitmap, whose height is the
        // view's height.
        canvas.drawBitmap(leftHandleBitmap, leftX, (trackBitmap.getHeight() - leftHandleBitmap.getHeight()) / 2, bitmapPaint);
        canvas.drawBitmap(rightHandleBitmap, rightX, (trackBitmap.getHeight() - rightHandleBitmap.getHeight()) / 2, bitmapPaint);
        // The top and bottom strips run from leftX + handle width - 50 to rightX + 50, overlapping
        // 50 px into each handle, and are dimen_4dp thick.
        canvas.drawRect(leftX + leftHandleBitmap.getWidth() - 50, (trackBitmap.getHeight() - leftHandleBitmap.getHeight()) / 2, rightX + 50,
                (trackBitmap.getHeight() - leftHandleBitmap.getHeight()) / 2 + getContext().getResources().getDimensionPixelOffset(R.dimen.dimen_4dp), rangePaint);
        canvas.drawRect(leftX + leftHandleBitmap.getWidth() - 50,
                getHeight() - getContext().getResources().getDimensionPixelOffset(R.dimen.dimen_4dp) - (trackBitmap.getHeight() - leftHandleBitmap.getHeight()) / 2,
                rightX + 50,
                getHeight() - (trackBitmap.getHeight() - leftHandleBitmap.getHeight()) / 2, rangePaint);
        // The playhead's x is the left handle's right edge plus progressOffset, so it moves with
        // the left handle.
        canvas.drawBitmap(trackBitmap, progressOffset + leftHandleBitmap.getWidth() + leftX, 0, bitmapPaint);
        float endProgress = pY;
        float startProgress = pX;
        // The draw listener receives the width on every redraw once the view is laid out.
        if (getWidth() > 0 && drawListener != null) {
            drawListener.onDraw(getWidth());
        }
        super.onDraw(canvas);
    }

    /**
     * Maps progress over maxValue * 1000 onto the width minus two handle widths; e.g. width 1000,
     * handle 50, maxValue 10 and progress 5000 give 900 * 5000 / 10000 = 450 px.
     */
    public void seekTo(long progress) {
        AppUtil.logI("EditVideoAct01", "-----------------progress = " + progress);
        AppUtil.logI("EditVideoAct01", "-----------------progress = " + maxValue);
        progressOffset = ((getWidth() - leftHandleBitmap.getWidth() * 2)*progress)/(maxValue * 1000);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is always the playhead bitmap's height, whatever the height spec.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), trackBitmap.getHeight());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (rightX == 0) {
            rightX = getWidth() - rightHandleBitmap.getWidth();
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Log.e("打印操作：", "按下了");
                // 判断触摸的是否为滑块
                float eventRawX = event.getRawX() - windowLocation[0];
                draggingLeft = eventRawX > leftX && eventRawX < leftX + leftHandleBitmap.getWidth();
                isStop =
                        eventRawX > rightX && eventRawX < rightX + leftHandleBitmap
                                .getWidth();
                if(draggingLeft) {
                    leftX = (int) event.getRawX() - windowLocation[0];
                }
                if(isStop) {
                    rightX = (int) event.getRawX() - windowLocation[0];
                }
                break;

            case MotionEvent.ACTION_MOVE:
                // 拖动
                if (!draggingLeft && !isStop) {
                    return false;
                }
                int touchX = (int) event.getRawX() - windowLocation[0];
                int limitX = (int) (touchX - (draggingLeft ? leftX : rightX)) + (int) (draggingLeft ? leftX : rightX);
                if (draggingLeft) {
                    if (limitX < 0) limitX = 0;
                } else {
                    if (limitX <= leftX + leftHandleBitmap.getWidth() + handleWidth) {
                        limitX = (int) (leftX + leftHandleBitmap.getWidth() + handleWidth);
                    }
                }
                int limitEnd = limitX + leftHandleBitmap.getWidth();
                if (draggingLeft ? limitEnd >= rightX - leftHandleBitmap.getWidth() : limitEnd >= getWidth()) {
                    limitX =
                            (int) (draggingLeft ? rightX - leftHandleBitmap.getWidth()
                                    : getWidth() - leftHandleBitmap.getWidth());
                }
                int trackWidth = getWidth() - leftHandleBitmap.getWidth();
                // The clamps keep one handle width of empty space between the handles: the left
                // handle stops at rightX minus two handle widths, and the right one stops at leftX
                // plus two handle widths and at the right edge.
                if (draggingLeft) {
                    if (touchX < 0) {
                        touchX = 0;
                    }
                    if (touchX >= rightX - handleWidth - rightHandleBitmap.getWidth()) {
                        touchX = (int) (rightX - handleWidth - rightHandleBitmap.getWidth());
                    }
                    leftX = touchX;
                } else {
                    if (touchX > getWidth() - rightHandleBitmap.getWidth()) {
                        touchX = getWidth() - rightHandleBitmap.getWidth();
                    }
                    if (touchX < leftX + leftHandleBitmap.getWidth() + handleWidth) {
                        touchX = (int) (leftX + leftHandleBitmap.getWidth() + handleWidth);
                    }
                    rightX = touchX;
                }
                // 计算偏移量
                Log.i("Cut00", "-----------------max = " + maxValue);
                // Both edges scale by maxValue over the width minus one handle width, so the right
                // handle at its limit reads maxValue; e.g. width 1050, handle 50 and maxValue 30
                // turn rightX 1000 into pY 30 and leftX 200 into pX 6.
                pX = (leftX * 1f * (maxValue) * 1.0f) / trackWidth;
                pY = (rightX * 1f * (maxValue) * 1.0f) / trackWidth;
                AppUtil.logI("CutVideoSeekBar", "----------------pX = " + pX);
                AppUtil.logI("CutVideoSeekBar", "----------------pY = " + pY);
                if (progressListener != null) {
                    progressListener.onProgress(pX, pY);
                }
                invalidate();
                break;
        }
        // Every event that reaches this point, including ACTION_UP, is also passed to the
        // OnTouchListener; moves refused above are not.
        if (touchEventListener != null) {
            touchEventListener.onTouch(event);
        }
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (rightX == 0) {
            rightX = getWidth() - rightHandleBitmap.getWidth();
        }
        if (windowLocation[0] == 0) {
            getLocationInWindow(windowLocation);
        }
        // ACTION_DOWN is answered here without calling super: a touch within 30 px of either
        // handle selects it, and returning false on a miss means, under Android's dispatch rules,
        // that this view gets no more events from that gesture. Other actions go through super to
        // onTouchEvent.
        if(event.getAction() == MotionEvent.ACTION_DOWN) {
            Log.e("打印操作：", "按下了");
            // 判断触摸的是否为滑块
            float eventRawX = event.getRawX();
            draggingLeft =
                    eventRawX > leftX + windowLocation[0] - 30 && eventRawX < leftX + windowLocation[0] + leftHandleBitmap
                            .getWidth() + 30;
            isStop =
                    eventRawX > rightX + windowLocation[0] - 30 && eventRawX < rightX + windowLocation[0] + leftHandleBitmap
                            .getWidth() + 30;
            return draggingLeft||isStop;
        } else{
            return super.dispatchTouchEvent(event);
        }
    }

    /**
     * The first call sets pY to max while pY still holds its initial 60, so pY starts at the full
     * length; maxValue is replaced on every call.
     */
    public void setMax(long duration, float max) {
        if (pY == 60) {
            pY = max;
        }
        maxValue = max;
        this.duration = duration;
        invalidate();
    }

    public int getCurrentWidth() {
        return getWidth();
    }

    public void setTime(float time) {
        timeScale = time;
    }

    public interface OnProgressListener {

        void onProgress(float progress, float py);
    }

    public void setOnProgressListener(OnProgressListener listener) {
        progressListener = listener;
    }

    public interface OnDrawListener {

        void onDraw(int width);
    }

    public void setOnDrawListener(OnDrawListener drawListener) {
        this.drawListener = drawListener;
    }

    /**
     * Takes this class's own OnTouchListener, which hides View.OnTouchListener here, so it
     * overloads View's setter rather than replacing it; the listener is called from onTouchEvent.
     */
    public void setOnTouchListener(OnTouchListener touchEventListener) {
        this.touchEventListener = touchEventListener;
    }

    public interface OnTouchListener {

        void onTouch(MotionEvent event);
    }
}
