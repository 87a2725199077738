/*
 * Lets the user set a new password after a phone verification step. Every edit to either field
 * runs onTextChanged, which keeps the submit view selected only while both fields are non-empty,
 * and a tap does nothing unless it is selected. getLoadingAnimation then checks the length and
 * equality of the two entries and posts the phone number and validation code from the Intent,
 * together with the new password, through ResetPasswordNetWork. The reply arrives in onMessage.
 */
package com.dornelin.spacetime.activity.login;

import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.api.account.ResetPasswordNetWork;

public class ReSetPwdActivity extends BaseActivity implements TextWatcher{
    private EditText passwordEdit, confirmEdit;
    private TextView submitView, tipView;
    private LinearLayout rootLayout;
    @Override
    public int getLayoutId() {
        return R.layout.activity_reset_pwd;
    }

    @Override
    public void onMessage(Message msg, int type, Object data) {
        // Type 0 means success and closes the screen; type 1 shows the returned data as an error.
        switch (type) {
            case 0:
                showToast("密码已修改");
                ReSetPwdActivity.this.finish();
                break;
            case 1:
                showErrorMessage("" + data);
                break;
        }
    }
    private void getLoadingAnimation() {
        String password = getInputText(passwordEdit);
        String confirm = getInputText(confirmEdit);
        // Entries shorter than 6 characters are rejected before equality is checked, so "abc12"
        // fails even when both fields match.
        if (getInputText(passwordEdit).length()<6){
            showToast("密码长度为6~12个位");
            return;
        }
        // Exact, case-sensitive comparison of the two entries.
        if (password.equals(confirm)) {
            logMessage("ReSet", "-----------validateCode present = " + (getIntent().getStringExtra("validateCode") != null));
            logMessage("ReSet", "-----------telePhone = " + getIntent().getStringExtra("telePhone"));
            BaseNetWork baseNetWork = new ResetPasswordNetWork(this);
            // Phone and code come from the "telePhone" and "validateCode" Intent extras;
            // getStringExtra gives null for an extra that is absent.
            baseNetWork.init(getIntent().getStringExtra("telePhone"), password, getIntent().getStringExtra("validateCode"));
            baseNetWork.post();
        } else {
            showToast(getString(R.string.has_to_be_same));
        }
    }

    @Override
    public void initData() {
        hideLoadingView();
        rootLayout.setBackgroundColor(getResources().getColor(R.color.white));
        tipView.setTextColor(getResources().getColor(R.color.gray6));
        passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        confirmEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        setTransparentStatusBar();
    }

    @Override
    public void initListener() {
        passwordEdit.addTextChangedListener(this);
        confirmEdit.addTextChangedListener(this);
        submitView.setOnClickListener(this);
    }

    @Override
    public void initView() {
        passwordEdit = ((EditText) findView(R.id.register_password_edit));
        confirmEdit = ((EditText) findView(R.id.register_confirm_edit));
        submitView = ((TextView) findView(R.id.agree_register_button));
        rootLayout = ((LinearLayout) findView(R.id.root));
        tipView = ((TextView) findView(R.id.tip_reset));
    }

    @Override
    public void onSubClick(View v, int id) {
        switch (id) {
            case R.id.agree_register_button:
                // Being selected means both fields are non-empty, as set in onTextChanged.
                if (submitView.isSelected()) {
                    getLoadingAnimation();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Recomputed on every edit in either field, so clearing one field disables submit again.
        submitView.setSelected(!isEmptyInput(passwordEdit) && !isEmptyInput(confirmEdit));
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
