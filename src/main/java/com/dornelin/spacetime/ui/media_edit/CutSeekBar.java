/*
 * Trim bar with two draggable thumbs at startX and stopX, a vertical progress line and a seconds
 * label over each thumb. The track, getWidth() minus one thumb width, maps linearly onto
 * minDistance*1000 ms, and the same minDistance is also the minimum pixel gap between thumbs.
 * dispatchTouchEvent picks the grabbed thumb on touch-down and returns its answer directly;
 * onTouchEvent then handles the following moves, clamps the thumb, recomputes times and notifies
 * OnProgressListener. seekTo places the progress line with the inverse mapping.
 */
package com.dornelin.spacetime.ui.media_edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.dornelin.spacetime.R;

import java.text.DecimalFormat;

public class CutSeekBar extends View {

    /**
     * Both thumbs decode the same drawable, so one width serves for either.
     */
    private Bitmap startBitmap,endBitmap;
    /**
     * Thumb left edges in view pixels; stopX 0 means not yet placed, and it is then reset to the
     * right end of the track.
     */
    private int startX = 0,stopX = 0,currentProgress,minDistance = 30;
    /**
     * Which thumb the current gesture grabbed, set on touch-down.
     */
    private boolean startDragging = false,isStop = false;//是否是滑动开始虚线框
    private Paint bitmapPaint,linePaint,textPaint;
    private int max = 1;
    private DecimalFormat decimalFormat;
    /**
     * Milliseconds derived from thumb positions by updateTimes.
     */
    private float startTime = 0,stopTime = 0;
    /**
     * Window position of this view; its x value turns raw screen touches into view-relative
     * positions.
     */
    private int[] location;
    private OnProgressListener progressListener;
    private CutVideoSeekBar.TouchEventListener touchListener;

