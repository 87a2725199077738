/*
 * Blocks the screen until the user answers: back and outside taps are disabled, so only the three
 * text buttons act. Agreeing saves privacy_agreed through ConfigHelper.store, dismisses, and
 * reports true to the listener. Declining dismisses and finishes the host activity. The agreement
 * link opens AgreementActivity and leaves the dialog up.
 */
package com.dornelin.spacetime.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.login.AgreementActivity;
import com.dornelin.spacetime.utils.ConfigHelper;

/**
 * 隐私政策弹窗：首次打开主界面时展示。同意后记下 privacy_agreed 并回调，主界面才开始加载；
 * 不同意则关闭主界面。
 */
public class PrivacyDialog extends BaseDialog {

    public interface OnResultListener {
        void onResult(boolean agreed);
    }

    private final OnResultListener listener;

    public PrivacyDialog(Context context, OnResultListener listener) {
        super(context);
        this.listener = listener;
        // Without these two calls, back or an outside tap would close the dialog with no choice
        // recorded and no callback.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void configureWindow(Window window, WindowManager.LayoutParams params) {
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        params.gravity = Gravity.CENTER;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_privacy;
    }

    @Override
    public void initView() {
    }

    @Override
    public void initListener() {
        findViewById(R.id.tv_privacy_agree).setOnClickListener(this);
        findViewById(R.id.tv_privacy_disagree).setOnClickListener(this);
        findViewById(R.id.tv_privacy_agreement).setOnClickListener(this);
    }

    @Override
    public void initData() {
    }

    @Override
    public void onSubClick(View v, int id) {
        if (id == R.id.tv_privacy_agree) {
            // Stored before the callback, so code run from onResult already sees the flag set.
            ConfigHelper.store.putBoolean("privacy_agreed", true);
            dismiss();
            if (listener != null)
                listener.onResult(true);
        } else if (id == R.id.tv_privacy_disagree) {
            dismiss();
            // finish is only possible when the dialog was built with an Activity; any other
            // Context just gets the dialog closed.
            if (context instanceof Activity)
                ((Activity) context).finish();
        } else if (id == R.id.tv_privacy_agreement) {
            context.startActivity(new Intent(context, AgreementActivity.class));
        }
    }
}
