/*
 * Shows a circular progress bar with a status line and takes progress updates from any caller.
 * setProgress posts the value to a Handler, which sets it on the bar. The views exist only after
 * onCreate, so progress values and titles set before then are dropped.
 */
package com.dornelin.spacetime.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.annotation.NonNull;
import android.widget.TextView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.widget.media_edit.CircleProgressBar;

/**
 * 音频处理弹框
 */

public class MediaProgressDialog extends Dialog {

    private CircleProgressBar cpb_media;
    private TextView tv_title;
    private String title;

    public MediaProgressDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_media_progress);
        cpb_media = (CircleProgressBar) findViewById(R.id.cpb_media);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("正在处理...");
        cpb_media.setTextColor(Color.BLACK);
    }

    public void setProgress(int progress) {
        handler.sendEmptyMessage(progress);
    }

    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * builds the dialog. Bar updates run on that thread whichever thread calls setProgress.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (cpb_media != null) {
                cpb_media.setProgress(msg.what);
            }
        }
    };

    /**
     * Overloads Dialog.setTitle(CharSequence) and writes to the layout's text view instead of the
     * window title.
     */
    public void setTitle(String title) {
        if (tv_title != null) {
            tv_title.setText(title);
        }
    }
}
