/*
 * Shows the fixed dialog_customer_service layout at full screen width. It binds no views and sets
 * no listeners or data, so its content and closing come from the layout and BaseDialog.
 */
package com.dornelin.spacetime.dialog.guessing;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.dialog.BaseDialog;

/**
 * Customer service contact of the instant guess (InstantAward screens); closes on its close button.
 */
public class CustomerServiceDialog extends BaseDialog {

    public CustomerServiceDialog(Context context) {
        super(context);
    }

    @Override
    protected void configureWindow(Window window, WindowManager.LayoutParams layoutParams) {
        // Only the width is changed; other window params keep the values BaseDialog passes in.
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_customer_service;
    }

    @Override
    public void initView() {
    }

    @Override
    public void initListener() {
    }

    @Override
    public void initData() {
    }

    @Override
    public void onSubClick(View v, int id) {
    }
}
