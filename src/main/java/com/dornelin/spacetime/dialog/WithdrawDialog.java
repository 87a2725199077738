/*
 * Shows a two-button confirm dialog using the pop_bind_phone layout, where the yes button opens
 * WithdrawInfoActivity. onSubClick casts context to BaseActivity, so the dialog must be built with
 * a BaseActivity context. Any click on either button closes the dialog.
 */
package com.dornelin.spacetime.dialog;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.activity.my.WithdrawInfoActivity;
import com.dornelin.spacetime.utils.IntentUtils;

public class WithdrawDialog extends BaseDialog {
    private Button cancelButton;
    private Button withdrawButton;
    
    public WithdrawDialog(Context mContext) {
        super(mContext);
    }

    @Override
    protected void configureWindow(Window window, WindowManager.LayoutParams attributes) {
        configureBottomWindow(window, attributes, 0.5f);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {
        cancelButton.setOnClickListener(this);
        withdrawButton.setOnClickListener(this);
    }

    @Override
    public void initView() {
        cancelButton = findView(R.id.bindPhone_no);
        withdrawButton = findView(R.id.bindPhone_yes);
    }

    @Override
    public int getLayoutId() {
        return R.layout.pop_bind_phone;
    }

    @Override
    public void onSubClick(View v, int id) {
        // The yes button navigates only when isMobileNetwork is true; otherwise the keyboard is
        // hidden and nothing else happens.
        if (((BaseActivity)context).isMobileNetwork()) {
            if (id == R.id.bindPhone_yes) {
                IntentUtils.startActivity(context, WithdrawInfoActivity.class);
                dismiss();
            }
        } else {
            ((BaseActivity) context).hideKeyboard();
        }
        // Runs for every click, so the cancel button and the no-network path also close the
        // dialog.
        dismiss();
    }
}
