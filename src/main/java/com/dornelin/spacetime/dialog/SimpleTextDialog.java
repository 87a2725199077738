/*
 * Shows a centered dialog with one message and two buttons. Confirm runs the supplied listener and
 * then closes the dialog, while any other tap only closes it.
 */
package com.dornelin.spacetime.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.dornelin.spacetime.R;

/**
 * 自定义弹窗
 */

public class SimpleTextDialog extends BaseDialog {

    private TextView contentText;
    private TextView cancelButton;
    private TextView confirmButton;
    private String message;
    private OnConfirmListener listener;

    /**
     * The listener is called on confirm without a null check, so it has to be non-null whenever
     * confirm can be tapped.
     */
    public SimpleTextDialog(Context context, String message, OnConfirmListener listener) {
        super(context);
        this.message = message;
        this.listener = listener;
    }

    @Override
    protected void configureWindow(Window window, WindowManager.LayoutParams params) {
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        params.gravity = Gravity.CENTER;
    }

    @Override
    public int getLayoutId() {
        return 2131558710;
    }

    @Override
    public void initData() {
        contentText.setText(message);
    }

    /**
     * Writes straight to the view, so contentText must already be bound by initView. The message
     * field is not updated, so a later initData call would restore the constructor text.
     */
    public void setMessage(String message) {
        contentText.setText(message);
    }

    @Override
    public void initListener() {
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void initView() {
        contentText = (TextView) findView(R.id.simple_text_content);
        cancelButton = (TextView) findView(R.id.simple_text_cancel);
        confirmButton = (TextView) findView(R.id.simple_text_confirm);
    }

    @Override
    public void onSubClick(View v, int id) {
        // The listener runs before dismiss. Cancel and any other id skip it.
        if (id == R.id.simple_text_confirm) listener.onConfirm();
        dismiss();
    }

    public interface OnConfirmListener {
        void onConfirm();
    }

}
