/*
 * Shows a dialog that cannot be cancelled and sits centred on a transparent window, with a title
 * and a spinner, and can switch to a download progress bar. The title is kept in a field so it can
 * be set before the views exist, and initData copies it into the view.
 */
package com.dornelin.spacetime.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.widget.DownloadProgressBar;

public class DownloadDialog2 extends BaseDialog {

    private ProgressBar spinner;
    private DownloadProgressBar progressBar;
    private TextView titleView;

    private String title;

    public DownloadDialog2(Context context, String title) {
        super(context);
        this.title = title;
    }

    @Override
    public int getLayoutId() {
        // The cancel flags are set here because the base dialog asks for the layout id while it
        // builds itself, so neither Back nor an outside tap can close the dialog.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        return R.layout.dialog_download2;
    }

    @Override
    protected void configureWindow(Window window, WindowManager.LayoutParams params) {
        // A colour of 0 is fully transparent, so only the layout's own background is drawn.
        window.setBackgroundDrawable(new ColorDrawable(0));
        params.gravity = Gravity.CENTER;
    }

    public void updateTitle(String title) {
        this.title = title;
        // titleView is assigned only in initView, so this must not run before the dialog's views
        // have been bound.
        titleView.setText(title);
    }

    @Override
    public void initData() {
        titleView.setText(title);
    }

    @Override
    public void initListener() {
    }

    @Override
    public void initView() {
        spinner = (ProgressBar) findViewById(R.id.spinner);
        progressBar = (DownloadProgressBar) findViewById(R.id.download_progress);
        titleView = (TextView) findViewById(R.id.title);
    }

    /** 更新状态为下载进度条 */
    public void showDownloadProgress() {
        // The spinner is removed with GONE rather than hidden, so the progress bar can take its
        // place in the layout.
        spinner.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
    }

    public void setProgress(int step) {
        progressBar.setProgress(step);
    }

    @Override
    public void onSubClick(View view, int id) {
    }
}
