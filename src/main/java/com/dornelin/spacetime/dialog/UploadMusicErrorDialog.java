/*
 * Offers cancel or re-upload after a failed music upload, in a transparent window placed at the
 * left. Both choices dismiss the dialog. Re-upload also asks the host to start its loading
 * animation, so the dialog must be built with an EditMusicActivity as its context.
 */
package com.dornelin.spacetime.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import androidx.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.media_edit.EditMusicActivity;

public class UploadMusicErrorDialog extends Dialog implements View.OnClickListener {

    private Context mContext;

    public UploadMusicErrorDialog(@NonNull Context context) {
        super(context);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // initWindow runs before setContentView, so the transparent background, left gravity and
        // dim value are set before the content is attached.
        initWindow(getWindow(), getWindow().getAttributes());
        setContentView(getLayoutID());
        setCanceledOnTouchOutside(true);
        initView();
        initListener();
        initData();
    }

    private void initWindow(Window window, WindowManager.LayoutParams layoutParams) {
        showByLeft(window, layoutParams, 1f);
    }

    protected void showByLeft(Window window, WindowManager.LayoutParams layoutParams, float alpha) {
        window.setBackgroundDrawable(new ColorDrawable(0));
        layoutParams.gravity = Gravity.LEFT;
        // initWindow passes 1f, which gives the strongest dim behind the dialog.
        layoutParams.dimAmount = alpha;
    }

    private void initData() {

    }

    private void initListener() {
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.tv_reupload).setOnClickListener(this);
    }

    private void initView() {
    }

    private int getLayoutID() {
        return R.layout.dialog_upload_music_error;
    }

    @Override
    public void onClick(View v) {
        // Both buttons dismiss before anything else; only re-upload then calls back into the
        // activity, and the cast fails for any other host type.
        switch (v.getId()) {
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.tv_reupload:
                dismiss();
                ((EditMusicActivity) mContext).getLoadingAnimation();
                break;
        }
    }
}
