/*
 * Base class for the app's dialogs that fixes the setup order in onCreate. The order is: drop the
 * title bar, let the subclass adjust the window through configureWindow, inflate the layout from
 * getLayoutId, find an optional close button, then call the subclass's initView, initListener and
 * initData. Every registered click comes back to onClick. The close button dismisses the dialog,
 * and any other view goes to the subclass's onSubClick. Helper methods set up a bottom sheet, a
 * right-side panel or a bottom-left panel, and thin wrappers forward to CommonUtils for strings,
 * storage and logging.
 */
package com.dornelin.spacetime.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.config.BaseView;
import com.dornelin.spacetime.fragment.BaseFragment;
import com.dornelin.spacetime.utils.CommonUtils;

public abstract class BaseDialog extends Dialog implements BaseView {

    /**
     * Both context fields hold the constructor's context, so subclasses can use either name.
     */
    protected Context context;
    protected Context mContext;
    /**
     * Stays null when the layout has no view with id closeButton; onCreate checks for that before
     * wiring it.
     */
    private View closeButton;

    public BaseDialog(Context context) {
        super(context);
        this.context = context;
        this.mContext = context;
    }

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The window's own attributes object is passed in, so subclasses edit it in place before
        // the content view exists.
        configureWindow(getWindow(), getWindow().getAttributes());
        setContentView(getLayoutId());

        closeButton = findView(R.id.closeButton);

        initView();
        // Wired after initView and before initListener, so clicks on the close button reach
        // onClick and dismiss the dialog.
        if (closeButton != null) {
            closeButton.setOnClickListener(this);
        }
        initListener();
        initData();
    }

    /**
     * Returns the exact runtime class of the host context; subclasses compare it with ==, so a
     * subclass of the expected activity does not match.
     */
    protected Class<? extends Context> getActivityClass() {
        return context.getClass();
    }

    protected Class<? extends BaseFragment> getFragmentClass(BaseFragment fragment) {
        return fragment.getClass();
    }

    @Override
    public void onMessage(Message msg, int what, Object message) {

    }

    /**
     * By default delegates to initWindow, which does nothing, so the window keeps its theme
     * defaults unless a subclass overrides one of the two.
     */
    protected void configureWindow(Window window, WindowManager.LayoutParams params) { initWindow(window, params); }

    /**
     * Makes the background transparent, anchors the window to the right and slides it in with the
     * right_to_left style; the dim amount is written into params.
     */
    protected void configureRightWindow(Window window, WindowManager.LayoutParams params, float dimAmount) {
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        params.gravity = Gravity.RIGHT;
        params.windowAnimations = R.style.right_to_left;
        params.dimAmount = dimAmount;
    }

    /**
     * Bottom sheet: transparent background, bottom gravity, bottom_to_top animation, zero decor
     * padding and full width so the content reaches both screen edges; setAttributes then applies
     * the edited params.
     */
    protected void configureBottomWindow(Window window, WindowManager.LayoutParams params, float dimAmount) {
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        params.gravity = Gravity.BOTTOM;
        params.windowAnimations = R.style.bottom_to_top;
        params.dimAmount = dimAmount;
        window.getDecorView().setPadding(0, 0, 0, 0);
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
    }

    public String getString(int res) {
        return CommonUtils.getString(context, res);
    }

    /**
     * Unchecked cast: the type comes from the assignment target, so a mismatched view type fails
     * with ClassCastException where the result is assigned.
     */
    @SuppressWarnings("unchecked")
    public <T> T findView(int id) {
        return (T) findViewById(id);
    }

    protected void storeValue(String key, String value) {
        CommonUtils.storeString(key, value);
    }

    /**
     * The close button dismisses directly; every other registered view is passed to onSubClick
     * along with its id.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.closeButton) {
            dismiss();
        } else {
            onSubClick(v, v.getId());
        }
    }

    /**
     * True only for null or a zero-length string; a string made only of spaces counts as not
     * blank.
     */
    protected boolean isBlank(String value) {
        return TextUtils.isEmpty(value);
    }

    // 子类使用的名称

    protected void initWindow(Window window, WindowManager.LayoutParams params) {
    }

    /**
     * Forwards to getLayoutID, which returns 0 unless overridden; the dialogs here override
     * getLayoutId itself instead.
     */
    @Override
    public int getLayoutId() {
        return getLayoutID();
    }

    public int getLayoutID() {
        return 0;
    }

    /**
     * showByBottom and showByRight are aliases for configureBottomWindow and configureRightWindow.
     */
    protected void showByBottom(Window window, WindowManager.LayoutParams params, float dimAmount) {
        configureBottomWindow(window, params, dimAmount);
    }

    protected void showByRight(Window window, WindowManager.LayoutParams params, float dimAmount) {
        configureRightWindow(window, params, dimAmount);
    }

    /**
     * 靠左下角显示
     */
    protected void showByLeft(Window window, WindowManager.LayoutParams params, float dimAmount) {
        // Unlike the bottom sheet, this sets no animation and leaves the width and decor padding
        // unchanged before applying the params.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        params.gravity = Gravity.LEFT | Gravity.BOTTOM;
        params.dimAmount = dimAmount;
        window.setAttributes(params);
    }

    /**
     * getResString, isEmpty and logI below only forward to getString, isBlank and CommonUtils.log.
     */
    public String getResString(int res) {
        return getString(res);
    }

    protected boolean isEmpty(String value) {
        return isBlank(value);
    }

    protected void logI(String tag, String msg) {
        CommonUtils.log(tag, msg);
    }
}
