/*
 * A RecyclerView that accepts only a CoverFlowLayoutManger and keeps one builder whose options
 * build up over time: each public setter changes the builder and installs a newly built manager.
 * Children nearer the center position are drawn later, so they appear on top. Touch dispatch
 * records where a gesture starts, disables several fixed ancestors for that gesture and stops one
 * of them from intercepting. It hands control back when the gesture ends or turns mostly vertical.
 * An optional DataListener is told true once per gesture when a horizontal drag passes 50 px, and
 * false when the gesture ends.
 */
package com.dornelin.spacetime.widget.recyclercoverflow;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.dornelin.spacetime.internet.DataListener;

/**
 * 自定义RecyclerView,封装了CoverFlowLayoutManger的参数设置接口
 */
public class RecyclerCoverFlow extends RecyclerView {
    private static final String TAG = "RecyclerCoverFlow";
    /**
     * Shared by all setters so options set earlier survive each rebuild; created lazily by
     * createManageBuilder.
     */
    private CoverFlowLayoutManger.Builder mManagerBuilder;
    private DataListener<Boolean> touchListener;
    /**
     * True once the listener has been told a horizontal drag began in this gesture; reset on up or
     * cancel so that notice fires at most once per gesture.
     */
    private boolean isTouching = false;

    private void createManageBuilder() {
        if (mManagerBuilder == null) {
            mManagerBuilder = new CoverFlowLayoutManger.Builder();
        }
    }

    public RecyclerCoverFlow(Context context) {
        super(context);
        init();
    }

