/*
 * Draws the view's text itself in a horizontal two-color gradient, in place of TextView's own
 * drawing. On each draw it builds a new gradient across the measured width and sets it on the
 * view's paint. It then lays the text out centered across the view's width, starting at the
 * top-left corner.
 */
package com.dornelin.spacetime.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Rect;
import android.graphics.Shader;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 渐变textview
 */
public class GradientTextView extends TextView {

    private int mViewWidth = 0;
    private Rect mTextBound;
    private LinearGradient mLinearGradient;
    private TextPaint mPaint;

    public GradientTextView(Context context) {
        super(context);

        mTextBound = new Rect();
    }

    public GradientTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mTextBound = new Rect();
    }

    public GradientTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mTextBound = new Rect();
    }

    /**
     * super.onDraw is not called, so only the StaticLayout below paints the text. The gradient
     * shader stays on the view's paint after this method returns.
     */
    @Override protected void onDraw(Canvas canvas) {
        mViewWidth = getMeasuredWidth();
        mPaint = getPaint();
        String mTipText = getText().toString();
        mPaint.getTextBounds(mTipText, 0, mTipText.length(), mTextBound);
        // The gradient runs from x 0 to the measured width. At 300 px wide, the left edge takes
        // the first color and the right edge the second; REPEAT tiles it past that range.
        mLinearGradient = new LinearGradient(0, 0, mViewWidth, 0,
                new int[] { 0xFFFFEECC, 0xFFFCB197 }, null, Shader.TileMode.REPEAT);
        mPaint.setShader(mLinearGradient);

        StaticLayout layout = new StaticLayout(mTipText, mPaint, getWidth(),
                Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, true);
        canvas.save();
        canvas.translate(0, 0);
        layout.draw(canvas);

        canvas.restore();
    }

}
