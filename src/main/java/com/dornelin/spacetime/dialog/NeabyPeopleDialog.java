/*
 * Bottom dialog that only shows the dialog_neaby_people layout. Its view, listener and data hooks
 * are empty, so no click reaches onSubClick.
 */
package com.dornelin.spacetime.dialog;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.dornelin.spacetime.R;

/**
 *  周边人
 */
public class NeabyPeopleDialog extends BaseDialog {

    public NeabyPeopleDialog(Context context) {
        super(context);
    }

    @Override
    protected void initWindow(Window window, WindowManager.LayoutParams params) {
        // Passes 0.0f where the account dialog passes 0.5f; what the value does is decided inside
        // BaseDialog.
        showByBottom(window, params, 0.0f);
    }

    @Override
    public int getLayoutID() {
        return R.layout.dialog_neaby_people;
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
    public void onSubClick(View view, int id) {
    }
}
