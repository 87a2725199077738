/*
 * Shows a modal progress dialog: a circular progress bar and a title line on a white rounded card
 * over a transparent window. Callers post a percent through a Handler, and the bar is set on the
 * thread that built the dialog. The views exist only after onCreate, so progress and message
 * updates sent before the dialog is shown are dropped.
 */
package com.dornelin.spacetime.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.widget.media_edit.CircleProgressBar;

public class LoadingDialog extends Dialog{

    private CircleProgressBar progressBar;

    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that created
     * the dialog. msg.what carries the percent.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (progressBar != null) {
                progressBar.setProgress(msg.what);
            }
        }
    };

    public LoadingDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_loading);
        progressBar = findViewById(R.id.progress_bar);
        messageView = findViewById(R.id.tv_title);
        messageView.setText("正在处理...");
        progressBar.setTextColor(Color.BLACK);
        // Clearing the decor background leaves only the rounded white card below visible.
        getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
        LinearLayout llRoot = findViewById(R.id.ll_loading_dialog);
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(Color.WHITE);
        shape.setCornerRadius(15f);
        llRoot.setBackgroundDrawable(shape);
    }

    /**
     * Any thread can call this, since only the handler touches the view.
     */
    public void updateProgress(int percent) {
        handler.sendEmptyMessage(percent);
    }

    private TextView messageView;

    /**
     * Only the upload and save texts are shown as given. Any other value, null included, shows the
     * default processing text.
     */
    public void setMessage(String message) {
        if (messageView != null) {
            messageView.setText(!"正在上传...".equals(message) && !"正在保存...".equals(message) ? "正在处理..." : message);
        }
    }

    public void setMessageText(String text, boolean isOnlyShow) {
        if (messageView != null) {
            messageView.setText(text);
        }
    }
}
