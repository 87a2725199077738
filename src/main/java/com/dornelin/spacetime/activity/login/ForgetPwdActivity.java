/*
 * Checks a phone number with an SMS code before sending the user on to reset the password. Each
 * text change in the phone or code field checks the phone again and updates which buttons are
 * selected. A selected get-code button sends a code request. Message 0 returns the code, starts a
 * 60-second lockout and focuses the code field. The next button posts a check request, and message
 * 200 opens the reset screen only when the answer is "yes" and the typed code matches the stored
 * one. telephone is set only when a code is requested, so next does nothing before that.
 */
package com.dornelin.spacetime.activity.login;

import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.api.account.CheckValidateCodeRequest;
import com.dornelin.spacetime.api.account.ValidateCodeNetWork;
import com.dornelin.spacetime.utils.CommonUtils;

/**
 * 描述：忘记密码
 */
public class ForgetPwdActivity extends BaseActivity implements TextWatcher {
    private LinearLayout backgroundLayout;
    private TextView titleView;
    private EditText phoneEdit, codeEdit;
    private TextView getCodeButton, phoneErrorView, nextButton;
    private LinearLayout codeLayout;
    private RelativeLayout rootLayout;
    /**
     * Created on the first code request and reused for later ones.
     */
    private ValidateCodeNetWork sendCodeRequest;

    /**
     * Built once and restarted for each new code; onDestroy cancels it so its callbacks stop once
     * the screen is gone.
     */
    private CountDownTimer countDownTimer;
    private String validateCode, telephone;
    /**
     * True while the 60-second lockout runs; refreshButtonState reads it so typing cannot reselect
     * the get-code button early.
     */
    private boolean isCountingDown;

    @Override
    public int getLayoutId() {
        return R.layout.activity_forget_pwd;
    }

    @Override
    public void initData() {
        hideLoadingView();
        backgroundLayout.setBackgroundColor(getResources().getColor(R.color.white));
        titleView.setTextColor(getResources().getColor(R.color.black_33));
        // Prefills the phone field from the tag string carried by the starting intent.
        phoneEdit.setText(getIntentTagString());
        setTransparentStatusBar();
    }

    @Override
    public void initListener() {
        getCodeButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        phoneEdit.addTextChangedListener(this);
        codeEdit.addTextChangedListener(this);
    }

    @Override
    public void initView() {
        phoneErrorView = (TextView) findView(R.id.text_phone_error_forget_pwd);
        titleView = (TextView) findView(R.id.text_title);
        phoneEdit = (EditText) findView(R.id.edit_account);
        codeEdit = (EditText) findView(R.id.edit_code_forget_pwd);
        getCodeButton = (TextView) findView(R.id.text_get_code);
        nextButton = (TextView) findView(R.id.text_next_forget_pwd);
        codeLayout = (LinearLayout) findView(R.id.layout_account);
        rootLayout = (RelativeLayout) findView(R.id.layout_root);
        backgroundLayout = (LinearLayout) findView(R.id.layout_background_forget_pwd);
    }

    @Override
    public void onSubClick(View v, int viewId) {
        switch (viewId) {
            case R.id.text_get_code:
                // The selected state acts as the enabled flag: refreshButtonState selects it only
                // for a valid phone outside a countdown, so taps during the lockout are ignored.
                if(getCodeButton.isSelected()) {
                    getLoadingAnimation();
                }
                break;
            case R.id.text_next_forget_pwd:
                // telephone is assigned only in getLoadingAnimation, so the check request is
                // skipped until a code has been requested.
                if (isBlank(telephone))
                    break;
                BaseNetWork request = new CheckValidateCodeRequest(this);
                request.init(telephone);
                request.post();
                break;
        }
    }

    private void getLoadingAnimation() {
        // Stops silently on an invalid number; afterTextChanged already shows the error text in
        // that case.
        if (isPhoneInvalid())
            return;
        showProgress(getString(R.string.send_code));
        if (sendCodeRequest == null)
            sendCodeRequest = new ValidateCodeNetWork(this);
        // The number is read at request time and kept, so the later check and reset use the number
        // the code was sent to, even if the field is edited afterwards.
        telephone = getInputText(phoneEdit);
        sendCodeRequest.init(telephone);
        sendCodeRequest.get();
    }

    @Override
    protected void onDestroy() {
        if (countDownTimer != null)
            countDownTimer.cancel();
        super.onDestroy();
    }

    @Override
    public void onMessage(Message msg, int what, Object obj) {
        switch (what) {
            case 0:
                dismissProgress();
                startCountDown();
                // obj carries the code returned by the send request; it is kept for the local
                // comparison on message 200.
                validateCode = (String) obj;
                logMessage("LoginActivity", "-------validateCode received");
                codeEdit.setFocusable(true);
                codeEdit.setFocusableInTouchMode(true);
                codeEdit.requestFocus();
                getWindow().setSoftInputMode(5);
                break;
            // Reply to the check request; the answer is lower-cased before the comparison, so
            // "YES" and "yes" both pass.
            case 200:
                if (obj.toString().toLowerCase().equals("yes")) {
                    if (nextButton.isSelected()) {
                        if (!isBlank(validateCode)
                                && !isBlank(telephone)) {
                            // Besides the server answer, the typed code must equal the stored one
                            // exactly; for example, a stored "4821" and a typed "4812" show the
                            // validation error toast.
                            if (getInputText(codeEdit).equals(validateCode)) {
                                Intent intent = new Intent(this, ReSetPwdActivity.class);
                                // Both values go to the reset screen under "telePhone" and
                                // "validateCode"; finish() removes this screen from the back
                                // stack.
                                intent.putExtra("telePhone", telephone);
                                intent.putExtra("validateCode", validateCode);
                                startActivity(intent);
                                finish();
                            } else {
                                showToast(getString(R.string.validata_error));
                            }
                        }
                    }
                } else {
                    showToast(getString(R.string.code_validate_fail));
                }
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        refreshButtonState();
    }

    @Override
    public void afterTextChanged(Editable s) {
        // One watcher serves both fields, so the phone error text is refreshed after edits to the
        // code field too.
        if (isPhoneInvalid()) {
            phoneErrorView.setText(getString(R.string.validate_phone_fail));
        } else {
            phoneErrorView.setText("");
        }
    }

    private boolean isPhoneInvalid() {
        return !CommonUtils.isPhoneNumber(getInputText(phoneEdit));
    }

    private void refreshButtonState() {
        // next is selected whenever both fields are non-blank, whether or not the phone is valid.
        nextButton.setSelected(!isBlank(getInputText(phoneEdit))
                && !isBlank(getInputText(codeEdit)));
        // Example: a valid number typed while 30 seconds remain leaves the button unselected,
        // because isCountingDown is still true.
        getCodeButton.setSelected(!isCountingDown && !isEmptyInput(phoneEdit) && !isPhoneInvalid());
    }

    private void startCountDown() {
        // onFinish clears this flag again and reselects the button, restoring its label.
        isCountingDown = true;
        getCodeButton.setSelected(false);
        if (countDownTimer == null) {
            countDownTimer = new CountDownTimer(60000, 1000) {
                @Override
                public void onFinish() {
                    isCountingDown = false;
                    getCodeButton.setSelected(true);
                    getCodeButton.setText(getString(R.string.code_get));
                }

                @Override
                public void onTick(long millisUntilFinished) {
                    // Integer division truncates the remaining milliseconds; for example, 42500 ms
                    // shows "42秒".
                    getCodeButton.setText(String.valueOf(millisUntilFinished / 1000) + "秒");
                }
            };
        }
        countDownTimer.start();
    }

}
