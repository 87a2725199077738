/*
 * Runs a two-mode entry screen: password login and code-based registration, plus WeChat and QQ
 * sign-in. Clicks and text changes feed onSubClick and refreshSubmitButton. Network requests and
 * third-party callbacks report back through onMessage, whose what codes chain the steps, for
 * example 11 to 666 to canDownload, or 2256 to a third-party login request. loginMode, loginType,
 * validateCode, telephone and encryptedPassword are state that these steps share, so the code step
 * needs a prior code request and message 0. On success, canDownload waits two seconds, stores
 * login data in preferences, then opens the main screen or returns result 4 when the EXIT extra
 * was set.
 */
package com.dornelin.spacetime.activity.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.networklibrary.aes.AES;
import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.activity.MainActivity;
import com.dornelin.spacetime.api.account.LoginRequest;
import com.dornelin.spacetime.api.account.LoginRequest2;
import com.dornelin.spacetime.api.account.QuickLoginRequest;
import com.dornelin.spacetime.api.account.ValidateCodeNetWork;
import com.dornelin.spacetime.bean.OtherLogin;
import com.dornelin.spacetime.utils.CommonUtils;
import com.dornelin.spacetime.utils.IntentUtils;
import com.dornelin.spacetime.utils.PreferenceUtils;
import com.tencent.connect.UserInfo;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：登录界面
 */
public class LoginActivity extends BaseActivity implements TextWatcher, CompoundButton.OnCheckedChangeListener {
    /**
     * Both request objects are created on first use and reused for every later submit.
     */
    private QuickLoginRequest quickLoginRequest;
    private LoginRequest loginRequest;

    // 登录，注册相关操作控件
    private TextView loginTab, registerTab, registerHint, agreementLink, forgetPwdLink;
    private TextView wechatLoginButton, qqLoginButton, otherLoginButton, errorView;
    private TextView submitButton, getCodeButton;
    private EditText accountEdit, passwordEdit;
    private LinearLayout thirdLoginLayout, accountLayout;
    private RelativeLayout tipLayout;
    private CheckBox agreeCheckBox;
    private ImageView passwordToggleIcon;                   //密码切换图开关

    /**
     * loginMode true means password login and false means code registration; exitFlag, read from
     * the EXIT extra, makes success return result 4 instead of opening the main screen.
     */
    private boolean loginMode = true, exitFlag = false;
    /**
     * The comment lists 0 to 2; markThirdLogin also sets 3, and onActivityResult forwards to the
     * QQ SDK only when this is 2.
     */
    private int loginType = 0;                                //登录类型，0：账号，1：微信，2：QQ

    /**
     * A new receiver is created on each WeChat login attempt; onDestroy unregisters it.
     */
    private BroadcastReceiver wechatReceiver;
    private Tencent tencent;
    private QqLoginListener qqListener;
    private IWXAPI wxApi;                                     //微信API
    private ValidateCodeNetWork sendCodeRequest;
    private CountDownTimer countDownTimer;
    /**
     * validateCode holds the code from message 0 and is compared with the password field in
     * registration mode; telephone holds the number the code was sent to and goes to the quick
     * login and the completion screen.
     */
    private String validateCode, telephone;
    /**
     * Set from the WeChat broadcast or from the QQ user-info callback.
     */
    private String wechatOpenId;
    /**
     * Filled by encryptLoginParams; message 666 reuses it and encrypts the field again only when
     * this is blank.
     */
    private String encryptedPassword;                         //登录时加密后的密码
    /**
     * setLoginMode saves the field here when entering registration mode and restores it when
     * returning to login mode.
     */
    private String savedPassword;                             //切换到注册模式时保存的密码
    /**
     * Arrives with result code 233 from the completion screen and is sent with the next password
     * login.
     */
    private String sessionId;

