/*
 * Draws one dot per ViewPager page and fills the selected one; setAdapter supplies the dot count
 * and onPageSelected the selection, and each change invalidates so onDraw reads both afresh.
 */
package com.dornelin.spacetime.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * A row of dots under ScrollViewPager's pictures; the dot of the shown picture is filled.
 */
public class MaterialIndicator extends View implements ViewPager.OnPageChangeListener {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int count;
    private int selected;

    public MaterialIndicator(Context context) {
        this(context, null);
    }

    public MaterialIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Sets the number of dots. */
    public void setAdapter(int count) {
        this.count = count;
        // Keeps the selection inside a smaller count.
        if (selected >= count) selected = 0;
        invalidate();
    }

    public int getSelected() {
        return selected;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (count <= 0) return;
        // A height of 40 gives radius 10 and centres 30 apart; startX centres the row, so 3 dots
        // in a width of 300 sit at 120, 150 and 180.
        float r = getHeight() / 4f;
        float gap = r * 3;
        float startX = (getWidth() - (count - 1) * gap) / 2f;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == selected ? 0xFFFFFFFF : 0x80FFFFFF);
            canvas.drawCircle(startX + i * gap, getHeight() / 2f, r, paint);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Position 7 with 3 dots selects dot 1; a count of 0 avoids division by zero.
        selected = count == 0 ? 0 : position % count;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
