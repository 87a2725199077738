/*
 * A single-thumb slider that picks a recording time limit on a fixed 30-second scale. The track
 * (view width minus thumb width) maps to 0–30000 ms. setStopProgress sets a floor in milliseconds
 * that the thumb cannot be dragged below and shades the span up to it, and getProgress reads the
 * chosen value in milliseconds. Each layout pass puts the thumb back at the right end, that is, 30
 * s.
 */
package com.dornelin.spacetime.widget.media_edit;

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

    private Bitmap progressBitmap;
    private Paint progressPaint;
    private Paint textPaint;
    private Paint selectPaint;
    private Paint backgroundPaint;
    private float progressX = 0;
    /**
     * Floor in pixels, converted from milliseconds by setStopProgress; 0 means no floor is shaded.
     */
    private float stopProgress = 0;
    private int[] location;
    private boolean isMove;
    private RectF selectF;
    private RectF backF;

    /**
     * Seconds label, recomputed from the thumb position on every draw.
     */
    private int time = 30;

    public SelectRecordTimerBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();

    }

    private void init() {

        progressBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.slider_button);
        location = new int[2];
        progressPaint = new Paint();

        textPaint = new Paint();
        textPaint.setTextSize(25);

        selectPaint = new Paint();
        selectPaint.setColor(Color.parseColor("#6606000E"));

        backgroundPaint = new Paint();
        backgroundPaint.setColor(Color.parseColor("#4406000E"));

        selectF = new RectF();
        backF = new RectF();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        if (location[0] == 0) {
            getLocationInWindow(location);
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                float x = event.getRawX() - location[0];
                // A drag starts within 30 px of the thumb and then follows the finger until
                // ACTION_UP. The clamps run floor, then 0, then right edge, so the right edge wins
                // if the floor lies past it.
                if ((x > (progressX - 30) && x < (progressX + progressBitmap.getWidth() + 30)) || isMove) {
                    isMove = true;
                    progressX = x;
                    if (progressX < stopProgress) {
                        progressX = stopProgress;
                    }
                    if (progressX < 0) {
                        progressX = 0;
                    }
                    if (progressX > getWidth() - progressBitmap.getWidth()) {
                        progressX = getWidth() - progressBitmap.getWidth();

                    }
                    invalidate();

                }


                break;
            case MotionEvent.ACTION_UP:
                isMove = false;
                break;
        }

        return true;
    }

    public float getProgress() {
        // Example: a 640 px view with a 40 px thumb has a 600 px track, so a thumb at 300 px gives
        // 300 * 30000 / 600 = 15000 ms.
        return progressX * 30 * 1000 / (getWidth() - progressBitmap.getWidth() * 1.0f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 70 px is added above the thumb height; the thumb is drawn at y 50 and the label baseline
        // sits at y 35.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(
                progressBitmap.getHeight()+70, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // The already-recorded span is shaded from the track start to the floor, and the rest of
        // the track is drawn in the lighter background.
        if (stopProgress > 0) {
            selectF.left = progressBitmap.getWidth() / 2;
            selectF.top = 50;
            selectF.right = stopProgress + progressBitmap.getWidth() / 2;
            selectF.bottom = progressBitmap.getHeight() +50;
            canvas.drawRoundRect(selectF, 10, 1, selectPaint);
        }

        backF.left = stopProgress + progressBitmap.getWidth() / 2;
        backF.top = 50;
        backF.right = getWidth() - progressBitmap.getWidth() / 2;
        backF.bottom = progressBitmap.getHeight() +50;
        canvas.drawRoundRect(backF, 10, 1, backgroundPaint);

        canvas.drawBitmap(progressBitmap, progressX, 50, progressPaint);

        // Whole seconds, truncated; for example, 310 px on a 600 px track gives 15 s.
        time = (int) (progressX * 30 / (getWidth() - progressBitmap.getWidth()));

        textPaint.setColor(Color.WHITE);
        canvas.drawText(time + "s", progressX + 15, 35, textPaint);

        super.onDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // This runs on every layout, so a repeated layout throws away the dragged position. The
        // time set here is replaced by onDraw.
        progressX = getWidth() - progressBitmap.getWidth();
        time = 10;
        invalidate();
        super.onLayout(changed, left, top, right, bottom);
    }

    public void setStopProgress(int stopProgress) {
        // Converts milliseconds to pixels on the 30000 ms scale; for example, 10000 ms on a 600 px
        // track gives 200 px.
        this.stopProgress = stopProgress * 1.0f * ((getWidth() - progressBitmap.getWidth()) * 1.0f) / (30 * 1000);
        invalidate();
    }

}
