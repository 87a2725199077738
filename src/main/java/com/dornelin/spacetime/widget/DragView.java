/*
 * Lets an image be dragged with a finger. onMeasure caches the view's size and the screen bounds.
 * onTouchEvent moves the view with layout() on each move past a small threshold, clamped to the
 * screen width and to the bottom limit that leaves room for the status bar. getLocation returns
 * the bounds set by the last drag.
 */
package com.dornelin.spacetime.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.ImageView;

@SuppressLint("AppCompatCustomView")
public class DragView extends ImageView {

    private int screenWidth; // 屏幕宽度
    private int height, width; // 控件宽和高

    private int maxBottom; // 屏幕最下

    /**
     * Zero until the first drag; getLocation returns these.
     */
    private int left, top, right, bottom; // 最近一次的上下左右的位置

    private float touchStartX, touchStartY; // touch down时的位置
    private boolean dragging = false;
    private Context context;

    public DragView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = this.getMeasuredWidth();
        height = this.getMeasuredHeight();
        screenWidth = getScreenWidth(context);
        int screenHeight = getScreenHeight(context);
        // Screen height minus the status bar height is the lowest allowed bottom edge.
        maxBottom = screenHeight - getStatusBarHeight();
    }

    public int getStatusBarHeight() {
        // Looks up the platform dimension by name; if it is absent the id is 0 and
        // getDimensionPixelSize throws Resources.NotFoundException.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        return getResources().getDimensionPixelSize(resourceId);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The base handling runs first, so pressed state and clicks still work alongside the drag.
        super.onTouchEvent(event);
        if (isEnabled()) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    dragging = false;
                    // Kept in view coordinates; as the view moves with the finger, later event
                    // coordinates are relative to its new position.
                    touchStartX = event.getX();
                    touchStartY = event.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    Log.e("kid", "ACTION_MOVE");
                    float eventX = event.getX();
                    float eventY = event.getY();
                    // Since each move relays out the view by the delta, this is the finger's
                    // movement since the last relayout, e.g. down at x 20, finger moves 30 px
                    // right, x reads 50, left grows by 30 and the finger is back at x 20.
                    float deltaX = eventX - touchStartX;// 横向位移
                    float deltaY = eventY - touchStartY;// 纵向位移
                    // Moves of 10 px or less on both axes are ignored, so a tap does not nudge the
                    // view.
                    if ((Math.abs(deltaX) > 10) || (Math.abs(deltaY) > 10)) {
                        Log.e("kid", "Drag");
                        dragging = true;
                        left = (int) (getLeft() + deltaX);
                        right = left + width;

                        top = (int) (getTop() + deltaY);
                        bottom = top + height;
                        // Clamped sideways, e.g. screen 1080 and width 200: left 950 gives right
                        // 1150, so right becomes 1080 and left 880.
                        if (left < 0) {
                            left = 0;
                            right = left + width;
                        } else if (right > screenWidth) {
                            right = screenWidth;
                            left = right - width;
                        }
                        if (top < 0) {
                            top = 0;
                            bottom = top + height;
                        } else if (bottom > maxBottom) {
                            bottom = maxBottom;
                            top = bottom - height;
                        }
                        // Places the view at the new bounds directly, without changing its layout
                        // params.
                        layout(left, top, right, bottom);
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    setPressed(false);
                    break;
                case MotionEvent.ACTION_UP:
                    setPressed(false);
                    break;
            }
            // Consuming events while enabled keeps the rest of the gesture coming; a disabled view
            // returns false.
            return true;
        }
        return false;
    }

    /**
     * 获取屏幕的宽度
     */
    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getWidth();
    }

    /**
     * 获取屏幕的高度
     */
    public static int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getHeight();
    }

    /**
     * 获取控件的边距
     * index:0  -- left
     * index:1  -- top
     * index:2  -- right
     * index:3  -- bottom
     */
    public int[] getLocation() {
        return new int[]{left, top, right, bottom};
    }
}
