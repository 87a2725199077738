/*
 * Shows the broadcast layout as a bottom-anchored dialog, passing 0 to showByBottom. It binds no
 * views, registers no listeners, loads no data and ignores every click.
 */
package com.dornelin.spacetime.dialog;

import android.content.Context;
import androidx.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.dornelin.spacetime.R;

/**
 * 广播对话框
 */

public class BroadcastDialog extends BaseDialog {

    public BroadcastDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void initWindow(Window window, WindowManager.LayoutParams p) {
        showByBottom(window, p, 0);
    }

    @Override
    public int getLayoutID() {
        return R.layout.dialog_broadcast;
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
