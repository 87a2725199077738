package com.dornelin.spacetime.ui.voice;

import android.app.Dialog;
import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornelin.spacetime.R;

/**
 * The hint shown while a voice message is being recorded: recording (with the volume level),
 * release to cancel, or too short.
 */
public class RecordDialog extends Dialog {
    private final ImageView iv_voice;
    private final TextView tv_label;

    public RecordDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_voice_record);
        iv_voice = findViewById(R.id.iv_voice);
        tv_label = findViewById(R.id.tv_label);
    }

    public void showRecording() {
        if (!isShowing()) {
            show();
        }
        tv_label.setText(R.string.shouzhishanghua);
    }

    public void showCancel() {
        tv_label.setText(R.string.want_to_cancle);
    }

    public void showTooShort() {
        if (!isShowing()) {
            show();
        }
        tv_label.setText(R.string.tooshort);
    }

    public void updateVolume(int level) {
        iv_voice.setImageLevel(level);
    }
}
