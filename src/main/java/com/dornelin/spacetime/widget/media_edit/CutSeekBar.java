/*
 * Trim bar with two draggable handles, shown as bitmaps, that mark a start and a stop time, plus a
 * line for the playback position. Handle pixel positions are mapped to milliseconds over a span of
 * minDistance*1000, so the full track is minDistance seconds. dispatchTouchEvent decides on
 * ACTION_DOWN whether a handle was hit. onTouchEvent moves the grabbed handle, recomputes both
 * times and reports them to the progress listener. seekTo does the reverse mapping, from
 * milliseconds to the line position.
 */
package com.dornelin.spacetime.widget.media_edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.dornelin.spacetime.R;

import java.text.DecimalFormat;

public class CutSeekBar extends View {
    public void setOnProgressListener(OnProgressListener mOnProgressListener) {
        this.mOnProgressListener = mOnProgressListener;
    }

    private OnProgressListener mOnProgressListener;

    public interface OnProgressListener{
        void onProgress(float start, float stop);
    }

    public interface OnTouchListener {
        void onTouch(MotionEvent event);
    }

    /**
     * Handle left edges in view pixels; stopX at 0 means not yet placed, and it is then set to the
     * right end of the track.
     */
    private int startX = 0;
    private int stopX = 0;
    private Bitmap startBitmap;
    private Bitmap stopBitmap;
    private Paint bitMapPaint;
    private Paint textPaint;
    private boolean isStart = false;
    private boolean isStop = false;
    /**
     * Handle times in milliseconds, filled by measureProgress.
     */
    private float startProgress = 0;
    private float stopProgress = 0 ;
    private int[] location;
    private CutVideoSeekBar.OnTouchListener mOnTouchListener;
    private int max = 1;
    private Paint linePaint;
    private int currentProgress;

    /**
     * Used both as the track span in seconds and as the smallest pixel gap kept between the
     * handles while dragging.
     */
    private int minDistance = 30 ;//最小跨度  s

    private DecimalFormat myformat;

