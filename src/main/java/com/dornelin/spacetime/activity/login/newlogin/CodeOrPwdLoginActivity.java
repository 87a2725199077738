/*
 * Second step of phone login: shows the masked phone number and lets the user sign in with either
 * a password or an SMS code, toggled by a link. The input field's selected state is the mode flag.
 * The login button's selected state is the enabled flag, which a text watcher keeps in step with
 * the input. Clicks go through onSubClick, which starts code or login requests, and their outcomes
 * come back as numbered messages to onMessage, which stores login state and then finishes or
 * notifies the app. A sixty-second timer drives the resend label after each successful code
 * request, and on the test server a grid of numbered test accounts is shown.
 */
package com.dornelin.spacetime.activity.login.newlogin;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.networklibrary.aes.AES;
import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.activity.login.ForgetPwdActivity;
import com.dornelin.spacetime.api.account.LoginRequest;
import com.dornelin.spacetime.api.account.ValidateCodeNetWork;
import com.dornelin.spacetime.api.account.login.CodeLoginNetWork;
import com.dornelin.spacetime.base.BaseAdapter;
import com.dornelin.spacetime.base.RecyclerViewHolder;
import com.dornelin.spacetime.base.SingleAdapter;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.utils.CommonUtils;
import com.dornelin.spacetime.utils.IntentUtils;
import com.dornelin.spacetime.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

public class CodeOrPwdLoginActivity extends BaseActivity {

    /**
     * sendCodeButton's label doubles as state: while it shows the forget-password text a click
     * opens password recovery, and any other text makes a click request a code.
     */
    private TextView phoneText, sendCodeButton, loginButton, modeSwitch, tipText;
    private EditText inputEdit;
    private String phone;
    private InputMethodManager inputMethodManager;        // 输入方法
    private ValidateCodeNetWork codeNetWork;        // 发送验证码
    private RecyclerView phoneList;
    private RelativeLayout testLayout;
    /**
     * Only one timer is kept. It is replaced on each successful code request and cancelled on
     * leaving code mode, on back and on destroy.
     */
    private CountDownTimer countDownTimer;

    /**
     * 发送验证码请求
     */
    private void requestCode() {
        // The progress dialog opened here is closed in onMessage, in case 0 on success and case 1
        // on failure.
        showProgressRes(R.string.code_ing);
        // Created once and reused. init(phone) runs before every get, so each request carries the
        // phone as it is now, including a phone set by the test list.
        if (codeNetWork == null)
            codeNetWork = new ValidateCodeNetWork(this);
        codeNetWork.init(phone);
        codeNetWork.get();
    }

    /**
     * 密码登录时
     * 加密手机号与密码
     *
     * @return String
     */
    private String getEncryptCode() {
        // Puts the phone and the locally encrypted password into a JSON object, then AES-encrypts
        // the serialized bytes in the platform default charset. The resulting string is the only
        // credential that LoginRequest receives.
        Map<String, Object> map = new HashMap<>();
        map.put("telephone", phone);
        map.put("password", CommonUtils.encryptPassword(getInputText(inputEdit)));
        JSONObject jsonObject = new JSONObject(map);
        return AES.getInstance().encrypt(jsonObject.toString().getBytes());
    }

    /**
     * 登录请求
     */
    private void requestLogin() {
        // The input is selected in code mode (see the hint set in onSubClick), so that branch
        // sends the typed text as a code with the phone. The other branch sends the encrypted
        // phone and password payload.
        if (inputEdit.isSelected()) // 验证码方式登录
            requestPwdLogin();
        else    // 密码方式登录
            requestCodeLogin();
    }

    /**
     * 验证码方式登录请求
     */
    private void requestPwdLogin() {
        BaseNetWork netWork = new CodeLoginNetWork(this);
        // init takes the typed input first and the phone second.
        netWork.init(getInputText(inputEdit), phone);
        netWork.post();
    }

    /**
     * 密码方式登录请求
     */
    private void requestCodeLogin() {
        BaseNetWork networkRequest = new LoginRequest(this);
        // The second init argument is passed empty; everything needed travels in the encrypted
        // payload.
        networkRequest.init(getEncryptCode(), "");
        networkRequest.post();
    }

