/*
 * Confirmation dialog for the music editor. Cancel only dismisses. Confirm dismisses and then
 * calls getLoadingAnimation on the host, which must be an EditMusicActivity. The window gets a
 * transparent background, left gravity and full dimming, and touching outside the dialog cancels
 * it.
 */
package com.dornelin.spacetime.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.media_edit.EditMusicActivity;

/**
 * 音乐编辑确认框
 */
public class EditMusicConfirmDialog extends Dialog implements View.OnClickListener {

    private Context context;

    public EditMusicConfirmDialog(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called before setContentView, as Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        configureWindow(getWindow(), getWindow().getAttributes());
        setContentView(getLayoutId());
        setCanceledOnTouchOutside(true);
        initView();
        initListener();
        initData();
    }

    private void configureWindow(Window window, WindowManager.LayoutParams attributes) {
        // A dim amount of 1 fully darkens everything behind the dialog.
        configureWindowWithDimAmount(window, attributes, 1);
    }

    private void initData() {

    }

    private void initView() {

    }

    private void initListener() {
        // findViewById returns null when an id is missing from the layout, which would make these
        // calls throw.
        findViewById(R.id.cancelButton).setOnClickListener(this);
        findViewById(R.id.confirmButton).setOnClickListener(this);
    }

    private int getLayoutId() {
        return R.layout.dialog_edit_music_confirm;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancelButton:
                dismiss();
                break;
            case R.id.confirmButton:
                // The dialog is dismissed before the host's loading animation is started.
                dismiss();
                ((EditMusicActivity) context).getLoadingAnimation();
                break;
        }
    }

    protected void configureWindowWithDimAmount(Window window, WindowManager.LayoutParams attributes, float dimAmount) {
        // Color value 0 is fully transparent, so only the layout's own drawing is visible.
        window.setBackgroundDrawable(new ColorDrawable(0));
        attributes.gravity = Gravity.LEFT;
        attributes.dimAmount = dimAmount;
    }
}
