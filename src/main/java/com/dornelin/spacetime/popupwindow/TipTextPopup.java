/*
 * Shows a small tip bubble with the given text just above an anchor view, centred on it
 * horizontally. Placement takes two passes. The first call shows the popup at the stored margins,
 * waits for layout, computes the margins from the measured content and shows it again. Later calls
 * reuse the stored margins and show again only when the computed top changes. The margin fields
 * persist across calls, and showing or dismissing switches the MainActivity overlay on or off.
 */
package com.dornelin.spacetime.popupwindow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.MainActivity;
import com.dornelin.spacetime.utils.ContextHelper;
import com.dornelin.spacetime.utils.LogUtils;

/**
 * 提示文本
 */

public class TipTextPopup extends PopupWindow {

    private Context context;
    private View contentView;
    private TextView textView;

    /**
     * Screen x and y passed to showAtLocation. Despite its name, marginBottom holds the popup's
     * top y, and a value of zero means placement has not been measured yet.
     */
    int marginLeft = 0;
    int marginBottom = 0;
    /**
     * The last computed top y, compared in the second pass to decide whether the popup must be
     * shown again.
     */
    int lastMarginBottom = 0;

    public TipTextPopup(Context context) {

        /*--- bind context ---*/
        this.context = context;

        /*--- 获取弹窗 ---*/
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View contentView = inflater.inflate(R.layout.popup_tip_text, null);

        this.setContentView(contentView);
        this.setWidth(this.context.getResources().getDimensionPixelOffset(R.dimen.dp_100));
        this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.update();
        this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        textView = (TextView) contentView.findViewById(R.id.tv_pop_text);

        this.contentView = contentView;

    }

    public void showAnchored(View anchor, String text) {

        if (!isShowing()) {

            /*--- 获取锚view位置 ---*/
            int[] location = new int[2];
            anchor.getLocationOnScreen(location);

            // If the anchor has no positive screen coordinates yet, nothing is shown. The main
            // activity is notified only when the popup is shown.
            if (location[0] > 0 && location[1] > 0) { // view已经展示出来

                // With NO_GRAVITY these are absolute screen coordinates; on the first call both
                // are 0, so the popup first appears at the top left.
                showAtLocation(anchor, Gravity.NO_GRAVITY, marginLeft, marginBottom);

                if (marginBottom == 0) {

                    // 等弹窗测量完成后计算偏移并重新弹出
                    contentView.post(() -> {

                        /*--- 重新获取view位置 ---*/
                        int[] anchorLocation = new int[2];
                        anchor.getLocationOnScreen(anchorLocation);

                        // e.g. anchor at x=300, 200 px wide, popup 100 px wide: |300 + (200 − 100)
                        // / 2| = 350.
                        marginLeft = Math.abs(location[0] + (anchor.getWidth() - contentView.getWidth()) / 2);
                        int contentHeight = contentView.getHeight();
                        // The top y is the anchor's top minus the content height, so the bubble's
                        // bottom sits on the anchor's top, e.g. anchor top 800 and content height
                        // 60 px give 740.
                        lastMarginBottom = marginBottom = location[1] - contentHeight;

                        LogUtils.logDebug(this, "location[0] = " + location[0]);
                        LogUtils.logDebug(this, "location[1] = " + location[1]);
                        LogUtils.logDebug(this, "contentHeight = " + contentHeight);
                        LogUtils.logDebug(this, "location1[0] = " + anchorLocation[0]);
                        LogUtils.logDebug(this, "marginBottom = " + marginBottom);

                        // Dismissing first makes isShowing false, so the recursive call takes the
                        // show branch. Because marginBottom is now non-zero, it then goes to the
                        // else branch with the new margins.
                        dismiss();
                        showAnchored(anchor, text); // 重新弹出

                    });
                } else {

                    /*--- 获取弹窗位置 ---*/
                    int[] contentLocation = new int[2];
                    contentView.getLocationOnScreen(contentLocation);

                    /*--- 计算偏移 ---*/
                    marginLeft = Math.abs(location[0] + (anchor.getWidth() - contentView.getWidth()) / 2);
                    ContextHelper.helper.adjustForStatusBar(context);

                    int contentHeight = contentView.getHeight();
                    int newMarginBottom = location[1] - contentHeight;

                    marginBottom = newMarginBottom;
                    /*--- 偏移变化时重新弹出 ---*/
                    if (lastMarginBottom != newMarginBottom) {
                        lastMarginBottom = newMarginBottom;
                        LogUtils.logDebug(this, "location[0] = " + location[0]);
                        LogUtils.logDebug(this, "location[1] = " + location[1]);
                        LogUtils.logDebug(this, "contentHeight = " + contentHeight);
                        LogUtils.logDebug(this, "location1[0] = " + contentLocation[0]);
                        LogUtils.logDebug(this, "marginBottom = " + marginBottom);

                        dismiss();
                        showAnchored(anchor, text);
                    }
                }


                notifyMainActivity(true);
            }


        } else {
            // A call while the tip is showing hides it, so repeated calls toggle it.
            this.dismiss();
        }

        // The text is set after showing or hiding, on every call including the one that hides the
        // tip, and each recursive show sets it again.
        if (textView != null) {
            textView.setText(text);
        }

    }


    /**
     * Every dismissal, including the internal ones during repositioning, turns the MainActivity
     * overlay off; the next successful show turns it back on.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        notifyMainActivity(false);
    }

    private void notifyMainActivity(boolean isShowing) {
        if (context.getClass() == MainActivity.class) {
            ((MainActivity) context).setOverlayVisible(isShowing);
        }
    }

}
