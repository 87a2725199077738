/*
 * A range slider with two thumbs that selects a start and a stop value between 0 and max, each
 * shown in seconds above its thumb. Positions are kept in pixels (startX, stopX) and values as
 * decimal strings, computed as x * max / (width - thumb width). Dragging updates both and notifies
 * the listener with the values cut to int; onDraw notifies again on every frame. A stopX of 0
 * means not yet placed and is replaced by the right end. setMax rescales the stored values to a
 * new max while keeping the thumb positions.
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

import java.text.DecimalFormat;

public class TwoWaySeekBar extends View {

    /**
     * Both thumbs are decoded from the same resource, so the several places that use startBitmap's
     * width for the stop thumb get the same size.
     */
    private Bitmap startBitmap, stopBitmap;
    private Paint bitMapPaint, backgroundPaint, textPaint;
    private float startX = 0, stopX = 0;
    private boolean isStart = false, isStop = false;
    private OnProgressListener mOnProgressListener;
    /**
     * Values are held as strings and parsed with Float.parseFloat when drawn or reported; a stop
     * value of "0" tells setMax that it was never set.
     */
    private String startProgress = "0.0", stopProgress = "0";
    private float max = 100;
    /**
     * Vertical offset of the thumbs; the space above holds the value labels.
     */
    private int top = 50;
    private DecimalFormat myformat;

    public interface OnProgressListener {
        void onProgress(int start, int stop);
    }

    public TwoWaySeekBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    private void init() {
        startBitmap = BitmapFactory.decodeResource(getResources(), 2131690235);
        stopBitmap = BitmapFactory.decodeResource(getResources(), 2131690235);

        bitMapPaint = new Paint();
        backgroundPaint = new Paint();
        textPaint = new Paint();

        textPaint.setColor(Color.parseColor("#FF333333"));
        textPaint.setTextSize(20);
        textPaint.setAntiAlias(true);
        location = new int[2];

        myformat = new DecimalFormat("#.0");
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The stop thumb is placed at the right end the first time it is needed.
        if (stopX == 0.0f) {
            stopX = getWidth() - stopBitmap.getWidth();
        }
        if (location[0] == 0) {
            getLocationInWindow(location);
        }


        // On ACTION_DOWN, returns true only within 30 px of either thumb; returning false means
        // this view does not receive the rest of the gesture. Because super is not called here,
        // onTouchEvent never sees this ACTION_DOWN, so the flags set here drive the later moves.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            Log.e("打印操作：", "按下了");
            float mRawX = event.getRawX();
            isStart = mRawX > (startX + location[0] - 30) && mRawX < (startX + location[0] + startBitmap.getWidth() + 30);
            isStop = mRawX > (stopX + location[0] - 30) && mRawX < (stopX + location[0] + startBitmap.getWidth() + 30);
            return isStart || isStop;
        }


        // Other actions go through View's default dispatch, which calls onTouchEvent.
        return super.dispatchTouchEvent(event);
    }

    private int[] location;


    public float getMax() {
        return max;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (stopX == 0.0f) {
            stopX = getWidth() - stopBitmap.getWidth();
        }
        int startLineX = (int) (startX + startBitmap.getWidth() / 2 );
        int stopLineX = (int) (stopX + stopBitmap.getWidth() / 2);

        backgroundPaint.setColor(Color.parseColor("#FFCDCDCD"));
        // The track is three 10 px bars ending at the thumbs' mid-height: grey outside the range
        // and orange between the two thumb centres.
        canvas.drawRect(startBitmap.getWidth() / 2, top + startBitmap.getHeight() / 2 - 10, startLineX, top + startBitmap.getHeight() / 2, backgroundPaint);
        canvas.drawRect(stopLineX, top + startBitmap.getHeight() / 2 - 10, getWidth() - stopBitmap.getWidth() / 2, top + startBitmap.getHeight() / 2, backgroundPaint);
        backgroundPaint.setColor(Color.parseColor("#FFF7513A"));
        canvas.drawRect(startLineX, top + startBitmap.getHeight() / 2 - 10, stopLineX, top + startBitmap.getHeight() / 2, backgroundPaint);

        canvas.drawBitmap(startBitmap, startX, top, bitMapPaint);
        canvas.drawBitmap(stopBitmap, stopX, top, bitMapPaint);

        //画数值
        float startValue = Float.parseFloat(startProgress);
        float stopValue = Float.parseFloat(stopProgress);
        // DecimalFormat "#.0" drops the leading zero (0.5 becomes ".5"), so "0" is added below 1:
        // 0.5 shows "0.5s", 0 shows "0.0s", and 12.34 shows "12.3s".
        canvas.drawText(
                (startValue < 1 ? "0" : "") + myformat.format(startValue) + "s",
                startX + startBitmap.getWidth() / 2 - 20, top - 10, textPaint
        );
        canvas.drawText(
                (stopValue < 1 ? "0" : "") + myformat.format(stopValue) + "s",
                stopX + stopBitmap.getWidth() / 2 - 20, top - 10, textPaint
        );

        // The listener is called on every frame, not only during drags.
        onProgress();

        super.onDraw(canvas);

    }


    private void onProgress() {
        int i = (getWidth() - startBitmap.getWidth());

        if (mOnProgressListener != null) {
            mOnProgressListener.onProgress((int) Float.parseFloat(startProgress), (int) Float.parseFloat(stopProgress));
        }
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Width is taken from the spec and height is the thumb plus the label space above it.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), startBitmap.getHeight() + top);

    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (stopX == 0.0f) {
            stopX = getWidth() - stopBitmap.getWidth();
        }

        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN: {
                Log.e("打印操作：", "按下了");

                float rawX = event.getRawX() - location[0];
                // This hit test uses the bitmap bounds without the 30 px margin, and a hit moves
                // the thumb's left edge to the finger.
                isStart = rawX > startX && rawX < startX + startBitmap.getWidth();
                isStop = rawX > stopX && rawX < stopX + startBitmap.getWidth();
                if (isStart) {
                    startX = (int) (event.getRawX()) - location[0];
                }

                if (isStop) {
                    stopX = (int) event.getRawX() - location[0];
                }
            }
            break;

            case MotionEvent.ACTION_MOVE: {

                // A drag that did not start on a thumb is refused.
                if (!isStart && !isStop) {
                    return false;
                }

                int x = (int) (event.getRawX()) - location[0];
                int dx = (int) (x - (isStart ? startX : stopX));

                int left = (int) (isStart ? startX : stopX) + dx;

                if (isStart) {
                    if (left < 0) {
                        left = 0;
                    }
                } else if (left <= (startX + startBitmap.getWidth() + 5)) {
                    left = (int) (startX + startBitmap.getWidth() + 5);
                }

                int right = left + startBitmap.getWidth();

                if (isStart) {
                    if (right >= stopX - startBitmap.getWidth()) {
                        right = (int) (stopX - startBitmap.getWidth() + startBitmap.getWidth());
                    }
                } else {
                    if (right >= getWidth()) {
                        right = getWidth();
                    }
                }

                // x is used directly as the thumb's left edge. Start stays in [0, stopX - thumb -
                // 5] and stop in [startX + thumb + 5, width - thumb], which keeps at least 5 px
                // between the thumbs. Example: a 540 px view with a 40 px thumb and max 60 has a
                // 500 px track, so stopX 250 gives "30.0".
                int width = getWidth() - startBitmap.getWidth(); //可滑动的宽度

                if (isStart) {
                    startX = x < 0 ? 0 : x; //判断x的坐标值，小于0就让它为0
                    startX = startX >= (stopX - 5 - stopBitmap.getWidth()) ? (int) (stopX - 5 - stopBitmap.getWidth()) : (int) startX;
                    startProgress = startX * max / width + ""; //进度条的进度值
                } else {
                    stopX = x > (getWidth() - stopBitmap.getWidth()) ? (getWidth() - stopBitmap.getWidth()) : x;
                    stopX = stopX < (startX + startBitmap.getWidth() + 5) ? (int) (startX + startBitmap.getWidth() + 5) : (int) stopX;
                    stopProgress = stopX * max / width + "";
                }

                onProgress();
                invalidate(); //重新绘制
            }
            break;
        }

        return true;
    }


    public void setMax(float max) {
        // The initial "0" is replaced by the old max as a string, for example "100.0", which the
        // check below matches, so a stop thumb that was never touched takes the new max.
        if (stopProgress.equals("0")) {
            stopProgress = this.max + "";
        }

        if (stopX == 0.0f) {
            if (stopProgress.equals("" + this.max)) {
                stopProgress = max + "";
            } else {
                // Otherwise the same fraction is kept; for example, a stop of 50 out of 100
                // becomes 30 when max changes to 60.
                stopProgress = Float.parseFloat(stopProgress)  * max / this.max + "";
            }

        } else {
            // At the right end the stop becomes exactly max; anywhere else it is recomputed from
            // its pixel position.
            if (stopX == (getWidth() - startBitmap.getWidth())) {
                stopProgress = max + "";
            } else {
                stopProgress = (stopX * max / (getWidth() - startBitmap.getWidth())) + "";
            }

        }

        if (startX == 0.0f) {
            // A start thumb at 0 keeps its old value scaled to the new max.
            startProgress = Float.parseFloat(startProgress)  * max / this.max + "";
        } else {
            float i = (startX * max / (getWidth() - startBitmap.getWidth()));
            // The start is stored as a whole number, and a thumb off the left edge whose value
            // truncates to 0 is stored as 1. Example: on a 500 px track with max 60, startX 3
            // gives 0.36 and so "1", while startX 100 gives "12".
            if ((int) i == 0) {
                if (((startX * max) % (getWidth() - startBitmap.getWidth())) > 0) {
                    startProgress = "1";
                } else {
                    startProgress = (int) i + "";
                }
            } else {
                startProgress = (int) i + "";
            }
        }

        // Assigned last because the branches above divide by the old max.
        this.max = max;

        Log.i("EditVideoActivity", "----------------startProgress = " + startProgress);
        Log.i("EditVideoActivity", "----------------stopProgress = " + stopProgress);
        Log.i("EditVideoActivity", "----------------startX = " + startX);
        Log.i("EditVideoActivity", "----------------stopX = " + stopX);
        Log.i("EditVideoActivity", "----------------max = " + this.max);
        invalidate(); //通知view重新绘画

    }

    public void setOnProgressListener(OnProgressListener listener) {
        this.mOnProgressListener = listener;
    }
}
