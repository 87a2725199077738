/*
 * Extends ViewPager so that it shares touch gestures with an enclosing scrollable layout and
 * reports taps on its visible items. dispatchTouchEvent inspects each gesture before passing it
 * on. On down it blocks the parent from intercepting. On move it hands the gesture back when the
 * drag is mostly vertical or runs past the first or last page. On up it maps the start and end raw
 * X of a short tap to an item offset for OnItemClickListener. Tap mapping depends on the widths
 * set by setCenterItemWidthAndScreenWidth; until that is called all widths are zero, no band
 * matches and no click is reported.
 */
package com.dornelin.spacetime.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.dornelin.spacetime.R;

/*
 * 处理ViewPager与父布局的滑动冲突
 *
 * 点击事件监听
 *
 * */
public class NestViewPager extends ViewPager {

    /**
     * Down position: x1 and y1 relative to this view, rawX on screen; the move and up handlers
     * compare against them.
     */
    private float x1, rawX, y1;
    private View parentView;
    /**
     * Tap geometry set by setCenterItemWidthAndScreenWidth; volumeSize is the width of the
     * icon_play bitmap and sizes a square at the bottom-right of the center item where taps are
     * ignored.
     */
    private int centerWidth, screenWidth, volumeSize, centerHeight;

    public NestViewPager(@NonNull Context context) {
        super(context);
    }

    private OnItemClickListener mOnItemClickListener;

    public NestViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    //设置了parentView时，由parentView的父布局处理拦截请求
    private void requestDisallowInterceptTouchEventByNest(boolean disallowIntercept) {
        if (parentView == null)
            getParent().requestDisallowInterceptTouchEvent(disallowIntercept);
        else parentView.getParent().requestDisallowInterceptTouchEvent(disallowIntercept);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean result = false;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                //按下时禁止父布局拦截该事件
                requestDisallowInterceptTouchEventByNest(true);
                x1 = ev.getX();
                rawX = ev.getRawX();
                y1 = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                int index = getCurrentItem();
                float x = ev.getX();
                //判断y方向移动是否大于x方向，大于则事件交给父布局
                float varietyY = Math.abs(ev.getY() - y1);
                float varietyX = Math.abs(x - x1);
                if (varietyY > varietyX) {
                    requestDisallowInterceptTouchEventByNest(false);
                    //如果在第一页，并且是向右滑动，则让父布局拦截事件
                } else if (index == 0) {
                    // Distances are measured from the down point, so the parent may take over once
                    // the drag has gone more than 50 px right in total, e.g. from x1 = 100 to x =
                    // 151.
                    if ((x - x1) > 50) requestDisallowInterceptTouchEventByNest(false);
                    else requestDisallowInterceptTouchEventByNest(true);
                    //同样，如果最后一页
                } else if (index == getAdapter().getCount() - 1) {
                    if ((x1 - x) > 50) requestDisallowInterceptTouchEventByNest(false);
                    else requestDisallowInterceptTouchEventByNest(true);
                } else
                    requestDisallowInterceptTouchEventByNest(true);
                break;
            case MotionEvent.ACTION_UP:
                // -5 means no click, 0 the center item, -1 and 1 its neighbours, -2 and 2 the
                // items beyond; bands are tested in order and both down and up points must fall in
                // the same one. With screenWidth 1080 and centerWidth 720, sideWidth is 180:
                // center 180..900, -2 below 162, -1 from 162 to 180 (its lower bound is -72 but -2
                // is tested first), 2 above 918 and 1 from 900 to 918.
                int pos = -5; // item序号
                int sideWidth = (screenWidth - centerWidth) / 2;
                float rawXUp = ev.getRawX();
                if ((sideWidth < rawX && rawX < screenWidth - sideWidth) &&
                        (sideWidth < rawXUp && rawXUp < screenWidth - sideWidth))
                    pos = 0;
                else if (rawX > 0 && rawX < screenWidth * 0.5 * 0.3
                        && rawXUp > 0 && rawXUp < screenWidth * 0.5 * 0.3)
                    pos = -2;
                else if (rawX < sideWidth && rawX > (sideWidth - centerWidth / 2 * 0.7)
                        && rawXUp < sideWidth && rawXUp > (sideWidth - centerWidth / 2 * 0.7))
                    pos = -1;
                else if (rawX > (screenWidth - screenWidth * 0.5 * 0.3) && rawX < screenWidth
                        && rawXUp > (screenWidth - screenWidth * 0.5 * 0.3) && rawXUp < screenWidth)
                    pos = 2;
                else if (rawX < sideWidth + centerWidth + centerWidth * 0.7 && rawX > sideWidth + centerWidth
                        && rawXUp < sideWidth + centerWidth + centerWidth * 0.7 && rawXUp > centerWidth + sideWidth)
                    pos = 1;
                float y1Up = ev.getY();
                // Side items only count when the down Y lies in the middle half of centerHeight,
                // e.g. 400..1200 for a height of 1600.
                if ((pos != 0 && (y1 < centerHeight / 4 || y1 > centerHeight / 4 * 3)))
                    pos = -5;
                // Taps whose down and up points both fall in the volumeSize square at the
                // bottom-right corner of the center item produce no click.
                if (rawX > centerWidth - volumeSize + sideWidth && rawX < sideWidth + centerWidth
                        && rawXUp > centerWidth - volumeSize + sideWidth && rawXUp < sideWidth + centerWidth
                        && y1 > centerHeight - volumeSize && y1 < centerHeight
                        && y1Up > centerHeight - volumeSize && y1Up < centerHeight)
                    pos = -5;
                // A drift over 30 px on either axis, e.g. rawX 500 to 531, cancels the click.
                if (rawXUp > rawX + 30 || rawXUp < rawX - 30 || y1Up > y1 + 30 || y1Up < y1 - 30) //判断是否是滑动
                    pos = -5;
                if (pos != -5 && mOnItemClickListener != null)
                    mOnItemClickListener.onItemClick(pos);
                break;
        }
        // Every event, including one that reported a click, still reaches ViewPager so paging
        // keeps working; only without a parent is it swallowed as handled.
        if (null != ev && null != getParent()) {
            result = super.dispatchTouchEvent(ev);
        } else {
            result = true;
        }
        return result;
    }

    public void setCenterItemWidthAndScreenWidth(Context context, int visibleWidth, int screenWidth) {
        this.centerWidth = visibleWidth;// viewpager中间区域宽度
        this.screenWidth = screenWidth;// 水平完整宽度
        // With visibleWidth 900, centerHeight is 1600, a 9:16 display area.
        this.centerHeight = visibleWidth * 16 / 9;// 显示区域高度
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        Bitmap bmVolume = BitmapFactory.decodeResource(context.getResources(), R.mipmap.icon_play);
        volumeSize = bmVolume.getWidth();
    }

    public interface OnItemClickListener {
        void onItemClick(int pos);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * Only the first call takes effect; later views are ignored while one is set.
     */
    public void setParentView(View mView) {
        if (parentView == null) {
            parentView = mView;
        }
    }
}
