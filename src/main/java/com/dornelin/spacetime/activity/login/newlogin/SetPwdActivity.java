/*
 * Lets the user set a password for a phone number, using a verification code, and then logs in
 * with it. initData masks the phone number for display and starts a 60-second resend countdown.
 * Typing in either input enables the submit button only when both are non-blank. Submitting posts
 * a RegisterNetWork request. The answers come back through onMessage: message 6698 triggers an
 * AES-encrypted LoginRequest, and message 11 stores the login state and then either finishes or
 * broadcasts a relogin. The countdown timer is shared by initData and the resend button, and it is
 * cancelled on back and on destroy.
 */
package com.dornelin.spacetime.activity.login.newlogin;

import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.networklibrary.aes.AES;
import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.api.account.LoginRequest;
import com.dornelin.spacetime.api.account.ValidateCodeNetWork;
import com.dornelin.spacetime.api.account.login.RegisterNetWork;
import com.dornelin.spacetime.utils.CommonUtils;
import com.dornelin.spacetime.utils.PreferenceUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SetPwdActivity extends BaseActivity implements TextWatcher {

    private TextView phoneText, submitButton;
    private TextView getCodeButton;
    private EditText codeInput, passwordInput;
    private String phone;
    private ValidateCodeNetWork codeNetWork;
    /**
     * Created lazily in startCountDown and reused by every restart; cancelled on leaving so that
     * ticks stop rewriting the button after the screen is gone.
     */
    private CountDownTimer countDownTimer;

    @Override
    public int getLayoutId() {
        return R.layout.activity_set_pwd;
    }

    @Override
    public void initView() {
        phoneText = findView(R.id.profile_dialog_bottom);
        codeInput = findView(R.id.set_pwd_code_input);
        passwordInput = findView(R.id.set_pwd_input);
        submitButton = findView(R.id.submit_btn);
        getCodeButton = findView(R.id.set_pwd_get_btn);
    }

    @Override
    public void initListener() {
        codeInput.addTextChangedListener(this);
        passwordInput.addTextChangedListener(this);
        submitButton.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        // Cancel before the activity goes away so a pending tick or finish does not touch
        // getCodeButton.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void initData() {
        phone = getIntentTagString();
        // 隐藏手机号中间四位
        phoneText.setText("+86 " + phone.substring(0, 3) + "****" + phone.substring(7));
        getIntent().getStringExtra("code");

        // A code is treated as already sent when this screen opens, so the resend button starts
        // locked for 60 seconds.
        startCountDown();
    }

    @Override
    public void onSubClick(View v, int id) {
        switch (id) {
            case R.id.submit_btn:
                // Selected state doubles as the enabled flag; onTextChanged sets it only when both
                // the code and the password are non-blank.
                if (submitButton.isSelected()) {
                    showProgressRes(R.string.creating);
                    BaseNetWork baseNetWork = new RegisterNetWork(this);
                    baseNetWork.init(getInputText(passwordInput), getInputText(codeInput), phone);
                    baseNetWork.post();
                }
                break;

            case R.id.set_pwd_get_btn:
                String lineText = getViewText(getCodeButton);
                // Resending is allowed only after onFinish has put the get_code_again text back;
                // while the countdown shows "Ns 后重新获取" the tap is ignored.
                if (lineText.equals(getString(R.string.get_code_again))) {
                    startCountDown();
                    getLoadingAnimation();
                }
                break;

            default:
                break;
        }
    }

    private void startCountDown() {
        // Built once; start() on an existing timer restarts the full 60 seconds.
        if (countDownTimer == null)
            countDownTimer = new CountDownTimer(60 * 1000, 1000) {
                @Override
                public void onTick(final long millisUntilFinished) {
                    // Integer seconds remaining; the first tick shows 59 or 60 depending on
                    // timing, and the value counts down by about one per 1000 ms tick.
                    getCodeButton.setText(millisUntilFinished / 1000 + "s 后重新获取");
                }

                @Override
                public void onFinish() {
                    getCodeButton.setText(R.string.get_code_again);
                }
            };
        countDownTimer.start();
    }

    private void getLoadingAnimation() {
        if (codeNetWork == null) {
            codeNetWork = new ValidateCodeNetWork(this);
        }
        codeNetWork.init(phone);
        codeNetWork.get();
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // Recomputed on every edit of either field, so clearing one field disables submit again.
        submitButton.setSelected(!isBlank(getInputText(codeInput)) && !isBlank(getInputText(passwordInput)));
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    /**
     * Puts telephone and the hashed (not the plain) password into a JSON object, then AES-encrypts
     * its UTF bytes into the string LoginRequest sends.
     */
    private String encryptParams() {
        Map<String, String> map = new HashMap<>();
        map.put("telephone", phone);
        map.put("password", CommonUtils.hashText(getInputText(passwordInput)));
        JSONObject object = new JSONObject(map);
        return AES.getInstance().encrypt(object.toString().getBytes());
    }

    private void submitPassword() {
        BaseNetWork baseNetWork = new LoginRequest(this);
        // The stored "jessionId" preference goes along with the encrypted payload.
        baseNetWork.init(encryptParams(), PreferenceUtils.getString(this, "jessionId"));
        baseNetWork.post();
    }

    @Override
    public void onMessage(Message msg, int what, Object obj) {
        switch (what) {
            // Follows a successful registration with an automatic login using the same phone and
            // password.
            case 6698:
                submitPassword();
                break;

            case 11:
                PreferenceUtils.putBoolean(this, "isLogin", true);
                // The password is saved hashed with the same CommonUtils.hashText used in
                // encryptParams.
                PreferenceUtils.putString(this, "password", CommonUtils.hashText(getInputText(passwordInput)));
                String data = PreferenceUtils.getString(SetPwdActivity.this, "match_new_install_data");
                if (!isBlank(data)) {
                    // Expects the stored value to hold two parts joined by "&"; with no "&" the
                    // [1] index throws. The preference is cleared after use so it is applied once.
                    CommonUtils.saveUserInfo(SetPwdActivity.this, data.split("&")[0], data.split("&")[1]);
                    PreferenceUtils.clearPrefs(SetPwdActivity.this, "match_new_install_data");
                    this.finish();
                } else {
                    // Without pending install data, the rest of the app is told through a
                    // broadcast and the application object to reload the logged-in state.
                    sendBroadcast(new Intent("com.spacetime.dornelin.relogin"));
                    getApp().onRelogin();
                }

                showToastRes(R.string.register_success);
                break;

            case 1:
                // Any failure clears the "creating" progress shown on submit and shows the error
                // text carried in obj.
                dismissProgress();
                showErrorMessage(obj + "");
                break;

            default:
                break;
        }
    }
}
