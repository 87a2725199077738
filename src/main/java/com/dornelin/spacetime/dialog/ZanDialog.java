/*
 * Confirmation dialog telling the user they have liked an opus or a blog; either of its two
 * buttons closes it.
 */
package com.dornelin.spacetime.dialog;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.dornelin.spacetime.R;

/**
 * 点赞对话框
 */

public class ZanDialog extends BaseDialog {

    private TextView tv_cancel,tv_enter,tv_zan;
    /**
     * 0 selects the opus message; any other value selects the blog message.
     */
    private int tag;

    public ZanDialog(Context context,int tag) {
        super(context, R.style.remarkDialog);
        this.tag=tag;
    }


    /**
     * Left empty, so this method changes nothing about the window beyond what the remarkDialog
     * style gives.
     */
    @Override
    protected void initWindow(Window window, WindowManager.LayoutParams layoutParams) {

    }

    @Override
    public int getLayoutID() {
        return R.layout.dialog_zan;
    }

    @Override
    public void initView() {
        tv_cancel = (TextView) findView(R.id.tv_cancel);
        tv_enter = (TextView) findView(R.id.tv_enter);
        tv_zan = (TextView) findView(R.id.tv_zan);

    }

    @Override
    public void initListener() {
        tv_cancel.setOnClickListener(this);
        // tv_zan gets no listener and only shows the message.
        tv_enter.setOnClickListener(this);

    }

    @Override
    public void initData() {
        tv_zan.setText(getString(tag==0?R.string.you_are_zan_to_this_opus:R.string.you_are_zan_to_this_blog));

    }

    @Override
    public void onSubClick(View v, int id) {
        // Cancel and enter both just close the dialog; neither one does anything else here.
        switch (id) {
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.tv_enter:
                dismiss();
                break;

        }
    }


}
