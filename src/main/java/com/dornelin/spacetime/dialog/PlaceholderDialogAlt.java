/*
 * Empty BaseDialog subclass whose hooks do nothing, with a layout id of 0 and a protected
 * no-argument constructor that passes a null context.
 */
package com.dornelin.spacetime.dialog;

import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 占位
 */
public class PlaceholderDialogAlt extends BaseDialog {

    protected PlaceholderDialogAlt() {
        super(null);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {

    }

    @Override
    public void initView() {

    }

    @Override
    public void onSubClick(View v, int id) {

    }

    @Override
    protected void configureWindow(Window window, WindowManager.LayoutParams params) {
        // Throws, so onCreate stops at window configuration before any content is set.
        throw new AbstractMethodError();
    }

    @Override
    public int getLayoutId() {
        return 0;
    }
}
