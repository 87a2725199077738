/*
 * Draws a bar where the user records colored filter segments along a timeline by holding a cursor
 * bitmap that advances on its own. While idle, dragging moves the cursor (startX). startSelect
 * fixes the segment start at startX, and mHandler then grows selectEnd every 20 ms until stop() or
 * the right edge. stop() converts the pixel span to value units through scale, keeps it only if it
 * is at least 100 units long, and stores it as a SelectFilterModel with its GPUImage filter.
 * Stored segments are painted each frame, delete() rolls back the newest one, and scale must be
 * known (setMax plus a nonzero width) before stop() divides by it.
 */
package com.dornelin.spacetime.ui.media_edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.bean.SelectFilterModel;
import com.dornelin.spacetime.utils.AppUtil;
import com.dornelin.spacetime.utils.filter.FilterUtils;
import com.dornelin.spacetime.utils.filter.FilterUtils.FilterType;

import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

public class SelectFilterBar extends View {
    private Paint selectPaint, bitmapPaint;
    private Bitmap cursorBitmap;
    /**
     * Screen position of this view, cached by getLocationInWindow on the first touch so raw touch
     * x can be turned into view-local x.
     */
    private int[] windowLocation;
    private String selectColor;
    private FilterType filterType;
    /**
     * scale is pixels per value unit: the cursor's free travel (width minus cursor width) divided
     * by maxValue, e.g. width 1080, cursor 80 and max 10000 give 0.1 px per unit.
     */
    private float maxValue, scale;
    /**
     * Each tick moves selectEnd by scale * 20 pixels, i.e. 20 value units, and reposts itself 20
     * ms later; when the next step would pass the cursor's right limit it pins selectEnd there,
     * drops pending ticks and stops.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (selectEnd + scale * 20 > getWidth() - cursorBitmap.getWidth()) {
                selectEnd = getWidth() - cursorBitmap.getWidth();
                removeCallbacksAndMessages(null);
                invalidate();
            } else {
                selectEnd = selectEnd + scale * 20;
                invalidate();
                sendEmptyMessageDelayed(8980, 20);
            }
        }
    };

    /**
     * startX is the idle cursor's left edge and the start of the segment being recorded; selectEnd
     * is the moving cursor's left edge while selecting. Both are pixels.
     */
    private float startX = 0, selectEnd = 0;
    private List<SelectFilterModel> filterList;
    private SelectListener selectListener;
    /**
     * dragging stays true from the first move that lands near the cursor until ACTION_UP, so a
     * fast finger that leaves the cursor keeps dragging it.
     */
    private boolean dragging, selecting = false;