    public RecyclerCoverFlow(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RecyclerCoverFlow(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Every constructor runs this, so the view starts with a cover-flow manager built from default
     * builder options; the drawing-order flag is what makes getChildDrawingOrder take effect.
     */
    private void init() {
        createManageBuilder();
        setLayoutManager(mManagerBuilder.build());
        setChildrenDrawingOrderEnabled(true);
        setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    /**
     * Position of the last ACTION_DOWN, the origin for the distances measured on each move.
     */
    private float x, y;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Log.d(TAG, "dispatchTouchEvent: ACTION_DOWN");
                x = ev.getX();
                y = ev.getY();

                // Takes the gesture away from the ancestors as soon as a finger lands; see enable
                // for which ancestors are affected.
                enable(false);
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchListener != null && !isTouching)
                    if (Math.abs(ev.getX() - x) >= 50) {
                        touchListener.result(true);
                        isTouching = true;
                    }
                // Gives the gesture back when it is mostly vertical: down at (100,100) and a move
                // to (105,180) give 80 - 5 = 75, which is at least 50, and dx 5 is under 20, so
                // enable(true) runs.
                if (Math.abs(ev.getY() - y) - Math.abs(ev.getX() - x) >= 50) {
                    if (Math.abs(ev.getX() - x) < 20) {
                        enable(true);
                    }
                }

                break;
            case MotionEvent.ACTION_UP:
                Log.d(TAG, "dispatchTouchEvent: ACTION_UP");
                enable(true);
                if (touchListener != null) touchListener.result(false);
                isTouching = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                Log.d(TAG, "dispatchTouchEvent: ACTION_CANCEL");
                enable(true);
                if (touchListener != null) touchListener.result(false);
                isTouching = false;
                break;

        }
        // Every event is still passed on to RecyclerView, whichever case above matched.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Last state applied by enable; it starts true, so an enable(true) before any touch-down, or
     * any repeat of the same value, does nothing.
     */
    boolean lastEnable = true;

    /**
     * Applies the state to a fixed set of ancestors: the eighth ancestor stops intercepting on
     * false and may intercept again on true, and the direct parent plus the seventh and eighth
     * ancestors are enabled or disabled. It needs at least eight ancestors and logs the chain
     * before and after.
     */
    void enable(boolean enable) {
        if (lastEnable == enable) return;

        log();
        getParent().getParent().getParent().getParent().getParent().getParent().getParent().getParent().requestDisallowInterceptTouchEvent(!enable);

        ((View) getParent()).setEnabled(enable);
        ((View) getParent().getParent().getParent().getParent().getParent().getParent().getParent()).setEnabled(enable);
        ((View) getParent().getParent().getParent().getParent().getParent().getParent().getParent().getParent()).setEnabled(enable);
        lastEnable = enable;
        log();
    }

    /**
     * Stops the first five ancestors from intercepting and disables the first six; nothing in this
     * method turns them back on.
     */
    void intercept() {
        getParent().requestDisallowInterceptTouchEvent(true);
        getParent().getParent().requestDisallowInterceptTouchEvent(true);
        getParent().getParent().getParent().requestDisallowInterceptTouchEvent(true);
        getParent().getParent().getParent().getParent().requestDisallowInterceptTouchEvent(true);
        getParent().getParent().getParent().getParent().getParent().requestDisallowInterceptTouchEvent(true);
        ((View) getParent()).setEnabled(false);
        ((View) getParent().getParent()).setEnabled(false);
        ((View) getParent().getParent().getParent()).setEnabled(false);
        ((View) getParent().getParent().getParent().getParent()).setEnabled(false);
        ((View) getParent().getParent().getParent().getParent().getParent()).setEnabled(false);
        ((View) getParent().getParent().getParent().getParent().getParent().getParent()).setEnabled(false);
    }

    /**
     * Logs the class name and enabled state of nine ancestors, climbing one level per pass.
     */
    void log() {
        ViewParent parent = null;
        for (int i = 1; i < 10; i++) {
            if (parent == null) parent = getParent();
            else parent = parent.getParent();
            Log.d(TAG, "parent" + i + ": " + parent.getClass().getName() + "--enable:" + ((View) parent).isEnabled());
        }
    }

    /**
     * 设置间隔比例
     */
    public void setIntervalRatio(float intervalRatio) {
        // Each setter below follows this pattern: it updates the shared builder, then installs a
        // new manager, so options set earlier carry over into it.
        createManageBuilder();
        mManagerBuilder.setIntervalRatio(intervalRatio);
        setLayoutManager(mManagerBuilder.build());
    }

    /**
     * 设置是否为平面模式
     */
    public void setFlatFlow(boolean setFlatFlow) {
        createManageBuilder();
        mManagerBuilder.setFlat(setFlatFlow);
        setLayoutManager(mManagerBuilder.build());
    }

    /**
     * 将未选中的Item置灰
     */
    public void setGreyItem(boolean ifGreyItem) {
        createManageBuilder();
        mManagerBuilder.setGreyItem(ifGreyItem);
        setLayoutManager(mManagerBuilder.build());
    }

    /**
     * 将未选中的Item的透明度降低
     */
    public void setAlphaItem(boolean ifAlphaItem) {
        createManageBuilder();
        mManagerBuilder.setAlphaItem(ifAlphaItem);
        setLayoutManager(mManagerBuilder.build());
    }

    /**
     * 开启循环模式
     */
    public void setLoop() {
        createManageBuilder();
        mManagerBuilder.loop();
        setLayoutManager(mManagerBuilder.build());
    }

    /**
     * 3D风格卡片
     */
    public void set3DItem(boolean if3DItem) {
        createManageBuilder();
        mManagerBuilder.set3DItem(if3DItem);
        setLayoutManager(mManagerBuilder.build());
    }

    /**
     * 只接受CoverFlowLayoutManger
     */
    @Override
    public void setLayoutManager(LayoutManager layout) {
        // init and every setter go through this check, so the cast in getCoverFlowLayout always
        // holds.
        if (layout instanceof CoverFlowLayoutManger) {
            super.setLayoutManager(layout);
        } else {
            throw new IllegalArgumentException("The layout manager must be CoverFlowLayoutManger");
        }
    }

    /**
     * 设置Item选中事件回调
     */
    public void setOnItemSelectedListener(CoverFlowLayoutManger.OnSelected l) {
        // Registers on whichever manager is installed now; any later setter installs a different
        // manager built from the builder.
        getCoverFlowLayout().setOnSelectedListener(l);
    }

    /**
     * 绘制顺序，距离中央越近的View越晚绘制，显示在上层
     */
    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        // Children left of center keep their index, while those at or right of center count down
        // from the last slot by their distance, then the result is clamped. With 5 children and
        // center 10, a child at position 12 gets 5 - 1 - 2 = 2, the center child gets 4 and draws
        // last, and a child at index 0 and position 8 stays 0.
        int center = getCoverFlowLayout().getCenterPosition();
        int actualPos = getCoverFlowLayout().getChildActualPos(i);
        int order;
        int dPos = actualPos - center;
        if (dPos < 0) {
            order = i;
        } else {
            order = childCount - 1 - dPos;
        }
        if (order < 0) {
            order = 0;
        } else if (order > childCount - 1) {
            order = childCount - 1;
        }
        return order;
    }

    /**
     * @return 返回当前选中的位置
     */
    public int getSelectedPos() {
        return getCoverFlowLayout().getSelectedPos();
    }

    public CoverFlowLayoutManger getCoverFlowLayout() {
        return (CoverFlowLayoutManger) getLayoutManager();
    }

    public void setTouchListener(DataListener<Boolean> touchListener) {
        this.touchListener = touchListener;
    }
}
