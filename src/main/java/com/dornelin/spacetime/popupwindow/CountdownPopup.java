/*
 * Shows a popup with a looping frame animation and a seconds countdown, placed over an anchor
 * view. The content's size is only known after layout, so the first showAtAnchor shows it at the
 * stored offsets and posts a task that computes real offsets from the content and container sizes,
 * then dismisses and shows again. Later calls recompute the offsets and re-show only when the
 * bottom offset has changed. Calling showAtAnchor while the popup is showing dismisses it instead.
 * Showing and dismissing also switch the MainActivity overlay, and dismissing stops the animation
 * that setCountdown starts.
 */
package com.dornelin.spacetime.popupwindow;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.MainActivity;
import com.dornelin.spacetime.utils.ContextHelper;
import com.dornelin.spacetime.utils.LogUtils;

public class CountdownPopup extends PopupWindow {

    /**
     * Taken from the loading view's background, so the cast needs that background to be an
     * AnimationDrawable; dismiss stops it and setCountdown starts it.
     */
    private AnimationDrawable loadingAnimation;
    private TextView timeView;
    private Context context;

    private View contentView;

    private LinearLayout container;

    public CountdownPopup(Context context) {
        super();
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.popup_countdown, null);
        setContentView(view);

        setWidth(context.getResources().getDimensionPixelOffset(R.dimen.popup_countdown_width));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        update();
        setBackgroundDrawable(new ColorDrawable(0));

        this.contentView = view;

        container = this.contentView.findViewById(R.id.loading_countdown_container);
        timeView = this.contentView.findViewById(butterknife.R.id.time);
        View loading = contentView.findViewById(R.id.loading_countdown);
        loadingAnimation = (AnimationDrawable) loading.getBackground();
    }

    /**
     * Screen offsets given to showAtLocation; a marginBottom of 0 marks that no measured position
     * exists yet, which selects the posted first-show path.
     */
    int marginLeft = 0;
    int marginBottom = 0;
    /**
     * Last computed bottom offset; a re-show happens only when a new computation differs from it,
     * which ends the show, measure, re-show cycle.
     */
    int lastMarginBottom = 0;
    public void showAtAnchor(View view) {
        if (!isShowing()) {
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            // While the anchor is off screen or at y 0 nothing is shown, and the menu is not marked
            // shown.
            if (location[0] >= 0 && location[1] > 0) {
                showAtLocation(view, Gravity.NO_GRAVITY,
                        marginLeft,
                        marginBottom);
                if (marginBottom == 0) {
                    // First show: wait for layout to measure the content, then reposition.
                    contentView.post(() -> {
                        int[] containerLocation = new int[2];
                        container.getLocationOnScreen(containerLocation);
                        // Moves left by half the width difference between content and container,
                        // so the container starts at the anchor's x; e.g. anchor x 100, content
                        // 300, container 200 gives 100 - 50 = 50.
                        marginLeft = location[0] - (contentView.getWidth() - container.getWidth()) / 2;

                        ContextHelper.Companion.getStatusBarHeight(context);
                        int contentHeight = contentView.getHeight();
                        // Lines the popup's bottom up with the anchor's bottom; e.g. anchor y 800,
                        // anchor height 60, content height 200 gives 800 - 200 + 60 = 660. If this
                        // comes out as 0, the next call takes the first-show path again.
                        marginBottom = location[1] - contentHeight + view.getHeight();
                        lastMarginBottom = marginBottom;
                        LogUtils.logDebug(this, "location[0] = " + location[0]);
                        LogUtils.logDebug(this, "location[1] = " + location[1]);
                        LogUtils.logDebug(this, "contentHeight = " + contentHeight);
                        LogUtils.logDebug(this, "location1[0] = " + containerLocation[0]);
                        LogUtils.logDebug(this, "marginBottom = " + marginBottom);
                        dismiss();
                        showAtAnchor(view);
                    });
                } else {
                    int[] containerLocation = new int[2];
                    container.getLocationOnScreen(containerLocation);
                    marginLeft = location[0] - (contentView.getWidth() - container.getWidth()) / 2;

                    ContextHelper.Companion.getStatusBarHeight(context);
                    int contentHeight = contentView.getHeight();
                    marginBottom = location[1] - contentHeight + view.getHeight();
                    // Equal offsets mean the popup is already in place, so it is not re-shown and
                    // the recursion stops.
                    if (lastMarginBottom != marginBottom) {
                        lastMarginBottom = marginBottom;
                        LogUtils.logDebug(this, "location[0] = " + location[0]);
                        LogUtils.logDebug(this, "location[1] = " + location[1]);
                        LogUtils.logDebug(this, "contentHeight = " + contentHeight);
                        LogUtils.logDebug(this, "location1[0] = " + containerLocation[0]);
                        LogUtils.logDebug(this, "marginBottom = " + marginBottom);
                        dismiss();
                        showAtAnchor(view);
                    }
                }

                // Also runs after a nested re-show returns, so the overlay ends up visible even
                // though that inner dismiss hid it.
                setMenuShown(true);
            }
        } else {
            dismiss();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        setMenuShown(false);
        // Stops the animation only when it is running, so repeated dismiss calls are harmless.
        if (loadingAnimation.isRunning()) {
            loadingAnimation.stop();
        }
    }

    private void setMenuShown(boolean menuShown) {
        // Compares exact classes, so a subclass of MainActivity gets no overlay change.
        if (context.getClass() == MainActivity.class) {
            ((MainActivity) context).setOverlayVisible(menuShown);
        }
    }

    /**
     * Meant to be called each tick; e.g. 5 shows "5s". It starts the animation only if it is not
     * already running, so later ticks only change the text.
     */
    public void setCountdown(int countdown) {
        if (timeView != null) {
            timeView.setText(countdown + "s");
        }
        if (!loadingAnimation.isRunning()) {
            loadingAnimation.start();
        }
    }
}
