/*
 * Draws an adjustable crop rectangle with four corner dots over a view whose usable area is inset
 * 50 px from every side, and converts that rectangle into video pixel coordinates. onLayout seeds
 * the rectangle once, as large as the inset area allows at the current aspect ratio. onTouchEvent
 * decides on touch-down whether an edge or the interior was grabbed, then moves that edge or
 * shifts the whole rectangle, clamped to the margin. onDraw writes back into the same
 * left/top/right/bottom fields, enforcing minimum size and aspect ratio before drawing, so touch
 * handling and drawing share and correct one state. getOutLocation scales the result by the size
 * passed to setVideoSize.
 */
package com.dornelin.spacetime.ui.media_edit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dornelin.spacetime.utils.AppUtil;

public class CropVideo extends View {

    /**
     * mPaint strokes the rectangle outline; circlePaint fills the corner dots in the same color.
     */
    private Paint mPaint,circlePaint;
    /**
     * Crop rectangle in view coordinates, where all four at zero means not yet seeded, which
     * onLayout checks; center is half the screen width, set in init.
     */
    private int left = 0,top = 0,right = 0,bottom = 0,center;
    /**
     * touchDown and start values snapshot the gesture start so an interior drag adds one offset to
     * the original rectangle instead of accumulating; touchSlop is the half-width of the band that
     * counts as an edge.
     */
    private int touchDownX,touchDownY,touchSlop = 40,moveX,moveY,startLeft;
    /**
     * width and height hold the rectangle size from the last onDraw and are the size an interior
     * drag keeps fixed.
     */
    private int startTop,startRight,startBottom,height,width;
    /**
     * Set on each touch-down; several can be true at once, and ACTION_MOVE applies only the first
     * in left, right, top, bottom, inside order.
     */
    private boolean dragging,grabLeft,grabRight,grabTop,grabBottom,grabInside;
    /**
     * Source video size in pixels; while both are zero getOutLocation returns zeros.
     */
    private int videoWidth,videoHeight;
    private int[] windowLocation;
    /**
     * Target width:height ratio, 9:16 by default.
     */
    private float aspectWidth = 9f,aspectHeight = 16f;
    private OnLayoutSizeChangeListener layoutSizeListener;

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
        center = AppUtil.getScreenWidth(context) / 2;
    }

    /**
     * Fits the initial rectangle to the view minus a 50 px margin, shortening whichever side is
     * too long for the ratio.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int right2 = getWidth() - 50;
        int bottom2 = getHeight() - 50;
        // Cross products compare the ratios without dividing; for a 1080x1500 view at 9:16,
        // 1080*16 exceeds 1500*9, so right2 becomes 1500*9/16 = 843 plus the left parameter.
        if(getHeight() * aspectWidth != getWidth() * aspectHeight){
            if(getWidth() * aspectHeight > getHeight() * aspectWidth){
                right2 = (int)(getHeight() * aspectWidth / aspectHeight) + left;
            } else {
                bottom2 = (int)(getWidth() * aspectHeight / aspectWidth) + top;
            }
        }
        windowLocation = new int[2];
        getLocationInWindow(windowLocation);
        // Only the first layout seeds the rectangle, so later layouts keep the user's crop.
        if(this.top == 0 && this.left == 0 && this.right == 0 && this.bottom == 0) {
            setRect(50,50,right2,bottom2);
            invalidate();
        }
        super.onLayout(changed, left, top, right, bottom);
    }

    private void setRect(int left,int top,int right,int bottom){
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        AppUtil.logI("EditVideoOneStepA","----------------------left = " + left);
        AppUtil.logI("EditVideoOneStepA","----------------------right = " + right);
        AppUtil.logI("EditVideoOneStepA","----------------------bottom = " + bottom);
        AppUtil.logI("EditVideoOneStepA","----------------------top = " + top);

        // Caps size to the inset area and enforces a 50 px minimum width and height before any
        // ratio correction.
        if(right - left > getWidth() - 100)
            right = getWidth() - 100 + left;
        if(bottom - top > getHeight() - 100)
            bottom = getHeight() - 100 + top;
        if(left < 0)
            left = 0;
        if(right < left + 50)
            right = left + 50;
        if(top < 0)
            top = 0;
        if(bottom < top + 50)
            bottom = top + 50;

        // While a side edge is dragged, height follows width: width 400 at 9:16 gives 711; if the
        // bottom would pass the lower margin, the bottom is pinned and width is recomputed from
        // the height.
        if(grabLeft || grabRight){
            int height1 = (int) ((right - left) * aspectHeight / aspectWidth);
            bottom = top + height1;
            if(bottom >= getHeight() - 50){
                bottom = getHeight() - 50;
                right = (int) ((bottom - top) * aspectWidth / aspectHeight + left);
            }
        }
        // Mirror case for the top or bottom edge: width follows height and is pinned at the right
        // margin.
        if(grabTop || grabBottom){
            int width1 = (int)((bottom - top) * aspectWidth / aspectHeight);
            right = left + width1;
            if(right  > getWidth() - 50){
                right = getWidth() - 50;
                bottom = (int) ((right - left) * aspectHeight / aspectWidth + top);
            }
        }

        width = right - left;
        height = bottom - top;

        // Any remaining ratio mismatch, such as after setAspectRatio or an interior drag, is
        // resolved by deriving width from height unless that exceeds the inset width, in which
        // case height is derived from width.
        if(height * aspectWidth != width * aspectHeight){
            int width1 = (int)(height * aspectWidth / aspectHeight);
            if(width1 > getWidth() - 100){
                int height1 = (int)(width * aspectHeight / aspectWidth);
                bottom = top + height1;
            } else {
                right = left + width1;
            }
        }

        // Overflow past the right margin shifts the rectangle left with its width kept, rather
        // than shrinking it.
        if(right > getWidth() - 50){
            int width1 = right - left;
            right = getWidth() - 50;
            left = right - width1;
        }

        AppUtil.logI("EditVideoOneStepA","------1----------------left = " + left);
        AppUtil.logI("EditVideoOneStepA","-------1---------------right = " + right);
        AppUtil.logI("EditVideoOneStepA","--------1--------------bottom = " + bottom);
        AppUtil.logI("EditVideoOneStepA","---------1-------------top = " + top);

        // Corner dots of radius 25 are centered exactly on the rectangle's corners.
        canvas.drawRect(left,top,right,bottom,mPaint);
        canvas.drawCircle(left, top, 25, circlePaint);
        canvas.drawCircle(right, top, 25, circlePaint);
        canvas.drawCircle(left, bottom, 25, circlePaint);
        canvas.drawCircle(right, bottom, 25, circlePaint);

        // The label area spans 200 px to the left of screen center, on the bottom margin line.
        Rect rect = new Rect(center - 200,getHeight() - 50,center,getHeight() - 50);
        Paint backgroundPaint = new Paint();
        backgroundPaint.setColor(Color.TRANSPARENT);
        backgroundPaint.setStyle(Paint.Style.FILL);
        canvas.drawRect(rect,backgroundPaint);
        Paint textPain = new Paint();
        textPain.setColor(Color.WHITE);
        textPain.setTextSize(50);
        textPain.setStyle(Paint.Style.FILL);
        textPain.setAntiAlias(true);
        textPain.setTextAlign(Paint.Align.CENTER);

        Paint.FontMetrics fontMetrics = textPain.getFontMetrics();
        float top = fontMetrics.top;  //为基线到字体上边框的距离
        float bottom = fontMetrics.bottom; //为基线到字体下边框的距离

        int baseline = (int) (rect.centerY() );

        // Computes the crop size in video pixels the same way getOutLocation does and logs it.
        int[] outLocation = getLocation();
        int videoOutWidth = outLocation[2] - outLocation[0];
        int videoOutHeight = outLocation[3] - outLocation[1];

        int videoWidth = videoOutWidth * this.videoWidth / (getWidth() - 100);
        int videoHeight = videoOutHeight * this.videoHeight / (getHeight() - 100);

        AppUtil.logI("CropView","---------------------videoWidth = " + videoWidth);
        AppUtil.logI("CropView","---------------------videoHeight = " + videoHeight);

        super.onDraw(canvas);
    }

    /**
     * Always returns true so this view keeps receiving the whole gesture.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // View-relative coordinates put the touch in the same coordinates as the frame
                // fields.
                touchDownX = (int)event.getX();
                touchDownY = (int)event.getY();
                // Edge tests compare the touch-down point against the rectangle as it stood before
                // the gesture.
                grabLeft = isOnLeftEdge();
                grabRight = isOnRightEdge();
                grabTop = isOnTopEdge();
                grabBottom = isOnBottomEdge();
                grabInside = isInsideCrop();

                // Snapshot used by the interior drag, which adds the finger offset to these
                // values.
                startLeft = left;
                startRight = right;
                startTop = top;
                startBottom = bottom;


                break;
            // Ending the gesture clears dragging; the grab flags stay until the next touch-down.
            case MotionEvent.ACTION_UP:
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                moveX = (int)event.getX();
                moveY = (int)event.getY();
                AppUtil.logI("CropView","-------------------------isMove() = " + isTouchingCrop());
                AppUtil.logI("CropView","-------------------------isMove = " + dragging);
                AppUtil.logI("CropView","------------------------*******************************");
                // A move is acted on if it is near any edge line or the touch began inside; once
                // acted on, dragging keeps later moves active even after the finger leaves those
                // bands.
                if (isTouchingCrop() || dragging) {
                    dragging = true;
                    if (grabLeft) {
                        // Each dragged edge stays at least 50 px from the opposite edge and inside
                        // the 50 px margin.
                        if (moveX > right - 50)
                            left = right - 50;
                        else if(moveX <= 50)
                            left = 50;
                        else
                            left = moveX;
                    } else if (grabRight) {
                        if (moveX < left + 50)
                            right = left + 50;
                        else if (moveX > getWidth() - 50)
                            right = getWidth() - 50;
                        else
                            right = moveX;
                    } else if (grabTop) {
                        if (moveY > bottom - 50)
                            top = bottom - 50;
                        else if(moveY <= 50)
                            top = 50;
                        else
                            top = moveY;
                    } else if (grabBottom) {
                        if(moveY < top + 50)
                            bottom = top + 50;
                        else if(moveY >= getHeight() - 50)
                            bottom = getHeight() - 50;
                        else
                            bottom = moveY;
                    } else if (grabInside){

                        // Finger offset since touch-down, applied to the snapshot rather than to
                        // the current rectangle.
                        int moveDisX = moveX - touchDownX;
                        int moveDisY = moveY - touchDownY;


                        // Clamping keeps the last drawn width and height: startLeft 100 with a -80
                        // move gives 20, so left becomes 50 and right becomes width + 50.
                        left = startLeft + moveDisX <= 50 ? 50 :
                                startRight + moveDisX >= getWidth() - 50 ? getWidth() - 50 - width :
                                        startLeft + moveDisX;
                        right = startRight + moveDisX >= getWidth() - 50 ? getWidth() - 50:
                                startLeft + moveDisX <= 50 ? width + 50 :
                                        moveDisX + startRight;
                        top = startTop + moveDisY <= 50 ? 50 :
                                startBottom + moveDisY >= getHeight() - 50 ? getHeight() - 50 - height :
                                        startTop + moveDisY;
                        bottom = startBottom + moveDisY >= getHeight() - 50 ? getHeight() - 50 :
                                startTop + moveDisY <= 50 ? height + 50 :
                                        startBottom + moveDisY;
                    }
                    // Final margin clamp applied after every grab type.
                    if(left < 50)
                        left = 50;
                    if(top < 50)
                        top = 50;
                    if(bottom > getHeight() - 50)
                        bottom = getHeight() - 50;
                    if(right > getWidth() - 50)
                        right = getWidth() - 50;
                    invalidate();
                }

                break;
            default:
                break;
        }
        return true;
    }


    /**
     * Excludes a touchSlop band inside each edge, so a press near an edge counts as an edge grab.
     */
    private boolean isInsideCrop() {
        return touchDownX > left + touchSlop
                && touchDownX < right - touchSlop
                && touchDownY > top + touchSlop
                && touchDownY < bottom - touchSlop;
    }

    /**
     * Within touchSlop of the left edge horizontally, and vertically between top + touchSlop and
     * bottom + touchSlop.
     */
    private boolean isOnLeftEdge() {
        return left - touchSlop < touchDownX
                && left + touchSlop > touchDownX
                && touchDownY > top + touchSlop
                && touchDownY < bottom + touchSlop;
    }

    private boolean isOnRightEdge() {
        return right - touchSlop < touchDownX
                && right + touchSlop > touchDownX
                && touchDownY > top + touchSlop
                && touchDownY < bottom + touchSlop;
    }

    /**
     * 是否是上边
     */
    private boolean isOnTopEdge() {
        // Top and bottom edge hits also require x strictly between left and right.
        return top - touchSlop < touchDownY
                && top + touchSlop > touchDownY
                && touchDownX > left
                && touchDownX < right;
    }

    private boolean isOnBottomEdge() {
        return bottom - touchSlop < touchDownY
                && bottom + touchSlop > touchDownY
                && touchDownX > left
                && touchDownX < right;
    }

    /**
     * Tests the current move point against full-length edge lines, plus the touch-down interior
     * test.
     */
    private boolean isTouchingCrop() {
        return (left - touchSlop < moveX && left + touchSlop > moveX)
                || (right - touchSlop < moveX && right + touchSlop > moveX)
                || (top - touchSlop < moveY && top + touchSlop > moveY)
                || (bottom - touchSlop < moveY && bottom + touchSlop > moveY)
                || isInsideCrop();
    }

    /**
     * Rectangle relative to the inset area, as left, top, right, bottom.
     */
    public int[] getLocation(){
        return new int[]{left - 50,top - 50,right - 50,bottom - 50};
    }

    /**
     * Scales each axis from the inset area to the video: in a 1080 px wide view the inset width is
     * 980, so with video width 1080, left 150 maps to (150-50)*1080/980 = 110. Multiplying before
     * dividing keeps integer truncation to one step; returns left, top, width, height.
     */
    public int[] getOutLocation(){
        int[] location= getLocation();
        int videoOutWidth = location[2] - location[0];
        int videoOutHeight = location[3] - location[1];

        int outLeft = (left - 50) * this.videoWidth / (getWidth() - 100);
        int outTop = (top - 50) * this.videoHeight / (getHeight() - 100);
        int outWidth = videoOutWidth * this.videoWidth / (getWidth() - 100);
        int outHeight = videoOutHeight * this.videoHeight / (getHeight() - 100);
        return new int[]{outLeft,outTop,outWidth,outHeight};
    }

    /**
     * The new size shows in the next onDraw, which invalidate schedules.
     */
    public void setVideoSize(int videoWidth,int videoHeight){
        this.videoHeight = videoHeight;
        this.videoWidth = videoWidth;
        invalidate();
    }

    public void setOnLayoutSizeChangeListener(OnLayoutSizeChangeListener layoutSizeListener){
        this.layoutSizeListener = layoutSizeListener;
    }

    /**
     * onDraw reshapes the rectangle to the new ratio on the next draw.
     */
    public void setAspectRatio(float widthRatio,float heightRatio){
        this.aspectWidth = widthRatio;
        this.aspectHeight = heightRatio;
        invalidate();
    }

    public interface OnLayoutSizeChangeListener{

    }

}
