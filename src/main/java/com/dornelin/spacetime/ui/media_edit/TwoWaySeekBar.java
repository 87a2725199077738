/*
 * Draws a horizontal range selector: two copies of one thumb bitmap, a grey track outside the
 * chosen span, an orange-red bar between the thumb centres, and a seconds label above each thumb.
 * dispatchTouchEvent handles ACTION_DOWN by itself, choosing the grabbed thumb with 30px of slack,
 * and passes later events on to onTouchEvent. onTouchEvent moves that thumb, keeps it between the
 * view edges and the other thumb, and turns its pixel x into a progress string scaled by max. Both
 * progresses are kept as strings and parsed back for drawing and for the listener. An endX of 0
 * means the end thumb is not yet placed, and several methods then put it at the right edge once
 * the width is known.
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

/**
 * 自定义双向SeekBar
 */
public class TwoWaySeekBar extends View {

    /**
     * Left edge of the start thumb in view pixels; the bitmap is drawn from here.
     */
    private float startX = 0;// 开始图标移动的坐标
    private float endX = 0;// 结束图标移动的坐标
    private boolean draggingStart = false;// 判断开始的图标是否被拖动
    private boolean isStop = false;// 判断结束的图标是否被拖动
    private Bitmap startThumb;// 开始图标
    private Bitmap endThumb;// 结束图标
    /**
     * Progress values are stored as decimal strings and parsed whenever used; setMax treats a
     * stopProgress of exactly "0" as never set.
     */
    private String startProgress = "0.0";// 开始进度
    private String stopProgress = "0";// 结束进度
    private DecimalFormat decimalFormat;// 进度显示格式化
    private Paint bitmapPaint;// bitmap画笔
    private Paint linePaint;// 进度条画笔
    private Paint textPaint;// 进度图标上面文字画笔
    /**
     * Filled once in dispatchTouchEvent; element 0 is subtracted from raw touch x to get an x
     * inside this view.
     */
    private int[] windowLocation;// 坐标值
    private float max = 100.0f;// 进度条最大值
    /**
     * Vertical offset of the thumbs, leaving room for the labels drawn at top - 10.
     */
    private int top = 50;// 距离顶部的高度

