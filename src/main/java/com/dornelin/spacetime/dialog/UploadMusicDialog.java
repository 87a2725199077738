/*
 * Shows upload progress in a circular bar and ends in a success or error state. Each time message
 * 1 arrives, the handler adds 5 to the progress and reposts the message after 600 ms until
 * progress reaches 100. At that point, a host of class EditMusicActivity gets this dialog closed
 * and UploadMusicErrorDialog shown; any other host gets success(). The view fields are filled in
 * onCreate, so success() and error() need the dialog to be created first, while setProgress and
 * release check for that.
 */
package com.dornelin.spacetime.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.media_edit.EditMusicActivity;
import com.dornelin.spacetime.widget.media_edit.CircleProgressBar;

public class UploadMusicDialog extends Dialog {

    private CircleProgressBar circle_pb;
    private ImageView iv_success;
    private TextView tv_upload;
    private int progress = 0;
    private final Context mContext;

    public UploadMusicDialog(@NonNull Context context) {
        super(context);
        mContext = context;
    }

    /**
     * Twenty messages take progress from 5 to 100, about 11.4 seconds after the first one.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                progress += 5;
                circle_pb.setProgress(progress);
                if (progress < 100) {
                    handler.sendEmptyMessageDelayed(1, 600);
                } else {
                    // The comparison is by exact class, so a subclass of EditMusicActivity takes
                    // the success branch.
                    if (mContext.getClass() == EditMusicActivity.class) {
                        dismiss();
                        new UploadMusicErrorDialog(mContext).show();
                    } else {
                        success();
                    }
                }
            }
        }
    };

    public void success() {
        circle_pb.setVisibility(View.GONE);
        iv_success.setImageResource(R.mipmap.abc_cgtb_v1_n);
        iv_success.setVisibility(View.VISIBLE);
        tv_upload.setText(R.string.upload_success);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(getLayoutID());
        setCanceledOnTouchOutside(true);
        initView();
        initListener();
        initData();
    }

    private void initData() {

    }

    private void initListener() {
    }

    private void initView() {
        circle_pb = findViewById(R.id.circle_pb);
        iv_success = findViewById(R.id.iv_success);
        tv_upload = findViewById(R.id.tv_upload);
    }

    private int getLayoutID() {
        return R.layout.dialog_upload_music;
    }

    public void setProgress(int progress) {
        if (circle_pb != null) {
            circle_pb.setProgress(progress);
        }
    }

    /**
     * Returns the views to the initial uploading state so the dialog can be reused; before
     * onCreate it does nothing.
     */
    public void release() {
        if (circle_pb != null) {
            circle_pb.setProgress(0);
            circle_pb.setVisibility(View.VISIBLE);
            iv_success.setVisibility(View.GONE);
            tv_upload.setText(R.string.upload_now);
        }
    }

    public void error() {
        circle_pb.setVisibility(View.GONE);
        iv_success.setImageResource(R.mipmap.abc_sbtb_v1_n);
        iv_success.setVisibility(View.VISIBLE);
        tv_upload.setText(R.string.upload_error);
    }
}
