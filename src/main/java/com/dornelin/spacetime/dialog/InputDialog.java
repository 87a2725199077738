/*
 * Collects a line of text and, on submit, posts it with the constructor's key through
 * SetRemarkNetWork while a progress indicator shows on the hosting BaseActivity; a blank entry
 * shows a toast instead and keeps the dialog open.
 */
package com.dornelin.spacetime.dialog;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.network3.SetRemarkNetWork;
import com.dornelin.spacetime.utils.CommonUtils;

public class InputDialog extends BaseDialog {

    /**
     * The key is stored as given and sent as the first argument of the request on submit.
     */
    public InputDialog(@NonNull Context context, String key) {
        super(context, 2131952549);
        this.key = key;
    }

    private EditText inputView;
    private TextView cancelView, submitView;
    private String key;

    /**
     * Left empty, so the window keeps whatever the base class and the style id passed to the base
     * constructor set up.
     */
    @Override
    protected void configureWindow(Window window, WindowManager.LayoutParams layoutParams) {
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_remark;
    }

    @Override
    public void initData() {
    }

    @Override
    public void initListener() {
        cancelView.setOnClickListener(this);
        submitView.setOnClickListener(this);
    }

    @Override
    public void initView() {
        cancelView = (TextView) findViewById(R.id.tv_cancel);
        submitView = (TextView) findViewById(R.id.tv_enter);
        inputView = (EditText) findViewById(R.id.et_edit);
    }

    @Override
    public void onSubClick(View v, int id) {
        // Any click other than submit falls through to dismiss, so the cancel view simply closes
        // the dialog.
        switch (id) {
            case R.id.tv_enter:
                String input = CommonUtils.getText(inputView);
                // Returning here skips the dismiss below so the user can correct the entry; both
                // casts need the dialog's context to be a BaseActivity.
                if (isBlank(input)) {
                    ((BaseActivity) context).showToastRes(2131887105);
                    return;
                }
                ((BaseActivity) context).showProgressRes(2131887222);

                BaseNetWork baseNetWork = new SetRemarkNetWork(context);
                baseNetWork.init(key, input);
                baseNetWork.post();
                break;
        }
        dismiss();
    }
}