    public CutSeekBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init(){
        startBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.btn_sccjhk_v1_n);
        endBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.btn_sccjhk_v1_n);
        bitmapPaint = new Paint();

        textPaint = new Paint();
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(30);

        linePaint = new Paint();
        linePaint.setStrokeWidth(10);
        linePaint.setColor(Color.WHITE);
        linePaint.setStrokeCap(Paint.Cap.ROUND);

        location = new int[2];
        // "#.0" prints 0.5 as ".5", so onDraw adds the leading zero itself.
        decimalFormat = new DecimalFormat("#.0");
    }


    @Override
    protected void onDraw(Canvas canvas) {

        if (location == null) {
            getLocationInWindow(location);
        }
        // When the width was unknown at first placement or the view has shrunk, the stop thumb
        // moves to the right end.
        if (stopX == 0 || stopX > getWidth()) {
            stopX = getWidth() - endBitmap.getWidth();
            Log.i("CutSeekBar", "----------------------stopX = " + stopX);
            Log.i("CutSeekBar", "----------------------this.getWidth() = " + getWidth());
            Log.i("CutSeekBar", "----------------------stopBitmap.getWidth() = " + endBitmap.getWidth());
        }


        int l = location[0];
        l = l + startX;

        int totalDistance = getWidth() - endBitmap.getWidth();
        int minDisPixel = totalDistance;
        int mm = location[0];

        canvas.drawBitmap(startBitmap,startX,0,bitmapPaint);
        canvas.drawBitmap(endBitmap,stopX,0,bitmapPaint);
        // The line is centered in a thumb-wide slot starting at currentProgress.
        int progressX = currentProgress + startBitmap.getWidth() / 2;
        int centerY = getHeight() / 2;
        canvas.drawLine(progressX,centerY - 150
                ,progressX,centerY + 150,linePaint);

        // Computes the labels on the first draw, while stopTime is still zero.
        if(stopTime == 0)
            updateTimes();
        float s = startTime * 1.0f / 1000f;
        float e = stopTime * 1.0f / 1000f;
        // Labels show seconds with one decimal and the seconds suffix, offset 30 px into each
        // thumb.
        canvas.drawText( (s < 1 ? "0" : "") + decimalFormat.format(s) + "秒",startX + 30,30,textPaint);
        canvas.drawText( (e < 1 ? "0" : "") + decimalFormat.format(e) + "秒",stopX + 30,30,textPaint);

        super.onDraw(canvas);
    }

    /**
     * Integer math before storing: a 1030 px view with 30 px thumbs has a 1000 px track, and with
     * minDistance 30, startX 100 maps to 100*30000/1000 = 3000 ms.
     */
    private void updateTimes(){
        int totalDistance = getWidth() - endBitmap.getWidth();
        startTime = startX * (minDistance * 1000) / totalDistance;
        stopTime = stopX * (minDistance * 1000) / totalDistance;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Same lazy placement as in onDraw, in case a touch arrives before the first draw.
        if (stopX == 0) {
            stopX = getWidth() - endBitmap.getWidth();
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Log.e("打印操作：", "按下了");


                // Raw screen x minus the view's window x gives a view-relative position.
                float x = event.getRawX();
                x = x - location[0];
                startDragging = x > startX  && x < (startX + startBitmap.getWidth());
                isStop = x > stopX  && x < (stopX + startBitmap.getWidth());

                if (startDragging)
                    startX = (int)event.getRawX() - location[0];
                if (isStop)
                    stopX = (int)event.getRawX() - location[0];
                break;
            case MotionEvent.ACTION_UP:
                break;
            case MotionEvent.ACTION_MOVE:

                // Moves with no grabbed thumb are declined.
                if (startDragging || isStop) {

                    int xx = (int) event.getRawX() - location[0];

                    int xxx = xx - (startDragging ? startX : stopX) + (startDragging ? startX : stopX);


                    if (startDragging) {
                        if (xxx < 0) {
                            xxx = 0;
                        }
                    } else {
                        if (xxx <= startX + startBitmap.getWidth() + minDistance) {
                            xxx = startX + startBitmap.getWidth() + minDistance;
                        }
                    }

                    int xxxx = xxx + startBitmap.getWidth();

                    if (startDragging) {
                        if (xxxx >= stopX - startBitmap.getWidth()) {
                            xxxx = stopX - startBitmap.getWidth();
                            xxx = xxxx - startBitmap.getWidth();
                        }
                    } else {
                        if (xxxx >= getWidth()) {
                            xxxx = getWidth();
                            xxx = xxxx - startBitmap.getWidth();
                        }
                    }


                    int totalDistance = getWidth() - startBitmap.getWidth();


                    // The start thumb stays within [0, stopX - minDistance - thumb width] and the
                    // stop thumb within [startX + thumb width + minDistance, getWidth() - thumb
                    // width], so the thumbs never overlap.
                    if (startDragging) {
                        if (xx < 0)
                            xx = 0;
                        startX = xx >= stopX - minDistance - endBitmap.getWidth()
                                ? stopX - minDistance - endBitmap.getWidth() : xx;
                    } else {
                        if (xx > getWidth() - endBitmap.getWidth())
                            xx = getWidth() - endBitmap.getWidth();
                        stopX = xx < startX + startBitmap.getWidth() + minDistance ?
                                startX + startBitmap.getWidth() + minDistance : xx;
                    }
                    // Times are updated before notifying, so the listener sees the new range.
                    updateTimes();
                    if (progressListener != null) {
                        progressListener.onProgressChanged(startTime, stopTime);
                    }
                    invalidate();
                } else {
                    return false;
                }
                break;
            default:
                break;
        }

        // The listener sees each event after the bar has updated its own state.
        if(touchListener != null){
            touchListener.onTouch(event);
        }
        return true;
    }

    /**
     * Touch-down is decided here without calling super, so it never reaches onTouchEvent;
     * returning false for a down outside both thumbs lets the gesture go elsewhere, and later
     * events reach onTouchEvent through super.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (stopX == 0) {
            stopX = getWidth() - endBitmap.getWidth();
        }
        // Fetched while still zero, since the window position is known only after the view is
        // attached and laid out.
        if (location[0] == 0) {
            getLocationInWindow(location);
        }

        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            Log.e("打印操作：", "按下了");

            //滑动块两侧各放宽30像素的触摸范围
            float x = ev.getRawX();
            // Each thumb's hit range is widened by 30 px on both sides.
            startDragging = x > startX + location[0] - 30 && x < (startX + location[0] + startBitmap.getWidth() + 30);
            isStop = x > stopX + location[0] - 30 && x < (stopX + location[0] + startBitmap.getWidth() + 30);

            return startDragging || isStop;
        }
        return super.dispatchTouchEvent(ev);
    }


    /**
     * Changes both the time span of the track and the pixel gap between thumbs; nothing is redrawn
     * until the next invalidate.
     */
    public void setMinDistance(int minDistance){
        this.minDistance = minDistance;
    }

    /**
     * Inverse of updateTimes: with a 1000 px track and minDistance 30, position 3000 ms gives 100
     * px.
     */
    public void seekTo(int position){
        currentProgress = position * (getWidth() - startBitmap.getWidth()) / (minDistance * 1000);
        invalidate();
    }

    /**
     * Height is fixed to the thumb bitmap; width takes the spec size whatever its mode.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),startBitmap.getHeight());
    }


    /**
     * Stored in whole seconds by integer division.
     */
    public void setMax(int max){
        this.max = max / 1000;
        invalidate();
    }

    /**
     * 获取滑动块宽度
     */
    public int getBitWidth(){
        return startBitmap.getWidth();
    }

    public void setOnProgressListener(OnProgressListener progressListener){
        this.progressListener = progressListener;
    }

    /**
     * Overloads View.setOnTouchListener by parameter type.
     */
    public void setOnTouchListener(CutVideoSeekBar.TouchEventListener touchListener){
        this.touchListener = touchListener;
    }

    public interface OnProgressListener{

        void  onProgressChanged(float startTime,float stopTime);
    }

}
