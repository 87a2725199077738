/*
 * A centered tip dialog whose title, message and action label come from the constructor, with
 * tipType choosing what the action button does. Type 1 opens AttestationActivity and type 4 opens
 * WithdrawInfoActivity for a result. Type 3 hides the second button, and its action button only
 * closes the dialog. Any other type opens SetIDCardActivity. Both handled buttons dismiss the
 * dialog.
 */
package com.dornelin.spacetime.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.my.AttestationActivity;
import com.dornelin.spacetime.activity.my.SetIDCardActivity;
import com.dornelin.spacetime.activity.my.WithdrawInfoActivity;
import com.dornelin.spacetime.utils.DensityUtils2;
import com.dornelin.spacetime.utils.IntentUtils;

/**
 * Verification tip dialog
 */
public class VerifyTipDialog extends BaseDialog {

    /**
     * Bound to the negativeButton view; its click only dismisses.
     */
    private Button confirmButton;
    private TextView titleText;
    private Button actionButton;
    private TextView messageText;

    private String titleValue;
    private String buttonValue;
    private int tipType;
    private String messageValue;

    public VerifyTipDialog(Context context, String title, String button, int type, String message) {
        super(context);
        this.titleValue = title;
        this.buttonValue = button;
        this.tipType = type;
        this.messageValue = message;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_verify_tip;
    }


    @Override
    protected void configureWindow(Window window, WindowManager.LayoutParams params) {

        if (getWindow() != null) {
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            // Width is 80% of the screen width, so a 1080 px screen gives 864; the window's own
            // attributes are changed and the passed params are not used.
            layoutParams.width = (int) (DensityUtils2.getScreenWidth(context) * 0.8);
            getWindow().setAttributes(layoutParams);
            getWindow().setGravity(Gravity.CENTER);
        }
    }

    @Override
    public void initData() {

        actionButton.setText(buttonValue);
        titleText.setText(titleValue);
        if (tipType == 3) {
            confirmButton.setVisibility(View.GONE);
        }

        messageText.setText(messageValue);
    }

    @Override
    public void initListener() {

        actionButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

    }

    @Override
    public void initView() {

        confirmButton = findViewById(R.id.negativeButton);
        titleText = findViewById(R.id.titleText);
        actionButton = findViewById(R.id.actionButton);
        messageText = findViewById(R.id.messageText);

    }

    @Override
    public void onSubClick(View view, int type) {

        switch (type) {

            case R.id.negativeButton:
                dismiss();
                break;

            case R.id.actionButton:
                if (tipType != 3) {
                    if (tipType == 1) {
                        IntentUtils.startActivity(context, AttestationActivity.class);
                    } else if (tipType == 4) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("TAG", 1);
                        // The bundle carries TAG 1 and a null InfoBean, and the screen is started
                        // with request code 246.
                        bundle.putSerializable("InfoBean", null);
                        IntentUtils.startActivityForResultWithBundle(context, WithdrawInfoActivity.class, 246, bundle);
                    } else {
                        IntentUtils.startActivity(context, SetIDCardActivity.class);
                    }
                }
                // Dismisses after any navigation, and for type 3 this is the only effect.
                dismiss();
                break;

        }

    }


}
