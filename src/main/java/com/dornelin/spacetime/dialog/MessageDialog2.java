/*
 * Centred notice with two texts: the constructor's title and message fill the two text views, and
 * tapping the message view closes the dialog.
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

import androidx.annotation.NonNull;
import com.dornelin.spacetime.R;

public class MessageDialog2 extends BaseDialog {

    private TextView titleView, confirmView;
    private String title, message;

    public MessageDialog2(@NonNull Context context, String title, String message) {
        super(context);
        this.title = title;
        this.message = message;
    }

    @Override
    protected void configureWindow(Window window, WindowManager.LayoutParams layoutParams) {
        // A transparent window background lets the layout's own shape show around the centred
        // content.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        layoutParams.gravity = Gravity.CENTER;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_record_tips;
    }

    /**
     * The message goes into the view that also serves as the close button; this needs initView to
     * have run, since confirmView is assigned there.
     */
    public void setContentText(String text) {
        confirmView.setText(text);
    }

    /**
     * Same precondition as setContentText; the new text replaces the constructor's title.
     */
    public void setTitleText(String text) {
        titleView.setText(text);
    }

    @Override
    public void initData() {
        titleView.setText(title);
        confirmView.setText(message);
    }

    @Override
    public void initListener() {
        confirmView.setOnClickListener(this);
    }

    @Override
    public void initView() {
        titleView = (TextView) findViewById(R.id.tips);
        confirmView = (TextView) findViewById(R.id.operation);
    }

    @Override
    public void onSubClick(View v, int id) {
        switch (id) {
            case R.id.operation:
                dismiss();
                break;
        }
    }
}
