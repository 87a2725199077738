/*
 * Shows a resizable crop rectangle over a video and converts it into video pixel coordinates.
 * onLayout seeds the rectangle inside a 50-pixel margin at the chosen width:height proportion.
 * onTouchEvent works out which edge, or the inside, was grabbed and moves the rectangle's fields.
 * onDraw then clamps the rectangle, forces it back to the proportion and paints it with corner
 * dots. Callers set the proportion and video size, then read getOutLocation or isCut. All of these
 * share the left/top/right/bottom fields, so a change in one method shifts what the others see.
 */
package com.dornelin.spacetime.widget.media_edit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dornelin.spacetime.utils.CommonUtils;

public class CropVideo extends View {



    private Paint mPaint;
    private Paint circlePaint;
    private int[] location;

    /**
     * Crop rectangle edges in view pixels; all four at zero means onLayout has not placed the
     * rectangle yet.
     */
    private int left = 0;
    private int top = 0;
    private int right = 0;
    private int bottom = 0;
    private int downX;
    private int downY;
    private int moveX;
    private int moveY;

    /**
     * Which part was grabbed, fixed on ACTION_DOWN for the whole gesture; onDraw also reads these
     * to decide which side follows the proportion.
     */
    private boolean isLeft;
    private boolean isRight;
    private boolean isTop;
    private boolean isBottom;
    private boolean isCenter;
    /**
     * Latched true on the first move that qualifies and cleared on ACTION_UP, so a drag keeps
     * going after the finger leaves the edge band.
     */
    private boolean isMove;

    /**
     * Half-width in pixels of the band around an edge that counts as a hit.
     */
    private int touchDistance = 40;


    /**
     * Rectangle as it was at ACTION_DOWN; the inside drag adds the finger's total offset to these
     * rather than moving step by step.
     */
    private int downLeft;
    private int downRight;
    private int downTop;
    private int downBottom;
    /**
     * Half the screen width, taken once in init; used only to place the rectangle under the text.
     */
    private int center;

    /**
     * Size of the rectangle after the last onDraw; the inside drag uses it to keep the size when
     * it pins against a margin.
     */
    private int height;
    private int width;

    /**
     * Target ratio width:height, 9:16 by default; width * proportionY == height * proportionX is
     * the shape onDraw aims for.
     */
    private float proportionX = 9;
    private float proportionY = 16;
    private OnLayoutSizeChangeListener mOnLayoutSizeChangeListener;
    private VideoView mVideoView;
    private int videoHeight;
    private int videoWidth;

    public interface OnLayoutSizeChangeListener{
        void onSizeChange(int width, int height);
    }

    public CropVideo(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context){
        mPaint = new Paint();
        mPaint.setColor(Color.parseColor("#FFFF665A"));
        mPaint.setStrokeWidth(5);
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        circlePaint = new Paint();
        circlePaint.setColor(Color.parseColor("#FFFF665A"));
        center = CommonUtils.getScreenWidth(context)/2;
    }

    /**
     * Hit test on the down point: within touchDistance above or below the bottom edge and strictly
     * between the left and right edges.
     */
    private boolean isBottom() {
        return bottom - touchDistance < downY
                && bottom + touchDistance > downY
                && downX > left && downX < right;
    }

    /**
     * True only when the down point is more than touchDistance inside every edge, so the edge
     * bands take precedence over a move.
     */
    private boolean isCenter() {
        return downX > left + touchDistance && downX < right - touchDistance
                && downY > top + touchDistance && downY < bottom - touchDistance;
    }

    private boolean isLeft() {
        return left - touchDistance < downX
                && left + touchDistance > downX
                && downY > top + touchDistance && downY < bottom + touchDistance;
    }

    /**
     * Uses the current move point against whole edge lines, not just their segments, plus the
     * inside test on the down point; any one match starts the drag.
     */
    private boolean isMove(){
        return left - touchDistance < moveX && left + touchDistance > moveX
                || right - touchDistance < moveX && right + touchDistance > moveX
                || top - touchDistance < moveY && top + touchDistance > moveY
                || bottom - touchDistance < moveY && bottom + touchDistance > moveY
                || isCenter();
    }

