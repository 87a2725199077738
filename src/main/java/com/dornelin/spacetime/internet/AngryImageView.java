/*
 * Image view that clips its drawing to a rounded rectangle with its own radius per corner. Radii
 * come from XML attributes, the size is captured in onLayout, and onDraw rebuilds the path from
 * both each time and clips the canvas before the image is drawn.
 */
package com.dornelin.spacetime.internet;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.dornelin.spacetime.R;

public class AngryImageView extends AppCompatImageView {


    /**
     * Reads no attributes, so all radii stay 0 and the clip is the plain rectangle.
     */
    public AngryImageView(Context context) {
        super(context);
        path = new Path();
    }

    public AngryImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        readRadii(context, attrs, 0);
    }

    public AngryImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readRadii(context, attrs, defStyleAttr);
    }

    /** Reads the corner radii of the view's attributes; both attribute constructors call it. */
    private void readRadii(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        path = new Path();
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AngryImageView, defStyleAttr, 0);
        // Shared radius for corners whose own value is 0; the offsets are whole pixels.
        int normalTreatment = typedArray.getDimensionPixelOffset(R.styleable.AngryImageView_angry_normal_radius, 0);
        //左上
        leftTopRadius = typedArray.getDimensionPixelOffset(R.styleable.AngryImageView_angry_left_top_radius, 0);
        //左下
        leftBottomRadius = typedArray.getDimensionPixelOffset(R.styleable.AngryImageView_angry_left_bottom_radius, 0);
        //右上
        rightTopRadius = typedArray.getDimensionPixelOffset(R.styleable.AngryImageView_angry_right_top_radius, 0);
        //右下
        rightBottomRadius = typedArray.getDimensionPixelOffset(R.styleable.AngryImageView_angry_right_bottom_radius, 0);
        // A radius of 0, unset or explicit, falls back to the shared one; e.g. shared 16 and
        // left-top unset gives left-top 16, so a square corner needs the shared radius at 0 as
        // well.
        if (leftTopRadius == 0) {
            leftTopRadius = normalTreatment;
        }
        if (leftBottomRadius == 0) {
            leftBottomRadius = normalTreatment;
        }
        if (rightTopRadius == 0) {
            rightTopRadius = normalTreatment;
        }
        if (rightBottomRadius == 0) {
            rightBottomRadius = normalTreatment;
        }
        typedArray.recycle();
    }


    private float width;
    private float height;

    private int leftTopRadius, leftBottomRadius, rightTopRadius, rightBottomRadius;
    private Path path;

    @Override
    public void draw(Canvas canvas) {

        super.draw(canvas);
    }
    @Override
    protected void onDraw(Canvas canvas) {
        path.reset();

        // 左上
        path.moveTo(leftTopRadius, 0);
        // 右上
        path.lineTo(width - rightTopRadius , 0);
        // Corners are quadratic curves with the corner itself as control point; e.g. width 200 and
        // right-top 20 run the top edge to (180,0), then curve through (200,0) to (200,20).
        path.quadTo(width , 0, width, rightTopRadius);
        // 右下
        path.lineTo(width, height - rightBottomRadius);
        path.quadTo(width, height, width - rightBottomRadius , height);
        // 左下
        path.lineTo(leftBottomRadius, height);
        path.quadTo(0, height, 0, height - leftBottomRadius);
        // 左上
        path.lineTo(0 , leftTopRadius);
        path.quadTo(0 , 0 , leftTopRadius, 0);

        // Clipping before super.onDraw keeps image pixels outside the path from being drawn.
        canvas.clipPath(path);
        super.onDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Read after super.onLayout so onDraw uses the laid-out size; until the first layout both
        // are 0.
        width = getWidth();
        height = getHeight();
    }
}