    /**
     * 启动验证码倒计时
     */
    private void startCountDown() {
        // Cancelling first ensures two timers never write to the button at the same time.
        if (null != countDownTimer)
            countDownTimer.cancel();
        // Runs 60000 ms in total and ticks every 1000 ms. onTick shows whole seconds left; for
        // example, 45300 ms remaining displays 45.
        countDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                sendCodeButton.setText(millisUntilFinished / 1000 + "s 后重新获取");
            }

            @Override
            public void onFinish() {
                sendCodeButton.setText(R.string.code_resend);
            }
        };
        countDownTimer.start();
    }

    /**
     * 测试账号列表，点击后自动登录
     */
    void getLoadingAnimation() {
        // Values 1 to 200, shown in a ten-column grid, so twenty rows.
        List<Integer> list = new ArrayList<>();
        for (int i = 1; i < 201; i++)
            list.add(i);

        BaseAdapter<Integer> adapter = new SingleAdapter<Integer>(list, R.layout.item_pic) {
            @Override
            public void bindData(@NotNull RecyclerViewHolder holder, Integer bean, int position) {
                holder.setText(R.id.itemPicText, String.valueOf(bean));
            }
        };
        adapter.setOnItemClickListener((data, position) -> {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("1883333");
            // 剩下数位补零
            for (int i = 0, len = 4 - String.valueOf(data).length(); i < len; i++)
                stringBuilder.append("0");
            phone = stringBuilder.append(data).toString();
            // Setting the text fires the watcher synchronously, which selects the login button.
            // The performClick below therefore passes the isSelected check and logs in using
            // whichever mode is active.
            inputEdit.setText("123456");
            loginButton.performClick();
        });
        phoneList.setLayoutManager(new GridLayoutManager(this, 10));
        phoneList.setAdapter(adapter);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_code_pwd_login;
    }

    @Override
    public void initData() {
        hideLoadingView();
        // The phone comes from the launching intent. When none is given, eleven zeros are used so
        // the masking below still has enough characters.
        if (null == (phone = getIntentTagString())) {
            // 测试服务器时展示测试账号列表
            if (ApiEndpoints.serverUrl.equals("https://test.server.example/")) {
                testLayout.setVisibility(View.VISIBLE);
                getLoadingAnimation();
            }
            phone = "00000000000";
        }
        // substring(7) throws if the phone is shorter than seven characters. An 11-digit number
        // shows its first 3 and last 4 digits around four asterisks.
        phoneText.setText("+86 " + phone.substring(0, 3) + "****" + phone.substring(7));
        setTransparentStatusBar();
    }

    @Override
    public void initListener() {
        loginButton.setOnClickListener(this);
        modeSwitch.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);
        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any non-blank input selects the login button, which is the enabled flag tested
                // in onSubClick. Clearing the text deselects it.
                loginButton.setSelected(!isBlank(getInputText(inputEdit)));
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void initView() {
        inputMethodManager = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        phoneText = findView(R.id.loginPhoneText);
        inputEdit = findView(R.id.loginPwdEdit);
        loginButton = findView(R.id.loginButton);
        modeSwitch = findView(R.id.codeOrPwdLoginText);
        sendCodeButton = findView(R.id.loginPwdText);
        tipText = findView(R.id.loginTipText);
        testLayout = findView(R.id.testLayout);
        phoneList = findView(R.id.phoneList);
    }

    @Override
    public void onBackPressed() {
        // Cancelling stops further ticks from writing to the button after the screen is left.
        if (null != countDownTimer)
            countDownTimer.cancel();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        if (null != countDownTimer)
            countDownTimer.cancel();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The keyboard is hidden whenever the activity pauses, as long as the manager was obtained
        // in initView.
        if (null != inputMethodManager) {
            inputMethodManager.hideSoftInputFromWindow(
                    getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    @Override
    public void onSubClick(View v, int id) {
        switch (id) {
            case R.id.loginButton:  // 登录
                // An unselected login button means the input is blank, so the click does nothing.
                if (loginButton.isSelected()) {
                    inputMethodManager.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
                    showProgressRes(R.string.login_ing);
                    requestLogin();
                }
                break;
            case R.id.codeOrPwdLoginText:   //验证码或密码登录切换
                // Clearing first makes the watcher deselect the login button, so the user must
                // type again in the new mode before login is enabled.
                inputEdit.setText("");
                // After this toggle, true means code mode. The hint, link text, tip and send
                // button below are all derived from it.
                inputEdit.setSelected(!inputEdit.isSelected());
                inputEdit.setHint(inputEdit.isSelected() ? "输入验证码" : "输入密码");
                modeSwitch.setText(inputEdit.isSelected() ?
                        "使用手机号+密码方式登录" : "使用手机验证码方式登录");
                tipText.setText(inputEdit.isSelected() ? "收到的6位验证码" : "的密码");
                if (inputEdit.isSelected()) {  // 验证码登录时展示
                    // Entering code mode requests a code right away. The label stays empty until a
                    // successful reply starts the countdown that fills it.
                    sendCodeButton.setText("");
                    requestCode();
                    sendCodeButton.setTextColor(Color.parseColor("#FF666666"));
                } else {    // 密码登录时展示
                    // Leaving code mode stops the countdown so it cannot overwrite the
                    // forget-password label that the loginPwdText click test relies on.
                    if (null != countDownTimer)
                        countDownTimer.cancel();
                    sendCodeButton.setText(R.string.forget_pwd);
                    sendCodeButton.setTextColor(Color.parseColor("#FFFF4D4D"));
                }
                break;
            case R.id.loginPwdText: // 忘记密码或重新获取验证码
                // The choice depends on the displayed text, so the forget-password label must
                // match the resource string exactly.
                if (getViewText(sendCodeButton).equals(getString(R.string.forget_pwd)))
                    // 密码登录时，忘记密码
                    IntentUtils.startActivityWithString(this,
                            ForgetPwdActivity.class, phone);
                else    // 验证码登录时，发送验证码
                    requestCode();
                break;
        }
    }

    @Override
    public void onMessage(Message msg, int what, Object obj) {
        switch (what) {
            case 0: //验证码获取成功
                dismissProgress();
                // The countdown starts only after a successful code reply, not when the request is
                // sent.
                startCountDown();
                break;
            case 1: //验证码获取失败
                dismissProgress();
                showErrorMessage(String.valueOf(obj));
                break;
            case 11:
                if (modeSwitch.isSelected())
                    CommonUtils.encryptPassword(getInputText(inputEdit));
                else
                    PreferenceUtils.getString(this, "password");
                sendMessage(6666, null);
                break;
            case 22:
                dismissProgress();
                showErrorMessage("" + obj);
                break;
            case 6666:  // 登录成功，数据设置
                dismissProgress();
                // Marks the session as logged in and stores the encrypted form of whatever the
                // input holds now.
                PreferenceUtils.putBoolean(this, "isLogin", true);
                PreferenceUtils.putString(this, "password",
                        CommonUtils.encryptPassword(getInputText(inputEdit)));
                String str;
                // Saved install data has the form a&b, and both parts go to handleInstallData, so
                // the value must contain '&' or the [1] access throws. The entry is then cleared
                // and the screen finished. Otherwise a relogin broadcast and the application
                // callback complete the login.
                if (!isBlank((str = PreferenceUtils.getString(this,
                        "match_new_install_data")))) { // 处理保存的安装数据
                    CommonUtils.handleInstallData(this, str.split("&")[0], str.split("&")[1]);
                    PreferenceUtils.clearPrefs(this, "match_new_install_data");
                    finish();
                } else {
                    sendBroadcast(new Intent("com.spacetime.dornelin.relogin"));
                    getApp().onLoginSuccess();
                }
                showToastRes(R.string.login_success);
                break;
            // Completes login like 6666 but stores no password and ignores saved install data.
            case 6698:
                dismissProgress();
                PreferenceUtils.putBoolean(this, "isLogin", true);
                sendBroadcast(new Intent("com.spacetime.dornelin.relogin"));
                getApp().onLoginSuccess();
                showToastRes(R.string.login_success);
                break;
            // Posts 11, which in turn posts 6666, so this path ends in the same success handling.
            case 88996:
                sendMessage(11, null);
                break;
        }
    }

}
