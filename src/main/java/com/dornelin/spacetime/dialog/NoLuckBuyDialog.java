/*
 * Notice dialog that shows the dialog_no_luck_buy layout and closes when its tv_know text is
 * tapped. It registers no other listeners.
 */
package com.dornelin.spacetime.dialog;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.dornelin.spacetime.R;

public class NoLuckBuyDialog extends BaseDialog {


    private TextView tv_know;

    public NoLuckBuyDialog(Context context) {
        super(context);
    }

    /**
     * Left empty, so the window keeps whatever placement BaseDialog and the platform give it,
     * unlike the bottom- and left-anchored dialogs.
     */
    @Override
    protected void initWindow(Window window, WindowManager.LayoutParams params) {
    }

    @Override
    public int getLayoutID() {
        return R.layout.dialog_no_luck_buy;
    }

    @Override
    public void initView() {
        tv_know = findView(R.id.tv_know);
    }

    @Override
    public void initListener() {
        tv_know.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onSubClick(View view, int id) {
        switch (id) {
            case R.id.tv_know:
                dismiss();
                break;
        }
    }
}
