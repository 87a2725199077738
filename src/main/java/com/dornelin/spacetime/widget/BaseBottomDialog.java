/*
 * Base for dialogs pinned to the bottom of the screen: onCreate sets the subclass layout id as
 * content, applies bottom gravity and then calls doBusiness, so subclass setup runs with the
 * content in place. Each show stretches the window to the display width with wrapped height and
 * lets subclasses edit the window attributes through setAttributes before they are reapplied.
 */
package com.dornelin.spacetime.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.dornelin.spacetime.R;

/**
 * {@link Dialog}
 * 继承自此，可实现底部展示对话框
 */
public abstract class BaseBottomDialog extends Dialog {

    protected Window window;

    public BaseBottomDialog(Context context) {
        super(context, R.style.BaseDialog2);
    }

    public BaseBottomDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(contentView());
        window = getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.gravity = Gravity.BOTTOM;
        window.setAttributes(wl);
        doBusiness();
    }

    @Override
    public void show() {
        // super.show runs onCreate on the first show, which assigns window; the sizing below needs
        // it.
        super.show();
        WindowManager wm = window.getWindowManager();
        Display d = wm.getDefaultDisplay();
        WindowManager.LayoutParams p = getWindow().getAttributes();
        window.setLayout(wm.getDefaultDisplay().getWidth(), WindowManager.LayoutParams.WRAP_CONTENT);
        setAttributes(p, d, wm);
        getWindow().setAttributes(p);
    }

    protected void setAttributes(WindowManager.LayoutParams p, Display d, WindowManager wm) {
    }

    /**
     * 内容布局ID
     *
     * @return 内容布局ID
     */
    protected abstract int contentView();

    /**
     * 初始化事件
     */
    protected abstract void doBusiness();
}
