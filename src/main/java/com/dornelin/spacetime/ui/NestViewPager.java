/*
 * Makes a ViewPager share gestures with an outer scrolling parent and turns short taps on its
 * centered cards into swipe codes. dispatchTouchEvent records the down point and decides during
 * moves whether the parent may take the gesture. On release, it maps the tap position to a zone
 * reported through OnSwipeListener. init() must supply the item and screen widths first, since
 * every zone is derived from them.
 */
package com.dornelin.spacetime.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dornelin.spacetime.R;

public class NestViewPager extends ViewPager {

    private int itemWidth, screenWidth, itemHeight;
    private float downX, downY, downRawX;
    private int volumeWidth;
    private OnSwipeListener itemClickListener;
    private View parentView;

    public NestViewPager(@NonNull Context context) {
        super(context);
    }

    public NestViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                requestInterceptTouch(true);
                downX = ev.getX();
                downRawX = ev.getRawX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                // blank is the margin beside the centered card: screen 1080 and item 600 give 240.
                // Zones then are center 240..840 gives 0, 30..240 left, below 30 left hard,
                // 918..1080 right hard and 840..918 right, since earlier tests win.
                int blank = (screenWidth - itemWidth) / 2;
                // -5 means no tap is reported; it is not one of the SWIPE constants.
                int swipe = -5;
                float rawX = ev.getRawX();
                if (blank < downRawX && downRawX < screenWidth - blank && blank < rawX && rawX < screenWidth - blank) {
                    swipe = 0;
                } else if (downRawX < blank && downRawX > blank - itemWidth / 2 * 0.7 && rawX < blank && rawX > blank - itemWidth / 2 * 0.7) {
                    swipe = SWIPE_LEFT;
                } else if (downRawX > 0 && downRawX < screenWidth * 0.5 * 0.3 && rawX > 0 && rawX < screenWidth * 0.5 * 0.3) {
                    swipe = SWIPE_LEFT_HARD;
                } else if (downRawX > screenWidth - screenWidth * 0.5 * 0.3 && downRawX < screenWidth && rawX > screenWidth - screenWidth * 0.5 * 0.3 && rawX < screenWidth) {
                    swipe = SWIPE_RIGHT_HARD;
                } else if (downRawX < itemWidth + blank + itemWidth * 0.7 && downRawX > itemWidth + blank && rawX < itemWidth + blank + itemWidth * 0.7 && rawX > itemWidth + blank) {
                    swipe = SWIPE_RIGHT;
                }

                // Side zones count only in the middle half of the card height; a center tap (0) is
                // kept at any height.
                if ((downY < itemHeight / 4 || downY > itemHeight / 4 * 3) && swipe != SWIPE_NONE) {
                    swipe = -5;
                }

                // A tap inside the volume-button square at the card's bottom-right corner is
                // dropped.
                if (downRawX > itemWidth - volumeWidth + blank && downRawX < itemWidth + blank && rawX > itemWidth - volumeWidth + blank && rawX < itemWidth + blank && downY > itemHeight - volumeWidth && downY < itemHeight && ev.getY() > itemHeight - volumeWidth && ev.getY() < itemHeight) {
                    swipe = -5;
                }

                // A drift of more than 30 px on either axis makes the gesture a drag, not a tap.
                if (rawX > downRawX + 30 || rawX < downRawX - 30 || ev.getY() > downY + 30 || ev.getY() < downY - 30) swipe = -5;

                if (swipe != -5 && itemClickListener != null) itemClickListener.onSwipe(swipe);

                break;
            case MotionEvent.ACTION_MOVE:
                int item = getCurrentItem();
                float moveX = ev.getX();
                // Mostly vertical moves, or drags of more than 50 px past the first or last page,
                // release the gesture to the parent; otherwise the pager keeps it.
                if (Math.abs(ev.getY() - downY) > Math.abs(moveX - downX)) {
                    requestInterceptTouch(false);
                } else if (item == 0) {
                    if (moveX - downX > 50) {
                        requestInterceptTouch(false);
                    } else {
                        requestInterceptTouch(true);
                    }
                } else if (item == getAdapter().getCount() - 1) {
                    if (downX - moveX > 50) {
                        requestInterceptTouch(false);
                    } else {
                        requestInterceptTouch(true);
                    }
                } else {
                    requestInterceptTouch(true);
                }
                break;
        }

        if (ev == null || getParent() == null) {
            return true;
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }

    /**
     * When parentView is set, the request goes to that view's parent instead of this pager's own
     * parent.
     */
    private void requestInterceptTouch(boolean disallow) {
        if (parentView == null) {
            getParent().requestDisallowInterceptTouchEvent(disallow);
        } else {
            parentView.getParent().requestDisallowInterceptTouchEvent(disallow);
        }
    }

    private static final int SWIPE_NONE = 0;
    private static final int SWIPE_LEFT = -1;
    private static final int SWIPE_LEFT_HARD = -2;
    private static final int SWIPE_RIGHT_HARD = 2;
    private static final int SWIPE_RIGHT = 1;

    public interface OnSwipeListener {
        void onSwipe(int swipe);
    }

    public void init(Context context, int itemWidth, int screenWidth) {
        this.itemWidth = itemWidth;
        this.screenWidth = screenWidth;
        // Cards are 9:16, so a width of 600 gives a height of 1066 after integer division.
        this.itemHeight = this.itemWidth * 16 / 9;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.btn_volume_n);
        // volumeWidth is the width of the volume-button bitmap and serves as the side of the
        // excluded tap square.
        volumeWidth = bitmap.getWidth();
    }

    public void setParentView(View parentView) {
        // Only the first view passed in is kept; later calls are ignored.
        if (this.parentView == null) {
            this.parentView = parentView;
        }
    }

    public void setOnItemClickListener(OnSwipeListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

}
