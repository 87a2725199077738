/*
 * First phone-login screen. It checks the typed number, asks the server through CheckPhoneNetWork
 * whether it is registered, and then routes either to password setup with the returned SMS code or
 * to the code/password login screen. The reply comes back to onMessage. On the test server, a
 * quick-login link opens the code/password screen directly.
 */
package com.dornelin.spacetime.activity.login.newlogin;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.activity.login.AgreementActivity;
import com.dornelin.spacetime.api.account.login.CheckPhoneNetWork;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.utils.CommonUtils;
import com.dornelin.spacetime.utils.IntentUtils;
import com.dornelin.spacetime.utils.PreferenceUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneLoginActivity extends BaseActivity {

    private String phone;
    private EditText phoneInput;
    private TextView nextButton, agreementLink, quickLoginButton;

    @Override
    public void onMessage(Message msg, int what, Object obj) {
        // Dismissing first means every reply, success or failure, closes the progress dialog
        // opened before the check.
        dismissProgress();
        switch (what) {
            case 0: //成功
                try {
                    JSONObject jsonObject = new JSONObject("" + obj);
                    // isExist NO means not registered. The phone and the returned smsCode are
                    // passed to SetPwdActivity under the TAG and code extras.
                    if (jsonObject.getString("isExist").equals("NO")) {
                        // 未注册
                        String code = jsonObject.getString("smsCode");
                        Intent intent = new Intent(this, SetPwdActivity.class);
                        intent.putExtra("TAG", phone);
                        intent.putExtra("code", code);
                        startActivity(intent);
                    } else
                        // 已注册
                        IntentUtils.startActivityWithString(this, CodeOrPwdLoginActivity.class, phone);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs even when parsing failed. With saved install data present, this screen is
                // finished rather than left in the back stack.
                if (!isBlank(PreferenceUtils.getString(this, "match_new_install_data")))
                    finish();
                break;
            case 1://失败
                showErrorMessage("" + obj);
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_phone_login;
    }

    @Override
    public void initData() {
        hideLoadingView();
        // setFlags replaces the whole flag set with Paint.UNDERLINE_TEXT_FLAG (8), so
        // anti-aliasing has to be switched back on afterwards.
        agreementLink.getPaint().setFlags(8);
        agreementLink.getPaint().setAntiAlias(true);
        setTransparentStatusBar();
    }

    @Override
    public void initListener() {
        nextButton.setOnClickListener(this);
        agreementLink.setOnClickListener(this);
        quickLoginButton.setOnClickListener(v ->
                IntentUtils.startActivity(this, CodeOrPwdLoginActivity.class));
    }

    @Override
    public void initView() {
        phoneInput = findView(R.id.loginPhoneInput);
        nextButton = findView(R.id.loginNextButton);
        agreementLink = findView(R.id.loginAgreementText);
        quickLoginButton = findView(R.id.quickLoginText);
        // The quick-login link is shown only when the configured server URL equals the test
        // address.
        if (ApiEndpoints.serverUrl.equals("https://test.server.example/"))
            quickLoginButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSubClick(View v, int id) {
        switch (id) {
            case R.id.loginNextButton:
                // Blank input and an invalid format each get their own toast, and only a valid
                // number starts the network check.
                if (!isBlank((phone = getInputText(phoneInput)))) {
                    if (CommonUtils.isPhoneNumber(phone)) {
                        showProgress("正在检测...");
                        BaseNetWork checkPhoneNetWork = new CheckPhoneNetWork(this);
                        checkPhoneNetWork.init(phone);
                        checkPhoneNetWork.post();
                    } else
                        showToastRes(R.string.phone_type_false);
                } else
                    showToastRes(R.string.phone_not_null);
                break;
            case R.id.loginAgreementText:   // 打开协议书
                IntentUtils.startActivity(this, AgreementActivity.class);
                break;
        }
    }

}