    public SelectFilterBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        cursorBitmap = BitmapFactory.decodeResource(getResources(),
                R.mipmap.shipbiaoq);
        windowLocation = new int[2];
        bitmapPaint = new Paint();
        selectPaint = new Paint();
        selectPaint.setColor(Color.WHITE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Computed lazily here because setMax may run before layout, when getWidth() is still 0.
        if (scale == 0) {
            scale = (getWidth() - cursorBitmap.getWidth()) * 1.0f / maxValue;
        }
        if (filterList != null) {
            for (int i = 0; i < filterList.size(); i++) {
                SelectFilterModel filterModel = filterList.get(i);
                if (filterModel != null) {
                    String color = filterModel.getSelectColor();
                    // Segments with no stored color fall back to a fixed default.
                    if (AppUtil.isEmpty(color)) {
                        color = "#214578";
                    }
                    selectPaint.setColor(Color.parseColor(color));
                    canvas.drawRect(filterModel.getSelectStart(), 0,
                            filterModel.getSelectEnd(), cursorBitmap.getHeight(), selectPaint);
                }
            }
        }
        if (selecting) {
            selectPaint.setColor(Color.parseColor(selectColor));
            // The live segment runs from the cursor's center at the start to its center at the
            // current end, matching the half-width offsets stop() stores.
            canvas.drawRect(startX + cursorBitmap.getWidth()/2, 0, selectEnd + cursorBitmap.getWidth()/2, cursorBitmap.getHeight(), selectPaint);
            // 绘制
            canvas.drawBitmap(cursorBitmap, selectEnd, 0, bitmapPaint);
            if (selectListener != null) {
                // Reports the current end in value units on every redraw, so the handler ticks
                // drive the listener; e.g. selectEnd 500 px at scale 0.1 reports 5000.
                selectListener.onSelecting(selectEnd / scale, filterType);
            }
        } else {
            // 绘制
            canvas.drawBitmap(cursorBitmap, startX, 0, bitmapPaint);
        }
        super.onDraw(canvas);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (windowLocation[0] == 0) {
            getLocationInWindow(windowLocation);
        }
        // Touches are ignored while a segment is recording, so its start point can't move under
        // it; the method returns true for every event, so this view keeps the whole gesture.
        if (!selecting) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    break;
                case MotionEvent.ACTION_MOVE:
                    // 判断拖动的手指是否在滑条上
                    float eventRawX = event.getRawX() - windowLocation[0];
                    // A move within 30 px either side of the cursor starts a drag; the cursor's
                    // left edge then follows the finger, clamped to 0 through width minus cursor
                    // width.
                    if (eventRawX > startX - 30 && eventRawX < startX + cursorBitmap
                            .getWidth() + 30 || dragging) {
                        dragging = true;
                        startX = eventRawX;
                        if (startX < 0)
                            startX = 0;
                        if (startX > getWidth() - cursorBitmap.getWidth()) {
                            startX = getWidth() - cursorBitmap.getWidth();
                        }
                        invalidate();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    dragging = false;
                    break;
            }
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is always exactly the cursor bitmap's height; width follows the parent's spec.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(cursorBitmap
                .getHeight(), MeasureSpec.EXACTLY));
    }

    public void setMax(float max) {
        maxValue = max * 1.0f;
        if (getWidth() > 0) {
            scale = (getWidth() - cursorBitmap.getWidth()) * 1.0f / maxValue;
        }
    }

    /**
     * Needs setMax and a laid-out width first, since the ticks and stop() use scale.
     */
    public void startSelect(FilterType filterType) {
        selecting = true;
        selectEnd = startX;
        this.filterType = filterType;
        // Each of the three parts is a two-digit decimal from 10 to 99, so 12, 45 and 99 form
        // #124599.
        selectColor = "#" + getRandomColor() + getRandomColor() + getRandomColor();
        mHandler.sendEmptyMessageDelayed(8980, 20);
    }

    public void stop() {
        mHandler.removeCallbacksAndMessages(null);
        float start = startX / scale;
        float stop = selectEnd / scale;
        // Spans shorter than 100 value units are discarded and the idle cursor stays at startX.
        if (stop - start < 100) {
            selecting = false;
            invalidate();
            return;
        }
        if (filterList == null) {
            filterList = new ArrayList<>();
        }
        SelectFilterModel filterModel = new SelectFilterModel();
        // Pixel bounds are stored at the cursor's center, while the times come from the left edges
        // through scale.
        filterModel.setSelectStart(startX + cursorBitmap.getWidth()/2);
        filterModel.setSelectEnd(selectEnd + cursorBitmap.getWidth()/2);
        filterModel.setSeletTime((selectEnd - startX) / scale);
        filterModel.setSelectColor(selectColor);
        filterModel.setFilterType(filterType);
        filterModel.setSelectStartTime(start);
        filterModel.setSelectEndTime(stop);
        // When createFilter returns null for this type, the NOFILTER filter is stored instead.
        GPUImageFilter filter = FilterUtils.createFilter(getContext(), filterType);
        if (filter == null) {
            filter = FilterUtils.createFilter(getContext(), FilterType.NOFILTER);
        }
        filterModel.setFilter(filter);
        filterList.add(filterModel);
        // The next segment begins where this one ended, so recorded segments sit end to end.
        startX = selectEnd;
        selecting = false;
        if (selectListener != null) {
            selectListener.onStop();
        }
        // 重绘
        invalidate();
    }

    /**
     * Removes the newest segment and moves the idle cursor back so its center sits at the previous
     * segment's stored end, or at 0 when none remain; does nothing while recording.
     */
    public void delete() {
        if (filterList != null && filterList.size() > 0 && !selecting) {
            if (filterList.size() > 1) {
                SelectFilterModel filterModel = filterList.get(filterList.size() - 2);
                selectEnd = filterModel.getSelectEnd();
                filterList.remove(filterList.size() - 1);
            } else {
                filterList.clear();
                selectEnd = 0;
            }
            // Stored ends include the half-cursor offset, so it is subtracted to get back a left
            // edge, with 0 as the floor.
            startX = Math.max(0, selectEnd - cursorBitmap.getWidth()/2);
            invalidate();
        }
    }

    private int getRandomColor() {
        return (int) (Math.random() * 90) + 10;
    }

    public int getProgressBitmapWidth() {
        return cursorBitmap.getWidth();
    }

    public List<SelectFilterModel> getFilterList() {
        return filterList;
    }

    public void clearFilters() {
        if (filterList != null) {
            filterList.clear();
            invalidate();
        }
    }

    public boolean isSelecting() {
        return selecting;
    }

    /**
     * Only drops pending ticks; selecting and selectEnd are unchanged, so stop() still records or
     * discards the segment.
     */
    public void cancel() {
        mHandler.removeCallbacksAndMessages(null);
    }

    public interface SelectListener {

        void onSelecting(float time, FilterType filterType);

        void onStop();
    }

    public void setOnSelectListener(SelectListener listener) {
        selectListener = listener;
    }
}
