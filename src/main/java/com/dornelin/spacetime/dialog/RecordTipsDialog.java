/*
 * Centered notice dialog with a transparent window background that shows a message and a single
 * action label. Both are passed to the constructor and applied in initData, and tapping the action
 * only closes the dialog.
 */
package com.dornelin.spacetime.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.dornelin.spacetime.R;

/**
 * 描述：录制温馨提示
 */

public class RecordTipsDialog extends BaseDialog {

    private TextView tips,operation;
    private String tipsStr,operationStr;

    public RecordTipsDialog(Context context,String tipsStr,String operationStr) {
        super(context);
        this.tipsStr=tipsStr;
        this.operationStr=operationStr;
    }

    @Override
    protected void initWindow(Window window, WindowManager.LayoutParams lp) {
        // ColorDrawable(0x0) is fully transparent, so only the layout's own background shows.
        window.setBackgroundDrawable(new ColorDrawable(0x0));
        lp.gravity = Gravity.CENTER;
    }

    @Override
    public int getLayoutID() {
        return R.layout.dialog_record_tips;
    }

    @Override
    public void initView() {
        tips=findView(R.id.tips);
        operation=findView(R.id.operation);
    }

    @Override
    public void initListener() {
        operation.setOnClickListener(this);
    }

    @Override
    public void initData() {
        tips.setText(tipsStr);
        operation.setText(operationStr);
    }

    @Override
    public void onSubClick(View v, int id) {
        // Other taps are ignored; the dialog closes only through the operation view.
        if (id==R.id.operation){
            dismiss();
        }
    }
}
