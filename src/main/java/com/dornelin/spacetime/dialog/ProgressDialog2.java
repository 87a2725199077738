/*
 * Progress dialog for publishing media, with a circular bar, a status icon and a status text.
 * Views are found in onCreate. After that, reset returns to progress mode, setProgress moves the
 * bar, and showFailed or showSuccess swap the bar for an icon and a message. A built-in Handler
 * can advance the bar by itself. At 100 it either dismisses and tells EditMusicActivity to show
 * success, or shows the failure state.
 */
package com.dornelin.spacetime.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.media_edit.EditMusicActivity;
import com.dornelin.spacetime.widget.media_edit.CircleProgressBar;

/**
 * 制作进度
 */
public class ProgressDialog2 extends Dialog {
    private CircleProgressBar progressBar;
    private ImageView statusImage;
    private TextView statusText;
    /**
     * Its exact class decides what happens when the timed progress reaches 100.
     */
    private final Context context;

    public ProgressDialog2(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    private void initView() {
        progressBar = findViewById(R.id.progressBar);
        statusImage = findViewById(R.id.statusImage);
        statusText = findViewById(R.id.statusText);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Views are looked up only after this, so the dialog must be created before its state
        // methods are used.
        setContentView(getLayoutId());
        setCanceledOnTouchOutside(true);
        initView();
        initListener();
        initData();
    }

    private void initData() {
    }

    private void initListener() {

    }

    /**
     * Before onCreate the views are still null and reset does nothing; afterwards it restores
     * progress 0, the bar and the publishing text.
     */
    public void reset() {
        if (progressBar != null) {
            progressBar.setProgress(0);
            progressBar.setVisibility(View.VISIBLE);
            statusImage.setVisibility(View.GONE);
            statusText.setText(R.string.publishing);
        }
    }

    /**
     * Has no null check, so it needs the dialog to have been created.
     */
    public void showFailed() {
        progressBar.setVisibility(View.GONE);
        statusImage.setImageResource(R.mipmap.unsuccessful_icon);
        statusImage.setVisibility(View.VISIBLE);
        statusText.setText(R.string.media_edit_publish_tip2);
    }

    /**
     * A counter used only by the handler; setProgress does not update it.
     */
    private int progress = 0;

    // Advances the progress by 5 every 600 ms until it reaches 100
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only what == 1 advances; other messages are ignored.
            if (msg.what == 1) {
                // Starting from 0, the 20th message reaches 100; with 19 resends 600 ms apart,
                // that is about 11.4 s after the first message.
                progress += 5;
                progressBar.setProgress(progress);
                if (progress < 100) {
                    handler.sendEmptyMessageDelayed(1, 600);
                } else {
                    // An exact EditMusicActivity host dismisses and shows success there; any other
                    // host keeps the dialog open in the failed state.
                    if (context.getClass() == EditMusicActivity.class) {
                        dismiss();
                        ((EditMusicActivity) context).showUploadSuccess();
                    } else {
                        showFailed();
                    }
                }
            }
        }
    };

    /**
     * Does nothing until onCreate has found the bar.
     */
    public void setProgress(int progress) {
        if (progressBar != null) {
            progressBar.setProgress(progress);
        }
    }

    /**
     * Like showFailed, this needs the views, so it must run after creation.
     */
    public void showSuccess() {
        progressBar.setVisibility(View.GONE);
        statusImage.setImageResource(R.mipmap.icon_successful);
        statusImage.setVisibility(View.VISIBLE);
        statusText.setText(R.string.upload_over_tip);
    }

    private int getLayoutId() {
        return R.layout.dialog_progress_layout2;
    }
}