    public CutSeekBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        startBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.appbg_leftslider );
        stopBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.appbg_leftslider );
        bitMapPaint = new Paint();

        textPaint = new Paint();
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(30);

        linePaint = new Paint();
        linePaint.setStrokeWidth(10);
        linePaint.setColor(Color.WHITE);
        linePaint.setStrokeCap(Paint.Cap.ROUND);

        location = new int[2];
        // The pattern drops the leading zero, so 0.5 formats as ".5"; onDraw adds the "0" back for
        // values under 1.
        myformat = new DecimalFormat("#.0");
    }

    /**
     * The usable track is the view width less one handle. For example, with a track of 1000 pixels
     * and minDistance 30, startX 250 gives 250*30000/1000 = 7500 ms. The arithmetic is integer, so
     * fractions of a millisecond are dropped.
     */
    private void measureProgress() {
        int width = getWidth() - stopBitmap.getWidth();
        startProgress = startX * (minDistance * 1000)/width;
        stopProgress = stopX * (minDistance * 1000)/width;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Lazily sets up stopX and the window position, because neither is known before layout.
        if (stopX == 0) {
            stopX = getWidth() - stopBitmap.getWidth();
        }
        if (location[0] == 0) {
            getLocationInWindow(location);
        }
        // Hit test on the raw screen x with 30 pixels of slack on each side of a handle. The down
        // event is answered here and does not reach onTouchEvent, so these flags steer the
        // following move events.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            Log.e("打印操作：","按下了");
            float x = ev.getRawX();

            isStart = x > (location[0] + startX - 30) && x < (location[0] + startX + startBitmap.getWidth() + 30);
            isStop = x > (location[0] + stopX - 30) && x < (location[0] + stopX + startBitmap.getWidth() + 30);
            return isStart || isStop;
        }
        return super.dispatchTouchEvent(ev);
    }

    public int getBitWidth(){
        return startBitmap.getWidth();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (location == null) {
            getLocationInWindow(location);
        }
        if (stopX == 0 || stopX > getWidth()) {
            stopX = getWidth() - stopBitmap.getWidth();
            Log.i("CutSeekBar","----------------------stopX = " + stopX);
            Log.i("CutSeekBar","----------------------this.getWidth() = " + getWidth());
            Log.i("CutSeekBar","----------------------stopBitmap.getWidth() = " + stopBitmap.getWidth());
        }

        int left = location[0];
        int right = getWidth();
        int top = stopBitmap.getWidth();
        int bottom = location[0];
        canvas.drawBitmap(startBitmap, startX, 0, bitMapPaint);
        canvas.drawBitmap(stopBitmap, stopX, 0, bitMapPaint);

        // The playback line is offset by half a handle so it lines up with the handle centres.
        int x = currentProgress + startBitmap.getWidth()/2;
        canvas.drawLine(x, getHeight() / 2 - 150, x, getHeight() / 2 + 150, linePaint );

        // Computes the times on the first draw, before any drag has set them.
        if (stopProgress == 0) {
            measureProgress();
        }

        float startSeconds = startProgress * 1f / 1000;
        float stopSeconds = stopProgress * 1f / 1000;

        canvas.drawText((startSeconds < 1 ? "0" : "") + myformat.format(startSeconds) + "秒", startX + 30, 30, textPaint);
        canvas.drawText((stopSeconds < 1 ? "0" : "") + myformat.format(stopSeconds) + "秒", stopX + 30, 30, textPaint);

        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width comes from the parent; the height is fixed to the handle bitmap's height.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), startBitmap.getHeight());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (stopX == 0) {
            stopX = getWidth() - stopBitmap.getWidth();
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Log.e("打印操作：","按下了");
                float x = event.getRawX() - location[0];

                if (x > startX && x < startX + startBitmap.getWidth()) {
                    isStart = true;
                } else {
                    isStart = false;
                }
                if (x > stopX && x < stopX + startBitmap.getWidth()) {
                    isStop = true;
                } else {
                    isStop = false;
                }

                if (isStart) {
                    startX = (int) event.getRawX() - location[0];
                }
                if (isStop) {
                    stopX = (int) event.getRawX() - location[0];
                }
                break;
            // Touch x is turned into view coordinates by subtracting the window position captured
            // earlier.
            case MotionEvent.ACTION_MOVE:
                if (isStart || isStop) {

                    int touchX = (int) event.getRawX() - location[0];
                    int moveX = touchX - (isStart? startX : stopX);
                    int newSite = isStart? startX : stopX;
                    newSite += moveX;
                    if (isStart) {
                        if (newSite < 0) {
                            newSite = 0;
                        }
                    } else {
                        if (newSite <= startX + startBitmap.getWidth() + minDistance) {
                            newSite = startX + startBitmap.getWidth() + minDistance;
                        }
                    }
                    int itemLeft = newSite + startBitmap.getWidth();
                    if (isStart) {
                        if (itemLeft >= stopX - startBitmap.getWidth()) {
                            itemLeft = stopX - startBitmap.getWidth();
                        }
                    } else {
                        if (itemLeft >= getWidth()) {
                            itemLeft = getWidth() ;
                        }
                    }
                    // The start handle is kept between 0 and stopX minus one handle width minus
                    // minDistance, so it cannot overlap the stop handle.
                    if (isStart) {

                        if (touchX < 0) {
                            startX = 0;
                        } else {
                            startX = touchX;
                        }

                        startX = startX >= (stopX - minDistance - stopBitmap.getWidth())? stopX - minDistance - stopBitmap.getWidth() : startX;
                    } else {
                        // The stop handle is kept between the right end of the track and startX
                        // plus one handle width plus minDistance.
                        if (touchX > getWidth() - stopBitmap.getWidth()) {
                            touchX = getWidth() - stopBitmap.getWidth();
                        }
                        if (touchX < startX + startBitmap.getWidth() + minDistance) {
                            touchX = startX + startBitmap.getWidth() + minDistance;
                        }
                        stopX = touchX;
                    }
                    // Both times are recomputed after every step of the drag and sent to the
                    // listener before the redraw.
                    measureProgress();
                    if (mOnProgressListener != null) {
                        mOnProgressListener.onProgress(startProgress, stopProgress);
                    }
                    invalidate();
                } else {
                    // Returning false when no handle is grabbed skips the touch listener below.
                    return false;
                }

                break;
            case MotionEvent.ACTION_UP:
                break;
        }

        // Every event that gets this far is forwarded, including the down and up events.
        if (mOnTouchListener != null) {
            mOnTouchListener.onTouch(event);
        }


        return true;
    }

    /**
     * Inverse of measureProgress: milliseconds to pixels. For example, 15000 ms on a 1000-pixel
     * track with minDistance 30 gives 15000*1000/30000 = 500.
     */
    public void seekTo(int progress){
        currentProgress = progress * (getWidth() -  startBitmap.getWidth())/(minDistance * 1000);
        invalidate();
    }

    public void setMax(int max){
        // Stored in whole seconds using integer division, so 2500 becomes 2.
        this.max = max/1000;
        invalidate();
    }

    /**
     * Changes the track span and the handle gap together; the times are not recomputed until the
     * next drag.
     */
    public void setMinDistance(int minDistance){
        this.minDistance = minDistance;
    }

    public void setOnTouchListener(CutVideoSeekBar.OnTouchListener mOnTouchListener) {
        this.mOnTouchListener = mOnTouchListener;
    }
}
