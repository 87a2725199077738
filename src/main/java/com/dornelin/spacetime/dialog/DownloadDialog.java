/*
 * App-update dialog that downloads an installer and installs it. The constructor inflates the
 * views and binds the download button, and show() then applies the layout, width, cancel button
 * visibility and message. A download click starts PublishTask with a progress callback. That
 * callback moves its work to the UI thread, where it updates the bar and percent text, installs on
 * completion and re-enables the button on failure or completion. The cancel button dismisses the
 * dialog and cancels the running task.
 */
package com.dornelin.spacetime.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.utils.CommonUtils;
import com.dornelin.spacetime.utils.DensityUtils2;
import com.dornelin.spacetime.utils.PublishTask;
import com.dornelin.spacetime.utils.ToastUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class DownloadDialog extends Dialog {

    private Context context;
    private Button cancelButton;
    private Button downloadButton;
    private TextView percentText;
    private ProgressBar downloadProgressBar;
    private TextView messageText;
    private LinearLayout progressLayout;
    private String downloadUrl;

    private boolean hideCancelButton;
    private String message;

    View contentView;

    /**
     * initViews runs before downloadUrl is assigned; this works because the click lambda reads the
     * field only when clicked.
     */
    public DownloadDialog(Context context, int themeResId, String downloadUrl, boolean hideCancelButton, String message) {
        super(context, themeResId);
        initViews(context);
        this.downloadUrl = downloadUrl;
        this.hideCancelButton = hideCancelButton;
        this.message = message;
    }

    private void initViews(Context context) {
        this.context = context;

        // Inflated without a parent; it is attached as the content view only in show().
        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_download, null);

        cancelButton = contentView.findViewById(R.id.closeButton);
        downloadButton = contentView.findViewById(R.id.updateButton);
        // Dismisses first and then cancels the shared PublishTask, so closing the dialog also
        // stops a running download.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                PublishTask.instance.cancel();
            }
        });

        percentText = contentView.findViewById(R.id.percentText);
        downloadProgressBar = contentView.findViewById(R.id.downloadProgressBar);
        messageText = contentView.findViewById(R.id.messageText);
        progressLayout = contentView.findViewById(R.id.progressLayout);
        bindDownloadButton();
    }

    @Override
    public void show() {
        // Done on every show() call, together with the width and visibility settings below.
        setContentView(contentView);

        if (getWindow() != null) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            // The width is 80% of the screen; for example, a 1080 px wide screen gives 864 px.
            lp.width = (int) (DensityUtils2.getScreenWidth(context) * 0.8);
            getWindow().setAttributes(lp);
            getWindow().setGravity(Gravity.CENTER);
        }

        cancelButton.setVisibility(hideCancelButton ? View.GONE : View.VISIBLE);

        // When the message is blank by CommonUtils.isBlank, its text view is hidden, not left
        // empty.
        if (!CommonUtils.isBlank(message)) {
            messageText.setText(message);
        } else {
            messageText.setVisibility(View.GONE);
        }
        super.show();
    }


    /**
     * Rebinds the dialog's own download handler through bindDownloadButton.
     */
    public void setDownloadListener(View.OnClickListener onClickListener) {
        bindDownloadButton();
     }

    void bindDownloadButton() {
        // A maximum of 100 lets callback values from 0 to 100 be used directly as percentages.
        downloadProgressBar.setMax(100);

        downloadButton.setOnClickListener(v -> {
            // The button is disabled while a download runs, so a second click cannot start another
            // download.
            progressLayout.setVisibility(View.VISIBLE);
            downloadButton.setEnabled(false);
            // Progress callback: -1 means failure, 200 means the download finished
            PublishTask.instance.download(downloadUrl, new Function1<Integer, Unit>() {
                @Override
                public Unit invoke(Integer progress) {
                    if (getContext() == null) return null;
                    ((Activity) context).runOnUiThread(() -> {
                        if (progress == -1) {
                            ToastUtils.showShortToast("安装包下载失败，请稍后再试");
                            progressLayout.setVisibility(View.INVISIBLE);
                            downloadButton.setEnabled(true);
                        } else {
                            // For example, progress 45 sets the bar to 45 and the text to "45%".
                            if (progress != 200) {
                                downloadProgressBar.setProgress(progress);
                                percentText.setText(progress + "%");
                            } else {
                                ToastUtils.showShortToast("安装包下载完成，正在安装...");
                                // Installs through PublishTask with the dialog's context, then
                                // hides the progress row and allows a new download.
                                PublishTask.instance.install(context);
                                progressLayout.setVisibility(View.INVISIBLE);
                                downloadButton.setEnabled(true);
                            }
                        }
                    });

                    // The callback implements a Kotlin Function1 returning Unit, and from Java
                    // null is returned.
                    return null;
                }
            });
        });


    }
}