    private boolean isRight() {
        return right - touchDistance < downX
                && right + touchDistance > downX
                && downY > top + touchDistance && downY < bottom + touchDistance;
    }

    private boolean isTop() {
        return top - touchDistance < downY
                && top + touchDistance > downY
                && downX > left && downX < right ;
    }

    private void setLocation(int left, int top, int right, int bottom){
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    /**
     * Rectangle relative to the 50-pixel margin; for example left 50 becomes 0.
     */
    public int[] getLocation() {
        return new int[]{left - 50, top - 50, right - 50, bottom - 50};
    }

    /**
     * Scales the margin-relative rectangle to video pixels as x, y, width, height. For example,
     * with a view 1080 wide and video 720 wide, a full-width rectangle 50..1030 gives x
     * (50-50)*720/980 = 0 and width 980*720/980 = 720. Integer division rounds down, and
     * setVideoSize must be called first or every value is 0.
     */
    public int[] getOutLocation() {
        int[] location = getLocation();
        int width = location[2] - location[0];
        int height = location[3] - location[1];
        return new int[]{(left - 50) * videoWidth/(getWidth() - 100), (top - 50) * videoHeight/(getHeight() - 100), width * videoWidth/(getWidth() - 100) , height * videoHeight/(getHeight() - 100)};
    }

    /**
     * True if the video's own shape differs from the proportion or any edge sits inside the
     * margin. A 1080x1920 video at 9:16 matches (1920*9 = 1080*16 = 17280), so only the margins
     * decide.
     */
    public boolean isCut() {
        return videoHeight * proportionX != videoWidth * proportionY || left > 50 || right < getWidth() - 50 || top > 50 || bottom < getHeight() - 50;
    }

    /**
     * Fills the whole area inside the margins; onDraw then cuts one side down to the proportion.
     */
    public void reSetSize(){
        left = 50;
        right = getWidth() - 50;
        top = 50;
        bottom = getHeight() - 50;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        CommonUtils.log("EditVideoOneStepA","----------------------left = " + left);
        CommonUtils.log("EditVideoOneStepA","----------------------right = " + right);
        CommonUtils.log("EditVideoOneStepA","----------------------bottom = " + bottom);
        CommonUtils.log("EditVideoOneStepA","----------------------top = " + top);
        // Clamp order matters: cap the size to the area inside the margins first, then keep the
        // rectangle at least 50 pixels wide and tall.
        if (right - left > getWidth() - 100) {
            right = left + getWidth() - 100;
        }
        if (bottom - top > getHeight() - 100){
            bottom = top + getHeight() - 100;
        }
        if (left < 0) {
            left = 0;
        }
        if (right < left + 50){
            right = left + 50;
        }
        if (top < 0) {
            top = 0;
        }
        if (bottom < top + 50){
            bottom = top + 50;
        }
        // A left or right drag changes the width, so the height follows from it. For example, at
        // 9:16 a width of 450 gives i = 450*16/9 = 800. If that reaches the bottom margin, the
        // height is pinned and the width is worked back from it.
        if (isLeft || isRight) {
            int i = (int) ((right - left) * proportionY / proportionX);
            bottom = top + i;
            if (bottom >= getHeight() - 50) {
                bottom = getHeight() - 50;
                i = bottom - top;
                right = (int) (left + i * proportionX / proportionY);
            }
        }
        // A top or bottom drag does the opposite: the width follows from the height and is capped
        // at the right margin.
        if (isTop || isBottom) {
            int i = (int) ((bottom - top) * proportionX / proportionY);
            right = left + i;
            if (right > getWidth() - 50){
                right = getWidth() - 50;
                i = right - left;
                bottom = (int) (top + i * proportionY / proportionX);
            }
        }
        width = right - left;
        height = bottom - top;
        // Last step toward the exact ratio: usually the width is refitted to the height, but if
        // that width would not fit inside the margins the height is refitted to the width instead.
        if (height * proportionX != width * proportionY) {
            int fitWidth = (int) (height * proportionX / proportionY);
            if (fitWidth > getWidth() - 100) {
                int fitHeight = (int) (width * proportionY / proportionX);
                bottom = fitHeight + top;
            } else {
                right = fitWidth + left;
            }
        }
        // Slides the rectangle left, keeping its width, so the right edge stays inside the margin.
        if (right > getWidth() - 50) {
            int w = right - left;
            right = getWidth() - 50;
            left = right - w;
        }
        CommonUtils.log("EditVideoOneStepA","------1----------------left = " + left);
        CommonUtils.log("EditVideoOneStepA","-------1---------------right = " + right);
        CommonUtils.log("EditVideoOneStepA","--------1--------------bottom = " + bottom);
        CommonUtils.log("EditVideoOneStepA","---------1-------------top = " + top);
        canvas.drawRect(left, top, right, bottom, mPaint);
        canvas.drawCircle(left, top, 25, circlePaint);
        canvas.drawCircle(right, top, 25, circlePaint);
        canvas.drawCircle(left, bottom, 25, circlePaint);
        canvas.drawCircle(right, bottom, 25, circlePaint);
        // Zero-height rectangle near the bottom; only its vertical centre feeds the text baseline
        // worked out below.
        Rect rect = new Rect(center - 200, getHeight() - 50, center , getHeight() - 50);
        Paint bg = new Paint();
        bg.setColor(Color.TRANSPARENT);
        bg.setStyle(Paint.Style.FILL);
        canvas.drawRect(rect, bg);
        Paint paint = new Paint();
        paint.setColor(Color.WHITE); //设置画笔颜色
        paint.setTextSize(50); //设置字体大小
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);//抗锯齿
        paint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();//获取字体属性
        //字体高度
        float fontHeight = fontMetrics.bottom - fontMetrics.top;
        //基线
        float baseline = rect.centerY() + (fontHeight / 2 - fontMetrics.bottom);
        // Size in video pixels, computed the same way as getOutLocation; here it is only logged.
        int[] location = getLocation();
        int w = location[2] - location[0];
        int h = location[3] - location[1];
        w = w * videoWidth/(getWidth() - 100);
        h = h * videoHeight/(getHeight() - 100);
        CommonUtils.log("CropView","---------------------videoWidth = " + w);
        CommonUtils.log("CropView","---------------------videoHeight = " + h);
        super.onDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int r = getWidth() - 50;
        int b = getHeight() - 50;
        // Fits the largest rectangle of the proportion. A view wider than the ratio (width*Y >
        // height*X) narrows r; otherwise b is shortened. For example, a 1000x1500 view at 9:16
        // gives r = 1500*9/16 = 843 plus the layout's left offset.
        if (getHeight() * proportionX != getWidth() * proportionY) {
            if (getWidth() * proportionY > getHeight() * proportionX) {
                r = (int) (getHeight() * proportionX / proportionY) + left;
            } else {
                b = (int) (getWidth() * proportionY / proportionX) + top;
            }
        }
        // Position of this view in its window. Touch positions are taken view-local from
        // the event.
        location = new int[2];
        getLocationInWindow(location);
        // Places the rectangle only on the first layout, so later layout passes keep the user's
        // crop.
        if (this.top == 0 && this.left == 0 && this.right == 0 && this.bottom == 0) {
            setLocation(50, 50, r, b);
            invalidate();
        }
        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * Always returns true so the whole gesture stays here. Touch positions are view-local.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        switch (event.getAction()) {
            // Records the down point and which part it hits, and snapshots the rectangle for the
            // inside drag.
            case MotionEvent.ACTION_DOWN:
                downX = (int) event.getX();
                downY = (int) event.getY();
                isLeft = isLeft();
                isRight = isRight();
                isTop = isTop();
                isBottom = isBottom();
                isCenter = isCenter();
                downLeft = left;
                downRight = right;
                downTop = top;
                downBottom = bottom;
                break;
            case MotionEvent.ACTION_MOVE:
                moveX = (int) event.getX();
                moveY = (int) event.getY();
                CommonUtils.log("CropView","-------------------------isMove() = " + isMove());
                CommonUtils.log("CropView","-------------------------isMove = " + isMove);
                CommonUtils.log("CropView","------------------------*******************************");
                // Only one branch runs, checked in the order left, right, top, bottom, inside.
                // Each edge is held at least 50 pixels from its opposite edge and inside the
                // margins.
                if (isMove() || isMove) {
                    isMove = true;
                    if (isLeft) {
                        if (moveX > right - 50) {
                            left = right - 50;
                        } else {
                            if (moveX <= 50) {
                                left = 50;
                            } else {
                                left = moveX;
                            }
                        }
                    } else if (isRight) {
                        if (moveX < left + 50) {
                            right = left + 50;
                        } else {
                            if (moveX > getWidth() - 50) {
                                right = getWidth() - 50;
                            } else {
                                right = moveX;
                            }
                        }
                    } else if (isTop) {
                        if (moveY > bottom - 50) {
                            top = bottom - 50;
                        } else {
                            if (moveY <= 50) {
                                top = 50;
                            } else {
                                top = moveY;
                            }
                        }
                    } else if (isBottom) {
                        if (moveY < top + 50) {
                            bottom = top + 50;
                        } else {
                            if (moveY >= getHeight() - 50) {
                                bottom = getHeight() - 50;
                            } else {
                                bottom = moveY;
                            }
                        }
                    } else if (isCenter) {
                        // Offsets from the down point, shadowing the fields. Each edge is then
                        // pinned at the margin it would cross, and the opposite edge is set from
                        // the last drawn width or height so the size is kept.
                        int moveX = this.moveX - downX;
                        int moveY = this.moveY - downY;
                        left = downLeft + moveX <= 50 ? 50 : downRight + moveX >= getWidth() - 50 ? getWidth() - 50 - width : downLeft + moveX;
                        right = downRight + moveX >= getWidth() - 50 ? getWidth() - 50 : downLeft + moveX <= 50 ? width + 50 : moveX + downRight;
                        top = (downTop + moveY <= 50) ? 50 : (downBottom + moveY >= getHeight() - 50 ? getHeight() - 50 - height : downTop + moveY);
                        bottom = (downBottom + moveY >= getHeight() - 50) ? getHeight() - 50 : (downTop + moveY <= 50 ? height+ 50 : downBottom + moveY);
                    }
                    // Final clamp to the 50-pixel margins before the redraw; onDraw does the
                    // proportion fixing.
                    if (left < 50) {
                        left = 50;
                    }
                    if (top < 50) {
                        top = 50;
                    }
                    if (bottom > getHeight() - 50){
                        bottom = getHeight() - 50;
                    }
                    if (right > getWidth() - 50) {
                        right = getWidth() - 50;
                    }
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                isMove = false;
                break;
            default:
                break;
        }
        // Returning true keeps the down event, so move and up events keep coming to this view.
        return true;
    }

    /**
     * 监听裁切宽高
     */
    public void setOnLayoutSizeChangeListener(OnLayoutSizeChangeListener listener) {
        this.mOnLayoutSizeChangeListener = listener;
    }

    /**
     * The ratio is used only while drawing and in isCut, so a redraw reshapes the rectangle.
     */
    public void setProportion(float proportionX, float proportionY) {
        this.proportionX = proportionX;
        this.proportionY = proportionY;
        invalidate();
    }

    /**
     * Video size in pixels, the target of getOutLocation's scaling.
     */
    public void setVideoSize(int w, int h){
        videoWidth = w;
        videoHeight = h;
        invalidate();
    }
}
