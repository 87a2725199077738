/*
 * Horizontal ticker that scrolls a row of name and value items by itself and ignores touches. The
 * constructor adds one horizontal LinearLayout as the only child; initContent fills it and starts
 * ScrollRun on a Handler, which moves 5 pixels every 50 ms and jumps back to the start near the
 * end of the row. destory stops the loop and nulls the handler, after which initContent,
 * addContent and ScrollRun return early.
 */
package com.dornelin.spacetime.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornelin.spacetime.R;

import java.util.List;

public class AutomaticScrollView extends HorizontalScrollView {

    /**
     * Current scroll offset in pixels, advanced and reset by ScrollRun.
     */
    private int width = 0;
    private Handler mHandler = new Handler();
    private final ScrollRun mScrollRun;

    public AutomaticScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        addView(layout);
        FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) layout.getLayoutParams();
        flp.width = WindowManager.LayoutParams.MATCH_PARENT;
        flp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layout.setLayoutParams(flp);
        mScrollRun = new ScrollRun();
    }

    class ScrollRun implements Runnable {
        @Override
        public void run() {
            View view = getChildAt(0);
            if (view == null || !(view instanceof LinearLayout) || mHandler == null) {
                return;
            }
            width += 5;
            // Resets once the offset comes within 1000 pixels of the row's width: for a 6000 pixel
            // row the last offset shown is 5000 and at 5005 it returns to 0; a row under 1000
            // pixels stays at 0.
            if (width - view.getWidth() > -1000) {
                width = 0;
                scrollTo(0, 0);
            } else {
                scrollTo(width, 0);
            }
            // 刷新view,就会更新x坐标
            mHandler.postDelayed(mScrollRun, 50);// 每50ms刷新一次

        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }

    /**
     * Returning false here keeps touches from reaching this view or any child, so items cannot be
     * dragged or tapped.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return false;
    }

    public void initContent(List<String> names, List<String> values) {
        View view = getChildAt(0);
        if (view == null || !(view instanceof LinearLayout) || mHandler == null) {
            return;
        }
        LinearLayout layout = (LinearLayout) view;
        layout.removeAllViews();
        // Each name is paired with the value at the same index, so values must be at least as long
        // as names; the list repeats 30 times, giving 30 times names.size() items.
        for (int a = 0; a < 30; a++) {
            for (int i = 0; i < names.size(); i++) {
                View inflate = LayoutInflater.from(getContext()).inflate(R.layout.item_atomatic_scroll_bottom, layout, false);
                TextView owns = (TextView) inflate.findViewById(R.id.txt_owns);
                TextView money = (TextView) inflate.findViewById(R.id.txt_money);
                owns.setText(names.get(i) + ":");
                money.setText(values.get(i));
                layout.addView(inflate);
            }
        }
        // Dropping any earlier loop before posting keeps a single scroll chain running.
        mHandler.removeCallbacks(mScrollRun);
        mHandler.postDelayed(mScrollRun, 150);
    }

    public void addContent(String name, String value) {
        View view = getChildAt(0);
        if (view == null || !(view instanceof LinearLayout) || mHandler == null) {
            return;
        }
        LayoutInflater from = LayoutInflater.from(getContext());
        LinearLayout layout = (LinearLayout) view;
        View inflate = from.inflate(R.layout.item_atomatic_scroll_bottom, layout, false);
        TextView owns = (TextView) inflate.findViewById(R.id.txt_owns);
        TextView money = (TextView) inflate.findViewById(R.id.txt_money);
        owns.setText(name + ":");
        money.setText(value);
        layout.addView(inflate);
    }

    public void destory() {
        if (mHandler != null && mScrollRun != null) {
            mHandler.removeCallbacks(mScrollRun);
            mHandler = null;
        }
    }
}
