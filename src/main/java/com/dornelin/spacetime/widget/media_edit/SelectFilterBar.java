/*
 * A horizontal timeline on which the user records filter segments. While idle the thumb is dragged
 * to a start point. start(type) enters selection mode: a Handler moves the selection end forward
 * every 20 ms, and onDraw reports the current end time to the listener. stop() turns the sweep
 * into a SelectFilterModel added to the list, or drops it if it is too short. Pixel positions map
 * to time through proportion, which is pixels per duration unit derived from setMax; delete() and
 * deleteAllFilter() remove segments.
 */
package com.dornelin.spacetime.widget.media_edit;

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
import com.dornelin.spacetime.utils.filter.FilterFactory;
import com.dornelin.spacetime.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

public class SelectFilterBar extends View {

    private Bitmap progressBitmap;
    private Paint progressPaint;
    private Paint selectPaint;
    /**
     * Left edge of the thumb in pixels while idle, and the anchor a new selection starts from.
     */
    private float progressX = 0;
    /**
     * Left edge of the sweeping thumb in pixels during selection.
     */
    private float selectEnd = 0;
    /**
     * Pixels per duration unit, computed as (width minus thumb width) / duration. For example, a
     * 1000 px view with a 40 px thumb and a duration of 10000 gives 0.096.
     */
    private float proportion;
    private float duration;
    private int[] location;
    private boolean isMove;
    private OnSelectListener mOnSelectListener;
    private String selectColor;
    private FilterFactory.FilterType currentFilterType;
    /**
     * Kept segments in the order they were made; null until the first stop() that keeps one.
     */
    private List<SelectFilterModel> filterModelList;




    /**
     * Each tick moves the end by proportion * 20 pixels (20 duration units) and schedules the next
     * tick 20 ms later; with proportion 0.096 that is 1.92 px per tick. Once the next step would
     * pass the right edge, the end is pinned there and the loop ends.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            if (selectEnd + proportion * 20
                    > (getWidth() - progressBitmap.getWidth())) {
                selectEnd = getWidth() - progressBitmap.getWidth();
                removeCallbacksAndMessages(null);
                invalidate();
            } else {
                selectEnd = selectEnd + proportion * 20;
                invalidate();
                mHandler.sendEmptyMessageDelayed(8980, 20);
            }

        }
    };

    /**
     * True between start() and stop(). While true, dragging and delete() are blocked and onDraw
     * shows the live sweep.
     */
    private boolean startSelect = false;

    /**
     * Pauses the sweep without leaving selection mode or keeping a segment.
     */
    public void cancel() {
        mHandler.removeCallbacksAndMessages(null);
    }

    public void deleteAllFilter() {
        if (filterModelList != null) {
            filterModelList.clear();
            invalidate();
        }
    }

    public void delete() {
        if (filterModelList != null
                && filterModelList.size() > 0
                && !startSelect) {
            // Stored starts are thumb centres, so half the thumb width is subtracted to move the
            // thumb back to where the removed segment began.
            progressX = filterModelList.get(filterModelList.size() - 1).getSelectStart()
                    - progressBitmap.getWidth() / 2;
            if (filterModelList.size() > 1) {
                // The sweep end returns to the previous segment's end, or to 0 when no segment
                // remains.
                selectEnd = filterModelList.get(filterModelList.size() - 2).getSelectEnd();
                filterModelList.remove(filterModelList.size() - 1);
            } else {
                filterModelList.clear();
                selectEnd = 0;
            }
            invalidate();
        }
    }

    public boolean isStart() {
        return startSelect;
    }

    /**
     * 随机生成color
     *
     * @return color
     */
    private int getRandomColor() {
        // Returns 10..99, so three calls joined always give six digits, which Color.parseColor
        // reads as hex RRGGBB; for example, 12, 34 and 56 give "#123456".
        return (int) (10 + Math.random() * 90);
    }

