/*
 * Binds a phone number through a code check. The code button is enabled, via its selected state,
 * when the phone field is non-empty and no countdown runs. requestCode checks the number, stores
 * it in phoneNumber and requests a code; reply 0 starts a 60-second countdown. Submit is enabled
 * once a code is typed and posts the stored number with that code. Reply 88997 shows the success
 * layout, saves the number into the cached user JSON and runs finishBinding. Every reply dismisses
 * the progress first.
 */
package com.dornelin.spacetime.activity.my;

import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.bean.User;
import com.dornelin.spacetime.api.account.ValidateCodeNetWork;
import com.dornelin.spacetime.network3.BindPhoneNetWork;
import com.dornelin.spacetime.utils.CommonUtils;
import com.dornelin.spacetime.utils.PreferenceUtils;

import com.google.gson.Gson;

public class BindPhoneActivity extends BaseActivity implements TextWatcher {

    private EditText phoneInput, codeInput;
    private TextView codeButton, submitButton;
    private CountDownTimer codeTimer;
    private LinearLayout bindingLayout;
    private TextView cancelText;
    private FrameLayout successLayout;
    private String phoneNumber;

    @Override
    public void initData() {
        // A non-blank tag other than "Wallet" switches the texts to changing an existing number; a
        // blank tag or "Wallet" keeps the layout's own texts.
        if (!isBlank(getIntentTagString())) {
            TextView tvTitle = (TextView) findView(R.id.tvTitle);
            TextView tvPhoneTip = (TextView) findView(R.id.tvPhoneTip);
            if (!"Wallet".equals(getIntentTagString())) {
                tvTitle.setText("更换绑定手机号");
                tvPhoneTip.setText("请填写更换绑定的手机号码");
            }
        }
    }

    /**
     * Posts the binding with phoneNumber from the last code request, not the current field, so
     * editing the phone afterwards does not change what is bound.
     */
    private void getLoadingAnimation() {
        showProgress(getString(R.string.checking_net));
        BaseNetWork network = new BindPhoneNetWork(this);
        network.init(phoneNumber, getInputText(codeInput));
        network.post();
    }

    /**
     * Stores the number only after it passes validation, so phoneNumber always holds a checked
     * number.
     */
    private void requestCode() {
        if (checkPhoneInvalid())
            return;
        phoneNumber = getInputText(phoneInput);
        showProgress(getString(R.string.get_code_code));
        BaseNetWork net = new ValidateCodeNetWork(this);
        net.init(phoneNumber);
        net.get();
    }

    /**
     * Pending "match_new_install_data" needs at least one '&', or index [1] throws; its first two
     * parts are handed on and the key is cleared so it is handled once; without it a relogin
     * broadcast goes out and the screen closes.
     */
    private void finishBinding() {
        dismissProgress();
        String content = PreferenceUtils.getString(this, "match_new_install_data");
        if (!CommonUtils.isEmpty(content)) {
            CommonUtils.handleMatchData(this, content.split("&")[0], content.split("&")[1]);
            PreferenceUtils.clearPrefs(this, "match_new_install_data");
        } else {
            sendBroadcast(
                    new Intent("com.spacetime.dornelin.relogin"));
            finish();
        }
    }

    /**
     * Returns true when the number is invalid, after showing a toast.
     */
    private boolean checkPhoneInvalid() {
        if (!CommonUtils.isPhoneNumber(getInputText(phoneInput))) {
            showToast(getString(R.string.phone_invalid));
            return true;
        }
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_bind_phone;
    }

    @Override
    public void initListener() {
        phoneInput.addTextChangedListener(this);
        codeInput.addTextChangedListener(this);
        submitButton.setOnClickListener(this);
        cancelText.setOnClickListener(this);
        codeButton.setOnClickListener(this);
        findViewById(R.id.ivClose).setOnClickListener(this);
    }

    @Override
    public void initView() {
        phoneInput = (EditText) findView(R.id.etInputPhone);
        codeInput = (EditText) findView(R.id.etInputCode);
        codeButton = (TextView) findView(R.id.tvGetCode);
        submitButton = (TextView) findView(R.id.tvBindSubmit);
        bindingLayout = (LinearLayout) findView(R.id.llBindingContainer);
        cancelText = (TextView) findView(R.id.tvCancel);
        successLayout = (FrameLayout) findView(R.id.flComplete);
    }

    @Override
    public void onSubClick(View v, int id) {
        switch (id) {
            case R.id.ivClose:
            case R.id.tvCancel:
                finish();
                break;
            case R.id.tvGetCode:
                logMessage("BindPhone", "-------------------tv_code.isSelected()00----" + codeButton.isSelected());
                // Selected state is the enabled flag; taps while it is false do nothing.
                if (codeButton.isSelected()) {
                    requestCode();
                }
                break;
            case R.id.tvBindSubmit:
                // Submit acts only when a code has been typed.
                if (submitButton.isSelected())
                    getLoadingAnimation();
                break;
        }
    }

    private void updateCodeButton() {
        // While counting, the label reads e.g. "42秒" rather than the get_code text, so typing
        // cannot re-enable the button mid-countdown.
        codeButton.setSelected(!isInputEmpty(phoneInput) && getViewText(codeButton).equals(getString(R.string.get_code)));
    }

    private void startCountDown() {
        // Disabled at once so the code cannot be requested again while counting.
        codeButton.setSelected(false);
        if (codeTimer == null) {
            // 60000 ms with one tick per second; a label of e.g. 59999/1000 shows "59秒"; the timer
            // is built once and restarted on later requests.
            codeTimer = new CountDownTimer(60000, 1000) {
                @Override
                public void onFinish() {
                    codeButton.setText(getString(R.string.get_code));
                    // The label is restored before re-checking, so the button enables again only
                    // if the phone field is still non-empty.
                    updateCodeButton();
                }

                @Override
                public void onTick(long millisUntilFinished) {
                    codeButton.setText((millisUntilFinished / 1000) + "秒");
                }
            };
        }
        codeTimer.start();
    }

    @Override
    protected void onDestroy() {
        // Stops ticks from touching the views after the screen is gone.
        if (codeTimer != null)
            codeTimer.cancel();
        super.onDestroy();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Both fields share this watcher, so any edit recomputes both buttons.
        updateCodeButton();
        submitButton.setSelected(!isInputEmpty(codeInput));
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void onMessage(Message msg, int code, Object result) {
        dismissProgress();
        switch (code) {
            case 0:
                startCountDown();
                break;
            case 1:
                showErrorMessage("" + result);
                break;
            case 88997:
                bindingLayout.setVisibility(View.GONE);
                successLayout.setVisibility(View.VISIBLE);
                // The number saved is the one the code was requested for, written back as the
                // whole user JSON under "User".
                User user = PreferenceUtils.getCurrentUser(this);
                user.setTelephone(phoneNumber);
                PreferenceUtils.putString(this, "User", new Gson().toJson(user));
                showToast("已绑定");
                finishBinding();
                finish();
                break;
        }
    }
}
