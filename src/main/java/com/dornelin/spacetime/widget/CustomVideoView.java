/*
 * Measures itself to exactly the sizes carried in the parent's width and height specs, whatever
 * their mode, instead of using VideoView's own measuring.
 */
package com.dornelin.spacetime.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class CustomVideoView extends VideoView {

    public CustomVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(View.MeasureSpec.getSize(widthMeasureSpec), View.MeasureSpec.getSize(heightMeasureSpec));
    }

}