    /**
     * 验证账号是否有效
     */
    private boolean isAccountInvalid() {
        // Returns true after hiding the keyboard and showing a toast, so callers only need to
        // stop.
        if (!CommonUtils.isPhoneNumber(getInputText(accountEdit))) {
            hideKeyboard(accountLayout);
            accountEdit.setText(getInputText(accountEdit));
            showToast(getString(R.string.valaditor_tip2));
            return true;
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        try {
            // unregisterReceiver throws if the receiver is not registered; the catch lets
            // destruction continue in that case.
            if (wechatReceiver != null)
                unregisterReceiver(wechatReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    private void hideKeyboard(View view) {
        CommonUtils.hideKeyboard(this, view);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public void initData() {
        // When EXIT is true, canDownload sets result 4 and finishes instead of opening
        // MainActivity.
        exitFlag = getIntent().getBooleanExtra("EXIT", false);
        // The selected state of getCodeButton acts as its enabled flag; it starts selected, and
        // startCountDown clears it for 60 seconds.
        getCodeButton.setSelected(true);
        // setLoginMode clears both fields and sets the hints and visibility for password login.
        setLoginMode(true);
        agreeCheckBox.setChecked(true);                       //默认同意协议
        initWechatApi();
        // Masked text input; the password toggle switches between this combined flag and the
        // visible-password variation.
        passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
    }

    @Override
    public void initListener() {
        loginTab.setOnClickListener(this);
        registerTab.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        agreementLink.setOnClickListener(this);
        forgetPwdLink.setOnClickListener(this);
        wechatLoginButton.setOnClickListener(this);
        qqLoginButton.setOnClickListener(this);
        otherLoginButton.setOnClickListener(this);
        accountEdit.addTextChangedListener(this);
        passwordEdit.addTextChangedListener(this);
        agreeCheckBox.setOnCheckedChangeListener(this);
        passwordToggleIcon.setOnClickListener(this);
    }

    @Override
    public void initView() {
        loginTab = (TextView) findView(R.id.text_login_tab);
        registerTab = (TextView) findView(R.id.text_register_tab);
        registerHint = (TextView) findView(R.id.text_register_hint);
        agreementLink = (TextView) findView(R.id.text_agreement_link);
        forgetPwdLink = (TextView) findView(R.id.text_forget_pwd_link);
        wechatLoginButton = (TextView) findView(R.id.text_wechat_login_button);
        qqLoginButton = (TextView) findView(R.id.text_QQ_login_button);
        otherLoginButton = (TextView) findView(R.id.text_other_login_button);
        errorView = (TextView) findView(R.id.text_error_login);
        accountEdit = (EditText) findView(R.id.edit_account);
        passwordEdit = (EditText) findView(R.id.edit_password);
        submitButton = (TextView) findView(R.id.text_submit_login);
        getCodeButton = (TextView) findView(R.id.text_get_code);
        thirdLoginLayout = (LinearLayout) findView(R.id.layout_third_login);
        accountLayout = (LinearLayout) findView(R.id.layout_account);
        tipLayout = (RelativeLayout) findView(R.id.layout_root);
        agreeCheckBox = (CheckBox) findView(R.id.checkbox_agree_login);
        passwordToggleIcon = (ImageView) findView(R.id.image_toggle_icon_password);
    }

    @Override
    public void onSubClick(View v, int viewId) {
        switch (viewId) {
            case R.id.text_login_tab:
                // Returning to login makes the account field editable again after message 0 locked
                // it while a code was pending.
                accountEdit.setFocusable(true);
                accountEdit.setFocusableInTouchMode(true);
                accountLayout.setBackgroundResource(R.drawable.stroked_layout_black);
                setLoginMode(true);
                break;
            case R.id.text_register_tab:
                setLoginMode(false);
                break;
            case R.id.text_agreement_link:
                IntentUtils.startActivity(this, AgreementActivity.class);
                break;
            case R.id.text_forget_pwd_link:
                IntentUtils.startActivity(this, ForgetPwdActivity.class);
                break;
            case R.id.text_get_code:
                if (getCodeButton.isSelected()) {
                    getLoadingAnimation();
                }
                break;
            case R.id.text_submit_login:
                // In login mode, an empty account or password only hides the keyboard and returns,
                // with no message.
                if (isEmptyInput(accountEdit) && loginMode) {
                    hideKeyboard(accountLayout);
                    return;
                }
                // In registration mode the password field holds the SMS code, so this check also
                // blocks an empty code.
                if (isEmptyInput(passwordEdit)) {
                    hideKeyboard(tipLayout);
                    return;
                }
                if (loginMode) {
                    loginWithPassword();
                } else if (agreeCheckBox.isChecked()) {
                    loginWithValidateCode();
                } else {
                    showToast("请勾选“同意《示例App协议》”");
                }
                break;
            case R.id.text_wechat_login_button:
                loginWithWechat();
                break;
            case R.id.text_QQ_login_button:
                loginWithQq();
                break;
            case R.id.text_other_login_button:
                markThirdLogin();
                break;
            case R.id.image_toggle_icon_password:
                if (loginMode) {
                    // Compares the whole input type with the visible variation: on a match it
                    // switches to masked text, otherwise to visible; the toggle does nothing in
                    // registration mode.
                    int inputType = InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD == passwordEdit.getInputType() ?
                            (InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT) : InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
                    passwordEdit.setInputType(inputType);
                    passwordToggleIcon.setImageResource(inputType != InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD ?
                            R.mipmap.icon_close_eye : R.mipmap.icon_open_eye);
                    // Puts the cursor after the last character once the input type has changed.
                    if (!isEmptyInput(passwordEdit))
                        passwordEdit.setSelection(getInputText(passwordEdit).length());
                }
                break;
        }
    }

    private void setLoginMode(boolean isLoginModel) {
        // Registration mode shows the field as visible text, because there it holds a code rather
        // than a password.
        int inputType = isLoginModel ?
                (InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT) :
                InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
        // Example: typing "abc123", switching to register and back restores "abc123" with the
        // cursor at 6; the account field is cleared in both directions.
        if (!isLoginModel) {
            savedPassword = getInputText(passwordEdit);
            passwordEdit.setText("");
        }
        passwordEdit.setText("");
        if (isLoginModel && !isBlank(savedPassword)) {
            passwordEdit.setText(savedPassword);
            passwordEdit.setSelection(savedPassword.length());
        }
        accountEdit.setText("");
        passwordEdit.setInputType(inputType);
        loginTab.setSelected(isLoginModel);
        registerTab.setSelected(!isLoginModel);
        accountEdit.setHint(isLoginModel ? getString(R.string.hint_account0) : getString(R.string.hint_account));
        passwordEdit.setHint(isLoginModel ? getString(R.string.hint_password) : getString(R.string.validate_account));
        submitButton.setText(isLoginModel ? getString(R.string.title_login) : getString(R.string.title_complete));
        getCodeButton.setVisibility(isLoginModel ? View.GONE : View.VISIBLE);
        registerHint.setVisibility(isLoginModel ? View.GONE : View.VISIBLE);
        // Third-party buttons show only in registration mode; in login mode the layout is
        // INVISIBLE, so it still keeps its space.
        thirdLoginLayout.setVisibility(isLoginModel ? View.INVISIBLE : View.VISIBLE);
        forgetPwdLink.setVisibility(isLoginModel ? View.VISIBLE : View.GONE);
        loginMode = isLoginModel;
        passwordToggleIcon.setVisibility(isLoginModel ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 233 is both the request code used to open the completion screen and the result code
        // checked here; the session id it carries is used by the next loginWithPassword.
        if (resultCode == 233 && data != null) {           // 返回时携带jessionId
            setLoginMode(true);
            passwordEdit.setText("");
            sessionId = data.getStringExtra("jessionId");
        } else if (loginType == 2) {
            Tencent.onActivityResultData(requestCode, resultCode, data, getQqListener());
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private IUiListener getQqListener() {
        if (qqListener == null) {
            qqListener = new QqLoginListener();
        }
        return qqListener;
    }

    @Override
    public void onMessage(Message msg, int what, Object obj) {
        switch (what) {
            // obj is the code; the account field is locked and greyed so the number that received
            // the code stays fixed.
            case 0:                                    //账号有效时，登录界面获取验证码
                dismissProgress();
                startCountDown();
                accountEdit.setFocusable(false);
                accountEdit.setFocusableInTouchMode(false);
                accountLayout.setBackgroundColor(0xFFDDDDDD);
                validateCode = (String) obj;
                logMessage("LoginActivity", "-------validateCode received");
                break;
            case 1:                                    //登录失败
                accountLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.stroked_layout_black));
                accountEdit.setFocusable(true);
                accountEdit.setFocusableInTouchMode(true);
                dismissProgress();
                // "" + obj turns a null obj into "null", which is handled like a connection
                // failure or timeout. Example: "timeout" shows login_fail plus network_error,
                // while "wrong password" shows login_fail plus that text.
                String fail = "" + obj;
                showErrorMessage(getString(R.string.login_fail)
                        + (fail.contains("Failed to connect to") || fail.equals("timeout")
                        || fail.equals("null") ? getString(R.string.network_error) : fail));
                break;
            case 11:                                   //交由666处理登录结果
                sendMessage(666, null);
                break;
            case 22:                                   //延时显示错误提示
                final String json = "" + obj;
                // Waits two seconds before showing the error, then schedules message 556 with a
                // 3000 delay to hide it.
                new CountDownTimer(2000, 1000) {
                    @Override
                    public void onTick(long l) {
                    }

                    @Override
                    public void onFinish() {
                        dismissProgress();
                        String errorMsg = getString(R.string.login_fail_tip) + json;
                        errorView.setVisibility(View.VISIBLE);
                        errorView.setText(errorMsg);
                        sendHandlerMessage(556, 3000);
                    }
                }.start();
                break;
            case 233:                                  // 关闭进度框
                dismissProgress();
                break;
            case 556:                                  // 登录失败后3秒消除错误提示
                errorView.setVisibility(View.GONE);
                errorView.setText("");
                break;
            case 666:                                  // 判断用户密码是否为空，前往登录
                // Prefers the password encrypted during loginWithPassword; the current field is
                // encrypted only when that is blank.
                String password = !isBlank(encryptedPassword) ?
                        encryptedPassword : CommonUtils.encryptPassword(getInputText(passwordEdit));
                canDownload(password);
                break;
            case 889:                                  // 登录成功后保存用户信息
                try {
                    JSONObject jsonObject = new JSONObject("" + obj);
                    // Requires userInfoVo to be a JSON object; if it is not, JSONException skips
                    // every save below and the login does not complete.
                    jsonObject.getJSONObject("userInfoVo");
                    String isInvite = jsonObject.optString("isInvite");
                    // optString returns "" when isInvite is missing, and that case is stored as
                    // "N".
                    PreferenceUtils.putString(this, "isInvite", isInvite.isEmpty() ? "N" : isInvite);
                    PreferenceUtils.putString(this, "User", jsonObject.getString("userInfoVo"));
                    PreferenceUtils.putString(this, "jessionId", jsonObject.getString("jessionId"));
                    // The decrypted imei value is what canDownload later stores under the password
                    // key.
                    canDownload(AES.getInstance().decrypt(jsonObject.getString("imei")));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 2256:                                 // 获取到第三方登录的用户id等用户信息进行登录
                showProgress(getString(R.string.loadingPerson2));
                // Sends the OtherLogin from the WeChat broadcast or the QQ callback as a
                // third-party login; touching outside cannot close the progress dialog.
                setCancelableOnTouchOutside(false);
                BaseNetWork thirdLoginRequest = new LoginRequest2(this);
                thirdLoginRequest.init(obj);
                thirdLoginRequest.post();
                break;
            case 5532:                                 // 判断用户信息是否完整
                // An exact, case-sensitive "YES" only shows a toast; any other answer makes the
                // account field editable again and opens the completion screen for result 233 with
                // the phone number.
                if (obj.toString().equals("YES")) {
                    showToast(getString(R.string.valaditor_tip3));
                } else {
                    accountEdit.setFocusable(true);
                    accountEdit.setFocusableInTouchMode(true);
                    accountLayout.setBackgroundResource(R.drawable.stroked_layout_black);
                    IntentUtils.startActivityForResultWithString(this, PerfectDetailActivity.class, 233, telephone);
                }
                // Both branches hide and clear the error view.
                errorView.setVisibility(View.GONE);
                errorView.setText("");
                break;
            case 5622:                                 // 第三方登录获取信息失败
                dismissProgress();
                String errorInfo = "" + obj;
                showToast("获取用户信息失败：" + errorInfo);
                break;
        }
    }

    // 微信登录前先获取授权
    private void loginWithWechat() {
        // loginType is set before the installation check, so it changes even when WeChat is not
        // installed.
        loginType = 1;
        final SendAuth.Req req = new SendAuth.Req();
        if (wxApi.isWXAppInstalled()) {
            // 获取微信登录code后，发送广播获取用户信息进行登录
            wechatReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    OtherLogin otherLogin = new OtherLogin();
                    String sex = intent.getStringExtra("sex");
                    otherLogin.setUid(intent.getStringExtra("openid"));
                    otherLogin.setName(intent.getStringExtra("name"));
                    // Sex "0" maps to 男; any other value maps to 女.
                    otherLogin.setGender(sex.equals("0") ? "男" : "女");
                    otherLogin.setIconurl(intent.getStringExtra("faceImg"));
                    wechatOpenId = intent.getStringExtra("openid");
                    sendMessage(2256, otherLogin);
                }
            };
            // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps from reaching this receiver.
            registerReceiver(wechatReceiver, new IntentFilter("com.spacetime.dornelin.wechat_login_success"), RECEIVER_NOT_EXPORTED);
            showProgress(getString(R.string.toWechat));
            // Requests the snsapi_userinfo scope and sends the state value along with the request.
            req.scope = "snsapi_userinfo";
            req.state = "wechat_login";
            wxApi.sendReq(req);
        } else {
            showToastRes(R.string.no_wechat);
        }
    }

    // QQ登录后获取数据发送消息进行登录
    private class QqLoginListener implements IUiListener {
        /**
         * Stores the openid and token on the tencent instance before the user-info request, which
         * uses its QQ token; if a key is missing, the exception is printed and the user-info
         * request still runs.
         */
        protected void onAuthComplete(JSONObject response) {
            logMessage("LoginQQ", "-------------doComplete");
            try {
                tencent.setOpenId(response.getString("openid"));
                tencent.setAccessToken(response.getString("access_token"), response.getString("expires_in"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            new UserInfo(LoginActivity.this, tencent.getQQToken()).getUserInfo(new IUiListener() {
                @Override
                public void onComplete(Object o) {
                    final JSONObject data = (JSONObject) o;
                    OtherLogin otherLogin = new OtherLogin();
                    try {
                        otherLogin.setName(data.getString("nickname"));
                        // gender is passed on as received, whereas the WeChat path maps a code to
                        // text.
                        otherLogin.setGender(data.getString("gender"));
                        otherLogin.setIconurl(data.getString("figureurl"));
                        otherLogin.setUid(tencent.getOpenId());
                        wechatOpenId = tencent.getOpenId();
                        sendMessage(2256, otherLogin);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A missing nickname, gender or figureurl sends message 5622, which closes
                        // the progress dialog and shows the error in a toast.
                        sendMessage(5622, e.getMessage());
                    }
                    logMessage("LoginQQ", "------------------data = " + data.toString());
                }

                @Override
                public void onError(UiError uiError) {
                    sendMessage(5622, uiError.errorMessage);
                }

                @Override
                public void onCancel() {
                }

                @Override
                public void onWarning(int i) {
                }
            });
        }

        @Override
        public void onComplete(Object o) {
            JSONObject response = (JSONObject) o;
            onAuthComplete(response);
        }

        @Override
        public void onError(UiError uiError) {
            logMessage("LoginQQ", "-------------onError = code:" + uiError.errorCode
                    + ", msg:" + uiError.errorMessage
                    + ", detail:" + uiError.errorDetail);
            // Errors in the login step take the same 5622 route as user-info errors.
            sendMessage(5622, uiError.errorMessage);
        }

        @Override
        public void onCancel() {
            logMessage("LoginQQ", "-------------onCancel");
        }

        @Override
        public void onWarning(int i) {
        }
    }

    // 设置QQ登录，获取Activity返回结果
    private void loginWithQq() {
        loginType = 2;
        // The result comes back through onActivityResult, which forwards it to this listener
        // because loginType is now 2.
        tencent.login(this, "", getQqListener());
    }

    private void markThirdLogin() {
        // Only sets the type; no login flow starts.
        loginType = 3;
    }

    private void initWechatApi() {
        // Creates the API and registers the app id; loginWithWechat needs wxApi, which initData
        // creates here.
        wxApi = WXAPIFactory.createWXAPI(this, "WECHAT_APP_ID", false);
        wxApi.registerApp("WECHAT_APP_ID");
    }

    // 验证验证码登录
    private void loginWithValidateCode() {
        // In registration mode passwordEdit holds the typed code; a null validateCode, when no
        // code was requested, never matches, so the error toast is shown.
        if (!getInputText(passwordEdit).equals(validateCode)) {
            hideKeyboard(tipLayout);
            showToast(getString(R.string.validata_error));
            return;
        }
        // Read again from the account text; message 0 locked that field, so it matches the number
        // the code was sent to.
        telephone = getInputText(accountEdit);
        if (quickLoginRequest == null)
            quickLoginRequest = new QuickLoginRequest(this);
        quickLoginRequest.init(telephone);
        quickLoginRequest.post();
    }

    // 显示登录进度
    private void showLoginProgress() {
        showProgress(getString(R.string.toLogin));
        setCancelableOnTouchOutside(false);
    }

    /**
     * 登录成功后延时保存登录状态并跳转
     */
    private void canDownload(final String password) {
        // After two seconds it marks isLogin and closes the progress dialog via message 233. It
        // then opens the main screen or sets result 4, saves the given value under "password" and
        // finishes.
        CountDownTimer downloadTimer = new CountDownTimer(2000, 1000) {
            @Override
            public void onTick(long l) {
            }

            @Override
            public void onFinish() {
                PreferenceUtils.putBoolean(LoginActivity.this, "isLogin", true);
                sendMessage(233, null);
                if (!exitFlag) {
                    showToast(getString(R.string.login_success));
                    IntentUtils.startActivity(LoginActivity.this, MainActivity.class);
                } else {
                    setResult(4);
                }
                PreferenceUtils.putString(LoginActivity.this, "password", password);
                finish();
            }
        };
        downloadTimer.start();
    }

    private void loginWithPassword() {
        loginType = 0;
        showLoginProgress();
        if (loginRequest == null)
            loginRequest = new LoginRequest(this);
        loginRequest.init(encryptLoginParams(), sessionId);
        loginRequest.post();
    }

    /**
     * 加密登录参数
     */
    private String encryptLoginParams() {
        Map<String, Object> params = new HashMap<>();
        // Example: an account that passes isPhoneNumber is sent as {"telephone": ..., "password":
        // ...}; any other text goes under "userName". The JSON is then AES-encrypted as one
        // string.
        String key = CommonUtils.isPhoneNumber(getInputText(accountEdit)) ? "telephone" : "userName";
        params.put(key, getInputText(accountEdit));
        // Also kept in encryptedPassword so that message 666 can reuse it without encrypting
        // again.
        encryptedPassword = CommonUtils.encryptPassword(getInputText(passwordEdit));
        params.put("password", encryptedPassword);
        JSONObject jsonObject = new JSONObject(params);
        return AES.getInstance().encrypt(jsonObject.toString().getBytes());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On a press, the keyboard is hidden first if the touch lands outside the focused
        // EditText; the event is then dispatched normally.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // 隐藏软键盘
            View v = getCurrentFocus();
            if (isTouchOutsideEditText(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm != null)
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
            return super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    /**
     * Returns true when v is an EditText and the touch falls outside its bounds; the strict
     * comparisons make the edge count as outside. Example: a field at left 40 and top 200, 300
     * wide and 50 high, spans x 40 to 340 and y 200 to 250. A touch at (100, 225) returns false,
     * and one at (20, 225) returns true. Null or any other view returns false.
     */
    public boolean isTouchOutsideEditText(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            boolean result = !(event.getX() > left)
                    || !(event.getX() < right)
                    || !(event.getY() > top)
                    || !(event.getY() < bottom);

            return result;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // While a progress dialog is showing, back only dismisses it; a second back leaves the
        // screen.
        if (getProgressDialog() != null
                && getProgressDialog().isShowing()) {
            getProgressDialog().dismiss();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void finish() {
        // Stops the code countdown so its callbacks no longer update the button after finishing.
        if (countDownTimer != null)
            countDownTimer.cancel();
        super.finish();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        refreshSubmitButton();
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    private void refreshSubmitButton() {
        if (!loginMode) {
            submitButton.setSelected(
                    !isBlank(getInputText(passwordEdit)) && agreeCheckBox.isChecked());
        }
        // Final state: submit is selected only when the account and password fields are non-blank
        // and the agreement box is checked.
        submitButton.setSelected(!isBlank(getInputText(accountEdit))
                && !isBlank(getInputText(passwordEdit))
                && agreeCheckBox.isChecked());
    }

    // 获取验证码操作
    private void getLoadingAnimation() {
        // A blank account shows the validate_account toast; a non-phone account is handled by
        // isAccountInvalid.
        if (isBlank(getInputText(accountEdit))) {
            showToastRes(R.string.validate_account);
            return;
        }
        if (isAccountInvalid())
            return;
        showProgress(getString(R.string.send_code));
        setCancelableOnTouchOutside(false);
        // The number is saved before sending, so later steps use the number the code was requested
        // for.
        telephone = getInputText(accountEdit);
        if (sendCodeRequest == null)
            sendCodeRequest = new ValidateCodeNetWork(this);
        sendCodeRequest.init(telephone);
        sendCodeRequest.get();
    }

    private void startCountDown() {
        // No separate flag is kept: the deselected state alone blocks get-code taps until onFinish
        // reselects the button.
        getCodeButton.setSelected(false);
        if (countDownTimer == null) {
            countDownTimer = new CountDownTimer(60000, 1000) {
                @Override
                public void onFinish() {
                    getCodeButton.setSelected(true);
                    getCodeButton.setText(getString(R.string.code_get));
                }

                @Override
                public void onTick(long millisUntilFinished) {
                    // Integer division; for example, 15800 ms shows "15秒".
                    getCodeButton.setText(String.valueOf(millisUntilFinished / 1000) + "秒");
                }
            };
        }
        countDownTimer.start();
    }

    @Override
    protected void onStop() {
        // The progress dialog is closed whenever the screen stops, for example when the WeChat app
        // comes to the front.
        dismissProgress();
        super.onStop();
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // Toggling the agreement box recalculates the submit button state, just as a text change
        // does.
        refreshSubmitButton();
    }
}
