/*
 * Marquee-style horizontal scroller that shows repeated label/value pairs and scrolls them on its
 * own. The constructor adds one horizontal LinearLayout as the only child. fillItems fills it and
 * posts ScrollRunnable, which moves the scroll offset 5 px every 50 ms and reposts itself. Attach
 * and detach restart and cancel the task, and all touch events are refused.
 */
package com.dornelin.spacetime.ui;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornelin.spacetime.R;

import java.util.List;

/**
 * @action 跑马灯滚动 View
 */

public class AutomaticScrollView extends HorizontalScrollView{

    private Handler mHandler = new Handler();
    private int width = 0;
    private final ScrollRunnable scrollTask;
    public AutomaticScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout linear = new LinearLayout(context);
        linear.setOrientation(LinearLayout.HORIZONTAL);
        addView(linear);
        // HorizontalScrollView is a FrameLayout, so addView gave the child
        // FrameLayout.LayoutParams and the cast holds.
        FrameLayout.LayoutParams linearParams = (FrameLayout.LayoutParams)linear.getLayoutParams();
        linearParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        linearParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        linear.setLayoutParams(linearParams);
        scrollTask = new ScrollRunnable();
    }

    /**
     * @action 填充数据
     * @param pList1 list
     * @param pList2 list
     */
    public void fillItems(List<String> pList1,List<String> pList2){
        View child = getChildAt(0);
        if (child != null && child instanceof LinearLayout && mHandler!=null){
            LinearLayout linear = (LinearLayout) child;
            linear.removeAllViews();
            // The whole list is repeated 30 times, so 2 pairs give 60 item views. pList2 must have
            // at least as many entries as pList1 or get throws.
            for (int i = 0; i < 30 ; i++) {
                for (int j = 0; j < pList1.size(); j++) {
                    View view = LayoutInflater.from(getContext())
                            .inflate(R.layout.layout_scroll, linear, false);
                    TextView textView1 = (TextView) view.findViewById(R.id.tv_1);
                    TextView textView2 = (TextView) view.findViewById(R.id.tv_2);
                    textView1.setText(pList1.get(j)+":");
                    textView2.setText(pList2.get(j));
                    linear.addView(view);
                }
            }
            // Removing before posting keeps repeated fills from starting parallel scroll chains.
            mHandler.removeCallbacks(scrollTask);
            mHandler.postDelayed(scrollTask, 150);
        }
    }

    class ScrollRunnable implements Runnable{

        @Override
        public void run() {
            View child = getChildAt(0);
            if (child != null && child instanceof LinearLayout && mHandler!=null){
                width += 5;
                LinearLayout linear = (LinearLayout) child;
                // The offset resets once it comes within 1000 px of the content's end. With a 5000
                // px row the view scrolls to 4000, then at 4005 jumps back to 0. A row under 1000
                // px wide stays at 0.
                if (width - linear.getWidth() > -1000) {
                    width = 0;
                    scrollTo(0 , 0);
                } else {
                    scrollTo(width, 0);
                }
                mHandler.postDelayed(scrollTask, 50);//需要再次执行
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Both touch methods return false, so neither the view nor its items react to touch, and
        // the row cannot be dragged.
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        View child = getChildAt(0);
        // Restarts scrolling only when items were already filled, for example when the view is
        // attached again.
        if (child instanceof LinearLayout && ((LinearLayout) child).getChildCount() > 0) {
            mHandler.removeCallbacks(scrollTask);
            mHandler.postDelayed(scrollTask, 150);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        mHandler.removeCallbacks(scrollTask);
        super.onDetachedFromWindow();
    }
}