    public TwoWaySeekBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // 开始图标
        startThumb = BitmapFactory.decodeResource(getResources(), R.mipmap.two_way_thumb);
        // 结束图标
        endThumb = BitmapFactory.decodeResource(getResources(), R.mipmap.two_way_thumb);
        // bitmap画笔
        bitmapPaint = new Paint();
        // 进度条画笔
        linePaint = new Paint();
        // 设置文字的画笔
        textPaint = new Paint();
        // 设置文字的颜色
        textPaint.setColor(Color.parseColor("#FF333333"));
        // 设置文字的大小
        textPaint.setTextSize(20);
        // 抗锯齿
        textPaint.setAntiAlias(true);
        // 实例化坐标参数
        windowLocation = new int[2];
        //格式化显示值
        decimalFormat = new DecimalFormat("#.0");
    }

    @Override
    protected void onDraw(Canvas canvas){
        // 结束图片初始化位置
        if (endX == 0) {
            // Lazy placement flush right once the width is known, e.g. width 600 and thumb 40 give
            // endX 560.
            endX = getWidth() - endThumb.getWidth();
        }
        // red and green are the x centres of the two thumbs and bound the highlighted span, e.g.
        // startX 0 with a 40px thumb gives red 20.
        int red = (int) (startX+startThumb.getWidth()/2);
        int green = (int) (endX+endThumb.getWidth()/2);
        // 画左边进度条
        linePaint.setColor(Color.parseColor("#FFCDCDCD"));
        // Each track segment is 10px tall and ends at the thumb's vertical centre; the grey parts
        // run from the outer thumb centres to the inner ones.
        canvas.drawRect(
                startThumb.getWidth()/2,
                top + (startThumb.getHeight()/2)-10,
                red,
                top + (startThumb.getHeight()/2),
                linePaint);
        // 画右边进度条
        canvas.drawRect(
                green,
                top + (startThumb.getHeight()/2)-10,
                getWidth() - (endThumb.getWidth()/2),
                top + (startThumb.getHeight()/2),
                linePaint);
        // 画中间的进度条，中间进度条
        linePaint.setColor(Color.parseColor("#FFF7513A"));
        canvas.drawRect(
                red,
                top + (startThumb.getHeight()/2)-10,
                green,
                top + (startThumb.getHeight()/2),
                linePaint);
        // 画开始图标
        canvas.drawBitmap(startThumb, startX, top, bitmapPaint);
        // 画结束图标
        canvas.drawBitmap(endThumb, endX, top, bitmapPaint);
        // DecimalFormat "#.0" prints 0.5 as ".5", so the labels below add a "0" under 1, giving
        // "0.5s"; 12.34 prints as "12.3s".
        float start = Float.parseFloat(startProgress);
        float end = Float.parseFloat(stopProgress);
        // 画开始图标上面的文字
        canvas.drawText(
                (start < 1 ? "0" : "") + decimalFormat.format(start) + "s",
                startX + startThumb.getWidth()/2 - 20,
                top - 10,
                textPaint);
        // 画结束图标上面的文字
        canvas.drawText(
                (end < 1 ? "0" : "") + decimalFormat.format(end) + "s",
                endX + endThumb.getWidth()/2 - 20,
                top - 10,
                textPaint);
        // 通知进度更新
        notifyProgress();
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is taken from the spec whatever its mode; height is exactly thumb height plus the
        // top offset.
        this.setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), startThumb.getHeight() + top);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 结束图标的初始坐标, 图片左上为顶点为原点，水平向右为正方向
        if (endX == 0) {
            endX = getWidth() - endThumb.getWidth();
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Log.e("打印操作：", "按下了");
                // Converts the raw x into an x inside the view. The hit tests below use the exact
                // thumb width, with no slack.
                float tempX = event.getRawX() - windowLocation[0];
                draggingStart = (tempX > startX && tempX < startX + startThumb.getWidth());
                isStop = (tempX > endX && tempX < endX + startThumb.getWidth());
                if (draggingStart) {
                    // On a hit the grabbed thumb's left edge jumps to the finger.
                    startX = (int) event.getRawX() - windowLocation[0];
                }
                if (isStop) {
                    endX = (int) event.getRawX() - windowLocation[0];
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (draggingStart || isStop) {
                    // 拖动的时候，先获取绝对坐标，然后减去该控件的初始位置，就是该控件内的坐标
                    int tempX1 = (int) event.getRawX() - windowLocation[0];
                    // Subtracting and then adding the thumb position gives back the finger x,
                    // truncated to int.
                    int moveX = (int) (tempX1 - (draggingStart?startX:endX)) + (int) (draggingStart?startX:endX);
                    // 移动到控件左边缘后不再继续移动
                    if (draggingStart) {
                        if (moveX < 0) {
                            moveX = 0;
                        }
                    } else {
                        if (moveX <= startX + startThumb.getWidth()+5) {
                            moveX = (int) (startX+startThumb.getWidth()+5);
                        }
                    }
                    // 移动到控件右边缘时不再继续移动
                    int x = moveX + startThumb.getWidth();
                    if (draggingStart) {
                        if (x >= endX - startThumb.getWidth()) {
                            moveX = (int) (endX - startThumb.getWidth());
                        }
                    } else {
                        if (x >= getWidth()) {
                            moveX = getWidth();
                        }
                    }
                    // This local max is the pixel travel of a thumb and hides the field; e.g.
                    // width 600 and thumb 40 give 560.
                    int max = getWidth() - startThumb.getWidth();
                    if (draggingStart) {
                        tempX = (tempX1 < 0 ? 0 : tempX1);
                        // Keeps the start thumb within [0, endX - thumbWidth - 5], so a 5px gap
                        // always separates it from the end thumb.
                        startX = (tempX >= endX - 5 - endThumb.getWidth() ? (int) (endX - 5 - endThumb.getWidth()) : tempX);
                        // Pixel-to-progress: with max 100, travel 560 and startX 140,
                        // startProgress becomes "25.0".
                        startProgress = this.max * startX / max + "";
                    } else {
                        tempX = (tempX1 > getWidth() - endThumb.getWidth() ? getWidth() - endThumb.getWidth() : tempX1);
                        // Keeps the end thumb between startX + thumbWidth + 5 and width -
                        // thumbWidth, mirroring the start clamp.
                        endX = tempX < startX + startThumb.getWidth()+5 ? (int) (startX + startThumb.getWidth()+5) : tempX;
                        stopProgress = this.max * endX / max + "";
                    }
                    // The listener is told at once; invalidate then redraws, and onDraw notifies
                    // again.
                    notifyProgress();
                    invalidate();
                } else {
                    // Neither thumb was grabbed, so the move is not consumed.
                    return false;
                }
                break;
            case MotionEvent.ACTION_UP:
                break;
        }
        return true;
    }

    // 通知活动更新progress
    private void notifyProgress() {
        int max = (int) (getWidth() - startThumb.getWidth());
        if (progressListener != null) {
            // Both progresses reach the listener truncated toward zero, e.g. "25.7" becomes 25.
            progressListener.onProgress((int) Float.parseFloat(startProgress), (int) Float.parseFloat(stopProgress));
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (endX == 0) {
            endX = getWidth() - endThumb.getWidth();
        }
        // A stored 0 counts as not yet fetched, so a view sitting at window x 0 fetches its
        // location on every event.
        if (windowLocation[0] == 0) {
                getLocationInWindow(windowLocation);
        }
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            Log.e("打印操作：", "按下了");
            float tempX = ev.getRawX();
            // Hit test in window coordinates with 30px slack on each side. When the thumbs are
            // close both flags can be true, and onTouchEvent then moves the start thumb.
            draggingStart = (tempX > startX + windowLocation[0] - 30 && tempX < startX + windowLocation[0] + startThumb.getWidth() + 30);
            isStop = (tempX > endX + windowLocation[0] - 30 && tempX < endX + windowLocation[0] + startThumb.getWidth() + 30);
            // ACTION_DOWN is consumed here without calling super, so onTouchEvent does not receive
            // it; the flags set here decide what the later MOVE events drag.
            if (draggingStart || isStop) {
                return true;
            }
            // Returning false on ACTION_DOWN means this view gets no more events from that
            // gesture.
            return false;
        }
        // Every other action goes through normal dispatch to onTouchEvent.
        return super.dispatchTouchEvent(ev);
    }

    // 按新的最大值等比例换算进度值，设置最大值
    public void setMax(float max) {
        // "0" means the end was never set, so it is first taken as the old maximum. Comparisons
        // below use float-to-string text such as "100.0".
        if (stopProgress.equals("0")) {
            stopProgress = this.max + "";
        }
        // The end thumb is not placed yet, so the value is scaled instead of read from pixels,
        // e.g. stop 50 with old max 100 and new max 10 becomes "5.0".
        if (endX == 0) {
            if (stopProgress.equals(this.max + "")) {
                stopProgress = max + "";
            } else {
                stopProgress = Float.parseFloat(stopProgress) * max / this.max + "";
            }
        } else if (endX == getWidth() - startThumb.getWidth()) {
            stopProgress = max + "";
        } else {
            // Otherwise the end value comes from the thumb's pixel position: endX * newMax /
            // travel.
            stopProgress = (endX * max / (getWidth() - startThumb.getWidth())) + "";
        }
        if (startX == 0) {
            // A start thumb at 0 keeps its scaled value, so "0.0" stays 0.
            startProgress = Float.parseFloat(startProgress) * max / this.max + "";
        } else {
            // Truncated to int. The check below turns a nonzero result under 1 into 1, e.g. startX
            // 20, max 10 and travel 560 give 200 / 560 = 0 with remainder 200, so "1".
            int progress = (int) (startX * max / (getWidth() - startThumb.getWidth()));
            // 不足1但有余数时按1计算
            if (progress == 0 && startX * max % (getWidth() - startThumb.getWidth()) > 0) {
                startProgress = "1";
            } else {
                startProgress = progress + "";
            }
        }
        // Stored last because the steps above need the old maximum.
        this.max = max;
        Log.i("EditVideoActivity", "----------------startProgress = " + startProgress);
        Log.i("EditVideoActivity", "----------------stopProgress = " + stopProgress);
        Log.i("EditVideoActivity", "----------------startX = " + startX);
        Log.i("EditVideoActivity", "----------------stopX = " + endX);
        Log.i("EditVideoActivity", "----------------max = " + this.max);
        invalidate();
    }

    // 获取控件的最大进度值
    public float getMax() {
        return max;
    }

    //----------------------------------------------监听事件-----------------------------------------------

    public void setOnProgressListener(OnProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    /**
     * Optional listener; notifyProgress skips the call while it is null.
     */
    private OnProgressListener progressListener;

    public interface OnProgressListener {
        void onProgress(int startProgress,int stopProgress);
    }
}
