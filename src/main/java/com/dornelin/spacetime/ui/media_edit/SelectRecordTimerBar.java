/*
 * Draws a slider over a fixed 30-second span and lets the user drag a cursor bitmap to choose a
 * time. The cursor's left edge progressX maps linearly onto 0 to 30000 ms across the width minus
 * the cursor width, and the label above it shows whole seconds. setStopProgress marks an
 * already-used span from the left that is shaded and that the cursor can't be dragged below. Each
 * layout pass puts the cursor back at the right end, i.e. the full 30 s.
 */
package com.dornelin.spacetime.ui.media_edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dornelin.spacetime.R;

public class SelectRecordTimerBar extends View {
    private Paint bitmapPaint, textPaint, rangePaint, stopPaint;
    private RectF stopRect, rangeRect;
    private Bitmap cursorBitmap;
    private int[] windowLocation;
    /**
     * Both are pixel offsets of a left edge from the view's left side; stopProgress 0 means no
     * used span.
     */
    private float progressX = 0f, stopProgress = 0f;
    private int time = 30;
    private boolean dragging;

    public SelectRecordTimerBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        cursorBitmap = BitmapFactory.decodeResource(getResources(),
                R.mipmap.btn_sudu_huak);
        windowLocation = new int[2];
        bitmapPaint = new Paint();
        textPaint = new Paint();
        textPaint.setTextSize(25f);
        stopPaint = new Paint();
        stopPaint.setColor(Color.parseColor("#6606000E"));
        rangePaint = new Paint();
        rangePaint.setColor(Color.parseColor("#4406000E"));
        stopRect = new RectF();
        rangeRect = new RectF();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The used span runs from the cursor's center at 0 to its center at stopProgress; the
        // remaining range runs from there to the right end's center.
        if (stopProgress > 0f) {
            stopRect.left = cursorBitmap.getWidth() / 2;
            stopRect.top = 50;
            stopRect.right = stopProgress + cursorBitmap.getWidth() / 2;
            stopRect.bottom = cursorBitmap.getHeight() + 50;
            canvas.drawRoundRect(stopRect, 10f, 1f, stopPaint);
        }
        rangeRect.left = stopProgress + cursorBitmap.getWidth() / 2;
        rangeRect.top = 50;
        rangeRect.right = getWidth() - cursorBitmap.getWidth() / 2;
        rangeRect.bottom = cursorBitmap.getHeight() + 50;
        canvas.drawRoundRect(rangeRect, 10f, 1f, rangePaint);
        //绘制滑块
        canvas.drawBitmap(cursorBitmap, progressX, 50, bitmapPaint);
        // Whole seconds for the label, truncated; e.g. width 1080 and cursor 80 leave 1000 px, so
        // progressX 500 shows 15s.
        time = (int) (progressX * 30 / (getWidth() - cursorBitmap.getWidth()));
        textPaint.setColor(Color.WHITE);
        canvas.drawText(time + "s", progressX + 15, 35, textPaint);
        super.onDraw(canvas);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (windowLocation[0] == 0) {
            getLocationInWindow(windowLocation);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                //判断拖动的手指是否在滑条上
                float eventRawX = event.getRawX() - windowLocation[0];
                // A move within 30 px of the cursor starts a drag that follows the finger until
                // ACTION_UP.
                if (eventRawX > progressX - 30 && eventRawX < progressX + cursorBitmap
                        .getWidth() + 30 || dragging) {
                    dragging = true;
                    progressX = eventRawX;
                    // Clamps run in this order, so the right limit wins if stopProgress lies past
                    // it.
                    if (progressX < stopProgress)
                        progressX = stopProgress;
                    if (progressX < 0)
                        progressX = 0;
                    if (progressX > getWidth() - cursorBitmap.getWidth()) {
                        progressX = getWidth() - cursorBitmap.getWidth();
                    }
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                dragging = false;
                break;
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 70 px are added to the cursor height because the cursor is drawn 50 px down, below the
        // label baseline at 35.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(cursorBitmap
                .getHeight() + 70, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Runs on every layout, so any dragged position is reset to the right end.
        progressX = getWidth() - cursorBitmap.getWidth();
        time = 10;
        invalidate();
        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * Converts milliseconds to pixels on the same 30000 ms scale, e.g. 12000 ms over 1000 px of
     * travel gives 400 px; it reads the current width, so the view must be laid out, and progressX
     * is only pushed past it on the next drag.
     */
    public void setStopProgress(int millis) {
        stopProgress = millis * 1.0f * ((getWidth() - cursorBitmap.getWidth()) * 1.0f)
                / (30000);
        invalidate();
    }

    /**
     * Inverse of the pixel mapping, in milliseconds; progressX 500 over 1000 px of travel gives
     * 15000.
     */
    public float getProgress() {
        return (progressX * 30000) / (getWidth() - cursorBitmap.getWidth() * 1f);
    }
}