    public SelectFilterBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();

    }

    private void init() {

        progressBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.select_bar_button);
        location = new int[2];
        progressPaint = new Paint();

        selectPaint = new Paint();
        selectPaint.setColor(Color.WHITE);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        // The window position is fetched while its x is still 0, so raw screen x can be turned
        // into a view-relative x.
        if (location[0] == 0) {
            getLocationInWindow(location);
        }

        if (!startSelect) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    float x = event.getRawX() - location[0];
                    // A drag starts only within 30 px of the thumb's bounds; after that, isMove
                    // keeps following the finger until ACTION_UP, and x is clamped to the track.
                    if ((x > (progressX - 30) && x < (progressX + progressBitmap.getWidth() + 30)) || isMove) {
                        isMove = true;
                        progressX = x;
                        if (progressX < 0) {
                            progressX = 0;
                        }
                        if (progressX > getWidth() - progressBitmap.getWidth()) {
                            progressX = getWidth() - progressBitmap.getWidth();
                        }
                        invalidate();

                    }

                    break;
                case MotionEvent.ACTION_UP:
                    isMove = false;
                    break;
            }

        }

        // Every event is reported as handled, including those ignored during selection.
        return true;
    }

    public void setMax(float max) {
        this.duration = max * 1;
        // Before layout the width is 0, so onDraw fills proportion in on its first frame instead.
        if (getWidth() > 0) {
            proportion = (getWidth() - progressBitmap.getWidth()) * 1.0f / duration;
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is fixed to the thumb bitmap's height; width follows the parent's spec.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(
                progressBitmap.getHeight(), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (proportion == 0) {
            proportion = (getWidth() - progressBitmap.getWidth()) * 1.0f / duration;
        }

        if (filterModelList != null) {
            for (int i = 0; i < filterModelList.size(); i++) {
                SelectFilterModel mode = filterModelList.get(i);
                if (mode != null) {
                    String color = mode.getSelectColor();
                    // A segment with no color is drawn in a fixed default.
                    if (CommonUtils.isEmpty(color)) {
                        color = "#214578";
                    }

                    selectPaint.setColor(Color.parseColor(color));
                    canvas.drawRect(mode.getSelectStart(), 0,
                            mode.getSelectEnd(), progressBitmap.getHeight(), selectPaint);
                }
            }
        }


        // The live rectangle runs from the anchor's centre to the moving thumb's centre. The
        // listener gets the end converted back to duration units on every frame, so each redraw
        // triggers a callback.
        if (startSelect) {
            selectPaint.setColor(Color.parseColor(selectColor));
            canvas.drawRect(progressX + progressBitmap.getWidth() / 2, 0,
                    selectEnd + progressBitmap.getWidth() / 2, progressBitmap.getHeight(), selectPaint);

            canvas.drawBitmap(progressBitmap, selectEnd, 0, progressPaint);
            if (mOnSelectListener != null) {
                mOnSelectListener.onSelect(selectEnd / proportion, currentFilterType);
            }

        } else {
            canvas.drawBitmap(progressBitmap, progressX, 0, progressPaint);
        }

        super.onDraw(canvas);
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.mOnSelectListener = onSelectListener;
    }

    public void start(FilterFactory.FilterType type) {

        startSelect = true;

        // The sweep starts from the thumb's current position.
        selectEnd = progressX;

        currentFilterType = type;

        selectColor = "#" + getRandomColor() +
                getRandomColor() +
                getRandomColor();

        mHandler.sendEmptyMessageDelayed(8980, 20);

    }

    public void stop() {
        mHandler.removeCallbacksAndMessages(null);



        // Pixel positions are converted back to duration units. Segments shorter than 100 units
        // are dropped, and selection mode ends.
        float start = progressX / proportion;
        // Example: with proportion 0.096, a 9.6 px sweep is exactly 100 units and is kept.
        // Anything shorter leaves no segment, and the thumb stays at its anchor.
        float end = selectEnd / proportion;
        if ((end - start) < 100) {
            startSelect = false;
            invalidate();
            return;
        }
        //结束
        if (filterModelList == null) {
            filterModelList = new ArrayList<>();
        }

        SelectFilterModel model = new SelectFilterModel();
        // Pixel bounds are stored as thumb centres to match the live rectangle, while the start
        // and end times come from the left edges.
        model.setSelectStart(progressX + progressBitmap.getWidth() / 2);
        model.setSelectEnd(selectEnd + progressBitmap.getWidth() / 2);
        model.setSeletTime((selectEnd - progressX) / proportion);
        model.setSelectColor(selectColor);
        model.setFilterType(currentFilterType);
        model.setSelectStartTime(start);
        model.setSelectEndTime(end);
        GPUImageFilter filter = FilterFactory.createFilter(getContext(), currentFilterType);
        // If the factory returns null for the type, the no-filter type is used, so each stored
        // model gets a filter from the factory.
        if (filter == null) {
            filter = FilterFactory.createFilter(getContext(), FilterFactory.FilterType.NOFILTER);
        }

        model.setFilter(filter);
        filterModelList.add(model);

        // The next segment starts where this one ended.
        progressX = selectEnd;
        startSelect = false;

        if (mOnSelectListener != null){
            mOnSelectListener.onStop();
        }


        invalidate();
    }

    public int getProgressBitmapWidth() {
        return progressBitmap.getWidth();

    }

    /**
     * Returns the field itself, so callers see later changes; null until a segment is kept.
     */
    public List<SelectFilterModel> getFilterList() {
        return filterModelList;
    }


    public interface OnSelectListener {

        /**
         * selectTime is in duration units and is sent on every frame drawn during selection.
         */
        void onSelect(float selectTime, FilterFactory.FilterType type);
        /**
         * Called only when a segment is kept, not when a short sweep is dropped.
         */
        void onStop();
    }

}
